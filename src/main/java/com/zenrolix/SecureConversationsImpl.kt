package com.zenrolix

import android.net.Uri
import com.zenrolix.androidsdk.GliaException
import com.zenrolix.androidsdk.RequestCallback
import com.zenrolix.androidsdk.chat.ChatMessage
import com.zenrolix.androidsdk.chat.SendMessagePayload
import com.zenrolix.androidsdk.chat.VisitorMessage
import com.zenrolix.androidsdk.engagement.EngagementFile
import com.zenrolix.androidsdk.internal.VisitorManager2
import com.zenrolix.androidsdk.secureconversations.SecureConversations
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Observable
import org.json.JSONObject
import java.io.File
import java.io.InputStream

class SecureConversationsImpl(
    private val secureConversationsApi: MessagingRepository,
    private val visitorManager: VisitorManager2,
    private val siteRepository: SiteInfoRepository,
    private val visitorStateObservable: io.reactivex.rxjava3.core.Observable<JSONObject>,
    private val pushNotifications: PushNotificationService,
) : SecureConversations {

    private val disposables: io.reactivex.rxjava3.disposables.CompositeDisposable = io.reactivex.rxjava3.disposables.CompositeDisposable()

    /**
     * Builds the MessagingRepository from the environment and API client, so callers supply no
     * repository.
     */
    constructor(
        visitorManager: VisitorManager2,
        env: SiteUrlProvider,
        apiClient: ApiServiceFactory,
        siteRepository: SiteInfoRepository,
        visitorStateObservable: io.reactivex.rxjava3.core.Observable<JSONObject>,
        pushNotifications: PushNotificationService,
    ) : this (
        secureConversationsApi = MessagingRepository(env, apiClient),
        visitorManager = visitorManager,
        siteRepository = siteRepository,
        visitorStateObservable = visitorStateObservable,
        pushNotifications = pushNotifications,
    )

    /**
     * Dispose all subscriptions.
     */
    fun disposeAll() {
        disposables.clear()
    }

    /**
     * Both upload overloads share the same auth check and error routing and differ only in the
     * file source.
     */
    override fun uploadFile(file: File, callback: RequestCallback<EngagementFile>) {
        runIfAuthenticated(io.reactivex.rxjava3.functions.Action {
            uploadFileImpl(file, callback)
        }, callback)
    }

    override fun uploadFile(fileUri: Uri, callback: RequestCallback<EngagementFile>) {
        runIfAuthenticated(io.reactivex.rxjava3.functions.Action {
            uploadFileImpl(fileUri, callback)
        }, callback)
    }

    private fun uploadFileImpl(file: File, callback: RequestCallback<EngagementFile>) {
        disposables.add(secureConversationsApi.uploadFile(file, visitorManager)
            .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe({ engagementFile ->
                ApiCallHelper.respond(callback, engagementFile)
            }) { e: Throwable ->
                ApiCallHelper.notifyError(callback, e)
            })
    }

    private fun uploadFileImpl(fileUri: Uri, callback: RequestCallback<EngagementFile>) {
        disposables.add(secureConversationsApi.uploadFile(fileUri, visitorManager)
            .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe({ engagementFile ->
                ApiCallHelper.respond(callback, engagementFile)
            }) { e: Throwable ->
                ApiCallHelper.notifyError(callback, e)
            })
    }

    override fun fetchChatTranscript(callback: RequestCallback<Array<ChatMessage>>) {
        runIfAuthenticated({
            disposables.add(visitorManager.visitor
                .filter { it.isExternallyAuthenticated }
                .flatMapSingle { v -> secureConversationsApi.getChatTranscript(v) }
                .flatMap { defaultResponseHandler.toMaybe(it) }
                .map { list ->
                    list.map {
                        it.toChatMessage()
                    }
                }
                .map { list ->
                    list.toTypedArray()
                }
                .subscribe({ arr -> ApiCallHelper.respond(callback, arr) })
                { e ->
                    ApiCallHelper.notifyError(callback, e)
                })
        }, callback)
    }

    override fun fetchFile(fileId: String, callback: RequestCallback<InputStream>) {
        runIfAuthenticated({
            disposables.add(secureConversationsApi.downloadFile(fileId, visitorManager)
                .subscribe(
                    { stream -> ApiCallHelper.respond(callback, stream) }
                ) { e -> ApiCallHelper.notifyError(callback, e) })
        }, callback)
    }

    /**
     * The count is read from the visitor state stream, not fetched from the messaging API.
     */
    override fun getUnreadMessageCount(callback: RequestCallback<Int>) {
        runIfAuthenticated({
            disposables.add(
                visitorStateObservable.map { visitorState: JSONObject? -> getUnreadMessageCountFrom(visitorState) }
                    .distinctUntilChanged()
                    .subscribe(
                        { count -> ApiCallHelper.respond(callback, count) }
                    ) { e -> ApiCallHelper.notifyError(callback, e) })
        }, callback)
    }

    /**
     * Returns 0 when the state is null, has no "engagement" object, or lacks the count. For
     * example {"engagement":{"unread_message_count":3}} gives 3 and {} gives 0.
     */
    fun getUnreadMessageCountFrom(visitorState: JSONObject?): Int {
        return visitorState?.optJSONObject("engagement")?.optInt("unread_message_count")
            ?: 0
    }

    override fun markMessagesRead(callback: RequestCallback<Void>) {
        runIfAuthenticated({
            disposables.add(visitorManager.visitor
                .filter { obj: VisitorAuthentication -> obj.isExternallyAuthenticated }
                .flatMapSingle { v: VisitorAuthentication -> secureConversationsApi.markChatMessagesRead(v) }
                .flatMapCompletable { defaultResponseHandler.toCompletable(it) }
                .subscribe(
                    { ApiCallHelper.respond(callback, null) }
                ) { e: Throwable -> ApiCallHelper.notifyError(callback, e) })
        }, callback)
    }

    override fun send(
        messagePayload: SendMessagePayload,
        queueIds: Array<String>,
        callback: RequestCallback<VisitorMessage>
    ) {
        // The payload content is masked before it is sent, so raw content never goes to
        // sendMessage.
        runIfAuthenticated({
            disposables.add(this.buildSendObservable(messagePayload, queueIds)
.observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                    { message -> callback.onResult(message, null) }
                ) { e: Throwable ->
                    e.message?.let { Logger2.e(TAG, it, e) }
                    // The error is logged only when it has a message, but the callback always
                    // receives it as a GliaException.
                    callback.onResult(null, GliaException.from(e))
                })
        }, callback)
    }

    private fun buildSendObservable(
        messagePayload: SendMessagePayload,
        queueIds: Array<String>
    ): io.reactivex.rxjava3.core.Maybe<VisitorMessage> {
        // If site info cannot be read, an empty pattern list is used so the message is still sent.
        // A null masking result becomes empty content rather than failing.
        val maskedPayload = siteRepository.fetchSiteInfoResult()
            .map { result -> result.getOrNull()?.fileNamePatterns ?: listOf() }
            .map { SensitiveDataMasker.maskSensitive(messagePayload.content, it).orEmpty() }
            .map { messagePayload.copy(content = it) }
            .toMaybe()
        // Only a visitor whose isExternallyAuthenticated is true is paired with the payload, which
        // is separate from the isAuthenticated check in runIfAuthenticated.
        val authenticatedVisitor = visitorManager.visitor.filter { it.isExternallyAuthenticated }
        // Pairs the visitor with the masked payload so both are ready before sendMessage is called
        // with the queue ids and push details.
        return io.reactivex.rxjava3.core.Maybe.zip(authenticatedVisitor, maskedPayload,
                { visitor: VisitorAuthentication, message: SendMessagePayload -> visitor to message }
            )
            .flatMapSingle { pair ->
                secureConversationsApi.sendMessage(
                    pair.first, pair.second,
                    queueIds, pushNotifications.token, pushNotifications.pushEvents,
                )
            }
            .flatMap { defaultResponseHandler.toMaybe(it) }
            .map { it.toVisitorMessage() }
    }

    /**
     * Transcript, mark-read and send responses all pass through this mapper before reaching
     * callbacks.
     */
    private val defaultResponseHandler: ErrorMapper by lazy { ErrorMapper.instance }

    /**
     * Every public call goes through here. The initialization check runs first, then an
     * unauthenticated visitor gets an AUTHENTICATION_ERROR result and the action never runs.
     */
    private fun runIfAuthenticated(action: () -> Unit, callback: RequestCallback<*>) {
        ApiCallHelper.checkInitialized()

        if (!visitorManager.isAuthenticated) {
            callback.onResult(null, GliaException("Visitor should be authenticated", GliaException.Cause.AUTHENTICATION_ERROR))
        } else {
            action()
        }
    }

    // Runs the action through ApiCallHelper so that its errors reach the callback.
    private fun runIfAuthenticated(action: io.reactivex.rxjava3.functions.Action, callback: RequestCallback<*>) {
        runIfAuthenticated({ ApiCallHelper.runWithCallback(action, callback) }, callback)
    }

    companion object {
        private const val TAG = "Glia:SecureConversations"
    }
}
