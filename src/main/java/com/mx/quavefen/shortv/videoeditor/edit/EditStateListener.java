/*
 * The callback takes no arguments, so listeners must read the editor's new state themselves.
 */
package com.mx.quavefen.shortv.videoeditor.edit;

/** Told when the editor's state changes. */
public interface EditStateListener {
    void onEditorStateChange();
}
