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
        defaultRetrofit = Retrofit.Builder().apply {
            // Retrofit cannot build without a base URL; every build method below swaps in a real
            // URL through newBuilder().
            baseUrl("http://default.url")
            b(retrofit2.converter.gson.GsonConverterFactory.create(gson))
            a(retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory.create())
            g(OkHttpClient.Builder().apply {
                c(authenticator)
            }.build())

        }.build()
    }

    /**
     * newBuilder() keeps the client and converters of defaultRetrofit, so the three Retrofits
     * differ only in base URL.
     */
    fun buildRetrofit(env: SiteUrlProvider): Retrofit {
        return defaultRetrofit.newBuilder().baseUrl(env.apiUrl).build()
    }

    fun buildSecondaryRetrofit(env: SiteUrlProvider): Retrofit {
        return defaultRetrofit.newBuilder().baseUrl(env.clientLoggerUrl).build()
    }

    fun buildTertiaryRetrofit(env: SiteUrlProvider): Retrofit {
        return defaultRetrofit.newBuilder().baseUrl(env.omnibrowseUrl).build()
    }

    companion object {
        /**
         * One parser instance is shared by every enum type registered below.
         */
        private val enumParser = EnumCustomParser<Any>()

        /**
         * Companion values are initialised before any instance, so gson is ready when init passes
         * it to the builder.
         */
        private val gson: Gson = GsonBuilder().g()
            .e(Queue::class.java, QueueCustomParser())
            .e(Chat.Participant::class.java, ChatParticipantCustomParser())
            .e(MessageAttachmentImpl::class.java, MessageAttachmentCustomParser())
            .e(VisitorInfoUpdate::class.java, VisitorInfoSerializer())
            .e(AuthTokenRequest::class.java, CreateVisitorRequestParser())
            .e(VisitorAuthRequest::class.java, RenewVisitorRequestParser())
            .e(JSONObject::class.java, JSONObjectParser())
            .e(EngagementRequest.Outcome::class.java, enumParser)
            .e(EngagementState.VisitorStatus::class.java, enumParser)
            .e(EngagementFile.ScanResult::class.java, enumParser)
            //Visitor Engagement
            .e(Engagement.MediaType::class.java, enumParser)
            .e(MediaDirection::class.java, enumParser)
            .e(MessageKind::class.java, enumParser)
            //Queueing and visitor info updates
            .e(QueueTicket.State::class.java, enumParser)
            .e(QueueState.Status::class.java, enumParser)
            .e(VisitorInfoUpdateRequest.NoteUpdateMethod::class.java, enumParser)
            .e(VisitorInfoUpdateRequest.CustomAttributesUpdateMethod::class.java, enumParser)
            //Survey
            .e(Survey.SurveyType::class.java, enumParser)
            .e(Survey.Question.QuestionType::class.java, enumParser)
            .create()

        fun <T> fromJson(json: String?, classOfT: Class<T>?): T {
            return gson.fromJson(json, classOfT)
        }

        /**
         * The object is turned back into a string, so it goes through the same gson and registered
         * adapters.
         */
        fun <T> fromJson(json: JSONObject, classOfT: Class<T>?): T {
            return fromJson(json.toString(), classOfT)
        }
    }
}
