/*
 * Lists tests as rows with a localized name, a question count and lock, arrow and video icons, and
 * sends a tap either to the test or to payment. isPermitted, fixed at construction, overrides
 * locking: when true no lock or video icon is shown and every tap opens TestActivity with the test
 * id. Otherwise a locked test opens the payment screen, or, when it also has video access, the
 * rewarded-video dialog from the base class, which receives both intents. The rewarded video is
 * set up in the constructor, and question counts are queried on every row draw.
 */
package com.lantafen.polish.polishcard.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lantafen.polish.polishcard.R;
import com.lantafen.polish.polishcard.activities.test.TestActivity;
import com.lantafen.polish.polishcard.database.DBUtil;
import com.lantafen.polish.polishcard.modal.PaymentModal;
import com.lantafen.polish.polishcard.model.test.Test;

import java.util.ArrayList;
import java.util.Locale;

// adapter for Test.
public class TestsAdapter extends BaseAdapterWithRewardedVideo {
    Context ctx;
    LayoutInflater lInflater;
    ArrayList<Test> objects;
    boolean isPermitted;
    /**
     * Queried from getView, so it must stay open while the list is shown.
     */
    private SQLiteDatabase db;

    public TestsAdapter(Context context, ArrayList<Test> tests, SQLiteDatabase db, boolean isPermitted) {
        ctx = context;
        objects = tests;
        lInflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.isPermitted = isPermitted;
        this.db = db;
        // Prepared up front so the locked-with-video dialog can offer the rewarded video.
        initRewardedVideoAd(ctx);
    }

    // кол-во элементов
    @Override
    public int getCount() {
        return objects.size();
    }

    // элемент по позиции
    @Override
    public Object getItem(int position) {
        return objects.get(position);
    }

    // id по позиции
    @Override
    public long getItemId(int position) {
        return position;
    }

    // пункт списка
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = lInflater.inflate(R.layout.test_item, parent, false);
        }

        Test p = getTest(position);

        // заполняем tests в пункте списка данными из p: Название теста
        Button testButton = view.findViewById(R.id.button_test);
        String currentLang = Locale.getDefault().getLanguage();
        testButton.setText(p.getTestName(currentLang));
        testButton.setTag(position);

        // Lock and arrow are always opposite: locked and not permitted shows the lock and hides
        // the arrow; any other case shows only the arrow.
        view.findViewById(R.id.lock_icon)
                .setVisibility(p.getIsLocked() != 0 && !isPermitted ? View.VISIBLE: View.GONE);

        view.findViewById(R.id.arrow)
                .setVisibility(p.getIsLocked() != 0 && !isPermitted ? View.GONE: View.VISIBLE);

        // Depends only on the video-access flag and isPermitted, not on whether the test is
        // locked.
        view.findViewById(R.id.video_icon)
                .setVisibility(p.getIsVideoAccess() != 0 && !isPermitted ? View.VISIBLE: View.GONE);

        TextView questionCount = view.findViewById(R.id.questions_count);

        // Counts the test's questions with one database query each time the row is drawn, using
        // the id as a string.
        questionCount.setText(String.valueOf(DBUtil.getQuestionList(db, p.getId().toString()).size()));

        view.setTag(position);

        // Shared by the row and its button, both tagged with this position, so either tap resolves
        // to the same test.
        View.OnClickListener onClickListener = clickedView -> {
            Test test = getTest((Integer) clickedView.getTag());

			Intent toPayment = new Intent(ctx, PaymentModal.class);
			toPayment.putExtra("call_source", ctx.getString(R.string.tests_close_call_source));
			Intent toTest = new Intent(ctx, TestActivity.class);
			toTest.putExtra("testId", test.getId());
			// Example: locked 1, video access 1, not permitted shows the dialog; locked 1, video
			// access 0 goes straight to payment; isPermitted true always opens the test.
			if (p.getIsLocked() == 1 && p.getIsVideoAccess() == 1 && !isPermitted) {
				// Not permitted and locked and video access
				showLockedWithVideoAccessDialog(ctx, toPayment, toTest);
			} else if (p.getIsLocked() == 1 && !isPermitted) {
				// Not permitted and locked
				ctx.startActivity(toPayment);
			} else{
				ctx.startActivity(toTest);
			}
		};

        view.setOnClickListener(onClickListener);
        testButton.setOnClickListener(onClickListener);

        return view;
    }

    private void startTestActivity(Integer testId) {
        Intent intent = new Intent(ctx, TestActivity.class);
        intent.putExtra("testId", testId);

        ctx.startActivity(intent);
    }

    Test getTest(int position) {
        return ((Test) getItem(position));
    }
}
