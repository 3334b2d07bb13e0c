/*
 * Lets the user pick one of five event designs and sells the "stop.ads" in-app product. Tapping an
 * image or its layout stores the event number 1–5 under "text" in the "Key1" preferences and opens
 * SelectContent; FillDetails later reads that number to pick its theme. onCreate starts the
 * billing connection. After setup succeeds, loadSkuDetails queries the product and only then wires
 * btnBuy, so taps before that do nothing. Purchase results reach onPurchasesUpdated, which clears
 * the "check" flag in the "payment" preferences and relaunches the screen, so the banner is no
 * longer loaded.
 */
package com.mirebex.PartyInvitationCards;

import static android.content.ContentValues.TAG;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.mirebex.PartyInvitationCards.contactus.Choose_Bussiness_support;

import adutil.BannerAdLoader;
import billing.AcknowledgeListener;
import billing.AcknowledgeParams;
import billing.BillingClientStateListener;
import billing.PurchasesUpdatedListener;
import billing.SkuDetailsListener;

import java.util.ArrayList;
import java.util.List;

public class ChooseEvent extends Activity implements View.OnClickListener,PurchasesUpdatedListener 
{

    /**
     * Each image and its surrounding layout map to the same event number in onClick, so a tap on
     * either picks the same design.
     */
    ImageView img1,img2,img3,img4,img5;
    Button btnBuy;
    String applicationname;
    int savedkey;
    SharedPreferences prefs,sharedPreferences;
    LinearLayout ll1,ll2,ll3,ll4,ll5,ll_paid_version;
    LinearLayout viewLL;
    FrameLayout adContainerView;

    /**
     * Cached copy of the "check" preference: true means no purchase is recorded and the banner is
     * loaded. Each write of the preference also sets this field, so the two stay equal.
     */
    Boolean bb;

    private void close_screen(View view) 
    {
        onBackPressed();
    }

    private void about_us(View view) 
    {
        Intent i = new Intent(ChooseEvent.this, AboutUs.class);
        startActivity(i);
    }

    private void btnSupport(View view) 
    {
        Intent intent = new Intent(ChooseEvent.this, Choose_Bussiness_support.class);
        startActivity(intent);
    }

    /**
     * Built in connectBilling, which onCreate calls first; loadSkuDetails and acknowledgePurchase
     * use it and expect it to exist.
     */
    BillingClient billingClient;

