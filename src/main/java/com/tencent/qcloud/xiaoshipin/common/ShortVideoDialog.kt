/*
 * Dialog fragment with three controls. The close button dismisses it, and the record and upload
 * options each start their own activity and then dismiss the dialog.
 */
package com.tencent.qcloud.xiaoshipin.common

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.mx.quavefen.shortv.videochoose.TCMediaPickerActivity
import com.mx.quavefen.shortv.videorecord.TCVideoRecordActivity
import com.next.innovation.takatak.R

/** The sheet the upload button opens: record or pick a video. */
class ShortVideoDialog : DialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without attaching, since DialogFragment adds the view itself.
        return inflater.inflate(R.layout.dialog_short_video, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.iv_close).setOnClickListener { dismiss() }
        view.findViewById<View>(R.id.tv_record).setOnClickListener {
            open(Intent(requireContext(), TCVideoRecordActivity::class.java))
        }
        view.findViewById<View>(R.id.tv_upload).setOnClickListener {
            open(Intent(requireContext(), TCMediaPickerActivity::class.java))
        }
    }

    /**
     * Dismissing after starting the activity keeps the dialog from still showing when the user
     * comes back.
     */
    private fun open(intent: Intent) {
        startActivity(intent)
        dismiss()
    }
}
