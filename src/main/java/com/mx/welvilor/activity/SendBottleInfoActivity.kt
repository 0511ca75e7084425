/*
 * Shows one picked media file, either a clip trimmed to a start and end position or a still or GIF
 * image, with a description box, and posts it as a bottle. start() packs the uri, trim bounds and
 * type into the intent, and onCreate turns them into fields and builds the views. While the
 * activity is started, a GoogleApiClient connection triggers a location lookup that fills
 * userLocation. The throw button goes through login (request 3) when needed, then to
 * UploadFileActivity (request 2). The result of request 2 posts the bottle metadata and opens
 * DriftBottleActivity.
 */
package com.mx.welvilor.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Geocoder
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.bumptech.glide.Glide
import com.mx.welvilor.PlayerManager
import com.mx.welvilor.n.AnalyticsEvent
import com.tencent.qcloud.xiaoshipin.model.UserLocation
import com.mx.welvilor.network.UploadService
import com.mx.welvilor.network.ApiCallback
import com.mx.welvilor.utils.IdGenerator
import com.mx.welvilor.utils.Logger
import com.mx.welvilor.u.PermissionHelper
import com.torvitec.login.open.UserManager
import com.next.innovation.takatak.R
import java.io.File
import java.util.Locale
import java.util.concurrent.Executors

class SendBottleInfoActivity : ActivityBase(), PlayerManager.OnEventListener, GoogleApiClient.ConnectionCallbacks {
    private var mediaPath: String? = null
    private var itemType: String? = null
    private var typeLabel: String? = null
    /**
     * Generated once in onCreate and sent with every post attempt made from this instance.
     */
    private var randomId: String? = null
    /**
     * Trim bounds in the player's position units; a start of 0 or less, or an end below 1, means
     * that side is unbounded in updatePlayPosition.
     */
    private var startTime: Long = 0
    private var endTime: Long = 0

    private var playerManager: PlayerManager? = null
    private var googleApiClient: GoogleApiClient? = null
    /**
     * Stays null until the location lookup delivers; onActivityResult then falls back to 0.0, 0.0
     * and an empty address.
     */
    private var userLocation: UserLocation? = null

    companion object Starter {
        private val locationPermissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)

