/*
 * Binds products to grid or list cells that show name, model, price, image and rating, and passes
 * taps to a ProductInteraction. The layout type is read only when a holder is created, so setType
 * affects only holders created after it. Each image URL is the base URL from shared preferences,
 * read on each bind, followed by the product's image path. clear empties the shared list in place
 * and notifies the removed range in one call.
 */
package com.calvemex.njoud.adapters;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.calvemex.njoud.R;
import com.calvemex.njoud.core.sharedPrefHelper.SharedPreferenceHandler;
import com.calvemex.njoud.core.utilities.Utils;
import com.calvemex.njoud.models.response.Product.Product;

import java.util.ArrayList;

/**
 * <h1>ProductAdapter</h1>
 * <p>
 * This adapter is used to show a list of products in a grid or list layout.
 */
public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ViewHolder> {

    private ArrayList<Product> mProductList;
    private LayoutType type = LayoutType.GRID;
    private Boolean isOfferDay = false;
    private String imageBaseUrl = "";
    private ProductInteraction mProductInteraction;

    public ProductAdapter(ArrayList<Product> productList, ProductInteraction productInteraction) {
        this.mProductList = productList;
        this.mProductInteraction = productInteraction;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The cell layout is chosen from the current type when a holder is created, not when it is
        // bound.
        View view;
        if (type.equals(LayoutType.GRID)) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_product_grid, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_product_list, parent, false);
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Product model = mProductList.get(position);
        // Read on each bind, so rows drawn after the setting changes use the new base.
        imageBaseUrl = SharedPreferenceHandler.getInstance(holder.itemView.getContext()).getString("image base url");
        holder.tvName.setText(Utils.singleHtmlConvert(model.getName()));
        holder.tvModel.setText(Utils.singleHtmlConvert(model.getModel()));
        holder.tvPrice.setText(Utils.decimalFormat(model.getPriceWithCurrency()));
        // Products without an image path get the placeholder, which also replaces any image a
        // recycled holder was showing.
        if (!TextUtils.isEmpty(model.getImage())) {
            Utils.setImageUrlUsingGlide(holder.ivProductImage, imageBaseUrl + model.getImage());
        } else {
            holder.ivProductImage.setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(),
                    R.drawable.placeholder));
        }
        // The position is stored as the view id. The click handler reads it back to pick the
        // product and passes the row's image view along with it.
        holder.itemView.setId(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are dropped when no listener was given.
                if (mProductInteraction != null)
                    mProductInteraction.onProductSelected(mProductList.get(v.getId()), holder.ivProductImage);
            }
        });

        // When the offer flag is set, the offer label is shown; otherwise it is removed from the
        // layout.
        if (isOfferDay) {
            holder.tvOffer.setVisibility(View.VISIBLE);
            holder.tvPrice.setText(Utils.decimalFormat(model.getPriceWithCurrency()));
        } else {
            holder.tvOffer.setVisibility(View.GONE);
        }

        // A rating of zero or less hides both the number and the bar with INVISIBLE, which keeps
        // their space so the cells stay the same size. For example, a rating of 4.5 shows "4.5"
        // and four and a half stars.
        if (model.getRating() <= 0) {
            holder.tvRate.setVisibility(View.INVISIBLE);
            holder.ratingBar.setVisibility(View.INVISIBLE);
        } else {
            holder.tvRate.setText("" + model.getRating());
            holder.ratingBar.setRating(model.getRating());
            holder.tvRate.setVisibility(View.VISIBLE);
            holder.ratingBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mProductList.size();
    }

    /**
     * Swaps the list without notifying, so the caller must refresh the view.
     */
    public void setData(ArrayList<Product> productList) {
        this.mProductList = productList;
    }

    public enum LayoutType {
        GRID, LIST
    }

    public void setType(LayoutType type) {
        this.type = type;
    }

    public void clear() {
        // Removes index 0 once for each original item, then reports positions 0 to size-1 as
        // removed in one call. An empty list sends no notification.
        int size = mProductList.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                mProductList.remove(0);
            }
            this.notifyItemRangeRemoved(0, size);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView tvName;
        protected TextView tvQuantity;
        protected TextView tvModel;
        protected TextView tvOffer;
        protected ImageView ivProductImage;
        protected RatingBar ratingBar;
        protected TextView tvPrice;
        protected TextView tvRate;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.product_name);
            tvQuantity = (TextView) itemView.findViewById(R.id.category_name);
            tvModel = (TextView) itemView.findViewById(R.id.tv_small_desc);
            tvOffer = (TextView) itemView.findViewById(R.id.tv_offer_percent);
            ivProductImage = (ImageView) itemView.findViewById(R.id.product_image);
            ratingBar = (RatingBar) itemView.findViewById(R.id.product_rating);
            tvPrice = (TextView) itemView.findViewById(R.id.product_rate);
            tvRate = (TextView) itemView.findViewById(R.id.tv_rating);
        }
    }

    public interface ProductInteraction {
        void onProductSelected(Product product, ImageView imageView);
    }
}
