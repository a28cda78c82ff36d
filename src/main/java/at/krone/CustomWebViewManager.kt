/*
 * Registers a React Native view manager for the community WebView that builds each view around a
 * private subclass. When the host sets up event emitters, the manager gives the web view a private
 * client, registers it with the Mobile Ads SDK, and sets an initial scale of 100 on wide screens.
 */
package at.krone

import com.facebook.react.module.annotations.ReactModule
import com.facebook.react.uimanager.ThemedReactContext
import com.google.android.gms.ads.MobileAds
import com.reactnativecommunity.webview.RNCWebView
import com.reactnativecommunity.webview.RNCWebViewClient
import com.reactnativecommunity.webview.RNCWebViewManager
import com.reactnativecommunity.webview.RNCWebViewWrapper

@ReactModule(name = CustomWebViewManager.REACT_CLASS)
class CustomWebViewManager:RNCWebViewManager() {

    override fun createViewInstance(reactContext: ThemedReactContext): RNCWebViewWrapper {
        // Passes a CustomWebView so the wrapper holds this subclass instead of a default
        // RNCWebView.
        return super.createViewInstance(reactContext, CustomWebView(reactContext))
    }

    override fun getName(): String {
        return REACT_CLASS
    }

    override fun addEventEmitters(reactContext: ThemedReactContext, view: RNCWebViewWrapper) {
        val metrics = reactContext.resources.displayMetrics
        // Converts pixels to dp: 1080 px at density 2.625 gives about 411 dp, which is below 576,
        // so no initial scale is set.
        val dpWidth = metrics.widthPixels / metrics.density
        val wide = dpWidth >= 576

        // Register the web view with the Mobile Ads SDK.
        view.webView.webViewClient = CustomWebViewClient()
        MobileAds.registerWebView(view.webView)

        if(wide) {
            view.webView.setInitialScale(100)
        }
    }

    companion object {
        /**
         * JavaScript looks up this view manager by this name, and getName returns it.
         */
        const val REACT_CLASS = "RCTKrnCustomWebView"
    }

    private class CustomWebView(reactContext: ThemedReactContext): RNCWebView(reactContext)
    private class CustomWebViewClient: RNCWebViewClient()
}
