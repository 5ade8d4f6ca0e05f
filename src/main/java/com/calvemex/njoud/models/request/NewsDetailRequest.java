/*
 * Carries one article id, set only through the constructor, with no accessors.
 */
package com.calvemex.njoud.models.request;

public class NewsDetailRequest {

    private String article_id;

    public NewsDetailRequest(String article_id) {
        this.article_id = article_id;
    }
}
