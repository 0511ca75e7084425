package post

/** A post of a feed: its id, caption, cover and views. */
class PostEntity(val postId: String, val caption: String?, val thumbnail: String?, val viewCount: String?)

/** A post as a feed holds it. */
class PostModel(val post: PostEntity?)
