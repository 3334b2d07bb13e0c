/*
 * Robolectric tests for the details form. Each test first stores an event number in the "Key1"
 * preferences, because the form reads it when created to choose its background. The pickers, save,
 * clear and navigation buttons are then driven by id. Saved values are checked in the "Key"
 * preferences that the card preview reads.
 */
package com.mirebex.PartyInvitationCards;

import static com.mirebex.PartyInvitationCards.TestSupport.assertOpens;
import static com.mirebex.PartyInvitationCards.TestSupport.click;
import static com.mirebex.PartyInvitationCards.TestSupport.idle;
import static com.mirebex.PartyInvitationCards.TestSupport.latestDialog;
import static com.mirebex.PartyInvitationCards.TestSupport.prefs;
import static com.mirebex.PartyInvitationCards.TestSupport.resourceOf;
import static com.mirebex.PartyInvitationCards.TestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FillDetailsTest {
    private static FillDetails startFor(int event) {
        // commit makes the value readable before start runs onCreate.
        prefs("Key1").edit().putInt("text", event).commit();
        return start(FillDetails.class);
    }

    @Test
    public void pickersFillDateAndTimeAndSaveStoresTheDetailsAndOpensThePreview() {
        FillDetails activity = startFor(1);
        activity.edtname.setText("Ann");
        activity.edtFrom.setText("Bob");
        activity.edtplace.setText("Town hall");
        click(activity, R.id.date);
        DatePickerDialog date = (DatePickerDialog) latestDialog();
        // The date picker's month is zero-based, so 0 is January, and the field shows
        // day/month/year as 5/1/2026.
        date.updateDate(2026, 0, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click(activity, R.id.time);
        TimePickerDialog time = (TimePickerDialog) latestDialog();
        // 7 hours and 5 minutes must show as 07:05, both parts padded to two digits.
        time.updateTime(7, 5);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The loop is idled so the picker callbacks have filled the fields before they are read.
        idle();
        assertEquals("5/1/2026", activity.edtdate.getText().toString());
        assertEquals("07:05", activity.edtntime.getText().toString());

        click(activity, R.id.btn_save);
        SharedPreferences key = prefs("Key");
        assertEquals("Ann", key.getString("name", null));
        assertEquals("Bob", key.getString("recipient", null));
        assertEquals("Town hall", key.getString("venue", null));
        assertEquals("5/1/2026", key.getString("date", null));
        assertEquals("07:05", key.getString("time", null));
        assertOpens(DisplayCardPreview.class, activity);
    }

    @Test
    public void theBackgroundFollowsTheEvent() {
        // Events 1 to 5 map in order to these five backgrounds, so index event - 1 is expected for
        // each.
        int[] backgrounds = {R.drawable.rectangle_bluehearts, R.drawable.rectangle_greenbg,
                R.drawable.rectangle_orangebg, R.drawable.rectangle_purplebg, R.drawable.rectangle_pinkhearts};
        for (int event = 1; event <= 5; event++) {
            assertEquals(backgrounds[event - 1], resourceOf(startFor(event).themeLL.getBackground()));
        }
    }

    @Test
    public void clearEmptiesTheFieldsAboutOpensAndCloseAndBackFinish() {
        FillDetails activity = startFor(2);
        EditText[] fields = {activity.edtname, activity.edtFrom, activity.edtplace, activity.edtdate, activity.edtntime};
        for (EditText field : fields) {
            field.setText("x");
        }
        click(activity, R.id.btn_clear);
        for (EditText field : fields) {
            assertEquals("", field.getText().toString());
        }
        click(activity, R.id.btn_about);
        assertOpens(AboutUs.class, activity);
        click(activity, R.id.btn_close);
        assertTrue(activity.isFinishing());
        // A fresh instance is needed because the first one is already finishing after btn_close.
        FillDetails other = startFor(2);
        click(other, R.id.btn_back);
        assertTrue(other.isFinishing());
    }
}
