/*
 * Binds news articles to cards with a title, an HTML description, a validity date range, an
 * optional photo and an open-in-web link. A card tap passes the article and true to the
 * NewsClickListener. The open-in-web tap first calls the listener with null and false, then starts
 * WebViewActivity with the article link and the news title string. Each photo URL is the image
 * base URL joined with the article's photo path. setData replaces both the list and the base URL
 * before redrawing.
 */
package com.calvemex.njoud.adapters;

import android.content.Intent;
import android.os.Build;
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
import com.calvemex.njoud.activities.WebViewActivity;
import com.calvemex.njoud.core.utilities.Utils;
import com.calvemex.njoud.models.request.NewsModel;

import java.util.ArrayList;
import java.util.List;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.ViewHolder> {

    private List<NewsModel> mNewsList;
    /**
     * Prefix for photo paths, set by the constructor and replaced by setData.
     */
    private String mImageBaseUrl;
    private final NewsClickListener mNewsClickListener;

    public NewsAdapter(ArrayList<NewsModel> newsModels, NewsClickListener newsClickListener,
                       String imageBaseUrl) {
        this.mNewsList = newsModels;
        this.mImageBaseUrl = imageBaseUrl;
        mNewsClickListener = newsClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_news, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        NewsModel model = mNewsList.get(position);
        holder.tvTitle.setText(Utils.singleHtmlConvert(model.getName()));


        // The description is parsed twice, so HTML that arrives entity-escaped is decoded first
        // and then rendered. An empty description clears the text.
        if (!TextUtils.isEmpty(model.getArticleDescription())) {
            // The flags argument of fromHtml exists from API 24 on, so older devices use the
            // one-argument form. Compact mode separates block elements with single line breaks.
            if (Build.VERSION.SDK_INT < 24) {
                Spanned description = Html.fromHtml(model.getArticleDescription());
                holder.tvDesc.setText(Html.fromHtml(description.toString()));
            } else {
                Spanned description = (Html.fromHtml(model.getArticleDescription(), Html.FROM_HTML_MODE_COMPACT));
                holder.tvDesc.setText(Html.fromHtml(description.toString(), Html.FROM_HTML_MODE_COMPACT));
            }

        } else {
            holder.tvDesc.setText("");
        }

        // Both schedule dates must be present. An end containing 0000-00-00 is dropped, so with
        // only the end date valid the text is the validity label, " : ", then " - " and the end
        // date. A missing date removes the row with GONE rather than leaving blank space.
        if (!TextUtils.isEmpty(model.getArticle_scheduledon()) && !TextUtils.isEmpty(model.getArticle_scheduledends())) {
            String date = holder.itemView.getContext().getString(R.string.validity)+" : ";
            if (!model.getArticle_scheduledon().contains("0000-00-00")) {
                date += Utils.getDateFromNewsAPI(model.getArticle_scheduledon());
            }
            if (!model.getArticle_scheduledends().contains("0000-00-00")) {
                date += (" - " + Utils.getDateFromNewsAPI(model.getArticle_scheduledends()));
            }

            if (!TextUtils.isEmpty(date)) {
                holder.tvDate.setVisibility(View.VISIBLE);
                holder.tvDate.setText(date);
            } else {
                holder.tvDate.setVisibility(View.GONE);
            }

        } else {
            holder.tvDate.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(model.getArticle_link())) {
            holder.tvOpenInWeb.setVisibility(View.VISIBLE);
        } else {
            holder.tvOpenInWeb.setVisibility(View.GONE);
        }

        // Here the position goes in the view's tag, while the card stores it in its view id. The
        // click reads it back by casting the tag to int.
        holder.tvOpenInWeb.setTag(position);
        holder.tvOpenInWeb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pos indexes mNewsList as it is at click time, which after setData is the new
                // list.
                int pos = (int) v.getTag();
                mNewsClickListener
                        .onNewsSelected(null, false);
                Intent i = new Intent(holder.itemView.getContext(), WebViewActivity.class);
                i.putExtra("web url", mNewsList.get(pos).getArticle_link());
                i.putExtra("title", holder.itemView.getContext().getString(R.string.news));
                holder.itemView.getContext().startActivity(i);
            }
        });

        // Articles without a photo hide the image with GONE, so the card closes up that space.
        if (!TextUtils.isEmpty(model.getArticlePhoto())) {
            holder.ivImage.setVisibility(View.VISIBLE);
            Utils.setImageUrlUsingGlide(holder.ivImage, mImageBaseUrl + model.getArticlePhoto());
        } else {
            holder.ivImage.setVisibility(View.GONE);
        }
        holder.itemView.setId(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNewsClickListener
                        .onNewsSelected(mNewsList.get(v.getId()), true);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mNewsList.size();
    }

    public void setData(List<NewsModel> data, String imagebaseurl) {
        this.mNewsList = data;
        mImageBaseUrl = imagebaseurl;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView tvTitle;
        protected TextView tvDesc;
        protected TextView tvDate;
        protected ImageView ivImage;
        protected TextView tvReadmore;
        protected TextView tvOpenInWeb;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.news_title);
            tvDesc = (TextView) itemView.findViewById(R.id.news_Discription);
            tvDate = (TextView) itemView.findViewById(R.id.news_date);
            ivImage = (ImageView) itemView.findViewById(R.id.news_image);
            tvReadmore = (TextView) itemView.findViewById(R.id.read_more);
            tvOpenInWeb = (TextView) itemView.findViewById(R.id.open_in_web);
        }
    }

    /**
     * Callback for taps; val is true with the article on a card tap and false with null from the
     * open-in-web link.
     */
    public interface NewsClickListener {
        public void onNewsSelected(NewsModel newsModel, boolean val);
    }
}
