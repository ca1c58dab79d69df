/*
 * Holds one flash card: a question and an answer in four language slots (pl in the unsuffixed
 * fields, then ru, en and es), an is-studied flag, an image, two sets of audio values with paths,
 * and the id read from the id_card column. A card is built either from the current row of a
 * database Cursor, by matching column names to fields, or empty through the no-argument
 * constructor and then filled by setters. The lang-keyed methods haveLang, getAnswer and
 * getQuestion send a language code to the matching slot and fall back to the English slot for any
 * other code.
 */
package com.lantafen.polish.polishcard.model.cards;

import android.database.Cursor;

import com.lantafen.polish.polishcard.model.ImageModel;

import java.io.Serializable;

public class Card extends ImageModel implements Serializable {
    /**
     * Polish text lives in answer and question without a suffix; the R, EN and ES suffixes hold
     * the other three slots chosen by getAnswer(lang) and getQuestion(lang).
     */
    private String answer;
    private String answerR;
    private String answerEN;
    private String answerES;
    private String question;
    private String questionR;
    private String questionEN;
    private String questionES;
    /**
     * Integer rather than int, so it stays null when a Cursor row has no is_studied column; only
     * the no-argument constructor sets it to 0.
     */
    private Integer isStudied;
    private String pollyAudioQuestion;
    private String pollyAudioAnswer;
    private String pollyAudioQuestionPath;
    private String pollyAudioAnswerPath;
    private String pollyAudio75Question;
    private String pollyAudio75Answer;
    private String pollyAudio75QuestionPath;
    private String pollyAudio75AnswerPath;
    private Integer cardQuestionId;

    /**
     * Reads only the row the cursor currently points at and never moves it, so the caller must
     * position it first, for example with moveToNext. Each column name is compared by exact,
     * case-sensitive equals against the known names; unknown columns are ignored and fields whose
     * column is absent stay null. For example, a query that selects only id and question gives a
     * card whose havePL() is false, because answer is null.
     */
    public Card(Cursor cursor){
        String[] colums = cursor.getColumnNames();
        for(String colum:colums){
            if(colum.equals("id")){
                // Only id, is_studied and id_card are read with getInt; every other known column
                // is read with getString.
                setId(cursor.getInt(cursor.getColumnIndex(colum)));
            }
            if(colum.equals("answer")){
                setAnswer(cursor.getString(cursor.getColumnIndex(colum)));
            }
            if(colum.equals("question")){
                setQuestion(cursor.getString(cursor.getColumnIndex(colum)));
            }
            if(colum.equals("answer_r")){
                setAnswerR(cursor.getString(cursor.getColumnIndex(colum)));
            }
            if(colum.equals("answer_es")){
                setAnswerES(cursor.getString(cursor.getColumnIndex(colum)));
            }
            if(colum.equals("answer_en")){
                setAnswerEN(cursor.getString(cursor.getColumnIndex(colum)));
            }
            if(colum.equals("question_r")){
                setQuestionR(cursor.getString(cursor.getColumnIndex(colum)));;
            }
            if(colum.equals("question_es")){
                setQuestionES(cursor.getString(cursor.getColumnIndex(colum)));
            }
            if(colum.equals("question_en")){
                setQuestionEN(cursor.getString(cursor.getColumnIndex(colum)));
            }
            if(colum.equals("is_studied")){
                setIsStudied(cursor.getInt(cursor.getColumnIndex(colum)));
            }
            if(colum.equals("image")){
                setImage(cursor.getString(cursor.getColumnIndex(colum)));
            }
            // The card_audio_* columns map to the pollyAudio* fields: the plain set and the _75
            // set each give a question and an answer value plus a _path variant, eight columns in
            // all.
            if(colum.equals("card_audio_answer")){
                setPollyAudioAnswer(cursor.getString(cursor.getColumnIndex(colum)));
            }
            if(colum.equals("card_audio_question")){
                setPollyAudioQuestion(cursor.getString(cursor.getColumnIndex(colum)));
            }
            if(colum.equals("card_audio_answer_path")){
                setPollyAudioAnswerPath(cursor.getString(cursor.getColumnIndex(colum)));
            }
            if(colum.equals("card_audio_question_path")){
                setPollyAudioQuestionPath(cursor.getString(cursor.getColumnIndex(colum)));
            }
            if(colum.equals("card_audio_answer_75")){
                setPollyAudio75Answer(cursor.getString(cursor.getColumnIndex(colum)));
            }
            if(colum.equals("card_audio_question_75")){
                setPollyAudio75Question(cursor.getString(cursor.getColumnIndex(colum)));
            }
            if(colum.equals("card_audio_answer_75_path")){
                setPollyAudio75AnswerPath(cursor.getString(cursor.getColumnIndex(colum)));
            }
            if(colum.equals("card_audio_question_75_path")){
                setPollyAudio75QuestionPath(cursor.getString(cursor.getColumnIndex(colum)));
            }
            // id_card fills cardQuestionId, which is separate from the card's own id read from the
            // id column.
            if(colum.equals("id_card")){
                setCardQuestionId(cursor.getInt(cursor.getColumnIndex(colum)));
            }

        }
    }

    /**
     * Unlike the Cursor constructor, this one starts isStudied at 0, so getIsStudied() returns 0
     * rather than null until a setter changes it.
     */
    public Card() {
        isStudied = 0;
    }

