/*
 * One shared instance holds the list in LiveData; load fetches it and posts the answer, so
 * observers are updated on the main thread. isLoaded and hasLiveRooms both read the current value:
 * before any answer neither is true, and an empty answer makes the first true and the second
 * false.
 */
package com.mx.dalsano.anchor

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.mx.dalsano.module.LiveRoomList
import com.mx.welvilor.module.LiveRoom
import com.mx.welvilor.network.ApiCallback
import com.mx.welvilor.network.ApiUrls
import com.mx.welvilor.network.HttpClient

/** The live rooms on air, loaded from the app API and shared by the screens that show a live entry. */
class LiveRoomsSource private constructor() {
    private val liveRooms = MutableLiveData<List<LiveRoom>>()

    fun getLiveRooms(): LiveData<List<LiveRoom>> = liveRooms

    /** True once a load has answered. */
    fun isLoaded(): Boolean = liveRooms.value != null

    fun hasLiveRooms(): Boolean = !liveRooms.value.isNullOrEmpty()

    fun load() {
        HttpClient.get(ApiUrls.liveRoomListUrl, LiveRoomList::class.java, object : ApiCallback<LiveRoomList>() {
            override fun onSucceed(result: LiveRoomList?) {
                // postValue can be called from any thread, so the HTTP callback's thread does not
                // matter; a null result becomes an empty list, which still counts as loaded.
                liveRooms.postValue(result?.liveRoomList ?: emptyList())
            }
        })
    }

    companion object {
        private val instance = LiveRoomsSource()

        @JvmStatic
        fun getInstance(): LiveRoomsSource = instance
    }
}
