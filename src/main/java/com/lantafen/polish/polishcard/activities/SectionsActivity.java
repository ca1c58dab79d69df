/*
 * Builds one of three lists from the database, chosen by the "section" extra, with the tests used
 * when the extra is missing. onCreate reads the extra, takes the shared writable database from App
 * and sets the header title. onResume then creates the adapter for that section on every return.
 * Each adapter gets isPayed(), so locked rows follow the current access state.
 */
package com.lantafen.polish.polishcard.activities;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lantafen.polish.polishcard.App;
import com.lantafen.polish.polishcard.R;
import com.lantafen.polish.polishcard.activities.common.PolishCardActivity;
import com.lantafen.polish.polishcard.activities.legends.LegendThemesActivity;
import com.lantafen.polish.polishcard.adapter.TestsAdapter;
import com.lantafen.polish.polishcard.adapter.common.CommonItem;
import com.lantafen.polish.polishcard.adapter.common.CommonUtils;
import com.lantafen.polish.polishcard.adapter.common.ListCommonAdapter;
import com.lantafen.polish.polishcard.adapter.questionCards.QuestionCardsAdapter;
import com.lantafen.polish.polishcard.database.DBUtil;
import com.lantafen.polish.polishcard.database.dao.legend.LegendSectionDaoImpl;
import com.lantafen.polish.polishcard.model.legend.LegendSection;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * One list screen for the tests, the question-card sections or the legend sections, chosen by the
 * "section" extra: "tests", "cards" or "legends".
 */
public class SectionsActivity extends PolishCardActivity {
    public static final String SECTION_EXTRA = "section";
    public static final String SECTION_TESTS = "tests";
    public static final String SECTION_CARDS = "cards";
    public static final String SECTION_LEGENDS = "legends";

    private ListView listView;
    private SQLiteDatabase db;
    private String section;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_card);

        // A missing extra means tests. getSectionTitleId and createAdapter also treat any unknown
        // string as tests through their default branches.
        section = getIntent().getStringExtra(SECTION_EXTRA);
        if (section == null) {
            section = SECTION_TESTS;
        }
        // The name given to setCurrentScreen carries the section string, for example "Разделы:
        // cards".
        setCurrentScreen("Разделы: " + section);

        listView = findViewById(R.id.listView);
        initiateAdview((AdView) findViewById(R.id.adView));
        db = ((App) getApplication()).getWritableDb();
        ((TextView) findViewById(R.id.header_text)).setText(getSectionTitleId(section));
    }

    /**
     * The list is built again on every return: studied cards change the counts, and a purchase or
     * a reward unlocks rows. The scroll position is kept.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The position is read before the new adapter replaces the old one, because setAdapter
        // resets the list to the top.
        int firstVisible = listView.getFirstVisiblePosition();
        listView.setAdapter(createAdapter());
        listView.setSelection(firstVisible);
    }

    /**
     * Static, so it needs no instance. The argument must not be null, since a switch on a null
     * String throws NullPointerException; onCreate makes sure section never is. Any value other
     * than "cards" or "legends" gives the tests title.
     */
    public static int getSectionTitleId(String section) {
        switch (section) {
            case SECTION_CARDS:
                return R.string.main_question_cards;
            case SECTION_LEGENDS:
                return R.string.main_legends;
            case SECTION_TESTS:
            default:
                return R.string.main_tests;
        }
    }

    /**
     * Each call makes a new adapter from fresh database reads. The tests and cards adapters also
     * receive the database itself.
     */
    private BaseAdapter createAdapter() {
        switch (section) {
            case SECTION_CARDS:
                return new QuestionCardsAdapter(this, DBUtil.getCardQuestions(db), db, isPayed());
            case SECTION_LEGENDS:
                return new ListCommonAdapter(this, getLegendSectionItems(), isPayed());
            case SECTION_TESTS:
            default:
                return new TestsAdapter(this, DBUtil.getTests(db), db, isPayed());
        }
    }

    /**
     * Each legend section becomes a row that opens LegendThemesActivity with the section object as
     * the "legendSection" extra. The row's name is in the device language, its image is picked by
     * section id, and the lock and video-access values are passed as ints.
     */
    private ArrayList<CommonItem> getLegendSectionItems() {
        String lang = Locale.getDefault().getLanguage();
        ArrayList<CommonItem> items = new ArrayList<>();
        for (LegendSection legendSection : new LegendSectionDaoImpl(db).getAll()) {
            Intent intent = new Intent(this, LegendThemesActivity.class);
            // Putting the object itself into the intent needs LegendSection to be Serializable or
            // Parcelable.
            intent.putExtra("legendSection", legendSection);
            items.add(new CommonItem(CommonUtils.getImageIdByLegendSectionId(legendSection.getId()),
                    legendSection.getName(lang),
                    flag(legendSection.getIsLocked()),
                    flag(legendSection.getIsVideoAccess()),
                    intent));
        }
        return items;
    }

    /**
     * Unboxes a nullable value and reads null as 0, so a missing lock or video-access value counts
     * the same as 0; for example 1 stays 1.
     */
    private static int flag(Integer value) {
        return value == null ? 0 : value;
    }
}
