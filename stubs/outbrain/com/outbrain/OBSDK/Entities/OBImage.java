// Stand-in for the Outbrain SDK: only what this project calls.
package com.outbrain.OBSDK.Entities;

/** A recommendation's thumbnail or logo. */
public class OBImage {

    private final String url;
    private final boolean gif;

    public OBImage(String url, boolean gif) {
        this.url = url;
        this.gif = gif;
    }

    public String getUrl() {
        return url;
    }

    public boolean isGif() {
        return gif;
    }
}
