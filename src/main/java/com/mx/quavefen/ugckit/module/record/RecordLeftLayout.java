/*
 * A left-side control strip holding the face swap icon. A tap on the icon, when the record kit has
 * a tap listener, sends a templateEntryClicked analytics event and then tries to open the face
 * swap template list activity by class name. The listener set through setOnItemClickListener is
 * cast to UGCKitVideoRecord, and its tapListener is cast to
 * TCVideoRecordActivity.FaceSwapEntryListener, so both objects must be of those types.
 */
package com.mx.quavefen.ugckit.module.record;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.core.base.helper.ShootIdHolder;
import shared.media.kit.record.module.recorder.listener.RecordStateListener;

import com.bumptech.glide.Glide;
import com.mx.welvilor.n.AnalyticsEvent;
import com.mx.welvilor.utils.SourceUtils;

import com.mx.quavefen.shortv.videorecord.TCVideoRecordActivity;
import com.mx.quavefen.ugckit.UGCKitVideoRecord;
import com.mx.welvilor.fromstack.FromStack;
import com.next.innovation.takatak.R;

/**
 * 左边控制功能模块
 */
public class RecordLeftLayout extends RelativeLayout implements View.OnClickListener {



    /**
     * Must be a UGCKitVideoRecord because onClick casts it. A null value fails at the field access
     * in onClick.
     */
    public RecordStateListener listener;
    public ImageView faceSwapIcon;

    public RecordLeftLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context,R.layout.record_left_layout,this);

        faceSwapIcon = findViewById(R.id.iv_face_swap);
        faceSwapIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.iv_face_swap){
            if(((UGCKitVideoRecord)listener).tapListener!=null){
                // 换脸模板入口：上报点击并打开模板列表
                TCVideoRecordActivity.FaceSwapEntryListener faceSwapListener = (TCVideoRecordActivity.FaceSwapEntryListener) ((UGCKitVideoRecord)listener).tapListener;

                // The event carries the current shoot id, a source name mapped from the outer
                // activity's fromType, the faceSwap template type, a null template id and the
                // from-stack.
                String shootId = ShootIdHolder.shootId;
                int fromType = faceSwapListener.outerActivity.fromType;
                FromStack fromStack = faceSwapListener.outerActivity.fromStack();
                AnalyticsEvent event = AnalyticsEvent.create("templateEntryClicked");
                event.put("shootID", shootId);
                event.put("source", SourceUtils.INSTANCE.sourceName(fromType));
                event.put("templateType", "faceSwap");
                event.put("templateID", (String) null);
                event.put("fromstack", fromStack);
                event.send(true);


                // The template list is not in this copy: it is started by name and nothing answers.
                try {
                    // If no activity matches the class name, the exception is caught and the user
                    // stays on the record screen.
                    faceSwapListener.outerActivity.startActivity(new android.content.Intent().setClassName(getContext(),
                            "com.mx.quavefen.shortv.faceswap.FaceSwapTemplateListActivity"));
                } catch (android.content.ActivityNotFoundException e) {
                    // 模板列表不存在时留在录制页
                }

            }
        }
    }

    /**
     * When disabled the icon is fully transparent but keeps its space in the layout, and it stops
     * receiving clicks.
     */
    public void setFaceSwapEnable(boolean enable){
        faceSwapIcon.setAlpha(enable?1.0f:0f);
        faceSwapIcon.setEnabled(enable);
    }

    public void setFaceSwapIcon(String url){
        // Loads the image at the given URL into the icon, tied to this view's context lifecycle.
        Glide.with(getContext()).load(url).into(faceSwapIcon);
    }
    /**
     * 设置点击事件监听
     *
     */
    public void setOnItemClickListener(RecordStateListener listener) {
        this.listener = listener;
    }
}
