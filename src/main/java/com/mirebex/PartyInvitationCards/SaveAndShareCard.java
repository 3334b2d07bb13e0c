/*
 * Shows the finished card from the image file path passed in the launching intent, and lets the
 * user save it to the gallery, share it, go back to editing, or buy ad removal. Save, share, edit
 * and back each record a pending-action code first; when ads are enabled and the shared cooldown
 * in SelectFrame has run out, runPendingAction shows a loaded interstitial and runs that action
 * again once the ad closes or fails to show. Every save and share increments a persisted counter,
 * and when it reaches exactly 2 a rating dialog offers the in-app review flow or the store link.
 * Purchase results write a preference flag that turns ads off on the next creation.
 */
package com.mirebex.PartyInvitationCards;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import billing.PurchasesUpdatedListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

// Screen that shows the final designed card and its actions (save/share/edit).
public class SaveAndShareCard extends Activity implements PurchasesUpdatedListener {

    /**
     * Renders the card; saveToExternalStorage captures its drawing cache rather than using
     * cardBitmap.
     */
    ImageView cardImage;
    Button shareButton;
    /**
     * Target file of the last saveToExternalStorage call, kept in a field so the media scan after
     * the try block can use it.
     */
    File savedFile;
    /**
     * Has no click listener until queryRemoveAdsPurchase receives product details, so taps before
     * then do nothing.
     */
    Button removeAdsButton;
    RelativeLayout saveButton;
    /**
     * Decoded in onCreate from the "photopath" extra; the source for MediaStore saves and for
     * sharing.
     */
    Bitmap cardBitmap;
    /**
     * Per-instance counter for file names, starting at 0 on every creation; it is not persisted,
     * so name clashes are resolved by probing the directory.
     */
    int imageIndex;
    String folderPath;
    /**
     * Mirrors "key" in MyPref: 3 stops the rating prompt for good, 1 is written whenever the
     * prompt is shown, 0 after a reset.
     */
    int ratingState=0;
    SharedPreferences appPrefs;
    /**
     * Mirrors "key1" in MyPref1: 0 sends rating answers to the in-app review flow; any other value
     * (3 after a successful flow) opens the link instead.
     */
    int reviewState;
    RelativeLayout editButton;
    int animationShown=0;
    /**
     * Mirrors "ratekey" in MyPref; counts saves and shares, and the prompt fires only at exactly
     * 2.
     */
    int ratePromptCount=0;
    String photoPath;
    SharedPreferences sessionPrefs;
    SharedPreferences paymentPrefs;
    /**
     * Read from "check" in the "payment" preferences, defaulting to true; false hides both banner
     * and interstitial.
     */
    Boolean showAds;
    /**
     * Action to run once any interstitial is done: 0 edit, 1 save, 2 back, 3 share.
     */
    int pendingAction=0;
    BillingClient billingClient;
    /**
     * Non-null only between a successful load and the ad being dismissed or failing to show.
     */
    InterstitialAd interstitialAd;
    private AdView bannerAd;
    SharedPreferences statePrefs;

    /**
     * Value 3 fails the != 3 test in both prompt checks, so the rating dialog never appears again.
     */
    private void disableRating(AlertDialog dialog, View v){
        dialog.dismiss();
        ratingState =3;
        appPrefs = getSharedPreferences("MyPref", MODE_PRIVATE);
        SharedPreferences.Editor editor1 = appPrefs.edit();
        editor1.putInt("key", ratingState);
        editor1.apply();
    }

    /**
     * Zeroes both the state and the counter, so the prompt comes back after two more saves or
     * shares.
     */
    private void resetRatePrompt(AlertDialog dialog, View v){
        dialog.dismiss();
        ratingState =0;
        ratePromptCount =0;
        appPrefs = getSharedPreferences("MyPref", MODE_PRIVATE);
        SharedPreferences.Editor editor1 = appPrefs.edit();
        editor1.putInt("key", ratingState);
        editor1.putInt("ratekey", ratePromptCount);
        editor1.apply();
    }

