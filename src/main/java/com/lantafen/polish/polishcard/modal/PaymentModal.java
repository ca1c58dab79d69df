/*
 * Shows the premium purchase screen: an auto-advancing image slider with dot indicators above a
 * list of subscription plans whose prices come from the billing service. onCreate logs an open
 * event when the intent names a call source and starts the billing connection. Once setup reports
 * back, it requests details for three subscription SKUs and turns them into a SKU-to-price map
 * that fills the plan list. A tapped plan's SKU comes back through onSubscribeClicked and goes to
 * billing.subscribe, and onDestroy releases the billing connection.
 */
package com.lantafen.polish.polishcard.modal;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.lantafen.polish.polishcard.App;
import com.lantafen.polish.polishcard.R;
import com.lantafen.polish.polishcard.activities.MainNewActivity;
import com.lantafen.polish.polishcard.activities.common.PolishCardActivity;
import com.lantafen.polish.polishcard.adapter.payment.Subscription;
import com.lantafen.polish.polishcard.adapter.payment.SubscriptionListAdapter;
import com.lantafen.polish.polishcard.adapter.payment.SubscriptionListener;
import com.lantafen.polish.polishcard.adapter.viewPager.PaymentViewPagerAdapter;
import com.lantafen.polish.polishcard.service.AccessManagerService;
import com.lantafen.polish.polishcard.service.billing.v3.BillingImpl;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class PaymentModal extends PolishCardActivity implements SubscriptionListener {
    private static final String SKU_BUY = "com.polishcard.purchase.full.version";
    private static final String SKU_SUB_ONE_MONTH = "com.polishcard.subscribtion";
    /**
     * Of these identifiers, the two audio subscriptions and the yearly one are requested in
     * onCreate and later used as keys when reading prices in updateSubscriptionsList.
     */
    public static final String SKU_SUB_ONE_MONTH_AUDIO = "com.polishcard.subscription.audio.onemonth";
    private static final String SKU_SUB_THREE_MONTH = "com.polishcard.subscription.threemonths";
    public static final String SKU_SUB_THREE_MONTH_AUDIO = "com.polishcard.subscription.audio.threemonth";
    public static final String SKU_SUB_YEAR = "com.polishcard.subscription.year";

    private BillingImpl billing;
    /**
     * Becomes true only when the launching intent carries an "is_upgrade" extra set to true.
     */
    private boolean isUpgrade = false;
    private final Handler handler = new Handler();

    /**
     * These three fields stay null until ButterKnife.bind runs in onCreate and fills them through
     * the generated binding class.
     */
    @BindView(R.id.pager) ViewPager viewPager;
    @BindView(R.id.tabDots) TabLayout dotsTabLayout;
    @BindView(R.id.subs_listview) ListView subsListview;

    PaymentViewPagerAdapter pagerAdapter;
    SubscriptionListAdapter subAdapter;

    SQLiteDatabase db;
    private AccessManagerService accessManagerService;

    /**
     * The value is three days in milliseconds: 3 × 24 × 60 × 60 × 1000 = 259,200,000.
     */
    private static final int THREE_DAYS = 259200000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.payment_modal);
        // Binding must follow setContentView, because the binding searches the window's view tree
        // and fails if the ids are absent.
        ButterKnife.bind(this);

        Intent intent = getIntent();
        // The call source is stored as a string under "from" in the analytics bundle, so a
        // non-string extra is logged through its toString().
        if (intent.getExtras() != null && intent.getExtras().get("call_source") != null) {
            Bundle bundle = new Bundle();
            bundle.putString("from", intent.getExtras().get("call_source").toString());
            registerEvent("Open_screen_Premium", bundle);
        }
        if (intent.getExtras() != null && intent.getExtras().getBoolean("is_upgrade", false)) {
            isUpgrade = true;
        }

        billing = new BillingImpl(this);
        // Prices are fetched only after the billing client finishes setup, because the SKU query
        // runs inside this callback.
        billing.initialize(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                BillingImpl.SkuDetailsListener listener = new BillingImpl.SkuDetailsListener() {
                    @Override
                    public void onSuccess(List<SkuDetails> detailsList) {
                        // Each SKU is mapped to its formatted price string. A SKU missing from the
                        // response has no key, so its row later gets a null price.
                        Map<String, String> map = new HashMap<>();
                        for (SkuDetails details : detailsList) {
                            map.put(details.getSku(), details.getPrice());
                        }
                        updateSubscriptionsList(map);
                    }

                    @Override
                    public void onError(int code, String message) {
                        // On failure the list is never filled and only the error message is shown.
                        Toast.makeText(getBaseContext(), message, Toast.LENGTH_LONG).show();
                    }
                };
                billing.getSkuDetails(Arrays.asList(SKU_SUB_ONE_MONTH_AUDIO, SKU_SUB_THREE_MONTH_AUDIO, SKU_SUB_YEAR), listener);
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });

        db = ((App) this.getApplication()).getWritableDb();
        accessManagerService = new AccessManagerService(db);

        // The slider is built right away, so it is visible and animating before the asynchronous
        // price lookup completes.
        initializeAdapter();
    }

    /**
     * The purchase is recorded through the access service before navigating. CLEAR_TOP removes any
     * activities stacked above an existing main screen.
     */
    private void purchaseContent() {
        accessManagerService.purchase();

        Toast.makeText(this, getString(R.string.thanks_for_purchase), Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(getApplicationContext(), MainNewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override public void onDestroy() {
        // The billing connection is released before the activity is torn down by the superclass.
        billing.unbind();
        super.onDestroy();
    }

    private void initializeAdapter() {
        pagerAdapter = new PaymentViewPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        dotsTabLayout.setupWithViewPager(viewPager, true);
        // The first slide change comes 3000 ms after setup, then one every 2500 ms.
        Timer timer = new Timer();
        timer.scheduleAtFixedRate(new SliderTimer(), 3000, 2500);
    }

    private void updateSubscriptionsList(final Map<String, String> details) {
        // Rows appear in a fixed order of 1, 3 and 12 months. The longer plans carry the 20 and 40
        // sale badges, and the one-month plan has none (null).
        ArrayList<Subscription> list = new ArrayList<Subscription>() {{
            add(new Subscription(getString(R.string.subscription_1_month), details.get(SKU_SUB_ONE_MONTH_AUDIO), true, SKU_SUB_ONE_MONTH_AUDIO, null));
            add(new Subscription(getString(R.string.subscription_3_month), details.get(SKU_SUB_THREE_MONTH_AUDIO), true, SKU_SUB_THREE_MONTH_AUDIO, R.drawable.ic_sale_20));
            add(new Subscription(getString(R.string.subscription_12_month), details.get(SKU_SUB_YEAR), true, SKU_SUB_YEAR, R.drawable.ic_sale_40));
        }};
        subAdapter = new SubscriptionListAdapter(this, list, subsListview);
        subsListview.setAdapter(subAdapter);
    }

    @Override
    public void onSubscribeClicked(String sku) {
        billing.subscribe(sku);
    }

    /**
     * Timer tasks run on a background thread, so each tick posts the page change to the UI thread.
     * With 3 pages, the pager moves 0→1→2, then wraps back to 0.
     */
    private class SliderTimer extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (viewPager.getCurrentItem() < pagerAdapter.getCount() - 1) {
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                    } else {
                        viewPager.setCurrentItem(0);
                    }
                }
            });
        }
    }
}
