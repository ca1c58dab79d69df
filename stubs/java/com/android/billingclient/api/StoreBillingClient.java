// Stand-in for the Google Play Billing Library's client implementation: answers unpaid; see README.
package com.android.billingclient.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Answers from {@link FakeStore}. Listeners are called on the main thread. The billing flow never
 * buys anything: it reports USER_CANCELED, unless FakeStore already holds a purchase of that SKU,
 * which is then reported as bought. After endConnection nothing more is delivered and the
 * synchronous calls answer SERVICE_DISCONNECTED.
 */
final class StoreBillingClient extends BillingClient {

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean closed;

    StoreBillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    @Override
    public void startConnection(BillingClientStateListener listener) {
        deliver(() -> listener.onBillingSetupFinished(result(BillingResponseCode.OK, "")));
    }

    @Override
    public void endConnection() {
        closed = true;
    }

    @Override
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> found = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            SkuDetails details = FakeStore.findSku(sku);
            if (details != null && details.getType().equals(params.getSkuType())) {
                found.add(details);
            }
        }
        BillingResult answer = found.isEmpty()
                ? result(BillingResponseCode.ITEM_UNAVAILABLE,
                        "No product of type " + params.getSkuType() + " is known among " + params.getSkusList())
                : result(BillingResponseCode.OK, "");
        List<SkuDetails> list = found.isEmpty() ? null : Collections.unmodifiableList(found);
        deliver(() -> listener.onSkuDetailsResponse(answer, list));
    }

    @Override
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (closed) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED, "The connection is closed");
        }
        SkuDetails details = params.getSkuDetails();
        if (details == null) {
            return result(BillingResponseCode.DEVELOPER_ERROR, "No product given to the billing flow");
        }
        Purchase owned = FakeStore.findPurchaseOfSku(details.getSku());
        if (owned != null) {
            List<Purchase> purchases = Collections.singletonList(owned);
            deliver(() -> purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), purchases));
        } else {
            deliver(() -> purchasesUpdatedListener.onPurchasesUpdated(
                    result(BillingResponseCode.USER_CANCELED, "The purchase was not completed"), null));
        }
        return result(BillingResponseCode.OK, "");
    }

    @Override
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (closed) {
            return new Purchase.PurchasesResult(
                    result(BillingResponseCode.SERVICE_DISCONNECTED, "The connection is closed"), null);
        }
        return new Purchase.PurchasesResult(result(BillingResponseCode.OK, ""), FakeStore.purchasesOfType(skuType));
    }

    @Override
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        Purchase purchase = FakeStore.findPurchaseWithToken(params.getPurchaseToken());
        BillingResult answer;
        if (purchase == null) {
            answer = result(BillingResponseCode.ITEM_NOT_OWNED, "No purchase has this token");
        } else {
            purchase.markAcknowledged();
            answer = result(BillingResponseCode.OK, "");
        }
        deliver(() -> listener.onAcknowledgePurchaseResponse(answer));
    }

    private void deliver(Runnable answer) {
        mainHandler.post(() -> {
            if (!closed) {
                answer.run();
            }
        });
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }
}
