/*
 * Starts SaveAndShareCard with a "photopath" extra that points at a small JPEG in a temporary
 * folder. It then checks the save, share, edit, share-app, about and back buttons, and the rating
 * dialog that follows a later save or share. startWithCard builds a fresh screen for each call.
 * assertSharesTheCard is the shared check that the share intent sends a PNG through the app's
 * FileProvider authority and that the file was written. Dialogs are reached through latestDialog,
 * so each step relies on the dialog it wants being the last one shown.
 */
package com.mirebex.PartyInvitationCards;

import static com.mirebex.PartyInvitationCards.TestSupport.assertOpens;
import static com.mirebex.PartyInvitationCards.TestSupport.click;
import static com.mirebex.PartyInvitationCards.TestSupport.latestDialog;
import static com.mirebex.PartyInvitationCards.TestSupport.nextStarted;
import static com.mirebex.PartyInvitationCards.TestSupport.prefs;
import static com.mirebex.PartyInvitationCards.TestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class SaveAndShareCardTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private SaveAndShareCard startWithCard() throws IOException {
        // The image is 60 by 80 pixels with orientation 0, so jpeg writes no EXIF tag.
        File card = TestSupport.jpeg(folder.newFile(), 60, 80, 0);
        return start(SaveAndShareCard.class,
                new Intent(RuntimeEnvironment.getApplication(), SaveAndShareCard.class).putExtra("photopath", card.getPath()));
    }

    private static ShadowActivity.IntentForResult assertSharesTheCard(SaveAndShareCard activity) {
        // The share is read as a start for result, and a later test answers that request through
        // receiveResult.
        ShadowActivity.IntentForResult share = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_SEND, share.intent.getAction());
        assertEquals("image/png", share.intent.getType());
        Uri uri = share.intent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.mirebex.PartyInvitationCards.provider", uri.getAuthority());
        File png = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "my_images/Card.png");
        // A missing file has length 0, so this fails both when no PNG was written and when an
        // empty one was.
        assertTrue(png.length() > 0);
        return share;
    }

    @Test
    public void saveWritesThePngIntoPicturesAndTheSavedDialogSharesIt() throws IOException {
        SaveAndShareCard activity = startWithCard();
        assertNotNull(activity.cardImage.getDrawable());
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        // the first row that the resolver inserts gets id 1
        shadowOf(activity.getContentResolver()).registerOutputStream(
                Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), written);
        click(activity, R.id.save_card_image);
        // The first insert is the MediaStore row for the saved card, and its values give the
        // folder and the type.
        ContentValues values = shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals("Pictures/Party Invitation Cards Designer/", values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        assertEquals("image/png", values.getAsString(MediaStore.MediaColumns.MIME_TYPE));
        // Bytes reach this stream only if the screen writes to the inserted row through the
        // resolver.
        assertTrue(written.size() > 0);

        // The dialog shown after saving offers share_ok, which must lead to the same share as the
        // share button.
        click(latestDialog(), R.id.share_ok);
        assertSharesTheCard(activity);
    }

    @Test
    public void shareSendsThePngAndEditRestartsAtSelectFrameClearingTheTask() throws IOException {
        SaveAndShareCard activity = startWithCard();
        click(activity, R.id.share_image);
        assertSharesTheCard(activity);

        // Edit is checked with ads on (check true) and with ads off, so both paths must restart at
        // SelectFrame with the clear-task flag.
        for (boolean ads : new boolean[]{true, false}) {
            prefs("payment").edit().putBoolean("check", ads).commit();
            SaveAndShareCard screen = startWithCard();
            click(screen, R.id.edit_card_image);
            Intent edit = nextStarted(screen);
            assertEquals(SelectFrame.class.getName(), edit.getComponent().getClassName());
            assertTrue((edit.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        }
    }

    @Test
    public void shareAppSendsTheStoreLinkAboutOpensAndBackFinishes() throws IOException {
        SaveAndShareCard activity = startWithCard();
        click(activity, R.id.share_app_button);
        Intent text = nextStarted(activity);
        assertEquals("text/plain", text.getType());
        assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).contains(activity.getString(R.string.link)));
        click(activity, R.id.finish_about_us);
        assertOpens(AboutUs.class, activity);
        click(activity, R.id.final_back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closingAfterTheSecondSaveAsksForARatingReviewedInAppFirstThenOnTheStore() throws IOException {
        // With ratekey already at 1, this save counts as the second, and closing its dialog brings
        // up the rating dialog.
        prefs("MyPref").edit().putInt("ratekey", 1).commit();
        SaveAndShareCard activity = startWithCard();
        click(activity, R.id.save_card_image);
        click(latestDialog(), R.id.share_cancel);
        Dialog rating = latestDialog();
        // reset_rate sets ratekey back to 0, so the count starts over.
        click(rating, R.id.reset_rate);
        assertEquals(0, prefs("MyPref").getInt("ratekey", -1));

        // Calling showRateDialog directly brings the dialog back without another save.
        activity.showRateDialog();
        click(latestDialog(), R.id.yes_rate);
        // MyPref1 key1 at 3 marks the in-app review as done, and this first yes starts no
        // activity.
        assertEquals("in-app review done", 3, prefs("MyPref1").getInt("key1", 0));
        assertNull(nextStarted(activity));
        activity.showRateDialog();
        click(latestDialog(), R.id.yes_rate);
        // The second yes comes after the in-app review is done, so it opens the store link in a
        // VIEW intent.
        Intent store = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(activity.getString(R.string.link), store.getDataString());
    }

    @Test
    public void aSecondShareAsksForARatingUnlessRatingWasDisabled() throws IOException {
        prefs("MyPref").edit().putInt("ratekey", 1).commit();
        SaveAndShareCard activity = startWithCard();
        click(activity, R.id.share_image);
        // Answering the share request with RESULT_OK brings up the rating dialog after a share.
        shadowOf(activity).receiveResult(assertSharesTheCard(activity).intent, Activity.RESULT_OK, null);
        click(latestDialog(), R.id.remove_rate);
        // remove_rate stores 3 under key in MyPref, so the second save below shows no rating
        // dialog even though ratekey is back at 1.
        assertEquals(3, prefs("MyPref").getInt("key", 0));

        prefs("MyPref").edit().putInt("ratekey", 1).commit();
        SaveAndShareCard again = startWithCard();
        click(again, R.id.save_card_image);
        Dialog saved = latestDialog();
        click(saved, R.id.share_cancel);
        // Cancelling the saved dialog leaves it as the latest dialog, which shows that no rating
        // dialog followed.
        assertEquals(saved, latestDialog());
    }
}
