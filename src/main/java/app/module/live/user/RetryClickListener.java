/*
 * Retry button of the more-streams drawer. Every tap asks the layout for a fresh first-page load,
 * without checking the current state.
 */
package app.module.live.user;

import android.view.View;

import com.mx.dalsano.user.MoreStreamsLayout;

/** Retry in the more-streams drawer: its list loads again from the first page. */
public class RetryClickListener implements View.OnClickListener {
    private final MoreStreamsLayout layout;

    public RetryClickListener(MoreStreamsLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        layout.loadData(false);
    }
}
