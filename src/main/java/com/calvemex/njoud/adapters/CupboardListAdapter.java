/*
 * Renders a customer's past orders as expandable cards showing product, quantity, prices, shipping
 * address, rating, receipt link, status date, chosen options and a nested list of order totals.
 * The caller supplies the orders and an image base URL together through setData, which must run
 * before the list is laid out because getItemCount reads the list directly. Rating and
 * status-history actions are passed back through CupboardIteListener. Expanding and collapsing a
 * card flips a flag on the order model itself and rebinds every row. Image paths from the model
 * are appended to the base URL before loading.
 */
package com.calvemex.njoud.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.calvemex.njoud.R;
import com.calvemex.njoud.core.utilities.Utils;
import com.calvemex.njoud.models.response.Cart.CartOption;
import com.calvemex.njoud.models.response.Order.History;
import com.calvemex.njoud.models.response.Order.OrderModel;
import com.calvemex.njoud.models.response.Product.SizeGraphicsModel;

import java.util.List;

public class CupboardListAdapter extends RecyclerView.Adapter<CupboardListAdapter.ViewHolder> {


    /**
     * Orders to display. This must be set through setData before the adapter is attached, since
     * getItemCount and every bind read it without a null check.
     */
    private List<OrderModel> data;
    private CupboardIteListener mCupboardIteListener;
    private Context mContext;
    /**
     * Base URL put in front of every product and colour image path. It is replaced together with
     * the data in setData.
     */
    private String imageUrl = "";

