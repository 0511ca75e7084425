/*
 * Keeps the chosen UserLocation in LiveData that lives as long as the ViewModel; it starts with no
 * value.
 */
package com.mx.welvilor.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.mx.quavefen.shortv.model.UserLocation

/** The place the nearby page shows feeds for. */
class LocationViewModel : ViewModel() {
    val location: MutableLiveData<UserLocation>? = MutableLiveData()
}
