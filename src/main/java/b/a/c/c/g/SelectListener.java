/*
 * Toggles the selection of the item on the preview's current page. It keeps the selectOrder
 * numbers of the selected items a gapless run from 1 to selectedCount.
 */
package b.a.c.c.g;

import android.view.View;

import b.a.c.d.x1.o.a.MediaItem;

import com.mx.quavefen.shortv.videochoose.TCPreviewActivity;

/** The preview's select toggle: selects the page's item after the others, or deselects it and closes the gap. */
public class SelectListener implements View.OnClickListener {
    private final TCPreviewActivity activity;

    public SelectListener(TCPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Integer index = activity.selectedIndexMap.get(activity.currentIndex);
        // When no item maps to the current page, nothing changes.
        if (index == null) {
            return;
        }
        MediaItem item = activity.items.get(index);
        if (item.selected) {
            for (MediaItem other : activity.items) {
                // Example: orders 1, 2 and 3, and the item with 2 is deselected; 3 moves down to
                // 2, leaving 1 and 2.
                if (other.selected && other.selectOrder > item.selectOrder) {
                    other.selectOrder--;
                }
            }
            item.selected = false;
            item.selectOrder = 0;
            activity.selectedCount--;
        } else {
            item.selected = true;
            // Pre-increment: with two items selected, the new item gets 3 and the count becomes 3.
            item.selectOrder = ++activity.selectedCount;
        }
        activity.updateSelectState();
    }
}
