/*
 * Shows the signed-in user's saved upload drafts, opens a draft for publishing, and lets the user
 * select several drafts and delete them. onCreate checks the login, builds the adapter and the
 * ActionMode callback, and then loads the drafts asynchronously; the result is wrapped in
 * UploadDraftWrapper rows and given to the adapter. Starting the action mode turns on select mode
 * and flags every row. Taps then toggle rows and keep selectedCount and the bottom delete bar in
 * step. Confirming the delete requests storage permission, and a grant runs deleteDrafts. That
 * call ends the action mode, posts RefreshDraftBoxEvent, and closes the screen once no drafts are
 * left.
 */
package com.tencent.qcloud.xiaoshipin.videopublish

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ActionMode
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mx.welvilor.App
import com.mx.welvilor.activity.ActivityBase
import com.mx.welvilor.listener.OnSelectItemClickListener
import com.mx.welvilor.utils.ActivityUtils
import com.mx.welvilor.utils.PermissionsUtil
import com.mx.welvilor.utils.ToastUtils
import com.torvitec.login.open.UserManager
import com.tencent.qcloud.xiaoshipin.R
import com.tencent.qcloud.xiaoshipin.database.UploadDraftManager
import com.tencent.qcloud.xiaoshipin.database.callback.IDraftData
import com.tencent.qcloud.xiaoshipin.event.RefreshDraftBoxEvent
import com.tencent.qcloud.xiaoshipin.videopublish.binder.UploadDraftItemBinder
import com.tencent.qcloud.xiaoshipin.videopublish.model.UploadDraftBean
import com.tencent.qcloud.xiaoshipin.videopublish.model.UploadDraftWrapper
import me.drakeet.multitype.MultiTypeAdapter
import org.greenrobot.eventbus.EventBus
import java.io.File

/**
 * Uploading Draft List Page
 */
class UploadDraftListActivity : ActivityBase(), OnSelectItemClickListener<UploadDraftWrapper> {

    companion object {
        /**
         * Only results carrying this code are handled in onRequestPermissionsResult; a grant there
         * leads into deleteDrafts.
         */
        private const val REQUEST_PERMISSION_CODE = 1
        private val PERMISSIONS_STORAGE = arrayOf(
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE"
        )

        /**
         * CLEAR_TOP together with SINGLE_TOP reuses an instance already in the task, clearing the
         * activities above it, instead of stacking a second draft list.
         */
        fun start(activity: Activity) {
            val intent = Intent(activity, UploadDraftListActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            }
            activity.startActivity(intent)
        }
    }

    /* Core Data */
    private lateinit var recyclerManager: LinearLayoutManager
    /**
     * After a load, the adapter's item list is the same ArrayList object as draftWrappers. So
     * positions reported by row clicks index straight into draftWrappers.
     */
    internal var adapter: MultiTypeAdapter? = null
    /**
     * Holds the raw beans from the last query; it is only assigned, and the rows use the wrappers
     * built from it.
     */
    private var draftList: ArrayList<UploadDraftBean>? = null
    internal var draftWrappers: ArrayList<UploadDraftWrapper>? = null

    /* Toolbar Menu */
    private var editMenuItem: MenuItem? = null

    /* State Management */
    private var isSelectMode = false
    /**
     * Goes up and down with row taps and is reset to 0 only in exitSelectMode. Example: tap two
     * rows for 2, untap one for 1.
     */
    private var selectedCount = 0
    /**
     * Non-null while the delete action mode is showing; onDestroyActionMode sets it back to null.
     */
    private var actionMode: ActionMode? = null
    private var deleteModeCallback: ActionMode.Callback? = null

