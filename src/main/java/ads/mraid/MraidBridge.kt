/*
 * Exposes MRAID-style calls to ad script running in a WebView through @JavascriptInterface
 * methods. Getters return state, sizes and positions as JSON text built by hand from the values
 * passed in. Setters pull fields out of the incoming JSON by substring search rather than a parser
 * and replace the stored property objects, which later getters serialise back. expand and close
 * forward to the AdController when one is present and then update state.
 */
package ads.mraid

import android.webkit.JavascriptInterface
import app.nativeads.AdController
import io.weldero.mobile.ads.model.ErrorCode

class MraidBridge(
    private var state: AdState,
    private var expandProperties: ExpandProperties,
    private var resizeProperties: ResizeProperties,
    private var orientationProperties: OrientationProperties,
    private val placementType: PlacementInfo,
    private val currentAppOrientation: AppOrientationState,
    private val maxSize: AdDimensions,
    private val screenSize: AdDimensions,
    private val currentPosition: Position,
    private val defaultPosition: Position,
    @JvmField val controller: AdController?
) {
    /**
     * Holds the event names the ad registered; being a set, a repeated registration is stored
     * once.
     */
    private val eventListeners = mutableSetOf<String>()

    @JavascriptInterface
    fun addEventListener(event: String) {
        eventListeners.add(event)
    }

    @JavascriptInterface
    fun removeEventListener(event: String) {
        eventListeners.remove(event)
    }

    @JavascriptInterface
    fun getState(): String {
        return state.value
    }

    @JavascriptInterface
    fun isViewable(): Boolean {
        return false
    }

    @JavascriptInterface
    fun expand(url: String?) {
        controller?.open(url)
        state = AdState.Expanded
    }

    @JavascriptInterface
    fun close() {
        controller?.let {
            val bannerAd = it.bannerAd
            bannerAd.loaded = false
            bannerAd.notifyLoadError(it.listener, ErrorCode.LOADED_ERROR)
        }
        state = AdState.HIDDEN
    }

    @JavascriptInterface
    fun setExpandProperties(properties: String) {
        // Takes the text after the "width": key up to the next comma. For example,
        // {"width":320,"height":50,"useCustomClose":false} gives 320 and 50. A missing key, or a
        // value not followed by a comma, leaves non-numeric text and toInt throws
        // NumberFormatException.
        val width = properties.substringAfter("\"width\":").substringBefore(",").trim().toInt()
        val height = properties.substringAfter("\"height\":").substringBefore(",").trim().toInt()
        // toBoolean is true only for the text true, ignoring case, so any other text or a missing
        // key yields false.
        val useCustomClose =
            properties.substringAfter("\"useCustomClose\":").substringBefore("}").trim().toBoolean()

        expandProperties = ExpandProperties(width, height, useCustomClose, true)
    }

    @JavascriptInterface
    fun getExpandProperties(): String {
        return """{
        "width": ${expandProperties.width},
        "height": ${expandProperties.height},
        "useCustomClose": ${expandProperties.useCustomClose}
    }""".trimIndent()
    }

    @JavascriptInterface
    fun setResizeProperties(properties: String) {
        val width = properties.substringAfter("\"width\":").substringBefore(",").trim().toInt()
        val height = properties.substringAfter("\"height\":").substringBefore(",").trim().toInt()
        // Reads the quoted string value, for example "customClosePosition":"top-right" gives
        // top-right.
        val customClosePosition = properties.substringAfter("\"customClosePosition\":\"")
            .substringBefore("\"")
        val allowOffscreen =
            properties.substringAfter("\"allowOffscreen\":").substringBefore("}").trim().toBoolean()

        resizeProperties =
            ResizeProperties(width, height, customClosePosition, allowOffscreen)
    }

    @JavascriptInterface
    fun getResizeProperties(): String {
        return """{
        "width": ${resizeProperties.width},
        "height": ${resizeProperties.height},
        "customClosePosition": "${resizeProperties.customClosePosition}",
        "allowOffscreen": ${resizeProperties.allowOffscreen}
    }""".trimIndent()
    }

    @JavascriptInterface
    fun setOrientationProperties(properties: String) {
        // Expects this key to be followed by another field, since the value is cut at the next
        // comma; any text other than true gives false.
        val allowOrientationChange = properties.substringAfter("\"allowOrientationChange\":")
            .substringBefore(",")
            .trim()
            .toBoolean()
        val forceOrientation = properties.substringAfter("\"forceOrientation\":\"")
            .substringBefore("\"")

        orientationProperties = OrientationProperties(forceOrientation, allowOrientationChange)
    }

    @JavascriptInterface
    fun getOrientationProperties(): String {
        return """{
        "allowOrientationChange": ${orientationProperties.allowOrientationChange},
        "forceOrientation": "${orientationProperties.forceOrientation}"
    }""".trimIndent()
    }

    @JavascriptInterface
    fun getPlacementType(): String {
        return placementType.value
    }

    /**
     * Always reports the orientation as locked, whatever the stored state holds.
     */
    @JavascriptInterface
    fun getCurrentAppOrientation(): String {
        return """
        {
            "orientation": "${currentAppOrientation.orientation.value}",
            "locked": true
        }
        """.trimIndent()
    }

    @JavascriptInterface
    fun getMaxSize(): String {
        return """{
        "width": ${maxSize.width},
        "height": ${maxSize.height}
    }""".trimIndent()
    }

    @JavascriptInterface
    fun getScreenSize(): String {
        return """{
        "width": ${screenSize.width},
        "height": ${screenSize.height}
    }""".trimIndent()
    }

    @JavascriptInterface
    fun getCurrentPosition(): String {
        // x and y are fixed at 0, and only the size comes from currentPosition; getDefaultPosition
        // does the same.
        return """{
        "x": 0,
        "y": 0,
        "width": ${currentPosition.width},
        "height": ${currentPosition.height}
    }""".trimIndent()
    }

    @JavascriptInterface
    fun getDefaultPosition(): String {
        return """{
        "x": 0,
        "y": 0,
        "width": ${defaultPosition.width},
        "height": ${defaultPosition.height}
    }""".trimIndent()
    }

    @JavascriptInterface
    fun supports(feature: String): Boolean {
        return when (feature) {
            "inlineVideo", "calendar", "sms", "tel", "storePicture" -> true
            else -> false
        }
    }
}
