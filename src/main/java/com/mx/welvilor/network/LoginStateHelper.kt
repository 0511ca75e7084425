/*
 * Answers feature switches by reading the config ConfigManager holds, asking it to load first on
 * every read, and counts how often each promotion was closed in private preferences.
 */
package com.mx.welvilor.network

import com.mx.welvilor.App
import com.mx.welvilor.data.ConfigManager
import com.mx.welvilor.module.ConfigBean
import com.mx.welvilor.module.NearByCityBean
import com.torvitec.login.open.UserManager

/**
 * The login-related switches of the remote config ([ConfigManager]): invite, cash, promotion and
 * nearby. With no config stored, every switch is off.
 */
object LoginStateHelper {
    private fun prefs() = App.getContext().getSharedPreferences("config", 0)

    private fun config(): ConfigBean? {
        ConfigManager.loadConfig()
        return ConfigManager.config
    }

    @JvmStatic
    fun isLoggedIn(): Boolean = UserManager.isLogin()

    @JvmStatic
    fun isNearbyEnabled(): Boolean = config()?.isNearbyOpen == true

    /** The nearby tab's fallback city (the config's `nearbyDefaultCity`), or null. */
    @JvmStatic
    fun getNearByCity(): NearByCityBean? = config()?.nearbyDefaultCity

    @JvmStatic
    fun isCashEnabled(): Boolean = config()?.isOpenCash == true

    @JvmStatic
    fun isInviteEnabled(): Boolean = config()?.inviteConfig?.isOpen == true

    @JvmStatic
    fun getInviteUrl(): String? = config()?.inviteConfig?.inviteUrl

    @JvmStatic
    fun getInviteReward(): Int = config()?.inviteConfig?.inviteSucAward ?: 0

    @JvmStatic
    fun getWatchReward(): Int = config()?.inviteConfig?.inviteVideoSucAward ?: 0

    /**
     * True whenever a promotion exists, even one that getPromotion would mark closed.
     */
    @JvmStatic
    fun isPromotionEnabled(): Boolean = config()?.promotion != null

    /** The promotion, unless it was closed [ConfigBean.Promotion.getTimes] times already. */
    @JvmStatic
    fun getPromotion(): ConfigBean.Promotion? {
        val promotion = config()?.promotion ?: return null
        // Once the count reaches times, the promotion is marked closed, for example with times 3
        // after three closes; nothing here marks it open again.
        if (getPromotionCloseCount(promotion.name) >= promotion.times) promotion.isClosed = true
        return promotion
    }

    /**
     * The name goes into the key as text, so every promotion with a null name shares the key
     * promotion_closed_null.
     */
    @JvmStatic
    fun getPromotionCloseCount(name: String?): Int = prefs().getInt("promotion_closed_$name", 0)

    @JvmStatic
    fun markPromotionClosed(name: String?) {
        // Reads the count and writes it back plus one; apply saves in the background.
        prefs().edit().putInt("promotion_closed_$name", getPromotionCloseCount(name) + 1).apply()
    }
}
