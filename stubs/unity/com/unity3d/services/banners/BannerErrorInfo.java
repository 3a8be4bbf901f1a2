// Stand-in for the Unity Ads SDK: only what this project calls.
package com.unity3d.services.banners;

public class BannerErrorInfo {
    /**
     * Unity's real class also has an errorCode field; this stub carries only the message.
     */
    public final String errorMessage;

    BannerErrorInfo(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
