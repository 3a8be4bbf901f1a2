// Stand-in for the InMobi SDK: only what this project calls.
package com.inmobi.ads;

/** What comes with a loaded ad; the project reads nothing from it. */
public class AdMetaInfo {
    public AdMetaInfo() {
    }
}
