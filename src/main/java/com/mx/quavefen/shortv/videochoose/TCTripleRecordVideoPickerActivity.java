/*
 * Hosts a TripleRecordVideoPicker layout. The title bar's left button finishes the activity, and a
 * pick returns the first picked item's path as the "file" extra with RESULT_OK. The pause and
 * resume callbacks call the list layout's reloadMedia and finishPicking. onStart and onStop time
 * the screen in the same way as the media picker.
 */
package com.mx.quavefen.shortv.videochoose;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mx.welvilor.activity.ActivityBase;
import app.base.core.helper.ScreenTimer;
import com.mx.welvilor.n.AnalyticsEvent;
import b.a.c.d.x1.o.a.MediaItem;
import b.a.c.d.x1.o.b.PickerListener;

import com.next.innovation.takatak.R;

import java.util.ArrayList;

public class TCTripleRecordVideoPickerActivity extends ActivityBase {

    public TripleRecordVideoPicker picker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView, so the inflated picker uses PickerActivityTheme.
        setTheme(R.style.PickerActivityTheme);
        setContentView(R.layout.activity_video_triple_picker);

        picker = (TripleRecordVideoPicker) findViewById(R.id.video_choose_layout);
        picker.getTitleBar().setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        picker.setOnPickerListener(new PickerListener() {
            @Override
            public void onPicked(ArrayList items, int type) { // 点击选择，然后返回了
                // Only the first picked item is returned, and the code expects the list to hold at
                // least one.
                MediaItem item = (MediaItem) items.get(0);
                Intent intent = new Intent();
                intent.putExtra("file", item.path);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        picker.getPickerListLayout().reloadMedia();
    }

    @Override
    public void onResume() {
        super.onResume();
        picker.getPickerListLayout().finishPicking();
    }

    @Override
    public void onStart() {
        super.onStart();
        ScreenTimer.screen("tripleRecordVideoPickerPage").start();
    }
    @Override
    public void onStop() {
        super.onStop();
        long duration = ScreenTimer.screen("tripleRecordVideoPickerPage").stop();
        // As in the media picker, a timer value below 1000 sends no event.
        if (duration >= 1000) {
            AnalyticsEvent.create("screenViewed").put("source", "tripleRecordVideoPickerPage").put("duration", duration).send(true);
        }
    }

}
