/*
 * Maps one zone object from JSON through Gson into its zone_id and name strings; the id field and
 * its accessors keep the snake_case key name.
 */
package com.calvemex.njoud.models.response.address;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One zone (region) of a country.
 */
public class ZoneModel {

    @SerializedName("zone_id")
    @Expose
    private String zone_id;
    @SerializedName("name")
    @Expose
    private String name;

    public String getZone_id() {
        return zone_id;
    }

    public void setZone_id(String zone_id) {
        this.zone_id = zone_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
