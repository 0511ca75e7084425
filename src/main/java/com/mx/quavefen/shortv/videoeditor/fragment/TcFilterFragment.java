/*
 * Lists the filter items from the beauty configuration and applies the tapped one to the editing
 * SDK at its strength. The configuration loads on the shared executor through BeautyInfoLoadTask.
 * Its callback fills the list with one row per item of each filter tab and skips other tabs.
 * Tapping a row sets the filter, keeps its name on the activity and stores the item in EditRecord.
 */
package com.mx.quavefen.shortv.videoeditor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mx.quavefen.beauty.model.ItemInfo;
import com.mx.quavefen.beauty.model.TabInfo;
import com.mx.quavefen.shortv.videoeditor.TCVideoEditorActivity;
import com.next.innovation.takatak.R;

import app.base.core.helper.TaskExecutor;
import app.core.video.publish.edit.state.EditRecord;
import media.effect.beauty.kit.BeautyKit;
import media.effect.beauty.kit.util.BeautyInfoLoadTask;

/** The filters panel: the beauty config's filters, one laid over the whole video at its strength. */
public class TcFilterFragment extends EditFragment {
    @Override
    public String getFragmentTag() {
        // newInstance has no case for this tag; the filter panel comes from its default branch.
        return "TcFilterFragment";
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_edit_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        LinearLayout list = view.findViewById(R.id.edit_list);
        // Rows appear only once the load task's callback runs; until then the list is empty.
        new BeautyInfoLoadTask(requireContext(), info -> {
            for (TabInfo tab : info.getBeautyTabList()) {
                if (tab.getTabType() != TabInfo.TYPE_FILTER) {
                    continue;
                }
                for (ItemInfo filter : tab.getTabItemList()) {
                    TextView item = (TextView) LayoutInflater.from(list.getContext()).inflate(R.layout.item_speed_effect, list, false);
                    item.setText(filter.getItemName());
                    // Each row captures its own filter item.
                    item.setOnClickListener(v -> apply(filter));
                    list.addView(item);
                }
            }
        }).executeOnExecutor(TaskExecutor.getExecutor());
    }

    private void apply(ItemInfo filter) {
        TCVideoEditorActivity activity = (TCVideoEditorActivity) requireActivity();
        // BeautyKit derives both the lookup and the strength from the item, so each filter applies
        // at its configured level.
        activity.getVideoEditorSdk().editer.setFilter(BeautyKit.filterLookup(filter), BeautyKit.filterStrength(filter), null, 0f, 1f);
        // The name is kept as the reported filter id, while EditRecord keeps the whole item.
        activity.filterId = filter.getItemName();
        EditRecord.INSTANCE.filter = filter;
    }
}
