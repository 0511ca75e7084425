/*
 * Builds the side drawer menu. The constructor inflates the menu layout and reads the icon mode
 * from XML, then setup() decides which entries to show and wires their click actions. Which
 * entries appear depends on login state, values loaded by ConfigManager and, for the wallet, a
 * blocked-user check and a feature-switch state. Each icon that setup() sets passes through
 * setCompoundIcon, so mode must be set before setup() for arrows to appear. Red dots on the
 * creator-center and analytics entries are per-user boolean preferences that default to shown.
 */
package com.mx.welvilor.view

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.IntDef
import com.mx.welvilor.App
import com.mx.welvilor.utils.AppUtils
import com.mx.welvilor.data.ConfigManager
import com.mx.welvilor.utils.NetworkUtils2
import b.a.a.c.FeatureSwitch
import com.mx.welvilor.s.ThrottledClickListener
import com.mx.welvilor.n.AnalyticsEvent
import base.app.main.databinding.NavigationMenuBinding
import base.app.main.view.OpenCreatorCenterAction
import base.app.main.view.OpenDownloadsAction
import base.app.main.view.OpenGameCentreAction
import base.app.main.view.OpenSettingsAction
import base.app.main.view.OpenWalletAction
import base.app.main.view.OpenWhatsAppAction
import com.mx.welvilor.fromstack.From
import com.mx.welvilor.fromstack.FromStack
import com.mx.welvilor.h5.H5PageActivity
import com.torvitec.login.model.UserInfo
import com.torvitec.login.open.UserManager
import com.next.innovation.takatak.R

