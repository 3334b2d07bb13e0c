/*
 * Clicks the buy button on each of four screens and checks the boolean "check" in the "payment"
 * preferences, which stays true or absent unless the stub billing client answers the flow with a
 * finished purchase. SCREENS and BUY_BUTTONS are parallel arrays indexed by the same screen
 * number, so an entry added to one needs its match in the other. Each answer is queued with
 * completeNextFlow before buyOn, because the stub reads it when the flow launches and falls back
 * to a cancel afterwards.
 */
package com.mirebex.PartyInvitationCards;

import static com.mirebex.PartyInvitationCards.TestSupport.click;
import static com.mirebex.PartyInvitationCards.TestSupport.prefs;
import static com.mirebex.PartyInvitationCards.TestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PurchasesTest {
    private static final int PENDING = 2;
    private static final Class<?>[] SCREENS = {ChooseEvent.class, FillDetails.class, SelectContent.class, SaveAndShareCard.class};
    /**
     * ChooseEvent and FillDetails share the btnBuy id, which is fine because click looks it up
     * only in the screen just started.
     */
    private static final int[] BUY_BUTTONS = {R.id.btnBuy, R.id.btnBuy, R.id.iap_remove_ads, R.id.finish_remove_ads_button};

    private static void buyOn(int screen) {
        prefs("Key1").edit().putInt("text", 1).commit();
        @SuppressWarnings("unchecked")
        Activity activity = start((Class<? extends Activity>) SCREENS[screen]);
        click(activity, BUY_BUTTONS[screen]);
    }

    @Test
    public void buyingIsUnpaidByDefault() {
        for (int screen = 0; screen < SCREENS.length; screen++) {
            buyOn(screen);
            assertTrue(prefs("payment").getBoolean("check", true));
        }
    }

    @Test
    public void aPurchaseOrAnOwnedItemTurnsAdsOffAndTheNextScreenLoadsNoBanner() {
        for (int code : new int[]{BillingClient.BillingResponseCode.OK, BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED}) {
            for (int screen = 0; screen < SCREENS.length; screen++) {
                // Cleared on each round so that a false left by the previous screen cannot make
                // this one pass.
                prefs("payment").edit().clear().commit();
                BillingClient.completeNextFlow(code, Purchase.PurchaseState.PURCHASED);
                buyOn(screen);
                assertFalse(SCREENS[screen].getSimpleName() + " answer " + code, prefs("payment").getBoolean("check", true));
            }
        }
        ChooseEvent next = start(ChooseEvent.class);
        // An empty ad container shows that, once the flag is stored, a newly started ChooseEvent
        // adds no banner.
        assertEquals(0, ((FrameLayout) next.findViewById(R.id.ad_view_container)).getChildCount());
    }

    @Test
    public void anAnswerWithoutAFinishedPurchaseStoresNothingInChooseEventAndFillDetails() {
        for (int screen = 0; screen < 2; screen++) {
            BillingClient.completeNextFlow(BillingClient.BillingResponseCode.OK, PENDING);
            buyOn(screen);
            // This uses contains, not getBoolean, because the flag must not be written at all, not
            // even as true.
            assertFalse(prefs("payment").contains("check"));
        }
    }
}
