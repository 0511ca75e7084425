/*
 * Lists downloaded items in a three-column grid and lets the user select and remove them through
 * an action mode. Loading and deleting run on two HandlerThreads, reached through loopHandler and
 * deleteHandler with DownloadHandlerCallback. Loading begins only through
 * hidePermissionLayoutAndLoad, once storage permission is granted. Two parallel lists are kept:
 * localItemWrappers drive the grid and selection, while localStatusItems hold the plain items
 * passed to LocalDetailActivity by position, so their order has to match. inEditMode,
 * selectedCount and actionMode track the selection, and updateTitle and updateSelectionState
 * redraw the bars from them after each change.
 */
package com.mx.welvilor.activity

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mx.welvilor.binder.LocalItemBinder
import com.mx.welvilor.listener.ItemClickListener
import com.mx.welvilor.m.ListCache
import com.mx.welvilor.u.PermissionHelper
import com.mx.welvilor.u.PermissionHelper.PermissionCallback
import com.mx.welvilor.u.PermissionHelper.PermissionCallback as PermissionRequestCallback
import com.mx.welvilor.utils.ActivityUtils
import com.mx.welvilor.view.SpacingItemDecoration
import com.mx.welvilor.module.LocalItemWrapper
import com.mx.welvilor.module.LocalStatusItem
import com.next.innovation.takatak.R
import androidx.appcompat.view.ActionMode
import me.drakeet.multitype.MultiTypeAdapter

