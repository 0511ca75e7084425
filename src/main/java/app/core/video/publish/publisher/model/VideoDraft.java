/*
 * A plain data holder that adds the publisher's settings to the draft bean: privacy, duet, edit
 * effects, template, language and audio mix. All fields are public and mutable, with no checks.
 */
package app.core.video.publish.publisher.model;

import com.mx.welvilor.module.UploadSpecificBean;
import com.tencent.qcloud.xiaoshipin.videopublish.model.UploadDraftBean;

import java.util.List;

/**
 * A draft as the publisher fills it: the draft box's UploadDraftBean (what the draft database
 * keeps) with the rest of the post's settings.
 */
public class VideoDraft extends UploadDraftBean {
    public String subAddress;
    public String musicImg;
    public boolean allowDuet;
    public int commentPrivacy;
    public int viewPrivacy;
    /**
     * Holds the specific entries in two forms, a JSON string and a parsed list, which callers fill
     * and read.
     */
    public String specificListJson;
    public List<UploadSpecificBean> specificList;
    public String effectType;
    public long coverStartTime;
    public String videoType;
    public String extraInfo;
    public String languageId;
    public boolean edited;
    public String stickerName;
    public String fxName;
    public String speedName;
    public String filterName;
    public String textFont;
    public String textStyle;
    public String shootId;
    public String templateType;
    public String templateId;
    public boolean videoAudio;
    public float musicVolume;
    public float videoAudioVolume;
}
