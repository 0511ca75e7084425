/*
 * Shows a full-screen drawer-navigation screen that slides in from the bottom when opened and
 * slides out to the bottom on every finish.
 */
package com.mx.welvilor.activity

import android.os.Bundle
import android.view.WindowManager
import core.app.main.databinding.ActivityDrawNavBinding
import com.next.innovation.takatak.R

class DrawNavActivity : ActivityBase() {
    private lateinit var binding: ActivityDrawNavBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        // The entry animation is set before super.onCreate.
        overridePendingTransition(R.anim.in_from_bottom,0)  //动画
        super.onCreate(savedInstanceState)
        val binding = ActivityDrawNavBinding.inflate(layoutInflater)
        this.binding = binding
        setContentView(binding.root)
        window?.attributes?.apply {
            width = WindowManager.LayoutParams.MATCH_PARENT    //设置宽高充满父窗口
            height = WindowManager.LayoutParams.MATCH_PARENT
        }
        binding.toolBar.apply {
            title = "" //设置标题为""
            setSupportActionBar(this)
            setNavigationOnClickListener { onBackPressed() }
        }
        // currentFromStack() must not be null here, or the non-null assertion throws.
        binding.drawerNavigation.setup(this, currentFromStack()!!, {})
    }

    override fun finish() {
        super.finish()
        // The exit animation is applied after super.finish, so it covers every way the screen
        // closes, including back.
        overridePendingTransition(0,R.anim.out_to_bottom)
    }

}
