// Stand-in for the Google Play Billing Library product query listener; see README.
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {

    /** {@code skuDetailsList} is null when the result is not OK. */
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