        /**
         * Type 0 becomes a video and 2 a GIF; any other value is treated as a picture in onCreate.
         */
        fun start(from: Activity, uri: Uri, startTime: Long, endTime: Long, type: Int) {
            val intent = Intent(from, SendBottleInfoActivity::class.java)
            intent.data = uri
            intent.putExtra("start_time", startTime)
            intent.putExtra("end_time", endTime)
            intent.putExtra("type", type)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            from.startActivity(intent)
        }
    }

    /**
     * Message 1 re-runs updatePlayPosition, which posts message 1 again after 20 ms, so this forms
     * a polling loop. Only removeCallbacksAndMessages in pausePlay and onDestroy ends it.
     */
    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            if (msg?.what == 1) {
                updatePlayPosition()
            }
        }

    }

    private fun checkLocationPermission() {
        // Request code 1 must match the check in onRequestPermissionsResult.
        PermissionHelper.checkPermissions(this, locationPermissions, false, 1, object : PermissionHelper.PermissionCallback {
            override fun onGranted() {
                getLocationInfos()
            }
        })
    }

    private fun getLocationInfos() {
        val context = this
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Both listeners run on this background thread, so the blocking Geocoder call stays
            // off the main thread.
            val single = Executors.newSingleThreadExecutor()

            val client = LocationServices.getFusedLocationProviderClient(context)
            client.lastLocation
                .addOnSuccessListener(single, object : OnSuccessListener<Location> {
                    override fun onSuccess(it: Location?) {
                        // A UserLocation is stored even when the provider has no last location,
                        // with its fields left at their defaults.
                        val userLocation = UserLocation()
                        if (it != null) {
                            userLocation.latitude = it.latitude
                            userLocation.longitude = it.longitude
                            try {
                                val geocoder = Geocoder(applicationContext, Locale.getDefault())
                                val addresses = geocoder.getFromLocation(it.latitude, it.longitude, 1)
                                // An empty result makes this index throw; the catch below then
                                // keeps the coordinates and leaves the address unset.
                                val address = addresses[0]
                                userLocation.address = address.adminArea

                            } catch (e: Exception) {
                                Logger.error("SendBottleInfoActivity", "get location address exception", e);
                            }
                        }
                        // The field is written on the main thread, the same thread that reads it
                        // in onActivityResult.
                        runOnUiThread(object : Runnable {
                            override fun run() {
                                this@SendBottleInfoActivity.userLocation = userLocation;
                            }

                        })
                    }
                })
                .addOnFailureListener(single, object : OnFailureListener {
                    override fun onFailure(it: Exception) {
                        Logger.warn("SendBottleInfoActivity", "Error trying to get last GPS location", it);
                    }

                });

        }

    }

    private fun isVideoType(): Boolean {
        return "r_shortv" == itemType
    }

    private fun pausePlay() {
        handler.removeCallbacksAndMessages(null);
        playerManager?.setPlaying(false)
    }

    private fun resumePlay() {
        playerManager?.setPlaying(true)
        updatePlayPosition()
    }

    private fun updatePlayPosition() {
        if (playerManager != null) {
            val pos = playerManager!!.getCurrentPosition()
            // Example with startTime 2000 and endTime 5000: at 1500 the first test fails and the
            // player seeks to 2000. At 3000 the next tick is scheduled. At 5000 the player seeks
            // back to 2000, so the window loops. With endTime 0 only the start bound applies.
            if ((startTime <= 0 || pos >= startTime) && (1L > endTime || pos < endTime)) {
                handler.removeCallbacksAndMessages(null);

                handler.sendEmptyMessageDelayed(1, 20)

                return;
            } else if (playerManager != null) {
                playerManager!!.seekTo(startTime)

            }
        }

        // Reached after a seek, or when there is no player (image items), so the loop keeps
        // ticking in both cases.
        handler.removeCallbacksAndMessages(null);

        handler.sendEmptyMessageDelayed(1, 20)
    }

    private fun uploadFile() {
        val intent = Intent(this, UploadFileActivity::class.java)
        intent.putExtra("filePath", mediaPath);
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        // Request code 2 is the one whose result posts the bottle in onActivityResult.
        startActivityForResult(intent, 2);
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled login or upload screens return a non-OK result and leave this screen
        // unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == 2) {
            // The id returned by UploadFileActivity for the stored file; it is empty if that extra
            // is missing.
            val akamaiId = data?.getStringExtra("id") ?: "";
            val lat: Double = userLocation?.latitude ?: 0.0
            val lon: Double = userLocation?.longitude ?: 0.0
            val address = userLocation?.address ?: ""
            // The non-null assertions rely on onCreate having finished early when mediaPath was
            // missing, and on itemType and randomId being set right after that check.
            UploadService.postBottle(akamaiId, itemType!!, randomId!!, File(mediaPath!!).name,
                findViewById<EditText>(R.id.description_edt).text.toString(),
                lat, lon, address, startTime, endTime, object : ApiCallback<Void>() {
                    override fun onSucceed(result: Void?) {
                        val intent = Intent(this@SendBottleInfoActivity, DriftBottleActivity::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                        intent.putExtra("upload_success", true)
                        intent.putExtra("item_type", itemType)
                        startActivity(intent);
                        finish();
                    }

                    // On failure the screen stays open, so tapping the throw button again reruns
                    // the whole upload.
                    override fun onFailed(code: Int, message: String?) {
                        Toast.makeText(this@SendBottleInfoActivity, R.string.upload_failed, Toast.LENGTH_SHORT).show();

                    }
                })

        } else if (requestCode == 3) {
            // The upload continues only if the login screen really logged the user in.
            if (UserManager.isLogin()) {
                uploadFile()
            }
        }
    }

    /**
     * The connection is used only as a trigger; the location itself comes from the fused provider
     * client in getLocationInfos.
     */
    override fun onConnected(p0: Bundle?) {
        Logger.debug("SendBottleInfoActivity", "GoogleApiClient onConnected");
        checkLocationPermission()
    }

    override fun onConnectionSuspended(p0: Int) {
        Logger.debug("SendBottleInfoActivity", "GoogleApiClient onConnectionSuspended");
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mediaPath = intent.data?.path;
        // A missing or nonexistent file closes the screen before any view or client is set up.
        if (mediaPath.isNullOrEmpty() || File(mediaPath).exists().not()) {
            finish();
            return;
        }
        startTime = intent.getLongExtra("start_time", 0);
        endTime = intent.getLongExtra("end_time", 0);
        val type = intent.getIntExtra("type", 0);
        when (type) {
            0 -> {
                itemType = "r_shortv"
                typeLabel = "Video"
            }
            2 -> {
                itemType = "r_gif"
                typeLabel = "GIF"
            }
            else -> {
                itemType = "r_pic"
                typeLabel = "Pic"
            }
        }

        // Fixed for this screen's lifetime, so repeated throws reuse the same id.
        randomId = IdGenerator.generate();
        setContentView(R.layout.activity_send_bottle_info)
        findViewById<ImageView>(R.id.back_iv).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                finish()
            }
        })
        findViewById<TextView>(R.id.put_in_bottle_tv).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // The 1/0 flag feeds both the analytics event and the login branch below.
                val isLogin = if (UserManager.isLogin()) 1 else 0;
                val event = AnalyticsEvent.create("throwButtonClicked")
                event.put("uploadType", typeLabel)
                event.put("loginStatus", isLogin)
                event.send();
                if (isLogin == 0) {
                    // Request code 3 brings the result back to onActivityResult, which resumes the
                    // upload after a login.
                    LoginWindowActivity.start(this@SendBottleInfoActivity, 3);
                } else {
                    uploadFile()
                }
            }
        })

        // Only built here; connect and disconnect follow onStart and onStop.
        googleApiClient = GoogleApiClient.Builder(this)
            .addApi(LocationServices.API)
            .addConnectionCallbacks(this)
            .build();

        if (isVideoType()) {
            findViewById<ImageView>(R.id.thumbnail_iv).visibility = View.GONE;
            findViewById<PlayerView>(R.id.player_view).visibility = View.VISIBLE;
            findViewById<PlayerView>(R.id.player_view).useController = false
            findViewById<PlayerView>(R.id.player_view).requestFocus()
            // Only video items get a player, so every playerManager use elsewhere is null-guarded.
            playerManager = PlayerManager(this, this)
            playerManager!!.prepare(findViewById<PlayerView>(R.id.player_view), Uri.fromFile(File(mediaPath)), false, false)
        } else {
            findViewById<ImageView>(R.id.thumbnail_iv).visibility = View.VISIBLE;
            findViewById<PlayerView>(R.id.player_view).visibility = View.GONE;

            val glide = Glide.with(this)
                .load(mediaPath)

            glide.diskCacheStrategy(DiskCacheStrategy.DATA);

            glide.placeholder(R.color.gray_b4)
                .error(R.color.gray_b4)
                .into(findViewById<ImageView>(R.id.thumbnail_iv));
        }

        val pageEvent = AnalyticsEvent.create("sendBottlePageViewed")
        pageEvent.put("uploadType", typeLabel)
        pageEvent.put("loginStatus", if (UserManager.isLogin()) 1 else 0)
        pageEvent.send();
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pending ticks are removed before release so that no tick reads a released player.
        handler.removeCallbacksAndMessages(null);

        playerManager?.release()
    }

    override fun onPause() {
        super.onPause()
        // Stops the polling loop along with playback; onResume restarts both.
        pausePlay()
    }

    override fun onPlayerBuffering() {
    }

    override fun onPlayerEnd() {
    }

    override fun onPlayerIdel(error: Boolean) {
    }

    override fun onPlayerReady() {
    }

    /**
     * The first rendered frame starts the trim loop, which seeks to startTime if playback begins
     * before it.
     */
    override fun onRenderedFirstFrame() {
        updatePlayPosition();
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 1) {
            PermissionHelper.handlePermissionsResult(permissions, grantResults, object : PermissionHelper.PermissionResultCallback {
                override fun onDenied(denied: Array<String>) {

                }

                override fun onGranted() {
                    // Permission is re-checked before the lookup, because getLocationInfos does
                    // nothing without it.
                    if (ContextCompat.checkSelfPermission(this@SendBottleInfoActivity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        getLocationInfos()
                    }
                }
            })
        }

    }

    override fun onResume() {
        super.onResume()
        // Also starts the polling loop for image items, where each tick finds no player and just
        // reschedules.
        resumePlay()
    }

    override fun onStart() {
        super.onStart()
        // Connecting on every start makes onConnected, and with it the location lookup, run again
        // each time the activity returns to the foreground.
        googleApiClient?.connect()
        setKeepScreenOn(true);
    }

    override fun onStop() {
        super.onStop()
        googleApiClient?.disconnect()
        setKeepScreenOn(false);
    }

    private fun setKeepScreenOn(keepScreenOn: Boolean) {
        // Only the video layout shows the player view, so image items leave the screen flag
        // untouched.
        if (isVideoType()) {
            findViewById<PlayerView>(R.id.player_view)?.keepScreenOn = keepScreenOn
        }
    }

    override fun onVideoSizeChanged(width: Int, height: Int, unappliedRotationDegrees: Int, pixelWidthHeightRatio: Float) {

    }

}
