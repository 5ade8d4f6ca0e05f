package com.calvemex.njoud.models.request;

/**
 * Sent as subject and message; neither is checked here.
 */
public class ContactUsRequest {

    private String subject;
    private String message;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
