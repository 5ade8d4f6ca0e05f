/*
 * Shows one chat member's profile (photo, name, gender, birth date, nationality) with a button to
 * block or unblock them and, for chat admins, a button to activate or deactivate their account.
 * With a channel URL in the intent, the SendBird channel is fetched and refreshed, the member
 * whose id matches is found, both buttons are set from that member, and the app's own profile API
 * fills the details. Without a channel URL, the user held by CoreApplication is used instead and
 * the block button is hidden. onResume registers a connection handler that repeats this loading,
 * and onPause removes it under the same id. Nationality comes from a country list cached in Realm
 * or fetched and then stored.
 */
package com.calvemex.njoud.activities.sendbird;

import com.calvemex.njoud.core.utilities.Constant;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.calvemex.njoud.AppHelper;
import com.calvemex.njoud.R;
import com.calvemex.njoud.core.CoreApplication;
import com.calvemex.njoud.core.base.BaseActivity;
import com.calvemex.njoud.core.sendbird.ConnectionManager;
import com.calvemex.njoud.core.sharedPrefHelper.SharedPreferenceHandler;
import com.calvemex.njoud.core.utilities.ConfigFile;
import com.calvemex.njoud.core.utilities.Utils;
import com.calvemex.njoud.models.CommonSendBirdObject;
import com.calvemex.njoud.models.request.ActivateUserRequest;
import com.calvemex.njoud.models.request.GetProfileRequest;
import com.calvemex.njoud.models.response.address.CountryList;
import com.calvemex.njoud.models.response.address.CountryResponse;
import com.calvemex.njoud.models.response.getprofile.GetProfileResponse;
import com.calvemex.njoud.models.response.getprofile.Getprofile;
import com.calvemex.njoud.models.response.register.SigninResponse;
import com.calvemex.njoud.models.response.sendbird.GetVerifiedAdmin;
import com.calvemex.njoud.realmHelper.RealmController;
import com.calvemex.njoud.webservice.API;
import com.calvemex.njoud.webservice.ApiClient;
import com.calvemex.njoud.webservice.SBApiClient;
import com.sendbird.android.GroupChannel;
import com.sendbird.android.Member;
import com.sendbird.android.SendBird;
import com.sendbird.android.SendBirdException;
import com.sendbird.android.User;
import com.sendbird.android.UserListQuery;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MemberInfoActivity extends BaseActivity {
	private ImageView ivProfileImageBg;
	private ImageView ivProfileImage;
	private TextView tvFirstname;
	private TextView tvLastName;
	private TextView tvGender;
	private TextView tvDob;
	private TextView tvNationality;
	private TextView tvUsername;
	private TextView tvNickname;
	private TextView tvBlock;
	private TextView tvActivate;

	/**
	 * Starts empty so the country-list callback skips its nationality lookup until a profile has
	 * supplied an id.
	 */
	private String countryId = "";
	private String firstName;
	private String lastName;
	private String countryName;

	/**
	 * Null until filled from a Realm copy or the country API; getCountryName treats null or empty
	 * as not loaded yet.
	 */
	private List<CountryList> mCountryLists;
	private String userDetails;

	/**
	 * Mirrors the block button's label: true means the button currently offers "unblock".
	 */
	private boolean isBlocked = false;
	/**
	 * True means the member is active and the button offers "deactivate"; it decides which request
	 * the confirmation dialog sends.
	 */
	private boolean isActivated = false;
	/**
	 * Read from shared preferences in onCreate only when the network is available; it alone
	 * decides whether the activate button is shown.
	 */
	private boolean isChatAdmin = false;
	private List<GetVerifiedAdmin> getVerifiedAdmins;
	public TabLayout tabLayout;

  /**
   * The same key is used to add the handler in onResume and remove it in onPause, so re-adding
   * replaces rather than stacks handlers under this id.
   */
  private static final String CONNECTION_HANDLER_ID = "CONNECTION_HANDLER_MEMBER_INFO";

  private static final String LOG_TAG = MemberInfoActivity.class.getSimpleName();

  private ImageView mImageViewProfile;
  private TextView mTextViewNickname;

  private GroupChannel mChannel;
  /**
   * A null channel URL selects the path that takes the member from CoreApplication instead of from
   * a channel.
   */
  private String mChannelUrl;
  private String mUserId;

  private UserListQuery mUserListQuery;
  /**
   * Set by refreshChannel when a matching member is found; until then confirming the block dialog
   * does nothing.
   */
  private Member mMember;
  private User mUser;



	private boolean isFromDeactiveUSerList = false;
  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_member_info);

    // blockedByMe and nickname reach refreshUser, which only uses the profile URL.
    mChannelUrl = getIntent().getStringExtra("EXTRA_CHANNEL_URL");
    mUserId = getIntent().getStringExtra("EXTRA_USER_ID");
    String profileUrl = getIntent().getStringExtra("EXTRA_USER_PROFILE_URL");
    String nickname = getIntent().getStringExtra("EXTRA_USER_NICKNAME");
    boolean blockedByMe = getIntent().getBooleanExtra("EXTRA_USER_BLOCKED_BY_ME", false);

    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_member_info);
    setSupportActionBar(toolbar);

    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
    // Must run before the branches below, which hide tvBlock and set tvActivate through the views
    // looked up here.
    initUI();
    mImageViewProfile = (ImageView) findViewById(R.id.image_view_profile);
    mTextViewNickname = (TextView) findViewById(R.id.text_view_nickname);

		getVerifiedAdmins = RealmController.with(MemberInfoActivity.this).getVerifiedAdmins();

    // When offline only a toast is shown; no profile image, member or details are loaded.
    if (Utils.isNetWorkAvailable(MemberInfoActivity.this)) {
			isChatAdmin = SharedPreferenceHandler.getInstance(MemberInfoActivity.this).getBoolean("is_chat_admin");
			refreshUser(profileUrl, nickname, blockedByMe);
			if (mChannelUrl != null){
				getUserFromUrl(mChannelUrl);
			}else {
				isFromDeactiveUSerList = true;
				tvBlock.setVisibility(View.GONE);
				// getUserProfile dereferences this user, so the application object must hold one
				// whenever no channel URL is passed; the user id doubles as the username for the
				// profile request.
				CoreApplication coreApplication = CoreApplication.getInstance();
				CommonSendBirdObject user = coreApplication.getUser_2();
				setActiveStatusUserFromApi(user);
				getUserProfile(user.getUserId());
			}
    } else {
      showToast(getString(R.string.no_internet_connection));
    }
  }

  @Override
  protected View getSnackbarAnchorView() {
    return null;
  }

  @Override
  protected void onResume() {
    super.onResume();
    // On each (re)connection the loading done in onCreate is repeated, except that the profile
    // image and the admin flag are not read again.
    ConnectionManager.addConnectionManagementHandler(CONNECTION_HANDLER_ID,
        new ConnectionManager.ConnectionManagementHandler() {
          @Override
          public void onConnected(boolean reconnect) {
		    // The progress dialog shown here is dismissed by the channel or profile callbacks,
		    // including their error branches.
		    showDialog();
            if (Utils.isNetWorkAvailable(MemberInfoActivity.this)) {
              if (mChannelUrl != null){
                getUserFromUrl(mChannelUrl);
              }else {
				  isFromDeactiveUSerList = true;
				  tvBlock.setVisibility(View.GONE);
				  CoreApplication coreApplication = CoreApplication.getInstance();
				  CommonSendBirdObject user = coreApplication.getUser_2();
				  setActiveStatusUserFromApi(user);
				  getUserProfile(user.getUserId());
			  }
            } else {
              showToast(getString(R.string.no_internet_connection));
            }
          }
        });
  }

	private void initUI(){
		tabLayout = (TabLayout) findViewById(R.id.tabs);
		tvUsername = (TextView) findViewById(R.id.tv_username);
		ivProfileImageBg = (ImageView) findViewById(R.id.bg);
		ivProfileImage = (ImageView) findViewById(R.id.user_profile_pic);
		tvFirstname = (TextView) findViewById(R.id.first_name);
		tvLastName = (TextView) findViewById(R.id.last_name);
		tvGender = (TextView) findViewById(R.id.gender);
		tvDob = (TextView) findViewById(R.id.dob);
		tvNationality = (TextView) findViewById(R.id.nationality);
		tvBlock = findViewById(R.id.text_block_unblock);
		// Offline taps on the block button are ignored without feedback, unlike the activate
		// button below, which shows a toast.
		tvBlock.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (Utils.isNetWorkAvailable(MemberInfoActivity.this)) {
				areYouSureDialog();
				}
			}
		});
		tvActivate = findViewById(R.id.text_activate_deactivate);
		// Stays hidden until setActiveStatusUser or setActiveStatusUserFromApi finds that the
		// viewer is a chat admin.
		tvActivate.setVisibility(View.GONE);
		tvActivate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (Utils.isNetWorkAvailable(MemberInfoActivity.this)) {
					areYouSureActivateDialog();
				} else {
					showToast(getContext().getString(R.string.no_internet_connection));
				}
			}
		});
		tvNickname = findViewById(R.id.tv_nickname);
	}

	/**
	 * Both the message and the action come from isActivated; confirming while true sends
	 * activateUser(false). Any exception while building or showing the dialog is swallowed, so no
	 * dialog appears.
	 */
	private void areYouSureActivateDialog(){
		String message = "";
		if (isActivated){
			message = getString(R.string.txt_sure_deactivate);
		}else {
			message = getString(R.string.txt_sure_activate);
		}
		try {
			new AlertDialog.Builder(this)
					.setMessage(message)
					.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (isActivated){
								activateUser(false);
							}else {
								activateUser(true);
							}
						}
					})
					.setNegativeButton(R.string.no, null)
					.show();
		}catch (Exception e){}
	}

	/**
	 * The active state is sent as the string "true" or "false". On a 200 with a body, the returned
	 * flag decides the new button state and toast, then the activity finishes. Example: an active
	 * member (isActivated true) is confirmed, activateUser(false) runs, the response reports
	 * inactive, and setActivateParameters relabels the button "activate" and clears isActivated
	 * before finish(). Any other code or a network failure only shows the API error toast.
	 */
	private void activateUser(boolean status){
		showDialog();
		ActivateUserRequest request = new ActivateUserRequest();
		if (status){
			request.setIsActive("true");
		}else {
			request.setIsActive("false");
		}

		API service = SBApiClient.getClient().create(API.class);
		// The per-user endpoint is built by appending mUserId, so it must hold the id of the
		// member shown.
		String url = "https://api.sendbird.com/v3/users/" + mUserId;
		Call<CommonSendBirdObject> call = service.activateDeactivateUsers(url,"YOUR_SENDBIRD_API_TOKEN",request);
		call.enqueue(new Callback<CommonSendBirdObject>() {
			@Override
			public void onResponse(Call<CommonSendBirdObject> call, Response<CommonSendBirdObject> response) {
				dismissDialog();
				if (response.code() == 200 && response.body() != null){
					CommonSendBirdObject commonSendBirdObject = response.body();
					if (commonSendBirdObject.getIsActive()){
						tvActivate.setVisibility(View.VISIBLE);
						showToast(getContext().getString(R.string.user_have_been_activated));
						setDeactivateParameters();
					}else {
						tvActivate.setVisibility(View.VISIBLE);
						showToast(getContext().getString(R.string.user_have_been_deactivated));
						setActivateParameters();
					}
					finish();
				} else {
					showToast(getString(R.string.api_error));
				}
			}

			@Override
			public void onFailure(Call<CommonSendBirdObject> call, Throwable t) {
				dismissDialog();
				showToast(getString(R.string.api_error));
			}
		});

	}

	/**
	 * The message follows isBlocked, but the action follows mMember.isBlockedByMe(). After either
	 * call succeeds, refreshChannel re-reads the member so the label and flag match the server
	 * again.
	 */
	private void areYouSureDialog() {
		String message = "";
		if (isBlocked) {
			message = getString(R.string.txt_sure_unblock);
		} else {
			message = getString(R.string.txt_sure_block);
		}

		try {
			new AlertDialog.Builder(this)
					.setMessage(message)
					.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (mMember != null) {
                if (mMember.isBlockedByMe()) {
							showDialog();
                  SendBird.unblockUser(mMember, new SendBird.UserUnblockHandler() {
                    @Override
                    public void onUnblocked(SendBirdException e) {
							dismissDialog();
                      if (e != null) {
                        // Error!
                        Log.d(LOG_TAG, "unBlockUser Exception " + e.getMessage());
                        showToast(getString(R.string.api_error));
                        return;
                      } else {
                        showToast(getString(R.string.the_user_have_been_unblocked));
                        refreshChannel();
                      }
                    }
                  });
                } else {
							showDialog();
                  SendBird.blockUser(mMember, new SendBird.UserBlockHandler() {
                    @Override
                    public void onBlocked(User user, SendBirdException e) {
							dismissDialog();
                      if (e != null) {
                        // Error!
                        Log.d(LOG_TAG, "BlockUser Exception " + e.getMessage());
                        showToast(getString(R.string.api_error));
                        return;
                      }
                      showToast(getString(R.string.the_user_have_been_blocked));
                      refreshChannel();
                    }
                  });
                }
              }
						}
					})
					.setNegativeButton(R.string.no, null)
					.show();
		}catch (Exception e){}
	}

	/**
	 * Named for the label it sets: the member is blocked, so the button offers "unblock" and
	 * isBlocked becomes true.
	 */
	private void setUnblockParameters() {
		tvBlock.setBackground(ContextCompat.getDrawable(MemberInfoActivity.this, R.drawable.unblock_button_background));
		tvBlock.setTextColor(ContextCompat.getColor(MemberInfoActivity.this, android.R.color.white));
		tvBlock.setText(getString(R.string.menu_unblock_chat));
		isBlocked = true;
	}

	/**
	 * The member is not blocked, so the button offers "block" and isBlocked becomes false.
	 */
	private void setBlockParameters() {
		tvBlock.setBackground(ContextCompat.getDrawable(MemberInfoActivity.this, R.drawable.block_button_background));
		tvBlock.setTextColor(ContextCompat.getColor(MemberInfoActivity.this, android.R.color.black));
		tvBlock.setText(getString(R.string.menu_block_chat));
		isBlocked = false;
	}

	/**
	 * The member is inactive, so the button offers "activate" and isActivated becomes false.
	 */
	private void setActivateParameters() {
		tvActivate.setText(getContext().getString(R.string.activate));
		tvActivate.setBackground(ContextCompat.getDrawable(MemberInfoActivity.this, R.drawable.unblock_button_background));
		tvActivate.setTextColor(ContextCompat.getColor(MemberInfoActivity.this, android.R.color.white));
		isActivated = false;
	}

	/**
	 * The member is active, so the button offers "deactivate" and isActivated becomes true.
	 */
	private void setDeactivateParameters(){
		tvActivate.setText(getContext().getString(R.string.deactivate));
		tvActivate.setBackground(ContextCompat.getDrawable(MemberInfoActivity.this, R.drawable.block_button_background));
		tvActivate.setTextColor(ContextCompat.getColor(MemberInfoActivity.this, android.R.color.black));
		isActivated = true;
	}

	/**
	 * Inflates a custom tab with the personal-details label and icon and appends it, so each call
	 * adds one more tab.
	 */
	private void createTabIcons() {
		View tabOne = LayoutInflater.from(MemberInfoActivity.this).inflate(R.layout.custom_tab, null);
		TextView tabOneText = (TextView) tabOne.findViewById(R.id.tab);
		ImageView tabOneIcon = (ImageView) tabOne.findViewById(R.id.icon);
		tabOneText.setText(getString(R.string.personal_details));
		tabOneIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_person));
		TabLayout.Tab tab = tabLayout.newTab().setCustomView(tabOne);
		tabLayout.addTab(tab);
	}

	/**
	 * A null or empty URL leaves the current image untouched. Glide decodes the image to a bitmap
	 * for the SimpleTarget, and a failed load falls back to the default profile drawable.
	 */
	private void setProfileImage(String image) {
		if (!TextUtils.isEmpty(image)) {
			Log.e("Profile Image", image);
			Glide.with(getContext())
					.load(image)
					.asBitmap()
					.into(new SimpleTarget<Bitmap>() {
						@Override
						public void onLoadFailed(Exception e, Drawable errorDrawable) {
							try {
								ivProfileImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.profile));
							} catch (Exception e1) {
							}
							super.onLoadFailed(e, errorDrawable);
						}

						@Override
						public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
							ivProfileImage.setImageBitmap(bitmap);
						}
					});
		}
	}

  @Override
  protected void onPause() {
    super.onPause();
    // Removing the handler stops reconnections from reloading the screen while it is not in the
    // foreground.
    ConnectionManager.removeConnectionManagementHandler(CONNECTION_HANDLER_ID);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean result = false;

    int id = item.getItemId();
    // The toolbar's up arrow behaves like the back button.
    if (id == android.R.id.home) {
      onBackPressed();
      result = true;
    } else {
      result = super.onOptionsItemSelected(item);
    }

    return result;
  }

	/**
	 * On error the progress dialog is dismissed and nothing else happens. On success the channel
	 * is stored first, because refreshChannel reads mChannel.
	 */
	private void getUserFromUrl (String url) {
		GroupChannel.getChannel(url, new GroupChannel.GroupChannelGetHandler() {
			@Override
			public void onResult(GroupChannel groupChannel, SendBirdException e) {
				if (e != null) {
					// Error!
					dismissDialog();
					return;
				}
				mChannel = groupChannel;
				refreshChannel();
			}
		});
	}

  /**
   * Refreshing pulls the current member list, and the first member whose user id equals mUserId
   * drives the active button and the profile request. When none matches, no profile request will
   * dismiss the progress dialog, so it is dismissed here.
   */
  private void refreshChannel () {
    mChannel.refresh(new GroupChannel.GroupChannelRefreshHandler() {
      @Override
      public void onResult(SendBirdException e) {
        if (e == null) {
          boolean found = false;
          for (Member member : mChannel.getMembers()) {
            if (member.getUserId().equals(mUserId)) {
              mMember = member;
							setActiveStatusUser(mMember);
							getUserProfile(mUserId);
              found = true;
              break;
            }
          }
          if (!found) {
            dismissDialog();
          }

          // The image and block button update only when the member has both a profile URL and a
          // nickname; otherwise the block label keeps its earlier state.
          if (mMember != null && mMember.getProfileUrl() != null && mMember.getNickname() != null) {
            refreshUser(mMember.getProfileUrl(), mMember.getNickname(), mMember.isBlockedByMe());

            if (mMember.isBlockedByMe()) {
							setUnblockParameters();
            } else {
							setBlockParameters();
            }
          }
        } else {
          dismissDialog();
        }
      }
    });
  }

  /**
   * Only chat admins see the button; an active member gets "deactivate" and an inactive one
   * "activate". A null member leaves the button as it was.
   */
  private void setActiveStatusUser(Member mMember){
		if (mMember != null){
			if (isChatAdmin){
				tvActivate.setVisibility(View.VISIBLE);
				if (mMember.isActive()){
					setDeactivateParameters();
				}else {
					setActivateParameters();
				}
			}else {
				tvActivate.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Same decision as setActiveStatusUser, for the user object held by CoreApplication.
	 */
	private void setActiveStatusUserFromApi(CommonSendBirdObject user){
		if (user != null){
			if (isChatAdmin){
				tvActivate.setVisibility(View.VISIBLE);
				if (user.getIsActive()){
					setDeactivateParameters();
				}else {
					setActivateParameters();
				}
			}else {
				tvActivate.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Sends the username with the app version, OS version and stored token. The response is
	 * checked in order: 403 ends the session; an app error in the body goes to the version-change
	 * handling; a 200 with success and a profile fills the views; success false or no profile
	 * opens the blocking "not available" dialog; any other code shows an API error toast. An
	 * exception while handling also opens that dialog.
	 */
	private void getUserProfile(String userName) {
		GetProfileRequest getProfileRequest = new GetProfileRequest();
		getProfileRequest.setUsername(userName);
		API service = ApiClient.getClient().create(API.class);
		String token = SharedPreferenceHandler.getInstance(MemberInfoActivity.this).getString("token");
		Call<GetProfileResponse> call = service.getUserProfile(AppHelper.getAppVersion(getContext()), Constant.OS_VERSION, token, getProfileRequest);
		call.enqueue(new Callback<GetProfileResponse>() {
			@Override
			public void onResponse(Call<GetProfileResponse> call, Response<GetProfileResponse> response) {
				if (response != null) {
					try {
						if (response.code() == 403) {
							AppHelper.sessionOut(getContext());
						} else if (response.body() != null && response.body().getApperror() != null) {
							dismissDialog();
							AppHelper.handleAppVersionChange(getContext(), response.body().getApperror());
						} else {
							if (response.code() == 200 && response.body() != null) {
								GetProfileResponse getProfileResponse = response.body();
								if (getProfileResponse.getSuccess()) {
									if (getProfileResponse.getGetprofile() != null) {
										setTextsAndImages(getProfileResponse.getGetprofile());
									} else {
										showEmptyPersonalDetails();
									}
								} else {
									showEmptyPersonalDetails();
								}
							} else {
								dismissDialog();
								showToast(getString(R.string.api_error));
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
						showEmptyPersonalDetails();
					}
				}
			}

			@Override
			public void onFailure(Call<GetProfileResponse> call, Throwable t) {
				try {
					if (ConfigFile.isDebug)
						Log.e("API ERROR", " " + t.getLocalizedMessage());
					dismissDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Non-cancelable, so the only way out is OK, which finishes the activity.
	 */
	private void showEmptyPersonalDetails() {
		try {
			new AlertDialog.Builder(MemberInfoActivity.this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setCancelable(false)
					.setMessage(getString(R.string.txt_personal_details_not_available))
					.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					})
					.show();
		} catch (Exception e) {

		}
	}

	/**
	 * Only the first profile in the list is used; an empty list throws, which the caller's catch
	 * turns into the "not available" dialog.
	 */
	private void setTextsAndImages(List<Getprofile> response) {
		dismissDialog();
		Getprofile getProfileResponse = response.get(0);
			firstName = getProfileResponse.getFirstname();
				tvFirstname.setText(Utils.doubleHtmlConvert(firstName));

			lastName = getProfileResponse.getLastname();
				tvLastName.setText(Utils.doubleHtmlConvert(lastName));

		// The display name joins first and last name with a space, e.g. "A" and "B" give "A B" and
		// "A" alone gives "A"; only when the result is blank after trimming does it fall back to
		// mUserId.
		String userName = "";
		if (!TextUtils.isEmpty(firstName)) {
			userName = firstName;
		}
		if (!TextUtils.isEmpty(lastName)) {
			userName += " " + lastName;
		}
		if (userName.trim().equalsIgnoreCase("")) {
			userName = mUserId;
		}
		tvUsername.setText(Utils.doubleHtmlConvert(userName));
		tvNickname.setText(mUserId);

			// "m" in any case shows male; every other value, including empty, shows female.
			if (getProfileResponse.getGender().equalsIgnoreCase("m")) {
				tvGender.setText(getString(R.string.male));
			} else {
				tvGender.setText(getString(R.string.female));
			}

			String mDate = getProfileResponse.getBirthday();
			tvDob.setText(mDate);

		// Kept in the field so that, if the country list must be fetched, the API callback can
		// still fill the nationality.
		countryId = getProfileResponse.getCountryId();

		// May return "" while the country list is being fetched, leaving nationality blank until
		// that callback sets it.
		countryName = getCountryName(countryId);
			tvNationality.setText(countryName);
	}

	/**
	 * Reads the keys firstname, lastname, gender, dob and country_code; a missing key makes
	 * getString throw JSONException to the caller. Empty values leave the matching view unchanged.
	 */
	private void setTextsAndImages(String response) throws JSONException {
		JSONObject jsonObject = new JSONObject(response);
		if (!jsonObject.getString("firstname").equalsIgnoreCase("")) {
			firstName = jsonObject.getString("firstname");
			tvFirstname.setText(Utils.doubleHtmlConvert(firstName));
		}
		if (!jsonObject.getString("lastname").equalsIgnoreCase("")) {
			lastName = jsonObject.getString("lastname");
			tvLastName.setText(Utils.doubleHtmlConvert(lastName));
		}
		String userName = "";
		if (!TextUtils.isEmpty(firstName)) {
			userName = firstName;
		}
		if (!TextUtils.isEmpty(lastName)) {
			userName += " " + lastName;
		}
		if (userName.trim().equalsIgnoreCase("")) {
			userName = mUser.getUserId();
		}
		tvUsername.setText(Utils.doubleHtmlConvert(userName));
		if (!jsonObject.getString("gender").equalsIgnoreCase("")) {
			if (jsonObject.getString("gender").equalsIgnoreCase("m")) {
				tvGender.setText(getString(R.string.male));
			} else {
				tvGender.setText(getString(R.string.female));
			}
		}
		if (!jsonObject.getString("dob").equalsIgnoreCase("")) {
			String mDate = jsonObject.getString("dob");
			tvDob.setText(mDate);
		}
		if (!jsonObject.getString("country_code").equalsIgnoreCase("")) {
			countryId = jsonObject.getString("country_code");
			countryName = getCountryName(countryId);
			tvNationality.setText(countryName);
		}
	}

	/**
	 * Returns "first last" only when both parts are non-empty, else the username when present,
	 * else "". A null response or null details also gives "".
	 */
	private String getNicknameFromLastFirstname(SigninResponse response) {
		String nickName = "";
		if (response != null && response.getUserDetails() != null) {
			if (!TextUtils.isEmpty(response.getUserDetails().getFirstname()) && !TextUtils.isEmpty(response.getUserDetails().getLastname())) {
				nickName = response.getUserDetails().getFirstname() + " " + response.getUserDetails().getLastname();
			} else if (!TextUtils.isEmpty(response.getUserDetails().getUsername())) {
				nickName = response.getUserDetails().getUsername();
			}
		}
		return nickName;
	}

  /**
   * Only the profile URL is used; the nickname and block flag do not change anything here.
   */
  private void refreshUser(String profileUrl, String nickname, boolean isBlockedByMe) {
	    setProfileImage(profileUrl);
  }

	// Loads the country list when it is not available yet and returns "" while it is still unavailable.
	private String getCountryName(String countryId) {
		if (mCountryLists == null || mCountryLists.size() == 0) {
			// getCountry may fill the list from Realm at once, letting the lookup below succeed on
			// this same call; when it falls back to the API, the list is still empty here.
			getCountry();
		}
		if (mCountryLists != null && mCountryLists.size() > 0) {
			for (CountryList list : mCountryLists) {
				// Ids are compared case-insensitively, and the first match wins; countryId must
				// not be null.
				if (countryId.equalsIgnoreCase(list.getCountryId())) {
					return list.getName();
				}
			}
		}
		return "";
	}

	/**
	 * copyFromRealm gives unmanaged copies, so the list can be read without an open Realm. An
	 * empty or missing Realm list triggers the network fetch instead.
	 */
	private void getCountry() {
		RealmController rc = RealmController.with(MemberInfoActivity.this);
		RealmResults<CountryList> countryListRealmResults = rc.getCountryList();
		if (countryListRealmResults != null && countryListRealmResults.size() > 0){
			mCountryLists = rc.getRealm().copyFromRealm(countryListRealmResults);
		}else {
			callCountryListAPI();
		}
	}

	private void callCountryListAPI() {
		API service = ApiClient.getClient().create(API.class);
		String token = SharedPreferenceHandler.getInstance(getContext()).getString("token");
		String language = SharedPreferenceHandler.getInstance(getContext()).getString("com.calvemex.njoud.language");
		// "ARABIC" in any case, and any unrecognized value, gives "ar"; only exactly "ENGLISH"
		// gives "en-gr", so "english" in lower case still requests Arabic.
		String appLanguage = "ar";
		if ("ARABIC".equalsIgnoreCase(language)) {
			appLanguage = "ar";
		} else if ("ENGLISH".equals(language)) {
			appLanguage = "en-gr";
		}
		Call<CountryResponse> call = service.getCountry(AppHelper.getAppVersion(getContext()), Constant.OS_VERSION, token, appLanguage);
		call.enqueue(new Callback<CountryResponse>() {
			@Override
			public void onResponse(Call<CountryResponse> call, Response<CountryResponse> response) {
				if (response != null) {
					try {
						if (response.code() == 403) {
							AppHelper.sessionOut(getContext());
						} else if (response.body() != null && response.body().getApperror() != null) {
							dismissDialog();
							AppHelper.handleAppVersionChange(getContext(), response.body().getApperror());
						} else {
							if (response.code() == 200) {
								if (response.body() == null){
									showToast(getString(R.string.api_error));
								}else {
									CountryResponse countryResponse = response.body();
									if (countryResponse.getSuccess()) {
										// On success the list is reordered by priority, the stored
										// list is cleared and the new one is written in one
										// transaction. Then the nationality lookup is retried with
										// the saved countryId, which now finds a loaded list and
										// so does not fetch again.
										mCountryLists = countryResponse.getCountryList();
										if (mCountryLists != null && mCountryLists.size() > 0) {
											mCountryLists = Utils.rearangeCountryListAccordingToPriority(mCountryLists);
											// Save country list in realm
											RealmController rc = RealmController.with(MemberInfoActivity.this);
											rc.clearCountryList();
											rc.getRealm().executeTransaction(new Realm.Transaction() {
												@Override
												public void execute(Realm realm) {
													rc.getRealm().insertOrUpdate(mCountryLists);
												}
											});
											if (!TextUtils.isEmpty(countryId)) {
												String countryName = getCountryName(countryId);
												if (!TextUtils.isEmpty(countryName)) {
													tvNationality.setText(countryName);
												}
											}
										}
									}
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(Call<CountryResponse> call, Throwable t) {
				try {
					if (ConfigFile.isDebug)
						Log.e("API ERROR", t.getLocalizedMessage());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
