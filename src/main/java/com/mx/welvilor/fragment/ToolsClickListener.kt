package com.mx.welvilor.fragment

import android.view.View
import com.mx.welvilor.activity.MainActivity

/**
 * Stateless shared listener; each click posts a new DrawerOpenCommand to the home screen.
 */
object ToolsClickListener : View.OnClickListener {
    override fun onClick(view: View) {
        MainActivity.DrawerOpenCommand().post()
    }
}
