/*
 * Shows a numbered list of size tags, each with a text field for its value, and writes every edit
 * straight back into the model object of that row. `setData` supplies the list and one editable
 * flag for all rows. `setData` must run before the list is laid out, because `getItemCount` reads
 * the list's size. Each holder keeps its current watcher, so a recycled row can be unhooked from
 * its old model before it is bound to a new one.
 */
package com.calvemex.njoud.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.calvemex.njoud.R;
import com.calvemex.njoud.core.widget.customfont.RegularTextView;
import com.calvemex.njoud.models.response.Product.SizeGraphicsModel;

import java.util.List;

public class SizeTagListAdapter extends RecyclerView.Adapter<SizeTagListAdapter.ViewHolder> {



    /**
     * Applies to every row at once. It starts as `true` and is replaced on each `setData` call.
     */
    private Boolean isEditable = true;
    private final Context mContext;
    /**
     * Stays null until `setData` is called. The list is kept by reference, so the caller's model
     * objects receive the typed values.
     */
    private List<SizeGraphicsModel> data;

    public SizeTagListAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_size_tag_list, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Declared final so the watcher created below can capture this exact row's model.
        final SizeGraphicsModel model = data.get(position);
        // Numbering is 1-based: position 0 shows "1", position 4 shows "5".
        holder.tvNumber.setText("" + (position + 1));
        holder.tvTag.setText(model.getImageSizeTag());
        // Removal happens before the `setText` calls below, so loading this row's value is not
        // written into the model of the row the holder showed before.
        if (holder.watcher != null) {
            holder.etValue.removeTextChangedListener(holder.watcher);
        }
        // An empty value or "0" shows an empty field for that row.
        if (!TextUtils.isEmpty(model.getImageSizeValue()) && !"0".equalsIgnoreCase(model.getImageSizeValue())) {
            holder.etValue.setText(model.getImageSizeValue());
        } else {
            holder.etValue.setText("");
        }
        // Fields are switched off or back on here to match the flag set by setData.
        if (!isEditable) {
            holder.etValue.setFocusable(false);
            holder.etValue.setFocusableInTouchMode(false);
            holder.etValue.setEnabled(false);
        } else {
            holder.etValue.setFocusable(true);
            holder.etValue.setFocusableInTouchMode(true);
            holder.etValue.setEnabled(true);
        }
        // The previous watcher is removed above, so a recycled field only writes into its current
        // model.
        holder.watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An emptied field stores "" here, which the bind step above shows as an empty
                // field, just as it does for "0".
                if (s != null) {
                    model.setImageSizeValue(s.toString());
                } else {
                    model.setImageSizeValue("0");
                }
            }
        };
        // Attached only after the field has been filled, so showing a stored "0" as empty does not
        // itself overwrite the model with "".
        holder.etValue.addTextChangedListener(holder.watcher);

    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    /**
     * Replaces the list and the editable flag together, then rebinds every row so the flag reaches
     * rows already on screen.
     */
    public void setData(List<SizeGraphicsModel> data, Boolean mIsEditable) {
        this.data = data;
        this.isEditable = mIsEditable;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        protected RegularTextView tvTag;
        protected RegularTextView tvNumber;
        protected EditText etValue;
        /**
         * Kept so the next bind of this holder can remove the exact listener it added.
         */
        protected TextWatcher watcher;


        public ViewHolder(View itemView) {
            super(itemView);
            tvTag = (RegularTextView) itemView.findViewById(R.id.tag);
            tvNumber = (RegularTextView) itemView.findViewById(R.id.size_tag_number);
            etValue = (EditText) itemView.findViewById(R.id.value);
        }
    }


}
