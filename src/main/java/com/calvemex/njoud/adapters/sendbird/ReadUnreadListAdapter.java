/*
 * Lists the members of a SendBird channel, each with a nickname (or the user id when the nickname
 * is blank) and a round avatar. `setMemberList` copies the members in and rebinds every row. The
 * group-channel flag, fixed when the adapter is built, decides the bind path. In a group channel a
 * "blocked" label follows whether the member is blocked by the current user; in any other channel
 * the label is always hidden.
 */
package com.calvemex.njoud.adapters.sendbird;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvemex.njoud.R;
import com.calvemex.njoud.chatUtilsSendBird.ImageUtils;
import com.sendbird.android.Member;
import com.sendbird.android.SendBird;

import java.util.ArrayList;
import java.util.List;

public class ReadUnreadListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * Created once, then cleared and refilled by `setMemberList`.
     */
    private List<Member> mMembers;
    private String mChannelUrl;
    /**
     * Fixed at construction; it selects the branch taken in `bind` for every row.
     */
    private boolean mIsGroupChannel;

    public ReadUnreadListAdapter(Context context, String channelUrl, boolean isGroupChannel) {
        mContext = context;
        mMembers = new ArrayList<>();
        mChannelUrl = channelUrl;
        mIsGroupChannel = isGroupChannel;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ReadUnreadListAdapter.UserHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_user_sendbird, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ReadUnreadListAdapter.UserHolder) holder).bind(mContext, (ReadUnreadListAdapter.UserHolder) holder, mMembers.get(position));
    }

    @Override
    public int getItemCount() {
        return mMembers.size();
    }


    /**
     * Copies the members in, so later changes to the caller's list are not shown until this is
     * called again.
     */
    public void setMemberList(List<? extends Member> users) {
        mMembers.clear();
        mMembers.addAll(users);
        notifyDataSetChanged();
    }

    private class UserHolder extends RecyclerView.ViewHolder {
        private View view;
        private TextView nameText;
        private ImageView profileImage;
        private RelativeLayout relativeLayoutBlock;
        private TextView textViewBlocked;
        UserHolder(View itemView) {
            super(itemView);
            view = itemView;
            this.nameText = (TextView) itemView.findViewById(R.id.text_user_list_nickname);
            this.profileImage = (ImageView) itemView.findViewById(R.id.image_user_list_profile);
            this.textViewBlocked = (TextView) itemView.findViewById(R.id.text_view_blocked);
        }

        private void bind(Context context, final ReadUnreadListAdapter.UserHolder holder, final Member member) {
            // Blank nicknames, including ones of only spaces, fall back to the user id.
            if (!member.getNickname().trim().equalsIgnoreCase("")) {
                nameText.setText(member.getNickname());
            } else {
                nameText.setText(member.getUserId());
            }
            ImageUtils.displayRoundImageFromUrl(context, member.getProfileUrl(), profileImage);
            if (mIsGroupChannel) {
                // For the signed-in user's own row the label is hidden here, but the blocked check
                // just below sets the label's visibility again in every case.
                if (SendBird.getCurrentUser().getUserId().equals(member.getUserId())) {
                    textViewBlocked.setVisibility(View.GONE);
                } else {
                    holder.view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });

                }

                // The label is set both ways on every bind, so a recycled holder never keeps
                // another member's blocked state.
                boolean blockedByMe = member.isBlockedByMe();

                if (blockedByMe) {
                    textViewBlocked.setVisibility(View.VISIBLE);
                } else {
                    textViewBlocked.setVisibility(View.GONE);
                }
            } else {
                // Channels that are not group channels hide the blocked label; relativeLayoutBlock
                // is never assigned, so it is only hidden when present.
                textViewBlocked.setVisibility(View.GONE);
                if (relativeLayoutBlock != null) {
                    relativeLayoutBlock.setVisibility(View.GONE);
                }
            }
        }
    }
}
