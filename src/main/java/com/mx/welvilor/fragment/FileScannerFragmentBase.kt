/*
 * Shows a three-column grid of media items that a subclass finds, once storage permission is held.
 * onActivityCreated builds the list, the empty-state text and the settings link, starts a
 * background scanner thread and asks for permissions. When permission is granted, loadData shows a
 * loading dialog and sends a message to the scanner thread. That message runs loopFiles, which
 * calls getFilesFromUri there and posts the results back to the UI handler. Commands received on
 * the main thread change item selection and the permission flag, and onDestroy unregisters the
 * fragment and stops both handlers.
 */
package com.mx.welvilor.fragment

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mx.welvilor.activity.FileScanActivity
import com.mx.welvilor.k.Command
import com.mx.welvilor.k.CommandDispatcher
import com.mx.welvilor.l.MediaInfoViewBinder
import com.mx.welvilor.module.MediaInfo
import com.mx.welvilor.u.PermissionHelper
import com.mx.welvilor.view.GridSpacingItemDecoration
import com.mx.welvilor.view.LoadingDialog
import com.next.innovation.takatak.R
import me.drakeet.multitype.MultiTypeAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.ArrayList

abstract class FileScannerFragmentBase : Fragment() {

    companion object {
        /**
         * Read and write storage permissions are requested together as one set.
         */
        private val permissions = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
    }

    /**
     * Each fragment instance has one scanner thread; it is started once and quit in onDestroy.
     */
    private val mHandlerThread = HandlerThread("videoScanner")
    /**
     * After the first scan that finds items, this same list instance is also the adapter's items.
     */
    private var mediaInfos: ArrayList<MediaInfo>? = null
    private var adapter: MultiTypeAdapter? = null
    private val mUIHandler = Handler()
    private var recyclerManager: GridLayoutManager? = null
    private var mLoadingDialog: LoadingDialog? = null
    /**
     * loadData uses this flag to choose between scanning and showing the permission layout.
     */
    private var isPermissionGranted: Boolean = false
    /**
     * Bound to the scanner thread's looper, so the work it triggers stays off the UI thread.
     */
    private var loopHandler: Handler? = null

    /**
     * Runs the command on the main thread against this fragment, which lets it reach private state
     * such as the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(command: ItemClickCommand) {
        command.execute(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(command: PermissionGrantCommand) {
        command.execute(this)
    }

    /**
     * Called on the scanner thread. A null or empty result shows the no-data text and keeps the
     * items already in the adapter.
     */
    protected abstract fun getFilesFromUri(): ArrayList<MediaInfo>?

    protected abstract fun getType(): Int?

    class PermissionGrantCommand(private val isGrant: Boolean, private val value: Boolean) :
        Command<FileScannerFragmentBase> {
        // With isGrant set, the flag is stored and data always reloads. Otherwise it reloads only
        // when the value changes: if the flag is already true, a value of true does nothing.
        override fun execute(context: FileScannerFragmentBase) {
            if (isGrant) {
                context.isPermissionGranted = value
                context.loadData()
            } else {
                if (context.isPermissionGranted != value) {
                    context.isPermissionGranted = value
                    context.loadData()
                }
            }
        }

        override fun post() {
            CommandDispatcher.dispatch(this)
        }
    }

