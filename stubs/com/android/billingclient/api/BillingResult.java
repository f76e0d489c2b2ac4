// Stand-in for the Play Billing library's BillingResult: carries one BillingClient.BillingResponseCode.
package com.android.billingclient.api;

public class BillingResult {

    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
