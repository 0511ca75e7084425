/*
 * Carries a LocalStatusItem together with an int position, both given to the constructor.
 */
package com.mx.welvilor.module;

public class LocalDownloadEvent {

    public LocalStatusItem localStatusItem;
    public int position;

    public LocalDownloadEvent(LocalStatusItem localStatusItem, int position) {
        this.localStatusItem = localStatusItem;
        this.position = position;
    }
}
