package labels

import com.banking.bankinglibrary.utils.Utils
import com.banking.core.models.response.LabelModel

object LabelFormatter {
    /** The label's text in the supported locale; empty when there is none. */
    @JvmStatic
    fun format(label: LabelModel?): String = label?.getStringForLocale(Utils.getSupportedLocale()) ?: ""
}
