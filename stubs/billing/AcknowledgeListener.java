// Stand-in for Google Play Billing's acknowledge and consume listeners: hears the answer with the
// purchase's token.
package billing;

import com.android.billingclient.api.BillingResult;

public interface AcknowledgeListener {
    /**
     * In the library, the acknowledge listener receives only the result, with no token.
     */
    void onAcknowledged(BillingResult billingResult, String purchaseToken);
}
