// Stand-in for Google Play Billing's BillingClient: no Play Store runs here. It connects at once,
// answers each details query with one item a product id, and ends every purchase flow unpaid
// (USER_CANCELED) unless a test has called completeNextFlow. Answers come on the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import billing.AcknowledgeListener;
import billing.AcknowledgeParams;
import billing.BillingClientStateListener;
import billing.ConsumeParams;
import billing.PurchasesUpdatedListener;
import billing.SkuDetailsListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class BillingClient {
    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_ALREADY_OWNED = 7;
    }

    private static int nextFlowCode = BillingResponseCode.USER_CANCELED;
    private static int nextPurchaseState;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * Ignores the context, which the library's builder stores and requires.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** For a test's own call only: the next flow ends with this code and, on OK, one purchase in this state. */
    public static void completeNextFlow(int responseCode, int purchaseState) {
        nextFlowCode = responseCode;
        nextPurchaseState = purchaseState;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        handler.post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsListener detailsListener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) {
            details.add(new SkuDetails(sku));
        }
        handler.post(() -> detailsListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), details));
    }

    /**
     * Ignores the activity and shows no purchase screen.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        int code = nextFlowCode;
        List<Purchase> purchases = code == BillingResponseCode.OK
                ? Collections.singletonList(new Purchase(nextPurchaseState, params.skuDetails.sku + ":" + UUID.randomUUID()))
                : null;
        nextFlowCode = BillingResponseCode.USER_CANCELED;
        handler.post(() -> listener.onPurchasesUpdated(new BillingResult(code), purchases));
        return new BillingResult(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgeParams params, AcknowledgeListener ackListener) {
        // Always answers OK, whatever the token, whereas the library can report an error from the
        // store.
        handler.post(() -> ackListener.onAcknowledged(new BillingResult(BillingResponseCode.OK), params.getPurchaseToken()));
    }

    public void consumeAsync(ConsumeParams params, AcknowledgeListener consumeListener) {
        handler.post(() -> consumeListener.onAcknowledged(new BillingResult(BillingResponseCode.OK), params.getPurchaseToken()));
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Builds even without a listener and without enablePendingPurchases, while the library's
         * build throws when either is missing.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
