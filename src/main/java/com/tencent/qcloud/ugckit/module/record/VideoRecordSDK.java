/*
 * Keeps one eagerly created instance whose record field is shared by every caller. deleteAllParts
 * does nothing while no recorder is set.
 */
package com.tencent.qcloud.ugckit.module.record;

import com.tencent.ugc.TXUGCRecord;

/** The recorder of the video being made (the video SDK's TXUGCRecord, set by the record screen) and its recorded parts. */
public class VideoRecordSDK {
    private static final VideoRecordSDK INSTANCE = new VideoRecordSDK();
    public TXUGCRecord record;

    public static VideoRecordSDK getInstance() {
        return INSTANCE;
    }

    /** Drops the parts recorded so far, once the video made from them is posted or saved. */
    public void deleteAllParts() {
        if (record != null) {
            record.getPartsManager().deleteAllParts();
        }
    }
}
