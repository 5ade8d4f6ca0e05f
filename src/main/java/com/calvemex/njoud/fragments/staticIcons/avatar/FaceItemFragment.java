/*
 * Shows the face images in a three-column grid and reports the chosen face to a listener. It
 * builds its list the same way as AvatarItemsFragment. newInstance stores the selected position
 * and the category name in the arguments, and onCreate finds a listener on the parent fragment or
 * the activity when none was given. onCreateView takes the images of the entry in the shared
 * AvatarFragment.avatarItems whose name matches the category, ignoring case. Unlike that class, it
 * marks the adapter as mandatory and reports only selections, through onFaceSelected; remove
 * requests end here.
 */
package com.calvemex.njoud.fragments.staticIcons.avatar;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvemex.njoud.R;
import com.calvemex.njoud.adapters.AvatarItemAdapter;
import com.calvemex.njoud.core.base.BaseFragment;
import com.calvemex.njoud.models.AvatarImageModel;
import com.calvemex.njoud.models.AvatarItem;

import java.util.List;

public class FaceItemFragment extends BaseFragment implements AvatarItemAdapter.AvatarItemsAdapterInteraction {
    private static final String SELECTED_POSITION = "selected_position";
    private static final String AVATARTYPE = "avatar_type";
    private static final String POSITION = "position";

    /**
     * The listener given to newInstance; when the framework recreates the fragment it is looked
     * up from the parent fragment or the activity.
     */
    private FaceItemFragmentInteraction mFaceItemFragmentInteraction;


    /**
     * position must not be null, because putInt unboxes it. It becomes the adapter's selected
     * cell.
     */
    public static FaceItemFragment newInstance(FaceItemFragmentInteraction FaceItemFragmentInteraction, Integer position, String avatarItemType) {
        FaceItemFragment fragment = new FaceItemFragment();
        Bundle args = new Bundle();
        fragment.mFaceItemFragmentInteraction= FaceItemFragmentInteraction;
        args.putInt(SELECTED_POSITION, position);
        args.putString(AVATARTYPE, avatarItemType);
        fragment.setArguments(args);
        return fragment;
    }

    private RecyclerView rvAvatarItems;

    public FaceItemFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The parent fragment is checked before the activity, so it wins when both implement the
        // interface.
        if (mFaceItemFragmentInteraction == null) {
            if (getParentFragment() instanceof FaceItemFragmentInteraction) {
                mFaceItemFragmentInteraction = (FaceItemFragmentInteraction) getParentFragment();
            } else if (getActivity() instanceof FaceItemFragmentInteraction) {
                mFaceItemFragmentInteraction = (FaceItemFragmentInteraction) getActivity();
            }
        }

        if (getArguments() != null) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_avatar_items, container, false);
        init(view);
        // reading avatarType from the arguments


        String avatarType = (String) getArguments().get(AVATARTYPE);
        List<AvatarItem> avatarItems = AvatarFragment.avatarItems;
        // A null list or no matching name leaves the grid empty. With several matches, the last
        // one's adapter is the one shown.
        if(avatarItems!=null) {
            // niching the AvatarItems from the list using avatarType
            for (int i = 0; i < avatarItems.size(); i++) {
                AvatarItem avatarItem = avatarItems.get(i);
                // passing the AvatarItem images into the adapter
                if (avatarItem.getName().equalsIgnoreCase(avatarType)) {
                    AvatarItemAdapter adapter = new AvatarItemAdapter(getContext(), this);
                    adapter.setData(avatarItem.getImages());
                    adapter.setSelectedPosition((Integer) getArguments().get(SELECTED_POSITION));
                    // Sets the adapter's mandatory flag, which AvatarItemsFragment leaves unset.
                    adapter.setMandatory(true);
                    rvAvatarItems.setAdapter(adapter);
                }
            }
        }
        return view;
    }


    private void init(View view) {
        rvAvatarItems = (RecyclerView) view.findViewById(R.id.rv_avatar_items);
        rvAvatarItems.setLayoutManager(new GridLayoutManager(getActivity(), 3));

    }

    @Override
    public void onItemSelected(AvatarImageModel model) {
        // The listener is called without a null check, so one must have been given to newInstance
        // or found in onCreate before a face is picked.
        mFaceItemFragmentInteraction.onFaceSelected(model);
    }

    /**
     * The body is empty, so a remove request from the adapter is dropped here.
     */
    @Override
    public void removeItem() {

    }

    public interface FaceItemFragmentInteraction {
        void onFaceSelected(AvatarImageModel model);
    }
}
