/*
 * A horizontal ProgressBar whose max and progress are in milliseconds: setMaxDuration sets the
 * bar's max, so a progress of 7500 against 15000 fills half the bar. minDuration is only stored
 * here.
 */
package shared.media.kit.record.module.recorder;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** The recorded time against the maximum, in milliseconds. */
public class RecordProgressView extends ProgressBar {
    public int minDuration;

    public RecordProgressView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public void setMaxDuration(int maxDuration) {
        setMax(maxDuration);
    }

    public void setMinDuration(int minDuration) {
        this.minDuration = minDuration;
    }

    public void reset() {
        setProgress(0);
    }

    public void refresh() {
        invalidate();
    }
}
