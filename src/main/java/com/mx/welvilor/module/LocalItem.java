/*
 * Parcelable local item that exposes its file path and a download-directory flag.
 */
package com.mx.welvilor.module;

import android.os.Parcelable;

public interface LocalItem extends Parcelable {

    String getFilePath();
    boolean inDownloadDir();
}
