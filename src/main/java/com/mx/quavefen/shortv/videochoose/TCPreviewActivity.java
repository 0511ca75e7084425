/*
 * Previews media passed in through the static PhotoPicker.selectedItems when param_type is 1, or
 * VideoPicker.selectedItems when it is 0. onCreate copies that list into items and sets the static
 * field to null, so each handed-over list is used once. onBackPressed writes a new copy back to
 * the same field before finishing with RESULT_CANCELED. Between those steps, the activity maps
 * selectable positions to item indexes and shows the current item's selection in a checkbox and
 * order label.
 */
package com.mx.quavefen.shortv.videochoose;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.mx.welvilor.activity.ActivityBase;
import b.a.c.c.g.BackListener;
import b.a.c.c.g.PhotoPicker;
import b.a.c.c.g.PreviewPageListener;
import b.a.c.c.g.PreviewPagerAdapter;
import b.a.c.c.g.SelectListener;
import b.a.c.c.g.VideoPicker;
import b.a.c.d.x1.o.a.MediaItem;

import com.next.innovation.takatak.R;

import java.util.ArrayList;
import java.util.HashMap;

public class TCPreviewActivity extends ActivityBase {

    // 数据
    public ArrayList<MediaItem> items = new ArrayList<>();
    /**
     * The key is a position among selectable items and the value is that item's index in items.
     * For example, selectable flags [false, true, true] give {0→1, 1→2}.
     */
    public HashMap<Integer, Integer> selectedIndexMap = new HashMap<>();
    public int pickType;
    public int currentIndex;
    public int selectedCount;


    public ImageView mBackButton;
    public CheckBox selectCheckBox;
    public TextView selectText;
    public ViewPager viewPager;

    @Override
    public void onBackPressed() {
        if(pickType == 1) {
            // A new list copied from items, including any selection changes made here, goes back
            // through the same static field that supplied it.
            PhotoPicker.selectedItems = new ArrayList<>(items);
        }
        if (pickType == 0) {
            VideoPicker.selectedItems = new ArrayList<>(items);
        }
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_preview);

        Intent intent = getIntent();
        // If the extra is missing, the type defaults to 0, the video branch.
        pickType = intent.getIntExtra("param_type", 0);
        currentIndex = intent.getIntExtra("param_current_index", 0);

        mBackButton = findViewById(R.id.iv_back);
        selectCheckBox = findViewById(R.id.cb_select);
        selectText = findViewById(R.id.tv_select);
        viewPager = findViewById(R.id.view_pager);

        mBackButton.setOnClickListener(new BackListener(this));
        selectText.setOnClickListener(new SelectListener(this));

        // 数据填充
        if (pickType == 1) {
            // With nothing to show, the activity finishes and returns before the pager gets an
            // adapter.
            if ((PhotoPicker.selectedItems == null) || (PhotoPicker.selectedItems.isEmpty())) {
                finish();
                return;
            }
            items.addAll(PhotoPicker.selectedItems);
            // The static list is cleared once copied, so a second preview launch without a new
            // hand-over finishes at once.
            PhotoPicker.selectedItems = null;
        }

        if (pickType == 0) {
            if ((VideoPicker.selectedItems == null) || (VideoPicker.selectedItems.isEmpty())) {
                finish();
                return;
            }
            items.addAll(VideoPicker.selectedItems);
            VideoPicker.selectedItems = null;
        }

        // Numbers only the selectable items, in list order, to build selectedIndexMap.
        int selectIndex = 0;    // 可选择Item的索引
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).selectable) {
                selectedIndexMap.put(selectIndex, i);
                selectIndex++;
            }
        }

        // 统计已选择的数量
        selectedCount = 0;
        for (MediaItem item : items) {
            if (item.selected) {
                selectedCount++;
            }
        }

        // The checkbox is filled before the adapter is set, using the index from the intent.
        updateSelectState();

        // 渲染界面，填充数据
        PreviewPagerAdapter adapter = new PreviewPagerAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentIndex);
        viewPager.addOnPageChangeListener(new PreviewPageListener(this));
    }

    public final void updateSelectState() {
        // An index outside items leaves the checkbox and label unchanged.
        if ((currentIndex < 0) || (currentIndex >= items.size())) {
            return;
        }

        // currentIndex is used as a selectable position, not a raw item index. With {0→1, 1→2}, a
        // currentIndex of 1 shows item 2. A position with no entry changes nothing.
        Integer index = selectedIndexMap.get(currentIndex);
        if ((index != null) && ((index >= 0) && (index < items.size()))) {
            MediaItem item = items.get(index);
            if (item == null) {
                return;
            }

            if (item.selected) {
                selectCheckBox.setChecked(true);
                // The label shows the item's selectOrder, and it is cleared when the item is not
                // selected.
                selectText.setText(String.valueOf(item.selectOrder));
            } else {
                selectCheckBox.setChecked(false);
                selectText.setText("");
            }
        }
    }
}
