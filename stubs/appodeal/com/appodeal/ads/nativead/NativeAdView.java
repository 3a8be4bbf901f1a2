// Stand-in for the Appodeal SDK: only what this project calls.
package com.appodeal.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.appodeal.ads.NativeAd;

/** The host assigns its asset views; registerView fills them from the ad. */
public class NativeAdView extends FrameLayout {
    private View titleView;
    private View descriptionView;
    private View callToActionView;
    private View adAttributionView;
    private NativeMediaView mediaView;
    private NativeIconView iconView;

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View getTitleView() {
        return titleView;
    }

    public void setTitleView(View titleView) {
        this.titleView = titleView;
    }

    public View getDescriptionView() {
        return descriptionView;
    }

    public void setDescriptionView(View descriptionView) {
        this.descriptionView = descriptionView;
    }

    public View getCallToActionView() {
        return callToActionView;
    }

    public void setCallToActionView(View callToActionView) {
        this.callToActionView = callToActionView;
    }

    public View getAdAttributionView() {
        return adAttributionView;
    }

    public void setAdAttributionView(View adAttributionView) {
        this.adAttributionView = adAttributionView;
    }

    public NativeMediaView getMediaView() {
        return mediaView;
    }

    public void setMediaView(NativeMediaView mediaView) {
        this.mediaView = mediaView;
    }

    public NativeIconView getIconView() {
        return iconView;
    }

    public void setIconView(NativeIconView iconView) {
        this.iconView = iconView;
    }

    /**
     * This stub only copies text into the assigned views and adds no click or impression tracking,
     * unlike Appodeal, which tracks both for a registered native ad.
     */
    public void registerView(NativeAd nativeAd, String placement) {
        setText(titleView, nativeAd.getTitle());
        setText(descriptionView, nativeAd.getDescription());
        setText(callToActionView, nativeAd.getCallToAction());
        setText(adAttributionView, "Ad");
        if (mediaView != null) mediaView.showText(nativeAd.getTitle());
        // The icon is the title's first letter (the title is the app key).
        String title = nativeAd.getTitle();
        if (iconView != null && title != null && !title.isEmpty()) iconView.showText(title.substring(0, 1));
    }

    private static void setText(View view, CharSequence text) {
        if (view instanceof TextView) ((TextView) view).setText(text);
    }
}
