package com.mx.welvilor.fragment

import android.view.View
import com.mx.welvilor.activity.HomeActivity

/**
 * Stateless shared listener; each click posts a new ToolsCommand.
 */
object ToolsClickListener : View.OnClickListener {
    override fun onClick(view: View) {
        HomeActivity.ToolsCommand().post()
    }
}
