/*
 * Collects sign-up details and serializes them by field name, since no member carries a Gson
 * annotation; renaming a field changes the JSON key that is sent. Callers set each value and pass
 * the object as the request body. Nothing here validates formats or checks that day, month and
 * year form a real date.
 */
package com.calvemex.njoud.models.request;

/**
 * Registration body. Field names are the JSON keys; the birth date goes as separate day, month and
 * year strings.
 */
public class RegisterRequest {

    private String username;
    private String password;
    private String email;
    private String telephone;
    /**
     * Snake case is kept on purpose, so the key is sent as country_code.
     */
    private String country_code;
    /**
     * The birth date must be split before sending; for example, day "7", month "3" and year "1995"
     * go as three separate keys.
     */
    private String day;
    private String month;
    private String year;
    private String gender;
    /**
     * This is a primitive int, so it is sent as 0 when never set rather than being left out.
     */
    private int language_id;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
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

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public int getLanguage_id() {
        return language_id;
    }

    public void setLanguage_id(int language_id) {
        this.language_id = language_id;
    }

}
