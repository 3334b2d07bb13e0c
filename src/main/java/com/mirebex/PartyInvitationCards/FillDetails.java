/*
 * Collects the invitation's name, sender, venue, date and time on a form whose background follows
 * the event number ChooseEvent stored under "text" in "Key1". Save writes the fields to the "Key"
 * preferences and opens DisplayCardPreview. The date and time fields open picker dialogs instead
 * of the keyboard and receive formatted text from them. The same "stop.ads" purchase flow as in
 * ChooseEvent runs here: connectBilling queries the product, btnBuy is wired once the query
 * succeeds, and onPurchasesUpdated and handlePurchase clear the "check" flag in "payment" so the
 * banner is no longer loaded.
 */
package com.mirebex.PartyInvitationCards;

import static android.content.ContentValues.TAG;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import adutil.BannerAdLoader;
import billing.AcknowledgeListener;
import billing.AcknowledgeParams;
import billing.BillingClientStateListener;
import billing.PurchasesUpdatedListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class FillDetails extends Activity implements PurchasesUpdatedListener 
{
    Button btnSave, btnClear, btnClose, btnBuy;
    EditText edtname, edtFrom, edtplace, edtdate, edtntime;
    LinearLayout themeLL;
    /**
     * selectedpos holds the event number read from "Key1"; its default of 0 matches no theme.
     */
    int selectedpos, savedkey;
    SharedPreferences prefs, sharedPreferences;
    FrameLayout adContainerView;
    /**
     * Mirrors the "check" preference: true means unpaid and the banner is loaded; every write of
     * the preference also updates it.
     */
    Boolean bb;
    /**
     * onCreate replaces this literal with the R.string.storeLink resource, so the resource value
     * is the one in effect after creation.
     */
    String applicationname, storeLink = "https://play.google.com/store/apps/details?id=com.acmeapps.PartyInvitationCards";
    LinearLayout viewLL;

    private void connectBilling() 
    {
        // Registering this activity as the listener sends purchase results to onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(FillDetails.this).enablePendingPurchases().setListener(FillDetails.this).build();

        billingClient.startConnection(new BillingClientStateListener() 
        {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult)
            {
                // The product is queried only after a successful setup; nothing retries after a
                // failure or a disconnect.
                if (billingResult.getResponseCode() == BillingResponseCode.OK) 
                {
                    querySkuDetails();
                }
            }

            @Override
            public void onBillingServiceDisconnected() 
            {
            }
        });
    }
    /**
     * Null counts as no purchase. It returns true at the first purchase in state 1, so [2, 1]
     * gives true and [2] gives false.
     */
    private boolean hasPurchasedItem(List purchases)
    {
        if (purchases == null)
        {
            return false;
        }
        for (Purchase purchase : (List<Purchase>) purchases)
        {
            if (purchase.getPurchaseState() == 1)
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List purchases)
    {
        if (billingResult.getResponseCode() == BillingResponseCode.OK) 
        {
            // The flag is cleared only when a purchase in state 1 is present and the user is not
            // already marked as paid.
            if (bb && hasPurchasedItem(purchases)) 
            {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("check", false); //holds the checking if already paid
                editor.apply();
                bb = false;
            }
            // Relaunching with the same intent lets a new instance read the cleared flag in
            // onCreate and skip the banner. The acknowledgements below still run on this instance.
            finish();
            startActivity(getIntent());
            // Unlike the OK path in ChooseEvent, a null list is guarded here before acknowledging.
            if (purchases != null) 
            {
                for (Purchase purchase : (List<Purchase>) purchases) 
                {
                    handlePurchase(purchase);
                }
            }
        } 
        else if (billingResult.getResponseCode() == BillingResponseCode.USER_CANCELED) 
        {
        } 
        else if (billingResult.getResponseCode() == BillingResponseCode.ITEM_ALREADY_OWNED) 
        {
            // An owned product clears the flag without relaunching, so a banner already on screen
            // stays until the next visit.
            if (bb) 
            {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("check", false); //holds the checking if already paid
                editor.apply();
                bb = false;
            }
        }
    }

    /**
     * Acknowledges purchases in state 1 by their token. A successful result clears the payment
     * flag, which repeats harmlessly if it is already false.
     */
    void handlePurchase(Purchase purchase) 
    {
        if (purchase.getPurchaseState() == 1) 
        {
            AcknowledgeParams params = AcknowledgeParams
                    .newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();

            AcknowledgeListener ackListener = (billingResult, purchaseToken) -> 
            {
                Log.i(TAG, billingResult.getDebugMessage());
                if (billingResult.getResponseCode() == BillingResponseCode.OK) 
                {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("check", false); //holds the checking if already paid
                    editor.apply();
                    bb = false;
                }
            };
            billingClient.acknowledgePurchase(params, ackListener);
        }
    }

    BillingClient billingClient;

    /**
     * Requests one in-app product; btnBuy stays without a listener until this succeeds.
     */
    public void querySkuDetails() {
        List<String> skuList = new ArrayList<>();
        skuList.add("stop.ads");
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType("inapp");
        billingClient.querySkuDetailsAsync(params.build(), (billingResult, skuDetailsList) -> 
        {
            // A non-null empty list also passes; launchPurchaseFlow then hits get(0) on an empty
            // list, and its catch prints the exception.
            if (billingResult.getResponseCode() == BillingResponseCode.OK && skuDetailsList != null) 
            {
                // The lambda captures this list, so each click starts a new flow with the same
                // product details.
                btnBuy.setOnClickListener(view -> launchPurchaseFlow(skuDetailsList, view));
            }
        });
    }

    private void launchPurchaseFlow(List<SkuDetails> skuDetailsList, View viewLL) 
    {
        try 
        {
            BillingFlowParams purchaseParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetailsList.get(0)).build();
            // The code is read and not kept; the result is delivered through onPurchasesUpdated.
            billingClient.launchBillingFlow(FillDetails.this, purchaseParams).getResponseCode();
        } catch (Exception exp) 
        {
            exp.printStackTrace();
        }
    }

    private void close_screen(View view) 
    {
        onBackPressed();
    }
    private void about_us(View view) 
    {
        Intent i = new Intent(FillDetails.this, AboutUs.class);
        startActivity(i);
    }

    /**
     * Finishing directly makes the back key, close_screen and closeForm all close only this form.
     */
    @Override
    public void onBackPressed() 
    {
        finish();
    }
    /**
     * "recipient" holds the text of edtFrom. apply updates the preferences in memory at once and
     * writes to disk in the background, so the next screen can read the new values right away.
     */
    private void btnSave(View view)
    {
        SharedPreferences.Editor editor2 = getSharedPreferences("Key", MODE_PRIVATE).edit();
        editor2.putString("name", edtname.getText().toString());
        editor2.putString("recipient", edtFrom.getText().toString());
        editor2.putString("venue", edtplace.getText().toString());
        editor2.putString("date", edtdate.getText().toString());
        editor2.putString("time", edtntime.getText().toString());
        editor2.apply();

        startActivity(new Intent(FillDetails.this, DisplayCardPreview.class));
    }

    private void onDateSet(DatePicker view, int year, int month, int dayOfMonth)
    {
        // DatePicker months count from 0, hence the +1. Day 7 with month index 11 prints as
        // "7/12/" followed by the year, with no zero padding.
        edtdate.setText(dayOfMonth + "/" + (month + 1) + "/" + year);
    }
    private void date(View view) 
    {
        // Making the field non-focusable and hiding the keyboard keeps typing out of it, so its
        // text comes only from the picker.
        edtdate.setFocusable(false);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edtdate.getWindowToken(), 0);
        // The picker opens on today's date.
        Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dpd = new DatePickerDialog(this, (view1, year1, monthOfYear, dayOfMonth) -> onDateSet(view1, year1, monthOfYear, dayOfMonth), mYear, mMonth, mDay);
        dpd.setTitle("Select Date");
        dpd.show();
    }
    private void onTimeSet(TimePicker timePicker, int hour, int min) 
    {
        // %02d pads both parts to two digits, so hour 9 and minute 5 become "09:05".
        edtntime.setText(String.format("%02d:%02d", hour, min));
    }
    private void time(View view)
    {
        edtntime.setFocusable(false);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edtntime.getWindowToken(), 0);
        Calendar now = Calendar.getInstance();
        // The final true selects the 24-hour picker, matching the hour values from HOUR_OF_DAY.
        TimePickerDialog timePickerDialog = new TimePickerDialog(FillDetails.this,
                (timePicker, hour, min) -> onTimeSet(timePicker, hour, min),
                now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE),
                true);

        timePickerDialog.setTitle("Select Time");
        timePickerDialog.show();
    }
    /**
     * Empties only the on-screen fields; values already saved in "Key" remain until the next save.
     */
    private void clearFields(View view) 
    {
        edtname.setText("");
        edtFrom.setText("");
        edtplace.setText("");
        edtdate.setText("");
        edtntime.setText("");
    }
    private void closeForm(View view) 
    {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fill_detail);

        connectBilling();

        findViewById(R.id.btn_back).setOnClickListener(this::close_screen);
        findViewById(R.id.btn_about).setOnClickListener(this::about_us);

        storeLink = getResources().getString(R.string.storeLink);

        prefs = getSharedPreferences("MyPref", MODE_PRIVATE);
        savedkey = prefs.getInt("key", 0);

        sharedPreferences = getSharedPreferences("payment", Context.MODE_PRIVATE);
        // Defaults to true, so a device with no recorded purchase loads the banner.
        bb = sharedPreferences.getBoolean("check", true);

        //Button Declaration
        btnBuy = findViewById(R.id.btnBuy);
        edtname = findViewById(R.id.name);
        edtFrom = findViewById(R.id.From);
        edtplace = findViewById(R.id.place);
        edtdate = findViewById(R.id.date);
        edtntime = findViewById(R.id.time);
        btnClear = findViewById(R.id.btn_clear);
        btnSave = findViewById(R.id.btn_save);
        btnClose = findViewById(R.id.btn_close);
        themeLL = findViewById(R.id.theme);

        // Font style
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/fill_details.ttf");
        edtname.setTypeface(typeface);
        edtFrom.setTypeface(typeface);
        edtplace.setTypeface(typeface);
        edtdate.setTypeface(typeface);
        edtntime.setTypeface(typeface);

        applicationname = getString(R.string.app_name);

        viewLL = findViewById(R.id.viewLL);
        viewLL.setVisibility(View.GONE);
        adContainerView = findViewById(R.id.ad_view_container);

        if (bb)
        {
            BannerAdLoader.loadBanner(this, adContainerView, viewLL);
        }

        // With no stored value, the current selectedpos of 0 is returned. That matches none of the
        // branches below, so the layout's own background stays.
        selectedpos = getSharedPreferences("Key1", Context.MODE_PRIVATE).getInt("text", selectedpos);

        //Select Theme for Fill Details Screen
        if (selectedpos == 1) {
            themeLL.setBackgroundResource(R.drawable.rectangle_bluehearts);
        } else if (selectedpos == 2) {
            themeLL.setBackgroundResource(R.drawable.rectangle_greenbg);
        } else if (selectedpos == 3) {
            themeLL.setBackgroundResource(R.drawable.rectangle_orangebg);
        } else if (selectedpos == 4) {
            themeLL.setBackgroundResource(R.drawable.rectangle_purplebg);
        } else if (selectedpos == 5) {
            themeLL.setBackgroundResource(R.drawable.rectangle_pinkhearts);
        }

        btnSave.setOnClickListener(this::btnSave);
        edtdate.setOnClickListener(this::date);
        edtntime.setOnClickListener(this::time);
        btnClear.setOnClickListener(this::clearFields);
        btnClose.setOnClickListener(this::closeForm);
    }
}
