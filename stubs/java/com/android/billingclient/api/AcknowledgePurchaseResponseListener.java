// Stand-in for the Google Play Billing Library acknowledgement listener; see README.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {

    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
