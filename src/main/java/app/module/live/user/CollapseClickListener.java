/*
 * Closes the more-streams drawer from inside its own layout. A tap asks the layout's parent to
 * close that layout, which works only while the layout sits directly in a DrawerLayout. Otherwise
 * the tap does nothing.
 */
package app.module.live.user;

import android.view.View;
import android.view.ViewParent;

import androidx.drawerlayout.widget.DrawerLayout;

import com.mx.dalsano.user.MoreStreamsLayout;

/** The collapse arrow of the more-streams drawer closes it. */
public class CollapseClickListener implements View.OnClickListener {
    private final MoreStreamsLayout layout;

    public CollapseClickListener(MoreStreamsLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        ViewParent parent = layout.getParent();
        if (parent instanceof DrawerLayout) {
            ((DrawerLayout) parent).closeDrawer(layout);
        }
    }
}
