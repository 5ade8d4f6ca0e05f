/*
 * Shows category icons, each a name and an image loaded by URL, and reports the tapped category to
 * the CategoryInteraction callback when one was given.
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

import com.calvemex.njoud.R;
import com.calvemex.njoud.core.utilities.Utils;
import com.calvemex.njoud.models.response.icons.Icons;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {

    /**
     * Stored as given and never replaced; the click handler reads it by position at tap time.
     */
    private final List<Icons> mIconList;
    private final Context context;
    private CategoryInteraction categoryInteraction;


    public interface CategoryInteraction {
        void onCategorySelected(Icons category);
    }


    public CategoryAdapter(Context context, List<Icons> categoryList, CategoryInteraction categoryInteraction) {
        this.mIconList = categoryList;
        this.context = context;
        this.categoryInteraction = categoryInteraction;
    }

    @Override
    public CategoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_categories, parent, false);
        return new CategoryAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CategoryAdapter.ViewHolder holder, int position) {
        final Icons model = mIconList.get(position);
        // The name passes through Utils.singleHtmlConvert before display.
        holder.tvName.setText(Utils.singleHtmlConvert(model.getName()));

        // The image is used as a full URL with no base prefix; an empty one gets the placeholder,
        // so a recycled holder drops the old icon.
        if (!TextUtils.isEmpty(model.getImage())) {
            Utils.setImageUrlUsingGlide(holder.ivIcon, model.getImage());
        } else {
            holder.ivIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.placeholder));

        }

        // the adapter position is kept in the view id for the click handler
        holder.itemView.setId(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check lets the adapter run without a listener; taps are then ignored.
                if (categoryInteraction != null) {
                    categoryInteraction.onCategorySelected(mIconList.get(v.getId()));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Any exception from the list, such as a null list, gives a count of 0, so the
        // RecyclerView shows no rows.
        try {
            return mIconList.size();
        } catch (Exception e) {
            return 0;
        }

    }

    /**
     * Holds the name and icon views, looked up once per inflated cell.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        protected TextView tvName;
        protected ImageView ivIcon;

        public ViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.category_name);
            ivIcon = view.findViewById(R.id.category_image);
        }
    }
}
