/*
 * Joins channels named by the URL's topic query parameter and wraps every outgoing event into one
 * "send" message. The socket connects to the URL with its query removed, while joinChannel reads
 * the topic back out of the url it is given. All four send overloads go through
 * sendEventWithTagsAndCallback. It puts the event under key "0", the payload under "1" and any
 * attachments under "2", then passes the result to the base channel.
 */
package com.zenrolix

import com.google.gson.Gson
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.phoenixframework.Channel
import java.util.function.BiConsumer
import java.util.function.Consumer

/**
 * Socket whose channels wrap outgoing messages for the Signaler channel.
 */
class TopicSocket(url: String, params: Map<String, Any>) : BaseSocket(normalizeUrl(url), params) {

    override fun joinChannel(url: String, topicParams: Map<String, Any>, callback: BiConsumer<EventChannel?, Throwable?>?) {
        // A blank url, or one without a topic, returns here without calling the callback.
        val topic = getTopic(url) ?: return
        val actualChannel = socket.channel(topic, topicParams)
        val signalerChannel = TopicChannel(actualChannel, gson)
        attachChannel(signalerChannel, callback)
    }

    internal class TopicChannel(channel: Channel, gson: Gson) : BaseSocket.BaseChannel(channel, gson) {

        override fun sendEvent(event: String, payload: JSONObject) {
            sendEventWithTagsAndCallback(event, payload, null, null)
        }

        public override fun sendEventWithCallback(event: String, payload: JSONObject, callback: Consumer<Throwable?>?) {
            sendEventWithTagsAndCallback(event, payload, null, callback)
        }

        public override fun sendEventWithAttachments(event: String, payload: JSONObject, jsonAttachments: JSONArray?) {
            sendEventWithTagsAndCallback(event, payload, jsonAttachments, null)
        }

        public override fun sendEventWithTagsAndCallback(event: String, payload: JSONObject, jsonAttachments: JSONArray?, callback: Consumer<Throwable?>?) {
            val messageObject = JSONObject()
            try {
                messageObject.put("0", event)
                messageObject.put("1", payload)

                // An empty attachments array is left out, so the message then holds only keys "0"
                // and "1".
                if (jsonAttachments != null && jsonAttachments.length() > 0) {
                    messageObject.put("2", jsonAttachments)
                }
            } catch (e: JSONException) {
                // A wrapping failure goes to the callback as a parsing error; with a null callback
                // the event is dropped without notice.
                val signalerException = SdkException(
                    SdkException.ErrorType.PARSING_ERROR,
                    "Failed to wrap message for Signaler channel",
                    e
                )
                callback?.accept(signalerException)
                return
            }
            // This calls super because this class overrides sendEventWithCallback to wrap again.
            // Calling it unqualified would wrap the message recursively.
            super.sendEventWithCallback("send", messageObject, callback)
        }
    }
}
