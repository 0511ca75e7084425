/*
 * Retry handler of the anchor list. It reads the room params the activity was started with, hides
 * the no-data view and reloads through the view model. When those params are missing, the tap does
 * nothing.
 */
package app.main.live.room;

import android.view.View;

import com.mx.dalsano.module.LiveRoomParams;
import com.mx.dalsano.user.AnchorListActivity;

/** Retry on the no-data view: the room list loads again from its first page. */
public class RetryClickListener implements View.OnClickListener {
    private final AnchorListActivity activity;

    public RetryClickListener(AnchorListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        LiveRoomParams params = activity.getIntent().getParcelableExtra("key_live_room_params");
        if (params != null) {
            activity.showNoData(false);
            activity.viewModel.load(params, null);
        }
    }
}
