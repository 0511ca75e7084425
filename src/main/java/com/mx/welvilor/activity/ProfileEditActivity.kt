/*
 * Lets the signed-in user edit their profile: it shows the current UserInfo fields, opens an
 * option sheet or a child activity for each field, and turns each result into a small parameter
 * map that uploadProfile posts. An avatar change goes through a permission request, then the
 * camera (request 18) or the gallery (request 20), then openCropper, which starts
 * ImageCropActivity; a path that later arrives as the croppedPath extra in onNewIntent is
 * compressed on an IO executor. imagePath and imageUri are shared between createImageFile,
 * openCamera, the gallery result and openCropper, so they must be set before the crop step.
 * userInfo is loaded in onCreate, and the activity finishes at once when there is no user.
 */
package com.mx.welvilor.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import androidx.core.content.FileProvider
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.mx.welvilor.App
import com.mx.welvilor.ImageLoader
import app.base.core.activity.CameraPermissionRequest
import app.base.core.activity.NavigationClickListener
import app.base.core.activity.ProfileImageCallback
import app.base.core.activity.StoragePermissionRequest
import app.base.core.activity.UploadProfileCallback
import com.mx.welvilor.utils.ActivityUtils
import com.mx.welvilor.utils.PermissionCallback
import com.mx.welvilor.utils.PermissionsUtil
import com.mx.welvilor.u.AppDirs
import app.base.core.helper.TaskExecutor
import app.base.core.listener.OptionSelectListener
import app.base.core.sheet.OptionSheet
import com.mx.welvilor.utils.AppUtils
import com.mx.welvilor.data.ConfigManager
import app.base.core.util.FeatureFlags
import com.mx.welvilor.network.ApiUrls
import com.mx.welvilor.network.HttpClient
import app.base.core.util.ImageCompressTask
import com.mx.welvilor.view.LoadingDialog
import com.mx.welvilor.module.CommonSelectBean
import com.torvitec.login.model.UserInfo
import com.torvitec.login.open.UserManager
import com.next.innovation.takatak.R
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap

/**
 * Serves as its own click listener and as the listener for both option sheets; option values 1 to
 * 3 are avatar actions and 4 to 7 pick a gender code.
 */
class ProfileEditActivity : ActivityBase(), View.OnClickListener, OptionSelectListener {
    private val toolbar by lazy { findViewById<Toolbar>(R.id.toolbar) }
    private val iv_avatar by lazy { findViewById<ImageView>(R.id.iv_avatar) }
    private val tv_change_photo by lazy { findViewById<TextView>(R.id.tv_change_photo) }
    private val ll_name by lazy { findViewById<LinearLayout>(R.id.ll_name) }
    private val ll_taka_id by lazy { findViewById<LinearLayout>(R.id.ll_taka_id) }
    private val ll_gender by lazy { findViewById<LinearLayout>(R.id.ll_gender) }
    private val ll_birthday by lazy { findViewById<LinearLayout>(R.id.ll_birthday) }
    private val ll_region by lazy { findViewById<LinearLayout>(R.id.ll_region) }
    private val ll_desc by lazy { findViewById<LinearLayout>(R.id.ll_desc) }
    private val tv_name by lazy { findViewById<TextView>(R.id.tv_name) }
    private val tv_taka_id by lazy { findViewById<TextView>(R.id.tv_taka_id) }
    private val tv_gender by lazy { findViewById<TextView>(R.id.tv_gender) }
    private val tv_birthday by lazy { findViewById<TextView>(R.id.tv_birthday) }
    private val tv_region by lazy { findViewById<TextView>(R.id.tv_region) }
    private val tv_desc by lazy { findViewById<TextView>(R.id.tv_desc) }
    /**
     * Created as the last step of onCreate; it is shown before each upload and before crop
     * compression.
     */
    lateinit var loadingHelper: LoadingDialog
    /**
     * Read once from UserManager in onCreate; refreshProfileViews renders it again on every
     * resume.
     */
    lateinit var userInfo: UserInfo
    /**
     * Built from the application id; openCamera passes it to FileProvider.getUriForFile on Android
     * N and above.
     */
    val fileProviderAuthority: String = App.applicationId + ".fileProvider"

