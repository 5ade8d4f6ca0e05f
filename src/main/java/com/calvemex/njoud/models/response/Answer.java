/*
 * Models one answer choice of a question-and-answer item, all read from JSON by Gson. It holds ids
 * that link it to its question and master record, its language, its text and a correct-answer
 * marker. It also keeps a selectedAnswer string with no @SerializedName or @Expose, so a selection
 * can be recorded on the same object.
 */
package com.calvemex.njoud.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Answer {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("qnaanswer_xid")
    @Expose
    private String qnaanswerXid;
    @SerializedName("qnamaster_xid")
    @Expose
    private String qnamasterXid;
    @SerializedName("language_id")
    @Expose
    private String languageId;
    @SerializedName("lang_key")
    @Expose
    private String langKey;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("qnaquestion_xid")
    @Expose
    private String qnaquestionXid;
    /**
     * The JSON key currect_answer is bound exactly as spelled, so changing the annotation string
     * would stop the value from binding.
     */
    @SerializedName("currect_answer")
    @Expose
    private String currectAnswer;

    /**
     * Starts as "0". Gson builds the object through the implicit no-argument constructor, so this
     * initialiser runs and the value stays "0" unless the JSON has a selectedAnswer key. Under
     * expose-only Gson the field is never read or written.
     */
    private String selectedAnswer = "0";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getQnaanswerXid() {
        return qnaanswerXid;
    }

    public void setQnaanswerXid(String qnaanswerXid) {
        this.qnaanswerXid = qnaanswerXid;
    }

    public String getQnamasterXid() {
        return qnamasterXid;
    }

    public void setQnamasterXid(String qnamasterXid) {
        this.qnamasterXid = qnamasterXid;
    }

    public String getLanguageId() {
        return languageId;
    }

    public void setLanguageId(String languageId) {
        this.languageId = languageId;
    }

    public String getLangKey() {
        return langKey;
    }

    public void setLangKey(String langKey) {
        this.langKey = langKey;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getQnaquestionXid() {
        return qnaquestionXid;
    }

    public void setQnaquestionXid(String qnaquestionXid) {
        this.qnaquestionXid = qnaquestionXid;
    }

    public String getCurrectAnswer() {
        return currectAnswer;
    }

    public void setCurrectAnswer(String currectAnswer) {
        this.currectAnswer = currectAnswer;
    }

    public String getSelectedAnswer() {
        return selectedAnswer;
    }

    public void setSelectedAnswer(String selectedAnswer) {
        this.selectedAnswer = selectedAnswer;
    }
}
