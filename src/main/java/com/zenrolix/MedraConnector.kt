/*
 * Turns each event channel of an engagement into a video session and joins voice conferences with
 * the visitor's access token. The init block wraps the constructor's observables into channel
 * emitters and a resumed flag, which every session manager reads. ICE servers are built lazily on
 * first configuration, from the site's STUN URL plus each TURN URL. Nothing is subscribed here;
 * work starts only when callers subscribe to the returned streams.
 */
package com.zenrolix

import android.content.Context
import com.zenrolix.androidsdk.internal.ActivityTracker
import com.zenrolix.androidsdk.internal.VisitorManager2
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import org.json.JSONObject
import java.net.URI
import java.net.URISyntaxException

/**
 * Creates voice and video sessions over the web socket channels of an engagement.
 */
class MedraConnector(
  channelObservable: Observable<EventChannel>,
  env: SiteUrlProvider,
  activityStateObservable: Observable<ActivityTracker.ActivityState>
) {
  private val logger: LogWriter = ConnectorLogger()

  /**
   * Delegates to the primary constructor with the engagement's channel observable.
   */
  constructor(engagementTracker: EngagementMonitor,
              env: SiteUrlProvider,
              activityStateObservable: Observable<ActivityTracker.ActivityState>) : this(engagementTracker.getChannelObservable(), env, activityStateObservable)

  private val apiUrl: String by lazy { env.apiUrl }
  private val context: Context by lazy { env.config.context }
  private val channelEmitters: Observable<ChannelEmitter>
  val activityResumed: Observable<Boolean>
  /**
   * A malformed URL surfaces as a RuntimeException on first access, and the lazy delegate retries
   * the build on the next access.
   */
  private val iceServers: List<ConnectionConfig.ConfigSection.IceServer> by lazy { buildIceServers(env) }

  /**
   * Builds a new manager on every call, all sharing one logger and the same resumed stream.
   */
  fun sessionManager(): MedraSessionManager {
    return MedraSessionManager(apiUrl, context, activityResumed, logger)
  }

  /**
   * Joins the conference with the access token of the current visitor.
   */
  fun joinConference(visitorManager: VisitorManager2, conferenceId: String): Single<VoiceCall> {
    // One client per visitor emission; a failing visitor lookup fails the returned Single.
    return visitorManager.visitor.flatMap { sessionManager().createClient(conferenceId, it.accessToken) }
  }

  private fun createConfiguration(namespace: String?): ConnectionConfig {
    val config = ConnectionConfig()
    config.prefix = namespace
    config.iceConfig = ConnectionConfig.ConfigSection()
    config.iceConfig.iceServers = iceServers
    return config
  }

  /**
   * Opens a video channel for each channel emitter and stops the previous one
   */
  fun connect(namespace: String?): Observable<VideoChannel> {
    // switchMap drops the previous session stream when a new emitter arrives. The comparator
    // always returns false, so every channel passes, but it first stops the previous one: for A
    // then B, it is called with A, stops A, and B is emitted.
    return channelEmitters
      .switchMap { sessionManager().openSession(it, createConfiguration(namespace)) }
      .distinctUntilChanged { previous, _ ->
        previous.stopCommunication()
        false
      }
  }

  /**
   * Builds list of STUN & TURN servers for the link configuration
   */
  fun buildIceServers(env: SiteUrlProvider): List<ConnectionConfig.ConfigSection.IceServer> {
    try {
      val servers = mutableListOf<ConnectionConfig.ConfigSection.IceServer>()
      servers.add(ConnectionConfig.ConfigSection.IceServer(URI(env.stunUrl)))
      for (server in env.iceServers) {
        servers.add(ConnectionConfig.ConfigSection.IceServer(URI(server), "<turn-username>", "<turn-password>"))
      }
      // Returns a read-only copy of the list.
      return servers.toList()
    } catch (ex:URISyntaxException) {
      Logger2.error("Lumen:MedraConnector", "Failed to init ICE servers", ex)
      throw RuntimeException("Failed to init ICE servers")
    }
  }

  /**
   * Emits and listens to events on a web socket channel
   */
  class ChannelEmitter(private val channel: EventChannel) : EventSocket {

    /**
     * Keyed by listener alone, so removal ignores the event name.
     */
    private val listenerSubscriptions = HashMap<EventSocket.JsonListener, Disposable>()
    override fun addListener(eventName: String, listener: EventSocket.JsonListener) {
      val subscription = channel.observeEvent(eventName)
        .subscribe({ listener.onMessage(it) }
        ) { this.onError(it) }
      listenerSubscriptions[listener] = subscription
    }

    override fun send(eventName: String, message: JSONObject) {
      channel.sendEvent(eventName, message)
    }

    override fun removeListener(eventName: String, listener: EventSocket.JsonListener) {
      // Removing an unknown listener does nothing.
      if (listenerSubscriptions.containsKey(listener)) {
        listenerSubscriptions[listener]!!.dispose()
        listenerSubscriptions.remove(listener)
      }
    }

    /**
     * Wraps the stream error and rethrows it from inside the subscriber's error callback.
     */
    private fun onError(e: Throwable) {
      throw RuntimeException("Error handling message from channel", e)
    }

  }
  init {
    // Creates a new emitter for each channel emission, lazily per subscriber.
    channelObservable.map { ChannelEmitter(it) }.also { channelEmitters = it }
    // True only for IS_RESUMED; repeated values are suppressed.
    activityStateObservable
    .map { it == ActivityTracker.ActivityState.IS_RESUMED }.distinctUntilChanged()
      .also{ activityResumed = it }
  }

  class ConnectorLogger : LogWriter {
    override fun logVerbose(tag: String, message: String) {
      Logger2.verbose(tag, message)
    }

    override fun logError(tag: String, message: String, error: Throwable) {
      Logger2.error(tag, message, error)
    }

    override fun logDebug(tag: String, message: String) {
      Logger2.debug(tag, message)
    }

    override fun logInfo(tag: String, message: String) {
      Logger2.info(tag, message)
    }

    /**
     * Warnings are discarded.
     */
    override fun logWarning(tag: String, message: String) {}
  }

}
