/*
 * Creates, seeds and migrates the app's SQLite database. A new database gets every table with its
 * full set of columns in onCreate. It then receives default property rows and finally the content
 * that Gson parses from the bundled asset, which applyContent writes. An existing database goes
 * through onUpgrade, whose steps add up by old version: each step adds its version's columns or
 * property rows, and some steps reload the asset. Settings and texts live as name/value rows in
 * the property table. All writes go through DBUtil and LegendSectionDaoImpl on the database handle
 * passed in.
 */
package com.lantafen.polish.polishcard.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.lantafen.polish.polishcard.api.model.UpdateJsonModel;
import com.lantafen.polish.polishcard.database.dao.legend.LegendSectionDaoImpl;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * SQLiteOpenHelper calls onCreate when the database has no schema yet, and onUpgrade when the
 * stored version is lower than the one given to the constructor. It runs each of them inside a
 * transaction that it commits only if the method returns normally, so an exception caught here
 * keeps the writes made before it.
 */
public class DBHelper extends SQLiteOpenHelper {

    /**
     * Table and column names are public constants so that other code can build queries against the
     * same schema. Several share one string, and such constants name the same column wherever they
     * are used.
     */
    public static final String DB_NAME = "polish_card";
    public static final String TEST_TABLE_NAME = "test";
    public static final String TEST_ID = "id_test";
    public static final String _ID = "id";
    public static final String TEST_NAME = "test_name";
    public static final String LEGEND_SECTION_TABLE_NAME = "legend_section";
    public static final String IS_LOCKED = "is_locked";
    public static final String IS_VIDEO_ACCESS = "is_video_access";
    public static final String LEGEND_SECTION_ID ="legend_section_id";
    public static final String LEGEND_SECTION_NAME = "name";
    public static final String LEGEND_IMAGE = "image";
    public static final String LEGEND_IMAGE_URL = "image_url";
    public static final String LEGEND_TABLE_NAME = "legend";
    public static final String LEGEND_TITLE = "title";
    public static final String LEGEND_CONTENT = "content";
    public static final String LEGEND_CONTENT_R = "contentR";
    public static final String LEGEND_TITLE_R = "titleR";
    public static final String LEGEND_CONTENT_ES = "contentES";
    public static final String LEGEND_TITLE_ES = "titleES";
    public static final String LEGEND_CONTENT_EN = "contentEN";
    public static final String LEGEND_TITLE_EN = "titleEN";
    public static final String QUESTION = "question";
    public static final String QUESTION_R = "question_r";
    public static final String QUESTION_ES = "question_es";
    public static final String QUESTION_EN = "question_en";
    public static final String CARD_TABLE_NAME = "card";
    public static final String CARD_ANSWER_R = "answer_r";
    public static final String CARD_ANSWER_ES = "answer_es";
    public static final String CARD_ANSWER_EN = "answer_en";
    public static final String CARD_STUDIED = "is_studied";
    public static final String CARD_ANSWER = "answer";
    /**
     * Same string as QUESTION, and CARD_QUESTION_R/ES/EN match QUESTION_R/ES/EN, so the card and
     * question tables use identical column names for the question text.
     */
    public static final String CARD_QUESTION = "question";
    public static final String CARD_QUESTION_R = "question_r";
    public static final String CARD_QUESTION_ES = "question_es";
    public static final String CARD_QUESTION_EN = "question_en";
    public static final String TEST_NAME_R = "test_name_r";
    public static final String TEST_NAME_ES = "test_name_es";
    public static final String TEST_NAME_EN = "test_name_en";
    /**
     * The question table's name is also the name of its own text column (QUESTION), which SQLite
     * allows.
     */
    public static final String QUESTION_TABLE_NAME = "question";
    public static final String QUESTION_ID = "id_question";
    public static final String IS_RIGHT = "is_right";
    public static final String OPTION_R = "option_r";
    public static final String OPTION_ES = "option_es";
    public static final String OPTION_EN = "option_en";
    public static final String ANSWER_OPTION_TABLE_NAME = "answer_option";
    public static final String OPTION = "option";
    /**
     * The last step in onUpgrade checks oldVersion < 46, so a helper built with this value runs
     * every step. A step added for a higher version needs this raised to match.
     */
    public static final int DATABASE_VERSION = 46;
    public static final String PROPERTY_TABLE_NAME = "property";
    public static final String PROPERTY_ABOUT_US = "about_us";
    public static final String PROPERTY_ABOUT_US_R = "about_us_r";
    public static final String PROPERTY_ABOUT_US_ES = "about_us_es";
    public static final String PROPERTY_ABOUT_US_EN = "about_us_en";
    public static final String PROPERTY_ABOUT_GENERAL_BACKGROUNDS = "general_backgrounds";
    public static final String PROPERTY_ABOUT_GENERAL_BACKGROUNDS_R = "general_backgrounds_r";
    public static final String PROPERTY_ABOUT_GENERAL_BACKGROUNDS_ES = "general_backgrounds_es";
    public static final String PROPERTY_ABOUT_GENERAL_BACKGROUNDS_EN = "general_backgrounds_en";
    public static final String PROPERTY_ABOUT_FORM = "form";
    public static final String PROPERTY_ABOUT_FORM_R = "form_r";
    public static final String PROPERTY_ABOUT_FORM_ES = "form_es";
    public static final String PROPERTY_ABOUT_FORM_EN = "form_en";
    public static final String PROPERTY_ABOUT_VISA_BY_CARD = "visa";
    public static final String PROPERTY_ABOUT_VISA_BY_CARD_R = "visa_r";
    public static final String PROPERTY_ABOUT_VISA_BY_CARD_ES = "visa_es";
    public static final String PROPERTY_ABOUT_VISA_BY_CARD_EN = "visa_en";
    public static final String PROPERTY_ABOUT_INTERVIEW_RECORD = "interview_record";
    public static final String PROPERTY_ABOUT_INTERVIEW_RECORD_R = "interview_record_r";
    public static final String PROPERTY_ABOUT_INTERVIEW_RECORD_ES = "interview_record_es";
    public static final String PROPERTY_ABOUT_INTERVIEW_RECORD_EN = "interview_record_en";
    public static final String PROPERTY_MATERIALS_RESOURCE_COLLECTION = "resource_collection";
    public static final String PROPERTY_MATERIALS_RESOURCE_COLLECTION_R = "resource_collection_r";
    public static final String PROPERTY_MATERIALS_RESOURCE_COLLECTION_ES = "resource_collection_es";
    public static final String PROPERTY_MATERIALS_RESOURCE_COLLECTION_EN = "resource_collection_en";
    public static final String PROPERTY_VERSION = "version";
    public static final String PROPERTY_PURCHASED = "other";
    public static final String PROPERTY_IS_PAYED = "is_payed";
    public static final String PROPERTY_LAUNCHED = "0";
    public static final String PROPERTY_TOKEN = "token";
    public static final String  PROPERTY_DATE_START = "date";
    public static final String  PROPERTY_DATE_END = "date_END";
    /**
     * The property table holds one row per setting: this column holds the key, such as "version"
     * or "is_payed", and PROPERTY_VALUE holds its text value, with numbers and flags stored as
     * strings like "0" or "false".
     */
    public static final String PROPERTY_NAME = "property_name";
    public static final String PROPERTY_VALUE = "property_value";
    public static final String PROPERTY_SKU = "sub_sku";
    public static final String CARD_QUESTIONS_TABLE_NAME = "card_questions";
    public static final String CARD_QUESTIONS_ID = "id_card";
    /**
     * Same string as LEGEND_SECTION_NAME, so card_questions and legend_section both call their
     * display name "name".
     */
    public static final String CARD_NAME = "name";
    public static final String CARD_NAME_R = "name_r";
    public static final String CARD_NAME_ES = "name_es";
    public static final String CARD_NAME_EN = "name_en";
    public static final String CARD_IMAGE = "image";
    /**
     * CARD_IMAGE, QUESTION_IMAGE and LEGEND_IMAGE are all "image". It is TEXT in the card and
     * question tables and a BLOB in legend_section.
     */
    public static final String QUESTION_IMAGE = "image";
    public static final String POLLY_AUDIO = "polly_audio";
    public static final String POLLY_AUDIO_PATH = "polly_audio_path";
    public static final String CARD_AUDIO_QUESTION = "card_audio_question";
    public static final String CARD_AUDIO_QUESTION_PATH = "card_audio_question_path";
    public static final String CARD_AUDIO_ANSWER = "card_audio_answer";
    public static final String CARD_AUDIO_ANSWER_PATH = "card_audio_answer_path";
    public static final String PROPERTY_REWARD_COUNT = "reward_count";
    public static final String PROPERTY_LAST_VIDEO_REWARD_DATE = "last_reward_timestamp";
    public static final String PROPERTY_REWARD_REMAIN = "reward_remain";
    public static final String PROPERTY_REWARD_NOTIFICATION_SHOW_COUNT = "reward_notifications_count";
    public static final String PROPERTY_AUDIO_LOADED = "is_audio_loaded";
    public static final String POLLY_AUDIO_75 = "polly_audio_75";
    public static final String POLLY_AUDIO_75_PATH = "polly_audio_75_path";
    public static final String CARD_AUDIO_QUESTION_75 = "card_audio_question_75";
    public static final String CARD_AUDIO_QUESTION_75_PATH = "card_audio_question_75_path";
    public static final String CARD_AUDIO_ANSWER_75 = "card_audio_answer_75";
    public static final String CARD_AUDIO_ANSWER_75_PATH = "card_audio_answer_75_path";
    public static final String PROPERTY_AUDIO_SLOW = "is_audio_slow";

