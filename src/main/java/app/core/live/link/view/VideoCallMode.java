/*
 * Each mode carries the int kept in SessionManager.callMode; the declaration order also sets the
 * order of the mode dialog's items.
 */
package app.core.live.link.view;

/** How the anchor takes video calls: guests over the anchor's picture, or one to one side by side. */
public enum VideoCallMode {
    GUESTS(0),
    ONE_V_ONE(1);

    public final int value;

    VideoCallMode(int value) {
        this.value = value;
    }
}
