package io.weldero.mobile.ads.base

import android.view.View
import androidx.annotation.Keep

/**
 * Immutable set of layout and view IDs for rendering a native ad. Instances come only from Builder
 * because the constructor is private.
 */
@Keep
class NativeAdViewBinder private constructor(
    val layoutId: Int,
    val titleTextViewId: Int,
    val bodyTextViewId: Int,
    val advertiserTextViewId: Int,
    val iconImageViewId: Int,
    val mediaContentViewGroupId: Int,
    val callToActionButtonId: Int,
    val adSocialContextId: Int,
    val loadingView: View? = null
) {

    /**
     * The layout ID is mandatory. Every other ID is optional, and each setter returns the builder
     * for chaining.
     */
    @Keep
    class Builder(private val layoutId: Int) {
        /**
         * Any ID whose setter is never called reaches the binder as -1.
         */
        private var titleTextViewId = -1
        private var bodyTextViewId = -1
        private var advertiserTextViewId = -1
        private var iconImageViewId = -1
        private var mediaContentViewGroupId = -1
        private var callToActionButtonId = -1
        private var adSocialContextId = -1
        /**
         * Stays null unless setLoadingView is called.
         */
        private var loadingView: View? = null

        /**
         * Sets the ID of the `TextView` that will hold the ad's headline.
         *
         * @param titleTextViewId ID of the ad's headline view.
         */
        fun setTitleTextViewId(titleTextViewId: Int): Builder {
            this.titleTextViewId = titleTextViewId
            return this
        }


        /**
         * Sets the ID of the `TextView` that will hold the social context text.
         *
         * @param adSocialContextId ID of the ad's social context text view.
         */
        fun setSocialContextId(adSocialContextId: Int): Builder {
            this.adSocialContextId = adSocialContextId
            return this
        }

        /**
         * Sets the ID of the `TextView` that will hold the ad's body.
         *
         * @param bodyTextViewId ID of the ad's body view.
         */
        fun setBodyTextViewId(bodyTextViewId: Int): Builder {
            this.bodyTextViewId = bodyTextViewId
            return this
        }

        /**
         * Sets the ID of the `TextView` that will be used to display the ad's advertiser.
         *
         * @param advertiserTextViewId ID of the ad's advertiser view.
         */
        fun setAdvertiserTextViewId(advertiserTextViewId: Int): Builder {
            this.advertiserTextViewId = advertiserTextViewId
            return this
        }

        /**
         * Sets the ID of the `ImageView` that will hold the ad's app icon.
         *
         * @param iconImageViewId ID of the ad's icon image view.
         */
        fun setIconImageViewId(iconImageViewId: Int): Builder {
            this.iconImageViewId = iconImageViewId
            return this
        }

        /**
         * Sets the ID of the view group that will display the ad's image or video.
         *
         * @param mediaContentViewGroupId ID of the ad's media content view.
         */
        fun setMediaContentViewGroupId(mediaContentViewGroupId: Int): Builder {
            this.mediaContentViewGroupId = mediaContentViewGroupId
            return this
        }

        /**
         * Sets the ID of the `View` that will be registered to respond to clicks for the ad's
         * call to action.
         *
         * @param callToActionButtonId ID of the ad's call to action button.
         */
        fun setCallToActionButtonId(callToActionButtonId: Int): Builder {
            this.callToActionButtonId = callToActionButtonId
            return this
        }

        /**
         * Keeps a reference to the given View instance itself rather than an ID, so the binder
         * holds on to that view.
         */
        fun setLoadingView(view: View): Builder {
            this.loadingView = view
            return this
        }

        /**
         * Builds an instance of [NativeAdViewBinder].
         */
        fun build(): NativeAdViewBinder {
            // Nothing is checked here: IDs may be left unset or repeated, and the last call to
            // each setter wins.
            return NativeAdViewBinder(
                layoutId,
                titleTextViewId,
                bodyTextViewId,
                advertiserTextViewId,
                iconImageViewId,
                mediaContentViewGroupId,
                callToActionButtonId,
                adSocialContextId,
                loadingView
            )
        }

    }

}
