/*
 * Shows a product's size-chart image with a numeric input box placed over each measurement point,
 * lets the user choose inches or centimeters, and copies the entered values back to the caller's
 * product on save. newInstance keeps the caller's product and stores a Gson deep copy of it in
 * static fields. onCreateView reports the page title, restores the saved unit and, half a second
 * later, loads the image with Glide. When the bitmap arrives, each SizeGraphicsModel's stored
 * point is scaled and offset to where the image appears, and an EditText is added there whose
 * edits write straight into the copy. Save validates every value, hides an open keyboard, sets a
 * preference flag, copies the values by index into the caller's product and calls goBack.
 */
package com.calvemex.njoud.fragments.pages;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.calvemex.njoud.R;
import com.calvemex.njoud.activities.MainActivity;
import com.calvemex.njoud.core.base.BaseFragment;
import com.calvemex.njoud.core.sharedPrefHelper.SharedPreferenceHandler;
import com.calvemex.njoud.core.utilities.Utils;
import com.calvemex.njoud.models.response.Product.Product;
import com.calvemex.njoud.models.response.Product.SizeGraphicsModel;
import com.calvemex.njoud.widgets.CustomTextWatcher;

import java.lang.reflect.Field;
import java.util.List;

public class SizeGraphicsFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Working copy of the product; the input boxes write their values into its SizeGraphicsModel
     * list as the user types.
     */
    private static Product mProductModel;
    /**
     * The product object the caller passed in, which receives the edited values only when save
     * succeeds.
     */
    private static Product previousProductModel;
    private static Boolean mIsEditable = true;
    private TextView tvDescription;
    private SizeGraphicsPointFragmentInteraction mSizeGraphicsPointFragmentInteraction;
    private RadioButton rbInches;
    private RadioButton rbCM;
    private ImageView sizeGraphicsImage;
    /**
     * Set by the global layout listener in init and read by onClick to decide whether the keyboard
     * must be closed.
     */
    private boolean isKeyboardShown = false;
    /**
     * Container the input boxes are added to; their setX and setY positions are measured from its
     * top-left corner.
     */
    private RelativeLayout frame;
    /**
     * Shows the tag of whichever input box currently has focus.
     */
    private TextView tvTag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Covers a fragment built without newInstance, for example one the system recreated, by
        // taking the listener from the hosting activity.
        if (mSizeGraphicsPointFragmentInteraction == null && getActivity() instanceof SizeGraphicsPointFragmentInteraction) {
            mSizeGraphicsPointFragmentInteraction = (SizeGraphicsPointFragmentInteraction) getActivity();
        }
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_size_graphics, container, false);

        init(view);

        if (mSizeGraphicsPointFragmentInteraction != null) {
            // Without a listener, the activity is cast to MainActivity directly, so another host
            // activity would throw here.
            mSizeGraphicsPointFragmentInteraction.onFragmentCreated("Size Graphics", getString(R.string.size_graphics));
        } else {
            ((MainActivity) getActivity()).onFragmentCreated("Size Graphics", getString(R.string.size_graphics));
        }

        // setUI reads the image view's width and height, which stay 0 until layout has run, so the
        // load starts after a 500 ms delay. The isAdded check keeps a page removed during that
        // delay from touching its context; it only dismisses the dialog.
        if(mProductModel != null){
            showDialog();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isAdded())
                        setUI();
                    else
                        dismissDialog();
                }
            },500);
        }

        // Must run after init, because it sets the radio buttons and the description view that
        // init looks up.
        handleUnitValueSelection();


        return view;
    }

    /**
     * Any stored unit that does not match the current inches string case-insensitively, including
     * one saved under another language, falls through to centimeters. The chosen unit is saved
     * back and also replaces "XX" in the description text. The initial setChecked happens before
     * the listeners are attached, so this branch does that work itself.
     */
    private void handleUnitValueSelection() {
        String unit = SharedPreferenceHandler.getInstance(getContext()).getString("size graphics unit");
        if(unit.equalsIgnoreCase(getString(R.string.inches))){
            rbInches.setChecked(true);
            String message = getString(R.string.size_graphics_desc);
            message = message.replace("XX", getString(R.string.inches));
            SharedPreferenceHandler.getInstance(getContext()).saveString("size graphics unit", getString(R.string.inches));
            tvDescription.setText(message);
        }else{
            rbCM.setChecked(true);
            String message = getString(R.string.size_graphics_desc);
            message = message.replace("XX", getString(R.string.centimeter));
            tvDescription.setText(message);
            SharedPreferenceHandler.getInstance(getContext()).saveString("size graphics unit", getString(R.string.centimeter));
        }

        rbInches.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the button being turned on acts; the event for a button being turned off is
                // ignored.
                if(isChecked){
                    String message = getString(R.string.size_graphics_desc);
                    message = message.replace("XX", getString(R.string.inches));
                    SharedPreferenceHandler.getInstance(getContext()).saveString("size graphics unit", getString(R.string.inches));
                    tvDescription.setText(message);
                }
            }
        });

        rbCM.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    String message = getString(R.string.size_graphics_desc);
                    message = message.replace("XX", getString(R.string.centimeter));
                    tvDescription.setText(message);
                    SharedPreferenceHandler.getInstance(getContext()).saveString("size graphics unit", getString(R.string.centimeter));
                }
            }
        });
    }

    /**
     * Memory and disk caching are both turned off, so every call fetches the image again from its
     * source.
     */
    private void setUI() {
        Glide.with(getContext()).load(mProductModel.getSizeGraphicsImage())
                .asBitmap()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onDestroy() {
                        super.onDestroy();
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        // The progress dialog is closed on failure too, so it never stays up after
                        // a failed load.
                        dismissDialog();
                        showToast(getString(R.string.image_not_found));
                        super.onLoadFailed(e, errorDrawable);
                    }

                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

                        // DISMISS PROGRESS DIALOG
                        dismissDialog();

                        final int bitmapWidth = resource.getWidth();
                        final int bitmapHeight = resource.getHeight();
                        final int parentViewWidth = sizeGraphicsImage.getWidth();
                        final int parentViewHeight = sizeGraphicsImage.getHeight();
                        float aspectRatioX = (float) parentViewWidth / bitmapWidth;
                        float aspectRatioY = (float) parentViewHeight / bitmapHeight;
                        // The smaller ratio is the scale at which the whole bitmap fits the view.
                        // For a 1000x800 view and a 500x500 bitmap, the ratios are 2.0 and 1.6, so
                        // 1.6 is used and the image fills an 800x800 area.
                        float commonRatio = Math.min(aspectRatioX, aspectRatioY);

                        Bitmap.Config config = resource.getConfig();

                        int width = bitmapWidth;
                        int height = bitmapHeight;

                        String basetext = "8";
                        Paint basePaint = new Paint();
                        basePaint.setColor(Color.WHITE);
                        basePaint.setTextSize(18);
                        basePaint.setAntiAlias(true);
                        basePaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
                        basePaint.setTextAlign(Paint.Align.CENTER);
                        Rect basebounds = new Rect();
                        basePaint.getTextBounds(basetext, 0, basetext.length(), basebounds);

                        // Same-size copy of the loaded bitmap, drawn from the original; this copy
                        // is what the view shows at the end.
                        Bitmap newImage = Bitmap.createBitmap(width, height, config);
                        Canvas c = new Canvas(newImage);
                        c.drawBitmap(resource, 0, 0, null);

                        List<SizeGraphicsModel> productsizegraphics = mProductModel.getProductsizegraphics();
                        if(productsizegraphics != null && productsizegraphics.size() > 0){
                            for(int i = 0;i < productsizegraphics.size();i++){
                                SizeGraphicsModel sizeGraphicsModel = productsizegraphics.get(i);
                                // Positions arrive as strings in bitmap pixels; a missing or
                                // non-numeric one makes parseFloat throw inside this callback.
                                float posLeft = Float.parseFloat(sizeGraphicsModel.getPosLeft());
                                float posTop = Float.parseFloat(sizeGraphicsModel.getPosTop());
                                // A ratio of 0 arises only when the view still has zero width or
                                // height; the points then stay unscaled.
                                if (commonRatio != 0) {
                                    posLeft = posLeft * commonRatio;
                                    posTop = posTop * commonRatio;
                                }
                                // Adds half the unused space around the scaled image. With the
                                // numbers above, point (100, 50) scales to (160, 80) and, with
                                // offsets of (1000-800)/2 = 100 and 0, lands at (260, 80).
                                posLeft = (float) (posLeft + (sizeGraphicsImage.getWidth() - (resource.getWidth() * commonRatio)) / 2);
                                posTop = (float) (posTop + (sizeGraphicsImage.getHeight() - (resource.getHeight() * commonRatio)) / 2);
                                EditText editText = new EditText(getContext());
                                RelativeLayout.LayoutParams mRparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                editText.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
                                editText.setLayoutParams(mRparams);
                                editText.setHint(getString(R.string.zero));
                                editText.setHintTextColor(ContextCompat.getColor(getContext(), android.R.color.white));
                                editText.setTextColor(ContextCompat.getColor(getContext(), android.R.color.white));
                                editText.setMinWidth(100);
                                editText.setMaxWidth(150);
                                editText.setMaxLines(1);
                                editText.setSingleLine();
                                // The id is the point's index in the list; the focus and text
                                // listeners use it to find their SizeGraphicsModel.
                                editText.setId(i);
                                try {
                                    // The length filter caps input at five characters, e.g.
                                    // "123.5". The reflective write sets the cursor drawable
                                    // through a private TextView field; if that field is absent,
                                    // the exception is swallowed and the default cursor stays,
                                    // while the filter set just before it still applies.
                                    InputFilter[] filterArray = new InputFilter[1];
                                    filterArray[0] = new InputFilter.LengthFilter(5);
                                    editText.setFilters(filterArray);
                                    Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
                                    f.setAccessible(true);
                                    f.set(editText, R.drawable.cursor);
                                }catch (Exception ignored){

                                }
                                // Accepts digits and a decimal point, so a lone "." can still be
                                // typed; isValid rejects it.
                                editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                                editText.setGravity(Gravity.CENTER);
                                editText.setTextSize(15);
                                editText.setPaddingRelative(10, 5, 10, 5);
                                // Shifts the box up and left from the point; the 50 px is half the
                                // 100 px minimum width. Continuing the example, the box sits at
                                // (210, 50).
                                editText.setX(posLeft - 50);
                                editText.setY(posTop - 30);
                                editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
                                try {
                                    // A stored value of "0" is not filled in, so the box shows the
                                    // zero hint instead.
                                    if(!TextUtils.isEmpty(sizeGraphicsModel.getImageSizeValue())
                                            && !sizeGraphicsModel.getImageSizeValue().equalsIgnoreCase("0")){
                                        editText.setText(sizeGraphicsModel.getImageSizeValue());
                                    }
                                }catch (NullPointerException ignored){

                                }
                                editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                    @Override
                                    public void onFocusChange(View v, boolean hasFocus) {
                                        if(hasFocus){
                                            // Reads the tag through the view's id, which is the
                                            // point's index set above.
                                            SizeGraphicsModel sizeGraphicsModel = productsizegraphics.get(v.getId());
                                            tvTag.setText(sizeGraphicsModel.getImageSizeTag());
                                        }
                                    }
                                });
                                editText.addTextChangedListener(new CustomTextWatcher(editText) {
                                    @Override
                                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                    }

                                    @Override
                                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                                    }

                                    @Override
                                    public void afterTextChanged(Editable s) {
                                        // Clearing the box stores an empty string, which isValid
                                        // later rejects.
                                        String value = "";
                                        if (!TextUtils.isEmpty(s)) {
                                            value = s.toString();
                                        }
                                        int position = editText.getId();
                                        // Writes into the list held by the current static copy,
                                        // looked up by this box's id on every change.
                                        List<SizeGraphicsModel> productsizegraphics = mProductModel.getProductsizegraphics();
                                        if(productsizegraphics != null && productsizegraphics.size() >= position){
                                            SizeGraphicsModel sizeGraphicsModel = productsizegraphics.get(position);
                                            if(sizeGraphicsModel != null){
                                                sizeGraphicsModel.setImageSizeValue(value);
                                            }
                                        }
                                    }
                                });
                                frame.addView(editText);
                            }

                        }

                        // Set after all boxes are added, so the image and its boxes appear
                        // together.
                        sizeGraphicsImage.setImageBitmap(newImage);

                    }
                });
    }

    private int dpToPx(int dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        return Math.round((float) dp * density);
    }

    /**
     * The Gson round trip makes the working copy independent of the caller's product, so edits
     * reach that product only through setProductModel on save. The arguments bundle stays empty.
     */
    public static SizeGraphicsFragment newInstance(SizeGraphicsPointFragmentInteraction interaction, Product productModel, Boolean isEditable) {
        SizeGraphicsFragment fragment = new SizeGraphicsFragment();
        Bundle args = new Bundle();
        // The model and editability are static fields, so the last newInstance call decides them
        // for every instance, including one recreated by the system without this factory. The
        // listener is held by this instance; a recreated one takes it from the activity in onCreate.
        fragment.mSizeGraphicsPointFragmentInteraction = interaction;
        previousProductModel = productModel;
        String productModelJson = new Gson().toJson(productModel);
        mProductModel = new Gson().fromJson(productModelJson, Product.class);
        mIsEditable = isEditable;
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Looks up the views this page uses and routes the save button to onClick.
     */
    private void init(View view) {
        tvDescription = view.findViewById(R.id.desc);
        rbInches = view.findViewById(R.id.inches);
        rbCM = view.findViewById(R.id.cm);
        sizeGraphicsImage = view.findViewById(R.id.size_graphic_image);
        frame = view.findViewById(R.id.frame);
        tvTag = view.findViewById(R.id.tv_tags);
        view.findViewById(R.id.save).setOnClickListener(this);

        //Listen to keyboard close event
        final View activityRootView = view.findViewById(R.id.parent);
        // Runs on every layout pass. The gap between the whole window's height and this layout's
        // height is taken as the keyboard's height, and a gap over 200 dp counts as open. Any
        // exception, e.g. a null context after detach, leaves the flag as it was.
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                try {
                    int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
                    if (heightDiff > Utils.dpToPx(getContext(), 200)) { // if more than 200 dp, it's probably a keyboard...
                        isKeyboardShown = true;
                    } else {
                        isKeyboardShown = false;
                    }
                } catch (Exception ignored) {
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save:
                if(isValid()){
                    if (isKeyboardShown) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        // toggleSoftInput flips the keyboard's state, which is why it is called
                        // only when the flag says the keyboard is open; otherwise it would open
                        // it.
                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    }

                    // Saved before the values are copied and before the page closes.
                    SharedPreferenceHandler.getInstance(getContext()).saveBoolean("is size graphics saved", true);

                    // Copies the edited values into the caller's product before going back, so the
                    // previous page sees them.
                    setProductModel();

                    // Assumes the interaction listener was passed to newInstance or found on the
                    // activity in onCreate; with none set this throws.
                    mSizeGraphicsPointFragmentInteraction.goBack();
                }
                break;
            default:break;
        }
    }

    /**
     * Copies values pair by pair by index, relying on both lists having the same order and length,
     * which the Gson copy in newInstance gives them. Only imageSizeValue is carried over; if any
     * model or list is null, nothing is copied.
     */
    private void setProductModel() {
        if(mProductModel != null && mProductModel.getProductsizegraphics() != null && previousProductModel != null && previousProductModel.getProductsizegraphics() != null){
            List<SizeGraphicsModel> productsizegraphics = mProductModel.getProductsizegraphics();
            List<SizeGraphicsModel> previousproductsizegraphics = previousProductModel.getProductsizegraphics();
            for(int i = 0;i< productsizegraphics.size();i++){
                SizeGraphicsModel prevsizeGraphicsModel = previousproductsizegraphics.get(i);
                SizeGraphicsModel sizeGraphicsModel = productsizegraphics.get(i);
                prevsizeGraphicsModel.setImageSizeValue(sizeGraphicsModel.getImageSizeValue());
            }
        }
    }


    /**
     * Rejects the first value that is empty, "0" or "." and shows a toast for it. Forms such as
     * "0.0" or "00" pass. A missing or empty list counts as valid, so save goes ahead at once.
     */
    public boolean isValid() {
        // The model is gone when the system recreated this page after the process was killed.
        List<SizeGraphicsModel> productsizegraphics = mProductModel != null ? mProductModel.getProductsizegraphics() : null;
        if(productsizegraphics != null && productsizegraphics.size() > 0){
            for(SizeGraphicsModel sizeGraphicsModel : productsizegraphics) {
                if (TextUtils.isEmpty(sizeGraphicsModel.getImageSizeValue())
                        || sizeGraphicsModel.getImageSizeValue().equalsIgnoreCase("0")
                        || sizeGraphicsModel.getImageSizeValue().equalsIgnoreCase(".")
                        ) {
                    showToast(getString(R.string.enter_all_size_values));
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Declares no methods of its own; onFragmentCreated and goBack, as called here, come from
     * BaseFragmentInteractionListener.
     */
    public interface SizeGraphicsPointFragmentInteraction extends BaseFragmentInteractionListener {
    }
}
