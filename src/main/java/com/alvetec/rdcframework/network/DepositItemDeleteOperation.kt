/*
 * Deletes one item of a deposit on the server and reports the outcome through an optional
 * callback. Construction calls begin on NetworkGateway.holder.get(), and run calls end in its
 * finally block, so each operation should be run exactly once. run checks the session and
 * registration state, opens a connection from FormRequestWriter.transport, checks the pin, and
 * posts session fields plus deposit and item ids as a multipart form. It then feeds the response
 * to DeleteResponseParser, and that parser's success flag chooses between onSuccess and onError.
 */
package com.alvetec.rdcframework.network

import android.util.Log
import com.alvetec.rdcframework.model.DepositItem
import com.alvetec.rdcframework.model.DepositModel
import com.alvetec.rdcframework.model.DepositRecord
import session.SessionInfo
import java.io.IOException
import java.io.InputStream
import java.io.StringReader
import java.net.URL
import java.net.URLConnection
import java.util.Locale
import javax.net.ssl.HttpsURLConnection
import javax.xml.parsers.SAXParserFactory
import org.xml.sax.Attributes
import org.xml.sax.InputSource
import org.xml.sax.XMLReader
import org.xml.sax.helpers.DefaultHandler

class DepositItemDeleteOperation(
    val record: DepositRecord?,
    val mItem: DepositItem,
    val callback: NetworkGateway.OperationCallback?
) : Runnable {
    /**
     * The model singleton is fetched when the operation is built, not when it runs.
     */
    val depositModel = DepositModel.getInstance()
    /**
     * This begin pairs with the end in run's finally block, which runs on every path out of run,
     * early returns included.
     */
    init {
        // begin network transaction
        NetworkGateway.holder.get().begin()
    }
    override fun run() {
        try {
            val s: SessionInfo? = depositModel.session().value
            // A missing record or session returns without any callback. Only the finally block's
            // end still runs.
            if(record == null || s == null) return
            // Both conditions must hold: registration is REGISTERED and the session is active.
            // Otherwise the caller gets onError("Invalid state").
            if (depositModel.registrationStatus() != DepositModel.RDCRegistrationStatus.REGISTERED ||
                !s.isActive()
            ) {
                callback?.onError(Exception("Invalid state"))
                return
            }
            // Thread.interrupted also clears the thread's interrupted flag while checking it.
            if (Thread.interrupted()) {
                callback?.onError(Exception("Thread interrupted"))
                return
            }

            val tx = FormRequestWriter.transport
            // The same boundary must go into both the Content-Type header and the writer, or the
            // server cannot split the form parts.
            val BOUNDARY = tx.newBoundary()

            // The URL is the base URL, a slash, then the setting's path; a base B and a setting P
            // give "B/P".
            val url = URL(String.format(
                "%s/%s",
                depositModel.baseUrl(), depositModel.setting("RDC_SETTING_URL_DEPOSIT_ITEM_DELETE")
            ))
            val conn: URLConnection = tx.open(url)
            // Request properties must be set before connect; setting them afterwards throws.
            conn.setRequestProperty("Content-Type", tx.contentType(BOUNDARY))

            // The pin is checked on the established connection before the body is written. A
            // non-HTTPS connection fails the cast and is reported through onError.
            conn.connect()

            // check the pin before proceeding
            if(!NetworkGateway.holder.get().isPinned(conn as HttpsURLConnection))
            {
                callback?.onError( Exception("Certificate pinning error"))
                return
            }

            // The output stream is requested only after the pin check passes, so no form fields
            // are sent over an unpinned connection.
            val os = conn.getOutputStream()

            val writer: FormRequestWriter = FormRequestWriter(os, BOUNDARY)

            writer.addField("requestor", s.requestor())
            writer.addField("session", s.session())
            writer.addField("timestamp", s.timestamp().toString())
            writer.addField("routing", s.routing())
            writer.addField("member", s.member())
            writer.addField("account", s.account())
            writer.addField("MAC", s.mac())
            // A null reference makes !! throw a NullPointerException, which the catch below
            // reports through onError. Locale.US keeps the digits ASCII.
            writer.addField("deposit_id", String.format(Locale.US, "%d", record.reference()!!.id()))
            writer.addField("item_id", String.format(Locale.US, "%d", mItem.itemId()))
            writer.writeEnd()
            writer.close()

            // Reading the response completes the request. HttpURLConnection throws an IOException
            // here for error statuses, and that marks the item ConnectionError below.
            val resIn = conn.getInputStream()
            if(depositModel.isDebug()) String.format("DepositItemDeleteOperation: post %s", conn.getURL().toString())

            // response parser
            val parser = DeleteResponseParser(mItem)
            // Parse failures are caught inside the parser, which marks the item SystemError.
            // isSuccess then stays false unless a Success element closed before the failure.
            parser.parseStream(resIn)
            conn.getInputStream().close()

            // With no callback the result is discarded, but the item's attempt result may still
            // have been set.
            callback?.let {
                if (parser.isSuccess) {
                    it.onSuccess()
                } else {
                    it.onError( Exception("Invalid state"))
                }
            }

        } catch (err: Exception) {
            // connection error
            if (err is IOException) {
                // Only I/O failures mark the item. Other exceptions, such as a failed cast or a
                // null reference, are just reported.
                mItem.setAttemptResult("ConnectionError")
            }
            err.printStackTrace()
            callback?.onError(err)
        }
        finally
        {
            // end network transaction
            NetworkGateway.holder.get().end()
        }
    }


    /**
     * SAX handler for the delete response. It sets success when a Success element closes.
     * LoginValidation, SystemError, PreProcessing and InputValidation are only logged.
     */
    class DeleteResponseParser(item: DepositItem) : DefaultHandler() {
        private lateinit var m_XR: XMLReader
        private lateinit var mDepositModel: DepositModel
        private lateinit var mDepositItem: DepositItem
        /**
         * Text is collected only while an element is open. Start and end events both clear the
         * buffer, so it holds the text of the innermost element seen since the last tag.
         */
        var currentElement: String? = null
        var textBuffer: StringBuilder? = null
        /**
         * success is cleared only here and in init. Once a Success element closes, it stays true
         * for the parser's lifetime.
         */
        var success: Boolean = false
        val isSuccess: Boolean
            get() = success

        /**
         * DeleteResponseParser constructor
         */
        init {
            // Setup failures are printed, not rethrown. The lateinit fields may then be unset, and
            // the first access in parseStream throws.
            try {
                mDepositModel = DepositModel.getInstance()
                mDepositItem = item
                val spf = SAXParserFactory.newInstance()
                // Namespace awareness makes the reader fill localName, which endElement compares
                // against.
                spf.isNamespaceAware = true
                val sp = spf.newSAXParser()
                m_XR = sp.xmlReader
                m_XR.contentHandler = this
                // do not resolve external entities in server responses
                try {
                    // Readers that do not support a feature throw here. That is ignored, and
                    // parsing uses the reader's defaults.
                    m_XR.setFeature("http://xml.org/sax/features/external-general-entities", false)
                    m_XR.setFeature("http://xml.org/sax/features/external-parameter-entities", false)
                } catch (ignored: Exception) {
                }
                textBuffer = StringBuilder(2048)
                success = false
            } catch (err: Exception) {
                err.printStackTrace()
            }
        }

        /**
         * parse stream
         * @param stream
         */
        fun parseStream(stream: InputStream) {
            try {
                if (mDepositModel.isDebug()) {
                    // The "\A" delimiter makes the first token the whole stream. An empty body
                    // becomes "", which fails to parse and so marks the item SystemError.
                    val s = java.util.Scanner(stream, "UTF-8").useDelimiter("\\A")
                    val buf = StringBuilder(if (s.hasNext()) s.next() else "")
                    stream.close()
                    m_XR.parse(InputSource(StringReader(buf.toString())))
                } else {
                    m_XR.parse(InputSource(stream))
                }
            } catch (err: Exception) {
                // Any parse failure marks the item SystemError.
                mDepositItem.setAttemptResult("SystemError")
                err.printStackTrace()
            }

        }

        override fun characters(ch: CharArray, start: Int, length: Int) {
            if (currentElement != null) {
                // The third argument is the count, so this appends length characters starting at
                // start.
                textBuffer?.append(ch, start, start + length - start)
            }
        }

        override fun endDocument() {
        }

        /**
         * Only the local name is compared, case-sensitively. The collected text is never read
         * here.
         */
        override fun endElement(namespaceURI: String, localName: String, qName: String) {
            try {
                if (localName == "Success") {
                    success = true
                } else if (localName == "LoginValidation") {
                    // These four error elements only produce a warning and leave success
                    // unchanged.
                    Log.w("RDCFramework", String.format("DepositItemDeleteOperation: %s", localName))
                } else if (localName == "SystemError") {
                    Log.w("RDCFramework", String.format("DepositItemDeleteOperation: %s", localName))
                } else if (localName == "PreProcessing") {
                    Log.w("RDCFramework", String.format("DepositItemDeleteOperation: %s", localName))
                } else if (localName == "InputValidation") {
                    Log.w("RDCFramework", String.format("DepositItemDeleteOperation: %s", localName))
                }

            } catch (err: Exception) {
                err.printStackTrace()
            }

            currentElement = null
            textBuffer?.setLength(0)
        }

        override fun startDocument() {
            currentElement = null
            textBuffer?.setLength(0)
        }

        override fun startElement(
            namespaceURI: String,
            localName: String,
            qName: String,
            atts: Attributes
        ) {
            currentElement = localName
            textBuffer?.setLength(0)
        }
    }
}
