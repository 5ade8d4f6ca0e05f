/*
 * Horizontally scrolling row that shows every item of a list adapter side by side (used for the
 * attachment previews above the chat input), rebuilt whenever the adapter's data changes.
 */
package com.calvemex.njoud.chatUtils;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class AttachmentPreviewAdapterView extends HorizontalScrollView {

    /**
     * The scroll view's one direct child; every item view of the adapter is added here, so the row
     * scrolls as a whole.
     */
    private final LinearLayout container;
    private BaseAdapter adapter;
    /**
     * A change and an invalidation are treated alike: both throw away the current item views and
     * rebuild the row from the adapter.
     */
    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            populateWithViewsFromAdapter();
        }

        @Override
        public void onInvalidated() {
            populateWithViewsFromAdapter();
        }
    };

    public AttachmentPreviewAdapterView(Context context) {
        this(context, null);
    }

    public AttachmentPreviewAdapterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AttachmentPreviewAdapterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        // Wrap-content width lets the row grow wider than the view itself, which is what makes
        // horizontal scrolling possible.
        addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Unregistering from the old adapter first means its later changes no longer rebuild this row;
     * passing null clears the row and leaves no observer registered.
     */
    public void setAdapter(BaseAdapter newAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(dataSetObserver);
        }
        adapter = newAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }
        populateWithViewsFromAdapter();
    }

    private void populateWithViewsFromAdapter() {
        container.removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            // No convertView is passed, so every rebuild asks the adapter for fresh views; with 3
            // items, the row is emptied and then gets 3 new getView results.
            View view = adapter.getView(i, null, container);
            container.addView(view);
        }
    }
}
