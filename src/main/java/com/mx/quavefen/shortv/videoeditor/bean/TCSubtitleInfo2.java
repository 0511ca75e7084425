/*
 * Holds the state of one subtitle overlay on the video: its time window in milliseconds, placement
 * bounds, scale, alpha, outline, layer, rotation, visibility and either text or a bitmap. Most
 * fields are set one at a time through setters. setTypeName is the only method that changes the
 * type; copy() duplicates every field into a new instance.
 */
package com.mx.quavefen.shortv.videoeditor.bean;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class TCSubtitleInfo2 {
    public  @Nullable Bitmap bitmap;
    public  String tag;
    public int startMs;
    public int endMs;
    /**
     * Both scales, alpha and outline width start at -1 and keep that value until they are
     * assigned; copy() carries them over unchanged.
     */
    public  float scaleX = -1;
    public  float scaleY = -1;
    private float alpha = -1;
    private float outlineWidth = -1;
    private boolean visible;

    @Type
    private int type = com.mx.quavefen.shortv.videoeditor.bean.TCSubtitleInfo2.Type.NONE;
    private String typeName = "";

    private int  index;
    private String text;
    private int position;

    private int lineCount;
    private float x;
    private float y;
    private float width;
    private float height;

    private int layer;
    private int rotation;

    public TCSubtitleInfo2() {

    }


    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    /**
     * Only the exact string "empty" selects TEXT; any other value, including null or an empty
     * string, selects BITMAP. Example: "empty" gives type 0 and "star" gives type 1.
     */
    public void setTypeName(String typeName) {
        this.typeName = typeName;
        if (("empty").equals(typeName)) {
            type = Type.TEXT;
        }
        else {
            type = Type.BITMAP;
        }
    }

    public void setPosition(int p) {
        position = p;
    }

    public float getAlpha() {
        return alpha;
    }

    public float getOutlineWidth() {
        return outlineWidth;
    }

    public int getLineCount() {
        return lineCount;
    }

    public float getY() {
        return y;
    }

    public String getTypeName() {
        return typeName;
    }

    public float getWidth() {
        return width;
    }

    public int getPosition() {
        return position;
    }

    public float getX() {
        return x;
    }

    public int getType() {
        return type;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }

    public void setLineCount(int lineCount) {
        this.lineCount = lineCount;
    }

    public String getText() {
        return text;
    }

    public void setBounds(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public void setOutlineWidth(float outlineWidth) {
        this.outlineWidth = outlineWidth;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public float getHeight() {
        return height;
    }


    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Builds a new instance and assigns every field one by one, so a field added to the class must
     * also be added here or copies will lose it. The bitmap is copied as a reference, so the
     * original and the copy point at the same Bitmap object.
     */
    @SuppressLint("WrongConstant")
    public TCSubtitleInfo2 copy() {
        TCSubtitleInfo2 srcInfo = new TCSubtitleInfo2();

        srcInfo.type = this.type;

        srcInfo.typeName = this.typeName;
        srcInfo.index = this.index;
        srcInfo.text = this.text;
        srcInfo.bitmap = this.bitmap;
        srcInfo.position = this.position;

        srcInfo.tag = this.tag;
        srcInfo.lineCount = this.lineCount;

        srcInfo.x = this.x;
        srcInfo.y = this.y;
        srcInfo.width = this.width;
        srcInfo.height = this.height;
        srcInfo.scaleX = this.scaleX;
        srcInfo.scaleY = this.scaleY;
        srcInfo.alpha = this.alpha;
        srcInfo.outlineWidth = this.outlineWidth;
        srcInfo.layer = this.layer;
        srcInfo.rotation = this.rotation;

        srcInfo.startMs = this.startMs;
        srcInfo.endMs = this.endMs;

        srcInfo.visible = this.visible;

        return srcInfo;
    }

    /**
     * Int constants checked by lint through IntDef and dropped after compilation. NONE is -1 so
     * that it stays apart from the two real kinds, 0 and 1.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({Type.TEXT, Type.BITMAP, Type.NONE})
    public @interface Type {
        int TEXT = 0;
        int BITMAP = 1;
        int NONE = -1;
    }
}
