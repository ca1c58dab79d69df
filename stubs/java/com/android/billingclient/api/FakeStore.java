// Stand-in for the Play Store behind the Google Play Billing Library: a small catalogue and no purchases; see README.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What the store stand-in knows: the app's products with their prices, and the purchases it
 * holds. {@link #purchases} stays empty in the app; only test code in this package adds to it
 * (and clears it afterwards). A purchase's type comes from the catalogue entry of its SKU, so a
 * purchase of an unknown SKU is never listed.
 */
final class FakeStore {

    /** Purchases the store holds; filled only by tests. */
    static final List<Purchase> purchases = new CopyOnWriteArrayList<>();

    private static final Map<String, SkuDetails> CATALOGUE = new LinkedHashMap<>();

    static {
        add("com.polishcard.subscribtion", BillingClient.SkuType.SUBS, "3,99 PLN");
        add("com.polishcard.subscription.audio.onemonth", BillingClient.SkuType.SUBS, "4,99 PLN");
        add("com.polishcard.subscription.threemonths", BillingClient.SkuType.SUBS, "9,99 PLN");
        add("com.polishcard.subscription.audio.threemonth", BillingClient.SkuType.SUBS, "11,99 PLN");
        add("com.polishcard.subscription.year", BillingClient.SkuType.SUBS, "39,99 PLN");
        add("com.polishcard.purchase.full.version", BillingClient.SkuType.INAPP, "29,99 PLN");
    }

    private FakeStore() {
    }

    private static void add(String sku, String type, String price) {
        CATALOGUE.put(sku, new SkuDetails(sku, type, price));
    }

    static SkuDetails findSku(String sku) {
        return CATALOGUE.get(sku);
    }

    static List<Purchase> purchasesOfType(String skuType) {
        List<Purchase> result = new ArrayList<>();
        for (Purchase purchase : purchases) {
            SkuDetails details = CATALOGUE.get(purchase.getSku());
            if (details != null && details.getType().equals(skuType)) {
                result.add(purchase);
            }
        }
        return Collections.unmodifiableList(result);
    }

    static Purchase findPurchaseOfSku(String sku) {
        for (Purchase purchase : purchases) {
            if (purchase.getSku().equals(sku)) {
                return purchase;
            }
        }
        return null;
    }

    static Purchase findPurchaseWithToken(String token) {
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseToken().equals(token)) {
                return purchase;
            }
        }
        return null;
    }
}
