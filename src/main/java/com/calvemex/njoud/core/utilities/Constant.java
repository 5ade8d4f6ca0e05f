/*
 * Fixed values shared across the app: file names, HTTP header names and content types, date
 * patterns, limits, and notification and chat identifiers. Nested groups add strings and ids for
 * UI text, fragment tags, categories, delivery states, sorting, currencies, languages, product
 * options, friendship levels, icon types, avatar parts and contact reasons. English and Arabic
 * texts sit side by side, either as paired groups or as _AR twins in FRAGMENT_KEY.
 */
package com.calvemex.njoud.core.utilities;

public class Constant {

    public static final String AVATAR_FILE_NAME = "Njoud_Avatar.png";
    public static final String AVATAR_JSON_FILE_NAME = "Avatar.json";
    public static final String NOTIFICATION_JSON_FILE_NAME = "notification.json";
    public static final String COUNTRY_CODE_JSON_FILE_NAME = "country_code.json";
    public static final int OS_VERSION = 1;
    /**
     * CONTENT_TYPE is the header name. The two values below are media types for it, one for
     * form-encoded bodies and one for JSON bodies.
     */
    public static final String CONTENT_TYPE = "Content-Type";
    public static final String CONTENT_TYPE_APP_FORM_URLENCODE = "application/x-www-form-urlencoded";
    public static final String CONTENT_TYPE_APP_JSON = "application/json";
    public static final int APP_VERSION_ERROR_CODE = 1002;

    /**
     * One declaration defines both constants with the static type CharSequence. They hold string
     * literals, but code that needs a String must call toString() or compare with contentEquals.
     */
    public static final CharSequence NEW_PHONE_VERIFY = "otp_newnumber_verify", OTP_VERIFY = "otpverify";
    public static final String OTPSMS_CONTAINS = "www.store-otp.example";
    /**
     * The patterns use java.text date letters: MM is month, mm is minutes and HH is a 24-hour
     * clock. SERVER_DATE_FORMAT puts the month first while DELIVER_DATE_FORMAT puts the day first,
     * so the same digits read as different dates under the two.
     */
    public static final String SERVER_DATE_FORMAT = "MM-dd-yyyy";
    public static final String DELIVER_DATE_FORMAT = "dd/MM/yyyy";
    public static final String LAST_LOGIN_DATE_FORMAT = "dd/MM/yyyy HH:mm";
    public static final String LOGIN_DATE_FORMAT = "yyyy-MM-dd";
    public static final String COUPON = "coupon";
    public static final String TOTAL = "total";
    /**
     * 1000*60*60*24*7 = 604,800,000 ms, which is one week. The product is computed in int and only
     * then widened to long. It stays under Integer.MAX_VALUE (2,147,483,647), but a span beyond
     * about 24.8 days would overflow unless one factor is written as a long.
     */
    public static final long LOGIN_REMIND_MS = 1000 * 60 * 60 * 24 * 7;
    public static final int REMIND_LOGIN_NOTIFICATION_ID = 4542;
    /**
     * A boxed Integer, unlike the int limits below; it unboxes wherever an int is needed.
     */
    public static final Integer PRODUCT_LIMIT = 15;
    public static final int CHAT_USER_LIMIT = 50;
    public static final int DIALOGS_LIMIT = 100;
    public static final String CHAT_PASSWORD = "CHAT_PASSWORD_PLACEHOLDER";
    public static final String PUBLIC_PRIVACY_LIST = "public";
    public static final String NJOUD_FILE_PROVIDER_AUTHORITY = "com.calvemex.njoud.provider";
    public static final int USER_PARAMS_LIMIT = 50;
    public static final String NEW_MESSAGE_RECIEVER_FILTER = "com.calvemex.njoud.qb_newmessage";
    public static final String GROUP_CHAT_NAME = "Group Chat";
    public static final String QA_FRIENDSHIP_DATE = "qa_friendship_date";
    public static final int PASSWORD_MIN_LIMIT = 8;

