/*
 * Shows and hides one ProgressDialog bound to the current foreground activity. Each display first
 * dismisses the previous dialog, then builds a new one for the foreground activity. Both the
 * activity and the dialog are held through weak references, so holding them here does not keep
 * them from being garbage collected.
 */
package com.obvizo.v2.store

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ProgressDialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.ProgressBar

import com.obvizo.lgm2016.R
import com.obvizo.v2.GBApplication

import java.lang.ref.WeakReference

@SuppressLint("StaticFieldLeak")
object LoadingBarManager {

    /**
     * Activity used to decide whether a dismiss is still allowed.
     */
    private var mActivity: WeakReference<Activity?>? = null

    private var progressDialog: WeakReference<ProgressDialog?>? = null

    /**
     * Dismisses the old dialog before its references are replaced, so it is not left showing.
     */
    private fun initProgressDialog() {
        dismissProgressDialog()
        mActivity =
            WeakReference(GBApplication.getForegroundActivity())
        progressDialog =
            WeakReference(ProgressDialog(GBApplication.getForegroundActivity()))
        WeakReference(
            ProgressBar(GBApplication.getForegroundActivity())
        )
    }

    fun displayProgressDialog(message: String? = null, progress: Int? = null) {
        initProgressDialog()
        // Not cancelable, so back presses do not close it.
        progressDialog?.get()?.setCancelable(false)
        if (message != null) progressDialog?.get()?.setMessage(message)
        if (progress != null) progressDialog?.get()?.progress = progress
        progressDialog?.get()?.show()
        // A null or empty message switches to a transparent window and the progress_bar layout
        // instead of the text dialog.
        if (message.isNullOrEmpty()) {
            progressDialog?.get()?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            progressDialog?.get()?.setContentView(R.layout.progress_bar)
        }
    }

    fun dismissProgressDialog() {
        val activity = mActivity?.get()
        // Skips the dismiss when the activity is missing, collected or finishing; a collected
        // dialog is also skipped by the null-safe call.
        if (activity == null || activity.isFinishing)
            return
        progressDialog?.get()?.dismiss()
    }
}
