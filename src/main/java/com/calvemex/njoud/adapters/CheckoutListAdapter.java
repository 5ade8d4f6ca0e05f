/*
 * Binds cart products to fixed checkout rows showing name, quantity, unit price, line total,
 * thumbnail, and size and color details from the cart options. It reuses
 * CashierListAdapter.ProductInteraction: an image tap sends the product id, and a tap on the
 * size-chart label sends the product's size graphics list. setData replaces the list and the image
 * base URL together. Plain size and color options are recognised by option name in English or
 * Arabic, while the combined option is matched by its code.
 */
package com.calvemex.njoud.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calvemex.njoud.R;
import com.calvemex.njoud.core.sharedPrefHelper.SharedPreferenceHandler;
import com.calvemex.njoud.core.utilities.Utils;
import com.calvemex.njoud.models.response.Cart.CartOption;
import com.calvemex.njoud.models.response.Cart.CartProduct;

import java.util.ArrayList;
import java.util.List;

public class CheckoutListAdapter extends RecyclerView.Adapter<CheckoutListAdapter.ViewHolder> {

    /**
     * Replaced by setData and read by position in the click handlers at tap time.
     */
    private List<CartProduct> mProductList;
    private final Context context;
    private final SharedPreferenceHandler sharedPreferenceHandler;
    private String imageBaseUrl = "";
    /**
     * Called without a null check in both handlers, so a non-null callback must be passed.
     */
    private final CashierListAdapter.ProductInteraction mProductInteraction;

