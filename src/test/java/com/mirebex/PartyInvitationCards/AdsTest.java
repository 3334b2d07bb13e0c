/*
 * Robolectric tests for ad behaviour: banner placement after consent, interstitial loading gated
 * by SelectFrame's static cooldown, and the deferred action after an interstitial. The cooldown
 * counter is static and shared, so each test that touches it zeroes it before and after. A shadow
 * of InterstitialAd.load hands out a ServedAd whose captured callback lets the test end the ad by
 * hand.
 */
package com.mirebex.PartyInvitationCards;

import static com.mirebex.PartyInvitationCards.TestSupport.click;
import static com.mirebex.PartyInvitationCards.TestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    @Test
    public void theBannerLoaderAsksForConsentThenPlacesABannerThatStaysHiddenWithoutAnAd() {
        ChooseEvent activity = start(ChooseEvent.class);
        ConsentManager consent = ConsentManager.getInstance(activity.getApplicationContext());
        // In the test environment consent allows ads, so BannerAdLoader passes its early return
        // and adds its AdView.
        assertTrue(consent.canRequestAds());
        assertFalse(consent.isPrivacyOptionsRequired());
        assertTrue(((FrameLayout) activity.findViewById(R.id.ad_view_container)).getChildAt(0) instanceof AdView);
        // No ad is served here, so onAdLoaded never fires and viewLL keeps GONE.
        assertEquals(View.GONE, activity.viewLL.getVisibility());

        // Each screen is paired by index with the id of its banner view, so the arrays must stay
        // in the same order.
        Activity[] screens = {start(AboutUs.class), start(DisplayCardPreview.class), start(SaveAndShareCard.class)};
        int[] banners = {R.id.adView, R.id.adView, R.id.saveandshareads};
        for (int i = 0; i < screens.length; i++) {
            assertEquals(View.GONE, screens[i].findViewById(banners[i]).getVisibility());
        }
    }

    @Test
    public void theShareScreenLoadsAnInterstitialOnlyWhileNoCooldownRuns() {
        SelectFrame.adCooldownRemaining = 0;
        start(SaveAndShareCard.class);
        // The share screen's interstitial attempt is counted through its log entries under the
        // MainActivity tag: one while the counter is 0, none once startAdCooldown has set it.
        assertEquals(1, ShadowLog.getLogsForTag("MainActivity").size());
        ShadowLog.clear();
        SelectFrame.startAdCooldown();
        start(SaveAndShareCard.class);
        assertEquals(0, ShadowLog.getLogsForTag("MainActivity").size());
        // The counter is reset because the static value would otherwise leak into later tests.
        SelectFrame.adCooldownRemaining = 0;
    }

    /** An interstitial that is served, so that the share screen shows one. */
    static final class ServedAd extends InterstitialAd {
        /**
         * This is static so the test can reach the ad that the shadowed load created inside the
         * activity.
         */
        static ServedAd last;
        /**
         * The callback is kept so the test can fire the dismissal or the show failure itself.
         */
        FullScreenContentCallback callback;
        int shown;

        @Override
        public void setFullScreenContentCallback(FullScreenContentCallback callback) {
            this.callback = callback;
        }

        @Override
        public void show(Activity activity) {
            shown++;
        }
    }

    @Implements(InterstitialAd.class)
    public static class ServingInterstitial {
        @Implementation
        protected static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback callback) {
            ServedAd.last = new ServedAd();
            callback.onAdLoaded(ServedAd.last);
        }
    }

    @Test
    @Config(shadows = ServingInterstitial.class, instrumentedPackages = "com.google.android.gms.ads.interstitial")
    public void theTappedActionRunsOnceTheShownInterstitialClosesOrFailsToShow() {
        SelectFrame.adCooldownRemaining = 0;
        SaveAndShareCard failed = start(SaveAndShareCard.class);
        click(failed, R.id.final_back);
        // On the first screen, the ad fails to show and the deferred back action still runs, so
        // the screen finishes.
        ServedAd.last.callback.onAdFailedToShowFullScreenContent(new AdError("not shown"));
        assertTrue(failed.isFinishing());

        SaveAndShareCard activity = start(SaveAndShareCard.class);
        click(activity, R.id.final_back);
        // On the second screen, the ad is shown once and back waits; only the dismissal finishes
        // the screen and starts a new cooldown.
        assertEquals(1, ServedAd.last.shown);
        assertFalse(activity.isFinishing());
        ServedAd.last.callback.onAdDismissedFullScreenContent();
        assertTrue(activity.isFinishing());
        assertTrue(SelectFrame.adCooldownRemaining > 0);
        SelectFrame.adCooldownRemaining = 0;
    }
}
