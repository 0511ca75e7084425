/*
 * The contract a live-room screen fulfils: its navigation From and its drawer toggle.
 */
package app.main.live.room;

import com.mx.welvilor.fromstack.From;

/** A screen of live rooms: its entry in the navigation trail, and its drawer of more streams. */
public interface PageFromProvider {
    From getFrom();

    void toggleDrawer();
}
