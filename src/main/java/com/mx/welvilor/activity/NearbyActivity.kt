package com.mx.welvilor.activity

import android.os.Bundle
import android.view.LayoutInflater
import b.a.a.a.BaseActivity
import b.a.a.c.ActivityUtils
import b.a.a.p0.NearbyBinding
import b.a.a.y0.NearbyFragment
import com.mx.welvilor.fromstack.FromStack
import l.n.c.a

class NearbyActivity : BaseActivity() {
    private lateinit var binding: NearbyBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = NearbyBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)
        binding.backIv.setOnClickListener { finish() }
        a(supportFragmentManager).also {
            // The fragment receives the toolbar height in pixels, 56 dp converted for the screen
            // density.
            val toolbarHeight = ActivityUtils.dp2px(56.0f)
            val toolbarShowing = fromStack()
            val welvilorFragment = NearbyFragment().apply {
                arguments = Bundle().apply {
                    putInt("toolbarHeight", toolbarHeight)
                    // The from-stack is passed on so the fragment keeps the same navigation
                    // origin.
                    FromStack.putToBundle(this, toolbarShowing)
                }
            }
            it.j(binding.fragmentContainer.id, welvilorFragment)
        }.f()
    }
}
