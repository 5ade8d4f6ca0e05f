/*
 * Hosts the app's pages in R.id.main_container between a header (title, back, cart badge, popup
 * menu) and a bar of fixed-icon buttons built from Realm, and implements the callback interfaces
 * of those pages, so each page navigates by calling back here. Pages are swapped with
 * replaceFragment, usually onto the back stack, or laid over the current one with addPage, while
 * showHome empties the stack and shows the icons page. On a fresh start onCreate shows home and
 * routes a push's extras. It then logs in to chat, fetches icons into Realm and registers push
 * while their SharedPreferences flags are still false.
 */
package com.calvemex.njoud.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.calvemex.njoud.AppHelper;
import com.calvemex.njoud.ChatHelperListener;
import com.calvemex.njoud.FragmentBaseInteraction;
import com.calvemex.njoud.R;
import com.calvemex.njoud.activities.sendbird.GroupChannelActivity;
import com.calvemex.njoud.core.base.BaseActivity;
import com.calvemex.njoud.core.base.BaseFragment;
import com.calvemex.njoud.core.sharedPrefHelper.SharedPreferenceHandler;
import com.calvemex.njoud.core.utilities.Constant;
import com.calvemex.njoud.fragments.menus.ContactUsFragment;
import com.calvemex.njoud.fragments.menus.NotificationFragment;
import com.calvemex.njoud.fragments.pages.CategoryFragment;
import com.calvemex.njoud.fragments.pages.IconsFragment;
import com.calvemex.njoud.fragments.pages.ProductDetailFragment;
import com.calvemex.njoud.fragments.pages.ProductFragment;
import com.calvemex.njoud.fragments.pages.SizeGraphicsFragment;
import com.calvemex.njoud.fragments.pages.news.NewsDetailFragment;
import com.calvemex.njoud.fragments.pages.news.NewsFragment;
import com.calvemex.njoud.fragments.staticIcons.CashierFragment;
import com.calvemex.njoud.fragments.staticIcons.DeliveryFragment;
import com.calvemex.njoud.fragments.staticIcons.avatar.AvatarFragment;
import com.calvemex.njoud.fragments.staticIcons.cart.CartFragment;
import com.calvemex.njoud.fragments.staticIcons.cart.CheckoutFragment;
import com.calvemex.njoud.fragments.staticIcons.cupboard.CupboardDetailFragment;
import com.calvemex.njoud.fragments.staticIcons.cupboard.CupboardFragment;
import com.calvemex.njoud.fragments.staticIcons.profile.ProfileFragment;
import com.calvemex.njoud.fragments.staticIcons.profile.ProfileStatusFragment;
import com.calvemex.njoud.fragments.staticIcons.qa.QAFragment;
import com.calvemex.njoud.fragments.staticIcons.qa.QuestionAnswerFragment;
import com.calvemex.njoud.models.FixedIcon;
import com.calvemex.njoud.models.request.NewsModel;
import com.calvemex.njoud.models.request.UpdateFCMKey;
import com.calvemex.njoud.models.response.Cart.CartListResponse;
import com.calvemex.njoud.models.response.MainQAModel;
import com.calvemex.njoud.models.response.Product.Product;
import com.calvemex.njoud.models.response.icons.Icons;
import com.calvemex.njoud.models.response.FixedIconResponse;
import com.calvemex.njoud.models.response.NotificationModel;
import com.calvemex.njoud.models.response.UpdatePushNotificationResponse;
import com.calvemex.njoud.models.response.icons.IconsResponse;
import com.calvemex.njoud.realmHelper.RealmController;
import com.calvemex.njoud.webservice.API;
import com.calvemex.njoud.webservice.ApiClient;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.quickblox.chat.QBChatService;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The main screen: a header (title, back, cart count, menu), the pages in the middle, the fixed
 * icons at the bottom. It hosts every page fragment and is their listener; a push's extras
 * (type, type_id, discount) open the screen they name.
 */
