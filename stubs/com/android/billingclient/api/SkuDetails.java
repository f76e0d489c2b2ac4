// Stand-in for the Play Billing library's SkuDetails: a product found by a product query.
package com.android.billingclient.api;

public class SkuDetails {

    private final String sku;
    private final String type;

    SkuDetails(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }

    String getSku() {
        return sku;
    }

    String getType() {
        return type;
    }
}
