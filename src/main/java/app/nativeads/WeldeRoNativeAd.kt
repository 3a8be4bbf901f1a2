/*
 * Loads a native ad by parsing JSON markup into a NativeAd of one link and a list of assets, then
 * renders it through a NativeAdRenderer into a layout picked by the request type. While parsing,
 * load puts a shimmer or publisher loading view into the request's container. Later, show swaps
 * that placeholder for the cached view. The renderer field is the shared state: non-null means a
 * view is cached, load reuses it, and show clears it before loading the next ad, as does a failed
 * render. show therefore needs a prior successful load, and both methods are gated by
 * isFrequencyAllowed.
 */
package app.nativeads

import android.content.res.ColorStateList
import android.util.Base64
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.google.ads.interactivemedia.v3.api.ImaSdkFactory

import ads.core.BannerAd
import ads.mraid.AdHelper.getColorCTA
import ads.mraid.AdHelper.getStyle
import ads.mraid.AdHelper.getType
import ads.mraid.AdLogger
import io.weldero.mobile.ads.R
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.base.NativeAdRequest
import io.weldero.mobile.ads.model.ErrorCode


import org.json.JSONObject

/**
 * Handles loading, caching and showing a native ad
 */
class WeldeRoNativeAd(
    id: String,
    adCode: String,
    appKeyId: String,
    refreshTimeout: Long,
    impressionLimit: Long,
    impressionInterval: Long
): BannerAd(id, adCode, appKeyId, refreshTimeout, impressionLimit, impressionInterval) {
    /**
     * Holds the rendered ad between load and show; null means nothing is cached or the last render
     * failed.
     */
    internal var renderer: NativeAdRenderer? = null

    /**
     * The property holds the Lazy itself, not a delegated value, so callers read imaFactory.value
     * and the SDK instance is fetched on that first read.
     */
    val imaFactory = lazy {
    ImaSdkFactory.getInstance()
    }



    override fun show(request: AdRequest) {
        val container = request.view
        val context = request.context
        adShowedListener = request.adShowedListener

        // Copied to a local so the null check below smart-casts; the property is a mutable var and
        // cannot be smart-cast.
        val renderer = renderer
        // The error code tells the two causes apart: a frequency rejection gives
        // REJECT_BY_FREQUENCY, and an allowed frequency with no renderer gives SHOW_ERROR.
        if (!isFrequencyAllowed() || renderer == null) {
            container?.removeAllViews()
            notifyShowError(
                adShowedListener,
                if (isFrequencyAllowed()) ErrorCode.SHOW_ERROR else ErrorCode.REJECT_BY_FREQUENCY
            )
            // A next attempt is scheduled only when there is a view to schedule on; with a null
            // container the error is the only outcome.
            container?.let { scheduleOnView(it, request) }
            return
        }

        // Unlike the other failures, this path calls the listener directly and schedules nothing.
        if (container == null) {
            adShowedListener?.onError(ErrorCode.NO_VIEW_TO_ATTACH)
            return
        }

        // With no view in the renderer the container is left as is, so any loading placeholder
        // stays visible.
        val viewGroup = renderer.viewGroup
        if (viewGroup == null) {
            notifyShowError(adShowedListener, ErrorCode.SHOW_ERROR)
            scheduleOnView(container, request)
            return
        }

        // The ad replaces the loading placeholder.
        container.removeAllViews()
        container.addView(viewGroup)

        // Custom requests keep the publisher's own colors and background; only the built-in
        // layouts are styled.
        if (request.getType() != NativeAdRequest.Type.Custom) {
            // -1 marks an unset color; otherwise the same tint goes to both the call-to-action
            // button and the ad label, and a layout lacking either id is skipped by the safe
            // calls.
            if (request.getColorCTA() != -1) {
                viewGroup.findViewById<Button>(R.id.ad_call_to_action)?.setBackgroundTintList(
                    ColorStateList.valueOf(request.getColorCTA())
                )
                viewGroup.findViewById<TextView>(R.id.tv_ads)?.setBackgroundTintList(
                    ColorStateList.valueOf(request.getColorCTA())
                )
            }
            // -1 again means unset; any other value is used as a drawable resource id for the ad's
            // background.
            if (request.getStyle() != -1) {
                viewGroup.setBackgroundResource(request.getStyle())
            }
        }

        // Reported before any next load starts, so the shown event always comes first.
        onAdShown(request)
        val shown: Boolean
        // frequencyListener receives true only when a next load was started with a new request
        // built from the context alone, after the shown renderer is dropped so the markup is
        // rendered anew. It receives false otherwise.
        if (request.isAllowLoadNext) {
            val newRequest = AdRequest(AdRequest.Builder(context))
            // Without this, load would reach its reuse branch and report the view that is already
            // on screen as a fresh load.
            this.renderer = null
            this.load(newRequest, false)
            shown = true
            frequencyListener?.onResult(null, shown)
        } else {
            shown = false
            frequencyListener?.onResult(null, shown)
        }

        // Runs on every path that attached the ad, whether or not a next load was started.
        scheduleOnView(container, request)
    }

    /**
     * Parses the ad markup and caches a rendered native view
     */
    override fun load(request: AdRequest, isSilent: Boolean) {
        // A rejected load puts up no placeholder and does not touch the renderer.
        if (!isFrequencyAllowed()) {
            handleRejected(request, true)
            return
        }

        val container = request.view
        val context = request.context
        // An existing renderer is reused. Load reports completion at once and neither re-parses
        // the markup nor builds a new view, so the cached view stays until renderer is cleared.
        renderer?.also {
            onLoadCompleted(isSilent, request, false)
            return
        }

        // The placeholder is optional: with no container the markup is still parsed and rendered,
        // and show can attach it later.
        if (container != null) {
            when (request.getType()) {
                NativeAdRequest.Type.Medium -> inflateBanner(
                    context,
                    container,
                    R.layout.weldero_shimmer_native_medium,
                    request.getColorCTA(),
                    request.getStyle()
                )

                NativeAdRequest.Type.Big -> inflateBanner(
                    context,
                    container,
                    R.layout.weldero_shimmer_native_big,
                    request.getColorCTA(),
                    request.getStyle()
                )

                // Used only when the request really is a NativeAdRequest whose binder supplies a
                // loadingView; otherwise the container is left unchanged.
                NativeAdRequest.Type.Custom -> {
                    (request as? NativeAdRequest)?.nativeAdViewBinder?.loadingView?.also { loadingLayout ->
                        container.removeAllViews()
                        container.addView(loadingLayout)
                    }
                }

                else -> {
                    // Small and any other type share the small shimmer layout.
                    inflateBanner(
                        context,
                        container,
                        R.layout.weldero_shimmer_native_small,
                        request.getColorCTA(),
                        request.getStyle()
                    )
                }
            }
        }

        // When AdLogger logging is enabled, a fixed markup embedded here replaces this ad's own
        // adCode. With logging off, adCode is parsed as given.
        val adMarkup =
            if (AdLogger.logEnabled) {
                Base64.decode(
                    "ewogICAgImxpbmsiOiB7CiAgICAgICJ1cmwiOiAiaHR0cHM6Ly9zdGFnZS5wdWJzdGFyLmlvLyIKICAgIH0sCiAgICAiYXNzZXRzIjogWwogICAgICB7CiAgICAgICAgImlkIjogMTIzLAogICAgICAgICJyZXF1aXJlZCI6IDEsCiAgICAgICAgInRpdGxlIjogewogICAgICAgICAgInRleHQiOiAiV2F0Y2ggdGhpcyBhd2Vzb21lIHRoaW5nIgogICAgICAgIH0KICAgICAgfSwKICAgICAgewogICAgICAgICJpZCI6IDEyNCwKICAgICAgICAicmVxdWlyZWQiOiAxLAogICAgICAgICJ2aWRlbyI6IHsKICAgICAgICAgICJ2YXN0dGFnIjogImh0dHBzOi8vcHViYWRzLmcuZG91YmxlY2xpY2submV0L2dhbXBhZC9hZHM/aXU9LzIxNzc1NzQ0OTIzL2V4dGVybmFsL3NpbmdsZV9wcmVyb2xsX3NraXBwYWJsZSZzej02NDB4NDgwJmNpdV9zenM9MzAweDI1MCUyQzcyOHg5MCZnZGZwX3JlcT0xJm91dHB1dD12YXN0JnVudmlld2VkX3Bvc2l0aW9uX3N0YXJ0PTEmZW52PXZwJmltcGw9cyZjb3JyZWxhdG9yPSIKICAgICAgICB9CiAgICAgIH0sCiAgICAgIHsKICAgICAgICAiaWQiOiAxMjUsCiAgICAgICAgInJlcXVpcmVkIjogMSwKICAgICAgICAiaW1nIjogewogICAgICAgICJ0eXBlIiA6IDEsCiAgICAgICAgICAidXJsIjogImh0dHBzOi8vaS5pYmIuY28vU1Y3ZE41Mi9sb2dvLXB1YnN0YXIuanBnIgogICAgICAgIH0KICAgICAgfSwKICAgICAgewogICAgICAgICJpZCI6IDEyOCwKICAgICAgICAicmVxdWlyZWQiOiAxLAogICAgICAgICJpbWciOiB7CiAgICAgICAgICAidHlwZSIgOiAzLCAgICAgICAgICAgIAogICAgICAgICAgInVybCI6ICJodHRwczovL3B1YmZ1dHVyZS5jb20vc3RhdGljL21lZGlhL2Jhbm5lcjEuMGFmNzg2MDAucG5nIgogICAgICAgIH0KICAgICAgfSwKICAgICAgewogICAgICAgICJpZCI6IDEyNiwKICAgICAgICAicmVxdWlyZWQiOiAxLAogICAgICAgICJkYXRhIjogewogICAgICAgICAgInR5cGUiIDogMSwgICAgICAgICAgICAKICAgICAgICAgICJ2YWx1ZSI6ICJNeSBCcmFuZCIKICAgICAgICB9CiAgICAgIH0sCiAgICAgIHsKICAgICAgICAiaWQiOiAxMjcsCiAgICAgICAgInJlcXVpcmVkIjogMSwKICAgICAgICAiZGF0YSI6IHsKICAgICAgICAgICJ0eXBlIiA6IDIsICAgICAgICAgICAgCiAgICAgICAgICAidmFsdWUiOiAiV2F0Y2ggYWxsIGFib3V0IHRoaXMgYXdlc29tZSBzdG9yeSBvZiBzb21lb25lIHVzaW5nIG15IHByb2R1Y3QuIgogICAgICAgIH0KICAgICAgfSwKICAgICAgewogICAgICAgICJpZCI6IDEyOCwKICAgICAgICAicmVxdWlyZWQiOiAxLAogICAgICAgICJkYXRhIjogewogICAgICAgICAgInR5cGUiIDogMTIsICAgICAgICAgICAgCiAgICAgICAgICAidmFsdWUiOiAiT1BFTiIKICAgICAgICB9CiAgICAgIH0KICAgIF0KICB9",
                    Base64.DEFAULT
                ).decodeToString()
            } else {
                this@WeldeRoNativeAd.adCode
            }
        // Any parse failure yields null and goes to onLoadTimeout. That covers invalid JSON, a
        // missing "link", "url", "assets" or asset "id", and a "video", "title", "img" or "data"
        // object lacking its field. Only "required" is optional and defaults to 0. Assets keep
        // array order, and repeated ids are kept as separate entries.
        val nativeAd: NativeAd? = try {
            // Nothing here is caught per asset, so one malformed asset discards the whole ad.
            val json = JSONObject(adMarkup)
            val linkJson = json.getJSONObject("link")
            val url = linkJson.getString("url")
            val link = Link(url)
            val assetsJson = json.getJSONArray("assets")
            val assetListLocal = mutableListOf<Asset>()
            for (i in 0 until assetsJson.length()) {
                val assetJson = assetsJson.getJSONObject(i)
                val id = assetJson.getInt("id")
                // Example: an asset of just {"id":5} becomes Asset(5, 0, null, null, null, null);
                // an asset may also carry several of video, title, img and data at once.
                val required = if (assetJson.has("required")) {
                    assetJson.getInt("required")
                } else {
                    0
                }
                var video: Video? = null
                if (assetJson.has("video")) {
                    val videoJson = assetJson.getJSONObject("video")
                    val vastTag = videoJson.getString("vasttag")
                    video = Video(vastTag)
                }
                var title: Title? = null
                if (assetJson.has("title")) {
                    val titleJson = assetJson.getJSONObject("title")
                    val text = titleJson.getString("text")
                    title = Title(text)
                }
                var img: Image? = null
                // An image needs both url and type, and a data entry needs both value and type; a
                // missing one fails the whole parse.
                if (assetJson.has("img")) {
                    val imgJson = assetJson.getJSONObject("img")
                    val url = imgJson.getString("url")
                    val type = imgJson.getInt("type")
                    img = Image(type, url)
                }
                var data: Data? = null
                if (assetJson.has("data")) {
                    val dataJson = assetJson.getJSONObject("data")
                    val value = dataJson.getString("value")
                    val type = dataJson.getInt("type")
                    data = Data(type, value)
                }
                assetListLocal.add(
                    Asset(
                        id,
                        required,
                        video,
                        title,
                        img,
                        data,
                    )
                )
            }
            NativeAd(link, assetListLocal)
        } catch (ex: Exception) {
            // The failure is printed and turned into null, so no exception escapes parsing.
            ex.printStackTrace()
            null
        }

        // The renderer is still null here, because the reuse branch returned earlier whenever it
        // was set.
        if (nativeAd == null) {
            onLoadTimeout(request)
            return
        }


        // Stored before rendering so the renderer can be dropped again below if render reports
        // failure.
        val nativeAdRenderer = NativeAdRenderer(this, context, nativeAd)
        renderer = nativeAdRenderer

        // The publisher layout is used only for a Custom request whose binder has a layoutId. It
        // is inflated straight into the weldero_ortb_native_custom frame. The top-end
        // RelativeLayout is added after it, so it draws above that layout, and it is passed to
        // render as the icon view.
        val bindingsSet = if (request.getType() == NativeAdRequest.Type.Custom && (request as NativeAdRequest).nativeAdViewBinder?.layoutId != null) {
            // A Custom request must be a NativeAdRequest with a binder at this point, as the casts
            // and the non-null assertion are unchecked.
            val binder = request.nativeAdViewBinder!!
            val viewGroup = LayoutInflater.from(context)
                .inflate(R.layout.weldero_ortb_native_custom, null) as FrameLayout

            // Attaching to the frame means the publisher root's layout attributes are applied
            // against it.
            LayoutInflater.from(context).inflate(binder.layoutId, viewGroup, true)

            val suggestedLayoutContainer = RelativeLayout(context)
            val layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                addRule(RelativeLayout.ALIGN_PARENT_TOP)
                addRule(RelativeLayout.ALIGN_PARENT_END)
            }
            suggestedLayoutContainer.layoutParams = layoutParams

            viewGroup.addView(suggestedLayoutContainer)

            // Each binder id must resolve inside the inflated layout; a missing one makes the
            // assertion below throw out of load, outside the parse try block.
            val titleTextView = viewGroup.findViewById<TextView>(binder.titleTextViewId)
            val descriptionTextView = viewGroup.findViewById<TextView>(binder.bodyTextViewId)
            val iconImageView = viewGroup.findViewById<ImageView>(binder.iconImageViewId)
            val ctaButton = viewGroup.findViewById<TextView>(binder.callToActionButtonId)
            val mediaContainer = viewGroup.findViewById<ViewGroup>(binder.mediaContentViewGroupId)

            nativeAdRenderer.viewGroup = viewGroup

            nativeAdRenderer.render(
                layoutNative = suggestedLayoutContainer,
                title = titleTextView!!,
                body = descriptionTextView!!,
                iconNative = iconImageView!!,
                btnDownload = ctaButton!!,
                adContainer = mediaContainer!!,
                request
            )
        } else {
            // A Custom request whose binder has no layoutId also lands here and falls to the else
            // case, so it renders into weldero_ortb_native_small.
            val layoutId = when (request.getType()) {
                NativeAdRequest.Type.Big -> {
                    R.layout.weldero_ortb_native_big
                }
                NativeAdRequest.Type.Medium -> {
                    R.layout.weldero_ortb_native_medium
                }
                else -> {
                    R.layout.weldero_ortb_native_small
                }
            }
            // Inflated with no parent, so the root's own layout attributes are not applied until
            // the view is added to the container in show.
            val adContentView =
                LayoutInflater.from(context).inflate(layoutId, null)

            val suggestedLayoutContainer = adContentView.findViewById<RelativeLayout>(R.id.ad_icon)
            val titleTextView = adContentView.findViewById<TextView>(R.id.ad_headline)
            val descriptionTextView = adContentView.findViewById<TextView>(R.id.ad_body)
            val iconImageView = adContentView.findViewById<ImageView>(R.id.ad_logo)
            val ctaButton = adContentView.findViewById<TextView>(R.id.ad_call_to_action)
            val mediaContainer = adContentView.findViewById<ViewGroup>(R.id.ad_video)

            // The root of each built-in layout must be a ViewGroup for this cast, and it must
            // contain all six ids looked up above.
            nativeAdRenderer.viewGroup = adContentView as ViewGroup

            nativeAdRenderer.render(
                layoutNative = suggestedLayoutContainer!!,
                title = titleTextView!!,
                body = descriptionTextView!!,
                iconNative = iconImageView!!,
                btnDownload = ctaButton!!,
                adContainer = mediaContainer!!,
                request
            )
        }

        // The Boolean returned by render decides between a load result and onLoadTimeout; a failed
        // renderer is dropped, so the next load renders again.
        if (bindingsSet) {
            // The false argument matches the one passed to onLoadCompleted in the reuse branch.
            onLoadResult(isSilent, request, false)
        } else {
            renderer = null
            onLoadTimeout(request)
        }
    }

    /**
     * The base release runs first, and the native views are cleared after it.
     */
    override fun release() {
        super.release()
        // Cleared at once, so the load that follows a refresh renders the markup again.
        clearViews(this@WeldeRoNativeAd)
    }
}
