/*
 * Shows an order's history entries in a RecyclerView, one cell per entry with its formatted date,
 * an optional comment and a status. The list passed to the constructor is kept as it is and read
 * on every bind and count. Later changes to it appear only after the owner notifies the adapter.
 */
package com.calvemex.njoud.adapters;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvemex.njoud.R;
import com.calvemex.njoud.core.utilities.Utils;
import com.calvemex.njoud.models.response.Order.History;

import java.util.List;

public class DeliveryStatusAdapter extends RecyclerView.Adapter<DeliveryStatusAdapter.ViewHolder> {

    /**
     * Entries in display order; getItemCount and onBindViewHolder both index into this same list.
     */
    private final List<History> data;

    public DeliveryStatusAdapter(List<History> historyList) {

        this.data = historyList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_delivery_status, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        History model = data.get(position);

        // A row with an empty date shows no date, so a recycled holder's last date is cleared.
        if (!TextUtils.isEmpty(model.getDateAdded())) {
            String date = Utils.getDateFromHistoryAPI(model.getDateAdded());
            holder.tvDate.setText(date);
        } else {
            holder.tvDate.setText("");
        }


        // An empty comment hides the view with GONE so its space collapses. It is made visible
        // again when a recycled holder gets an entry that has a comment.
        if (!TextUtils.isEmpty(model.getComment())) {
            holder.tvComment.setText(model.getComment());
            holder.tvComment.setVisibility(View.VISIBLE);
        } else {
            holder.tvComment.setVisibility(View.GONE);
        }

        // An empty status likewise clears the recycled holder's previous status text.
        if (!TextUtils.isEmpty(model.getStatus())) {
            holder.tvStatus.setText(model.getStatus());
        } else {
            holder.tvStatus.setText("");
        }


    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Finds the three text views once per inflated cell, so each bind does not search the view
     * tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvDate;
        private TextView tvComment;
        private TextView tvStatus;

        public ViewHolder(View itemView) {
            super(itemView);

            tvDate = (TextView) itemView.findViewById(R.id.date);
            tvComment = (TextView) itemView.findViewById(R.id.comment);
            tvStatus = (TextView) itemView.findViewById(R.id.status);

        }
    }
}
