/*
 * Reads the picker and the hide check box only when save is tapped and returns them to the caller.
 * The toolbar's back arrow closes the screen without setting a result.
 */
package com.mx.welvilor.activity

import android.content.Intent
import android.os.Bundle
import android.widget.CheckBox
import android.widget.DatePicker
import androidx.appcompat.widget.Toolbar
import com.next.innovation.takatak.R
import java.util.Calendar

/** Picks the birthday; returns result code 2 with "date" (a Date) and "isHideBirthday". */
class BirthdayEditActivity : ActivityBase() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_birthday_edit)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationOnClickListener { finish() }
        val picker = findViewById<DatePicker>(R.id.date_picker)
        val hide = findViewById<CheckBox>(R.id.cb_hide_birthday)
        findViewById<android.view.View>(R.id.tv_save).setOnClickListener {
            val calendar = Calendar.getInstance()
            // Calendar starts at the present moment, so the date keeps the current time of day.
            // DatePicker months are 0-based like Calendar's, so no shift is needed.
            calendar.set(picker.year, picker.month, picker.dayOfMonth)
            setResult(2, Intent().putExtra("date", calendar.time).putExtra("isHideBirthday", hide.isChecked))
            finish()
        }
    }
}
