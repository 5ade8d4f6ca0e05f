/*
 * Shows the images of one avatar category in a three-column grid and passes the user's picks to a
 * listener. newInstance puts the selected position and the category name in the arguments and
 * keeps the listener on the instance. onCreate falls back to the parent fragment or the activity
 * for the listener. onCreateView then finds the entry in the shared static
 * AvatarFragment.avatarItems list whose name matches the category, ignoring case, and gives its
 * images to an AvatarItemAdapter. Selections and remove requests come back from the adapter
 * through its interaction callbacks and are forwarded to the listener.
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

public class AvatarItemsFragment extends BaseFragment implements AvatarItemAdapter.AvatarItemsAdapterInteraction {
    private static final String SELECTED_POSITION = "selected_position";
    private static final String AVATARTYPE = "avatar_type";
    private static final String POSITION = "position";

    /**
     * The listener given to newInstance; when the framework recreates the fragment it is looked
     * up from the parent fragment or the activity.
     */
    private AvatarItemsFragmentInteraction mAvatarItemsFragmentInteraction;

    /**
     * position must not be null, because putInt unboxes it. It becomes the adapter's selected cell
     * when the view is built.
     */
    public static AvatarItemsFragment newInstance(AvatarItemsFragmentInteraction AvatarItemsFragmentInteraction, Integer position, String avatarItemType) {
        AvatarItemsFragment fragment = new AvatarItemsFragment();
        Bundle args = new Bundle();
        fragment.mAvatarItemsFragmentInteraction= AvatarItemsFragmentInteraction;
        args.putInt(SELECTED_POSITION, position);
        args.putString(AVATARTYPE, avatarItemType);
        fragment.setArguments(args);
        return fragment;
    }

    private RecyclerView rvAvatarItems;

    public AvatarItemsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lookup runs only when newInstance gave no listener. The parent fragment is tried
        // before the activity, so it wins if both implement the interface. If neither does, the
        // field stays null and the two callbacks below do nothing.
        if (mAvatarItemsFragmentInteraction == null) {
            if (getParentFragment() instanceof AvatarItemsFragmentInteraction) {
                mAvatarItemsFragmentInteraction = (AvatarItemsFragmentInteraction) getParentFragment();
            } else if (getActivity() instanceof AvatarItemsFragmentInteraction) {
                mAvatarItemsFragmentInteraction = (AvatarItemsFragmentInteraction) getActivity();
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
        // If the shared list is null or no entry name matches, no adapter is set and the grid
        // stays empty. If several entries match, each one replaces the adapter and the last one is
        // shown.
        if(avatarItems!=null) {
            // niching the AvatarItems from the list using avatarType
            for (int i = 0; i < avatarItems.size(); i++) {
                AvatarItem avatarItem = avatarItems.get(i);
                // passing the AvatarItem images into the adapter
                if (avatarItem.getName().equalsIgnoreCase(avatarType)) {
                    AvatarItemAdapter adapter = new AvatarItemAdapter(getContext(), this);
                    adapter.setData(avatarItem.getImages());
                    adapter.setSelectedPosition((Integer) getArguments().get(SELECTED_POSITION));
                    rvAvatarItems.setAdapter(adapter);
                }
            }
        }
        return view;
    }


    private void init(View view) {
        rvAvatarItems = (RecyclerView) view.findViewById(R.id.rv_avatar_items);
        // Three cells per row.
        rvAvatarItems.setLayoutManager(new GridLayoutManager(getActivity(), 3));

    }

    @Override
    public void onItemSelected(AvatarImageModel model) {
        // Goes through this fragment's own listener, when one is set.
        if (mAvatarItemsFragmentInteraction != null) {
            mAvatarItemsFragmentInteraction.onItemSelected(model);
        }
    }

    @Override
    public void removeItem() {
        // Forwarded the same way as a selection, and only when a listener exists.
        if (mAvatarItemsFragmentInteraction != null) {
            mAvatarItemsFragmentInteraction.removeItem();
        }
    }

    public interface AvatarItemsFragmentInteraction {
        void onItemSelected(AvatarImageModel model);

        void removeItem();
    }
}
