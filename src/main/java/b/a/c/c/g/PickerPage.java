/*
 * Both tabs share one flow. Media arrives through setMedia and waits in pendingMedia until the
 * view exists, and grid changes refresh the bottom bar. Preview passes the selection through the
 * subclass's static selectedItems to TCPreviewActivity and reads it back on the next resume. Next
 * hands the sorted selection to the subclass.
 */
package b.a.c.c.g;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import b.a.c.d.x1.o.a.MediaItem;

import com.mx.quavefen.shortv.videochoose.TCMediaPickerActivity;
import com.mx.quavefen.shortv.videochoose.TCPreviewActivity;
import com.mx.quavefen.ugckit.module.picker.view.PickerListLayout;
import com.next.innovation.takatak.R;

import java.util.ArrayList;
import java.util.Collections;

import shared.media.ugc.kit.module.picker.data.PickerSelectListener;

/**
 * One tab of the media picker: the grid of one media type, and a bar under it while something is
 * selected, with the selection's preview and the next step.
 */
public abstract class PickerPage extends Fragment implements PickerSelectListener {
    public PickerListLayout listLayout;
    public View bottomBar;
    public TextView nextText;
    /**
     * Media set before onCreateView; cleared once applied.
     */
    private ArrayList<MediaItem> pendingMedia;

    /** Photo or video (MediaItem.TYPE_*), as TCPreviewActivity's param_type takes it. */
    public abstract int type();

    /** The preview's list on its way back, taken once (the picker's static selectedItems). */
    private ArrayList<MediaItem> takePreviewed() {
        // The static is cleared right after reading, so a later resume with no new preview gets
        // null and merges nothing.
        ArrayList<MediaItem> items = type() == MediaItem.TYPE_PHOTO ? PhotoPicker.selectedItems : VideoPicker.selectedItems;
        setPreviewed(null);
        return items;
    }

    private void setPreviewed(ArrayList<MediaItem> items) {
        if (type() == MediaItem.TYPE_PHOTO) {
            PhotoPicker.selectedItems = items;
        } else {
            VideoPicker.selectedItems = items;
        }
    }

    /** Opens the next screen for the selection, in selection order. */
    public abstract void next(ArrayList<MediaItem> selection, String hashTag);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_media_picker, container, false);
        listLayout = view.findViewById(R.id.picker_list);
        bottomBar = view.findViewById(R.id.picker_bottom);
        nextText = view.findViewById(R.id.tv_next);
        // The page itself listens to the grid, so its onItemsChanged drives the bottom bar.
        listLayout.setOnItemAddListener(this);
        view.findViewById(R.id.tv_preview).setOnClickListener(v -> {
            // The selection is stored before the preview starts so TCPreviewActivity can read it,
            // opening at the first item.
            setPreviewed(selection());
            Intent intent = new Intent(getActivity(), TCPreviewActivity.class);
            intent.putExtra("param_type", type());
            intent.putExtra("param_current_index", 0);
            startActivity(intent);
        });
        nextText.setOnClickListener(v -> next(selection(), ((TCMediaPickerActivity) requireActivity()).hashTag));
        // Media that arrived before the view existed is applied now.
        if (pendingMedia != null) {
            setMedia(pendingMedia);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ArrayList<MediaItem> previewed = takePreviewed();
        // Nothing came back from a preview, or there is no view yet, so there is nothing to merge.
        if (previewed == null || listLayout == null) {
            return;
        }
        // The preview may have changed the selection: its items replace their copies in the grid.
        ArrayList<MediaItem> items = new ArrayList<>(listLayout.adapter.items);
        // Each returned item replaces every grid item with its path and keeps that grid item's
        // visible flag. For example, grid A,B,C with a returned B whose selection was cleared
        // gives A,B',C. Returned items with no match are ignored.
        for (MediaItem back : previewed) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).path.equals(back.path)) {
                    back.visible = items.get(i).visible;
                    items.set(i, back);
                }
            }
        }
        listLayout.setMediaList(items);
        // The bar follows the adapter's selected count after the merge.
        onItemsChanged(listLayout.adapter.selectedCount, previewed);
    }

    public void setMedia(ArrayList<MediaItem> media) {
        // Before onCreateView the list is only kept, and the last call wins.
        if (listLayout == null) {
            pendingMedia = media;
            return;
        }
        pendingMedia = null;
        listLayout.setMediaList(media);
    }

    /**
     * Needs the view created, and scans the whole grid on each call.
     */
    public ArrayList<MediaItem> selection() {
        ArrayList<MediaItem> selected = new ArrayList<>();
        for (MediaItem item : listLayout.adapter.items) {
            if (item.selected) {
                selected.add(item);
            }
        }
        // Ascending selectOrder: orders 3,1,2 give 1,2,3, that is, pick order.
        Collections.sort(selected, (a, b) -> a.selectOrder - b.selectOrder);
        return selected;
    }

    /**
     * Single selections are not tracked here; the bar reacts only to onItemsChanged.
     */
    @Override
    public void onItemSelected(MediaItem item) {
    }

    @Override
    public void onItemDeselected(MediaItem item) {
    }

    @Override
    public void onItemsChanged(int selectedItemCount, ArrayList<MediaItem> changedItems) {
        // With 3 selected, the bar shows, the grid spacing changes and the next label is formatted
        // with 3. At 0 the bar is gone.
        bottomBar.setVisibility(selectedItemCount > 0 ? View.VISIBLE : View.GONE);
        listLayout.updateSpacing(selectedItemCount > 0);
        nextText.setText(getString(R.string.picker_next, selectedItemCount));
    }
}
