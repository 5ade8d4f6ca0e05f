/*
 * Binds a list of OrderModel rows into delivery cards that show the product, its options and
 * totals, plus a three-step delivery tracker with per-step comments. setData supplies the rows and
 * an image base URL that is prefixed to relative image paths. onBindViewHolder fills in the
 * product part itself and hands the tracker to handleStatus. handleStatus sorts the order history
 * into new, prepared and shipped buckets, draws the current step through setView, shows that
 * step's comments through setComment and wires click listeners. Those listeners read the row
 * position stored as a view tag and go through getHistory to swap the visible comments. Holders
 * are recycled, so binds reset listeners and tags and mostly set visibility on both branches of
 * each check.
 */
package com.calvemex.njoud.adapters;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.calvemex.njoud.R;
import com.calvemex.njoud.core.sharedPrefHelper.SharedPreferenceHandler;
import com.calvemex.njoud.core.utilities.Constant;
import com.calvemex.njoud.core.utilities.Utils;
import com.calvemex.njoud.models.response.Cart.CartOption;
import com.calvemex.njoud.models.response.Cart.CartTotal;
import com.calvemex.njoud.models.response.Order.History;
import com.calvemex.njoud.models.response.Order.OrderModel;
import com.calvemex.njoud.models.response.Product.SizeGraphicsModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates holders from cell_delivery and fills them from the list passed to setData; per-row state
 * lives only in the holder's views and tags.
 */
public class DeliveryAdapter extends RecyclerView.Adapter<DeliveryAdapter.ViewHolder> {

    /**
     * Used for string resources, drawables, colours, Glide requests and the nested comment
     * adapters.
     */
    private final Context mContext;
    /**
     * Stays null until setData runs; getItemCount and onBindViewHolder read it directly, so
     * setData must be called before the RecyclerView asks for items.
     */
    private List<OrderModel> data;
    private SharedPreferenceHandler sharedPreferenceHandler;
    /**
     * Joined by plain concatenation in front of product and colour image paths: a base of "img/"
     * and a path of "p1.jpg" load "img/p1.jpg". Until setData runs it is empty, so paths load
     * unchanged.
     */
    private String imageBaseUrl = "";

    public DeliveryAdapter(Context context) {
        this.mContext = context;
        // The handler is fetched once per adapter through its singleton accessor for the given
        // context.
        this.sharedPreferenceHandler = SharedPreferenceHandler.getInstance(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the view itself; passing the parent
        // still lets the cell's root layout params be resolved.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_delivery, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        final OrderModel model = data.get(position);
        holder.tvOrderId.setText(mContext.getString(R.string.order_id) + " - " + model.getOrderId());
        // Position is stored on each step's parent under the comment_tag key; the click listeners
        // run later and read it to look up the order this holder currently shows.
        holder.statusOneParent.setTag(R.string.comment_tag, position);
        holder.statusTwoParent.setTag(R.string.comment_tag, position);
        holder.statusThreeParent.setTag(R.string.comment_tag, position);

        // The tracker is set up first; it clears and re-adds the step listeners on every bind.
        handleStatus(holder, model);

        holder.tvName.setText(Utils.singleHtmlConvert(model.getName()));
        holder.tvQuantity.setText(mContext.getString(R.string.quantity) + " " + model.getQuantity());
        // Scans the total lines by code: "total" writes the payable text and "coupon" fills the
        // discount title and amount, while other codes are ignored. With several coupon lines, the
        // last one wins.
        List<CartTotal> totalAmount = model.getTotalAmount();
        // Decides after the scan whether the discount views show, so a row without a coupon hides
        // views that a recycled holder may have left visible.
        Boolean isDiscountAvailable = false;
        if (totalAmount != null && totalAmount.size() > 0) {
            for (CartTotal cartTotal : totalAmount) {
                if ("total".equalsIgnoreCase(cartTotal.getCode())) {
                    holder.tvPayableRate.setText(cartTotal.getPriceWithCurrency());
                } else if ("coupon".equalsIgnoreCase(cartTotal.getCode())) {
                    isDiscountAvailable = true;
                    holder.tvCartDiscount.setText(cartTotal.getPriceWithCurrency());
                    holder.tvCartDiscountTitle.setText(cartTotal.getTitle());
                }
            }
        }

        if (isDiscountAvailable) {
            holder.tvCartDiscount.setVisibility(View.VISIBLE);
            holder.tvCartDiscountTitle.setVisibility(View.VISIBLE);
        } else {
            holder.tvCartDiscount.setVisibility(View.GONE);
            holder.tvCartDiscountTitle.setVisibility(View.GONE);
        }

        holder.tvRate.setText(model.getPriceWithCurrency());
        // This overwrites any "total" line written during the scan, so the payable text shown is
        // the order's own total with currency.
        holder.tvPayableRate.setText(model.getTotalWithCurrency());

        // A null or empty image path shows the placeholder instead of loading the bare base URL.
        if (!TextUtils.isEmpty(model.getImage())) {
            Utils.setImageUrlUsingGlide(holder.ivProductImage, imageBaseUrl+model.getImage());
        } else {
            holder.ivProductImage.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.placeholder));
        }

