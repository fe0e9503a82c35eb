/*
 * Shows toasts by posting to the main looper's Handler, so callers on any thread can use it. With
 * a null context, nothing is shown.
 */
package com.zenrolix

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast

class ToastPresenter(appContext: Context?) {
    val context: Context?

    init {
        context = appContext
    }

    private fun postToMainThread(action: () -> Unit) {
        Handler(Looper.getMainLooper()).post { action() }
    }

    fun showToast(message: String, duration: Int) = postToMainThread {
        if (context != null) {
            Toast.makeText(context, message, duration).show()
        }
    }
}
