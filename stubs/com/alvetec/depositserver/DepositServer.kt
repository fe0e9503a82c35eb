// Stand-in for the bank's deposit server: issues deposit sessions, keeps deposits and their items, deletes items and hands out reports, over HTTPS on 127.0.0.1.
package com.alvetec.depositserver

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.SecureRandom
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicLong
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import okhttp3.CertificatePinner
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate
import session.SessionInfo

/**
 * A deposit server on 127.0.0.1 (a free port) with a certificate of its own. Requests are multipart forms
 * carrying the session fields and the server's MAC over them; replies are the XML the framework's parsers
 * read. [settings] gives the framework the paths of the requests and the certificate's pin.
 */
class DepositServer : AutoCloseable {
    private class Deposit(val member: String, val account: String, val status: String, val items: MutableSet<Long>)

    private val certificate = HeldCertificate.Builder().addSubjectAlternativeName(HOST).build()
    private val macKey = ByteArray(32).also { SecureRandom().nextBytes(it) }
    private val sessions = ConcurrentHashMap.newKeySet<String>()
    private val deposits = ConcurrentHashMap<Long, Deposit>()
    private val reports = ConcurrentHashMap<String, Long>()
    private val nextId = AtomicLong(1)
    private val server = HttpsServer.create(InetSocketAddress(InetAddress.getByName(HOST), 0), 0)

