/*
 * Pairs an int selection type with an int title for choice lists. The type constants fall into an
 * image group (1 to 3) and a gender group (4 to 7).
 */
package com.mx.welvilor.module;

public class CommonSelectBean {

    public static final int TYPE_IMAGE_TAKE_PHOTO = 1;
    public static final int TYPE_IMAGE_SELECTED_GALLERY = 2;
    public static final int TYPE_IMAGE_VIEW_FULL_IMAGE = 3;

    public static final int TYPE_GENDER_MALE = 4;
    public static final int TYPE_GENDER_FEMALE = 5;
    public static final int TYPE_GENDER_NOT_NOW = 6;
    public static final int TYPE_GENDER_OTHER = 7;

    private int selectTitle;
    private int selectType;

    /**
     * Arguments come type first, then title, which is the reverse of the order the fields are
     * declared in.
     */
    public CommonSelectBean(int selectType, int selectTitle) {
        this.selectType = selectType;
        this.selectTitle = selectTitle;
    }

    public int getSelectTitle() {
        return selectTitle;
    }

    public int getSelectType() {
        return selectType;
    }

    public void setSelectTitle(int selectTitle) {
        this.selectTitle = selectTitle;
    }

    public void setSelectType(int selectType) {
        this.selectType = selectType;
    }
}
