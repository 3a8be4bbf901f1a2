// Stand-in for the Yandex Mobile Ads SDK: only what this project calls.
package com.yandex.mobile.ads.nativeads;

/** Binding failed. */
public class NativeAdException extends Exception {
    public NativeAdException(String message) {
        super(message);
    }
}