        // isSize and isColor record whether any option produced a size or colour line, and
        // unclaimed lines are hidden after the loop. For example, options [size "M", color with
        // code_image "c.png"] give the size label plus " : M", and a colour label with a swatch
        // loaded from imageBaseUrl + "c.png".
        List<CartOption> optionList = model.getOption();
        if (optionList != null && optionList.size() > 0) {
            Boolean isSize = false;
            Boolean isColor = false;
            for (final CartOption cartOption : optionList) {

                // A combined colour-and-size option always claims the colour line. Its size text
                // appears only when the order's size graphics list is null or empty.
                if ("colorsize".equalsIgnoreCase(cartOption.getCode())) {
                    if (model.getProductsizegraphics() == null) {
                        holder.tvSize.setVisibility(View.VISIBLE);
                        holder.tvSize.setText(mContext.getString(R.string.size) + " : " + cartOption.getValue());
                        holder.tvColor.setVisibility(View.VISIBLE);
                        isSize = true;
                    } else if (model.getProductsizegraphics().size() == 0) {
                        holder.tvSize.setVisibility(View.VISIBLE);
                        holder.tvSize.setText(mContext.getString(R.string.size) + " : " + cartOption.getValue());
                        holder.tvColor.setVisibility(View.VISIBLE);
                        isSize = true;
                    } else {
                        // When size graphics exist, the size line is hidden and isSize is cleared,
                        // but a later size option in the list can still show it again.
                        holder.tvSize.setVisibility(View.GONE);
                        isSize = false;
                    }
                    isColor = true;

                    // The colour is shown as a swatch image from code_image2 when present;
                    // otherwise it is shown as text from value2.
                    if (!TextUtils.isEmpty(cartOption.getCode_image2())) {
                        holder.tvColor.setText(mContext.getString(R.string.color) + " : ");
                        holder.tvColor.setVisibility(View.VISIBLE);
                        holder.ivColor.setVisibility(View.VISIBLE);
                        // Loads the swatch as a bitmap into a target wrapping ivColor; a
                        // successful bitmap is set directly on the view.
                        Glide.with(mContext)
                                .load(imageBaseUrl+cartOption.getCode_image2())
                                .asBitmap()
                                .into(new BitmapImageViewTarget(holder.ivColor) {
                                    // super runs first so the target applies Glide's error
                                    // drawable, which is then replaced by the placeholder.
                                    @Override
                                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                        super.onLoadFailed(e, errorDrawable);
                                        holder.ivColor.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.placeholder));
                                    }

                                    @Override
                                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                        holder.ivColor.setImageBitmap(resource);
                                    }
                                });
                    } else {
                        holder.ivColor.setVisibility(View.GONE);
                        holder.tvColor.setText(mContext.getString(R.string.color) + " : " + cartOption.getValue2());
                        holder.tvColor.setVisibility(View.VISIBLE);
                    }
                }

                // The option name is matched against both the English and the Arabic label.
                if ("size".equalsIgnoreCase(cartOption.getName()) || "القياس".equalsIgnoreCase(cartOption.getName())) {
                    // This check runs for every option, including one already handled as
                    // colorsize, so a size option later in the list overwrites the size text set
                    // earlier.
                    holder.tvSize.setVisibility(View.VISIBLE);
                    holder.tvSize.setText(mContext.getString(R.string.size) + " : " + cartOption.getValue());
                    isSize = true;
                } else if ("color".equalsIgnoreCase(cartOption.getCode()) || "اللون".equalsIgnoreCase(cartOption.getName())) {
                    holder.tvColor.setVisibility(View.VISIBLE);
                    // Without a swatch image, the text uses the option's own name and value rather
                    // than the colour string resource.
                    if (!TextUtils.isEmpty(cartOption.getCode_image())) {
                        holder.tvColor.setText(mContext.getString(R.string.color) + " : ");
                        holder.ivColor.setVisibility(View.VISIBLE);
                        Glide.with(mContext)
                                .load(imageBaseUrl+cartOption.getCode_image())
                                .asBitmap()
                                .into(new BitmapImageViewTarget(holder.ivColor) {
                                    @Override
                                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                        super.onLoadFailed(e, errorDrawable);
                                        holder.ivColor.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.placeholder));
                                    }

                                    @Override
                                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                        holder.ivColor.setImageBitmap(resource);
                                    }
                                });

                    } else {
                        holder.ivColor.setVisibility(View.GONE);
                        holder.tvColor.setText(cartOption.getName() + " : " + cartOption.getValue());
                    }
                    // The colour line is claimed whether it ended up as a swatch or as text.
                    isColor = true;
                }
            }
            // Only unclaimed lines are hidden here; claimed ones were already made visible inside
            // the loop.
            if (!isSize) {
                holder.tvSize.setVisibility(View.GONE);
            }
            if (!isColor) {
                holder.ivColor.setVisibility(View.GONE);
                holder.tvColor.setVisibility(View.GONE);
            }
        } else {
            // With no options at all, the size, colour text and swatch are all hidden.
            holder.ivColor.setVisibility(View.GONE);
            holder.tvSize.setVisibility(View.GONE);
            holder.tvColor.setVisibility(View.GONE);
        }

    }

    /**
     * Builds a new titleless dialog on each call, reusing the delivery status message layout with
     * its title replaced. The size graphics are listed vertically through SizeGraphicsListAdapter,
     * and the close icon dismisses the dialog.
     */
    private void sizeGraphicsClick(Context context, List<SizeGraphicsModel> sizeGraphics) {
        final Dialog dialog = new Dialog(context, R.style.DialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_delivery_status_message);

        LinearLayout layout = (LinearLayout) dialog.findViewById(R.id.fav_parent);
        ImageView btnClose = (ImageView) dialog.findViewById(R.id.btn_fav_close);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.title);
        tvTitle.setText(context.getString(R.string.size_graphics));

        RecyclerView rvStatus = (RecyclerView) dialog.findViewById(R.id.delivery_status_list);
        rvStatus.setLayoutManager(new LinearLayoutManager(context));

        SizeGraphicsListAdapter adapter = new SizeGraphicsListAdapter(sizeGraphics);
        rvStatus.setAdapter(adapter);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Shows only the comments whose status id matches id. If the order has no history, it hides
     * the comment block and the whole tracker instead. When the filter matches nothing, setComment
     * hides the comments but the tracker stays.
     */
    private void getHistory(ViewHolder holder, Integer id, OrderModel orderModel) {
        List<History> histories = new ArrayList<>();
        List<History> historyList = orderModel.getHistoryList();
        if (historyList != null && historyList.size() > 0) {
            for (History history : historyList) {
                if (id == history.getStatusId()) {
                    histories.add(history);
                }
            }
            setComment(holder, histories);
        } else {
            holder.rlCommentParent.setVisibility(View.GONE);
            holder.rlStatusParent.setVisibility(View.GONE);
            holder.rlStatusTextParent.setVisibility(View.GONE);
        }
    }

    /**
     * For example, entries for new and prepared with the current status id equal to the prepared
     * id give step two: prepared comments shown and steps one and two clickable. If the current id
     * matches neither the shipped nor the prepared id, it falls back to step one.
     */
    private void handleStatus(final ViewHolder holder, OrderModel model) {
        List<History> historyList = model.getHistoryList();
        final List<History> historyOne = new ArrayList<>();
        final List<History> historyTwo = new ArrayList<>();
        final List<History> historyThree = new ArrayList<>();
        // Clearing the listeners up front keeps any step that gets no listener below unclickable
        // on a recycled holder.
        holder.statusOneParent.setOnClickListener(null);
        holder.statusTwoParent.setOnClickListener(null);
        holder.statusThreeParent.setOnClickListener(null);
        if (historyList != null && historyList.size() > 0) {
            // Re-shows the tracker, which an earlier bind of this holder may have hidden.
            holder.rlStatusParent.setVisibility(View.VISIBLE);
            holder.rlStatusTextParent.setVisibility(View.VISIBLE);
            // Entries whose status id matches none of the three steps are ignored.
            for (History history : historyList) {
                if (Constant.DELIVERY_STATUS_ID.SHIPPED == history.getStatusId()) {
                    historyThree.add(history);
                } else if (Constant.DELIVERY_STATUS_ID.PREPARED == history.getStatusId()) {
                    historyTwo.add(history);
                } else if (Constant.DELIVERY_STATUS_ID.NEW == history.getStatusId()) {
                    historyOne.add(history);
                }
            }

            // Shipped counts as current only if the order's current status id, compared as text,
            // equals the first shipped entry's id turned into a string with "".
            // getCurrentOrderStatusId must be non-null whenever shipped or prepared entries exist.
            if (historyThree != null &&
                    historyThree.size() > 0 &&
                    model.getCurrentOrderStatusId().equalsIgnoreCase("" + historyThree.get(0).getStatusId())) {

                // When shipped is current, each step that has entries gets a listener.
                setView(3, holder);
                setComment(holder, historyThree);
                setHistoryOneClickListener(holder, historyOne);
                setHistoryTwoClickListener(holder, historyTwo);
                setHistoryThreeClickListener(holder, historyThree);

            } else if (historyTwo != null &&
                    historyTwo.size() > 0 &&
                    model.getCurrentOrderStatusId().equalsIgnoreCase("" + historyTwo.get(0).getStatusId())) {

                setView(2, holder);
                setComment(holder, historyTwo);
                // Step three's listener was cleared at the start of this method, so a recycled
                // holder does not keep a step three listener bound for an earlier row.
                setHistoryOneClickListener(holder, historyOne);
                setHistoryTwoClickListener(holder, historyTwo);

            } else if (historyOne != null && historyOne.size() > 0) {

                // Reached when only new entries can decide the step, including when shipped or
                // prepared entries exist but aren't current. No listeners are added, so every step
                // stays unclickable.
                setView(1, holder);
                setComment(holder, historyOne);

            } else {
                // History exists but yields no current step, so the comments are hidden and the
                // tracker is drawn at step one.
                holder.rlCommentParent.setVisibility(View.GONE);
                setView(1, holder);
            }

        } else {
            // With no history at all the whole status block is hidden. These views are made
            // visible again when a later bind has history.
            holder.rlCommentParent.setVisibility(View.GONE);
            holder.rlStatusParent.setVisibility(View.GONE);
            holder.rlStatusTextParent.setVisibility(View.GONE);
        }

    }

    /**
     * Adds a listener only when there are new entries; the captured list serves just that check.
     * On click, the history is read again from data through the position tag.
     */
    private void setHistoryOneClickListener(final ViewHolder holder, final List<History> historyOne) {
        if (historyOne != null && historyOne.size() > 0) {
            holder.statusOneParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is read at click time, so the lookup uses the position written by
                    // the most recent bind of this holder.
                    Integer pos = (Integer) v.getTag(R.string.comment_tag);
                    getHistory(holder, Constant.DELIVERY_STATUS_ID.NEW, data.get(pos));
                    // Only the large marker moves here; the circle and line colours drawn by
                    // setView still show the order's current step.
                    holder.statusOneLarge.setVisibility(View.VISIBLE);
                    holder.statusTwoLarge.setVisibility(View.GONE);
                    holder.statusThreeLarge.setVisibility(View.GONE);
                }
            });
        } else {
            holder.statusOneParent.setOnClickListener(null);
        }
    }

    /**
     * Same pattern as step one, for prepared entries.
     */
    private void setHistoryTwoClickListener(final ViewHolder holder, final List<History> historyTwo) {
        if (historyTwo != null && historyTwo.size() > 0) {
            holder.statusTwoParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Integer pos = (Integer) v.getTag(R.string.comment_tag);
                    getHistory(holder, Constant.DELIVERY_STATUS_ID.PREPARED, data.get(pos));
                    holder.statusOneLarge.setVisibility(View.GONE);
                    holder.statusTwoLarge.setVisibility(View.VISIBLE);
                    holder.statusThreeLarge.setVisibility(View.GONE);
                }
            });
        } else {
            holder.statusTwoParent.setOnClickListener(null);
        }
    }

    /**
     * Same pattern as step one, for shipped entries.
     */
    private void setHistoryThreeClickListener(final ViewHolder holder, final List<History> historyThree) {
        if (historyThree != null && historyThree.size() > 0) {
            holder.statusThreeParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Integer pos = (Integer) v.getTag(R.string.comment_tag);
                    getHistory(holder, Constant.DELIVERY_STATUS_ID.SHIPPED, data.get(pos));
                    holder.statusOneLarge.setVisibility(View.GONE);
                    holder.statusTwoLarge.setVisibility(View.GONE);
                    holder.statusThreeLarge.setVisibility(View.VISIBLE);
                }
            });
        } else {
            holder.statusThreeParent.setOnClickListener(null);
        }
    }

    /**
     * Shows comments only if at least one entry has non-empty comment text; the adapter then
     * receives the full list, entries without comments included. A fresh adapter and layout
     * manager replace whatever the recycled holder had. It returns an empty string in every case.
     */
    private String setComment(final ViewHolder holder, List<History> history) {
        if (history != null && history.size() > 0) {
            String comment = "";
            for (History history1 : history) {
                // getComment is appended with +=; a null comment is skipped so it does not make
                // the join non-empty.
                if (history1.getComment() != null) {
                    comment += history1.getComment();
                }
            }
            // Example: comments null and "" join to "", so the block is hidden; comments null and
            // "Packed" join to "Packed", so both entries are listed.
            if (!TextUtils.isEmpty(comment)) {
                CommentAdapter adapter = new CommentAdapter(mContext, history);
                holder.rvComment.setLayoutManager(new LinearLayoutManager(mContext));
                holder.rvComment.setAdapter(adapter);
                holder.rlCommentParent.setVisibility(View.VISIBLE);
            } else {
                holder.rlCommentParent.setVisibility(View.GONE);
            }
        } else {
            holder.rlCommentParent.setVisibility(View.GONE);
        }

        return "";
    }

    /**
     * For step N from 1 to 3, steps up to N get green circles and later ones grey. The two
     * connector lines turn green up to N, and only the current step's label uses text_normal. Any
     * other value leaves the views unchanged.
     */
    private void setView(int status, ViewHolder holder) {
        switch (status) {
            case 1:
                holder.statusOneLarge.setVisibility(View.VISIBLE);
                holder.statusTwoLarge.setVisibility(View.GONE);
                holder.statusThreeLarge.setVisibility(View.GONE);

                holder.statusOne.setBackground(ContextCompat.getDrawable(mContext, R.drawable.green_circle));
                holder.statusTwo.setBackground(ContextCompat.getDrawable(mContext, R.drawable.grey_circle));
                holder.statusThree.setBackground(ContextCompat.getDrawable(mContext, R.drawable.grey_circle));

                holder.statusTwoLine.setBackgroundColor(ContextCompat.getColor(mContext, R.color.dark_grey));
                holder.statusThreeLine.setBackgroundColor(ContextCompat.getColor(mContext, R.color.dark_grey));

                holder.tvStatusOne.setTextColor(ContextCompat.getColor(mContext, R.color.text_normal));
                holder.tvStatusTwo.setTextColor(ContextCompat.getColor(mContext, R.color.hintTextColor));
                holder.tvStatusThree.setTextColor(ContextCompat.getColor(mContext, R.color.hintTextColor));
                break;

            // Step two: circles green, green, grey; the second line green and the third grey; only
            // label two in normal text.
            case 2:
                holder.statusOneLarge.setVisibility(View.GONE);
                holder.statusTwoLarge.setVisibility(View.VISIBLE);
                holder.statusThreeLarge.setVisibility(View.GONE);

                holder.statusOne.setBackground(ContextCompat.getDrawable(mContext, R.drawable.green_circle));
                holder.statusTwo.setBackground(ContextCompat.getDrawable(mContext, R.drawable.green_circle));
                holder.statusThree.setBackground(ContextCompat.getDrawable(mContext, R.drawable.grey_circle));

                holder.statusTwoLine.setBackgroundColor(ContextCompat.getColor(mContext, R.color.green));
                holder.statusThreeLine.setBackgroundColor(ContextCompat.getColor(mContext, R.color.dark_grey));

                holder.tvStatusOne.setTextColor(ContextCompat.getColor(mContext, R.color.hintTextColor));
                holder.tvStatusTwo.setTextColor(ContextCompat.getColor(mContext, R.color.text_normal));
                holder.tvStatusThree.setTextColor(ContextCompat.getColor(mContext, R.color.hintTextColor));
                break;

            case 3:
                holder.statusOneLarge.setVisibility(View.GONE);
                holder.statusTwoLarge.setVisibility(View.GONE);
                holder.statusThreeLarge.setVisibility(View.VISIBLE);

                holder.statusOne.setBackground(ContextCompat.getDrawable(mContext, R.drawable.green_circle));
                holder.statusTwo.setBackground(ContextCompat.getDrawable(mContext, R.drawable.green_circle));
                holder.statusThree.setBackground(ContextCompat.getDrawable(mContext, R.drawable.green_circle));

                holder.statusTwoLine.setBackgroundColor(ContextCompat.getColor(mContext, R.color.green));
                holder.statusThreeLine.setBackgroundColor(ContextCompat.getColor(mContext, R.color.green));

                holder.tvStatusOne.setTextColor(ContextCompat.getColor(mContext, R.color.hintTextColor));
                holder.tvStatusTwo.setTextColor(ContextCompat.getColor(mContext, R.color.hintTextColor));
                holder.tvStatusThree.setTextColor(ContextCompat.getColor(mContext, R.color.text_normal));
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Dereferences data without a null check, which relies on setData having run.
        return data.size();
    }

    /**
     * Keeps the caller's list reference rather than a copy, together with the base URL.
     */
    public void setData(List<OrderModel> data, String imageBaseUrl) {
        this.data = data;
        this.imageBaseUrl = imageBaseUrl;
        // Triggers a full refresh, so every visible row is rebound and its tags and listeners
        // rewritten.
        notifyDataSetChanged();
    }

    /**
     * Caches the view lookups for one inflated cell so each bind reuses them without searching the
     * view tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        protected TextView tvOffer;
        protected TextView tvName;
        protected TextView tvRate;
        protected TextView tvQuantity;
        protected ImageView ivProductImage;
        protected TextView tvDeliveryRate;
        protected TextView tvPayableRate;
        protected TextView tvSize;
        protected TextView tvColor;
        protected TextView tvOrderId;
        protected TextView tvDate;
        protected TextView tvCartDiscountTitle;
        protected TextView tvCartDiscount;
        protected TextView tvStatusOne;
        protected TextView tvStatusTwo;
        protected TextView tvStatusThree;
        protected View statusOneLarge;
        protected View statusTwoLarge;
        protected View statusThreeLarge;
        protected View statusOne;
        protected View statusTwo;
        protected View statusThree;
        protected FrameLayout statusOneParent;
        protected FrameLayout statusTwoParent;
        protected FrameLayout statusThreeParent;
        protected View statusTwoLine;
        protected ImageView ivColor;
        protected View statusThreeLine;
        protected LinearLayout rlCommentParent;
        protected TextView tvComment;
        protected RelativeLayout rlStatusTextParent;
        protected RelativeLayout rlStatusParent;
        protected RecyclerView rvComment;
        protected TextView tvSizeGraphics;

        /**
         * Each lookup is cast to the view type the binding code expects for that id in
         * cell_delivery.
         */
        public ViewHolder(View itemView) {
            super(itemView);

            tvName = (TextView) itemView.findViewById(R.id.cart_product_name);
            tvRate = (TextView) itemView.findViewById(R.id.cart_product_rate);
            tvQuantity = (TextView) itemView.findViewById(R.id.tv_quantity);
            ivProductImage = (ImageView) itemView.findViewById(R.id.cart_item_image);
            tvDeliveryRate = (TextView) itemView.findViewById(R.id.cart_delivery_rate);
            tvPayableRate = (TextView) itemView.findViewById(R.id.cart_rate);
            tvSize = (TextView) itemView.findViewById(R.id.tv_size);
            tvColor = (TextView) itemView.findViewById(R.id.tv_color);
            tvOrderId = (TextView) itemView.findViewById(R.id.order_id);
            tvDate = (TextView) itemView.findViewById(R.id.order_date);
            tvCartDiscountTitle = (TextView) itemView.findViewById(R.id.cart_discount_title);
            tvCartDiscount = (TextView) itemView.findViewById(R.id.cart_discount);
            tvStatusOne = (TextView) itemView.findViewById(R.id.tv_status_one);
            tvStatusTwo = (TextView) itemView.findViewById(R.id.tv_status_two);
            tvStatusThree = (TextView) itemView.findViewById(R.id.tv_status_three);
            statusOneLarge = itemView.findViewById(R.id.status_one_large);
            statusTwoLarge = itemView.findViewById(R.id.status_two_large);
            statusThreeLarge = itemView.findViewById(R.id.status_three_large);
            statusOne = itemView.findViewById(R.id.status_one);
            statusTwo = itemView.findViewById(R.id.status_two);
            statusThree = itemView.findViewById(R.id.status_three);
            statusOneParent = (FrameLayout) itemView.findViewById(R.id.status_one_parent);
            statusTwoParent = (FrameLayout) itemView.findViewById(R.id.status_two_parent);
            statusThreeParent = (FrameLayout) itemView.findViewById(R.id.status_three_parent);
            statusTwoLine = itemView.findViewById(R.id.status_two_line);
            ivColor = (ImageView) itemView.findViewById(R.id.color_image);
            statusThreeLine = itemView.findViewById(R.id.status_three_line);
            rlCommentParent = (LinearLayout) itemView.findViewById(R.id.comment_parent);
            tvComment = (TextView) itemView.findViewById(R.id.tv_comment);
            rlStatusTextParent = (RelativeLayout) itemView.findViewById(R.id.status_rl_text);
            rlStatusParent = (RelativeLayout) itemView.findViewById(R.id.status_rl);
            rvComment = (RecyclerView) itemView.findViewById(R.id.rv_comments);
            tvSizeGraphics = (TextView) itemView.findViewById(R.id.tv_size_graphics);
        }
    }
}