class DrawerNavigationLayout(
    context: Context, attrs: AttributeSet?
) : FrameLayout(context, attrs, 0) {
    var fromStack: FromStack? = null
    var activity: Activity? = null
    var analysisCallback: (() -> Unit)? = null
    @Mode
    var mode: Int = Mode.DEFAULT

    val binding: NavigationMenuBinding
    /**
     * Trailing arrow used in ARROW mode. Bounds are set here because setCompoundDrawables draws
     * each drawable at its own bounds, and without bounds the drawable would take no space.
     */
    private val arrowDrawable =
        resources.getDrawable(R.drawable.ic_edit_arrow, null)?.also {
            it.setBounds(
                0,
                0,
                it.intrinsicWidth,
                it.intrinsicHeight
            )
        }

    init {
        // The layout is inflated without attaching so the root can be added explicitly and then
        // bound.
        val root =
            LayoutInflater.from(context).inflate(R.layout.navigation_menu, this, false)
        addView(root)
        binding = NavigationMenuBinding.bind(root)
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.DrawerNavigationLayout)
            mode = typedArray.getInt(0, Mode.DEFAULT)
            typedArray.recycle()
        }
    }

    /**
     * Keeps the activity and callback for the analytics entry and derives fromStack from `from`
     * with a "drawer" entry. It then sets each entry's visibility, icon and click action, and it
     * may be called again.
     */
    fun setup(act: Activity, from: FromStack, callback: () -> Unit) {
        activity = act
        analysisCallback = callback
        fromStack = from.newAndPush(From.create("drawer"))
        ConfigManager.loadConfig()
        val creatorCenterUrl = ConfigManager.config?.creatorCenterUrl ?: ""
        // Creator center needs both a login and a non-empty URL, and it is hidden otherwise. The
        // visibility check configures it only when it first turns visible, so a later URL change
        // keeps the first listener.
        if (UserManager.isLogin() && !TextUtils.isEmpty(creatorCenterUrl)) {
            if (binding.llCreatorCenter.visibility != View.VISIBLE) {
                // The preference defaults to true, so the dot shows until false is stored under
                // creatorRedPointKey.
                binding.ivCreatorRed.visibility = if (AppUtils.getPrefBoolean(App.appContext, creatorRedPointKey, true)) View.VISIBLE else View.INVISIBLE
                binding.llCreatorCenter.visibility = View.VISIBLE
                setCompoundIcon(binding.tvCreator, R.drawable.icon_menu_creator_center)
                binding.llCreatorCenter.setOnClickListener(ThrottledClickListener(OpenCreatorCenterAction(this, creatorCenterUrl)))
            }
        } else {
            binding.llCreatorCenter.visibility = View.GONE
        }
        // With no user info, the analytics and wallet entries keep whatever visibility they
        // already had.
        UserManager.getUserInfo()?.let {
            setDrawerAnalysis(it)
            ConfigManager.loadConfig()
            // Wallet needs cash enabled in config, an unblocked user and a feature-switch state of
            // 0, and any failing check hides it. Its listener is the only one here not wrapped in
            // ThrottledClickListener.
            if (ConfigManager.config?.isOpenCash == true
                && !NetworkUtils2.isUserBlocked()
                && FeatureSwitch.getState(App.cashFeature) == 0
            ) {
                binding.walletLayout.visibility = View.VISIBLE
                binding.walletLayout.setOnClickListener(OpenWalletAction(this))
            } else {
                binding.walletLayout.visibility = View.GONE
            }
        }
        setCompoundIcon(binding.gameCenterTv, R.drawable.icon_menu_game_center)
        binding.gameCenterTv.visibility = View.VISIBLE
        binding.gameCenterTv.setOnClickListener(ThrottledClickListener(OpenGameCentreAction(this)))
        setCompoundIcon(binding.downloadsTv, R.drawable.icon_menu_downloads)
        binding.downloadsTv.setOnClickListener(ThrottledClickListener(OpenDownloadsAction(this)))
        setCompoundIcon(binding.whatsAppTv, R.drawable.icon_menu_whats_app)
        binding.whatsAppTv.setOnClickListener(ThrottledClickListener(OpenWhatsAppAction(this)))
        setCompoundIcon(binding.settingsTv, R.drawable.icon_menu_settings)
        binding.settingsTv.setOnClickListener(ThrottledClickListener(OpenSettingsAction(this)))
    }

    /**
     * Keyed by the hash of the user id so each account keeps its own dot state. With no user, the
     * template writes null into the key.
     */
    private val analysisRedPointKey: String
        get() = "showAnalysisRedPoint_${UserManager.getUserInfo()?.id?.hashCode()}"

    private val creatorRedPointKey: String
        get() = "showCreatorRedPoint_${UserManager.getUserInfo()?.id?.hashCode()}"

    /**
     * A null tv, or a mode other than DEFAULT or ARROW, leaves the view unchanged.
     */
    private fun setCompoundIcon(tv: TextView?, @DrawableRes resId: Int) {
        val drawable = resources.getDrawable(resId, null)
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        when (mode) {
            Mode.DEFAULT -> {
                tv?.setCompoundDrawables(drawable, null, null, null)
            }
            Mode.ARROW -> {
                tv?.setCompoundDrawables(drawable, null, arrowDrawable, null)
            }
        }
    }

    /**
     * Shows the analytics entry only for a pro account with a non-empty creatorAnalyticsUrl and
     * hides it in every other case. The listener and red dot are set only as the entry turns
     * visible, capturing the URL read at that moment.
     */
    fun setDrawerAnalysis(userInfo: UserInfo?) {
        if (userInfo == null) {
            binding.analysisTv.visibility = View.GONE
            return
        }
        if (userInfo.isProAccount) {
            val analysisUrl = ConfigManager.config?.creatorAnalyticsUrl
            if (analysisUrl.isNullOrEmpty()) {
                binding.analysisTv.visibility = View.GONE
            } else if (binding.analysisTv.visibility != View.VISIBLE) {
                setCompoundIcon(binding.analysisTv, R.drawable.icon_menu_analysis)
                binding.analysisTv.visibility = View.VISIBLE
                binding.analysisTv.setOnClickListener(ThrottledClickListener(object : OnClickListener {
                    override fun onClick(v: View) {
                        // A click clears the dot permanently by storing false, then logs the
                        // event, opens the page and runs analysisCallback.
                        if (binding.ivRed.visibility == View.VISIBLE) {
                            AppUtils.putBoolean(App.appContext, analysisRedPointKey, false)
                            binding.ivRed.visibility = View.INVISIBLE
                        }
                        AnalyticsEvent.create("creatorAnalyticsClicked")
                            .send(true)
                        H5PageActivity.startPage(activity, analysisUrl, null, fromStack)
                        analysisCallback!!.invoke()
                    }
                }))
                val show = AppUtils.getPrefBoolean(App.appContext, analysisRedPointKey, true)
                binding.ivRed.visibility =
                    if (show) View.VISIBLE else View.INVISIBLE
            }
        } else {
            binding.analysisTv.visibility = View.GONE
        }
    }

    /**
     * Restricts mode to DEFAULT or ARROW at lint time. Source retention keeps the annotation out
     * of compiled output.
     */
    @IntDef(Mode.DEFAULT, Mode.ARROW)
    @Retention(AnnotationRetention.SOURCE)
    annotation class Mode {
        companion object {
            const val DEFAULT = 0
            const val ARROW = 1
        }
    }
}
