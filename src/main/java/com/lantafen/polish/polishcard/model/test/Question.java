/*
 * Holds one test question: its text in four languages, an image, audio fields, the owning test's
 * id and its answer options. A database row fills everything except the options, which are
 * attached afterwards with setAnswerOptions. haveLang and the getters let callers pick a language,
 * with unrecognised codes treated as English.
 */
package com.lantafen.polish.polishcard.model.test;

import android.database.Cursor;

import com.lantafen.polish.polishcard.model.PollyAudioImageModel;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Question extends PollyAudioImageModel {
    @SerializedName("question")
    private String questionText;
    @SerializedName("questionR")
    private String questionTextR;
    @SerializedName("questionES")
    private String questionTextEs;
    @SerializedName("questionEN")
    private String questionTextEn;
    private Integer testId;
    /**
     * Stays null until setAnswerOptions is called, because neither constructor creates it.
     */
    private ArrayList<AnswerOption> answerOptions;
    public Question(){

    }

    /**
     * Copies recognised columns of the current row; id_test becomes testId, and the image and
     * audio columns go to setters inherited from PollyAudioImageModel. Unmatched columns are
     * ignored.
     */
    public Question(Cursor c) {
        for (String col : c.getColumnNames()) {
            if (col.equals("id")) setId(c.getInt(c.getColumnIndex(col)));
            if (col.equals("question"))
                setQuestionText(c.getString(c.getColumnIndex(col)));
            if (col.equals("question_r"))
                setQuestionTextR(c.getString(c.getColumnIndex(col)));
            if (col.equals("question_es"))
                setQuestionTextES(c.getString(c.getColumnIndex(col)));
            if (col.equals("question_en"))
                setQuestionTextEN(c.getString(c.getColumnIndex(col)));
            if (col.equals("image")) setImage(c.getString(c.getColumnIndex(col)));
            if (col.equals("id_test")) setTestId(c.getInt(c.getColumnIndex(col)));
            if (col.equals("polly_audio"))
                setPollyAudio(c.getString(c.getColumnIndex(col)));
            if (col.equals("polly_audio_path"))
                setPollyAudioPath(c.getString(c.getColumnIndex(col)));
            if (col.equals("polly_audio_75"))
                setPollyAudio75(c.getString(c.getColumnIndex(col)));
            if (col.equals("polly_audio_75_path"))
                setPollyAudioPath75(c.getString(c.getColumnIndex(col)));
        }
    }

    /**
     * These checks test the stored, untrimmed text, so a value of "   " counts as present even
     * though getQuestionTextEN would return "" for it.
     */
    public boolean havePL(){
        return questionText != null && !questionText.isEmpty();
    }
    public boolean haveRU(){
        return questionTextR != null && !questionTextR.isEmpty();
    }
    public boolean haveES(){
        return questionTextEs != null && !questionTextEs.isEmpty();
    }
    public boolean haveEN(){
        return questionTextEn != null && !questionTextEn.isEmpty();
    }

    /**
     * Unknown codes fall back to the English check, so haveLang("de") equals haveEN().
     */
    public boolean haveLang(String lang){
        switch (lang){
            case "ru":
                return haveRU();
            case "pl":
                return havePL();
            case "es":
                return haveES();
            case "en":
                return haveEN();
            default:
                return haveEN();
        }
    }

    /**
     * The Russian getter and getQuestionText return the stored text as is, without trimming.
     */
    public String getQuestionTextR() {
        return questionTextR;
    }

    /**
     * Trims surrounding whitespace, so a stored "  Dom " is returned as "Dom"; null stays null.
     */
    public String getQuestionTextEN() {
        return questionTextEn != null ? questionTextEn.trim() : null;
    }

    public String getQuestionTextES() {
        return questionTextEs != null ? questionTextEs.trim() : null;
    }

    public void setQuestionTextR(String questionTextR) {
        this.questionTextR = questionTextR;
    }

    public void setQuestionTextEN(String questionTextEN) {
        this.questionTextEn = questionTextEN;
    }

    public void setQuestionTextES(String questionTextES) {
        this.questionTextEs = questionTextES;
    }

    public ArrayList<AnswerOption> getAnswerOptions() {
        return answerOptions;
    }

    public void setAnswerOptions(ArrayList<AnswerOption> answerOptions) {
        this.answerOptions = answerOptions;
    }

    public String getQuestionText() {
        return questionText;
    }

    public void setQuestionText(String questionText) {
        this.questionText = questionText;
    }

    public Integer getTestId() {
        return testId;
    }

    public void setTestId(Integer testId) {
        this.testId = testId;
    }

}
