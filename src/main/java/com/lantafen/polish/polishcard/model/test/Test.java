/*
 * Holds a test's name in four languages, lock and video-access flags and its list of questions. It
 * is built by Gson or from a database row. getTestName(lang) selects a name by language code, with
 * English for unrecognised codes.
 */
package com.lantafen.polish.polishcard.model.test;

import android.database.Cursor;

import com.lantafen.polish.polishcard.model.IdModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Test extends IdModel{
    /**
     * The JSON keys are name, nameR, nameEN and nameES, while the Cursor constructor reads
     * test_name, test_name_r, test_name_en and test_name_es.
     */
    @SerializedName("name")
    private String testName;
    @SerializedName("nameR")
    private String testNameR;
    @SerializedName("nameEN")
    private String testNameEN;
    @SerializedName("nameES")
    private String testNameES;
    private Integer isLocked;
    private Integer isVideoAccess;

    /**
     * Null until setQuestions is called, because the Cursor constructor reads only the test's own
     * columns.
     */
    private List<Question> questions;

    /**
     * Copies recognised columns of the current row and skips the rest, so the names of missing
     * languages stay null.
     */
    public Test (Cursor c) {
        for (String col : c.getColumnNames()) {
            if (col.equals("id")) setId(c.getInt(c.getColumnIndex(col)));
            if (col.equals("test_name")) setTestName(c.getString(c.getColumnIndex(col)));
            if (col.equals("test_name_r")) setTestNameR(c.getString(c.getColumnIndex(col)));
            if (col.equals("test_name_es")) setTestNameES(c.getString(c.getColumnIndex(col)));
            if (col.equals("test_name_en")) setTestNameEN(c.getString(c.getColumnIndex(col)));
            if (col.equals("is_locked")) setIsLocked(c.getInt(c.getColumnIndex(col)));
            if (col.equals("is_video_access"))
                setIsVideoAccess(c.getInt(c.getColumnIndex(col)));
        }
    }

    public Test() {

    }

    /**
     * Only the Russian name has a presence check here, and it requires the name to be non-null and
     * non-empty.
     */
    public boolean haveRU(){
        return testNameR != null && !testNameR.isEmpty();
    }

    public Integer getIsLocked() {
        return isLocked;
    }

    public void setIsLocked(Integer isLocked) {
        this.isLocked = isLocked;
    }

    public List<Question> getQuestions() {
        return questions;
    }

    public void setQuestions(List<Question> questions) {
        this.questions = questions;
    }

    public String getTestName() {
        return testName;
    }


    /**
     * There is no fallback to another language, so a missing translation returns null. Codes other
     * than ru, pl or es return the English name, and a null code throws NullPointerException from
     * the switch.
     */
    public String getTestName(String lang) {
        switch (lang) {
            case "ru":
                return getTestNameR();
            case "pl":
                return getTestName();
            case "es":
                return getTestNameES();
            case "en":
                return getTestNameEN();
            default:
                return getTestNameEN();
        }
    }

    public void setTestName(String testName) {
        this.testName = testName;
    }

    public String getTestNameR() {
        return testNameR;
    }

    public String getTestNameEN() {
        return testNameEN;
    }

    public String getTestNameES() {
        return testNameES;
    }

    public void setTestNameR(String testNameR) {
        this.testNameR = testNameR;
    }

    public void setTestNameEN(String testNameEN) {
        this.testNameEN = testNameEN;
    }

    public void setTestNameES(String testNameES) {
        this.testNameES = testNameES;
    }

    public Integer getIsVideoAccess() {
        return isVideoAccess;
    }

    public void setIsVideoAccess(Integer isVideoAccess) {
        this.isVideoAccess = isVideoAccess;
    }
}
