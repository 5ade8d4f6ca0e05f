/*
 * Shows one page of a question-and-answer quiz: the master record's title and validity dates, the
 * question number and text, an optional image and the answer list. newInstance writes the question
 * list, master record, image base URL and decoded title into static fields and puts only the
 * position into the arguments. onCreateView runs init to bind the views and header, then picks the
 * question at that position and fills it through setUI. Because this data is static, every page
 * reads the same list, and a later newInstance call changes it for pages already created. The next
 * button hands the current position to the QuestionFragmentInteraction callback.
 */
package com.calvemex.njoud.fragments.staticIcons.qa;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvemex.njoud.R;
import com.calvemex.njoud.adapters.AnswerAdapter;
import com.calvemex.njoud.core.base.BaseFragment;
import com.calvemex.njoud.core.utilities.Utils;
import com.calvemex.njoud.models.response.MainQAModel;
import com.calvemex.njoud.models.response.QAModel;

import java.util.ArrayList;
import java.util.List;

public class QuestionFragment extends BaseFragment implements View.OnClickListener {

    private TextView tvTitle, tvDate;
    private TextView tvCount, tvQuestion, btnNext;
    private ImageView ivImage;
    private RecyclerView rvAnswers;

    /**
     * Static but for the callback, so these are written by newInstance and shared by all
     * instances; only the position survives in the arguments bundle.
     */
    private static QAModel model;
    private static List<QAModel> modelList;
    private static MainQAModel mMasterQA;
    private static String title = "";
    private static String mImageBaseUrl;
    /**
     * Set by newInstance, then replaced in onAttach when a parent fragment or the activity
     * implements the interface; a page rebuilt through the empty constructor gets it only from
     * onAttach.
     */
    private QuestionFragmentInteraction mQuestionFragmentInteraction;

    private static final String POSITION = "POSITION";

    /**
     * Only posisiton goes into the arguments bundle; the list, master record and image base URL
     * are stored statically, the callback in the fragment.
     */
    public static QuestionFragment newInstance(ArrayList<QAModel> qaModelList, MainQAModel masterQA, Integer posisiton, String imageUrl, QuestionFragmentInteraction questionFragmentInteraction) {
        QuestionFragment fragment = new QuestionFragment();
        Bundle args = new Bundle();

        fragment.mQuestionFragmentInteraction = questionFragmentInteraction;
        args.putInt(POSITION, posisiton);
        fragment.setArguments(args);
        mImageBaseUrl = imageUrl;
        modelList = qaModelList;
        mMasterQA = masterQA;
        // Reset first so that a master record with no name does not keep the title of a quiz shown
        // earlier.
        title = "";
        if (mMasterQA != null && !TextUtils.isEmpty(mMasterQA.getName())) {
            // The name is parsed twice: the first pass turns escaped entities into markup and the
            // second renders that markup, and toString drops the styling, so
            // "&lt;b&gt;Quiz&lt;/b&gt;" ends up as plain "Quiz".
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                Spanned spanned = Html.fromHtml(mMasterQA.getName());
                title = Html.fromHtml(spanned.toString()).toString();
            } else {
                Spanned spanned = Html.fromHtml(mMasterQA.getName(), Html.FROM_HTML_MODE_COMPACT);
                title = Html.fromHtml(spanned.toString(), Html.FROM_HTML_MODE_COMPACT).toString();
            }
        }

