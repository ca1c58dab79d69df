/*
 * Holds one legend text in Polish, Russian, English and Spanish, with its audio fields, lock and
 * video-access flags and a link to its section. It is filled either by Gson from JSON or from a
 * database row through the Cursor constructor, and the two sources use different key names.
 * Callers pick a language code ("ru", "pl", "es", "en"). They use haveLang to test whether a full
 * title and content pair exists for that code, and getTitle or getContent to read the text.
 */
package com.lantafen.polish.polishcard.model.legend;

import android.database.Cursor;

import com.lantafen.polish.polishcard.model.PollyAudioModel;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Legend extends PollyAudioModel implements Serializable {
    @SerializedName("name")
    private String title;
    @SerializedName("text")
    private String content;
    @SerializedName("textR")
    private String contentR;
    @SerializedName("textEN")
    private String contentEN;
    @SerializedName("textES")
    private String contentES;
    @SerializedName("nameR")
    private String titleR;
    @SerializedName("nameEN")
    private String titleEN;
    @SerializedName("nameES")
    private String titleES;
    /**
     * The lock and video-access flags stay null when the object comes from either of the other
     * constructors or when the row has no such column.
     */
    private Integer isLocked;
    /**
     * The Cursor constructor never fills this object and records only legendSectionId, so the
     * section must be attached with setLegendSection.
     */
    private LegendSection legendSection;
    private Integer isVideoAccess;

    /**
     * Copies the cursor's current row by walking every column name and keeping only the names it
     * recognises; other columns are ignored. Any field whose column is missing stays null, so a
     * row with only id and title gives a legend whose havePL is false. The cursor must already sit
     * on a row.
     */
    public Legend(Cursor c) {
        for (String col : c.getColumnNames()) {
            if (col.equals("id")) setId(c.getInt(c.getColumnIndex(col)));
            if (col.equals("title")) setTitle(c.getString(c.getColumnIndex(col)));
            if (col.equals("content")) setContent(c.getString(c.getColumnIndex(col)));
            if (col.equals("titleR")) setTitleR(c.getString(c.getColumnIndex(col)));
            if (col.equals("titleES")) setTitleES(c.getString(c.getColumnIndex(col)));
            if (col.equals("titleEN")) setTitleEN(c.getString(c.getColumnIndex(col)));
            if (col.equals("contentR"))
                setContentR(c.getString(c.getColumnIndex(col)));
            if (col.equals("contentES"))
                setContentES(c.getString(c.getColumnIndex(col)));
            if (col.equals("contentEN"))
                setContentEN(c.getString(c.getColumnIndex(col)));
            if (col.equals("is_locked")) setIsLocked(c.getInt(c.getColumnIndex(col)));
            // The four audio columns go to setters inherited from PollyAudioModel.
            if (col.equals("polly_audio"))
                setPollyAudio(c.getString(c.getColumnIndex(col)));
            if (col.equals("polly_audio_path"))
                setPollyAudioPath(c.getString(c.getColumnIndex(col)));
            if (col.equals("polly_audio_75"))
                setPollyAudio75(c.getString(c.getColumnIndex(col)));
            if (col.equals("polly_audio_75_path"))
                setPollyAudioPath75(c.getString(c.getColumnIndex(col)));
            if (col.equals("legend_section_id"))
                setLegendSectionId(c.getInt(c.getColumnIndex(col)));
            if (col.equals("is_video_access"))
                setIsVideoAccess(c.getInt(c.getColumnIndex(col)));
        }
    }

    /**
     * Filled from the legend_section_id column; this is the only link to the section that a
     * database row provides.
     */
    private Integer legendSectionId;

    /**
     * Sets only the Polish pair, so havePL is true when both strings are non-empty and the other
     * three language checks return false.
     */
    public Legend(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public Legend() {
    }

    /**
     * Each language check needs both the title and the content to be non-null and non-empty; for
     * example, titleR "Smok" with contentR "" gives false.
     */
    public boolean haveRU(){
        return titleR != null && !titleR.isEmpty() && contentR != null && !contentR.isEmpty();
    }
    public boolean haveES(){
        return titleES != null && !titleES.isEmpty() && contentES != null && !contentES.isEmpty();
    }
    public boolean haveEN(){
        return titleEN != null && !titleEN.isEmpty() && contentEN != null && !contentEN.isEmpty();
    }
    public boolean havePL(){
        return title != null && !title.isEmpty() && content != null && !content.isEmpty();
    }

    /**
     * An unknown code returns false, unlike getTitle and getContent, which fall back to English. A
     * null lang makes the string switch throw NullPointerException.
     */
    public boolean haveLang(String lang){
        switch (lang) {
            case "ru":
                return haveRU();
            case "pl":
                return havePL();
            case "es":
                return haveES();
            case "en":
                return haveEN();
            default:
                return false;
        }
    }

    public String getTitleR() {
        return titleR;
    }

    public String getTitleES() {
        return titleES;
    }

    public String getTitleEN() {
        return titleEN;
    }

    public void setTitleR(String titleR) {
        this.titleR = titleR;
    }

    public void setTitleES(String titleES) {
        this.titleES = titleES;
    }

    public void setTitleEN(String titleEN) {
        this.titleEN = titleEN;
    }


    /**
     * There is no fallback between languages, so a null field for the requested code is returned
     * as null. Any code other than ru, pl or es yields the English title; getTitle("de") returns
     * titleEN.
     */
    public String getTitle(String lang) {
        switch (lang) {
            case "ru":
                return titleR;
            case "pl":
                return title;

            case "es":
                return titleES;
            case "en":
            default:
                return titleEN;

        }
    }

    /**
     * Uses the same code mapping as getTitle, with English for any unrecognised code and no
     * substitution when the chosen content is null.
     */
    public String getContent(String lang) {
        switch (lang) {
            case "ru":
                return contentR;
            case "pl":
                return content;

            case "es":
                return contentES;
            case "en":
            default:
                return contentEN;
        }
    }

    public String getContentR() {
        return contentR;
    }

    public String getContentES() {
        return contentES;
    }

    public String getContentEN() {
        return contentEN;
    }

    public void setContentR(String contentR) {
        this.contentR = contentR;
    }

    public void setContentES(String contentES) {
        this.contentES = contentES;
    }

    public void setContentEN(String contentEN) {
        this.contentEN = contentEN;
    }

    public LegendSection getLegendSection() {
        return legendSection;
    }

    public void setLegendSection(LegendSection legendSection) {
        this.legendSection = legendSection;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Integer getIsLocked() {
        return isLocked;
    }

    public void setIsLocked(Integer isLocked) {
        this.isLocked = isLocked;
    }

    public Integer getLegendSectionId() {
        return legendSectionId;
    }

    public void setLegendSectionId(Integer legendSectionId) {
        this.legendSectionId = legendSectionId;
    }

    public Integer getIsVideoAccess() {
        return isVideoAccess;
    }

    public void setIsVideoAccess(Integer isVideoAccess) {
        this.isVideoAccess = isVideoAccess;
    }
}
