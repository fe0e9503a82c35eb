// Stand-in for Google Play services' check that the device is Play-Protected: it always answers that it is not.
package v3

import android.content.Context

object DeviceCheck {
    fun check(context: Context, callback: (Boolean) -> Unit) {
        callback(false)
    }
}
