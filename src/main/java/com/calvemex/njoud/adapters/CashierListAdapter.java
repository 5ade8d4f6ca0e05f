/*
 * Binds cart products to rows with two panels: a collapsed summary (name, quantity, unit price,
 * thumbnail) and an expanded detail view (name, quantity, unit price, line total, and size and
 * color from the cart options). Each CartProduct holds its own expanded flag. Tapping the
 * collapsed panel or the expanded arrow flips that flag and calls notifyDataSetChanged, so the
 * next bind swaps which panel is visible. Taps on the expanded image and on the size-chart label
 * reach the ProductInteraction callback, with the product id or the product's size graphics list.
 * setData replaces the list and the image base URL together, and every thumb and swatch path is
 * appended to that base.
 */
package com.calvemex.njoud.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.calvemex.njoud.R;
import com.calvemex.njoud.core.sharedPrefHelper.SharedPreferenceHandler;
import com.calvemex.njoud.core.utilities.Utils;
import com.calvemex.njoud.models.response.Cart.CartOption;
import com.calvemex.njoud.models.response.Cart.CartProduct;
import com.calvemex.njoud.models.response.Product.Product;
import com.calvemex.njoud.models.response.Product.SizeGraphicsModel;

import java.util.ArrayList;
import java.util.List;

public class CashierListAdapter extends RecyclerView.Adapter<CashierListAdapter.ViewHolder> {

    /**
     * Read by position inside the click handlers at tap time, so they act on whatever list setData
     * last installed.
     */
    private List<CartProduct> mProductList;
    private final Context context;
    private final SharedPreferenceHandler sharedPreferenceHandler;
    private ProductInteraction mProductInteraction;
    /**
     * Prefix placed before every relative thumb and swatch path; it changes only through setData.
     */
    private String imageBaseUrl = "";


    /**
     * Implemented by the host screen; this adapter calls productSelected from the expanded image
     * and sizeGraphicsClick from the size-chart label.
     */
    public interface ProductInteraction {
        void onProductSelected(Product item, ImageView iView);

        void sizeGraphicsClick(List<SizeGraphicsModel> item);

        void productSelected(String productId);

    }


