/*
 * Maps a profile object from JSON through Gson into strings, one per @SerializedName key; nothing
 * is parsed or checked, and a missing key leaves its field null. It shares most keys with
 * UserDetails but adds image, language_id, currency_id and friendship_level and lacks the dates
 * and notifications, so parsing the same JSON into the other type drops the keys that type does
 * not declare.
 */
package com.calvemex.njoud.models.response.profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The signed-in user's profile as returned by the profile calls.
 */
public class ProfileModel {

    /**
     * A string id; compare it with equals, since "7" and "07" are different values.
     */
    @SerializedName("customer_id")
    @Expose
    private String customerId;
    @SerializedName("username")
    @Expose
    private String username;
    @SerializedName("firstname")
    @Expose
    private String firstname;
    @SerializedName("lastname")
    @Expose
    private String lastname;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("telephone")
    @Expose
    private String telephone;
    /**
     * Stored separately from telephone; callers that need a full number join the two.
     */
    @SerializedName("country_code")
    @Expose
    private String countryCode;
    @SerializedName("country_id")
    @Expose
    private String countryId;
    /**
     * Held as text, with no date format checked here.
     */
    @SerializedName("birthday")
    @Expose
    private String birthday;
    @SerializedName("gender")
    @Expose
    private String gender;
    @SerializedName("image")
    @Expose
    private String image;
    /**
     * An id string only; mapping it to a language is done outside this class.
     */
    @SerializedName("language_id")
    @Expose
    private String languageId;
    /**
     * Likewise only an id, held as text.
     */
    @SerializedName("currency_id")
    @Expose
    private String currencyId;
    /**
     * Text as sent; to order or compare levels numerically, parse it, e.g. Integer.parseInt("2")
     * gives 2, and a null or empty value throws.
     */
    @SerializedName("friendship_level")
    @Expose
    private String friendshipLevel;
    /**
     * Refers to an Address by its address_id; this class holds only the id, not the address.
     */
    @SerializedName("address_id")
    @Expose
    private String addressId;

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryId() {
        return countryId;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getImage() {
        return image;
    }

    /**
     * Stores the path as given with no check.
     */
    public void setImage(String image) {
        this.image = image;
    }

    public String getLanguageId() {
        return languageId;
    }

    public void setLanguageId(String languageId) {
        this.languageId = languageId;
    }

    public String getCurrencyId() {
        return currencyId;
    }

    public void setCurrencyId(String currencyId) {
        this.currencyId = currencyId;
    }

    public String getFriendshipLevel() {
        return friendshipLevel;
    }

    public void setFriendshipLevel(String friendshipLevel) {
        this.friendshipLevel = friendshipLevel;
    }

    public String getAddressId() {
        return addressId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

}
