/*
 * Robolectric tests for the event picker. They check that every event image and row stores its
 * event number in the "Key1" preferences under "text" and opens SelectContent. They also check
 * that a view without a mapping stores its raw id, and that the about, paid-version and back
 * buttons open or close the right screens.
 */
package com.mirebex.PartyInvitationCards;

import static com.mirebex.PartyInvitationCards.TestSupport.assertOpens;
import static com.mirebex.PartyInvitationCards.TestSupport.click;
import static com.mirebex.PartyInvitationCards.TestSupport.nextStarted;
import static com.mirebex.PartyInvitationCards.TestSupport.prefs;
import static com.mirebex.PartyInvitationCards.TestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mirebex.PartyInvitationCards.contactus.Choose_Bussiness_support;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChooseEventTest {
    @Test
    public void eachEventImageAndRowStoresItsNumberAndOpensSelectContent() {
        ChooseEvent activity = start(ChooseEvent.class);
        int[] images = {R.id.img1, R.id.img2, R.id.img3, R.id.img4, R.id.img5};
        int[] rows = {R.id.LL1, R.id.LL2, R.id.LL3, R.id.LL4, R.id.LL5};
        for (int event = 1; event <= 5; event++) {
            // Each event's image and row must store the same number, 1 to 5, so both ids are tried
            // for every event.
            for (int id : new int[]{images[event - 1], rows[event - 1]}) {
                click(activity, id);
                // The default 0 would make a missing write fail, because every expected event
                // number is at least 1.
                assertEquals(event, prefs("Key1").getInt("text", 0));
                assertOpens(SelectContent.class, activity);
            }
        }
    }

    @Test
    public void aViewWithoutAMappingStoresItsIdAndOpensNothing() {
        ChooseEvent activity = start(ChooseEvent.class);
        // btnBuy is handed to onClick directly; it has no event mapping, so its raw view id is
        // stored in place of an event number and nothing opens.
        activity.onClick(activity.btnBuy);
        assertEquals(R.id.btnBuy, prefs("Key1").getInt("text", 0));
        assertNull(nextStarted(activity));
    }

    @Test
    public void aboutAndPaidVersionOpenTheirScreensAndBackCloses() {
        ChooseEvent activity = start(ChooseEvent.class);
        click(activity, R.id.btn_about);
        assertOpens(AboutUs.class, activity);
        // The paid-version row leads to the business-support screen, not to a purchase screen.
        click(activity, R.id.LLPaidVersion);
        assertOpens(Choose_Bussiness_support.class, activity);
        click(activity, R.id.btn_back);
        assertTrue(activity.isFinishing());
    }
}
