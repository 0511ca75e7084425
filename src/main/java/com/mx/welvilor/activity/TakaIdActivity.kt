package com.mx.welvilor.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import com.next.innovation.takatak.R

/** The TakaTak ID screen; opens showing the current ID (editing it is its own later job). */
class TakaIdActivity : ActivityBase() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_taka_id)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
        findViewById<EditText>(R.id.edit_text).setText(intent.getStringExtra("takaid"))
    }

    companion object {
        @JvmStatic
        fun launch(activity: Activity, type: String, takaid: String?) {
            activity.startActivity(Intent(activity, TakaIdActivity::class.java)
                    .putExtra("type", type).putExtra("takaid", takaid))
        }
    }
}
