/*
 * Reuses the collapse arrow's close-the-drawer behaviour unchanged for a second view.
 */
package app.module.live.user;

import com.mx.dalsano.user.MoreStreamsLayout;

/** A tap on the uncovered strip beside the more-streams list closes the drawer, as the collapse arrow does. */
public class LacunaClickListener extends CollapseClickListener {
    public LacunaClickListener(MoreStreamsLayout layout) {
        super(layout);
    }
}
