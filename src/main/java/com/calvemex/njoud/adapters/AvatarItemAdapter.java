/*
 * Shows avatar thumbnails and tracks one selected position, which it marks by raising that card's
 * elevation. Each thumbnail name is resolved to a drawable resource in the app's package. A tap
 * toggles or moves the selection, redraws every row, and then reports either the newly selected
 * model or a cleared selection through the interaction callback. setData must be called before the
 * list is displayed, because data starts out null and getItemCount reads its size.
 */
package com.calvemex.njoud.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calvemex.njoud.R;
import com.calvemex.njoud.models.AvatarImageModel;

import java.util.List;

public class AvatarItemAdapter extends RecyclerView.Adapter<AvatarItemAdapter.ViewHolder> {

    private final Context mContext;
    private List<AvatarImageModel> data;
    /**
     * -1 means nothing is selected; any other value is a row position in data.
     */
    private int selectedPosition = -1;
    /**
     * When true, tapping the selected avatar again leaves it selected.
     */
    private boolean mandatory = false;
    private AvatarItemsAdapterInteraction mAvatarItemsAdapterInteraction;

    public interface AvatarItemsAdapterInteraction {

        void onItemSelected(AvatarImageModel avatarImage);

        void removeItem();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        protected ImageView ivAvatarItem;
        protected CardView cvParent;

        public ViewHolder(View itemView) {
            super(itemView);
            ivAvatarItem = itemView.findViewById(R.id.avatar_item_image);
            cvParent = itemView.findViewById(R.id.item_parent);
        }
    }

    public AvatarItemAdapter(Context context, AvatarItemsAdapterInteraction avatarItemsAdapterInteraction) {
        mContext = context;
        mAvatarItemsAdapterInteraction = avatarItemsAdapterInteraction;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_avatar_items, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        AvatarImageModel model = data.get(position);

        String mDrawableName = model.getThumb();
        // getIdentifier returns 0 when no drawable has that name, and getDrawable then throws. The
        // exception is caught, so the row keeps whatever image it showed before.
        int resID = 0;
        try {
            resID = mContext.getResources().getIdentifier(mDrawableName, "drawable", mContext.getPackageName());
            holder.ivAvatarItem.setImageDrawable(ContextCompat.getDrawable(mContext, resID));
        } catch (Exception e) {

        }

        // The item view's id carries the position so the click listener knows which row was
        // tapped.
        holder.itemView.setId(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int pos = (int) v.getId();
                // A mandatory selection cannot be cleared by tapping it again
                if (selectedPosition == pos) {
                    if (mandatory) {
                        return;
                    } else
                        selectedPosition = -1;
                } else {
                    selectedPosition = pos;
                }
                // Every row is rebound so the old selection loses its elevation and the new one
                // gains it.
                notifyDataSetChanged();

                // Example: with selectedPosition 2, tapping row 2 resets it to -1 and calls
                // removeItem (when not mandatory), while tapping row 5 passes data.get(5) to
                // onItemSelected.
                if (selectedPosition != -1)
                    mAvatarItemsAdapterInteraction.onItemSelected(data.get(selectedPosition));
                else
                    mAvatarItemsAdapterInteraction.removeItem();
            }
        });
        if (selectedPosition == position)
            holder.cvParent.setCardElevation(10);
        else
            holder.cvParent.setCardElevation(0);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setData(List<AvatarImageModel> data) {
        this.data = data;
    }

    /**
     * The Integer is unboxed, so passing null throws; pass -1 to clear the selection.
     */
    public void setSelectedPosition(Integer position) {
        this.selectedPosition = position;
    }

    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
    }
}
