// Stand-in for the QuickBlox Android SDK, written for this project's build (in-memory, no network).
package com.quickblox.content.model;

import com.quickblox.core.server.QBBackend;

import java.io.Serializable;
import java.util.Date;

/**
 * An uploaded file. The in-memory content service keeps a copy on local storage, so the public
 * url is a file:// url of that copy.
 */
public class QBFile implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id;
    private String uid;
    private String name;
    private String contentType;
    private long size;
    private boolean isPublic;
    private String tags;
    private String publicUrl;
    private Date createdAt;

    public QBFile() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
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

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public boolean isPublic() {
        return isPublic;
    }

    public void setPublic(boolean isPublic) {
        this.isPublic = isPublic;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getPublicUrl() {
        return publicUrl;
    }

    public void setPublicUrl(String publicUrl) {
        this.publicUrl = publicUrl;
    }

    /** The same url: the in-memory service needs no token. */
    public String getPrivateUrl() {
        return publicUrl;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    /** Url of the file with that uid, or null when no such file was uploaded. */
    public static String getPublicUrlForUID(String uid) {
        return QBBackend.fileUrlForUid(uid);
    }

    @Override
    public String toString() {
        return "QBFile{id=" + id + ", uid='" + uid + "', name='" + name + "', url='" + publicUrl + "'}";
    }
}