class MyDownloadActivity : ActivityBase(), ItemClickListener {
    companion object {
        @JvmStatic
        fun hidePermissionLayoutAndLoad(activity: MyDownloadActivity) {
            activity.loopHandler?.sendEmptyMessage(0)
            activity.findViewById<LinearLayout>(R.id.permission_layout).visibility = View.GONE
        }

        @JvmField
        val PERMISSIONS = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    /**
     * Kept index-aligned with localItemWrappers, because an adapter position is used as an index
     * into this list when the detail screen opens.
     */
    lateinit var localStatusItems: ArrayList<LocalStatusItem>
    lateinit var localItemWrappers: ArrayList<LocalItemWrapper>
    var adapter: MultiTypeAdapter? = null

    var deleteMenuItem: MenuItem? = null
    private val uiHandler = Handler()
    private val loopThread = HandlerThread("loopFile")

    private var loopHandler: Handler? = null
    var deleteHandler: Handler? = null
    private val deleteThread = HandlerThread("deleteFile")
    private var layoutManager: GridLayoutManager? = null

    private var inEditMode = false
    private var isPendingPermission = false
    /**
     * Taps change this by one per selection change. It is reset to 0 when the action mode ends.
     */
    var selectedCount = 0

    var actionMode: ActionMode? = null
    private lateinit var actionModeCallback: ActionMode.Callback

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_download)
        setSupportActionBar(findViewById(R.id.toolbar))
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
        // Predictive item animations are off for the grid; the onLayoutChildren override only
        // forwards to the superclass.
        layoutManager = object : GridLayoutManager(this, 3) {
            override fun supportsPredictiveItemAnimations() = false
            override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
                super.onLayoutChildren(recycler, state)
            }

        }

        findViewById<RecyclerView?>(R.id.recycler_view)?.let {
            it.setLayoutManager(layoutManager)
            // Every spacing value comes from 4dp. If that converts to 12px, shr 2 gives 3px,
            // spacing stays 12px and shl 1 gives 24px.
            val spacing = ActivityUtils.dp2px(4.0f)
            it.addItemDecoration(
                SpacingItemDecoration(
                    spacing shr 2, spacing shr 2, spacing shr 2, spacing shr 2,
                    spacing,
                    0, spacing,
                    spacing shl 1
                )
            )
        }

        // Each thread is started before its looper is read for the Handler, since a HandlerThread
        // that has not started yields a null looper.
        loopThread.start()
        loopHandler = Handler(loopThread.looper, DownloadHandlerCallback(0, this))
        deleteThread.start()
        deleteHandler = Handler(deleteThread.looper, DownloadHandlerCallback(1, this))
        localStatusItems = ArrayList()
        localItemWrappers = ArrayList()
        // The adapter starts with its own empty list rather than with localItemWrappers.
        adapter = MultiTypeAdapter(ArrayList<Any>()).apply {
            register(LocalItemWrapper::class.java, LocalItemBinder(this@MyDownloadActivity))
        }
        findViewById<RecyclerView?>(R.id.recycler_view)?.let { it.adapter = adapter }
        findViewById<TextView>(R.id.setting_tv).setOnClickListener(OpenSettingsListener(this))
        findViewById<LinearLayout>(R.id.select_layout).setOnClickListener(DownloadSelectClickListener(this))
        findViewById<LinearLayout>(R.id.remove_layout).setOnClickListener(DownloadRemoveClickListener(this))
        // Request code 1 must match the check in onRequestPermissionsResult. onGranted starts
        // loading, and onDenied hands the denial to PermissionHelper.
        PermissionHelper.checkPermissions(
            this, PERMISSIONS, false, 1,
            object : PermissionRequestCallback {
                override fun onGranted() {
                    hidePermissionLayoutAndLoad(this@MyDownloadActivity)
                }

                override fun onDenied(permissions: Array<String>?) {
                    PermissionHelper.handlePermissionDenied(this@MyDownloadActivity)
                }
            }
        )
        this.actionModeCallback = object : ActionMode.Callback {
            // Ending the mode hides the bottom bar, clears every selection through refreshEditMode
            // and zeroes the count. It then rebuilds localStatusItems from the wrappers so that
            // the two lists line up again.
            override fun onDestroyActionMode(mode: ActionMode?) {
                this@MyDownloadActivity.findViewById<LinearLayout>(R.id.bottom_layout).visibility =
                    View.GONE
                this@MyDownloadActivity.inEditMode = false
                this@MyDownloadActivity.refreshEditMode()
                this@MyDownloadActivity.selectedCount = 0
                // With inEditMode now false, this ignores the mode and sets the plain toolbar
                // title.
                this@MyDownloadActivity.updateTitle(actionMode)
                if (this@MyDownloadActivity.localItemWrappers.isNotEmpty()) {
                    this@MyDownloadActivity.localStatusItems.clear()
                    for (i in localItemWrappers.indices) {
                        this@MyDownloadActivity.localStatusItems.add(localItemWrappers[i].localItem)
                    }
                }
                this@MyDownloadActivity.actionMode = null
            }

            // Entering the mode shows the bottom bar with the unselected icon, marks every wrapper
            // as editable and titles the mode with the current count over the total.
            override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
                this@MyDownloadActivity.findViewById<LinearLayout>(R.id.bottom_layout).visibility =
                    View.VISIBLE
                this@MyDownloadActivity.findViewById<AppCompatImageView>(R.id.iv_select).visibility =
                    View.GONE
                this@MyDownloadActivity.findViewById<AppCompatImageView>(R.id.iv_unselect).visibility =
                    View.VISIBLE
                this@MyDownloadActivity.inEditMode = true
                this@MyDownloadActivity.refreshEditMode()
                this@MyDownloadActivity.updateTitle(mode)
                return true
            }

            // Returning false leaves the mode's menu as it is and reports no action item as
            // handled.
            override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?) = false
            override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?) = false
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        super.getMenuInflater().inflate(R.menu.menu_download_delete, menu)
        if (menu != null) {
            this.deleteMenuItem = menu.getItem(0)
            // The delete entry is taken as the menu's first item, and it shows only when there is
            // something in the list.
            this.deleteMenuItem?.isVisible = this.localItemWrappers.isNotEmpty()
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        super.onDestroy()
        // quit() drops any loading messages still queued, while quitSafely() lets the delete
        // thread finish the messages already due before it stops.
        this.uiHandler.removeCallbacksAndMessages(null)
        this.loopThread.quit()
        this.loopHandler?.removeCallbacksAndMessages(null)
        this.deleteThread.quitSafely()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId != R.id.action_delete) return super.onOptionsItemSelected(item)
        // Starting the action mode runs onCreateActionMode, which switches the grid into edit
        // mode.
        this.actionMode = this.startSupportActionMode(this.actionModeCallback)
        return true
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode != 1) return
        PermissionHelper.handlePermissionsResult(
            permissions, grantResults,
            object : PermissionCallback {
                override fun onGranted() {
                    hidePermissionLayoutAndLoad(this@MyDownloadActivity)
                }

                override fun onDenied(permissions: Array<String>?) {
                    // On denial the empty-list view is hidden so that only the permission prompt
                    // shows.
                    findViewById<LinearLayout>(R.id.no_data_layout).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.permission_layout).visibility = View.VISIBLE
                }
            }
        )
    }

    /**
     * The all-selected icon shows only when every wrapper is selected, for example 5 of 5. Remove
     * is enabled for any count above 0.
     */
    fun updateSelectionState() {
        if (this.localItemWrappers.isEmpty()) return
        if (this.localItemWrappers.size == this.selectedCount) {
            findViewById<AppCompatImageView>(R.id.iv_select).visibility = View.VISIBLE
            findViewById<AppCompatImageView>(R.id.iv_unselect).visibility = View.GONE
        } else {
            findViewById<AppCompatImageView>(R.id.iv_select).visibility = View.GONE
            findViewById<AppCompatImageView>(R.id.iv_unselect).visibility = View.VISIBLE
        }
        findViewById<LinearLayout>(R.id.remove_layout).isEnabled = this.selectedCount > 0
    }

    /**
     * In edit mode the action mode title reads selected/total, for example 2/5. Otherwise the
     * toolbar shows the plain title when the list is empty, or a title formatted with the item
     * count.
     */
    fun updateTitle(mode: ActionMode?) {
        if (this.inEditMode) {
            if (mode != null) {
                mode.setTitle(StringBuilder().append(this.selectedCount).append('/').append(
                    this.localItemWrappers
                        .size
                )
                    .toString())
            }
        } else if (this.localItemWrappers.isEmpty()) {
            findViewById<Toolbar>(R.id.toolbar).setTitle(getString(R.string.my_downloads))
        } else {
            findViewById<Toolbar>(R.id.toolbar).setTitle(getString(R.string.my_downloads_d, *arrayOf<Any>(localItemWrappers.size)))
        }
    }

    /**
     * Copies inEditMode into every wrapper, and leaving edit mode also clears each wrapper's
     * selection. The whole grid is then redrawn.
     */
    private fun refreshEditMode() {
        if (this.localItemWrappers.isEmpty()) return
        var i = 0
        val size = this.localItemWrappers.size
        while (i < size) {
            val wrapper = this.localItemWrappers[i]
            wrapper.isEditMode = this.inEditMode
            if (!wrapper.isEditMode) {
                wrapper.isSelected = false
            }
            this.localItemWrappers[i] = wrapper
            i++
        }
        this.adapter?.notifyDataSetChanged()
    }

    /**
     * In edit mode a tap flips that item's selection and moves selectedCount by one. For example,
     * selecting a second item on a five-item list gives 2/5, and the icons and the single row are
     * refreshed. Outside edit mode the plain items are cached and the detail screen opens at the
     * same position.
     */
    override fun onItemClick(item: Any, position: Int) {
        item as LocalItemWrapper
        if (this.localItemWrappers.isEmpty()) return
        if (this.inEditMode) {
            this.localItemWrappers[position].isSelected = !this.localItemWrappers[position].isSelected
            if (this.localItemWrappers[position].isSelected) {
                this.selectedCount++
            } else {
                this.selectedCount--
            }
            this.updateTitle(actionMode)
            this.updateSelectionState()
            this.adapter?.notifyItemRangeChanged(position, 1, null)
        } else {
            // The detail screen gets the list through ListCache under LocalItems and the index
            // through the position extra, so localStatusItems must be in the grid's order.
            ListCache.put("LocalItems", this.localStatusItems)
            val intent = Intent(this, LocalDetailActivity::class.java).apply {
                addFlags(67108864)
                addFlags(536870912)
                putExtra("position", position)
                putExtra("from_type", 12)
                startActivity(this)
            }
        }
    }

    override fun onItemLongClick(item: Any, position: Int) {
        item as LocalItemWrapper
        if (this.localItemWrappers.isEmpty()) return
        // Starting the mode runs onCreateActionMode, which sets inEditMode, so the check below
        // makes the pressed item a selection.
        this.actionMode = this.startSupportActionMode(this.actionModeCallback)
        if (this.inEditMode) {
            this.localItemWrappers[position].isSelected = true
            this.selectedCount++
            this.updateTitle(actionMode)
            this.updateSelectionState()
            this.adapter?.notifyItemRangeChanged(position, 1, null)
        }

    }

}
