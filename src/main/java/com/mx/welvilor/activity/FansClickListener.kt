/*
 * Click handler on a publisher's followers count. It opens FollowingActivity with 1 as its fourth
 * argument, where FollowClickListener passes 0.
 */
package com.mx.welvilor.activity

import android.view.View
import android.view.View.OnClickListener
import com.mx.welvilor.module.PublisherBean

class FansClickListener(
    private val holder: PublisherInfoCallback,
    private val bean: PublisherBean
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
                    1,
                    bean.followerCount,
                    bean.followingCount,
                    holder.fragment.fromStack
                )
            }
        }
    }
}
