/*
 * Backs a RecyclerView list of chat users that either opens a one-to-one chat when a row is tapped
 * or, when check boxes are shown, lets the user pick several users. The caller supplies the rows
 * and the lookup lists through setUserList. Each bind marks a row as online, blocked, verified or
 * admin by matching its user ID against those lists. Checked IDs collect in a static list, which
 * unblock later reads to unblock each user and drop that user's row. In plain mode a tap creates
 * or reuses a distinct two-member group channel and starts the chat activity with its URL.
 */
package com.calvemex.njoud.adapters.sendbird;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvemex.njoud.R;
import com.calvemex.njoud.activities.sendbird.GroupChannelActivity;
import com.calvemex.njoud.chatUtilsSendBird.ImageUtils;
import com.calvemex.njoud.chatUtilsSendBird.PreferenceUtils;
import com.calvemex.njoud.core.sharedPrefHelper.SharedPreferenceHandler;
import com.calvemex.njoud.models.response.sendbird.GetVerifiedAdmin;
import com.calvemex.njoud.models.response.sendbird.IsVerifiedUser;
import com.sendbird.android.GroupChannel;
import com.sendbird.android.GroupChannelParams;
import com.sendbird.android.SendBird;
import com.sendbird.android.SendBirdException;
import com.sendbird.android.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SelectableUserListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<User> mUsers;
    private List<GetVerifiedAdmin> mGetVerifiedAdmins;
    private List<IsVerifiedUser> mIsVerifiedUsers;
    /**
     * Static, so every adapter instance shares the same selection and existing-ID lists, and each
     * constructor call replaces both with empty lists.
     */
    private static List<String> mSelectedUserIds;
    private static List<String> mExistingIds;

    private OnItemCheckedChangeListener mCheckedChangeListener;

    private boolean mIsBlockedList;
    private boolean mShowCheckBox;
    /**
     * Holds only the most recently created holder, so setShowCheckBox can update the flag on that
     * one holder; holders created later take the adapter's flag in onCreateViewHolder.
     */
    private SelectableUserHolder mSelectableUserHolder;

    private List<User> mBlockedList;

    public interface OnItemCheckedChangeListener {
        void OnItemChecked(User user, boolean isChecked);
    }

    /**
     * Starts with empty user and blocked lists, while the verified and admin lists stay null until
     * setUserList; the lookup helpers treat null as no match.
     */
    public SelectableUserListAdapter(Context context, boolean isBlocked, boolean showCheckBox) {
        mContext = context;
        mUsers = new ArrayList<>();
        mExistingIds = new ArrayList<>();
        mSelectedUserIds = new ArrayList<>();
        mIsBlockedList = isBlocked;
        mShowCheckBox = showCheckBox;
        mBlockedList = new ArrayList<>();
        // No holder exists yet, so this call only repeats the flag assignment and triggers a
        // refresh.
        setShowCheckBox(showCheckBox);
    }

    public void setItemCheckedChangeListener(OnItemCheckedChangeListener listener) {
        mCheckedChangeListener = listener;
    }

    /**
     * Stores the given list references without copying them, so unblock and addLast later change
     * the caller's users list. A null users or existingIds list makes getItemCount or isExisting
     * throw; the other three lists may be null.
     */
    public void setUserList(List<User> users, List<User> blockUsers, List<String> existingIds, List<IsVerifiedUser> isVerifiedUsers, List<GetVerifiedAdmin> isAdminUsers) {
        mUsers = users;
        mExistingIds = existingIds;
        mIsVerifiedUsers = isVerifiedUsers;
        mGetVerifiedAdmins = isAdminUsers;
        mBlockedList = blockUsers;
        notifyDataSetChanged();
    }

    /**
     * Scans every entry with no early exit and compares the user ID to each record's username; a
     * null list means not verified.
     */
    private boolean includedInVerifiedUsers(String userId) {
        boolean isVerify = false;
        if (mIsVerifiedUsers != null) {
            for (int i = 0; i < mIsVerifiedUsers.size(); i++) {
                if (userId.equals(mIsVerifiedUsers.get(i).getUsername())) {
                    isVerify = true;
                }
            }
        }
        return isVerify;
    }

    /**
     * Same scan as the verified check, but against the admin records; a match turns the name blue
     * in bind.
     */
    private boolean includedInAdminUsers(String userId) {
        boolean isAdmin = false;
        if (mGetVerifiedAdmins != null) {
            for (int i = 0; i < mGetVerifiedAdmins.size(); i++) {
                if (userId.equals(mGetVerifiedAdmins.get(i).getUsername())) {
                    isAdmin = true;
                }
            }
        }
        return isAdmin;
    }

    /**
     * Unlike the two helpers above, this compares against the blocked User objects' user IDs
     * rather than usernames.
     */
    private boolean includedInBlockedUsers(String userId) {
        boolean isBlocked = false;
        if (mBlockedList != null) {
            for (int i = 0; i < mBlockedList.size(); i++) {
                if (userId.equals(mBlockedList.get(i).getUserId())) {
                    isBlocked = true;
                }
            }
        }
        return isBlocked;
    }

    /**
     * Rebinds all rows, but bind reads each holder's own copy of the flag, and this updates that
     * copy only for the last created holder.
     */
    public void setShowCheckBox(boolean show) {
        mShowCheckBox = show;

        if (mSelectableUserHolder != null) {
            mSelectableUserHolder.setShowCheckBox(show);
        }

        notifyDataSetChanged();
    }

    /**
     * Sends one unblock request for each selected ID. Each callback runs on its own: success
     * removes the first row with that ID and refreshes the list, while failure leaves the row in
     * place. The selection list itself is not cleared.
     */
    public void unblock() {
        for (final String userId : mSelectedUserIds) {
            SendBird.unblockUserWithUserId(userId, new SendBird.UserUnblockHandler() {
                @Override
                public void onUnblocked(SendBirdException e) {
                    if (e == null) {

                        for (int i = 0; i < mUsers.size(); i++) {
                            User user = mUsers.get(i);

                            if (userId.equals(user.getUserId())) {
                                // The break stops the index loop right after the removal, so only
                                // the first matching row is removed.
                                mUsers.remove(i);
                                break;
                            }
                        }

                        notifyDataSetChanged();
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_selectable_user, parent, false);
        // Each new holder copies the adapter's current flags and replaces the stored holder
        // reference.
        mSelectableUserHolder = new SelectableUserHolder(itemView, mIsBlockedList, mShowCheckBox);
        return mSelectableUserHolder;
    }

    /**
     * Checked and existing state are looked up by user ID at every bind rather than kept in the
     * views, so a rebuilt row shows the same state.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((SelectableUserHolder) holder).bind(
                mContext, mUsers.get(position), isSelected(mUsers.get(position)), isExisting(mUsers.get(position)), mCheckedChangeListener);
    }

    /**
     * Existing users are shown checked and locked in bind.
     */
    private boolean isExisting(User user) {
        if (mExistingIds.contains(user.getUserId())) {
            return true;
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return mUsers.size();
    }

    /**
     * Reads the static selection list, so it reflects picks made through any adapter instance.
     */
    public boolean isSelected(User user) {
        if (mSelectedUserIds.contains(user.getUserId())) {
            return true;
        }
        return false;
    }

    /**
     * Skips the signed-in user, compared without regard to case; for example, with signed-in ID
     * "abc", a user "ABC" is not added. The list refreshes either way.
     */
    public void addLast(User user) {
        if (!PreferenceUtils.getUserId().equalsIgnoreCase(user.getUserId()))
            mUsers.add(user);
        notifyDataSetChanged();
    }

    /**
     * Row holder, marked non-recyclable so RecyclerView never hands it to another position. It
     * keeps its own copies of the blocked and check-box flags taken at creation.
     */
    private class SelectableUserHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private ImageView profileImage;
        private ImageView blockedImage;
        private ImageView verifiedStatus;
        private CheckBox checkbox;
        private boolean mIsBlockedList;
        private boolean mShowCheckBox;
        private TextView textViewBlocked;
        private ImageView statusGreenDot;
        private LinearLayout layoutSelectableUser;

        public SelectableUserHolder(View itemView, boolean isBlocked, boolean showCheckBox) {
            super(itemView);
            setIsRecyclable(false);
            mIsBlockedList = isBlocked;
            mShowCheckBox = showCheckBox;
            nameText = (TextView) itemView.findViewById(R.id.text_selectable_user_list_nickname);
            profileImage = (ImageView) itemView.findViewById(R.id.image_selectable_user_list_profile);
            blockedImage = (ImageView) itemView.findViewById(R.id.image_user_list_blocked);
            checkbox = (CheckBox) itemView.findViewById(R.id.checkbox_selectable_user_list);
            verifiedStatus = itemView.findViewById(R.id.image_verified_status);
            // The status icons and the blocked label start hidden, and bind turns each one on or
            // off for the row's user.
            verifiedStatus.setVisibility(View.GONE);
            textViewBlocked = itemView.findViewById(R.id.text_view_blocked);
            textViewBlocked.setVisibility(View.GONE);
            statusGreenDot = (ImageView) itemView.findViewById(R.id.image_green_status);
            statusGreenDot.setVisibility(View.GONE);
            layoutSelectableUser = itemView.findViewById(R.id.layout_selectable_user);
        }

        public void setShowCheckBox(boolean show) {
            mShowCheckBox = show;
        }

        /**
         * Sets presence, click handling, name, avatar, badges, checked state and alignment in that
         * order. The check listener is attached last.
         */
        private void bind(Context context, User user, boolean isSelected, boolean isExisting, OnItemCheckedChangeListener listener) {
            if (user.getConnectionStatus().equals(User.ConnectionStatus.ONLINE)) {
                statusGreenDot.setVisibility(View.VISIBLE);
            } else {
                statusGreenDot.setVisibility(View.GONE);
            }
            // Tap-to-chat handlers are attached only in plain mode. In selection mode, a tap on
            // the row toggles the check box instead.
            if (!mShowCheckBox) {
                nameText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.d("Check", "nameText");
                        createAndOpenChannel(user.getUserId());
                    }
                });
                profileImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.d("Check", "profileImage");
                        createAndOpenChannel(user.getUserId());
                    }
                });
                layoutSelectableUser.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.d("Check", "profileImage");
                        createAndOpenChannel(user.getUserId());
                    }
                });
            }
            // Falls back to the user ID when the nickname is blank after trimming; for example, a
            // nickname of "  " shows the ID.
            if (!user.getNickname().trim().equalsIgnoreCase("")) {
                nameText.setText(user.getNickname());
            } else {
                nameText.setText(user.getUserId());
            }
            ImageUtils.displayRoundImageFromUrl(context, user.getProfileUrl(), profileImage);
            if (includedInBlockedUsers(user.getUserId())) {
                textViewBlocked.setVisibility(View.VISIBLE);
            } else {
                textViewBlocked.setVisibility(View.GONE);
            }
            if (mShowCheckBox) {
                checkbox.setVisibility(View.VISIBLE);
            } else {
                checkbox.setVisibility(View.GONE);
            }
            if (includedInVerifiedUsers(user.getUserId())) {
                verifiedStatus.setVisibility(View.VISIBLE);
            } else {
                verifiedStatus.setVisibility(View.GONE);
            }
            if (includedInAdminUsers(user.getUserId())) {
                nameText.setTextColor(ContextCompat.getColor(context, R.color.normalBlue));
            } else {
                nameText.setTextColor(ContextCompat.getColor(context, R.color.black));
            }
            // Existing users are forced checked and disabled so they cannot be deselected. Other
            // rows are reset to enabled and unchecked first, so no state is carried over from an
            // earlier bind of the same holder.
            if (isExisting) {
                checkbox.setChecked(true);
                checkbox.setEnabled(false);
                checkbox.setClickable(false);
            } else {
                checkbox.setChecked(false);
                checkbox.setEnabled(true);
                checkbox.setClickable(true);
            }
            // Selection only changes non-existing users, so a user in the existing list stays
            // checked whatever the selection list holds.
            if (isSelected) {
                if (!isExisting) {
                    checkbox.setChecked(true);
                }
            } else {
                if (!isExisting) {
                    checkbox.setChecked(false);
                }
            }
            // Reads the language the app has stored and compares it without regard to case against
            // "ENGLISH" and "ARABIC" below.
            String lang = SharedPreferenceHandler.getInstance(context).getString("com.calvemex.njoud.language");
            Locale sysLocale;
            Resources rs = context.getResources();
            Configuration config = rs.getConfiguration();
            // From Android N the configuration holds a locale list, and its first entry is used;
            // older versions expose a single locale field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                sysLocale = config.getLocales().get(0);
            } else {
                sysLocale = config.locale;
            }
            // Align the name by the app language or, failing that, the system locale
            if (lang.equalsIgnoreCase("ENGLISH") || (!lang.equalsIgnoreCase("ARABIC") && sysLocale.toString().contains("en"))) {
                nameText.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
            } else if (lang.equalsIgnoreCase("ARABIC") || sysLocale.toString().contains("ar")) {
                nameText.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);

            }
            // A row tap flips the check box unless the user already exists, and that flip fires
            // the check-change listener below, which records the selection.
            if (mShowCheckBox) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mShowCheckBox) {
                            if (!isExisting) {
                                checkbox.setChecked(!checkbox.isChecked());
                            }
                        }
                    }
                });
            }
            // Attached after the checked state is set above, so the setChecked calls earlier in
            // this bind do not reach this new listener.
            checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Notifies the adapter's listener before updating the selection list. The
                    // listener must be set before any check change, because it is called without a
                    // null check.
                    listener.OnItemChecked(user, isChecked);
                    if (isChecked) {
                        // Existing users are never added to or removed from the selection list, so
                        // unblock only acts on users picked here.
                        if (!isExisting) {
                            mSelectedUserIds.add(user.getUserId());
                        }
                    } else {
                        if (!isExisting) {
                            mSelectedUserIds.remove(user.getUserId());
                        }
                    }
                }
            });
        }
    }

    /**
     * Builds a distinct channel holding the tapped user and the signed-in user, so a repeated
     * request for the same pair returns the existing channel instead of creating another.
     */
    private void createAndOpenChannel(String userId) {
        List<String> userIds = new ArrayList<>();
        userIds.add(userId);
        userIds.add(PreferenceUtils.getUserId());

        GroupChannelParams groupChannelParams = new GroupChannelParams();
        groupChannelParams.setDistinct(true);
        groupChannelParams.addUserIds(userIds);
        groupChannelParams.setCustomType("privateChannel");
        // The name joins the signed-in ID and the other ID with "&&"; for example, "me" and "you"
        // give "me&&you".
        groupChannelParams.setName(PreferenceUtils.getUserId() + "&&" + userId);
        GroupChannel.createChannel(groupChannelParams, new GroupChannel.GroupChannelCreateHandler() {
            @Override
            public void onResult(GroupChannel groupChannel, SendBirdException e) {
                // On error nothing happens. On success the channel URL is passed under two extra
                // keys, and FLAG_ACTIVITY_NEW_TASK lets the activity start from a context that may
                // not be an activity.
                if (e == null) {
                    Intent intent = new Intent(mContext, GroupChannelActivity.class);
                    intent.putExtra("EXTRA_NEW_CHANNEL_URL", groupChannel.getUrl());
                    intent.putExtra("groupChannelUrl", groupChannel.getUrl());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mContext.startActivity(intent);
                }
            }
        });
    }

    private void createGroupChannel(List<String> userIds, String name, boolean isDistinct) {
    }

}