    /**
     * The source file must be read and compiled as UTF-8 for these Arabic literals to keep their
     * characters.
     */
    public interface STRINGS_AR {
        String BUY_NOW = "اشتري الآن";
        String ADD_TO_CART = "أضف إلى السلة";
    }


    public interface SIZE_GRAPHICS {
        String CENTIMETER = "Centimeter";
        String INCHES = "Inch";
    }

    /**
     * NEWPRODUCT and NEWS have the same text as NOTIFICATION_TOPICS.NEW_PRODUCT and NEWS, so
     * values from either group compare equal.
     */
    public interface NOtification_Type {
        public static final String QA = "qa";
        public static final String NEWPRODUCT = "newproduct";
        public static final String NEWS = "news";
        public static final String BIRTHDAY = "birthday";
        public static final String ADMIN_ONLINE = "admin_online";

    }

    public interface USERNAME_TYPE {
        String EMAIL = "email";
        String USERNAME = "username";
        String PHONE = "telephone";
    }

    public interface GENDER {
        String MALE = "M";
        String FEMALE = "F";
        String MALE_STRING = "MALE";
        String FEMALE_STRING = "FEMALE";
    }

    public interface FRAGMENT_KEY {
        String SIZE_GRAPHICS = "Size Graphics";
        String SIZE_GRAPHICS_AR = "رسومات القياس";
        String PRODUCT = "Product";
        String PRODUCT_AR = "المنتج";
        String NOTIFICATION = "Notification";
        String NOTIFICATION_AR = "الإشعارات";
        String PRODUCT_DETAIL = "Product Detail";
        String PRODUCT_DETAIL_AR = "تفاصيل المنتج";
        String ICONS = "Icons";
        String ICONS_AR = "أيقونات";
        String FRIENDSHIP_LEVEL = "Friendship level";
        String FRIENDSHIP_LEVEL_AR = "مستوى الصداقة";
        String DELIVERY = "Delivery";
        String DELIVERY_AR = "\u0627\u0644\u062a\u0648\u0635\u06cc\u0644";
        String CUPBOARD = "Cupboard";
        String CUPBOARD_AR = "خزانتي";
        String CUPBOARD_DETAIL = "Cupboard Detail";
        String CUPBOARD_DETAIL_AR = "خزانتي";
        String PROFILE = "Profile";
        String PROFILE_AR = "حسابي";
        String NEWS = "News";
        String NEWS_AR = "أخبار";
        String CART = "Cart";
        String CART_AR = "عربتي";
        String CASHIER = "Cashier";
        String CASHIER_AR = "\u0627\u0644\u062a\u0633\u062f\u06cc\u062f";
        String CHECKOUT = "Checkout";
        String CHECKOUT_AR = "الدفع";
        String CATEGORY = "Category";
        String CATEGORY_AR = "أيقونات";
        String CONTACT = "Contact Us";
        String CONTACT_AR = "اتصل بنا";
        String ABOUT = "About Us";
        String ABOUT_AR = "معلومات عنا";
        String QA = "QA";
        String QA_AR = "\u0633\u06cc\u0646 \u062c\u06cc\u0645";
        String CHAT = "Chat";
        String CHAT_AR = "دردشة";
        String MENU = "Menu";
        String MENU_AR = "القائمة";
        String MAIN = "Main";
        String MAIN_AR = "Main";
        String CREATE_AVATAR = "Create Avatar";
        String CREATE_AVATAR_AR = "اصنع صورة رمزية";
    }

    public interface STRING_ENGLISH {
        String CONTACT_US = "Contact Us";
        String ABOUT_US = "About Us";
        String HELP = "Help";
        String FRIENDSHIP_LEVEL = "Friendship Level";
        String FINGERPRINT = "Fingerprint";
        String CURRENCY = "Currency";
        String LANGUAGE = "Language";
        String NOTIFICATION = "Notification";
        String PASSWORD = "Password";
        String LOGOUT = "Logout";
    }

    public interface STRING_ARABIC {
        String CONTACT_US = "اتصل بنا";
        String ABOUT_US = "معلومات عنا";
        String HELP = "مساعدة";
        String FRIENDSHIP_LEVEL = "مستوى الصداقة";
        String FINGERPRINT = "بصمة";
        String CURRENCY = "العملة";
        String LANGUAGE = "اللغة";
        String NOTIFICATION = "الإشعارات";
        String PASSWORD = "كلمة المرور";
        String LOGOUT = "الخروج";
    }

