/*
 * Keeps WebView navigation inside the view. When a page finishes, it tells the bridge's controller
 * it is ready and injects the MRAID script.
 */
package ads.mraid;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.nativeads.AdController;

/**
 * Handles WebView lifecycle and navigation events
 * Controls URL loading and page load callbacks
 */
public final class AdWebViewClient extends WebViewClient {

    public final MraidBridge adCallback;
    public final MraidWebView showCallback;

    public AdWebViewClient(MraidBridge adCallback, MraidWebView showCallback) {
        super();
        this.adCallback = adCallback;
        this.showCallback = showCallback;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Every URL is loaded into this same WebView and true is returned, so the default handling
        // is skipped. A null URL becomes the empty string.
        if (webView != null) {
            if (url == null) url = "";
            webView.loadUrl(url);
        }
        return true;
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        AdController controller = adCallback.controller;
        if (controller != null) controller.onReady();
        showCallback.injectMraidScript(showCallback);
    }

}
