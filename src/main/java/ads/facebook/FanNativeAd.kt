/*
 * Loads a Facebook Audience Network native ad into a banner slot and shows it in the request's
 * view, inheriting frequency and impression limits from BannerAd. load places a size-matched
 * shimmer placeholder in the view, creates the NativeAd and hands the load result to
 * FanNativeListener. show then builds either a standard sized layout or a binder-supplied custom
 * layout through bindAdView and registers the click targets. Each show uses up the ad: nativeAd
 * and the inherited loaded flag are cleared, and the next load can start at once. The nativeAd
 * field is shared by load, show and release, so release destroys whatever instance it holds.
 */
package ads.facebook

import ads.mraid.AdHelper.getColorCTA
import ads.mraid.AdHelper.getStyle
import ads.mraid.AdHelper.getType

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.applovin.sdk.AppLovinSdkUtils
import com.facebook.ads.AdOptionsView
import com.facebook.ads.MediaView
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdBase
import com.facebook.ads.NativeAdLayout
import io.weldero.mobile.ads.R
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.base.NativeAdRequest
import io.weldero.mobile.ads.base.NativeAdViewBinder
import io.weldero.mobile.ads.model.ErrorCode
import app.ads.config.AdEvent2
import ads.mraid.AdHelper
import ads.core.BannerAd

class FanNativeAd(id: String, adCode: String, appKeyId: String, loadTimeout: Long, frequencyWindow: Long, impressionLimit: Long) : BannerAd(id, adCode, appKeyId, loadTimeout, frequencyWindow, impressionLimit) {
    /**
     * Set as soon as a load starts, so a non-null value alone does not mean the ad is ready; show
     * clears it after use and release destroys it.
     */
    var nativeAd: NativeAd? = null

    override fun getPartnerName(): String {
        return AdHelper.md5("FanNative")
    }

    override fun load(request: AdRequest, autoShow: Boolean) {
        // A load the frequency limit refuses creates no ad and goes straight to handleRejected.
        if (isFrequencyAllowed()) {
            val view = request.view
            val context = request.context
            // nativeAd is set before loading finishes, so only a loaded ad takes this early
            // return and reports completion without a new load.
            if (nativeAd != null && loaded) {
                onLoadCompleted(autoShow, request, true)
                return
            }
            // A request without a view still loads, only without a placeholder. Any type other
            // than Medium, Big or Full, Custom included, gets the small shimmer.
            if (view != null) {
                when (request.getType()) {
                    NativeAdRequest.Type.Medium -> inflateBanner(context, view, R.layout.weldero_shimmer_native_medium, request.getColorCTA(), request.getStyle())

                    NativeAdRequest.Type.Big -> inflateBanner(context, view, R.layout.weldero_shimmer_native_big, request.getColorCTA(), request.getStyle())

                    NativeAdRequest.Type.Full -> inflateBanner(context, view, R.layout.weldero_shimmer_native_full, request.getColorCTA(), request.getStyle())

                    else -> inflateBanner(context, view, R.layout.weldero_shimmer_native_small, request.getColorCTA(), request.getStyle())
                }
            }
            // The field is assigned before loadAd so show and release reach this instance while
            // the load is pending. MediaCacheFlag.ALL asks the SDK to cache all media before it
            // reports the load.
            val nativeAd = NativeAd(context, adCode)
            this@FanNativeAd.nativeAd = nativeAd
            nativeAd.loadAd(nativeAd.buildLoadAdConfig().withAdListener(FanNativeListener(this, request, autoShow)).withMediaCacheFlag(NativeAdBase.MediaCacheFlag.ALL).build())
            // PA_Loaded is reported when the request is issued, before its result is known.
            reportMetrics(AdEvent2.PA_Loaded, null)
        } else {
            handleRejected(request, true)
        }
    }

