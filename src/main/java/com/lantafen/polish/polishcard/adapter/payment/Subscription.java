package com.lantafen.polish.polishcard.adapter.payment;

/**
 * One row of the subscription list: its title, the store's formatted price, whether it includes
 * the audio, its SKU and an optional sale badge drawable (null for none).
 */
public class Subscription {
    private String title;
    private String priceString;
    private boolean hasPolly;
    private String sku;
    private Integer saleIconId;

    public Subscription(String title, String priceString, boolean hasPolly, String sku, Integer saleIconId) {
        this.title = title;
        this.priceString = priceString;
        this.hasPolly = hasPolly;
        this.sku = sku;
        this.saleIconId = saleIconId;
    }

    public String getTitle() {
        return title;
    }

    public String getPriceString() {
        return priceString;
    }

    public boolean isHasPolly() {
        return hasPolly;
    }

    public String getSku() {
        return sku;
    }

    public Integer getSaleIconId() {
        return saleIconId;
    }
}
