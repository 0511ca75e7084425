/*
 * The kinds of user action a link-mic tile reports; currently only a click.
 */
package app.module.live.room.link;

/** What the user did on a link-mic video tile. */
public enum ViewAction {
    CLICK
}
