/*
 * Runs deposit operations against a local DepositServer started before and stopped after each
 * test. deleteItem returns null on success or the failure as an exception, and report returns
 * either the report JSON or an Exception, so each test compares those returns with what the server
 * then holds.
 */
package com.alvetec.rdcframework.network

import com.alvetec.depositserver.DepositServer
import com.alvetec.rdcframework.RdcTestSupport
import com.alvetec.rdcframework.RdcTestSupport.ACCOUNT
import com.alvetec.rdcframework.RdcTestSupport.MEMBER
import com.alvetec.rdcframework.RdcTestSupport.deleteItem
import com.alvetec.rdcframework.RdcTestSupport.report
import com.alvetec.rdcframework.model.DepositModel
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DepositOperationsTest {
    private lateinit var server: DepositServer

    @Before
    fun startServer() {
        server = RdcTestSupport.startServer()
    }

    @After
    fun stopServer() {
        RdcTestSupport.stopServer(server)
    }

    @Test
    fun deletingAnItemRemovesItAndAnErrorReplyIsAnError() {
        val deposit = server.addDeposit(MEMBER, ACCOUNT, "Pending", 1, 2)
        // Null means the delete succeeded, and the server then keeps only item 1.
        assertNull(deleteItem(deposit, 2))
        assertEquals(setOf(1L), server.items(deposit))
        // the server answers InputValidation for an item that is gone
        assertEquals("Invalid state", deleteItem(deposit, 2)?.message)
    }

    @Test
    fun reportUrlForAcceptedHeldAndDeletedDeposits() {
        // Each of these statuses yields a report whose URL lies under the server's reports path.
        for (status in listOf("Accepted", "Held for Review", "Deleted")) {
            val report = report(server.addDeposit(MEMBER, ACCOUNT, status), status) as JSONObject
            assertTrue(report.getString("URL").startsWith(server.baseUrl() + "/rdc/reports/"))
        }
        val accepted = server.addDeposit(MEMBER, ACCOUNT, "Accepted")
        // Asking for the Deleted report of an Accepted deposit fails, with the deposit id in the
        // message.
        assertEquals("No Deleted deposit $accepted", (report(accepted, "Deleted") as Exception).message)
    }

    @Test
    fun wrongPinOrServerErrorEndsInTheErrorCallback() {
        val deposit = server.addDeposit(MEMBER, ACCOUNT, "Pending", 1)
        val model = DepositModel.getInstance()
        // Adding a pair to the settings map replaces the setting with that key, so only the pin
        // changes; a pin the server's certificate does not match ends both calls in the pinning
        // error.
        model.configure(server.baseUrl(), server.settings() + ("RDC_SETTING_CERTIFICATE_PIN" to "sha256/" + "A".repeat(43) + "="))
        assertEquals("Certificate pinning error", deleteItem(deposit, 1)?.message)
        assertEquals("Certificate pinning error", (report(deposit, "Accepted") as Exception).message)

        // This configure starts again from server.settings(), so only the delete request path is
        // overridden; the unknown path fails with an IOException and item 1 is not removed.
        model.configure(server.baseUrl(), server.settings() + ("RDC_SETTING_URL_DEPOSIT_ITEM_DELETE" to "rdc/no-such-request"))
        assertTrue(deleteItem(deposit, 1) is java.io.IOException)
        assertEquals(setOf(1L), server.items(deposit))
    }
}
