/*
 * Checks that SelectContent fills its title and content boxes from the string arrays of the event
 * stored as "text" in the "Key1" preferences. It also checks that the forward and backward buttons
 * step through those arrays, and that next saves the choice to the "Key" preferences. startFor
 * writes the event before starting the screen and first empties titleHistory and contentHistory.
 * Those lists are static, so without this they would carry backward steps from one test into the
 * next. festiveSuggestions loads the arrays for event 1, which most of the tests use.
 */
package com.mirebex.PartyInvitationCards;

import static com.mirebex.PartyInvitationCards.TestSupport.assertOpens;
import static com.mirebex.PartyInvitationCards.TestSupport.click;
import static com.mirebex.PartyInvitationCards.TestSupport.prefs;
import static com.mirebex.PartyInvitationCards.TestSupport.start;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SelectContentTest {
    private String[] titles;
    private String[] contents;

    private static SelectContent startFor(int event) {
        prefs("Key1").edit().putInt("text", event).commit();
        SelectContent.titleHistory.clear();
        SelectContent.contentHistory.clear();
        return start(SelectContent.class);
    }

    @Before
    public void festiveSuggestions() {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        titles = resources.getStringArray(R.array.festive_title);
        contents = resources.getStringArray(R.array.festive_content);
    }

    @Test
    public void nextShowsTheFollowingSuggestionAndNextStoresTheChoice() {
        SelectContent activity = startFor(1);
        assertEquals(titles[0], activity.titleEditText.getText().toString());
        assertEquals(contents[0], activity.contentEditText.getText().toString());
        // One step on each list moves both boxes to index 1, and next then stores that pair.
        click(activity, R.id.btn_next_title);
        click(activity, R.id.btn_forward_content);
        click(activity, R.id.btn_next);
        assertEquals(titles[1], prefs("Key").getString("title", null));
        assertEquals(contents[1], prefs("Key").getString("content", null));
        assertOpens(FillDetails.class, activity);
    }

    @Test
    public void eachEventOffersItsOwnSuggestions() {
        // Row event - 1 holds the title and content arrays for events 1 to 5.
        int[][] arrays = {
                {R.array.festive_title, R.array.festive_content}, {R.array.baby_title, R.array.baby_content},
                {R.array.funfilled_title, R.array.funfilled_content}, {R.array.exciting_title, R.array.exciting_content},
                {R.array.professional_title, R.array.professional_content}};
        for (int event = 1; event <= 5; event++) {
            SelectContent activity = startFor(event);
            Resources resources = activity.getResources();
            assertArrayEquals(resources.getStringArray(arrays[event - 1][0]), activity.titleOptions);
            assertArrayEquals(resources.getStringArray(arrays[event - 1][1]), activity.contentOptions);
        }
    }

    @Test
    public void nextWrapsRoundAndBackwardBringsBackThePreviousText() {
        SelectContent activity = startFor(1);
        click(activity, R.id.btn_backward_title);
        assertEquals("no history changes nothing", titles[0], activity.titleEditText.getText().toString());
        // Taking titles.length steps from index 0 wraps back to index 0; for a list of 4 the steps
        // go 1, 2, 3, 0.
        for (int i = 0; i < titles.length; i++) {
            click(activity, R.id.btn_next_title);
        }
        assertEquals(titles[0], activity.titleEditText.getText().toString());
        // Backward brings back the text shown before the last step, which after the wrap is the
        // last title.
        click(activity, R.id.btn_backward_title);
        assertEquals(titles[titles.length - 1], activity.titleEditText.getText().toString());

        for (int i = 0; i < contents.length; i++) {
            click(activity, R.id.btn_forward_content);
        }
        assertEquals(contents[0], activity.contentEditText.getText().toString());
        click(activity, R.id.btn_backward_content);
        // Two backward steps undo the last two forward steps: from index 0 back to length - 1,
        // then to length - 2.
        click(activity, R.id.btn_backward_content);
        assertEquals(contents[contents.length - 2], activity.contentEditText.getText().toString());
    }

    @Test
    public void menuOpensAboutAndCloseAndBackFinish() {
        SelectContent activity = startFor(1);
        click(activity, R.id.img_ham);
        assertOpens(AboutUs.class, activity);
        // img_close finishes the screen, so btn_back is tried on a new screen because the first
        // one is already finishing.
        click(activity, R.id.img_close);
        assertTrue(activity.isFinishing());
        SelectContent other = startFor(1);
        click(other, R.id.btn_back);
        assertTrue(other.isFinishing());
    }
}
