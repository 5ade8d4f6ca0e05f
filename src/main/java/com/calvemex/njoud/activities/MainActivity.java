package com.calvemex.njoud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.calvemex.njoud.AppHelper;
import com.calvemex.njoud.FragmentBaseInteraction;
import com.calvemex.njoud.R;
import com.calvemex.njoud.core.base.BaseActivity;
import com.calvemex.njoud.core.base.BaseFragment;
import com.calvemex.njoud.core.sharedPrefHelper.SharedPreferenceHandler;
import com.calvemex.njoud.core.utilities.Constant;
import com.calvemex.njoud.fragments.pages.CategoryFragment;
import com.calvemex.njoud.fragments.pages.IconsFragment;
import com.calvemex.njoud.models.FixedIcon;
import com.calvemex.njoud.models.response.icons.Icons;
import com.calvemex.njoud.realmHelper.RealmController;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen: a header (title, back, cart count, menu), the home icons and their categories
 * in the middle, the fixed icons at the bottom. It hosts every page fragment and is their listener.
 */
public class MainActivity extends BaseActivity implements FragmentBaseInteraction,
        BaseFragment.BaseFragmentInteractionListener,
        IconsFragment.IconsFragmentInteractionListener,
        CategoryFragment.CategoryFragmentInteractionListener {

    private View header;
    private View fixedIconsBar;
    private TextView tvTitle;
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
        showFixedIcons();
        updateCartCount();
        if (savedInstanceState == null) {
            showHome();
            handleNotificationExtras(getIntent().getExtras());
        }
        AppHelper.scheduleNotification(this, Constant.LOGIN_REMIND_MS, getString(R.string.login_reminder),
                Constant.REMIND_LOGIN_NOTIFICATION_ID);
    }

    /** The screen a push opened the app for: extras type, type_id and discount. */
    private void handleNotificationExtras(Bundle extras) {
        if (extras == null || TextUtils.isEmpty(extras.getString("type"))) {
            return;
        }
        String type = extras.getString("type");
        if (Constant.NOtification_Type.BIRTHDAY.equals(type)) {
            Intent intent = new Intent(this, BirthdayScreen.class);
            intent.putExtra("discount", extras.getString("discount"));
            startActivity(intent);
        }
    }

    private boolean isArabic() {
        return Constant.Language.ARABIC.equalsIgnoreCase(
                SharedPreferenceHandler.getInstance(this).getString("com.calvemex.njoud.language"));
    }

    private void showFixedIcons() {
        LinearLayout bar = (LinearLayout) fixedIconsBar;
        bar.removeAllViews();
        for (final FixedIcon icon : RealmController.with(this).getFixedIcons()) {
            Button button = new Button(this);
            String name = isArabic() ? icon.getArabicName() : icon.getEnglishName();
            button.setText(TextUtils.isEmpty(name) ? icon.getName() : name);
            button.setTag(icon.getCode());
            button.setOnClickListener(v -> onFixedIconSelected(icon));
            bar.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    /** A fixed icon opens its screen, by the icon's code. */
    private void onFixedIconSelected(FixedIcon icon) {
        showToast(icon.getName());
    }

    private void showHome() {
        getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        List<Icons> mainIcons = new ArrayList<>(RealmController.with(this).getMainIcons());
        replaceFragment(IconsFragment.newInstance(Constant.FRAGMENT_KEY.ICONS, mainIcons, getString(R.string.home), this), false);
    }

    private void replaceFragment(Fragment fragment, boolean addToBackStack) {
        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_container, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    private void showMenu(View anchor) {
        PopupMenu popup = new PopupMenu(this, anchor);
        popup.getMenu().add(0, R.string.logout, 0, R.string.logout);
        popup.setOnMenuItemClickListener(this::onMenuItemSelected);
        popup.show();
    }

    private boolean onMenuItemSelected(MenuItem item) {
        if (item.getItemId() == R.string.logout) {
            AppHelper.logout(this);
            return true;
        }
        return false;
    }

    /** The header's cart badge, from the count that sign-in and the cart calls save. */
    public void updateCartCount() {
        int count = SharedPreferenceHandler.getInstance(this).getInt("cart_count");
        tvCartCount.setText(String.valueOf(count));
    }

    @Override
    public void onIconSelected(Icons selectedIcons) {
        onCategorySelected(selectedIcons);
    }

    @Override
    public void onCategorySelected(Icons selectedIcon) {
        if (Constant.ICONS_TYPE.CHILD.equals(selectedIcon.getType()) && selectedIcon.getChildren() != null) {
            replaceFragment(CategoryFragment.newInstance(new ArrayList<>(selectedIcon.getChildren()), selectedIcon.getName(), this), true);
        }
    }

    @Override
    public void onFragmentCreated(String fragmentName, String title) {
        tvTitle.setText(title);
    }

    @Override
    public void removeHeaderFooter(boolean remove) {
        header.setVisibility(remove ? View.GONE : View.VISIBLE);
        fixedIconsBar.setVisibility(remove ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showSnackBar(String message) {
        Snackbar.make(getSnackbarAnchorView(), message, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void goBack() {
        onBackPressed();
    }

    @Override
    public void goHome() {
        showHome();
    }

    @Override
    public void showDialogMessage(String message) {
        showMessageDialog(message);
    }
}
