/* Stand-in for the start-up ad preloader that a silent push asks to load; with no ad network it loads nothing. */
package com.mx.welvilor.ad;

public final class StartupAdLoader {
    public static final StartupAdLoader INSTANCE = new StartupAdLoader();

    public void load() {
    }
}
