// Stand-in for the Yandex Mobile Ads SDK: only what this project calls.
package com.yandex.mobile.ads.rewarded;

/** What the user earned. */
public interface Reward {
    int getAmount();

    String getType();
}
