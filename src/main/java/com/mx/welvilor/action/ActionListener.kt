/*
 * Lets the code that owns a video sheet run the chosen row, and finish work that waited on a
 * permission prompt or another activity. The sheet is passed in every call.
 */
package com.mx.welvilor.action

import android.content.Intent

/** Runs the action sheet's rows; the sheet hands on its permission and activity results. */
interface ActionListener {
    fun onAction(fragment: ActionDialogFragment?, type: ActionType?)

    fun onRequestPermissionsResult(fragment: ActionDialogFragment?, requestCode: Int, permissions: Array<String>?, grantResults: IntArray?)

    fun onActivityResult(fragment: ActionDialogFragment?, requestCode: Int, resultCode: Int, data: Intent?)
}
