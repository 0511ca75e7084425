package com.app.main.ui

import com.mx.welvilor.activity.VideoPermissionActivity
import com.next.innovation.takatak.R

/** The duet switch: `allowDuet` 1 lets others duet the video. */
class DuetSwitchTouchListener(activity: VideoPermissionActivity) :
    PermissionSwitchTouchListener(activity, R.id.allow_duet_switch, "allowDuet", { activity.feedItem?.allowDuet })
