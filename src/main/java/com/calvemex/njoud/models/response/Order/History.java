/*
 * Holds one entry of an order's status history: a numeric status id, its status text, a comment
 * and the date added as a raw string, all filled by Gson from the reply.
 */
package com.calvemex.njoud.models.response.Order;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One status change in an order's history.
 */
public class History {

    /**
     * Primitive so that callers can compare it with == against the status constants.
     */
    @SerializedName("status_id")
    @Expose
    private int statusId;
    /**
     * The readable status that goes with statusId; both come from the reply, and nothing here
     * keeps them in step.
     */
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("comment")
    @Expose
    private String comment;
    /**
     * Kept as the raw string sent, with no date parsing here.
     */
    @SerializedName("date_added")
    @Expose
    private String dateAdded;

    /**
     * Returns 0 when the reply lacked status_id, since the primitive field can never be null.
     */
    public int getStatusId() {
        return statusId;
    }

    public void setStatusId(int statusId) {
        this.statusId = statusId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(String dateAdded) {
        this.dateAdded = dateAdded;
    }

}
