/*
 * Lists the price lines of one order, such as subtotal, coupon and total, each row showing a title
 * and a currency-formatted amount. setData must be called before the list is laid out. Each row's
 * styling and, for Arabic, its title are chosen from the line's code.
 */
package com.calvemex.njoud.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calvemex.njoud.R;
import com.calvemex.njoud.core.sharedPrefHelper.SharedPreferenceHandler;
import com.calvemex.njoud.core.widget.customfont.RegularTextView;
import com.calvemex.njoud.models.response.Cart.CartTotal;

import java.util.List;

public class CupboardTotalsAdapter extends RecyclerView.Adapter<CupboardTotalsAdapter.ViewHolder> {


    private List<CartTotal> data;
    private final Context mContext;

    public CupboardTotalsAdapter(Context context) {
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_cupboard_totals, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        CartTotal model = data.get(position);
        holder.tvTitle.setText(model.getTitle());
        holder.tvPrice.setText(model.getPriceWithCurrency());


        // The line with code "total" is set bold and all others plain. Both branches set the
        // weight so recycled rows reset, and the dash image is hidden either way.
        if ("total".equalsIgnoreCase(model.getCode())) {
            holder.ivDash.setVisibility(View.GONE);
            holder.tvTitle.setBoldView(true);
            holder.tvPrice.setBoldView(true);
        } else {
            holder.tvTitle.setBoldView(false);
            holder.tvPrice.setBoldView(false);
            holder.ivDash.setVisibility(View.GONE);
        }

        // When the stored language preference equals "ARABIC" in any case, the server's title is
        // replaced by a localized string for the total line and for any code containing "sub",
        // such as "sub_total"; other titles stay as sent. Here getCode must not be null, because
        // toLowerCase is called on it.
        if (SharedPreferenceHandler.getInstance(mContext)
                .getString("com.calvemex.njoud.language").equalsIgnoreCase("ARABIC")) {
            if ("total".equalsIgnoreCase(model.getCode())) {
                holder.tvTitle.setText(mContext.getString(R.string.total));
            } else if (model.getCode().toLowerCase().contains("sub")) {
                holder.tvTitle.setText(mContext.getString(R.string.sub_total));
            }
        }

        // Coupon amounts are shown in green and every other line in the normal text colour. Both
        // branches set the colour so recycled rows reset.
        if ("coupon".equalsIgnoreCase(model.getCode())) {

            holder.tvPrice.setTextColor(ContextCompat.getColor(mContext, R.color.green));
        } else {
            holder.tvPrice.setTextColor(ContextCompat.getColor(mContext, R.color.text_normal));
        }

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Holds the given list directly and rebinds all rows. getItemCount reads it without a null
     * check, so this must run first.
     */
    public void setData(List<CartTotal> modelList) {
        this.data = modelList;
        notifyDataSetChanged();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        protected RegularTextView tvTitle, tvPrice;
        protected ImageView ivDash;

        public ViewHolder(View itemView) {
            super(itemView);

            ivDash = (ImageView) itemView
                    .findViewById(R.id.dash);
            tvPrice = (RegularTextView) itemView.findViewById(R.id.cart_product_rate);
            tvTitle = (RegularTextView) itemView.findViewById(R.id.cart_product_rate_title);
        }
    }

}
