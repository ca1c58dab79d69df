/*
 * Holds one content payload, filled by Gson from the server's update response or from the bundled
 * default file. The class has no setters and no explicit constructor, so its values come only from
 * deserialization. Callers read the pieces through the getters and pass them to the DAOs; for
 * example, the legends list goes to LegendSectionDaoImpl.update.
 */
package com.lantafen.polish.polishcard.api.model;

import com.lantafen.polish.polishcard.model.cards.CardQuestions;
import com.lantafen.polish.polishcard.model.legend.LegendSection;
import com.lantafen.polish.polishcard.model.test.Question;
import com.lantafen.polish.polishcard.model.test.Test;

import java.util.List;

/**
 * The content as the server sends it and as assets/default_content.txt holds it (read by Gson
 * through the field names). Texts have four variants: unsuffixed Polish, R Russian, ES Spanish,
 * EN English; a text or list left out of an update is null.
 */
public class UpdateJsonModel {
    /**
     * Boxed, so it stays null when the JSON has no "version" key. A payload with no version must
     * not be unboxed without a null check.
     */
    private Integer version;
    /**
     * Gson matches each field to the JSON key of the same name. Renaming any of these text fields
     * silently leaves that text null instead of raising an error.
     */
    private String generalBackgrounds;
    private String generalBackgroundsR;
    private String generalBackgroundsES;
    private String generalBackgroundsEN;
    private String form;
    private String formR;
    private String formES;
    private String formEN;
    private String visa;
    private String visaR;
    private String visaES;
    private String visaEN;
    private String interviewRecord;
    private String interviewRecordR;
    private String interviewRecordES;
    private String interviewRecordEN;
    private String resourceCollection;
    private String resourceCollectionR;
    private String resourceCollectionES;
    private String resourceCollectionEN;
    private String aboutUs;
    private String aboutUsR;
    private String aboutUsES;
    private String aboutUsEN;
    /**
     * Each list holds the items to insert, update or delete. Items whose deleted flag is set are
     * meant to be removed by the receiving DAO.
     */
    private List<Test> tests;
    private List<CardQuestions> cardQuestions;
    /**
     * Questions with no test, each with an empty answerOptions list.
     */
    private List<Question> interviewQuestions;
    /**
     * LegendSectionDaoImpl.update loops over the list it is given with no null check, so a payload
     * without legends must be filtered out before that call.
     */
    private List<LegendSection> legends;

    /**
     * Null for a payload that carried no version key.
     */
    public Integer getVersion() {
        return version;
    }

    public String getGeneralBackgrounds() {
        return generalBackgrounds;
    }

    public String getGeneralBackgroundsR() {
        return generalBackgroundsR;
    }

    public String getGeneralBackgroundsES() {
        return generalBackgroundsES;
    }

    public String getGeneralBackgroundsEN() {
        return generalBackgroundsEN;
    }

    public String getForm() {
        return form;
    }

    public String getFormR() {
        return formR;
    }

    public String getFormES() {
        return formES;
    }

    public String getFormEN() {
        return formEN;
    }

    public String getVisa() {
        return visa;
    }

    public String getVisaR() {
        return visaR;
    }

    public String getVisaES() {
        return visaES;
    }

    public String getVisaEN() {
        return visaEN;
    }

    public String getInterviewRecord() {
        return interviewRecord;
    }

    public String getInterviewRecordR() {
        return interviewRecordR;
    }

    public String getInterviewRecordES() {
        return interviewRecordES;
    }

    public String getInterviewRecordEN() {
        return interviewRecordEN;
    }

    public String getResourceCollection() {
        return resourceCollection;
    }

    public String getResourceCollectionR() {
        return resourceCollectionR;
    }

    public String getResourceCollectionES() {
        return resourceCollectionES;
    }

    public String getResourceCollectionEN() {
        return resourceCollectionEN;
    }

    public String getAboutUs() {
        return aboutUs;
    }

    public String getAboutUsR() {
        return aboutUsR;
    }

    public String getAboutUsES() {
        return aboutUsES;
    }

    public String getAboutUsEN() {
        return aboutUsEN;
    }

    public List<Test> getTests() {
        return tests;
    }

    public List<CardQuestions> getCardQuestions() {
        return cardQuestions;
    }

    public List<Question> getInterviewQuestions() {
        return interviewQuestions;
    }

    public List<LegendSection> getLegends() {
        return legends;
    }
}
