/*
 * A single Robolectric test walks a first start: it launches MainNewActivity with the launcher
 * intent, follows the onboarding screen it opens, and closes that screen. It then launches the
 * main screen again, checks its sections, prints its visible texts and draws it to a PNG;
 * collectTexts gathers those texts.
 */
package com.lantafen.polish.polishcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.lantafen.polish.polishcard.activities.MainNewActivity;
import com.lantafen.polish.polishcard.activities.OnboardingSubscribeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start as a new user meets it: App from the manifest, the launcher's MainNewActivity, the
 * onboarding offer on the first start, the main screen after it. scripts/start.sh runs this with
 * the content server stand-in; it prints the main screen's texts and writes a picture of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void firstStartShowsOnboardingThenTheMainScreenListsItsSections() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Robolectric creates the application class the manifest declares, so this checks that the
        // class is App.
        assertTrue(context instanceof App);
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());

        // setup() runs create, start, resume and visible, and the next assertion requires the
        // first activity started to be the onboarding.
        MainNewActivity first = Robolectric.buildActivity(MainNewActivity.class, launcher).setup().get();
        Intent started = shadowOf(first).getNextStartedActivity();
        assertEquals(OnboardingSubscribeActivity.class.getName(), started.getComponent().getClassName());

        OnboardingSubscribeActivity onboarding =
                Robolectric.buildActivity(OnboardingSubscribeActivity.class, started).setup().get();
        // Idling the main looper runs posted work, so the pager and texts are filled before they
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager2 cards = onboarding.findViewById(R.id.onboarding_cards);
        assertTrue(cards.getAdapter().getItemCount() >= 3);
        // The secondary button text must contain the literal "4,99".
        assertTrue(((TextView) onboarding.findViewById(R.id.continueBtnSecondaryText)).getText().toString()
                .contains("4,99"));
        // Closing the offer must start MainNewActivity.
        onboarding.findViewById(R.id.close_button).performClick();
        assertEquals(MainNewActivity.class.getName(),
                shadowOf(onboarding).getNextStartedActivity().getComponent().getClassName());

        // A new MainNewActivity on the same launcher intent; assertNull requires that this time it
        // starts no other activity.
        MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(main).getNextStartedActivity());
        List<String> texts = new ArrayList<>();
        collectTexts(main.getWindow().getDecorView(), texts);
        ListView sections = main.findViewById(R.id.listView);
        // The section list must have exactly eight rows, and the tests and legends strings must be
        // among the visible texts.
        assertEquals(8, sections.getAdapter().getCount());
        assertTrue(texts.contains(context.getString(R.string.main_tests)));
        assertTrue(texts.contains(context.getString(R.string.main_legends)));

        System.out.println("Main screen:");
        for (String text : texts) {
            System.out.println("  " + text);
        }
        View root = main.getWindow().getDecorView();
        // The bitmap takes the laid-out size of the decor view; target/main-screen.png is resolved
        // against the working directory.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
    }

    private static void collectTexts(View view, List<String> texts) {
        // A view that is INVISIBLE or GONE is skipped along with its whole subtree, and empty
        // texts are skipped too, so the list holds only non-empty visible texts in depth-first
        // order.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
