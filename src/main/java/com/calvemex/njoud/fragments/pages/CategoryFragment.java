/*
 * Shows a two-column grid of the Icons list passed to newInstance and forwards a tapped item to
 * the interaction listener. The title travels in the arguments Bundle and is reported to the
 * listener, or to MainActivity when there is none. This happens when the view is created, and
 * again when the fragment becomes visible while already resumed, as happens when pager pages are
 * switched.
 */
package com.calvemex.njoud.fragments.pages;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvemex.njoud.R;
import com.calvemex.njoud.activities.MainActivity;
import com.calvemex.njoud.adapters.CategoryAdapter;
import com.calvemex.njoud.core.base.BaseFragment;
import com.calvemex.njoud.models.response.icons.Icons;

import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link CategoryFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CategoryFragment extends BaseFragment implements CategoryAdapter.CategoryInteraction {

    private RecyclerView rvCategory;

    /**
     * Per instance: the list given to newInstance is not in the Bundle, so it is
     * lost if the process is recreated.
     */
    private List<Icons> mIconsList;

    public CategoryFragment() {
        // Required empty public constructor
    }


    /**
     * Bundle key for the page title.
     */
    private static final String TITLE = "title";
    /**
     * Listener set by newInstance for this instance only.
     */
    private CategoryFragmentInteractionListener mCategoryFragmentInteractionListener;

    /**
     * Only the title goes into the Bundle; the list and the listener are plain fields.
     */
    public static CategoryFragment newInstance(List<Icons> iconsList, String title, CategoryFragmentInteractionListener categoryFragmentInteractionListener) {
        CategoryFragment fragment = new CategoryFragment();
        Bundle args = new Bundle();
        fragment.mIconsList = iconsList;
        args.putString(TITLE, title);
        fragment.setArguments(args);
        fragment.mCategoryFragmentInteractionListener = categoryFragmentInteractionListener;
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The isResumed check skips visibility changes that arrive before the fragment is running,
        // when there may be no activity to report to. This path reads the arguments without a null
        // check, unlike onCreateView.
        if (isVisibleToUser && isResumed()) {
            if (mCategoryFragmentInteractionListener != null) {
                mCategoryFragmentInteractionListener.onFragmentCreated("Category", getArguments().getString(TITLE));
            } else {
                ((MainActivity) getActivity()).onFragmentCreated("Category", getArguments().getString(TITLE));
            }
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
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_category, container, false);
        init(view);
        // An empty title is reported when there are no arguments.
        String title = "";
        if (getArguments() != null) {
            title = getArguments().getString(TITLE);
        }
        if (mCategoryFragmentInteractionListener != null) {
            mCategoryFragmentInteractionListener.onFragmentCreated("Category", title);
        } else {
            ((MainActivity) getActivity()).onFragmentCreated("Category", title);
        }
        return view;
    }

    private void init(View view) {
        rvCategory = (RecyclerView) view.findViewById(R.id.rv_category_list);
        // Span count 2 gives two icons per row.
        rvCategory.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // The list is handed over as is and may be null when the fragment was recreated without
        // newInstance.
        CategoryAdapter adapter = new CategoryAdapter(getContext(), mIconsList, this);
        rvCategory.setAdapter(adapter);
    }

    @Override
    public void onCategorySelected(Icons selectedIcon) {
        // With no listener the selection is dropped; unlike the title report, there is no
        // MainActivity fallback here.
        if (mCategoryFragmentInteractionListener != null) {
            mCategoryFragmentInteractionListener.onCategorySelected(selectedIcon);
        }
    }

    public interface CategoryFragmentInteractionListener extends BaseFragmentInteractionListener {
        void onCategorySelected(Icons selectedIcon);
    }
}
