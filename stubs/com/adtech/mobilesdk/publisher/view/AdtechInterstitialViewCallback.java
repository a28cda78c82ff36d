// Stand-in for the Adtech ad SDK, which no registry serves: what an interstitial reports.
package com.adtech.mobilesdk.publisher.view;

import com.adtech.mobilesdk.publisher.ErrorCause;

public interface AdtechInterstitialViewCallback {

    void onAdSuccess();

    void onAdFailure(ErrorCause errorCause);

    void onAdDismiss();

    void onAdLeave();
}