    /**
     * Called when the review flow finishes; success sets reviewState to 3 so later rating answers
     * open the link rather than the flow.
     */
    private void applyReviewResult(Task task) {
        if (task.isSuccessful()) {
            reviewState =3;
        } else {
            reviewState =0;
        }
        statePrefs = getSharedPreferences("MyPref1", MODE_PRIVATE);
        SharedPreferences.Editor editor = statePrefs.edit();
        editor.putInt("key1", reviewState);
        editor.apply();
        // Whatever the outcome, the rating counters restart, so the two-action prompt cycle begins
        // again.
        ratingState =0;
        ratePromptCount =0;
        appPrefs = getSharedPreferences("MyPref", MODE_PRIVATE);
        SharedPreferences.Editor editor1 = appPrefs.edit();
        editor1.putInt("key", ratingState);
        editor1.putInt("ratekey", ratePromptCount);
        editor1.apply();
    }

    /**
     * Second step of the review flow: a valid ReviewInfo from requestReviewFlow is needed to
     * launch it.
     */
    private void handleReviewRequest(ReviewManager reviewManager, Task task) {
        if (task.isSuccessful()) {
            reviewManager.launchReviewFlow(this, (ReviewInfo) task.getResult()).addOnCompleteListener(this::applyReviewResult);
        } else {
            // If no ReviewInfo could be obtained, the state is persisted as 0 and the counters
            // reset, as on a failed flow.
            reviewState =0;
            statePrefs = getSharedPreferences("MyPref1", MODE_PRIVATE);
            SharedPreferences.Editor editor = statePrefs.edit();
            editor.putInt("key1", reviewState);
            editor.apply();
            ratingState =0;
            ratePromptCount =0;
            appPrefs = getSharedPreferences("MyPref", MODE_PRIVATE);
            SharedPreferences.Editor editor1 = appPrefs.edit();
            editor1.putInt("key", ratingState);
            editor1.putInt("ratekey", ratePromptCount);
            editor1.apply();
        }
    }