    public interface CATEGORIES {
        /**
         * Numeric ids 1 to 6, contiguous and in this order.
         */
        int DRESS = 1;
        int SHIRTS = 2;
        int JEWELLERY = 3;
        int BAGS = 4;
        int ACCESSORIES = 5;
        int OTHERS = 6;

    }

    /**
     * These are Integer objects, so compare them with equals() or unbox first, since == compares
     * references. The ids are not contiguous, and their numeric order (shipped, delivered, new,
     * prepared) differs from the order listed in DELIVERY_STATUS.
     */
    public interface DELIVERY_STATUS_ID {
        Integer SHIPPED = 3;
        Integer DELIVERED = 5;
        Integer NEW = 23;
        Integer PREPARED = 25;
    }

    public interface DELIVERY_STATUS {
        String NEW = "new";
        String PREPARED = "prepared";
        String SHIPPED = "shipped";
        String DELIVERED = "delivered";
    }

    public interface TOTAL_TYPE {
        String SHIPPING = "shipping";
        String DISCOUNT = "discount";
        String SUBTOTAL = "sub";
        String COUPON = "coupon";
        String TOTAL = "total";
    }

    public interface PRODUCT_LIST {
        String FILTER_ASC = "ASC";
        String NEWEST = "p.date";
    }

    public interface PRODUCT {
        /**
         * The lone semicolon declares an enum with no constants. SORT and ORDER therefore only
         * hold their static strings and have no values to list.
         */
        enum SORT {
            ;
            public static final String DATE = "p.date_added";
            public static final String PRICE = "p.price";
            public static final String RATING = "rating";
        }

        enum ORDER {
            ;
            public static final String ASC = "ASC";
            public static final String DESC = "DESC";
        }

    }

    public interface CURRENCY {
        String AED = "AED";
        String SAR = "SAR";
    }

    public interface LanguageHeader {
        String ENGLISH = "en-gb";
        String ARABIC = "ar";

    }

    /**
     * BaseFragment compares the stored language with ARABIC only, so ENGLISH and any other text
     * fall through to English. The _HEADER strings are kept separate from these stored values.
     */
    public interface Language {
        String ENGLISH = "ENGLISH";
        String ARABIC = "ARABIC";
        String ENGLISH_HEADER = "en-gr";
        String ARABIC_HEADER = "ar";
    }

    public interface ProductOptions {
        String Size = "size";
        String Size_Hebrew = "القياس";
        String SizeColor = "colorsize";
        String Color = "color";
        String Color_Hebrew = "اللون";
    }

    public interface FRIENDSHIP_LEVEL {
        String FAN = "fan";
        String DEAR = "dear";
        String FOLLOWER = "follower";
        String SUPPORTER = "supporter";
        String EXCEPTIONAL = "exceptional";
    }

    public interface ICONS_TYPE {
        String PRODUCT = "P";
        String NEWS = "N";
        String LINK = "L";
        String CHILD = "K";
        String BRAND = "B";
        String SHOPPING = "S";
    }

    public interface NOTIFICATION_TOPICS {
        String NEWS = "news";
        String GENERAL = "general";
        String NEW_PRODUCT = "newproduct";
    }

    public interface AVATAR_ITEMS {
        String HAIRSTYLE = "HAIR STYLE";
        String DRESS = "DRESS";
        String SKIN = "SKIN";
        String LIPS = "LIPS";
        String FACE = "FACE";
        String MAKEUP = "MAKEUP";
        String SCARF = "HEAD SCARF";
        String MUSTACHE = "MUSTACHE";
        String BEARD = "BEARD";
    }

    /**
     * Title-case texts. String comparison is case-sensitive, so General and general would not
     * match.
     */
    public interface CONTACT_US {
        String GENERAL = "General";
        String CANCEL = "Cancel";
        String RETURN = "Return";
    }
}
