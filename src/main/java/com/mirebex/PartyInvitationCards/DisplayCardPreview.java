/*
 * Shows an invitation card built from strings kept in shared preferences, over one of fifty
 * template backgrounds, and lets the user restyle it before sharing. Dragging moves the title and
 * six container layouts through the shared onTouch handler. A pinch that reaches the activity
 * resizes the text through ScaleListener. Buttons step the text size, open color and font pickers,
 * reset the screen, or replace the background with a camera or gallery picture after a storage
 * permission check. pendingAction and imagePath are the state carried across calls: the first says
 * what a permission grant resumes, the second holds the camera photo and later the saved card.
 * Saving draws the card layout into a PNG in private storage and hands its path to
 * SaveAndShareCard.
 */
package com.mirebex.PartyInvitationCards;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/**
 * The activity is its own touch listener, so one onTouch method serves every view registered in
 * onCreate. The view and preference fields below are all filled in onCreate before any listener or
 * dialog can use them.
 */
public class DisplayCardPreview extends Activity implements View.OnTouchListener {
    //define variables
    public static String[] storagePermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };
    /**
     * Template number read from the "image" entry of the "Key" preferences in onCreate. Values 1
     * to 50 pick template_1 to template_50; anything else, including this default of 0 when
     * nothing is stored, falls back to template_1.
     */
    int backgroundIndex = 0;
    /**
     * Loaded at start from the "deny" boolean of the "MyPref" preferences, false when absent.
     */
    boolean permissionDenied = false;
    /**
     * Counts denials that come back while the system offers no rationale. It lives only in memory,
     * so it starts again at zero each time the activity is created, including after recreate() or
     * a configuration change.
     */
    int deniedCount;
    /**
     * What a permission grant resumes: 1 after the pick-image button (open the camera/gallery
     * chooser), 2 after the share button (save and share the card), 0 before either. It is written
     * to and read back from the instance state together with imagePath.
     */
    int pendingAction = 0;
    RelativeLayout cardLayout;
    /**
     * The seven card fields filled from stored strings; the size, color, font and pinch handlers
     * all address these by name.
     */
    TextView titleView, contentView, nameView, recipientView, venueView, dateView, timeView;
    /**
     * Captions next to the fields. onCreate hides a caption when the stored text for its field is
     * empty.
     */
    TextView recipientLabel, nameLabel, venueLabel, dateLabel, timeLabel, contentLabel;
    /**
     * Shared path. createImageFile sets it to the file the camera writes, and onActivityResult
     * decodes that file; saveCardAndShare later overwrites it with the path of the saved card.
     */
    String imagePath;
    Button pickImageButton, decreaseSizeButton, increaseSizeButton, backButton, helpButton, colorButton, fontButton;
    /**
     * Offset between the touched view's position and the finger's raw screen position. It is taken
     * on ACTION_DOWN and added back on every ACTION_MOVE, so the view keeps the same grab point
     * under the finger.
     */
    float touchOffsetX, touchOffsetY;
    /**
     * Draggable containers; onCreate gives each of them this activity as touch listener.
     */
    LinearLayout firstLayout, secondLayout, topLayout, middleLayout, bottomLayout, sideLayout;
    Button shareButton;
    /**
     * settingsPrefs and permissionPrefs both open the same "MyPref" file.
     */
    SharedPreferences settingsPrefs;
    /**
     * Read from the "key" int of "MyPref", 0 when absent.
     */
    int storedKey;
    /**
     * Held as fields so the click lambdas wired inside each dialog can dismiss it from the
     * separate apply and close methods.
     */
    AlertDialog helpDialog, fontDialog, colorDialog;
    /**
     * Built in onCreate and fed only from onTouchEvent, so it only sees touch events that reach
     * the activity itself.
     */
    ScaleGestureDetector scaleDetector;
    SharedPreferences permissionPrefs;
    SharedPreferences paymentPrefs;
    /**
     * Boxed flag read from the "check" entry of the "payment" preferences, true when absent. It is
     * unboxed in onCreate to decide whether the banner is requested at all.
     */
    Boolean showAds;
    /**
     * Looked up only when showAds is true; it stays null otherwise.
     */
    private AdView adView;
    /**
     * Raw strings loaded from the "Key" preferences; each is the empty string when its entry was
     * never stored.
     */
    String titleText,contentText,nameText,recipientText,venueText,dateText,timeText;
    /**
     * Serves only the two size buttons. An id that matches neither case falls through the switch
     * and changes nothing.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // getTextSize returns pixels, so the new size is set with COMPLEX_UNIT_PX to move by
            // exactly half a pixel. The one-argument setTextSize takes sp, which would rescale the
            // number by the font scale and make each tap jump.
            switch (v.getId()) {
                // Shrinks twelve views by 0.5px each; contentLabel is not in the set. Each view
                // steps from its own current size, so views that started at different sizes keep
                // their difference. Example: a 42px field becomes 41.5px and a 30px caption
                // 29.5px.
                case R.id.decreaseSize:
                    contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX,contentView.getTextSize() - 0.5f);
                    recipientView.setTextSize(TypedValue.COMPLEX_UNIT_PX,recipientView.getTextSize() - 0.5f);
                    recipientLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,recipientLabel.getTextSize() - 0.5f);
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,titleView.getTextSize() - 0.5f);
                    nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX,nameView.getTextSize() - 0.5f);
                    nameLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,nameLabel.getTextSize() - 0.5f);
                    dateView.setTextSize(TypedValue.COMPLEX_UNIT_PX,dateView.getTextSize() - 0.5f);
                    dateLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,dateLabel.getTextSize() - 0.5f);
                    timeView.setTextSize(TypedValue.COMPLEX_UNIT_PX,timeView.getTextSize() - 0.5f);
                    timeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,timeLabel.getTextSize() - 0.5f);
                    venueView.setTextSize(TypedValue.COMPLEX_UNIT_PX,venueView.getTextSize() - 0.5f);
                    venueLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,venueLabel.getTextSize() - 0.5f);
                    break;

                // Mirror of the decrease case: the same twelve views grow by 0.5px per tap, for
                // example 30px to 30.5px.
                case R.id.increaseSize:
                    contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX,contentView.getTextSize() + 0.5f);
                    recipientView.setTextSize(TypedValue.COMPLEX_UNIT_PX,recipientView.getTextSize() + 0.5f);
                    recipientLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,recipientLabel.getTextSize() + 0.5f);
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,titleView.getTextSize() + 0.5f);
                    nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX,nameView.getTextSize() + 0.5f);
                    nameLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,nameLabel.getTextSize() + 0.5f);
                    dateView.setTextSize(TypedValue.COMPLEX_UNIT_PX,dateView.getTextSize() + 0.5f);
                    dateLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,dateLabel.getTextSize() + 0.5f);
                    timeView.setTextSize(TypedValue.COMPLEX_UNIT_PX,timeView.getTextSize() + 0.5f);
                    timeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,timeLabel.getTextSize() + 0.5f);
                    venueView.setTextSize(TypedValue.COMPLEX_UNIT_PX,venueView.getTextSize() + 0.5f);
                    venueLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,venueLabel.getTextSize() + 0.5f);
                    break;
            }
        }
    };

    // Show permission denied dialog with settings button
    public void showPermissionDeniedDialog() {
        // The dialog is shown before setContentView because AlertDialog installs its own layout
        // the first time it is shown, which would replace content set earlier. findViewById can
        // only find the message and button once the custom layout is in place.
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.setContentView(R.layout.permissionerror);
        TextView messageView = dialog.findViewById(R.id.messagePermission);
        Button settingsButton = dialog.findViewById(R.id.openSettings);
        // The string resource is parsed as HTML, so markup inside it renders as styled text in the
        // dialog.
        messageView.setText(Html.fromHtml(getString(R.string.permissionmessage)));
        // The button opens the system details page for the app and dismisses this dialog.
        settingsButton.setOnClickListener(view -> openAppSettings(dialog, view));

    }

    //show a dialog of colors to change text colors
    private void showColorDialog(final View v) {
        //create a dialog on click and link dialog to layout
        colorDialog = new AlertDialog.Builder(this).create();
        // Same show-then-setContentView order as the permission dialog. Cancelable, so back or a
        // tap outside closes it without changing any color.
        colorDialog.show();
        colorDialog.setContentView(R.layout.select_color_dialog);
        colorDialog.setCancelable(true);
        colorDialog.setTitle("Select Color");
        //link buttons to images
        ImageButton redColor = colorDialog.findViewById(R.id.redColor);
        // Sixteen swatches are looked up from the dialog's own layout, not the activity's.
        ImageButton pinkColor = colorDialog.findViewById(R.id.pinkColor);
        ImageButton deepOrangeColor = colorDialog.findViewById(R.id.deepOrangeColor);
        ImageButton yellowColor = colorDialog.findViewById(R.id.yellowColor);
        ImageButton amberColor = colorDialog.findViewById(R.id.amberColor);
        ImageButton purpleColor = colorDialog.findViewById(R.id.purpleColor);
        ImageButton indigoColor = colorDialog.findViewById(R.id.indigoColor);
        ImageButton blueColor = colorDialog.findViewById(R.id.blueColor);
        ImageButton cyanColor = colorDialog.findViewById(R.id.cyanColor);
        ImageButton tealColor = colorDialog.findViewById(R.id.tealColor);
        ImageButton greenColor = colorDialog.findViewById(R.id.greenColor);
        ImageButton lightGreenColor = colorDialog.findViewById(R.id.lightGreenColor);
        ImageButton brownColor = colorDialog.findViewById(R.id.brownColor);
        ImageButton greyColor = colorDialog.findViewById(R.id.greyColor);
        ImageButton blackColor = colorDialog.findViewById(R.id.blackColor);
        ImageButton whiteColor = colorDialog.findViewById(R.id.whiteColor);
        //change the color of text with respect to button images clicked
        redColor.setOnClickListener(view -> applyRedColor(view));

        // Each swatch maps to one apply method that recolors the card text and closes the picker,
        // so a single tap applies a single color.
        pinkColor.setOnClickListener(view -> applyPinkColor(view));

        deepOrangeColor.setOnClickListener(view -> applyDeepOrangeColor(view));

        yellowColor.setOnClickListener(view -> applyYellowColor(view));

        amberColor.setOnClickListener(view -> applyAmberColor(view));

        purpleColor.setOnClickListener(view -> applyPurpleColor(view));

        indigoColor.setOnClickListener(view -> applyIndigoColor(view));

        blueColor.setOnClickListener(view -> applyBlueColor(view));

        cyanColor.setOnClickListener(view -> applyCyanColor(view));

        tealColor.setOnClickListener(view -> applyTealColor(view));

        greenColor.setOnClickListener(view -> applyGreenColor(view));

        lightGreenColor.setOnClickListener(view -> applyLightGreenColor(view));

        brownColor.setOnClickListener(view -> applyBrownColor(view));

        greyColor.setOnClickListener(view -> applyGreyColor(view));

        blackColor.setOnClickListener(view -> applyBlackColor(view));

        whiteColor.setOnClickListener(view -> applyWhiteColor(view));
    }

    /**
     * Recolors thirteen views: the seven fields, title included, and all six captions. parseColor
     * reads "#RRGGBB" as a fully opaque color. The closing dismiss relies on colorDialog still
     * pointing at the picker that is open.
     */
    private void applyWhiteColor(View view) {
        titleView.setTextColor(Color.parseColor("#ffffff"));
        contentView.setTextColor(Color.parseColor("#ffffff"));
        nameView.setTextColor(Color.parseColor("#ffffff"));
        recipientView.setTextColor(Color.parseColor("#ffffff"));
        venueView.setTextColor(Color.parseColor("#ffffff"));
        dateView.setTextColor(Color.parseColor("#ffffff"));
        timeView.setTextColor(Color.parseColor("#ffffff"));
        recipientLabel.setTextColor(Color.parseColor("#ffffff"));
        nameLabel.setTextColor(Color.parseColor("#ffffff"));
        venueLabel.setTextColor(Color.parseColor("#ffffff"));
        dateLabel.setTextColor(Color.parseColor("#ffffff"));
        timeLabel.setTextColor(Color.parseColor("#ffffff"));
        contentLabel.setTextColor(Color.parseColor("#ffffff"));
        colorDialog.dismiss();
    }

    /**
     * Same thirteen views as every other swatch method; the swatch methods differ only in the hex
     * value they parse.
     */
    private void applyBlackColor(View view) {
        titleView.setTextColor(Color.parseColor("#000000"));
        contentView.setTextColor(Color.parseColor("#000000"));
        nameView.setTextColor(Color.parseColor("#000000"));
        recipientView.setTextColor(Color.parseColor("#000000"));
        venueView.setTextColor(Color.parseColor("#000000"));
        dateView.setTextColor(Color.parseColor("#000000"));
        timeView.setTextColor(Color.parseColor("#000000"));
        recipientLabel.setTextColor(Color.parseColor("#000000"));
        nameLabel.setTextColor(Color.parseColor("#000000"));
        venueLabel.setTextColor(Color.parseColor("#000000"));
        dateLabel.setTextColor(Color.parseColor("#000000"));
        timeLabel.setTextColor(Color.parseColor("#000000"));
        contentLabel.setTextColor(Color.parseColor("#000000"));
        colorDialog.dismiss();
    }

    /**
     * A mid grey that reads on both light and dark templates; applied to the same thirteen views
     * before the picker closes.
     */
    private void applyGreyColor(View view) {
        titleView.setTextColor(Color.parseColor("#9E9E9E"));
        contentView.setTextColor(Color.parseColor("#9E9E9E"));
        nameView.setTextColor(Color.parseColor("#9E9E9E"));
        recipientView.setTextColor(Color.parseColor("#9E9E9E"));
        venueView.setTextColor(Color.parseColor("#9E9E9E"));
        dateView.setTextColor(Color.parseColor("#9E9E9E"));
        timeView.setTextColor(Color.parseColor("#9E9E9E"));
        recipientLabel.setTextColor(Color.parseColor("#9E9E9E"));
        nameLabel.setTextColor(Color.parseColor("#9E9E9E"));
        venueLabel.setTextColor(Color.parseColor("#9E9E9E"));
        dateLabel.setTextColor(Color.parseColor("#9E9E9E"));
        timeLabel.setTextColor(Color.parseColor("#9E9E9E"));
        contentLabel.setTextColor(Color.parseColor("#9E9E9E"));
        colorDialog.dismiss();
    }

    /**
     * Each parseColor call gives the same opaque int, so all thirteen views end up with one
     * identical color.
     */
    private void applyBrownColor(View view) {
        titleView.setTextColor(Color.parseColor("#795548"));
        contentView.setTextColor(Color.parseColor("#795548"));
        nameView.setTextColor(Color.parseColor("#795548"));
        recipientView.setTextColor(Color.parseColor("#795548"));
        venueView.setTextColor(Color.parseColor("#795548"));
        dateView.setTextColor(Color.parseColor("#795548"));
        timeView.setTextColor(Color.parseColor("#795548"));
        recipientLabel.setTextColor(Color.parseColor("#795548"));
        nameLabel.setTextColor(Color.parseColor("#795548"));
        venueLabel.setTextColor(Color.parseColor("#795548"));
        dateLabel.setTextColor(Color.parseColor("#795548"));
        timeLabel.setTextColor(Color.parseColor("#795548"));
        contentLabel.setTextColor(Color.parseColor("#795548"));
        colorDialog.dismiss();
    }

    /**
     * Like the other swatches, this one also recolors the title and contentLabel, which the size
     * buttons and fonts do not all reach.
     */
    private void applyLightGreenColor(View view) {
        titleView.setTextColor(Color.parseColor("#00E676"));
        contentView.setTextColor(Color.parseColor("#00E676"));
        nameView.setTextColor(Color.parseColor("#00E676"));
        recipientView.setTextColor(Color.parseColor("#00E676"));
        venueView.setTextColor(Color.parseColor("#00E676"));
        dateView.setTextColor(Color.parseColor("#00E676"));
        timeView.setTextColor(Color.parseColor("#00E676"));
        recipientLabel.setTextColor(Color.parseColor("#00E676"));
        nameLabel.setTextColor(Color.parseColor("#00E676"));
        venueLabel.setTextColor(Color.parseColor("#00E676"));
        dateLabel.setTextColor(Color.parseColor("#00E676"));
        timeLabel.setTextColor(Color.parseColor("#00E676"));
        contentLabel.setTextColor(Color.parseColor("#00E676"));
        colorDialog.dismiss();
    }

    /**
     * Closes the picker as its last step, after every view has its new color.
     */
    private void applyGreenColor(View view) {
        titleView.setTextColor(Color.parseColor("#4CAF50"));
        contentView.setTextColor(Color.parseColor("#4CAF50"));
        nameView.setTextColor(Color.parseColor("#4CAF50"));
        recipientView.setTextColor(Color.parseColor("#4CAF50"));
        venueView.setTextColor(Color.parseColor("#4CAF50"));
        dateView.setTextColor(Color.parseColor("#4CAF50"));
        timeView.setTextColor(Color.parseColor("#4CAF50"));
        recipientLabel.setTextColor(Color.parseColor("#4CAF50"));
        nameLabel.setTextColor(Color.parseColor("#4CAF50"));
        venueLabel.setTextColor(Color.parseColor("#4CAF50"));
        dateLabel.setTextColor(Color.parseColor("#4CAF50"));
        timeLabel.setTextColor(Color.parseColor("#4CAF50"));
        contentLabel.setTextColor(Color.parseColor("#4CAF50"));
        colorDialog.dismiss();
    }

    /**
     * Same pattern: thirteen setTextColor calls, then dismiss.
     */
    private void applyTealColor(View view) {
        titleView.setTextColor(Color.parseColor("#009688"));
        contentView.setTextColor(Color.parseColor("#009688"));
        nameView.setTextColor(Color.parseColor("#009688"));
        recipientView.setTextColor(Color.parseColor("#009688"));
        venueView.setTextColor(Color.parseColor("#009688"));
        dateView.setTextColor(Color.parseColor("#009688"));
        timeView.setTextColor(Color.parseColor("#009688"));
        recipientLabel.setTextColor(Color.parseColor("#009688"));
        nameLabel.setTextColor(Color.parseColor("#009688"));
        venueLabel.setTextColor(Color.parseColor("#009688"));
        dateLabel.setTextColor(Color.parseColor("#009688"));
        timeLabel.setTextColor(Color.parseColor("#009688"));
        contentLabel.setTextColor(Color.parseColor("#009688"));
        colorDialog.dismiss();
    }

    /**
     * Same pattern: thirteen setTextColor calls, then dismiss.
     */
    private void applyCyanColor(View view) {
        titleView.setTextColor(Color.parseColor("#00BCD4"));
        contentView.setTextColor(Color.parseColor("#00BCD4"));
        nameView.setTextColor(Color.parseColor("#00BCD4"));
        recipientView.setTextColor(Color.parseColor("#00BCD4"));
        venueView.setTextColor(Color.parseColor("#00BCD4"));
        dateView.setTextColor(Color.parseColor("#00BCD4"));
        timeView.setTextColor(Color.parseColor("#00BCD4"));
        recipientLabel.setTextColor(Color.parseColor("#00BCD4"));
        nameLabel.setTextColor(Color.parseColor("#00BCD4"));
        venueLabel.setTextColor(Color.parseColor("#00BCD4"));
        dateLabel.setTextColor(Color.parseColor("#00BCD4"));
        timeLabel.setTextColor(Color.parseColor("#00BCD4"));
        contentLabel.setTextColor(Color.parseColor("#00BCD4"));
        colorDialog.dismiss();
    }

    /**
     * Same pattern: thirteen setTextColor calls, then dismiss.
     */
    private void applyBlueColor(View view) {
        titleView.setTextColor(Color.parseColor("#2196F3"));
        contentView.setTextColor(Color.parseColor("#2196F3"));
        nameView.setTextColor(Color.parseColor("#2196F3"));
        recipientView.setTextColor(Color.parseColor("#2196F3"));
        venueView.setTextColor(Color.parseColor("#2196F3"));
        dateView.setTextColor(Color.parseColor("#2196F3"));
        timeView.setTextColor(Color.parseColor("#2196F3"));
        recipientLabel.setTextColor(Color.parseColor("#2196F3"));
        nameLabel.setTextColor(Color.parseColor("#2196F3"));
        venueLabel.setTextColor(Color.parseColor("#2196F3"));
        dateLabel.setTextColor(Color.parseColor("#2196F3"));
        timeLabel.setTextColor(Color.parseColor("#2196F3"));
        contentLabel.setTextColor(Color.parseColor("#2196F3"));
        colorDialog.dismiss();
    }

    /**
     * Same pattern: thirteen setTextColor calls, then dismiss.
     */
    private void applyIndigoColor(View view) {
        titleView.setTextColor(Color.parseColor("#3F51B5"));
        contentView.setTextColor(Color.parseColor("#3F51B5"));
        nameView.setTextColor(Color.parseColor("#3F51B5"));
        recipientView.setTextColor(Color.parseColor("#3F51B5"));
        venueView.setTextColor(Color.parseColor("#3F51B5"));
        dateView.setTextColor(Color.parseColor("#3F51B5"));
        timeView.setTextColor(Color.parseColor("#3F51B5"));
        recipientLabel.setTextColor(Color.parseColor("#3F51B5"));
        nameLabel.setTextColor(Color.parseColor("#3F51B5"));
        venueLabel.setTextColor(Color.parseColor("#3F51B5"));
        dateLabel.setTextColor(Color.parseColor("#3F51B5"));
        timeLabel.setTextColor(Color.parseColor("#3F51B5"));
        contentLabel.setTextColor(Color.parseColor("#3F51B5"));
        colorDialog.dismiss();
    }

    /**
     * Same pattern: thirteen setTextColor calls, then dismiss.
     */
    private void applyPurpleColor(View view) {
        titleView.setTextColor(Color.parseColor("#9C27B0"));
        contentView.setTextColor(Color.parseColor("#9C27B0"));
        nameView.setTextColor(Color.parseColor("#9C27B0"));
        recipientView.setTextColor(Color.parseColor("#9C27B0"));
        venueView.setTextColor(Color.parseColor("#9C27B0"));
        dateView.setTextColor(Color.parseColor("#9C27B0"));
        timeView.setTextColor(Color.parseColor("#9C27B0"));
        recipientLabel.setTextColor(Color.parseColor("#9C27B0"));
        nameLabel.setTextColor(Color.parseColor("#9C27B0"));
        venueLabel.setTextColor(Color.parseColor("#9C27B0"));
        dateLabel.setTextColor(Color.parseColor("#9C27B0"));
        timeLabel.setTextColor(Color.parseColor("#9C27B0"));
        contentLabel.setTextColor(Color.parseColor("#9C27B0"));
        colorDialog.dismiss();
    }

    /**
     * Same pattern: thirteen setTextColor calls, then dismiss.
     */
    private void applyAmberColor(View view) {
        titleView.setTextColor(Color.parseColor("#FFC107"));
        contentView.setTextColor(Color.parseColor("#FFC107"));
        nameView.setTextColor(Color.parseColor("#FFC107"));
        recipientView.setTextColor(Color.parseColor("#FFC107"));
        venueView.setTextColor(Color.parseColor("#FFC107"));
        dateView.setTextColor(Color.parseColor("#FFC107"));
        timeView.setTextColor(Color.parseColor("#FFC107"));
        recipientLabel.setTextColor(Color.parseColor("#FFC107"));
        nameLabel.setTextColor(Color.parseColor("#FFC107"));
        venueLabel.setTextColor(Color.parseColor("#FFC107"));
        dateLabel.setTextColor(Color.parseColor("#FFC107"));
        timeLabel.setTextColor(Color.parseColor("#FFC107"));
        contentLabel.setTextColor(Color.parseColor("#FFC107"));
        colorDialog.dismiss();
    }

    /**
     * Same pattern: thirteen setTextColor calls, then dismiss.
     */
    private void applyYellowColor(View view) {
        titleView.setTextColor(Color.parseColor("#FFEB3B"));
        contentView.setTextColor(Color.parseColor("#FFEB3B"));
        nameView.setTextColor(Color.parseColor("#FFEB3B"));
        recipientView.setTextColor(Color.parseColor("#FFEB3B"));
        venueView.setTextColor(Color.parseColor("#FFEB3B"));
        dateView.setTextColor(Color.parseColor("#FFEB3B"));
        timeView.setTextColor(Color.parseColor("#FFEB3B"));
        recipientLabel.setTextColor(Color.parseColor("#FFEB3B"));
        nameLabel.setTextColor(Color.parseColor("#FFEB3B"));
        venueLabel.setTextColor(Color.parseColor("#FFEB3B"));
        dateLabel.setTextColor(Color.parseColor("#FFEB3B"));
        timeLabel.setTextColor(Color.parseColor("#FFEB3B"));
        contentLabel.setTextColor(Color.parseColor("#FFEB3B"));
        colorDialog.dismiss();
    }

    /**
     * Same pattern: thirteen setTextColor calls, then dismiss.
     */
    private void applyDeepOrangeColor(View view) {
        titleView.setTextColor(Color.parseColor("#FF5722"));
        contentView.setTextColor(Color.parseColor("#FF5722"));
        nameView.setTextColor(Color.parseColor("#FF5722"));
        recipientView.setTextColor(Color.parseColor("#FF5722"));
        venueView.setTextColor(Color.parseColor("#FF5722"));
        dateView.setTextColor(Color.parseColor("#FF5722"));
        timeView.setTextColor(Color.parseColor("#FF5722"));
        recipientLabel.setTextColor(Color.parseColor("#FF5722"));
        nameLabel.setTextColor(Color.parseColor("#FF5722"));
        venueLabel.setTextColor(Color.parseColor("#FF5722"));
        dateLabel.setTextColor(Color.parseColor("#FF5722"));
        timeLabel.setTextColor(Color.parseColor("#FF5722"));
        contentLabel.setTextColor(Color.parseColor("#FF5722"));
        colorDialog.dismiss();
    }

    /**
     * Same pattern: thirteen setTextColor calls, then dismiss.
     */
    private void applyPinkColor(View view) {
        titleView.setTextColor(Color.parseColor("#E91E63"));
        contentView.setTextColor(Color.parseColor("#E91E63"));
        nameView.setTextColor(Color.parseColor("#E91E63"));
        recipientView.setTextColor(Color.parseColor("#E91E63"));
        venueView.setTextColor(Color.parseColor("#E91E63"));
        dateView.setTextColor(Color.parseColor("#E91E63"));
        timeView.setTextColor(Color.parseColor("#E91E63"));
        recipientLabel.setTextColor(Color.parseColor("#E91E63"));
        nameLabel.setTextColor(Color.parseColor("#E91E63"));
        venueLabel.setTextColor(Color.parseColor("#E91E63"));
        dateLabel.setTextColor(Color.parseColor("#E91E63"));
        timeLabel.setTextColor(Color.parseColor("#E91E63"));
        contentLabel.setTextColor(Color.parseColor("#E91E63"));
        colorDialog.dismiss();
    }

    /**
     * Same pattern: thirteen setTextColor calls, then dismiss.
     */
    private void applyRedColor(View view) {
        titleView.setTextColor(Color.parseColor("#f80023"));
        contentView.setTextColor(Color.parseColor("#f80023"));
        nameView.setTextColor(Color.parseColor("#f80023"));
        recipientView.setTextColor(Color.parseColor("#f80023"));
        venueView.setTextColor(Color.parseColor("#f80023"));
        dateView.setTextColor(Color.parseColor("#f80023"));
        timeView.setTextColor(Color.parseColor("#f80023"));
        recipientLabel.setTextColor(Color.parseColor("#f80023"));
        nameLabel.setTextColor(Color.parseColor("#f80023"));
        venueLabel.setTextColor(Color.parseColor("#f80023"));
        dateLabel.setTextColor(Color.parseColor("#f80023"));
        timeLabel.setTextColor(Color.parseColor("#f80023"));
        contentLabel.setTextColor(Color.parseColor("#f80023"));
        colorDialog.dismiss();
    }

    //change the fonts of text with respect to button images clicked

    private void showFontDialog(final View v) {
        //create a dialog on click and link dialog to layout
        fontDialog = new AlertDialog.Builder(this).create();
        // The picker reloads its eleven typefaces from assets every time it opens. A missing or
        // renamed file under fonts/ therefore fails here, when the button is tapped, rather than
        // at startup. font10 is the only one read from an .otf file.
        fontDialog.show();
        fontDialog.setContentView(R.layout.select_font_dialog);
        fontDialog.setCancelable(true);
        fontDialog.setTitle("Select Color");
        //link buttons
        TextView font1 = fontDialog.findViewById(R.id.font1);
        // Each entry is a TextView that gets drawn in its own typeface below, so the list previews
        // the fonts it offers.
        TextView font2 = fontDialog.findViewById(R.id.font2);
        TextView font3 = fontDialog.findViewById(R.id.font3);
        TextView font4 = fontDialog.findViewById(R.id.font4);
        TextView font5 = fontDialog.findViewById(R.id.font5);
        TextView font6 = fontDialog.findViewById(R.id.font6);
        TextView font7 = fontDialog.findViewById(R.id.font7);
        TextView font8 = fontDialog.findViewById(R.id.font8);
        TextView font9 = fontDialog.findViewById(R.id.font9);
        TextView font10 = fontDialog.findViewById(R.id.font10);
        TextView font11 = fontDialog.findViewById(R.id.font11);
        //load font files and apply to the card text if button is clicked
        final Typeface font1Typeface = Typeface.createFromAsset(getAssets(), "fonts/font1.ttf");
        final Typeface font2Typeface = Typeface.createFromAsset(getAssets(), "fonts/font2.ttf");
        final Typeface font3Typeface = Typeface.createFromAsset(getAssets(), "fonts/font3.ttf");
        final Typeface font4Typeface = Typeface.createFromAsset(getAssets(), "fonts/font4.ttf");
        final Typeface font5Typeface = Typeface.createFromAsset(getAssets(), "fonts/font5.ttf");
        final Typeface font6Typeface = Typeface.createFromAsset(getAssets(), "fonts/font6.ttf");
        final Typeface font7Typeface = Typeface.createFromAsset(getAssets(), "fonts/font7.ttf");
        final Typeface font8Typeface = Typeface.createFromAsset(getAssets(), "fonts/font8.ttf");
        final Typeface font9Typeface = Typeface.createFromAsset(getAssets(), "fonts/font9.ttf");
        final Typeface font10Typeface = Typeface.createFromAsset(getAssets(), "fonts/font10.otf");
        final Typeface font11Typeface = Typeface.createFromAsset(getAssets(), "fonts/font11.ttf");
        //set typeface
        font1.setTypeface(font1Typeface);
        // Setting the typeface on each entry is what makes the list show every font in its own
        // style.
        font2.setTypeface(font2Typeface);
        font3.setTypeface(font3Typeface);
        font4.setTypeface(font4Typeface);
        font5.setTypeface(font5Typeface);
        font6.setTypeface(font6Typeface);
        font7.setTypeface(font7Typeface);
        font8.setTypeface(font8Typeface);
        font9.setTypeface(font9Typeface);
        font10.setTypeface(font10Typeface);
        font11.setTypeface(font11Typeface);

        // The lambdas capture the local typefaces, so a tap applies the very instance the entry
        // was drawn with.
        font1.setOnClickListener(view -> applyFont1(font1Typeface, view));

        // Every entry is wired the same way: its typeface is passed to its own apply method, which
        // closes the dialog.
        font2.setOnClickListener(view -> applyFont2(font2Typeface, view));

        font3.setOnClickListener(view -> applyFont3(font3Typeface, view));

        font4.setOnClickListener(view -> applyFont4(font4Typeface, view));

        font5.setOnClickListener(view -> applyFont5(font5Typeface, view));

        font6.setOnClickListener(view -> applyFont6(font6Typeface, view));

        font7.setOnClickListener(view -> applyFont7(font7Typeface, view));

        font8.setOnClickListener(view -> applyFont8(font8Typeface, view));

        font9.setOnClickListener(view -> applyFont9(font9Typeface, view));

        font10.setOnClickListener(view -> applyFont10(font10Typeface, view));

        font11.setOnClickListener(view -> applyFont11(font11Typeface, view));
    }

    /**
     * Sets the typeface on the six body fields and the recipient caption only. The title and the
     * other captions keep the title font set in onCreate, whichever font is picked.
     */
    private void applyFont11(Typeface font11Typeface, View view) {
        contentView.setTypeface(font11Typeface);
        nameView.setTypeface(font11Typeface);
        recipientView.setTypeface(font11Typeface);
        venueView.setTypeface(font11Typeface);
        dateView.setTypeface(font11Typeface);
        timeView.setTypeface(font11Typeface);
        recipientLabel.setTypeface(font11Typeface);
        fontDialog.dismiss();
    }

    /**
     * Same seven views as applyFont11; only the typeface passed in differs.
     */
    private void applyFont10(Typeface font10Typeface, View view) {
        contentView.setTypeface(font10Typeface);
        nameView.setTypeface(font10Typeface);
        recipientView.setTypeface(font10Typeface);
        venueView.setTypeface(font10Typeface);
        dateView.setTypeface(font10Typeface);
        timeView.setTypeface(font10Typeface);
        recipientLabel.setTypeface(font10Typeface);
        fontDialog.dismiss();
    }

    /**
     * Same seven views and dismiss as the other font methods.
     */
    private void applyFont9(Typeface font9Typeface, View view) {
        contentView.setTypeface(font9Typeface);
        nameView.setTypeface(font9Typeface);
        recipientView.setTypeface(font9Typeface);
        venueView.setTypeface(font9Typeface);
        dateView.setTypeface(font9Typeface);
        timeView.setTypeface(font9Typeface);
        recipientLabel.setTypeface(font9Typeface);
        fontDialog.dismiss();
    }

    /**
     * Same seven views and dismiss as the other font methods.
     */
    private void applyFont8(Typeface font8Typeface, View view) {
        contentView.setTypeface(font8Typeface);
        nameView.setTypeface(font8Typeface);
        recipientView.setTypeface(font8Typeface);
        venueView.setTypeface(font8Typeface);
        dateView.setTypeface(font8Typeface);
        timeView.setTypeface(font8Typeface);
        recipientLabel.setTypeface(font8Typeface);
        fontDialog.dismiss();
    }

    /**
     * Same seven views and dismiss as the other font methods.
     */
    private void applyFont7(Typeface font7Typeface, View view) {
        contentView.setTypeface(font7Typeface);
        nameView.setTypeface(font7Typeface);
        recipientView.setTypeface(font7Typeface);
        venueView.setTypeface(font7Typeface);
        dateView.setTypeface(font7Typeface);
        timeView.setTypeface(font7Typeface);
        recipientLabel.setTypeface(font7Typeface);
        fontDialog.dismiss();
    }

    /**
     * Same seven views and dismiss as the other font methods.
     */
    private void applyFont6(Typeface font6Typeface, View view) {
        contentView.setTypeface(font6Typeface);
        nameView.setTypeface(font6Typeface);
        recipientView.setTypeface(font6Typeface);
        venueView.setTypeface(font6Typeface);
        dateView.setTypeface(font6Typeface);
        timeView.setTypeface(font6Typeface);
        recipientLabel.setTypeface(font6Typeface);
        fontDialog.dismiss();
    }

    /**
     * Same seven views and dismiss as the other font methods.
     */
    private void applyFont5(Typeface font5Typeface, View view) {
        contentView.setTypeface(font5Typeface);
        nameView.setTypeface(font5Typeface);
        recipientView.setTypeface(font5Typeface);
        venueView.setTypeface(font5Typeface);
        dateView.setTypeface(font5Typeface);
        timeView.setTypeface(font5Typeface);
        recipientLabel.setTypeface(font5Typeface);
        fontDialog.dismiss();
    }

    /**
     * Same seven views and dismiss as the other font methods.
     */
    private void applyFont4(Typeface font4Typeface, View view) {
        contentView.setTypeface(font4Typeface);
        nameView.setTypeface(font4Typeface);
        recipientView.setTypeface(font4Typeface);
        venueView.setTypeface(font4Typeface);
        dateView.setTypeface(font4Typeface);
        timeView.setTypeface(font4Typeface);
        recipientLabel.setTypeface(font4Typeface);
        fontDialog.dismiss();
    }

    /**
     * Same seven views and dismiss as the other font methods.
     */
    private void applyFont3(Typeface font3Typeface, View view) {
        contentView.setTypeface(font3Typeface);
        nameView.setTypeface(font3Typeface);
        recipientView.setTypeface(font3Typeface);
        venueView.setTypeface(font3Typeface);
        dateView.setTypeface(font3Typeface);
        timeView.setTypeface(font3Typeface);
        recipientLabel.setTypeface(font3Typeface);
        fontDialog.dismiss();
    }

    /**
     * Same seven views and dismiss as the other font methods.
     */
    private void applyFont2(Typeface font2Typeface, View view) {
        contentView.setTypeface(font2Typeface);
        nameView.setTypeface(font2Typeface);
        recipientView.setTypeface(font2Typeface);
        venueView.setTypeface(font2Typeface);
        dateView.setTypeface(font2Typeface);
        timeView.setTypeface(font2Typeface);
        recipientLabel.setTypeface(font2Typeface);
        fontDialog.dismiss();
    }

    /**
     * Same seven views and dismiss as the other font methods.
     */
    private void applyFont1(Typeface font1Typeface, View view) {
        contentView.setTypeface(font1Typeface);
        nameView.setTypeface(font1Typeface);
        recipientView.setTypeface(font1Typeface);
        venueView.setTypeface(font1Typeface);
        dateView.setTypeface(font1Typeface);
        timeView.setTypeface(font1Typeface);
        recipientLabel.setTypeface(font1Typeface);
        fontDialog.dismiss();
    }

    //close the screen if user clicked back button

    private void goBack(final View v) {
        // Goes through onBackPressed, which finishes the activity.
        onBackPressed();
    }

    //show help dialog layout if help button is clicked

    private void showHelpDialog(final View v) {
        // Disabled while the dialog is up and enabled again only by closeHelpDialog, so repeated
        // taps cannot stack several help dialogs.
        helpButton.setEnabled(false);
        //create dialog
        helpDialog = new AlertDialog.Builder(this).create();
        helpDialog.show();
        //link layout
        helpDialog.setContentView(R.layout.help_layout);
        // Not cancelable: back and outside taps are ignored. That leaves the close text as the one
        // way out, and it is the path that turns the help button back on.
        helpDialog.setCancelable(false);
        TextView header = helpDialog.findViewById(R.id.helpHeader);
        TextView closeText = helpDialog.findViewById(R.id.closeHelp);
        // The header uses font6, one of the eleven picker fonts, loaded again from assets.
        final Typeface font6Typeface = Typeface.createFromAsset(getAssets(), "fonts/font6.ttf");
        header.setTypeface(font6Typeface);
        //close dialog on button click

        closeText.setOnClickListener(view -> closeHelpDialog(view));
    }

    private void closeHelpDialog(View view) {

        // Enabled before dismissing so the button works again as soon as the dialog is gone.
        helpButton.setEnabled(true);
        helpDialog.dismiss();
    }

    //save the card picture and open the share screen if user clicked share button

    private void onSaveClicked(final View v) {
        // Recorded so that a permission result arriving later resumes the save. The tap itself
        // saves straight away, without a permission check.
        pendingAction = 2;
       saveCardAndShare();
       }
    // Show a dialog to choose between camera and gallery

    private void showImageSourceDialog() {
        // Create a new dialog to prompt user for the camera or gallery option
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Dialog);
        // requestWindowFeature must come before setContentView for the title to be dropped; the
        // framework rejects it once content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_chooser_dialog);
        getWindow().getDecorView();
        // A transparent window background lets the custom layout's own shape and margins show
        // instead of the theme's dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        LinearLayout cameraLayout = dialog.findViewById(R.id.camleta);
        LinearLayout galleryLayout = dialog.findViewById(R.id.galleryLeta);
        

        // Each option dismisses the chooser first and then launches its intent.
        cameraLayout.setOnClickListener(v -> onCameraChosen(dialog, v));

        galleryLayout.setOnClickListener(v -> launchGalleryPick(dialog, v));

        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Full screen width and height wrapped to the two options, set on the window before show.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        dialog.show();
    }

    private void launchGalleryPick(Dialog dialog, View v) {
        // The chooser is closed before the picker opens, so it is not left behind when the result
        // returns.
        dialog.dismiss();
        Intent intent = new Intent(
                Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Request code 4 lands in the gallery branch of onActivityResult, which reads the picked
        // image from the returned URI.
        startActivityForResult(intent, 4);
    }

    private void onCameraChosen(Dialog dialog, View v) {
        dialog.dismiss();
        // The camera path creates its target file and launches the camera app.
        dispatchTakePictureIntent();
    }

    private void openAppSettings(AlertDialog dialog, View v) {
        // ACTION_APPLICATION_DETAILS_SETTINGS opens the system page of the package named in the
        // URI, where permissions can be granted by hand.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:" + "com.mirebex.PartyInvitationCards");
        intent.setData(uri);
        startActivity(intent);
        // Dismissed after startActivity, so the dialog is gone when the user comes back from
        // settings.
        dialog.dismiss();
    }

    /**
     * Writes the card as a PNG and opens SaveAndShareCard with its path. An exception outside the
     * inner write, such as a zero-sized layout that createBitmap rejects, is only logged, and no
     * screen opens.
     */
    private void saveCardAndShare() {       //Saving card image to a file
        // get the bitmap from the card_layout and save it
        try {
            // Define the directory and filename
            ContextWrapper cw = new ContextWrapper(getApplicationContext());
            // getDir creates the private folder if needed. The same Card.png is overwritten on
            // every save, so the folder only holds the latest card.
            File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
            File path = new File(directory, "Card.png");
            // Captured at the layout's current on-screen size. Example: 1080 by 1500 pixels gives
            // an ARGB_8888 bitmap of 1080*1500*4, about 6.5 MB.
            Bitmap bitmap = captureView(cardLayout, cardLayout.getWidth(), cardLayout.getHeight());
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(path);
                // PNG is lossless, so the quality value of 100 is ignored. compress answers false
                // when a write fails, for example on a full storage.
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) throw new IOException("Card.png not written");
            } catch (Exception e) {
              // The user is told the save failed, and the method returns before any path is handed
              // on.
              Log.e("A","ERROR");
              Toast.makeText(this, "The card could not be saved.", Toast.LENGTH_SHORT).show();
              return;
            } finally {
                try {
                    // Runs on both the success and the failure path, so the stream is closed
                    // either way; a failed close is only logged.
                    if (fos != null) fos.close();
                } catch (IOException e) {
                    Log.e("A","ERROR");
                }
            }
            // A failed write returns above, so the share screen only gets a freshly written file.
            imagePath = path.getAbsolutePath();
            Intent intent=new Intent(this, SaveAndShareCard.class);
            // The receiving screen gets the file path through the "photopath" extra, not the
            // bitmap itself.
            intent.putExtra("photopath",imagePath);
            startActivity(intent);

        } catch (Exception e) {
            Log.e("A","ERROR");
        }
    }

    /**
     * Draws the view, its background and its children into a new bitmap of the given size. A width
     * or height of zero makes createBitmap throw.
     */
    private static Bitmap captureView(View view, int width, int height) {  //create bitmap according to view
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // draw renders in the view's own coordinates, so anything outside width by height is cut
        // off.
        view.draw(canvas);
        return bitmap;
    }
      /**
       * Returns a new bitmap of exactly the wanted size, with the source stretched to fill it. The
       * aspect ratio changes when the two scale factors differ.
       */
      private Bitmap scaleBitmap(Bitmap bitmap, int wantedWidth, int wantedHeight){       //scale the bitmap according to given height width
        Bitmap output = Bitmap.createBitmap(wantedWidth, wantedHeight, Bitmap.Config.ARGB_8888);
        Canvas m_canvas = new Canvas(output);
        float scaleX = wantedWidth / (float) bitmap.getWidth();
        float scaleY = wantedHeight / (float) bitmap.getHeight();
        float pivotPointX = wantedWidth / 2.0f;
        float pivotPointY = wantedHeight / 2.0f;
        Matrix matrix = new Matrix();
        // Scaling about the output's center, together with drawing the source centered on that
        // point, maps the source edges onto the output edges. Example: 1000x500 into 200x100 gives
        // scale 0.2, pivot (100,50) and draw origin (-400,-200). x=-400 maps to 100+0.2*(-500)=0
        // and x=600 maps to 200.
        matrix.setScale(scaleX, scaleY, pivotPointX, pivotPointY);
        m_canvas.setMatrix(matrix);
        // FILTER_BITMAP_FLAG smooths the pixels while shrinking.
        m_canvas.drawBitmap(bitmap, pivotPointX - bitmap.getWidth() / 2.0f, pivotPointY - bitmap.getHeight() / 2.0f, new Paint(Paint.FILTER_BITMAP_FLAG));
        return output;
    }

    /**
     * Makes an empty, uniquely named .jpeg for the camera to fill and stores its path in
     * imagePath, which onActivityResult later decodes.
     */
    @SuppressLint("SimpleDateFormat")   // Helper method to create a temporary image file
    private File createImageFile() throws IOException {
        // SimpleDateFormat uses the default locale here, which the annotation accepts. The
        // timestamp only makes the name readable, because createTempFile adds its own unique part
        // between prefix and suffix.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        // App-specific external pictures folder. When it is not available, getExternalFilesDir
        // returns null, and createTempFile then uses the default temporary directory.
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, ".jpeg", storageDir);
        imagePath = image.getAbsolutePath();
        return image;
    }

    // Camera capture

    private void dispatchTakePictureIntent() { //If permission granted and user selected camera then launch this
        // resolveActivity is null when no app handles image capture; then nothing happens and no
        // message is shown.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                // Also sets imagePath as a side effect; the camera branch of onActivityResult
                // depends on it.
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
                Toast.makeText(this, "The photo file could not be made.", Toast.LENGTH_SHORT).show();
            }
            // Without a file there is nowhere for the camera to write, so the camera is not
            // launched.
            if (photoFile != null) {
                // FileProvider gives the camera app a content URI for the private file. The
                // authority string must match a provider declared in the manifest, or
                // getUriForFile throws.
                Uri photoURI =
                        FileProvider.getUriForFile(this,"com.mirebex.PartyInvitationCards.provider",photoFile);
                // With EXTRA_OUTPUT the full-size photo goes to the file, so onActivityResult
                // reads imagePath rather than the returned intent.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                // Request code 1 selects the camera branch of onActivityResult.
                startActivityForResult(takePictureIntent, 1);
            }
        }
    }

    // Reads the rotation angle from the image's EXIF orientation tag
    public static int readExifRotation(String imagePath) {
        // Stays 0 for normal, mirrored or transposed orientations, and when the file cannot be
        // read.
        int result = 0;
        try {
            File file = new File(imagePath);
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            // "Orientation" is the EXIF tag name. The default 1 is the normal orientation, used
            // when the tag is absent.
            switch (exif.getAttributeInt("Orientation", 1)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    result = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    result = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    result = 270;
                    break;
            }
        } catch (IOException e) {
           Log.e("A","ERROR");
        }
        // The angle in degrees is used directly as a clockwise postRotate amount.
        return result;
    }
    private void recreateActivity(DialogInterface dialog, int which) {
        // recreate rebuilds the activity, so onCreate reloads the stored text, fonts and template
        // background and the on-screen edits start over. imagePath and pendingAction still pass
        // through onSaveInstanceState.
        recreate();
    }

    private void showResetConfirm(View v) {
        // A null negative listener just closes the dialog and changes nothing.
        new AlertDialog.Builder(this)
                .setMessage("Reset all changes!")
                .setPositiveButton("Reset", this::recreateActivity)
                .setNegativeButton("Cancel", null)
                .show();
    }

    //load the layout xml in the activity when it's created

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both values are restored before anything else, so a camera result that arrives after
        // recreation can still find the photo file.
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            imagePath = savedInstanceState.getString("imagePath");
            pendingAction = savedInstanceState.getInt("pendingAction");
        }
        setContentView(R.layout.layout_display);
        // The same "MyPref" file is opened again a few steps below as settingsPrefs.
        permissionPrefs = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        permissionDenied = permissionPrefs.getBoolean("deny", false);
        View reset = this.findViewById(R.id.resetBtn);
        reset.setOnClickListener(v -> showResetConfirm(v));
        settingsPrefs = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        storedKey = settingsPrefs.getInt("key", 0);
        paymentPrefs=getSharedPreferences("payment", MODE_PRIVATE);
        // Default true: ads are requested unless "check" was stored as false.
        showAds=paymentPrefs.getBoolean("check",true);
        //link touch listener
        scaleDetector = new ScaleGestureDetector(this, new ScaleListener());
        cardLayout = this.findViewById(R.id.card_layout);
        titleView = this.findViewById(R.id.titleText);
        contentView = this.findViewById(R.id.conText);
        nameView = this.findViewById(R.id.nameText);
        recipientView = this.findViewById(R.id.recText);
        venueView = this.findViewById(R.id.venText);
        dateView = this.findViewById(R.id.dateText);
        timeView = this.findViewById(R.id.timeText);
        dateLabel = this.findViewById(R.id.dateLabel);
        timeLabel = this.findViewById(R.id.timeLabel);
        recipientLabel = this.findViewById(R.id.recLabel);
        nameLabel = this.findViewById(R.id.nameLabel);
        venueLabel = this.findViewById(R.id.venLabel);
        contentLabel = this.findViewById(R.id.inviteLabel);
        shareButton = this.findViewById(R.id.shareButton);
        colorButton = this.findViewById(R.id.colorBtn);
        fontButton = this.findViewById(R.id.fontBtn);
        decreaseSizeButton = this.findViewById(R.id.decreaseSize);
        increaseSizeButton = this.findViewById(R.id.increaseSize);
        pickImageButton = this.findViewById(R.id.picBtn);
        backButton = this.findViewById(R.id.backBtn);
        helpButton = this.findViewById(R.id.helpBtn);
        firstLayout = this.findViewById(R.id.first);
        secondLayout = this.findViewById(R.id.second);
        topLayout = this.findViewById(R.id.left);
        middleLayout = this.findViewById(R.id.middle);
        bottomLayout = this.findViewById(R.id.right);
        sideLayout = this.findViewById(R.id.last);
        // Only the title and the six containers get the drag listener; the other text views are
        // not registered here.
        titleView.setOnTouchListener(this);
        firstLayout.setOnTouchListener(this);
        secondLayout.setOnTouchListener(this);
        topLayout.setOnTouchListener(this);
        middleLayout.setOnTouchListener(this);
        bottomLayout.setOnTouchListener(this);
        sideLayout.setOnTouchListener(this);
        // Both size buttons share one listener that tells them apart by view id.
        decreaseSizeButton.setOnClickListener(clickListener);
        increaseSizeButton.setOnClickListener(clickListener);
        // Unboxes showAds; when it is false, adView is never looked up and no request is made.
        if (showAds) {
            adView = findViewById(R.id.adView);
            // The banner stays GONE until onAdLoaded() runs, so no empty space shows before an ad
            // arrives.
            adView.setVisibility(View.GONE);
            AdRequest adRequestBanner = new AdRequest.Builder()
                    .build();
            adView.loadAd(adRequestBanner);
            // Only onAdLoaded is overridden, so a failed load leaves the banner gone.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adView.setVisibility(View.VISIBLE);
                }
            });
        }
        //get value of textviews from saved preferences
        SharedPreferences preferences=getSharedPreferences("Key",MODE_PRIVATE);
         // Missing entries come back as empty strings, which drives the caption hiding below.
         titleText = preferences.getString("title", "");
         contentText = preferences.getString("content", "");
         nameText = preferences.getString("name", "");
         recipientText = preferences.getString("recipient", "");
         venueText = preferences.getString("venue", "");
         dateText = preferences.getString("date", "");
         timeText = preferences.getString("time", "");
        // The title font also goes to four captions. The body font goes to the six body fields and
        // the recipient caption.
        final Typeface titleTypeface = Typeface.createFromAsset(getAssets(), "fonts/title_text.ttf");
        titleView.setText(titleText);
        titleView.setTypeface(titleTypeface);
        nameLabel.setTypeface(titleTypeface);
        dateLabel.setTypeface(titleTypeface);
        venueLabel.setTypeface(titleTypeface);
        timeLabel.setTypeface(titleTypeface);
        final Typeface bodyTypeface = Typeface.createFromAsset(getAssets(), "fonts/bodyFont.ttf");
        contentView.setText(contentText);
        contentView.setTypeface(bodyTypeface);
        nameView.setText(nameText);
        nameView.setTypeface(bodyTypeface);
        recipientView.setText(recipientText);
        recipientView.setTypeface(bodyTypeface);
        venueView.setText(venueText);
        venueView.setTypeface(bodyTypeface);
        dateView.setText(dateText);
        dateView.setTypeface(bodyTypeface);
        timeView.setText(timeText);
        timeView.setTypeface(bodyTypeface);
        recipientLabel.setTypeface(bodyTypeface);
        // INVISIBLE rather than GONE keeps each caption's space, so the rest of the card does not
        // shift when a field is empty.
        if (nameText.equals("")){
            nameLabel.setVisibility(View.INVISIBLE);
        }
        // An empty recipient hides two captions: the recipient label and the invite label.
        if (recipientText.equals("")){
            recipientLabel.setVisibility(View.INVISIBLE);
            contentLabel.setVisibility(View.INVISIBLE);
        }
        if (dateText.equals("")){
            dateLabel.setVisibility(View.INVISIBLE);
        }
        if (timeText.equals("")){
            timeLabel.setVisibility(View.INVISIBLE);
        }
        if (venueText.equals("")){
            venueLabel.setVisibility(View.INVISIBLE);
        }

        // The field's default of 0 is used only when no "image" entry exists.
        backgroundIndex=preferences.getInt("image", backgroundIndex);
        // Example: a stored 7 picks template_7, while 0 or 51 reaches the final else and shows
        // template_1.
        if (backgroundIndex == 1) {
            this.cardLayout.setBackgroundResource(R.drawable.template_1);
        } else if (backgroundIndex == 2) {
            this.cardLayout.setBackgroundResource(R.drawable.template_2);
        } else if (backgroundIndex == 3) {
            this.cardLayout.setBackgroundResource(R.drawable.template_3);
        } else if (backgroundIndex == 4) {
            this.cardLayout.setBackgroundResource(R.drawable.template_4);
        } else if (backgroundIndex == 5) {
            this.cardLayout.setBackgroundResource(R.drawable.template_5);
        } else if(backgroundIndex == 6){
            this.cardLayout.setBackgroundResource(R.drawable.template_6);
        } else if(backgroundIndex == 7){
            this.cardLayout.setBackgroundResource(R.drawable.template_7);
        }
        else if(backgroundIndex == 8){
            this.cardLayout.setBackgroundResource(R.drawable.template_8);
        }
        else if(backgroundIndex == 9){
            this.cardLayout.setBackgroundResource(R.drawable.template_9);
        }
        else if(backgroundIndex == 10){
            this.cardLayout.setBackgroundResource(R.drawable.template_10);
        }
        else if(backgroundIndex == 11){
            this.cardLayout.setBackgroundResource(R.drawable.template_11);
        }
        else if(backgroundIndex == 12){
            this.cardLayout.setBackgroundResource(R.drawable.template_12);
        }
        else if(backgroundIndex == 13){
            this.cardLayout.setBackgroundResource(R.drawable.template_13);
        }
        else if(backgroundIndex == 14){
            this.cardLayout.setBackgroundResource(R.drawable.template_14);
        }
        else if(backgroundIndex == 15){
            this.cardLayout.setBackgroundResource(R.drawable.template_15);
        }
        else if(backgroundIndex == 16){
            this.cardLayout.setBackgroundResource(R.drawable.template_16);
        }
        else if(backgroundIndex == 17){
            this.cardLayout.setBackgroundResource(R.drawable.template_17);
        }
        else if(backgroundIndex == 18){
            this.cardLayout.setBackgroundResource(R.drawable.template_18);
        }
        else if(backgroundIndex == 19){
            this.cardLayout.setBackgroundResource(R.drawable.template_19);
        }
        else if(backgroundIndex == 20){
            this.cardLayout.setBackgroundResource(R.drawable.template_20);
        }
        else if(backgroundIndex == 21){
            this.cardLayout.setBackgroundResource(R.drawable.template_21);
        }
        else if(backgroundIndex == 22){
            this.cardLayout.setBackgroundResource(R.drawable.template_22);
        }
        else if(backgroundIndex == 23){
            this.cardLayout.setBackgroundResource(R.drawable.template_23);
        }
        else if(backgroundIndex == 24){
            this.cardLayout.setBackgroundResource(R.drawable.template_24);
        }
        else if(backgroundIndex == 25){
            this.cardLayout.setBackgroundResource(R.drawable.template_25);
        }
        else if(backgroundIndex == 26){
            this.cardLayout.setBackgroundResource(R.drawable.template_26);
        }
        else if(backgroundIndex == 27){
            this.cardLayout.setBackgroundResource(R.drawable.template_27);
        }
        else if(backgroundIndex == 28){
            this.cardLayout.setBackgroundResource(R.drawable.template_28);
        }
        else if(backgroundIndex == 29){
            this.cardLayout.setBackgroundResource(R.drawable.template_29);
        }
        else if(backgroundIndex == 30){
            this.cardLayout.setBackgroundResource(R.drawable.template_30);
        }
        else if(backgroundIndex == 31){
            this.cardLayout.setBackgroundResource(R.drawable.template_31);
        }
        else if(backgroundIndex == 32){
            this.cardLayout.setBackgroundResource(R.drawable.template_32);
        }
        else if(backgroundIndex == 33){
            this.cardLayout.setBackgroundResource(R.drawable.template_33);
        }
        else if(backgroundIndex == 34){
            this.cardLayout.setBackgroundResource(R.drawable.template_34);
        }
        else if(backgroundIndex == 35){
            this.cardLayout.setBackgroundResource(R.drawable.template_35);
        }
        else if(backgroundIndex == 36){
            this.cardLayout.setBackgroundResource(R.drawable.template_36);
        }
        else if(backgroundIndex == 37){
            this.cardLayout.setBackgroundResource(R.drawable.template_37);
        }
        else if(backgroundIndex == 38){
            this.cardLayout.setBackgroundResource(R.drawable.template_38);
        }
        else if(backgroundIndex == 39){
            this.cardLayout.setBackgroundResource(R.drawable.template_39);
        }
        else if(backgroundIndex == 40){
            this.cardLayout.setBackgroundResource(R.drawable.template_40);
        }
        else if(backgroundIndex == 41){
            this.cardLayout.setBackgroundResource(R.drawable.template_41);
        }
        else if(backgroundIndex == 42){
            this.cardLayout.setBackgroundResource(R.drawable.template_42);
        }
        else if(backgroundIndex == 43){
            this.cardLayout.setBackgroundResource(R.drawable.template_43);
        }
        else if(backgroundIndex == 44){
            this.cardLayout.setBackgroundResource(R.drawable.template_44);
        }
        else if(backgroundIndex == 45){
            this.cardLayout.setBackgroundResource(R.drawable.template_45);
        }
        else if(backgroundIndex == 46){
            this.cardLayout.setBackgroundResource(R.drawable.template_46);
        }
        else if(backgroundIndex == 47){
            this.cardLayout.setBackgroundResource(R.drawable.template_47);
        }
        else if(backgroundIndex == 48){
            this.cardLayout.setBackgroundResource(R.drawable.template_48);
        }
        else if(backgroundIndex == 49){
            this.cardLayout.setBackgroundResource(R.drawable.template_49);
        }
        else if(backgroundIndex == 50){
            this.cardLayout.setBackgroundResource(R.drawable.template_50);
        }
        else {
            this.cardLayout.setBackgroundResource(R.drawable.template_1);
        }
        // Pick image button checks permission before showing the image source dialog
        this.pickImageButton.setOnClickListener(v -> requestImagePermission(v));

        //On click listeners for back and help button

        backButton.setOnClickListener(v -> goBack(v));

        // Each listener passes the clicked view to a method of this class.
        helpButton.setOnClickListener(v -> showHelpDialog(v));

        // Share saves and opens the share screen right away; see onSaveClicked.
        shareButton.setOnClickListener(v -> onSaveClicked(v));

        colorButton.setOnClickListener(v -> showColorDialog(v));

        fontButton.setOnClickListener(v -> showFontDialog(v));
    }

    //function to change the textview position if it is touched

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Secondary-pointer events match neither case and return false, so only the first finger
        // drags.
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Example: a view at x=50 touched at raw x=300 stores -250; a move to raw x=340
                // then places the view at x=90.
                touchOffsetX = view.getX() - event.getRawX();
                touchOffsetY = view.getY() - event.getRawY();
                break;

            case MotionEvent.ACTION_MOVE:
                // A zero duration moves the view at once. x() and y() set translation so that
                // layout position plus translation equals the target.
                view.animate().x(event.getRawX() + touchOffsetX).y(event.getRawY() + touchOffsetY)
                        .setDuration(0).start();
                break;

            default:
                // UP and the other actions are reported unhandled. Returning true on DOWN is what
                // makes the view receive the MOVE events that follow.
                return false;
        }
        return true;
    }
    /**
     * Pinch handler. It takes contentView's current pixel size times the gesture's factor and
     * gives that one size to twelve views, so after one pinch step they all share it. Example:
     * content at 40px and a factor of 1.1 set every listed view to 44px.
     */
    public class ScaleListener extends  ScaleGestureDetector.SimpleOnScaleGestureListener{
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float newSize = contentView.getTextSize() * detector.getScaleFactor();
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, newSize);
            recipientView.setTextSize(TypedValue.COMPLEX_UNIT_PX, newSize);
            recipientLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, newSize);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, newSize);
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, newSize);
            nameLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, newSize);
            dateView.setTextSize(TypedValue.COMPLEX_UNIT_PX, newSize);
            dateLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, newSize);
            timeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, newSize);
            timeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, newSize);
            venueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, newSize);
            venueLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, newSize);
            // Returning true marks the factor as used, so the detector measures the next factor
            // from this point instead of accumulating.
            return true;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only touches no view consumed reach the activity; every one feeds the scale detector and
        // is reported as handled.
        scaleDetector.onTouchEvent(ev);
        return true;
    }


    // Launch permission check
    private void requestImagePermission(View view) {
        // Set first, so a grant that comes back later resumes the chooser and not the save.
        pendingAction = 1;
        // API 33 and up checks READ_MEDIA_IMAGES, 32 and below READ_EXTERNAL_STORAGE. Together the
        // two branches cover every level, so the chooser below opens only when the checked
        // permission is held. Both branches request the whole storagePermissions array under code
        // 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                // Request the storage permissions on Android 13+
                ActivityCompat.requestPermissions(this,
                        storagePermissions, 1);
                // The chooser then opens from onRequestPermissionsResult if the grant comes back.
                return;
            }
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
            // Request the storage permissions on older versions if reading is not granted
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        storagePermissions, 1);
                return;
            }
        }
        // Permission already granted (or not required), proceed to show dialog
        showImageSourceDialog();
    }

    @Override
    public void onBackPressed() {
        // Finishes straight away; nothing on the card is stored before leaving.
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The permission that gates access on this API level decides: READ_MEDIA_IMAGES on 33+,
        // READ_EXTERNAL_STORAGE below. The request code is ignored; pendingAction selects what
        // resumes.
        int gate = Arrays.asList(permissions).indexOf(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE);
        // Example: on API 33 with all three permissions requested, gate is index 1, and only its
        // result decides. An interrupted request delivers empty arrays, gate is -1, and the denial
        // branch runs.
        if (gate >= 0 && grantResults.length > gate && grantResults[gate] == PackageManager.PERMISSION_GRANTED) {
            // With pendingAction still 0, a grant resumes nothing.
            if (pendingAction == 1) {
                showImageSourceDialog();
            } else if (pendingAction == 2) {
                saveCardAndShare();
            }
        } else {
            // Handle Permission Denied Logic
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // The rationale check returns false once the user has asked not to be asked again,
                // and in that case each denial adds to deniedCount.
                boolean isPermanentlyDenied = !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_MEDIA_IMAGES);
                if (isPermanentlyDenied) {
                    deniedCount++;
                    // Example: the first such denial sets the count to 1 and shows nothing. The
                    // second shows the settings dialog, and so does every one after it until the
                    // count is reset by recreation.
                    if (deniedCount >= 2) {
                        showPermissionDeniedDialog();
                    }
                }
            } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
                boolean isPermanentlyDenied = !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (isPermanentlyDenied) {
                    deniedCount++;
                    if (deniedCount >= 2) {
                        showPermissionDeniedDialog();
                    }
                }
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or picker returns another result code and leaves the background as it
        // was.
        if (resultCode == RESULT_OK){
            if (requestCode == 1 || requestCode == 3) { // Case for Camera Intent
                // Use BitmapFactory.Options to downsample for better performance
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Example: a 4000x3000 photo decodes to about 2000x1500, a quarter of the pixels,
                // before any other scaling.
                options.inSampleSize = 2; // Decode at half size initially
                Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
                // Correct image orientation
                Matrix matrix = new Matrix();
                matrix.postRotate(readExifRotation(imagePath));
                // createBitmap with the rotation matrix returns an upright copy; at 90 or 270
                // degrees width and height swap. Filtering smooths the rotated pixels.
                Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                // Resources.getSystem() supplies the display density for the drawable. The
                // downscaled copy, not the decoded one, becomes the card background.
                Drawable drawable=new BitmapDrawable(Resources.getSystem(), downscaleBitmap(rotatedBitmap));
                cardLayout.setBackground(drawable);
            }
            else if (requestCode == 2 || requestCode == 4) { // Case for Gallery Intent
                // For a pick, the image arrives as a content URI in the returned intent.
                Uri selectedImageUri = data.getData();
                InputStream input = null;
                if (selectedImageUri != null) {
                    try {
                        input = getContentResolver().openInputStream(selectedImageUri);
                        ExifInterface exif = null;
                        if (input != null) {
                            // ExifInterface reads through the stream, so the same stream cannot be
                            // used for decoding; it is closed and reopened below.
                            exif = new ExifInterface(input);
                        }
                        int orientation = 0;
                        if (exif != null) {
                            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                        }
                        // Only the three pure rotations are mapped; every other orientation value
                        // keeps the angle at 0.
                        int angleToRotate = 0;
                        switch (orientation) {
                            case ExifInterface.ORIENTATION_ROTATE_90:
                                angleToRotate = 90;
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_180:
                                angleToRotate = 180;
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_270:
                                angleToRotate = 270;
                                break;
                        }
                        try {
                            if (input != null) input.close();
                            input = getContentResolver().openInputStream(selectedImageUri);
                            // The picked image is decoded at full size with no sampling;
                            // downscaleBitmap reduces it afterwards.
                            Bitmap selectedImage = BitmapFactory.decodeStream(input);
                            // decodeStream returns null for data it cannot decode. Turning that
                            // into an IOException shows the same toast as a read failure.
                            if (selectedImage == null) throw new IOException("Not a picture: " + selectedImageUri);
                            Matrix matrix = new Matrix();
                            matrix.postRotate(angleToRotate);
                            Bitmap rotatedBitmap = Bitmap.createBitmap(selectedImage, 0, 0,
                                    selectedImage.getWidth(), selectedImage.getHeight(), matrix, true);
                            Drawable drawable = new BitmapDrawable(Resources.getSystem(), downscaleBitmap(rotatedBitmap));
                            cardLayout.setBackground(drawable);
                        } catch (IOException exception) {
                            Toast.makeText(this, "The picture could not be read.", Toast.LENGTH_SHORT).show();
                        }finally {
                            if (input != null) {
                                try {
                                    input.close();
                                } catch (IOException ignored) {}
                            }
                        }
                    } catch (IOException e) {
                        // Failure to open the first stream or to parse its EXIF data ends here,
                        // with the background unchanged.
                        Toast.makeText(this, "The picture could not be read.", Toast.LENGTH_SHORT).show();
                    } finally {
                        if (input != null) {
                            try {
                                input.close();
                            } catch (IOException ignored) {}
                        }
                    }
                }
            }
        }
    }
    /**
     * Picks a whole-number divisor from the smaller side. originalHeight is first set to the
     * width, then to the height if the height is smaller, so it ends as the smaller side. Example:
     * 6000x4000 has smaller side 4000, above 3500, so it becomes 1200x800 (divided by 5). A
     * smaller side of exactly 1500 is not above 1500 and keeps full size.
     */
    public Bitmap downscaleBitmap(Bitmap bitmap) {
        int originalHeight = bitmap.getWidth();
        int originalWidth=bitmap.getHeight();
        Bitmap downscaledBitmap;
        if (originalHeight>=originalWidth) {
            originalHeight=originalWidth;
        }
        // Integer division drops the remainder, for example 6001 / 9 = 666.
        if (originalHeight>5500) {
            downscaledBitmap=scaleBitmap(bitmap, bitmap.getWidth() / 9, bitmap.getHeight() / 9);
        }else if (originalHeight>4500) {
            downscaledBitmap=scaleBitmap(bitmap, bitmap.getWidth() / 7, bitmap.getHeight() / 7);
        }else if (originalHeight>3500) {
            downscaledBitmap=scaleBitmap(bitmap, bitmap.getWidth() / 5, bitmap.getHeight() / 5);
        }else if (originalHeight>2500) {
            downscaledBitmap=scaleBitmap(bitmap, bitmap.getWidth() / 3, bitmap.getHeight() / 3);
        }else if (originalHeight > 1500) {
            // Example: a camera photo decoded to 2000x1500 has smaller side 1500, which is not
            // above 1500, so it falls to the last branch and keeps its size.
            downscaledBitmap = scaleBitmap(bitmap, bitmap.getWidth() /2, bitmap.getHeight() /2);
        }
        else {
            // No downscaling needed
            downscaledBitmap = scaleBitmap(bitmap,bitmap.getWidth(), bitmap.getHeight());
        }
        // Every branch, including the no-downscale one, returns a new bitmap built by scaleBitmap,
        // never the input itself.
        return downscaledBitmap;
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera photo is read from imagePath, and pendingAction says what a permission grant
        // resumes, so both must outlive a recreation while the camera or the prompt is in front.
        outState.putString("imagePath", imagePath);
        outState.putInt("pendingAction", pendingAction);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the background drops the layout's reference to the card drawable, which may
        // hold a large decoded photo.
        cardLayout.setBackgroundResource(0);
        cardLayout.setBackground(null);
    }
}
