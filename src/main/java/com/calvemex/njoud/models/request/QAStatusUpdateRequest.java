package com.calvemex.njoud.models.request;

/**
 * Sent as qandaid and resultstatus; the names match the JSON keys without annotations.
 */
public class QAStatusUpdateRequest {

    private String qandaid;
    private String resultstatus;

    public String getQandaid() {
        return qandaid;
    }

    public void setQandaid(String qandaid) {
        this.qandaid = qandaid;
    }

    public String getResultstatus() {
        return resultstatus;
    }

    public void setResultstatus(String resultstatus) {
        this.resultstatus = resultstatus;
    }

}
