/*
 * Hosts the home screen: a home tab and a me tab, each in its own container, plus a side drawer of
 * tool shortcuts and an upload dialog. The currentTab string drives switching. showHomeTab and
 * showMeFragment act only when the tab changes, create their fragment on first use, hide the other
 * container and restyle the bottom bar. Commands are posted through CommandDispatcher and reach
 * EventBus subscribers here, which call back into private methods to open the drawer or log out.
 * An InAppUpdateChecker made in onCreate is kept in step with onResume, onPause, onActivityResult
 * and onDestroy.
 */
package com.mx.welvilor.activity

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.makeramen.roundedimageview.RoundedImageView
import com.mx.welvilor.App
import com.mx.welvilor.fragment.FreshUploadFragment
import com.mx.welvilor.fragment.HomeFragment
import com.mx.welvilor.fragment.LoginDialogFragment
import com.mx.welvilor.fragment.MeFragment
import com.mx.welvilor.fragment.SettingsFragment
import com.mx.welvilor.k.Command
import com.mx.welvilor.k.CommandDispatcher
import com.mx.welvilor.n.AnalyticsEvent
import com.mx.welvilor.o.SessionUtils
import com.mx.welvilor.s.ThrottledClickListener
import com.mx.welvilor.u.FragmentSwitcher
import com.mx.welvilor.update.InAppUpdateChecker
import com.torvitec.login.model.UserInfo
import com.torvitec.login.open.ILoginCallback
import com.torvitec.login.open.UserManager
import com.next.innovation.takatak.R
import com.tencent.qcloud.xiaoshipin.common.ShortVideoDialog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity : ActivityBase() {
    /**
     * Made once in onCreate and reused, so the upload button toggles one dialog instance; its
     * isAdded state tells whether it is already on screen.
     */
    private var shortVideoDialog: ShortVideoDialog? = null
    /**
     * Holds "home", "me", or null before the first switch; the show methods compare against it, so
     * tapping the current tab again does nothing and sends no analytics.
     */
    private var currentTab: String? = null
    /**
     * Set by the first back press and cleared by a delayed runnable 3000 ms later.
     */
    private var doubleBackToExitPressedOnce = false

    private val handler = Handler()

    /** The Play in-app update of the home screen; its popup sits in in_app_update_container. */
    private var inAppUpdateChecker: InAppUpdateChecker? = null
    private var updatePopupShowing = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration is paired with unregister in onDestroy; without that pairing the default
        // bus would keep delivering commands to a destroyed activity.
        EventBus.getDefault().register(this)
        setContentView(R.layout.activity_main)
        shortVideoDialog = ShortVideoDialog()

        // Used here only as a drawer listener, to log toolPageViewed each time the drawer finishes
        // opening.
        val toggle = object : ActionBarDrawerToggle(
            this,
            findViewById(R.id.drawer_layout),
            R.string.navigation_drawer_open,
            R.string.navigation_drawer_close
        ) {
            override fun onDrawerOpened(drawerView: View) {
                super.onDrawerOpened(drawerView)
                AnalyticsEvent.create("toolPageViewed").send()
            }

            override fun onDrawerClosed(drawerView: View) {
                super.onDrawerClosed(drawerView)
            }
        }

        findViewById<DrawerLayout>(R.id.drawer_layout).addDrawerListener(toggle)
        // A transparent scrim leaves the content behind the open drawer undimmed.
        findViewById<DrawerLayout>(R.id.drawer_layout).setScrimColor(
            ContextCompat.getColor(this, android.R.color.transparent))

        // On creation currentTab is null, so this call passes its check, adds the HomeFragment and
        // logs homeClicked.
        showHomeTab()

        findViewById<LinearLayout>(R.id.home_layout).setOnClickListener {
            showHomeTab()
        }
        // Signed-in users go straight to the me tab; others get the login dialog, and a successful
        // login logs its type and then shows the me tab.
        findViewById<LinearLayout>(R.id.mine_layout).setOnClickListener(ThrottledClickListener(View.OnClickListener {
            AnalyticsEvent.create("meClicked").send()
            if (UserManager.isLogin()) {
                showMeFragment()
            } else {
                val event = AnalyticsEvent.create("loginOpened")
                event.put("source", "me")
                event.send()
                val dialog = LoginDialogFragment.newInstance()
                dialog
                    .show(supportFragmentManager, "login")
                dialog
                    .setLoginCallback(object : ILoginCallback {
                        override fun onPrepareRequest(): Boolean {
                            return false
                        }

                        override fun onSucceed(userInfo: UserInfo?) {
                            val analytics = AnalyticsEvent.create("loginSucceed")
                            analytics.put("type", userInfo?.type)
                            analytics.put("source", "me")
                            analytics.send()
                            showMeFragment()
                        }

                        // A failure only shows a toast through the application context; the
                        // current tab stays as it was.
                        override fun onFailed() {
                            Toast.makeText(App.getContext(), R.string.login_failed, Toast.LENGTH_SHORT).show()
                        }

                        // Cancelling leaves everything unchanged, so the home tab stays selected.
                        override fun onCancelled() {

                        }
                    })
            }
        }))

        // The same button both opens and closes: an added dialog is dismissed, otherwise it is
        // shown under the tag "short". The !! relies on shortVideoDialog having been set earlier
        // in onCreate.
        findViewById<RoundedImageView>(R.id.iv_upload).setOnClickListener(ThrottledClickListener(View.OnClickListener {
            val dialog = shortVideoDialog!!
            if (dialog.isAdded) {
                dialog.dismiss()
            } else {
                dialog.show(supportFragmentManager, "short")
            }
        }))

        findViewById<LinearLayout>(R.id.status_saver_layout).setOnClickListener{
            AnalyticsEvent.create("statusSaverClicked").send()
            StatusSaverActivity.start(this)
        }

        findViewById<LinearLayout>(R.id.insta_saver_layout).setOnClickListener {
            AnalyticsEvent.create("insSaverClicked").send()
            InsAnalysisActivity.start(this)
        }

        findViewById<LinearLayout>(R.id.quick_quiz_layout).setOnClickListener {
            AnalyticsEvent.create("quizButtonClicked").send()
            QuickQuizActivity.start(this)
        }

        findViewById<LinearLayout>(R.id.download_layout).setOnClickListener {
            AnalyticsEvent.create("myDownloadsClicked").send()
            ClassifyListActivity.start(this, 2)
        }

        // The checker is bound to the update container view and the home source; a check starts
        // once per creation of this activity.
        inAppUpdateChecker = InAppUpdateChecker(this, findViewById(R.id.in_app_update_container), InAppUpdateChecker.Source.SOURCE_HOME)
        inAppUpdateChecker?.checkForUpdate()
    }

    override fun onResume() {
        super.onResume()
        // A flexible update decided while this screen was in the background is offered now.
        inAppUpdateChecker?.setActive(true)?.let { if (it.isPending) it.tryLaunchUpdate() }
    }

    override fun onPause() {
        super.onPause()
        // Paired with setActive(true) in onResume, so the checker knows whether this screen is in
        // front.
        inAppUpdateChecker?.setActive(false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarded so the checker receives the result of any update flow it started from this
        // activity.
        inAppUpdateChecker?.onActivityResult(requestCode, resultCode, data)
    }

    fun setUpdatePopupShowing(showing: Boolean) {
        updatePopupShowing = showing
    }

    /** Asks the store again for the update, after a failed one ([type] is the mode it failed in). */
    fun retryInAppUpdate(type: Int) {
        inAppUpdateChecker?.checkForUpdate()
    }

    /**
     * Home look: home icon and label highlighted, me dimmed, the bar gets a drawable resource as
     * background and the divider is hidden; setMeTabStyle is its mirror.
     */
    private fun setHomeTabStyle() {
        findViewById<ImageView>(R.id.home_iv).setImageResource(R.drawable.ic_home_selected)
        findViewById<ImageView>(R.id.me_iv).setImageResource(R.drawable.ic_me_unselected)

        findViewById<TextView>(R.id.home_tv).setTextColor(ContextCompat.getColor(this, R.color.white_fb))
        findViewById<TextView>(R.id.me_tv).setTextColor(ContextCompat.getColor(this, R.color.white_a60))


        findViewById<RelativeLayout>(R.id.bottom_bar_layout)
            .setBackgroundResource(R.drawable.gradient_bottom_black_trans_bg)
        findViewById<View>(R.id.gray_divider).visibility = View.GONE

    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Drops any callbacks still queued on the handler field.
        handler.removeCallbacksAndMessages(null)
        inAppUpdateChecker?.release()
    }

    /**
     * Only an extras bundle whose freshUpload value is 1 is forwarded, as a FreshUploadFragment
     * request built from the whole bundle. Bundle.getInt returns 0 for a missing key, so other
     * intents are ignored.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            val bundle = intent.extras
            if (bundle != null && bundle.getInt("freshUpload") == 1) {
                FreshUploadFragment.Request(bundle).post()
            }
        }
    }

    private fun setMeTabStyle() {
        findViewById<ImageView>(R.id.home_iv).setImageResource(R.drawable.ic_home_unselected)
        findViewById<ImageView>(R.id.me_iv).setImageResource(R.drawable.ic_me_selected)

        findViewById<TextView>(R.id.home_tv).setTextColor(ContextCompat.getColor(this, R.color.white_a60))
        findViewById<TextView>(R.id.me_tv).setTextColor(ContextCompat.getColor(this, R.color.white_fb))

        // The me tab builds its bar background in code rather than using the resource set by the
        // home style.
        setGradientBg()
        findViewById<View>(R.id.gray_divider).visibility = View.VISIBLE
    }

    /**
     * A symmetric horizontal gradient: black_14 at both edges and black_26 in the middle.
     */
    private fun setGradientBg() {
        var drawable = GradientDrawable(
            GradientDrawable.Orientation.LEFT_RIGHT,
            intArrayOf(resources.getColor(R.color.black_14), resources.getColor(R.color.black_26), resources.getColor(R.color.black_14))
        )
        findViewById<RelativeLayout>(R.id.bottom_bar_layout)
            .background = drawable
    }

    private fun showHomeTab() {
        // TextUtils.equals accepts null, so a null currentTab simply differs from "home".
        if (!TextUtils.equals(currentTab, "home")) {
            AnalyticsEvent.create("homeClicked").send()
            // The fragment is looked up by container, so the HomeFragment is created once and
            // later calls reuse it.
            var fragment = supportFragmentManager.findFragmentById(R.id.home_container)
            if (fragment == null) {
                fragment = HomeFragment()
                val transaction = supportFragmentManager.beginTransaction()
                transaction.add(R.id.home_container, fragment)
                transaction.commit()
            } else {
                // A user may have signed in since the home tab was made, so its live entry loads here.
                (fragment as HomeFragment).loadLiveRooms(true)
            }

            // The me container's fragments are hidden and the home fragment shown before the
            // containers' own visibility is swapped below.
            FragmentSwitcher.hideContainers(supportFragmentManager, false, R.id.me_container)
            FragmentSwitcher.showFragments(true, fragment)
            currentTab = "home"

            setHomeTabStyle()

            findViewById<FrameLayout>(R.id.home_container).visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.me_container).visibility = View.GONE

            // The drawer is openable only on the home tab; showMeFragment locks it closed again.
            findViewById<DrawerLayout>(R.id.drawer_layout).setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
        }
    }

    /**
     * Mirrors showHomeTab for the me tab. It differs in three ways: it sends no analytics, it does
     * not reload an existing fragment, and after switching it posts a SettingsFragment request.
     */
    private fun showMeFragment() {
        if (!TextUtils.equals(currentTab, "me")) {
            var fragment = supportFragmentManager.findFragmentById(R.id.me_container)
            if (fragment == null) {
                fragment = MeFragment.newInstance()
                val transaction = supportFragmentManager.beginTransaction()
                transaction.add(R.id.me_container, fragment)
                transaction.commit()
            }

            FragmentSwitcher.hideContainers(supportFragmentManager, false, R.id.home_container)
            FragmentSwitcher.showFragments(true, fragment)

            findViewById<FrameLayout>(R.id.home_container).visibility = View.GONE
            findViewById<FrameLayout>(R.id.me_container).visibility = View.VISIBLE

            currentTab = "me"

            setMeTabStyle()

            findViewById<DrawerLayout>(R.id.drawer_layout)
                .setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)

            SettingsFragment.Request(false).post()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(command: MainActivity.DrawerOpenCommand) {
        command.execute(this)
    }

    override fun finish() {
        super.finish()
        // Replaces the closing transition: no enter animation for the screen beneath, and the
        // out_alpha animation from the ugckit resources for this one.
        overridePendingTransition(0, com.tencent.qcloud.ugckit.R.anim.out_alpha)
    }

    companion object {

        /**
         * Called from an existing activity, so the new task stays in that activity's task and no
         * flag is needed.
         */
        fun start(activity: Activity){
            val intent = android.content.Intent(activity, MainActivity::class.java)
            activity.startActivity(intent)
        }

        /** Starts the home screen from any context (the callers of the former HomeActivity). */
        @JvmStatic
        fun launch(context: android.content.Context) {
            val intent = android.content.Intent(context, MainActivity::class.java)
            // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK,
            // otherwise startActivity throws.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    /** Posted when the feed has loaded, to take down a feed tip shown over the home screen. */
    class FeedTipHelper {
        /**
         * Goes through the same CommandDispatcher as LogoutCommand and DrawerOpenCommand.
         */
        fun dismiss() {
            CommandDispatcher.dispatch(this)
        }

        /** The four-tab host takes its refresh animation down. */
        fun handle(host: MainFragment) = host.cancelRefreshIfVisible()
    }

    /**
     * The session is cleared, then the app restarts at SplashActivity and this activity finishes.
     * Tab state is discarded rather than switched.
     */
    private fun logoutAndSwitchToHome() {
        SessionUtils.logout()

        val intent = Intent(this, SplashActivity::class.java)
        startActivity(intent)
        finish()
    }

    /** The drawer belongs to the home tab: it can be pulled open only while home is shown. */
    fun setHomeTabSelected(selected: Boolean) {
        // selected=true unlocks the drawer; false locks it closed, the same modes showHomeTab and
        // showMeFragment set.
        findViewById<DrawerLayout>(R.id.drawer_layout)
            .setDrawerLockMode(if (selected) DrawerLayout.LOCK_MODE_UNLOCKED else DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
    }

    private fun openDrawerLayout() {
        val fragment = supportFragmentManager.findFragmentById(R.id.home_container)
        // The drawer opens only if the home fragment exists and its userVisibleHint is true,
        // otherwise the command is dropped without effect. That hint defaults to true unless
        // something sets it false.
        if (fragment != null && fragment.userVisibleHint) {
            findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(command: LogoutCommand) {
        command.execute(this)
    }

    // A second back press within 3 seconds exits.
    override fun onBackPressed() {
        // A second press inside the window falls through to the default back handling.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed()
            return
        }
        this.doubleBackToExitPressedOnce = true
        Toast.makeText(applicationContext, getString(R.string.exit_tips), Toast.LENGTH_SHORT).show()
        // Example: a press at 0 s shows the toast, and a press at 2 s exits. If the second press
        // comes at 4 s instead, the flag has already been reset, so it only shows the toast again.
        Handler().postDelayed(
            object : Runnable {
                override fun run() {
                    this@MainActivity.doubleBackToExitPressedOnce = false
                }
            },
            3000
        )
    }

    override fun isTranslucentStatusBar(): Boolean {
        return true
    }

    /**
     * post hands this command to CommandDispatcher; when it reaches the Event(LogoutCommand)
     * subscriber, execute runs the private logout path on that activity.
     */
    class LogoutCommand : Command<MainActivity> {
        override fun execute(receiver: MainActivity) {
            receiver.logoutAndSwitchToHome()
        }

        override fun post() {
            CommandDispatcher.dispatch(this)
        }
    }

    /**
     * Built the same way as LogoutCommand, but execute asks the receiver to open the drawer, which
     * it does only while the home fragment is visible.
     */
    class DrawerOpenCommand : Command<MainActivity> {
        override fun execute(receiver: MainActivity) {
            receiver.openDrawerLayout()
        }

        override fun post() {
            CommandDispatcher.dispatch(this)
        }
    }
}
