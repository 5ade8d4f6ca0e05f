/*
 * Builds an avatar by stacking drawable layers in ImageViews inside one FrameLayout, then saves
 * the combined picture. On view creation a modal dialog asks for male or female. The choice sets
 * avatarType, and initFragment then loads that gender's items from the Avatar.json asset and fills
 * a tabbed pager with child fragments. Child fragments call back onItemSelected, onFaceSelected,
 * onSkinSelected and removeItem, and each of these maps the current tab index to one layer view
 * and sets or clears its drawable by resource name. The save button asks for write permission; on
 * grant, saveAvatar writes the frame as PNG and passes the bitmap to the listener.
 */
package com.calvemex.njoud.fragments.staticIcons.avatar;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.booking.rtlviewpager.RtlViewPager;
import com.google.gson.Gson;
import com.calvemex.njoud.R;
import com.calvemex.njoud.activities.MainActivity;
import com.calvemex.njoud.core.base.BaseFragment;
import com.calvemex.njoud.core.sharedPrefHelper.SharedPreferenceHandler;
import com.calvemex.njoud.core.utilities.ImageUtils;
import com.calvemex.njoud.core.utilities.Utils;
import com.calvemex.njoud.models.AvatarImageModel;
import com.calvemex.njoud.models.AvatarItem;
import com.calvemex.njoud.models.AvatarJson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the callback target for all three kinds of tab fragment, so every selection flows back
 * here.
 */
