// Stand-in for the Prebid Mobile SDK: only what this project calls.
package org.prebid.mobile;

public class NativeImageAsset extends NativeAsset {

    public enum IMAGE_TYPE {
        ICON,
        MAIN,
        CUSTOM
    }

    private final int minWidth;
    private final int minHeight;
    private final int width;
    private final int height;
    private IMAGE_TYPE imageType;

    /**
     * The sizes are only stored: the real SDK puts them in the native bid request.
     */
    public NativeImageAsset(int minWidth, int minHeight, int width, int height) {
        this.minWidth = minWidth;
        this.minHeight = minHeight;
        this.width = width;
        this.height = height;
    }

    public void setImageType(IMAGE_TYPE imageType) {
        this.imageType = imageType;
    }

    public IMAGE_TYPE getImageType() {
        return imageType;
    }
}
