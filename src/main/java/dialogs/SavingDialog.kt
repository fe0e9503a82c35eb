/*
 * A dialog fragment, built from a given layout, that shows progress while saving, then swaps in a
 * saved or failed message and dismisses itself after a delay.
 */
package dialogs

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.fragment.app.DialogFragment
import com.banking.settings.R

/** Shows "Saving" while a save runs, then its result for a moment before it closes. */
class SavingDialog(
    @LayoutRes layout: Int = R.layout.saving_dialog,
    private val cancelableByUser: Boolean = false,
) : DialogFragment(layout) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isCancelable = cancelableByUser
    }

    fun showSuccessAndDismiss(delayMs: Long) = showResultAndDismiss(R.string.account_preferences_saved, delayMs)

    fun showErrorAndDismiss(delayMs: Long) = showResultAndDismiss(R.string.account_preferences_save_failed, delayMs)

    private fun showResultAndDismiss(message: Int, delayMs: Long) {
        // Before the view exists, both lookups are skipped, but the dismiss is still scheduled.
        view?.findViewById<ProgressBar>(R.id.savingDialogProgress)?.visibility = View.GONE
        view?.findViewById<TextView>(R.id.savingDialogMessage)?.setText(message)
        // The dismiss runs on the main thread after delayMs; for example, 1500 shows the message
        // for 1.5 s. isAdded skips a fragment already removed, and the state-loss variant still
        // dismisses after state is saved.
        Handler(Looper.getMainLooper()).postDelayed({
            if (isAdded) dismissAllowingStateLoss()
        }, delayMs)
    }
}
