package com.mx.welvilor.module

import android.app.Activity

/** Posted when a push arrives while [activity] is in front: App hands [notification] to that screen. */
class InAppEvent(val activity: Activity, val notification: InAppNotificationBean?)