public class MainActivity extends BaseActivity implements FragmentBaseInteraction,
        BaseFragment.BaseFragmentInteractionListener,
        IconsFragment.IconsFragmentInteractionListener,
        CategoryFragment.CategoryFragmentInteractionListener,
        ProductFragment.ProductFragmentInteraction,
        ProductDetailFragment.ProductDetailInteractionListener,
        SizeGraphicsFragment.SizeGraphicsPointFragmentInteraction,
        CartFragment.CartFragmentInteraction,
        CheckoutFragment.CheckoutFragmentInteraction,
        CashierFragment.CashierFragmentInteraction,
        DeliveryFragment.DeliveryFragmentInteraction,
        CupboardFragment.CupboardFragmentInteraction,
        CupboardDetailFragment.CupboardDetailFragmentInteraction,
        ProfileFragment.ProfileFragmentInteraction,
        ProfileStatusFragment.ProfileStatusFragmentInteraction,
        AvatarFragment.AvatarFragmentInteraction,
        QAFragment.QAFragmentInteraction,
        QuestionAnswerFragment.QuestionAnswerFragmentInteraction,
        NewsFragment.NewsFragmentInteraction,
        NewsDetailFragment.NewsDetailFragmentInteraction,
        NotificationFragment.NotificationFragmentInteraction,
        ContactUsFragment.ContactUsFragmentInteraction,
        ChatHelperListener {

    /**
     * Tag that showProfile gives the profile, so avatarChanged can find it with findFragmentByTag.
     */
    private static final String PROFILE_TAG = "Profile";

    /**
     * Header and fixed-icons bar are kept so removeHeaderFooter can hide or show both together.
     */
    private View header;
    private View fixedIconsBar;
    private TextView tvTitle;
    /**
     * The cart badge is also a button that opens the cart.
     */
    private TextView tvCartCount;

    @Override
    protected View getSnackbarAnchorView() {
        return findViewById(R.id.main_coordinator_layout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        header = findViewById(R.id.header);
        fixedIconsBar = findViewById(R.id.fixed_icons);
        tvTitle = findViewById(R.id.tv_header_title);
        tvCartCount = findViewById(R.id.tv_cart_count);
        findViewById(R.id.iv_back).setOnClickListener(v -> goBack());
        findViewById(R.id.btn_menu).setOnClickListener(this::showMenu);
        tvCartCount.setOnClickListener(v -> showPage(CartFragment.newInstance(this)));
        // The bar and the badge are built from stored data before any network call, so the last
        // synced icons and count appear at once; showFixedIcons runs again when the fixed-icon
        // fetch succeeds.
        showFixedIcons();
        updateCartCount();
        // Only on first creation: after a configuration change the FragmentManager restores the
        // pages itself, and showing home or replaying the push again would stack duplicates.
        if (savedInstanceState == null) {
            showHome();
            handleNotificationExtras(getIntent().getExtras());
        }
        // After a sign-in (the icon flags are still false): the account's chat user, signed up when new.
        if (!SharedPreferenceHandler.getInstance(this).getBoolean("icon db updated")) {
            // This runs on every creation while the flag is false, so if the icon fetch failed,
            // the next start logs in to chat again.
            AppHelper.loginInChat(QBChatService.getInstance(), SharedPreferenceHandler.getInstance(this).getString("username"),
                    "YOUR_CHAT_PASSWORD", this, this);
        }
        syncIcons();
        setUpPush();
        // Runs on every creation, including recreations after a configuration change, with the
        // same notification id each time.
        AppHelper.scheduleNotification(this, Constant.LOGIN_REMIND_MS, getString(R.string.login_reminder),
                Constant.REMIND_LOGIN_NOTIFICATION_ID);
    }

    /**
     * The screen a push opened the app for: extras type, type_id and discount. The chat push of
     * an admin coming online carries only type_id (the admin's id) and opens the chat.
     */
    private void handleNotificationExtras(Bundle extras) {
        // A launch that did not come from a push may have no extras; home, shown just before, is
        // then all that appears.
        if (extras == null) {
            return;
        }
        String type = extras.getString("type");
        // The switch below needs a non-null string, since switching on a null String throws. For
        // example, {type_id: "42"} with no type becomes ADMIN_ONLINE and opens the chat, while {}
        // becomes "" and matches no case.
        if (TextUtils.isEmpty(type)) {
            type = TextUtils.isEmpty(extras.getString("type_id")) ? "" : Constant.NOtification_Type.ADMIN_ONLINE;
        }
        // The id may be null for a type that does not carry it, and is passed on as it is.
        String id = extras.getString("type_id");
        switch (type) {
            case Constant.NOtification_Type.BIRTHDAY:
                // Opens as a separate activity over this one, and the discount is passed on as
                // sent, possibly null.
                Intent intent = new Intent(this, BirthdayScreen.class);
                intent.putExtra("discount", extras.getString("discount"));
                startActivity(intent);
                break;
            case Constant.NOtification_Type.QA:
                // These pages go onto the back stack over the home committed just before in
                // onCreate, so back from them returns to home.
                showPage(QAFragment.newInstance(this, id));
                break;
            case Constant.NOtification_Type.NEWPRODUCT:
                showPage(ProductDetailFragment.newInstance(id, this));
                break;
            case Constant.NOtification_Type.NEWS:
                showPage(NewsDetailFragment.newInstance(id, SharedPreferenceHandler.getInstance(this).getString("image base url")));
                break;
            case Constant.NOtification_Type.ADMIN_ONLINE:
                startActivity(new Intent(this, GroupChannelActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * After a sign-in the splash screen has not synced the icons (its flags "fixed icon db
     * updated" and "icon db updated" are false): fetch them into Realm here, as it does, and show them.
     */
    private void syncIcons() {
        SharedPreferenceHandler preferences = SharedPreferenceHandler.getInstance(this);
        String token = preferences.getString("token");
        // Uses the same saved-language test as isArabic, so the names come in the language the app
        // displays.
        String langHeader = isArabic() ? Constant.Language.ARABIC_HEADER : Constant.Language.ENGLISH_HEADER;
        API api = ApiClient.getClient().create(API.class);
        // Each fetch runs only while its flag is false, and the flag is set only after the icons
        // are stored. A failed call or an error response leaves it false, and the next creation
        // tries again.
        if (!preferences.getBoolean("fixed icon db updated")) {
            api.getFixedIcons(AppHelper.getAppVersion(this), Constant.OS_VERSION, token, langHeader).enqueue(new Callback<FixedIconResponse>() {
                @Override
                public void onResponse(Call<FixedIconResponse> call, Response<FixedIconResponse> response) {
                    // A 403 means the session has ended. It is checked before the body, which can
                    // be null on an error response.
                    if (response.code() == 403) {
                        AppHelper.sessionOut(MainActivity.this);
                    } else if (response.body() != null && response.body().getApperror() != null) {
                        AppHelper.handleAppVersionChange(MainActivity.this, response.body().getApperror());
                    } else if (response.body() != null && response.body().getSucess()) {
                        // Each fixed icon arrives with one name in the request's language, and
                        // only that language's field is filled here. showFixedIcons falls back to
                        // getName when the field it wants is empty.
                        final List<FixedIcon> icons = response.body().getIcons();
                        for (FixedIcon icon : icons) {
                            if (isArabic()) {
                                icon.setArabicName(icon.getName());
                            } else {
                                icon.setEnglishName(icon.getName());
                            }
                        }
                        RealmController realmController = RealmController.with(MainActivity.this);
                        // Clearing before inserting removes icons the server no longer sends;
                        // insertOrUpdate then writes the fetched list inside one Realm
                        // transaction.
                        realmController.clearFixedIcons();
                        realmController.getRealm().executeTransaction(realm -> realm.insertOrUpdate(icons));
                        preferences.saveBoolean("fixed icon db updated", true);
                        // Rebuilds the bar from Realm, now that the new icons are stored.
                        showFixedIcons();
                    }
                }

                @Override
                public void onFailure(Call<FixedIconResponse> call, Throwable t) {
                    // The flag stays false, so the fetch runs again on the next creation.
                    showToast(getString(R.string.api_error));
                }
            });
        }
        if (!preferences.getBoolean("icon db updated")) {
            api.getAllIcons(AppHelper.getAppVersion(this), Constant.OS_VERSION, token, langHeader).enqueue(new Callback<IconsResponse>() {
                @Override
                public void onResponse(Call<IconsResponse> call, Response<IconsResponse> response) {
                    if (response.code() == 403) {
                        AppHelper.sessionOut(MainActivity.this);
                    } else if (response.body() != null && response.body().getAppError() != null) {
                        AppHelper.handleAppVersionChange(MainActivity.this, response.body().getAppError());
                    } else if (response.body() != null && response.body().getSucess()) {
                        final List<Icons> icons = response.body().getIcons();
                        for (Icons icon : icons) {
                            // Every fetched icon is flagged as a main icon before it is stored;
                            // showHome and the refresh below read them back through getMainIcons.
                            icon.setMainIcon(true);
                        }
                        RealmController realmController = RealmController.with(MainActivity.this);
                        realmController.clearIcons();
                        realmController.getRealm().executeTransaction(realm -> realm.insertOrUpdate(icons));
                        preferences.saveBoolean("icon db updated", true);
                        // The icons page is refreshed only while it is the page on top and has a
                        // view; otherwise the new icons appear the next time showHome builds it.
                        Fragment page = getSupportFragmentManager().findFragmentById(R.id.main_container);
                        if (page instanceof IconsFragment && page.getView() != null) {
                            ((IconsFragment) page).updateIcons(new ArrayList<>(realmController.getMainIcons()));
                        }
                    }
                }

                @Override
                public void onFailure(Call<IconsResponse> call, Throwable t) {
                    showToast(getString(R.string.api_error));
                }
            });
        }
    }

    /**
     * Once per sign-in (removeUserDetail clears both flags): the topics of the settings that the
     * shop sent as on are subscribed and the login reminder follows setting 6, as the notification
     * screen's switches do; the device's push token reaches the shop as MyFirebaseInstanceIDService sends it.
     */
    private void setUpPush() {
        SharedPreferenceHandler preferences = SharedPreferenceHandler.getInstance(this);
        // "noti first" is false on the first start after a sign-in, so the topics and the reminder
        // flag are set once per sign-in.
        if (!preferences.getBoolean("noti first")) {
            // "2" selects the settings stored for Arabic and "1" those for English, matching the
            // language shown.
            for (NotificationModel setting : RealmController.with(this).getNotifications(isArabic() ? "2" : "1")) {
                // Only the status "1" counts as on; any other value, including null, is off.
                boolean on = "1".equals(setting.getStatus());
                // Only settings that are on are subscribed; settings that are off are not
                // unsubscribed here.
                if (on && !TextUtils.isEmpty(setting.getNotificationAction())) {
                    FirebaseMessaging.getInstance().subscribeToTopic(setting.getNotificationAction());
                }
                // The setting with id 6 is the login reminder; its on or off state is saved as
                // "remin login".
                if (setting.getNotiifcationId() == 6) {
                    preferences.saveBoolean("remin login", on);
                }
            }
            // The flag is set after the loop, so every setting has been applied before it is
            // marked done.
            preferences.saveBoolean("noti first", true);
        }
        String token = preferences.getString("token");
        // Registration runs on each creation until the server answers success, and is skipped
        // while there is no session token.
        if (!preferences.getBoolean("is fcm reg") && !TextUtils.isEmpty(token)) {
            // The current Firebase registration token is sent to the shop's API, authorised by the
            // session token.
            ApiClient.getClient().create(API.class).updatePushNotificationToken(AppHelper.getAppVersion(this), Constant.OS_VERSION, token,
                    new UpdateFCMKey(FirebaseInstanceId.getInstance().getToken())).enqueue(new Callback<UpdatePushNotificationResponse>() {
                @Override
                public void onResponse(Call<UpdatePushNotificationResponse> call, Response<UpdatePushNotificationResponse> response) {
                    // Boolean.TRUE.equals counts a null success as failure, so the flag stays
                    // false and the next creation tries again.
                    if (response.body() != null && Boolean.TRUE.equals(response.body().getSuccess())) {
                        preferences.saveBoolean("is fcm reg", true);
                    }
                }

                @Override
                public void onFailure(Call<UpdatePushNotificationResponse> call, Throwable t) {
                }
            });
        }
    }

    private boolean isArabic() {
        // equalsIgnoreCase is false for a missing or null saved language, so such a user is
        // treated as English.
        return Constant.Language.ARABIC.equalsIgnoreCase(
                SharedPreferenceHandler.getInstance(this).getString("com.calvemex.njoud.language"));
    }

    private void showFixedIcons() {
        LinearLayout bar = (LinearLayout) fixedIconsBar;
        // The bar is cleared first, so repeated calls rebuild it instead of adding buttons twice.
        bar.removeAllViews();
        for (final FixedIcon icon : RealmController.with(this).getFixedIcons()) {
            // Only icons whose status is "1" get a button.
            if (!"1".equals(icon.getStatus())) {
                continue;
            }
            Button button = new Button(this);
            String name = isArabic() ? icon.getArabicName() : icon.getEnglishName();
            // For example, an icon fetched while English was active has only englishName set; an
            // Arabic user then sees getName.
            button.setText(TextUtils.isEmpty(name) ? icon.getName() : name);
            button.setTextSize(10);
            button.setAllCaps(false);
            button.setPadding(0, button.getPaddingTop(), 0, button.getPaddingBottom());
            button.setTag(icon.getCode());
            // The final icon is captured per loop pass, so each button opens its own code.
            button.setOnClickListener(v -> onFixedIconSelected(icon.getCode()));
            // Width 0 with weight 1 shares the bar equally: four buttons each take a quarter.
            bar.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    /** A fixed icon opens its screen, by the icon's code. */
    public void onFixedIconSelected(String code) {
        // An unknown code matches no case and does nothing.
        switch (code) {
            case "cart":
                showPage(CartFragment.newInstance(this));
                break;
            case "cupboard":
                showPage(CupboardFragment.newInstance(this));
                break;
            case "delivery":
                showPage(DeliveryFragment.newInstance(this));
                break;
            case "cashier":
                showPage(CashierFragment.newInstance(this));
                break;
            case "profile":
                showProfile(false);
                break;
            case "qa":
                showPage(QAFragment.newInstance(this));
                break;
            case "avatar":
                // over the profile, which takes the saved avatar as from its own "Create avatar"
                showProfile(false);
                // Both commits run in this order, so the avatar page lies over the profile just
                // shown, and back returns to that profile.
                showProfileAvatarFragment();
                break;
            case "chat":
                startActivity(new Intent(this, GroupChannelActivity.class));
                break;
            default:
                break;
        }
    }

    private void showHome() {
        // Popping with a null name and INCLUSIVE empties the whole back stack at once, so home
        // becomes the root page and back from home leaves the activity.
        getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // The Realm results are copied into a plain list before they go to the fragment.
        List<Icons> mainIcons = new ArrayList<>(RealmController.with(this).getMainIcons());
        // Home is not put on the back stack; it stays below every page shown after it.
        replaceFragment(IconsFragment.newInstance(Constant.FRAGMENT_KEY.ICONS, mainIcons, getString(R.string.home), this), false, null);
    }

    private void showPage(Fragment fragment) {
        replaceFragment(fragment, true, null);
    }

    private void showProfile(boolean changeOrAddAddress) {
        ProfileFragment profileFragment = ProfileFragment.newInstance(this);
        profileFragment.setChangeOrAddAddressAction(changeOrAddAddress);
        replaceFragment(profileFragment, true, PROFILE_TAG);
    }

    private void replaceFragment(Fragment fragment, boolean addToBackStack, String tag) {
        // replace removes every fragment in the container, including pages laid over it by
        // addPage.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_container, fragment, tag);
        if (addToBackStack) {
            // Entries have no name, so only showHome's full pop or back presses remove them.
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    private void showMenu(View anchor) {
        PopupMenu popup = new PopupMenu(this, anchor);
        Menu menu = popup.getMenu();
        // Each item's id is its title's string resource id, which onMenuItemSelected matches.
        menu.add(0, R.string.notifications, 0, R.string.notifications);
        menu.add(0, R.string.contact_us, 0, R.string.contact_us);
        menu.add(0, R.string.my_status, 0, R.string.my_status);
        menu.add(0, R.string.chat, 0, R.string.chat);
        menu.add(0, R.string.menu_chat_quickblox, 0, R.string.menu_chat_quickblox);
        menu.add(0, R.string.logout, 0, R.string.logout);
        popup.setOnMenuItemClickListener(item -> onMenuItemSelected(item.getItemId()));
        popup.show();
    }

    /** A menu entry, by its id (the string resource of its title). */
    public boolean onMenuItemSelected(int itemId) {
        if (itemId == R.string.notifications) {
            showPage(NotificationFragment.newInstance(this));
        } else if (itemId == R.string.contact_us) {
            showPage(ContactUsFragment.newInstance(this));
        } else if (itemId == R.string.my_status) {
            showProfileStatusFragment();
        } else if (itemId == R.string.chat) {
            startActivity(new Intent(this, GroupChannelActivity.class));
        } else if (itemId == R.string.menu_chat_quickblox) {
            DialogsActivity.start(this);
        } else if (itemId == R.string.logout) {
            AppHelper.logout(this);
        } else {
            // An unknown id is reported as not handled.
            return false;
        }
        return true;
    }

    /** The header's cart badge, from the count that sign-in and the cart calls save. */
    @Override
    public void updateCartCount() {
        // The badge only shows the saved count; the count itself is computed and saved elsewhere.
        int count = SharedPreferenceHandler.getInstance(this).getInt("cart_count");
        tvCartCount.setText(String.valueOf(count));
    }

    @Override
    public void updateCount() {
        // Another entry point some pages use to refresh the same badge.
        updateCartCount();
    }

    @Override
    public void onIconSelected(Icons selectedIcons) {
        // Icons on the home page and categories in a list are handled alike.
        onCategorySelected(selectedIcons);
    }

    /** An icon with children opens them; a news icon the news; a link its page; others their products. */
    @Override
    public void onCategorySelected(Icons selectedIcon) {
        String type = selectedIcon.getType();
        // Comparing constant.equals(type) keeps a null type safe: it falls through to the product
        // list.
        if (Constant.ICONS_TYPE.CHILD.equals(type)) {
            // The children are copied into an ArrayList for the category page.
            showPage(CategoryFragment.newInstance(new ArrayList<>(selectedIcon.getChildren()), selectedIcon.getName(), this));
        } else if (Constant.ICONS_TYPE.NEWS.equals(type)) {
            showPage(NewsFragment.newInstance(selectedIcon, this));
        } else if (Constant.ICONS_TYPE.LINK.equals(type)) {
            // A link opens a separate web activity, outside the page stack, titled with the icon's
            // name.
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra(WebViewActivity.WEB_URL, selectedIcon.getPath());
            intent.putExtra(WebViewActivity.TITLE, selectedIcon.getName());
            startActivity(intent);
        } else {
            showPage(ProductFragment.newInstance(selectedIcon, this));
        }
    }

    @Override
    public void onProductSelected(Icons selectedIcon, Product product) {
        // Without the icon: with both given, the detail would look the product up by the icon.
        showPage(ProductDetailFragment.newInstance(null, product, this));
    }

    @Override
    public void productSelected(String productId) {
        showPage(ProductDetailFragment.newInstance(productId, this));
    }

    @Override
    public void buyNowRedirection() {
        showPage(CartFragment.newInstance(this));
    }

    @Override
    public void sizeGraphicsFragment(Product productModel, Boolean isMUlti) {
        // Laid over the product detail with addPage, so the detail keeps its state; goBack later
        // tells it to check the sizes.
        addPage(SizeGraphicsFragment.newInstance(this, productModel, isMUlti));
    }

    @Override
    public void changeOrAddAddress() {
        // The profile opens with its add-or-change-address action set.
        showProfile(true);
    }

    @Override
    public void continueShopping() {
        // Empties the stack back to home, so back cannot return to the cart.
        showHome();
    }

    @Override
    public void proceedToCheckout(CartListResponse cartListResponse) {
        showPage(CheckoutFragment.newInstance(this, cartListResponse));
    }

    @Override
    public void paymentSuccess() {
        // The badge reads the saved count first, then the stack is emptied, so back cannot return
        // to checkout after payment.
        updateCartCount();
        showHome();
    }

    @Override
    public void selectCategory(int id, String title) {
        showPage(CupboardDetailFragment.newInstance(this, id, title));
    }

    @Override
    public void showProfileAvatarFragment() {
        addPage(AvatarFragment.newInstance(this));
    }

    @Override
    public void showProfileStatusFragment() {
        addPage(ProfileStatusFragment.newInstance(this));
    }

    /** Over the current page, which keeps its view: the profile's edits stay, and avatarChanged shows on it. */
    private void addPage(Fragment fragment) {
        // add keeps the page below, with its view and edits, and the back-stack entry lets back
        // remove just this page.
        getSupportFragmentManager().beginTransaction().add(R.id.main_container, fragment).addToBackStack(null).commit();
    }

    /** The saved avatar becomes the profile's picture (ProfileFragment uploads it on save). */
    @Override
    public void avatarChanged(Bitmap bitmap) {
        // Finds the profile by its tag; nothing happens when the profile is not in the manager or
        // has no view.
        Fragment profile = getSupportFragmentManager().findFragmentByTag(PROFILE_TAG);
        if (profile instanceof ProfileFragment && profile.getView() != null) {
            ((ProfileFragment) profile).avatarChanged(bitmap);
        }
    }

    @Override
    public void showQADetail(MainQAModel mainQAModel) {
        showPage(QuestionAnswerFragment.newInstance(this, mainQAModel));
    }

    @Override
    public void showQADetail(String qaId) {
        showPage(QuestionAnswerFragment.newInstance(this, qaId));
    }

    /** An article opens its detail; an article's link (newsFragment false) has opened its web page already. */
    @Override
    public void onNewsSelected(NewsModel newsModel, String toolbarTitle, String imageBaseURL, boolean newsFragment) {
        // When newsFragment is false, nothing more happens here.
        if (newsFragment) {
            showPage(NewsDetailFragment.newInstance(newsModel, imageBaseURL));
        }
    }

    @Override
    public void onFragmentCreated(String fragmentName, String title) {
        // Each page reports its title as it is created, so the header follows the page shown.
        tvTitle.setText(title);
        // The product detail hides the header and fixed icons; every other page shows them again.
        if (!Constant.FRAGMENT_KEY.PRODUCT_DETAIL.equals(fragmentName)) {
            removeHeaderFooter(false);
        }
    }

    @Override
    public void removeHeaderFooter(boolean remove) {
        // Header and bar are always hidden or shown together.
        header.setVisibility(remove ? View.GONE : View.VISIBLE);
        fixedIconsBar.setVisibility(remove ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showSnackBar(String message) {
        // Uses the same anchor as the base activity's snackbars, so both appear in the same place.
        Snackbar.make(getSnackbarAnchorView(), message, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void goBack() {
        // The back press pops the back stack right away, so the lookup below already sees the page
        // now on top.
        onBackPressed();
        // Back from the size graphics (added over the product): the product takes its measures.
        Fragment top = getSupportFragmentManager().findFragmentById(R.id.main_container);
        // Any back that reveals a product detail makes it check its sizes, not only a back from
        // the size graphics.
        if (top instanceof ProductDetailFragment) {
            ((ProductDetailFragment) top).checkSizeGraphics();
        }
    }

    @Override
    public void goHome() {
        showHome();
    }

    @Override
    public void showDialogMessage(String message) {
        // These pass the pages' requests on to the base activity's message and progress dialogs.
        showMessageDialog(message);
    }

    @Override
    public void ishowDialog() {
        showDialog();
    }

    @Override
    public void idismissDialog() {
        dismissDialog();
    }

    @Override
    public void success() {
    }

    @Override
    public void failed() {
    }
}
