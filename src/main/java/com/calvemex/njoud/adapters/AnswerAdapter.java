/*
 * Shows answers as radio buttons and makes the tapped one the only answer flagged as selected in
 * the shared list. Binding decodes each answer's HTML text, stores the row position as the
 * button's id, and attaches a listener. On a check, the listener sets every answer's flag to "0",
 * sets the tapped one to "1" and redraws all rows. The isCheckedEnabled field is shared by binding
 * and the listener, so that unchecking a recycled button is not taken as a user choice.
 */
package com.calvemex.njoud.adapters;

import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.calvemex.njoud.R;
import com.calvemex.njoud.models.response.Answer;

import java.util.List;

public class AnswerAdapter extends RecyclerView.Adapter<AnswerAdapter.ViewHolder> {

    /**
     * Held by reference, so the selection flags written here are seen by whoever supplied the
     * list.
     */
    private final List<Answer> data;
    private boolean isCheckedEnabled = true;

    public class ViewHolder extends RecyclerView.ViewHolder {
        RadioButton answer;

        public ViewHolder(View itemView) {
            super(itemView);
            answer = itemView.findViewById(R.id.answer);
        }
    }

    public AnswerAdapter(List<Answer> answer) {
        data = answer;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_answer, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final Answer model = data.get(position);
        // A null or empty name clears the text, so a recycled button does not keep the previous
        // answer's label.
        if (!TextUtils.isEmpty(model.getName())) {
            // The text is decoded twice: the first pass turns escaped markup such as
            // "&lt;b&gt;Yes&lt;/b&gt;" into "<b>Yes</b>", and the second renders it as bold "Yes".
            // The mode flag exists only from API 24, so older devices use the one-argument
            // overload.
            if (Build.VERSION.SDK_INT < 24) {
                Spanned spanned = Html.fromHtml(model.getName());
                holder.answer.setText(Html.fromHtml(spanned.toString()));
            } else {
                Spanned spanned = Html.fromHtml(model.getName(), Html.FROM_HTML_MODE_COMPACT);
                holder.answer.setText(Html.fromHtml(spanned.toString(), Html.FROM_HTML_MODE_COMPACT));
            }
        } else {
            holder.answer.setText("");
        }

        // The position goes into the button's id so the listener can tell which answer was tapped.
        holder.answer.setId(position);
        holder.answer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try {
                    if (isCheckedEnabled) {
                        int pos = buttonView.getId();
                        // Clearing every flag before setting the tapped one leaves exactly one
                        // "1". The full redraw then unchecks the button that was selected before.
                        resetAnswersSelected(data, pos);
                        data.get(pos).setSelectedAnswer("1");
                        notifyDataSetChanged();
                    }
                } catch (Exception e) {

                }
            }
        });

        // Unchecking while binding must not trigger the selection listener
        if (model.getSelectedAnswer().equalsIgnoreCase("1")) {
            holder.answer.setChecked(true);
        } else {
            isCheckedEnabled = false;
            holder.answer.setChecked(false);
            isCheckedEnabled = true;
        }

    }

    private void resetAnswersSelected(List<Answer> data, int pos) {
        for (int i = 0; i < data.size(); i++) {
            data.get(i).setSelectedAnswer("0");
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
