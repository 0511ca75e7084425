/*
 * Inflates the image snapshot layout into this relative layout when the view is built from XML
 * attributes, so the layout's photo image view becomes a child of this view.
 */
package com.mx.quavefen.ugckit.module.record;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.next.innovation.takatak.R;

public class ImageSnapShotView extends RelativeLayout {


    public ImageSnapShotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.image_snap_shot_view, this);

        ImageView snapshotPhoto = findViewById(R.id.iv_snapshot_photo);
    }
}
