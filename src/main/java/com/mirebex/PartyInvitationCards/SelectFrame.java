/*
 * Builds the template list in code by loading each drawable by name, and on a tap stores the
 * chosen number and moves on to ChooseEvent. A shared static cooldown counter, which
 * SaveAndShareCard reads, is also kept here. It is started by startAdCooldown and counted down by
 * an Android CountDownTimer.
 */
package com.mirebex.PartyInvitationCards;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

// Template picker: shows the card templates, stores the chosen one's number and opens ChooseEvent.
public class SelectFrame extends Activity
{
    static final int TEMPLATE_COUNT = 50;
    static final int AD_COOLDOWN_SECONDS = 60;

    // Seconds left before SaveAndShareCard may load another interstitial; 0 when none is waiting.
    public static int adCooldownRemaining = 0;

    public static void startAdCooldown()
    {
        // The counter is set at once because the timer's first tick arrives asynchronously.
        // Without this, a share screen opened right after the call would still read 0 and load an
        // ad.
        adCooldownRemaining = AD_COOLDOWN_SECONDS;
        new CountDownTimer(AD_COOLDOWN_SECONDS * 1000L, 1000)
        {
            @Override
            public void onTick(long millisUntilFinished)
            {
                // The remaining time is rounded up to whole seconds, so only onFinish can produce
                // 0. For example, 59001 ms gives (59001 + 999) / 1000 = 60, and 58500 ms gives 59.
                adCooldownRemaining = (int) ((millisUntilFinished + 999) / 1000);
            }

            @Override
            public void onFinish()
            {
                adCooldownRemaining = 0;
            }
        }.start();
    }

    private void selectTemplate(int template)
    {
        // The 1-based template number is stored under "image" in the "Key" preferences, where the
        // card preview reads it to choose its template_N background.
        SharedPreferences.Editor editor = getSharedPreferences("Key", MODE_PRIVATE).edit();
        editor.putInt("image", template);
        editor.apply();
        startActivity(new Intent(SelectFrame.this, ChooseEvent.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_frame);

        LinearLayout templates = findViewById(R.id.templates);
        // Numbers run from 1 to TEMPLATE_COUNT inclusive, and each one needs a drawable named
        // template_N; i = 12 resolves template_12.
        for (int i = 1; i <= TEMPLATE_COUNT; i++)
        {
            // The final copy captures this pass's number, because the lambda cannot use the
            // changing loop variable.
            final int template = i;
            ImageView image = new ImageView(this);
            image.setImageResource(getResources().getIdentifier("template_" + i, "drawable", getPackageName()));
            image.setContentDescription("Template " + i);
            image.setPadding(8, 8, 8, 8);
            image.setOnClickListener((View v) -> selectTemplate(template));
            templates.addView(image);
        }
    }
}
