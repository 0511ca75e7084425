package com.mx.welvilor.activity

import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import com.mx.welvilor.ImageLoader
import com.next.innovation.takatak.R

/** The avatar cropper; opens showing the picked image turned by "degree" (cropping is its own later job). */
class ImageCropActivity : ActivityBase() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_crop)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
        val image = findViewById<ImageView>(R.id.image_iv)
        image.rotation = intent.getIntExtra("degree", 0).toFloat()
        ImageLoader.with(this).load(intent.getParcelableExtra<Uri>("imageUri")).into(image)
    }
}
