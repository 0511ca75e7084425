/*
 * Wraps a LocalStatusItem with mutable selection and edit-mode flags. The one-argument constructor
 * leaves both false; the three-argument one sets them.
 */
package com.mx.welvilor.module;

public class LocalItemWrapper {

    public boolean isSelected = false;
    public boolean isEditMode = false;
    public LocalStatusItem localItem;

    public LocalItemWrapper(LocalStatusItem localItem) {
        this.localItem = localItem;
    }

    public LocalItemWrapper(boolean isSelected, boolean isEditMode, LocalStatusItem localItem) {
        this.isSelected = isSelected;
        this.isEditMode = isEditMode;
        this.localItem = localItem;
    }
}
