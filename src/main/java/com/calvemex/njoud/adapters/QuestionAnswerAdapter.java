/*
 * Shows questions, each with an optional image and a nested list of answers. Each row renders its
 * question as HTML and loads the image from the base URL plus the image path. The answers go to a
 * new AnswerAdapter in the row's own RecyclerView. setData replaces the list and the image base
 * URL together and redraws every row.
 */
package com.calvemex.njoud.adapters;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvemex.njoud.R;
import com.calvemex.njoud.core.utilities.Utils;
import com.calvemex.njoud.models.response.QAModel;

import java.util.ArrayList;
import java.util.List;

public class QuestionAnswerAdapter extends RecyclerView.Adapter<QuestionAnswerAdapter.ViewHolder> {
    private List<QAModel> data;
    private final Context mContext;
    /**
     * Set only through setData, and prefixed to each question's image path.
     */
    private String mImageBaseUrl;

    /**
     * The given list is kept as it is, and getItemCount reads its size.
     */
    public QuestionAnswerAdapter(Context context, ArrayList<QAModel> qaModels) {
        this.mContext = context;
        this.data = qaModels;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_question, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final QAModel model = data.get(position);
        Spanned q;
        // The question is parsed as HTML twice: the first pass turns escaped entities back into
        // markup, and the second renders that markup. Before API 24 the call without flags is
        // used. An empty question clears the text the recycled holder held.
        if (!TextUtils.isEmpty(model.getQuestion())) {
            if (Build.VERSION.SDK_INT < 24) {
                q = Html.fromHtml(model.getQuestion());
                holder.tvQuestion.setText(Html.fromHtml(q.toString()));
            } else {
                q = Html.fromHtml(model.getQuestion(), Html.FROM_HTML_MODE_COMPACT );
                holder.tvQuestion.setText(Html.fromHtml(q.toString(), Html.FROM_HTML_MODE_COMPACT ));
            }

        } else {
            holder.tvQuestion.setText("");
        }

        // Rows without an image path hide the image view, so it takes no space.
        if (!TextUtils.isEmpty(model.getImage())) {
            holder.ivImage.setVisibility(View.VISIBLE);
            Utils.setImageUrlUsingGlide(holder.ivImage, mImageBaseUrl + model.getImage());
        } else {
            holder.ivImage.setVisibility(View.GONE);
        }

        // A new answer adapter is made on each bind. Items with no answers clear the adapter a
        // recycled holder already had.
        if (model.getAnswer() != null && model.getAnswer().size() > 0) {
            AnswerAdapter adapter = new AnswerAdapter(model.getAnswer());
            holder.rvAnswers.setAdapter(adapter);
        } else {
            holder.rvAnswers.setAdapter(null);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * The list and the base URL are supplied together here; the constructor sets the list but not
     * the base URL.
     */
    public void setData(List<QAModel> data, String imagebaseurl) {
        this.data = data;
        mImageBaseUrl = imagebaseurl;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvQuestion;
        private ImageView ivImage;
        private RecyclerView rvAnswers;

        public ViewHolder(View itemView) {
            super(itemView);
            tvQuestion = (TextView) itemView.findViewById(R.id.question);
            ivImage = (ImageView) itemView.findViewById(R.id.qa_image);
            rvAnswers = (RecyclerView) itemView.findViewById(R.id.rv_answers);
            // Each holder's nested list gets its own vertical layout manager once, at creation, so
            // later binds only swap adapters.
            rvAnswers.setLayoutManager(new LinearLayoutManager(mContext));
        }
    }

}