    /**
     * A language counts as present only when both the answer and the question in that slot are
     * non-null and non-empty; one filled side alone gives false. The same rule is repeated for ru,
     * es and en below.
     */
    public boolean havePL() {
        if (answer != null && !answer.isEmpty() && question != null && !question.isEmpty()) {
            return true;
        } else {
            return false;
        }
    }

    public boolean haveRU() {
        if (answerR != null && !answerR.isEmpty() && questionR != null && !questionR.isEmpty()) {
            return true;
        } else {
            return false;
        }
    }

    public boolean haveES() {
        if (answerES != null && !answerES.isEmpty() && questionES != null && !questionES.isEmpty()) {
            return true;
        } else {
            return false;
        }
    }

    public boolean haveEN() {
        if (answerEN != null && !answerEN.isEmpty() && questionEN != null && !questionEN.isEmpty()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * lang must not be null, since a switch on a null String throws NullPointerException. Codes
     * other than pl, ru, en and es fall back to the English check, so haveLang("de") gives the
     * same result as haveEN().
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

    /**
     * Uses the same routing as haveLang and returns the stored answer for the slot, which may be
     * null or empty; an unknown code such as "fr" returns answerEN.
     */
    public String getAnswer(String lang) {
        switch (lang) {
            case "pl":
                return getAnswer();
            case "ru":
                return getAnswerR();
            case "en":
                return getAnswerEN();
            case "es":
                return getAnswerES();
            default:
                return getAnswerEN();
        }
    }

    public String getAnswerR() {
        return answerR;
    }

    public String getAnswerES() {
        return answerES;
    }

    public String getAnswerEN() {
        return answerEN;
    }

    public void setAnswerR(String answerR) {
        this.answerR = answerR;
    }

    public void setAnswerES(String answerES) {
        this.answerES = answerES;
    }

    public void setAnswerEN(String answerEN) {
        this.answerEN = answerEN;
    }

    /**
     * Mirrors getAnswer(lang) for the question text, with the same English fallback and the same
     * need for a non-null lang.
     */
    public String getQuestion(String lang) {
        switch (lang) {
            case "pl":
                return getQuestion();
            case "ru":
                return getQuestionR();
            case "en":
                return getQuestionEN();
            case "es":
                return getQuestionES();
            default:
                return getQuestionEN();
        }
    }

    public String getQuestionR() {
        return questionR;
    }

    public String getQuestionEN() {
        return questionEN;
    }

    public String getQuestionES() {
        return questionES;
    }

    public void setQuestionR(String questionR) {
        this.questionR = questionR;
    }

    public void setQuestionES(String questionES) {
        this.questionES = questionES;
    }

    public void setQuestionEN(String questionEN) {
        this.questionEN = questionEN;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    /**
     * May return null for cards built from a Cursor row that has no is_studied column.
     */
    public Integer getIsStudied() {
        return isStudied;
    }

    public void setIsStudied(Integer isStudied) {
        this.isStudied = isStudied;
    }

    public String getPollyAudioQuestion() {
        return pollyAudioQuestion;
    }

    public void setPollyAudioQuestion(String pollyAudioQuestion) {
        this.pollyAudioQuestion = pollyAudioQuestion;
    }

    public String getPollyAudioAnswer() {
        return pollyAudioAnswer;
    }

    public void setPollyAudioAnswer(String pollyAudioAnswer) {
        this.pollyAudioAnswer = pollyAudioAnswer;
    }

    public String getPollyAudioQuestionPath() {
        return pollyAudioQuestionPath;
    }

    public void setPollyAudioQuestionPath(String pollyAudioQuestionPath) {
        this.pollyAudioQuestionPath = pollyAudioQuestionPath;
    }

    public String getPollyAudioAnswerPath() {
        return pollyAudioAnswerPath;
    }

    public void setPollyAudioAnswerPath(String pollyAudioAnswerPath) {
        this.pollyAudioAnswerPath = pollyAudioAnswerPath;
    }

    public String getPollyAudio75Question() {
        return pollyAudio75Question;
    }

    public void setPollyAudio75Question(String pollyAudio75Question) {
        this.pollyAudio75Question = pollyAudio75Question;
    }

    public String getPollyAudio75Answer() {
        return pollyAudio75Answer;
    }

    public void setPollyAudio75Answer(String pollyAudio75Answer) {
        this.pollyAudio75Answer = pollyAudio75Answer;
    }

    public String getPollyAudio75QuestionPath() {
        return pollyAudio75QuestionPath;
    }

    public void setPollyAudio75QuestionPath(String pollyAudio75QuestionPath) {
        this.pollyAudio75QuestionPath = pollyAudio75QuestionPath;
    }

    public String getPollyAudio75AnswerPath() {
        return pollyAudio75AnswerPath;
    }

    public void setPollyAudio75AnswerPath(String pollyAudio75AnswerPath) {
        this.pollyAudio75AnswerPath = pollyAudio75AnswerPath;
    }

    /**
     * Returns null unless set through the setter or read from an id_card column.
     */
    public Integer getCardQuestionId() {
        return cardQuestionId;
    }

    public void setCardQuestionId(Integer cardQuestionId) {
        this.cardQuestionId = cardQuestionId;
    }
}
