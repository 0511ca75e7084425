/*
 * Binds optional profile decorations to their views: each method either hides its view or fills it
 * and makes it visible, so calling it again with new data updates the same view.
 */
package com.mx.welvilor.utils

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.mx.welvilor.ImageLoader
import com.mx.welvilor.fromstack.FromStack
import com.mx.welvilor.module.BadgeBean
import com.mx.welvilor.module.RedirectBean
import shared.app.core.activity.BannerClickListener

/** Binds a profile's avatar decoration, badge and event banner (a tap opens its link); each hides when there is none. */
object EventBannerHelper {
    @JvmStatic
    fun bindAvatarDecoration(activity: Activity, view: ImageView, url: String?) {
        // Hiding returns before loading, so no image request starts for an empty url.
        if (url.isNullOrEmpty()) {
            view.visibility = View.GONE
            return
        }
        view.visibility = View.VISIBLE
        ImageLoader.with(activity).load(url).into(view)
    }

    @JvmStatic
    fun bindBadge(activity: Activity, view: TextView, badge: BadgeBean?) {
        if (badge == null || !badge.isValid()) {
            view.visibility = View.GONE
            return
        }
        view.text = badge.name
        try {
            // parseColor throws IllegalArgumentException for a color string it cannot read; that
            // is ignored, leaving the view's previous background while the name still shows.
            view.setBackgroundColor(Color.parseColor(badge.backgroundColor))
        } catch (e: IllegalArgumentException) {
        }
        view.visibility = View.VISIBLE
    }

    @JvmStatic
    fun bindEventBanner(activity: Activity, view: ImageView, redirect: RedirectBean?, fromStack: FromStack?) {
        // Only the first poster's url is used; a null redirect, an empty poster list or an empty
        // url all hide the banner.
        val poster = redirect?.posterList?.firstOrNull()?.url
        if (poster.isNullOrEmpty()) {
            view.visibility = View.GONE
            return
        }
        view.visibility = View.VISIBLE
        ImageLoader.with(activity).load(poster).into(view)
        // The listener is set on every bind, replacing the previous one, so a tap opens the
        // current redirect.
        view.setOnClickListener(BannerClickListener(activity, redirect))
    }
}
