package app.module.live.user;

import android.view.View;
import android.view.ViewParent;

import androidx.drawerlayout.widget.DrawerLayout;

import com.mx.dalsano.user.MoreStreamsLayout;

/** A tap on the uncovered strip beside the more-streams list closes the drawer. */
public class LacunaClickListener implements View.OnClickListener {
    private final MoreStreamsLayout layout;

    public LacunaClickListener(MoreStreamsLayout layout) {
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
