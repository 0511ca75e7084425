/*
 * Owns one LoginProfileLiveData for the ViewModel's lifetime, so every step sharing this model
 * sees the same instance.
 */
package com.mx.welvilor.viewmodel

import androidx.lifecycle.ViewModel
import com.mx.welvilor.livedata.LoginProfileLiveData

/** The sign-up profile steps' shared model: the steps post their choices and their back/next moves to [liveData]. */
class LoginProfileViewModel : ViewModel() {
    val liveData = LoginProfileLiveData()
}
