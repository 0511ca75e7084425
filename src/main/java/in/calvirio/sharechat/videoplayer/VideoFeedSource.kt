package `in`.calvirio.sharechat.videoplayer

/** Which feed the video player pages through. */
enum class VideoFeedSource { VIDEO_WITH_SAME_LENS }