    public CheckoutListAdapter(Context context, ArrayList<CartProduct> productList, CashierListAdapter.ProductInteraction productInteraction) {
        this.mProductList = productList;
        this.context = context;
        this.sharedPreferenceHandler = SharedPreferenceHandler.getInstance(context);
        this.mProductInteraction = productInteraction;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A single view type; each row inflates cell_checkout, which RecyclerView attaches itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_checkout, parent, false);
        return new CheckoutListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CheckoutListAdapter.ViewHolder holder, int position) {
        // Every text and visibility touched below is set on each bind, because holders are
        // recycled.
        final CartProduct model = mProductList.get(position);
        holder.tvName.setText(Utils.singleHtmlConvert(model.getName()));
        // For a quantity of 2 this reads as the localized quantity label, a space, a colon, a
        // space, then 2.
        holder.tvQuantity.setText(context.getString(R.string.quantity) + " : " + model.getQuantity());
        holder.tvRate.setText(Utils.decimalFormat(model.getPrice()));
        holder.tvPayableRate.setText(Utils.decimalFormat(model.getTotal()));

        // Thumb paths are appended to imageBaseUrl; an empty thumb shows the placeholder instead
        // of a previous row's image.
        if (!TextUtils.isEmpty(model.getThumb())) {
            Utils.setImageUrlUsingGlide(holder.ivProductImage, imageBaseUrl + model.getThumb());
        } else {
            holder.ivProductImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.placeholder));
        }

        holder.ivProductImage.setTag(position);
        holder.ivProductImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position stored in the tag is unboxed and used to fetch the product at tap
                // time.
                int pos = (int) v.getTag();
                CartProduct cartProduct = mProductList.get(pos);
                mProductInteraction.productSelected(cartProduct.getProductId());
            }
        });

        // isSize and isColor record whether any option filled the size or color row; rows left
        // unfilled are hidden after the loop, and a later option of the same kind overwrites the
        // earlier text.
        List<CartOption> optionList = model.getOption();
        if (optionList != null && optionList.size() > 0) {
            Boolean isSize = false;
            Boolean isColor = false;
            for (CartOption cartOption : optionList) {

                // The combined option fills both rows: size text appears only when the product's
                // size graphics are null or empty, otherwise the size row is hidden in favour of
                // the size-chart label.
                if ("colorsize".equalsIgnoreCase(cartOption.getCode())) {
                    if (model.getProductsizegraphics() == null) {
                        holder.tvSize.setVisibility(View.VISIBLE);
                        holder.tvSize.setText(holder.itemView.getContext().getString(R.string.size) + " : " + cartOption.getValue());
                        holder.tvColor.setVisibility(View.VISIBLE);
                        isSize = true;

                    } else if (model.getProductsizegraphics().size() == 0) {
                        holder.tvSize.setVisibility(View.VISIBLE);
                        holder.tvSize.setText(holder.itemView.getContext().getString(R.string.size) + " : " + cartOption.getValue());
                        holder.tvColor.setVisibility(View.VISIBLE);
                        isSize = true;

                    } else {
                        holder.tvSize.setVisibility(View.GONE);
                        isSize = false;
                    }

                    isColor = true;

                    if (!TextUtils.isEmpty(cartOption.getCode_image2())) {
                        holder.tvColor.setVisibility(View.VISIBLE);
                        holder.tvColor.setText(holder.itemView.getContext().getString(R.string.color) + " : ");
                        holder.ivColor.setVisibility(View.VISIBLE);

                        // Glide's error drawable puts the placeholder in ivColor if the swatch
                        // fails to load.
                        Glide.with(context).load(imageBaseUrl + cartOption.getCode_image2()).asBitmap()
                                .error(R.drawable.placeholder)
                                .into(holder.ivColor);

                    } else {
                        holder.ivColor.setVisibility(View.GONE);
                        holder.tvColor.setVisibility(View.VISIBLE);
                        holder.tvColor.setText(holder.itemView.getContext().getString(R.string.color) + " : " + cartOption.getValue2());
                    }

                } else if ("size".equalsIgnoreCase(cartOption.getName()) || "القياس".equalsIgnoreCase(cartOption.getName())) {
                    // Matching here is on the option name, case-insensitive for the English word,
                    // with the Arabic name as an alternative; the name itself becomes the label.
                    holder.tvSize.setVisibility(View.VISIBLE);
                    holder.tvSize.setText(cartOption.getName() + " : " + cartOption.getValue());
                    isSize = true;
                } else if ("color".equalsIgnoreCase(cartOption.getName()) || "اللون".equalsIgnoreCase(cartOption.getName())) {
                    // The color option is matched the same way by name; the row is made visible
                    // before choosing between swatch and text.
                    holder.tvColor.setVisibility(View.VISIBLE);
                    // A first code image gives a swatch after the label, with the same placeholder
                    // on error; otherwise the option value follows as text.
                    if (!TextUtils.isEmpty(cartOption.getCode_image())) {
                        holder.tvColor.setText(cartOption.getName() + " : ");
                        holder.ivColor.setVisibility(View.VISIBLE);
                        Glide.with(context).load(imageBaseUrl + cartOption.getCode_image()).asBitmap()
                                .error(R.drawable.placeholder)
                                .into(holder.ivColor);

                    } else {
                        holder.ivColor.setVisibility(View.GONE);
                        holder.tvColor.setText(cartOption.getName() + " : " + cartOption.getValue());
                    }
                    isColor = true;
                }
            }

            if (!isSize) {
                holder.tvSize.setVisibility(View.GONE);
            }
            if (!isColor) {
                holder.ivColor.setVisibility(View.GONE);
                holder.tvColor.setVisibility(View.GONE);
            }
        } else {
            // No options, so all three detail views are hidden.
            holder.ivColor.setVisibility(View.GONE);
            holder.tvSize.setVisibility(View.GONE);
            holder.tvColor.setVisibility(View.GONE);
        }

        // Runs after the loop, so a non-empty size graphics list always hides the size text and
        // shows the size-chart label.
        if (model.getProductsizegraphics() != null && model.getProductsizegraphics().size() > 0) {
            holder.tvSizeGraphics.setVisibility(View.VISIBLE);
            holder.tvSize.setVisibility(View.GONE);
        } else {
            holder.tvSizeGraphics.setVisibility(View.GONE);
        }

        // the adapter position is kept in the view id for the click handler
        holder.tvSizeGraphics.setId(position);
        holder.tvSizeGraphics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mProductInteraction.sizeGraphicsClick(mProductList.get(v.getId()).getProductsizegraphics());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mProductList.size();
    }

    /**
     * Changes the list and the base URL before one full redraw; the list reference is kept as
     * given.
     */
    public void setData(List<CartProduct> mProductList, String imageBaseUrl) {
        this.mProductList = mProductList;
        this.imageBaseUrl = imageBaseUrl;
        notifyDataSetChanged();
    }

    /**
     * Looks up each child view once per inflated cell; binds reuse these references.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        protected TextView tvName, tvRate, tvQuantity, tvDeliveryRate, tvPayableRate, tvOffer, tvSize, tvColor, tvSizeGraphics;
        protected ImageView ivProductImage, ivColor;

        public ViewHolder(View view) {
            super(view);

            tvName = view.findViewById(R.id.cart_product_name);
            tvRate = view.findViewById(R.id.cart_product_rate);
            tvQuantity = view.findViewById(R.id.tv_quantity);
            ivProductImage = view.findViewById(R.id.cart_item_image);
            tvDeliveryRate = view.findViewById(R.id.cart_delivery_rate);
            tvPayableRate = view.findViewById(R.id.cart_rate);
            tvSize = view.findViewById(R.id.tv_size);
            tvColor = view.findViewById(R.id.tv_color);
            ivColor = view.findViewById(R.id.color_image);

            tvSizeGraphics = view.findViewById(R.id.tv_size_graphics);
        }
    }
}
