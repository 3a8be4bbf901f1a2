// Stand-in for the Prebid Mobile SDK: only what this project calls.
package org.prebid.mobile;

public class NativeTitleAsset extends NativeAsset {

    private int length;

    public NativeTitleAsset() {
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getLength() {
        return length;
    }
}
