/*
 * Runs as a background JobIntentService job that reads two lists left in ListCache and flags each
 * status item whose saved copy is in the download list. It then sends the updated list to
 * StatusSaverActivity as an event. The lists must be cached before the job runs, or nothing is
 * sent.
 */
package com.mx.welvilor.service;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.mx.welvilor.activity.StatusSaverActivity;
import com.mx.welvilor.m.ListCache;
import com.mx.welvilor.module.LocalStatusItem;

import java.util.ArrayList;
import java.util.List;

public class CompareCopiedItemsService extends JobIntentService {
    public static final String TAG = CompareCopiedItemsService.class.getSimpleName();

    // Marks each status the app already saved (as MXTakaTak_status_<name>) and posts the list back.
    @Override
    @SuppressWarnings("unchecked")
    protected void onHandleWork(@NonNull Intent intent) {
        List<LocalStatusItem> statusItems = (List<LocalStatusItem>) ListCache.get("compareStatusItems");
        List<LocalStatusItem> downloadItems = (List<LocalStatusItem>) ListCache.get("compareDownloadItems");
        // With no status items no event is sent; a missing download list just leaves every flag
        // unchanged.
        if (statusItems == null) return;
        for (LocalStatusItem item : statusItems) {
            for (LocalStatusItem saved : downloadItems == null ? new ArrayList<LocalStatusItem>() : downloadItems) {
                // Example: a status named a.jpg is flagged when a saved item is named
                // MXTakaTak_status_a.jpg.
                if (("MXTakaTak_status_" + item.fileName).equals(saved.fileName)) item.isDownloaded = true;
            }
        }
        // The cast needs the cached list to be an ArrayList, otherwise it throws
        // ClassCastException.
        new StatusSaverActivity.LocalItemsEvent((ArrayList<LocalStatusItem>) statusItems).send();
    }
}
