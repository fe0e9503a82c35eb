package com.alvetec.rdcframework.network

import com.alvetec.rdcframework.model.DepositModel
import java.security.cert.X509Certificate
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference
import javax.net.ssl.HttpsURLConnection
import okhttp3.CertificatePinner
import org.json.JSONObject

/**
 * The deposit operations' way to the deposit server: it counts the requests in flight and checks the
 * server's certificate against the pin in the settings (RDC_SETTING_CERTIFICATE_PIN, "sha256/..." of its
 * public key).
 */
class NetworkGateway {

    interface OperationCallback {
        fun onSuccess()
        fun onError(err: Exception)
    }

    interface ReportCallback {
        fun onReport(report: JSONObject)
        fun onError(err: Exception)
    }

    private val transactions = AtomicInteger()

    fun begin() {
        transactions.incrementAndGet()
    }

    fun end() {
        transactions.decrementAndGet()
    }

    fun isPinned(conn: HttpsURLConnection): Boolean {
        val pin = DepositModel.getInstance().setting("RDC_SETTING_CERTIFICATE_PIN") ?: return false
        val certificate = conn.serverCertificates.firstOrNull() as? X509Certificate ?: return false
        return CertificatePinner.pin(certificate) == pin
    }

    companion object {
        val holder = AtomicReference(NetworkGateway())
    }
}
