package com.lantafen.polish.polishcard.service.billing.v3;

/**
 * A subscription the store reports as bought: its SKU and purchase token.
 */
public class ActivatedSubscription {
    private final String sku;
    private final String token;

    public ActivatedSubscription(String sku, String token) {
        this.sku = sku;
        this.token = token;
    }

    public String getSku() {
        return sku;
    }

    public String getToken() {
        return token;
    }
}
