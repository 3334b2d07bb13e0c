/*
 * Robolectric tests for the card preview, driven by a full card stored in the "Key" preferences
 * before each test. They cover how stored texts, labels and the template background are shown, how
 * views drag and how texts resize by pinch or buttons. They also cover the colour, font, help and
 * reset dialogs, and sharing, which draws the card to a file.
 */
package com.mirebex.PartyInvitationCards;

import static com.mirebex.PartyInvitationCards.TestSupport.click;
import static com.mirebex.PartyInvitationCards.TestSupport.idle;
import static com.mirebex.PartyInvitationCards.TestSupport.latestDialog;
import static com.mirebex.PartyInvitationCards.TestSupport.nextStarted;
import static com.mirebex.PartyInvitationCards.TestSupport.prefs;
import static com.mirebex.PartyInvitationCards.TestSupport.resourceOf;
import static com.mirebex.PartyInvitationCards.TestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DisplayCardPreviewTest {
    @Before
    public void storedCard() {
        // commit is used rather than apply so the values are written before the activity reads
        // them in onCreate; image 12 selects template_12.
        prefs("Key").edit().putString("title", "Birthday Bash").putString("content", "Come and play")
                .putString("name", "Ann").putString("recipient", "Bob").putString("venue", "Town hall")
                .putString("date", "5/1/2026").putString("time", "07:05").putInt("image", 12).commit();
    }

    /**
     * These are the thirteen texts the colour dialog must recolour: seven values and six labels.
     */
    private static TextView[] texts(DisplayCardPreview a) {
        return new TextView[]{a.titleView, a.contentView, a.nameView, a.recipientView, a.venueView, a.dateView,
                a.timeView, a.recipientLabel, a.nameLabel, a.venueLabel, a.dateLabel, a.timeLabel, a.contentLabel};
    }

    private static String fontOf(TextView view) {
        // The font is read back through Robolectric's typeface shadow, which keeps the asset path
        // the typeface was created from.
        return shadowOf(view.getTypeface()).getFontDescription().getFamilyName();
    }

    @Test
    public void theStoredTextsShowOnTheStoredTemplate() {
        DisplayCardPreview activity = start(DisplayCardPreview.class);
        assertEquals("Birthday Bash", activity.titleView.getText().toString());
        assertEquals("Come and play", activity.contentView.getText().toString());
        assertEquals("Ann", activity.nameView.getText().toString());
        assertEquals("Bob", activity.recipientView.getText().toString());
        assertEquals("Town hall", activity.venueView.getText().toString());
        assertEquals("5/1/2026", activity.dateView.getText().toString());
        assertEquals("07:05", activity.timeView.getText().toString());
        for (TextView text : texts(activity)) {
            assertEquals(View.VISIBLE, text.getVisibility());
        }
        assertEquals(R.drawable.template_12, resourceOf(activity.cardLayout.getBackground()));
    }

    @Test
    public void aTemplateOutsideOneToFiftyShowsTemplateOne() {
        // 0 and 51 lie just outside 1 to 50, the same range as SelectFrame's template count, and
        // both fall back to template_1.
        for (int image : new int[]{0, 51}) {
            prefs("Key").edit().putInt("image", image).commit();
            assertEquals(R.drawable.template_1, resourceOf(start(DisplayCardPreview.class).cardLayout.getBackground()));
        }
    }

    @Test
    public void anEmptyFieldHidesItsLabel() {
        String[] keys = {"name", "recipient", "date", "time", "venue"};
        for (String key : keys) {
            // The full card is restored on each pass so that only one field is empty at a time.
            storedCard();
            prefs("Key").edit().putString(key, "").commit();
            DisplayCardPreview a = start(DisplayCardPreview.class);
            TextView[] labels = {a.nameLabel, a.recipientLabel, a.dateLabel, a.timeLabel, a.venueLabel};
            for (int i = 0; i < keys.length; i++) {
                assertEquals(key + " hides " + keys[i], keys[i].equals(key) ? View.INVISIBLE : View.VISIBLE, labels[i].getVisibility());
            }
            // An empty recipient also hides the content label; no other empty field does.
            assertEquals(key.equals("recipient") ? View.INVISIBLE : View.VISIBLE, a.contentLabel.getVisibility());
        }
    }

    @Test
    public void theTitleAndTheSixBlocksDrag() {
        DisplayCardPreview a = start(DisplayCardPreview.class);
        View[] draggable = {a.titleView, a.firstLayout, a.secondLayout, a.topLayout, a.middleLayout, a.bottomLayout, a.sideLayout};
        for (View view : draggable) {
            float x = view.getX();
            float y = view.getY();
            long now = SystemClock.uptimeMillis();
            // A drag from (10, 10) to (40, 60) must move the view by the same offset, 30 right and
            // 50 down.
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 40, 60, 0));
            // The loop is idled so any position change posted by the touch handler has run before
            // the check.
            idle();
            assertEquals(x + 30, view.getX(), 0.01);
            assertEquals(y + 50, view.getY(), 0.01);
        }
    }

    @Test
    public void pinchAndTheSizeButtonsResizeTheTexts() {
        DisplayCardPreview a = start(DisplayCardPreview.class);
        float content = a.contentView.getTextSize();
        float title = a.titleView.getTextSize();
        // Each button press changes the size by 0.5 px, so one increase followed by two decreases
        // leaves the content 0.5 below where it started.
        click(a, R.id.increaseSize);
        assertEquals(content + 0.5f, a.contentView.getTextSize(), 0.01);
        assertEquals(title + 0.5f, a.titleView.getTextSize(), 0.01);
        click(a, R.id.decreaseSize);
        click(a, R.id.decreaseSize);
        assertEquals(content - 0.5f, a.contentView.getTextSize(), 0.01);

        float before = a.contentView.getTextSize();
        long now = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        // The detector starts on the first move past its slop and scales from the next one on.
        a.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 300, 0));
        a.onTouchEvent(pinch(now, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), ids, 100, 300));
        // The span grows from 200 at pointer down to 300 here, which starts the detector, and then
        // to 400 on the next move. The text therefore scales by 400 / 300.
        a.onTouchEvent(pinch(now + 20, MotionEvent.ACTION_MOVE, ids, 50, 350));
        a.onTouchEvent(pinch(now + 40, MotionEvent.ACTION_MOVE, ids, 0, 400));
        assertEquals(before * 400 / 300, a.contentView.getTextSize(), 0.01);
        // Every other text must end at the content size, because the pinch sets them all to one
        // value.
        for (TextView text : new TextView[]{a.titleView, a.nameView, a.recipientView, a.venueView, a.dateView, a.timeView,
                a.recipientLabel, a.nameLabel, a.venueLabel, a.dateLabel, a.timeLabel}) {
            assertEquals(a.contentView.getTextSize(), text.getTextSize(), 0.01);
        }
    }

    private static MotionEvent pinch(long time, int action, MotionEvent.PointerProperties[] ids, float left, float right) {
        MotionEvent.PointerCoords first = new MotionEvent.PointerCoords();
        MotionEvent.PointerCoords second = new MotionEvent.PointerCoords();
        first.x = left;
        first.y = 300;
        second.x = right;
        second.y = 300;
        // Both pointers share y = 300, so the span is right minus left, and downTime is set 20 ms
        // before the event time.
        return MotionEvent.obtain(time - 20, time, action, 2, ids, new MotionEvent.PointerCoords[]{first, second},
                0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void theColourDialogRecoloursAllThirteenTextsAndTheFontDialogTheBodyTexts() {
        DisplayCardPreview a = start(DisplayCardPreview.class);
        click(a, R.id.colorBtn);
        Dialog colours = latestDialog();
        // Blue sets all thirteen texts to #2196F3 and closes the colour dialog.
        click(colours, R.id.blueColor);
        for (TextView text : texts(a)) {
            assertEquals(Color.parseColor("#2196F3"), text.getCurrentTextColor());
        }
        assertFalse(colours.isShowing());

        click(a, R.id.fontBtn);
        Dialog fonts = latestDialog();
        // The chosen font reaches only the body texts and the recipient label, while the title
        // keeps its own title font.
        click(fonts, R.id.font3);
        for (TextView text : new TextView[]{a.contentView, a.nameView, a.recipientView, a.venueView, a.dateView,
                a.timeView, a.recipientLabel}) {
            assertEquals("fonts/font3.ttf", fontOf(text));
        }
        assertEquals("fonts/title_text.ttf", fontOf(a.titleView));
        assertFalse(fonts.isShowing());
    }

    @Test
    public void helpOpensAndClosesResetAsksThenReloadsAndBackFinishes() {
        // A controller is used because reset recreates the activity, and controller.get() then
        // returns the new instance.
        ActivityController<DisplayCardPreview> controller = TestSupport.startController(DisplayCardPreview.class);
        DisplayCardPreview a = controller.get();
        click(a, R.id.helpBtn);
        Dialog help = latestDialog();
        assertTrue(help.isShowing());
        // The help button stays disabled while its dialog is open, so it cannot stack a second
        // dialog.
        assertFalse(a.helpButton.isEnabled());
        click(help, R.id.closeHelp);
        assertFalse(help.isShowing());
        assertTrue(a.helpButton.isEnabled());

        a.titleView.setText("edited");
        click(a, R.id.resetBtn);
        AlertDialog reset = (AlertDialog) latestDialog();
        reset.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The loop is idled so the recreation started by confirming the reset runs before the
        // reloaded screen is checked.
        idle();
        DisplayCardPreview reloaded = controller.get();
        assertNotSame(a, reloaded);
        // The edited title is gone because the new instance reloads its texts from the stored
        // preferences.
        assertEquals("Birthday Bash", reloaded.titleView.getText().toString());

        click(reloaded, R.id.backBtn);
        assertTrue(reloaded.isFinishing());
    }

    @Test
    public void shareDrawsTheCardIntoCardPngAndOpensSaveAndShare() {
        DisplayCardPreview a = start(DisplayCardPreview.class);
        click(a, R.id.shareButton);
        // Sharing writes Card.png into the app-private imageDir and passes its absolute path to
        // SaveAndShareCard as the "photopath" extra.
        File card = new File(a.getDir("imageDir", Context.MODE_PRIVATE), "Card.png");
        assertTrue(card.length() > 0);
        Intent next = nextStarted(a);
        assertEquals(SaveAndShareCard.class.getName(), next.getComponent().getClassName());
        assertEquals(card.getAbsolutePath(), next.getStringExtra("photopath"));
    }
}
