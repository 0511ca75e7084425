/*
 * Displays a user's medal icons and a pluralised count inside a rounded pill, and opens the medal
 * web page when tapped. bindMedals fills the views and makes the root visible. The setVisibility
 * override logs a shown event on each call with VISIBLE and, on the owner's own profile, shows a
 * one-time hint popup. That popup closes after 7 seconds, on detach if still showing, or when
 * tapped, which also opens the medal page.
 */
package com.mx.welvilor.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import b.d.a.c
import base.app.lib.core.text.StringUtils
import base.app.main.common.AppUtils
import base.app.main.common.ConfigManager
import base.app.main.util.ActivityUtils
import base.app.main.click.ClickThrottleListener
import base.app.main.analytics.AnalyticsEvent
import base.app.main.databinding.TagMedalBinding
import base.app.main.view.popup.SimplePopup
import com.mx.welvilor.App
import com.mx.welvilor.fromstack.From
import com.mx.welvilor.fromstack.FromStack
import com.mx.welvilor.h5.H5PageActivity
import com.mx.welvilor.module.MedalBean
import com.next.innovation.takatak.R

class MedalLayout(
    context: Context,
    attrs: AttributeSet?
) : LinearLayout(context, attrs, 0) {
    /**
     * Created at most once per instance and kept after dismissal, so the null check also blocks a
     * second hint.
     */
    private var popup: SimplePopup? = null
    private var medal: MedalBean? = null
    /**
     * True on the owner's profile, which selects the "me" analytics source instead of
     * "publisherPage".
     */
    private var fromMe = false

    /**
     * Cleared on detach, after which the safe calls on it do nothing.
     */
    private var binding: TagMedalBinding? =
        TagMedalBinding.inflate(LayoutInflater.from(context), this)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        background = ActivityUtils.getDrawable(R.drawable.white_30_solid_corner_bg)
        setPadding(ActivityUtils.dp(7f), 0, ActivityUtils.dp(6f), 0)
    }

    /**
     * A null or invalid medal returns without touching visibility, and a closed medal config hides
     * the layout. Otherwise the icons are rebuilt from scratch, so rebinding replaces them rather
     * than appending.
     */
    fun bindMedals(medal: MedalBean?, fromMe: Boolean) {
        if (medal == null || !medal.isValid) {
            return
        }
        ConfigManager.load()
        if (ConfigManager.config?.isMedalOpen != true) {
            setVisibility(GONE)
            return
        }
        this.medal = medal
        this.fromMe = fromMe
        binding?.medalIcons?.removeAllViews()
        val imageWidth = ActivityUtils.dp(16f)
        val imageHeight = ActivityUtils.dp(16f)
        for (i in 0 until medal.medals.size) {
            val iv = ImageView(getContext())
            iv.layoutParams = ViewGroup.LayoutParams(imageWidth, imageHeight)
            c.h(iv).p(medal.medals[i]).R(iv)
            binding?.medalIcons?.addView(iv, i)
        }
        // medal.num serves as both the plural quantity and the format argument.
        binding?.medalCount?.text = resources.getQuantityString(
            R.plurals.medals_count,
            medal.num,
            medal.num
        )
        binding?.root?.apply {
            visibility = VISIBLE
            setOnClickListener(ClickThrottleListener {
                openMedalPage(this@MedalLayout)
            })
        }
    }

    override fun onDetachedFromWindow() {
        // Only a popup that is still showing is dismissed and released.
        popup?.takeIf { it.isShowing }?.apply {
            dismiss()
            this@MedalLayout.popup = null
        }
        binding = null
        super.onDetachedFromWindow()
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if (visibility != View.VISIBLE) {
            return
        }
        val shownEvent = AnalyticsEvent.create("medalEntranceShown")
        shownEvent.put("source", if (fromMe) "me" else "publisherPage")
        shownEvent.commit(true)
        // The hint appears only for the owner, once per install. The flag is stored right after
        // showing, even if the hint is never tapped.
        if (popup == null && fromMe && !AppUtils.getBoolean(App.appContext, KEY_MEDAL_POP_SHOWN, false)) {
            popup = SimplePopup().also {
                it.setLayout(context, R.layout.popup_medal_layout)
                it.dismissOnOutsideTouch = true
                it.clippingEnabled = false
                it.onCreatedListener = object : SimplePopup.OnCreatedListener {
                    override fun onCreated(contentView: View, popupWindow: SimplePopup) {
                        contentView.setOnClickListener(ClickThrottleListener {
                            openMedalPage(this@MedalLayout)
                            popupWindow.dismiss()
                        })
                    }
                }
                it.create()
                it.showAt(this, 2, 3, 0, -ActivityUtils.dp(4f))
                // Auto-dismisses after 7000 ms.
                postDelayed(PopupDismissTask(it), 7000)
                AppUtils.putBoolean(App.appContext, KEY_MEDAL_POP_SHOWN, true)
            }
        }
    }

    companion object {
        private const val KEY_MEDAL_POP_SHOWN = "key_medal_pop_shown"

        /**
         * Does nothing unless the medal has a non-empty h5Link and the context is an Activity. The
         * page gets a fresh FromStack labelled with the "me" string.
         */
        private fun openMedalPage(layout: MedalLayout) {
            val url = layout.medal?.h5Link
            val context = layout.context
            if (!url.isNullOrEmpty() && context is Activity) {
                val from = if (layout.fromMe) "me" else "publisherPage"
                val clickEvent = AnalyticsEvent.create("medalEntranceClicked")
                clickEvent.put("source", from)
                clickEvent.commit(true)
                H5PageActivity.startPage(
                    context, url, "", FromStack.empty()
                        .newAndPush(From.create(StringUtils.getString(R.string.me)))
                )
            }
        }
    }
}
