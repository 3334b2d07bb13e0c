/*
 * Shows the about screen, where the website and email texts open outside apps, the support button
 * opens Choose_Bussiness_support and the back button starts MainActivity. onCreate wires every
 * view. Ads are requested only while the "check" flag in the "payment" preferences is still true.
 * ChooseEvent and FillDetails clear that flag after a purchase, so a paying user gets no ad
 * requests here. The AdView starts hidden and is shown by its listener once an ad has loaded.
 */
package com.mirebex.PartyInvitationCards;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.mirebex.PartyInvitationCards.contactus.Choose_Bussiness_support;

import adutil.BannerAdLoader;

public class AboutUs extends Activity 
{
    TextView info_txt, website_txt, email_txt;
    Button back_btn, btnBusinessSupport;

    /**
     * Shared by openWebsite and email_btn; each click replaces the intent that the last click
     * stored.
     */
    Intent i;

    Boolean bb;

    int savedkey;
    SharedPreferences prefs, sharedPreferences;
    LinearLayout viewLL;
    FrameLayout adContainerView;
    private AdView adView;

    private void close_screen(View view) 
    {
        onBackPressed();
    }

    private void openWebsite(View view) 
    {
        i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.acmeapps.example"));
        startActivity(i);
    }

    private void email_btn(View view) 
    {
        // ACTION_SENDTO with a bare mailto: URI limits the targets to apps that handle mailto. The
        // recipient travels in EXTRA_EMAIL instead of the URI.
        i = new Intent(Intent.ACTION_SENDTO);
        i.setData(Uri.parse("mailto:"));
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@acmeapps.example"});
        i.putExtra(Intent.EXTRA_SUBJECT, "User Enquiry from App " + getResources().getString(R.string.app_name));
        i.putExtra(Intent.EXTRA_TEXT, "Dear acmeapps.example Technical Support\nI downloaded your App " + getResources().getString(R.string.app_name) + " and have following Query:");
        // If no activity can take the chooser intent, ActivityNotFoundException is caught and the
        // user sees a short toast instead of a crash.
        try 
        {
            startActivity(Intent.createChooser(i, "Perform action using..."));
        } 
        catch (ActivityNotFoundException ex) 
        {
            Toast.makeText(AboutUs.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }

    private void btnSupport(View view) 
    {
        startActivity(new Intent(AboutUs.this, Choose_Bussiness_support.class));
    }

    /**
     * Starts a new MainActivity instead of finishing, unlike the btn_back view, which goes through
     * onBackPressed.
     */
    private void btnBack(View view)
    {
        startActivity(new Intent(AboutUs.this, MainActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aboutus);

        prefs = getSharedPreferences("MyPref", MODE_PRIVATE);
        savedkey = prefs.getInt("key", 0);
        findViewById(R.id.btn_back).setOnClickListener(this::close_screen);

        sharedPreferences = getSharedPreferences("payment", Context.MODE_PRIVATE);
        // Defaults to true, so with no stored value the user counts as unpaid and ads are
        // requested.
        bb = sharedPreferences.getBoolean("check", true);
        viewLL = findViewById(R.id.viewLL);
        // Hidden before the ad branch; BannerAdLoader gets it together with the container.
        viewLL.setVisibility(View.GONE);
        adContainerView = findViewById(R.id.ad_view_container);

        if (bb)
        {
            adView = findViewById(R.id.adView);
            // Stays hidden unless onAdLoaded fires, so no empty ad slot is shown when the request
            // fails.
            adView.setVisibility(View.GONE);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);

            adView.setAdListener(new AdListener()
            {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adView.setVisibility(View.VISIBLE);
                }
            });
            BannerAdLoader.loadBanner(this, adContainerView, viewLL);
        }

        info_txt     = findViewById(R.id.text_info);
        website_txt  = findViewById(R.id.text_web);
        email_txt    = findViewById(R.id.text_email);
        back_btn     = findViewById(R.id.back_button);
        btnBusinessSupport      = findViewById(R.id.btn_business_support);

        website_txt.setOnClickListener(this::openWebsite);
        email_txt.setOnClickListener(this::email_btn);
        btnBusinessSupport.setOnClickListener(this::btnSupport);
        back_btn.setOnClickListener(this::btnBack);
    }
}
