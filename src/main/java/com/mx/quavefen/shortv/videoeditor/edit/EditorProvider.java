/*
 * Gives panels the video editing SDK and the preview player without tying them to one activity
 * class.
 */
package com.mx.quavefen.shortv.videoeditor.edit;

import com.mx.quavefen.ugckit.editer.CoverPlayer;
import com.mx.quavefen.ugckit.editer.VideoEditerSDK;

/** The editor's video and preview, for its panels. */
public interface EditorProvider {
    VideoEditerSDK getVideoEditorSdk();

    CoverPlayer getPlayerManagerKit();
}
