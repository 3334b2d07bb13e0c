/*
 * Robolectric tests for the AboutUs and business-support screens. Each test starts a screen
 * through TestSupport, taps views by id and checks the intent that the tap started. The two
 * helpers hold the expected website and mail intents, so both screens are checked against the same
 * contract. Every click is checked before the next one is made.
 */
package com.mirebex.PartyInvitationCards;

import static com.mirebex.PartyInvitationCards.TestSupport.assertOpens;
import static com.mirebex.PartyInvitationCards.TestSupport.click;
import static com.mirebex.PartyInvitationCards.TestSupport.nextStarted;
import static com.mirebex.PartyInvitationCards.TestSupport.start;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.mirebex.PartyInvitationCards.contactus.Choose_Bussiness_support;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AboutUsTest {
    private static void assertOpensTheWebsite(Activity from) {
        // The website must be opened as an ACTION_VIEW intent whose data is the site's address.
        Intent web = nextStarted(from);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://www.acmeapps.example", web.getDataString());
    }

    private static void assertMailsSupport(Activity from) {
        Intent chooser = nextStarted(from);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Intent.createChooser puts the real mail intent inside the chooser under EXTRA_INTENT, so
        // it is unwrapped here before its fields are checked.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertArrayEquals(new String[]{"support@acmeapps.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // Only contains is checked, because the subject puts fixed text before the app name.
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).contains(from.getString(R.string.app_name)));
    }

    @Test
    public void aboutOpensTheWebsiteMailBusinessSupportAndHome() {
        AboutUs activity = start(AboutUs.class);
        click(activity, R.id.text_web);
        assertOpensTheWebsite(activity);
        click(activity, R.id.text_email);
        assertMailsSupport(activity);
        // AboutUs reaches business support by one button, and its back_button goes to MainActivity
        // while btn_back finishes the screen.
        click(activity, R.id.btn_business_support);
        assertOpens(Choose_Bussiness_support.class, activity);
        click(activity, R.id.back_button);
        assertOpens(MainActivity.class, activity);
        click(activity, R.id.btn_back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutAMailAppAToastSaysSo() {
        AboutUs activity = start(AboutUs.class);
        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent
        // nothing resolves, so the mail chooser fails and the toast branch runs.
        shadowOf(activity.getApplication()).checkActivities(true);
        click(activity, R.id.text_email);
        assertEquals("There are no email clients installed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void businessSupportMailsTheSupportAddressOrOpensTheWebsite() {
        Choose_Bussiness_support activity = start(Choose_Bussiness_support.class);
        click(activity, R.id.btn_email);
        assertMailsSupport(activity);
        click(activity, R.id.btn_website);
        assertOpensTheWebsite(activity);
        click(activity, R.id.btn_back);
        assertTrue(activity.isFinishing());
    }
}