    init {
        server.httpsConfigurator = HttpsConfigurator(HandshakeCertificates.Builder().heldCertificate(certificate).build().sslContext())
        server.createContext("/$DELETE_ITEM") { respond(it) { form -> deleteItem(form) } }
        for ((path, status) in REPORT_STATUS) {
            server.createContext("/$path") { respond(it) { form -> report(form, status) } }
        }
        server.createContext("/$REPORTS") { exchange ->
            val id = reports[exchange.requestURI.path.substringAfterLast('/')]
            val deposit = id?.let { deposits[it] }
            val body = (if (deposit == null) "No such report" else "Deposit $id: ${deposit.status}, items ${deposit.items.sorted()}").toByteArray()
            exchange.sendResponseHeaders(if (deposit == null) 404 else 200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.executor = Executors.newCachedThreadPool()
        server.start()
    }

    fun baseUrl(): String = "https://$HOST:${server.address.port}"

    /** The framework settings that point at this server. */
    fun settings(): Map<String, String> = mapOf(
        "RDC_SETTING_URL_DEPOSIT_ITEM_DELETE" to DELETE_ITEM,
        "RDC_SETTING_URL_HISTORY_REPORT" to REPORT_STATUS.keys.elementAt(0),
        "RDC_SETTING_URL_REVIEW_REPORT" to REPORT_STATUS.keys.elementAt(1),
        "RDC_SETTING_URL_DELETED_DEPOSIT_REPORT" to REPORT_STATUS.keys.elementAt(2),
        "RDC_SETTING_CERTIFICATE_PIN" to CertificatePinner.pin(certificate.certificate)
    )

    /** What a client needs to trust this server's certificate. */
    fun clientCertificates(): HandshakeCertificates =
        HandshakeCertificates.Builder().addPlatformTrustedCertificates().addTrustedCertificate(certificate.certificate).build()

    /** Signs a member in: a session of [lifetimeSeconds] with the server's MAC over its fields. */
    fun openSession(requestor: String, routing: String, member: String, account: String, lifetimeSeconds: Long = 900): SessionInfo {
        val session = UUID.randomUUID().toString()
        val timestamp = System.currentTimeMillis() / 1000
        sessions.add(session)
        val mac = mac(listOf(requestor, session, timestamp.toString(), routing, member, account))
        return SessionInfo(requestor, session, timestamp, routing, member, account, mac, lifetimeSeconds)
    }

    /** Records a deposit of the member's account with the given status and item ids; returns its id. */
    fun addDeposit(member: String, account: String, status: String, vararg itemIds: Long): Long {
        val id = nextId.getAndIncrement()
        deposits[id] = Deposit(member, account, status, itemIds.toMutableSet())
        return id
    }

    fun items(depositId: Long): Set<Long> = deposits[depositId]?.items?.toSet() ?: emptySet()

    override fun close() {
        server.stop(0)
    }

    private fun deleteItem(form: Map<String, String>): String {
        if (!signedIn(form)) return "<DeleteItemResponse><LoginValidation>Session not valid</LoginValidation></DeleteItemResponse>"
        val deposit = deposit(form)
        val itemId = form["item_id"]?.toLongOrNull()
        val problem = when {
            deposit == null -> "No such deposit"
            deposit.status != "Pending" -> "Deposit is ${deposit.status}"
            itemId == null || !deposit.items.remove(itemId) -> "No such item"
            else -> return "<DeleteItemResponse><Success>Item $itemId deleted</Success></DeleteItemResponse>"
        }
        return "<DeleteItemResponse><InputValidation>$problem</InputValidation></DeleteItemResponse>"
    }

    private fun report(form: Map<String, String>, status: String): String {
        if (!signedIn(form)) return "<ReportResponse><Error>Session not valid</Error></ReportResponse>"
        val deposit = deposit(form)
        if (deposit == null || deposit.status != status) return "<ReportResponse><Error>No $status deposit ${form["deposit_id"]}</Error></ReportResponse>"
        val token = UUID.randomUUID().toString()
        reports[token] = form.getValue("deposit_id").toLong()
        return "<ReportResponse><URL>${baseUrl()}/$REPORTS/$token</URL></ReportResponse>"
    }

    private fun signedIn(form: Map<String, String>): Boolean {
        val fields = SESSION_FIELDS.map { form[it] ?: return false }
        return fields[1] in sessions && mac(fields) == form["MAC"]
    }

    private fun deposit(form: Map<String, String>): Deposit? =
        form["deposit_id"]?.toLongOrNull()?.let { deposits[it] }?.takeIf { it.member == form["member"] && it.account == form["account"] }

    private fun mac(fields: List<String>): String {
        val hmac = Mac.getInstance("HmacSHA256")
        hmac.init(SecretKeySpec(macKey, "HmacSHA256"))
        return hmac.doFinal(fields.joinToString("|").toByteArray()).joinToString("") { "%02x".format(it) }
    }

    /** Answers a POSTed form with [handle]'s XML; an unreadable request gets 400, a failure a SystemError. */
    private fun respond(exchange: HttpExchange, handle: (Map<String, String>) -> String) {
        val (code, body) = try {
            if (exchange.requestMethod != "POST") 405 to "POST only" else 200 to handle(form(exchange))
        } catch (e: IOException) {
            400 to (e.message ?: "Bad request")
        } catch (e: Exception) {
            200 to "<Response><SystemError>${e.message}</SystemError></Response>"
        }
        val bytes = body.toByteArray()
        exchange.responseHeaders.set("Content-Type", if (code == 200) "text/xml; charset=utf-8" else "text/plain")
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    /** Reads a multipart/form-data body, which must end with its closing boundary. */
    private fun form(exchange: HttpExchange): Map<String, String> {
        val boundary = exchange.requestHeaders.getFirst("Content-Type")?.substringAfter("boundary=", "")
        if (boundary.isNullOrEmpty()) throw IOException("Not a multipart form")
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        val end = body.indexOf("--$boundary--")
        if (end < 0) throw IOException("The form has no closing boundary")
        return body.substring(0, end).split("--$boundary\r\n").drop(1).associate { part ->
            val head = part.substringBefore("\r\n\r\n")
            val name = Regex("name=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: throw IOException("A part has no name")
            name to part.substringAfter("\r\n\r\n").removeSuffix("\r\n")
        }
    }

    companion object {
        private const val HOST = "127.0.0.1"
        private const val DELETE_ITEM = "rdc/deposit/item/delete"
        private const val REPORTS = "rdc/reports"
        private val REPORT_STATUS = linkedMapOf(
            "rdc/report/history" to "Accepted",
            "rdc/report/review" to "Held for Review",
            "rdc/report/deleted" to "Deleted"
        )
        private val SESSION_FIELDS = listOf("requestor", "session", "timestamp", "routing", "member", "account")
    }
}
