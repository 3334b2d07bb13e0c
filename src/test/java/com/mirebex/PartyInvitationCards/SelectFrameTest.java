/*
 * Checks SelectFrame's strip of 50 templates and its static ad cooldown. The picked template's
 * 1-based number goes into "image" in the "Key" preferences, and DisplayCardPreview reads it back
 * as its card background, so both screens must agree on that numbering.
 */
package com.mirebex.PartyInvitationCards;

import static com.mirebex.PartyInvitationCards.TestSupport.assertOpens;
import static com.mirebex.PartyInvitationCards.TestSupport.prefs;
import static com.mirebex.PartyInvitationCards.TestSupport.resourceOf;
import static com.mirebex.PartyInvitationCards.TestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SelectFrameTest {
    @Test
    public void pickingATemplateStoresItsNumberOpensChooseEventAndTheCardShowsIt() {
        SelectFrame activity = start(SelectFrame.class);
        LinearLayout templates = activity.findViewById(R.id.templates);
        assertEquals(50, templates.getChildCount());
        assertEquals(R.drawable.template_1, resourceOf(((ImageView) templates.getChildAt(0)).getDrawable()));
        assertEquals(R.drawable.template_50, resourceOf(((ImageView) templates.getChildAt(49)).getDrawable()));

        // Child 6 is the seventh template, so 7 is stored and template_7 is shown.
        templates.getChildAt(6).performClick();
        assertEquals(7, prefs("Key").getInt("image", 0));
        assertOpens(ChooseEvent.class, activity);
        DisplayCardPreview preview = start(DisplayCardPreview.class);
        assertEquals(R.drawable.template_7, resourceOf(preview.cardLayout.getBackground()));
    }

    @Test
    public void adCooldownStaysAboveZeroUntilItEnds() {
        SelectFrame.startAdCooldown();
        // After 59 seconds time is still left, and after 2 more (61 in all) the cooldown reads 0,
        // so it ends after more than 59 and at most 61 seconds.
        ShadowLooper.idleMainLooper(59, TimeUnit.SECONDS);
        assertTrue(SelectFrame.adCooldownRemaining > 0);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(0, SelectFrame.adCooldownRemaining);
    }
}
