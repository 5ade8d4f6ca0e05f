/*
 * The adapter draws from its own copy of the messages. add appends at the bottom, and addList
 * prepends an earlier page. getView draws a row and also has two side effects: it marks incoming
 * messages read, and when the top row is drawn it asks for the previous page through
 * PaginationHistoryListener. Expanded rows are tracked by position, and addList shifts these
 * positions so the same messages stay expanded. Day headers come from getHeaderId and
 * getHeaderView, which both read a message's send time in seconds. ChatHelper.getCurrentUser
 * decides which messages are the user's own, and QbUsersHolder supplies sender names.
 */
package com.calvemex.njoud.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calvemex.njoud.R;
import com.calvemex.njoud.chatUtils.ChatHelper;
import com.calvemex.njoud.chatUtils.PaginationHistoryListener;
import com.calvemex.njoud.chatUtils.qb.QbUsersHolder;
import com.quickblox.chat.model.QBAttachment;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.users.model.QBUser;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Messages of one dialog, oldest first, under sticky day headers: the user's own messages on the
 * end side, others' on the start side with the sender's name in group dialogs, and an image for a
 * message with an attachment. Tapping a message shows or hides its time. Reaching the top asks
 * the pagination listener for the previous page while the last page loaded was a full one.
 * Others' messages are marked read as they are shown.
 */
