package com.alvetec.rdcframework

import com.alvetec.rdcframework.RdcTestSupport.ACCOUNT
import com.alvetec.rdcframework.RdcTestSupport.MEMBER
import com.alvetec.rdcframework.RdcTestSupport.overlay
import java.net.URL
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Remote deposit capture, run alone (see README): the deposit server stand-in starts and signs a member in,
 * the check camera opens in manual capture, sees a check and takes its picture on a tap; then an item of a
 * pending deposit is deleted and the report of an accepted deposit is fetched.
 */
@RunWith(RobolectricTestRunner::class)
class RdcExample {

    @Test
    fun depositACheck() {
        val server = RdcTestSupport.startServer()
        try {
            val camera = RdcTestSupport.startCamera(1)
            println("Camera screen: ${overlay(camera).contentDescription}")
            RdcTestSupport.showCheck(camera)
            println("Check in the frame: ${overlay(camera).contentDescription}")
            val preview = camera.getPreviewRect()
            RdcTestSupport.tap(camera, preview.exactCenterX(), camera.getFrameRatios().centerY() * preview.height())
            println("Picture taken: ${shadowOf(camera).resultIntent?.data}")

            val pending = server.addDeposit(MEMBER, ACCOUNT, "Pending", 1, 2)
            val deleted = RdcTestSupport.deleteItem(pending, 2)
            println("Delete item 2 of deposit $pending: ${deleted ?: "done"}; items left ${server.items(pending)}")

            val accepted = server.addDeposit(MEMBER, ACCOUNT, "Accepted", 3)
            val report = RdcTestSupport.report(accepted, "Accepted")
            println("Report of deposit $accepted: $report")
            if (report is JSONObject) println("  reads: " + URL(report.getString("URL")).readText())
        } finally {
            RdcTestSupport.stopServer(server)
        }
    }
}
