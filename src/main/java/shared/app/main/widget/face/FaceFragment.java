/*
 * Builds the emoji grid in code: each string of the emoji array becomes a large, centred text cell
 * in an eight-column grid, in array order. A tap reads callback at click time, so a listener set
 * after the view was created still receives it. With no listener, taps do nothing.
 */
package shared.app.main.widget.face;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.next.innovation.takatak.R;

/** The emoji panel: a grid of the emoji in R.array.im_emoji; a tap hands one to [callback]. */
public class FaceFragment extends Fragment {
    public OnEmojiClickListener callback;

    public interface OnEmojiClickListener {
        void onEmojiClick(String emoji);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        GridLayout grid = new GridLayout(inflater.getContext());
        grid.setColumnCount(8);
        for (String emoji : getResources().getStringArray(R.array.im_emoji)) {
            TextView item = new TextView(inflater.getContext());
            item.setText(emoji);
            item.setTextSize(24);
            item.setGravity(Gravity.CENTER);
            // These paddings are in raw pixels, not dp.
            item.setPadding(12, 12, 12, 12);
            item.setOnClickListener(v -> {
                if (callback != null) callback.onEmojiClick(emoji);
            });
            grid.addView(item);
        }
        return grid;
    }
}
