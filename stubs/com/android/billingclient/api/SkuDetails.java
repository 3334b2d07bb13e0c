// Stand-in for Google Play Billing's SkuDetails: the product id that a details query asked for.
package com.android.billingclient.api;

public class SkuDetails {
    final String sku;

    /**
     * Takes the product id itself, while Play Billing's constructor parses a JSON string.
     */
    SkuDetails(String sku) {
        this.sku = sku;
    }
}
