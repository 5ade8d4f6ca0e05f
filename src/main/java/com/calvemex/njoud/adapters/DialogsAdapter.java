package com.calvemex.njoud.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calvemex.njoud.AppHelper;
import com.calvemex.njoud.R;
import com.calvemex.njoud.activities.ChatActivity;
import com.calvemex.njoud.activities.DialogsActivity;
import com.calvemex.njoud.chatUtils.UiUtils;
import com.calvemex.njoud.core.sharedPrefHelper.SharedPreferenceHandler;
import com.calvemex.njoud.core.utilities.Utils;
import com.calvemex.njoud.models.ChatUser;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBDialogType;

import io.realm.RealmResults;

import java.util.Calendar;
import java.util.List;

/**
 * Lists chat dialogs; group dialogs get a fixed icon, private ones the other occupant's profile
 * picture looked up in chatUsers.
 */
public class DialogsAdapter extends RecyclerView.Adapter<DialogsAdapter.ViewHolder> {

    private final Context context;
    private List<QBChatDialog> dialogs;
    private RealmResults<ChatUser> chatUsers;
    private QBChatDialog chatDialog;
    /**
     * Captured once at construction and never refreshed or read by the shown code.
     */
    long now;


    public DialogsAdapter(Context context, List<QBChatDialog> dialogs) {
        this.context = context;
        this.dialogs = dialogs;
        now = Calendar.getInstance().getTimeInMillis();

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_item_dialog, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        QBChatDialog dialog = dialogs.get(position);
        // The group branch falls back to a string resource when the name is empty; the private
        // branch passes the name through unchecked.
        if (dialog.getType().equals(QBDialogType.GROUP)) {


            if (!TextUtils.isEmpty(dialog.getName())) {
                holder.nameTextView.setText(Utils.setFirstCharaUpperCase(dialog.getName()));
            } else {
                holder.nameTextView.setText(context.getString(R.string.group_chat));
            }
            holder.dialogImageView
                    .setBackground(UiUtils.getGreyCircleDrawable());
            Glide.clear(holder.dialogImageView);
            holder.dialogImageView.setImageResource(R.mipmap.ic_chat_group);
        } else {
            holder.nameTextView.setText(Utils.setFirstCharaUpperCase(dialog.getName()));
            // chatUsers stays null until setChatUsers is called, so lookups before then see a null
            // result set.
            String dialogImageUrl = AppHelper.getChatUserProfilePic(getOccupantId(dialog.getOccupants()), chatUsers);
            // Glide does not reset the grey circle background set by the fallback branch, so a
            // recycled holder can keep it.
            if (!TextUtils.isEmpty(dialogImageUrl)) {
                Glide.with(context).load(dialogImageUrl).asBitmap()
                        .error(R.drawable.ic_account_grey600_24dp)
                        .placeholder(R.drawable.ic_account_grey600_24dp)
                        .into(holder.dialogImageView);
            }else {
                holder.dialogImageView
                        .setBackground(UiUtils.getGreyCircleDrawable());
                Glide.clear(holder.dialogImageView);
                holder.dialogImageView.setImageResource(R.drawable.ic_account_grey600_24dp);
            }

        }

        holder.lastMessageTextView.setText(prepareTextLastMessage(dialog));
        // The badge is capped at 99; for 250 unread messages it shows "99".
        int unreadMessagesCount = getUnreadMsgCount(dialog);
        if (unreadMessagesCount == 0) {
            holder.unreadCounterTextView.setVisibility(View.GONE);
        } else {
            holder.unreadCounterTextView.setVisibility(View.VISIBLE);
            holder.unreadCounterTextView
                    .setText(String.valueOf(unreadMessagesCount > 99 ? 99 : unreadMessagesCount));
        }
        // The row position is stored as the view id so the shared listener can find its dialog;
        // this id goes stale if the list changes without a rebind.
        holder.rootLayout.setId(position);
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QBChatDialog qbChatDialog = dialogs.get(v.getId());
                SharedPreferenceHandler sharedPreferenceHandler = SharedPreferenceHandler.getInstance(context);
                sharedPreferenceHandler.saveString("dialog_id", qbChatDialog.getDialogId());
                // The context must be an Activity, otherwise these casts throw on click.
                ChatActivity.startForResult((Activity) context, DialogsActivity.REQUEST_DIALOG_ID_FOR_UPDATE, false, qbChatDialog);
                ((Activity) context).overridePendingTransition(R.anim.enter_from_right, R.anim.stay);
            }
        });

    }

    /**
     * Returns the first occupant whose id differs from the stored user id, or 0 when every
     * occupant matches, the list is empty, or any exception occurs.
     */
    private Integer getOccupantId(List<Integer> occupants) {
        Integer occupanatId = 0;
        try {
            Integer myId = SharedPreferenceHandler.getInstance(context).getInt("chate user_id");
            for (Integer id : occupants) {
                // Compares as strings, so a null stored id becomes "null" and matches no occupant.
                if (!String.valueOf(id).equalsIgnoreCase(String.valueOf(myId))) {
                    occupanatId = id;
                    break;
                }
            }
        } catch (Exception e) {
        }
        return occupanatId;
    }

    private int getUnreadMsgCount(QBChatDialog chatDialog) {
        // The count can be null, which is treated as no unread messages.
        Integer unreadMsgCount = chatDialog.getUnreadMessageCount();
        if (unreadMsgCount == null) {
            unreadMsgCount = 0;
        }
        return unreadMsgCount;
    }

    /**
     * An empty text with a known sender means the last message carried only an attachment; with no
     * sender it is simply no message.
     */
    private boolean isLastMessageAttachment(QBChatDialog dialog) {
        String lastMessage = dialog.getLastMessage();
        Integer lastMessageSenderId = dialog.getLastMessageUserId();
        return TextUtils.isEmpty(lastMessage) && lastMessageSenderId != null;
    }


    private String prepareTextLastMessage(QBChatDialog chatDialog) {
        if (isLastMessageAttachment(chatDialog)) {
            return context.getString(R.string.chat_attachment);
        } else {
            return chatDialog.getLastMessage();
        }
    }

    @Override
    public int getItemCount() {
        return dialogs.size();
    }

    /**
     * Replaces the list reference wholesale and redraws every row.
     */
    public void updateList(List<QBChatDialog> qbChatDialogs) {
        this.dialogs = qbChatDialogs;
        notifyDataSetChanged();
    }

    public void setChatUsers(RealmResults<ChatUser> chatUsers) {
        this.chatUsers = chatUsers;

    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ViewGroup rootLayout;
        ImageView dialogImageView;
        TextView nameTextView;
        TextView lastMessageTextView;
        TextView unreadCounterTextView;
        TextView tvUpdatedTime;

        public ViewHolder(View view) {
            super(view);

            rootLayout = (ViewGroup) view.findViewById(R.id.root);
            nameTextView = (TextView) view.findViewById(R.id.text_dialog_name);
            lastMessageTextView = (TextView) view.findViewById(R.id.text_dialog_last_message);
            dialogImageView = (ImageView) view.findViewById(R.id.image_dialog_icon);
            unreadCounterTextView = (TextView) view.findViewById(R.id.text_dialog_unread_count);
            tvUpdatedTime = (TextView) view.findViewById(R.id.text_dialog_date);
        }
    }
}