    // region Activity Lifecycle Override Methods
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_upload_draft)
        // finish() does not stop onCreate, so setup still runs for a missing or empty user id;
        // queryDrafts repeats the check and returns early.
        val loginModel = UserManager.getUserInfo()
        if (loginModel != null) {
            if (loginModel.id.isNullOrEmpty()) {
                finish()
            }
        } else {
            finish()
        }
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }
        init()
        queryDrafts()
    }

    /**
     * The menu may be built before or after the draft query returns. So visibility is set here
     * from the current rows, and again in the query callback.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_draft_edit, menu)
        if (menu != null) {
            // Assumes the edit action is the first item in menu_draft_edit.
            editMenuItem = menu.getItem(0)
            editMenuItem?.isVisible = !draftWrappers.isNullOrEmpty()
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_edit -> {
                // deleteModeCallback is assigned in init() during onCreate, so it is set by the
                // time a menu item can be tapped.
                actionMode = startSupportActionMode(deleteModeCallback!!)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * On denial nothing happens, so the action mode and the current selection stay active.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            REQUEST_PERMISSION_CODE -> {
                PermissionsUtil.onRequestPermissionsResult(permissions, grantResults, object : PermissionsUtil.ResultCallback {
                    override fun onGranted() {
                        deleteDrafts()
                    }

                    override fun onDenied(permissions: Array<String>) {
                    }
                })
            }
        }
    }

    // endregion

    private fun init() {
        initRecycleViewLayout()
        draftList = ArrayList()
        draftWrappers = ArrayList()
        // The adapter starts with an empty list until the query returns. The binder gets this
        // activity as its listener, so row taps come back to onItemClick and onItemLongClick.
        adapter = MultiTypeAdapter(ArrayList<Any>())
        adapter?.register(UploadDraftWrapper::class.java, UploadDraftItemBinder(this))
        findViewById<RecyclerView>(R.id.recycler_view)?.adapter = adapter
        /* Bottom delete bar asks for confirmation in selection mode */
        findViewById<ConstraintLayout>(R.id.delete_layout).setOnClickListener {
            // The bar is only visible while selectedCount is above zero, and taps on it outside
            // select mode are ignored.
            if (isSelectMode) {
                deleteDraftsCheck()
            }
        }
        /* Action mode driving the multi-select deletion */
        deleteModeCallback = object : ActionMode.Callback {
            // Returning true lets the action mode start, and every row switches to edit display at
            // that point.
            override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
                enterSelectMode(mode)
                return true
            }

            // False tells the framework the action menu was not changed.
            override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
                return false
            }

            override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
                return false
            }

            // Runs for a back press, the close button, or actionMode.finish() after a deletion.
            // Either way, flags and the count are reset.
            override fun onDestroyActionMode(mode: ActionMode) {
                exitSelectMode()
                actionMode = null
            }
        }
    }

    private fun initRecycleViewLayout() {
        recyclerManager = LinearLayoutManager(this)
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView?.layoutManager = recyclerManager
        findViewById<RecyclerView>(R.id.recycler_view)?.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
    }

    private fun queryDrafts() {
        val loginModel = UserManager.getUserInfo()
        if (loginModel != null) {
            if (loginModel.id.isNullOrEmpty()) {
                finish()
                return
            }
        } else {
            finish()
            return
        }
        // A missing video path is passed as an empty string.
        UploadDraftManager.queryLimitedAsync(
            loginModel.id,
            App.getApp().videoPath ?: "",
            object : IDraftData.MultiCallback<UploadDraftBean> {
                override fun multiCallback(list: ArrayList<UploadDraftBean>) {
                    // The callback can arrive after the screen has closed, and nothing is touched
                    // then.
                    if (!ActivityUtils.isAlive(this@UploadDraftListActivity)) return
                    draftList = list
                    // An empty result leaves draftWrappers as it was. On the first load it is
                    // still empty, so the activity finishes.
                    if (!draftList.isNullOrEmpty()) {
                        if (draftWrappers == null) draftWrappers = ArrayList()
                        else draftWrappers!!.clear()
                        for (i in list.indices) {
                            draftWrappers?.add(UploadDraftWrapper(list[i]))
                        }
                    }
                    if (draftWrappers.isNullOrEmpty()) {
                        finish()
                    } else {
                        // Shares the draftWrappers list with the adapter; the edit item is shown
                        // only now that rows exist.
                        adapter?.setItems(draftWrappers!!)
                        adapter?.notifyDataSetChanged()
                        editMenuItem?.isVisible = true
                    }
                }
            }
        )
    }

    /**
     * Enters selection mode
     */
    private fun enterSelectMode(mode: ActionMode) {
        isSelectMode = true
        /* Bottom Bar */
        setBottomBar()
        /* List Display */
        updateListSelectMode()
    }

    /**
     * Called from onDestroyActionMode, so every way of leaving the action mode clears the
     * selection.
     */
    private fun exitSelectMode() {
        isSelectMode = false
        selectedCount = 0
        /* Bottom Bar */
        setBottomBar()
        /* List Display */
        updateListSelectMode()
    }

    /**
     * Bottom Bar Settings
     */
    private fun setBottomBar() {
        // Example: right after entering select mode the count is 0, so the bar stays hidden until
        // the first tap. With 3 selected, delete_d is formatted with 3.
        var visibility = View.GONE
        if (selectedCount > 0) {
            findViewById<AppCompatTextView>(R.id.tv_delete).text = getString(R.string.delete_d, selectedCount)
            visibility = View.VISIBLE
        }
        findViewById<ConstraintLayout>(R.id.delete_layout).visibility = visibility
    }

    /**
     * Rows are mutated in place. isSelected is cleared only on leaving edit mode, so entering it
     * keeps any flag already set.
     */
    private fun updateListSelectMode() {
        if (draftWrappers.isNullOrEmpty()) return
        val len = draftWrappers!!.size
        for (i in 0 until len) {
            val wrapper = draftWrappers!![i]
            wrapper.isEditMode = isSelectMode
            if (!wrapper.isEditMode) wrapper.isSelected = false
            draftWrappers!![i] = wrapper
        }
        adapter?.notifyDataSetChanged()
    }

    // Asks for confirmation before deleting the selected drafts
    private fun deleteDraftsCheck() {
        // A confirmation is only shown when at least one row is selected.
        if (selectedCount <= 0) return
        val builder = AlertDialog.Builder(this, R.style.AlertPurpleButtonThemeWithExtraLineSpace)
        builder.setTitle(R.string.delete_drafts)
        builder.setMessage(R.string.sure_to_delete_drafts)
        builder.setNegativeButton(R.string.no) { dialog, _ -> dialog.dismiss() }
        builder.setPositiveButton(R.string.yes_delete) { _, _ ->
            /* Deletion continues in onRequestPermissionsResult once storage access is granted */
            ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, REQUEST_PERMISSION_CODE)
        }
        builder.create().show()
    }

    /**
     * Deletes the selected drafts and refreshes the list
     */
    internal fun deleteDrafts() {
        // Does nothing when there are no rows.
        if (draftWrappers.isNullOrEmpty()) return
        // A copy of the wrapper list is handed over (the manager changes it off the main thread,
        // while the adapter still shows this one) and the callback's list replaces it, so rows
        // that were not deleted must come back in that list or they disappear from the screen.
        UploadDraftManager.deleteMultiAsync(ArrayList(draftWrappers!!), object : IDraftData.MultiCallback<UploadDraftWrapper> {
            override fun multiCallback(list: ArrayList<UploadDraftWrapper>) {
                if (!ActivityUtils.isAlive(this@UploadDraftListActivity)) return
                // The returned list replaces the shown rows and is then rebound to the adapter.
                draftWrappers = list
                /* Exit Mode */
                actionMode?.finish()
                // Lets other screens that show the draft box reload their contents.
                EventBus.getDefault().post(RefreshDraftBoxEvent())
                if (draftWrappers.isNullOrEmpty()) {
                    finish()
                } else {
                    adapter?.setItems(draftWrappers!!)
                    adapter?.notifyDataSetChanged()
                }
            }
        })
    }

    /**
     * In select mode, position indexes draftWrappers, which is the adapter's own list.
     */
    override fun onItemClick(item: UploadDraftWrapper?, position: Int) {
        if (draftWrappers.isNullOrEmpty()) return
        if (isSelectMode) {
            /* Toggle selection of the tapped item */
            val wrapper = draftWrappers!![position]
            // Toggling the object in place also changes the adapter's row, since both hold the
            // same wrapper.
            wrapper.isSelected = !wrapper.isSelected
            /* Update the selected count */
            if (wrapper.isSelected) {
                selectedCount++
            } else {
                selectedCount--
            }
            /* Bottom Bar */
            setBottomBar()
            /* List Refresh */
            draftWrappers!![position] = wrapper
            adapter?.notifyItemChanged(position)
        } else {
            /* Normal mode: open the draft */
            val uploadDraftBean: UploadDraftBean = item?.draftBean ?: return
            // A draft whose video path is empty or whose file is gone cannot be published, so the
            // user is offered its removal.
            if (uploadDraftBean.videoPath.isNullOrEmpty() || !File(uploadDraftBean.videoPath).exists()) {
                /* Video File Not Available */
                val builder = AlertDialog.Builder(this, R.style.AlertPurpleButtonThemeWithExtraLineSpace)
                builder.setTitle(R.string.video_not_available)
                builder.setMessage(R.string.remove_it_from_drafts_list)
                builder.setNegativeButton(R.string.no) { dialog, _ -> dialog.dismiss() }
                builder.setPositiveButton(R.string.yes_remove) { _, _ ->
                    draftWrappers?.getOrNull(position)?.isSelected = true
                    deleteDrafts()
                }
                builder.create().show()
            } else {
                /* There is a current upload task */
                if (App.getApp().isUploading) {
                    // Only one upload may run at a time, so opening the publisher is refused while
                    // one is in progress.
                    ToastUtils.show(R.string.upload_on_going)
                } else {
                    /* Entering a page that can be uploaded */
                    TCVideoPublisherActivity.startFromDraft(this, uploadDraftBean)
                }
            }
        }
    }

    override fun onItemLongClick(item: UploadDraftWrapper?, position: Int) {
        if (draftWrappers.isNullOrEmpty()) return
        // A long press enters select mode straight from the list, without the toolbar edit item.
        actionMode = startSupportActionMode(deleteModeCallback!!)
        /* Select the long-pressed item */
        if (isSelectMode) {
            // The pressed row is selected only if select mode actually took effect.
            val wrapper = draftWrappers!![position]
            wrapper.isSelected = true
            selectedCount++
            setBottomBar()
            draftWrappers!![position] = wrapper
            adapter?.notifyItemChanged(position)
        }
    }

    /**
     * Icon clicks on a row have no action on this screen.
     */
    override fun onItemIconClick(item: UploadDraftWrapper?, position: Int) {
    }
}
