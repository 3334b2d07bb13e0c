/*
 * Loads a banner only after the shared ConsentManager has refreshed its consent information and
 * reports that ads may be requested. It then places a new AdView in the given container and
 * requests an ad. viewLL is made visible only from the loaded callback.
 */
package adutil;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.mirebex.PartyInvitationCards.ConsentManager;

// Puts a banner into a screen's ad container once consent allows ads; viewLL shows when it loads.
public class BannerAdLoader {
    public static void loadBanner(Activity activity, FrameLayout adContainerView, LinearLayout viewLL) {
        ConsentManager consentManager = ConsentManager.getInstance(activity.getApplicationContext());
        consentManager.requestConsentInfo(activity, error -> {
            // The callback's error argument is ignored and canRequestAds alone decides, so a
            // failed consent refresh still loads a banner whenever earlier consent allows ads.
            if (!consentManager.canRequestAds()) {
                return;
            }
            AdView adView = new AdView(activity);
            // Clearing the container first leaves exactly one AdView in it, even when the same
            // screen calls loadBanner again.
            adContainerView.removeAllViews();
            adContainerView.addView(adView);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // No other path sets viewLL visible, so when no ad is served it keeps the
                    // visibility its layout gave it.
                    viewLL.setVisibility(View.VISIBLE);
                }
            });
            adView.loadAd(new AdRequest.Builder().build());
        });
    }
}
