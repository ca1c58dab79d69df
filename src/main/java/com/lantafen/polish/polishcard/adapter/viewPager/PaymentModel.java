package com.lantafen.polish.polishcard.adapter.viewPager;

import com.lantafen.polish.polishcard.R;

/**
 * The payment screen's slides in order. PaymentViewPagerAdapter shows icon1..icon4 of tab_item by
 * position, so the order here follows those icons: audio, tests, cards, no ads.
 */
public enum PaymentModel {
    AUDIO(R.string.payment_slide_1),
    TESTS(R.string.payment_slide_2),
    CARDS(R.string.payment_slide_3),
    NO_ADS(R.string.payment_slide_4);

    private final int textId;

    PaymentModel(int textId) {
        this.textId = textId;
    }

    public int getTextId() {
        return textId;
    }
}
