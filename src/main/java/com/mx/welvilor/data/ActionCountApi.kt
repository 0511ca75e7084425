package com.mx.welvilor.data

/** Counts of the user's actions that earn rewards: the preference key of the watch-to-earn count. */
object ActionCountApi {
    @JvmStatic
    fun getRewardKey(): String = "key_watch_reward_count"
}
