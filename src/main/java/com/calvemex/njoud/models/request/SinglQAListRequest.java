/*
 * Holds one qna_id, which is read and written through its getter and setter.
 */
package com.calvemex.njoud.models.request;

public class SinglQAListRequest {
    private String qna_id;

    public String getQna_id() {
        return qna_id;
    }

    public void setQna_id(String qna_id) {
        this.qna_id = qna_id;
    }


}