    /**
     * Filesystem path of the image to crop; openCropper reads its rotation degree from here.
     */
    var imagePath: String? = null
    /**
     * URI handed to ImageCropActivity; openCropper needs both this and imagePath to be non-empty.
     */
    var imageUri: Uri? = null

    /**
     * Shows the loading dialog, then posts only the changed keys to PROFILE_UPDATE with a Void
     * response type; UploadProfileCallback receives the same map.
     */
    fun uploadProfile(params: HashMap<String, Any>) {
        loadingHelper.show()
        HttpClient.post(ApiUrls.PROFILE_UPDATE, params, Void::class.java,
                UploadProfileCallback(this, params))
    }

    /**
     * Values come from the sheets built in onClick; options 1 and 2 ask for permissions with
     * request codes 17 and 16, and onRequestPermissionsResult continues from there.
     */
    override fun onOptionSelected(value: Int) {
        when (value) {
            1 -> {
                PermissionsUtil.requestPermissions(this, cameraPermissions, false, 17,
                        CameraPermissionRequest(this))
            }
            2 -> {
                PermissionsUtil.requestPermissions(this, storagePermissions, false, 16,
                        StoragePermissionRequest(this))
            }
            3 -> {
                // Prefers the high-resolution avatar and falls back to the normal one; nothing
                // opens if both are empty or the activity is no longer alive.
                var avatar = userInfo.avatarHigh
                if (avatar.isNullOrEmpty()) avatar = userInfo.avatar
                if (!ActivityUtils.isAlive(this) || TextUtils.isEmpty(avatar)) {
                    return
                }
                val intent = Intent(this, PreviewImageActivity::class.java)
                intent.data = Uri.parse(avatar)
                startActivity(intent)
            }
            // Maps sheet options to stored gender codes: 4 to "1" (male), 5 to "2" (female), 6 to
            // "0" (the not-now entry), 7 to "3" (other), which are the codes refreshProfileViews
            // labels.
            4 -> updateGender("1")
            5 -> updateGender("2")
            6 -> updateGender("0")
            7 -> updateGender("3")
        }
    }

