package com.calvemex.njoud.adapters.sendbird;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calvemex.njoud.R;
import com.calvemex.njoud.chatUtilsSendBird.ImageUtils;
import com.calvemex.njoud.chatUtilsSendBird.PreferenceUtils;
import com.calvemex.njoud.models.response.sendbird.GetVerifiedAdmin;
import com.calvemex.njoud.models.response.sendbird.IsVerifiedUser;
import com.sendbird.android.AdminMessage;
import com.sendbird.android.BaseChannel;
import com.sendbird.android.BaseMessage;
import com.sendbird.android.FileMessage;
import com.sendbird.android.GroupChannel;
import com.sendbird.android.Member;
import com.sendbird.android.SendBirdException;
import com.sendbird.android.UserMessage;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * RecyclerView adapter for the current user's chats. Each row shows the chat title (the other
 * member for a private chat, the group name and member count for a group), a verified badge, the
 * last message or a typing notice, its time and the unread count. save() keeps the shown
 * channels' URLs in the cache directory and load() brings them back through SendBird, so the list
 * is not empty while the first query of a new screen runs.
 */
public class GroupChannelListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String LOG_TAG = GroupChannelListAdapter.class.getSimpleName();
    private static final String SAVED_CHANNELS_FILE_PREFIX = "sendbird_group_channels_";

    public interface OnItemClickListener {
        void onItemClick(GroupChannel channel);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(GroupChannel channel);
    }

    private Context mContext;
    private List<GroupChannel> mChannelList;
    /**
     * Row titles by channel URL, worked out from the members on first bind. clearMap empties it,
     * so renamed members or changed member lists show on the next bind.
     */
    private Map<String, String> mChannelTitleMap;
    private List<IsVerifiedUser> mIsVerifiedUsers;
    private List<GetVerifiedAdmin> mGetVerifiedAdmins;
    private OnItemClickListener mItemClickListener;
    private OnItemLongClickListener mItemLongClickListener;
    /**
     * Set once a list arrives from the channel query or a channel event. Saved channels that come
     * back after that are dropped, so they never replace newer data.
     */
    private boolean mHasFreshList;

    public GroupChannelListAdapter(Context context) {
        mContext = context;
        mChannelList = new ArrayList<>();
        mChannelTitleMap = new HashMap<>();
        mIsVerifiedUsers = new ArrayList<>();
        mGetVerifiedAdmins = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_group_channel, parent, false);
        return new ChannelHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ChannelHolder) holder).bind(mChannelList.get(position));
    }

    @Override
    public int getItemCount() {
        return mChannelList.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mItemLongClickListener = listener;
    }

    /**
     * Replaces the whole list. The verified and admin lists are kept by reference and may be null
     * (not fetched yet), which shows no badges.
     */
    public void setGroupChannelList(List<GroupChannel> channelList, List<IsVerifiedUser> isVerifiedUsers,
                                    List<GetVerifiedAdmin> getVerifiedAdmins) {
        mHasFreshList = true;
        mChannelList.clear();
        mChannelList.addAll(channelList);
        mIsVerifiedUsers = isVerifiedUsers;
        mGetVerifiedAdmins = getVerifiedAdmins;
        notifyDataSetChanged();
    }

    /**
     * Appends one channel of a later page; a channel already listed (moved up by an event since
     * the page started) is not added twice.
     */
    public void addLast(GroupChannel channel) {
        if (indexOf(channel.getUrl()) < 0) {
            mChannelList.add(channel);
            notifyItemInserted(mChannelList.size() - 1);
        }
    }

    /**
     * Moves a changed channel to the top, or inserts it there when it is new to the list. Only
     * group channels are listed, so other channel kinds are ignored.
     */
    public void updateOrInsert(BaseChannel channel) {
        if (!(channel instanceof GroupChannel)) {
            return;
        }
        mHasFreshList = true;
        int index = indexOf(channel.getUrl());
        if (index >= 0) {
            mChannelList.remove(index);
        }
        mChannelList.add(0, (GroupChannel) channel);
        notifyDataSetChanged();
    }

    public void clearMap() {
        mChannelTitleMap.clear();
    }

    /**
     * Writes the URLs of the listed channels, in list order, to a cache file of the current chat
     * user. Failures are only logged; the next load then finds nothing or the older list.
     */
    public void save() {
        Writer writer = null;
        try {
            writer = new FileWriter(getSavedChannelsFile());
            for (GroupChannel channel : mChannelList) {
                writer.write(channel.getUrl());
                writer.write('\n');
            }
        } catch (IOException e) {
            Log.e(LOG_TAG, "save " + e.getMessage());
        } finally {
            closeQuietly(writer);
        }
    }

    /**
     * Reads the URLs written by save() and fetches each channel. When every fetch has answered,
     * the channels found (still holding the current user) are shown in the saved order, unless a
     * fresher list has arrived in the meantime. Without a SendBird connection every fetch fails
     * and the list stays empty.
     */
    public void load() {
        final List<String> urls = new ArrayList<>();
        File file = getSavedChannelsFile();
        if (file.exists()) {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(file));
                String line;
                while ((line = reader.readLine()) != null) {
                    if (!TextUtils.isEmpty(line.trim())) {
                        urls.add(line.trim());
                    }
                }
            } catch (IOException e) {
                Log.e(LOG_TAG, "load " + e.getMessage());
            } finally {
                closeQuietly(reader);
            }
        }
        if (urls.isEmpty()) {
            return;
        }

        final GroupChannel[] loaded = new GroupChannel[urls.size()];
        final int[] answered = {0};
        for (int i = 0; i < urls.size(); i++) {
            final int position = i;
            GroupChannel.getChannel(urls.get(i), new GroupChannel.GroupChannelGetHandler() {
                @Override
                public void onResult(GroupChannel groupChannel, SendBirdException e) {
                    if (e == null && isMember(groupChannel, PreferenceUtils.getUserId())) {
                        loaded[position] = groupChannel;
                    }
                    answered[0]++;
                    if (answered[0] == loaded.length && !mHasFreshList) {
                        mChannelList.clear();
                        for (GroupChannel channel : loaded) {
                            if (channel != null) {
                                mChannelList.add(channel);
                            }
                        }
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }

    private File getSavedChannelsFile() {
        String userId = PreferenceUtils.getUserId();
        // The id is hashed so that any character in it gives a valid file name.
        return new File(mContext.getCacheDir(), SAVED_CHANNELS_FILE_PREFIX + Integer.toHexString(userId.hashCode()));
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    private int indexOf(String channelUrl) {
        for (int i = 0; i < mChannelList.size(); i++) {
            if (mChannelList.get(i).getUrl().equals(channelUrl)) {
                return i;
            }
        }
        return -1;
    }

    private static boolean isMember(GroupChannel channel, String userId) {
        for (Member member : channel.getMembers()) {
            if (member.getUserId().equals(userId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The first member who is not the current user, or null when the current user is alone.
     */
    private static Member getOtherMember(GroupChannel channel) {
        for (Member member : channel.getMembers()) {
            if (!member.getUserId().equalsIgnoreCase(PreferenceUtils.getUserId())) {
                return member;
            }
        }
        return null;
    }

    private static String getDisplayName(Member member) {
        return TextUtils.isEmpty(member.getNickname().trim()) ? member.getUserId() : member.getNickname();
    }

    /**
     * A private chat is titled with the other member's name, because its channel name only joins
     * the two ids. Any other chat uses its name, or the other members' names when it has none.
     */
    private String getChannelTitle(GroupChannel channel) {
        String title = mChannelTitleMap.get(channel.getUrl());
        if (title != null) {
            return title;
        }
        Member other = getOtherMember(channel);
        if ("privateChannel".equalsIgnoreCase(channel.getCustomType()) && other != null) {
            title = getDisplayName(other);
        } else if (!TextUtils.isEmpty(channel.getName())) {
            title = channel.getName();
        } else {
            StringBuilder names = new StringBuilder();
            for (Member member : channel.getMembers()) {
                if (!member.getUserId().equalsIgnoreCase(PreferenceUtils.getUserId())) {
                    if (names.length() > 0) {
                        names.append(", ");
                    }
                    names.append(getDisplayName(member));
                }
            }
            title = names.toString();
        }
        mChannelTitleMap.put(channel.getUrl(), title);
        return title;
    }

    private String getMessagePreview(BaseMessage message) {
        if (message instanceof UserMessage) {
            return ((UserMessage) message).getMessage();
        } else if (message instanceof AdminMessage) {
            return ((AdminMessage) message).getMessage();
        } else if (message instanceof FileMessage) {
            return mContext.getString(R.string.chat_attachment);
        }
        return "";
    }

    /**
     * The time of day for a message sent today, otherwise its date, both in the device format.
     */
    private String formatTime(long createdAt) {
        Date date = new Date(createdAt);
        if (DateUtils.isToday(createdAt)) {
            return DateFormat.getTimeFormat(mContext).format(date);
        }
        return DateFormat.getDateFormat(mContext).format(date);
    }

    private boolean includedInVerifiedUsers(String userId) {
        if (mIsVerifiedUsers != null) {
            for (IsVerifiedUser user : mIsVerifiedUsers) {
                if (userId.equals(user.getUsername())) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean includedInAdminUsers(String userId) {
        if (mGetVerifiedAdmins != null) {
            for (GetVerifiedAdmin admin : mGetVerifiedAdmins) {
                if (userId.equals(admin.getUsername())) {
                    return true;
                }
            }
        }
        return false;
    }

    private class ChannelHolder extends RecyclerView.ViewHolder {
        private ImageView coverImage;
        private TextView topicText;
        private ImageView verifiedImage;
        private TextView memberCountText;
        private TextView lastMessageText;
        private TextView dateText;
        private TextView unreadCountText;

        ChannelHolder(View itemView) {
            super(itemView);
            coverImage = (ImageView) itemView.findViewById(R.id.image_group_channel_list_cover);
            topicText = (TextView) itemView.findViewById(R.id.text_group_channel_list_topic);
            verifiedImage = (ImageView) itemView.findViewById(R.id.image_group_channel_list_verified);
            memberCountText = (TextView) itemView.findViewById(R.id.text_group_channel_list_member_count);
            lastMessageText = (TextView) itemView.findViewById(R.id.text_group_channel_list_message);
            dateText = (TextView) itemView.findViewById(R.id.text_group_channel_list_date);
            unreadCountText = (TextView) itemView.findViewById(R.id.text_group_channel_list_unread_count);
        }

        void bind(final GroupChannel channel) {
            topicText.setText(getChannelTitle(channel));

            // Badges and cover follow the other member of a private chat; a group shows the group
            // icon and its member count.
            Member other = getOtherMember(channel);
            boolean isPrivate = "privateChannel".equalsIgnoreCase(channel.getCustomType());
            if (isPrivate && other != null) {
                ImageUtils.displayRoundImageFromUrl(mContext, other.getProfileUrl(), coverImage);
                memberCountText.setVisibility(View.GONE);
                boolean isAdmin = includedInAdminUsers(other.getUserId());
                verifiedImage.setVisibility(isAdmin || includedInVerifiedUsers(other.getUserId()) ? View.VISIBLE : View.GONE);
                topicText.setTextColor(ContextCompat.getColor(mContext, isAdmin ? R.color.normalBlue : R.color.text_normal));
            } else {
                Glide.clear(coverImage);
                coverImage.setImageResource(R.mipmap.ic_chat_group);
                memberCountText.setVisibility(View.VISIBLE);
                memberCountText.setText(String.valueOf(channel.getMemberCount()));
                verifiedImage.setVisibility(View.GONE);
                topicText.setTextColor(ContextCompat.getColor(mContext, R.color.text_normal));
            }

            BaseMessage lastMessage = channel.getLastMessage();
            if (channel.isTyping()) {
                lastMessageText.setText(R.string.chat_typing);
            } else {
                lastMessageText.setText(lastMessage == null ? "" : getMessagePreview(lastMessage));
            }
            dateText.setText(lastMessage == null ? "" : formatTime(lastMessage.getCreatedAt()));

            int unreadCount = channel.getUnreadMessageCount();
            if (unreadCount > 0) {
                unreadCountText.setVisibility(View.VISIBLE);
                unreadCountText.setText(unreadCount > 99 ? "99+" : String.valueOf(unreadCount));
            } else {
                unreadCountText.setVisibility(View.GONE);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick(channel);
                    }
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mItemLongClickListener != null) {
                        mItemLongClickListener.onItemLongClick(channel);
                        return true;
                    }
                    return false;
                }
            });
        }
    }
}
