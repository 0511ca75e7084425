package com.mx.welvilor.u

import android.os.Environment
import com.mx.welvilor.App
import java.io.File

/** The folders the status saver reads and writes. */
object AppDirs {
    /** WhatsApp's status folder, the one ScanHandlerCallback scans. */
    @JvmStatic
    fun whatsAppDir(): File = File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses")

    /** Where the app keeps the videos it saved; made when missing. */
    @JvmStatic
    fun appVideoDir(): File = File(App.instance.getExternalFilesDir(null) ?: App.instance.filesDir, "Videos").apply { mkdirs() }

    /** Where the app saves pictures it makes (the profile card); made when missing. */
    @JvmStatic
    fun pictureDir(): File = File(App.instance.getExternalFilesDir(null) ?: App.instance.filesDir, "Pictures").apply { mkdirs() }

    /** Where videos fetched for further work (a face swap's result, a video to record beside) are kept; made when missing. */
    @JvmStatic
    fun tempDir(): File = File(App.instance.getExternalFilesDir(null) ?: App.instance.filesDir, "Temp").apply { mkdirs() }
}