    /**
     * These section-name columns use the camel-case style of the legend columns ("nameR"), not the
     * "_r" suffix of the test, card and question tables.
     */
    public static final String LEGEND_SECTION_NAME_R = "nameR";
    public static final String LEGEND_SECTION_NAME_ES = "nameES";
    public static final String LEGEND_SECTION_NAME_EN = "nameEN";
    /**
     * Kept only to open the asset in getJsonDefaultContent. Every database operation uses the
     * SQLiteDatabase handed in by the caller.
     */
    private Context context;

    /**
     * Name, cursor factory and version go straight to SQLiteOpenHelper. The version decides
     * whether onUpgrade runs and what oldVersion it sees.
     */
    public DBHelper(Context context, String name,
                    SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.context = context;
    }

    /**
     * Parses the whole asset and writes all of it through applyContent. It is called from onCreate
     * and from two upgrade steps.
     */
    private void loadFromFile(SQLiteDatabase db) {
        String content = getJsonDefaultContent();
        UpdateJsonModel updateJsonModel;
        // An empty string means the asset could not be opened, so nothing is parsed or written and
        // the tables keep whatever they already hold.
        if (content.length() > 0) {
            Gson gson = new GsonBuilder().create();
            // Parsing sits outside the try, so a Gson parse exception is not caught here and
            // leaves through the caller. Only failures while writing the parsed model are caught.
            updateJsonModel = gson.fromJson(content, UpdateJsonModel.class);
            try {
                applyContent(db, updateJsonModel);

            } catch (Exception e) {
                // Catches any Exception and only prints it. Writes applyContent finished before
                // the failure stay in the database, and onCreate or onUpgrade carries on as if
                // loading succeeded.
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes the content's texts, tests, card questions, interview questions and legends. The
     * bundled asset and the server's updates both go through here.
     */
    public static void applyContent(SQLiteDatabase db, UpdateJsonModel updateJsonModel) {
        // The model's version is stored as its toString text in the "version" property, replacing
        // the "0" that insertDefaultValues gives a new database.
        DBUtil.updateProperty(db, PROPERTY_VERSION, updateJsonModel.getVersion().toString());
        DBUtil.updateProperty(db, PROPERTY_ABOUT_GENERAL_BACKGROUNDS, updateJsonModel.getGeneralBackgrounds());
        DBUtil.updateProperty(db, PROPERTY_ABOUT_GENERAL_BACKGROUNDS_R, updateJsonModel.getGeneralBackgroundsR());
        DBUtil.updateProperty(db, PROPERTY_ABOUT_GENERAL_BACKGROUNDS_ES, updateJsonModel.getGeneralBackgroundsES());
        DBUtil.updateProperty(db, PROPERTY_ABOUT_GENERAL_BACKGROUNDS_EN, updateJsonModel.getGeneralBackgroundsEN());
        DBUtil.updateProperty(db, PROPERTY_ABOUT_FORM, updateJsonModel.getForm());
        DBUtil.updateProperty(db, PROPERTY_ABOUT_FORM_R, updateJsonModel.getFormR());
        DBUtil.updateProperty(db, PROPERTY_ABOUT_FORM_ES, updateJsonModel.getFormES());
        DBUtil.updateProperty(db, PROPERTY_ABOUT_FORM_EN, updateJsonModel.getFormEN());
        DBUtil.updateProperty(db, PROPERTY_ABOUT_VISA_BY_CARD, updateJsonModel.getVisa());
        DBUtil.updateProperty(db, PROPERTY_ABOUT_VISA_BY_CARD_R, updateJsonModel.getVisaR());
        DBUtil.updateProperty(db, PROPERTY_ABOUT_VISA_BY_CARD_ES, updateJsonModel.getVisaES());
        DBUtil.updateProperty(db, PROPERTY_ABOUT_VISA_BY_CARD_EN, updateJsonModel.getVisaEN());
        DBUtil.updateProperty(db, PROPERTY_ABOUT_INTERVIEW_RECORD, updateJsonModel.getInterviewRecord());
        DBUtil.updateProperty(db, PROPERTY_ABOUT_INTERVIEW_RECORD_R, updateJsonModel.getInterviewRecordR());
        DBUtil.updateProperty(db, PROPERTY_ABOUT_INTERVIEW_RECORD_ES, updateJsonModel.getInterviewRecordES());
        DBUtil.updateProperty(db, PROPERTY_ABOUT_INTERVIEW_RECORD_EN, updateJsonModel.getInterviewRecordEN());
        DBUtil.updateProperty(db, PROPERTY_MATERIALS_RESOURCE_COLLECTION, updateJsonModel.getResourceCollection());
        DBUtil.updateProperty(db, PROPERTY_MATERIALS_RESOURCE_COLLECTION_R, updateJsonModel.getResourceCollectionR());
        DBUtil.updateProperty(db, PROPERTY_MATERIALS_RESOURCE_COLLECTION_ES, updateJsonModel.getResourceCollectionES());
        DBUtil.updateProperty(db, PROPERTY_MATERIALS_RESOURCE_COLLECTION_EN, updateJsonModel.getResourceCollectionEN());
        DBUtil.updateProperty(db, PROPERTY_ABOUT_US, updateJsonModel.getAboutUs());
        DBUtil.updateProperty(db, PROPERTY_ABOUT_US_R, updateJsonModel.getAboutUsR());
        DBUtil.updateProperty(db, PROPERTY_ABOUT_US_ES, updateJsonModel.getAboutUsES());
        DBUtil.updateProperty(db, PROPERTY_ABOUT_US_EN, updateJsonModel.getAboutUsEN());
        // Tests, card decks, interview questions and legends are written only after every text
        // property. A failure in one of these calls stops the later ones but keeps the properties
        // already written, because this method has no catch of its own.
        DBUtil.updateTests(db, updateJsonModel.getTests());
        DBUtil.updateCardQuestions(db, updateJsonModel.getCardQuestions());
        DBUtil.updateQuestions(db, updateJsonModel.getInterviewQuestions(), null);
        // The DAO is built on the same handle, so when this runs inside onCreate or onUpgrade, its
        // writes belong to the same transaction as the rest.
        new LegendSectionDaoImpl(db).update(updateJsonModel.getLegends());
    }

    /**
     * Parses the whole asset but writes only the card questions. The version-38 step uses it to
     * fill the newly added card columns without rewriting properties, tests or legends.
     */
    private void loadCardQuestionsFromFile(SQLiteDatabase db) {
        String content = getJsonDefaultContent();
        UpdateJsonModel updateJsonModel;
        if (content.length() > 0) {
            Gson gson = new GsonBuilder().create();
            updateJsonModel = gson.fromJson(content, UpdateJsonModel.class);
            try {
                // As in loadFromFile, only the write is guarded; a parse failure propagates.
                DBUtil.updateCardQuestions(db, updateJsonModel.getCardQuestions());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Reads the bundled default content from assets; returns an empty string if it can't be read.
    private String getJsonDefaultContent() {
        StringBuilder jsonDefContent = new StringBuilder();
        BufferedReader reader = null;
        try {
            // InputStreamReader is given no charset, so it uses the platform default, which on
            // Android is UTF-8.
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open("default_content.txt")));
            String line;
            // Lines are appended without their line breaks, so the text Gson parses is the file
            // joined into one line.
            while ((line = reader.readLine()) != null) {
                jsonDefContent.append(line);
            }
        } catch (IOException e) {
            // If reading fails after some lines were read, those lines are still returned. Only a
            // failure to open the file gives the empty string that callers test for.
            e.printStackTrace();
        } finally {
            // The reader is null only when opening failed. Otherwise it is closed whether or not
            // reading succeeded, and a failure while closing is ignored.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
        return jsonDefContent.toString();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // INTEGER PRIMARY KEY without AUTOINCREMENT makes id the rowid. Ids given in an insert are
        // kept as is, and without them SQLite picks one, possibly reusing a deleted row's id.
        db.execSQL("CREATE TABLE " + TEST_TABLE_NAME + " (" +
                _ID + " INTEGER PRIMARY KEY, " +
                TEST_NAME + " TEXT, " +
                TEST_NAME_R + " TEXT, " +
                TEST_NAME_ES + " TEXT, " +
                TEST_NAME_EN + " TEXT, " +
                IS_LOCKED + " INTEGER, " +
                IS_VIDEO_ACCESS + " INTEGER DEFAULT(0) " + "); ");

        // id_test has no FOREIGN KEY clause, so SQLite does not check that it matches a row in the
        // test table. The same holds for id_question, id_card and legend_section_id below.
        db.execSQL("CREATE TABLE " + QUESTION_TABLE_NAME + " (" +
                _ID + " INTEGER PRIMARY KEY, " +
                QUESTION + " TEXT, " +
                QUESTION_R + " TEXT, " +
                QUESTION_ES + " TEXT, " +
                QUESTION_EN + " TEXT, " +
                POLLY_AUDIO + " TEXT, " +
                POLLY_AUDIO_PATH + " TEXT, " +
                POLLY_AUDIO_75 + " TEXT, " +
                POLLY_AUDIO_75_PATH + " TEXT, " +
                QUESTION_IMAGE + " TEXT, " +
                TEST_ID + " INTEGER );");

        // Answer-option ids are AUTOINCREMENT, so SQLite always assigns a new id above any used
        // before and never reuses a deleted one.
        db.execSQL("CREATE TABLE " + ANSWER_OPTION_TABLE_NAME + " (" +
                _ID + " INTEGER PRIMARY KEY AUTOINCREMENT , " +
                QUESTION_ID + " INTEGER, " +
                OPTION + " TEXT, " +
                OPTION_R + " TEXT, " +
                OPTION_ES + " TEXT, " +
                OPTION_EN + " TEXT, " +
                IS_RIGHT + " INTEGER );");

        db.execSQL("CREATE TABLE " + CARD_QUESTIONS_TABLE_NAME + " (" +
                _ID + " INTEGER PRIMARY KEY, " +
                CARD_NAME + " TEXT, " +
                CARD_NAME_R + " TEXT, " +
                CARD_NAME_ES + " TEXT, " +
                CARD_NAME_EN + " TEXT, " +
                IS_LOCKED + " INTEGER, " +
                IS_VIDEO_ACCESS + " INTEGER DEFAULT(0) " + "); ");

        // is_studied starts at 0 for every inserted card that does not set it. Reloading content
        // changes it only if the card writes in DBUtil do.
        db.execSQL("CREATE TABLE " + CARD_TABLE_NAME + " (" +
                _ID + " INTEGER PRIMARY KEY, " +
                CARD_QUESTIONS_ID + " INTEGER, " +
                CARD_QUESTION + " TEXT, " +
                CARD_QUESTION_R + " TEXT, " +
                CARD_QUESTION_ES + " TEXT, " +
                CARD_QUESTION_EN + " TEXT, " +
                CARD_ANSWER + " TEXT, " +
                CARD_ANSWER_R + " TEXT, " +
                CARD_ANSWER_ES + " TEXT, " +
                CARD_ANSWER_EN + " TEXT, " +
                CARD_IMAGE + " TEXT, " +
                CARD_AUDIO_QUESTION + " TEXT, " +
                CARD_AUDIO_QUESTION_PATH + " TEXT, " +
                CARD_AUDIO_ANSWER + " TEXT, " +
                CARD_AUDIO_ANSWER_PATH + " TEXT, " +
                CARD_AUDIO_QUESTION_75 + " TEXT, " +
                CARD_AUDIO_QUESTION_75_PATH + " TEXT, " +
                CARD_AUDIO_ANSWER_75 + " TEXT, " +
                CARD_AUDIO_ANSWER_75_PATH + " TEXT, " +
                CARD_STUDIED + " INTEGER DEFAULT 0 );");

        // Nothing in this schema stops two rows from having the same property_name. Whether a name
        // repeats depends on how often insertProperty is called for it.
        db.execSQL("CREATE TABLE " + PROPERTY_TABLE_NAME + " (" +
                _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                PROPERTY_NAME + " TEXT, " +
                PROPERTY_VALUE + " TEXT );");

        // The section image is stored as a BLOB next to its URL; these are the only non-TEXT,
        // non-INTEGER data columns in the schema.
        db.execSQL("CREATE TABLE " + LEGEND_SECTION_TABLE_NAME + " (" +
                _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                LEGEND_SECTION_NAME + " TEXT, " +
                LEGEND_SECTION_NAME_R + " TEXT, " +
                LEGEND_SECTION_NAME_ES + " TEXT, " +
                LEGEND_SECTION_NAME_EN + " TEXT, " +
                LEGEND_IMAGE_URL + " TEXT, " +
                LEGEND_IMAGE + " BLOB, " +
                IS_LOCKED + " INTEGER, " +
                IS_VIDEO_ACCESS + " INTEGER DEFAULT(0) " + "); ");

        db.execSQL("CREATE TABLE " + LEGEND_TABLE_NAME + " (" +
                _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                LEGEND_TITLE + " TEXT, " +
                LEGEND_TITLE_R + " TEXT, " +
                LEGEND_TITLE_ES + " TEXT, " +
                LEGEND_TITLE_EN + " TEXT, " +
                LEGEND_CONTENT + " TEXT, " +
                LEGEND_CONTENT_R + " TEXT, " +
                LEGEND_CONTENT_ES + " TEXT, " +
                LEGEND_CONTENT_EN + " TEXT, " +
                POLLY_AUDIO + " TEXT, " +
                POLLY_AUDIO_PATH + " TEXT, " +
                POLLY_AUDIO_75 + " TEXT, " +
                POLLY_AUDIO_75_PATH + " TEXT, " +
                LEGEND_SECTION_ID + " INTEGER, " +
                IS_LOCKED + " INTEGER, " +
                IS_VIDEO_ACCESS + " INTEGER DEFAULT(0) " + "); ");

        // Default rows go in first, so every property name the asset writes already has a row when
        // applyContent runs. A new database never goes through onUpgrade, since these tables
        // already have the version-46 columns.
        insertDefaultValues(db);
        loadFromFile(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 37) {
            // An upgrade from below 37 loads the asset twice. It loads here, against the columns
            // present at this point, and again in the version-46 step once the translated columns
            // have been added.
            loadFromFile(db);
        }

        // Steps are checked in ascending order and each applies when oldVersion is below it. A
        // database at 41, for example, runs the 42, 43, 44 and 46 steps.
        if (oldVersion < 38) {
            try {
                // Inside each step, the first SQLiteException skips the rest of that step, for
                // example when ADD COLUMN meets an existing column name. Later steps still run.
                db.execSQL("ALTER TABLE " + CARD_TABLE_NAME + " ADD COLUMN " + CARD_QUESTION_R + " TEXT");
                db.execSQL("ALTER TABLE " + CARD_TABLE_NAME + " ADD COLUMN " + CARD_ANSWER_R + " TEXT");
                // Runs only if both ALTERs succeeded, so the card reload sees the new _r columns.
                loadCardQuestionsFromFile(db);
            } catch (SQLiteException e) {
                // Logs only the exception message; the migration continues with the 39 step.
                android.util.Log.e("Tag", e.getMessage());
            }
        }

        if (oldVersion < 39) {
            try {
                db.execSQL("ALTER TABLE " + QUESTION_TABLE_NAME + " ADD COLUMN " + QUESTION_IMAGE + " TEXT");
                db.execSQL("ALTER TABLE " + CARD_TABLE_NAME + " ADD COLUMN " + CARD_IMAGE + " TEXT");
            } catch (SQLiteException e) {
                Log.e("DB update error", "Update DB to version 39 failed");
            }
        }

        if (oldVersion < 40) {
            try {
                // These reward counters also get "0" from insertDefaultValues. This step gives
                // them a row on databases created before version 40.
                DBUtil.insertProperty(db, PROPERTY_LAST_VIDEO_REWARD_DATE, "0");
                DBUtil.insertProperty(db, PROPERTY_REWARD_COUNT, "0");
                DBUtil.insertProperty(db, PROPERTY_REWARD_REMAIN, "0");
                DBUtil.insertProperty(db, PROPERTY_REWARD_NOTIFICATION_SHOW_COUNT, "0");
                db.execSQL("ALTER TABLE " + QUESTION_TABLE_NAME + " ADD COLUMN " + QUESTION_IMAGE + " TEXT");
                db.execSQL("ALTER TABLE " + CARD_TABLE_NAME + " ADD COLUMN " + CARD_IMAGE + " TEXT");

            } catch (SQLiteException e) {
                Log.e("DB update error", "Update DB to version 40 failed");
            }
        }

        // Seeds sub_sku with "0". The version-42 step that follows then writes an empty string to
        // it.
        if (oldVersion < 41) {
            try {
                DBUtil.insertProperty(db, PROPERTY_SKU, "0");
            } catch (SQLiteException e) {
                Log.e("DB update error", "Update DB to version 41 failed");
            }
        }

        if (oldVersion < 42) {
            try {
                // Adds the normal-speed audio columns to legend, question and card. The 44 step
                // adds the "_75" set with the same layout.
                db.execSQL("ALTER TABLE " + LEGEND_TABLE_NAME + " ADD COLUMN " + POLLY_AUDIO + " TEXT");
                db.execSQL("ALTER TABLE " + LEGEND_TABLE_NAME + " ADD COLUMN " + POLLY_AUDIO_PATH + " TEXT");
                db.execSQL("ALTER TABLE " + QUESTION_TABLE_NAME + " ADD COLUMN " + POLLY_AUDIO + " TEXT");
                db.execSQL("ALTER TABLE " + QUESTION_TABLE_NAME + " ADD COLUMN " + POLLY_AUDIO_PATH + " TEXT");
                db.execSQL("ALTER TABLE " + CARD_TABLE_NAME + " ADD COLUMN " + CARD_AUDIO_ANSWER + " TEXT");
                db.execSQL("ALTER TABLE " + CARD_TABLE_NAME + " ADD COLUMN " + CARD_AUDIO_ANSWER_PATH + " TEXT");
                db.execSQL("ALTER TABLE " + CARD_TABLE_NAME + " ADD COLUMN " + CARD_AUDIO_QUESTION + " TEXT");
                db.execSQL("ALTER TABLE " + CARD_TABLE_NAME + " ADD COLUMN " + CARD_AUDIO_QUESTION_PATH + " TEXT");
                // Seeds the audio-loaded flag as the string "false", the same value
                // insertDefaultValues gives new databases.
                DBUtil.insertProperty(db, PROPERTY_AUDIO_LOADED, "false");
                // Writes the same empty sub_sku value that new databases start with.
                DBUtil.updateProperty(db, PROPERTY_SKU, "");

            } catch (SQLiteException e) {
                Log.e("DB update error", "Update DB to version 42 failed");
            }
        }

        if (oldVersion < 43) {
            try {
                // Stored as the string "false", like the other flags in the property table.
                DBUtil.insertProperty(db, PROPERTY_AUDIO_SLOW, "false");
            } catch (SQLiteException e) {
                Log.e("DB update error", "Update DB to version 43 failed");
            }
        }

        if (oldVersion < 44) {
            try {
                // These are the "_75" twins of the columns added in the 42 step. onCreate defines
                // both sets, so new and upgraded schemas end up with the same audio columns.
                db.execSQL("ALTER TABLE " + LEGEND_TABLE_NAME + " ADD COLUMN " + POLLY_AUDIO_75 + " TEXT");
                db.execSQL("ALTER TABLE " + LEGEND_TABLE_NAME + " ADD COLUMN " + POLLY_AUDIO_75_PATH + " TEXT");
                db.execSQL("ALTER TABLE " + QUESTION_TABLE_NAME + " ADD COLUMN " + POLLY_AUDIO_75 + " TEXT");
                db.execSQL("ALTER TABLE " + QUESTION_TABLE_NAME + " ADD COLUMN " + POLLY_AUDIO_75_PATH + " TEXT");
                db.execSQL("ALTER TABLE " + CARD_TABLE_NAME + " ADD COLUMN " + CARD_AUDIO_ANSWER_75 + " TEXT");
                db.execSQL("ALTER TABLE " + CARD_TABLE_NAME + " ADD COLUMN " + CARD_AUDIO_ANSWER_75_PATH + " TEXT");
                db.execSQL("ALTER TABLE " + CARD_TABLE_NAME + " ADD COLUMN " + CARD_AUDIO_QUESTION_75 + " TEXT");
                db.execSQL("ALTER TABLE " + CARD_TABLE_NAME + " ADD COLUMN " + CARD_AUDIO_QUESTION_75_PATH + " TEXT");
            } catch (SQLiteException e) {
                Log.e("DB update error", "Update DB to version 44 failed");
            }
        }
        // No step is guarded by < 45, so databases at 44 or 45 run only this step. It reloads the
        // asset once its columns and properties exist.
        if (oldVersion < 46) {
            try {
                // Adds the Spanish and English columns across tests, questions, answer options,
                // card decks, cards and legends, plus all three translated section names. The
                // ALTERs run before the asset reload so that applyContent has every column to
                // write.
                db.execSQL("ALTER TABLE " + TEST_TABLE_NAME + " ADD COLUMN " + TEST_NAME_ES + " TEXT");
                db.execSQL("ALTER TABLE " + TEST_TABLE_NAME + " ADD COLUMN " + TEST_NAME_EN + " TEXT");
                db.execSQL("ALTER TABLE " + QUESTION_TABLE_NAME + " ADD COLUMN " + QUESTION_ES + " TEXT");
                db.execSQL("ALTER TABLE " + QUESTION_TABLE_NAME + " ADD COLUMN " + QUESTION_EN + " TEXT");
                db.execSQL("ALTER TABLE " + ANSWER_OPTION_TABLE_NAME + " ADD COLUMN " + OPTION_ES + " TEXT");
                db.execSQL("ALTER TABLE " + ANSWER_OPTION_TABLE_NAME + " ADD COLUMN " + OPTION_EN + " TEXT");
                db.execSQL("ALTER TABLE " + CARD_QUESTIONS_TABLE_NAME + " ADD COLUMN " + CARD_NAME_ES + " TEXT");
                db.execSQL("ALTER TABLE " + CARD_QUESTIONS_TABLE_NAME + " ADD COLUMN " + CARD_NAME_EN + " TEXT");
                db.execSQL("ALTER TABLE " + CARD_TABLE_NAME + " ADD COLUMN " + CARD_QUESTION_ES + " TEXT");
                db.execSQL("ALTER TABLE " + CARD_TABLE_NAME + " ADD COLUMN " + CARD_QUESTION_EN + " TEXT");
                db.execSQL("ALTER TABLE " + CARD_TABLE_NAME + " ADD COLUMN " + CARD_ANSWER_ES + " TEXT");
                db.execSQL("ALTER TABLE " + CARD_TABLE_NAME + " ADD COLUMN " + CARD_ANSWER_EN + " TEXT");

                db.execSQL("ALTER TABLE " + LEGEND_TABLE_NAME + " ADD COLUMN " + LEGEND_TITLE_ES + " TEXT");
                db.execSQL("ALTER TABLE " + LEGEND_TABLE_NAME + " ADD COLUMN " + LEGEND_TITLE_EN + " TEXT");
                db.execSQL("ALTER TABLE " + LEGEND_TABLE_NAME + " ADD COLUMN " + LEGEND_CONTENT_ES + " TEXT");
                db.execSQL("ALTER TABLE " + LEGEND_TABLE_NAME + " ADD COLUMN " + LEGEND_CONTENT_EN + " TEXT");

                db.execSQL("ALTER TABLE " + LEGEND_SECTION_TABLE_NAME + " ADD COLUMN " + LEGEND_SECTION_NAME_R + " TEXT");
                db.execSQL("ALTER TABLE " + LEGEND_SECTION_TABLE_NAME + " ADD COLUMN " + LEGEND_SECTION_NAME_ES + " TEXT");
                db.execSQL("ALTER TABLE " + LEGEND_SECTION_TABLE_NAME + " ADD COLUMN " + LEGEND_SECTION_NAME_EN + " TEXT");

                // The translated text properties get empty rows before the reload, so the asset's
                // values have a row for every name, as in onCreate.
                DBUtil.insertProperty(db, PROPERTY_ABOUT_US_R, "");
                DBUtil.insertProperty(db, PROPERTY_ABOUT_US_ES, "");
                DBUtil.insertProperty(db, PROPERTY_ABOUT_US_EN, "");

                DBUtil.insertProperty(db, PROPERTY_ABOUT_GENERAL_BACKGROUNDS_R, "");
                DBUtil.insertProperty(db, PROPERTY_ABOUT_GENERAL_BACKGROUNDS_ES, "");
                DBUtil.insertProperty(db, PROPERTY_ABOUT_GENERAL_BACKGROUNDS_EN, "");

                DBUtil.insertProperty(db, PROPERTY_ABOUT_FORM_R, "");
                DBUtil.insertProperty(db, PROPERTY_ABOUT_FORM_ES, "");
                DBUtil.insertProperty(db, PROPERTY_ABOUT_FORM_EN, "");

                DBUtil.insertProperty(db, PROPERTY_ABOUT_VISA_BY_CARD_R, "");
                DBUtil.insertProperty(db, PROPERTY_ABOUT_VISA_BY_CARD_ES, "");
                DBUtil.insertProperty(db, PROPERTY_ABOUT_VISA_BY_CARD_EN, "");

                DBUtil.insertProperty(db, PROPERTY_ABOUT_INTERVIEW_RECORD_R, "");
                DBUtil.insertProperty(db, PROPERTY_ABOUT_INTERVIEW_RECORD_ES, "");
                DBUtil.insertProperty(db, PROPERTY_ABOUT_INTERVIEW_RECORD_EN, "");

                DBUtil.insertProperty(db, PROPERTY_MATERIALS_RESOURCE_COLLECTION_R, "");
                DBUtil.insertProperty(db, PROPERTY_MATERIALS_RESOURCE_COLLECTION_ES, "");
                DBUtil.insertProperty(db, PROPERTY_MATERIALS_RESOURCE_COLLECTION_EN, "");

                // Reached only if every ALTER and insert above succeeded. Any SQLiteException
                // earlier in this step skips the reload, and the new columns stay empty until
                // content is written again.
                loadFromFile(db);
            } catch (SQLiteException e) {
                Log.e("DB update error", "Update DB to version 46 failed");
            }
        }
    }

    /**
     * Inserts one row per property name with its starting value. onCreate calls it before the
     * asset is loaded. Calling it on a database that already has these names adds further rows,
     * since the schema does not prevent repeats.
     */
    public void insertDefaultValues(SQLiteDatabase db) {
        // All four about-us variants start with the same literal text. The asset load that follows
        // in onCreate writes its own about-us values through applyContent.
        DBUtil.insertProperty(db, PROPERTY_ABOUT_US, "e-mail: contact@app.example\n\nАвтор идеи и руководитель проекта: Иван Иванов\n\nРазработчик: Пётр Петров\n\nДизайнер: Анна Смирнова\n\nКонтент менеджер: Ольга Кузнецова\n\nМаркетолог: Елена Попова\n\nТестировщик: Сергей Соколов");
        DBUtil.insertProperty(db, PROPERTY_ABOUT_US_R, "e-mail: contact@app.example\n\nАвтор идеи и руководитель проекта: Иван Иванов\n\nРазработчик: Пётр Петров\n\nДизайнер: Анна Смирнова\n\nКонтент менеджер: Ольга Кузнецова\n\nМаркетолог: Елена Попова\n\nТестировщик: Сергей Соколов");
        DBUtil.insertProperty(db, PROPERTY_ABOUT_US_ES, "e-mail: contact@app.example\n\nАвтор идеи и руководитель проекта: Иван Иванов\n\nРазработчик: Пётр Петров\n\nДизайнер: Анна Смирнова\n\nКонтент менеджер: Ольга Кузнецова\n\nМаркетолог: Елена Попова\n\nТестировщик: Сергей Соколов");
        DBUtil.insertProperty(db, PROPERTY_ABOUT_US_EN, "e-mail: contact@app.example\n\nАвтор идеи и руководитель проекта: Иван Иванов\n\nРазработчик: Пётр Петров\n\nДизайнер: Анна Смирнова\n\nКонтент менеджер: Ольга Кузнецова\n\nМаркетолог: Елена Попова\n\nТестировщик: Сергей Соколов");

        // The other text properties start empty in every language and keep that value until
        // content is applied.
        DBUtil.insertProperty(db, PROPERTY_ABOUT_GENERAL_BACKGROUNDS, "");
        DBUtil.insertProperty(db, PROPERTY_ABOUT_GENERAL_BACKGROUNDS_R, "");
        DBUtil.insertProperty(db, PROPERTY_ABOUT_GENERAL_BACKGROUNDS_ES, "");
        DBUtil.insertProperty(db, PROPERTY_ABOUT_GENERAL_BACKGROUNDS_EN, "");

        DBUtil.insertProperty(db, PROPERTY_ABOUT_FORM, "");
        DBUtil.insertProperty(db, PROPERTY_ABOUT_FORM_R, "");
        DBUtil.insertProperty(db, PROPERTY_ABOUT_FORM_ES, "");
        DBUtil.insertProperty(db, PROPERTY_ABOUT_FORM_EN, "");

        DBUtil.insertProperty(db, PROPERTY_ABOUT_VISA_BY_CARD, "");
        DBUtil.insertProperty(db, PROPERTY_ABOUT_VISA_BY_CARD_R, "");
        DBUtil.insertProperty(db, PROPERTY_ABOUT_VISA_BY_CARD_ES, "");
        DBUtil.insertProperty(db, PROPERTY_ABOUT_VISA_BY_CARD_EN, "");

        DBUtil.insertProperty(db, PROPERTY_ABOUT_INTERVIEW_RECORD, "");
        DBUtil.insertProperty(db, PROPERTY_ABOUT_INTERVIEW_RECORD_R, "");
        DBUtil.insertProperty(db, PROPERTY_ABOUT_INTERVIEW_RECORD_ES, "");
        DBUtil.insertProperty(db, PROPERTY_ABOUT_INTERVIEW_RECORD_EN, "");

        DBUtil.insertProperty(db, PROPERTY_MATERIALS_RESOURCE_COLLECTION, "");
        DBUtil.insertProperty(db, PROPERTY_MATERIALS_RESOURCE_COLLECTION_R, "");
        DBUtil.insertProperty(db, PROPERTY_MATERIALS_RESOURCE_COLLECTION_ES, "");
        DBUtil.insertProperty(db, PROPERTY_MATERIALS_RESOURCE_COLLECTION_EN, "");

        // The version starts at "0" and is replaced with the content's version when applyContent
        // runs.
        DBUtil.insertProperty(db, PROPERTY_VERSION, "0");
        DBUtil.insertProperty(db, PROPERTY_PURCHASED, "");
        DBUtil.insertProperty(db, PROPERTY_IS_PAYED, "false");
        DBUtil.insertProperty(db, PROPERTY_LAUNCHED, "0");
        DBUtil.insertProperty(db, PROPERTY_TOKEN, "");
        DBUtil.insertProperty(db, PROPERTY_DATE_START, "");
        DBUtil.insertProperty(db, PROPERTY_DATE_END, "");
        // Counters start as the string "0" and flags as "false". The upgrade steps seed these same
        // values for databases that predate them.
        DBUtil.insertProperty(db, PROPERTY_LAST_VIDEO_REWARD_DATE, "0");
        DBUtil.insertProperty(db, PROPERTY_REWARD_COUNT, "0");
        DBUtil.insertProperty(db, PROPERTY_REWARD_REMAIN, "0");
        DBUtil.insertProperty(db, PROPERTY_REWARD_NOTIFICATION_SHOW_COUNT, "0");
        DBUtil.insertProperty(db, PROPERTY_SKU, "");
        DBUtil.insertProperty(db, PROPERTY_AUDIO_LOADED, "false");
        DBUtil.insertProperty(db, PROPERTY_AUDIO_SLOW, "false");
    }
}
