/*
 * Robolectric tests of the legends: the sections list, a section's legend list, a single legend
 * with its language toggle, and the DAO's handling of content updates. One local ContentServer
 * runs for the whole class on a free port, and its URL is set as a system property so that the
 * first test's main-screen start pulls content from it. The second test feeds a Gson-parsed update
 * straight to LegendSectionDaoImpl. The third reads the database without that server step, so
 * section 1 still has three legends. Unlike the other tests, these helpers read laid-out list
 * children, so only rows that are on screen count.
 */
package com.lantafen.polish.polishcard.activities.legends;

import static com.lantafen.polish.polishcard.AppTestSupport.app;
import static com.lantafen.polish.polishcard.AppTestSupport.db;
import static com.lantafen.polish.polishcard.AppTestSupport.idle;
import static com.lantafen.polish.polishcard.AppTestSupport.launch;
import static com.lantafen.polish.polishcard.AppTestSupport.nextStarted;
import static com.lantafen.polish.polishcard.AppTestSupport.onboarded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lantafen.polish.polishcard.R;
import com.lantafen.polish.polishcard.activities.MainNewActivity;
import com.lantafen.polish.polishcard.activities.SectionsActivity;
import com.lantafen.polish.polishcard.database.dao.legend.LegendSectionDaoImpl;
import com.lantafen.polish.polishcard.fragments.playFragment.LegendPlayTextFragment;
import com.lantafen.polish.polishcard.modal.PaymentModal;
import com.lantafen.polish.polishcard.model.IdModel;
import com.lantafen.polish.polishcard.model.legend.Legend;
import com.lantafen.polish.polishcard.model.legend.LegendSection;
import com.lantafen.polish.polishcard.utils.PreferencesUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import contentserver.ContentServer;

/**
 * The legends as a user meets them: the sections list, a section's legends, one legend, and the
 * content updates that add, change and remove them.
 */
