/*
 * Country record that Gson parses from JSON and Realm can store as a database object. The public
 * getters and setters never touch the fields directly; they call the realmGet$ and realmSet$
 * methods. On a plain unmanaged instance those methods read and write the fields, and a
 * Realm-managed proxy subclass overrides them to read and write the database. Every value,
 * including country_id and postcode_required, is kept as a String.
 */
package com.calvemex.njoud.models.response.address;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.CountryListRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

public class CountryList extends RealmObject implements CountryListRealmProxyInterface {

    @SerializedName("country_id")
    @Expose
    private String countryId;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("iso_code_2")
    @Expose
    private String isoCode2;

    @SerializedName("iso_code_3")
    @Expose
    private String isoCode3;

    @SerializedName("address_format")
    @Expose
    private String addressFormat;

    /**
     * postcode_required is read as a String rather than a boolean, so callers have to compare its
     * text.
     */
    @SerializedName("postcode_required")
    @Expose
    private String postcodeRequired;

    @SerializedName("status")
    @Expose
    private String status;

    /**
     * The public no-argument constructor lets Realm create proxy instances and lets Gson
     * instantiate the class.
     */
    public CountryList() {
        // managed Realm proxies need their object context set up on creation
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Calling realmGet$ instead of reading the field keeps the value correct on a managed proxy,
     * whose own field is not where the stored value lives.
     */
    public String getCountryId() {
        return realmGet$countryId();
    }

    public void setCountryId(String countryId) {
        realmSet$countryId(countryId);
    }

    public String getName() {
        return realmGet$name();
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public String getIsoCode2() {
        return realmGet$isoCode2();
    }

    public void setIsoCode2(String isoCode2) {
        realmSet$isoCode2(isoCode2);
    }

    public String getIsoCode3() {
        return realmGet$isoCode3();
    }

    public void setIsoCode3(String isoCode3) {
        realmSet$isoCode3(isoCode3);
    }

    public String getAddressFormat() {
        return realmGet$addressFormat();
    }

    public void setAddressFormat(String addressFormat) {
        realmSet$addressFormat(addressFormat);
    }

    public String getPostcodeRequired() {
        return realmGet$postcodeRequired();
    }

    public void setPostcodeRequired(String postcodeRequired) {
        realmSet$postcodeRequired(postcodeRequired);
    }

    public String getStatus() {
        return realmGet$status();
    }

    public void setStatus(String status) {
        realmSet$status(status);
    }

    /**
     * These overrides satisfy CountryListRealmProxyInterface for unmanaged objects by using the
     * plain fields; a managed proxy subclass overrides them again.
     */
    @Override
    public String realmGet$addressFormat() {
        return addressFormat;
    }

    @Override
    public String realmGet$countryId() {
        return countryId;
    }

    @Override
    public String realmGet$isoCode2() {
        return isoCode2;
    }

    @Override
    public String realmGet$isoCode3() {
        return isoCode3;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public String realmGet$postcodeRequired() {
        return postcodeRequired;
    }

    @Override
    public String realmGet$status() {
        return status;
    }

    /**
     * Here the setters only assign the field. On a managed proxy, a write must run inside a Realm
     * transaction.
     */
    @Override
    public void realmSet$addressFormat(String addressFormat) {
        this.addressFormat = addressFormat;
    }

    @Override
    public void realmSet$countryId(String countryId) {
        this.countryId = countryId;
    }

    @Override
    public void realmSet$isoCode2(String isoCode2) {
        this.isoCode2 = isoCode2;
    }

    @Override
    public void realmSet$isoCode3(String isoCode3) {
        this.isoCode3 = isoCode3;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$postcodeRequired(String postcodeRequired) {
        this.postcodeRequired = postcodeRequired;
    }

    @Override
    public void realmSet$status(String status) {
        this.status = status;
    }
}
