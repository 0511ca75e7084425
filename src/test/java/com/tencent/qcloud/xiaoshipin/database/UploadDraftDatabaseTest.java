/*
 * Checks the draft table through its singleton. Saving a draft for a video path already stored
 * updates the row instead of adding one. Reads look up by path and user, and deletion reports
 * whether anything was removed.
 */
package com.tencent.qcloud.xiaoshipin.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tencent.qcloud.xiaoshipin.videopublish.model.UploadDraftBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UploadDraftDatabaseTest {

    @Test
    public void secondSaveOfOneVideoUpdatesTheDraftAndDeleteRemovesIt() {
        UploadDraftBean draft = new UploadDraftBean();
        draft.videoPath = "/v/1.mp4";
        draft.userId = "u1";
        draft.description = "first";
        draft.saveVideo = true;
        assertTrue(UploadDraftDatabase.INSTANCE.insertOrUpdate(draft));
        draft.description = "second";
        assertTrue(UploadDraftDatabase.INSTANCE.insertOrUpdate(draft));

        UploadDraftBean read = UploadDraftDatabase.INSTANCE.queryByFilePath("/v/1.mp4", "u1");
        assertEquals("second", read.description);
        assertTrue(read.saveVideo);
        // One draft exists for u1, and it still counts when the second argument names a different
        // path.
        assertEquals(1, UploadDraftDatabase.INSTANCE.queryCountByUserId("u1", "/v/other.mp4"));

        assertTrue(UploadDraftDatabase.INSTANCE.deleteByFilePath("/v/1.mp4"));
        assertNull(UploadDraftDatabase.INSTANCE.queryByFilePath("/v/1.mp4", "u1"));
        // A second delete of the same path finds nothing and returns false.
        assertFalse(UploadDraftDatabase.INSTANCE.deleteByFilePath("/v/1.mp4"));
    }
}
