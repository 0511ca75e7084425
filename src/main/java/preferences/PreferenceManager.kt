package preferences

import javax.inject.Inject

/** The other app's preference store, which its pages hold. */
class PreferenceManager @Inject constructor()
