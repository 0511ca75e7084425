/*
 * Runs a drift-bottle screen: three bottom buttons pick, throw or list the user's bottles, a
 * tappable bottle opens whatever was picked, and a "more" menu offers share and help. Four
 * AnimatorSets are built once in onCreate, with dp offsets turned into pixels by the screen
 * density. They are started by tap handlers, by the pick request's callback, or by a returning
 * upload intent, and their listeners show or hide the shared bottle, splash, wave and fish views
 * and lock or unlock the buttons. A pick plays an endlessly repeating splash while the server
 * request runs, cancels it in the callback, then plays either the bottle or the fish animation; a
 * fetched item waits in feedItem until the bottle is tapped. Logins started here come back through
 * onActivityResult, whose request code decides which action resumes.
 */
package com.mx.welvilor.activity

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.makeramen.roundedimageview.RoundedImageView
import com.mx.welvilor.adapter.ScanTypeAdapter
import com.mx.welvilor.module.FeedItem
import com.mx.welvilor.n.AnalyticsEvent
import com.mx.welvilor.network.ApiCallback
import com.mx.welvilor.r.m.ApiManager
import com.mx.welvilor.r.m.pickBottle
import com.mx.welvilor.u.ConfigUtil
import com.mx.welvilor.utils.ActivityUtils as DisplayUtil
import com.mx.welvilor.utils.Logger
import com.mx.welvilor.network.NetworkMonitor as NetworkUtil
import com.mx.welvilor.u.ParcelHelper
import com.mx.welvilor.utils.PreferenceUtils as PreferenceUtil
import com.mx.welvilor.u.ShareUtil
import com.mx.welvilor.u.StorageUtil
import com.mx.welvilor.u.StreamUtil
import com.mx.welvilor.view.LoadingDialog
import com.torvitec.login.open.UserManager
import com.next.innovation.takatak.R
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

/**
 * Holds the state shared by the click handlers, the animator listeners and the network callback;
 * every member runs on the main thread except ShareImageTask.run.
 */
class DriftBottleActivity : ActivityBase() {

    /**
     * Multiplier from dp to pixels; it stays 1.0 until onCreate reads the real value, which
     * happens before any init*Anim call because those bake pixel values into the animators. With
     * density 3, an offset of 57*density is 171 px.
     */
    private var density = 1.0f

    /**
     * Throw animation; it is started only from onNewIntent after a successful upload and cancelled
     * in onDestroy.
     */
    private var throwBottleAnimSet: AnimatorSet? = null

    /**
     * Bottle-surfacing animation; started after a pick returns an item, and also directly when a
     * logged-out user taps pick, with no request made.
     */
    private var pickBottleAnimSet: AnimatorSet? = null

    /**
     * Fish animation, played when a pick yields no usable item or fails with any code other than
     * 404.
     */
    private var pickFishAnimSet: AnimatorSet? = null

    /**
     * Endless splash loop shown while the pick request is in flight; only cancel() stops it, and
     * its cancel listener hides every scene view.
     */
    private var pickingAnimSet: AnimatorSet? = null

    /**
     * Step that the next switchGuide call will display; each call shows that step and moves the
     * value on, so 0 runs through 1, 2 and 3 and then -1, while 4 goes straight to -1.
     */
    private var guideStatus = -1 // -1: closed, 0: pick, 1: press bottle, 2: throw, 3: my bottle, 4: fish

    /**
     * Item from the latest successful pick; it is cleared once opened, so a second tap on the
     * bottle by a logged-in user does nothing until another pick succeeds.
     */
    private var feedItem: FeedItem? = null

    /**
     * Created in onCreate and shown during share; dismissed right away when the share file already
     * exists, otherwise by ShareSucceededTask or ShareFailedTask.
     */
    private var loadingDialog: LoadingDialog? = null

    /**
     * Upload-type chooser, built lazily on the first throwBottle call and reused for every later
     * one.
     */
    private var popupWindow: PopupWindow? = null

    /**
     * Labels handed to ScanTypeAdapter; their positions 0, 1 and 2 are what onItemClick maps to
     * upload types and passes to FileScanActivity.
     */
    private val channels = arrayOf("Video", "Picture", "GIF")

    /**
     * Fixed-size list view over channels, in the form the adapter takes.
     */
    private val mDataList = channels.asList()

