package dialogs

/** Told which button of a rounded-corner dialog was pressed, with the dialog's request code. */
interface RoundedCornerDialogListener {
    fun onDialogPositiveClick(requestCode: Int)
    fun onDialogNegativeClick(requestCode: Int)
}
