/*
 * A switch bound to a boolean preference whose key comes from the first styled attribute. It loads
 * the saved value when constructed and writes every change straight back. Without a key it neither
 * reads nor writes.
 */
package com.mx.dalsano.anchor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import app.modules.live.StyleableAttrs;
import app.modules.live.ViewUtils;

public class LiveSwitchCompat extends SwitchCompat implements CompoundButton.OnCheckedChangeListener {
    public String key;
    public boolean defaultValue;

    public LiveSwitchCompat(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.liveSwitchCompat);
        key = a.getString(0);
        a.recycle();

        setOnCheckedChangeListener(this);
        // defaultValue is still false here, since the constructor never assigns it. Because the
        // listener is already set, a saved true fires onCheckedChanged and writes the same value
        // back.
        refreshChecked();
    }

    public final void refreshChecked() {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        setChecked(ViewUtils.getBoolean(key, defaultValue));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        ViewUtils.putBoolean(key, isChecked);
    }
}
