/*
 * Fills a three-column grid with the result of LocalFileScanner over the app's video folder. The
 * fragment is registered on the EventBus only from onViewCreated to onDestroyView, so permission
 * events reach it only while its view exists. A tap stores the whole shown list in ListCache under
 * "LocalItems" and opens LocalDetailActivity at the tapped position.
 */
package com.mx.welvilor.fragment

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mx.welvilor.activity.LocalDetailActivity
import com.mx.welvilor.binder.LocalItemBinder
import com.mx.welvilor.listener.ItemClickListener
import com.mx.welvilor.m.ListCache
import com.mx.welvilor.module.LocalStatusItem
import com.mx.welvilor.u.AppDirs
import com.mx.welvilor.u.LocalFileScanner
import com.next.innovation.takatak.R
import me.drakeet.multitype.MultiTypeAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/** The "my downloads" page: the videos the app saved, loaded when it is made with storage permission held and when permission is granted. */
class MyDownloadFragment : Fragment(), ItemClickListener {
    /**
     * A fragment field, so it outlives the view and keeps the last scanned items when the view is
     * rebuilt.
     */
    private val adapter = MultiTypeAdapter(ArrayList<Any>())

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_my_download, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        adapter.register(LocalStatusItem::class.java, LocalItemBinder(this))
        view.findViewById<RecyclerView>(R.id.recycler_view).let {
            it.layoutManager = GridLayoutManager(context, 3)
            it.adapter = adapter
        }
        EventBus.getDefault().register(this)
        // The screen's first permission event is posted before this page is made.
        if (ContextCompat.checkSelfPermission(view.context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) scan()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PermissionEvents.PermissionEvent) {
        // A denial leaves the list as it is.
        if (event.granted) scan()
    }

    private fun scan() {
        // A null scan result becomes an empty list, so the grid empties instead of keeping old
        // items.
        adapter.items = LocalFileScanner.instance().scan(AppDirs.appVideoDir().absolutePath, false, false, 0, ".*")
            ?: ArrayList<Any>()
        adapter.notifyDataSetChanged()
        // itemCount is read after the new items are set, so an empty scan shows the no-data
        // layout.
        view?.findViewById<View>(R.id.no_data_layout)?.visibility = if (adapter.itemCount == 0) View.VISIBLE else View.GONE
    }

    override fun onItemClick(item: Any, position: Int) {
        // The list goes into ListCache before the activity starts, and the position passed with it
        // indexes that same list.
        ListCache.put("LocalItems", adapter.items)
        startActivity(Intent(context, LocalDetailActivity::class.java).putExtra("position", position).putExtra("from_type", 12))
    }

    override fun onItemLongClick(item: Any, position: Int) {}

    companion object {
        @JvmStatic
        fun newInstance(fromType: Int) = MyDownloadFragment().apply {
            arguments = Bundle().apply { putInt("from_type", fromType) }
        }
    }
}
