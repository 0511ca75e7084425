/*
 * Lets the user choose a clip range of a local video on a timeline while a looping preview plays,
 * then sends that range to a processing screen and opens a preview of its result. onCreate
 * finishes if the intent's path is missing or the file does not exist, then builds a
 * VideoClipPlayer through VideoPlayerManager and starts playback. A Handler ticks every 20 ms to
 * move the timeline's progress marker, seeking back to the clip start once playback passes the
 * clip end so only the chosen range repeats. Dragging the timeline pauses playback and stops the
 * ticks, while a range change seeks to the new start and resumes.
 */
package com.mx.welvilor.activity

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.main.core.listener.PlayerEventListener
import app.main.core.player.PlayerController
import app.main.core.player.VideoClipPlayer
import app.main.core.player.VideoPlayer
import app.main.core.player.VideoPlayerManager
import com.mx.welvilor.App
import com.mx.welvilor.listener.DebounceClickListener
import com.mx.welvilor.module.PlayInfo
import com.mx.welvilor.utils.ActivityUtils
import com.mx.welvilor.view.AspectRatioTextureView
import com.mx.welvilor.view.VideoTimelineView
import com.next.innovation.takatak.R
import core.tracking.event.report.EventTracker
import java.io.File
import java.util.Collections

class VideoClipGifActivity : ActivityBase(), VideoTimelineView.OnChangeListener, VideoPlayer.Host {
  var player: VideoClipPlayer? = null
  var videoPath: String? = null
  /**
   * Stays at -1 when the intent has no "from_type" extra, and is passed on unchanged to the
   * preview screen.
   */
  var fromType: Int = DEFAULT_VALUE
  var itemId: String? = null

  /**
   * The handler serves only as the ticker for updateProgress, which reposts message 1 after each
   * run.
   */
  val progressHandler = object : Handler() {
    override fun handleMessage(msg: Message) {
      // Progress tick scheduled by updateProgress
      if (msg.what == 1) {
        updateProgress()
      }
    }
  }

  val playerListener = object : PlayerEventListener() {
    override fun onVideoSizeChanged(videoPlayer: VideoPlayer?, width: Int, height: Int, unappliedRotationDegrees: Int, pixelWidthHeightRatio: Float) {
      // Both dimensions must be positive to avoid dividing by zero; for example 1280x720 gives a
      // ratio of about 1.78.
      if (width > 0 && height > 0) {
        findViewById<AspectRatioTextureView>(R.id.player_view).setAspectRatio(width * 1.0f / height)
      }
    }

    // Playback starting also starts the progress tick loop.
    override fun onPlaying(videoPlayer: VideoPlayer?) {
      updateProgress()
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    videoPath = intent.data?.path
    fromType = intent.getIntExtra("from_type", DEFAULT_VALUE)
    itemId = intent.getStringExtra("item_id")
    if (videoPath.isNullOrEmpty() || !File(videoPath).exists()) {
      finish()
      return
    }

    setContentView(R.layout.activity_video_clip_gif)
    findViewById<ImageView>(R.id.back_btn).setOnClickListener {
      onBackPressed()
    }

    // Request code 1 is the one onActivityResult checks, and the clip bounds are read from the
    // timeline at the moment of the click.
    findViewById<TextView>(R.id.generate_btn).setOnClickListener(DebounceClickListener {
      startActivityForResult(Intent(this, VideoClipGifProcessActivity::class.java).apply {
        data = Uri.fromFile(File(videoPath!!))
        putExtra("startTimeMs", findViewById<VideoTimelineView>(R.id.timeline_view).getClipStartTimeMs())
        putExtra("endTimeMs", findViewById<VideoTimelineView>(R.id.timeline_view).getClipEndTimeMs())
      }, 1)
    })

    findViewById<VideoTimelineView>(R.id.timeline_view).setOnChangeListener(this)
    findViewById<VideoTimelineView>(R.id.timeline_view).setVideoPath(videoPath)

    val playInfoList = Collections.singletonList(PlayInfo(Uri.parse(videoPath).toString()))
    val app = App.instance
    val manager = VideoPlayerManager.getInstance()
    val playerController = EventTracker.createController(manager)
    val videoClipPlayer = VideoClipPlayer(app, playerController)
    manager.attach(videoClipPlayer, this)
    videoClipPlayer.host = this
    EventTracker.applyConfig(videoClipPlayer, videoClipPlayer.config)
    (videoClipPlayer.engine as PlayerController.ExoEngine?)?.owner = this
    videoClipPlayer.playList = playInfoList
    // Looping keeps playback going past the file end, while updateProgress handles wrapping at the
    // clip end.
    videoClipPlayer.looping = true
    videoClipPlayer.muted = false
    videoClipPlayer.eventListeners.add(playerListener)
    videoClipPlayer.setTextureView(findViewById<AspectRatioTextureView>(R.id.player_view))
    videoClipPlayer.play()
    player = videoClipPlayer
  }

  override fun onDestroy() {
    super.onDestroy()
    // Pending ticks are cleared before the player is released, so no tick runs after release.
    progressHandler.removeCallbacksAndMessages(null)
    findViewById<VideoTimelineView>(R.id.timeline_view)?.release()
    player?.release()
  }

  override fun onPause() {
    super.onPause()
    pausePlayer()
  }

  override fun onResume() {
    super.onResume()
    // Only a player that onPause paused is resumed here.
    if (player?.isPaused() == true) {
      player?.play()
    }
    updateProgress()
  }

  override fun canPlay() = ActivityUtils.isActivityAlive(this)

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // Cancelled or failed processing results are ignored.
    if (resultCode != Activity.RESULT_OK) {
      return
    }
    if (requestCode == 1 && data != null) {
      val uri = data.data
      if (uri != null) {
        // Forwards the processed result uri together with the fromType and itemId this screen
        // received.
        startActivity(Intent(this, VideoClipGifPreviewActivity::class.java).apply {
          setData(uri)
          putExtra("from_type", fromType)
          putExtra("item_id", itemId)
        })
      }
    }
  }

