/*
 * Adds a GroupChannelListFragment to one container and, when started with a groupChannelUrl extra,
 * stacks a GroupChatFragment for that channel above it. The custom toolbar holds a logo, a
 * circular channel image and a name. Public setters let callers switch between logo and image, set
 * the title, and supply the channel and member the toolbar uses. Tapping the image or name opens
 * MemberInfoActivity for private channels, using the URL and custom type stored by setChannelImage
 * and the member stored by setSBUser. Shared-preference flags track chat-screen presence and
 * adapter origin, and leaving through up or home logs out of SendBird.
 */
package com.calvemex.njoud.activities.sendbird;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.calvemex.njoud.R;
import com.calvemex.njoud.activities.MainActivity;
import com.calvemex.njoud.chatUtilsSendBird.PreferenceUtils;
import com.calvemex.njoud.core.base.BaseActivity;
import com.calvemex.njoud.core.sendbird.ConnectionManager;
import com.calvemex.njoud.core.sharedPrefHelper.SharedPreferenceHandler;
import com.calvemex.njoud.fragments.sendbird.GroupChannelListFragment;
import com.calvemex.njoud.fragments.sendbird.GroupChatFragment;
import com.calvemex.njoud.widgets.CircleImageView;
import com.sendbird.android.GroupChannel;
import com.sendbird.android.Member;
import com.sendbird.android.SendBird;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class GroupChannelActivity extends BaseActivity implements View.OnClickListener {
    private static final String LOG_TAG = GroupChannelActivity.class.getSimpleName();

    private Toolbar toolbar;
    private CircleImageView circleImageView;
    private TextView text_group_name;
    private ImageView logoImageVIew;
    private Bitmap myLogo;


    //MULTI IMAGE
    private onBackPressedListener mOnBackPressedListener;
    private ConcurrentHashMap<SimpleTarget<Bitmap>, Integer> mSimpleTargetIndexMap;
    private ConcurrentHashMap<SimpleTarget<Bitmap>, GroupChannel> mSimpleTargetGroupChannelMap;
    private ConcurrentHashMap<String, Integer> mChannelImageNumMap;
    private ConcurrentHashMap<String, ImageView> mChannelImageViewMap;
    private ConcurrentHashMap<String, SparseArray<Bitmap>> mChannelBitmapMap;
    /**
     * Member passed to MemberInfoActivity, set through setSBUser. It stays null until that is
     * called.
     */
    private Member mMember;
    /**
     * Taken first from the launching intent, then overwritten by setChannelImage with the channel
     * being shown.
     */
    private String channelUrl;
    /**
     * Set only by setChannelImage. It is null until then, and navigateToMemberInfo reads it inside
     * its try block.
     */
    private String customType;

    /**
     * Lets a hosted fragment claim a Back press. When onBack returns true, the activity does no
     * Back handling of its own.
     */
    public interface onBackPressedListener {
        boolean onBack();
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_group_channel);

        toolbar = (Toolbar) findViewById(R.id.toolbar_group_channel);
        setSupportActionBar(toolbar);
        // The image and name views live inside the toolbar layout, so they are looked up from the
        // toolbar.
        circleImageView = (CircleImageView) toolbar.findViewById(R.id.image_group_channel);
        logoImageVIew = (ImageView) toolbar.findViewById(R.id.logo);
        myLogo = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
        text_group_name = (TextView) toolbar.findViewById(R.id.text_group_name);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }


        circleImageView.setOnClickListener(this);
        text_group_name.setOnClickListener(this);

        //MULTI IAMGE
        mSimpleTargetIndexMap = new ConcurrentHashMap<>();
        mSimpleTargetGroupChannelMap = new ConcurrentHashMap<>();
        mChannelImageNumMap = new ConcurrentHashMap<>();
        mChannelImageViewMap = new ConcurrentHashMap<>();
        mChannelBitmapMap = new ConcurrentHashMap<>();

        // Fresh start only: clear any back stack and show the list. After recreation the fragment
        // manager restores the fragments itself.
        if (savedInstanceState == null) {
            Fragment newFragment = GroupChannelListFragment.newInstance();
            FragmentManager manager = getSupportFragmentManager();
            manager.popBackStack();
            manager.beginTransaction()
                    .replace(R.id.container_group_channel, newFragment).commit();
        }

        channelUrl = getIntent().getStringExtra("groupChannelUrl");
        Log.e(LOG_TAG, "Check push " + channelUrl);
        // For a specific channel, the chat fragment is pushed over the list with a back-stack
        // entry, so Back returns to the list instead of leaving.
        if (channelUrl != null && savedInstanceState == null) {
            // Display the channel chat fragment.
            Fragment newFragment = GroupChatFragment.newInstance(channelUrl);
            FragmentManager manager = getSupportFragmentManager();
            manager.beginTransaction()
                    .replace(R.id.container_group_channel, newFragment).addToBackStack(null).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on every resume but cleared only in onDestroy, so the flag stays true while the
        // activity is paused or stopped.
        SharedPreferenceHandler.getInstance(this).saveBoolean("is in chat screen", true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SharedPreferenceHandler.getInstance(this).saveBoolean("is in chat screen", false);
    }

    @Override
    protected View getSnackbarAnchorView() {
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_group_channel:
                navigateToMemberInfo();
                break;

            case R.id.text_group_name:
                navigateToMemberInfo();
                break;

        }
    }

    private void navigateToMemberInfo() {
        try {
            // Only private channels whose title is not the generic chat string open member info.
            // If customType or mMember is still null, this throws, and the catch logs it instead
            // of crashing.
            if (channelUrl != null && customType.equalsIgnoreCase("privateChannel") && !text_group_name.getText().toString().equalsIgnoreCase(getString(R.string.chat))) {
                Intent intent = new Intent(this, MemberInfoActivity.class);

                intent.putExtra("EXTRA_CHANNEL_URL", channelUrl);
                intent.putExtra("EXTRA_USER_ID", mMember.getUserId());
                intent.putExtra("EXTRA_USER_PROFILE_URL", mMember.getProfileUrl());
                intent.putExtra("EXTRA_USER_NICKNAME", mMember.getNickname());
                intent.putExtra("EXTRA_USER_BLOCKED_BY_ME", mMember.isBlockedByMe());
                startActivity(intent);
            }
        }catch (Exception e){
            Log.d(LOG_TAG, "navigateToMemberInfo "+ e.getMessage());
        }
    }

    /**
     * Stores the member whose id, profile URL, nickname and blocked state navigateToMemberInfo
     * sends on.
     */
    public void setSBUser(Member mUser) {
        mMember = mUser;
    }

    public void setOnBackPressedListener(onBackPressedListener onBackPressedListener) {
        this.mOnBackPressedListener = onBackPressedListener;
    }

    /**
     * A registered listener gets the first chance at the press. If it is absent or returns false,
     * a set isfromAdapter flag finishes the activity and clears that flag, and the default Back
     * handling runs either way.
     */
    @Override
    public void onBackPressed() {
        if (mOnBackPressedListener == null || !mOnBackPressedListener.onBack()) {
            boolean isFromAdapter = SharedPreferenceHandler.getInstance(this).getBoolean("isfromAdapter");
            if (isFromAdapter) {
                finishMe();
            }
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_group_chat_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            SharedPreferenceHandler sharedPreferenceHandler = SharedPreferenceHandler.getInstance(GroupChannelActivity.this);
            sharedPreferenceHandler.saveBoolean("refresh", false);
            ConnectionManager.logout(new SendBird.DisconnectHandler() {
                @Override
                public void onDisconnected() {

                }
            });
        } else if (id == R.id.action_group_channel_home) {
            resetToMainScreen();
            SharedPreferenceHandler sharedPreferenceHandler = SharedPreferenceHandler.getInstance(GroupChannelActivity.this);
            sharedPreferenceHandler.saveBoolean("refresh", false);
            ConnectionManager.logout(new SendBird.DisconnectHandler() {
                @Override
                public void onDisconnected() {

                }
            });
        } else {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }


    private void resetToMainScreen() {
        Intent intent = new Intent(this, MainActivity.class);
        // Starts MainActivity as the root of a new task, clearing this activity and everything
        // else in the old task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Sets both the action bar title and the custom name view, and does nothing without a support
     * action bar. navigateToMemberInfo compares this text to decide whether to open member info.
     */
    public void setActionBarTitle(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
            text_group_name.setText(title);
        }
    }

    /**
     * True shows the channel image and hides the logo; false does the reverse.
     */
    public void setMyLogoImage(boolean isChatting) {
        if (getSupportActionBar() != null) {
            if (isChatting) {
                logoImageVIew.setVisibility(View.GONE);
                circleImageView.setVisibility(View.VISIBLE);
            } else {
                logoImageVIew.setVisibility(View.VISIBLE);
                circleImageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Finishes and resets isfromAdapter, so a later Back press is not treated as coming from the
     * adapter.
     */
    public void finishMe() {
        finish();
        SharedPreferenceHandler.getInstance(this).saveBoolean("isfromAdapter", false);
    }

    public void setActionBarMultiImage(GroupChannel mGroupChannel) {
        if (getSupportActionBar() != null) {
            // Setting up user image using pictures of other members in the channel.
            setChannelImage(GroupChannelActivity.this, mGroupChannel);
        }
    }

    /**
     * Refreshes the channel image along with the stored URL and custom type, just as
     * setActionBarMultiImage does.
     */
    public void setTickVisibility(GroupChannel mGroupChannel) {
        if (getSupportActionBar() != null) {
            setChannelImage(GroupChannelActivity.this, mGroupChannel);
        }
    }

    /**
     * Records the channel's URL and custom type first, so they are kept even when the member list
     * is empty and the image stays as it was. For groupChannel it shows the group icon. For
     * privateChannel it loads every member other than the current user into the circle view,
     * showing a grey account icon while loading, on failure, or when the profile URL is empty.
     * With two members exactly one load runs, and any other custom type leaves the image
     * unchanged.
     */
    private void setChannelImage(Context mContext, GroupChannel channel) {
        channelUrl = channel.getUrl();
        customType = channel.getCustomType();
        List<Member> members = channel.getMembers();
        if (members == null || members.size() < 1) {
            return;
        }

        int number = members.size();
        if (channel.getCustomType().equalsIgnoreCase("groupChannel")) {
            circleImageView.setImageResource(R.mipmap.ic_chat_group);
        } else if (channel.getCustomType().equalsIgnoreCase("privateChannel")) {
            for (int i = 0; i < number; i++) {
                if (!channel.getMembers().get(i).getUserId().equalsIgnoreCase(PreferenceUtils.getUserId())) {

                    if (!TextUtils.isEmpty(members.get(i).getProfileUrl())) {
                        Glide.with(mContext)
                                .load(members.get(i).getProfileUrl())
                                .asBitmap()
                                .error(R.drawable.ic_account_grey600_24dp)
                                .placeholder(R.drawable.ic_account_grey600_24dp)
                                .dontAnimate()
                                .into(circleImageView);
                    } else {
                        circleImageView.setImageResource(R.drawable.ic_account_grey600_24dp);
                    }
                }
            }
        }
    }
}
