/*
 * Binds question-and-answer entries to cards that show an HTML-decoded title, an optional validity
 * date range, an image, a description and a read-more link. A tap on the card goes to the
 * MainQAClickListener. A tap on read more opens WebViewActivity directly with the entry's link and
 * name. setData replaces both the list and the image base URL, which is prefixed to each image
 * path, and then refreshes the view.
 */
package com.calvemex.njoud.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvemex.njoud.R;
import com.calvemex.njoud.activities.WebViewActivity;
import com.calvemex.njoud.core.utilities.Utils;
import com.calvemex.njoud.models.response.MainQAModel;

import java.util.ArrayList;
import java.util.List;

public class MainQuestionAdapter extends RecyclerView.Adapter<MainQuestionAdapter.ViewHolder> {

    private final Context mContext;
    private List<MainQAModel> data;
    /**
     * Prefix joined to every image path. It is empty until setData supplies one, so image paths
     * are used as given before that.
     */
    private String mImageBaseUrl = "";
    private final MainQAClickListener mMainQAClickListener;

    public MainQuestionAdapter(Context context, ArrayList<MainQAModel> mainQAModels,
                               MainQAClickListener mainQAClickListener) {
        this.data = mainQAModels;
        this.mContext = context;
        mMainQAClickListener = mainQAClickListener;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_main_question, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MainQAModel model = data.get(position);
        // The title is first set with single HTML decoding. When the name is non-empty it is then
        // overwritten with double decoding, so only an empty name keeps the single conversion.
        holder.tvTitle.setText(Utils.singleHtmlConvert(model.getName()));

        if (!TextUtils.isEmpty(model.getName())) {
            holder.tvTitle.setText(Utils.doubleHtmlConvert(model.getName()));
        }

        // The date row needs both ends present. An end containing 0000-00-00 is left out. With a
        // valid from date and a to date of 0000-00-00, the text is the validity label, " : ", then
        // only the formatted from date. If both ends are placeholders, only the label and " : "
        // remain.
        if (!TextUtils.isEmpty(model.getFromdate()) && !TextUtils.isEmpty(model.getTodate())) {
            String date = mContext.getString(R.string.validity)+" : ";
            if (!model.getFromdate().contains("0000-00-00")) {
                date += Utils.getDateFromNewsAPI(model.getFromdate());
            }
            if (!model.getTodate().contains("0000-00-00")) {
                date += (" - " + Utils.getDateFromNewsAPI(model.getTodate()));
            }

            if (!TextUtils.isEmpty(date)) {
                holder.tvDate.setVisibility(View.VISIBLE);
                holder.tvDate.setText(date);
            } else {
                holder.tvDate.setVisibility(View.INVISIBLE);
            }

        } else {
            holder.tvDate.setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(model.getImage())) {
            holder.ivImage.setVisibility(View.VISIBLE);
            Utils.setImageUrlUsingGlide(holder.ivImage, mImageBaseUrl + model.getImage());
        } else {
            holder.ivImage.setVisibility(View.INVISIBLE);
        }
        // Storing the position in the view id lets the listener fetch the item from data at click
        // time.
        holder.itemView.setId(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMainQAClickListener
                        .onQASelected(data.get(v.getId()));
            }
        });

        // Read more is shown only when there is a link and is GONE otherwise. The date, image and
        // description use INVISIBLE instead and keep their space.
        if (!TextUtils.isEmpty(model.getLink())) {
            holder.tvReadmore.setVisibility(View.VISIBLE);
        } else {
            holder.tvReadmore.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(model.getDescription())) {
            holder.tvDesc.setVisibility(View.VISIBLE);
            holder.tvDesc.setText(Utils.doubleHtmlConvert(model.getDescription()));
        } else {
            holder.tvDesc.setVisibility(View.INVISIBLE);
        }
        holder.tvReadmore.setId(position);
        holder.tvReadmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = v.getId();
                // The entry's link and name travel to WebViewActivity as the "web url" and "title"
                // extras, read from the list at the tapped position.
                Intent i = new Intent(mContext, WebViewActivity.class);
                i.putExtra("web url", data.get(pos).getLink());
                i.putExtra("title", data.get(pos).getName());
                mContext.startActivity(i);
            }
        });


    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Replaces the items and the image base URL together and redraws all rows.
     */
    public void setData(List<MainQAModel> data, String baseurl) {
        this.data = data;
        this.mImageBaseUrl=baseurl;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView tvTitle;
        protected TextView tvDate;
        protected ImageView ivImage;

        TextView tvReadmore;
        protected TextView tvDesc;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.qa_title);
            tvDate = (TextView) itemView.findViewById(R.id.qa_date);
            ivImage = (ImageView) itemView.findViewById(R.id.qa_image);
            tvReadmore = (TextView) itemView.findViewById(R.id.read_more);
            tvDesc = (TextView) itemView.findViewById(R.id.qa_Discription);
        }
    }

    public interface MainQAClickListener {
        public void onQASelected(MainQAModel mainQA);
    }
}
