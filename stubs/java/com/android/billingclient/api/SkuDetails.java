// Stand-in for the Google Play Billing Library product details: SKU, type and price; see README.
package com.android.billingclient.api;

public final class SkuDetails {

    private final String sku;
    private final String type;
    private final String price;

    SkuDetails(String sku, String type, String price) {
        this.sku = sku;
        this.type = type;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }

    /** The formatted price, e.g. "4,99 PLN". */
    public String getPrice() {
        return price;
    }
}
