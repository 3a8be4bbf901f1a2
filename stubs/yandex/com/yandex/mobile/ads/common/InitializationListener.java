// Stand-in for the Yandex Mobile Ads SDK: only what this project calls.
package com.yandex.mobile.ads.common;

/** Told once initialisation has finished. */
public interface InitializationListener {
    void onInitializationCompleted();
}