    /**
     * Wires all click listeners first, then reads density and builds the guide and the four
     * animations; the listeners only start animators on a tap, by which point the sets exist.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_drift_bottle)

        loadingDialog = LoadingDialog(this)

        // Closes the screen.
        findViewById<ImageView>(R.id.back_iv).setOnClickListener{ super.finish() }
        // Opens the share/help menu in the top-right corner.
        findViewById<ImageView>(R.id.help_iv).setOnClickListener{
            showMorePopup()
        }

        // Offline: the toast from checkNetwork is the only effect. Logged in: a real server pick.
        // Logged out: analytics with loginStatus 0, then only the surfacing animation with no
        // request, so login is asked for when the user taps the bottle.
        findViewById<FrameLayout>(R.id.bottle_pick_iv).setOnClickListener {
            if (!checkNetwork()) {
                return@setOnClickListener
            }

            if (UserManager.isLogin()) {
                pickBottle()
            } else {
                AnalyticsEvent.create("pickClicked")
                    .put("loginStatus", 0)
                    .send()

                // feedItem is untouched here, so the bottle shown to a logged-out user has nothing
                // behind it.
                pickBottleAnimSet?.start()
            }

        }
        // The throw handler only opens the type chooser; the throw animation plays later, when the
        // upload result arrives through onNewIntent.
        findViewById<FrameLayout>(R.id.bottle_throw_iv).setOnClickListener {
            if (!checkNetwork()) {
                return@setOnClickListener
            }

            // Clears any bottle, fish or splash left visible by an earlier pick before the chooser
            // opens.
            hiddenAnimWidget()

            throwBottle()
        }
        // Logged-out users go to login with REQUEST_LOGIN_VIEW_BOTTLES, and onActivityResult opens
        // the list once they return logged in.
        findViewById<FrameLayout>(R.id.bottles_iv).setOnClickListener {
            if (!checkNetwork()) {
                return@setOnClickListener
            }

            hiddenAnimWidget()

            if (UserManager.isLogin()) {
                MyBottlesActivity.start(this, 3)
            } else {
                LoginWindowActivity.start(this, REQUEST_LOGIN_VIEW_BOTTLES)
            }
        }
        // No network check here. Logged in with an item: analytics, hide the scene, open the
        // detail screen, then clear feedItem. Logged in without an item: nothing happens. Logged
        // out: login with REQUEST_LOGIN_PICK_BOTTLE, which runs a fresh pick on return.
        findViewById<ImageView>(R.id.drift_bottle_iv).setOnClickListener {
            if (UserManager.isLogin()) {
                feedItem?.let {
                    AnalyticsEvent.create("pickBottleClicked")
                        .put("itemType", it.getStringType())
                        .put("itemID", it.id)
                        .put("publisherID", it.ownerId)
                        .send()

                    hiddenAnimWidget()

                    // The detail screen receives what ParcelHelper.copy returns rather than the
                    // field itself, and the field is set to null right after.
                    val item = ParcelHelper.copy(it)
                    BottleDetailActivity.start(this@DriftBottleActivity, item, 13)
                    feedItem = null
                }
            } else {
                LoginWindowActivity.start(this, REQUEST_LOGIN_PICK_BOTTLE)
            }
        }

        // Must come before the init*Anim calls below, since each of them multiplies by density
        // when it builds its animators.
        density = resources.displayMetrics.density
        initGuide()
        initThrowBottleAnim()
        initPickBottleAnim()
        initPickFishAnim()
        initPickingAnim()
    }

    /**
     * Reacts only when upload_success is true; a missing extra reads as false, so any other new
     * intent is ignored.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Sends the mapped upload type to analytics, then plays the throw animation as feedback
        // for the upload.
        if (intent?.getBooleanExtra("upload_success", false) == true) {
            // 抛瓶子
            AnalyticsEvent.create("sendSucceed")
                .put("itemType", itemStringType(intent.getStringExtra("item_type")))
                .send()
            throwBottleAnimSet?.start()
        }
    }

    /**
     * Acts only when the login screen returned RESULT_OK and the user really is logged in now; any
     * other result drops the pending action.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK && UserManager.isLogin()) {
            when (requestCode) {
                REQUEST_LOGIN_PICK_BOTTLE -> pickBottle()
                REQUEST_LOGIN_THROW_BOTTLE -> {
                    // The clickType extra picks the action to resume; a missing extra becomes "",
                    // which matches neither branch, so nothing happens.
                    when (data?.getStringExtra("clickType") ?: "") {
                        "pick" -> pickBottle()
                        "throw" -> throwBottle()
                    }
                }
                // Resumes the same navigation the my-bottles button does for a logged-in user.
                REQUEST_LOGIN_VIEW_BOTTLES -> MyBottlesActivity.start(this, 3)
            }
        }
    }

    /**
     * Cancels any running set so no further listener callbacks reach this screen's views;
     * cancelling pickingAnimSet also runs its cancel listener, which hides the scene views.
     */
    override fun onDestroy() {
        super.onDestroy()
        throwBottleAnimSet?.cancel()
        pickBottleAnimSet?.cancel()
        pickFishAnimSet?.cancel()
        pickingAnimSet?.cancel()
    }

    /**
     * A tap anywhere on the overlay advances it one step through switchGuide.
     */
    private fun initGuide() {
        findViewById<ConstraintLayout>(R.id.drift_bottle_guide_view).setOnClickListener { switchGuide() }

        // The guide is shown only on the first launch: later launches find the flag set and hide
        // the overlay.
        if (PreferenceUtil.getBoolean(this,"drift_bottle_guide", false)) {
            findViewById<ConstraintLayout>(R.id.drift_bottle_guide_view).visibility = View.GONE
        } else {
            // The flag is saved before the guide is shown, so leaving mid-guide still counts as
            // seen.
            PreferenceUtil.putBoolean(this,"drift_bottle_guide", true)
            guideStatus = 0
            switchGuide()
        }
    }

