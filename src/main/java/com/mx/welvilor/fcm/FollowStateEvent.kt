package com.mx.welvilor.fcm

/** Asked by a channel row's switch to turn its channel on or off (see TopicItemBinder). */
interface FollowStateEvent {
    /** True when the change was sent; [callback] then gets its result. */
    fun onItemToggle(item: Any, callback: NotificationsHelper.SubscribeCallback?): Boolean
}
