/*
 * Shows ad HTML in a WebView, hands a MraidBridge to the page's scripts as AndroidInterface, and
 * then covers window.mraid with functions that forward each call to that bridge. loadHtml has to
 * run before injectMraidScript, because the script calls AndroidInterface. The script also adds
 * properties to window.mraid, so an mraid object must already exist on the page. Page listeners
 * hear of a state change only from the script, right after expand or close returns.
 */
package ads.mraid

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.webkit.WebSettings
import android.webkit.WebView

/**
 * Custom WebView that hosts MRAID content and bridges the MRAID JavaScript API to AndroidInterface
 */
class MraidWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
) : WebView(context, attrs) {

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    fun loadHtml(htmlContent: String, mraid: MraidBridge) {
        val webSettings: WebSettings = settings
        // JavaScript must be on for both the bridge and the added script to run. DOM storage lets
        // ad scripts use localStorage.
        webSettings.javaScriptEnabled = true
        webSettings.domStorageEnabled = true
        // With file and content access off, the page cannot read local files or content provider
        // data through URLs.
        webSettings.allowFileAccess = false
        webSettings.allowContentAccess = false
        // These three settings turn off both pinch zoom and the on-screen zoom buttons.
        webSettings.setSupportZoom(false)
        webSettings.builtInZoomControls = false
        webSettings.displayZoomControls = false

        // The client gets both the bridge and this view.
        webViewClient = AdWebViewClient(mraid, this)
        // An object added with addJavascriptInterface is seen by scripts only after the next page
        // load, so this call must come before loadDataWithBaseURL.
        addJavascriptInterface(mraid, "AndroidInterface")
        // The null base URL leaves the page without a real origin.
        loadDataWithBaseURL(null, htmlContent, "text/html", "UTF-8", null)
    }

    /**
     * The script runs in the view passed in, which need not be this one, and the null callback
     * drops its result. The page's addEventListener tells the bridge about each event even when no
     * callback is given. The page's removeEventListener drops every stored callback for that
     * event, not just one. stateChange callbacks get the state read from the bridge after expand
     * or close.
     */
    fun injectMraidScript(webView: MraidWebView) {
        // Object values cross the bridge as JSON strings, so getters parse and setters stringify.
        // The page has loaded when this runs, so a ready callback runs at once and the
        // DOMContentLoaded hook does nothing; other callbacks wait for their event.
        webView.evaluateJavascript(
            """
            (function() {
                var mraid = window.mraid;
                var listeners = {};
                var fireStateChange = function () {
                    (listeners["stateChange"] || []).forEach(function (callback) { callback(mraid.getState()); });
                };

                mraid.addEventListener = function (event, callback) {
                    AndroidInterface.addEventListener(event);
                    if (callback && event === "ready") callback();
                    else if (callback) (listeners[event] = listeners[event] || []).push(callback);
                };

                mraid.removeEventListener = function (event) {
                    AndroidInterface.removeEventListener(event);
                    delete listeners[event];
                };

                mraid.getState = function () {
                    var state = AndroidInterface.getState();
                    return state;
                };

                mraid.isViewable = function () {
                    var viewable = AndroidInterface.isViewable();
                    return viewable;
                };

                mraid.expand = function (url) {
                    AndroidInterface.expand(url || null);
                    fireStateChange();
                };

                mraid.close = function () {
                    AndroidInterface.close();
                    fireStateChange();
                };

                mraid.setExpandProperties = function (properties) {
                    var jsonProperties = JSON.stringify(properties);
                    AndroidInterface.setExpandProperties(jsonProperties);
                };

                mraid.getExpandProperties = function () {
                    var expandProperties = JSON.parse(AndroidInterface.getExpandProperties());
                    return expandProperties;
                };

                mraid.setResizeProperties = function (properties) {
                    var jsonProperties = JSON.stringify(properties);
                    AndroidInterface.setResizeProperties(jsonProperties);
                };

                mraid.getResizeProperties = function () {
                    var resizeProperties = JSON.parse(AndroidInterface.getResizeProperties());
                    return resizeProperties;
                };

                mraid.setOrientationProperties = function (properties) {
                    var jsonProperties = JSON.stringify(properties);
                    AndroidInterface.setOrientationProperties(jsonProperties);
                };

                mraid.getOrientationProperties = function () {
                    var orientationProperties = JSON.parse(AndroidInterface.getOrientationProperties());
                    return orientationProperties;
                };

                mraid.getPlacementType = function () {
                    var placementType = AndroidInterface.getPlacementType();
                    return placementType;
                };

                mraid.getCurrentAppOrientation = function () {
                    var orientation = AndroidInterface.getCurrentAppOrientation();
                    return orientation;
                };

                mraid.getMaxSize = function () {
                    var maxSize = JSON.parse(AndroidInterface.getMaxSize());
                    return maxSize;
                };
                
                mraid.getScreenSize = function () {
                    var maxSize = JSON.parse(AndroidInterface.getScreenSize());
                    return maxSize;
                };        
                mraid.getCurrentPosition = function () {
                    var currentPosition = JSON.parse(AndroidInterface.getCurrentPosition());
                    return currentPosition;
                };                        
                mraid.getDefaultPosition = function () {
                    var defaultPosition = JSON.parse(AndroidInterface.getDefaultPosition());
                    return defaultPosition;
                };
                mraid.supports = function (feature) {
                    var isSupported = AndroidInterface.supports(feature);
                    return isSupported;
                };

                mraid.fireReadyEvent = function () {
                    if (mraid.getState() === "loading") {
                        mraid.addEventListener("ready", function() {
                        });
                    }
                };

                document.addEventListener("DOMContentLoaded", function () {
                    mraid.fireReadyEvent();
                });

                window.mraid = mraid;
            })();
        """, null
        )
    }
}
