/*
 * Holds one group of cards: a name in four language slots (pl in name, then nameR, nameEN and
 * nameES), a locked flag, a video-access flag and a list of Card objects. Fields come either from
 * the current row of a Cursor, by matching column names, or from a single name copied into every
 * slot. haveLang and getName send a language code to the matching slot, with English as the
 * fallback.
 */
package com.lantafen.polish.polishcard.model.cards;

import android.database.Cursor;

import com.lantafen.polish.polishcard.model.IdModel;

import java.io.Serializable;
import java.util.List;

public class CardQuestions extends IdModel implements Serializable {
    private String name;
    private String nameR;
    private String nameES;
    private String nameEN;
    private Integer isLocked;
    private Integer isVideoAccess;
    /**
     * No constructor fills this list; it stays null until setCards is called.
     */
    private List<Card> cards;

    public CardQuestions() {
    }

    /**
     * Reads the cursor's current row without moving it. Columns outside the seven known names are
     * ignored, missing ones leave their fields null, and the cards list is not loaded.
     */
    public CardQuestions(Cursor cursor){
        String[] colums = cursor.getColumnNames();
        for(String colum:colums){
            if(colum.equals("id")){
                setId(cursor.getInt(cursor.getColumnIndex(colum)));
            }
            if(colum.equals("name")){
                setName(cursor.getString(cursor.getColumnIndex(colum)));
            }
            if(colum.equals("name_r")){
                setNameR(cursor.getString(cursor.getColumnIndex(colum)));
            }
            if(colum.equals("name_es")){
                setNameES(cursor.getString(cursor.getColumnIndex(colum)));
            }
            if(colum.equals("name_en")){
                setNameEN(cursor.getString(cursor.getColumnIndex(colum)));
            }
            if(colum.equals("is_locked")){
                setIsLocked(cursor.getInt(cursor.getColumnIndex(colum)));
            }
            if(colum.equals("is_video_access")){
                setIsVideoAccess(cursor.getInt(cursor.getColumnIndex(colum)));
            }
        }
    }

    /**
     * Copies the one name into all four language slots, so haveLang returns true for every code
     * whenever the name is non-empty. isLocked starts at 0 while isVideoAccess stays null.
     */
    public CardQuestions(String name) {
        this.name = name;
        this.nameR = name;
        this.nameES = name;
        this.nameEN = name;
        isLocked = 0;
    }

    /**
     * A slot counts as present when its single name is non-null and non-empty, a looser test than
     * Card's, which needs both the question and the answer.
     */
    public boolean havePL() {
        if (name == null || name.isEmpty()) {
            return false;
        } else {
            return true;
        }
    }

    public boolean haveRU() {
        if (nameR == null || nameR.isEmpty()) {
            return false;
        } else {
            return true;
        }
    }

    public boolean haveEN() {
        if (nameEN == null || nameEN.isEmpty()) {
            return false;
        } else {
            return true;
        }
    }

    public boolean haveES() {
        if (nameES == null || nameES.isEmpty()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * A null lang throws NullPointerException from the String switch; any code besides pl, ru, en
     * and es is checked against nameEN.
     */
    public boolean haveLang(String lang) {
        switch (lang) {
            case "pl":
                return havePL();
            case "ru":
                return haveRU();
            case "en":
                return haveEN();
            case "es":
                return haveES();
            default:
                return haveEN();
        }
    }

    public String getNameR() {
        return nameR;
    }

    public String getNameEN() {
        return nameEN;
    }

    public String getNameES() {
        return nameES;
    }

    public void setNameR(String nameR) {
        this.nameR = nameR;
    }

    public void setNameEN(String nameEN) {
        this.nameEN = nameEN;
    }

    public void setNameES(String nameES) {
        this.nameES = nameES;
    }

    public String getName() {
        return name;
    }

    public String getName(String lang) {
        switch (lang) {
            case "pl":
                return getName();
            case "ru":
                return getNameR();
            case "en":
                return getNameEN();
            case "es":
                return getNameES();
            default:
                return getNameEN();
        }
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Card> getCards() {
        return cards;
    }

    public void setCards(List<Card> cards) {
        this.cards = cards;
    }

    public Integer getIsLocked() {
        return isLocked;
    }

    public void setIsLocked(Integer isLocked) {
        this.isLocked = isLocked;
    }

    /**
     * Turns a null flag, as left by the name constructor or by a row without is_video_access, into
     * 0. getIsLocked has no such default and can return null.
     */
    public Integer getIsVideoAccess() {
        return isVideoAccess != null ? isVideoAccess : 0;
    }

    public void setIsVideoAccess(Integer isVideoAccess) {
        this.isVideoAccess = isVideoAccess;
    }
}