  override fun onDragStart() {
    pausePlayer()
  }

  override fun onRangeChanged(start: Long, end: Long) {
    // A new range always restarts playback from its start point.
    player?.seekTo(start)
    if (player?.isPaused() == true) {
      player?.play()
    }
    updateProgress()
  }

  override fun onStart() {
    super.onStart()
    // Keeps the screen awake while the preview is visible, and onStop undoes this.
    findViewById<AspectRatioTextureView>(R.id.player_view)?.keepScreenOn = true
  }

  override fun onStop() {
    super.onStop()
    findViewById<AspectRatioTextureView>(R.id.player_view)?.keepScreenOn = false
  }

  override fun onBackPressed() {
    val builder = AlertDialog.Builder(this, R.style.AlertPurpleButtonTheme)
    builder.setMessage(R.string.cancel_edit_video_tips)
    // Only the positive button closes the screen; the negative button and touches outside the
    // dialog leave editing open.
    builder.setPositiveButton(R.string.yes, DialogInterface.OnClickListener { dialog, which ->
      finish()
    })
    builder.setNegativeButton(R.string.no, null)

    val dialog = builder.create()
    dialog.setCanceledOnTouchOutside(false)
    dialog.show()
    // AlertDialog creates its buttons during show, so they can only be styled afterwards.
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).isAllCaps = false
    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isAllCaps = false
  }

  fun pausePlayer() {
    // Clearing the ticks freezes the progress marker while playback is paused.
    progressHandler.removeCallbacksAndMessages(null)
    if (player?.isPlaying() == true) {
      player?.pause()
    }
  }

  fun updateProgress() {
    val currentPosition = (player?.engine as PlayerController.ExoEngine?)?.exoPlayer?.currentPosition
    if (currentPosition != null) {
      // With a clip of 2000 to 5000 ms, a position of 5010 seeks back to 2000.
      if (currentPosition >= findViewById<VideoTimelineView>(R.id.timeline_view).getClipEndTimeMs()) {
        player?.seekTo(findViewById<VideoTimelineView>(R.id.timeline_view).getClipStartTimeMs())
      } else {
        val timelineView = findViewById<VideoTimelineView>(R.id.timeline_view)
        // Converts milliseconds to pixels and offsets by the start handle; for example 3000 ms at
        // 10 ms per pixel with a 20 px handle gives 3000 / 10 + 20 = 320.
        timelineView.progressX = currentPosition / timelineView.msPerPixel + timelineView.handleWidth
        timelineView.invalidate()
      }
    }

    // Removing earlier messages first keeps only one tick pending, even though onResume, onPlaying
    // and onRangeChanged each call this method.
    progressHandler.removeCallbacksAndMessages(null)
    progressHandler.sendEmptyMessageDelayed(1, 20L)
  }

  companion object {
    /**
     * Serves as the "no value given" marker for the from_type extra.
     */
    private const val DEFAULT_VALUE = -1
  }
}
