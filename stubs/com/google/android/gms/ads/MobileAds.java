// Stand-in for Google Mobile Ads, whose SDK (play-services-ads and its ads-api part) no registry
// here serves: keeps the web views registered with it, so that a run can read them.
package com.google.android.gms.ads;

import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

public class MobileAds {

    public static final List<WebView> registeredWebViews = new ArrayList<>();

    public static void registerWebView(WebView webView) {
        registeredWebViews.add(webView);
    }
}
