package com.calvemex.njoud.fragments.sendbird;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvemex.njoud.R;
import com.calvemex.njoud.activities.sendbird.GroupChannelActivity;
import com.calvemex.njoud.activities.sendbird.MemberInfoActivity;
import com.calvemex.njoud.activities.sendbird.MemberListActivity;
import com.calvemex.njoud.activities.sendbird.ReadMemberListActivity;
import com.calvemex.njoud.chatUtilsSendBird.PreferenceUtils;
import com.calvemex.njoud.core.CoreApplication;
import com.calvemex.njoud.core.base.BaseFragment;
import com.calvemex.njoud.core.sendbird.ConnectionManager;
import com.sendbird.android.AdminMessage;
import com.sendbird.android.BaseChannel;
import com.sendbird.android.BaseMessage;
import com.sendbird.android.FileMessage;
import com.sendbird.android.GroupChannel;
import com.sendbird.android.Member;
import com.sendbird.android.PreviousMessageListQuery;
import com.sendbird.android.SendBird;
import com.sendbird.android.SendBirdException;
import com.sendbird.android.Sender;
import com.sendbird.android.User;
import com.sendbird.android.UserMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The conversation screen of one SendBird channel, hosted by GroupChannelActivity. It connects,
 * fetches the channel, shows its history newest at the bottom (older pages load when scrolled to
 * the top), sends text from the input box and adds messages from others as they arrive, marking
 * the channel read while it is showing. The toolbar shows the channel (the other member for a
 * private chat). The options menu opens MemberListActivity, tapping a sender's name opens
 * MemberInfoActivity, and a long press on a message opens ReadMemberListActivity for it.
 */
public class GroupChatFragment extends BaseFragment {

    private static final String LOG_TAG = GroupChatFragment.class.getSimpleName();

    private static final String CHANNEL_HANDLER_ID = "CHANNEL_HANDLER_GROUP_CHAT";
    private static final int MESSAGE_LIST_LIMIT = 30;
    /**
     * Custom type of the notices the app posts itself (group created, member removed). They are
     * shown centred, like admin messages.
     */
    private static final String CUSTOM_TYPE_NOTICE = "custom_message";

    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private MessageListAdapter mMessageAdapter;
    private EditText mMessageEditText;
    private Button mSendButton;

    private String mChannelUrl;
    /**
     * Null until the channel has been fetched; sending and paging do nothing before that.
     */
    private GroupChannel mChannel;
    private PreviousMessageListQuery mPrevMessageListQuery;

