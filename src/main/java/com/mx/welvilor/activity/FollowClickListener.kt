/*
 * Click handler on a publisher's following count. It opens FollowingActivity with 0 as its fourth
 * argument, where FansClickListener passes 1.
 */
package com.mx.welvilor.activity

import android.view.View
import android.view.View.OnClickListener
import com.mx.welvilor.module.PublisherBean

class FollowClickListener(
    private val holder: PublisherInfoCallback,
    private val bean: PublisherBean,
) : OnClickListener {

    override fun onClick(v: View) {
        if (bean.blocked != 0) return
        // Blocked publishers are ignored. A private account opens only when followState is 1, and
        // a disabled one (disabled == 1) never opens.
        if (!bean.isPrivateAccount() || bean.followState == 1) {
            if (!holder.publisherId.isNullOrEmpty()) {
                if (bean.disabled == 1) {
                    return
                }
                // mTabName is used as the title, or bean.name when mTabName is null.
                FollowingActivity.start(
                    holder.fragment.activity!!,
                    holder.publisherId!!,
                    holder.fragment.mTabName ?: bean.name,
                    0,
                    bean.followerCount,
                    bean.followingCount,
                    holder.fragment.fromStack
                )
            }
        }
    }
}
