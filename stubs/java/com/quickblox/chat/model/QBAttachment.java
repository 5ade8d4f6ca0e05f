// Stand-in for the QuickBlox Android SDK, written for this project's build (in-memory, no network).
package com.quickblox.chat.model;

import java.io.Serializable;

/** A file attached to a chat message: type, content id, url and metadata. Equal by id. */
public class QBAttachment implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final String PHOTO_TYPE = "photo";
    public static final String IMAGE_TYPE = "image";
    public static final String VIDEO_TYPE = "video";
    public static final String AUDIO_TYPE = "audio";
    public static final String LOCATION_TYPE = "location";

    private String type;
    private String id;
    private String url;
    private String name;
    private String contentType;
    private String data;
    private double size;
    private int width;
    private int height;
    private int duration;

    public QBAttachment() {
    }

    public QBAttachment(String type) {
        this.type = type;
    }

    /** A copy with the same values. */
    public QBAttachment copy() {
        QBAttachment a = new QBAttachment(type);
        a.id = id;
        a.url = url;
        a.name = name;
        a.contentType = contentType;
        a.data = data;
        a.size = size;
        a.width = width;
        a.height = height;
        a.duration = duration;
        return a;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public double getSize() {
        return size;
    }

    public void setSize(double size) {
        this.size = size;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof QBAttachment)) {
            return false;
        }
        QBAttachment other = (QBAttachment) o;
        return id != null && id.equals(other.id);
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : System.identityHashCode(this);
    }

    @Override
    public String toString() {
        return "QBAttachment{type='" + type + "', id='" + id + "', url='" + url + "'}";
    }
}
