/*
 * Hosts a four-column grid of picker media and passes the adapter's selection callbacks on to an
 * outside listener. The adapter keeps the full item list plus two index maps, visibleToData and
 * dataToVisible, that translate between grid positions and list indices. setMediaList and
 * filterByFolder rebuild both maps before notifying the adapter, and swapItems reads dataToVisible
 * to refresh only the affected cells. The spacing decoration is kept in a field so that
 * updateSpacing can replace it.
 */
package com.mx.quavefen.ugckit.module.picker.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mx.welvilor.view.SpacingItemDecoration;
import b.a.c.d.x1.o.a.MediaItem;
import shared.media.ugc.kit.module.picker.data.PickerMediaAdapter;
import shared.media.ugc.kit.module.picker.data.PickerSelectListener;
import com.mx.welvilor.ImageLoader;

import com.next.innovation.takatak.R;

import java.util.ArrayList;

public class PickerListLayout extends RelativeLayout implements PickerSelectListener {

    public Activity   activity;
    public PickerMediaAdapter adapter;
    public PickerSelectListener selectListener;
    public SpacingItemDecoration itemDecoration;
    public RecyclerView recyclerView;

    public PickerListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context is cast to Activity, so this view must be inflated with an Activity context,
        // otherwise construction throws ClassCastException.
        activity = (Activity) getContext();
        inflate(activity, R.layout.picture_list_layout, this);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 4));

        Resources resources = getContext().getResources();
        int pictureItemSpacing = resources.getDimensionPixelSize(R.dimen.dp2);
        int pictureItemTopSpacing = resources.getDimensionPixelSize(R.dimen.dp10);

        itemDecoration = new SpacingItemDecoration(pictureItemSpacing, pictureItemSpacing, pictureItemSpacing,
                pictureItemSpacing, 0, pictureItemTopSpacing,  0, pictureItemTopSpacing);
        recyclerView.addItemDecoration(itemDecoration);

        adapter = new PickerMediaAdapter(activity);
        // Registering this view as the adapter's listener routes item events through the
        // forwarding methods below.
        adapter.pickerSelectListener = this;
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void onItemSelected(MediaItem item) {
        // Forwards to the listener given to setOnItemAddListener, which must be set before any
        // selection happens because it is used without a null check.
        selectListener.onItemSelected(item);
    }

    @Override
    public void onItemDeselected(MediaItem item) {
        selectListener.onItemDeselected(item);
    }

    @Override
    public void onItemsChanged(int selectedItemCount, ArrayList<MediaItem> changedItems) {
        selectListener.onItemsChanged(selectedItemCount, changedItems);
    }

    public void setOnItemAddListener(PickerSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public void reloadMedia() {
        // This only pauses image loading; finishPicking resumes it.
        ImageLoader.with(activity).pauseRequests();
    }

    public void finishPicking() {
        ImageLoader.with(activity).resumeRequests();
    }

    public void swapItems(MediaItem from, MediaItem to) {
        if (adapter != null) {
            // Items are matched by path. If a path is absent, its index and order stay 0, so item
            // 0 is swapped instead. If a path repeats, the last match wins. For example, orders 3
            // and 5 at indices 2 and 7 end up as 5 and 3.
            int fromIndex = 0, toIndex = 0, fromOrder = 0, toOrder = 0;
            for (int i = 0; i < adapter.items.size(); i++) {
                if (adapter.items.get(i).path.equals(from.path)) {
                    fromOrder = adapter.items.get(i).order;
                    fromIndex = i;
                }
                if (adapter.items.get(i).path.equals(to.path)) {
                    toOrder = adapter.items.get(i).order;
                    toIndex = i;
                }
            }
            adapter.items.get(fromIndex).order = toOrder;
            adapter.items.get(toIndex).order = fromOrder;

            // Only cells that currently map to a grid position are refreshed; hidden items just
            // keep their new order.
            if (adapter.dataToVisible.get(fromIndex) != null) {
                adapter.refreshItem(adapter.dataToVisible.get(fromIndex));
            }
            if (adapter.dataToVisible.get(toIndex) != null) {
                adapter.refreshItem(adapter.dataToVisible.get(toIndex));
            }
        }
    }

    public void updateSpacing(boolean isShowBottom) {
        Resources resources = getContext().getResources();
        int pictureItemSpacing = resources.getDimensionPixelSize(R.dimen.dp2);
        int pictureItemBottomSpacing = resources.getDimensionPixelSize(R.dimen.dp40);
        int pictureItemTopSpacing = resources.getDimensionPixelSize(R.dimen.dp10);
        // The old decoration is removed first so that offsets do not stack. The new one differs
        // only in its last argument: dp40 when isShowBottom is true, dp10 otherwise.
        recyclerView.removeItemDecoration(itemDecoration);

        if (isShowBottom) {
            itemDecoration = new SpacingItemDecoration(pictureItemSpacing, pictureItemSpacing, pictureItemSpacing,
                    pictureItemSpacing, 0, pictureItemTopSpacing, 0, pictureItemBottomSpacing);
        } else {
            itemDecoration = new SpacingItemDecoration(pictureItemSpacing, pictureItemSpacing, pictureItemSpacing,
                    pictureItemSpacing, 0, pictureItemTopSpacing,  0, pictureItemTopSpacing);
        }
        recyclerView.addItemDecoration(itemDecoration);
    }

    public int getMediaCount() {
        return adapter.getVisibleCount();
    }

    public void filterByFolder(String folderName) {
        // Rebuild the mapping between visible positions and item indices for the chosen folder
        adapter.visibleToData.clear();
        adapter.dataToVisible.clear();
        // The name "all_photo" shows every item, with each grid position equal to its list index.
        if ("all_photo".equals(folderName)) {
            for (int i = 0; i < adapter.items.size(); i++) {
                adapter.visibleToData.put(i, i);
                adapter.dataToVisible.put(i, i);
                adapter.items.get(i).visible = true;
            }
        } else {
            int visibleIndex = 0;
            for (int i = 0; i < adapter.items.size(); i++) {
                String path = adapter.items.get(i).path;
                // Compares the folder name with the path up to its last slash, so
                // "/sdcard/DCIM/a.jpg" matches "/sdcard/DCIM". Each path must contain a slash,
                // because lastIndexOf returns -1 otherwise and substring throws. Matching items
                // get consecutive grid positions.
                if (folderName.equals(path.substring(0, path.lastIndexOf("/")))) {
                    adapter.visibleToData.put(visibleIndex, i);
                    adapter.dataToVisible.put(i, visibleIndex);
                    adapter.items.get(i).visible = true;
                    visibleIndex++;
                } else {
                    adapter.items.get(i).visible = false;
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    public void setMediaList(ArrayList<MediaItem> mediaList) {
        try {
            // Unlike filterByFolder, visibility here comes from each item's own visible flag, and
            // selectedCount is recounted from the selected flags.
            adapter.items.clear();
            adapter.items.addAll(mediaList);
            adapter.visibleToData.clear();
            adapter.dataToVisible.clear();
            int visibleIndex = 0;
            for (int i = 0; i < adapter.items.size(); i++) {
                if (adapter.items.get(i).visible) {
                    adapter.visibleToData.put(visibleIndex, i);
                    adapter.dataToVisible.put(i, visibleIndex);
                    visibleIndex++;
                }
            }
            adapter.selectedCount = 0;
            for (MediaItem item : adapter.items) {
                if (item.selected) {
                    adapter.selectedCount++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        adapter.notifyDataSetChanged();
    }

}
