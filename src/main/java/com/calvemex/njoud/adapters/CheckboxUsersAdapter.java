/*
 * The constructor fills lockedUserIds with the current user and the owner, then copies them into
 * selectedUserIds. addSelectedUsers adds to both sets, while a row tap toggles only
 * selectedUserIds, and locked rows get no tap handler. Since nothing removes from lockedUserIds,
 * every locked id stays selected. getSelectedUsers turns the id set back into user objects,
 * starting with the current user from ChatHelper.
 */
package com.calvemex.njoud.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calvemex.njoud.R;
import com.calvemex.njoud.chatUtils.ChatHelper;
import com.calvemex.njoud.core.utilities.Utils;
import com.quickblox.users.model.QBUser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Users to pick for a chat, each with a checkbox; tapping a row toggles it. The current chat user
 * always counts as selected. Users added through addSelectedUsers (a dialog's occupants) and the
 * given owner stay selected: occupants are only ever added to a dialog.
 */
public class CheckboxUsersAdapter extends BaseAdapter {

    private final Context context;
    private List<QBUser> users;
    /**
     * Ids chosen; ids of users not in the current list are kept, so they apply again if setData
     * lists those users.
     */
    private final Set<Integer> selectedUserIds = new LinkedHashSet<>();
    /**
     * Ids that cannot be unticked; each is also in selectedUserIds.
     */
    private final Set<Integer> lockedUserIds = new LinkedHashSet<>();

    public CheckboxUsersAdapter(Context context, List<QBUser> users, Integer ownerId) {
        this.context = context;
        this.users = users == null ? new ArrayList<QBUser>() : users;
        QBUser currentUser = ChatHelper.getCurrentUser();
        if (currentUser != null && currentUser.getId() != null) {
            lockedUserIds.add(currentUser.getId());
        }
        // An owner id of 0 is treated the same as no owner.
        if (ownerId != null && ownerId != 0) {
            lockedUserIds.add(ownerId);
        }
        selectedUserIds.addAll(lockedUserIds);
    }

    /** Replaces the listed users; selections are kept by id. */
    public void setData(List<QBUser> users) {
        this.users = users == null ? new ArrayList<QBUser>() : users;
        notifyDataSetChanged();
    }

    /** Marks these users (by id) selected for good. */
    public void addSelectedUsers(Collection<Integer> userIds) {
        if (userIds != null) {
            for (Integer userId : userIds) {
                if (userId != null) {
                    selectedUserIds.add(userId);
                    lockedUserIds.add(userId);
                }
            }
        }
        notifyDataSetChanged();
    }

    /** The current chat user, then the selected users among those listed. */
    public List<QBUser> getSelectedUsers() {
        List<QBUser> selectedUsers = new ArrayList<>();
        QBUser currentUser = ChatHelper.getCurrentUser();
        if (currentUser != null) {
            selectedUsers.add(currentUser);
        }
        for (QBUser user : users) {
            // Selected ids without a listed user are left out; the contains check keeps the
            // current user from being added a second time, as far as QBUser equality matches it.
            if (user.getId() != null && selectedUserIds.contains(user.getId()) && !selectedUsers.contains(user)) {
                selectedUsers.add(user);
            }
        }
        return selectedUsers;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public QBUser getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_checkbox_user, parent, false);
            holder = new ViewHolder();
            holder.rootLayout = convertView.findViewById(R.id.layout_checkbox_user);
            holder.userImageView = (ImageView) convertView.findViewById(R.id.image_checkbox_user);
            holder.loginTextView = (TextView) convertView.findViewById(R.id.text_checkbox_user_login);
            holder.userCheckBox = (CheckBox) convertView.findViewById(R.id.checkbox_user);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final QBUser user = getItem(position);
        String name = !TextUtils.isEmpty(user.getFullName()) ? user.getFullName() : user.getLogin();
        // Full name, else login, else an empty string, before passing it to
        // Utils.setFirstCharaUpperCase.
        holder.loginTextView.setText(Utils.setFirstCharaUpperCase(name == null ? "" : name));

        String photoUrl = user.getCustomData();
        if (!TextUtils.isEmpty(photoUrl)) {
            Glide.with(context).load(photoUrl)
                    .placeholder(R.drawable.ic_account_grey600_24dp)
                    .error(R.drawable.ic_account_grey600_24dp)
                    .into(holder.userImageView);
        } else {
            // Clearing cancels a pending Glide load for a reused row, so that load cannot replace
            // the default icon.
            Glide.clear(holder.userImageView);
            holder.userImageView.setImageResource(R.drawable.ic_account_grey600_24dp);
        }

        // A user without an id can never be in either set, so the row is shown unticked and
        // disabled.
        boolean locked = user.getId() == null || lockedUserIds.contains(user.getId());
        holder.userCheckBox.setChecked(user.getId() != null && selectedUserIds.contains(user.getId()));
        holder.userCheckBox.setEnabled(!locked);
        holder.rootLayout.setEnabled(!locked);
        holder.rootLayout.setOnClickListener(locked ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggle: remove returns false when the id was not selected, and the id is then
                // added.
                if (!selectedUserIds.remove(user.getId())) {
                    selectedUserIds.add(user.getId());
                }
                notifyDataSetChanged();
            }
        });
        if (locked) {
            // setOnClickListener leaves the row clickable even when given null, so a reused row
            // that was once unlocked is made unclickable here.
            holder.rootLayout.setClickable(false);
        }
        return convertView;
    }

    private static class ViewHolder {
        View rootLayout;
        ImageView userImageView;
        TextView loginTextView;
        CheckBox userCheckBox;
    }
}
