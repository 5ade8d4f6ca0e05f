/*
 * Lists the values of one product option as tappable cells, drawn as a color swatch image or a
 * text chip, and keeps at most one value selected. A tap on an unselected cell clears every
 * value's selected flag, selects that value and reports it through onOptionSelected. A tap on the
 * selected cell deselects it and reports onOptionRemove, but only when removable is true. The
 * selection lives on the ProductOptionValue objects, so each rebind after notifyDataSetChanged
 * redraws the highlight from the models.
 */
package com.calvemex.njoud.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.calvemex.njoud.R;
import com.calvemex.njoud.core.sharedPrefHelper.SharedPreferenceHandler;
import com.calvemex.njoud.core.utilities.Utils;
import com.calvemex.njoud.models.response.Product.ProductOptionValue;

import java.util.List;

public class OptionAdapter extends RecyclerView.Adapter<OptionAdapter.ViewHolder> {

    private Context mContext;
    private List<ProductOptionValue> mProductOptionValue;
    private onOptionSelected mOnOptionSelected;
    /**
     * True for the option codes "color" and "colorsize", matched ignoring case. Any other code,
     * including null, gives text cells.
     */
    private boolean isColor = false;
    /**
     * When false, tapping the selected value leaves it selected, so a choice can be changed but
     * not cleared.
     */
    private boolean removable = true;
    /**
     * Prefixed to each value's relative image path to build the swatch URL.
     */
    private String imageBaseUrl = "";

