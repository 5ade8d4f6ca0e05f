/*
 * Shows size chart rows as a tag text next to a value text built from the size value and its unit.
 * Each bind sets both texts, so a recycled row never keeps the previous row's contents.
 */
package com.calvemex.njoud.adapters;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvemex.njoud.R;
import com.calvemex.njoud.models.response.Product.SizeGraphicsModel;

import java.util.List;

public class SizeGraphicsListAdapter extends RecyclerView.Adapter<SizeGraphicsListAdapter.ViewHolder> {
    /**
     * The list passed to the constructor is kept and read on each bind; the adapter never changes
     * it.
     */
    private final List<SizeGraphicsModel> data;

    public SizeGraphicsListAdapter(List<SizeGraphicsModel> historyList) {
        this.data = historyList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_size_graphics_values, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final SizeGraphicsModel model = data.get(position);
        // Each empty field is skipped. With no value but a unit the text is " unit". With neither,
        // the text is cleared, as is the tag's text when the tag is empty.
        if (!TextUtils.isEmpty(model.getImageSizeTag()))
            holder.tvTag.setText(model.getImageSizeTag());
        else
            holder.tvTag.setText("");
        // For the value "42" and the unit "cm" the text becomes "42 cm"; with "42" and no unit it
        // is just "42".
        String value = "";
        if (!TextUtils.isEmpty(model.getImageSizeValue()))
            value = model.getImageSizeValue();
        if (!TextUtils.isEmpty(model.getSizeunit()))
            value += " " + model.getSizeunit();
        if (!TextUtils.isEmpty(value))
            holder.tvValue.setText(value);
        else
            holder.tvValue.setText("");
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvTag;
        private TextView tvValue;

        /**
         * Both text views are looked up once here and reused on every bind of this holder.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            tvTag = (TextView) itemView.findViewById(R.id.tv_tag);
            tvValue = (TextView) itemView.findViewById(R.id.tv_value);
        }
    }
}
