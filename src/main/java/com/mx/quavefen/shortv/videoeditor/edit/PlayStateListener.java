package com.mx.quavefen.shortv.videoeditor.edit;

/** Told of the editor preview's play state. */
public interface PlayStateListener {
}
