/*
 * Text view that keeps the state for a countdown: an end time, the text to show and a listener,
 * plus a main-thread Handler and a tick Runnable built around this view.
 */
package com.mx.welvilor.cash.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;


/**
 * Description: 动态秒表输出
 */
public class CountdownTimerView extends AppCompatTextView {

    /**
     * Bound to the main Looper, so anything posted to it runs on the UI thread, where the text may
     * be changed.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    public long endTime;
    public String contentText;
    public CountdownTimerListener countdownTimerListener;


    public CountdownTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Runnable tickRunnable = new CountdownTickRunnable(this);

    // 一位数前面补 0
    public final String padTwoDigits(final String str) {
        // Only one-character strings are padded: "5" becomes "05", while "12" and "" are
        // unchanged, and a null argument throws NullPointerException.
        if (str.length() == 1) {
            return "0" + str;
        }
        return str;
    }

    /**
     * 过期时间
     */
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * 用于显示的文字
     */
    public void setContentText(String contentText) {
        // A null or empty text is ignored, keeping the previous contentText.
        if (!TextUtils.isEmpty(contentText)) {
            this.contentText = contentText;
        }
    }

    public void setCountdownTimerListener(CountdownTimerListener listener) {
        this.countdownTimerListener = listener;
    }

    public interface CountdownTimerListener {
    }
}
