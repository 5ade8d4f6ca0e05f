/*
 * Shows a quiz as a pager of QuestionFragment pages, one per question, loaded by a single-QA web
 * request when the view is created. Swiping is disabled, so a page changes only when a child page
 * calls setNext through the interaction interface. On the last question, setNext counts the
 * correct answers and posts the result status. A full score then raises the friendship level
 * stored in preferences, bumps the matching Realm count row and posts all level counts before the
 * result dialog is shown. The static mQAModel, title and mQAId set by newInstance are read by the
 * instance that is later shown, and data is filled by the request callback before setNext,
 * getAnswerCount or showQAFinishDialog read it.
 */
package com.calvemex.njoud.fragments.staticIcons.qa;

import com.calvemex.njoud.core.utilities.Constant;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvemex.njoud.AppHelper;
import com.calvemex.njoud.R;
import com.calvemex.njoud.activities.MainActivity;
import com.calvemex.njoud.adapters.MainQuestionAdapter;
import com.calvemex.njoud.core.base.BaseFragment;
import com.calvemex.njoud.core.sharedPrefHelper.SharedPreferenceHandler;
import com.calvemex.njoud.core.utilities.ConfigFile;
import com.calvemex.njoud.core.utilities.Utils;
import com.calvemex.njoud.models.FriendshipLevelDB;
import com.calvemex.njoud.models.request.FriendshipCountRequest;
import com.calvemex.njoud.models.request.QAStatusUpdateRequest;
import com.calvemex.njoud.models.request.SinglQAListRequest;
import com.calvemex.njoud.models.response.Answer;
import com.calvemex.njoud.models.response.CommonResponse;
import com.calvemex.njoud.models.response.MainQAModel;
import com.calvemex.njoud.models.response.QAModel;
import com.calvemex.njoud.models.response.SingleQAResponse;
import com.calvemex.njoud.realmHelper.RealmController;
import com.calvemex.njoud.webservice.API;
import com.calvemex.njoud.webservice.ApiClient;
import com.calvemex.njoud.widgets.CustomViewPager;

import io.realm.RealmResults;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * This class is responsible for managing the view for QA fragment.A viewpager
 * will display a number of QuestionFragment which will  display each questions
 * among the QAModel list
 */
