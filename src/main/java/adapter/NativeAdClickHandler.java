/*
 * Listens for native ad events for a YandexNativeFullScreenAdapter and acts only on clicks, which
 * it reports as an AdEvent2.Requests metric with a null second argument.
 */
package adapter;

import app.ads.config.AdEvent2;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.nativeads.NativeAdEventListener;

public final class NativeAdClickHandler implements NativeAdEventListener {
    public final YandexNativeFullScreenAdapter handler;

    public NativeAdClickHandler(YandexNativeFullScreenAdapter handler) {
        this.handler = handler;
    }

    /**
     * Impressions, leaving the app and returning to it are all left unreported by this listener.
     */
    public final void onImpression(ImpressionData impressionData) {
    }

    public final void onAdClicked() {
        this.handler.reportMetrics(AdEvent2.Requests, null);
    }

    public final void onLeftApplication() {
    }

    public final void onReturnedToApplication() {
    }
}
