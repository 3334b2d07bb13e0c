package com.mirebex.PartyInvitationCards;

import static com.mirebex.PartyInvitationCards.TestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    @Test
    public void theBannerLoaderAsksForConsentThenPlacesABannerThatStaysHiddenWithoutAnAd() {
        ChooseEvent activity = start(ChooseEvent.class);
        ConsentManager consent = ConsentManager.getInstance(activity.getApplicationContext());
        assertTrue(consent.canRequestAds());
        assertFalse(consent.isPrivacyOptionsRequired());
        assertTrue(((FrameLayout) activity.findViewById(R.id.ad_view_container)).getChildAt(0) instanceof AdView);
        assertEquals(View.GONE, activity.viewLL.getVisibility());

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
        assertEquals(1, ShadowLog.getLogsForTag("MainActivity").size());
        ShadowLog.clear();
        SelectFrame.startAdCooldown();
        start(SaveAndShareCard.class);
        assertEquals(0, ShadowLog.getLogsForTag("MainActivity").size());
        SelectFrame.adCooldownRemaining = 0;
    }
}
