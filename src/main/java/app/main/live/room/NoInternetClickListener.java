/*
 * Click handler for the no-network view of the anchor list. Every tap passes the activity to
 * NetworkHelper.openSettings, without checking the current connection.
 */
package app.main.live.room;

import android.view.View;

import com.mx.dalsano.user.AnchorListActivity;
import com.mx.welvilor.network.NetworkHelper;

/** "Turn on internet" on the no-network view opens the system's network settings. */
public class NoInternetClickListener implements View.OnClickListener {
    private final AnchorListActivity activity;

    public NoInternetClickListener(AnchorListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        NetworkHelper.openSettings(activity);
    }
}
