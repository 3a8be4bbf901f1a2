// Stand-in for the Yandex Mobile Ads SDK: only what this project calls.
package com.yandex.mobile.ads.nativeads;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/** Which views of a NativeAdView receive which assets. */
public final class NativeAdViewBinder {
    final NativeAdView nativeAdView;
    final TextView titleView;
    final TextView domainView;
    final TextView callToActionView;
    final ImageView iconView;
    final MediaView mediaView;

    private NativeAdViewBinder(Builder builder) {
        nativeAdView = builder.nativeAdView;
        titleView = builder.titleView;
        domainView = builder.domainView;
        callToActionView = builder.callToActionView;
        iconView = builder.iconView;
        mediaView = builder.mediaView;
    }

    /** Only the views the stand-in fills are kept; the rest are accepted and left as they are. */
    public static final class Builder {
        private final NativeAdView nativeAdView;
        private TextView titleView;
        private TextView domainView;
        private TextView callToActionView;
        private ImageView iconView;
        private MediaView mediaView;

        public Builder(NativeAdView nativeAdView) {
            this.nativeAdView = nativeAdView;
        }

        public Builder setTitleView(TextView view) {
            titleView = view;
            return this;
        }

        public Builder setDomainView(TextView view) {
            domainView = view;
            return this;
        }

        public Builder setCallToActionView(TextView view) {
            callToActionView = view;
            return this;
        }

        public Builder setIconView(ImageView view) {
            iconView = view;
            return this;
        }

        public Builder setMediaView(MediaView view) {
            mediaView = view;
            return this;
        }

        /**
         * This setter and the four below drop their view, unlike the real SDK's binder, which
         * keeps each one so the bound native ad can fill it.
         */
        public Builder setFeedbackView(ImageView view) {
            return this;
        }

        public Builder setPriceView(TextView view) {
            return this;
        }

        public Builder setRatingView(View view) {
            return this;
        }

        public Builder setSponsoredView(TextView view) {
            return this;
        }

        public Builder setWarningView(TextView view) {
            return this;
        }

        public NativeAdViewBinder build() {
            return new NativeAdViewBinder(this);
        }
    }
}
