package com.app.main.ui

import com.mx.welvilor.activity.VideoPermissionActivity
import com.next.innovation.takatak.R

/** The comments switch: `commentPrivacy` 0 lets everyone comment. */
class CommentSwitchTouchListener(activity: VideoPermissionActivity) :
    PermissionSwitchTouchListener(activity, R.id.switch_comments, "commentPrivacy", { activity.feedItem?.commentPrivacy })
