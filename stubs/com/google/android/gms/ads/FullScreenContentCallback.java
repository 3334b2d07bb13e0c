// Stand-in for Google Mobile Ads' FullScreenContentCallback: told what a full-screen ad did.
package com.google.android.gms.ads;

/**
 * Lacks the click and impression callbacks of the Mobile Ads class.
 */
public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