        return fragment;
    }

    public QuestionFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A parent fragment takes priority over the host activity; if neither implements the
        // interface, the callback passed to newInstance stays in place.
        if (getParentFragment() instanceof QuestionFragmentInteraction) {
            mQuestionFragmentInteraction = (QuestionFragmentInteraction) getParentFragment();
        } else if (context instanceof QuestionFragmentInteraction) {
            mQuestionFragmentInteraction = (QuestionFragmentInteraction) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_question, container, false);

        init(view);

        // The position from arguments indexes the static list. A page that the system recreates
        // after the process was killed finds no list and stays empty.
        if (getArguments() != null && modelList != null) {
            // The stored position must be a valid index into the static list, otherwise get
            // throws.
            model = modelList.get(getArguments().getInt(POSITION));
        }

        if (model != null)
            setUI(model);

        return view;
    }


    /**
     * Fills the page from one question. The number label is position plus one, so position 0 shows
     * "1.". The question is decoded twice like the title but keeps its spans, because the Spanned
     * result goes straight into the TextView.
     */
    private void setUI(QAModel model) {

        //set question number
        tvCount.setText((getArguments().getInt(POSITION) + 1) + ".");
        //set question
        if (!TextUtils.isEmpty(model.getQuestion())) {

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                Spanned spanned = Html.fromHtml(model.getQuestion());
                tvQuestion.setText(Html.fromHtml(spanned.toString()));
            } else {
                Spanned spanned = Html.fromHtml(model.getQuestion(), Html.FROM_HTML_MODE_COMPACT);
                tvQuestion.setText(Html.fromHtml(spanned.toString(), Html.FROM_HTML_MODE_COMPACT));
            }

        }

        //set image
        if (!TextUtils.isEmpty(model.getImage())) {

            ivImage.setVisibility(View.VISIBLE);
            // The URL is the base string followed directly by the model's image path, with no
            // separator inserted between them.
            Utils.setImageUrlUsingGlide(ivImage, mImageBaseUrl + model.getImage());

        } else {
            ivImage.setVisibility(View.GONE);
        }

        //set Answers
        if (model.getAnswer() != null && model.getAnswer().size() > 0) {

            // When there are no answers, no adapter is attached and the list stays blank.
            AnswerAdapter adapter = new AnswerAdapter(model.getAnswer());
            rvAnswers.setAdapter(adapter);
        }
    }

    /**
     * Has to run before setUI because it looks up the views that setUI writes into; it also builds
     * the header from the static title and master record.
     */
    private void init(View view) {
        //init views
        tvTitle = view.findViewById(R.id.qa_title);
        tvDate = view.findViewById(R.id.qa_date);

        // Since title is static, the fallback written here is also what pages created later read,
        // and those pages show it in the title view.
        if (TextUtils.isEmpty(title)) {
            title = getString(R.string.q_a);
        } else {
            tvTitle.setText(title); //Q&A
        }

        //set date validity
        if (mMasterQA != null) {
            if (!TextUtils.isEmpty(mMasterQA.getFromdate()) && !TextUtils.isEmpty(mMasterQA.getTodate())) {
                String validity = getString(R.string.validity) + " : ";
                // Dates containing the all-zero placeholder are left out. If only fromdate is a
                // placeholder, the text becomes the label followed by " - " and the formatted end
                // date.
                if (!mMasterQA.getFromdate().contains("0000-00-00")) {
                    validity += Utils.getDateFromNewsAPI(mMasterQA.getFromdate());
                }
                if (!mMasterQA.getTodate().contains("0000-00-00")) {
                    validity = validity + " - " + Utils.getDateFromNewsAPI(mMasterQA.getTodate());
                }
                if (!TextUtils.isEmpty(validity)) {
                    tvDate.setVisibility(View.VISIBLE);
                    tvDate.setText(validity);
                }
                else {
                    tvDate.setVisibility(View.GONE);
                }

            } else {
                tvDate.setVisibility(View.GONE);
            }
        } else {
            // Without a master record, the date line is hidden and the title shows the default Q&A
            // string.
            tvDate.setVisibility(View.GONE);
            tvTitle.setText(getString(R.string.q_a));  //Q&A
        }

        btnNext = view.findViewById(R.id.next);

        // On the last page the button reads finish instead of next; with 5 questions this is
        // position 4, because 4 + 1 equals the list size.
        if (modelList != null && modelList.size() > 0 && (modelList.size() == (getArguments().getInt(POSITION) + 1))) {
            btnNext.setText(getString(R.string.finish));
        }

        btnNext.setOnClickListener(this);

        tvCount = view.findViewById(R.id.qa_count);
        tvQuestion = view.findViewById(R.id.question);
        ivImage = view.findViewById(R.id.qa_image);
        rvAnswers = view.findViewById(R.id.rv_answers);
        // The RecyclerView needs a layout manager before it can lay out the adapter that setUI
        // attaches.
        rvAnswers.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.next:

                // Passes the position of this page, not the next one; the receiver decides which
                // page comes next or whether the quiz ends.
                mQuestionFragmentInteraction.setNext(getArguments().getInt(POSITION));

                break;
            default:
                break;
        }

    }

    /**
     * Implemented by whoever pages through the questions, so the fragment can report that its next
     * or finish button was tapped.
     */
    public interface QuestionFragmentInteraction {
        void setNext(Integer position);
    }
}
