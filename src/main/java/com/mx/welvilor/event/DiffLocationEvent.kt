package com.mx.welvilor.event

import com.mx.quavefen.shortv.model.UserLocation

/** Posted when the user picks another place in the city picker. */
class DiffLocationEvent(val location: UserLocation)
