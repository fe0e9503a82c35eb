/*
 * Follows one engagement, picked by its id, through a stream of engagement lists and emits that
 * engagement's latest data after site picture settings have been applied. Whenever the
 * engagement's channel URL changes, it also opens an event channel over a new socket. The channel
 * stream is built on the change stream, and both are replayed and ref-counted so all subscribers
 * share one upstream. subscribeChannels keeps both running until reset, which completes
 * endSubject, drops the subscriptions and disconnects the current socket. engagementRef,
 * channelRef and socketRef hold the latest engagement, channel and socket so they can be read
 * without subscribing.
 */
package com.zenrolix

import android.accounts.AuthenticatorException
import androidx.annotation.VisibleForTesting
import com.zenrolix.androidsdk.engagement.EngagementState
import com.zenrolix.androidsdk.internal.VisitorManager2
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.SingleOnSubscribe
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.functions.Predicate
import io.reactivex.rxjava3.subjects.CompletableSubject
import java.io.EOFException
import java.util.Objects
import java.util.Optional
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicReference
import java.util.function.BiConsumer
import kotlin.collections.emptyMap
import kotlin.collections.mapOf

class EngagementMonitor(
    initEngagementData: EngagementData,
    engagementsObservable: Observable<List<EngagementData>>,
    endedEngagementsObservable: Observable<List<EndedEngagementInternal>>,
    private val socketProvider: ChannelProvider,
    private val siteRepository: SiteInfoRepository
) {

    /**
     * Holds the two subscriptions made by subscribeChannels, and its size doubles as the
     * already-subscribed check there; it is created on first use.
     */
    private val disposables = lazy { CompositeDisposable() }

    @VisibleForTesting
    interface ChannelProvider {
        fun createSocket(channelUrl: String): Single<SocketClient>
    }

    class VisitorChannelProvider(private val visitorManager: VisitorManager2) : ChannelProvider {
        /**
         * Each subscription fetches the visitor again and builds a fresh TopicSocket whose only
         * header is the visitor's access token.
         */
        override fun createSocket(channelUrl: String): Single<SocketClient> =
            visitorManager.visitor.map { authToken ->
                mapOf("access_token" to authToken.accessToken)
            }.map { headers ->
                TopicSocket(channelUrl, headers)
            }
    }

    private val engagementRef = AtomicReference(initEngagementData)
    private val channelRef = AtomicReference<EventChannel?>()
    private val socketRef = AtomicReference<SocketClient?>()
    private val endSubject = CompletableSubject.create()

    /**
     * The initial data is emitted first, so a new subscriber gets a value before any list arrives.
     * The stream completes once a list no longer contains this id, because takeWhile stops on the
     * empty Optional, or when endSubject completes. switchMapSingle drops a pending site lookup
     * when a newer engagement arrives, and engagementRef is only updated with data that has site
     * settings applied.
     */
    private val changeObservable = lazy {
        engagementsObservable
            .map { engagements -> findEngagementOf(engagements, initEngagementData.id) }
            .startWith(Observable.just(Optional.of(initEngagementData)))
            .takeUntil(endSubject.toObservable<Unit>())
            .takeWhile(Optional<EngagementData>::isPresent)
            .map(Optional<EngagementData>::get)
            .distinctUntilChanged()
            .switchMapSingle(::withSiteSettings)
            .doOnNext { updatedEngagement -> engagementRef.set(updatedEngagement) }
            .replay(1)
            .refCount()
    }
    /**
     * Side effect stores each joined channel in channelRef; replay(1) gives late subscribers the
     * current channel without joining again.
     */
    private val channelObservable = lazy {
        createChannelObservable()
            .doOnNext { channel -> setChannel(channel) }
            .replay(1)
            .refCount()
    }
    private val engagementEndObservable = lazy {
        // Ends with AUTH are ignored, so an auth-driven reconnect does not count as this
        // engagement ending. Completes on that end or when reset() completes endSubject,
        // whichever comes first.
        endedEngagementsObservable
            .takeUntil(Predicate<List<EndedEngagementInternal>> { engagements ->
                engagements.any { engagement ->
                    engagement.engagementId == initEngagementData.id &&
                            engagement.endReason != HangUpReason.AUTH
                }
            })
            .ignoreElements()
            .ambWith(endSubject)
    }

    constructor(
        initEngagementData: EngagementData,
        engagementsObservable: Observable<List<EngagementData>>,
        endedEngagementsObservable: Observable<List<EndedEngagementInternal>>,
        visitorManager: VisitorManager2,
        siteRepository: SiteInfoRepository
    ) : this(
        initEngagementData,
        engagementsObservable,
        endedEngagementsObservable,
        VisitorChannelProvider(visitorManager),
        siteRepository
    )

    fun getChangeObservable(): Observable<EngagementData> = changeObservable.value
    fun getChannelObservable(): Observable<EventChannel> = channelObservable.value
    fun getEngagementEndObservable(): Completable = engagementEndObservable.value
    /**
     * Reads from engagementRef, so it returns the initial data until the change stream has
     * emitted.
     */
    fun getEngagementId(): String = getEngagement().id
    fun getEngagement(): EngagementData = engagementRef.get()
    fun getMediaObservable(): Observable<Optional<MediaCapabilities>> = getChangeObservable()
        .map { it.media }
        .distinctUntilChanged()
    fun getOperatorObservable(): Observable<OperatorImpl> = getChangeObservable()
        .map { it.operator }
        .distinctUntilChanged()

    /**
     * Builds a snapshot from the current engagement; later updates do not reach the returned
     * state.
     */
    fun createEngagementState(): EngagementState = EngagementStateImpl(getEngagement())
    fun getVideoCapabilityObservable(): Observable<Optional<MediaCapabilities.MediaCapability>> = getMediaObservable()
        .map { mediaCapabilities -> mediaCapabilities.map(MediaCapabilities::getVideo) }
        .distinctUntilChanged()
    fun getAudioCapabilityObservable(): Observable<Optional<MediaCapabilities.MediaCapability>> = getMediaObservable()
        .map { mediaCapabilities -> mediaCapabilities.map(MediaCapabilities::getAudio) }
        .distinctUntilChanged()
    fun end() = reset()
    /**
     * A second call does nothing while the subscriptions are held. reset clears them, so a later
     * call subscribes again, but by then endSubject is already complete.
     */
    fun subscribeChannels() {
        if (disposables.value.size() > 0) return

        disposables.value.addAll(
            getChangeObservable().subscribe(),
            getChannelObservable().subscribe()
        )
    }
    /**
     * The fallback covers only a failed or empty result inside the Single; unlike withSiteSettings
     * there is no onErrorReturn, so an error from the Single itself reaches the subscriber.
     */
    fun getLiveObservationEnabled(): Single<Boolean> = siteRepository.fetchSiteInfoResult()
        .map { siteInfoResult ->
            // Should return True in case of any error
            siteInfoResult.getOrNull()?.isLiveObservationEnabled() ?: true
        }

    /**
     * Completing endSubject first ends the change stream and the end Completable; the
     * subscriptions are cleared after that. getAndSet takes the socket out of socketRef before
     * disconnecting it, so a later reset finds null and does not disconnect it a second time.
     */
    @Synchronized
    fun reset() {
        endSubject.onComplete()
        disposables.value.clear()
        channelRef.set(null)
        socketRef.getAndSet(null)?.disconnect()
    }

    @VisibleForTesting
    fun withSiteSettings(engagement: EngagementData): Single<EngagementData> {
        return siteRepository.fetchSiteInfoResult()
            .map { siteInfoResult -> applyPictureUrl(siteInfoResult.getOrNull(), engagement) }
            .onErrorReturn { engagement }
    }

    /**
     * Changes the given engagement in place and returns the same instance. The default picture URL
     * is used when the site always uses it or the engagement is not omnicore. For example,
     * always-use false with isOmnicore true fails the filter and leaves the URL as it was.
     */
    private fun applyPictureUrl(siteInfoImpl: SiteInfoImpl?, engagement: EngagementData): EngagementData =
        engagement.apply {
            siteInfoImpl?.defaultOperatorPicture?.let { picture ->
                picture.url.filter { siteInfoImpl.isAlwaysUseDefaultOperatorPicture || !isOmnicore }
                    .ifPresent(::setOperatorPictureUrl)
            }
        }

    @Synchronized
    private fun setChannel(channel: EventChannel?) = channelRef.set(channel)

    /**
     * distinctUntilChanged on the URL means only a new URL opens a new channel; switchMapSingle
     * disposes a join that is still pending for the old URL.
     */
    private fun createChannelObservable(): Observable<EventChannel> = changeObservable.value
        .map { engagement -> engagement.channelUrl }
        .distinctUntilChanged()
        .switchMapSingle(::establishChannel)

    private fun establishChannel(url: String): Single<EventChannel> =
        Single.create(object : SingleOnSubscribe<EventChannel> {
            override fun subscribe(emitter: SingleEmitter<EventChannel>) {
                // Because a timeout or EOF never signals the emitter, the Single stays pending
                // until switchMap replaces it with the join for a newer URL.
                subscribeSocket(socketProvider.createSocket(url), url) { channel, error ->
                    if (emitter.isDisposed) return@subscribeSocket
                    if (error == null) {
                        emitter.onSuccess(channel!!)
                    } else {
                        when (error) {
                            // A timed out join emits nothing
                            is TimeoutException,
                            is EOFException -> Logger2.debug("Glia:EngagementMonitoring", "Joining channel timed out")
                            else -> {
                                Logger2.error("Glia:EngagementMonitoring", "Joining channel failed, reason: ${error.message}", error)
                                emitter.onError(error)
                            }
                        }
                    }
                }
            }
        }).retryWhen { errors: Flowable<Throwable> ->
            errors.flatMap { throwable ->
                if (throwable is AuthenticatorException) {
                    Logger2.debug("Glia:EngagementMonitoring", "Auth error in signaller channel. Attempting reconnection")
                    Flowable.just(Unit)
                } else
                    Flowable.error(throwable)
            }
        }

    /**
     * A failure to create the socket reaches the callback in the same way as a failed join.
     */
    private fun subscribeSocket(
        socketSingle: Single<SocketClient>,
        url: String,
        callback: BiConsumer<EventChannel?, Throwable?>
    ) {
        socketSingle.subscribe(
            { socket -> attachSocket(socket, url, callback) },
            { error -> callback.accept(null, error) }
        )
    }

    private fun attachSocket(
        socket: SocketClient,
        url: String,
        consumer: BiConsumer<EventChannel?, Throwable?>
    ) {
        // The previous socket is disconnected before it is replaced, so a reconnect does not leave
        // the old socket connected.
        socketRef.get()?.disconnect()
        socketRef.set(socket)

        val joinCallback: BiConsumer<EventChannel?, Throwable?> = BiConsumer { channel, error ->
            notifyConnected(consumer, socket, channel, error)
        }

        // The error handler is registered before connect, so errors raised while connecting also
        // reach the consumer.
        socket.onError { notifyError(consumer, it) }
        socket.connect()
        socket.joinChannel(url, emptyMap(), joinCallback)
    }

    private fun notifyConnected(
        callback: BiConsumer<EventChannel?, Throwable?>,
        socket: SocketClient,
        channel: EventChannel?,
        error: Throwable?
    ) {
        if (error == null) {
            callback.accept(channel, null)
        } else {
            // On a failed join the socket is disconnected before the error is reported, but
            // socketRef still references it.
            socket.disconnect()
            callback.accept(null, error)
        }
    }

    private fun notifyError(
        callback: BiConsumer<EventChannel?, Throwable?>,
        error: Throwable
    ) {
        Objects.toString(error)
        callback.accept(null, error)
    }

    /**
     * Returns the first engagement whose id matches, or an empty Optional, which ends the change
     * stream.
     */
    private fun findEngagementOf(engagements: List<EngagementData>, engagementId: String): Optional<EngagementData> =
        Optional.ofNullable(engagements.firstOrNull { engagement -> engagement.id == engagementId })

    companion object
}
