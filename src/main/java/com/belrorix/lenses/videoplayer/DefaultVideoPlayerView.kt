/*
 * A TextureView that routes models, surface values and size values through four relays into
 * subscriptions that are all built once in init. accept feeds modelRelay. readyRelay is combined
 * with sizeRelay, and surfaceRelay with modelRelay, and each pair goes to a handler bound to this
 * view. Every subscription and two teardown actions are collected in one container, so d() ends
 * them together and s() reads that container's flag.
 */
package com.belrorix.lenses.videoplayer

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.TextureView

import com.belrorix.camerakit.internal.BC0
import com.belrorix.camerakit.internal.Cl0
import com.belrorix.camerakit.internal.Cl1
import com.belrorix.camerakit.internal.Cp1
import com.belrorix.camerakit.internal.Fj0
import com.belrorix.camerakit.internal.J41
import com.belrorix.camerakit.internal.Jg_2
import com.belrorix.camerakit.internal.Kz_2
import com.belrorix.camerakit.internal.MM0
import com.belrorix.camerakit.internal.Rf1
import com.belrorix.camerakit.internal.Xk0
import com.belrorix.camerakit.internal.YI0
import com.belrorix.camerakit.internal.Yq_2
import com.belrorix.camerakit.internal.ZG0
import com.belrorix.camerakit.internal.ZM0
import com.belrorix.camerakit.internal.ar_2
import com.belrorix.camerakit.internal.cB0
import com.belrorix.camerakit.internal.d1_2
import com.belrorix.camerakit.internal.ds0
import com.belrorix.camerakit.internal.er1
import com.belrorix.camerakit.internal.gh0
import com.belrorix.camerakit.internal.gs0
import com.belrorix.camerakit.internal.kK0
import com.belrorix.camerakit.internal.ln0
import com.belrorix.camerakit.internal.mx1
import com.belrorix.camerakit.internal.nA0
import com.belrorix.camerakit.internal.ot1
import com.belrorix.camerakit.internal.t7_2
import com.belrorix.camerakit.internal.vN_2
import com.belrorix.camerakit.internal.vr_2
import com.belrorix.camerakit.internal.w7_2
import com.belrorix.camerakit.internal.wg1
import com.belrorix.camerakit.internal.y_2
import com.belrorix.camerakit.internal.yc0

public class DefaultVideoPlayerView(
  context: Context,
  attrs: AttributeSet?
) : TextureView(context, attrs), ZG0, w7_2 {
  public companion object {
    @JvmField
    public val INITIAL_STATE: Int = 0
  }

  internal val readyRelay = Rf1.v0()

  internal val sizeRelay = Rf1.v0()

  internal val surfaceRelay = Rf1.v0()

  internal val modelRelay = Rf1.v0()

  internal val viewLifecycle = gh0(this)

  internal val playerHolder = Cp1(Cl1(getContext()), d1_2(0))

  private val mainHandler = Handler(Looper.getMainLooper())
  /**
   * The thread behind this looper keeps running until the quit action registered in init is run by
   * disposables.
   */
  private val backgroundLooper = YI0.a("DefaultVideoPlayerView")
  private val backgroundHandler = Handler(backgroundLooper)

  private val playbackController = Cl0(vr_2(this, 0))

  /**
   * Owns every subscription made in init plus the teardown actions, so clearing it stops all of
   * them at once.
   */
  private val disposables = yc0()
  internal val surfaceProvider = ZM0(surfaceRelay)

  init {
    J41.s(nA0.h(readyRelay, sizeRelay), ds0(this, 1), disposables)

    // Surface and model values are paired, passed through the Kz_2(4) filter, and only then handed
    // to gs0 bound to this view.
    ot1(nA0.h(surfaceRelay, modelRelay).p(Kz_2(4)), gs0(this, 3))
        .k(disposables, mx1.c, Fj0())

    val modelConnection = modelRelay.J(BC0(ln0.a, ln0.a), ar_2(5)).q(1L)
    wg1(modelConnection, Yq_2(this, 3))
        .k(disposables, mx1.c, Fj0())

    disposables.a(vN_2(kK0(this, 3)))
    // Quitting here ends the background thread when the view is torn down; anything posted to
    // backgroundHandler after that is not run.
    disposables.a(vN_2 { backgroundLooper.quit() })

    // This is posted last, 50 ms after construction, so every subscription above already exists
    // when Jg_2 runs on the background thread.
    backgroundHandler.postDelayed(Jg_2(this, 1), 50)
  }

  override fun accept(model: cB0) {
    // The model passes through Xk0.x before it is pushed, and each push reaches both model
    // subscriptions set up in init.
    Xk0.x(model, "accept ")
    modelRelay.a(model)
  }

  override fun s(): Boolean {
    return disposables.c
  }

  fun bindModel(presenter: er1): t7_2 {
    return MM0.b(y_2(3, this, presenter))
  }

  override fun d() = disposables.d()

}
