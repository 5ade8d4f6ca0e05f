/*
 * Renders cart products with their name, quantity, unit price, line total, thumbnail and any size
 * or colour options. User actions go to the CartInteraction callback rather than changing the cart
 * here. The plus and minus buttons compute a new quantity and pass it, with the old quantity
 * string, to onCartEdit. The remove button, the thumbnail and the size-chart link pass along the
 * product, its id or its size graphics. Each clickable view carries its row position in its id or
 * a tag, so a listener reads the current item from mProductList. Binding rereads the shared image
 * base URL from preferences; setData sets it together with a new list.
 */
package com.calvemex.njoud.adapters;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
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
import com.calvemex.njoud.models.response.Product.SizeGraphicsModel;

import java.util.ArrayList;
import java.util.List;

public class CartListAdapter extends RecyclerView.Adapter<CartListAdapter.ViewHolder> {

    private List<CartProduct> mProductList;
    private CartInteraction mCartInteraction;
    /**
     * Prefix joined to the relative image paths in the cart data, both thumbnails and colour
     * swatches.
     */
    private String imageBaseUrl = "";

    /**
     * Callbacks through which the hosting screen carries out cart changes and navigation.
     */
    public interface CartInteraction {
        void removeItem(CartProduct cartProduct);

        void productSelected(String productId);

        /**
         * quantity is the requested new count; previousQuantity is the product's quantity string
         * as it was before the tap.
         */
        void onCartEdit(CartProduct productId, Integer quantity, String previousQuantity);

