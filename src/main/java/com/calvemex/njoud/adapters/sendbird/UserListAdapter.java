/*
 * Shows a RecyclerView of SendBird users for one channel. Each row shows the nickname, or the user
 * id when the nickname is blank, and a profile image. Group-channel rows also get verified,
 * operator, admin-colour and blocked markers. setUserList supplies the users, the lookup lists and
 * the channel that binding and click handling read. In a group channel, tapping another member's
 * row opens a dialog. Its first option creates a one-to-one channel, stores the channel's members
 * in Realm and starts GroupChannelActivity. Its second option, offered only to operators, bans
 * that member. Several paths cast the stored context to Activity, so the adapter must be built
 * with one.
 */
package com.calvemex.njoud.adapters.sendbird;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvemex.njoud.R;
import com.calvemex.njoud.activities.sendbird.GroupChannelActivity;
import com.calvemex.njoud.chatUtils.ResourceUtils;
import com.calvemex.njoud.chatUtilsSendBird.ImageUtils;
import com.calvemex.njoud.chatUtilsSendBird.PreferenceUtils;
import com.calvemex.njoud.core.sharedPrefHelper.SharedPreferenceHandler;
import com.calvemex.njoud.models.SBChatUser;
import com.calvemex.njoud.models.response.sendbird.GetVerifiedAdmin;
import com.calvemex.njoud.models.response.sendbird.IsVerifiedUser;
import com.calvemex.njoud.realmHelper.RealmController;
import com.sendbird.android.BaseChannel;
import com.sendbird.android.GroupChannel;
import com.sendbird.android.GroupChannelParams;
import com.sendbird.android.Member;
import com.sendbird.android.SendBird;
import com.sendbird.android.SendBirdException;
import com.sendbird.android.User;
import com.sendbird.android.UserMessage;
import com.sendbird.android.UserMessageParams;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class UserListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used for toasts, dialog strings, Realm access and starting activities; the ban,
     * channel-creation and Realm paths cast it to Activity.
     */
    private Context mContext;
    /**
     * Row data in display order: position i binds mUsers.get(i). setUserList copies into this list
     * rather than keeping the caller's list.
     */
    private List<User> mUsers;
    private String mChannelUrl;
    /**
     * When false, bind sets only name, image and alignment; no click listener, badges or colours
     * are applied.
     */
    private boolean mIsGroupChannel;
    /**
     * Matched by getUsername(), not getUserId(). setUserList replaces this list by reference, and
     * a null list matches no one.
     */
    private List<IsVerifiedUser> mIsVerifiedUsers;
    private List<GetVerifiedAdmin> mGetVerifiedAdmins;
    private List<User> misBannedUser;
    /**
     * Channel that bans run against; null until setUserList provides it.
     */
    private GroupChannel mChannel;
    /**
     * Read both to mark operator rows and, at tap time, to decide whether the current user is
     * offered the remove option.
     */
    private List<User> misOperators;

    /**
     * Every list starts empty, so lookups and getItemCount work before setUserList runs; mChannel
     * stays null, so a ban request does nothing until then.
     */
    public UserListAdapter(Context context, String channelUrl, boolean isGroupChannel) {
        mContext = context;
        mUsers = new ArrayList<>();
        mChannelUrl = channelUrl;
        mIsGroupChannel = isGroupChannel;
        mIsVerifiedUsers = new ArrayList<>();
        mGetVerifiedAdmins = new ArrayList<>();
        misBannedUser = new ArrayList<>();
        misOperators = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout; viewType is ignored.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_user_sendbird, parent, false);
        return new UserHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((UserHolder) holder).bind(mContext, (UserHolder) holder, mUsers.get(position));
    }

    @Override
    public int getItemCount() {
        return mUsers.size();
    }

    /**
     * Replaces the whole row set. The user list is copied, but the lookup lists and channel are
     * kept by reference, so later changes the caller makes to them show up on the next bind or
     * tap.
     */
    public void setUserList(List<? extends User> userList, List<IsVerifiedUser> isVerifiedUsers, List<GetVerifiedAdmin> getVerifiedAdmins, List<User> isBannedUsers, GroupChannel channel, List<User> isOperators) {
        mUsers.clear();
        mUsers.addAll(userList);
        this.mIsVerifiedUsers = isVerifiedUsers;
        this.mGetVerifiedAdmins = getVerifiedAdmins;
        this.misBannedUser = isBannedUsers;
        notifyDataSetChanged();
        this.mChannel = channel;
        this.misOperators = isOperators;
    }

    /**
     * Appends one user without touching the lookup lists, and redraws every row, not just the new
     * one.
     */
    public void addLast(User user) {
        mUsers.add(user);
        notifyDataSetChanged();
    }

    /**
     * Each lookup helper scans its whole list with no early exit, so duplicates change nothing.
     * Example: with verified usernames ["u1","u2"], includedInVerifiedUsers("u2") returns true
     * after checking both entries.
     */
    private boolean includedInVerifiedUsers(String userId) {
        boolean isVerify = false;
        if (mIsVerifiedUsers != null)
            for (int i = 0; i < mIsVerifiedUsers.size(); i++) {
                if (userId.equals(mIsVerifiedUsers.get(i).getUsername())) {
                    isVerify = true;
                }
            }
        return isVerify;
    }

    /**
     * Compares by getUserId(); bind calls it for the row's user and the click handler calls it for
     * the current user.
     */
    private boolean includedInOperators(String userId) {
        boolean isOperator = false;
        if (misOperators != null)
            for (int i = 0; i < misOperators.size(); i++) {
                if (userId.equals(misOperators.get(i).getUserId())) {
                    isOperator = true;
                }
            }
        return isOperator;
    }

    private boolean includedInBannedUsers(String userId) {
        boolean isBanned = false;
        if (misBannedUser != null)
            for (int i = 0; i < misBannedUser.size(); i++) {
                if (userId.equals(misBannedUser.get(i).getUserId())) {
                    isBanned = true;
                }
            }
        return isBanned;
    }

    /**
     * Compares by getUsername(); its result only picks the name colour in bind.
     */
    private boolean includedInAdminUsers(String userId) {
        boolean isVerify = false;
        if (mGetVerifiedAdmins != null)
            for (int i = 0; i < mGetVerifiedAdmins.size(); i++) {
                if (userId.equals(mGetVerifiedAdmins.get(i).getUsername())) {
                    isVerify = true;
                }
            }
        return isVerify;
    }

    /**
     * Does nothing without a channel, which setUserList must supply first. The notice message is
     * sent only after the ban succeeds. A successful
     * ban closes the hosting screen, so mContext must be an Activity.
     */
    private void banOrUnbanUser(final User user) {
        if (mChannel != null) {
            // Passes an empty description and 0 for the duration argument. The handler runs
            // asynchronously, after the dialog has already closed.
            mChannel.banUser(user, "", 0, new GroupChannel.GroupChannelBanHandler() {
                @Override
                public void onResult(SendBirdException e) {
                    // A failed ban shows nothing, sends no notice and leaves the screen open.
                    if (e == null) {
                        Log.d("banOrUnbanUser", "banned ");
                        // The notice is an ordinary user message tagged with custom type
                        // custom_message; its text comes from createBannedMessage.
                        UserMessageParams userMessageParams = new UserMessageParams(createBannedMessage(user.getUserId()));
                        userMessageParams.setCustomType("custom_message");
                        mChannel.sendUserMessage(userMessageParams, new BaseChannel.SendUserMessageHandler() {
                            @Override
                            public void onSent(UserMessage userMessage, SendBirdException e) {
                                if (e == null) {
                                    Log.d("onSent", "sent ");
                                }
                            }
                        });
                        // The toast and finish run as soon as the send starts, not in onSent, so
                        // the screen can close before the notice is delivered.
                        Toast.makeText(mContext, ResourceUtils.getString(R.string.txt_removed_member), Toast.LENGTH_SHORT).show();
                        ((Activity) mContext).finish();
                    }
                }
            });
        }
    }

    /**
     * Joins the own nickname, the localized removed text and the banned user's id with single
     * spaces; for example, nickname "nick" and id "u7" give "nick <removed text> u7".
     */
    private String createBannedMessage(String banUser) {
        String txt_removed = ResourceUtils.getString(R.string.txt_removed);
        return PreferenceUtils.getNickname() + " " + txt_removed + " " + banUser;
    }

    /**
     * An inner class, so bind can read the adapter's lookup lists, context and helper methods
     * directly.
     */
    private class UserHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private ImageView profileImage;
        private LinearLayout linearLayoutBlock;
        private TextView textViewBlocked;
        private TextView textViewOperator;
        private ImageView verifiedStatus;
        private View view;
        UserHolder(View itemView) {
            super(itemView);
            this.view = itemView;
            nameText = itemView.findViewById(R.id.text_user_list_nickname);
            profileImage = itemView.findViewById(R.id.image_user_list_profile);
            linearLayoutBlock = itemView.findViewById(R.id.linear_layout_blocked_by_me);
            textViewBlocked = itemView.findViewById(R.id.text_view_blocked);
            textViewOperator = itemView.findViewById(R.id.text_view_operator);
            verifiedStatus = itemView.findViewById(R.id.image_verified_status);
            // The badge starts hidden; outside group channels bind never changes it, so it stays
            // hidden there.
            verifiedStatus.setVisibility(View.GONE);
        }

        /**
         * holder is the same object as this; it is used only to reach the row view for the click
         * listener.
         */
        private void bind(final Context context, final UserHolder holder, final User user) {

            // A nickname that is empty or only whitespace falls back to the user id.
            if (!user.getNickname().trim().equalsIgnoreCase("")) {
                nameText.setText(user.getNickname());
            } else {
                nameText.setText(user.getUserId());
            }
            ImageUtils.displayRoundImageFromUrl(context, user.getProfileUrl(), profileImage);
            // Each marker below is set to both its visible and its gone state, so a recycled
            // holder never keeps the previous user's markers.
            if (mIsGroupChannel) {
                // Rows for the current user get no click listener. Holders are recycled, so a
                // listener set for another user's row is cleared when a holder is reused for
                // the current user.
                if (SendBird.getCurrentUser().getUserId().equals(user.getUserId())) {
                    textViewBlocked.setVisibility(View.GONE);
                    holder.view.setOnClickListener(null);
                } else {
                    holder.view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String[] options;
                            // Checked when the row is tapped, not when it is bound, so an operator
                            // list replaced by setUserList takes effect without a rebind.
                            if (includedInOperators(SendBird.getCurrentUser().getUserId())) {
                                options = new String[]{mContext.getString(R.string.chat_title), mContext.getString(R.string.remove)};
                            } else {
                                options = new String[]{mContext.getString(R.string.chat_title)};
                            }
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setItems(options, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The index follows the options array: 0 is the chat entry,
                                    // and 1 exists only when the remove option was offered.
                                    if (which == 0) {
                                        List<String> userIdList = new ArrayList<>();
                                        userIdList.add(user.getUserId());
                                        // One id with an empty name leads
                                        // createGroupChannelWithName to generate the pair name and
                                        // a distinct private channel.
                                        createGroupChannelWithName(userIdList, true, "");
                                    } else if (which == 1) {
                                        banOrUnbanUser(user);
                                    }
                                }
                            });
                            builder.create().show();

                        }
                    });
                }
                // Verified status comes from the IsVerifiedUser list, matched by username.
                if (includedInVerifiedUsers(user.getUserId())) {
                    verifiedStatus.setVisibility(View.VISIBLE);
                } else {
                    verifiedStatus.setVisibility(View.GONE);
                }
                // The operator check runs after the verified check: operators always show the
                // badge, and other members keep what the verified check set.
                if (includedInOperators(user.getUserId())) {
                    textViewOperator.setVisibility(View.VISIBLE);
                    verifiedStatus.setVisibility(View.VISIBLE);
                } else {
                    textViewOperator.setVisibility(View.GONE);
                }
                // Admins get the blue name colour; every other row is reset to black so recycled
                // rows do not keep the blue.
                if (includedInAdminUsers(user.getUserId())) {
                    nameText.setTextColor(ContextCompat.getColor(context, R.color.normalBlue));
                } else {
                    nameText.setTextColor(ContextCompat.getColor(context, R.color.black));
                }

                // Casts to Member, so rows in a group channel must hold Member objects;
                // isBlockedByMe reflects the current user's block list.
                boolean isBlockedByMe = ((Member) user).isBlockedByMe();
                if (isBlockedByMe) {
                    textViewBlocked.setVisibility(View.VISIBLE);
                } else {
                    textViewBlocked.setVisibility(View.GONE);
                }
            }

            // An explicit app language setting or the device locale decides the alignment. The
            // app language setting wins over the device locale. A locale
            // matching neither leaves the recycled holder's previous alignment in place. A missing
            // preference would make lang null and throw.
            String lang = SharedPreferenceHandler.getInstance(context).getString("com.calvemex.njoud.language");
            // On API 24 and later the first entry of the configured locale list is used; older
            // versions read the single locale field.
            Resources rs = context.getResources();
            Configuration config = rs.getConfiguration();
            final Locale sysLocale;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                sysLocale = config.getLocales().get(0);
            } else {
                sysLocale = config.locale;
            }

            // Example: lang "arabic" with device locale en_US fails the first test, because the
            // Arabic setting blocks the locale fallback, and aligns to the end. Lang "" with ar_EG
            // also aligns to the end.
            if (lang.equalsIgnoreCase("ENGLISH") || (!lang.equalsIgnoreCase("ARABIC") && sysLocale.toString().contains("en"))) {
                nameText.setTextAlignment(TextView.TEXT_ALIGNMENT_TEXT_START);
            } else if (lang.equalsIgnoreCase("ARABIC") || sysLocale.toString().contains("ar")) {
                nameText.setTextAlignment(TextView.TEXT_ALIGNMENT_TEXT_END);
            }

        }

        /**
         * Naming: a non-empty channelName is used as given. Otherwise a single id gives "<own
         * id>&&<other id>", so own id a and other id b give "a&&b". Several ids give no name. The
         * number of ids alone decides whether the channel is distinct.
         */
        public void createGroupChannelWithName(List<String> userIds, final boolean distinct, String channelName) {
            GroupChannelParams groupChannelParams = new GroupChannelParams();
            groupChannelParams.addUserIds(userIds);
            if (!channelName.equals("")) {
                groupChannelParams.setName(channelName);
            } else {
                if (userIds.size() == 1) {
                    groupChannelParams.setName(PreferenceUtils.getUserId() + "&&" + userIds.get(0));
                }
            }
            // More than one id makes a non-distinct group channel whose only operator is the
            // current user. Exactly one id makes a distinct private channel, so SendBird returns
            // the existing channel with that same member pair.
            if (userIds.size() > 1) {
                groupChannelParams.setCustomType("groupChannel");
                groupChannelParams.setDistinct(false);
                List<String> onlyOuruserID = new ArrayList<>();
                onlyOuruserID.add(PreferenceUtils.getUserId());
                groupChannelParams.setOperatorUserIds(onlyOuruserID);
            } else {
                groupChannelParams.setCustomType("privateChannel");
                groupChannelParams.setDistinct(true);
            }
            GroupChannel.createChannel(groupChannelParams, new GroupChannel.GroupChannelCreateHandler() {
                @Override
                public void onResult(GroupChannel groupChannel, SendBirdException e) {
                    // A failed creation does nothing visible and starts no screen.
                    if (e != null)
                        return;
                    // The members are stored and the flag saved before the chat screen starts. The
                    // URL goes under two extra keys, and the same intent is also set as this
                    // Activity's result.
                    addUserToRealm(groupChannel);
                    SharedPreferenceHandler.getInstance(mContext).saveBoolean("isfromAdapter", true);
                    Intent intent = new Intent(mContext, GroupChannelActivity.class);
                    intent.putExtra("EXTRA_NEW_CHANNEL_URL", groupChannel.getUrl());
                    intent.putExtra("groupChannelUrl", groupChannel.getUrl());
                    ((Activity) mContext).setResult(Activity.RESULT_OK, intent);
                    mContext.startActivity(intent);
                }
            });
        }

        /**
         * Copies each member's nickname, profile URL and id into SBChatUser objects and writes
         * them all with one insertOrUpdate.
         */
        private void addUserToRealm(final GroupChannel groupChannel) {
            final List<SBChatUser> sbChatUsers = new ArrayList<>();
            final List<Member> members = groupChannel.getMembers();
            Realm realm = RealmController.with((Activity) mContext).getRealm();
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // The list is filled inside the transaction callback, which executeTransaction
                    // runs synchronously on the calling thread.
                    for (int i = 0; i < members.size(); i++) {
                        SBChatUser sbChatUser = new SBChatUser();
                        sbChatUser.setmNickname(members.get(i).getNickname());
                        sbChatUser.setmProfileUrl(members.get(i).getProfileUrl());
                        sbChatUser.setmUserId(members.get(i).getUserId());
                        sbChatUsers.add(sbChatUser);

                    }
                    realm.insertOrUpdate(sbChatUsers);
                }
            });
        }
    }
}
