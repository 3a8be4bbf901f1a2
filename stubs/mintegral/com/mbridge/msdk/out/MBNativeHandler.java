// Stand-in for the Mintegral SDK: only what this project calls.
package com.mbridge.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Loads one native campaign for the unit named in its properties. */
public class MBNativeHandler {
    private static final String KEY_PLACEMENT_ID = "placement_id";
    private static final String KEY_UNIT_ID = "unit_id";
    private static final int TEMPLATE_TYPE = 2;
    private static final int AD_SOURCE_TYPE = 1;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String unitId;
    private NativeListener.NativeAdListener listener;
    private boolean released;

    /**
     * Only the unit id is read from the properties; the placement id and the context are dropped.
     */
    public MBNativeHandler(Map<String, Object> properties, Context context) {
        Object unit = properties == null ? null : properties.get(KEY_UNIT_ID);
        this.unitId = unit == null ? null : unit.toString();
    }

    public static Map<String, Object> getNativeProperties(String placementId, String unitId) {
        Map<String, Object> properties = new HashMap<>();
        properties.put(KEY_PLACEMENT_ID, placementId);
        properties.put(KEY_UNIT_ID, unitId);
        return properties;
    }

    public void setAdListener(NativeListener.NativeAdListener listener) {
        this.listener = listener;
    }

    /** A blank unit id is a no-fill; any other unit gets one campaign made from its id. */
    public void load() {
        final String unit = unitId;
        mainHandler.post(() -> {
            NativeListener.NativeAdListener current = listener;
            if (released || current == null) {
                return;
            }
            if (unit == null || unit.trim().isEmpty()) {
                current.onAdLoadError("no fill: empty unit id");
            } else {
                current.onAdLoaded(Collections.singletonList(new Campaign(unit)), TEMPLATE_TYPE);
            }
        });
    }

    /** Clicks on the view are reported; the impression is logged once the view is registered. */
    public void registerView(View view, final Campaign campaign) {
        if (view != null) {
            view.setOnClickListener(v -> {
                NativeListener.NativeAdListener current = listener;
                if (!released && current != null) {
                    current.onAdClick(campaign);
                }
            });
        }
        mainHandler.post(() -> {
            NativeListener.NativeAdListener current = listener;
            if (!released && current != null) {
                current.onLoggingImpression(AD_SOURCE_TYPE);
            }
        });
    }

    /** After release no further callbacks are delivered. */
    public void release() {
        released = true;
        listener = null;
    }
}
