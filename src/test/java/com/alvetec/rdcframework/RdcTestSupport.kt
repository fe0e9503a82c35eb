package com.alvetec.rdcframework

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.RectF
import android.hardware.Camera
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.ViewGroup
import com.alvetec.depositserver.DepositServer
import com.alvetec.rdcframework.activities.CameraActivity
import com.alvetec.rdcframework.model.DepositItem
import com.alvetec.rdcframework.model.DepositModel
import com.alvetec.rdcframework.model.DepositRecord
import com.alvetec.rdcframework.network.DepositItemDeleteOperation
import com.alvetec.rdcframework.network.DepositReportOperation
import com.alvetec.rdcframework.network.NetworkGateway
import com.alvetec.rdcframework.views.CameraOverlay
import java.time.Duration
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import javax.net.ssl.HttpsURLConnection
import kotlin.math.min
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import threading.ThreadPools

/** What the deposit capture tests and the example share: the server as the framework's, the camera screen, frames and taps. */
object RdcTestSupport {
    const val MEMBER = "member-1"
    const val ACCOUNT = "12345678"
    private val platformSockets = HttpsURLConnection.getDefaultSSLSocketFactory()

    /** Starts a deposit server, points the framework's settings at it, trusts its certificate and signs the member in. */
    fun startServer(): DepositServer {
        val server = DepositServer()
        HttpsURLConnection.setDefaultSSLSocketFactory(server.clientCertificates().sslSocketFactory())
        DepositModel.getInstance().apply {
            configure(server.baseUrl(), server.settings())
            setRegistrationStatus(DepositModel.RDCRegistrationStatus.REGISTERED)
            setSession(server.openSession("bank-app", "011000015", MEMBER, ACCOUNT))
        }
        return server
    }

    fun stopServer(server: DepositServer) {
        server.close()
        HttpsURLConnection.setDefaultSSLSocketFactory(platformSockets)
    }

    private val sensorManager get() =
        RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE) as SensorManager

    /** Starts the camera screen in [mode] on a phone with a camera and a gyroscope, once its detector runs. */
    fun startCamera(mode: Int): CameraActivity {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        if (sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE) == null) {
            shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE))
        }
        val intent = Intent(app, CameraActivity::class.java).putExtra(CameraActivity.EXTRA_CAMERA_MODE, mode)
        val activity = Robolectric.buildActivity(CameraActivity::class.java, intent).setup().get()
        idle(600)
        return activity
    }

    fun overlay(activity: CameraActivity): CameraOverlay =
        (activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup).getChildAt(1) as CameraOverlay

    /**
     * The camera shows [frames] preview frames of a white check on a dark table: filling the overlay's
     * frame, or moved a third of the frame to the right when not [framed].
     */
    fun showCheck(activity: CameraActivity, frames: Int = 8, framed: Boolean = true) {
        val camera = CameraActivity::class.java.getDeclaredField("camera").apply { isAccessible = true }.get(activity) as Camera
        val size = camera.parameters.previewSize
        val ratios = RectF(activity.getFrameRatios())
        if (!framed) ratios.offset(ratios.width() / 3, 0f)
        val left = ((ratios.left + 0.03f) * size.width).toInt()
        val right = min(((ratios.right - 0.03f) * size.width).toInt(), size.width - 1)
        val top = ((ratios.top + 0.02f) * size.height).toInt()
        val bottom = ((ratios.bottom - 0.02f) * size.height).toInt()
        val frame = ByteArray(size.width * size.height * 3 / 2) { 60 }
        for (y in top..bottom) for (x in left..right) frame[y * size.width + x] = 230.toByte()
        repeat(frames) {
            shadowOf(camera).invokePreviewCallback(frame)
            draw(activity)
        }
    }

    /** The display draws the screen, as it does after the overlay was invalidated. */
    fun draw(activity: CameraActivity) {
        idle(20)
        val decor = activity.window.decorView
        if (decor.isDirty) decor.draw(Canvas(Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)))
    }

    /** The gyroscope reads a turn of [rate] radians a second. */
    fun turnPhone(rate: Float) {
        val gyroscope = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE)!!
        shadowOf(sensorManager).sendSensorEventToListeners(
            SensorEventBuilder.newBuilder().setSensor(gyroscope).setValues(floatArrayOf(rate, 0f, 0f))
                .setTimestamp(SystemClock.elapsedRealtimeNanos()).setAccuracy(SensorManager.SENSOR_STATUS_ACCURACY_HIGH).build()
        )
    }

    /** A finger touches the overlay at (x, y) and lifts there. */
    fun tap(activity: CameraActivity, x: Float, y: Float) {
        val time = SystemClock.uptimeMillis()
        for (action in intArrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            overlay(activity).dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0))
        }
        idle(0)
    }

    /** Lets the main looper run for [millis], after the app thread's work is done. */
    fun idle(millis: Long) {
        ThreadPools.instance.appThread.submit {}.get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
        ThreadPools.instance.appThread.submit {}.get()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Runs the delete on the app thread; the error it called back, or null for success. */
    fun deleteItem(depositId: Long, itemId: Long): Exception? {
        val result = CompletableFuture<Exception?>()
        val record = DepositRecord(DepositRecord.Reference(depositId))
        ThreadPools.instance.appThread.execute(DepositItemDeleteOperation(record, DepositItem(itemId), object : NetworkGateway.OperationCallback {
            override fun onSuccess() {
                result.complete(null)
            }

            override fun onError(err: Exception) {
                result.complete(err)
            }
        }))
        return result.get(30, TimeUnit.SECONDS)
    }

    /** Runs the report request on the app thread; the report or the error it called back. */
    fun report(depositId: Long, status: String): Any {
        val result = CompletableFuture<Any>()
        ThreadPools.instance.appThread.execute(DepositReportOperation(depositId, status, object : NetworkGateway.ReportCallback {
            override fun onReport(report: JSONObject) {
                result.complete(report)
            }

            override fun onError(err: Exception) {
                result.complete(err)
            }
        }))
        return result.get(30, TimeUnit.SECONDS)
    }
}
