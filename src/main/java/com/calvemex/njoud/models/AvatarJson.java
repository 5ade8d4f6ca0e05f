/*
 * Gson model holding two lists of avatar items, one read from the "male" key and one from
 * "female"; each list stays null when its key is absent.
 */
package com.calvemex.njoud.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AvatarJson {

    @SerializedName("male")
    @Expose
    private List<AvatarItem> male = null;
    @SerializedName("female")
    @Expose
    private List<AvatarItem> female = null;

    public List<AvatarItem> getMale() {
        return male;
    }

    public void setMale(List<AvatarItem> male) {
        this.male = male;
    }

    public List<AvatarItem> getFemale() {
        return female;
    }

    public void setFemale(List<AvatarItem> female) {
        this.female = female;
    }
}