    override fun show(request: AdRequest) {
        val view = request.view
        val context = request.context
        adShowedListener = request.adShowedListener
        // Missing ad, unfinished load and frequency rejection all fail the show. Clearing the view
        // removes the shimmer placeholder. The error is REJECT_BY_FREQUENCY only when frequency is
        // what failed; otherwise it is SHOW_ERROR.
        if (nativeAd == null || !loaded || !isFrequencyAllowed()) {
            view?.removeAllViews()
            notifyShowError(adShowedListener, if (isFrequencyAllowed()) ErrorCode.SHOW_ERROR else ErrorCode.REJECT_BY_FREQUENCY)
        } else if (view != null) {
            nativeAd?.let { ad ->
                if (request.getType() == NativeAdRequest.Type.Custom && request is NativeAdRequest && request.nativeAdViewBinder != null) {
                    val binder = request.nativeAdViewBinder
                    if (binder != null) {
                        // Height -1 makes the NativeAdLayout match its parent's height instead of
                        // being converted from dp.
                        bindAdView(context, ad, view, binder.layoutId, -1, binder)
                        // bindAdView replaces the placeholder added during load, so the last
                        // child is the ad just bound.
                        val adView = view.getChildAt(view.childCount - 1)
                        val mediaView = MediaView(context)
                        // The binder's media and icon ids are optional; a slot the layout lacks is skipped.
                        adView.findViewById<ViewGroup?>(binder.mediaContentViewGroupId)?.addView(mediaView)
                        // The icon ImageView is hidden and a MediaView holder with its layout params is added to its parent
                        val iconImageView = adView.findViewById<ImageView?>(binder.iconImageViewId)
                        val parent = iconImageView?.parent as ViewGroup?
                        val layoutParams = iconImageView?.layoutParams
                        // addView without an index appends this holder at the end of the icon's
                        // parent, reusing the icon's layout params, so it takes the icon's size
                        // but not its position.
                        val frameLayout = FrameLayout(context)
                        if (layoutParams != null) frameLayout.layoutParams = layoutParams
                        val iconMediaView = MediaView(context)
                        iconMediaView.layoutParams = FrameLayout.LayoutParams(-1, -1)
                        frameLayout.addView(iconMediaView)
                        iconImageView?.visibility = View.INVISIBLE
                        parent?.addView(frameLayout)
                        // Only the title and call-to-action views are passed as click targets. The
                        // whole ad view, the media view and the icon MediaView go to
                        // registerViewForInteraction alongside them.
                        val titleTextView = adView.findViewById<View>(binder.titleTextViewId)
                        val callToActionButton = adView.findViewById<View>(binder.callToActionButtonId)
                        val arrayList = mutableListOf<View>()
                        arrayList.add(titleTextView)
                        arrayList.add(callToActionButton)
                        ad.registerViewForInteraction(adView, mediaView, iconMediaView, arrayList)
                    }
                } else {
                    // Each type maps to a layout and a height in dp: Medium is 110, Big 230 and
                    // Small 60. bindAdView converts these with dpToPx, while Full's -1 gives a
                    // match_parent height.
                    val (first, second) = when (request.getType()) {
                        NativeAdRequest.Type.Medium -> {
                            R.layout.weldero_facebook_native_medium to 110
                        }

                        NativeAdRequest.Type.Big -> {
                            R.layout.weldero_facebook_native_big to 230
                        }

                        NativeAdRequest.Type.Full -> {
                            R.layout.weldero_facebook_native_full to -1
                        }

                        else -> {
                            R.layout.weldero_facebook_native_small to 60
                        }
                    }
                    bindAdView(context, ad, view, first, second)
                    // The cast relies on the container's last child being the NativeAdLayout that
                    // bindAdView just added.
                    val layout = view.getChildAt(view.childCount - 1) as FrameLayout
                    // -1 means no colour was supplied. A colour tints both the call-to-action
                    // button and the tv_ads label, and either view may be missing from the layout.
                    if (request.getColorCTA() != -1) {
                        layout.findViewById<Button>(R.id.ad_call_to_action)?.backgroundTintList = ColorStateList.valueOf(request.getColorCTA())
                        layout.findViewById<TextView>(R.id.tv_ads)?.backgroundTintList = ColorStateList.valueOf(request.getColorCTA())
                    }
                    // The style value is used as a drawable resource for the ad layout's
                    // background, so -1 leaves the layout's own background.
                    if (request.getStyle() != -1) {
                        layout.setBackgroundResource(request.getStyle())
                    }
                    // As in the custom path, only the headline and the call to action are
                    // registered as clickable; ad_media and ad_logo are the media and icon views.
                    val arrayList = mutableListOf<View>()
                    arrayList.add(layout.findViewById(R.id.ad_headline))
                    arrayList.add(layout.findViewById(R.id.ad_call_to_action))
                    val adMedia = layout.findViewById<MediaView>(R.id.ad_media)
                    val iconMediaView = layout.findViewById<MediaView>(R.id.ad_logo)
                    ad.registerViewForInteraction(layout, adMedia, iconMediaView, arrayList)
                }
                addBannerAd(request.context, view)
                onAdShown(request)
            } ?: notifyShowError(adShowedListener, ErrorCode.SHOW_ERROR)
            // These run after both outcomes of the let, so the next show fails until a new load
            // completes.
            loaded = false
            nativeAd = null
            // The follow-up load uses a fresh request built only from the context. It carries no
            // view, so load skips the placeholder, and autoShow is false. frequencyListener learns
            // whether the next load was started.
            if (request.isAllowLoadNext) {
                val builder = AdRequest.Builder(context)
                val nextRequest = AdRequest(builder)
                load(nextRequest, false)
                frequencyListener?.onResult(null, true)
            } else {
                frequencyListener?.onResult(null, false)
            }
        } else {
            // Without a view the ad is left loaded and kept, because the clearing above happens
            // only on the view branch.
            adShowedListener?.onError(ErrorCode.NO_VIEW_TO_ATTACH)
        }
        // Runs for every outcome that has a view, the error branch included.
        view?.let { scheduleOnView(it, request) }
    }

