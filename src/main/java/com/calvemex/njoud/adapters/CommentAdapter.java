/*
 * Displays a list of order history entries as comment rows, each showing the comment text and its
 * formatted date. The adapter keeps the list it is given and reads it on every bind, so changes to
 * that list appear only after the RecyclerView is notified.
 */
package com.calvemex.njoud.adapters;

import android.content.Context;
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

class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.ViewHolder> {


    /**
     * The caller's list is kept as given. The row count and the last-row check both read it
     * directly.
     */
    private final List<History> mHistory;


    public CommentAdapter(Context mContext, List<History> histories) {
        mHistory = histories;

    }

    @Override
    public CommentAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_comment, parent, false);

        return new CommentAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CommentAdapter.ViewHolder holder, int position) {

        History model = mHistory.get(position);
        // A row is shown only when both comment and date are non-empty. Otherwise all three views
        // are hidden, which leaves an empty row in place because the entry still counts toward
        // getItemCount.
        if (!TextUtils.isEmpty(model.getComment()) &&
                !TextUtils.isEmpty(model.getDateAdded())) {
            holder.tvComment.setVisibility(View.VISIBLE);
            holder.tvDate.setVisibility(View.VISIBLE);
            holder.tvComment.setText(model.getComment());
            holder.tvDate.setText(
                    Utils.getDateFromHistoryAPI(model.getDateAdded()));
            // No divider under the last row. It is hidden explicitly here so a recycled holder
            // stays correct.
            if (position != mHistory.size() - 1) {
                holder.divider.setVisibility(View.VISIBLE);
            } else {
                holder.divider.setVisibility(View.GONE);
            }


        } else {
            holder.tvComment.setVisibility(View.GONE);
            holder.divider.setVisibility(View.GONE);
            holder.tvDate.setVisibility(View.GONE);
        }


    }

    @Override
    public int getItemCount() {
        return mHistory.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        protected TextView tvComment, tvDate;
        protected View divider;

        /**
         * Looks up the comment, date and divider views once per inflated cell, so binding does not
         * search the layout again.
         */
        public ViewHolder(View itemView) {
            super(itemView);

            tvComment = (TextView) itemView
                    .findViewById(R.id.tv_comment);
            tvDate = (TextView) itemView
                    .findViewById(R.id.tv_date);
            divider = (itemView
                    .findViewById(R.id.divider));

        }
    }


}
