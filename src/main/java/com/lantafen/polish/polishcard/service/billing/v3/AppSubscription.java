/*
 * Constants only: five SKU strings and two unmodifiable lists built from them, with a private
 * constructor so nothing is instantiated.
 */
package com.lantafen.polish.polishcard.service.billing.v3;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The store's subscription SKUs (the same IDs PaymentModal names).
 */
public final class AppSubscription {
    public static final String SKU_SUB_ONE_MONTH = "com.polishcard.subscribtion";
    public static final String SKU_SUB_ONE_MONTH_AUDIO = "com.polishcard.subscription.audio.onemonth";
    /**
     * SKU_SUB_ONE_MONTH and this one are the only SKUs left out of AUDIO_SUBSCRIPTIONS_LIST, so
     * AccessManagerService.isAwsSku is false for them.
     */
    public static final String SKU_SUB_THREE_MONTH = "com.polishcard.subscription.threemonths";
    public static final String SKU_SUB_THREE_MONTH_AUDIO = "com.polishcard.subscription.audio.threemonth";
    /**
     * AccessManagerService gives this SKU 12 months, the two three-month SKUs 3, and every other
     * SKU 1.
     */
    public static final String SKU_SUB_YEAR = "com.polishcard.subscription.year";

    public static final List<String> SUBSCRIPTIONS_LIST = Collections.unmodifiableList(Arrays.asList(
            SKU_SUB_ONE_MONTH, SKU_SUB_ONE_MONTH_AUDIO, SKU_SUB_THREE_MONTH, SKU_SUB_THREE_MONTH_AUDIO, SKU_SUB_YEAR));

    /**
     * Subscriptions that include the audio.
     */
    public static final List<String> AUDIO_SUBSCRIPTIONS_LIST = Collections.unmodifiableList(Arrays.asList(
            SKU_SUB_ONE_MONTH_AUDIO, SKU_SUB_THREE_MONTH_AUDIO, SKU_SUB_YEAR));

    private AppSubscription() {
    }
}