    /**
     * Dispatches on the result code first and on the request code second, so each request code is
     * handled only for the result code it sits under.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (resultCode) {
            Activity.RESULT_OK -> {
                when (requestCode) {
                    // Camera capture: openCamera already set imageUri and createImageFile set
                    // imagePath, so cropping can start straight away.
                    18 -> openCropper()
                    20 -> {
                        var uri: Uri? = null
                        if (data != null) {
                            uri = data.data
                        }
                        // Gallery pick: stores the resolved file path and the URI; openCropper
                        // runs in every case and logs an error itself when either value is empty.
                        if (uri != null && uri.path != null) {
                            imagePath = AppUtils.getPathFromUri(this, uri)
                            imageUri = uri
                        }
                        openCropper()
                    }
                    22 -> {
                        // The name is trimmed; a blank or unchanged name skips the upload, e.g. "
                        // Ana " against a stored "Ana" sends nothing.
                        val newNameStr = data?.getStringExtra("ediit_content")?.trim()
                        if (newNameStr.isNullOrEmpty() || TextUtils.equals(userInfo.name, newNameStr)) {
                            return
                        }
                        val params = HashMap<String, Any>()
                        params["username"] = newNameStr
                        uploadProfile(params)
                    }
                    23 -> {
                        // Unlike the name, an empty introduction is allowed: a missing extra
                        // becomes "", and it is uploaded unless it equals the stored text.
                        val newDescStr = data?.getStringExtra("ediit_content")?.trim().orEmpty()
                        if (TextUtils.equals(userInfo.introduction, newDescStr)) return
                        val params = HashMap<String, Any>()
                        params["introduction"] = newDescStr
                        uploadProfile(params)
                    }
                    24 -> {
                        // The new region is compared with userInfo.country but sent under the key
                        // "region".
                        val newRegionStr = data?.getStringExtra("SELECT_REGION") ?: ""
                        if (TextUtils.equals(userInfo.country, newRegionStr)) return
                        val params = HashMap<String, Any>()
                        params["region"] = newRegionStr
                        uploadProfile(params)
                    }
                }
            }
            // When a screen started with request code 19 or 21 is cancelled, the camera or storage
            // permission request runs again.
            Activity.RESULT_CANCELED -> {
                when (requestCode) {
                    19 -> PermissionsUtil.requestPermissions(this, cameraPermissions, false, 17,
                            CameraPermissionRequest(this))
                    21 -> PermissionsUtil.requestPermissions(this, storagePermissions, false, 16,
                            StoragePermissionRequest(this))
                }
            }
            // BirthdayEditActivity is started with request code 1, and its result is handled only
            // when it returns result code 2.
            2 -> {
                when(requestCode) {
                    1 -> {
                        val date = data?.getSerializableExtra("date")
                        val isHideBirthday = data?.getBooleanExtra("isHideBirthday", false)
                        val calendar = Calendar.getInstance()
                        // The "date" extra is cast to Date directly.
                        calendar.time = (date as Date)
                        val year = calendar.get(Calendar.YEAR)
                        // Calendar.MONTH is zero-based, hence the +1; fields are not zero-padded,
                        // so 5 March 1990 becomes "1990-3-5" and is compared with the stored
                        // birthday as plain text.
                        val month = calendar.get(Calendar.MONTH) + 1
                        val day = calendar.get(Calendar.DAY_OF_MONTH)
                        val birthday = String.format("%s-%s-%s", year, month, day)
                        val params = HashMap<String, Any>()
                        val oldBirthday = userInfo.birthday
                        if (!TextUtils.equals(oldBirthday, birthday)) {
                            params["birthday"] = birthday
                        }
                        // The hide flag is sent as "on" or "off" only when it differs, so one
                        // request can carry both keys, and an empty map skips the upload.
                        if (userInfo.isHideBirthday != isHideBirthday) {
                            params["hide_birthday"] = if (isHideBirthday!!) "on" else "off"
                        }
                        if (params.size != 0) {
                            uploadProfile(params)
                        }
                    }
                }
            }
        }
    }

    /**
     * Each profile row either opens an option sheet, whose choice returns through
     * onOptionSelected, or starts an editor whose request code selects the branch in
     * onActivityResult.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_avatar, R.id.tv_change_photo -> {
                // Avatar actions use values 1 to 3, matching the first three branches of
                // onOptionSelected.
                val options = ArrayList<CommonSelectBean>(3)
                options.add(CommonSelectBean(1, R.string.avatar_take_a_photo))
                options.add(CommonSelectBean(2, R.string.avatar_select_from_gallery))
                options.add(CommonSelectBean(3, R.string.avatar_view_full_image))
                val sheet = OptionSheet()
                sheet.activity = this
                sheet.items = options
                sheet.listener = this
                sheet.show()
            }
            // EditType 1 tells ProfileEditInputActivity to edit the name; the result returns under
            // request code 22.
            R.id.ll_name -> {
                val intent = Intent()
                intent.putExtra("EditType", 1)
                intent.setClass(this, ProfileEditInputActivity::class.java)
                startActivityForResult(intent, 22)
            }
            R.id.ll_taka_id -> {
                // No result is handled for this screen; the row is refreshed from userInfo in
                // onResume.
                TakaIdActivity.launch(this, "update", userInfo.takaid)
            }
            R.id.ll_gender -> {
                // Listed in the order male, female, other, not now, with a cancel entry added by
                // showCancel.
                val options = ArrayList<CommonSelectBean>(3)
                options.add(CommonSelectBean(4, R.string.gender_male))
                options.add(CommonSelectBean(5, R.string.gender_female))
                options.add(CommonSelectBean(7, R.string.gender_other))
                options.add(CommonSelectBean(6, R.string.not_now_profile))
                val sheet = OptionSheet()
                sheet.activity = this
                sheet.showCancel = true
                sheet.items = options
                sheet.listener = this
                sheet.show()
            }
            R.id.ll_birthday -> {
                val intent = Intent()
                intent.setClass(this, BirthdayEditActivity::class.java)
                startActivityForResult(intent, 1)
            }
            R.id.ll_region -> {
                val intent = Intent()
                intent.setClass(this, ProfileRegionsActivity::class.java)
                startActivityForResult(intent, 24)
            }
            // EditType 2 edits the introduction; the result returns under request code 23.
            R.id.ll_desc -> {
                val intent = Intent()
                intent.putExtra("EditType", 2)
                intent.setClass(this, ProfileEditInputActivity::class.java)
                startActivityForResult(intent, 23)
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no signed-in user, the activity finishes before setContentView, so none of the view
        // wiring below runs.
        userInfo = UserManager.getUserInfo() ?: run {
            finish()
            return
        }
        setContentView(R.layout.activity_profile_edit)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener(NavigationClickListener(this))
        iv_avatar.setOnClickListener(this)
        tv_change_photo.setOnClickListener(this)
        ll_name.setOnClickListener(this)
        ll_gender.setOnClickListener(this)
        ll_birthday.setOnClickListener(this)
        // The region row is always shown when the feature flag is on; otherwise the config is
        // loaded and its isRegionSelectionEnable decides, defaulting to hidden when the config is
        // null.
        val isShowRegion =
            if (FeatureFlags.Holder.instance.isEnabled()) {
                true
            } else {
                ConfigManager.loadConfig()
                ConfigManager.config?.isRegionSelectionEnable ?: false
            }
        if (isShowRegion) {
            ll_region.visibility = View.VISIBLE
            ll_region.setOnClickListener(this)
        } else
            ll_region.visibility = View.GONE
        ll_desc.setOnClickListener(this)
        ll_taka_id.setOnClickListener(this)
        refreshProfileViews()
        // Created after the first refresh; any handler that shows the dialog depends on this line
        // having run.
        loadingHelper = LoadingDialog(this)
    }

    /**
     * Only an intent carrying croppedPath is acted on; an empty path shows the dialog and
     * dismisses it at once, and any other path is compressed off the main thread with
     * ProfileImageCallback.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        val croppedPath = intent?.getStringExtra("croppedPath")
        if (croppedPath != null) {
            loadingHelper.show()
            if (TextUtils.isEmpty(croppedPath)) {
                loadingHelper.dismiss()
                return
            }
            val callback = ProfileImageCallback(this, croppedPath)
            TaskExecutor.io().execute(ImageCompressTask(croppedPath, callback))
        }
    }

    /**
     * Code 16 (storage) opens the gallery and code 17 (camera) opens the camera once granted; a
     * denial shows a settings dialog, which has default text for storage and camera-specific
     * strings for the camera.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            16 -> {
                ActivityUtils.handlePermissionResult(permissions, grantResults,
                    object: PermissionCallback {
                        override fun onGranted() {
                            openGallery(this@ProfileEditActivity)
                        }

                        override fun onDenied(permissions: Array<String>) {
                            ActivityUtils.showPermissionDialog(this@ProfileEditActivity,
                                    null, null, fromStack(), null)
                        }
                    })
            }
            17 -> {
                ActivityUtils.handlePermissionResult(permissions, grantResults,
                    object: PermissionCallback {
                        override fun onGranted() {
                            openCamera(this@ProfileEditActivity)
                        }

                        override fun onDenied(permissions: Array<String>) {
                            ActivityUtils.showPermissionDialog(this@ProfileEditActivity,
                                    getString(R.string.no_camera_permission),
                                    getString(R.string.turn_on_camera_permissions),
                                    fromStack(), null)
                        }
                    })
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Re-renders on every resume so that changes made to userInfo elsewhere, such as by a
        // child screen, become visible.
        refreshProfileViews()
    }

    /**
     * Creates a uniquely named JPEG in the app picture directory (createTempFile appends random
     * characters after the timestamp prefix) and records its path in imagePath as a side effect.
     */
    @Throws(IOException::class)
    fun createImageFile(): File {
        val dateFormat = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val storageDir = AppDirs.pictureDir()
        val photo = File.createTempFile("MXTakaTak_" + dateFormat + "_",  /* prefix */
                ".jpg",  /* suffix */
                storageDir /* directory */
        )
        imagePath = photo.absolutePath
        return photo
    }

