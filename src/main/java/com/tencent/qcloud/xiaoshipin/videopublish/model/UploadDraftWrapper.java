/*
 * Pairs one draft with two flags, isSelected and isEditMode, both false at construction.
 */
package com.tencent.qcloud.xiaoshipin.videopublish.model;

public class UploadDraftWrapper {
    public UploadDraftBean draftBean;
    public boolean isSelected = false;
    public boolean isEditMode = false;
    public UploadDraftWrapper(UploadDraftBean uploadDraftBean) {
        draftBean = uploadDraftBean;
    }
}
