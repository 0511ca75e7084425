package experiments

import javax.inject.Inject

/** The other app's experiment flags, which its pages hold. */
class ExperimentManager @Inject constructor()
