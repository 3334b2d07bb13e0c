/*
 * Robolectric tests for setting the card background from a gallery pick or a camera photo,
 * including the storage-permission flow around them. They cover the recovery of that flow across
 * recreation and the settings dialog after repeated denials. The tests also check the helpers that
 * downscale bitmaps and read EXIF rotation. Photos are JPEGs written into a temporary folder by
 * TestSupport.jpeg with a chosen EXIF orientation.
 */
package com.mirebex.PartyInvitationCards;

import static com.mirebex.PartyInvitationCards.TestSupport.click;
import static com.mirebex.PartyInvitationCards.TestSupport.jpeg;
import static com.mirebex.PartyInvitationCards.TestSupport.latestDialog;
import static com.mirebex.PartyInvitationCards.TestSupport.nextStarted;
import static com.mirebex.PartyInvitationCards.TestSupport.start;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

@RunWith(RobolectricTestRunner.class)
public class PhotoBackgroundTest {
    private static final int DENIED = PackageManager.PERMISSION_DENIED;
    private static final int GRANTED = PackageManager.PERMISSION_GRANTED;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Taps the picture button and answers the request: WRITE_EXTERNAL_STORAGE, READ_MEDIA_IMAGES, READ_EXTERNAL_STORAGE. */
    private static ShadowActivity.PermissionsRequest answerPhotoRequest(DisplayCardPreview activity, int... results) {
        click(activity, R.id.picBtn);
        // The last permission request is answered by calling onRequestPermissionsResult directly
        // with its own code and permissions, in the same order as the results.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return request;
    }

    private static Bitmap background(Activity activity) {
        // This cast holds only after a photo has been applied, because a photo sets a
        // BitmapDrawable as the background.
        return ((BitmapDrawable) ((DisplayCardPreview) activity).cardLayout.getBackground()).getBitmap();
    }

    @Test
    public void aGalleryPickBecomesTheBackgroundTurnedUpright() throws IOException {
        DisplayCardPreview activity = start(DisplayCardPreview.class);
        // Only READ_MEDIA_IMAGES is granted, and that alone is enough to show the source chooser.
        assertArrayEquals(DisplayCardPreview.storagePermissions, answerPhotoRequest(activity, DENIED, GRANTED, DENIED).requestedPermissions);
        click(latestDialog(), R.id.galleryLeta);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(4, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        // The file is 200 by 100 with EXIF orientation 6, a 90-degree turn, so the background must
        // come out 100 wide and 200 tall.
        File photo = jpeg(folder.newFile("photo.jpg"), 200, 100, 6);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(photo);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        // The picked uri is served from the registered stream, so decoding reads the test JPEG.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        assertEquals(100, background(activity).getWidth());
        assertEquals(200, background(activity).getHeight());
    }

    private static ShadowActivity.IntentForResult openCamera(DisplayCardPreview activity) {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "Capture";
        // A camera app is registered for ACTION_IMAGE_CAPTURE so the capture intent resolves and
        // the camera branch starts it.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        answerPhotoRequest(activity, DENIED, GRANTED, DENIED);
        click(latestDialog(), R.id.camleta);
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1, capture.requestCode);
        return capture;
    }

    @Test
    public void aCameraPhotoBecomesTheBackgroundTurnedUpright() throws IOException {
        DisplayCardPreview activity = start(DisplayCardPreview.class);
        ShadowActivity.IntentForResult capture = openCamera(activity);
        // The photo is written at the path the activity chose before the camera result arrives,
        // just as a camera app would write it.
        jpeg(new File(activity.imagePath), 400, 200, 3);
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
        // decoded at half size, then turned 180 degrees
        assertEquals(200, background(activity).getWidth());
        assertEquals(100, background(activity).getHeight());
    }

    @Test
    public void aGrantOrACameraPhotoStillTakesEffectAfterTheScreenWasRecreatedMeanwhile() throws IOException {
        ActivityController<DisplayCardPreview> controller = TestSupport.startController(DisplayCardPreview.class);
        click(controller.get(), R.id.picBtn);
        // The grant reaches a recreated instance, yet the chooser still appears, so the pending
        // request survives recreation.
        controller.recreate().get().onRequestPermissionsResult(1, DisplayCardPreview.storagePermissions, new int[]{DENIED, GRANTED, DENIED});
        assertNotNull(latestDialog().findViewById(R.id.camleta));

        ShadowActivity.IntentForResult capture = openCamera(controller.get());
        // Orientation 0 means no turn, so 400 decoded at half size gives 200 wide on the recreated
        // instance, which read the path saved before recreation.
        jpeg(new File(controller.get().imagePath), 400, 200, 0);
        DisplayCardPreview recreated = controller.recreate().get();
        recreated.onActivityResult(capture.requestCode, Activity.RESULT_OK, null);
        assertEquals(200, background(recreated).getWidth());
    }

    @Test
    public void aPhotoGrantWithWriteDeniedResumesWhatWasAsked() {
        DisplayCardPreview activity = start(DisplayCardPreview.class);
        answerPhotoRequest(activity, DENIED, GRANTED, DENIED);
        Dialog chooser = latestDialog();
        assertTrue(chooser.isShowing());
        assertNotNull(chooser.findViewById(R.id.camleta));

        // With pendingAction set to 2, the same grant opens SaveAndShareCard instead of the
        // chooser.
        activity.pendingAction = 2;
        activity.onRequestPermissionsResult(1, DisplayCardPreview.storagePermissions, new int[]{DENIED, GRANTED, DENIED});
        assertEquals(SaveAndShareCard.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void aSecondPermanentDenialShowsTheDialogWhoseButtonOpensTheAppSettings() {
        DisplayCardPreview activity = start(DisplayCardPreview.class);
        // The first full denial shows no dialog; only the second shows the one whose button opens
        // this app's details page in settings.
        answerPhotoRequest(activity, DENIED, DENIED, DENIED);
        assertNull(latestDialog());
        answerPhotoRequest(activity, DENIED, DENIED, DENIED);
        Dialog denied = latestDialog();
        assertTrue(denied.isShowing());
        click(denied, R.id.openSettings);
        Intent settings = nextStarted(activity);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.mirebex.PartyInvitationCards", settings.getDataString());
    }

    @Test
    public void downscalingPicksItsTierByTheShorterSide() {
        DisplayCardPreview activity = start(DisplayCardPreview.class);
        // The wide bitmap, whose shorter side is 4000, comes out at 1200 by 800. The tall one,
        // whose shorter side is 1000, is left at its full size.
        Bitmap wide = activity.downscaleBitmap(Bitmap.createBitmap(6000, 4000, Bitmap.Config.ARGB_8888));
        assertEquals(1200, wide.getWidth());
        assertEquals(800, wide.getHeight());
        Bitmap tall = activity.downscaleBitmap(Bitmap.createBitmap(1000, 3000, Bitmap.Config.ARGB_8888));
        assertEquals(1000, tall.getWidth());
        assertEquals(3000, tall.getHeight());
    }

    @Test
    public void exifOrientationTurnsIntoDegrees() throws IOException {
        // Each pair holds an EXIF orientation value and the degrees expected from it, and 0,
        // meaning no orientation, gives 0.
        int[][] cases = {{6, 90}, {3, 180}, {8, 270}, {0, 0}};
        for (int[] c : cases) {
            File photo = jpeg(folder.newFile("exif" + c[0] + ".jpg"), 20, 10, c[0]);
            assertEquals(c[1], DisplayCardPreview.readExifRotation(photo.getPath()));
        }
    }
}
