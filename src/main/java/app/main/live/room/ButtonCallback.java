/*
 * Run when the more-streams drawer finishes a load; it unlocks the drawer once the drawer's list
 * holds rooms.
 */
package app.main.live.room;

import androidx.drawerlayout.widget.DrawerLayout;

import com.mx.dalsano.user.AnchorListActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** The more-streams drawer finished a load: with rooms in it, it can be opened. */
public class ButtonCallback implements Function0<Unit> {
    private final AnchorListActivity activity;

    public ButtonCallback(AnchorListActivity activity) {
        this.activity = activity;
    }

    @Override
    public Unit invoke() {
        // An empty list leaves the lock mode as it was, so a locked drawer stays locked.
        if (!activity.moreStreams.isListEmpty()) {
            activity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
        return Unit.INSTANCE;
    }
}
