/*
 * Builds its rows from a Listener that the caller sets. onCreateView inflates the layout and calls
 * refresh, which rebuilds every row from getRequests and getLinkedUsers. Each button calls the
 * listener and then refresh again, so the rows always show the listener's current lists. A user is
 * an array with the id at index 0 and the name at index 1.
 */
package app.core.live.link;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.next.innovation.takatak.R;

import java.util.List;

/** The anchor's calls: each pending request with accept and refuse, each linked guest with hang up. */
public class VideoCallDialogFragment extends DialogFragment {
    public interface Listener {
        /** The pending requests: user id and name each. */
        List<String[]> getRequests();

        /**
         * The linked guests, in the same id and name form as the requests.
         */
        List<String[]> getLinkedUsers();

        void onAccept(String userId);

        void onRefuse(String userId);

        void onHangUp(String userId);
    }

    /**
     * Must be set before the view is created for rows to appear; calling refresh after setting it
     * later fills the list.
     */
    public Listener listener;
    private LinearLayout rows;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_call_dialog, container, false);
        rows = view.findViewById(R.id.ll_calls);
        refresh();
        return view;
    }

    /** Lists the requests and guests as they are now. */
    public void refresh() {
        // Before onCreateView, or without a listener, nothing is built.
        if (rows == null || listener == null) {
            return;
        }
        // Every refresh drops all rows and rebuilds them, so no row carries over stale buttons.
        rows.removeAllViews();
        for (String[] user : listener.getRequests()) {
            addRow(user, R.string.accept, v -> listener.onAccept(user[0]), R.string.refuse, v -> listener.onRefuse(user[0]));
        }
        for (String[] user : listener.getLinkedUsers()) {
            addRow(user, R.string.hang_up, v -> listener.onHangUp(user[0]), 0, null);
        }
        // With no requests and no guests, a single text row says there are no calls.
        if (rows.getChildCount() == 0) {
            TextView empty = new TextView(requireContext());
            empty.setText(R.string.video_call_none);
            rows.addView(empty);
        }
    }

    /**
     * Guests pass a second label of 0 with a null click; a null second click hides the second
     * button, and the first click must never be null.
     */
    private void addRow(String[] user, int first, View.OnClickListener firstClick, int second, View.OnClickListener secondClick) {
        View row = LayoutInflater.from(requireContext()).inflate(R.layout.item_video_call_user, rows, false);
        ((TextView) row.findViewById(R.id.tv_name)).setText(user[1]);
        Button a = row.findViewById(R.id.btn_first);
        a.setText(first);
        a.setOnClickListener(v -> {
            firstClick.onClick(v);
            // Refresh runs after the listener call, so the rows reflect whatever the listener
            // changed before returning.
            refresh();
        });
        Button b = row.findViewById(R.id.btn_second);
        if (secondClick == null) {
            b.setVisibility(View.GONE);
        } else {
            b.setText(second);
            b.setOnClickListener(v -> {
                secondClick.onClick(v);
                refresh();
            });
        }
        rows.addView(row);
    }
}
