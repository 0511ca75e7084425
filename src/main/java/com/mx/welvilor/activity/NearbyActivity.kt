/*
 * Hosts a NearByFragment below a back button. Its arguments carry a 56dp toolbar height converted
 * to pixels and the current from-stack.
 */
package com.mx.welvilor.activity

import android.os.Bundle
import android.view.LayoutInflater
import com.mx.welvilor.fragment.NearByFragment
import com.mx.welvilor.fromstack.FromStack
import com.mx.welvilor.utils.ActivityUtils
import core.app.main.databinding.ActivityNearbyBinding

class NearbyActivity : ActivityBase() {
    private lateinit var binding: ActivityNearbyBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityNearbyBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)
        binding.backIv.setOnClickListener { finish() }
        supportFragmentManager.beginTransaction().also {
            val toolbarHeight = ActivityUtils.dp2px(56.0f)
            val toolbarShowing = fromStack()
            val welvilorFragment = NearByFragment().apply {
                arguments = Bundle().apply {
                    putInt("toolbarHeight", toolbarHeight)
                    FromStack.putToBundle(this, toolbarShowing)
                }
            }
            // replace swaps out any fragment already in the container. commitAllowingStateLoss
            // lets the commit go through even after state has been saved, at the cost of that
            // change being lost on restore.
            it.replace(binding.fragmentContainer.id, welvilorFragment)
        }.commitAllowingStateLoss()
    }
}
