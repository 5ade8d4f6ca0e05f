/*
 * Shows a list of chat users. Each row shows a nickname (or the user id when the nickname is
 * blank), a round avatar, a verified badge when the user id matches a username in the verified
 * list, and a blue name when it matches one in the admin list. Tapping the name, the avatar or the
 * row stores the user on the application object and opens the member info screen. `setUserList`
 * supplies all three lists together. Users are copied into the adapter's own list, while the two
 * lookup lists are kept by reference. Name alignment follows the stored app language, falling back
 * to the device locale.
 */
package com.calvemex.njoud.adapters.sendbird;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvemex.njoud.R;
import com.calvemex.njoud.activities.sendbird.MemberInfoActivity;
import com.calvemex.njoud.chatUtilsSendBird.ImageUtils;
import com.calvemex.njoud.core.CoreApplication;
import com.calvemex.njoud.core.sharedPrefHelper.SharedPreferenceHandler;
import com.calvemex.njoud.models.CommonSendBirdObject;
import com.calvemex.njoud.models.response.sendbird.GetVerifiedAdmin;
import com.calvemex.njoud.models.response.sendbird.IsVerifiedUser;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DeactiveUserListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * The adapter's own list, created once and only cleared and refilled, never replaced.
     */
    private List<CommonSendBirdObject> mUsers;
    /**
     * Both lookup lists start empty and are replaced by whatever `setUserList` receives. A null
     * list simply matches nobody.
     */
    private List<IsVerifiedUser> mIsVerifiedUsers;
    private List<GetVerifiedAdmin> mGetVerifiedAdmins;

    public DeactiveUserListAdapter(Context context) {
        mContext = context;
        mUsers = new ArrayList<>();
        mIsVerifiedUsers = new ArrayList<>();
        mGetVerifiedAdmins = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DeactiveUserListAdapter.UserHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_user_sendbird, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((DeactiveUserListAdapter.UserHolder) holder).bind(mContext, (DeactiveUserListAdapter.UserHolder) holder, mUsers.get(position));
    }

    @Override
    public int getItemCount() {
        return mUsers.size();
    }


    /**
     * Users are copied, so later changes to the caller's list do not show until this is called
     * again. The two lookup lists are stored as given. The parameter names match the field names,
     * which is why `this.` is needed.
     */
    public void setUserList(List<? extends CommonSendBirdObject> users, List<IsVerifiedUser> mIsVerifiedUsers,
                            List<GetVerifiedAdmin> mGetVerifiedAdmins) {
        mUsers.clear();
        mUsers.addAll(users);
        this.mIsVerifiedUsers = mIsVerifiedUsers;
        this.mGetVerifiedAdmins = mGetVerifiedAdmins;
        notifyDataSetChanged();
    }

    /**
     * Appends one user but refreshes the whole list rather than just the new position.
     */
    public void addLast(CommonSendBirdObject user) {
        mUsers.add(user);
        notifyDataSetChanged();
    }

    /**
     * Scans every entry without stopping early and returns true if any username equals the id. For
     * example, with entries "a", "b" and id "b", the result is true after checking both. The cost
     * is one full pass per bound row.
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
     * Same full scan as the verified check, but against the admin list.
     */
    private boolean includedInAdminUsers(String userId) {
        boolean isVerify = false;
        if (mGetVerifiedAdmins != null) {
            for (int i = 0; i < mGetVerifiedAdmins.size(); i++) {
                if (userId.equals(mGetVerifiedAdmins.get(i).getUsername())) {
                    isVerify = true;
                }
            }
        }
        return isVerify;
    }

    /**
     * Empties the list from the front, then sends a single removal notice for the whole range. For
     * example, with 3 users it removes index 0 three times, then reports positions 0 to 2 removed.
     * The lookup lists are left unchanged.
     */
    public void clear() {
        int size = mUsers.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                mUsers.remove(0);
            }

            notifyItemRangeRemoved(0, size);
        }
    }

    private class UserHolder extends RecyclerView.ViewHolder {

        private View view;
        private TextView nameText;
        private ImageView profileImage;
        private LinearLayout linearLayoutBlock;
        private TextView textViewBlocked;
        private ImageView verifiedStatus;
        private LinearLayout linearLayoutUser;

        UserHolder(View itemView) {
            super(itemView);

            view = itemView;
            this.nameText = (TextView) itemView.findViewById(R.id.text_user_list_nickname);
            this.profileImage = (ImageView) itemView.findViewById(R.id.image_user_list_profile);
            // The blocked-by-me section is never shown in this list, so it is hidden once here
            // rather than on each bind.
            linearLayoutBlock = (LinearLayout) itemView.findViewById(R.id.linear_layout_blocked_by_me);
            linearLayoutBlock.setVisibility(View.GONE);
            textViewBlocked = (TextView) itemView.findViewById(R.id.text_view_blocked);
            linearLayoutBlock.setVisibility(View.GONE);
            verifiedStatus = (ImageView) itemView.findViewById(R.id.image_verified_status);
            // Starts hidden; each bind then shows or hides it for that row's user.
            verifiedStatus.setVisibility(View.GONE);
            linearLayoutUser = (LinearLayout) itemView.findViewById(R.id.layout_user_sendbird);
        }

        private void bind(final Context context, final DeactiveUserListAdapter.UserHolder holder, final CommonSendBirdObject user) {
            // A nickname that is only spaces counts as blank, so for example "  " shows the user
            // id instead.
            if (!user.getNickname().trim().equalsIgnoreCase("")) {
                nameText.setText(user.getNickname());
            } else {
                nameText.setText(user.getUserId());
            }
            ImageUtils.displayRoundImageFromUrl(context, user.getProfileUrl(), profileImage);

            // Set both ways on every bind, because a recycled holder may still show the badge from
            // another user.
            if (DeactiveUserListAdapter.this.includedInVerifiedUsers(user.getUserId())) {
                verifiedStatus.setVisibility(View.VISIBLE);
            } else {
                verifiedStatus.setVisibility(View.GONE);
            }
            if (DeactiveUserListAdapter.this.includedInAdminUsers(user.getUserId())) {
                nameText.setTextColor(ContextCompat.getColor(context, R.color.normalBlue));
            } else {
                nameText.setTextColor(ContextCompat.getColor(context, R.color.black));
            }
            // Name, avatar and whole row all lead to the same member info screen for this row's
            // user.
            nameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    navigateToMemberInfo(user);
                }
            });
            profileImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    navigateToMemberInfo(user);
                }
            });

            linearLayoutUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    navigateToMemberInfo(user);
                }
            });

            // The app language is read from shared preferences on every bind and compared below
            // against "ENGLISH" and "ARABIC".
            String lang = SharedPreferenceHandler.getInstance(context).getString("com.calvemex.njoud.language");

            Resources rs = context.getResources();
            Configuration config = rs.getConfiguration();
            Locale sysLocale = null;

            // From API 24 the configuration holds a locale list and its first entry is used; older
            // versions expose a single locale field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                sysLocale = config.getLocales().get(0);
            } else {
                sysLocale = config.locale;
            }


            // The stored app language wins, then a locale string containing "en" or "ar"; if
            // neither matches the alignment from the last bind stays.
            if (lang.equalsIgnoreCase("ENGLISH") || (!lang.equalsIgnoreCase("ARABIC") && sysLocale.toString().contains("en"))) {
                nameText.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
            } else if (lang.equalsIgnoreCase("ARABIC") || sysLocale.toString().contains("ar")) {
                nameText.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
            }
        }
    }

    /**
     * Puts the user object on the application instance before starting the screen, and also passes
     * id, profile URL and nickname as extras. It starts the screen from the context given to the
     * adapter.
     */
    private void navigateToMemberInfo(CommonSendBirdObject user) {
        CoreApplication coreApplication = CoreApplication.getInstance();
        coreApplication.setUser(user);

        Intent intent = new Intent(mContext, MemberInfoActivity.class);
        intent.putExtra("EXTRA_USER_ID", user.getUserId());
        intent.putExtra("EXTRA_USER_PROFILE_URL", user.getProfileUrl());
        intent.putExtra("EXTRA_USER_NICKNAME", user.getNickname());
        mContext.startActivity(intent);
    }
}
