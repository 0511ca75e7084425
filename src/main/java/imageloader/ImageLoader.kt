/*
 * Loads an image into an ImageView through Glide.
 */
package imageloader

import android.widget.ImageView
import com.bumptech.glide.Glide

/** Loads [url] into the view with Glide, showing [placeholder] until it comes. */
fun ImageView.loadImage(url: String, placeholder: Int) {
    // The request is bound to this view.
    Glide.with(this).load(url).placeholder(placeholder).into(this)
}
