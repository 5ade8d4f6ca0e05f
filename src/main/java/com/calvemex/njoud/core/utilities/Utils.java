/*
 * Static helpers for the app's screens, with no shared state between them. Most are small
 * conversions: HTML decoding of server text, price formatting that keeps a leading currency label,
 * date parsing and reformatting pinned to Locale.ENGLISH, mobile number cleanup and checks against
 * the server's country list, and country ordering with the Gulf countries first. Several helpers
 * catch every exception and return the input unchanged or null instead of throwing, so callers
 * must handle those results. The image helpers load through Glide with full disk caching or
 * rescale a picked image into a JPEG in the cache directory.
 */
package com.calvemex.njoud.core.utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.Html;
import android.util.TypedValue;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.calvemex.njoud.R;
import com.calvemex.njoud.models.response.address.CountryList;
import com.calvemex.njoud.models.response.register.CountryCode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Static helpers shared by the screens: network state, text and date formatting, assets, images.
 */
public class Utils {

    /**
     * Returns false when there is no connectivity service or no active network, and when the
     * active network exists but is not yet connected.
     */
    public static boolean isNetWorkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Text from the server once HTML-decoded (entities such as &amp;amp; become &amp;). */
    public static String singleHtmlConvert(String text) {
        // A null input becomes an empty string, so doubleHtmlConvert can be chained without null
        // checks.
        if (text == null) {
            return "";
        }
        // fromHtml also drops HTML tags, so markup from the server reaches the screen as plain
        // text.
        return Html.fromHtml(text).toString();
    }

    /** Text that the server encoded twice (&amp;amp;amp;), decoded twice. */
    public static String doubleHtmlConvert(String text) {
        // One pass turns "&amp;amp;" into "&amp;", the second turns that into "&".
        return singleHtmlConvert(singleHtmlConvert(text));
    }

    /** A price string such as "1234.5" or "SAR1,234.5" shown with two decimals. */
    public static String decimalFormat(String amount) {
        if (amount == null) {
            return "";
        }
        // Removes everything from the first digit, dot, comma or minus onward, leaving the
        // currency label in front: "SAR1,234.5" gives "SAR".
        String prefix = amount.replaceAll("[0-9.,-].*$", "");
        // The rest with grouping commas removed, ready for parseDouble: "1,234.5" gives "1234.5".
        String number = amount.substring(prefix.length()).replace(",", "");
        try {
            // "#,##0.00" always shows two decimals and groups thousands, so "SAR1,234.5" becomes
            // "SAR1,234.50" and "0.5" becomes "0.50".
            return prefix + new DecimalFormat("#,##0.00").format(Double.parseDouble(number));
        } catch (NumberFormatException e) {
            // Input without any number, such as "abc", leaves an empty string that parseDouble
            // rejects, so the original text is returned.
            return amount;
        }
    }

    public static String setFirstCharaUpperCase(String text) {
        if (text == null || text.isEmpty()) {
            return "";
        }
        // Only the first character changes; the rest is kept as given, so "hELLO" becomes "HELLO".
        return text.substring(0, 1).toUpperCase() + text.substring(1);
    }

    public static void setImageUrlUsingGlide(ImageView imageView, String url) {
        // DiskCacheStrategy.ALL makes Glide keep both the downloaded data and the resized result
        // on disk.
        Glide.with(imageView.getContext()).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
    }

