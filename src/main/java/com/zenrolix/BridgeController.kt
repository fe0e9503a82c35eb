/*
 * Implements the Chat interface over a chat message service, a visitor manager and an engagement
 * monitor. The constructor wires two shared streams into an event proxy: server messages for the
 * current engagement merged with messages the visitor sent, and operator typing status. It also
 * starts sending digit-masked previews. Sends first check that the engagement is still current;
 * sends and transcript requests resolve the visitor, run on the io scheduler and answer through a
 * RequestCallback. Stream connections live in one CompositeDisposable, so release stops them and
 * drops every listener.
 */
package com.zenrolix

import android.annotation.SuppressLint
import com.zenrolix.androidsdk.Glia
import com.zenrolix.androidsdk.GliaException
import com.zenrolix.androidsdk.RequestCallback
import com.zenrolix.androidsdk.chat.CardResponse
import com.zenrolix.androidsdk.chat.Chat
import com.zenrolix.androidsdk.chat.ChatMessage
import com.zenrolix.androidsdk.chat.OperatorTypingStatus
import com.zenrolix.androidsdk.chat.SendMessagePayload
import com.zenrolix.androidsdk.chat.VisitorMessage
import com.zenrolix.androidsdk.chat.from
import com.zenrolix.androidsdk.internal.SdkComponents
import com.zenrolix.androidsdk.internal.VisitorManager2
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.function.Consumer

internal class BridgeController : Chat {

    /**
     * Holds the connections of the message and typing streams and the preview subscription; the
     * send and transcript subscriptions are not added here.
     */
    private val disposables = CompositeDisposable()

    private val chatApi: ChatMessageService

    private val visitorManager: VisitorManager2

    private val eventProxy: EventProxy

    private val engagementTracker: EngagementMonitor

    private val siteRepository: SiteInfoRepository

    /**
     * A PublishSubject keeps nothing, so preview text sent before the channel stream first emits
     * is not sent.
     */
    private val messagePreviewSubject = PublishSubject.create<String>()

    /**
     * Carries messages this visitor sent successfully, so MESSAGE listeners see them beside the
     * server stream without passing the timestamp filter.
     */
    private val messageSubject: PublishSubject<ChatMessage> = PublishSubject.create()

    /**
     * Starts at construction time, so server messages stamped before the controller was created
     * never pass isNewMessage.
     */
    private var lastMessageTime = System.currentTimeMillis()

    internal constructor(
        chatApi: ChatMessageService,
        visitorManager: VisitorManager2,
        eventProxy: EventProxy,
        engagementTracker: EngagementMonitor,
        siteRepository: SiteInfoRepository
    ) {
        this.chatApi = chatApi
        this.visitorManager = visitorManager
        this.eventProxy = eventProxy
        this.engagementTracker = engagementTracker
        this.siteRepository = siteRepository

        // Both streams are connected inside these calls, before any listener registers, so events
        // flow as soon as the controller exists.
        this.eventProxy.proxyEvent(Chat.Events.MESSAGE.name, observeChatMessages())
        this.eventProxy.proxyEvent(Chat.Events.OPERATOR_TYPING_STATUS.name, observeOperatorTyping(engagementTracker))
        bindMessagePreview(messagePreviewSubject, engagementTracker)
    }

    /**
     * Builds the collaborators from the SDK components and gives this controller its own
     * EventProxy.
     */
    internal constructor(apiDeps: SdkComponents, env: SiteUrlProvider, engagementTracker: EngagementMonitor) : this(
        chatApi = ChatMessageService(env, apiDeps.apiServiceFactory),
        visitorManager = apiDeps.authenticator,
        eventProxy = EventProxy(),
        engagementTracker = engagementTracker,
        siteRepository = apiDeps.siteInfoRepository
    )

    /**
     * Removes only this listener; other listeners on the same event stay.
     */
    override fun <T> off(event: Chat.ChatEvent<T>, listener: Consumer<T>) {
        eventProxy.unsubscribeConsumer(event.name, listener)
    }

    /**
     * Removes every listener registered under this event's name.
     */
    override fun <T> off(event: Chat.ChatEvent<T>) {
        eventProxy.unsubscribe(event.name)
    }

    /**
     * The event's type is passed along so the proxy can deliver values typed for the listener.
     */
    override fun <T> on(event: Chat.ChatEvent<T>, listener: Consumer<T>) {
        eventProxy.subscribeTyped(event.name, event.type, listener)
    }

