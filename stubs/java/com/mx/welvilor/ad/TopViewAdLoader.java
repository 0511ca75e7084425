/* Stand-in for the top-view ad preloader that a silent push asks to load; with no ad network it loads nothing. */
package com.mx.welvilor.ad;

public final class TopViewAdLoader {
    public static final TopViewAdLoader INSTANCE = new TopViewAdLoader();

    public void load() {
    }
}
