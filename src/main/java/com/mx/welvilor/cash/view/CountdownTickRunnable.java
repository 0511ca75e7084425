/*
 * Reschedules itself on the view's handler every second until the end time is reached. It reads
 * the view's endTime, contentText and handler fields directly.
 */
package com.mx.welvilor.cash.view;

import com.mx.welvilor.network.HttpClient;

/** One tick of a CountdownTimerView: shows the time left to its end time as hh:mm:ss and ticks again a second later. */
public class CountdownTickRunnable implements Runnable {
    private final CountdownTimerView view;

    public CountdownTickRunnable(CountdownTimerView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // Uses server time, and a past end time clamps to zero. For example, 3,725,000 ms left
        // gives 3725 s, split into 1, 2 and 5. Hours are never reduced mod 24.
        long left = Math.max(0, (view.endTime - HttpClient.serverTime()) / 1000);
        String time = view.padTwoDigits(String.valueOf(left / 3600)) + ":"
                + view.padTwoDigits(String.valueOf(left / 60 % 60)) + ":"
                + view.padTwoDigits(String.valueOf(left % 60));
        // contentText is a format string that takes the time text as its one argument.
        view.setText(view.contentText == null ? time : String.format(view.contentText, time));
        // At zero the last text stays shown and no tick is posted, so the loop ends by itself.
        if (left > 0) {
            view.handler.postDelayed(this, 1000);
        }
    }
}
