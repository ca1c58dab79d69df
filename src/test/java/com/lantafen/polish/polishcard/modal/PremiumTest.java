/*
 * Covers paid access: the payment screen's plans and purchase, the onboarding subscription offer,
 * the sale and rating prompts, and how AccessManagerService and BillingImpl decide on and store
 * the paid state. Store purchases come from TestPurchases, which the billing calls read.
 * clearStore empties it after each test, so purchases added in one test do not reach the next. The
 * paid state is read through app().isPayed(). The tests move it either by writing DBHelper
 * properties directly or by calling AccessManagerService.purchase and makeSubscribe.
 */
package com.lantafen.polish.polishcard.modal;

import static com.lantafen.polish.polishcard.AppTestSupport.app;
import static com.lantafen.polish.polishcard.AppTestSupport.db;
import static com.lantafen.polish.polishcard.AppTestSupport.idle;
import static com.lantafen.polish.polishcard.AppTestSupport.launch;
import static com.lantafen.polish.polishcard.AppTestSupport.nextStarted;
import static com.lantafen.polish.polishcard.AppTestSupport.onboarded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.TestPurchases;
import com.google.android.material.tabs.TabLayout;
import com.lantafen.polish.polishcard.R;
import com.lantafen.polish.polishcard.activities.MainNewActivity;
import com.lantafen.polish.polishcard.activities.OnboardingSubscribeActivity;
import com.lantafen.polish.polishcard.activities.SectionsActivity;
import com.lantafen.polish.polishcard.activities.common.WebViewActivity;
import com.lantafen.polish.polishcard.activities.test.TestActivity;
import com.lantafen.polish.polishcard.database.DBHelper;
import com.lantafen.polish.polishcard.database.DBUtil;
import com.lantafen.polish.polishcard.service.AccessManagerService;
import com.lantafen.polish.polishcard.service.billing.v3.ActivatedSubscription;
import com.lantafen.polish.polishcard.service.billing.v3.AppSubscription;
import com.lantafen.polish.polishcard.service.billing.v3.BillingImpl;
import com.lantafen.polish.polishcard.utils.ExtrasUtil;
import com.lantafen.polish.polishcard.utils.PreferencesUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PremiumTest {
    /**
     * Milliseconds in a day, used to set subscription start and end dates and to measure them.
     */
    private static final long DAY = TimeUnit.DAYS.toMillis(1);

    @After
    public void clearStore() {
        TestPurchases.clear();
    }

    @Test
    public void paymentScreenListsThePlansAndSubscribesOnlyWithAStorePurchase() throws Exception {
        onboarded();
        MainNewActivity main = launch(new Intent(app(), MainNewActivity.class));
        ListView sections = main.findViewById(R.id.listView);
        // Row 7 of the main list opens the payment screen.
        row(sections, 7).findViewById(R.id.item_layout).performClick();
        PaymentModal payment = launch(nextStarted(main));

        ListView plans = payment.findViewById(R.id.subs_listview);
        assertEquals(3, plans.getAdapter().getCount());
        // The three plans in list order, with their prices. The sale badge is hidden only on the
        // first plan, and every plan shows the audio icon.
        String[] prices = {"4,99 PLN", "11,99 PLN", "39,99 PLN"};
        int[] badges = {View.GONE, View.VISIBLE, View.VISIBLE};
        for (int i = 0; i < 3; i++) {
            View plan = row(plans, i);
            assertEquals(prices[i], text(plan, R.id.price_text));
            assertEquals(badges[i], plan.findViewById(R.id.sale_icon).getVisibility());
            ImageView audio = plan.findViewById(R.id.polly_icon);
            assertEquals(R.drawable.polly_yes, shadowOf(audio.getDrawable()).getCreatedFromResId());
        }

        // With no matching store purchase, tapping the plan leaves the user unpaid, starts nothing
        // and keeps test 2 locked.
        row(plans, 0).performClick();
        idle();
        assertFalse(app().isPayed());
        assertNull(nextStarted(payment));
        assertTestTwoLocked(true);

        // Once the store holds a purchase for the monthly audio product, the same tap acknowledges
        // it, marks the user paid, stores the product id, returns to the main screen and unlocks
        // test 2.
        Purchase purchase = TestPurchases.add(PaymentModal.SKU_SUB_ONE_MONTH_AUDIO, "token-1");
        row(plans, 0).performClick();
        idle();
        assertTrue(purchase.isAcknowledged());
        assertTrue(app().isPayed());
        assertEquals(PaymentModal.SKU_SUB_ONE_MONTH_AUDIO, DBUtil.getPropertyByName(db(), DBHelper.PROPERTY_SKU));
        assertEquals(MainNewActivity.class.getName(), nextStarted(payment).getComponent().getClassName());
        assertTestTwoLocked(false);
    }

    /** Test 2 (locked) shows its lock and leads to payment, or opens once paid. */
    private static void assertTestTwoLocked(boolean locked) throws Exception {
        // A fresh tests list on each call, so the lock shown reflects the paid state at that
        // moment.
        SectionsActivity tests = launch(new Intent(app(), SectionsActivity.class)
                .putExtra(SectionsActivity.SECTION_EXTRA, SectionsActivity.SECTION_TESTS));
        View testTwo = row(tests.findViewById(R.id.listView), 1);
        assertEquals(locked ? View.VISIBLE : View.GONE, testTwo.findViewById(R.id.lock_icon).getVisibility());
        testTwo.findViewById(R.id.button_test).performClick();
        assertEquals((locked ? PaymentModal.class : TestActivity.class).getName(),
                nextStarted(tests).getComponent().getClassName());
    }

    @Test
    public void slidesAdvanceOnTheirOwnWithTheDots() throws Exception {
        PaymentModal payment = launch(new Intent(app(), PaymentModal.class));
        ViewPager pager = payment.findViewById(R.id.pager);
        TabLayout dots = payment.findViewById(R.id.tabDots);
        // Four slides, with one dot for each.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(4, dots.getTabCount());
        assertEquals(0, pager.getCurrentItem());

        // The pager advances on a timer, so the loop polls up to 100 times at 100 ms, about 10
        // seconds, and runs the posted callbacks between checks. The dots follow the page.
        for (int i = 0; i < 100 && pager.getCurrentItem() == 0; i++) {
            Thread.sleep(100);
            idle();
        }
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, dots.getSelectedTabPosition());
    }

    @Test
    public void onboardingOffersTheMonthlyAudioPlanAndLeadsToTheMainScreen() throws Exception {
        OnboardingSubscribeActivity onboarding = launch(new Intent(app(), OnboardingSubscribeActivity.class));
        // Merely opening the onboarding offer marks onboarding as completed, before the user makes
        // any choice.
        assertTrue(new PreferencesUtils(app()).isOnboardingCompleted());
        assertEquals("4,99 PLN per month", text(onboarding.getWindow().getDecorView(), R.id.continueBtnSecondaryText));

        // The privacy button opens the policy link in the in-app web view.
        onboarding.findViewById(R.id.privacyPolicyBtn).performClick();
        Intent web = nextStarted(onboarding);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(app().getString(R.string.policy_link), web.getStringExtra(WebViewActivity.WEBSITE_ADDRESS));

        // The store purchase has to exist before Continue is tapped. Continue then marks the user
        // paid, shows the thanks toast and goes to the main screen.
        TestPurchases.add(AppSubscription.SKU_SUB_ONE_MONTH_AUDIO, "token-2");
        onboarding.findViewById(R.id.continueBtn).performClick();
        idle();
        assertTrue(app().isPayed());
        assertEquals(app().getString(R.string.thanks_for_subscribing), ShadowToast.getTextOfLatestToast());
        assertEquals(MainNewActivity.class.getName(), nextStarted(onboarding).getComponent().getClassName());
    }

    @Test
    public void mainScreenOffersTheSaleAfterTheRewardAndTheRatingOnTheThirdLaunch() throws Exception {
        onboarded();
        // REWARD_EXPIRED makes the main screen start the sale screen. The same intent is reused
        // below to open a fresh sale screen.
        MainNewActivity expired = launch(new Intent(app(), MainNewActivity.class)
                .putExtra(ExtrasUtil.REWARD_EXPIRED, true));
        Intent saleIntent = nextStarted(expired);
        SaleModal sale = launch(saleIntent);
        // The buy button goes to payment and closes the sale screen. Close only closes it.
        sale.findViewById(R.id.button_to_buy_screen).performClick();
        assertEquals(PaymentModal.class.getName(), nextStarted(sale).getComponent().getClassName());
        assertTrue(sale.isFinishing());
        sale = launch(saleIntent);
        sale.findViewById(R.id.button_close).performClick();
        assertTrue(sale.isFinishing());

        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        // Of these four starts through the launcher intent, only the third starts the rating
        // screen. The others start nothing.
        for (int launchNumber = 1; launchNumber <= 4; launchNumber++) {
            Intent started = nextStarted(launch(launcher));
            assertEquals(launchNumber == 3 ? RatingModal.class.getName() : null,
                    started == null ? null : started.getComponent().getClassName());
        }
        RatingModal rating = launch(new Intent(app(), RatingModal.class));
        // The rate button opens the store page as a VIEW intent and closes the screen. Abort only
        // closes it.
        rating.findViewById(R.id.button_rating).performClick();
        Intent store = nextStarted(rating);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("play.google.com", store.getData().getHost());
        assertTrue(rating.isFinishing());
        rating = launch(new Intent(app(), RatingModal.class));
        rating.findViewById(R.id.button_abort).performClick();
        assertTrue(rating.isFinishing());
    }

    @Test
    public void isPayedFollowsPurchaseSubscriptionEndWithGraceAndRewardMinutes() {
        SQLiteDatabase db = db();
        // With no purchase and no reward the user is unpaid. Five reward minutes are enough to
        // pay, and they are set back to 0 before the next check.
        assertFalse(app().isPayed());
        DBUtil.updateProperty(db, DBHelper.PROPERTY_REWARD_REMAIN, "5");
        assertTrue(app().isPayed());
        DBUtil.updateProperty(db, DBHelper.PROPERTY_REWARD_REMAIN, "0");

        AccessManagerService access = new AccessManagerService(db);
        access.purchase();
        assertTrue(app().isPayed());

        long now = System.currentTimeMillis();
        // A year subscription that started yesterday keeps the user paid.
        access.makeSubscribe("token-3", String.valueOf(now - DAY), AppSubscription.SKU_SUB_YEAR);
        assertTrue(app().isPayed());
        // Drains anything makeSubscribe posted, so the idle check below sees only what the next
        // isPayed call schedules.
        idle();

        // An end date one day past still counts as paid and posts a later re-check on the main
        // looper. Three days past does not, so the grace period ends between one and three days.
        DBUtil.updateProperty(db, DBHelper.PROPERTY_DATE_END, String.valueOf(now - DAY));
        assertTrue("inside the grace period", app().isPayed());
        assertFalse("re-check scheduled", shadowOf(Looper.getMainLooper()).isIdle());
        DBUtil.updateProperty(db, DBHelper.PROPERTY_DATE_END, String.valueOf(now - 3 * DAY));
        assertFalse("past the grace period", app().isPayed());
    }

    @Test
    public void makeSubscribeStoresEachSkusPeriodAndAudioAccess() {
        SQLiteDatabase db = db();
        long start = System.currentTimeMillis();
        // For every product, the audio flag is set when the id contains "audio" or the product is
        // the year plan.
        for (String sku : AppSubscription.SUBSCRIPTIONS_LIST) {
            new AccessManagerService(db).makeSubscribe("token-" + sku, String.valueOf(start), sku);
            assertTrue(AccessManagerService.isSubbed(db));
            boolean audio = sku.contains("audio") || sku.equals(AppSubscription.SKU_SUB_YEAR);
            assertEquals(sku, audio, AccessManagerService.isAwsSku(db));

            // Whole days from start to the stored end, rounded down by integer division. For a
            // three-month plan the check allows 84 to 94 days. For the year it allows 336 to 373.
            long days = (Long.parseLong(DBUtil.getPropertyByName(db, DBHelper.PROPERTY_DATE_END)) - start) / DAY;
            long months = sku.equals(AppSubscription.SKU_SUB_YEAR) ? 12 : sku.contains("three") ? 3 : 1;
            assertTrue(sku + ": " + days + " days", days >= months * 28 && days <= months * 31 + 1);
        }
    }

    @Test
    public void billingReadsTheStorePurchasesAndReportsUnknownProducts() throws Exception {
        PaymentModal payment = launch(new Intent(app(), PaymentModal.class));
        // The billing object is built on a live payment activity. Before any store purchase there
        // is no active subscription and no full version.
        BillingImpl billing = new BillingImpl(payment);
        assertNull(billing.getActiveSubscription());
        assertFalse(billing.hasFullVersion());

        Purchase purchase = TestPurchases.add(AppSubscription.SKU_SUB_THREE_MONTH_AUDIO, "token-4");
        TestPurchases.add("com.polishcard.purchase.full.version", "token-5");
        // The active subscription reports the three-month audio product and its token, and the
        // full-version product turns hasFullVersion on.
        ActivatedSubscription active = billing.getActiveSubscription();
        assertEquals(AppSubscription.SKU_SUB_THREE_MONTH_AUDIO, active.getSku());
        assertEquals("token-4", active.getToken());
        assertTrue(billing.hasFullVersion());
        // Acknowledgement is posted rather than done inside the call, so it only shows once the
        // looper has run.
        idle();
        assertTrue(purchase.isAcknowledged());

        // A one-element array lets the anonymous listener write the outcome. The value -1 means no
        // callback came, and OK means success, so each outcome can be told apart.
        int[] answer = {-1};
        billing.getSkuDetails(Collections.singletonList("com.polishcard.unknown"), new BillingImpl.SkuDetailsListener() {
            public void onSuccess(List<SkuDetails> details) {
                answer[0] = BillingClient.BillingResponseCode.OK;
            }

            public void onError(int code, String message) {
                answer[0] = code;
            }
        });
        idle();
        // An unknown product id comes back through onError with ITEM_UNAVAILABLE.
        assertEquals(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE, answer[0]);
    }

    private static View row(ListView list, int position) {
        // A null convertView inflates a fresh row straight from the adapter, without depending on
        // the list's layout.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
