/*
 * Wraps the Play Billing client for one activity: subscription checks, the full-version check,
 * launching subscription purchases and recording completed ones. The constructor builds the client
 * with this object as the purchase listener, and initialize must connect it before any query.
 * Purchases from onPurchasesUpdated or getActiveSubscription go to handlePurchase, which
 * acknowledges new ones. When an acknowledgment succeeds, every cached subscription is recorded
 * through AccessManagerService, a transaction check job is scheduled, and the user is thanked and
 * sent back to the main screen.
 */
package com.lantafen.polish.polishcard.service.billing.v3;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.lantafen.polish.polishcard.App;
import com.lantafen.polish.polishcard.R;
import com.lantafen.polish.polishcard.activities.MainNewActivity;
import com.lantafen.polish.polishcard.service.AccessManagerService;
import com.lantafen.polish.polishcard.service.JobUtils;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

public class BillingImpl implements PurchasesUpdatedListener {

    private BillingClient mBillingClient;
    private Activity mActivity;
    private FirebaseAnalytics mFirebaseAnalytics;

    private AccessManagerService accessManagerService;
    private SQLiteDatabase db;
    private Boolean isConnected;

    public BillingImpl(Activity activity) {
        mActivity = activity;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        // The app-wide writable database is shared with the AccessManagerService created next,
        // which stores subscription state in it.
        db = ((App)activity.getApplication()).getWritableDb();
        this.accessManagerService = new AccessManagerService(db);

        // setListener(this) sends purchase results to onPurchasesUpdated; enablePendingPurchases
        // lets the client report purchases still awaiting payment.
        mBillingClient = BillingClient
                .newBuilder(activity)
                .setListener(this)
                .enablePendingPurchases()
                .build();
    }

    /**
     * Connecting is asynchronous, and the caller's listener learns when it is ready;
     * queryPurchases and launchBillingFlow in the methods below need a connected client.
     */
    public void initialize(BillingClientStateListener billingClientStateListener){
        mBillingClient.startConnection(billingClientStateListener);
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {

        if (result.getResponseCode() ==BillingClient.BillingResponseCode.OK
                && purchases != null) {

            if(purchases.isEmpty()){ return; }

            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        }
    }

    /**
     * Acts only on PURCHASED purchases not yet acknowledged, so pending and already-acknowledged
     * purchases do nothing here and cannot trigger makeSubscribe through this path.
     */
    void handlePurchase(Purchase purchase) {

        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams
                        .newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

                mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
            }
        }
    }

    /**
     * Reads the client's cached subscriptions synchronously and returns the first whose SKU is in
     * SUBSCRIPTIONS_LIST, or null. Each purchase visited up to and including the match is passed
     * to handlePurchase, which may start an acknowledgment as a side effect.
     */
    public ActivatedSubscription getActiveSubscription(){
        Purchase.PurchasesResult res = mBillingClient.queryPurchases(BillingClient.SkuType.SUBS);

        List<Purchase> purchases = res.getPurchasesList();
        // The list is checked before the response code, so an empty list returns null whatever the
        // code is.
        if(purchases == null || purchases.isEmpty()){ return null;  }

        if(res.getResponseCode() == BillingClient.BillingResponseCode.OK ) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);

                if (AppSubscription.SUBSCRIPTIONS_LIST.contains(purchase.getSku())) {
                    String sku = purchase.getSku();
                    String purchaseToken = purchase.getPurchaseToken();
                    return new ActivatedSubscription(sku, purchaseToken);
                }
            }
        }
        return null;
    }

    /**
     * Returns true when any cached in-app purchase has the fixed full-version SKU; the purchase
     * state is not checked, and a non-OK response gives false.
     */
    public boolean hasFullVersion(){
        Purchase.PurchasesResult res = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);

        List<Purchase> purchases = res.getPurchasesList();
        if(purchases == null ){ return false;  }

        if(res.getResponseCode() == BillingClient.BillingResponseCode.OK ) {
            for (Purchase purchase : purchases) {
                if(purchase.getSku().equals("com.polishcard.purchase.full.version") ) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Looks up details for one subscription SKU asynchronously and launches the purchase flow for
     * each detail returned. If the item is already owned, the user is thanked and access is
     * granted through accessManagerService.purchase(). Other failures are ignored silently.
     */
    public void subscribe(String product){

        List<String> skuList = new ArrayList<>();
        skuList.add(product);

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);

        mBillingClient.querySkuDetailsAsync(params.build(),
                (billingResult, skuDetailsList) -> {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                        if(skuDetailsList.isEmpty()){ return; }

                        for (SkuDetails skuDetails : skuDetailsList) {
                            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                    .setSkuDetails(skuDetails)
                                    .build();
                            mBillingClient.launchBillingFlow(mActivity, flowParams);
                        }
                    } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                        onSuccessfulSubscribe();
                        accessManagerService.purchase();
                    }
                });
    }

    /**
     * Stores the subscription, schedules the background transaction check, then shows the thanks
     * message and returns to the main screen.
     */
    private void makeSubscribe(String purchaseToken,String purchaseTime, String sku){
        App app = (App) this.mActivity.getApplication();

        this.accessManagerService.makeSubscribe(purchaseToken, purchaseTime, sku);
        JobUtils.scheduleTransactionCheck(app.getJobDispatcher(), app.getFirebaseAnalytics());
        onSuccessfulSubscribe();
    }

    /**
     * Delivers SKU details only when the list is non-empty. An empty or null list also goes to
     * onError, so onError can receive the OK response code.
     */
    public void getSkuDetails(List<String> skuList, SkuDetailsListener skuDetailsListener) {
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);

        mBillingClient.querySkuDetailsAsync(params.build(),
                (billingResult, skuDetailsList) -> {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null
                            && !skuDetailsList.isEmpty()) {

                        skuDetailsListener.onSuccess(skuDetailsList);

                    } else {
                        skuDetailsListener.onError(billingResult.getResponseCode(), billingResult.getDebugMessage());
                    }
                });
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP brings an existing MainNewActivity forward and closes activities
     * above it instead of stacking a new copy.
     */
    private void onSuccessfulSubscribe() {
        String message = mActivity.getString(R.string.thanks_for_subscribing);
        Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();

        Intent intent = new Intent(this.mActivity, MainNewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mActivity.startActivity(intent);
    }

    /**
     * After a successful acknowledgment, all cached subscriptions are queried again, not only the
     * one just acknowledged. makeSubscribe runs once per entry, so with two subscriptions the
     * thanks toast and the main screen start run twice.
     */
    private final AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = billingResult -> {
        Log.d("DEBUG", billingResult.getDebugMessage() + " | resCode = " + billingResult.getResponseCode());

        if( billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK ) {

            Purchase.PurchasesResult res = mBillingClient.queryPurchases(BillingClient.SkuType.SUBS);

            List<Purchase> purchaseList = res.getPurchasesList();
            if(purchaseList == null){ return; }

            if(res.getResponseCode() == BillingClient.BillingResponseCode.OK){
                for(Purchase purchaseItem : purchaseList) {
                    makeSubscribe(purchaseItem.getPurchaseToken(), String.valueOf(purchaseItem.getPurchaseTime()),purchaseItem.getSku());
                }
            }
        }
    };

    /**
     * Closes the billing connection, and initialize must be called before the client is used
     * again; call this when the owning activity is finished with billing.
     */
    public void unbind() {
        mBillingClient.endConnection();
    }

    public interface SkuDetailsListener {
        public void onSuccess(List<SkuDetails> skuDetailsList);
        public void onError(int errorCode, String errMsg);
    }
}