    class ItemClickCommand(private val position: Int?) :
        Command<FileScannerFragmentBase> {

        override fun execute(context: FileScannerFragmentBase) {
            val adapter = context.adapter
            // Clicks are ignored when there is no adapter or items list, or when the position is
            // outside the items.
            if (adapter == null || adapter.items == null || position!! < 0 || position >= adapter.items.size) {
                return
            }
            // MediaInfo is the only type registered with the adapter, so its items are read as a
            // MediaInfo list.
            val mediaInfos = adapter.items as ArrayList<MediaInfo>
            val mediaInfo = mediaInfos[position]
            // Every other selection is cleared, so at most one item is selected. If item 2 is
            // selected and item 5 is clicked, 2 is cleared and 5 is selected; clicking 5 again
            // leaves nothing selected.
            for (i in 0 until mediaInfos.size) {
                if (i != position && mediaInfos[i].isSelected) {
                    mediaInfos[i].isSelected = false
                }
            }
            mediaInfo.isSelected = !mediaInfo.isSelected

            // The activity receives the item together with its new selection state.
            FileScanActivity.ItemSelectedCommand(
                mediaInfo.isSelected,
                mediaInfo
            ).post()
            context.adapter?.notifyDataSetChanged()
        }

        override fun post() {
            CommandDispatcher.dispatch(this)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        val activity = requireActivity()
        mLoadingDialog = LoadingDialog(activity)
        // Three columns, with predictive item animations turned off.
        recyclerManager = object : GridLayoutManager(activity, 3) {
            override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
                super.onLayoutChildren(recycler, state)
            }

            override fun supportsPredictiveItemAnimations(): Boolean {
                return false
            }
        }
        val recyclerView = view?.findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView?.layoutManager = recyclerManager
        val itemDecoration = resources.getDimensionPixelSize(R.dimen.dp2)
        val color = ContextCompat.getColor(activity, android.R.color.transparent)
        recyclerView?.addItemDecoration(
            GridSpacingItemDecoration(
                itemDecoration, color
            )
        )
        // The adapter starts empty until the first scan fills it.
        mediaInfos = ArrayList<MediaInfo>()
        val items = ArrayList<Any>()
        adapter = MultiTypeAdapter(items)
        adapter?.register(MediaInfo::class.java, MediaInfoViewBinder())
        recyclerView?.adapter = adapter

        val type = getType()
        // Types 0, 1 and 2 map to labels; null or any other value falls back to "pics". The label
        // is formatted into the no-data message.
        val typeStr = when (type) {
            0 -> "videos"
            1 -> "pics"
            2 -> "gifs"
            else -> "pics"
        }
        val noDataTv = requireView().findViewById<TextView>(R.id.no_data_tv)
        val text = getString(R.string.scan_list_no_data)
        noDataTv.text = String.format(text, typeStr)

        requireView().findViewById<TextView>(R.id.setting_tv)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Opens this app's details page in system settings, where permissions can be
                    // granted by hand.
                    val localIntent = Intent(
                        "android.settings.APPLICATION_DETAILS_SETTINGS",
                        Uri.fromParts("package", this@FileScannerFragmentBase.activity?.packageName, null)
                    )
                    localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(localIntent)
                }
            })

        // The thread is started here and quit in onDestroy. A HandlerThread cannot be started
        // twice, so it is started only on the first pass for this fragment instance.
        if (mHandlerThread.state == Thread.State.NEW) mHandlerThread.start()
        // Every message, whatever its what value, runs a full scan on the scanner thread.
        this.loopHandler = Handler(mHandlerThread.looper, Handler.Callback {
            loopFiles()
            false
        })

        // Request code 1. Only the grant path is handled here; the permission command can update
        // the state later.
        PermissionHelper.requestPermissions(
            this,
            permissions,
            false,
            1,
            object : PermissionHelper.PermissionCallback {
                override fun onGranted() {
                    isPermissionGranted = true
                    loadData()
                }
            })
    }

    private fun loadData() {
        // The no-data text is shown first; loopFiles hides it if the scan finds items.
        if (isPermissionGranted) {
            requireView().findViewById<TextView>(R.id.no_data_tv).visibility = View.VISIBLE

            mLoadingDialog?.show()
            loopHandler?.sendEmptyMessage(0)

            requireView().findViewById<LinearLayout>(R.id.permission_layout).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.no_data_tv).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.permission_layout).visibility =
                View.VISIBLE
        }
    }

    // Runs on the scanner thread; view updates are posted to the UI handler.
    private fun loopFiles() {
        // Scanning runs here on the scanner thread, so the abstract lookup may block; the loading
        // dialog is only dismissed through the UI handler after the scan returns.
        val infos = getFilesFromUri()
        // The dialog is dismissed whatever the scan found, unless the activity has already been
        // destroyed.
        mUIHandler.post(object : Runnable {
            override fun run() {
                if (activity?.isDestroyed == false) mLoadingDialog?.dismiss()
            }
        })
        val activity = activity
        activity?.let {
            // If the activity is finishing, no list update is posted.
            if (activity.isFinishing) return
            if (infos.isNullOrEmpty()) {
                this.mUIHandler.post {
                    view?.findViewById<TextView>(R.id.no_data_tv)?.visibility = View.VISIBLE
                }
                return
            }
            this.mUIHandler.post(object : Runnable {
                override fun run() {
                    // The view can be gone by the time this runs, so the update is skipped in that
                    // case.
                    val root = view ?: return
                    root.findViewById<TextView>(R.id.no_data_tv).visibility = View.GONE
                    // The list is refilled in place on the UI thread, so the adapter ends up holding
                    // this same ArrayList instance on every scan after the first.
                    mediaInfos?.clear()
                    mediaInfos?.addAll(infos)

                    adapter?.let {
                        // The same mediaInfos instance is assigned each time, so the adapter sees
                        // the refilled contents.
                        it.items = mediaInfos!!
                    }
                    adapter?.notifyDataSetChanged()
                }
            })
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_file_scan_base, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pending UI posts are removed so that none of them touch the view after destruction.
        EventBus.getDefault().unregister(this)
        mUIHandler.removeCallbacksAndMessages(null)
        // Quitting the looper drops any scan requests that have not yet run.
        mHandlerThread.quit()
        loopHandler?.removeCallbacksAndMessages(null)
    }

    /**
     * Adds nothing beyond the default behaviour.
     */
    override fun onResume() {
        super.onResume()
    }

}