    /**
     * Starts the cropper with plain startActivity rather than for a result; the cropped path comes
     * back through onNewIntent.
     */
    fun openCropper() {
        if (!imagePath.isNullOrEmpty() && !imageUri?.path.isNullOrEmpty()) {
            val degree = AppUtils.getImageDegree(imagePath!!)
            val intent = Intent(this, ImageCropActivity::class.java)
            intent.putExtra("imageUri", imageUri)
            intent.putExtra("degree", degree)
            startActivity(intent)
            return
        }
        AppUtils.logError("read image failed.")
    }

    /**
     * Skips empty or unchanged codes; the code is compared as a string but sent as an Int, e.g.
     * "2" goes out as 2.
     */
    fun updateGender(newGender: String) {
        if (newGender.isEmpty()) return
        if (TextUtils.equals(userInfo.gender, newGender)) return
        val params = HashMap<String, Any>()
        params["gender"] = newGender.toInt()
        uploadProfile(params)
    }

    companion object {
        @JvmStatic
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, ProfileEditActivity::class.java))
        }

        /**
         * The camera set also asks for storage access, since the photo is written to a file in the
         * picture directory.
         */
        val cameraPermissions = arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        )
        val storagePermissions = arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        )

        /**
         * Does nothing when no app can handle the capture intent or when creating the file throws,
         * because that exception is swallowed.
         */
        fun openCamera(activity: ProfileEditActivity) {
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            // Ensure that there's a camera activity to handle the intent
            if (intent.resolveActivity(activity.packageManager) != null) {
                // Create the File where the photo should go
                var photoFile: File? = null
                try {
                    photoFile = activity.createImageFile()
                } catch (ex: Exception) {
                    // Error occurred while creating the File
                }

                // Continue only if the File was successfully created
                if (photoFile != null) {
                    val photoURI: Uri
                    //Android 7.0以上 需要使用FileProvider 来获取uri
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        photoURI = Uri.fromFile(photoFile)
                    } else {
                        photoURI = FileProvider.getUriForFile(activity,
                            activity.fileProviderAuthority, photoFile)
                    }
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                    // Stored so that the request-18 result can crop the captured photo.
                    activity.imageUri = photoURI
                    activity.startActivityForResult(intent, 18)
                }
            }
        }
        /**
         * Asks for any image from external media; if starting the pick intent throws, it retries
         * through a chooser with the same request code 20.
         */
        fun openGallery(activity: ProfileEditActivity) {
            val intent = Intent(Intent.ACTION_PICK, null)
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
            try {
                activity.startActivityForResult(intent, 20)
            } catch (anfe: Exception) {
                activity.startActivityForResult(Intent.createChooser(intent, activity.getString(R.string.select_gallery)), 20)
            }
        }
    }

    /**
     * Gender codes "1", "2" and "3" get labels, and anything else, including "0", shows the select
     * prompt; an empty birthday or region shows select, and an empty introduction shows add. The
     * avatar uses userInfo.avatar, not avatarHigh.
     */
    fun refreshProfileViews() {
        tv_name.text = userInfo.name
        tv_taka_id.text = userInfo.takaid
        tv_gender.text = when (userInfo.gender) {
            "1" -> getString(R.string.gender_male)
            "2" -> getString(R.string.gender_female)
            "3" -> getString(R.string.gender_other)
            else -> getString(R.string.select)
        }
        tv_birthday.text = if (userInfo.birthday.isNullOrEmpty()) getString(R.string.select) else userInfo.birthday
        tv_region.text = if (userInfo.country.isNullOrEmpty()) getString(R.string.select) else userInfo.country
        tv_desc.text = if (userInfo.introduction.isNullOrEmpty()) getString(R.string.add) else userInfo.introduction
        ImageLoader.with(this)
            .load(userInfo.avatar)
            .placeholder(R.drawable.ic_avatar_gray)
            .error(R.drawable.ic_avatar)
            .into(iv_avatar)
    }
}