    public static GroupChatFragment newInstance(String channelUrl) {
        GroupChatFragment fragment = new GroupChatFragment();
        Bundle args = new Bundle();
        args.putString(GroupChannelListFragment.EXTRA_GROUP_CHANNEL_URL, channelUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        mChannelUrl = getArguments() == null ? null : getArguments().getString(GroupChannelListFragment.EXTRA_GROUP_CHANNEL_URL);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_group_chat, container, false);
        // The list shrinks above the keyboard instead of being covered by it.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_group_chat);
        mMessageEditText = (EditText) rootView.findViewById(R.id.edittext_group_chat_message);
        mSendButton = (Button) rootView.findViewById(R.id.button_group_chat_send);

        mMessageAdapter = new MessageListAdapter();
        mLayoutManager = new LinearLayoutManager(getContext());
        // Newest message first in the adapter, drawn from the bottom up.
        mLayoutManager.setReverseLayout(true);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mMessageAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (mLayoutManager.findLastVisibleItemPosition() == mMessageAdapter.getItemCount() - 1) {
                    loadPreviousMessages();
                }
            }
        });

        mSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendUserMessage();
            }
        });

        if (getActivity() instanceof GroupChannelActivity) {
            ((GroupChannelActivity) getActivity()).setMyLogoImage(true);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        SendBird.addChannelHandler(CHANNEL_HANDLER_ID, new SendBird.ChannelHandler() {
            @Override
            public void onMessageReceived(BaseChannel channel, BaseMessage message) {
                if (mChannel != null && channel.getUrl().equals(mChannelUrl)) {
                    mMessageAdapter.addNewest(message);
                    mRecyclerView.scrollToPosition(0);
                    // The message is on screen, so it counts as read at once.
                    mChannel.markAsRead();
                }
            }
        });

        enterChannel();
    }

    @Override
    public void onPause() {
        SendBird.removeChannelHandler(CHANNEL_HANDLER_ID);
        super.onPause();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_group_chat, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_group_chat_members) {
            Intent intent = new Intent(getActivity(), MemberListActivity.class);
            intent.putExtra(MemberListActivity.EXTRA_CHANNEL_URL, mChannelUrl);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Signs in (again) and fetches the channel; each resume reloads the newest page of history.
     * A deactivated chat user gets the chat-disabled notice instead.
     */
    private void enterChannel() {
        ConnectionManager.login(PreferenceUtils.getUserId(), new SendBird.ConnectHandler() {
            @Override
            public void onConnected(User user, SendBirdException e) {
                if (getView() == null) {
                    return;
                }
                if (e != null) {
                    showToast(e.getCode() == 400300 ? getString(R.string.chat_disabled_by_admin) : e.getMessage());
                    return;
                }
                GroupChannel.getChannel(mChannelUrl, new GroupChannel.GroupChannelGetHandler() {
                    @Override
                    public void onResult(GroupChannel groupChannel, SendBirdException e) {
                        if (getView() == null) {
                            return;
                        }
                        if (e != null) {
                            Log.e(LOG_TAG, "getChannel e = " + e.getMessage());
                            showToast(e.getMessage());
                            return;
                        }
                        mChannel = groupChannel;
                        updateActionBar();
                        loadFirstMessages();
                        mChannel.markAsRead();
                    }
                });
            }
        });
    }

    /**
     * A private chat is titled with the other member, who is also handed to the activity so that
     * tapping the toolbar opens MemberInfoActivity. Other chats show their name.
     */
    private void updateActionBar() {
        if (!(getActivity() instanceof GroupChannelActivity)) {
            return;
        }
        GroupChannelActivity activity = (GroupChannelActivity) getActivity();
        activity.setMyLogoImage(true);
        activity.setActionBarMultiImage(mChannel);
        Member other = null;
        for (Member member : mChannel.getMembers()) {
            if (!member.getUserId().equalsIgnoreCase(PreferenceUtils.getUserId())) {
                other = member;
                break;
            }
        }
        if ("privateChannel".equalsIgnoreCase(mChannel.getCustomType()) && other != null) {
            activity.setSBUser(other);
            activity.setActionBarTitle(getDisplayName(other));
        } else {
            activity.setActionBarTitle(mChannel.getName());
        }
    }

    private void loadFirstMessages() {
        mPrevMessageListQuery = mChannel.createPreviousMessageListQuery();
        mPrevMessageListQuery.load(MESSAGE_LIST_LIMIT, true, new PreviousMessageListQuery.MessageListQueryResult() {
            @Override
            public void onResult(List<BaseMessage> list, SendBirdException e) {
                if (e != null) {
                    Log.e(LOG_TAG, "load e = " + e.getMessage());
                    return;
                }
                if (getView() != null) {
                    mMessageAdapter.setMessages(list);
                }
            }
        });
    }

    /**
     * Appends the next older page when the top of the list is reached; a page already loading or
     * the end of the history stops it.
     */
    private void loadPreviousMessages() {
        if (mPrevMessageListQuery == null || !mPrevMessageListQuery.hasMore() || mPrevMessageListQuery.isLoading()) {
            return;
        }
        mPrevMessageListQuery.load(MESSAGE_LIST_LIMIT, true, new PreviousMessageListQuery.MessageListQueryResult() {
            @Override
            public void onResult(List<BaseMessage> list, SendBirdException e) {
                if (e != null) {
                    Log.e(LOG_TAG, "load previous e = " + e.getMessage());
                    return;
                }
                if (getView() != null) {
                    mMessageAdapter.addOlder(list);
                }
            }
        });
    }

    /**
     * Sends the trimmed text of the input box. The box is emptied at once and gets the text back
     * if sending fails.
     */
    private void sendUserMessage() {
        final String text = mMessageEditText.getText().toString().trim();
        if (mChannel == null || TextUtils.isEmpty(text)) {
            return;
        }
        mMessageEditText.setText("");
        mChannel.sendUserMessage(text, new BaseChannel.SendUserMessageHandler() {
            @Override
            public void onSent(UserMessage userMessage, SendBirdException e) {
                if (getView() == null) {
                    return;
                }
                if (e != null) {
                    Log.e(LOG_TAG, "sendUserMessage e = " + e.getMessage());
                    showToast(e.getMessage());
                    mMessageEditText.setText(text);
                    return;
                }
                mMessageAdapter.addNewest(userMessage);
                mRecyclerView.scrollToPosition(0);
            }
        });
    }

    /**
     * Opens MemberInfoActivity for a sender, with the blocked state taken from the channel's
     * member entry (false when the sender has left the channel).
     */
    private void openMemberInfo(User sender) {
        boolean blockedByMe = false;
        if (mChannel != null) {
            for (Member member : mChannel.getMembers()) {
                if (member.getUserId().equals(sender.getUserId())) {
                    blockedByMe = member.isBlockedByMe();
                }
            }
        }
        Intent intent = new Intent(getActivity(), MemberInfoActivity.class);
        intent.putExtra("EXTRA_CHANNEL_URL", mChannelUrl);
        intent.putExtra("EXTRA_USER_ID", sender.getUserId());
        intent.putExtra("EXTRA_USER_PROFILE_URL", sender.getProfileUrl());
        intent.putExtra("EXTRA_USER_NICKNAME", sender.getNickname());
        intent.putExtra("EXTRA_USER_BLOCKED_BY_ME", blockedByMe);
        startActivity(intent);
    }

    /**
     * ReadMemberListActivity takes the message from CoreApplication, so it is stored there first.
     */
    private void openReadMembers(BaseMessage message) {
        CoreApplication.getInstance().setBaseMessage(message);
        Intent intent = new Intent(getActivity(), ReadMemberListActivity.class);
        intent.putExtra(ReadMemberListActivity.EXTRA_CHANNEL_URL, mChannelUrl);
        startActivity(intent);
    }

    private static String getDisplayName(User user) {
        return TextUtils.isEmpty(user.getNickname().trim()) ? user.getUserId() : user.getNickname();
    }

    private static Sender getSender(BaseMessage message) {
        if (message instanceof UserMessage) {
            return ((UserMessage) message).getSender();
        } else if (message instanceof FileMessage) {
            return ((FileMessage) message).getSender();
        }
        return null;
    }

    /**
     * The messages of the channel, newest first to match the reversed layout. Own messages sit
     * at the end, others' at the start under the sender's name, notices in the middle.
     */
    private class MessageListAdapter extends RecyclerView.Adapter<MessageHolder> {
        private final List<BaseMessage> mMessages = new ArrayList<>();

        void setMessages(List<BaseMessage> messages) {
            mMessages.clear();
            mMessages.addAll(messages);
            notifyDataSetChanged();
        }

        void addOlder(List<BaseMessage> messages) {
            int start = mMessages.size();
            mMessages.addAll(messages);
            notifyItemRangeInserted(start, messages.size());
        }

        /**
         * A message already shown (it can come both from the history load and from the channel
         * handler) is not added twice.
         */
        void addNewest(BaseMessage message) {
            if (!mMessages.contains(message)) {
                mMessages.add(0, message);
                notifyItemInserted(0);
            }
        }

        @Override
        public MessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MessageHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_group_chat_message, parent, false));
        }

        @Override
        public void onBindViewHolder(MessageHolder holder, int position) {
            holder.bind(mMessages.get(position));
        }

        @Override
        public int getItemCount() {
            return mMessages.size();
        }
    }

    private class MessageHolder extends RecyclerView.ViewHolder {
        private LinearLayout layout;
        private TextView nicknameText;
        private TextView messageText;
        private TextView timeText;

        MessageHolder(View itemView) {
            super(itemView);
            layout = (LinearLayout) itemView.findViewById(R.id.layout_group_chat_message);
            nicknameText = (TextView) itemView.findViewById(R.id.text_group_chat_nickname);
            messageText = (TextView) itemView.findViewById(R.id.text_group_chat_message);
            timeText = (TextView) itemView.findViewById(R.id.text_group_chat_time);
        }

        void bind(final BaseMessage message) {
            final Sender sender = getSender(message);
            boolean isNotice = sender == null || CUSTOM_TYPE_NOTICE.equals(message.getCustomType());
            boolean isMine = !isNotice && sender.getUserId().equals(PreferenceUtils.getUserId());

            if (message instanceof UserMessage) {
                messageText.setText(((UserMessage) message).getMessage());
            } else if (message instanceof AdminMessage) {
                messageText.setText(((AdminMessage) message).getMessage());
            } else if (message instanceof FileMessage) {
                messageText.setText(getString(R.string.chat_attachment) + ": " + ((FileMessage) message).getName());
            }
            timeText.setText(formatTime(message.getCreatedAt()));

            if (isNotice) {
                layout.setGravity(Gravity.CENTER_HORIZONTAL);
                messageText.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
                messageText.setTextColor(ContextCompat.getColor(getContext(), R.color.dark_grey));
            } else if (isMine) {
                layout.setGravity(Gravity.END);
                messageText.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                messageText.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            } else {
                layout.setGravity(Gravity.START);
                messageText.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.off_white));
                messageText.setTextColor(ContextCompat.getColor(getContext(), R.color.text_normal));
            }

            if (isNotice || isMine) {
                nicknameText.setVisibility(View.GONE);
                nicknameText.setOnClickListener(null);
            } else {
                nicknameText.setVisibility(View.VISIBLE);
                nicknameText.setText(getDisplayName(sender));
                nicknameText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openMemberInfo(sender);
                    }
                });
            }

            // Read receipts exist only for messages sent by a user.
            if (sender != null) {
                messageText.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        openReadMembers(message);
                        return true;
                    }
                });
            } else {
                messageText.setOnLongClickListener(null);
                messageText.setLongClickable(false);
            }
        }

        /**
         * The time of day for today's messages, otherwise date and time, in the device format.
         */
        private String formatTime(long createdAt) {
            Date date = new Date(createdAt);
            String time = DateFormat.getTimeFormat(getContext()).format(date);
            if (DateUtils.isToday(createdAt)) {
                return time;
            }
            return DateFormat.getDateFormat(getContext()).format(date) + " " + time;
        }
    }
}