public class ChatAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private static final String TAG = ChatAdapter.class.getSimpleName();

    private final Context context;
    private final QBChatDialog chatDialog;
    private final List<QBChatMessage> chatMessages;
    private final LayoutInflater inflater;
    /**
     * Positions whose time line is shown; add needs no shift because it appends after every
     * existing position.
     */
    private final Set<Integer> expandedPositions = new HashSet<>();
    /**
     * Ids for which readMessage was already called here, so redrawing a row does not send a second
     * read.
     */
    private final Set<String> markedReadIds = new HashSet<>();
    private PaginationHistoryListener paginationListener;
    private OnItemInfoExpandedListener onItemInfoExpandedListener;
    /**
     * True while the last page received, or the initial list, held at least a full page of
     * messages.
     */
    private boolean hasMoreHistory;
    /**
     * List size at the last page request; -1 means no request yet, so the first draw of the top
     * row always asks.
     */
    private int countAtLastHistoryRequest = -1;

    public ChatAdapter(Context context, QBChatDialog chatDialog, List<QBChatMessage> chatMessages) {
        this.context = context;
        this.chatDialog = chatDialog;
        // A copy: add and addList never change the caller's list, and getList hands out this copy.
        this.chatMessages = new ArrayList<>(chatMessages);
        this.inflater = LayoutInflater.from(context);
        // An initial list shorter than a page means the whole history is already here.
        this.hasMoreHistory = chatMessages.size() >= ChatHelper.CHAT_HISTORY_ITEMS_PER_PAGE;
    }

    public void setPaginationHistoryListener(PaginationHistoryListener paginationListener) {
        this.paginationListener = paginationListener;
    }

    public void setOnItemInfoExpandedListener(OnItemInfoExpandedListener onItemInfoExpandedListener) {
        this.onItemInfoExpandedListener = onItemInfoExpandedListener;
    }

    /** The live list of shown messages. */
    public List<QBChatMessage> getList() {
        // The same list the adapter draws from, not a copy.
        return chatMessages;
    }

    /** Appends a new message at the bottom. */
    public void add(QBChatMessage message) {
        chatMessages.add(message);
        notifyDataSetChanged();
    }

    /**
     * Puts an earlier page (oldest first) above the shown messages, skipping any already shown.
     * A page shorter than a full one means the history has no more.
     */
    public void addList(List<QBChatMessage> items) {
        // Decided from the page size before duplicates are dropped, so a full page of already
        // shown messages still counts as more history.
        hasMoreHistory = items.size() >= ChatHelper.CHAT_HISTORY_ITEMS_PER_PAGE;
        List<QBChatMessage> olderMessages = new ArrayList<>();
        for (QBChatMessage item : items) {
            // Uses the list's contains, so what counts as already shown follows QBChatMessage
            // equality.
            if (!chatMessages.contains(item)) {
                olderMessages.add(item);
            }
        }
        // Each expanded position moves down by the number of messages actually prepended: with {2}
        // expanded and 5 new older messages, it becomes {7}.
        if (!expandedPositions.isEmpty()) {
            Set<Integer> shifted = new HashSet<>();
            for (Integer position : expandedPositions) {
                shifted.add(position + olderMessages.size());
            }
            expandedPositions.clear();
            expandedPositions.addAll(shifted);
        }
        // Inserted in page order, so the page must be oldest first for the list to stay in time
        // order.
        chatMessages.addAll(0, olderMessages);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return chatMessages.size();
    }

    @Override
    public QBChatMessage getItem(int position) {
        return chatMessages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_chat_message, parent, false);
            holder = new ViewHolder();
            holder.rootLayout = (LinearLayout) convertView.findViewById(R.id.layout_chat_message_root);
            holder.bubbleLayout = (LinearLayout) convertView.findViewById(R.id.layout_chat_message_bubble);
            holder.authorTextView = (TextView) convertView.findViewById(R.id.text_chat_message_author);
            holder.attachmentImageView = (ImageView) convertView.findViewById(R.id.image_chat_message_attachment);
            holder.bodyTextView = (TextView) convertView.findViewById(R.id.text_chat_message_body);
            holder.infoTextView = (TextView) convertView.findViewById(R.id.text_chat_message_info);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        QBChatMessage chatMessage = getItem(position);
        boolean isOutgoing = isOutgoing(chatMessage);

        // Outgoing bubbles sit at the end in the accent colour; incoming ones sit at the start in
        // off-white.
        holder.rootLayout.setGravity(isOutgoing ? Gravity.END : Gravity.START);
        holder.bubbleLayout.setBackgroundColor(ContextCompat.getColor(context,
                isOutgoing ? R.color.colorAccent : R.color.off_white));

        // A name is shown only for incoming messages in a dialog that is not private; it is hidden
        // when the sender is not in QbUsersHolder or has neither full name nor login.
        String author = isOutgoing || QBDialogType.PRIVATE.equals(chatDialog.getType()) ? null : getSenderName(chatMessage);
        if (TextUtils.isEmpty(author)) {
            holder.authorTextView.setVisibility(View.GONE);
        } else {
            holder.authorTextView.setText(author);
            holder.authorTextView.setVisibility(View.VISIBLE);
        }

        // Only the first attachment is drawn; an attachment without a URL falls back to the text
        // body.
        QBAttachment attachment = getFirstAttachment(chatMessage);
        if (attachment != null && !TextUtils.isEmpty(attachment.getUrl())) {
            holder.attachmentImageView.setVisibility(View.VISIBLE);
            holder.bodyTextView.setVisibility(View.GONE);
            Glide.with(context).load(attachment.getUrl())
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder)
                    .into(holder.attachmentImageView);
        } else {
            holder.attachmentImageView.setVisibility(View.GONE);
            // Clears any image that a reused row showed for an earlier message.
            holder.attachmentImageView.setImageDrawable(null);
            holder.bodyTextView.setVisibility(View.VISIBLE);
            holder.bodyTextView.setText(chatMessage.getBody());
        }

        holder.infoTextView.setText(formatTime(chatMessage.getDateSent()));
        // Expansion is kept by position, not in the row view, so it survives recycling of row
        // views.
        holder.infoTextView.setVisibility(expandedPositions.contains(position) ? View.VISIBLE : View.GONE);
        // The click handler captures this position and is replaced on every bind.
        holder.bubbleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleItemInfo(position);
            }
        });

        // Reading happens on draw: each incoming message sends one read the first time it is shown
        // while ChatHelper has a current user.
        if (!isOutgoing) {
            markAsRead(chatMessage);
        }
        // Drawing the top row means the oldest shown message is on screen; requestPreviousPage
        // limits how often this asks.
        if (position == 0) {
            requestPreviousPage();
        }
        return convertView;
    }

    private void toggleItemInfo(int position) {
        // Set.remove returns true when the position was expanded, so a second tap collapses the
        // row and does not call the listener.
        if (expandedPositions.remove(position)) {
            notifyDataSetChanged();
            return;
        }
        expandedPositions.add(position);
        notifyDataSetChanged();
        if (onItemInfoExpandedListener != null) {
            onItemInfoExpandedListener.onItemInfoExpanded(position);
        }
    }

    /** Asks for the previous page once per list size, while more history may exist. */
    private void requestPreviousPage() {
        // getView calls this on every draw of the top row, so comparing with the count at the last
        // request lets one request through per list size. After addList prepends messages the
        // count grows and the next draw may ask again; a page that added nothing leaves the count
        // unchanged, and no further request is made.
        if (paginationListener != null && hasMoreHistory && countAtLastHistoryRequest != getCount()) {
            countAtLastHistoryRequest = getCount();
            paginationListener.downloadMore();
        }
    }

    private void markAsRead(QBChatMessage chatMessage) {
        QBUser currentUser = ChatHelper.getCurrentUser();
        String messageId = chatMessage.getId();
        // Skips messages with no id, those already handled here, and those whose read ids already
        // include the current user.
        if (currentUser == null || messageId == null || markedReadIds.contains(messageId)
                || chatMessage.getReadIds().contains(currentUser.getId())) {
            return;
        }
        // Recorded before the call, so a failed send is only logged and is not retried on the next
        // draw.
        markedReadIds.add(messageId);
        try {
            chatDialog.readMessage(chatMessage);
        } catch (XMPPException | SmackException.NotConnectedException e) {
            Log.w(TAG, e);
        }
    }

    private boolean isOutgoing(QBChatMessage chatMessage) {
        QBUser currentUser = ChatHelper.getCurrentUser();
        // A message with no sender id, or one drawn while no user is logged in, counts as
        // incoming.
        return currentUser != null && chatMessage.getSenderId() != null
                && chatMessage.getSenderId().equals(currentUser.getId());
    }

    private String getSenderName(QBChatMessage chatMessage) {
        QBUser sender = QbUsersHolder.getInstance().getUserById(chatMessage.getSenderId());
        if (sender == null) {
            return null;
        }
        // Full name when present, otherwise the login.
        return !TextUtils.isEmpty(sender.getFullName()) ? sender.getFullName() : sender.getLogin();
    }

    private static QBAttachment getFirstAttachment(QBChatMessage chatMessage) {
        if (chatMessage.getAttachments() == null || chatMessage.getAttachments().isEmpty()) {
            return null;
        }
        // First in the collection's iteration order.
        return chatMessage.getAttachments().iterator().next();
    }

    private static String formatTime(long dateSentSeconds) {
        // getDateSent is in seconds, hence the ×1000; the result is 24-hour HH:mm in the default
        // time zone.
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(dateSentSeconds * 1000L));
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_chat_date_header, parent, false);
            holder = new HeaderViewHolder();
            holder.dateTextView = (TextView) convertView.findViewById(R.id.text_chat_header_date);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        // Seconds to milliseconds as in formatTime; the medium date style follows the default
        // locale.
        long dateSent = getItem(position).getDateSent() * 1000L;
        holder.dateTextView.setText(DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(dateSent)));
        return convertView;
    }

    /** One header per local calendar day, as yyyyMMdd. */
    @Override
    public long getHeaderId(int position) {
        // The same seconds-to-milliseconds step as getHeaderView, read in the default time zone,
        // so a header and its id agree on the day.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getItem(position).getDateSent() * 1000L);
        // MONTH is zero-based, hence the +1: day 5 of the third month of year Y gives Y×10000 +
        // 305. Messages share a header only while their ids match in a row, so keeping the list in
        // time order keeps each day together.
        return calendar.get(Calendar.YEAR) * 10000L + (calendar.get(Calendar.MONTH) + 1) * 100L
                + calendar.get(Calendar.DAY_OF_MONTH);
    }

    private static class ViewHolder {
        LinearLayout rootLayout;
        LinearLayout bubbleLayout;
        TextView authorTextView;
        ImageView attachmentImageView;
        TextView bodyTextView;
        TextView infoTextView;
    }

    private static class HeaderViewHolder {
        TextView dateTextView;
    }

    public interface OnItemInfoExpandedListener {
        void onItemInfoExpanded(int position);
    }
}
