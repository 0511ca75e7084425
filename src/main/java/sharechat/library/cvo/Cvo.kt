package sharechat.library.cvo

/** A camera lens a video can be made with. */
class SnapLens(val id: String, val name: String)

/** Which feed a post grid shows. */
enum class FeedType { LENS_FEED }