    override fun release() {
        // Base release runs first, then the SDK ad is destroyed and the reference dropped so a
        // later load starts fresh.
        super.release()
        nativeAd?.destroy()
        nativeAd = null
    }

    companion object {
        // Replaces the container's content (the loading placeholder) with a NativeAdLayout holding
        // the inflated ad layout, so it is the container's last and only child. A custom layout's
        // views are found by its binder's ids; views it lacks are left out.
        @JvmStatic
        fun bindAdView(context: Context, ad: NativeAd, container: ViewGroup, res: Int, height: Int, binder: NativeAdViewBinder? = null) {
            // Detaches the ad from views it was registered with before so it can be registered
            // again on the new layout.
            ad.unregisterView()
            val nativeAdLayout = NativeAdLayout(context)
            // LinearLayout params are used whatever the container's type. For example, Small's 60
            // becomes dpToPx(context, 60) pixels, while -1 means match_parent.
            val layoutParams = LinearLayout.LayoutParams(-1, if (height == -1) -1 else AppLovinSdkUtils.dpToPx(context, height))
            nativeAdLayout.layoutParams = layoutParams
            container.removeAllViews()
            container.addView(nativeAdLayout)
            // Inflating with the NativeAdLayout as parent but attachToRoot false resolves the XML
            // layout params against it; the view is then added explicitly.
            val inflateView = LayoutInflater.from(context).inflate(res, nativeAdLayout, false)
            nativeAdLayout.addView(inflateView)
            // Any previous content of the AdChoices container is cleared, then the AdOptionsView
            // is inserted first. A layout without the container gets no AdOptionsView.
            val adChoicesContainer = inflateView.findViewById<LinearLayout?>(R.id.ad_choices_container)
            val adOptionsView = AdOptionsView(context, ad, nativeAdLayout)
            adChoicesContainer?.removeAllViews()
            adChoicesContainer?.addView(adOptionsView, 0)
            // Binder ids replace the default ids for title, body, call to action and social
            // context. The sponsored label is always looked up by its default id.
            val nativeAdTitle = inflateView.findViewById<TextView?>(binder?.titleTextViewId ?: R.id.ad_headline)
            val nativeAdBody = inflateView.findViewById<TextView?>(binder?.bodyTextViewId ?: R.id.ad_body)
            val nativeAdCallToAction = inflateView.findViewById<TextView?>(binder?.callToActionButtonId ?: R.id.ad_call_to_action)
            val nativeAdSocialContext = inflateView.findViewById<TextView?>(binder?.adSocialContextId ?: R.id.native_ad_social_context)
            val sponsoredLabel = inflateView.findViewById<TextView?>(R.id.native_ad_sponsored_label)
            // The title view shows the advertiser name, not a headline field.
            nativeAdTitle?.text = ad.advertiserName
            nativeAdBody?.text = ad.adBodyText
            nativeAdSocialContext?.text = ad.adSocialContext
            // INVISIBLE rather than GONE keeps the call-to-action's space in the layout when the
            // ad has no call to action.
            nativeAdCallToAction?.visibility = if (ad.hasCallToAction()) View.VISIBLE else View.INVISIBLE
            nativeAdCallToAction?.text = ad.adCallToAction
            sponsoredLabel?.text = ad.sponsoredTranslation
        }
    }
}
