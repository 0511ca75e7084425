/*
 * Full-screen overlay that hosts the subtitle editor: a dimmed background, a group of edit
 * controls and the SubtitleLayout that does the text editing. It owns a SubtitleEditState created
 * with itself, and the SubtitleLayout reaches back through that state to fade this view in and out
 * as the soft keyboard appears and goes. Tapping the background moves the state to 2, asks the
 * state's callback to hide the editor and closes the keyboard.
 */
package com.mx.quavefen.shortv.videoeditor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.Group;

import android.app.Activity;

import com.mx.quavefen.shortv.videoeditor.subtitle.SubtitleEditHelper;
import com.mx.quavefen.shortv.videoeditor.subtitle.SubtitleEditState;
import com.mx.welvilor.utils.AppUtils;

import com.next.innovation.takatak.R;

public class EditSubtitleView extends FrameLayout implements View.OnClickListener, SubtitleLayout.SubtitleEditCallback, SubtitleEditState.Callback {

    public Context context;

    public Group editGroup;
    public View blackBg;
    public SubtitleLayout subtitleLayout;

    /**
     * Created in the constructor before any layout is inflated; SubtitleLayout reads it and sets
     * its state while editing.
     */
    public final SubtitleEditState editState;

    public EditSubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.editState = new SubtitleEditState(this);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_subtitle_edit, this, true);
        initViews();
    }

    private void initViews() {
        editGroup = findViewById(R.id.edit_group);
        blackBg = findViewById(R.id.black_bg);
        subtitleLayout = findViewById(R.id.subtitle_edit_text);
        subtitleLayout.setSubtitleEditTextCallback(this);
        blackBg.setOnClickListener(this);
    }

    /**
     * Reads the background alpha that the SubtitleLayout fade animations drive between 0 and 1.
     */
    public float getBackgroundAlpha() {
        return blackBg.getAlpha();
    }

    public int getState() {
        return editState.getState();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.black_bg:
                editState.state = 2;
                editState.callback.hideEditor();
                // The cast requires the layout's context to be an Activity.
                AppUtils.hideKeyboard((Activity) subtitleLayout.context);
            default:
                break;
        }
    }

    @Override
    public void hideEditor() {
        SubtitleEditHelper.hide(this);
    }

    @Override
    public boolean shouldInterceptBack() {
        return false;
    }

    @Override
    public void onEditOpened() {

    }

    @Override
    public void onEditClosed() {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While the edit controls show, any touch no child took is consumed here, so it does not
        // reach views behind the overlay.
        if (editGroup.getVisibility() == VISIBLE) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // changedView can be an ancestor, so hiding any parent also collapses the edit group, and
        // the editor starts hidden when shown again.
        if (visibility == GONE || visibility == INVISIBLE) {
            if (editGroup.getVisibility() != GONE) {
                editGroup.setVisibility(GONE);
            }
        }
    }
}
