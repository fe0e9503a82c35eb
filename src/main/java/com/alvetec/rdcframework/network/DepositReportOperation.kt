/*
 * Asks the server for a report URL for one deposit and delivers it, or an error, through an
 * optional callback. Construction calls begin on NetworkGateway.holder.get(), and run's finally
 * block calls end. run picks an endpoint setting from the deposit status, checks the session and
 * the pin, and posts session fields, a mode and the deposit id as a multipart form.
 * ReportResponseParser turns the XML reply into either an error message or a URL, and the URL goes
 * to onReport wrapped in a JSON object under the key "URL".
 */
package com.alvetec.rdcframework.network

import com.alvetec.rdcframework.model.DepositModel
import session.SessionInfo
import java.io.InputStream
import java.io.StringReader
import java.net.URL
import java.net.URLConnection
import javax.net.ssl.HttpsURLConnection
import javax.xml.parsers.SAXParserFactory
import org.json.JSONObject
import org.xml.sax.Attributes
import org.xml.sax.InputSource
import org.xml.sax.XMLReader
import org.xml.sax.helpers.DefaultHandler

class DepositReportOperation(
    val depositId: Long,
    val mDepositStatus:String,
    val callback: NetworkGateway.ReportCallback?
) : Runnable {
    val depositModel: DepositModel = DepositModel.getInstance()

    init {
        // begin network transaction
        NetworkGateway.holder.get().begin()
    }
    override fun run() {
        try {
            val s: SessionInfo? = depositModel.session().value
            // A missing session returns without a callback. Here only the session's active state
            // is checked, not the registration status.
            if(s == null) return
            if (!s.isActive()) {
                callback?.onError(Exception("Invalid state"))
                return
            }

            val tx = FormRequestWriter.transport
            val BOUNDARY = tx.newBoundary()

            var postUrl: String? = null
            // The status must match one of the three strings exactly, with the same case. Any
            // other status leaves postUrl null.
            when(mDepositStatus) {
                "Accepted" ->
                    postUrl = depositModel.setting("RDC_SETTING_URL_HISTORY_REPORT")
                "Held for Review" ->
                    postUrl = depositModel.setting("RDC_SETTING_URL_REVIEW_REPORT")
                "Deleted" ->
                    postUrl = depositModel.setting("RDC_SETTING_URL_DELETED_DEPOSIT_REPORT")
            }
            // An unmatched status, or a null setting, ends the run without any callback. end still
            // runs in finally.
            if(postUrl == null) return

            val url = URL(String.format("%s/%s", depositModel.baseUrl(), postUrl))
            val conn: URLConnection = tx.open(url)
            // The boundary in this header must match the one given to the writer.
            conn.setRequestProperty("Content-Type", tx.contentType(BOUNDARY))

            conn.connect()

            // check the pin before proceeding
            if(!NetworkGateway.holder.get().isPinned(conn as HttpsURLConnection))
            {
                callback?.onError( Exception("Certificate pinning error"))
                return
            }

            // The body stream is opened only after the pin check passes.
            val os = conn.getOutputStream()

            val writer: FormRequestWriter = FormRequestWriter(os, BOUNDARY)
            writer.addField("requestor", s.requestor())
            writer.addField("session", s.session())
            writer.addField("timestamp", s.timestamp().toString())
            writer.addField("routing", s.routing())
            writer.addField("member", s.member())
            writer.addField("account", s.account())
            writer.addField("MAC", s.mac())
            // The mode field sends "test" or "prod", depending on the model's test-mode flag.
            writer.addField("mode",  if (depositModel.isTestMode()) "test" else "prod")
            writer.addLong("deposit_id", depositId)
            writer.writeEnd()
            writer.close()

            // response parser
            if(depositModel.isDebug()) String.format("DepositReportOperation: post %s", conn.getURL().toString())
            val parser: ReportResponseParser = ReportResponseParser()
            // I/O failures here propagate to the outer catch and reach onError. Parse failures are
            // absorbed into errorMessage instead.
            parser.parseStream(conn.getInputStream())
            conn.getInputStream().close()

            // An error message takes priority even if a URL was parsed as well.
            val err: String? = parser.errorMessage
            if (err != null) {
                callback?.onError( Exception(err))
            } else {
                // If no URL element was parsed, reportUrl is null and toString stores the string
                // "null".
                val json = JSONObject()
                json.put("URL", parser.reportUrl.toString())
                callback?.onReport(json)
            }

        } catch (err: Exception) {
            err.printStackTrace()
            callback?.onError(err)
        }
        finally
        {
            // end network transaction
            NetworkGateway.holder.get().end()
        }
    }

    class ReportResponseParser : DefaultHandler() {
        private lateinit var m_XR: XMLReader
        private lateinit var mDepositModel: DepositModel
        var currentElement: String? = null
        var textBuffer: StringBuilder? = null
        /**
         * Each later URL or Error element overwrites the value set by an earlier one.
         */
        var reportUrl: URL? = null
        var errorMessage: String? = null

        init {
            try {
                mDepositModel = DepositModel.getInstance()
                errorMessage = null
                val spf = SAXParserFactory.newInstance()
                spf.isNamespaceAware = true
                val sp = spf.newSAXParser()
                m_XR = sp.xmlReader
                m_XR.contentHandler = this
                // do not resolve external entities in server responses
                try {
                    m_XR.setFeature("http://xml.org/sax/features/external-general-entities", false)
                    m_XR.setFeature("http://xml.org/sax/features/external-parameter-entities", false)
                } catch (ignored: Exception) {
                }
                // The capacity is only an initial size; the buffer grows for longer text.
                textBuffer = StringBuilder(8192)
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
                    val s = java.util.Scanner(stream, "UTF-8").useDelimiter("\\A")
                    val buf = StringBuilder(if (s.hasNext()) s.next() else "")
                    stream.close()
                    m_XR.parse(InputSource(StringReader(buf.toString())))
                } else {
                    m_XR.parse(InputSource(stream))
                }
            } catch (err: Exception) {
                // Parse failures are printed and recorded as the error, unless an Error element
                // was already parsed before the failure.
                println(err.message)
                // An Error element parsed before the failure keeps its text. A failure with no
                // message becomes "Invalid response".
                if (errorMessage == null) {
                    errorMessage = err.message ?: "Invalid response"
                }
            }

        }

        override fun characters(ch: CharArray, start: Int, length: Int) {
            if (currentElement != null) {
                // The third argument is the count, so this appends length characters.
                textBuffer?.append(ch, start, start + length - start)
            }
        }

        override fun endDocument() {
        }

        override fun endElement(namespaceURI: String, localName: String, qName: String) {
            try {
                // Names match case-insensitively. Text that is not a valid URL makes the
                // constructor throw, and that is printed with reportUrl left unchanged.
                if (localName.equals("URL", ignoreCase = true)) {
                    reportUrl = URL(textBuffer.toString())
                } else if (localName.equals("Error", ignoreCase = true)) {
                    // An empty Error element still gives a non-null "", so run reports an error
                    // with an empty message.
                    errorMessage = textBuffer.toString()
                }
            } catch (err: Exception) {
                err.printStackTrace()
            }

            // Clearing after each end tag keeps one element's text out of the next.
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
            // Each start tag replaces the current element and drops any text gathered so far.
            currentElement = localName
            textBuffer?.setLength(0)
        }
    }
}
