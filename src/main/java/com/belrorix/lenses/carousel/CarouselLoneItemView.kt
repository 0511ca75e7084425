/*
 * A circular frame that shows one lens icon with an offset-driven shift, shrink and fade. At
 * inflation it collects its child views and gives each SnapImageView a shared image loader
 * provider; bindItem then puts a placeholder or remote icon into a given image view and transforms
 * it by how far the offset is from zero.
 */
package com.belrorix.lenses.carousel

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.belrorix.camerakit.R
import com.belrorix.camerakit.internal.ChildViewSequence
import com.belrorix.camerakit.internal.EmptyItemList
import com.belrorix.camerakit.internal.IconUri
import com.belrorix.camerakit.internal.ImageLoadSource
import com.belrorix.camerakit.internal.PlaceholderIconUri
import com.belrorix.camerakit.internal.RemoteIconUri
import com.belrorix.camerakit.internal.SequenceUtils
import com.belrorix.camerakit.internal.WorkBasedImageLoaderProvider
import com.belrorix.imageloading.view.SnapImageView

class CarouselLoneItemView(context: Context, attrs: AttributeSet?) :
        FrameLayout(context, attrs, 0) {

    private var imageViews: List<View> = EmptyItemList.INSTANCE
    @JvmField
    var enabled = true

    private val iconSource = ImageLoadSource.DEFAULT

    init {
        this.setBackground(
            ShapeDrawable(OvalShape()).also {
                it.paint.color = Color.TRANSPARENT
            }
        )

        // The transparent oval background gives the view a circular outline, and clipping to it
        // keeps children inside the circle.
        clipToOutline = true
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // Children are captured once here, so views added later are not in imageViews.
        imageViews = SequenceUtils.toList(ChildViewSequence(this))
        imageViews.forEach {
            (it as? SnapImageView)?.setWorkBasedImageLoaderProvider(WorkBasedImageLoaderProvider.INSTANCE)
        }
    }

    fun bindItem(iconUri: IconUri, offset: Float, imageView: SnapImageView) {
        // Icon kinds other than the placeholder or a remote URI make the view invisible and return
        // early, leaving its tag and transform untouched.
        if (iconUri == PlaceholderIconUri.INSTANCE) {
            imageView.clear()
            imageView.setImageResource(R.drawable.svg_lens_placeholder)
        } else if (iconUri is RemoteIconUri) {
            imageView.setBackground(null)
            val lensImageUri = Uri.parse(iconUri.uri)
            val loadSource = iconSource.named("lensIcon")

            imageView.loadImage(lensImageUri, loadSource)
        } else {
            imageView.visibility = INVISIBLE

            return
        }

        imageView.visibility = View.VISIBLE
        imageView.setTag(iconUri)

        // Eases the offset as sign(o) * |o|^1.5 / 1.5; e.g. 0.5 gives about 0.236, so a 100 px
        // wide image shifts about 24 px and its scale and alpha drop to about 0.764, while 1 gives
        // 0.667 and leaves a third of the size.
        val effectValue = Math.signum(offset) * (Math.pow(Math.abs(offset).toDouble(), 1.5).toFloat() / 1.5f)

        val partialOffset = effectValue * imageView.layoutParams.width

        imageView.translationX = partialOffset
        imageView.scaleX = (1f - Math.abs(effectValue)).toFloat()
        imageView.scaleY = (1f - Math.abs(effectValue)).toFloat()
        imageView.alpha = (1f - Math.abs(effectValue)).toFloat()
    }
}
