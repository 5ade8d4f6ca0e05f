/*
 * Shows the skin images that fit the chosen face in a three-column grid and reports skin picks and
 * remove requests to a listener. Setup follows the other item fragments: arguments come from
 * newInstance, onCreate falls back for the listener, and onCreateView looks up the category entry
 * in the shared AvatarFragment.avatarItems list. The entry's images are filtered by their type, so
 * at first only type "a" images are listed. changeList later filters the skin entry again for the
 * type of a face image the caller passes in, reusing the adapter kept in a field.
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

import java.util.ArrayList;
import java.util.List;

public class SkinItemFragment extends BaseFragment implements AvatarItemAdapter.AvatarItemsAdapterInteraction {
    private static final String SELECTED_POSITION = "selected_position";
    private static final String AVATARTYPE = "avatar_type";
    private static final String POSITION = "position";

    /**
     * The listener given to newInstance; when the framework recreates the fragment it is looked
     * up from the parent fragment or the activity.
     */
    private SkinItemFragmentInteraction mSkinItemFragmentInteraction;

    /**
     * position must not be null, because putInt unboxes it.
     */
    public static SkinItemFragment newInstance(SkinItemFragmentInteraction SkinItemFragmentInteraction, Integer position, String avatarItemType) {
        SkinItemFragment fragment = new SkinItemFragment();
        Bundle args = new Bundle();
        fragment.mSkinItemFragmentInteraction= SkinItemFragmentInteraction;
        args.putInt(SELECTED_POSITION, position);
        args.putString(AVATARTYPE, avatarItemType);
        fragment.setArguments(args);
        return fragment;
    }
    private RecyclerView rvAvatarItems;
    /**
     * This field is assigned only in onCreateView, when an entry matches the category, and
     * changeList depends on it being set.
     */
    private AvatarItemAdapter adapter;

    public SkinItemFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The parent fragment is tried first, then the activity. If neither implements the
        // interface, the field stays null.
        if (mSkinItemFragmentInteraction == null) {
            if (getParentFragment() instanceof SkinItemFragmentInteraction) {
                mSkinItemFragmentInteraction = (SkinItemFragmentInteraction) getParentFragment();
            } else if (getActivity() instanceof SkinItemFragmentInteraction) {
                mSkinItemFragmentInteraction = (SkinItemFragmentInteraction) getActivity();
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
        // A null list or no match leaves the grid empty and the adapter field unset.
        if(avatarItems!=null) {
            // niching the AvatarItems from the list using avatarType
            for (int i = 0; i < avatarItems.size(); i++) {
                AvatarItem avatarItem = avatarItems.get(i);
                // passing the AvatarItem images into the adapter
                if (avatarItem.getName().equalsIgnoreCase(avatarType)) {
                    adapter = new AvatarItemAdapter(getContext(), this);
                    // niching out the skins from avatarItems the list for the default faceType only being display as "a"
                    List<AvatarImageModel> imageModelList = getCurrentFaceSkinImages(avatarItem, "a");
                    adapter.setData(imageModelList);
                    adapter.setSelectedPosition((Integer) getArguments().get(SELECTED_POSITION));
                    adapter.setMandatory(true);
                    rvAvatarItems.setAdapter(adapter);
                }
            }
        }
        return view;
    }
    // accepting AvatarItem and type of faceType that is currently selected that depend on that we need to niche out the skins from the whole list
    private List<AvatarImageModel> getCurrentFaceSkinImages(AvatarItem avatarItem, String faceType) {
        // Input order is kept and types match ignoring case. For example, with image types "a",
        // "B", "b" and faceType "b", the result holds the second and third images. With no match
        // the result is an empty list, not null.
        List<AvatarImageModel> imageModelList = new ArrayList<>();
        for (AvatarImageModel image : avatarItem.getImages()) {
            if (image.getType().equalsIgnoreCase(faceType))
                imageModelList.add(image);
        }
        return imageModelList;
    }


    private void init(View view) {
        rvAvatarItems = (RecyclerView) view.findViewById(R.id.rv_avatar_items);
        rvAvatarItems.setLayoutManager(new GridLayoutManager(getActivity(), 3));

    }

    @Override
    public void onItemSelected(AvatarImageModel model) {
        // The listener is called without a null check, so it must be set before a skin is picked.
        mSkinItemFragmentInteraction.onSkinSelected(model);
    }

    /**
     * Takes the type of the given face image, filters the entry named "SKIN" (ignoring case) to
     * that type and moves the selection to the first cell. The entry is found by that fixed name,
     * not by the category argument. The shared list and the adapter are both used without checks,
     * so call this only after onCreateView has built the list.
     */
    public void changeList(AvatarImageModel model){
        List<AvatarItem> avatarItems = AvatarFragment.avatarItems;
        for (int i = 0; i < avatarItems.size(); i++) {
            AvatarItem avatarItem = avatarItems.get(i);
            if (avatarItem.getName().equalsIgnoreCase("SKIN")) {
                List<AvatarImageModel> imageModelList = getCurrentFaceSkinImages(avatarItem, model.getType());
                adapter.setData(imageModelList);
                // The old selection indexed the previous filtered list, whose length and order may
                // differ, so it is reset to the first cell.
                adapter.setSelectedPosition(0);
                // Makes the RecyclerView rebind its cells from the newly filtered list.
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void removeItem() {
        // Forwarded without a null check, so a listener must be set.
        mSkinItemFragmentInteraction.removeItem();
    }

    public interface SkinItemFragmentInteraction {
        void onSkinSelected(AvatarImageModel model);

        void removeItem();
    }
}
