package com.lantafen.polish.polishcard.adapter.payment;

/**
 * Implemented by the context of SubscriptionListAdapter, which reports the tapped row's SKU.
 */
public interface SubscriptionListener {
    void onSubscribeClicked(String sku);
}