public class QuestionAnswerFragment extends BaseFragment implements MainQuestionAdapter
        .MainQAClickListener, View.OnClickListener, QuestionFragment.QuestionFragmentInteraction {

    private static final String MAIN_ID = "Main ID";
    private CustomViewPager questionViewPager;
    private TextView tvTitle;
    private TextView tvDate;
    private QuestionAnswerFragmentInteraction mQuestionAnswerFragmentInteraction;
    /**
     * Static, so the model from the latest newInstance call is shared by every instance, including
     * the pages built by QuestionPagerAdapter; null means the quiz is identified by mQAId instead.
     */
    private static MainQAModel mQAModel;
    private TextView tvEmptyText;
    /**
     * Questions returned by the single-QA call; null until that response is handled. setNext
     * indexes it by pager position and both result paths compare correct answers against its size.
     */
    private List<QAModel> data;
    /**
     * Static decoded name of the model; onCreateView only checks whether it is empty.
     */
    private static String title = "";
    /**
     * Static quiz id used by callSingleQAAPI when newInstance was given an id instead of a model.
     */
    private static String mQAId = "";
    /**
     * Set true when the question request starts and back to false once a response has been handled
     * without an early return.
     */
    private boolean mIsLoading = false;

    public QuestionAnswerFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param QuestionAnswerFragmentInteraction objects
     * @param model objects that is clicked
     *
     * @return initialized object of type {@link QuestionAnswerFragment}.
     */
    public static QuestionAnswerFragment newInstance(QuestionAnswerFragmentInteraction
                                                             QuestionAnswerFragmentInteraction,
                                                     MainQAModel model) {
        // The listener is set on the instance, not in the arguments, so an instance rebuilt by the
        // framework has none until onCreate falls back to the activity.
        QuestionAnswerFragment fragment = new QuestionAnswerFragment();
        final Bundle args = new Bundle();
        fragment.mQuestionAnswerFragmentInteraction = QuestionAnswerFragmentInteraction;
        // Stored statically, so any earlier instance that reads mQAModel now sees this model.
        mQAModel = model;
        if (!TextUtils.isEmpty(mQAModel.getName())) {
            //remove and decode all the html characters within the name
            if (Build.VERSION.SDK_INT < 24) {
                Spanned result = Html.fromHtml(mQAModel.getName());
                title = Html.fromHtml(result.toString()).toString();
            } else {
                Spanned result = Html.fromHtml(mQAModel.getName(),
                        Html.FROM_HTML_MODE_COMPACT);
                title = Html.fromHtml(result.toString(), Html.FROM_HTML_MODE_COMPACT).toString();
            }
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param QuestionAnswerFragmentInteraction objects
     * @param qaId objects
     * @return initialized object of type {@link QuestionAnswerFragment}.
     */
    public static QuestionAnswerFragment newInstance(QuestionAnswerFragmentInteraction
                                                             QuestionAnswerFragmentInteraction,
                                                     String qaId) {
        QuestionAnswerFragment fragment = new QuestionAnswerFragment();
        final Bundle args = new Bundle();
        fragment.mQuestionAnswerFragmentInteraction = QuestionAnswerFragmentInteraction;
        // Clearing the static model makes callSingleQAAPI send mQAId and makes setNext read the
        // quiz id from the "qa main" preference.
        mQAModel = null;
        mQAId = qaId;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Covers instances created without the factory, such as those rebuilt by the framework, as
        // long as the host activity implements the interface.
        if (mQuestionAnswerFragmentInteraction == null && getActivity() instanceof QuestionAnswerFragmentInteraction) {
            mQuestionAnswerFragmentInteraction = (QuestionAnswerFragmentInteraction) getActivity();
        }
        if (getArguments() != null) {
        }
    }

    /**
     * Inflate the layout for this fragment. initialize view
     * , callSingleQAAPI method.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // init must run before callSingleQAAPI, because the response callback uses
        // questionViewPager and tvEmptyText.
        View view = inflater.inflate(R.layout.fragment_qa_detail, container, false);
        init(view);
        // Both branches report the same key and title. Without a listener the host is cast to
        // MainActivity, which throws if the host is any other activity.
        if (mQuestionAnswerFragmentInteraction != null) {
            if (!TextUtils.isEmpty(title)) {
                mQuestionAnswerFragmentInteraction.onFragmentCreated("QA", getString(R.string
                        .q_a));
            } else {
                mQuestionAnswerFragmentInteraction.onFragmentCreated("QA", getString(R.string
                        .q_a));
            }
        } else {
            if (!TextUtils.isEmpty(title)) {
                ((MainActivity) getActivity()).onFragmentCreated("QA", getString(R.string.q_a));
            } else {
                ((MainActivity) getActivity()).onFragmentCreated("QA", getString(R.string.q_a));
            }
        }
        // A new request is made each time the view is created, so returning to this fragment
        // reloads the questions.
        callSingleQAAPI();
        return view;

    }

    /*
     * callSingleQAAPI method is responsible for calling the single QA API
     * and showing the returned questions, each in a QuestionFragment.
     */
    private void callSingleQAAPI() {
        // With no connection only a snack bar is shown; the pager stays empty and no retry
        // follows.
        if (!Utils.isNetWorkAvailable(getActivity())) {
            if (mQuestionAnswerFragmentInteraction != null) {
                mQuestionAnswerFragmentInteraction.showSnackBar(getString(R.string
                        .no_internet_connection));
            }
        } else {
            mIsLoading = true;
            showDialog();
            API service = ApiClient.getClient().create(API.class);
            SharedPreferenceHandler sharedPreferenceHandler = SharedPreferenceHandler.getInstance
                    (getContext());
            String accessToken = sharedPreferenceHandler.getString("token");
            String lang = sharedPreferenceHandler.getString("com.calvemex.njoud.language");

            // The language header defaults to "ar". "ARABIC" is matched ignoring case but
            // "ENGLISH" only exactly, so any other stored value, such as "english", also yields
            // "ar".
            String langHeader = "ar";
            if ("ARABIC".equalsIgnoreCase(lang)) {
                langHeader = "ar";
            } else if ("ENGLISH".equals(lang)) {
                langHeader = "en-gr";
            }
            SinglQAListRequest request = new SinglQAListRequest();
            // The id comes from the model when one was given, otherwise from the static mQAId.
            if (mQAModel != null) {
                request.setQna_id(mQAModel.getId());
            } else {
                request.setQna_id(mQAId);
            }
            Call<SingleQAResponse> call = service.getSingleQA(AppHelper.getAppVersion(getContext()), Constant.OS_VERSION,
                    accessToken, langHeader, request);
            call.enqueue(new Callback<SingleQAResponse>() {
                @Override
                public void onResponse(Call<SingleQAResponse> call,
                        Response<SingleQAResponse> response) {
                    try {
                        if (response != null) {
                            // The progress dialog is dismissed before any branch, so none of the
                            // outcomes below leave it showing.
                            dismissDialog();
                            // A 403 status ends the session and skips the rest of the handling.
                            if (response.code() == 403) {
                                AppHelper.sessionOut(getContext());
                                return;
                            }
                            // An app error in the body hands control to the version-change
                            // handling instead of showing questions.
                            if (response.body() != null && response.body().getApperror() != null) {
                                dismissDialog();
                                AppHelper.handleAppVersionChange(getContext(), response.body().getApperror());
                                return;
                            }
                            if (response.body() != null) {
                                SingleQAResponse singleQAResponse = response.body();
                                data = singleQAResponse.getResult();
                                // Success with an empty or missing list shows the empty text.
                                // Otherwise the pager gets an adapter built on the child fragment
                                // manager, because the question pages are nested inside this
                                // fragment.
                                if (singleQAResponse.getSucess()) {
                                    if (data == null || data.isEmpty()) {
                                        questionViewPager.setVisibility(View.GONE);
                                        tvEmptyText.setVisibility(View.VISIBLE);
                                        questionViewPager.setVisibility(View.GONE);
                                    } else {
                                        QuestionPagerAdapter adapter = new QuestionPagerAdapter(data,
                                                singleQAResponse.getImagebaseurl(), getChildFragmentManager());
                                        questionViewPager.setAdapter(adapter);
                                    }
                                } else {
                                    // A failed response with an error object shows its warning, if
                                    // any, and leaves the screen through goBack. Without an error
                                    // object a generic toast is shown and the screen stays.
                                    if (singleQAResponse.getError() != null) {
                                        if (!TextUtils.isEmpty(singleQAResponse.getError()
                                                .getWarning())) {
                                            showToast(singleQAResponse.getError().getWarning());
                                        }
                                        mQuestionAnswerFragmentInteraction.goBack();
                                    } else {
                                        showToast(getString(R.string.api_error));
                                    }
                                }
                            }
                        }
                        mIsLoading = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<SingleQAResponse> call, Throwable t) {
                    // Network failures only dismiss the dialog; the message is shown only in debug
                    // builds.
                    try {
                        dismissDialog();
                        if (ConfigFile.isDebug) {
                            Log.e("API ERROR", t.getLocalizedMessage());
                            showToast(t.getLocalizedMessage());
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    }

    //Initialize view

    private void init(View view) {
        questionViewPager = (CustomViewPager) view.findViewById(R.id.viewpager_qa);
        // Swiping is disabled and the touch listener consumes every touch, so the user cannot
        // change pages by hand; only setCurrentItem in setNext moves the pager.
        questionViewPager.setAllowedSwipeDirection(CustomViewPager.SwipeDirection.none);
        questionViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                return true;
            }
        });
        tvEmptyText = (TextView) view.findViewById(R.id.tv_empty_text);


    }

    /*
     * setNext method is responsible for navigating between a QuestionFragment by the viewpager
     * of the QuestionAnswerFragment; after the last question the QA status is sent.
     * @param position , the current position of a QuestionFragment
     */
    @Override
    public void setNext(Integer position) {
        // A question counts as answered when any of its answers has the selected flag "1",
        // compared ignoring case.
        QAModel qaModel = data.get(position);
        List<Answer> answer = qaModel.getAnswer();
        Boolean isAnswered = false;
        if (answer != null && answer.size() > 0) {
            for (Answer answer1 : answer) {
                if (answer1.getSelectedAnswer().equalsIgnoreCase("1")) {
                    isAnswered = true;
                    break;
                }
            }
        }
        // An unanswered question keeps the pager where it is and only shows a toast.
        if (!isAnswered) {
            showToast(getString(R.string.did_not_answer_message));
        } else {
            int answerCount = 0;
            // Any page but the last simply advances; the result is computed and sent only from the
            // last page.
            if (position != data.size() - 1) {
                questionViewPager.setCurrentItem(position + 1);
            } else {
                // Status stays "0" unless the count of correct answers equals the number of
                // questions, e.g. 5 correct of 5 sends "1" while 4 of 5 sends "0".
                String status = "0";
                // Without a connection nothing is sent and the pager stays on the last page, so
                // the user can confirm again once online.
                if (!Utils.isNetWorkAvailable(getActivity())) {
                    if (mQuestionAnswerFragmentInteraction != null) {
                        mQuestionAnswerFragmentInteraction.showSnackBar(getString(R.string
                                .no_internet_connection));
                    }
                } else {
                    answerCount = getAnswerCount();
                    if (answerCount == data.size()) {
                        status = "1";
                    }
                    // Without a model the quiz id comes from the "qa main" preference, which is
                    // cleared right after the status request is queued.
                    if (mQAModel != null) {
                        callQAStatusAPI(mQAModel.getId(), answerCount, status);

                    } else {
                        String id = SharedPreferenceHandler.getInstance(getContext())
                                .getString("qa main");
                        callQAStatusAPI(id, answerCount, status);
                        SharedPreferenceHandler.getInstance(getContext())
                                .saveString("qa main", "");
                    }
                }
            }
        }
    }


    /**
     * Sends the result status of this QA to the server. When every question was
     * answered correctly the friendship level is raised, otherwise the result is shown.
     *
     * @param answerCount the number of answer which is correctly answered.
     */

    private void callQAStatusAPI(String id, final int answerCount, final String status) {
        // The progress dialog opened here stays up on the full-score path, because that path
        // returns before the dismiss at the end of onResponse and leaves it to the
        // friendship-level methods.
        showDialog();
        API service = ApiClient.getClient().create(API.class);
        String accessToken = SharedPreferenceHandler.getInstance(getContext()).getString("token");
        QAStatusUpdateRequest request = new QAStatusUpdateRequest();
        // Unlike the question request, this request carries no language header.
        request.setQandaid(id);
        request.setResultstatus(status);
        Call<CommonResponse> call = service.qaStatusUpdate(AppHelper.getAppVersion(getContext()), Constant.OS_VERSION,
                accessToken, request);
        call.enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call,
            Response<CommonResponse> response) {
                try {
                    if (response != null) {
                        if (response.code() == 403) {
                            AppHelper.sessionOut(getContext());
                            return;
                        }
                        if (response.body() != null && response.body().getApperror() != null) {
                            dismissDialog();
                            AppHelper.handleAppVersionChange(getContext(), response.body().getApperror());
                            return;
                        }
                        if (response.body() != null) {
                            CommonResponse commonResponse = response.body();
                            // On success, a full score ("1") continues to the friendship level
                            // update; any other status shows the result dialog right away.
                            if (commonResponse.getSucess()) {
                                if (status.equalsIgnoreCase("1")) {
                                    handleFriendshipLevel(answerCount);
                                    return;
                                } else {
                                    showQAFinishDialog(answerCount);
                                }
                            } else {
                                showToast(getString(R.string.api_error));
                            }
                        }
                    }
                    mIsLoading = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached after every branch that does not return early, including a caught
                // exception.
                dismissDialog();
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                // On a network failure no result dialog is shown, so the user stays on the last
                // question.
                try {
                    dismissDialog();
                    if (ConfigFile.isDebug) {
                        Log.e("API ERROR", t.getLocalizedMessage());
                        showToast(t.getLocalizedMessage());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * handle friendshipLevel is resposible for updating the fan status.It calls a
     * methos updatefriendship to call api.Local DB is also updated here.
     *
     * @param answerCount
     */

    private void handleFriendshipLevel(int answerCount) {
        SharedPreferenceHandler sharedPreferenceHandler = SharedPreferenceHandler.getInstance
                (getContext());
        // The level id is kept under "current status id" in preferences. Below 5 it is raised by
        // one, e.g. 2 is saved as "prev_status_id" and replaced by 3.
        Integer currentId = sharedPreferenceHandler.getInt("current status id");
        if (currentId < 5) {
            sharedPreferenceHandler.saveInt("prev_status_id", currentId);
            Integer newId = currentId + 1;
            // When updating the Friendship count from question answer also need to udpate the
            // local db and webservice,
            // when the current frindship level is exceptionl no need to go ahead
            if (newId != currentId) {
                SharedPreferenceHandler.getInstance(getContext()).saveInt("current status id", newId);
                RealmController realmController = RealmController.with(getActivity());
                // The Realm row for the new level has its count raised by one; the change is
                // wrapped in a transaction because Realm only lets managed objects be modified
                // inside one.
                FriendshipLevelDB friendshipLevel = realmController.getFriendshipLevelCount(newId);
                if (friendshipLevel != null) {
                    realmController.getRealm().beginTransaction();
                    friendshipLevel.setCount(friendshipLevel.getCount() + 1);
                    realmController.getRealm().commitTransaction();
                }
                // When moving up from 0 the "currentStatus" string is not rewritten, so the later
                // request sends whatever status string was already stored.
                if (currentId == 0) {
                    //do nothing this is first time
                } else {
                    String status = AppHelper.getFriendShipLevelFromId(newId, getContext());
                    sharedPreferenceHandler.saveString("currentStatus", status);
                }
                // The new counts are then posted to the server, and that request's callbacks show
                // the result dialog.
                updateFriendshipLevelCount(answerCount);
            } else {
                sharedPreferenceHandler.saveInt("current status id", newId);
                showQAFinishDialog(answerCount);
                dismissDialog();
            }
        } else {
            // At level 5 or above the level is not raised; the result dialog is shown and the
            // progress dialog closed directly.
            showQAFinishDialog(answerCount);
            dismissDialog();
        }
    }

    /**
     * updateFriendshipLevelCount is responsible for calling a rest service.
     * In this method part we create
     * a object of the class FriendshipCountRequest and set all the status count like below
     *
     * @param answerCount
     */


    private void updateFriendshipLevelCount(final int answerCount) {

        API service = ApiClient.getClient().create(API.class);
        SharedPreferenceHandler sharedPreferenceHandler = SharedPreferenceHandler.getInstance(getContext());

        String accessToken = sharedPreferenceHandler.getString("token");

        // Without a stored token no request is made.
        if (!TextUtils.isEmpty(accessToken)) {
            RealmController realmController = RealmController.with(getActivity());
            RealmResults<FriendshipLevelDB> frindshipCount = realmController
                    .getFriendshipLevelCount();
            FriendshipCountRequest friendshipCountRequest = new FriendshipCountRequest();

            // Realm row ids 1 to 5 map onto the five count fields of the request; rows with any
            // other id are ignored.
            if (frindshipCount != null && frindshipCount.size() > 0) {
                for (FriendshipLevelDB friendshipLevelDB : frindshipCount) {
                    switch (friendshipLevelDB.getId()) {
                        case 1:
                            friendshipCountRequest.setFollowerCount(friendshipLevelDB.getCount());
                            break;
                        case 2:
                            friendshipCountRequest.setFanCount(friendshipLevelDB.getCount());
                            break;
                        case 3:
                            friendshipCountRequest.setSupporterCount(friendshipLevelDB.getCount());
                            break;
                        case 4:
                            friendshipCountRequest.setDearCount(friendshipLevelDB.getCount());
                            break;
                        case 5:
                            friendshipCountRequest.setExceptionalCount(friendshipLevelDB.getCount());
                            break;
                    }
                }

            }
            try {
                // Today's date is saved as "qa_friendship_date" in yyyy-MM-dd form; a parse error
                // only skips the save.
                Date today = Calendar.getInstance().getTime();
                String currentDate = Utils.convertDateToString(today, "yyyy-MM-dd");
                sharedPreferenceHandler.saveString("qa_friendship_date", currentDate);

            } catch (ParseException e) {
                e.printStackTrace();
            }

            // The stored status name is sent in lower case.
            String status = sharedPreferenceHandler.getString("currentStatus").toLowerCase();
            friendshipCountRequest.setCurrentStatus(status);
            Call<CommonResponse> call = service.updateFriendshipCount(AppHelper.getAppVersion
                    (getContext()), 1, accessToken, friendshipCountRequest);
            call.enqueue(new Callback<CommonResponse>() {
                @Override
                public void onResponse(Call<CommonResponse> call,
                        Response<CommonResponse> response) {
                    try {
                        // The result dialog is shown before the response is checked, and onFailure
                        // shows it too, so the user sees the result whether or not the count
                        // update succeeds.
                        showQAFinishDialog(answerCount);
                        Log.e("On response", "updatefcm");
                        if (response != null) {
                            if (response.code() == 403) {
                                AppHelper.sessionOut(getContext());
                                return;
                            }
                            if (response.body() != null && response.body().getApperror() != null) {
                                dismissDialog();
                                AppHelper.handleAppVersionChange(getContext(), response.body().getApperror());
                                return;
                            }
                            // The body is read but not used further.
                            if (response.body() != null) {
                                CommonResponse response1 = response.body();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    dismissDialog();
                }

                @Override
                public void onFailure(Call<CommonResponse> call, Throwable t) {

                    try {
                        dismissDialog();
                        showQAFinishDialog(answerCount);
                        Log.e("On failure", "currency");
                        if (ConfigFile.isDebug) {
                            Log.e("API ERROR", t.getLocalizedMessage());
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    // Show QA status

    private void showQAFinishDialog(int answerCount) {
        // The full-score message replaces "XXX" with the localized name of the current level for
        // ids up to 5; above 5 a message without a level is used.
        if (answerCount == data.size()) {
          /*
            All answers are correct. XXX is replaced by the current friendship level,
            or a message without the level is shown when there is no level.
         */
            String message = getString(R.string.all_answers_are_correct);
            Integer statusId = SharedPreferenceHandler.getInstance(getContext())
                    .getInt("current status id");
            if (statusId <= 5) {
                // The level id is turned into a name and then into its localized label, with
                // unknown names falling back to the fan label.
                String currentStatus = AppHelper.getFriendShipFromId(statusId, getContext());
                String status = getCurrentStatusFromString(currentStatus);
                message = message.replace("XXX", status);
            } else {
                message = getString(R.string.all_answers_are_correct_wo_level);
            }
            showDialogMessage(message, getString(R.string.q_a));
        } else {
        /* Only xxx answers from yyy were correct.
           xxx is the number of correct answers, and yyy is the number of questions. */
            String message = getString(R.string.answer_count_message);
            message = message.replace("xxx", answerCount + "");
            message = message.replace("yyy", data.size() + "");
            showDialogMessage(message, getString(R.string.q_a));
        }
    }

    /**
     * Maps a level name to its localized label, comparing in lower case, so "Fan" and "FAN" both
     * match; any unrecognized name yields the fan label.
     */
    private String getCurrentStatusFromString(String currentStatus) {
        String status = "";
        Log.e("status first", currentStatus);
        switch (currentStatus.toLowerCase()) {
            case "follower":
                status = getString(R.string.follower);
                break;
            case "fan":
                status = getString(R.string.fan);
                break;
            case "supporter":
                status = getString(R.string.supporter);
                break;
            case "dear":
                status = getString(R.string.dear);
                break;
            case "exceptional":
                status = getString(R.string.exceptional);
                break;
            default:
                status = getString(R.string.fan);
                break;
        }
        return status;
    }

    /**
     * The same as the two-argument overload, but with the title fixed to the Q&A string.
     */
    private void showDialogMessage(String message) {
        try {
            new AlertDialog.Builder(getContext())
                    .setTitle(getString(R.string.q_a))
                    .setIcon(R.mipmap.ic_launcher)
                    .setMessage(message)
                    .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            SharedPreferenceHandler.getInstance(getContext()).saveBoolean("qa submitted", true);
                            mQuestionAnswerFragmentInteraction.goBack();
                        }
                    })
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void showDialogMessage(String message, String title) {
        try {
            new AlertDialog.Builder(getContext())
                    .setTitle(title)
                    .setIcon(R.mipmap.ic_launcher)
                    .setMessage(message)
                    .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        // Confirming marks the quiz as submitted in preferences and leaves through
                        // goBack. A dialog that fails to build is only logged, so neither step
                        // happens.
                        public void onClick(DialogInterface dialog, int which) {
                            SharedPreferenceHandler.getInstance(getContext()).saveBoolean("qa submitted", true);
                            mQuestionAnswerFragmentInteraction.goBack();
                        }
                    })
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * The interface methods below have empty bodies.
     */
    @Override
    public void onQASelected(MainQAModel model) {

    }

    @Override
    public void onClick(View v) {

    }


    /**
     * Counts answers whose selected and correct flags are both "1" across all questions, e.g.
     * three questions with the correct option picked in two give 2. setNext compares this count
     * with the question count to choose the status.
     */
    private int getAnswerCount() {
        int answeredcount = 0;
        if (data != null && data.size() > 0) {
            for (QAModel qaModel : data) {
                List<Answer> answerList = qaModel.getAnswer();
                if (answerList != null && answerList.size() > 0) {
                    for (Answer answer : answerList) {
                        if (answer.getSelectedAnswer().equalsIgnoreCase("1") &&
                                answer.getCurrectAnswer().equalsIgnoreCase("1")) {
                            answeredcount++;
                        }
                    }
                }
            }
        }
        return answeredcount;
    }

    /**
     * Adds no methods of its own; the base listener provides onFragmentCreated, showSnackBar and
     * goBack used here.
     */
    public interface QuestionAnswerFragmentInteraction extends
            BaseFragment.BaseFragmentInteractionListener {
    }


    /**
     * An inner, non-static class so that getItem can pass the outer fragment as each page's
     * interaction, which is how a page reaches setNext.
     */
    class QuestionPagerAdapter extends FragmentPagerAdapter {
        private final List<QAModel> mQuestions;
        private final String imageUrl;

        public QuestionPagerAdapter(List<QAModel> questions, String imageUrl, FragmentManager fm) {
            super(fm);
            this.imageUrl = imageUrl;
            this.mQuestions = questions;
        }

        @Override
        public Fragment getItem(int index) {
            // Each page gets the whole question list, its own index, the image base URL and the
            // static mQAModel.
            return QuestionFragment.newInstance((ArrayList<QAModel>) mQuestions, mQAModel, index,
                    imageUrl, QuestionAnswerFragment.this);
        }

        @Override
        public int getCount() {
            // The page count equals the number of questions, which is non-zero here because an
            // empty list never gets an adapter.
            return mQuestions.size();
        }
    }

}
