/*
 * Loads a Pangle native ad and renders it into the request's wrapper view. load checks frequency,
 * puts a placeholder (a shimmer layout for the Medium, Big and Full types, the binder's loading
 * view for Custom, otherwise the small shimmer), then initialises the SDK with a
 * PangleNativeInitListener, whose load listener stores nativeAd and calls onLoadResult. show then
 * inflates either the caller's custom layout from a nativeAdViewBinder or one of four built-in
 * layouts, fills it through bindAdViews, registers it with the SDK and swaps it into the wrapper.
 * release clears nativeAd, so a later show fails until the next load.
 */
package ads.pangle

import ads.mraid.AdHelper
import ads.mraid.AdHelper.getColorCTA
import ads.mraid.AdHelper.getStyle
import ads.mraid.AdHelper.getType

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdData
import io.weldero.mobile.ads.R
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.base.NativeAdRequest
import io.weldero.mobile.ads.model.ErrorCode
import ads.core.BannerAd
import ads.config.BitmapDownloadTask
import ads.mraid.AdSdkInitializer
import app.model.AdNetwork

class PangleNative(
  id: String,
  adCode: String,
  appKeyId: String,
  timeoutSec: Long,
  impressionInterval: Long,
  countLimit: Long
) : BannerAd(id, adCode, appKeyId, timeoutSec, impressionInterval, countLimit) {
  /**
   * Set by PangleNativeLoadListener on a successful load and cleared by release.
   */
  var nativeAd: PAGNativeAd? = null

  /**
   * The listener is stored before any check so every error path below can reach it.
   */
  override fun show(request: AdRequest) {
    adShowedListener = request.adShowedListener
      val wrapper = request.view
      // All three must hold; on any failure the wrapper is emptied and an error is sent instead.
      if (loaded && nativeAd != null && isFrequencyAllowed()) {
        val activity = request.context
        // Without a wrapper there is nowhere to attach, so NO_VIEW_TO_ATTACH goes straight to the
        // listener.
        if (wrapper != null) {
          val listener = PangleNativeAdapter(this, request, wrapper)
          // If nativeAdData is null, neither branch renders anything and no error is sent from
          // here.
          nativeAd?.nativeAdData?.let {
            // The custom path needs type Custom, a NativeAdRequest and a binder; a Custom request
            // without a binder falls to the else branch and gets the small layout.
            if (request.getType() == NativeAdRequest.Type.Custom && request is NativeAdRequest && request.nativeAdViewBinder != null) {
              request.nativeAdViewBinder?.let { nativeViewBinder ->
                val inflater = LayoutInflater.from(activity)
                // Inflated with no parent; the root is cast to ViewGroup below, so the binder
                // layout's root must be a ViewGroup or the cast throws.
                val customView = inflater.inflate(nativeViewBinder.layoutId, null)
                // An extra container pinned top-end of the custom root; bindAdViews puts the SDK's
                // ad logo into it.
                val containerAdLogo = RelativeLayout(activity)

                val adLogoLayout = RelativeLayout.LayoutParams(
                  ViewGroup.LayoutParams.WRAP_CONTENT,
                  ViewGroup.LayoutParams.WRAP_CONTENT
                )

                adLogoLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                adLogoLayout.addRule(RelativeLayout.ALIGN_PARENT_END)

                containerAdLogo.layoutParams = adLogoLayout
                (customView as ViewGroup).addView(containerAdLogo)

                val pangleAdIconView =
                  customView.findViewById<ImageView>(nativeViewBinder.iconImageViewId)

                val pangleActionButton =
                  customView.findViewById<TextView>(nativeViewBinder.callToActionButtonId)

                val mediaViewContainer =
                  customView.findViewById<ViewGroup>(nativeViewBinder.mediaContentViewGroupId)

                val pangleTitleTextView =
                  customView.findViewById<TextView>(nativeViewBinder.titleTextViewId)

                val pangleContentTextView =
                  customView.findViewById<TextView>(nativeViewBinder.bodyTextViewId)

                // The !! operators throw if the binder layout lacks any of the five view ids.
                bindAdViews(
                  it,
                  activity,
                  containerAdLogo,
                  pangleTitleTextView!!,
                  pangleContentTextView!!,
                  pangleAdIconView!!,
                  pangleActionButton!!,
                  mediaViewContainer!!
                )

                // Only the action button goes in the first list; the second holds every bound
                // view, including the logo container and media container.
                nativeAd?.registerViewForInteraction(
                  customView,
                  listOf(pangleActionButton),
                  listOf(
                    pangleTitleTextView,
                    pangleContentTextView,
                    pangleAdIconView,
                    pangleActionButton,
                    containerAdLogo,
                    mediaViewContainer
                  ),
                  null,
                  listener
                )
                // Removes the loading view or an earlier ad view before adding this one.
                wrapper.removeAllViews()
                wrapper.addView(customView)
              }
            } else {
              // Maps the type to its built-in layout; Small, Custom without binder and any other
              // type use the small layout.
              val layoutId = when (request.getType()) {
                NativeAdRequest.Type.Medium -> R.layout.weldero_pangle_native_medium
                NativeAdRequest.Type.Big -> R.layout.weldero_pangle_native_big
                NativeAdRequest.Type.Full -> R.layout.weldero_pangle_native_full
                else -> R.layout.weldero_pangle_native_small
              }
              val view = LayoutInflater.from(activity).inflate(layoutId, null)

              val pangleAdIconView =
                view.findViewById<RelativeLayout>(R.id.ad_icon)

              val pangleTitleTextView =
                view.findViewById<TextView>(R.id.ad_headline)

              val pangleContentTextView =
                view.findViewById<TextView>(R.id.ad_body)

              val pangleLogoImageView =
                view.findViewById<ImageView>(R.id.ad_logo)

              val pangleActionButton =
                view.findViewById<TextView>(R.id.ad_call_to_action)

              val mediaViewContainer = view.findViewById<ViewGroup>(R.id.ad_video)

              // Here the R.id.ad_icon container receives the SDK logo view and the R.id.ad_logo
              // ImageView receives the downloaded icon bitmap.
              bindAdViews(
                it,
                activity,
                pangleAdIconView!!,
                pangleTitleTextView!!,
                pangleContentTextView!!,
                pangleLogoImageView!!,
                pangleActionButton!!,
                mediaViewContainer!!
              )

              nativeAd?.registerViewForInteraction(
                view as ViewGroup,
                listOf(pangleActionButton),
                listOf(
                  pangleTitleTextView,
                  pangleContentTextView,
                  pangleLogoImageView,
                  pangleActionButton,
                  pangleAdIconView,
                  mediaViewContainer
                ),
                null,
                listener
              )

              // Styling applies only to NativeAdRequest; plain AdRequest keeps the layout
              // defaults.
              if (request is NativeAdRequest) {
                // -1 keeps the layout's own tint; any other colour tints both the button and the
                // tv_ads label, which a layout may lack, hence the ?.
                if (request.colorCTA != -1) {
                  pangleActionButton.backgroundTintList =
                    ColorStateList.valueOf(request.colorCTA)

                  val tvAdsChoices = view.findViewById<TextView>(R.id.tv_ads)

                  tvAdsChoices?.backgroundTintList =
                    ColorStateList.valueOf(request.colorCTA)

                }
                // -1 means no background. The resource actually applied comes from
                // request.getStyle().
                if (request.backgroundResource != -1) view.setBackgroundResource(
                  request.getStyle()
                )
              }


              // Replaces the shimmer placeholder put in by load.
              wrapper.removeAllViews()
              wrapper.addView(view)
            }
          }
        } else adShowedListener?.onError(ErrorCode.NO_VIEW_TO_ATTACH)
      } else {
        // Clears the placeholder so a failed show leaves no loading view behind.
        wrapper?.removeAllViews()
        notifyShowError(
          adShowedListener,
          if (isFrequencyAllowed()) ErrorCode.SHOW_ERROR else ErrorCode.REJECT_BY_FREQUENCY
        )
      }
    // Runs on every path that has a wrapper, including the error paths above.
    wrapper?.let { scheduleOnView(it, request) }
  }

  /**
   * The final handleRejected argument is true here, while PangleInterstitial passes false.
   */
  override fun load(request: AdRequest, showAfterLoad: Boolean) {
    if (isFrequencyAllowed()) {
      val wrapper = request.view
      val activity = request.context

      // Once loaded, the SDK is skipped and completion is reported at once with the last argument
      // true.
      if (!loaded) {
        wrapper?.run {
          when (request.getType()) {
            NativeAdRequest.Type.Medium -> inflateBanner(
              activity,
              wrapper,
              R.layout.weldero_shimmer_native_medium,
              request.getColorCTA(),
              request.getStyle()
            )

            NativeAdRequest.Type.Big -> inflateBanner(
              activity,
              wrapper,
              R.layout.weldero_shimmer_native_big,
              request.getColorCTA(),
              request.getStyle()
            )

            NativeAdRequest.Type.Full -> inflateBanner(
              activity,
              wrapper,
              R.layout.weldero_shimmer_native_full,
              request.getColorCTA(),
              request.getStyle()
            )

            // Custom uses the binder's loadingView instead of a shimmer; nothing is added if the
            // request isn't a NativeAdRequest or has no binder or loading view.
            NativeAdRequest.Type.Custom -> {
              (request as? NativeAdRequest)?.nativeAdViewBinder?.loadingView?.run {
                this@run.let {
                  removeAllViews()
                  addView(it)
                }
              }
            }

            else -> inflateBanner(
              activity,
              wrapper,
              R.layout.weldero_shimmer_native_small,
              request.getColorCTA(),
              request.getStyle()
            )
          }
        }

        // Called even without a wrapper; only the placeholder step depends on the view.
        AdSdkInitializer.initNetwork(
          activity,
          AdNetwork.PANGLE_NATIVE_AD,
          appKeyId,
          PangleNativeInitListener(this, request, showAfterLoad)
        )
      } else onLoadCompleted(showAfterLoad, request, true)
    } else handleRejected(request, true)
  }

  /**
   * After release, show fails its nativeAd check until a new load stores an ad.
   */
  override fun release() {
    super.release()
    nativeAd = null
  }


  companion object {
    /**
     * Shared by both show paths to copy ad data into already-inflated views.
     */
    fun bindAdViews(
      nativeAdData: PAGNativeAdData,
      context: Context,
      ivLogoAdActual: RelativeLayout,
      adHeadline: TextView,
      adBody: TextView,
      adIcon: ImageView,
      actionButton: TextView,
      mediaViewContainer: ViewGroup,
    ) {
      adHeadline.text = nativeAdData.title
      adBody.text = nativeAdData.description
      // The icon is fetched asynchronously by BitmapDownloadTask, so it may appear after the view
      // is attached.
      nativeAdData.icon?.imageUrl?.let {
        BitmapDownloadTask(adIcon).execute(it)
      }

      // TextUtils.isEmpty is true for null or "", so either falls back to the R.string.download
      // text.
      val btnText = if (!android.text.TextUtils.isEmpty(nativeAdData.buttonText)) {
        nativeAdData.buttonText
      } else {
        context.getString(R.string.download)
      }
      actionButton.text = btnText


      // The cast throws if the SDK returns no logo view or one that isn't an ImageView.
      val adLogoActual = nativeAdData.adLogoView as ImageView

      val adLogoActualLayParams = RelativeLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
      )

      adLogoActualLayParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
      adLogoActualLayParams.addRule(RelativeLayout.ALIGN_PARENT_END)

      // Places the SDK logo in the top-end corner of the given container.
      ivLogoAdActual.addView(adLogoActual, adLogoActualLayParams)

      val mediaView = nativeAdData.mediaView
      // Ads without media leave mediaViewContainer empty.
      if (mediaView != null) mediaViewContainer.addView(mediaView)
    }
  }

  /**
   * The partner name is AdHelper.md5 of a fixed string, not the plain name.
   */
  override fun getPartnerName(): String = AdHelper.md5("PangleNative")
}
