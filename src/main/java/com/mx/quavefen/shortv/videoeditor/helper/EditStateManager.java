/*
 * Tracks an edit session's state through a callback. startEditing moves to EDITABLE and notifies
 * the callback, getState promotes EDITABLE to EDITED once the callback reports an edit, and
 * finishEditing sets FINISH_EDIT.
 */
package com.mx.quavefen.shortv.videoeditor.helper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class EditStateManager {

    private EditCallback callback;

    protected int state = State.NONE;

    public EditStateManager(EditCallback callback) {
        this.callback = callback;
    }

    public void startEditing() {
        state = State.EDITABLE;
        callback.onEditStarted();
    }

    public void finishEditing() {
        state = State.FINISH_EDIT;
    }

    /**
     * EDITED sticks: once it is set, later calls stop asking the callback until startEditing sets
     * EDITABLE again.
     */
    public int getState() {
        if (state == State.EDITABLE) {
            if (callback.isEdited()) {
                state = State.EDITED;
            }
        }
        return state;

    }

    public void notifyChanged() {
        callback.onEditReset();
    }

    public interface EditCallback {

        void onEditReset();

        void onEditStarted();

        boolean isEdited();

    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface State {

        int EDITABLE = 0;
        int NONE = -1;
        int EDITED = 1;
        int FINISH_EDIT = 2;

    }
}
