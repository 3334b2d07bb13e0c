/*
 * Checks MainActivity's welcome screen: its animated texts in asset fonts, its link, the start and
 * about buttons, and the exit dialog reached from the exit button and from back. The yes answer is
 * tested by swapping in a SecurityManager whose checkExit throws, which turns an exit call into a
 * SecurityException the test can catch. The previous manager is put back in finally.
 */
package com.mirebex.PartyInvitationCards;

import static com.mirebex.PartyInvitationCards.TestSupport.assertOpens;
import static com.mirebex.PartyInvitationCards.TestSupport.click;
import static com.mirebex.PartyInvitationCards.TestSupport.idle;
import static com.mirebex.PartyInvitationCards.TestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {
    /**
     * Robolectric's typeface shadow reports the asset path the font was created from as its family
     * name.
     */
    private static String fontOf(TextView view) {
        return shadowOf(view.getTypeface()).getFontDescription().getFamilyName();
    }

    @Test
    public void welcomeShowsItsTextsAnimatedInAssetFontsAndOpensStartAndAbout() {
        // Checked right after onCreate: a shown animation ends and is cleared.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
        TextView title = activity.findViewById(R.id.hedrtitle);
        assertNotNull(title.getAnimation());
        assertEquals("fonts/wel_head.ttf", fontOf(title));
        for (int id : new int[]{R.id.text1, R.id.text2, R.id.text3}) {
            TextView text = activity.findViewById(id);
            assertNotNull(text.getAnimation());
            assertEquals("fonts/welcome_scr.ttf", fontOf(text));
        }
        TextView link = activity.findViewById(R.id.link_text);
        // The first URL span on the link text must carry the address, and LinkMovementMethod is
        // what lets a tap on it open the address.
        URLSpan[] spans = ((Spanned) link.getText()).getSpans(0, link.length(), URLSpan.class);
        assertEquals("https://www.acmeapps.example", spans[0].getURL());
        assertTrue(link.getMovementMethod() instanceof LinkMovementMethod);

        click(activity, R.id.btnStart);
        assertOpens(SelectFrame.class, activity);
        click(activity, R.id.btnAbout);
        assertOpens(AboutUs.class, activity);
    }

    @Test
    public void exitAsksFirstThenNoLeavesTheAppOpenAndYesClosesIt() {
        MainActivity activity = start(MainActivity.class);
        click(activity, R.id.exit_button_img);
        AlertDialog dialog = (AlertDialog) TestSupport.latestDialog();
        assertEquals("Want to Exit?", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(activity.isFinishing());

        // Back shows the same question, so yes is tested on this second dialog.
        activity.onBackPressed();
        AlertDialog again = (AlertDialog) TestSupport.latestDialog();
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            // This line is reached only if the click returned without an exit call.
            fail("Yes did not exit");
        } catch (SecurityException expected) {
            // The status in the message shows that exit was called with 0.
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
        // The screen is finishing even though exit threw, so finish was called before the exit
        // call.
        assertTrue(activity.isFinishing());
    }
}
