/*
 * Maps one question object from JSON through Gson: question text, an image path and a list of
 * Answer entries.
 */
package com.calvemex.njoud.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One question of a Q&A set with its answer options.
 */
public class QAModel {

    @SerializedName("question")
    @Expose
    private String question;
    @SerializedName("image")
    @Expose
    private String image;
    /**
     * Null when the key is missing.
     */
    @SerializedName("answer")
    @Expose
    private List<Answer> answer;

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * Returns the stored list itself, so adding to it changes this question; an empty JSON array
     * gives an empty list rather than null.
     */
    public List<Answer> getAnswer() {
        return answer;
    }

    public void setAnswer(List<Answer> answer) {
        this.answer = answer;
    }

}
