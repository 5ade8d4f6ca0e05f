/*
 * Lists filter options as check boxes and writes each tick back into its option object, so the
 * caller reads the choices from the same list it gave to setData. The list is only assigned in
 * setData, so setData must run before the RecyclerView asks for items.
 */
package com.calvemex.njoud.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.calvemex.njoud.R;
import com.calvemex.njoud.models.response.Product.FilterOptions;

import java.util.List;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.ViewHolder> {

    private List<FilterOptions> data;

    public FilterAdapter(Context context) {

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_filter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        FilterOptions model = data.get(position);
        holder.cbOption.setText(model.getName());
        // detach the recycled listener so it does not write into the previous item
        holder.cbOption.setOnCheckedChangeListener(null);
        holder.cbOption.setChecked(model.getSelected());
        // The row position is stored as the check box id, and the listener looks up its option
        // with that id, so one listener body serves every row.
        holder.cbOption.setId(position);
        holder.cbOption.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                data.get(buttonView.getId()).setSelected(isChecked);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Replaces the option list without refreshing the view; the caller notifies the adapter itself
     * after this.
     */
    public void setData(List<FilterOptions> data) {
        this.data = data;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        CheckBox cbOption;

        public ViewHolder(View itemView) {
            super(itemView);
            cbOption = (CheckBox) itemView.findViewById(R.id.cb_filter_option);
        }
    }
}
