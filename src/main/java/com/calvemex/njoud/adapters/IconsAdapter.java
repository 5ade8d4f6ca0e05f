/*
 * Shows icons, each with an HTML-decoded name and either an image loaded from its URL or a
 * placeholder, and reports a tapped icon to an IconsInteraction callback. setData swaps the list
 * and refreshes every row. A tap finds its item in the list current at click time, using the
 * position stored in the row's view id.
 */
package com.calvemex.njoud.adapters;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvemex.njoud.R;
import com.calvemex.njoud.core.utilities.Utils;
import com.calvemex.njoud.models.response.icons.Icons;

import java.util.List;

public class IconsAdapter extends RecyclerView.Adapter<IconsAdapter.ViewHolder> {

    private List<Icons> mIconsList;
    private IconsInteraction iconsInteraction;

    public IconsAdapter(List<Icons> iconsList, IconsInteraction iconsInteraction) {
        mIconsList = iconsList;
        this.iconsInteraction = iconsInteraction;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_icons, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Any exception while binding is caught and ignored. The row then keeps whatever was set
        // before the exception.
        try {
            Icons model = mIconsList.get(position);
            holder.tvName.setText(Utils.singleHtmlConvert(model.getName()));
            // An empty image URL shows the bundled placeholder instead. This also replaces any
            // image a recycled holder was still showing.
            if (!TextUtils.isEmpty(model.getImage())) {
                Utils.setImageUrlUsingGlide(holder.ivIcon, model.getImage());
            } else {
                holder.ivIcon.setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.placeholder));
            }

            // The position is kept as the row's id so the click handler can find its item. The
            // callback may be null, and then taps do nothing.
            holder.itemView.setId(position);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (iconsInteraction != null)
                        iconsInteraction.onIconSelected(mIconsList.get(v.getId()));
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    public int getItemCount() {
        return mIconsList.size();
    }

    public void setData(List<Icons> data) {
        this.mIconsList = data;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView tvName;
        protected ImageView ivIcon;


        public ViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.category_name);
            ivIcon = (ImageView) itemView.findViewById(R.id.category_icon);
        }
    }

    /**
     * Callback for a tapped icon; it receives the Icons object from the adapter's current list.
     */
    public interface IconsInteraction {
        void onIconSelected(Icons icons);
    }
}
