/*
 * Static helpers over an Android SQLiteDatabase that read and write tests, questions, answer
 * options, card sets, cards and a name/value property table. Read methods run raw SQL, build one
 * model object per cursor row and close the cursor before returning. Write methods copy model
 * getters into ContentValues columns. The sync group walks nested incoming lists, handles children
 * before their parent, and uses isTableRawExists plus each item's deleted flag to choose insert,
 * update or delete. Reward counters and the last reward time are stored as property rows that the
 * reward methods read and rewrite in place.
 */
package com.lantafen.polish.polishcard.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lantafen.polish.polishcard.model.cards.Card;
import com.lantafen.polish.polishcard.model.cards.CardQuestions;
import com.lantafen.polish.polishcard.model.test.AnswerOption;
import com.lantafen.polish.polishcard.model.test.Question;
import com.lantafen.polish.polishcard.model.test.Test;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class DBUtil {

    /**
     * Each query selects rows whose audio path column is null or an empty string.
     * getFilesNumberForDownload counts their rows. The fields are public, static and non-final, so
     * any caller can reassign them.
     */
    public static String TEST_AUDIO_TO_DOWNLOAD_QUERY = "SELECT polly_audio_path FROM question WHERE (polly_audio_path is null or polly_audio_path= '')";
    public static String CARD_QUESTIONS_TO_DOWNLOAD = "SELECT card_audio_question_path FROM card WHERE (card_audio_question_path is null or card_audio_question_path= '')";
    public static String LEGEND_TO_DOWNLOAD = "SELECT polly_audio_path FROM legend WHERE (polly_audio_path is null or polly_audio_path= '')";

    /**
     * Builds one Test per row of the test table in cursor order. When the table is empty it
     * returns a new empty list, never null, and the cursor is closed on both branches.
     */
    public static ArrayList<Test> getTests(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT * FROM TEST", new String[]{});
        if (cursor.moveToFirst()) {
            ArrayList<Test> list = new ArrayList<>();
            do {
                Test test = new Test(cursor);
                list.add(test);
            } while (cursor.moveToNext());
            cursor.close();
            return list;
        } else {
            cursor.close();
            return new ArrayList<>();
        }
    }

    /**
     * Same pattern as getTests, applied to the card_questions table. An empty table gives a new
     * empty list.
     */
    public static ArrayList<CardQuestions> getCardQuestions(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT * FROM card_questions", new String[]{});
        if (cursor.moveToFirst()) {
            ArrayList<CardQuestions> list = new ArrayList<>();
            do {
                list.add(new CardQuestions(cursor));
            } while (cursor.moveToNext());
            cursor.close();
            return list;
        } else {
            cursor.close();
            return new ArrayList<>();
        }
    }

    /**
     * Reports whether at least one row with this id exists. The sync methods call it to choose
     * between insert and update. The table name is spliced into the SQL text, while the id is
     * bound as a parameter. The finally block closes the cursor even if the query throws.
     */
    public static Boolean isTableRawExists(SQLiteDatabase db, String tableName, Integer id) {
        Boolean result = false;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT id FROM " + tableName + " WHERE ID=?", new String[]{id.toString()});
            result = cursor.getCount() != 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Defaults to "pl", which the switch below maps to the test_name column.
     */
    public static String getTestName(SQLiteDatabase db, String id) {
        return getTestName(db, id, "pl");
    }

    /**
     * Picks the name column from the language code, selects that single column for the test id,
     * and returns it. If no row matches, it returns the initial empty string.
     */
    public static String getTestName(SQLiteDatabase db, String id, String lang) {
        String result = "";
        // unknown languages fall back to the English name
        String columnName = "test_name_en";
        Cursor cursor = null;
        try {
            switch (lang) {
                case "pl":
                    columnName = "test_name";
                    break;
                case "ru":
                    columnName = "test_name_r";
                    break;
                case "en":
                    columnName = "test_name_en";
                    break;
                case "es":
                    columnName = "test_name_es";
                    break;
            }
            cursor = db.rawQuery("SELECT " + columnName + " FROM test WHERE ID=?", new String[]{id});
            // Checking the count first keeps getString from being called on a cursor that has no
            // row.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                result = cursor.getString(cursor.getColumnIndex(columnName));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Returns null when no question has this id. The answer options are not loaded here, unlike in
     * getQuestionList.
     */
    public static Question getQuestion(SQLiteDatabase db, String id) {
        Question question = null;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT * FROM question WHERE id=?", new String[]{id});
            if (cursor.moveToFirst()) {
                question = new Question(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return question;
    }

    /**
     * A null test_id selects questions whose id_test is null, because "= ?" with a null value
     * would match nothing. Each question is returned with its answer options attached.
     */
    public static ArrayList<Question> getQuestionList(SQLiteDatabase db, String test_id) {
        Cursor cursor = null;
        if (test_id != null) {
            cursor = db.rawQuery("SELECT * FROM question WHERE id_test=?", new String[]{test_id});
        } else {
            cursor = db.rawQuery("SELECT * FROM question WHERE id_test is null", new String[]{});
        }
        if (cursor.moveToFirst()) {
            ArrayList<Question> list = new ArrayList<>();
            do {
                Question q = new Question(cursor);
                // Runs one extra query per question while the outer cursor is still open. A test
                // with 10 questions therefore costs 11 queries.
                q.setAnswerOptions(getAnswerOptions(db, q.getId()));
                list.add(q);
            } while (cursor.moveToNext());
            cursor.close();
            return list;
        } else {
            cursor.close();
            return new ArrayList<>();
        }
    }

    /**
     * Loads every option whose id_question matches. It returns an empty list, not null, when there
     * are none, so callers can iterate it directly.
     */
    private static ArrayList<AnswerOption> getAnswerOptions(SQLiteDatabase db, Integer id_question) {
        Cursor cursor = db.rawQuery("SELECT * FROM ANSWER_OPTION WHERE id_question=?", new String[]{id_question.toString()});
        if (cursor.moveToFirst()) {
            ArrayList<AnswerOption> list = new ArrayList<>();
            do {
                list.add(new AnswerOption(cursor));
            } while (cursor.moveToNext());
            cursor.close();
            return list;
        } else {
            cursor.close();
            return new ArrayList<>();
        }
    }

    /**
     * The two branches return different sets. With an id, it returns only the not-yet-studied
     * cards (is_studied = 0) of that card set. With null, it returns every studied card
     * (is_studied = 1) across all sets.
     */
    public static ArrayList<Card> getCards(SQLiteDatabase db, String id_card) {
        Cursor cursor = null;
        if (id_card != null) {
            cursor = db.rawQuery("SELECT * FROM card WHERE id_card=? and is_studied = 0", new String[]{id_card});
        } else {
            cursor = db.rawQuery("SELECT * FROM card WHERE is_studied = 1", new String[]{});
        }
        if (cursor.moveToFirst()) {
            ArrayList<Card> list = new ArrayList<>();
            do {
                Card card = new Card(cursor);
                list.add(card);
            } while (cursor.moveToNext());
            cursor.close();
            return list;
        } else {
            cursor.close();
            return new ArrayList<>();
        }
    }

    /**
     * A null id skips the query and returns null. Null is also returned when no card row matches.
     */
    public static Card getCardById(SQLiteDatabase db, String id) {
        Card card = null;
        if (id != null) {
            Cursor cursor = db.rawQuery("SELECT * FROM card WHERE id=? ", new String[]{id});
            if (cursor.moveToFirst()) {
                card = new Card(cursor);
            }
            cursor.close();
        }
        return card;
    }

    /**
     * Stores the opposite of the value passed in, so callers pass the card's current flag to
     * toggle it. Passing the flag after it has already been changed would flip it back.
     */
    public static void updateStudied(SQLiteDatabase db, String id, Integer is_studied) {
        ContentValues cv = new ContentValues();
        // Example: 0 becomes 1 and 1 becomes 0. Any nonzero input such as 2 also becomes 0. A null
        // input throws while unboxing for the comparison.
        cv.put("is_studied", is_studied == 0 ? 1 : 0);
        db.update("card", cv, "id = ?", new String[]{id});
    }

        /*
        Test
         */

    public static void insertTest(SQLiteDatabase db, Test test) {
        // Writes the id from the model, so local row ids match the incoming data. updateTests
        // calls this only after isTableRawExists has found no row with that id.
        ContentValues cv = new ContentValues();
        cv.put("id", test.getId());
        cv.put("test_name", test.getTestName());
        cv.put("test_name_r", test.getTestNameR());
        cv.put("test_name_es", test.getTestNameES());
        cv.put("test_name_en", test.getTestNameEN());
        cv.put("is_locked", test.getIsLocked());
        cv.put("is_video_access", test.getIsVideoAccess());
        db.insert("test", null, cv);
    }

    /**
     * The id is left out of the values and used only in the WHERE clause, so the update can never
     * change a row's key.
     */
    public static void updateTest(SQLiteDatabase db, Test test) {
        ContentValues cv = new ContentValues();
        cv.put("test_name", test.getTestName());
        cv.put("test_name_r", test.getTestNameR());
        cv.put("test_name_es", test.getTestNameES());
        cv.put("test_name_en", test.getTestNameEN());
        cv.put("is_locked", test.getIsLocked());
        cv.put("is_video_access", test.getIsVideoAccess());
        db.update("test", cv, "id = ?", new String[]{test.getId().toString()});
    }

    /**
     * Removes only the test row. Questions that point to it through id_test are not touched here.
     */
    public static void deleteTest(SQLiteDatabase db, Integer id) {
        db.delete("test", "id = ?", new String[]{id.toString()});
    }

        /*
        Question
         */

    public static void insertQuestion(SQLiteDatabase db, Question question, Integer test_id) {
        // The test id comes from the parameter rather than the question object, so the parent
        // passed by updateQuestions decides which test the row belongs to.
        ContentValues cv = new ContentValues();
        cv.put("id", question.getId());
        cv.put("question", question.getQuestionText());
        cv.put("question_r", question.getQuestionTextR());
        cv.put("question_es", question.getQuestionTextES());
        cv.put("question_en", question.getQuestionTextEN());
        cv.put("image", question.getImage());
        cv.put("polly_audio", question.getPollyAudio());
        cv.put("polly_audio_path", question.getPollyAudioPath());
        cv.put("polly_audio_75", question.getPollyAudio75());
        cv.put("polly_audio_75_path", question.getPollyAudioPath75());
        cv.put("id_test", test_id);
        db.insert("question", null, cv);
    }

    /**
     * Also rewrites id_test, so updating with a different test_id moves the question to that test.
     */
    public static void updateQuestion(SQLiteDatabase db, Question question, Integer test_id) {
        ContentValues cv = new ContentValues();
        cv.put("question", question.getQuestionText());
        cv.put("question_r", question.getQuestionTextR());
        cv.put("question_es", question.getQuestionTextES());
        cv.put("question_en", question.getQuestionTextEN());
        cv.put("image", question.getImage());
        cv.put("polly_audio", question.getPollyAudio());
        cv.put("polly_audio_path", question.getPollyAudioPath());
        cv.put("polly_audio_75", question.getPollyAudio75());
        cv.put("polly_audio_75_path", question.getPollyAudioPath75());
        cv.put("id_test", test_id);
        db.update("question", cv, "id = ?", new String[]{question.getId().toString()});
    }

    /**
     * Deletes the question and then every answer option whose id_question matches, so no options
     * are left pointing to a removed question.
     */
    public static void deleteQuestion(SQLiteDatabase db, Integer id) {
        db.delete("question", "id = ?", new String[]{id.toString()});
        db.delete("answer_option", "id_question = ?", new String[]{id.toString()});
    }

        /*
        Answer
         */

    public static void insertAnswerOption(SQLiteDatabase db, AnswerOption ao, Integer question_id) {
        // Links the option to question_id from the parameter. is_right is copied as given from the
        // model.
        ContentValues cv = new ContentValues();
        cv.put("id", ao.getId());
        cv.put("option", ao.getOption());
        cv.put("option_r", ao.getOptionR());
        cv.put("option_es", ao.getOptionES());
        cv.put("option_en", ao.getOptionEN());
        cv.put("id_question", question_id);
        cv.put("is_right", ao.getIsRight());
        db.insert("answer_option", null, cv);
    }

    /**
     * Rewrites every column except id, including id_question, so the parent passed in always wins.
     */
    public static void updateAnswerOption(SQLiteDatabase db, AnswerOption ao, Integer question_id) {
        ContentValues cv = new ContentValues();
        cv.put("option", ao.getOption());
        cv.put("option_r", ao.getOptionR());
        cv.put("option_es", ao.getOptionES());
        cv.put("option_en", ao.getOptionEN());
        cv.put("id_question", question_id);
        cv.put("is_right", ao.getIsRight());
        db.update("answer_option", cv, "id = ?", new String[]{ao.getId().toString()});
    }

    /*
       Card Questions
     */

    public static void insertCardQuesions(SQLiteDatabase db, CardQuestions cardQuestions) {
        // Mirrors insertTest for the card_questions table, including an explicit id.
        ContentValues cv = new ContentValues();
        cv.put("id", cardQuestions.getId());
        cv.put("name", cardQuestions.getName());
        cv.put("name_r", cardQuestions.getNameR());
        cv.put("name_es", cardQuestions.getNameES());
        cv.put("name_en", cardQuestions.getNameEN());
        cv.put("is_locked", cardQuestions.getIsLocked());
        cv.put("is_video_access", cardQuestions.getIsVideoAccess());
        db.insert("card_questions", null, cv);
    }

    public static void updateCardQuestion(SQLiteDatabase db, CardQuestions cardQuestions) {
        ContentValues cv = new ContentValues();
        cv.put("name", cardQuestions.getName());
        cv.put("name_r", cardQuestions.getNameR());
        cv.put("name_es", cardQuestions.getNameES());
        cv.put("name_en", cardQuestions.getNameEN());
        cv.put("is_locked", cardQuestions.getIsLocked());
        cv.put("is_video_access", cardQuestions.getIsVideoAccess());
        db.update("card_questions", cv, "id = ?", new String[]{cardQuestions.getId().toString()});
    }

    /**
     * Deletes the card set and then every card whose id_card points to it.
     */
    public static void deleteCardQuestion(SQLiteDatabase db, Integer id) {
        db.delete("card_questions", "id = ?", new String[]{id.toString()});
        db.delete("card", "id_card = ?", new String[]{id.toString()});
    }

    /*
       Card
     */

    public static void insertCard(SQLiteDatabase db, Card card, Integer cardQ_id) {
        // Links the card to its set through id_card, taken from cardQ_id, and stores all four
        // audio value/path pairs.
        ContentValues cv = new ContentValues();
        cv.put("id", card.getId());
        cv.put("id_card", cardQ_id);
        cv.put("question", card.getQuestion());
        cv.put("question_r", card.getQuestionR());
        cv.put("question_es", card.getQuestionES());
        cv.put("question_en", card.getQuestionEN());
        cv.put("answer", card.getAnswer());
        cv.put("answer_r", card.getAnswerR());
        cv.put("answer_es", card.getAnswerES());
        cv.put("answer_en", card.getAnswerEN());
        cv.put("image", card.getImage());
        cv.put("card_audio_answer", card.getPollyAudioAnswer());
        cv.put("card_audio_answer_path", card.getPollyAudioAnswerPath());
        cv.put("card_audio_question", card.getPollyAudioQuestion());
        cv.put("card_audio_question_path", card.getPollyAudioQuestionPath());

        cv.put("card_audio_answer_75", card.getPollyAudio75Answer());
        cv.put("card_audio_answer_75_path", card.getPollyAudio75AnswerPath());
        cv.put("card_audio_question_75", card.getPollyAudio75Question());
        cv.put("card_audio_question_75_path", card.getPollyAudio75QuestionPath());

        // New cards always start unstudied, whatever the incoming card's own flag says.
        cv.put("is_studied", 0);
        db.insert("card", null, cv);
    }

    /**
     * Rewrites every column except id from the incoming card, including its set link.
     */
    public static void updateCard(SQLiteDatabase db, Card card, Integer cardQ_id) {
        ContentValues cv = new ContentValues();
        cv.put("id_card", cardQ_id);
        cv.put("question", card.getQuestion());
        cv.put("question_r", card.getQuestionR());
        cv.put("question_es", card.getQuestionES());
        cv.put("question_en", card.getQuestionEN());
        cv.put("answer", card.getAnswer());
        cv.put("answer_r", card.getAnswerR());
        cv.put("answer_es", card.getAnswerES());
        cv.put("answer_en", card.getAnswerEN());
        cv.put("image", card.getImage());
        cv.put("card_audio_answer", card.getPollyAudioAnswer());
        cv.put("card_audio_answer_path", card.getPollyAudioAnswerPath());
        cv.put("card_audio_question", card.getPollyAudioQuestion());
        cv.put("card_audio_question_path", card.getPollyAudioQuestionPath());

        cv.put("card_audio_answer_75", card.getPollyAudio75Answer());
        cv.put("card_audio_answer_75_path", card.getPollyAudio75AnswerPath());
        cv.put("card_audio_question_75", card.getPollyAudio75Question());
        cv.put("card_audio_question_75_path", card.getPollyAudio75QuestionPath());

        // Unlike insertCard, this writes the flag carried by the incoming card, which replaces the
        // stored is_studied value.
        cv.put("is_studied", card.getIsStudied());
        db.update("card", cv, "id = ?", new String[]{card.getId().toString()});
    }

    /**
     * Deletes just the one card row by id. Its set is untouched.
     */
    public static void deleteCard(SQLiteDatabase db, Integer id) {
        db.delete("card", "id = ?", new String[]{id.toString()});
    }

    /*
      property
     */

    public static String getPropertyByName(SQLiteDatabase db, String property_name) {
        // Returns the first matching value, or the initial empty string when no row has that name.
        // The reward methods parse its result as a number.
        String result = "";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT property_value FROM property WHERE property_name =?", new String[]{property_name});
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                result = cursor.getString(cursor.getColumnIndex("property_value"));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Adds a new name/value row. The update methods below only rewrite existing rows, so each
     * property must be inserted once before they can change it.
     */
    public static void insertProperty(SQLiteDatabase db, String property_name, String property_value) {
        ContentValues cv = new ContentValues();
        cv.put("property_name", property_name);
        cv.put("property_value", property_value);
        db.insert("property", null, cv);
    }

    /**
     * A null value is ignored, so the stored value is kept. If no row has the name, the update
     * matches nothing and no row is created.
     */
    public static void updateProperty(SQLiteDatabase db, String property_name, String property_value) {
        if (property_value != null) {
            ContentValues cv = new ContentValues();
            cv.put("property_value", property_value);
            db.update("property", cv, "property_name = ?", new String[]{property_name});
        }
    }

    /**
     * Stores milliseconds since the epoch from Date.getTime. getLastRewardHours later parses that
     * value back with Long.valueOf.
     */
    public static void updateLastRewardDate(SQLiteDatabase db, Date dd) {
        ContentValues cv = new ContentValues();
        cv.put("property_value", dd.getTime());
        db.update("property", cv, "property_name = ?", new String[]{"last_reward_timestamp"});
    }

    /**
     * Read, add one, write back. Precondition: the reward_count row exists and holds a decimal
     * integer, otherwise Integer.valueOf throws NumberFormatException. Two interleaved callers
     * could both read the same value and store the same result.
     */
    public static void increaseRewardCounter(SQLiteDatabase db) {
        Integer counter = Integer.valueOf(DBUtil.getPropertyByName(db, "reward_count"));
        counter++;
        ContentValues cv = new ContentValues();
        cv.put("property_value", Integer.toString(counter));
        db.update("property", cv, "property_name = ?", new String[]{"reward_count"});
    }

    /**
     * Same read-increment-write steps as increaseRewardCounter, applied to
     * reward_notifications_count.
     */
    public static void increaseRewardNotificationCounter(SQLiteDatabase db) {
        Integer counter = Integer.valueOf(DBUtil.getPropertyByName(db, "reward_notifications_count"));
        counter++;
        ContentValues cv = new ContentValues();
        cv.put("property_value", Integer.toString(counter));
        db.update("property", cv, "property_name = ?", new String[]{"reward_notifications_count"});
    }

    /**
     * Decrements without a lower bound. A stored 0 becomes -1.
     */
    public static void decreaseRewardRemain(SQLiteDatabase db) {
        Integer counter = Integer.valueOf(DBUtil.getPropertyByName(db, "reward_remain"));
        counter--;
        ContentValues cv = new ContentValues();
        cv.put("property_value", Integer.toString(counter));
        db.update("property", cv, "property_name = ?", new String[]{"reward_remain"});
    }

    /**
     * Parses the stored text. The reward_remain row must exist and hold a decimal integer for
     * Integer.valueOf to succeed.
     */
    public static Integer getRewardRemain(SQLiteDatabase db) {
        String str = DBUtil.getPropertyByName(db, "reward_remain");
        return Integer.valueOf(str);
    }

    public static Integer getRewardCount(SQLiteDatabase db) {
        String str = DBUtil.getPropertyByName(db, "reward_count");
        return Integer.valueOf(str);
    }

    public static Integer getRewardNotificationCount(SQLiteDatabase db) {
        String str = DBUtil.getPropertyByName(db, "reward_notifications_count");
        return Integer.valueOf(str);
    }

    /**
     * Subtracts the stored epoch-millisecond timestamp from the current time and converts the
     * difference to whole hours. The row must hold a number parsable by Long.valueOf.
     */
    public static long getLastRewardHours(SQLiteDatabase db) {
        String str = DBUtil.getPropertyByName(db, "last_reward_timestamp");
        Long timeStamp = Long.valueOf(str);
        Date currentTime = new Date();
        Long delta = Long.valueOf(currentTime.getTime()) - timeStamp;
        // TimeUnit.convert truncates toward zero. A delta of 5,400,000 ms (1.5 h) gives 1, and a
        // timestamp in the future gives zero or a negative number.
        return TimeUnit.HOURS.convert(delta, TimeUnit.MILLISECONDS);
    }

    /*
        Parser
     */
    public static void updateTests(SQLiteDatabase db, List<Test> tests) {
        // For each test, its questions are synced first, even when the test itself is flagged
        // deleted. Then the test row is updated or deleted if it exists, or inserted if it is
        // absent and not deleted. A deleted test with no local row is simply skipped.
        for (Test test : tests) {
            // Runs before the test row is written, so questions can be inserted with an id_test
            // whose test row does not exist yet.
            DBUtil.updateQuestions(db, test.getQuestions(), test.getId());
            if (isTableRawExists(db, "test", test.getId())) {
                if (test.getDeleted()) {
                    deleteTest(db, test.getId());
                } else {
                    DBUtil.updateTest(db, test);
                }
            } else {
                if (!test.getDeleted()) {
                    DBUtil.insertTest(db, test);
                }
            }
        }
    }

    /**
     * Syncs each question's answer options first, then applies the same exists/deleted decision as
     * updateTests to the question row, passing test_id down as its parent.
     */
    public static void updateQuestions(SQLiteDatabase db, List<Question> questions, Integer test_id) {
        for (Question question : questions) {
            // Runs before the question is checked for deletion. For a deleted question, its
            // options are written first and then removed again by deleteQuestion.
            DBUtil.updateAnswerOptions(db, question.getAnswerOptions(), question.getId());
            if (DBUtil.isTableRawExists(db, "question", question.getId())) {
                if (question.getDeleted()) {
                    DBUtil.deleteQuestion(db, question.getId());
                } else {
                    DBUtil.updateQuestion(db, question, test_id);
                }
            } else {
                if (!question.getDeleted()) {
                    DBUtil.insertQuestion(db, question, test_id);
                }
            }
        }
    }

    /**
     * Has no deleted check. Every incoming option is upserted: updated if its id exists, otherwise
     * inserted under question_id.
     */
    public static void updateAnswerOptions(SQLiteDatabase db, List<AnswerOption> answers, Integer question_id) {
        for (AnswerOption answer : answers) {
            if (DBUtil.isTableRawExists(db, "answer_option", answer.getId())) {
                DBUtil.updateAnswerOption(db, answer, question_id);
            } else {
                DBUtil.insertAnswerOption(db, answer, question_id);
            }
        }
    }

    /**
     * Cards are synced before their set row, using the set id as their parent. Then the set is
     * updated, deleted (which also drops its cards) or inserted, as in updateTests.
     */
    public static void updateCardQuestions(SQLiteDatabase db, List<CardQuestions> cardQuestions) {
        for (CardQuestions cardQ : cardQuestions) {
            DBUtil.updateCards(db, cardQ.getCards(), cardQ.getId());
            if (DBUtil.isTableRawExists(db, "card_questions", cardQ.getId())) {
                if (cardQ.getDeleted()) {
                    DBUtil.deleteCardQuestion(db, cardQ.getId());
                } else {
                    DBUtil.updateCardQuestion(db, cardQ);
                }
            } else {
                if (!cardQ.getDeleted()) {
                    DBUtil.insertCardQuesions(db, cardQ);
                }
            }
        }
    }

    /**
     * Leaf step of the card sync. An existing card is updated or deleted by its flag, and a
     * missing card is inserted only if it is not flagged deleted.
     */
    public static void updateCards(SQLiteDatabase db, List<Card> cards, Integer cardQ_id) {
        for (Card card : cards) {
            if (DBUtil.isTableRawExists(db, "card", card.getId())) {
                if (card.getDeleted()) {
                    DBUtil.deleteCard(db, card.getId());
                } else {
                    DBUtil.updateCard(db, card, cardQ_id);
                }
            } else {
                if (!card.getDeleted()) {
                    DBUtil.insertCard(db, card, cardQ_id);
                }
            }
        }
    }

    /**
     * Adds weighted row counts from the three queries: each matching question row counts 2, each
     * card row 4, and each legend row 2. Example: 3 questions, 1 card and 0 legends give 3*2 + 1*4
     * + 0*2 = 10.
     */
    public static Integer getFilesNumberForDownload(SQLiteDatabase db) {
        Integer numberOfFiles = 0;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(DBUtil.TEST_AUDIO_TO_DOWNLOAD_QUERY, null);
            // getCount runs the query to count the rows, without reading any column values.
            numberOfFiles = cursor.getCount() * 2;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // The same cursor variable is reused. The finally block after each query closes the cursor
        // that query opened.
        try {
            cursor = db.rawQuery(DBUtil.CARD_QUESTIONS_TO_DOWNLOAD, null);
            numberOfFiles = numberOfFiles + (cursor.getCount() * 4);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        try {
            cursor = db.rawQuery(DBUtil.LEGEND_TO_DOWNLOAD, null);
            numberOfFiles = numberOfFiles + (cursor.getCount() * 2);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return numberOfFiles;
    }
}
