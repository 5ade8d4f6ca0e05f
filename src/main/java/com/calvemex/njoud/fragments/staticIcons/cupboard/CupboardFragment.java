/*
 * Shows six cupboard category views and turns a tap on one of them into a selectCategory call with
 * a numeric id and a localized title. The listener comes from newInstance or, after the fragment
 * is recreated, from onAttach. onCreateView reports the screen title through that listener, or to
 * MainActivity when there is none.
 */
package com.calvemex.njoud.fragments.staticIcons.cupboard;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvemex.njoud.R;
import com.calvemex.njoud.activities.MainActivity;
import com.calvemex.njoud.core.base.BaseFragment;

public class CupboardFragment extends Fragment implements View.OnClickListener {
    /**
     * Set per instance by newInstance. When the fragment is recreated, it is taken on attach from a
     * parent fragment or activity that implements the interface.
     */
    private CupboardFragmentInteraction mCupboardFragmentInteraction;


    public CupboardFragment() {
        // Required empty public constructor
    }

    public static CupboardFragment newInstance(CupboardFragmentInteraction cupboardFragmentInteraction) {
        CupboardFragment fragment = new CupboardFragment();
        // The bundle stays empty. It is still set, so getArguments() returns a non-null value.
        Bundle args = new Bundle();
        fragment.mCupboardFragmentInteraction = cupboardFragmentInteraction;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This runs only when newInstance supplied no listener. The parent fragment is checked
        // before the context, so a nested fragment's parent wins over the activity.
        if (mCupboardFragmentInteraction == null) {
            if (getParentFragment() instanceof CupboardFragmentInteraction) {
                mCupboardFragmentInteraction = (CupboardFragmentInteraction) getParentFragment();
            } else if (context instanceof CupboardFragmentInteraction) {
                mCupboardFragmentInteraction = (CupboardFragmentInteraction) context;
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
        View view = inflater.inflate(R.layout.fragment_cupboard, container, false);
        init(view);
        // Without a listener, the host must be a MainActivity, or the cast in the else branch
        // throws ClassCastException.
        if (mCupboardFragmentInteraction != null) {
            mCupboardFragmentInteraction.onFragmentCreated("Cupboard", getString(R.string.cupboard));
        } else {
            ((MainActivity) getActivity()).onFragmentCreated("Cupboard", getString(R.string.cupboard));
        }

        return view;
    }

    private void init(View view) {
        // Only these six views are routed to onClick; any other view never reaches it.
        view.findViewById(R.id.accessories).setOnClickListener(this);
        view.findViewById(R.id.bags_backpack).setOnClickListener(this);
        view.findViewById(R.id.huggies_shirts).setOnClickListener(this);
        view.findViewById(R.id.dress).setOnClickListener(this);
        view.findViewById(R.id.jewellery).setOnClickListener(this);
        view.findViewById(R.id.others).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // These defaults are sent unchanged for an unmatched view id, giving selectCategory(0,
        // "").
        String title = "";
        int id = 0;
        // Each view maps to a fixed id: dress 1, hoodies and shirts 2, jewellery 3, bags and
        // backpacks 4, accessories 5, others 6. For example, tapping jewellery sends
        // selectCategory(3, the jewellery string).
        switch (view.getId()) {
            case R.id.accessories:
                id = 5;
                title = getString(R.string.accessories);

                break;
            case R.id.bags_backpack:
                id = 4;
                title = getString(R.string.bag_and_backpack);

                break;
            case R.id.dress:
                id = 1;
                title = getString(R.string.dress);

                break;
            case R.id.huggies_shirts:
                id = 2;
                title = getString(R.string.hoodies_and_shirts);
                break;
            case R.id.jewellery:
                id = 3;
                title = getString(R.string.jewellery);

                break;
            case R.id.others:
                id = 6;
                title = getString(R.string.others);

                break;
            default:
                break;
        }
        // With no listener, the tap is ignored.
        if (mCupboardFragmentInteraction != null) {
            mCupboardFragmentInteraction.selectCategory(id, title);
        }
    }


    public interface CupboardFragmentInteraction extends BaseFragment.BaseFragmentInteractionListener {
        /**
         * Receives the category id and a title already localized from string resources.
         */
        void selectCategory(int id, String title);
    }


}
