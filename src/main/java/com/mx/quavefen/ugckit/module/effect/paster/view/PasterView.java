/*
 * A sticker view that holds its file path, icon path, name and kind as plain values set by its
 * owner. Here only the icon path and kind are read back. The flags and the edit-time listener are
 * public for other code to use.
 */
package com.mx.quavefen.ugckit.module.effect.paster.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.mx.quavefen.ugckit.component.floatlayer.FloatLayerView;

/** A sticker over the video: its file, kind (1 still, 2 animated) and name. */
public class PasterView extends FloatLayerView {
    /**
     * Both flags start true and are plain fields for other code to read or change.
     */
    public boolean editable = true;
    public boolean deletable = true;
    private String pasterPath;
    private String iconPath;
    private String pasterName;
    /**
     * The kind code. It is 0 until setChildType is called.
     */
    private int childType;
    /** Told when the sticker's timing is to be edited. */
    public View.OnClickListener editTimeListener;

    public PasterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPasterPath(String path) {
        pasterPath = path;
    }

    public void setIconPath(String path) {
        iconPath = path;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setPasterName(String name) {
        pasterName = name;
    }

    public void setChildType(int type) {
        childType = type;
    }

    public void setEditTimeListener(View.OnClickListener listener) {
        // Only stored here. Nothing in this class calls it.
        editTimeListener = listener;
    }

    public int getChildType() {
        return childType;
    }
}
