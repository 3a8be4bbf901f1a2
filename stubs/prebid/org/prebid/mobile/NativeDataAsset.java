// Stand-in for the Prebid Mobile SDK: only what this project calls.
package org.prebid.mobile;

public class NativeDataAsset extends NativeAsset {

    public enum DATA_TYPE {
        SPONSORED,
        DESC,
        CTATEXT
    }

    private DATA_TYPE dataType;
    private int len;

    public NativeDataAsset() {
    }

    public void setDataType(DATA_TYPE dataType) {
        this.dataType = dataType;
    }

    public DATA_TYPE getDataType() {
        return dataType;
    }

    public void setLen(int len) {
        this.len = len;
    }

    public int getLen() {
        return len;
    }
}
