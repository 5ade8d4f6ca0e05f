/*
 * Exercises the profile area after a real sign-in. setUp follows the splash to the sign-in screen,
 * signs in, starts the main screen the login opened and waits for the fixed "profile" icon. Tests
 * drive the app through its views, then check ShopServer's account record, printed links, uploaded
 * photo and login history. page() finds a tab's view inside the fragment tagged "Profile", and
 * most waits also require that no CustomProgressDialog is showing, so a check runs only after the
 * request behind it has finished. List dialogs and avatar grids are laid out at phone size by
 * laidOut() before their rows are read.
 */
package com.calvemex.njoud.profile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvemex.njoud.AppTestSupport;
import com.calvemex.njoud.R;
import com.calvemex.njoud.activities.LoginActivity;
import com.calvemex.njoud.activities.MainActivity;
import com.calvemex.njoud.activities.SplashActivity;
import com.calvemex.njoud.core.widget.CustomProgressDialog;
import com.calvemex.njoud.fragments.staticIcons.avatar.AvatarFragment;
import com.calvemex.njoud.fragments.staticIcons.profile.ProfileDetailFragment;
import com.calvemex.njoud.fragments.staticIcons.profile.ProfileFragment;
import com.calvemex.njoud.fragments.staticIcons.profile.ProfileStatusFragment;
import com.calvemex.njoud.fragments.staticIcons.profile.ShippingAddressFragment;
import com.google.gson.JsonObject;
import com.sendbird.android.SendBird;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.Base64;

import stubserver.ShopServer;

