/*
 * Shows an onboarding screen with four swipeable feature cards and a one-month subscription offer.
 * After binding views and filling the pager, it connects a BillingImpl. Once setup finishes, it
 * asks for the details of that one subscription product and puts its price on the continue button.
 * Tapping continue starts the purchase for the same product id. The close button moves on to
 * MainNewActivity, and the policy button opens WebViewActivity on a link string resource. The
 * onboarding-completed flag is saved as soon as the screen is created, and the billing connection
 * is released in onDestroy.
 */
package com.lantafen.polish.polishcard.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.lantafen.polish.polishcard.R;
import com.lantafen.polish.polishcard.activities.common.PolishCardActivity;
import com.lantafen.polish.polishcard.activities.common.WebViewActivity;
import com.lantafen.polish.polishcard.adapter.onboarding.OnboardingCardsAdapter;
import com.lantafen.polish.polishcard.adapter.onboarding.OnboardingCardsAdapter.OnboardingCardModel;
import com.lantafen.polish.polishcard.service.billing.v3.BillingImpl;
import com.lantafen.polish.polishcard.utils.PreferencesUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class OnboardingSubscribeActivity extends PolishCardActivity {

    private BillingImpl billing;

    @BindView(R.id.close_button)
    ImageView closeBtn;

    @BindView(R.id.continueBtnSecondaryText)
    TextView priceTextView;

    @BindView(R.id.continueBtn)
    ConstraintLayout continueBtn;

    @BindView(R.id.privacyPolicyBtn)
    TextView privacyPolicyBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_onboarding_subscribe);
        // Binding must follow setContentView, because the annotated fields are looked up in the
        // inflated layout; the listeners set below read those fields.
        ButterKnife.bind(this);

        ((ViewPager2) findViewById(R.id.onboarding_cards)).setAdapter(new OnboardingCardsAdapter(Arrays.asList(
                new OnboardingCardModel(R.drawable.background_about_form, getString(R.string.onboarding_card_tests)),
                new OnboardingCardModel(R.drawable.background_about_general, getString(R.string.onboarding_card_questions)),
                new OnboardingCardModel(R.drawable.background_about_interview, getString(R.string.onboarding_card_audio)),
                new OnboardingCardModel(R.drawable.background_visa_by_card, getString(R.string.onboarding_card_about)))));

        // Kept so the anonymous listeners below can pass the activity as a Context to the toast,
        // since inside them this refers to the listener.
        Context context = this;

        billing = new BillingImpl(this);
        // The price request is made only from onBillingSetupFinished, so it waits until the
        // connection attempt has completed.
        billing.initialize(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                billing.getSkuDetails(Collections.singletonList("com.polishcard.subscription.audio.onemonth"),
                        new BillingImpl.SkuDetailsListener() {

                            @Override
                            public void onSuccess(List<SkuDetails> skuDetails) {
                                // Only the first SkuDetails is read, matching the single id
                                // requested; its already formatted price string fills the
                                // per-month string resource.
                                priceTextView.setText(getString(R.string.subscription_price_per_month, skuDetails.get(0).getPrice()));

                            }

                            @Override
                            public void onError(int billingResponse, String errorMessage) {
                                // On failure the store's message is shown as a long toast and the
                                // price text keeps whatever the layout gave it.
                                Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
                            }
                        });
            }

            // A lost connection is ignored here; no reconnect is attempted.
            @Override
            public void onBillingServiceDisconnected() {
            }
        });

        closeBtn.setOnClickListener(view -> startMainScreen());

        // Uses the same product id whose price was queried above, so the price shown and the
        // purchase match.
        continueBtn.setOnClickListener(view ->
            billing.subscribe("com.polishcard.subscription.audio.onemonth")
        );

        privacyPolicyBtn.setOnClickListener(view -> {Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra(WebViewActivity.WEBSITE_ADDRESS, getResources().getString(R.string.policy_link));
            startActivity(intent);
        });

        // Set during onCreate, so onboarding counts as completed even if the user leaves without
        // touching any button.
        new PreferencesUtils(this).setOnboardingCompleted(true);
    }

    private void startMainScreen() {
        startActivity(new Intent(this, MainNewActivity.class));
        // Finishing removes onboarding from the back stack, so Back on the main screen does not
        // return here.
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // billing is null only if onCreate stopped before assigning it; unbind releases the
        // connection opened by initialize.
        if (billing != null) {
            billing.unbind();
        }
    }
}
