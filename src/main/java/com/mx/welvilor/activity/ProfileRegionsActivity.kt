/*
 * Shows a vertical list of region names from a string array resource and returns the picked one to
 * the caller as an activity result. RegionItemBinder renders each string and reports the pick
 * through onRegionSelected, the Listener this activity implements.
 */
package com.mx.welvilor.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.appcompat.widget.Toolbar
import app.main.core.binder.RegionItemBinder
import com.next.innovation.takatak.R
import me.drakeet.multitype.MultiTypeAdapter

class ProfileRegionsActivity : ActivityBase(), RegionItemBinder.Listener {
    /**
     * Both views are resolved lazily on first use, so neither may be touched before setContentView
     * in onCreate.
     */
    private val toolbar by lazy { findViewById<Toolbar>(R.id.toolbar) }
    private val recycler_view by lazy { findViewById<RecyclerView>(R.id.recycler_view) }

    override fun onRegionSelected(region: String?) {
        // The caller reads the pick under the extra key SELECT_REGION; a null region is still
        // returned with RESULT_OK before the screen closes.
        val intent = Intent().putExtra("SELECT_REGION", region)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_profile_location)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { finish() }

        val regions = resources.getStringArray(R.array.prolile_regions)
        recycler_view.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        val adapter = MultiTypeAdapter(regions.toList())
        val binder = RegionItemBinder(this)
        adapter.register(String::class.java, binder)
        recycler_view.adapter = adapter
    }
}
