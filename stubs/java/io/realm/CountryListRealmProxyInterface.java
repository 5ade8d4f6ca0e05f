// Stand-in written for this project's build: replaces the accessor interface Realm's annotation
// processor would generate for the CountryList model. It only declares the realmGet$/realmSet$
// pairs the model implements; the in-memory Realm stand-in stores the plain fields directly.
package io.realm;

public interface CountryListRealmProxyInterface {

    String realmGet$countryId();

    void realmSet$countryId(String value);

    String realmGet$name();

    void realmSet$name(String value);

    String realmGet$isoCode2();

    void realmSet$isoCode2(String value);

    String realmGet$isoCode3();

    void realmSet$isoCode3(String value);

    String realmGet$addressFormat();

    void realmSet$addressFormat(String value);

    String realmGet$postcodeRequired();

    void realmSet$postcodeRequired(String value);

    String realmGet$status();

    void realmSet$status(String value);
}
