package base.app.core.image

/** An image by its address; Glide loads it through [ImageModelLoader]. */
class ImageModel(val url: String)
