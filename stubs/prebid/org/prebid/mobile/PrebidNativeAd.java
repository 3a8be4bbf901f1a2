// Stand-in for the Prebid Mobile SDK: only what this project calls.
package org.prebid.mobile;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * A native ad built from a cached native bid. Its texts come from the config id the bid was made
 * for; it has no images, since the stand-in serves no creative.
 */
public class PrebidNativeAd {

    private static final String ADM = "adm";

    private final String title;
    private final String description;
    private final String sponsoredBy;
    private final String callToAction;

    private PrebidNativeAd(String title, String description, String sponsoredBy, String callToAction) {
        this.title = title;
        this.description = description;
        this.sponsoredBy = sponsoredBy;
        this.callToAction = callToAction;
    }

    /** The markup of a native bid for this config id. */
    static String admFor(String configId) {
        try {
            // This is a flat object with named texts, which create reads back, whereas a real
            // native bid carries the OpenRTB native response with its assets array.
            return new JSONObject()
                    .put("title", "Title " + configId)
                    .put("description", "Body " + configId)
                    .put("sponsoredBy", "Sponsor " + configId)
                    .put("callToAction", "Action " + configId)
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Builds the ad from the bid cached under this id; null when there is none or it is not native. */
    public static PrebidNativeAd create(String cacheId) {
        String bidJson = CacheManager.get(cacheId);
        if (bidJson == null) {
            return null;
        }
        try {
            JSONObject adm = new JSONObject(new JSONObject(bidJson).getString(ADM));
            return new PrebidNativeAd(
                    adm.getString("title"),
                    adm.getString("description"),
                    adm.getString("sponsoredBy"),
                    adm.getString("callToAction"));
        } catch (JSONException e) {
            return null;
        }
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getSponsoredBy() {
        return sponsoredBy;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public String getIconUrl() {
        return null;
    }

    public String getImageUrl() {
        return null;
    }

    /**
     * Clicks on the given views are reported as ad clicks; the impression is reported once, when
     * the container is on screen (attached to a window).
     */
    public boolean registerView(View container, List<View> clickables, PrebidNativeAdEventListener listener) {
        if (container == null || listener == null) {
            return false;
        }
        if (clickables != null) {
            for (View view : clickables) {
                if (view != null) {
                    view.setOnClickListener(v -> listener.onAdClicked());
                }
            }
        }
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // Being attached to a window is enough here, whereas the real SDK waits until the
        // container is actually visible before it reports the impression.
        if (container.isAttachedToWindow()) {
            mainHandler.post(listener::onAdImpression);
        } else {
            container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    v.removeOnAttachStateChangeListener(this);
                    mainHandler.post(listener::onAdImpression);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
        return true;
    }
}
