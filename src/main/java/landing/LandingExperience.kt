package landing

/** Where a shared link lands its opener. */
enum class LandingExperience { DEFAULT }