    /**
     * Builds the throw flight: over 1200 ms the bottle spins, arcs in from the left and below,
     * dips in scale, then a 1500 ms bob follows. With a 1080 px screen width and density 3,
     * throwDistance is 720, so X runs -720, -360, 0; throwHeight is 720, so Y runs 720, -180, 5.
     */
    private fun initThrowBottleAnim() {
        val throwDistance = DisplayUtil.getScreenWidth() / 1.5f
        val throwHeight = density * 240
        val throwTranslationX = -throwDistance

        // Spins 0 to 570 degrees over the 1200 ms flight; its start listener begins the whole
        // throw sequence.
        val throwRotationAnim = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.drift_bottle_iv), "rotation",
            0f, 720 - 150f
        ).apply {
            duration = 1200L
            interpolator = AccelerateDecelerateInterpolator()
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {
                    Logger.d(TAG, "throw bottle onAnimationRepeat")
                }

                override fun onAnimationEnd(animation: Animator?) {
                    Logger.d(TAG, "throw bottle onAnimationEnd")
                }

                override fun onAnimationCancel(animation: Animator?) {
                    Logger.d(TAG, "throw bottle onAnimationCancel")
                }

                // Shows only the bottle and locks the three buttons; the wave animation's end
                // listener unlocks them again.
                override fun onAnimationStart(animation: Animator?) {
                    Logger.d(TAG, "throw bottle onAnimationStart")
                    findViewById<ImageView>(R.id.drift_bottle_iv).visibility = View.VISIBLE

                    findViewById<TextView>(R.id.tap_bottle_tips).visibility = View.GONE
                    findViewById<ImageView>(R.id.drift_water_big_iv).visibility = View.GONE
                    findViewById<ImageView>(R.id.drift_water_small_iv).visibility = View.GONE
                    findViewById<View>(R.id.drift_bottle_wave).visibility = View.GONE
                    findViewById<ImageView>(R.id.drift_fish_iv).visibility = View.GONE

                    setButtonClickable(false)
                }
            })
        }
        // Starts at full throw distance to the left and decelerates to the resting X of 0.
        val throwTransitionXAnim = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.drift_bottle_iv), "translationX",
            throwTranslationX, throwTranslationX/2, 0f).apply {
            duration = 1200L
            interpolator = DecelerateInterpolator()
        }
        // Positive Y is down, so the bottle enters from below, peaks a quarter of throwHeight
        // above rest, and lands 5 px below it.
        val throwTransitionYAnim = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.drift_bottle_iv), "translationY",
            throwHeight, -throwHeight/4, 5f).apply {
            duration = 1200L
            interpolator = DecelerateInterpolator()
        }
        // Scale goes to 85% at mid-flight and back to 100%, applied to both axes over the same
        // 1200 ms.
        val throwWidthAnim = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.drift_bottle_iv), "scaleX",
            1f, 0.85f, 1f).apply {
            duration = 1200L
        }
        val throwHeightAnim = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.drift_bottle_iv), "scaleY",
            1f, 0.85f, 1f).apply {
            duration = 1200L
        }

        // Runs from 1000 ms to 2500 ms after the set starts, longer than any other animator in its
        // group; its end listener closes the throw.
        val waveAnim = ObjectAnimator.ofFloat(findViewById<View>(R.id.drift_bottle_wave), "translationX", -15*density, 15*density).apply {
            duration = 1500L
            // The 1000 ms delay lines the wave and splash up with the landing near the end of the
            // 1200 ms flight.
            startDelay = 1000L
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {
                    Logger.d(TAG, "throw bottle wave onAnimationRepeat")
                }

                // At 2500 ms it hides the scene, unlocks the buttons and shows the success toast.
                override fun onAnimationEnd(animation: Animator?) {
                    findViewById<ImageView>(R.id.drift_bottle_iv).visibility = View.GONE
                    findViewById<TextView>(R.id.tap_bottle_tips).visibility = View.GONE
                    findViewById<ImageView>(R.id.drift_water_big_iv).visibility = View.GONE
                    findViewById<ImageView>(R.id.drift_water_small_iv).visibility = View.GONE
                    findViewById<View>(R.id.drift_bottle_wave).visibility = View.GONE

                    setButtonClickable(true)
                    Toast.makeText(this@DriftBottleActivity, R.string.throw_succeed_tips, Toast.LENGTH_SHORT).show()
                    Logger.d(TAG, "throw bottle wave onAnimationEnd")
                }

                override fun onAnimationCancel(animation: Animator?) {
                    Logger.d(TAG, "throw bottle wave onAnimationCancel")
                }

                override fun onAnimationStart(animation: Animator?) {
                    Logger.d(TAG, "throw bottle wave onAnimationStart")
                    findViewById<View>(R.id.drift_bottle_wave).visibility = View.VISIBLE

                    findViewById<ImageView>(R.id.drift_water_big_iv).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.drift_water_small_iv).visibility = View.VISIBLE
                }
            })
        }

        // Both splash drops start at 1000 ms, rise 50 dp (big) or 40 dp (small), drift outward
        // (big to the left, small to the right) and fade out within 300 ms.
        val bigWaterYAnim = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.drift_water_big_iv), "translationY",
            0f, -50 * density).apply {
            duration = 300L
            startDelay = 1000L
        }
        val bigWaterXAnim = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.drift_water_big_iv), "translationX",
            -60 * density, -90 * density).apply {
            duration = 300L
            startDelay = 1000L
        }
        val bigWaterAlphaAnim = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.drift_water_big_iv), "alpha",
            1f, 0f).apply {
            duration = 300L
            startDelay = 1000L
        }
        val smallWaterYAnim = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.drift_water_small_iv), "translationY",
            0f, -40 * density).apply {
            duration = 300L
            startDelay = 1000L
        }
        val smallWaterXAnim = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.drift_water_small_iv), "translationX",
            60 * density, 90 * density).apply {
            duration = 300L
            startDelay = 1000L
        }
        val smallWaterAlphaAnim = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.drift_water_small_iv), "alpha",
            1f, 0f).apply {
            duration = 300L
            startDelay = 1000L
        }

        // Bob keyframes in dp that end 57 dp below rest, the same offset the pick animation starts
        // from.
        val disappearAnim = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.drift_bottle_iv), "translationY",
            4*density, 14*density, -17*density, 4*density, -23*density, 11*density, 57*density).apply {
            duration = 1500L
            interpolator = DecelerateInterpolator()
        }


        // Every animator joined by with() starts with the set, subject to its own startDelay;
        // disappearAnim starts when throwRotationAnim ends at 1200 ms, so the bob runs from 1200
        // ms to 2700 ms.
        throwBottleAnimSet = AnimatorSet().apply {
            play(throwRotationAnim).with(throwTransitionXAnim).with(throwTransitionYAnim).with(throwWidthAnim).with(
                throwHeightAnim).with(waveAnim).with(bigWaterYAnim).with(bigWaterXAnim).with(bigWaterAlphaAnim).with(
                smallWaterYAnim).with(smallWaterXAnim).with(smallWaterAlphaAnim).before(disappearAnim)
        }
    }

    /**
     * Builds the surfacing animation: over 1000 ms the bottle, tilted -45 degrees, rises from 57
     * dp below rest and settles between -11 and -28 dp, while the wave sways and one splash plays
     * at the start.
     */
    private fun initPickBottleAnim() {
        // The bottle is not clickable while this runs and becomes clickable in the end listener,
        // so it cannot be tapped mid-rise.
        val pickBottleYAnim = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.drift_bottle_iv), "translationY",
            57*density, -28*density, -14*density, -25*density, -11*density, -25*density, -11*density).apply {
            duration = 1000L
            interpolator = AccelerateDecelerateInterpolator()
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {
                    Logger.d(TAG, "pick wave onAnimationRepeat")
                }

                // Unlocks the buttons and shows the tap hint.
                override fun onAnimationEnd(animation: Animator?) {
                    setButtonClickable(true)

                    findViewById<TextView>(R.id.tap_bottle_tips).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.drift_bottle_iv).isClickable = true
                    Logger.d(TAG, "pick wave onAnimationEnd")
                }

                override fun onAnimationCancel(animation: Animator?) {
                    Logger.d(TAG, "pick wave onAnimationCancel")
                }

                // Sets the tilt before the first frame, shows the bottle, splash and wave, hides
                // the fish and the hint, and locks the buttons.
                override fun onAnimationStart(animation: Animator?) {
                    Logger.d(TAG, "pick wave onAnimationStart")
                    findViewById<ImageView>(R.id.drift_bottle_iv).visibility = View.VISIBLE

                    findViewById<ImageView>(R.id.drift_bottle_iv).isClickable = false
                    findViewById<ImageView>(R.id.drift_bottle_iv).rotation = -45f

                    findViewById<TextView>(R.id.tap_bottle_tips).visibility = View.GONE
                    findViewById<ImageView>(R.id.drift_water_big_iv).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.drift_water_small_iv).visibility = View.VISIBLE
                    findViewById<View>(R.id.drift_bottle_wave).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.drift_fish_iv).visibility = View.GONE

                    setButtonClickable(false)
                }
            })
        }

        // Moves the wave view, not the bottle, 15 dp left to right across the same 1000 ms.
        val pickBottleXAnim = ObjectAnimator.ofFloat(findViewById<View>(R.id.drift_bottle_wave), "translationX",
            -15*density, 15*density).apply {
            duration = 1000L
        }

        // Splash with no start delay, so it plays in the first 300 ms as the bottle breaks the
        // surface.
        val pickBigWaterYAnim = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.drift_water_big_iv), "translationY",
            0f, -50 * density).apply {
            duration = 300L
        }
        val pickBigWaterXAnim = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.drift_water_big_iv), "translationX",
            -60 * density, -90 * density).apply {
            duration = 300L
        }
        val pickBigWaterAlphaAnim = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.drift_water_big_iv), "alpha",
            1f, 0f).apply {
            duration = 300L
        }
        val pickSmallWaterYAnim = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.drift_water_small_iv), "translationY",
            0f, -40 * density).apply {
            duration = 300L
        }
        val pickSmallWaterXAnim = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.drift_water_small_iv), "translationX",
            40 * density, 70 * density).apply {
            duration = 300L
        }
        val pickSmallWaterAlphaAnim = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.drift_water_small_iv), "alpha",
            1f, 0f).apply {
            duration = 300L
        }

        // All eight animators start together, so the set lasts as long as the longest, 1000 ms.
        pickBottleAnimSet = AnimatorSet().apply {
            play(pickBottleYAnim).with(pickBottleXAnim).with(pickBigWaterYAnim).with(pickBigWaterXAnim).with(pickBigWaterAlphaAnim).with(
                pickSmallWaterYAnim).with(pickSmallWaterXAnim).with(pickSmallWaterAlphaAnim)
        }
    }

    /**
     * Builds the fish sequence: a 1000 ms jump arc with one splash on leaving the water and one on
     * falling back, then a 2000 ms float. The float's end listener finishes the pick by unlocking
     * the buttons and handling the one-time fish guide.
     */
    private fun initPickFishAnim() {
        // Turns the fish 45 to 315 degrees during the jump; its start listener hides the bottle
        // and shows the fish, splash and wave.
        val fishRotateAnim = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.drift_fish_iv), "rotation",
            45f, 315f).apply {
            duration = 1000L
            interpolator = DecelerateInterpolator()
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {
                    Logger.d(TAG, "fish jump onAnimationRepeat")
                }

                // Resets the rotation so the float that follows starts upright.
                override fun onAnimationEnd(animation: Animator?) {
                    Logger.d(TAG, "fish jump onAnimationEnd")
                    findViewById<ImageView>(R.id.drift_fish_iv).rotation = 0f
                }

                override fun onAnimationCancel(animation: Animator?) {
                    Logger.d(TAG, "fish jump onAnimationCancel")
                }

                override fun onAnimationStart(animation: Animator?) {
                    Logger.d(TAG, "fish jump onAnimationStart")
                    findViewById<ImageView>(R.id.drift_bottle_iv).visibility = View.GONE
                    findViewById<TextView>(R.id.tap_bottle_tips).visibility = View.GONE

                    findViewById<ImageView>(R.id.drift_water_big_iv).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.drift_water_small_iv).visibility = View.VISIBLE
                    findViewById<View>(R.id.drift_bottle_wave).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.drift_fish_iv).visibility = View.VISIBLE

                    setButtonClickable(false)
                }
            })
        }

        // Y keyframes go from 57 dp below rest up to a 185 dp peak and back to 57 dp, where the
        // float phase picks up.
        val fishTransitionYAnim1 = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.drift_fish_iv), "translationY",
            57 * density, -42 * density, -128 * density, -185 * density, -170 * density, -128 * density, 57 * density).apply {
            duration = 1000L
            interpolator = DecelerateInterpolator()
        }
        // Sideways path of the jump, from -28 dp out to -70 dp and then across to between 14 and
        // 28 dp.
        val fishTransitionXAnim1 = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.drift_fish_iv), "translationX",
            -28 * density, -70 * density, -42 * density, 14 * density, 28 * density, 21 * density, 14 * density).apply {
            duration = 1000L
            interpolator = DecelerateInterpolator()
        }

        val fishBigWaterYAnim = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.drift_water_big_iv), "translationY",
            0f, -50 * density).apply {
            duration = 300L
        }
        val fishBigWaterXAnim = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.drift_water_big_iv), "translationX",
            -70 * density, -90 * density).apply {
            duration = 300L
        }
        val fishBigWaterAlphaAnim = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.drift_water_big_iv), "alpha",
            1f, 0f).apply {
            duration = 300L
        }
        val fishSmallWaterYAnim = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.drift_water_small_iv), "translationY",
            0f, -40 * density).apply {
            duration = 300L
        }
        val fishSmallWaterXAnim1 = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.drift_water_small_iv), "translationX",
            -20*density, 0*density).apply {
            duration = 300L
        }
        val fishSmallWaterAlphaAnim = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.drift_water_small_iv), "alpha",
            1f, 0f).apply {
            duration = 300L
        }

        // The second splash waits 800 ms, near the end of the 1000 ms jump when the fish drops
        // back in.
        val fishBigWaterYAnim2 = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.drift_water_big_iv), "translationY",
            0f, -50 * density).apply {
            duration = 300L
            startDelay = 800L
        }
        val fishBigWaterXAnim2 = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.drift_water_big_iv), "translationX",
            10 * density, -30 * density).apply {
            duration = 300L
            startDelay = 800L
        }
        val fishBigWaterAlphaAnim2 = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.drift_water_big_iv), "alpha",
            1f, 0f).apply {
            duration = 300L
            startDelay = 800L
        }
        val fishSmallWaterYAnim2 = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.drift_water_small_iv), "translationY",
            0f, -40 * density).apply {
            duration = 300L
            startDelay = 800L
        }
        val fishSmallWaterXAnim2 = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.drift_water_small_iv), "translationX",
            40 * density, 60 * density).apply {
            duration = 300L
            startDelay = 800L
        }
        val fishSmallWaterAlphaAnim2 = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.drift_water_small_iv), "alpha",
            1f, 0f).apply {
            duration = 300L
            startDelay = 800L
        }


        // 浮游
        val fishFloatYAnim = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.drift_fish_iv), "translationY",
            57*density, 14*density, 28*density, 14*density).apply {
            duration = 2000L
        }

        // Drifts 14 dp to -12 dp over 2000 ms, the same length as the Y float, so its end listener
        // marks the end of the whole fish sequence.
        val fishFloatXAnim = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.drift_fish_iv), "translationX",
            14*density, -12*density).apply {
            duration = 2000L
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {
                    Logger.d(TAG, "fish float onAnimationRepeat")
                }

                // Resets rotation, unlocks the buttons, then shows the fish guide once or a
                // try-again toast.
                override fun onAnimationEnd(animation: Animator?) {
                    Logger.d(TAG, "fish float onAnimationEnd")
                    findViewById<ImageView>(R.id.drift_fish_iv).rotation = 0f

                    setButtonClickable(true)

                    // The first fish ever saves the flag and shows guide step 4; later fish hide
                    // the overlay and only toast.
                    if (PreferenceUtil.getBoolean(this@DriftBottleActivity, "pick_fish_guide", false)) {
                        findViewById<ConstraintLayout>(R.id.drift_bottle_guide_view).visibility = View.GONE
                        Toast.makeText(applicationContext, R.string.pick_fish_try_again, Toast.LENGTH_SHORT).show()
                    } else {
                        PreferenceUtil.putBoolean(this@DriftBottleActivity, "pick_fish_guide", true)
                        guideStatus = 4
                        switchGuide()
                    }
                }

                override fun onAnimationCancel(animation: Animator?) {
                    Logger.d(TAG, "fish float onAnimationCancel")
                }

                // Hides the splash views once the fish settles into the float.
                override fun onAnimationStart(animation: Animator?) {
                    Logger.d(TAG, "fish float onAnimationStart")
                    findViewById<ImageView>(R.id.drift_water_big_iv).visibility = View.GONE
                    findViewById<ImageView>(R.id.drift_water_small_iv).visibility = View.GONE
                }
            })
        }


        // The jump group starts together; each before() call starts a float animator when
        // fishRotateAnim ends, at 1000 ms, so the set lasts 3000 ms.
        pickFishAnimSet = AnimatorSet().apply {
            play(fishRotateAnim).with(fishTransitionYAnim1).with(fishTransitionXAnim1).with(fishBigWaterYAnim).with(
                fishBigWaterXAnim).with(fishBigWaterAlphaAnim).with(fishSmallWaterYAnim).with(fishSmallWaterXAnim1).with(fishSmallWaterAlphaAnim).with(
                fishBigWaterYAnim2).with(fishBigWaterXAnim2).with(fishBigWaterAlphaAnim2).with(fishSmallWaterYAnim2).with(fishSmallWaterXAnim2).with(fishSmallWaterAlphaAnim2)
                .before(fishFloatYAnim).before(fishFloatXAnim)
        }
    }

    /**
     * Builds the waiting loop: each splash drop repeats every 600 ms without end, so the set never
     * finishes and only cancel(), called in both pick callbacks and in onDestroy, stops it.
     */
    private fun initPickingAnim() {
        val bigWaterYAnim = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.drift_water_big_iv), "translationY",
            0f, -50 * density).apply {
            duration = 600L
            // INFINITE repeat is what keeps the splash going for however long the request takes.
            repeatCount = ValueAnimator.INFINITE
        }
        val bigWaterXAnim = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.drift_water_big_iv), "translationX",
            -20 * density, -40 * density).apply {
            duration = 600L
            repeatCount = ValueAnimator.INFINITE
        }
        val bigWaterAlphaAnim = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.drift_water_big_iv), "alpha",
            1f, 0f).apply {
            duration = 600L
            repeatCount = ValueAnimator.INFINITE
        }
        val smallWaterYAnim = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.drift_water_small_iv), "translationY",
            0f, -40 * density).apply {
            duration = 600L
            repeatCount = ValueAnimator.INFINITE
        }
        val smallWaterXAnim = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.drift_water_small_iv), "translationX",
            20 * density, 40 * density).apply {
            duration = 600L
            repeatCount = ValueAnimator.INFINITE
        }
        val smallWaterAlphaAnim = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.drift_water_small_iv), "alpha",
            1f, 0f).apply {
            duration = 600L
            repeatCount = ValueAnimator.INFINITE
        }

        // Its start listener shows only the splash and wave; its cancel listener hides every scene
        // view, so the set started next reveals its own views in its own start listener.
        pickingAnimSet = AnimatorSet().apply {
            playTogether(bigWaterYAnim, bigWaterXAnim, bigWaterAlphaAnim, smallWaterYAnim, smallWaterXAnim, smallWaterAlphaAnim)
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {
                    Logger.d(TAG, "picking onAnimationRepeat")
                }

                override fun onAnimationEnd(animation: Animator?) {
                    Logger.d(TAG, "picking onAnimationEnd")
                }

                override fun onAnimationCancel(animation: Animator?) {
                    Logger.d(TAG, "picking onAnimationCancel")
                    findViewById<ImageView>(R.id.drift_bottle_iv).visibility = View.GONE
                    findViewById<TextView>(R.id.tap_bottle_tips).visibility = View.GONE
                    findViewById<ImageView>(R.id.drift_water_big_iv).visibility = View.GONE
                    findViewById<ImageView>(R.id.drift_water_small_iv).visibility = View.GONE
                    findViewById<View>(R.id.drift_bottle_wave).visibility = View.GONE
                    findViewById<ImageView>(R.id.drift_fish_iv).visibility = View.GONE
                }

                override fun onAnimationStart(animation: Animator?) {
                    Logger.d(TAG, "picking onAnimationStart")
                    findViewById<ImageView>(R.id.drift_bottle_iv).visibility = View.GONE
                    findViewById<TextView>(R.id.tap_bottle_tips).visibility = View.GONE
                    findViewById<ImageView>(R.id.drift_water_big_iv).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.drift_water_small_iv).visibility = View.VISIBLE
                    findViewById<View>(R.id.drift_bottle_wave).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.drift_fish_iv).visibility = View.GONE
                }
            })
        }
    }

    /**
     * Hides every guide element, shows only the ones for the current step, and moves guideStatus
     * on. On first launch initGuide shows step 0; three overlay taps show steps 1, 2 and 3, and
     * the fourth tap hits the else branch and closes the overlay. After step 4 the next tap closes
     * it too.
     */
    private fun switchGuide() {
        findViewById<ConstraintLayout>(R.id.drift_bottle_guide_view).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.throw_btn).visibility = View.GONE
        findViewById<TextView>(R.id.throw_tips).visibility = View.GONE
        findViewById<ImageView>(R.id.pick_btn).visibility = View.GONE
        findViewById<TextView>(R.id.pick_tips).visibility = View.GONE
        findViewById<ImageView>(R.id.bottles_btn).visibility = View.GONE
        findViewById<TextView>(R.id.bottles_tips).visibility = View.GONE

        findViewById<TextView>(R.id.drift_bottle_guide_desc).visibility = View.GONE
        findViewById<RoundedImageView>(R.id.pick_bottle_guide_iv).visibility = View.GONE
        findViewById<TextView>(R.id.pick_bottle_guide_tips).visibility = View.GONE
        findViewById<RoundedImageView>(R.id.pick_fish_guide_iv).visibility = View.GONE
        findViewById<TextView>(R.id.pick_fish_guide_tips).visibility = View.GONE

        // Steps 0 and 1 also show the shared description text; steps 2, 3 and 4 leave it hidden.
        when (guideStatus) {
            0 -> {
                findViewById<ImageView>(R.id.pick_btn).visibility = View.VISIBLE
                findViewById<TextView>(R.id.pick_tips).visibility = View.VISIBLE
                findViewById<TextView>(R.id.drift_bottle_guide_desc).visibility = View.VISIBLE

                guideStatus = 1
            }
            1 -> {
                findViewById<RoundedImageView>(R.id.pick_bottle_guide_iv).visibility = View.VISIBLE
                findViewById<TextView>(R.id.pick_bottle_guide_tips).visibility = View.VISIBLE
                findViewById<TextView>(R.id.drift_bottle_guide_desc).visibility = View.VISIBLE

                guideStatus = 2
            }
            2 -> {
                findViewById<ImageView>(R.id.throw_btn).visibility = View.VISIBLE
                findViewById<TextView>(R.id.throw_tips).visibility = View.VISIBLE

                guideStatus = 3
            }
            3 -> {
                findViewById<ImageView>(R.id.bottles_btn).visibility = View.VISIBLE
                findViewById<TextView>(R.id.bottles_tips).visibility = View.VISIBLE

                guideStatus = -1
            }
            4 -> {
                findViewById<RoundedImageView>(R.id.pick_fish_guide_iv).visibility = View.VISIBLE
                findViewById<TextView>(R.id.pick_fish_guide_tips).visibility = View.VISIBLE

                guideStatus = -1
            }
            else -> {
                findViewById<ConstraintLayout>(R.id.drift_bottle_guide_view).visibility = View.GONE
                guideStatus = -1
            }
        }
    }

    /**
     * Logs the tap with loginStatus 1, starts the splash loop and sends the request; the callback
     * stops the loop and chooses the animation that follows.
     */
    private fun pickBottle() {
        AnalyticsEvent.create("pickClicked")
            .put("loginStatus", 1)
            .send()

        // Started before the request is sent, so the splash covers the whole wait.
        pickingAnimSet?.start()
        ApiManager.getInstance().service.pickBottle(
            object : ApiCallback<FeedItem>() {
                override fun onSucceed(item: FeedItem?) {
                    Logger.d(TAG, "pickBottle=${item?.id}")
                    // Cancelled before the next set starts, because its cancel listener hides the
                    // scene views the next set's start listener shows.
                    pickingAnimSet?.cancel()
                    // Only an item with a non-empty id counts as a bottle; a null item or an empty
                    // id falls through to the fish.
                    if (item != null && !item.id.isNullOrEmpty()) {
                        AnalyticsEvent.create("pickupSucceed")
                            .put("itemType" , item.getStringType())
                            .put("itemID", item.id)
                            .put("publisherID", item.ownerId)
                            .send()

                        feedItem = item
                        pickBottleAnimSet?.start()
                    } else {
                        // 捞到的是鱼
                        pickFishAnimSet?.start()
                    }
                }

                // 404 shows the server's message in a dialog and plays no animation; any other
                // code plays the fish as if nothing had been caught.
                override fun onFailed(code: Int, msg: String?) {
                    // The dialog closes only through its button, since taps outside are ignored.
                    if (code == 404) {
                        val noBottleDialog = AlertDialog.Builder(this@DriftBottleActivity, R.style.AlertPurpleButtonTheme).apply {
                            setMessage(msg)
                            setPositiveButton(R.string.got_it) { dialog, _ -> dialog.dismiss() }
                        }.create()
                        noBottleDialog.setCanceledOnTouchOutside(false)
                        noBottleDialog.show()
                    } else {
                        pickFishAnimSet?.start()
                    }

                    Logger.d(TAG, "pickBottleErr=$code,$msg")
                    pickingAnimSet?.cancel()
                }
            }
        )
    }

    /**
     * Logs the tap, builds the type chooser on first use, and shows it above the throw button
     * unless it is already showing.
     */
    private fun throwBottle() {
        AnalyticsEvent.create("sendClicked").send()

        // Built once and cached in popupWindow, so its adapter and click listener are shared by
        // every later throw.
        if (popupWindow == null) {
            val lay = LayoutInflater.from(this).inflate(R.layout.popup_scan_type, null)
            val recyclerView = lay.findViewById<RecyclerView>(R.id.recycler_view)
            val adapter = ScanTypeAdapter(this, mDataList)
            adapter.setOnItemClickListener(object : ScanTypeAdapter.ScanTypeItemClickListener {
                override fun onItemClick(position: Int) {
                    // Positions map to the analytics labels Video, Pic and GIF; any position past
                    // 1 counts as GIF.
                    val uploadType = when (position) {
                        0 -> "Video"
                        1 -> "Pic"
                        else -> "GIF"
                    }
                    AnalyticsEvent.create("sendBottleTypeSelected")
                        .put("uploadType", uploadType)
                        .put("loginStatus", (if (UserManager.isLogin()) 1 else 0))
                        .send()

                    FileScanActivity.start(this@DriftBottleActivity, position)
                    // After the file picker is launched, the chooser is dismissed if it is
                    // showing.
                    if (popupWindow?.isShowing!!) {
                        popupWindow?.dismiss()
                    }
                }
            })

            recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
            recyclerView.adapter = adapter

            // Creating the PopupWindow
            popupWindow = PopupWindow(lay, ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
                // The background drawable, together with isOutsideTouchable and isFocusable, lets
                // a tap outside or the back key dismiss the popup.
                setBackgroundDrawable(BitmapDrawable())
                isOutsideTouchable = true
                isFocusable = true
            }
        }

        // The offsets, -5 dp in x and -163 dp in y from the button's bottom-left, place the
        // chooser above the throw button.
        popupWindow?.let {
            if (!it.isShowing) {
                it.showAsDropDown(findViewById<FrameLayout>(R.id.bottle_throw_iv), DisplayUtil.dpToPx(-5f), DisplayUtil.dpToPx(-163f))
            }
        }
    }

    /**
     * Locks or unlocks the three bottom buttons together; animation start listeners pass false and
     * end listeners pass true. The tappable bottle is not affected.
     */
    private fun setButtonClickable(clickable: Boolean) {
        findViewById<FrameLayout>(R.id.bottle_throw_iv).isClickable = clickable
        findViewById<FrameLayout>(R.id.bottle_pick_iv).isClickable = clickable
        findViewById<FrameLayout>(R.id.bottles_iv).isClickable = clickable
    }

    /**
     * Hides the six scene views without cancelling any running animator.
     */
    private fun hiddenAnimWidget() {
        findViewById<ImageView>(R.id.drift_bottle_iv).visibility = View.GONE
        findViewById<TextView>(R.id.tap_bottle_tips).visibility = View.GONE
        findViewById<ImageView>(R.id.drift_water_big_iv).visibility = View.GONE
        findViewById<ImageView>(R.id.drift_water_small_iv).visibility = View.GONE
        findViewById<View>(R.id.drift_bottle_wave).visibility = View.GONE
        findViewById<ImageView>(R.id.drift_fish_iv).visibility = View.GONE
    }

    /**
     * Builds a new menu popup on every call; morePopup is declared first so the click lambdas can
     * dismiss it once it is assigned below.
     */
    private fun showMorePopup() {
        var morePopup: PopupWindow? = null
        val lay = View.inflate(this, R.layout.popup_drift_bottle_more, null)

        lay.findViewById<View>(R.id.bottle_share).setOnClickListener{
            morePopup?.dismiss()
            share()
        }
        lay.findViewById<View>(R.id.bottle_help).setOnClickListener{
            morePopup?.dismiss()
            help()
        }

        // Creating the PopupWindow
        morePopup = PopupWindow(lay, ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
            // With a null background the popup shows only its layout; outside taps and the back
            // key still dismiss it through the two flags.
            setBackgroundDrawable(null)
            isOutsideTouchable = true
            isFocusable = true
        }
        // Anchored to the root view's top-right corner, 3 dp and 6 dp in from the edges.
        morePopup?.showAtLocation(findViewById<ConstraintLayout>(R.id.root_view), Gravity.TOP or Gravity.RIGHT,  DisplayUtil.dpToPx(3f), DisplayUtil.dpToPx(6f))
    }

    /**
     * Shares a bundled asset image. The file is written once and reused, so later shares skip the
     * background write and share straight away.
     */
    private fun share() {
        loadingDialog?.show()
        val templateName = ConfigUtil.getString("template_bitmap")

        // The name embeds the configured template value, so a different value leads to a separate
        // file being written.
        val file = File(StorageUtil.getShareDir(), ".MXTakaTak_${templateName}.jpg")
        if (file.exists()) {
            loadingDialog?.dismiss()
            ShareUtil.shareImage(this@DriftBottleActivity, file.absolutePath)
            return
        }

        // A plain thread does the decode and write; ShareImageTask posts the result back to the
        // main thread.
        Thread(ShareImageTask(this, file)).start()

    }

    /**
     * Shows the help dialog with its custom layout; only its close icon dismisses it by touch,
     * since outside taps are disabled.
     */
    private fun help() {
        val lay = View.inflate(this, R.layout.dialog_drift_bottle, null)
        val dialog = AlertDialog.Builder(this).apply {
            setView(lay)
        }.create()
        lay.findViewById<View>(R.id.close_iv).setOnClickListener(DismissDialogListener(dialog))
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    /**
     * Returns false, after a toast, when no network is available; the three bottom button handlers
     * return early on false.
     */
    private fun checkNetwork(): Boolean {
        //获取当前网络的连接状态
        val connected = NetworkUtil.isNetworkAvailable(applicationContext)
        if (!connected) {
            Toast.makeText(applicationContext, R.string.no_internet, Toast.LENGTH_SHORT).show()

            return false
        }

        return true
    }

    /**
     * Maps the upload type extra to the analytics label; null or an unknown type gives "".
     */
    private fun itemStringType(type: String?) : String {
        return when(type) {
            "r_shortv" -> "Video"
            "r_gif" -> "GIF"
            "r_pic" -> "Pic"
            else -> ""
        }
    }


    /**
     * Runs off the main thread: it opens the output file, decodes the asset image and writes it
     * back out as a JPEG at quality 100. Success posts ShareSucceededTask; an exception or a false
     * return from compress leaves compressed false and posts ShareFailedTask.
     */
    private class ShareImageTask(private val activity: DriftBottleActivity, private val file: File) : Runnable {
        override fun run() {
            var bitmap :Bitmap? = null
            var inputStream: InputStream? = null
            var fos: FileOutputStream? = null
            var compressed = false
            try {
                // The output stream is opened before the asset, so the file exists from this point
                // even if a later step throws.
                fos = FileOutputStream(file)
                inputStream = activity.assets.open("bottles_share.jpg")
                bitmap = BitmapFactory.decodeStream(inputStream)
                // compress returns false when the write does not succeed, which takes the failure
                // path below.
                compressed = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                if (compressed) {
                    activity.runOnUiThread(ShareSucceededTask(this))
                }
            } catch (t: Throwable) {
                // Any Throwable is logged and swallowed; the compressed flag alone decides which
                // result gets posted.
                Logger.e("BottleDetailActivity", t.message)
            } finally {
                // Runs on every path: the decoded bitmap is released and both streams are closed
                // without throwing.
                bitmap?.recycle()
                StreamUtil.closeQuietly(inputStream, fos)
            }
            // Checked after the finally block, so the failure toast covers both a thrown error and
            // a false compress.
            if (!compressed) {
                activity.runOnUiThread(ShareFailedTask(this))
            }
        }


        /**
         * Posted to the main thread: dismisses the loading dialog, then shares the written file by
         * its absolute path.
         */
        private class ShareSucceededTask(private val task: ShareImageTask) : Runnable {
            override fun run() {
                task.activity.loadingDialog?.dismiss()
                ShareUtil.shareImage(task.activity, task.file.absolutePath)
            }

        }


        /**
         * Posted to the main thread: dismisses the loading dialog and shows the share-failed
         * toast.
         */
        private class ShareFailedTask(private val task: ShareImageTask) : Runnable {
            override fun run() {
                task.activity.loadingDialog?.dismiss()
                Toast.makeText(task.activity.applicationContext, R.string.share_video_fail, Toast.LENGTH_SHORT).show()
            }
        }
    }


    /**
     * Closes the dialog it was built with; help attaches it to the close icon.
     */
    private class DismissDialogListener(private val dialog: AlertDialog) : View.OnClickListener {
        override fun onClick(v: View?) {
            dialog.dismiss()
        }
    }


    /**
     * The request codes tell onActivityResult which login flow is returning and what to resume
     * after login.
     */
    companion object {
        const val TAG = "DriftBottleActivity"

        /**
         * Codes 1, 2 and 3 each map to one branch in onActivityResult; code 3 resumes either a
         * pick or a throw, chosen by the clickType extra.
         */
        const val REQUEST_LOGIN_PICK_BOTTLE = 1
        const val REQUEST_LOGIN_VIEW_BOTTLES = 2
        const val REQUEST_LOGIN_THROW_BOTTLE = 3

    }
}