    /**
     * The list reference is stored as given, so the caller's later edits appear once the adapter
     * is notified; the preference handler is fetched once from the context.
     */
    public CashierListAdapter(Context context, ArrayList<CartProduct> productList, ProductInteraction productInteraction) {
        this.mProductList = productList;
        this.context = context;
        this.mProductInteraction = productInteraction;
        sharedPreferenceHandler = SharedPreferenceHandler.getInstance(context);


    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A single view type: every row inflates cell_cashier without attaching it to the parent,
        // so RecyclerView can attach it itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_cashier, parent, false);
        return new CashierListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CashierListAdapter.ViewHolder holder, int position) {
        // Holders are recycled, so each bind sets the text and visibility of every view it
        // touches; anything left unset would keep the values of the row bound before.
        final CartProduct model = mProductList.get(position);
        holder.tvInitName.setText(Utils.singleHtmlConvert(model.getName()));
        holder.tvInitQuantity.setText(model.getQuantity());
        holder.tvInitRate.setText(Utils.decimalFormat(model.getPrice()));
        // Collapsed and expanded images show the same thumb; with no thumb both get the
        // placeholder, so a recycled holder does not keep a previous product's picture.
        if (!TextUtils.isEmpty(model.getThumb())) {
            Utils.setImageUrlUsingGlide(holder.ivProductImage, this.imageBaseUrl + model.getThumb());
            Utils.setImageUrlUsingGlide(holder.ivInitProductImage, this.imageBaseUrl + model.getThumb());
        } else {
            holder.ivInitProductImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.placeholder));
            holder.ivProductImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.placeholder));
        }

        holder.tvName.setText(model.getName());
        // For a quantity of 3 this reads as the localized quantity label, a space, then 3.
        holder.tvQuantity.setText(context.getString(R.string.quantity) + " " + model.getQuantity());
        holder.tvRate.setText(Utils.decimalFormat(model.getPrice()));

        // The expanded panel shows the unit price from getPrice and the line total from getTotal,
        // both formatted through Utils.decimalFormat.
        holder.tvPayableRate.setText(Utils.decimalFormat(model.getTotal()));

        // the adapter position is kept in the view id for the click handler
        holder.ivProductImage.setId(position);
        holder.ivProductImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read back from the view at tap time instead of being captured in
                // the listener.
                int pos = v.getId();
                CartProduct cartProduct = mProductList.get(pos);
                mProductInteraction.productSelected(cartProduct.getProductId());
            }
        });

        // Exactly one panel is visible, chosen by the model's flag, so expansion follows the item
        // through scrolling and recycling rather than staying with the holder.
        if (model.getExpanded()) {
            holder.rlExpandedView.setVisibility(View.VISIBLE);
            holder.rlInitView.setVisibility(View.GONE);
        } else {
            holder.rlExpandedView.setVisibility(View.GONE);
            holder.rlInitView.setVisibility(View.VISIBLE);
        }

        holder.rlInitView.setId(position);
        holder.rlInitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CartProduct cartProduct = mProductList.get(v.getId());
                // Flipping the flag on the model and redrawing the whole list makes the bind above
                // hide the collapsed panel and show the expanded one.
                cartProduct.setExpanded(!cartProduct.getExpanded());
                notifyDataSetChanged();
            }
        });

        // This handler carries the position in the tag instead of the id; the cast unboxes the
        // Integer stored here.
        holder.btnExpandedArrow.setTag(position);
        holder.btnExpandedArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CartProduct cartProduct = mProductList.get((int) v.getTag());
                cartProduct.setExpanded(!cartProduct.getExpanded());
                notifyDataSetChanged();
            }
        });

        // Options are matched by code, ignoring case; isSize and isColor record whether any option
        // filled the size or color row, and rows left unfilled are hidden after the loop. When two
        // options of one kind occur, the later one's text wins.
        List<CartOption> optionList = model.getOption();
        if (optionList != null && optionList.size() > 0) {
            Boolean isSize = false;
            Boolean isColor = false;
            for (CartOption cartOption : optionList) {

                // A combined colorsize option fills both rows: size text appears only when the
                // product's size graphics are null or empty, otherwise the size row is hidden in
                // favour of the size-chart label; color counts as filled in every case.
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

                    // With a second code image the color is shown as a swatch loaded from the base
                    // URL plus that path; without one it is the localized color label followed by
                    // value2.
                    if (!TextUtils.isEmpty(cartOption.getCode_image2())) {
                        holder.tvColor.setVisibility(View.VISIBLE);
                        holder.tvColor.setText(holder.itemView.getContext().getString(R.string.color) + " : ");
                        holder.ivColor.setVisibility(View.VISIBLE);

                        // A custom target, so a failed load falls back to the placeholder
                        // drawable; on success the bitmap is set on ivColor directly.
                        Glide.with(holder.itemView.getContext()).load(imageBaseUrl + cartOption.getCode_image2()).asBitmap().into(new BitmapImageViewTarget(holder.ivColor) {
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
                    } else {
                        holder.ivColor.setVisibility(View.GONE);
                        holder.tvColor.setVisibility(View.VISIBLE);
                        holder.tvColor.setText(holder.itemView.getContext().getString(R.string.color) + " : " + cartOption.getValue2());
                    }


                } else if ("size".equalsIgnoreCase(cartOption.getCode())) {
                    // A plain size option uses its own name as the label rather than the localized
                    // size string.
                    holder.tvSize.setVisibility(View.VISIBLE);
                    holder.tvSize.setText(cartOption.getName() + " : " + cartOption.getValue());
                    isSize = true;
                } else if ("color".equalsIgnoreCase(cartOption.getCode())) {
                    // A plain color option is labelled with its own name; a first code image gives
                    // a swatch after the label, otherwise the option value is shown as text.
                    holder.tvColor.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(cartOption.getCode_image())) {
                        holder.tvColor.setText(cartOption.getName() + " : ");
                        holder.ivColor.setVisibility(View.VISIBLE);
                        Utils.setImageUrlUsingGlide(holder.ivColor, this.imageBaseUrl + cartOption.getCode_image());
                    } else {
                        holder.ivColor.setVisibility(View.GONE);
                        holder.tvColor.setText(cartOption.getName() + " : " + cartOption.getValue());
                    }
                    isColor = true;
                }
            }
            // Hides rows that no option filled, clearing what a recycled holder may still show.
            if (!isSize) {
                holder.tvSize.setVisibility(View.GONE);
            }
            if (!isColor) {
                holder.ivColor.setVisibility(View.GONE);
                holder.tvColor.setVisibility(View.GONE);
            }
        } else {
            // No options at all, so the size and color rows are hidden.
            holder.ivColor.setVisibility(View.GONE);
            holder.tvColor.setVisibility(View.GONE);
            holder.tvSize.setVisibility(View.GONE);
        }

        // Checked after the option loop, so any non-empty size graphics list hides the size text
        // whatever the options set, and shows the size-chart label instead.
        if (model.getProductsizegraphics() != null && model.getProductsizegraphics().size() > 0) {
            holder.tvSizeGraphics.setVisibility(View.VISIBLE);
            holder.tvSize.setVisibility(View.GONE);
        } else {
            holder.tvSizeGraphics.setVisibility(View.GONE);
        }

        holder.tvSizeGraphics.setId(position);
        holder.tvSizeGraphics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is read at tap time; the label is only visible when that list is
                // non-empty.
                mProductInteraction.sizeGraphicsClick(mProductList.get(v.getId()).getProductsizegraphics());
            }
        });

    }

    @Override
    public int getItemCount() {
        return mProductList.size();
    }

    /**
     * Both values change before the redraw, so every rebound row builds image URLs from the new
     * base; the list reference is kept as given.
     */
    public void setData(List<CartProduct> mProductList, String imageBaseUrl) {
        this.mProductList = mProductList;
        this.imageBaseUrl = imageBaseUrl;
        notifyDataSetChanged();
    }


    /**
     * Looks up each child view once per inflated cell, so later binds reuse the references instead
     * of searching the layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        protected TextView tvInitName, tvInitQuantity, tvInitRate, tvName, tvRate, tvQuantity, tvSize, tvColor, tvDeliveryRate, tvPayableRate, tvDiscount, tvDiscountTitle, tvOutOfStock, tvSizeGraphics;
        protected ImageView ivInitProductImage, ivProductImage, btnRemove, btnExpandedArrow, btnInitialArrow, ivColor;
        protected RelativeLayout rlInitView, rlExpandedView;

        public ViewHolder(View view) {
            super(view);

            tvInitName = view.findViewById(R.id.cashier_product_name);
            tvInitQuantity = view.findViewById(R.id.product_quantity);
            tvInitRate = view.findViewById(R.id.prduct_rate);
            ivInitProductImage = view.findViewById(R.id.product_image);

            tvName = view.findViewById(R.id.expanded_product_name);
            tvRate = view.findViewById(R.id.cart_product_rate);
            tvQuantity = view.findViewById(R.id.tv_quantity);
            tvSize = view.findViewById(R.id.tv_size);
            ivColor = view.findViewById(R.id.color_image);
            tvColor = view.findViewById(R.id.tv_color);
            ivProductImage = view.findViewById(R.id.expanded_product_image);
            tvDeliveryRate = view.findViewById(R.id.cart_delivery_rate);
            tvPayableRate = view.findViewById(R.id.cart_rate);

            btnRemove = view.findViewById(R.id.btn_remove);
            tvDiscountTitle = view.findViewById(R.id.cart_discount_title);
            tvDiscount = view.findViewById(R.id.cart_discount);
            tvOutOfStock = view.findViewById(R.id.tv_out_of_stock);
            btnExpandedArrow = view.findViewById(R.id.expanded_arrow);
            btnInitialArrow = view.findViewById(R.id.arrow);
            tvSizeGraphics = view.findViewById(R.id.tv_size_graphics);

            rlInitView = view.findViewById(R.id.initial_view);
            rlExpandedView = view.findViewById(R.id.expanded_view);

        }
    }
}
