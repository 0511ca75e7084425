/*
 * The ad-side adapter; it adds nothing to BaseAdapter's player and view link.
 */
package com.npaw.analytics.video.ads

import com.npaw.analytics.video.base.BaseAdapter

open class AdAdapter<T>(player: T?) : BaseAdapter<T>(player)
