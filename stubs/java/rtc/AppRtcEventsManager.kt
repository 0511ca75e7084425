/* Stand-in for the other app's RTC (live call) events service, whose server can't be had: it holds the app's one session flag, which disconnect ends. */
package rtc

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class AppRtcEventsManager @Inject constructor() {
    @Volatile
    var connected = true
        private set

    fun disconnect() {
        connected = false
    }
}
