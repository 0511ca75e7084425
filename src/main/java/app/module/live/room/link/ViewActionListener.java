/*
 * A single-method listener that a tile calls with an action and its user.
 */
package app.module.live.room.link;

/** Told of user actions on a link-mic tile, with the tile's user id. */
public interface ViewActionListener {
    void onViewAction(ViewAction action, String userId);
}
