/*
 * Gson model for a metadata object holding three optional strings: background, description and
 * text size. Each field is read and written through plain getters and setters. @SerializedName
 * binds each field to its JSON key, and @Expose keeps the field when Gson is built to skip fields
 * without it.
 */
package com.calvemex.njoud.models.sendbird;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Metadata {
    @SerializedName("background")
    @Expose
    private String background;
    @SerializedName("description")
    @Expose
    private String description;
    /**
     * The JSON key is snake_case text_size, so renaming the Java field does not change the wire
     * format.
     */
    @SerializedName("text_size")
    @Expose
    private String textSize;

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getTextSize() {
        return textSize;
    }

    public void setTextSize(String textSize) {
        this.textSize = textSize;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