    public CupboardListAdapter(CupboardIteListener cupboardIteListener, Context context) {
        mCupboardIteListener = cupboardIteListener;
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_cupboard, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Most views below are set explicitly on each bind because holders are recycled across
        // different orders.
        OrderModel model = data.get(position);


        holder.tvProductName.setText(Utils.singleHtmlConvert(model.getName()));
        holder.tvQuantity.setText(mContext.getString(R.string.quantity) + " : " + model.getQuantity());

        holder.tvPrice.setText(model.getTotalWithCurrency());
        holder.tvOrderId.setText(mContext.getString(R.string.order_id) + " - " + model.getOrderId());

        holder.tvTotalAmount.setText(Utils.decimalFormat(model.getPriceWithCurrency()));

        holder.tvShippingName.setText(model.getShipping_firstname() + " " + model.getShipping_lastname());
        holder.tvAddress.setText(getShippingAddress(model));


        // The expanded state lives on the model, so it survives scrolling and recycling. The
        // more-details button and the details panel are always set to opposite visibilities.
        if (model.getShown()) {
            holder.btnMoreDetails.setVisibility(View.GONE);
            holder.llMoreParent.setVisibility(View.VISIBLE);

        } else {
            holder.btnMoreDetails.setVisibility(View.VISIBLE);
            holder.llMoreParent.setVisibility(View.GONE);

        }


        // A stored rating locks the bar as read-only and hides the rate button. A value that does
        // not parse as a number is shown as unrated.
        if (!TextUtils.isEmpty(model.getProductRating())) {
            try {
                float rating = Float.parseFloat(model.getProductRating());
                holder.ratingbar.setRating(rating);
                holder.ratingbar.setIsIndicator(true);
                holder.btnRate.setVisibility(View.GONE);
            } catch (Exception e) {
                holder.ratingbar.setRating(0);
                holder.btnRate.setVisibility(View.VISIBLE);
                holder.ratingbar.setIsIndicator(false);
            }
        } else {
            holder.ratingbar.setRating(0);
            holder.btnRate.setVisibility(View.VISIBLE);
            holder.ratingbar.setIsIndicator(false);
        }

        // Product image path is loaded through the shared Glide helper after the base URL. An
        // empty path shows the placeholder drawable instead.
        if (!TextUtils.isEmpty(model.getImage())) {
            Utils.setImageUrlUsingGlide(holder.ivProductImage, imageUrl + model.getImage());
        } else {
            holder.ivProductImage.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.placeholder));
        }


        // The row position is stored as the button's id so the click handler can look up the order
        // in data. The id is rewritten on every bind, so a recycled button points at its new row.
        holder.btnRate.setId(position);
        holder.btnRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rating is read from the bar at click time. Below one star only a prompt is
                // shown; otherwise the order and rating go to the listener. Example: a bar at 0.5
                // shows the toast, while a bar at 3.0 calls onRate with 3.0.
                float rating = holder.ratingbar.getRating();
                if (rating < 1) {
                    Toast.makeText(mContext, mContext.getString(R.string.rate_star_message), Toast.LENGTH_SHORT).show();
                } else {
                    mCupboardIteListener.onRate(data.get(v.getId()), rating);
                }
            }
        });


        // Uses the same position-as-id lookup, handing that order's history list to the listener
        // without checking it for null or empty.
        holder.llCommentParent.setId(position);
        holder.llCommentParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCupboardIteListener.showStatusDialog(data.get(v.getId()).getHistoryList());
            }
        });
        // Expanding writes to the model captured for this bind and rebinds the whole list. The
        // getShown branch above then hides this button and shows the details panel.
        holder.btnMoreDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                model.setShown(true);
                notifyDataSetChanged();
            }
        });
        holder.btnShowLess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                model.setShown(false);
                notifyDataSetChanged();
            }
        });

        holder.btnReceipt.setId(position);
        // Opens the receipt in whatever activity handles a VIEW intent for the parsed URI. An
        // empty receipt, or any exception from parsing or starting the activity, shows the same
        // not-found toast.
        holder.btnReceipt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderModel selectedModel = data.get(v.getId());
                try {
                    if (!TextUtils.isEmpty(selectedModel.getReceipt())) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(model.getReceipt()));
                        mContext.startActivity(browserIntent);
                    } else {
                        Toast.makeText(mContext, mContext.getString(R.string.receipt_or_invoice_not_found), Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    Toast.makeText(mContext, mContext.getString(R.string.receipt_or_invoice_not_found), Toast.LENGTH_SHORT).show();
                }

            }
        });

        List<History> historyList = model.getHistoryList();
        if (historyList != null && historyList.size() > 0) {

            // Shows the date of the first "delivered" entry. Without one, it shows the date of the
            // last entry in a "ddMMM, yyyy" format. With no history at all, the text is cleared.
            Boolean isStatusShown = false;
            for (History history : historyList) {
                if ("delivered".equalsIgnoreCase(history.getStatus())) {
                    isStatusShown = true;
                    holder.tvCommnetDate.setText(mContext.getString(R.string.last_updated) + " " +
                            Utils.getDateFromHistoryAPI(history.getDateAdded()));
                    break;
                }
            }

            if (!isStatusShown) {
                holder.tvCommnetDate.setText(mContext.getString(R.string.last_updated) + " " +
                        Utils.getDateFromHistoryAPI(historyList.get(historyList.size() - 1).getDateAdded(), "ddMMM, yyyy"));
            }

        } else {
            holder.tvCommnetDate.setText("");
        }


        // A new totals adapter is built on every bind and attached to the nested list, whose
        // layout manager was set once in the holder. A null totals list hides the section.
        if (model.getTotalAmount() != null) {
            CupboardTotalsAdapter totalsAdapter = new CupboardTotalsAdapter(mContext);
            totalsAdapter.setData(model.getTotalAmount());
            holder.rvTotal.setAdapter(totalsAdapter);
            holder.rvTotal.setVisibility(View.VISIBLE);
        } else {
            holder.rvTotal.setVisibility(View.GONE);
        }


        // The tag is cleared first, so a colour image still loading for a previously bound order
        // sees a different tag and does not draw into this row.
        holder.ivColor.setTag(null);
        List<CartOption> optionList = model.getOption();
        // Each option is matched against three kinds: "colorsize", "size", and "color" or the
        // literal name below. Later options overwrite text set by earlier ones. isSize and isColor
        // record whether any matching option was seen, so unclaimed views can be hidden after the
        // loop.
        if (optionList != null && optionList.size() > 0) {

            Boolean isSize = false;
            Boolean isColor = false;
            for (CartOption cartOption : optionList) {
                // For a combined colour-size option, the size line is shown only when the model's
                // size graphics are null or empty; when graphics are present, the size text is
                // hidden. The colour line is shown in every case.
                if ("colorsize".equalsIgnoreCase(cartOption.getCode())) {

                    if (model.getProductsizegraphics() == null) {
                        holder.tvSize.setVisibility(View.VISIBLE);
                        holder.tvSize.setText(mContext.getString(R.string.size) + " : " + cartOption.getValue());
                        holder.tvColor.setVisibility(View.VISIBLE);
                        isSize = true;

                    } else if (model.getProductsizegraphics().size() == 0) {
                        holder.ivColor.setVisibility(View.GONE);
                        holder.tvColor.setVisibility(View.GONE);
                        holder.tvSize.setVisibility(View.VISIBLE);
                        holder.tvSize.setText(mContext.getString(R.string.size) + " : " + cartOption.getValue());
                        holder.tvColor.setVisibility(View.VISIBLE);
                        isSize = true;

                    } else {
                        holder.tvSize.setVisibility(View.GONE);
                        isSize = false;
                    }

                    isColor = true;
                    holder.tvColor.setVisibility(View.VISIBLE);
                    // A colour swatch image replaces the colour text when present. The image loads
                    // asynchronously into the holder, and the result is applied only while the
                    // colour view is still tagged with that image's URL.
                    if (!TextUtils.isEmpty(cartOption.getCode_image2())) {
                        holder.tvColor.setText(mContext.getString(R.string.color) + " : ");
                        holder.ivColor.setVisibility(View.VISIBLE);
                        final String colorUrl = imageUrl + cartOption.getCode_image2();
                        holder.ivColor.setTag(colorUrl);
                        Glide.with(mContext).load(colorUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
                            // On failure the placeholder is drawn, but only under the same tag
                            // check, so a late failure cannot replace another row's swatch.
                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                if (colorUrl.equals(holder.ivColor.getTag())) {
                                    holder.ivColor.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.placeholder));
                                }
                                super.onLoadFailed(e, errorDrawable);
                            }

                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

                                if (colorUrl.equals(holder.ivColor.getTag())) {
                                    holder.ivColor.setImageBitmap(resource);
                                }
                            }
                        });

                    } else {
                        // Without a swatch image, the combined option's colour text uses value2
                        // rather than value.
                        holder.ivColor.setVisibility(View.GONE);
                        holder.tvColor.setText(mContext.getString(R.string.color) + " : " + cartOption.getValue2());
                    }

                } else if ("size".equalsIgnoreCase(cartOption.getCode())) {
                    // A plain size option always shows its value, whatever the size graphics hold.
                    holder.tvSize.setVisibility(View.VISIBLE);
                    holder.tvSize.setText(mContext.getString(R.string.size) + " : " + cartOption.getValue());
                    isSize = true;
                } else if ("color".equalsIgnoreCase(cartOption.getCode()) ||
                        "اللون".equalsIgnoreCase(cartOption.getName())) {
                    // A colour option matches by code or by the literal name. Its image comes from
                    // code_image rather than code_image2. Without an image, the text uses the
                    // option's own name as the label instead of the localized colour string.
                    holder.tvColor.setVisibility(View.VISIBLE);
                    isColor = true;
                    if (!TextUtils.isEmpty(cartOption.getCode_image())) {
                        holder.tvColor.setVisibility(View.VISIBLE);
                        holder.tvColor.setText(mContext.getString(R.string.color) + " : ");
                        holder.ivColor.setVisibility(View.VISIBLE);
                        final String colorUrl = imageUrl + cartOption.getCode_image();
                        holder.ivColor.setTag(colorUrl);
                        Glide.with(mContext).load(colorUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                if (colorUrl.equals(holder.ivColor.getTag())) {
                                    holder.ivColor.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.placeholder));
                                }
                                super.onLoadFailed(e, errorDrawable);
                            }

                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

                                if (colorUrl.equals(holder.ivColor.getTag())) {
                                    holder.ivColor.setImageBitmap(resource);
                                }
                            }
                        });

                    } else {
                        holder.ivColor.setVisibility(View.GONE);
                        holder.tvColor.setText(cartOption.getName() + " : " + cartOption.getValue());
                    }

                }
            }
            // Hides the size and colour views when no option claimed them during the loop, so a
            // recycled row does not keep another order's option text.
            if (!isSize) {
                holder.tvSize.setVisibility(View.GONE);
            }
            if (!isColor) {
                holder.ivColor.setVisibility(View.GONE);
                holder.tvColor.setVisibility(View.GONE);
            }
        } else {
            // With no options at all, the swatch, size and colour views are all hidden.
            holder.ivColor.setVisibility(View.GONE);
            holder.tvSize.setVisibility(View.GONE);
            holder.tvColor.setVisibility(View.GONE);

        }

    }


    /**
     * Shows a titleless dialog listing the given size graphics in a vertical RecyclerView. It
     * reuses the delivery-status dialog layout with a size-graphics title, and the close icon
     * dismisses it.
     */
    private void sizeGraphicsClick(Context context, List<SizeGraphicsModel> productsizegraphics) {
        final Dialog dialog = new Dialog(context, R.style.DialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_delivery_status_message);

        LinearLayout layout = (LinearLayout) dialog.findViewById(R.id.fav_parent);
        ImageView btnClose = (ImageView) dialog.findViewById(R.id.btn_fav_close);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.title);

        tvTitle.setText(context.getString(R.string.size_graphics));

        RecyclerView rvStatus = (RecyclerView) dialog.findViewById(R.id.delivery_status_list);
        rvStatus.setLayoutManager(new LinearLayoutManager(context));

        SizeGraphicsListAdapter adapter = new SizeGraphicsListAdapter(productsizegraphics);
        rvStatus.setAdapter(adapter);


        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @NonNull
    private String getShippingAddress(OrderModel model) {
        String addressString = "";

        if (!TextUtils.isEmpty(model.getShipping_address())) {
            addressString = addressString + model.getShipping_address();
        }

        if (!TextUtils.isEmpty(model.getShipping_city()) &&
                !model.getShipping_city().equalsIgnoreCase("null")) {
            addressString = addressString + "\n" + model.getShipping_city();
        }

        if (!TextUtils.isEmpty(model.getShipping_postcode()) &&
                !model.getShipping_postcode().equalsIgnoreCase("null")) {
            addressString = addressString + " - " + model.getShipping_postcode();
        }

        if (!TextUtils.isEmpty(model.getShipping_country()) &&
                !model.getShipping_country().equalsIgnoreCase("null")) {
            addressString = addressString + "\n" + model.getShipping_country();
        }
        return addressString;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Replaces the list and the base URL together and rebinds all rows. The list is held as
     * passed.
     */
    public void setData(List<OrderModel> modelList, String url) {
        this.data = modelList;
        imageUrl = url;
        notifyDataSetChanged();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        protected ImageView ivProductImage, btnStatusMore;
        protected TextView tvProductName, tvPrice, tvQuantity, tvDeliveryDate,
                tvShippingName, tvAddress, tvTotalAmount, btnMoreDetails, tvOrderId, tvCommnetDate, tvSizeGraphics;
        protected TextView tvSize, tvColor, btnShowLess;
        protected ImageView ivColor;
        protected LinearLayout llMoreParent, lloptionsParent, llCommentParent;
        protected RatingBar ratingbar;
        protected Button btnReceipt, btnReturn, btnRate;
        protected RecyclerView rvTotal;


        public ViewHolder(View itemView) {
            super(itemView);

            btnMoreDetails = (TextView) itemView
                    .findViewById(R.id.btn_more_details);

            btnShowLess = (TextView) itemView
                    .findViewById(R.id.btn_show_less);

            llMoreParent = (LinearLayout) itemView
                    .findViewById(R.id.more_details_parent);
            lloptionsParent = (LinearLayout) itemView
                    .findViewById(R.id.options_parent);

            tvSize = (TextView) itemView
                    .findViewById(R.id.tv_size);

            ivColor = (ImageView) itemView
                    .findViewById(R.id.color_image);

            btnStatusMore = (ImageView) itemView
                    .findViewById(R.id.btn_status_more);

            llCommentParent = (LinearLayout) itemView
                    .findViewById(R.id.comment_parent);

            tvSizeGraphics = (TextView) itemView
                    .findViewById(R.id.tv_size_graphics);

            tvColor = (TextView) itemView
                    .findViewById(R.id.tv_color);


            ivProductImage = (ImageView) itemView.findViewById(R.id.cart_item_image);
            tvProductName = (TextView) itemView.findViewById(R.id.cart_product_name);

            tvPrice = (TextView) itemView.findViewById(R.id.tv_price);
            tvQuantity = (TextView) itemView.findViewById(R.id.tv_quantity);

            tvDeliveryDate = (TextView) itemView.findViewById(R.id.order_date);
            tvCommnetDate = (TextView) itemView.findViewById(R.id.tv_delivery_date);

            tvShippingName = (TextView) itemView.findViewById(R.id.address_name);
            tvAddress = (TextView) itemView.findViewById(R.id.address);

            tvTotalAmount = (TextView) itemView.findViewById(R.id.cart_product_rate);

            tvOrderId = (TextView) itemView.findViewById(R.id.order_id);

            ratingbar = (RatingBar) itemView.findViewById(R.id.product_rating);

            btnReceipt = (Button) itemView.findViewById(R.id.btn_receipt);
            btnReturn = (Button) itemView.findViewById(R.id.btn_return);
            btnRate = (Button) itemView.findViewById(R.id.btn_rate);

            // The nested totals list gets its layout manager once per holder. Nested scrolling is
            // turned off so it moves with the outer list instead of scrolling on its own.
            rvTotal = (RecyclerView) itemView.findViewById(R.id.rv_totals);
            rvTotal.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            rvTotal.setNestedScrollingEnabled(false);

        }
    }

    /**
     * Callbacks to the host. onRate receives the order and a rating of at least one star.
     * showStatusDialog receives that order's history list, which may be null or empty.
     */
    public interface CupboardIteListener {
        void onRate(OrderModel order, Float rating);

        void showStatusDialog(List<History> historyList);
    }
}
