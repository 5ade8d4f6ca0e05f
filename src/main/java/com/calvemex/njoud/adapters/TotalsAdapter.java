/*
 * Lists cart total lines, each showing a title and its text amount. `setData` replaces the list
 * and rebinds all rows. A line whose code is "total" is shown in bold. A line whose code is
 * "coupon" has its amount in green. Every other line is reset to normal weight and colour, because
 * holders are reused between rows.
 */
package com.calvemex.njoud.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvemex.njoud.R;
import com.calvemex.njoud.core.widget.customfont.RegularTextView;
import com.calvemex.njoud.models.response.Cart.CartTotal;

import java.util.List;

public class TotalsAdapter extends RecyclerView.Adapter<TotalsAdapter.ViewHolder> {


    private final Context mContext;
    /**
     * Null until `setData` is called, and `getItemCount` reads its size.
     */
    private List<CartTotal> data;

    public TotalsAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_totals, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CartTotal model = data.get(position);
        holder.tvTitle.setText(model.getTitle());
        holder.tvPrice.setText(model.getText());
        // Logs each row's title at error level every time the row is bound.
        Log.e("ARABI", model.getTitle());
        // Comparing from the constant side means a null code gives false rather than an exception,
        // because `equalsIgnoreCase(null)` returns false.
        if ("total".equalsIgnoreCase(model.getCode())) {
            holder.tvTitle.setBoldView(true);
            holder.tvPrice.setBoldView(true);
        } else {
            // Resets bold explicitly, since a recycled holder may have shown the "total" row
            // before.
            holder.tvTitle.setBoldView(false);
            holder.tvPrice.setBoldView(false);
        }

        if ("coupon".equalsIgnoreCase(model.getCode())) {
            holder.tvPrice.setTextColor(ContextCompat.getColor(mContext, R.color.green));
        } else {
            // Restores the normal colour so a holder that last showed the coupon row does not keep
            // its green amount.
            holder.tvPrice.setTextColor(ContextCompat.getColor(mContext, R.color.text_normal));
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    public void setData(List<CartTotal> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        protected RegularTextView tvTitle, tvPrice;

        public ViewHolder(View itemView) {
            super(itemView);
            tvPrice = (RegularTextView) itemView.findViewById(R.id.tv_amount);
            tvTitle = (RegularTextView) itemView.findViewById(R.id.tv_totals_title);
        }
    }
}