    override fun sendMessage(
        messagePayload: SendMessagePayload,
        callback: RequestCallback<VisitorMessage?>
    ) {
        ApiCallHelper.runWithCallback({
            prepareAndSend(messagePayload, callback)
        }, callback)
    }

    @SuppressLint("CheckResult")
    override fun getChatTranscript(callback: RequestCallback<Array<out ChatMessage?>?>?) {
        // With no callback the transcript has nowhere to go, so no request is made.
        if (callback == null) return

        ApiCallHelper.runWithCallback({
            fetchTranscript(
                this,
                callback
            )
        }, callback)
    }

    override fun sendMessagePreview(message: String) {
        messagePreviewSubject.onNext(message)
    }

    override fun sendResponse(
        cardMessageId: String, text: String, value: String, callback: RequestCallback<CardResponse?>?
    ) {
        Logger2.log("Glia:Chat", "sendResponse(String, String, String, RequestCallback<CardResponse>)")

        // The reply goes out as an ordinary visitor message whose payload holds a
        // CardResponseAttachment built from value and text.
        ApiCallHelper.runWithCallback(
            { sendCardResponseMessage(value, text, callback) }, callback
        )
    }

    /**
     * After dispose, any disposable added later is disposed at once, so streams connected
     * afterwards would not run.
     */
    fun release() {
        disposables.clear()
        disposables.dispose()
        eventProxy.unsubscribeAll()
    }

    private fun observeChatMessages(): io.reactivex.rxjava3.core.Observable<ChatMessage> {
        // Only messages of this engagement pass. Timestamps must not go
        // backwards, and an identical consecutive response is dropped. Messages the visitor sends
        // come in through messageSubject instead.
        val sharedSource = chatApi.observeMessages(visitorManager)
            .filter { it.engagementId == engagementTracker.getEngagementId() }
            .filter(::isNewMessage)
            .distinctUntilChanged()
            .map { it.toChatMessage() }
            .mergeWith(messageSubject)
            .publish()

        // publish plus connect keeps one upstream subscription shared by all listeners; its
        // connection is held until release.
        disposables.add(sharedSource.connect())

        return sharedSource
    }

    private fun observeOperatorTyping(engagement: EngagementMonitor): io.reactivex.rxjava3.core.Observable<OperatorTypingStatus> {
        // Each audio capability emission restarts the typing subscription with the engagement and
        // operator ids read at that moment, first emitting false so a restart clears any earlier
        // typing state.
        val sharedSource = engagement.getAudioCapabilityObservable()
            .switchMap { media ->
                chatApi.observeTyping(visitorManager, engagement.getEngagementId(), engagement.getEngagement().operator?.id)
                    .startWithItem(false)
                    .map { OperatorTypingStatus { it } }
            }
            .replay(ONE)

        // Connected here, the typing subscription runs from construction onward, not from the
        // first listener.
        disposables.add(sharedSource.connect())

        return sharedSource
    }

    // Sends each preview text, digits masked, for the current engagement data.
    private fun bindMessagePreview(subject: PublishSubject<String>, engagement: EngagementMonitor) {
        // switchMap re-subscribes to the subject for each new channel, so each text goes out with
        // the latest channel only. An error is logged and ends the subscription, and later
        // previews are not sent.
        disposables.add(engagement.getChannelObservable()
            .switchMap { channel ->
                subject.map { maskDigits(it) }.map { channel to it }
            }
            .subscribe({ (channel, message) ->
                chatApi.sendPreviewUpdate(channel, message, engagement.getEngagement())
            }, { error ->
                error.message?.let {
                    Logger2.error("Glia:Chat", it, error)
                }
            })
        )
    }

    /**
     * Replaces each digit one for one, keeping the length: "Card 1234" becomes "Card ****".
     */
    private fun maskDigits(message: String): String {
        return Regex("\\d").replace(message, "*")
    }

    private fun prepareAndSend(
        messagePayload: SendMessagePayload,
        callback: RequestCallback<VisitorMessage?>
    ) {
        sendMessageAsync(this, messagePayload, callback)
    }

