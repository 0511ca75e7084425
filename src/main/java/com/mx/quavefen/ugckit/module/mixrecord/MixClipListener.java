/*
 * Gives the slot index and the path of the chosen file.
 */
package com.mx.quavefen.ugckit.module.mixrecord;

/** Told which video the user picked for a slot. */
public interface MixClipListener {
    void onClipResult(int index, String path);
}