    private void connectBilling() {
        // Registering this activity as the listener routes every purchase result into
        // onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(ChooseEvent.this).enablePendingPurchases().setListener(ChooseEvent.this).build();
        billingClient.startConnection(new BillingClientStateListener() 
        {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) 
            {
                // Only a successful setup triggers the product query. On failure or disconnect
                // nothing retries, so btnBuy keeps no click listener for the life of this
                // instance.
                if (billingResult.getResponseCode() == com.android.billingclient.api.BillingClient.BillingResponseCode.OK) 
                {
                    loadSkuDetails();
                }
            }

            @Override
            public void onBillingServiceDisconnected() 
            {

            }
        });
    }

    /**
     * Takes the raw list from the billing callback and treats null as no purchase. It returns true
     * at the first entry whose state equals 1; for states [2, 1] it returns true on the second
     * entry, and for [2] it returns false.
     */
    private boolean hasPurchasedItem(List list)
    {
        if (list == null)
        {
            return false;
        }
        for (Purchase purchase : (List<Purchase>) list)
        {
            if (purchase.getPurchaseState() == 1)
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List list) 
    {
        // On OK, the flag is cleared only when a purchase in state 1 is present; a list without
        // one leaves the user unpaid.
        if (billingResult.getResponseCode() == com.android.billingclient.api.BillingClient.BillingResponseCode.OK) 
        {
            // Checking bb first skips rewriting a flag that is already false.
            if (bb && hasPurchasedItem(list)) 
            {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("check", false); //holds the checking if already paid
                editor.apply();
                bb = false;
            }
            // Finishing and starting the same intent makes a fresh instance run onCreate. That
            // instance reads the cleared flag and skips the banner. The acknowledgement loop below
            // still runs on this finishing instance.
            finish();
            startActivity(getIntent());
            for (Purchase purchase : (List<Purchase>) list) 
            {
                acknowledgePurchase(purchase);
            }
        } 
        else if (billingResult.getResponseCode() == com.android.billingclient.api.BillingClient.BillingResponseCode.USER_CANCELED) {
        } else if (billingResult.getResponseCode() == com.android.billingclient.api.BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) 
        {
            // The store reports the product as already owned, so the flag is cleared without
            // relaunching; a banner already loaded on this instance stays until the screen is
            // opened again.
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
     * Acknowledges only purchases in state 1, using the purchase token. A successful
     * acknowledgement clears the flag again, which has no further effect if onPurchasesUpdated
     * already cleared it.
     */
    void acknowledgePurchase(Purchase purchase) 
    {
        if (purchase.getPurchaseState() == 1) 
        {
            AcknowledgeParams params = AcknowledgeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();

            AcknowledgeListener ackListener = new AcknowledgeListener() 
            {
                @Override
                public void onAcknowledged(BillingResult billingResult, String purchaseToken) 
                {
                    // Logs the debug message whatever the outcome, before checking the response
                    // code.
                    Log.i(TAG, billingResult.getDebugMessage());
                    if (billingResult.getResponseCode() == com.android.billingclient.api.BillingClient.BillingResponseCode.OK) 
                    {
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putBoolean("check", false); //holds the checking if already paid
                        editor.apply();
                        bb = false;
                    }
                }
            };
            billingClient.acknowledgePurchase(params, ackListener);
        }
    }


    @Override
    public void onClick(View view) 
    {
        // views without a mapping keep their id, which fails the range check below
        int check = view.getId();
        switch (view.getId()) 
        {
            case R.id.img1:
                check = 1;
                break;

            case R.id.img2:
                check = 2;
                break;

            case R.id.img3:
                check = 3;
                break;

            case R.id.img4:
                check = 4;
                break;

            case R.id.img5:
                check = 5;
                break;

            case R.id.LL1:
                check = 1;
                break;

            case R.id.LL2:
                check = 2;
                break;

            case R.id.LL3:
                check = 3;
                break;

            case R.id.LL4:
                check = 4;
                break;

            case R.id.LL5:
                check = 5;
                break;
        }

        // This local variable shadows the "payment" field and writes to "Key1". The write happens
        // before the range check, so a click on an unmapped view still replaces the stored
        // selection.
        SharedPreferences sharedPreferences = getSharedPreferences("Key1", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("text", check);
        editor.apply();

        // Only the five mapped numbers move on to SelectContent.
        if(check >= 1 && check <= 5)
        {
            startActivity(new Intent(ChooseEvent.this, SelectContent.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event);

        connectBilling();
        prefs = getSharedPreferences("MyPref", MODE_PRIVATE);
        savedkey = prefs.getInt("key", 0);

        sharedPreferences = getSharedPreferences("payment", Context.MODE_PRIVATE);
        bb = sharedPreferences.getBoolean("check", true);

        findViewById(R.id.btn_back).setOnClickListener(this::close_screen);

        findViewById(R.id.btn_about).setOnClickListener(this::about_us);
        btnBuy = findViewById(R.id.btnBuy);

        //Declaring Image IDs
        img1 = findViewById(R.id.img1);
        img2 = findViewById(R.id.img2);
        img3 = findViewById(R.id.img3);
        img4 = findViewById(R.id.img4);
        img5 = findViewById(R.id.img5);

        //Choose Event Image OnClick Listeners
        ll1 = findViewById(R.id.LL1);
        ll2 = findViewById(R.id.LL2);
        ll3 = findViewById(R.id.LL3);
        ll4 = findViewById(R.id.LL4);
        ll5 = findViewById(R.id.LL5);
        ll_paid_version = findViewById(R.id.LLPaidVersion);

        img1.setOnClickListener(this);
        img2.setOnClickListener(this);
        img3.setOnClickListener(this);
        img4.setOnClickListener(this);
        img5.setOnClickListener(this);

        ll1.setOnClickListener(this);
        ll2.setOnClickListener(this);
        ll3.setOnClickListener(this);
        ll4.setOnClickListener(this);
        ll5.setOnClickListener(this);
        // The paid-version layout opens the business support screen, not the purchase flow.
        ll_paid_version.setOnClickListener(this::btnSupport);

        applicationname = getString(R.string.app_name);

        viewLL = findViewById(R.id.viewLL);
        viewLL.setVisibility(View.GONE);
        adContainerView = findViewById(R.id.ad_view_container);

        // The banner is loaded only while no purchase is recorded.
        if (bb) 
        {
            BannerAdLoader.loadBanner(this, adContainerView, viewLL);
        }
    }

    @Override
    protected void onDestroy() 
    {
        super.onDestroy();
        // Clears the image backgrounds when the activity is destroyed.
        img1.setBackgroundResource(0);
        img2.setBackgroundResource(0);
        img3.setBackgroundResource(0);
        img4.setBackgroundResource(0);
        img5.setBackgroundResource(0);
    }

    /**
     * Asks for one in-app product, "stop.ads". The response decides whether btnBuy gets a click
     * listener at all.
     */
    public void loadSkuDetails() 
    {
        List<String> skuList = new ArrayList<>();
        skuList.add("stop.ads");
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType("inapp");
        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsListener() 
        {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List skuDetailsList) 
            {
                // An empty but non-null list also passes this check. get(0) then throws on click,
                // and the catch below prints the exception.
                if (billingResult.getResponseCode() == com.android.billingclient.api.BillingClient.BillingResponseCode.OK && skuDetailsList != null) 
                {
                    btnBuy.setOnClickListener(new View.OnClickListener() 
                    {
                        @Override
                        public void onClick(View view) 
                        {
                            try 
                            {
                                // Uses the first entry, since only one product id was requested.
                                BillingFlowParams flowPurchase = BillingFlowParams.newBuilder().setSkuDetails((SkuDetails) skuDetailsList.get(0)).build();
                                // The returned code is read but not kept; the purchase outcome
                                // arrives later in onPurchasesUpdated.
                                billingClient.launchBillingFlow(ChooseEvent.this, flowPurchase).getResponseCode();
                            } 
                            catch (Exception exp) 
                            {
                                exp.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
    }
}
