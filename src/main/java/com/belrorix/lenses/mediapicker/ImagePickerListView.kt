/*
 * A horizontal RecyclerView that sets itself up once inflated. It sets its layout manager, turns
 * off item animations, reads its size dimensions and passes an offset decoration and a
 * rounded-corner decoration to i.
 */
package com.belrorix.lenses.mediapicker

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belrorix.camerakit.R
import com.belrorix.camerakit.internal.ItemOffsetDecoration
import com.belrorix.camerakit.internal.RoundedCornersDecoration

class ImagePickerListView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {

  val linearLayoutManager = LinearLayoutManager(context, HORIZONTAL, false)

  /**
   * Both stay 0 unless the view is inflated from XML, because only onFinishInflate fills them.
   */
  var itemOffset: Int = DEFAULT_INT
  var itemSize: Int = DEFAULT_INT

  override fun onFinishInflate() {
    super.onFinishInflate()
    setLayoutManager(linearLayoutManager)
    setItemAnimator(null)
    itemOffset = resources.getDimensionPixelSize(R.dimen.lenses_carousel_imagepicker_list_item_offset)
    itemSize = resources.getDimensionPixelSize(R.dimen.lenses_carousel_imagepicker_item_size)

    ItemOffsetDecoration(itemOffset).let(this::i)
    // The radius is read with getDimension, so it stays a float rather than being rounded to whole
    // pixels.
    context.resources.getDimension(R.dimen.lenses_carousel_imagepicker_bg_corner_radius).let(::RoundedCornersDecoration).let(this::i)
  }

  companion object {
    const val DEFAULT_INT = 0
  }
}