@RunWith(RobolectricTestRunner.class)
public class LegendsFlowTest {
    /**
     * Started once before and stopped once after all tests in the class.
     */
    private static ContentServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which getPort then reports for the URL.
        server = ContentServer.start(0);
        System.setProperty("polishcard.server.url", "http://127.0.0.1:" + server.getPort() + "/");
    }

    @AfterClass
    public static void stopServer() {
        // Cleared before stopping, so nothing run later sees the address.
        System.clearProperty("polishcard.server.url");
        server.stop();
    }

    /**
     * With the locale set to "ru", the legends screens show Russian section titles but Polish
     * legend titles and text until the language button is pressed. Section 0 is open, section 1 is
     * locked, and section 2 is locked with video.
     */
    @Test
    public void aSectionOpensToItsLegendsAndALegendShowsItsPolishTextThenItsTranslation() throws Exception {
        onboarded();
        new PreferencesUtils(app()).setLocale("ru");
        MainNewActivity main = launch(new Intent(app(), MainNewActivity.class));
        // The start brings the server's content: legend 1 retitled, legend 2 deleted.
        assertTrue(app().getUpdateAsyncTask().get());
        ListView mainList = main.findViewById(R.id.listView);
        // Main row 2 is the legends entry.
        mainList.getChildAt(2).performClick();

        SectionsActivity sections = launch(nextStarted(main));
        ListView sectionList = sections.findViewById(R.id.listView);
        assertEquals(Arrays.asList("Легенды о начале Польши", "Краковские легенды", "Варшавские легенды"),
                texts(sectionList, R.id.title_text));
        assertEquals(Arrays.asList(View.GONE, View.VISIBLE, View.VISIBLE), visibilities(sectionList, R.id.lock_icon));
        assertEquals(Arrays.asList(View.GONE, View.GONE, View.VISIBLE), visibilities(sectionList, R.id.video_icon));
        // A locked section without video starts the payment screen.
        sectionList.getChildAt(1).performClick();
        assertEquals(PaymentModal.class.getName(), nextStarted(sections).getComponent().getClassName());
        sectionList.getChildAt(0).performClick();

        Intent themesIntent = nextStarted(sections);
        // The themes screen receives the whole section as a serializable extra under
        // "legendSection".
        assertEquals(1, (int) ((LegendSection) themesIntent.getSerializableExtra("legendSection")).getId());
        LegendThemesActivity themes = launch(themesIntent);
        assertEquals("Легенды о начале Польши", ((TextView) themes.findViewById(R.id.title)).getText().toString());
        assertEquals("Легенды о начале Польши", ((TextView) themes.findViewById(R.id.header_text)).getText().toString());
        assertEquals(R.drawable.background_about_general,
                shadowOf(((ImageView) themes.findViewById(R.id.toolbar_background)).getDrawable()).getCreatedFromResId());
        ListView legends = themes.findViewById(R.id.legendsListView);
        // Two legends remain because the server update deleted legend 2.
        assertEquals(Arrays.asList("Legenda o Lechu, Czechu i Rusie", "Popiel i myszy"), texts(legends, R.id.item_text));
        assertEquals(Arrays.asList(View.VISIBLE, View.VISIBLE), visibilities(legends, R.id.arrow));
        assertEquals(View.VISIBLE, themes.findViewById(R.id.change_language_layout).getVisibility());
        themes.findViewById(R.id.change_language_button).performClick();
        // ButterKnife's listener takes the next click only once the main looper has run.
        idle();
        assertEquals(Arrays.asList("Легенда о Лехе, Чехе и Русе", "Попель и мыши"), texts(legends, R.id.item_text));
        legends.getChildAt(0).performClick();

        LegendActivity legend = launch(nextStarted(themes));
        TextView title = legend.findViewById(R.id.legend_header);
        TextView content = legend.findViewById(R.id.legend_content);
        assertEquals("Legenda o Lechu, Czechu i Rusie", title.getText().toString());
        assertTrue(content.getText().toString().startsWith("Trzej bracia"));
        assertEquals("Легенды о начале Польши", ((TextView) legend.findViewById(R.id.header_text)).getText().toString());
        // The legend screen hosts the text-playing fragment in play_fragment.
        assertTrue(legend.getSupportFragmentManager().findFragmentById(R.id.play_fragment) instanceof LegendPlayTextFragment);
        legend.findViewById(R.id.change_language_button).performClick();
        idle();
        assertEquals("Легенда о Лехе, Чехе и Русе", title.getText().toString());
        assertTrue(content.getText().toString().startsWith("Три брата"));
    }

    /**
     * Gson reads the single-quoted JSON into sections with nested legends, which update() applies.
     * Section 1 is renamed, loses legend 2 and gains 8. Section 2 is deleted, 3 is untouched, and
     * 4 is new with legend 9. Section 5 is deleted along with its deleted legend.
     */
    @Test
    public void anUpdateInsertsChangesAndDeletesSectionsAndTheirLegends() {
        LegendSectionDaoImpl dao = new LegendSectionDaoImpl(db());
        List<LegendSection> update = new Gson().fromJson("["
                + "{'id':1,'name':'Początki','legend':[{'id':2,'deleted':true},{'id':8,'name':'Wanda','text':'W'}]},"
                + "{'id':2,'deleted':true},"
                + "{'id':4,'name':'Gdańsk','isLocked':1,'isVideoAccess':1,'legend':[{'id':9,'name':'Neptun','text':'N'}]},"
                + "{'id':5,'deleted':true,'legend':[{'id':10,'deleted':true,'name':'X'}]}]",
                new TypeToken<List<LegendSection>>() { }.getType());
        dao.update(update);

        List<LegendSection> sections = dao.getAll();
        // Sections 2 and 5 are absent, and 3 keeps its place between 1 and 4.
        assertEquals(Arrays.asList(1, 3, 4), ids(sections));
        assertEquals("Początki", sections.get(0).getName());
        assertEquals(Arrays.asList(1, 3, 8), ids(sections.get(0).getLegends()));
        assertEquals(Arrays.asList(6, 7), ids(sections.get(1).getLegends()));
        Legend neptun = sections.get(2).getLegends().get(0);
        assertEquals("Neptun", neptun.getTitle());
        // A legend without its own flags takes the section's.
        assertEquals(1, (int) neptun.getIsLocked());
        assertEquals(1, (int) neptun.getIsVideoAccess());
        // A deleted section takes its legends with it; deleted items never arrive.
        assertEquals(6, DatabaseUtils.queryNumEntries(db(), "legend"));
    }

    /**
     * With the locale set to "en", the toggle is hidden on the first section and shown on the
     * third. The third section's legends are locked with video, so a tap shows a dialog and starts
     * nothing. Among single legends, the one without English hides the toggle, and the first
     * switches its title to English.
     */
    @Test
    public void theLanguageToggleShowsOnlyWhereEveryTextHasTheAppLanguage() throws Exception {
        onboarded();
        new PreferencesUtils(app()).setLocale("en");
        List<LegendSection> sections = new LegendSectionDaoImpl(db()).getAll();
        // Legend 3 of the first section has no English.
        LegendThemesActivity first = launch(themes(sections.get(0)));
        assertEquals(View.GONE, first.findViewById(R.id.change_language_layout).getVisibility());
        LegendThemesActivity third = launch(themes(sections.get(2)));
        assertEquals(View.VISIBLE, third.findViewById(R.id.change_language_layout).getVisibility());
        ListView locked = third.findViewById(R.id.legendsListView);
        assertEquals(Arrays.asList(View.VISIBLE, View.VISIBLE), visibilities(locked, R.id.video_icon));
        assertEquals(Arrays.asList(View.GONE, View.GONE), visibilities(locked, R.id.arrow));
        locked.getChildAt(0).performClick();
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(nextStarted(third));

        ListView legends = first.findViewById(R.id.legendsListView);
        // Without the server update, the first section still lists three legends; position 2 is
        // the one the comment above says lacks English.
        legends.getChildAt(2).performClick();
        LegendActivity popiel = launch(nextStarted(first));
        assertEquals(View.GONE, popiel.findViewById(R.id.change_language_layout).getVisibility());
        legends.getChildAt(0).performClick();
        LegendActivity lech = launch(nextStarted(first));
        assertEquals(View.VISIBLE, lech.findViewById(R.id.change_language_layout).getVisibility());
        lech.findViewById(R.id.change_language_button).performClick();
        idle();
        assertEquals("Lech, Czech and Rus", ((TextView) lech.findViewById(R.id.legend_header)).getText().toString());
    }

    /**
     * Builds the same intent the sections screen sends, with the section as the "legendSection"
     * extra.
     */
    private static Intent themes(LegendSection section) {
        return new Intent(app(), LegendThemesActivity.class).putExtra("legendSection", section);
    }

    /**
     * Reads only the laid-out children, so rows off screen are not included.
     */
    private static List<String> texts(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /**
     * Like texts, but collects the visibility of the given view in each laid-out row.
     */
    private static List<Integer> visibilities(ListView list, int id) {
        List<Integer> visibilities = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            visibilities.add(list.getChildAt(i).findViewById(id).getVisibility());
        }
        return visibilities;
    }

    /**
     * Works for any IdModel list, so it serves both sections and legends.
     */
    private static List<Integer> ids(List<? extends IdModel> items) {
        List<Integer> ids = new ArrayList<>();
        for (IdModel item : items) {
            ids.add(item.getId());
        }
        return ids;
    }
}