    public OptionAdapter(Context context, List<ProductOptionValue> productOptionValue,
            String optionCode, onOptionSelected onOptionSelected) {
        mContext = context;
        mProductOptionValue = productOptionValue;
        mOnOptionSelected = onOptionSelected;
        if ("color".equalsIgnoreCase(optionCode)) {
            isColor = true;
        }
        if ("colorsize".equalsIgnoreCase(optionCode)) {
            isColor = true;
        }
        imageBaseUrl = SharedPreferenceHandler.getInstance(context).getString("image base url");
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_product_option_value, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final ProductOptionValue model = mProductOptionValue.get(position);
        // The row position is stored as the item view's id, and the click handlers read it back to
        // find the tapped value.
        holder.itemView.setId(position);
        // The base URL is reread from preferences on each bind, so a changed setting applies to
        // rows drawn afterwards.
        imageBaseUrl = SharedPreferenceHandler.getInstance(mContext).getString("image base url");
        if (!isColor) {
            makeTextSelection(holder, model);
        } else {
            // Color mode hides the text chip and shows the swatch. A value with no image path
            // falls back to a text chip in the else branch below.
            holder.cvTextParent.setVisibility(View.GONE);
            holder.ivColor.setVisibility(View.VISIBLE);
            holder.rlColorParent.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(model.getCodeImage())) {
                try {
                    // A failed load shows the placeholder, and a ready bitmap is set directly on
                    // the swatch. If building the request throws, the shared Glide helper loads
                    // the same URL instead.
                    Glide.with(holder.itemView.getContext()).load(imageBaseUrl + model.getCodeImage()).asBitmap().
                            into(new BitmapImageViewTarget(holder.ivColor) {
                                @Override
                                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                    super.onLoadFailed(e, errorDrawable);
                                    holder.ivColor.setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.placeholder));
                                }

                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    holder.ivColor.setImageBitmap(resource);
                                }
                            });
                } catch (Exception e) {
                    Utils.setImageUrlUsingGlide(holder.ivColor, imageBaseUrl + model.getCodeImage());
                }

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = v.getId();
                        Log.e("Removable", "" + removable);
                        ProductOptionValue productOptionValue = mProductOptionValue.get(pos);
                        if (!productOptionValue.getSelected()) {
                            // Clearing all flags first keeps the selection single. For example,
                            // with A selected and B tapped, A becomes false and B true before the
                            // callback receives B.
                            resetAllOptions();
                            productOptionValue.setSelected(true);
                            holder.ivColorParent.setImageDrawable(ContextCompat.getDrawable(mContext, R.color.colorAccent));
                            mOnOptionSelected.onOptionSelected(mProductOptionValue.get(pos));

                        } else if (removable) {
                            resetAllOptions();
                            productOptionValue.setSelected(false);
                            holder.ivColorParent.setImageDrawable(ContextCompat.getDrawable(mContext, R.color.white));
                            mOnOptionSelected.onOptionRemove(mProductOptionValue.get(pos));
                        }

                        // This runs after any tap, even one that changed nothing, so every swatch
                        // border is redrawn from the flags.
                        notifyDataSetChanged();
                    }
                });

                // The border image follows the model's flag on every bind, because a recycled
                // holder may still show another value's highlight.
                if (model.getSelected()) {
                    holder.ivColorParent.setImageDrawable(ContextCompat.getDrawable(mContext, R.color.colorAccent));
                } else {
                    holder.ivColorParent.setImageDrawable(ContextCompat.getDrawable(mContext, R.color.white));
                }
            } else {
                makeTextSelection(holder, model);
            }
        }
    }

    private void makeTextSelection(final ViewHolder holder, final ProductOptionValue model) {
        holder.tvOptionValue.setVisibility(View.VISIBLE);
        holder.cvTextParent.setVisibility(View.VISIBLE);
        holder.ivColor.setVisibility(View.GONE);
        holder.rlColorParent.setVisibility(View.GONE);
        holder.tvOptionValue.setText(model.getProductOptionValueName());
        // Uses the same selection rules as the swatch handler, but refreshes the adapter only when
        // a selection or removal actually happened.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("Removable", "" + removable);
                int pos = v.getId();
                ProductOptionValue productOptionValue = mProductOptionValue.get(pos);
                if (!productOptionValue.getSelected()) {
                    resetAllOptions();
                    productOptionValue.setSelected(true);
                    holder.tvOptionValue.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
                    holder.tvOptionValue.setTextColor(ContextCompat.getColor(mContext, android.R.color.white));
                    mOnOptionSelected.onOptionSelected(mProductOptionValue.get(pos));
                    notifyDataSetChanged();
                } else if (removable) {
                    resetAllOptions();
                    productOptionValue.setSelected(false);
                    holder.tvOptionValue.setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.white));
                    holder.tvOptionValue.setTextColor(ContextCompat.getColor(mContext, R.color.text_normal));
                    mOnOptionSelected.onOptionRemove(mProductOptionValue.get(pos));
                    notifyDataSetChanged();
                }
            }
        });
        // Selected chips use the primary color with white text; the others are white with normal
        // text.
        if (model.getSelected()) {
            holder.tvOptionValue.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
            holder.tvOptionValue.setTextColor(ContextCompat.getColor(mContext, android.R.color.white));
        } else {
            holder.tvOptionValue.setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.white));
            holder.tvOptionValue.setTextColor(ContextCompat.getColor(mContext, R.color.text_normal));
        }
    }

    /**
     * Clears the flag on every value in the list and refreshes all rows; callers then set the one
     * flag they want.
     */
    private void resetAllOptions() {
        for (ProductOptionValue value : mProductOptionValue) {
            value.setSelected(false);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mProductOptionValue.size();
    }

    /**
     * Only click handling reads this flag, so it takes effect on the next tap without a redraw.
     */
    public void setRemovable(boolean removable) {
        this.removable = removable;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        protected ImageView ivColor;
        protected ImageView ivColorParent;
        protected FrameLayout rlColorParent;
        protected CardView cvTextParent;
        protected TextView tvOptionValue;

        public ViewHolder(View itemView) {
            super(itemView);
            ivColor = (ImageView) itemView.findViewById(R.id.color_image);
            ivColorParent = (ImageView) itemView.findViewById(R.id.ivColorParent);
            rlColorParent = (FrameLayout) itemView.findViewById(R.id.color_parent);
            cvTextParent = (CardView) itemView.findViewById(R.id.text_parent);
            tvOptionValue = (TextView) itemView.findViewById(R.id.tv_option_value);
        }
    }

    public interface onOptionSelected {
        void onOptionSelected(ProductOptionValue value);

        void onOptionRemove(ProductOptionValue value);
    }

    /**
     * Returns the adapter's own list, so flag changes made through it show after the next refresh.
     */
    public List<ProductOptionValue> getData() {
        return this.mProductOptionValue;
    }

    /**
     * Replaces the list and redraws. The click handlers read the field at tap time, so they use
     * the new list.
     */
    public void setData(List<ProductOptionValue> data) {
        this.mProductOptionValue = data;
        notifyDataSetChanged();
    }


}
