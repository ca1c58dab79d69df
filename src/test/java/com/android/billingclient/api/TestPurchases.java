package com.android.billingclient.api;

/**
 * Lets a test put a purchase into the billing stand-in's store, as if the user had bought it.
 */
public final class TestPurchases {
    private TestPurchases() {
    }

    /** An unacknowledged, bought purchase of the SKU, made now. */
    public static Purchase add(String sku, String token) {
        Purchase purchase = new Purchase(sku, token, System.currentTimeMillis(),
                Purchase.PurchaseState.PURCHASED, false);
        FakeStore.purchases.add(purchase);
        return purchase;
    }

    public static void clear() {
        FakeStore.purchases.clear();
    }
}
