package lens

/** A lens as the lens page shows it. */
class LensDetails(val id: String, val name: String, val playCount: String, val iconUrl: String)
