// Stand-in for the Prebid Mobile SDK: only what this project calls.
package org.prebid.mobile;

/** An asset a native request asks for. The stand-in fills every native bid alike, so it only records them. */
public abstract class NativeAsset {

    private boolean required;

    public void setRequired(boolean required) {
        this.required = required;
    }

    public boolean isRequired() {
        return required;
    }
}
