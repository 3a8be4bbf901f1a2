// Stand-in for the Yandex Mobile Ads SDK: only what this project calls.
package com.yandex.mobile.ads.common;

/** Impression details; nothing here reads them, so the stand-in passes null. */
public interface ImpressionData {
}
