/*
 * Gives the screen tests one way to start an activity, click a view, and read what it left in
 * preferences, dialogs or started intents. Every start clears FileProvider's static root cache,
 * runs setup, and idles the main looper. Every click also idles the looper, so posted work, such
 * as the stub billing client's answers, has run before a test checks anything. jpeg makes the
 * image files that the card tests load.
 */
package com.mirebex.PartyInvitationCards;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;

import javax.imageio.ImageIO;

/** Shared steps of the screen tests. */
final class TestSupport {
    private TestSupport() {
    }

    static <T extends Activity> T start(Class<T> screen) {
        return startController(screen).get();
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return startController(screen, intent).get();
    }

    /** Starts the screen as start does, and hands back its controller, for recreate and the like. */
    static <T extends Activity> ActivityController<T> startController(Class<T> screen) {
        return startController(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    private static <T extends Activity> ActivityController<T> startController(Class<T> screen, Intent intent) {
        forgetFileProviderRoots();
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        // setup runs the screen from create through resume, and idling afterwards runs anything
        // those steps posted to the main looper.
        idle();
        return controller;
    }

    /** FileProvider keeps its roots in a static cache, but each test has its own files folder. */
    private static void forgetFileProviderRoots() {
        try {
            // sCache is a private static field, so it is read by reflection with a null target. If
            // the field is missing, the ReflectiveOperationException fails the start as an
            // AssertionError.
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    static void assertOpens(Class<?> screen, Activity from) {
        Intent next = nextStarted(from);
        // A screen that starts nothing fails as an expected name compared with null, not as a
        // NullPointerException.
        assertEquals(screen.getName(), next == null ? null : next.getComponent().getClassName());
    }

    static int resourceOf(Drawable drawable) {
        // Returns the resource id the drawable was loaded from, so tests can compare it with
        // R.drawable ids.
        return shadowOf(drawable).getCreatedFromResId();
    }

    /** Writes a JPEG of the given size; an orientation above 0 is stored as its EXIF tag. */
    static File jpeg(File file, int width, int height, int orientation) throws IOException {
        // A new BufferedImage is all black; only its size and orientation matter to the tests.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
        if (orientation > 0) {
            ExifInterface exif = new ExifInterface(file.getPath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
            exif.saveAttributes();
        }
        return file;
    }
}