    // Lets through only messages not older than the last one let through.
    @Synchronized
    private fun isNewMessage(message: ChatMessageResponse): Boolean {
        // Equal timestamps pass: with lastMessageTime at 1000, a message at 1000 passes, one at
        // 999 is rejected, and one at 1200 raises the mark to 1200.
        message.getTimestampMillis().let {
            if (it >= lastMessageTime) {
                lastMessageTime = it
                return true
            }
        }

        return false
    }

    private fun isCurrentEngagement(engagement: EngagementData): Boolean {
        // True only when the SDK has a current engagement whose state id equals the given id; an
        // empty Optional or a different id gives false.
        return Glia.getCurrentEngagement()
            .map { it.state }
            .map { it.id }
            .filter { it == engagement.id }
            .isPresent
    }

    private fun sendCardResponseMessage(
        value: String,
        text: String,
        callback: RequestCallback<CardResponse?>?
    ) {
        // The result and any error go to the callback, which may be null; errors are logged and
        // wrapped as GliaException.
        sendMessageFlow(SendMessagePayload(CardResponseAttachment(value, text)))
            .subscribeOn(Schedulers.io())
            .subscribe({ message ->
                callback?.onResult(CardResponseImpl(message, null), null)
            }, { e ->
                e.message?.let {
                    Logger2.error("Glia:Chat", it, e)
                }
                callback?.onResult(null, GliaException.from(e))
            })
    }

    private fun sendMessageAsync(
        bridgeController: BridgeController,
        messagePayload: SendMessagePayload,
        callback: RequestCallback<VisitorMessage?>
    ) {
        bridgeController.sendMessageFlow(messagePayload)
            .subscribeOn(Schedulers.io())
            .subscribe({ message ->
                callback.onResult(message, null)
            }, { e ->
                e.message?.let {
                    Logger2.error("Glia:Chat", it, e)
                }
                callback.onResult(null, GliaException.from(e))
            })
    }

    private fun sendMessageFlow(messagePayload: SendMessagePayload): Single<VisitorMessage> {
        // This check runs when sendMessageFlow is called, not when the returned Single is
        // subscribed.
        return if (!isCurrentEngagement(this.engagementTracker.getEngagement())) {
            Single.error(
                GliaException(
                    "Engagement has ended",
                    GliaException.Cause.INVALID_INPUT
                )
            )
        } else {
            // If the site info result holds no value, an empty pattern list is used and masking
            // still runs; a null masked content becomes an empty string.
            val censoredPayload = siteRepository.fetchSiteInfoResult()
                .map { it.getOrNull()?.fileNamePatterns ?: emptyList() }
                .map { patterns -> SensitiveDataMasker.maskSensitive(messagePayload.content, patterns).orEmpty() }
                .map { messagePayload.copy(content = it) }
            // zip waits for both the visitor and the masked payload, and a failure of either fails
            // the send.
            Single.zip(this.visitorManager.visitor, censoredPayload) { visitor, censoredMessagePayload ->
                visitor to censoredMessagePayload
            }
                .flatMap { (visitor, censored) ->
                    this.chatApi.sendMessage(visitor, this.engagementTracker.getEngagementId(), censored)
                }
                .flatMap { ErrorMapper.instance.toSingle(it) }
                .map { VisitorMessage.from(it) }
                .doOnSuccess { messageSubject.onNext(it) }
        }
    }

    private fun fetchTranscript(
        bridgeController: BridgeController,
        callback: RequestCallback<Array<out ChatMessage?>?>
    ) {
        // The engagement id is read only once the visitor resolves, and each TranscriptMessage is
        // mapped to a ChatMessage in order.
        bridgeController.visitorManager
            .visitor
            .flatMap { bridgeController.chatApi.getMessages(it, bridgeController.engagementTracker.getEngagementId()) }
            .map { messages -> messages.map { messageResponse: TranscriptMessage -> messageResponse.toChatMessage() }.toTypedArray() }
            .subscribeOn(Schedulers.io())
            .subscribe({ transcript ->
                callback.onResult(transcript, null)
            }, { throwable ->
                throwable.message?.let { Logger2.error("Glia:Chat", "Failed to retrieve chat transcripts. Reason= $it", throwable) }
                // Errors are logged with a reason prefix and reported as GliaException, with a
                // null transcript.
                callback.onResult(null, GliaException.from(throwable))
            })
    }

    companion object {
        /**
         * Buffer size for replay in the typing stream, so one latest status is kept.
         */
        private const val ONE = 1
    }
}
