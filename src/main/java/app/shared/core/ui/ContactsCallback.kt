/*
 * Handles one contact-suggestion response for FriendConnectActivity, collecting matches until a
 * PAGE_SIZE batch can be shown. Both outcomes clear the activity's loading flag. A failure shows
 * whatever has been collected so far.
 */
package app.shared.core.ui

import com.mx.welvilor.activity.FriendConnectActivity
import com.mx.welvilor.module.LocationSuggestBean
import com.mx.welvilor.network.HttpClient
import com.mx.welvilor.utils.ActivityUtils

/**
 * Answer of CONTACT_SUGGEST for one page of phone numbers: the matched users are collected in
 * pendingContacts; a full batch (or the end of the contacts) is shown, else the next page is read.
 */
class ContactsCallback(private val activity: FriendConnectActivity, private val refresh: Boolean) :
    HttpClient.HttpCallback<LocationSuggestBean> {
    override fun onSucceed(result: LocationSuggestBean?) {
        if (!ActivityUtils.isAlive(activity)) return
        activity.loading = false
        result?.itemList?.let { activity.pendingContacts.addAll(it) }
        // E.g. 12 pending plus 20 new makes 32, which reaches 30, so the list is shown; 12 plus 10
        // makes 22, so the activity reads more or finishes.
        if (activity.pendingContacts.size >= PAGE_SIZE) {
            activity.refreshList(refresh)
        } else {
            activity.loadMoreOrFinish(refresh)
        }
    }

    override fun onFailed(code: Int, message: String?) {
        if (!ActivityUtils.isAlive(activity)) return
        activity.loading = false
        activity.refreshList(refresh)
    }

    private companion object {
        const val PAGE_SIZE = 30
    }
}
