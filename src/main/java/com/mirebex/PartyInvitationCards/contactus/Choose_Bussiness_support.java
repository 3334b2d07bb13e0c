/*
 * Offers three actions on one screen: going back, opening the website in a viewer, and writing a
 * business enquiry by mail. Each button is wired in onCreate to a private method through a method
 * reference. The mail action goes through a chooser and falls back to a toast when nothing can
 * handle it.
 */
package com.mirebex.PartyInvitationCards.contactus;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.mirebex.PartyInvitationCards.R;

// Business support: mail to the support address, or the website, as in AboutUs.
public class Choose_Bussiness_support extends Activity
{
    /**
     * This and the other handlers take a View so they match View.OnClickListener and can be passed
     * as method references.
     */
    private void close_screen(View view)
    {
        onBackPressed();
    }

    private void website(View view)
    {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.acmeapps.example")));
    }

    private void email(View view)
    {
        Intent i = new Intent(Intent.ACTION_SENDTO);
        // The bare mailto: data restricts ACTION_SENDTO to mail apps, and the recipient travels in
        // EXTRA_EMAIL as a one-element array.
        i.setData(Uri.parse("mailto:"));
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@acmeapps.example"});
        i.putExtra(Intent.EXTRA_SUBJECT, "Business Enquiry from App " + getResources().getString(R.string.app_name));
        // If no app can take the chooser intent, startActivity throws ActivityNotFoundException,
        // and it is caught here so the screen shows a toast instead of crashing.
        try
        {
            startActivity(Intent.createChooser(i, "Perform action using..."));
        }
        catch (ActivityNotFoundException ex)
        {
            Toast.makeText(this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_support);

        findViewById(R.id.btn_back).setOnClickListener(this::close_screen);
        findViewById(R.id.btn_email).setOnClickListener(this::email);
        findViewById(R.id.btn_website).setOnClickListener(this::website);
    }
}