    /**
     * Writes finalBitmap as a PNG and opens the share-or-close dialog; callers use it only on
     * Android Q and later, where the myDir argument is unused.
     */
    private void saveBitmapToStorage(Bitmap finalBitmap, String myDir) throws IOException {
        OutputStream fos = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver = this.getContentResolver();
            ContentValues contentValues = new ContentValues();
            // Scoped storage cannot be written by path, so the row is inserted into MediaStore
            // with a relative path under Pictures and its URI opened for writing.
            String RELATIVE_LOCATION = Environment.DIRECTORY_PICTURES + "/" + "Party Invitation Cards Designer/";
            contentValues.put(MediaStore.MediaColumns.TITLE, "card");
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, RELATIVE_LOCATION);
            final Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            try {
                if (imageUri != null)
                    fos = resolver.openOutputStream(imageUri);
            } catch (FileNotFoundException ex) {
                Log.e("A", "Error" + ex);
            }
            // Turns a failed insert (null URI) or a failed open into an IOException, so callers
            // skip the compress and the dialog.
            if (fos == null) throw new IOException("The card could not be written to " + imageUri);
        } else {
            String root = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES).toString();
            // On older releases the argument is replaced with a folder in the public Pictures
            // directory, and the file is named Card<imageIndex>.png.
            myDir = (root + File.separator + "Party Invitation Cards Designer");
            File file = new File(myDir);
            if (!file.exists())
                file.mkdir();
            String fname = "Card" + imageIndex + ".png";
            file = new File(myDir, fname);
            imageIndex++;
            fos = new FileOutputStream(file);
        }
        // Counted before the image is written; the count is used when the dialog closes or sharing
        // returns.
        ratePromptCount++;
        appPrefs = getSharedPreferences("MyPref", MODE_PRIVATE);
        SharedPreferences.Editor editor1 = appPrefs.edit();
        editor1.putInt("ratekey", ratePromptCount);
        editor1.apply();

        finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        showSaveDialog();

        fos.flush();
        fos.close();
    }

    /**
     * Registers this activity as the purchase listener; the remove-ads product is queried only
     * when setup reports code 0.
     */
    private void initBilling(){
        billingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();
        billingClient.startConnection(new billing.BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == 0) {
                    queryRemoveAdsPurchase();
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /**
     * Called twice when an ad is involved: first it shows the ad; then the ad's dismiss or failure
     * callback clears interstitialAd and calls back here, and the else branch performs the action.
     * For example, Save with a loaded ad shows the ad, and on dismissal pendingAction 1 saves the
     * card.
     */
    private void runPendingAction(){
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            if(pendingAction==1){
                try {
                    // Android Q and later write through MediaStore; older releases go through
                    // saveToExternalStorage.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                        saveBitmapToStorage(cardBitmap, "Party Invitation Cards Designer");
                    }else {
                        saveToExternalStorage();
                    }
                } catch (IOException exception) {
                    exception.printStackTrace();
                }
            }else if(pendingAction==3){
                shareImage();
            }else if(pendingAction==2){
                SaveAndShareCard.this.finish();
            }else{
                // Any other code, meaning 0 for edit, restarts SelectFrame as the only activity in
                // a new task.
                Intent i1 = new Intent(SaveAndShareCard.this, SelectFrame.class);
                i1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i1);
            }
        }
    }

    /**
     * Dialog shown after every successful save: OK shares the card, Cancel may open the rating
     * prompt.
     */
    private void showSaveDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.setContentView(R.layout.ad_after_save_alert);
        // Non-cancelable, so the user must choose one of the two buttons.
        dialog.setCancelable(false);
        dialog.setTitle("");
        Button okButton = dialog.findViewById(R.id.share_ok);
        Button cancelButton = dialog.findViewById(R.id.share_cancel);
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                shareImage();
                dialog.dismiss();
            }
        });
        cancelButton.setOnClickListener(view -> handleSaveDialogClose(dialog, view));
    }

    private void handleSaveDialogClose(AlertDialog dialog, View v){
        // With two saves or shares counted and rating not disabled, the state is set to 1 and the
        // rating dialog is shown.
        if(ratePromptCount ==2 && ratingState !=3){
            appPrefs = getSharedPreferences("MyPref", MODE_PRIVATE);
            SharedPreferences.Editor editor = appPrefs.edit();
            editor.putInt("key", 1);
            editor.apply();
            showRateDialog();
        }
        dialog.dismiss();
    }

    private void onBackClicked(View view){
        onBackPressed();
    }

    private void openAboutUs(View view){
        startActivity(new Intent(this,AboutUs.class));
    }

    /**
     * Each click handler stores its action code first, so the same code runs whether or not an ad
     * comes first.
     */
    private void onShareClicked(View view){
        pendingAction =3;
        // Goes through the ad path only while ads are on and the cooldown is at zero or below;
        // otherwise it acts at once.
        if(showAds && SelectFrame.adCooldownRemaining<=0){
            runPendingAction();
        }else{
            shareImage();
        }
    }

    private void onSaveClicked(View view){
        pendingAction =1;
        if(showAds && SelectFrame.adCooldownRemaining<=0){
            runPendingAction();
        }else {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    saveBitmapToStorage(cardBitmap, "Party Invitation Cards Designer");
                }else{
                    saveToExternalStorage();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Edit returns to SelectFrame, first storing "keyanim" = 1 in MyPref on the direct path.
     */
    private void onEditClicked(View view){
        pendingAction =0;
        if(showAds && SelectFrame.adCooldownRemaining<=0){
            runPendingAction();
        }else {
            sessionPrefs = getSharedPreferences("MyPref", MODE_PRIVATE);
            SharedPreferences.Editor editor1 = sessionPrefs.edit();
            animationShown = 1;
            editor1.putInt("keyanim", animationShown);
            editor1.apply();
            Intent i2 = new Intent(SaveAndShareCard.this, SelectFrame.class);
            // CLEAR_TASK together with NEW_TASK-free startActivity relies on the flags to drop
            // this screen from the back stack.
            i2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i2);
        }
    }

    /**
     * Sends a plain-text invitation to install the app, built from the app name and R.string.link.
     */
    private void shareApp(View view){
        Intent email = new Intent(	Intent.ACTION_SEND);
        email.putExtra(Intent.EXTRA_EMAIL, new String[]{ ""});
        email.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
        email.putExtra(Intent.EXTRA_TEXT, "Hey, I found this cool app \"" +getResources().getString(R.string.app_name)+"\" on play store.\nDownload this FREE app here:\n\n "+getString(R.string.link));
        email.setType("text/plain");
        startActivity(email);
    }

    /**
     * If no review has completed, the in-app review flow is started; otherwise rating is disabled
     * (state 3) and R.string.link is opened.
     */
    private void onRateDialogYes(AlertDialog dialog, View v){
        if(reviewState ==0){
            launchReviewFlow();
            dialog.dismiss();
        }else{
            dialog.dismiss();
            ratingState =3;
            appPrefs = getSharedPreferences("MyPref", MODE_PRIVATE);
            SharedPreferences.Editor editor1 = appPrefs.edit();
            editor1.putInt("key", ratingState);
            editor1.apply();
            Uri uri = Uri.parse(getString(R.string.link));
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }

    /**
     * Same behaviour as the Yes button.
     */
    private void onRateDialogNo(AlertDialog dialog, View v){
        if(reviewState ==0){
            launchReviewFlow();
            dialog.dismiss();
        }else{
            dialog.dismiss();
            ratingState =3;
            appPrefs = getSharedPreferences("MyPref", MODE_PRIVATE);
            SharedPreferences.Editor editor1 = appPrefs.edit();
            editor1.putInt("key", ratingState);
            editor1.apply();
            Uri uri = Uri.parse(getString(R.string.link));
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }

    /**
     * Loads the interstitial with the unit id in R.string.NewAd; a failed load leaves
     * interstitialAd null, so runPendingAction then acts directly.
     */
    public void loadInterstitialAd(){
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getString(R.string.NewAd), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        Log.i("MainActivity", adError.getMessage());
                        interstitialAd = null;
                    }
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                        interstitialAd.setFullScreenContentCallback(
                                new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // A shown-and-dismissed ad starts the cooldown in
                                        // SelectFrame, so the next action skips the ad until it
                                        // runs out.
                                        SelectFrame.startAdCooldown();
                                        interstitialAd = null;
                                        Log.d("TAG", "The ad was dismissed.");
                                        runPendingAction();
                                    }
                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        // A failed show does not start the cooldown; the pending
                                        // action still runs.
                                        interstitialAd = null;
                                        Log.d("TAG", "The ad failed to show.");
                                        runPendingAction();
                                    }
                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        Log.d("TAG", "The ad was shown.");
                                    }
                                });
                    }
                });
    }

    /**
     * Queries the in-app product "stop.ads"; when the result has code 0 and a list, the remove-ads
     * button starts a purchase for its first entry.
     */
    public void queryRemoveAdsPurchase(){
        List<String> skuList = new ArrayList<>();
        skuList.add("stop.ads");
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType("inapp");
        billingClient.querySkuDetailsAsync(params.build(), (billing.SkuDetailsListener) (billingResult, skuDetailsList) -> {
            if (billingResult.getResponseCode() == 0) {
                if(skuDetailsList!=null) {
                    removeAdsButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                BillingFlowParams flow_params = BillingFlowParams.newBuilder()
                                        .setSkuDetails((SkuDetails) skuDetailsList.get(0))
                                        .build();
                                // The outcome arrives through onPurchasesUpdated, not through this
                                // return code.
                                billingClient.launchBillingFlow(SaveAndShareCard.this, flow_params).getResponseCode();
                            }catch (Exception exx) {
                                exx.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Four buttons: rate (Yes), No, disable prompts, and reset the counter; all four dismiss the
     * dialog. The dialog cannot be cancelled.
     */
    public void showRateDialog(){
        try {
            final AlertDialog dialog = new AlertDialog.Builder(this).create();
            dialog.show();
            dialog.setContentView(R.layout.rating_app_dialog);
            dialog.setCancelable(false);
            LinearLayout ok = dialog.findViewById(R.id.yes_rate);
            Button no = dialog.findViewById(R.id.no_rate);
            Button disableRate = dialog.findViewById(R.id.remove_rate);
            Button resetRate = dialog.findViewById(R.id.reset_rate);
            ok.setOnClickListener(view -> onRateDialogYes(dialog, view));
            no.setOnClickListener(view -> onRateDialogNo(dialog, view));
            disableRate.setOnClickListener(view -> disableRating(dialog, view));
            resetRate.setOnClickListener(view -> resetRatePrompt(dialog, view));
        } catch (Exception ex) {
            Log.e("A", "Error" + ex);
        }
    }

    /**
     * Saves the card on releases before Q into a folder named after the app at the external
     * storage root, then scans it into the gallery and opens the share-or-close dialog.
     */
    public void saveToExternalStorage() {
        try {
            folderPath = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/";
            File dir = new File(folderPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            String imageFileName = "Image" + imageIndex + ".png";
            savedFile = new File(dir, imageFileName);
            imageIndex++;
            // The saved image is the ImageView's drawing cache, copied by createBitmap before the
            // cache is disabled.
            cardImage.setDrawingCacheEnabled(true);
            cardImage.buildDrawingCache();
            Bitmap bitmap = Bitmap.createBitmap(cardImage.getDrawingCache());
            cardImage.setDrawingCacheEnabled(false);
            // Probes names until one is free. With Image0 and Image1 present and imageIndex 0:
            // Image0 is taken, Image1 taken, Image2 free, so Image2 is written and imageIndex ends
            // at 3.
            while (savedFile.exists()) {
                savedFile = new File(dir, "Image" + imageIndex + ".png");
                imageIndex++;
            }
            FileOutputStream fOut = new FileOutputStream(savedFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
            fOut.close();
            MediaScannerConnection.scanFile(this, new String[]{savedFile.toString()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            Log.i("ExternalStorage", "Scanned " + path + ":");
                            Log.i("ExternalStorage", "-> uri=" + uri);
                        }
                    });
            ratePromptCount++;
            appPrefs = getSharedPreferences("MyPref", MODE_PRIVATE);
            SharedPreferences.Editor editor1 = appPrefs.edit();
            editor1.putInt("ratekey", ratePromptCount);
            editor1.apply();
        } catch (Exception exx){
            exx.printStackTrace();
            Toast.makeText(this, "The card could not be saved.", Toast.LENGTH_SHORT).show();
            return;
        }
        MediaScannerConnection.scanFile(this, new String[]{savedFile.toString()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        Log.i("ExternalStorage", "Scanned " + path + ":");
                        Log.i("ExternalStorage", "-> uri=" + uri);
                    }
                });
        showSaveDialog();
    }

    /**
     * Writes cardBitmap to Card.png under my_images in the app's external Pictures folder,
     * overwriting the last share, and offers it through a FileProvider content URI.
     */
    public void shareImage() {
        File imgDir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "my_images");
        imgDir.mkdirs();
        File imgToShare = new File(imgDir, "Card.png");
        try {
            FileOutputStream fileStream = new FileOutputStream(imgToShare);
            cardBitmap.compress(Bitmap.CompressFormat.PNG, 80, fileStream);
            fileStream.flush();
            fileStream.close();
        } catch (FileNotFoundException exx) {
            exx.printStackTrace();
        } catch (IOException exx) {
            exx.printStackTrace();
        }
        // The authority is the package name plus ".provider"; it must match the provider declared
        // in the manifest, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", imgToShare);
        Intent imageShareIntent = new Intent(Intent.ACTION_SEND);
        // Read permission on the URI is granted to the receiving app, which cannot read this app's
        // files directory otherwise.
        imageShareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        imageShareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        imageShareIntent.setType("image/png");
        // Request code 10 lets onActivityResult check for the rating prompt once the share chooser
        // returns.
        startActivityForResult(imageShareIntent, 10);
        ratePromptCount++;
        appPrefs = getSharedPreferences("MyPref", MODE_PRIVATE);
        SharedPreferences.Editor editor1 = appPrefs.edit();
        editor1.putInt("ratekey", ratePromptCount);
        editor1.apply();
    }

    /**
     * Requests a ReviewInfo asynchronously; handleReviewRequest then launches the flow or resets
     * the state.
     */
    public void launchReviewFlow() {
        ReviewManager reviewManager = ReviewManagerFactory.create(this);
        reviewManager.requestReviewFlow().addOnCompleteListener(task -> handleReviewRequest(reviewManager, task));
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List purchases) {
        // On code 0, ads are turned off if any purchase is PURCHASED, the activity restarts with
        // its own intent so it is rebuilt without ads, and each purchase is sent for
        // acknowledgement.
        if (billingResult.getResponseCode() == 0) {
            boolean purchased = false;
            if (purchases != null) {
                for (Purchase purchase: (List<Purchase>) purchases){
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        purchased = true;
                    }
                }
            }
            // The flag is written only when ads were still on, so an ad-free user is not
            // rewritten.
            if(showAds && purchased){
                paymentPrefs = getSharedPreferences("payment", 0);
                SharedPreferences.Editor editor1 = paymentPrefs.edit();
                editor1.putBoolean("check", false);
                editor1.apply();
                showAds = false;
            }
            finish();
            startActivity(getIntent());
            for (Purchase purchase: (List<Purchase>) purchases){
                acknowledgePurchase(purchase);
            }
        } else if(billingResult.getResponseCode() == 1){
        }else if(billingResult.getResponseCode() == 7){
            if(showAds){
                paymentPrefs = getSharedPreferences("payment", 0);
                SharedPreferences.Editor editor1 = paymentPrefs.edit();
                editor1.putBoolean("check", false);
                editor1.apply();
                showAds = false;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs the same two-action rating check as closing the save dialog, but after returning
        // from a share.
        if(requestCode==10) {
            if (ratePromptCount == 2 && ratingState != 3) {
                appPrefs = getSharedPreferences("MyPref", MODE_PRIVATE);
                SharedPreferences.Editor editor = appPrefs.edit();
                editor.putInt("key", 1);
                editor.apply();
                showRateDialog();
            }
        }
    }

    /**
     * Back also goes through the ad path, with action code 2 finishing the screen after the ad.
     */
    @Override
    public void onBackPressed(){
        pendingAction =2;
        if(showAds && SelectFrame.adCooldownRemaining<=0){
            runPendingAction();
        }else {
            SaveAndShareCard.this.finish();
        }
    }

    /**
     * Reads all persisted rating, review and payment state before any handler can run, then wires
     * the buttons and, when ads are on, the banner and interstitial.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.finish_layout);
        initBilling();
        appPrefs=getSharedPreferences("MyPref", MODE_PRIVATE);
        ratingState = appPrefs.getInt("key", 0);
        ratePromptCount = appPrefs.getInt("ratekey", 0);
        paymentPrefs = getSharedPreferences("payment", 0);
        showAds = paymentPrefs.getBoolean("check", true);
        statePrefs = getSharedPreferences("MyPref1", MODE_PRIVATE);
        reviewState =statePrefs.getInt("key1", 0);
        removeAdsButton = findViewById(R.id.finish_remove_ads_button);
        cardImage = findViewById(R.id.final_card_image);
        shareButton = findViewById(R.id.share_image);
        saveButton = findViewById(R.id.save_card_image);
        editButton = findViewById(R.id.edit_card_image);
        Animation myFadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.zoom_in);
        cardImage.setAnimation(myFadeInAnimation);
        photoPath = getIntent().getStringExtra("photopath");
        // If the path is missing or unreadable, the decode gives null and save and share have no
        // bitmap to write.
        cardBitmap = BitmapFactory.decodeFile(photoPath);
        cardImage.setImageBitmap(cardBitmap);
        findViewById(R.id.final_back).setOnClickListener(view -> onBackClicked(view));
        findViewById(R.id.finish_about_us).setOnClickListener(view -> openAboutUs(view));
        shareButton.setOnClickListener(view -> onShareClicked(view));
        saveButton.setOnClickListener(view -> onSaveClicked(view));
        editButton.setOnClickListener(view -> onEditClicked(view));
        findViewById(R.id.share_app_button).setOnClickListener(view -> shareApp(view));
        if(showAds) {
            bannerAd = findViewById(R.id.saveandshareads);
            // The banner stays hidden until its first load succeeds, so a failed load leaves no
            // empty space.
            bannerAd.setVisibility(View.GONE);
            AdRequest adRequest = new AdRequest.Builder().build();
            bannerAd.loadAd(adRequest);
            bannerAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    bannerAd.setVisibility(View.VISIBLE);
                }
           });
            // The interstitial is loaded only if the cooldown had already run out when the screen
            // was created.
            if(SelectFrame.adCooldownRemaining<=0){
                loadInterstitialAd();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the ImageView's reference to the card bitmap when the screen is destroyed.
        cardImage.setImageBitmap(null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Rereads the review state each time the screen becomes visible, so a value written while
        // it was stopped is used by the next rating answer.
        statePrefs = getSharedPreferences("MyPref1", MODE_PRIVATE);
        reviewState =statePrefs.getInt("key1", 0);
    }

    /**
     * Only purchases in the PURCHASED state are acknowledged; a successful acknowledgement writes
     * the same ad-off flag as onPurchasesUpdated.
     */
    void acknowledgePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            billing.AcknowledgeParams acknowledgePurchaseParams= billing.AcknowledgeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
            billing.AcknowledgeListener listener = new billing.AcknowledgeListener() {
                @Override
                public void onAcknowledged(BillingResult billingResult, String s) {
                    Log.i("ContentValues",billingResult.getDebugMessage());
                    if (billingResult.getResponseCode() == 0) {
                        paymentPrefs = getSharedPreferences("payment", 0);
                        SharedPreferences.Editor editor1 = paymentPrefs.edit();
                        editor1.putBoolean("check", false);
                        editor1.apply();
                        showAds = false;
                    }
                }
            };
            billingClient.acknowledgePurchase(acknowledgePurchaseParams, listener);
        }
    }
}
