/*
 * Lets the user pick an invitation title and body from suggestion arrays chosen by a saved text
 * style, edit them, and pass them on to FillDetails through shared preferences. Next buttons cycle
 * through the suggestions and push the text being replaced onto static history lists, which the
 * undo buttons pop. A billing client connects on create, queries the single "stop.ads" product and
 * wires the remove-ads button to its purchase flow. A successful purchase clears the "check" flag
 * in the "payment" preferences, and that flag decides whether a banner ad loads.
 */
package com.mirebex.PartyInvitationCards;

import adutil.BannerAdLoader;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import billing.BillingClientStateListener;
import billing.ConsumeParams;
import billing.PurchasesUpdatedListener;

import java.util.ArrayList;
import java.util.List;

public class SelectContent extends Activity implements  PurchasesUpdatedListener
    {
        /**
         * Runs when consumeAsync finishes. The debug message is logged for every code, but only
         * code 0 writes false to "check".
         */
        private void onPurchaseAcknowledged(BillingResult billingResult,String str) {
            Log.i("ContentValues", billingResult.getDebugMessage());
            if (billingResult.getResponseCode() == 0) {
                SharedPreferences.Editor editor = paymentPrefs.edit();
                editor.putBoolean("check", false);
                editor.apply();
                showAds= false;
                return;
            }
        }

        /**
         * The purchase flow is wired to the remove-ads button only after product details arrive; a
         * nonzero code or a null list leaves the button unwired.
         */
        private void onSkuDetailsResponse(BillingResult billingResult,List list) {
            if (billingResult.getResponseCode() != 0 || list == null) {
                return;
            }
            this.removeAdsButton.setOnClickListener(view -> launchPurchaseFlow(list, view));
        }

        private void launchPurchaseFlow(List list, View view) {
            try {
                // Takes the first SkuDetails, the only product queried. An empty list makes get(0)
                // throw, which the catch logs. The returned code is dropped, because results come
                // through onPurchasesUpdated.
                this.billingClient.launchBillingFlow(this, BillingFlowParams.newBuilder().setSkuDetails((SkuDetails) list.get(0)).build()).getResponseCode();
                return;
            } catch (Exception unused) {
                Log.e("A", "ERROR");
                return;
            }
        }

        private void onCloseClicked(View view) {
            onBackPressed();
        }

        private void onAboutClicked(View view) {
            startActivity(new Intent(this, AboutUs.class));
        }

        /**
         * Pushes the current text, typed edits included, onto the history and then advances with
         * wrap-around: with 3 options, index 2 becomes 3 and resets to 0.
         */
        private void onNextTitleClicked(View view) {
            this.titleEditText = findViewById(R.id.et_title);
            SelectContent.lastTitle = this.titleEditText.getText().toString();
            SelectContent.titleHistory.add(this.titleEditText.getText().toString());
            this.titleIndex++;
            if (this.titleIndex >= this.titleOptions.length) {
                this.titleIndex = 0;
            }
            this.titleEditText.setText(this.titleOptions[this.titleIndex]);
        }

        /**
         * Pops the newest history entry back into the field, so undo restores texts in reverse
         * order of Next presses. With history [A, B], one press shows B and leaves [A]. titleIndex
         * is not moved back, so Next continues from where cycling left off.
         */
        private void onPreviousTitleClicked(View view) {
            try {
                int size = SelectContent.titleHistory.size();
                // An empty history changes no text.
                if (size == 0) {
                    this.undoTitleButton.setVisibility(View.VISIBLE);
                    return;
                }
                SelectContent.lastTitle = SelectContent.titleHistory.get(size - 1);
                this.titleEditText.setText(SelectContent.lastTitle);
                SelectContent.titleHistory.remove(size - 1);
                if (size - 1 == 0) {
                    this.undoTitleButton.setVisibility(View.VISIBLE);
                }
            } catch (NullPointerException unused) {
                Log.e("A", "ERROR");
            }
        }

        /**
         * Same cycle as for the title, using contentOptions, contentIndex and contentHistory.
         */
        private void onNextContentClicked(View view) {
            this.contentEditText = findViewById(R.id.et_content);
            SelectContent.lastContent = this.contentEditText.getText().toString();
            SelectContent.contentHistory.add(this.contentEditText.getText().toString());
            this.contentIndex++;
            if (this.contentIndex >= this.contentOptions.length) {
                this.contentIndex = 0;
            }
            this.contentEditText.setText(this.contentOptions[this.contentIndex]);
        }

        /**
         * Mirrors onPreviousTitleClicked for the content field and its history.
         */
        private void onPreviousContentClicked(View view) {
            try {
                int size = SelectContent.contentHistory.size();
                if (size == 0) {
                    this.undoContentButton.setVisibility(View.VISIBLE);
                    return;
                }
                SelectContent.lastContent = SelectContent.contentHistory.get(size - 1);
                this.contentEditText.setText(SelectContent.lastContent);
                SelectContent.contentHistory.remove(size - 1);
                if (size - 1 == 0) {
                    this.undoContentButton.setVisibility(View.VISIBLE);
                }
            } catch (NullPointerException unused) {
                Log.e("A", "ERROR");
            }
        }

        /**
         * Nothing goes into the Intent; the texts, manual edits included, are handed over only
         * through the "title" and "content" keys in the "Key" preferences.
         */
        private void onContinueClicked(View view) {
            SharedPreferences.Editor edit = getSharedPreferences("Key", MODE_PRIVATE).edit();
            edit.putString("title", this.titleEditText.getText().toString());
            edit.putString("content", this.contentEditText.getText().toString());
            edit.apply();
            startActivity(new Intent(this, FillDetails.class));
        }

        private void onBackClicked(View view) {
            onBackPressed();
        }

        /**
         * This activity is the purchases listener, so results reach onPurchasesUpdated. Product
         * details are queried only after setup returns code 0. A disconnect does nothing, and no
         * reconnect is attempted.
         */
        private void initBilling() {
            this.billingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();
            this.billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingServiceDisconnected() {
                }

                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == 0) {
                        SelectContent.this.queryProductDetails();
                    }
                }
            });
        }

        // Variables
        SharedPreferences prefs, paymentPrefs;
        int savedKey;
        Button removeAdsButton, nextButton, backButton;
        /**
         * Mirrors the "check" preference, where true means banner ads are shown.
         */
        Boolean showAds;
        LinearLayout bottomLayout, topLayout;
        FrameLayout adContainer;
        LinearLayout adPlaceholder;
        EditText titleEditText, contentEditText;
        static String lastTitle, lastContent;
        Button nextContentButton, undoContentButton, nextTitleButton, undoTitleButton;
        /**
         * Positions in titleOptions and contentOptions of the suggestion last placed in each
         * field.
         */
        int titleIndex = 0, contentIndex = 0;
        String[] titleOptions, contentOptions;
        int textStyle;
        /**
         * Undo stacks shared across instances, with the newest entry last.
         */
        static ArrayList<String> titleHistory = new ArrayList<>();
        static ArrayList<String> contentHistory = new ArrayList<>();
        BillingClient billingClient;

        @Override
        public void onBackPressed() {
            finish();
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_select_content);
            initBilling();
            (findViewById(R.id.img_close)).setOnClickListener(view -> onCloseClicked(view));

            (findViewById(R.id.img_ham)).setOnClickListener(view -> onAboutClicked(view));

            this.removeAdsButton = findViewById(R.id.iap_remove_ads);
            this.nextButton = findViewById(R.id.btn_next);
            this.backButton = findViewById(R.id.btn_back);
            this.titleEditText = findViewById(R.id.et_title);
            this.contentEditText = findViewById(R.id.et_content);
            this.undoContentButton = findViewById(R.id.btn_backward_content);
            this.nextContentButton = findViewById(R.id.btn_forward_content);
            this.nextTitleButton = findViewById(R.id.btn_next_title);
            this.undoTitleButton = findViewById(R.id.btn_backward_title);
            topLayout = findViewById(R.id.ly_top);
            bottomLayout = findViewById(R.id.ly_bottom);

            prefs = getSharedPreferences("MyPref", MODE_PRIVATE);
            savedKey = prefs.getInt("key", 0);
            paymentPrefs = getSharedPreferences("payment", MODE_PRIVATE);
            // Defaults to true, so ads show until a purchase result writes false.
            showAds = paymentPrefs.getBoolean("check", true);


            adPlaceholder = findViewById(R.id.ly_ads);
            // Starts hidden; nothing in this class shows it again when ads are off.
            adPlaceholder.setVisibility(View.GONE);
            adContainer = findViewById(R.id.ad_view_container);
            if (showAds) {
                BannerAdLoader.loadBanner(this, adContainer, adPlaceholder);
            }

            Resources resources = getResources();

            // The chosen text style decides which title and content suggestions are offered
            SharedPreferences pref1;
            pref1 = getSharedPreferences("Key1", MODE_PRIVATE);
            // textStyle still holds its default 0 here, so a missing "text" key reads as 0.
            textStyle = pref1.getInt("text", textStyle);
            // Styles 1 to 5 choose matching title and content arrays, and the setText lines below
            // depend on one of these branches having set both.
            if (textStyle == 1) {

                titleOptions = resources.getStringArray(R.array.festive_title);
                contentOptions = resources.getStringArray(R.array.festive_content);
            } else if (textStyle == 2) {

                titleOptions = resources.getStringArray(R.array.baby_title);
                contentOptions = resources.getStringArray(R.array.baby_content);
            } else if (textStyle == 3) {

                titleOptions = resources.getStringArray(R.array.funfilled_title);
                contentOptions = resources.getStringArray(R.array.funfilled_content);
            } else if (textStyle == 4) {

                titleOptions = resources.getStringArray(R.array.exciting_title);
                contentOptions = resources.getStringArray(R.array.exciting_content);
            } else if (textStyle == 5) {

                titleOptions = resources.getStringArray(R.array.professional_title);
                contentOptions = resources.getStringArray(R.array.professional_content);
            }


            titleEditText.setText(titleOptions[titleIndex]);
            contentEditText.setText(contentOptions[contentIndex]);

            this.nextTitleButton.setOnClickListener(v -> onNextTitleClicked(v));

            this.undoTitleButton.setOnClickListener(v -> onPreviousTitleClicked(v));

            this.nextContentButton.setOnClickListener(v -> onNextContentClicked(v));

            this.undoContentButton.setOnClickListener(v -> onPreviousContentClicked(v));

            this.nextButton.setOnClickListener(v -> onContinueClicked(v));

            this.backButton.setOnClickListener(v -> onBackClicked(v));
        }

        @Override
        protected void onDestroy() {
            super.onDestroy();
            // Clearing the static histories stops undo from reaching texts from an earlier visit.
            SelectContent.titleHistory.clear();
            SelectContent.contentHistory.clear();
        }

        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List purchases) {
            // On code 0 the ad flag is cleared, the activity restarts, and each purchase is
            // consumed. On code 7 the flag is cleared without a restart. Code 1 is only logged.
            if (billingResult.getResponseCode() == 0) {
                if (showAds) {
                    SharedPreferences.Editor editor = paymentPrefs.edit();
                    editor.putBoolean("check", false);
                    editor.apply();
                    showAds = false;
                }

                // Restarting with getIntent makes onCreate reread the cleared flag and skip the
                // banner. This instance's onDestroy also empties both histories.
                finish();
                startActivity(getIntent());

                // This loop still runs, because finish only schedules the teardown.
                if (purchases != null) {
                    for (Object obj : purchases) {
                        acknowledgePurchase((Purchase) obj);
                    }
                }
            } else if (billingResult.getResponseCode() == 1) {
                Log.e("A", "CANCEL");
            } else if (billingResult.getResponseCode() == 7 && showAds) {
                SharedPreferences.Editor editor = paymentPrefs.edit();
                editor.putBoolean("check", false);
                editor.apply();
                showAds = false;
            }
        }


        /**
         * Consumes rather than acknowledges, which lets the product be bought again. Only
         * purchases in state 1 are consumed.
         */
        void acknowledgePurchase(Purchase purchase) {
            if (purchase.getPurchaseState() == 1) {
                ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();

                billingClient.consumeAsync(params, (BillingResult billingResult,String str) -> onPurchaseAcknowledged(billingResult, str));

            }
        }

        /**
         * Asks for the single in-app product "stop.ads". The reply goes to onSkuDetailsResponse,
         * which wires the remove-ads button.
         */
        public void queryProductDetails() {
            List productList = new ArrayList();
            productList.add("stop.ads");
            SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
            builder.setSkusList(productList).setType("inapp");
            SkuDetailsParams params = builder.build();
            billingClient.querySkuDetailsAsync(params, (billingResult, list) -> onSkuDetailsResponse(billingResult, list));

        }


    }
