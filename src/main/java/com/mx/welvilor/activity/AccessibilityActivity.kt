/*
 * Settings screen with a single switch that stores the "show_dynamic_cover" preference and reports
 * each change as a tracking event.
 */
package com.mx.welvilor.activity

import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import com.mx.welvilor.App
import com.mx.welvilor.utils.AppUtils
import core.tracking.event.report.EventTracker
import com.next.innovation.takatak.R
import java.util.HashMap

class AccessibilityActivity : ActivityBase() {

    /**
     * A stateless singleton, so it can be attached without holding the activity; its second
     * parameter is the new checked state despite its name.
     */
    object DynamicCoverListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(button: CompoundButton?, valueChanged: Boolean) {
            AppUtils.putBoolean(App.appContext, "show_dynamic_cover", valueChanged)
            EventTracker.track("animatedThumbnailSwitch", "status", if (valueChanged) "on" else "off", true)
        }
    }

    private var showDynamicCover = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_accessiblity)

        setSupportActionBar(findCachedView(R.id.toolbar) as Toolbar)
        (findCachedView(R.id.toolbar) as Toolbar).setNavigationOnClickListener { finish() }

        // Defaults to true when unset. The listener is attached before isChecked is assigned, so
        // if the stored value differs from the layout's initial state, the assignment fires
        // DynamicCoverListener, which writes the same value back and tracks an event.
        showDynamicCover = AppUtils.getPrefBoolean(App.appContext, "show_dynamic_cover", true)

        (findCachedView(R.id.show_dynamic_cover_switch) as SwitchCompat).setOnCheckedChangeListener(DynamicCoverListener)
        (findCachedView(R.id.show_dynamic_cover_switch) as SwitchCompat).isChecked = showDynamicCover
    }

    private var viewCache: HashMap<Int, View?>? = null
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!!.get(id)
        if (view == null) {
            view = findViewById(id)
            viewCache!!.put(id, view)
        }
        return view
    }
}