        void sizeGraphicsClick(List<SizeGraphicsModel> sizeGraphicsModels);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        protected TextView tvOffer;
        protected TextView tvName;
        protected TextView tvRate;
        protected TextView tvQuantity;
        protected ImageView ivProductImage;
        protected TextView tvDeliveryRate;
        protected TextView tvPayableRate;
        protected TextView tvSize;
        protected TextView tvColor;
        protected ImageView ivColor;
        protected ImageView btnPlus;
        protected ImageView btnMinus;
        protected ImageView btnRemove;
        protected TextView tvSizeGraphics;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.cart_product_name);
            tvRate = itemView.findViewById(R.id.cart_product_rate);
            tvQuantity = itemView.findViewById(R.id.tv_quantity);
            ivProductImage = itemView.findViewById(R.id.cart_image);
            tvDeliveryRate = itemView.findViewById(R.id.cart_delivery_rate);
            tvPayableRate = itemView.findViewById(R.id.cart_rate);
            tvSize = itemView.findViewById(R.id.tv_size);
            tvColor = itemView.findViewById(R.id.tv_color);
            ivColor = itemView.findViewById(R.id.color_image);
            btnPlus = itemView.findViewById(R.id.btn_plus);
            btnMinus = itemView.findViewById(R.id.btn_minus);
            btnRemove = itemView.findViewById(R.id.cart_remove);
            tvSizeGraphics = itemView.findViewById(R.id.tv_size_graphics);
        }
    }

    /**
     * Kept by reference; getItemCount reads its size, so it must not be null.
     */
    public CartListAdapter(ArrayList<CartProduct> productList, CartInteraction cartInteraction) {
        mProductList = productList;
        mCartInteraction = cartInteraction;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_cart, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Reread on every bind, so the preference value overrides any base URL passed to setData.
        imageBaseUrl = SharedPreferenceHandler.getInstance(holder.itemView.getContext()).getString("image base url");
        final CartProduct model = mProductList.get(position);

        holder.tvName.setText(Utils.singleHtmlConvert(model.getName()));
        holder.tvQuantity.setText(model.getQuantity());
        holder.tvRate.setText(Utils.decimalFormat(model.getPrice()));
        holder.tvPayableRate.setText(Utils.decimalFormat(model.getTotal()));

        // A missing thumb, or an exception while starting the load, shows the placeholder so a
        // recycled row does not keep another product's picture.
        if(!TextUtils.isEmpty(model.getThumb())){
            try{
                Utils.setImageUrlUsingGlide(holder.ivProductImage, imageBaseUrl + model.getThumb());
            }catch (Exception e){
                if(e != null && !TextUtils.isEmpty(e.getLocalizedMessage()))
                    Log.e("Error",e.getLocalizedMessage());
                holder.ivProductImage.setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(),R.drawable.placeholder));
            }
        } else {
            holder.ivProductImage.setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(),R.drawable.placeholder));
        }


        // Unlike the buttons, the thumbnail keeps its position in a tag; R.string.comment_tag
        // serves only as a unique tag key.
        holder.ivProductImage.setTag(R.string.comment_tag, position);
        holder.ivProductImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = (int) v.getTag(R.string.comment_tag);
                CartProduct cartProduct = mProductList.get(pos);
                mCartInteraction.productSelected(cartProduct.getProductId());
            }
        });


        holder.btnPlus.setId(position);
        holder.btnPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = v.getId();
                CartProduct cartProduct = mProductList.get(pos);
                String quantity = cartProduct.getQuantity();
                Integer quantityInt;
                try {
                    // A quantity that is not a whole number, such as null or "2.0", makes the tap
                    // do nothing.
                    quantityInt = Integer.parseInt(quantity);
                } catch (Exception e) {
                    return;
                }
                // A zero quantity is left unchanged. Otherwise "3" becomes 4, and onCartEdit
                // receives 4 together with "3".
                if (quantityInt != 0) {
                    quantityInt = quantityInt + 1;
                    mCartInteraction.onCartEdit(cartProduct, quantityInt, quantity);
                }
            }
        });

        holder.btnMinus.setId(position);
        holder.btnMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = v.getId();
                CartProduct cartProduct = mProductList.get(pos);
                String quantity = cartProduct.getQuantity();
                Integer quantityInt;
                try {
                    quantityInt = Integer.parseInt(quantity);
                } catch (Exception e) {
                    return;
                }
                // Quantity never drops below one; removal goes through the remove button
                if (quantityInt != 0) {
                    // Example: "3" sends 2 with "3", while "1" sends nothing.
                    if (quantityInt != 1) {
                        quantityInt = quantityInt - 1;
                        mCartInteraction.onCartEdit(cartProduct, quantityInt, quantity);
                    }
                }
            }
        });

        holder.btnRemove.setId(position);
        holder.btnRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCartInteraction.removeItem(mProductList.get(v.getId()));
            }
        });

        // Size and colour lines are set from the options. isSize and isColor record whether any
        // option showed them, so the lines left unused are hidden after the loop instead of
        // keeping a recycled row's values. When several options of one kind exist, the last one's
        // text wins, since each writes the same views.
        List<CartOption> optionList = model.getOption();
        if (optionList != null && optionList.size() > 0) {
            Boolean isSize = false, isColor = false;
            for (CartOption cartOption : optionList) {
                // A combined option carries the size in value and the colour in value2, or as a
                // swatch in code_image2. The size line appears only when the product has no size
                // graphics, because otherwise the size-chart link stands in for it.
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

                    // A combined option always shows colour, either as the swatch image or as the
                    // value2 text.
                    isColor = true;
                    if (!TextUtils.isEmpty(cartOption.getCode_image2())) {
                        holder.tvColor.setVisibility(View.VISIBLE);
                        holder.tvColor.setText(holder.itemView.getContext().getString(R.string.color) + " : ");
                        holder.ivColor.setVisibility(View.VISIBLE);
                        Glide.with(holder.itemView.getContext()).load(imageBaseUrl + cartOption.getCode_image2())
                                .asBitmap()
                                .error(R.drawable.placeholder)
                                .into(holder.ivColor);
                    } else {
                        holder.ivColor.setVisibility(View.GONE);
                        holder.tvColor.setVisibility(View.VISIBLE);
                        holder.tvColor.setText(holder.itemView.getContext().getString(R.string.color) + " : " + cartOption.getValue2());
                    }

                } else if ("size".equalsIgnoreCase(cartOption.getCode())) {
                    // A plain size option is labelled with the option's own name rather than the
                    // size string resource.
                    holder.tvSize.setVisibility(View.VISIBLE);

                    holder.tvSize.setText(cartOption.getName() + " : " + cartOption.getValue());

                    isSize = true;

                } else if ("color".equalsIgnoreCase(cartOption.getCode())) {
                    holder.tvColor.setVisibility(View.VISIBLE);

                    // A swatch image replaces the colour text when code_image is present;
                    // otherwise the option's value is shown as text.
                    if (!TextUtils.isEmpty(cartOption.getCode_image())) {
                        holder.tvColor.setText(cartOption.getName() + " : ");
                        holder.ivColor.setVisibility(View.VISIBLE);
                        Glide.with(holder.itemView.getContext()).load(imageBaseUrl + cartOption.getCode_image())
                                .asBitmap()
                                .error(R.drawable.placeholder)
                                .into(holder.ivColor);
                    } else {
                        holder.ivColor.setVisibility(View.GONE);
                        holder.tvColor.setText(cartOption.getName() + " : " + cartOption.getValue());
                    }
                    isColor = true;
                }
            }

            if (!isSize)
                holder.tvSize.setVisibility(View.GONE);
            if (!isColor) {
                holder.tvColor.setVisibility(View.GONE);
                holder.ivColor.setVisibility(View.GONE);
            }


        } else {
            // With no options, all three option views are hidden.
            holder.ivColor.setVisibility(View.GONE);
            holder.tvSize.setVisibility(View.GONE);
            holder.tvColor.setVisibility(View.GONE);
        }

        // Size graphics take precedence: the chart link is shown and tvSize hidden, even if an
        // option made it visible above.
        if (model.getProductsizegraphics() != null && model.getProductsizegraphics().size() > 0) {
            holder.tvSizeGraphics.setVisibility(View.VISIBLE);
            holder.tvSize.setVisibility(View.GONE);
        } else {
            holder.tvSizeGraphics.setVisibility(View.GONE);
        }

        // The id carries the position so the click passes that row's size graphics list.
        holder.tvSizeGraphics.setId(position);
        holder.tvSizeGraphics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCartInteraction.sizeGraphicsClick(mProductList.get(v.getId()).getProductsizegraphics());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mProductList.size();
    }

    /**
     * Replaces the list and base URL and redraws every row; binding then reloads the base URL from
     * preferences anyway.
     */
    public void setData(List<CartProduct> productList, String baseImageUrl) {
        mProductList = productList;
        imageBaseUrl = baseImageUrl;
        notifyDataSetChanged();
    }
}