    /**
     * Returns the whole asset as a UTF-8 string, or null on any failure such as a missing file.
     */
    public static String loadJSONFromAsset(String fileName, Context context) {
        try {
            InputStream is = context.getAssets().open(fileName);
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            return new String(buffer, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Date convertStringToDate(String date, String format) throws ParseException {
        // Locale.ENGLISH keeps month names and digits in English whatever the device language, so
        // server dates parse the same on Arabic devices; a text that does not match throws
        // ParseException.
        return new SimpleDateFormat(format, Locale.ENGLISH).parse(date);
    }

    public static String convertDateToString(Date date, String format) throws ParseException {
        return new SimpleDateFormat(format, Locale.ENGLISH).format(date);
    }

    /**
     * Same as convertDateToString; the declared ParseException is never thrown by formatting.
     */
    public static String changeDateToString(Date date, String format) throws ParseException {
        return convertDateToString(date, format);
    }

    /**
     * Same formatting as convertDateToString but without the checked exception.
     */
    public static String changeDateFormat(Date date, String format) {
        return new SimpleDateFormat(format, Locale.ENGLISH).format(date);
    }

    /** Whole days from the given date until now. */
    public static long getDateAgo(Date date) {
        // toDays drops the remainder, so 36 hours ago gives 1 and a date later than now gives zero
        // or a negative count.
        return TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - date.getTime());
    }

    /**
     * Any failure, including text that does not match from or a null date, returns the input as
     * given instead of throwing.
     */
    private static String reformat(String date, String from, String to) {
        try {
            return new SimpleDateFormat(to, Locale.ENGLISH).format(new SimpleDateFormat(from, Locale.ENGLISH).parse(date));
        } catch (Exception e) {
            return date;
        }
    }

    /** News and Q&amp;A dates ("yyyy-MM-dd HH:mm:ss") as "dd/MM/yyyy". */
    public static String getDateFromNewsAPI(String date) {
        // Parsing with "yyyy-MM-dd" reads only the leading date and ignores the time that follows,
        // so the time is dropped from the output.
        return reformat(date, "yyyy-MM-dd", "dd/MM/yyyy");
    }

    /** Order history dates ("yyyy-MM-dd HH:mm:ss") as "dd/MM/yyyy HH:mm". */
    public static String getDateFromHistoryAPI(String date) {
        return getDateFromHistoryAPI(date, "dd/MM/yyyy HH:mm");
    }

    public static String getDateFromHistoryAPI(String date, String format) {
        // The input must match the full "yyyy-MM-dd HH:mm:ss" pattern; otherwise the text is
        // returned unchanged.
        return reformat(date, "yyyy-MM-dd HH:mm:ss", format);
    }

    public static int dpToPx(Context context, int dp) {
        // Multiplies by the screen density and truncates: 16 dp at density 2.0 gives 32 px, and 3
        // dp at 1.5 gives 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /** The digits of a mobile number as typed, without a leading zero. */
    public static String getMobileNumber(String number) {
        // Strips every non-digit, then every leading zero: "050 123-4567" gives "501234567", and
        // null or "000" gives "".
        String digits = number == null ? "" : number.replaceAll("[^0-9]", "");
        while (digits.startsWith("0")) {
            digits = digits.substring(1);
        }
        return digits;
    }

    /** A number is valid when it has the length that its dial code's entry gives (10 when none has). */
    public static boolean isValidMobileNumber(String dialCode, String number, List<CountryCode> countryCodes) {
        // Used when the dial code has no entry or the list is null.
        int validLength = 10;
        if (countryCodes != null) {
            for (CountryCode code : countryCodes) {
                // Every entry is checked, so when several share a dial code the last one's length
                // wins.
                if (code.getDial_code().equals(dialCode)) {
                    validLength = code.getMobile_validity();
                }
            }
        }
        return number != null && number.length() == validLength;
    }

    public static ArrayList<String> getCountryCodeStrings(Context context, List<CountryCode> countryCodes) {
        ArrayList<String> strings = new ArrayList<>();
        if (countryCodes != null) {
            for (CountryCode code : countryCodes) {
                // Each entry reads as " (dial code) name", with a leading space, in the order the
                // list is given.
                strings.add(" (" + code.getDial_code() + ") " + code.getName());
            }
        }
        return strings;
    }

    /** The shop's own region first: the Gulf countries in this order, then the others as given. */
    private static final List<String> PRIORITY_ISO_CODES = java.util.Arrays.asList("SA", "AE", "KW", "BH", "QA", "OM");

    /**
     * Returns a sorted copy; the list passed in keeps its order.
     */
    public static List<CountryList> rearangeCountryListAccordingToPriority(List<CountryList> countries) {
        List<CountryList> sorted = new ArrayList<>(countries);
        // Collections.sort is stable, so countries outside the priority list keep their given
        // order: FR, AE, SA, DE becomes SA, AE, FR, DE.
        java.util.Collections.sort(sorted, (a, b) -> rank(a) - rank(b));
        return sorted;
    }

    private static int rank(CountryList country) {
        int index = PRIORITY_ISO_CODES.indexOf(country.getIsoCode2());
        // Priority countries get their index 0 to 5 and every other country gets 6, so all others
        // sort after them.
        return index < 0 ? PRIORITY_ISO_CODES.size() : index;
    }

    public static int getFriendshipIcon(Integer statusId, Context context) {
        // A null status is treated as 1; 1 and any id other than 2 to 5 get the follower icon.
        switch (statusId == null ? 1 : statusId) {
            case 2:
                return R.drawable.ic_level_fan;
            case 3:
                return R.drawable.ic_level_supporter;
            case 4:
                return R.drawable.ic_level_dear;
            case 5:
                return R.drawable.ic_level_exceptional;
            default:
                return R.drawable.ic_level_follower;
        }
    }

    /** Scales a picked image down to at most 1024 px and writes it as JPEG to the cache; returns its path. */
    public static String compressImage(String uri, Context context) {
        try {
            InputStream in = context.getContentResolver().openInputStream(Uri.parse(uri));
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            // The scale never exceeds 1, so only larger images shrink: 4000 x 3000 gives 0.256 and
            // 1024 x 768, while 800 x 600 keeps its size.
            float scale = Math.min(1f, 1024f / Math.max(bitmap.getWidth(), bitmap.getHeight()));
            // Math.max(1, ...) keeps a very thin image from getting a zero width or height, which
            // createScaledBitmap rejects.
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                    Math.max(1, (int) (bitmap.getHeight() * scale)), true);
            // Written straight into the cache root, not the ImageAttach folder that ImageUtils
            // uses.
            File file = new File(context.getCacheDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            // Quality 80, lower than the 90 that ImageUtils uses.
            scaled.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the given uri string comes back instead of a file path, so the caller
            // gets something it can still use as an image source.
            return uri;
        }
    }
}
