/*
 * Icon tree entries that Gson fills from a server reply and Realm stores. Each icon holds its
 * child icons, so a whole menu tree can be saved and read back from one root list. Most getters
 * check isValid() first and return a neutral default instead of reading a managed object that is
 * no longer valid.
 */
package com.calvemex.njoud.models.response.icons;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Icons extends RealmObject {
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("image")
    @Expose
    private String image;
    /**
     * The path is the Realm primary key, so two icons with the same path cannot exist as separate
     * rows.
     */
    @SerializedName("path")
    @Expose
    @PrimaryKey
    private String path;

    @SerializedName("type")
    @Expose
    private String type;
    /**
     * Child icons nest the same type, so the tree can be of any depth; stays null when the reply
     * omits the key.
     */
    @SerializedName("children")
    @Expose
    private RealmList<Icons> children = null;
    @SerializedName("column")
    @Expose
    private String column;
    @Expose
    @SerializedName("parent")
    private String parent;

    @Expose
    @SerializedName("sort")
    private Integer sort;
    private boolean mainIcon=false;
    public Icons() {
    }

    public String getName() {
        // When the object is no longer valid, for example after it was deleted from Realm, this
        // yields "" instead of reading the field.
        return isValid()?name:"";
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return isValid()?image:"";
    }

    public void setImage(String image) {
        this.image = image;
    }

    public RealmList<Icons> getChildren() {
        // An invalid object yields a new empty unmanaged list, so callers can iterate without a
        // null check.
        return isValid()?children:new RealmList<>();
    }

    public void setChildren(RealmList<Icons> children) {
        this.children = children;
    }

    /**
     * Reads the field directly with no isValid() check.
     */
    public String getColumn() {
        return column;
    }

    public void setColumn(String column) {
        this.column = column;
    }

    public String getPath() {
        return isValid()?path:"";
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getType() {
        return isValid()?type:"";
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isMainIcon() {
        return mainIcon;
    }

    public void setMainIcon(boolean mainIcon) {
        this.mainIcon = mainIcon;
    }

    public Integer getSort() {
        // An invalid object yields 0, but a valid one whose JSON lacked "sort" still returns null.
        return isValid()?sort:Integer.valueOf(0);
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }
}
