package threading

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** The framework's threads: the app thread runs captures and deposit requests one at a time, off the UI thread. */
class ThreadPools private constructor() {
    val appThread: ExecutorService = Executors.newSingleThreadExecutor { r ->
        Thread(r, "rdc-app").apply { isDaemon = true }
    }

    companion object {
        val instance = ThreadPools()
    }
}
