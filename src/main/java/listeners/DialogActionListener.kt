package listeners

/** Told which action closed a dialog (0 the negative action, 1 the positive one). */
interface DialogActionListener {
    fun onDialogClosed(index: Int)
}
