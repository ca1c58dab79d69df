/*
 * Holds one answer choice of a test question: its text in four languages and an isRight flag. It
 * comes from a database row or the no-argument constructor. haveLangContent and getOption both
 * send unrecognised language codes to English.
 */
package com.lantafen.polish.polishcard.model.test;

import android.database.Cursor;

import com.lantafen.polish.polishcard.model.IdModel;

public class AnswerOption extends IdModel {
    private String option;
    private String optionR;
    private String optionEN;
    private String optionES;
    /**
     * Copied from the is_right column; it is null when that column was not read.
     */
    private Integer isRight;

    /**
     * Maps the snake_case columns (option_r, option_es, option_en) onto the matching fields and
     * ignores any other column, so fields for missing columns stay null.
     */
    public AnswerOption(Cursor c){
        for (String col:c.getColumnNames()){
            if (col.equals("id")) setId(c.getInt(c.getColumnIndex(col)));
            if (col.equals("option")) setOption(c.getString(c.getColumnIndex(col)));
            if (col.equals("option_r")) setOptionR(c.getString(c.getColumnIndex(col)));
            if (col.equals("option_es")) setOptionES(c.getString(c.getColumnIndex(col)));
            if (col.equals("option_en")) setOptionEN(c.getString(c.getColumnIndex(col)));
            if (col.equals("is_right")) setIsRight(c.getInt(c.getColumnIndex(col)));
        }
    }

    public AnswerOption() {
    }
    public boolean havePL(){
        return option != null && !option.isEmpty();
    }
    public boolean haveRU(){
        return optionR != null && !optionR.isEmpty();
    }
    public boolean haveES(){
        return optionES != null && !optionES.isEmpty();
    }
    public boolean haveEN(){
        return optionEN != null && !optionEN.isEmpty();
    }

    /**
     * Unlike Legend.haveLang, an unknown code is checked as English rather than answering false;
     * haveLangContent("de") equals haveEN().
     */
    public boolean haveLangContent(String lang){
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
     * Returns the raw field for the code with no fallback, so a missing translation comes back as
     * null even when the Polish option exists.
     */
    public String getOption(String lang){
        switch (lang){
            case "ru":
                return getOptionR();
            case "pl":
                return getOption();
            case "es":
                return getOptionES();
            case "en":
                return getOptionEN();
            default:
                return getOptionEN();
        }
    }

    public String getOptionR() {
        return optionR;
    }

    public String getOptionEN() {
        return optionEN;
    }

    public String getOptionES() {
        return optionES;
    }

    public void setOptionR(String optionR) {
        this.optionR = optionR;
    }

    public void setOptionEN(String optionEN) {
        this.optionEN = optionEN;
    }

    public void setOptionES(String optionES) {
        this.optionES = optionES;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public Integer getIsRight() {
        return isRight;
    }

    public void setIsRight(Integer isRight) {
        this.isRight = isRight;
    }

}
