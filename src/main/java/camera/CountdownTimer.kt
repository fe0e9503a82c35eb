package camera

import android.os.Handler
import android.os.Looper
import com.alvetec.rdcframework.model.DepositModel

/**
 * Counts [count] ticks of [tickMillis] on the main thread from its creation, then tells [listener] that the
 * picture can be taken, unless it was cancelled first.
 */
class CountdownTimer(count: Int, private val tickMillis: Long, private val listener: DepositModel.DepositListener) {
    private val handler = Handler(Looper.getMainLooper())
    @Volatile private var remaining = count
    @Volatile private var cancelled = false

    private val tick = object : Runnable {
        override fun run() {
            if (cancelled) return
            remaining--
            if (remaining > 0) {
                handler.postDelayed(this, tickMillis)
            } else {
                listener.onDepositReady()
            }
        }
    }

    init {
        handler.postDelayed(tick, tickMillis)
    }

    fun cancel() {
        cancelled = true
        handler.removeCallbacks(tick)
    }

    /** The ticks left: count at the start, down to 1 during the last tick. */
    fun remaining(): Int = remaining
}
