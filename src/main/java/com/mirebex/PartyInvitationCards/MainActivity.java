/*
 * Runs the start screen. It stores the display width in the static width field, animates and
 * styles the title texts, and routes the start button to SelectFrame and the about button to
 * AboutUs. The back key and the exit image both open a confirmation dialog, and confirming closes
 * every activity in the task and ends the process.
 */
package com.mirebex.PartyInvitationCards;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity implements View.OnClickListener 
{
    Button btnStart,btnAbt;
    TextView text1,text2,text3,hedrtitle,link_text;
    /**
     * Screen width in pixels, static so other classes can read it without a reference to this
     * activity; it is overwritten on every onCreate.
     */
    public static int width; 

    /**
     * Starts at 0 and is not changed anywhere in this class, so the animation branch in onCreate
     * always runs.
     */
    int st=0;
    public static boolean switch_button_state;

    private void showExitDialog() {
        new AlertDialog.Builder(this)
                .setTitle("Want to Exit?")
                .setMessage("Are you sure you want to close the app?")
                .setPositiveButton("Yes", this::exitApp)
                .setNegativeButton("No", MainActivity::doNothing)
                .show();
    }

    private void exitApp(DialogInterface dialog, int id) {
        // finishAffinity closes this activity and the ones below it in the task, and System.exit
        // then ends the process.
        finishAffinity();
        System.exit(0);
    }

    /**
     * An empty handler; the dialog dismisses itself when the button is pressed, so "No" just
     * returns to the screen.
     */
    private static void doNothing(DialogInterface dialog, int id) 
    {

    }
    private void onExitButtonClick(View view) 
    {
        showExitDialog();
    }

    /**
     * Pressing back never leaves directly; it always goes through the confirmation dialog.
     */
    @Override
    public void onBackPressed() 
    {
        showExitDialog();
    }

    @Override
    public void onClick(View v) 
    {
        switch (v.getId()) 
        {
            case R.id.btnAbout:
                startActivity(new Intent(MainActivity.this, AboutUs.class));
                break;

            case R.id.btnStart:
                startActivity(new Intent(MainActivity.this, SelectFrame.class));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // widthPixels reflects the display's current orientation when onCreate runs.
        width = metrics.widthPixels;

        btnStart = findViewById(R.id.btnStart);
        btnAbt =  findViewById(R.id.btnAbout);
        btnStart.setOnClickListener(this);
        btnAbt.setOnClickListener(this);

        text1 =  findViewById(R.id.text1);
        text2 =  findViewById(R.id.text2);
        text3 =  findViewById(R.id.text3);
        hedrtitle =  findViewById(R.id.hedrtitle);

        link_text = findViewById(R.id.link_text);
        // Html.fromHtml turns the resource's markup into styled text, and LinkMovementMethod makes
        // the links in it respond to taps.
        link_text.setText(Html.fromHtml(getResources().getString(R.string.app_link)));
        link_text.setMovementMethod(LinkMovementMethod.getInstance());

        findViewById(R.id.exit_button_img).setOnClickListener(this::onExitButtonClick);
        if (st == 0)
        {
            final Animation first_animation    = AnimationUtils.loadAnimation(this, R.anim.titleani);
            final Animation second_animation   = AnimationUtils.loadAnimation(this, R.anim.textani);
            final Animation third_animation    = AnimationUtils.loadAnimation(this, R.anim.subtxtani);
            final Animation animation    = AnimationUtils.loadAnimation(this, R.anim.datttxtani);
            // Each title text gets its own animation resource, so the four texts appear with
            // separate effects.
            hedrtitle.setAnimation(first_animation);
            text1.setAnimation(second_animation);
            text2.setAnimation(third_animation);
            text3.setAnimation(animation);
        }
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/welcome_scr.ttf");
        text1.setTypeface(typeface);
        text2.setTypeface(typeface);
        text3.setTypeface(typeface);

        Typeface typeface1 = Typeface.createFromAsset(getAssets(), "fonts/wel_head.ttf");
        hedrtitle.setTypeface(typeface1);
    }
}
