/*
 * Shows a three-column grid of icons for one page, whose type and title are kept in the arguments
 * Bundle. The page reports itself to a listener when its view is created; the listener comes from
 * newInstance or, failing that, from a host activity that implements the interface. When the list
 * is empty, an empty-state text appears on every load except the first, which is tracked by a
 * saved preference. Later data can replace the grid through updateIcons.
 */
package com.calvemex.njoud.fragments.pages;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvemex.njoud.R;
import com.calvemex.njoud.activities.MainActivity;
import com.calvemex.njoud.adapters.IconsAdapter;
import com.calvemex.njoud.core.base.BaseFragment;
import com.calvemex.njoud.core.sharedPrefHelper.SharedPreferenceHandler;
import com.calvemex.njoud.models.response.icons.Icons;

import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link IconsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class IconsFragment extends BaseFragment implements IconsAdapter.IconsInteraction {

    private RecyclerView rvCategory;

    /**
     * Set by newInstance for this instance only and not kept in the Bundle.
     */
    private List<Icons> mIconList;

    public IconsFragment() {
        // Required empty public constructor
    }


    /**
     * Bundle keys for the page title and the page type.
     */
    private static final String TITLE = "title";
    private static final String TYPE = "type";
    /**
     * Receives created-page reports and icon selections.
     */
    private IconsFragmentInteractionListener mCategoryFragmentInteractionListener;
    /**
     * Defaults to "Icons" until newInstance sets it; kept in the Bundle for this instance.
     */
    private String mType = "Icons";
    private IconsAdapter adapter;
    private TextView tvEmptyText;

    /**
     * Type and title go into the Bundle so they survive recreation, while the list and listener do
     * not.
     */
    public static IconsFragment newInstance(String type, List<Icons> iconsList, String title, IconsFragmentInteractionListener categoryFragmentInteractionListener) {
        IconsFragment fragment = new IconsFragment();
        Bundle args = new Bundle();
        fragment.mIconList = iconsList;
        fragment.mType = type;
        args.putString(TYPE, type);
        args.putString(TITLE, title);
        fragment.setArguments(args);
        fragment.mCategoryFragmentInteractionListener = categoryFragmentInteractionListener;
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // getString with a default keeps the current mType when TYPE is absent, for example
            // leaving "Icons" in place.
            mType = getArguments().getString(TYPE, mType);
        }
        // Recovers a listener after recreation when the host activity implements the interface.
        if (mCategoryFragmentInteractionListener == null && getActivity() instanceof IconsFragmentInteractionListener) {
            mCategoryFragmentInteractionListener = (IconsFragmentInteractionListener) getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_category, container, false);
        init(view);
        if (mCategoryFragmentInteractionListener != null) {
            // The type is passed as the first argument so the host can tell which page reported;
            // the arguments are assumed non-null here.
            mCategoryFragmentInteractionListener.onFragmentCreated(mType, getArguments().getString(TITLE));
        } else {
            ((MainActivity) getActivity()).onFragmentCreated(mType, getArguments().getString(TITLE));
        }
        return view;
    }

    private void init(View view) {
        tvEmptyText = (TextView)view.findViewById(R.id.tv_empty_text);
        rvCategory = (RecyclerView) view.findViewById(R.id.rv_category_list);
        rvCategory.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // Only a non-empty list builds the adapter and shows the grid; a null or empty list leaves
        // the adapter null until updateIcons.
        if (mIconList != null && mIconList.size() > 0) {
            adapter = new IconsAdapter(mIconList, this);
            rvCategory.setAdapter(adapter);
            tvEmptyText.setVisibility(View.GONE);
            rvCategory.setVisibility(View.VISIBLE);
        } else {
            // The saved flag starts false. On the first empty load it is set true and the views
            // stay as inflated; every later empty load shows the empty text and hides the grid.
            // For example, the first empty load shows no message and the second shows it.
            Boolean isFirstTime = SharedPreferenceHandler.getInstance(getContext()).getBoolean("first time icons load");
            if (isFirstTime) {
                tvEmptyText.setVisibility(View.VISIBLE);
                rvCategory.setVisibility(View.GONE);
            } else {
                SharedPreferenceHandler.getInstance(getContext()).saveBoolean("first time icons load", true);
            }
        }
    }

    @Override
    public void onIconSelected(Icons selectedIcons) {

        // A selection is ignored when no listener was found.
        if (mCategoryFragmentInteractionListener != null) {
            mCategoryFragmentInteractionListener.onIconSelected(selectedIcons);
        }
    }

    public interface IconsFragmentInteractionListener extends BaseFragmentInteractionListener {
        void onIconSelected(Icons selectedIcons);
    }

    /**
     * Needs the view to exist, since both branches touch rvCategory and tvEmptyText set in init.
     */
    public void updateIcons(List<Icons> results) {
        if (this.adapter != null) {
            // Keeps this list for this instance.
            this.mIconList = results;
            // The existing adapter is refilled in place.
            this.adapter.setData(results);
            tvEmptyText.setVisibility(View.GONE);
            rvCategory.setVisibility(View.VISIBLE);
        }else{
            this.mIconList  = results;
            // With no adapter yet, because the first list was empty, one is created here.
            adapter = new IconsAdapter(mIconList, this);
            rvCategory.setAdapter(adapter);
            tvEmptyText.setVisibility(View.GONE);
            rvCategory.setVisibility(View.VISIBLE);
        }
    }
}
