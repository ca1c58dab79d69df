// Stand-in for the Google Play Billing Library purchase listener; see README.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {

    /** {@code purchases} is null unless the result is OK. */
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