/**
 * From a real sign-in: profile details and photo, mobile number change, shipping address,
 * friendship status and the avatar builder.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private MainActivity main;

    @Before
    public void setUp() {
        AppTestSupport.startHost();
        // The splash is followed for up to 5000 ms to the screen it ends on, which the next line
        // uses as the sign-in screen.
        Activity login = AppTestSupport.follow(Robolectric.buildActivity(SplashActivity.class).setup().get(), 5000);
        AppTestSupport.signIn(login, "sara", "Secret123");
        assertTrue(AppTestSupport.runUntil(() -> shadowOf(login).peekNextStartedActivity() != null, 10000));
        // The main screen is started from the intent the login recorded, as a device would start
        // it.
        main = (MainActivity) AppTestSupport.start(shadowOf(login).getNextStartedActivity());
        assertTrue(AppTestSupport.runUntil(() -> main.findViewById(R.id.fixed_icons).findViewWithTag("profile") != null, 5000));
    }

    @Test
    public void changedFirstNameIsSavedAndReadBackWhenTheProfileOpensAgain() {
        View details = openDetails();
        // btn_edit toggles: the first click enters edit mode and the second saves, a pattern every
        // edit in these tests follows.
        details.findViewById(R.id.btn_edit).performClick();
        ((EditText) details.findViewById(R.id.user_name_edit)).setText("Salma");
        details.findViewById(R.id.btn_edit).performClick();
        assertTrue(AppTestSupport.runUntil(() -> "Salma".equals(text(details, R.id.user_name)) && !isLoading(), 5000));
        assertEquals("Salma", ShopServer.account("sara").get("firstname").getAsString());
        // The chat user's nickname is updated from the first and last name together.
        assertTrue(AppTestSupport.runUntil(() -> "Salma Alharbi".equals(SendBird.getCurrentUser().getNickname()), 5000));

        main.goBack();
        // Reopening reads the profile from the server again, so this shows the saved name and not
        // the edited field.
        assertEquals("Salma", text(openDetails(), R.id.user_name));
        assertEquals("Salma Alharbi", text(main.findViewById(R.id.main_container), R.id.tv_name));
    }

    @Test
    public void takenNumberIsRefusedAndAFreeOneIsConfirmedByItsLink() {
        View details = openDetails();
        details.findViewById(R.id.btn_edit).performClick();
        ((EditText) details.findViewById(R.id.contact_number_edit)).setText("551112233"); // noura's
        // The number belongs to another account, so the server refuses it.
        details.findViewById(R.id.btn_edit).performClick();
        assertTrue(AppTestSupport.runUntil(() -> message().equals(main.getString(R.string.phone_number_change_error)), 5000));
        // No verification link may be printed for a refused number.
        assertEquals(0, ShopServer.printedLinks().stream().filter(l -> l.contains("otp_newnumber_verify")).count());

        ((EditText) details.findViewById(R.id.contact_number_edit)).setText("512312312");
        details.findViewById(R.id.btn_edit).performClick();
        // A free number is held as pending, with the country prefix added, until its link is
        // opened; the current telephone stays as it was.
        assertTrue(AppTestSupport.runUntil(() -> ShopServer.lastPhoneOtp() != null && !isLoading(), 5000));
        assertEquals("+966512312312", ShopServer.account("sara").get("pending_telephone").getAsString());
        assertEquals("501234567", ShopServer.account("sara").get("telephone").getAsString());
        // The newest printed link is the one just issued, and it carries the last OTP.
        String link = ShopServer.printedLinks().get(ShopServer.printedLinks().size() - 1);
        assertEquals("https://www.store-otp.example/?otp_newnumber_verify=" + ShopServer.lastPhoneOtp(), link);

        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // The package manager picks the app's activity that handles the link; starting it
        // explicitly mimics tapping the link on a device.
        ResolveInfo target = main.getPackageManager().resolveActivity(view, 0);
        view.setClassName(target.activityInfo.packageName, target.activityInfo.name);
        assertEquals(LoginActivity.class, AppTestSupport.follow(AppTestSupport.start(view), 5000).getClass());
        // Only after the link is opened does the pending number become the telephone, stored
        // without the prefix.
        assertEquals("512312312", ShopServer.account("sara").get("telephone").getAsString());
    }

    @Test
    public void addressWithCountryAndZoneSavedFromTheCartIsTheCartsAddress() {
        main.findViewById(R.id.fixed_icons).findViewWithTag("cart").performClick();
        // The change-address button appears once the cart has loaded.
        assertTrue(AppTestSupport.runUntil(() -> !isLoading() && main.findViewById(R.id.btn_change_address) != null, 5000));
        main.findViewById(R.id.btn_change_address).performClick();
        View[] page = new View[1];
        // The shipping tab is ready when its address field holds the loaded address and no request
        // is running.
        assertTrue(AppTestSupport.runUntil(() -> (page[0] = page(ShippingAddressFragment.class)) != null
                && !text(page[0], R.id.address_edit).isEmpty() && !isLoading(), 5000));
        View shipping = page[0];
        shipping.findViewById(R.id.country_edit).performClick();
        assertTrue(AppTestSupport.runUntil(() -> pick("الإمارات العربية المتحدة"), 5000)); // Arabic: the app's first language
        shipping.findViewById(R.id.region_edit).performClick();
        // The zone list depends on the chosen country, so it is opened only after the country
        // pick.
        assertTrue(AppTestSupport.runUntil(() -> pick("دبي"), 5000));
        ((EditText) shipping.findViewById(R.id.address_edit)).setText("5 Jumeirah Street");
        ((EditText) shipping.findViewById(R.id.city_edit)).setText("Dubai");
        shipping.findViewById(R.id.btn_edit).performClick();

        // Saving closes the profile and returns to the cart.
        assertTrue(AppTestSupport.runUntil(() -> main.getSupportFragmentManager().findFragmentByTag("Profile") == null && !isLoading(), 5000));
        JsonObject saved = ShopServer.account("sara").getAsJsonArray("addresses").get(0).getAsJsonObject();
        // The country and zone are stored by the ids of the names picked, not by the names.
        assertEquals("221", saved.get("country_id").getAsString());
        assertEquals("3505", saved.get("zone_id").getAsString());
        String shown = text(main.findViewById(R.id.main_container), R.id.address);
        // The cart's address block starts with street, city and postcode, then zone and country.
        assertTrue(shown, shown.startsWith("5 Jumeirah Street\nDubai - 11564\nدبي, الإمارات العربية المتحدة"));
    }

    @Test
    public void savedAvatarBecomesTheProfileImageAndIsUploaded() throws Exception {
        openDetails();
        main.findViewById(R.id.btn_create_avatar).performClick();
        // The avatar builder is reached here from the profile's button; the next test reaches it
        // from its fixed icon.
        saveAvatarAndUploadIt();
    }

    @Test
    public void avatarSavedFromItsOwnIconBecomesTheProfileImageAndIsUploaded() throws Exception {
        main.findViewById(R.id.fixed_icons).findViewWithTag("avatar").performClick();
        saveAvatarAndUploadIt();
    }

    /** Builds an avatar in the open builder, saves it, then saves the profile it lands on. */
    private void saveAvatarAndUploadIt() throws Exception {
        // The builder opens with a dialog asking for a gender.
        assertTrue(AppTestSupport.runUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.female) != null, 5000));
        ShadowDialog.getLatestDialog().findViewById(R.id.female).performClick();
        AvatarFragment avatar = (AvatarFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_container);
        for (int tab : new int[]{2, 6}) { // lips, makeup
            avatar.mViewPager.setCurrentItem(tab);
            // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", which
            // finds the page just selected; its grid fills asynchronously, so the tap is retried.
            assertTrue(AppTestSupport.runUntil(() -> tapFirstItem(avatar.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + tab)), 5000));
        }
        // A picked make-up item is drawn onto the avatar.
        assertNotNull(((ImageView) avatar.getView().findViewById(R.id.image_make_up)).getDrawable());
        avatar.getView().findViewById(R.id.btn_save).performClick();
        // Saving writes the avatar file, and the app asks for a permission first.
        grantAskedPermission();

        View[] details = new View[1];
        // After saving, the app shows the profile details.
        assertTrue(AppTestSupport.runUntil(() -> (details[0] = page(ProfileDetailFragment.class)) != null && !isLoading(), 5000));
        ImageView picture = main.findViewById(R.id.user_profile_pic);
        assertTrue(picture.getDrawable() instanceof BitmapDrawable);
        details[0].findViewById(R.id.btn_edit).performClick();
        // Entering edit mode and saving straight away uploads the new picture.
        details[0].findViewById(R.id.btn_edit).performClick();
        assertTrue(AppTestSupport.runUntil(() -> ShopServer.profilePhoto("sara") != null && !isLoading(), 5000));
        File saved = new File(Environment.getExternalStorageDirectory(), "Njoud_Avatar.png");
        // The server receives exactly the bytes of the avatar file saved on external storage.
        assertArrayEquals(Files.readAllBytes(saved.toPath()), ShopServer.profilePhoto("sara"));
    }

    @Test
    public void signInIsRecordedAndTheStatusShowsThePreviousLogin() {
        // Signing in adds a third history entry; the last one is today's, with a count of 1.
        assertTrue(AppTestSupport.runUntil(() -> ShopServer.account("sara").getAsJsonArray("login_history").size() == 3, 5000));
        JsonObject today = ShopServer.account("sara").getAsJsonArray("login_history").get(2).getAsJsonObject();
        assertEquals(LocalDate.now().toString(), today.get("date").getAsString());
        assertEquals(1, today.get("count").getAsInt());
        main.onMenuItemSelected(R.string.my_status);
        statusCounts();
        // "last_seen" shows the login before this one, taken from the earlier history entry.
        assertEquals(main.getString(R.string.last_seen) + " : 10/06/2026 00:00", text(main.findViewById(R.id.main_container), R.id.user_last_login));
    }

    @Test
    public void loginsMeetingAHigherLevelsRuleRaiseTheLevelAtSignIn() {
        main.onMenuItemSelected(R.string.logout);
        Activity login = AppTestSupport.follow(main, 5000);
        // Today's login meets the fan level's rule for this account, so the level rises during
        // sign-in.
        AppTestSupport.signIn(login, "noura", "Noura2024"); // a follower since 2024: today's login makes her a fan
        assertTrue(AppTestSupport.runUntil(() -> shadowOf(login).peekNextStartedActivity() != null, 10000));
        main = (MainActivity) AppTestSupport.start(shadowOf(login).getNextStartedActivity());
        assertTrue(AppTestSupport.runUntil(() -> "fan".equals(ShopServer.account("noura").getAsJsonObject("follower").get("currentStatus").getAsString()), 5000));
        assertEquals(1, ShopServer.account("noura").getAsJsonObject("follower").get("fan_count").getAsInt());
        main.onMenuItemSelected(R.string.my_status);
        // Counts in order follower, fan, supporter, dear, exceptional: one follower and one fan.
        assertEquals("1 1 0 0 0", statusCounts());
    }

    @Test
    public void statusScreenShowsTheLevelAndCountsSavedAtSignIn() {
        main.onMenuItemSelected(R.string.my_status);
        assertEquals("3 1 0 0 0", statusCounts()); // follower, fan, supporter, dear, exceptional
        main.goBack();
        View details = openDetails();
        assertEquals(main.getString(R.string.fan), text(details.getRootView(), R.id.user_status)); // sara's counts make her a fan
        // The status line on the details tab opens the same status screen.
        main.findViewById(R.id.parent_status).performClick();
        assertEquals("3 1 0 0 0", statusCounts());
        main.goBack(); // the profile is back as it was
        assertTrue(AppTestSupport.runUntil(() -> page(ProfileDetailFragment.class) != null && !isLoading()
                && "Sara".equals(text(page(ProfileDetailFragment.class), R.id.user_name)), 5000));
    }

    @Test
    public void photoPickedFromTheGalleryIsUploadedAndRemovedWhenTheDetailsAreSaved() throws Exception {
        View details = openDetails();
        details.findViewById(R.id.btn_edit).performClick();
        main.findViewById(R.id.btn_upload_image).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1); // gallery
        // Choosing the gallery asks for a permission before the picker starts.
        grantAskedPermission();
        File photo = File.createTempFile("photo", ".png");
        // The temporary file holds a small image for the picker to return.
        Files.write(photo.toPath(), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="));
        // The app asks for content with ACTION_GET_CONTENT; the result is delivered by hand with
        // the file's Uri.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        details.findViewById(R.id.btn_edit).performClick();
        assertTrue(AppTestSupport.runUntil(() -> ShopServer.profilePhoto("sara") != null && !isLoading(), 5000));
        // The server stores the uploaded picture under an "image/profile/" path.
        assertTrue(ShopServer.account("sara").get("image").getAsString().startsWith("image/profile/"));

        details.findViewById(R.id.btn_edit).performClick();
        main.findViewById(R.id.btn_upload_image).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2); // remove
        details.findViewById(R.id.btn_edit).performClick();
        assertTrue(AppTestSupport.runUntil(() -> ShopServer.profilePhoto("sara") == null && !isLoading(), 5000));
    }

    /** Opens the profile from its fixed icon; returns the details tab once getProfile has filled it. */
    private View openDetails() {
        main.findViewById(R.id.fixed_icons).findViewWithTag("profile").performClick();
        View[] details = new View[1];
        // The tab counts as filled once the name field is not empty and no request is running.
        assertTrue(AppTestSupport.runUntil(() -> (details[0] = page(ProfileDetailFragment.class)) != null
                && !text(details[0], R.id.user_name).isEmpty() && !isLoading(), 5000));
        return details[0];
    }

    private View page(Class<? extends Fragment> cls) {
        // Returns null until the "Profile" fragment exists with a view; then the first child
        // fragment of the given class that has a view.
        Fragment profile = main.getSupportFragmentManager().findFragmentByTag("Profile");
        if (!(profile instanceof ProfileFragment) || profile.getView() == null) {
            return null;
        }
        for (Fragment f : profile.getChildFragmentManager().getFragments()) {
            if (cls.isInstance(f) && f.getView() != null) {
                return f.getView();
            }
        }
        return null;
    }

    /** Taps the row showing the text in the list dialog on screen; false when there is none. */
    private static boolean pick(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Null when no dialog is showing; otherwise the dialog's first RecyclerView, laid out so
        // that its rows exist.
        RecyclerView list = d == null || !d.isShowing() ? null : laidOut(find(d.getWindow().getDecorView(), RecyclerView.class));
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            TextView row = find(list.getChildAt(i), TextView.class);
            // The first TextView of each row must match exactly.
            if (row != null && text.contentEquals(row.getText())) {
                list.getChildAt(i).performClick();
                return true;
            }
        }
        return false;
    }

    /** The counts the friendship status screen shows, once it is open. */
    private String statusCounts() {
        assertTrue(AppTestSupport.runUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof ProfileStatusFragment, 5000));
        View status = main.getSupportFragmentManager().findFragmentById(R.id.main_container).getView();
        // Space-joined in the order follower, fan, supporter, dear, exceptional, for example "3 1
        // 0 0 0".
        return text(status, R.id.tv_follower_count) + " " + text(status, R.id.tv_fan_count) + " " + text(status, R.id.tv_supporter_count)
                + " " + text(status, R.id.tv_dear_count) + " " + text(status, R.id.tv_exceptional_count);
    }

    /** The device's answer to the app's last permission request: granted. */
    private void grantAskedPermission() {
        // The shadow only records the request, so the permission is granted on the application and
        // the activity's callback is called here with PERMISSION_GRANTED.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        shadowOf(main.getApplication()).grantPermissions(asked.requestedPermissions);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
    }

    /** Taps the first item of an avatar page's grid; false while the grid has none. */
    private static boolean tapFirstItem(Fragment itemPage) {
        RecyclerView grid = itemPage == null || itemPage.getView() == null ? null
                : laidOut(itemPage.getView().findViewById(R.id.rv_avatar_items));
        // performClick returns true only when the item has a click listener, so polling goes on
        // until the grid's first item exists and can be clicked.
        return grid != null && grid.getChildCount() > 0 && grid.getChildAt(0).performClick();
    }

    /** The list laid out as on a phone's screen, so that its rows exist. */
    private static RecyclerView laidOut(RecyclerView list) {
        if (list != null) {
            // Unattached views are never measured, so the list is given an exact 1080 by 1920 size
            // to create its rows.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
        }
        return list;
    }

    /**
     * Depth-first search in child order that includes v itself; returns the first match or null.
     */
    private static <T extends View> T find(View v, Class<T> cls) {
        if (cls.isInstance(v)) {
            return cls.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static boolean isLoading() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof CustomProgressDialog && d.isShowing();
    }

    private static String message() {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView m = d == null || !d.isShowing() ? null : d.findViewById(android.R.id.message);
        // Returns an empty string when no dialog is showing or it has no message view, so polling
        // on message() keeps going instead of failing.
        return m == null ? "" : m.getText().toString();
    }
}