public class AvatarFragment extends BaseFragment implements AvatarItemsFragment.AvatarItemsFragmentInteraction,
        FaceItemFragment.FaceItemFragmentInteraction, SkinItemFragment.SkinItemFragmentInteraction, View.OnClickListener, ImageUtils.ImageAttachmentListener {
    /**
     * Its current item index is how selections are mapped to layers, so tab order in initFragment
     * and the index checks below must stay in step.
     */
    public RtlViewPager mViewPager;
    private FaceItemFragment faceItemFragment;
    private SkinItemFragment skinItemFragment;
    public TabLayout tabLayout;
    /**
     * Each view is one layer. By the index checks, ivOptionOne takes the male tab 6 item and
     * ivOptionTwo the tab 7 item; ivMakeup takes the female tab 6 item.
     */
    private ImageView ivFace, ivLips, ivHairStyle, ivDress, ivScarf, ivOptionOne, ivOptionTwo, ivMakeup;
    /**
     * Set by newInstance for this instance only, or taken from the hosting activity when it
     * implements the interface; may be null.
     */
    private AvatarFragmentInteraction mAvatarFragmentInteraction;
    /**
     * 1 selects the male list and tabs, 2 the female ones; it keeps 1 until the dialog changes it.
     */
    private Integer avatarType = 1;
    /**
     * Request code passed to ImageUtils and matched in onRequestPermissionsResult, where saving
     * happens.
     */
    private static final int WRITE_PERMISSION = 5;

    /**
     * The frame whose drawing cache becomes the saved avatar image.
     */
    FrameLayout parentView;
    /**
     * Kept so onDestroyView can close the dialog if it is still open.
     */
    private Dialog sexDialog;

    public static AvatarFragment newInstance(AvatarFragmentInteraction avatarFragmentInteraction) {
        AvatarFragment fragment = new AvatarFragment();
        Bundle args = new Bundle();
        fragment.mAvatarFragmentInteraction = avatarFragmentInteraction;
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Static, so it holds the list loaded most recently by any instance; initFragment sets it
     * before creating the tab fragments.
     */
    public static List<AvatarItem> avatarItems;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mAvatarFragmentInteraction == null && getActivity() instanceof AvatarFragmentInteraction) {
            mAvatarFragmentInteraction = (AvatarFragmentInteraction) getActivity();
        }
        if (getArguments() != null) {
        }
    }

    private void showAvatarSexDialog() {
        final Dialog dialog = new Dialog(getContext(), R.style.DialogTheme);
        sexDialog = dialog;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_avatar_sex);
        // Not cancelable by touch or back, so the user must pick a gender or press close.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        LinearLayout llMale = (LinearLayout) dialog.findViewById(R.id.male);
        LinearLayout llFemale = (LinearLayout) dialog.findViewById(R.id.female);
        ImageView btnClose = (ImageView) dialog.findViewById(R.id.btn_fav_close);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (mAvatarFragmentInteraction != null) {
                    // Closing the dialog without a choice leaves the screen, since no tabs exist
                    // yet.
                    mAvatarFragmentInteraction.goBack();
                } else {
                    getActivity().onBackPressed();
                }
            }
        });

        llMale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // avatarType must be set before initFragment, which reads it to pick the list and
                // the tab set.
                avatarType = 1;
                initFragment();
                dialog.dismiss();
            }
        });

        llFemale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                avatarType = 2;
                initFragment();
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * Captures the drawing cache of the layered FrameLayout and writes it as PNG to a fixed file
     * name, replacing any earlier save. The path and change flags are stored only if writing
     * succeeds.
     */
    private void saveAvatar() {
        // Both calls are needed before getDrawingCache so the bitmap reflects every layer
        // currently drawn in the frame.
        parentView.setDrawingCacheEnabled(true);
        parentView.buildDrawingCache();
        // Returns null if the cache could not be built. compress would then throw, and the catch
        // below ends the save.
        Bitmap bm = parentView.getDrawingCache();

        // Writes to the root of external storage, which is why the write permission is requested
        // first.
        String savePath = Environment.getExternalStorageDirectory().toString();
        File file = new File(savePath, "Njoud_Avatar.png");

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The path and both flags are stored together, after the file is closed.
        SharedPreferenceHandler.getInstance(getContext()).saveString("image_path", file.getAbsolutePath());
        SharedPreferenceHandler.getInstance(getContext()).saveBoolean("avatar_changed", true);
        SharedPreferenceHandler.getInstance(getContext()).saveBoolean("is profile image changed", true);
        // The listener and the MainActivity fallback both get the same bitmap, then navigate back.
        if (mAvatarFragmentInteraction != null) {
            mAvatarFragmentInteraction.avatarChanged(bm);
            mAvatarFragmentInteraction.goBack();
        } else {
            ((MainActivity) getActivity()).avatarChanged(bm);
            ((MainActivity) getActivity()).goBack();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_avatar, container, false);
        init(view);
        if (mAvatarFragmentInteraction != null) {
            mAvatarFragmentInteraction.onFragmentCreated("QA", getString(R.string.create_avatar));
        } else {
            ((MainActivity) getActivity()).onFragmentCreated("QA", getString(R.string.create_avatar));
        }

        // Shown on every view creation, so the tabs stay empty until a gender is chosen.
        showAvatarSexDialog();
        return view;
    }

    @Override
    public void onDestroyView() {
        // A dialog left showing after its host view is gone leaks its window, so it is dismissed
        // first.
        if (sexDialog != null && sexDialog.isShowing()) {
            sexDialog.dismiss();
        }
        sexDialog = null;
        super.onDestroyView();
    }


    private void initFragment() {

        // Re-read and re-parsed on each gender choice; if avatarType were neither 1 nor 2,
        // avatarItems would keep its old value.
        String json = Utils.loadJSONFromAsset("Avatar.json", getActivity());
        Gson gson = new Gson();
        AvatarJson items = gson.fromJson(json, AvatarJson.class);

        if (avatarType == 1) {
            avatarItems = items.getMale();
        } else if (avatarType == 2) {
            avatarItems = items.getFemale();
        }
        // Uses the child fragment manager so the tab fragments belong to this fragment.
        AvatarPagerAdapter mSectionsPagerAdapter = new AvatarPagerAdapter(getChildFragmentManager());
        faceItemFragment = FaceItemFragment.newInstance(this, 0, "FACE");
        skinItemFragment = SkinItemFragment.newInstance(this, 0, "SKIN");
        mSectionsPagerAdapter.add(faceItemFragment, getString(R.string.face));
        mSectionsPagerAdapter.add(skinItemFragment, getString(R.string.skin));

        mSectionsPagerAdapter.add(AvatarItemsFragment.newInstance(this, -1, "LIPS"), getString(R.string.lips));
        mSectionsPagerAdapter.add(AvatarItemsFragment.newInstance(this, -1, "HAIR STYLE"), getString(R.string.hairstyle));
        mSectionsPagerAdapter.add(AvatarItemsFragment.newInstance(this, -1, "DRESS"), getString(R.string.dress));
        mSectionsPagerAdapter.add(AvatarItemsFragment.newInstance(this, -1, "HEAD SCARF"), getString(R.string.scarf));
        // Male gets eight tabs (indices 0 to 7) and female seven, so tab 7 exists only for male.
        if (avatarType == 1) {
            mSectionsPagerAdapter.add(AvatarItemsFragment.newInstance(this, -1, "MUSTACHE"), getString(R.string.mustache));
            mSectionsPagerAdapter.add(AvatarItemsFragment.newInstance(this, -1, "BEARD"), getString(R.string.beard));
        } else {
            mSectionsPagerAdapter.add(AvatarItemsFragment.newInstance(this, -1, "MAKEUP"), getString(R.string.makeup));
        }

        // A limit of 8 covers every tab, so no page is destroyed while swiping and
        // skinItemFragment stays available to onFaceSelected.
        mViewPager.setOffscreenPageLimit(8);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        tabLayout.setupWithViewPager(mViewPager);
    }

    private void init(View view) {
        parentView = (FrameLayout) view.findViewById(R.id.avatar_parent);
        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        mViewPager = (RtlViewPager) view.findViewById(R.id.viewpager);
        ivFace = (ImageView) view.findViewById(R.id.image_one);
        ivLips = (ImageView) view.findViewById(R.id.image_two);
        ivHairStyle = (ImageView) view.findViewById(R.id.image_three);
        ivDress = (ImageView) view.findViewById(R.id.image_four);
        ivScarf = (ImageView) view.findViewById(R.id.image_five);
        ivOptionOne = (ImageView) view.findViewById(R.id.image_six);
        ivOptionTwo = (ImageView) view.findViewById(R.id.image_seven);
        ivMakeup = (ImageView) view.findViewById(R.id.image_make_up);

        view.findViewById(R.id.btn_save).setOnClickListener(this);
    }

    @Override
    public void onItemSelected(AvatarImageModel avatarImageModel) {
        ImageView imageView = null;

        // Tab 1 (skin) has no branch here, so imageView stays null and setImage leaves every layer
        // unchanged.
        if (mViewPager.getCurrentItem() == 0) {
            imageView = ivFace;
        } else if (mViewPager.getCurrentItem() == 2) {
            imageView = ivLips;
        } else if (mViewPager.getCurrentItem() == 3) {
            // Hairstyle and head scarf are exclusive: choosing a hairstyle on tab 3 clears a shown
            // scarf, and tab 5 does the reverse.
            if (ivScarf.getDrawable() != null) {
                removeImage(ivScarf);
            }
            imageView = ivHairStyle;
        } else if (mViewPager.getCurrentItem() == 4) {
            imageView = ivDress;
        } else if (mViewPager.getCurrentItem() == 5) {
            imageView = ivScarf;
            if (ivHairStyle.getDrawable() != null) {
                removeImage(ivHairStyle);
            }
        } else if (mViewPager.getCurrentItem() == 6) {
            // Tab 6 is makeup for female and mustache for male, so the layer depends on
            // avatarType.
            if (avatarType == 2) {
                imageView = ivMakeup;
            } else {
                imageView = ivOptionOne;
            }
        } else if (mViewPager.getCurrentItem() == 7) {
            imageView = ivOptionTwo;

        }
        setImage(imageView, avatarImageModel.getOriginal());
    }

    @Override
    public void onSkinSelected(AvatarImageModel model) {
        // Skin and face share ivFace, so a skin choice replaces the face drawable.
        setImage(ivFace, model.getOriginal());
    }

    @Override
    public void removeItem() {
        // Uses the same index-to-layer mapping as onItemSelected, without the hair and scarf
        // exclusion.
        ImageView imageView = null;
        if (mViewPager.getCurrentItem() == 0) {
            imageView = ivFace;
        } else if (mViewPager.getCurrentItem() == 2) {
            imageView = ivLips;
        } else if (mViewPager.getCurrentItem() == 3) {
            imageView = ivHairStyle;
        } else if (mViewPager.getCurrentItem() == 4) {
            imageView = ivDress;
        } else if (mViewPager.getCurrentItem() == 5) {
            imageView = ivScarf;
        } else if (mViewPager.getCurrentItem() == 6) {
            if (avatarType == 2) {
                imageView = ivMakeup;
            } else {
                imageView = ivOptionOne;
            }
        } else if (mViewPager.getCurrentItem() == 7) {
            imageView = ivOptionTwo;
        }
        removeImage(imageView);
    }

    private void removeImage(ImageView imageView) {
        // Clearing the drawable hides the layer; the view itself stays in the frame.
        imageView.setImageDrawable(null);
    }

    private void setImage(ImageView ivImage, String imageName) {
        try {
            if (ivImage != null) {
                // getIdentifier returns 0 for an unknown name. getDrawable then throws
                // Resources.NotFoundException, which is caught and ignored, so the layer keeps its
                // old image.
                int resourceId = getResources().getIdentifier(imageName, "drawable", getContext().getPackageName());
                ivImage.setImageDrawable(ContextCompat.getDrawable(getContext(), resourceId));
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onFaceSelected(AvatarImageModel avatarImageModel) {
        setImage(ivFace, avatarImageModel.getOriginal());
        // The skin tab is told which face was picked so its list can follow the new face.
        skinItemFragment.changeList(avatarImageModel);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_save:
                // The request code passed here is the one onRequestPermissionsResult checks before
                // saving.
                new ImageUtils(getActivity(), this, true).permission_check_fragment(WRITE_PERMISSION);
                break;

        }
    }

    @Override
    public void image_attachment(int from, String filename, Bitmap file, Uri uri) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case WRITE_PERMISSION: {
                // Only the first result is checked; a denial or an empty result does nothing, and
                // the user stays on the screen.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    saveAvatar();
                }
                break;
            }
            default:
                break;
        }
    }

    public interface AvatarFragmentInteraction extends BaseFragment.BaseFragmentInteractionListener {
        /**
         * Receives the bitmap that saveAvatar just wrote to the file.
         */
        void avatarChanged(Bitmap bitmap);
    }

    /**
     * Holds pages and titles in two parallel lists that add keeps at equal length, so index i
     * gives both the page and its tab title; every page must be added before setAdapter.
     */
    public class AvatarPagerAdapter extends FragmentPagerAdapter {

        private ArrayList<Fragment> _fragments = new ArrayList<>();
        private ArrayList<String> _title = new ArrayList<>();


        public AvatarPagerAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        public void add(Fragment fragment, String title) {
            _fragments.add(fragment);
            _title.add(title);
        }

        @Override
        public Fragment getItem(int i) {
            // Returns the stored instance, so the fragments built in initFragment are the ones
            // shown.
            return _fragments.get(i);
        }

        @Override
        public int getCount() {
            return _fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return _title.get(position);
        }
    }

}
