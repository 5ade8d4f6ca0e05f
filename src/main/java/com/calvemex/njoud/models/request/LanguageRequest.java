/*
 * Carries one language id, set once through the constructor, with no accessors.
 */
package com.calvemex.njoud.models.request;

public class LanguageRequest {

    private String language_id;

    public LanguageRequest(String language_id) {
        this.language_id = language_id;
    }
}
