// Stand-in for the Outbrain SDK: only what this project calls.
package com.outbrain.OBSDK.Entities;

public class OBRecommendation {

    private final String content;
    private final String sourceName;
    private final String url;
    private final OBImage thumbnail;
    private final OBImage logo;
    private final OBDisclosure disclosure;
    private final boolean paid;
    private final boolean video;

    public OBRecommendation(String content, String sourceName, String url, OBImage thumbnail,
                            OBImage logo, OBDisclosure disclosure, boolean paid, boolean video) {
        this.content = content;
        this.sourceName = sourceName;
        this.url = url;
        this.thumbnail = thumbnail;
        this.logo = logo;
        this.disclosure = disclosure;
        this.paid = paid;
        this.video = video;
    }

    public String getContent() {
        return content;
    }

    public String getSourceName() {
        return sourceName;
    }

    /** The page the recommendation opens; read through Outbrain.getUrl. */
    public String getUrl() {
        return url;
    }

    public OBImage getThumbnail() {
        return thumbnail;
    }

    public OBImage getLogo() {
        return logo;
    }

    public OBDisclosure getDisclosure() {
        return disclosure;
    }

    public boolean isPaid() {
        return paid;
    }

    /** Only paid recommendations carry a disclosure icon. */
    public boolean shouldDisplayDisclosureIcon() {
        return paid;
    }

    public boolean isVideo() {
        return video;
    }
}
