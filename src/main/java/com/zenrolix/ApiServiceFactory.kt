/*
 * Builds Retrofit clients that share one Gson converter, an RxJava3 call adapter and one OkHttp
 * client carrying the given authenticator, and that differ only in base URL. The constructor
 * creates a template Retrofit with a placeholder base URL. Each build method copies it with
 * newBuilder and sets the API, client-logger or omnibrowse URL read from the SiteUrlProvider. The
 * companion holds the Gson set up with custom parsers, which the static fromJson helpers also use,
 * so manual parsing matches network parsing.
 */
package com.zenrolix

import com.zenrolix.androidsdk.Engagement
import com.zenrolix.androidsdk.EngagementRequest
import com.zenrolix.androidsdk.chat.Chat
import com.zenrolix.androidsdk.comms.MediaDirection
import com.zenrolix.androidsdk.engagement.EngagementFile
import com.zenrolix.androidsdk.engagement.EngagementState
import com.zenrolix.androidsdk.engagement.Survey
import com.zenrolix.androidsdk.internal.parsing.ChatParticipantCustomParser
import com.zenrolix.androidsdk.internal.parsing.CreateVisitorRequestParser
import com.zenrolix.androidsdk.internal.parsing.EnumCustomParser
import com.zenrolix.androidsdk.internal.parsing.JSONObjectParser
import com.zenrolix.androidsdk.internal.parsing.MessageAttachmentCustomParser
import com.zenrolix.androidsdk.internal.parsing.QueueCustomParser
import com.zenrolix.androidsdk.internal.parsing.RenewVisitorRequestParser
import com.zenrolix.androidsdk.internal.parsing.VisitorInfoSerializer
import com.zenrolix.androidsdk.queuing.Queue
import com.zenrolix.androidsdk.queuing.QueueState
import com.zenrolix.androidsdk.queuing.QueueTicket
import com.zenrolix.androidsdk.visitor.VisitorInfoUpdateRequest
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import org.json.JSONObject
import retrofit2.Retrofit

class ApiServiceFactory(authenticator: VisitorAuthenticator) {
    private var defaultRetrofit: Retrofit

    init {
        // Retrofit.Builder.build requires a base URL, so a placeholder is set here; the build
        // methods always replace it before use.
        defaultRetrofit = Retrofit.Builder().apply {
            baseUrl("http://default.url")
            addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create(gson))
            addCallAdapterFactory(retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory.create())
            // OkHttp calls this authenticator when a response comes back 401 Unauthorized, and
            // every Retrofit derived from this template shares this client and its behaviour.
            client(OkHttpClient.Builder().apply {
                authenticator(authenticator)
            }.build())

        }.build()
    }

    /**
     * newBuilder keeps the converter, call adapter and client, so only the base URL changes;
     * Retrofit rejects a base URL whose path does not end in '/'.
     */
    fun buildRetrofit(env: SiteUrlProvider): Retrofit {
        return defaultRetrofit.newBuilder().baseUrl(env.apiUrl).build()
    }

    fun buildClientLoggerRetrofit(env: SiteUrlProvider): Retrofit {
        return defaultRetrofit.newBuilder().baseUrl(env.clientLoggerUrl).build()
    }

    fun buildOmnibrowseRetrofit(env: SiteUrlProvider): Retrofit {
        return defaultRetrofit.newBuilder().baseUrl(env.omnibrowseUrl).build()
    }

    companion object {
        /**
         * One parser instance is registered for every enum type below, so they all share it.
         */
        private val enumParser = EnumCustomParser<Any>()

        private val gson: Gson = GsonBuilder().disableHtmlEscaping()
            .registerTypeAdapter(Queue::class.java, QueueCustomParser())
            .registerTypeAdapter(Chat.Participant::class.java, ChatParticipantCustomParser())
            .registerTypeAdapter(MessageAttachmentImpl::class.java, MessageAttachmentCustomParser())
            .registerTypeAdapter(VisitorInfoUpdate::class.java, VisitorInfoSerializer())
            .registerTypeAdapter(CreateVisitorRequest::class.java, CreateVisitorRequestParser())
            .registerTypeAdapter(VisitorAuthRequest::class.java, RenewVisitorRequestParser())
            .registerTypeAdapter(JSONObject::class.java, JSONObjectParser())
            .registerTypeAdapter(EngagementRequest.Outcome::class.java, enumParser)
            .registerTypeAdapter(EngagementState.VisitorStatus::class.java, enumParser)
            .registerTypeAdapter(EngagementFile.ScanResult::class.java, enumParser)
            //Visitor Engagement
            .registerTypeAdapter(Engagement.MediaType::class.java, enumParser)
            .registerTypeAdapter(MediaDirection::class.java, enumParser)
            .registerTypeAdapter(MessageKind::class.java, enumParser)
            //Queueing and visitor info updates
            .registerTypeAdapter(QueueTicket.State::class.java, enumParser)
            .registerTypeAdapter(QueueState.Status::class.java, enumParser)
            .registerTypeAdapter(VisitorInfoUpdateRequest.NoteUpdateMethod::class.java, enumParser)
            .registerTypeAdapter(VisitorInfoUpdateRequest.CustomAttributesUpdateMethod::class.java, enumParser)
            //Survey
            .registerTypeAdapter(Survey.SurveyType::class.java, enumParser)
            .registerTypeAdapter(Survey.Question.QuestionType::class.java, enumParser)
            .create()

        /**
         * Parses with the same Gson as the network converter, so the custom parsers above also
         * apply to JSON parsed by hand.
         */
        @JvmStatic
        fun <T> fromJson(json: String?, classOfT: Class<T>?): T {
            return gson.fromJson(json, classOfT)
        }

        /**
         * Converts the JSONObject back to text and parses that string, so the object is serialised
         * once before Gson reads it.
         */
        @JvmStatic
        fun <T> fromJson(json: JSONObject, classOfT: Class<T>?): T {
            return fromJson(json.toString(), classOfT)
        }
    }
}
