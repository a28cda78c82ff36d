// Stand-in for the Adtech ad SDK, which no registry serves. There is no ad server here: load()
// answers at once through the callback, with success once a configuration is set.
package com.adtech.mobilesdk.publisher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.adtech.mobilesdk.publisher.ErrorCause;
import com.adtech.mobilesdk.publisher.configuration.AdtechAdConfiguration;

public class AdtechInterstitialView extends View {

    public AdtechAdConfiguration configuration;
    private AdtechInterstitialViewCallback callback;

    public AdtechInterstitialView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdConfiguration(AdtechAdConfiguration configuration) {
        this.configuration = configuration;
    }

    public void setViewCallback(AdtechInterstitialViewCallback callback) {
        this.callback = callback;
    }

    public void load() {
        if (configuration != null) {
            callback.onAdSuccess();
        } else {
            callback.onAdFailure(ErrorCause.NO_AD);
        }
    }
}
