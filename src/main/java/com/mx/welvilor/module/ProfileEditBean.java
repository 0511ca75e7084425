/*
 * Pairs an edit action code with a title value for a profile-editing choice. The TYPE_ constants
 * name the codes for photo source, full-image view and gender choices, but nothing here checks
 * that editType is one of them. Both fields can be changed after construction.
 */
package com.mx.welvilor.module;

public class ProfileEditBean {
    public static final int TYPE_IMAGE_TAKE_PHOTO = 1;
    public static final int TYPE_IMAGE_SELECTED_GALLERY = 2;
    public static final int TYPE_IMAGE_VIEW_FULL_IMAGE = 3;
    public static final int TYPE_GENDER_MALE = 4;
    public static final int TYPE_GENDER_FEMALE = 5;
    public static final int TYPE_GENDER_NOT_NOW = 6;

    private int editTitle;
    private int editType;

    public ProfileEditBean(int editType, int editTitle) {
        this.editType = editType;
        this.editTitle = editTitle;
    }

    public int getEditTitle() {
        return editTitle;
    }

    public int getEditType() {
        return editType;
    }

    public void setEditTitle(int editTitle) {
        this.editTitle = editTitle;
    }

    public void setEditType(int editType) {
        this.editType = editType;
    }
}
