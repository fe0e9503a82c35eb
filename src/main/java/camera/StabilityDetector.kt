package camera

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import kotlin.math.sqrt

/**
 * Tells whether the phone is held still: the last gyroscope reading turns slower than [MAX_RATE] radians
 * a second. Without a gyroscope the phone counts as still.
 */
class StabilityDetector(context: Context) : SensorEventListener {
    private val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    @Volatile private var running = false
    @Volatile private var stable = true

    fun start() {
        sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE)?.let {
            sensorManager.registerListener(this, it, SensorManager.SENSOR_DELAY_UI)
        }
        running = true
    }

    fun stop() {
        sensorManager.unregisterListener(this)
        running = false
    }

    fun isRunning(): Boolean = running

    fun isStable(): Boolean = stable

    override fun onSensorChanged(event: SensorEvent) {
        val (x, y, z) = event.values
        stable = sqrt(x * x + y * y + z * z) < MAX_RATE
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
    }

    companion object {
        const val MAX_RATE = 0.2f
    }
}
