// Stand-in for the Outbrain SDK: only what this project calls.
package com.outbrain.OBSDK;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.outbrain.OBSDK.Entities.OBDisclosure;
import com.outbrain.OBSDK.Entities.OBImage;
import com.outbrain.OBSDK.Entities.OBRecommendation;
import com.outbrain.OBSDK.Entities.OBRecommendationsResponse;
import com.outbrain.OBSDK.FetchRecommendations.OBRequest;
import com.outbrain.OBSDK.FetchRecommendations.RecommendationsListener;

import java.util.Collections;

public final class Outbrain {

    private Outbrain() {
    }

    /**
     * Answers on the main looper without any network: a blank widget id fails as no fill;
     * otherwise one organic recommendation whose texts and links come from the request.
     */
    public static void fetchRecommendations(final OBRequest request, final RecommendationsListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                String widgetId = request == null ? null : request.getWidgetId();
                if (widgetId == null || widgetId.trim().isEmpty()) {
                    listener.onOutbrainRecommendationsFailure(
                            new Exception("No recommendations (no fill) for a blank widget id"));
                    return;
                }
                String url = request.getUrl() == null ? "" : request.getUrl();
                OBImage image = new OBImage(url, false);
                OBRecommendation recommendation = new OBRecommendation(
                        "Recommended for widget " + widgetId,
                        url.isEmpty() ? widgetId : url,
                        url,
                        image,
                        image,
                        new OBDisclosure(url, url),
                        false,
                        false);
                listener.onOutbrainRecommendationsSuccess(
                        new OBRecommendationsResponse(Collections.singletonList(recommendation)));
            }
        });
    }

    /**
     * The recommendation's own url is returned unchanged, unlike the Outbrain SDK, which gives the
     * click url that passes through its click tracking.
     */
    public static String getUrl(OBRecommendation recommendation) {
        return recommendation.getUrl();
    }

    /** Viewability is only reported to the network, which the stand-in does not have. */
    public static void configureViewabilityPerListingFor(View view, OBRecommendation recommendation) {
    }
}
