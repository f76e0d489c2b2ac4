// Stand-in for the Play Billing library's Purchase: a product and its purchase state.
package com.android.billingclient.api;

public class Purchase {

    public interface PurchaseState {
        int PURCHASED = 1;
    }

    private final String sku;
    private final int purchaseState;

    Purchase(String sku, int purchaseState) {
        this.sku = sku;
        this.purchaseState = purchaseState;
    }

    public String getSku() {
        return sku;
    }

    public int getPurchaseState() {
        return purchaseState;
    }
}
