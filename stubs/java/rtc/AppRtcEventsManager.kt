/* Stand-in for the other app's RTC (live call) events service, whose server can't be had: it holds one session flag, which disconnect ends. */
package rtc

import javax.inject.Inject

class AppRtcEventsManager @Inject constructor() {
    @Volatile
    var connected = true
        private set

    fun disconnect() {
        connected = false
    }
}
