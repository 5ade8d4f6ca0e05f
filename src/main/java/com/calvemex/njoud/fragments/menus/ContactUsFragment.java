/*
 * Lets the user send a contact message by picking one of three subject cards, typing a query and
 * pressing send, which posts a ContactUsRequest through Retrofit and reports the outcome. init
 * wires the views and click handling and preselects "General". onClick updates the subject field
 * and the card highlight together, so the subject sent matches the highlighted card. Title
 * updates, the back action and failure messages go to the listener passed to newInstance, or to
 * the host MainActivity when that listener is null.
 */
package com.calvemex.njoud.fragments.menus;

import com.calvemex.njoud.core.utilities.Constant;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvemex.njoud.AppHelper;
import com.calvemex.njoud.R;
import com.calvemex.njoud.activities.MainActivity;
import com.calvemex.njoud.core.base.BaseFragment;
import com.calvemex.njoud.core.sharedPrefHelper.SharedPreferenceHandler;
import com.calvemex.njoud.core.utilities.ConfigFile;
import com.calvemex.njoud.models.request.ContactUsRequest;
import com.calvemex.njoud.models.response.ContactUsResponse;
import com.calvemex.njoud.webservice.API;
import com.calvemex.njoud.webservice.ApiClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A simple {@link BaseFragment} subclass.
 * Use the {@link ContactUsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ContactUsFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The listener passed to newInstance, held by this instance only. It is null when the system
     * recreates the fragment.
     */
    private ContactUsFragmentInteraction mContactUsFragmentInteraction;
    private CardView cvGeneral, cvReturn, cvCancel;
    private TextView tvGeneral, tvReturn, tvCancel, tvEmail;
    private ImageView ivGeneral, ivReturn, ivCancel;
    private EditText etQuery;
    /**
     * Subject sent with the request; it starts as "General" to match the card that init
     * highlights.
     */
    private String subject = "General";



    /**
     * An empty public constructor is needed because the system recreates fragments by reflection.
     */
    public ContactUsFragment() {

    }

    /**
     * The listener is stored on the instance field rather than in the Bundle, so the arguments
     * Bundle stays empty.
     */
    public static ContactUsFragment newInstance(ContactUsFragmentInteraction contactUsFragmentInteraction) {
        ContactUsFragment fragment = new ContactUsFragment();
        Bundle args = new Bundle();
        fragment.mContactUsFragmentInteraction = contactUsFragmentInteraction;
        fragment.setArguments(args);
        return fragment;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No arguments are read; the Bundle carries nothing.
        if (getArguments() != null) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_contact_us, container, false);

        init(view);

        // The fallback casts the host to MainActivity, so a recreated fragment inside any other
        // activity throws ClassCastException here.
        if (mContactUsFragmentInteraction != null)
            mContactUsFragmentInteraction.onFragmentCreated("Contact Us", getString(R.string.contact_us));
        else
            ((MainActivity) getActivity()).onFragmentCreated("Contact Us", getString(R.string.contact_us));

        return view;
    }

    private void contactUs(){
        // A progress dialog is shown before the request; the response and failure callbacks
        // dismiss it.
        showDialog();

        API service = ApiClient.getClient().create(API.class);


        SharedPreferenceHandler sharedPreferenceHandler = SharedPreferenceHandler.getInstance(getContext());

        // The stored token and a language code are sent as request headers.
        String token = sharedPreferenceHandler.getString("token");
        String language = sharedPreferenceHandler.getString("com.calvemex.njoud.language");
        // The header language defaults to "ar". "ARABIC" matches ignoring case, but "ENGLISH" must
        // match exactly, so a stored "english" still yields "ar".
        String headerLanguage = "ar";
        if ("ARABIC".equalsIgnoreCase(language)) {
            headerLanguage = "ar";
        } else if ("ENGLISH".equals(language)) {
            headerLanguage = "en-gr";
        }

        ContactUsRequest contactUsRequest = new ContactUsRequest();
        // The message is sent as typed, without trimming; isValid only rejects blank text.
        contactUsRequest.setMessage(etQuery.getText().toString());
        contactUsRequest.setSubject(subject);

        // Headers are app version, the OS constant, token and language, followed by the request
        // body.
        Call<ContactUsResponse> call = service.contactUs(AppHelper.getAppVersion(getContext()), Constant.OS_VERSION, token, headerLanguage, contactUsRequest);

        call.enqueue(new Callback<ContactUsResponse>() {
            @Override
            public void onResponse(Call<ContactUsResponse> call, Response<ContactUsResponse> response) {
                try {
                    if (response != null) {
                        dismissDialog();
                        // A 403 is treated as an expired session: AppHelper.sessionOut runs and no
                        // message is shown.
                        if (response.code() == 403) {
                            AppHelper.sessionOut(getContext());
                            return;
                        }

                        // An app error in the body takes precedence over the success flag and is
                        // handed to AppHelper.handleAppVersionChange.
                        if (response.body() != null && response.body().getApperror() != null) {
                            dismissDialog();

                            AppHelper.handleAppVersionChange(getContext(), response.body().getApperror());

                        } else if (response.body() != null) {
                            // On success a dialog confirms the message, and its OK button triggers
                            // the back action.
                            if (response.body().getSucess()) {

                                try {
                                    // The dialog needs a live context; if the fragment has been
                                    // detached the builder throws and the exception is only
                                    // printed.
                                    new AlertDialog.Builder(getContext())
                                            .setIcon(android.R.drawable.ic_dialog_alert)
                                            .setMessage(getString(R.string.contact_us_success_message))
                                            .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // On the MainActivity fallback path the
                                                    // listener is null, and the host goes back.
                                                    if (mContactUsFragmentInteraction != null)
                                                        mContactUsFragmentInteraction.goBack();
                                                    else
                                                        ((MainActivity) getActivity()).goBack();
                                                }
                                            })

                                            .show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // A false success flag is shown as a dialog through the listener,
                                // or as a toast when there is none.
                                if (mContactUsFragmentInteraction != null)
                                    mContactUsFragmentInteraction.showDialogMessage(getString(R.string.contact_us_fail_message));
                                else
                                    showToast(getString(R.string.contact_us_fail_message));
                            }
                        } else {
                            // Retrofit returns a null body for non-2xx responses, so any error
                            // code other than 403 ends in the generic API error toast.
                            showToast(getString(R.string.api_error));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ContactUsResponse> call, Throwable t) {
                try {
                    dismissDialog();

                    // Network errors are surfaced only in debug builds. In release the user sees
                    // nothing beyond the dialog closing. getLocalizedMessage can be null, so it
                    // is logged through String.valueOf.
                    if (ConfigFile.isDebug) {
                        Log.e("API ERROR", String.valueOf(t.getLocalizedMessage()));
                        showToast(t.getLocalizedMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Puts all three cards back to the unselected colours and grey icons; each set...Selected
     * method calls this first, so exactly one card is highlighted afterwards.
     */
    private void resetSelectedViews() {
        cvGeneral.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.off_white));
        cvReturn.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.off_white));
        cvCancel.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.off_white));

        tvGeneral.setTextColor(ContextCompat.getColor(getContext(), R.color.text_grey));
        tvReturn.setTextColor(ContextCompat.getColor(getContext(), R.color.text_grey));
        tvCancel.setTextColor(ContextCompat.getColor(getContext(), R.color.text_grey));

        ivGeneral.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.web_grey));
        ivCancel.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.cancel_grey));
        ivReturn.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_return_grey));
    }

    /**
     * Highlights the General card with the accent background, white text and the coloured icon.
     */
    private void setGeneralSelected() {
        resetSelectedViews();
        cvGeneral.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
        tvGeneral.setTextColor(ContextCompat.getColor(getContext(), android.R.color.white));
        ivGeneral.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.web));
    }

    private void setReturnSelected() {
        resetSelectedViews();
        cvReturn.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
        tvReturn.setTextColor(ContextCompat.getColor(getContext(), android.R.color.white));
        ivReturn.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_return_white));
    }

    private void setCancelSelected() {
        resetSelectedViews();
        cvCancel.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
        tvCancel.setTextColor(ContextCompat.getColor(getContext(), android.R.color.white));
        ivCancel.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.cancel));

    }

    /**
     * Must run before any selection method or click, since those use the fields found here;
     * setGeneralSelected is called only after every card, label and icon view is found.
     */
    private void init(View view) {
        tvGeneral = view.findViewById(R.id.tv_general);
        tvReturn = view.findViewById(R.id.tv_return);
        tvCancel = view.findViewById(R.id.tv_cancel);

        ivGeneral = view.findViewById(R.id.iv_general);
        ivReturn = view.findViewById(R.id.iv_return);
        ivCancel = view.findViewById(R.id.iv_cancel);

        cvGeneral = view.findViewById(R.id.cv_general);
        cvReturn = view.findViewById(R.id.cv_return);
        cvCancel = view.findViewById(R.id.cv_cancel);

        cvGeneral.setOnClickListener(this);
        cvReturn.setOnClickListener(this);
        cvCancel.setOnClickListener(this);

        setGeneralSelected();

        tvEmail = view.findViewById(R.id.tv_email);
        etQuery = view.findViewById(R.id.et_query);

        // The send button is not kept in a field; onClick recognises it by its id.
        view.findViewById(R.id.btn_send).setOnClickListener(this);

        // The user's stored email is shown; when it is empty the layout's own text stays.
        String email = SharedPreferenceHandler.getInstance(getContext()).getString("email");
        if (!TextUtils.isEmpty(email)) {
            tvEmail.setText(email);
        }
    }

    @Override
    public void onClick(View v) {
        // One listener serves the send button and the three cards, dispatched by view id; a
        // subject card sets the subject and the highlight in the same case.
        switch (v.getId()){
            case R.id.btn_send:
                // Sending happens only for non-blank text; otherwise a toast asks for a query and
                // no request is made.
                if (isValid()){
                    contactUs();
                } else {
                    showToast(getString(R.string.contact_us_empty_query_message));
                }
                break;

            case R.id.cv_cancel:
                subject = "Cancel";
                setCancelSelected();
                break;
            case R.id.cv_general:
                subject = "General";
                setGeneralSelected();
                break;
            case R.id.cv_return:
                subject = "Return";
                setReturnSelected();
                break;
            default:
                break;
        }
    }

    private boolean isValid(){
        // The trimmed check rejects whitespace-only input, e.g. "   " trims to "" and is invalid.
        return !TextUtils.isEmpty(etQuery.getText()) && !TextUtils.isEmpty(etQuery.getText().toString().trim());
    }

    /**
     * Declares no members of its own; onFragmentCreated, goBack and showDialogMessage, as called
     * here, come from BaseFragmentInteractionListener.
     */
    public interface ContactUsFragmentInteraction extends BaseFragmentInteractionListener {
    }
}
