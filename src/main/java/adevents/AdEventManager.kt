package adevents

import javax.inject.Inject

/** The other app's ad-event reporter, which the lens page's view model holds. */
class AdEventManager @Inject constructor()
