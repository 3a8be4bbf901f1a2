// Stand-in for the Yandex Mobile Ads SDK: only what this project calls.
package com.yandex.mobile.ads.nativeads;

/** Marks a view that can show a rating; it asks for nothing a rating bar lacks. */
public interface Rating {
}
