/*
 * Buffers SDK log entries and posts them in JSON batches through logSender. The error and log
 * methods add entries to the buffer, errors only when isReportable passes and debug entries never.
 * A pipeline driven by the network state stream ticks every 3000 ms while connected, trims stale
 * entries and sends up to 50 per tick, returning them to the buffer if the post fails. When the
 * lifecycle stream reports DESTROYED, everything buffered is sent at once, and then clearLogs
 * disposes both pipelines and empties the buffer. Each entry's JSON joins its own fields with
 * device, app and session details read from appInfo.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.GliaException;
import com.zenrolix.androidsdk.LogLevel;
import com.zenrolix.androidsdk.LoggingAdapter;
import com.zenrolix.androidsdk.internal.AppLifecycle;
import com.zenrolix.androidsdk.internal.NetworkStateMonitor;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClientLoggerAdapter implements LoggingAdapter {

    private final io.reactivex.rxjava3.core.Scheduler scheduler;
    private final BoundedSortedList<LogEntry> logBuffer = new BoundedSortedList<>(500);
    /**
     * Holds the lifecycle and reporting subscriptions. Once clearLogs disposes it, error and log
     * still add entries to the buffer, but nothing sends them.
     */
    private final io.reactivex.rxjava3.disposables.CompositeDisposable disposables = new io.reactivex.rxjava3.disposables.CompositeDisposable();

    private final JsonRequestSender logSender;
    private final DebugInfoProvider appInfo;

    private NetworkStateMonitor.NetworkState networkState;

    /**
     * Builds its own sender from the config provider and factory, runs the 3000 ms timers on the
     * computation scheduler and reads app and device details through the configured context.
     */
    public ClientLoggerAdapter(SiteUrlProvider configProvider,
                               ApiServiceFactory apiServiceFactory,
                               io.reactivex.rxjava3.core.Observable<NetworkStateMonitor.NetworkState> networkStateStream,
                               io.reactivex.rxjava3.core.Observable<AppLifecycle.AppLifecycleState> lifecycleStream,
                               io.reactivex.rxjava3.core.Observable<VisitorAuthentication> authenticationStream,
                               io.reactivex.rxjava3.core.Observable<Optional<EngagementData>> engagementDataStream) {
        this(new JsonRequestSender(configProvider, apiServiceFactory),
                networkStateStream,
                lifecycleStream,
                authenticationStream,
                engagementDataStream,
                io.reactivex.rxjava3.schedulers.Schedulers.computation(),
                new DebugInfoProvider(configProvider.getConfig().getContext()));
    }

    /**
     * Subscribes to both streams inside the constructor, so reporting starts as soon as the object
     * exists. appInfo must be non-null, since track is called on it here.
     */
    public ClientLoggerAdapter(JsonRequestSender logSender,
                               io.reactivex.rxjava3.core.Observable<NetworkStateMonitor.NetworkState> networkStateStream,
                               io.reactivex.rxjava3.core.Observable<AppLifecycle.AppLifecycleState> lifecycleStream,
                               io.reactivex.rxjava3.core.Observable<VisitorAuthentication> authenticationStream,
                               io.reactivex.rxjava3.core.Observable<Optional<EngagementData>> engagementDataStream,
                               io.reactivex.rxjava3.core.Scheduler scheduler,
                               DebugInfoProvider appInfo) {
        // A Kotlin Function1 must return Unit, which logTrackingFailure does after logging the
        // failure.
        kotlin.jvm.functions.Function1<Throwable, kotlin.Unit> trackingFailure = ClientLoggerAdapter::logTrackingFailure;
        this.logSender = logSender;
        this.scheduler = scheduler;
        this.appInfo = appInfo;
        appInfo.track(authenticationStream, engagementDataStream, trackingFailure);

        // The first DESTROYED state flushes the buffer, and the clearLogs inside that flush
        // disposes this subscription along with the reporting one.
        disposables.add(lifecycleStream
                .filter(ClientLoggerAdapter::isDestroyed)
                .subscribe(
                        this::flushOnLifecycle,
                        this::onTrackingError
                ));
        // storeNetworkState records the latest network state. scheduleReports yields a tick 3000 ms
        // later only when connected. retryDelay waits another 3000 ms after an error. Ticks with
        // an empty buffer are skipped. Entries older than one day are dropped. Up to 50 are taken
        // and sent.
        disposables.add(networkStateStream
                .doOnNext(this::storeNetworkState)
                .switchMap(this::scheduleReports)
                .onErrorResumeNext(throwable -> retryDelay(scheduler, throwable))
                .doOnComplete(this::clearLogs)
                .doOnError(Throwable::printStackTrace)
                .filter(this::hasBufferedLogs)
                .doOnNext(this::dropOldLogs)
                .map(this::drainLogs)
                .flatMapCompletable(list -> sendLogs(logSender, list))
                .subscribe(
                        ClientLoggerAdapter::logReportingStopped,
                        this::onTrackingError
                ));
    }

    private static boolean isDestroyed(AppLifecycle.AppLifecycleState state) {
        return state == AppLifecycle.AppLifecycleState.DESTROYED;
    }

    private static kotlin.Unit logTrackingFailure(Throwable throwable) {
        Logger2.error("Acme:ClientLoggerAdapter", "Logger SDK event tracking has failed", throwable);
        return kotlin.Unit.INSTANCE;
    }

    /**
     * The JSON is built inside the Single, so a JSONException is handled like a failed post:
     * either way the batch goes back into the buffer and the Completable completes, which keeps
     * the reporting stream from terminating. flatMapCompletable starts each send without waiting
     * for the previous one, so a post slower than 3000 ms overlaps the next tick's batch.
     */
    private io.reactivex.rxjava3.core.CompletableSource sendLogs(JsonRequestSender sender, List<LogEntry> list) {
        return io.reactivex.rxjava3.core.Single.just(list)
                .map(this::buildLogsJson)
                .flatMapCompletable(sender::postJson)
                .doOnError(throwable -> restoreAll(list, throwable))
                .onErrorComplete();
    }

    private void flushOnLifecycle(AppLifecycle.AppLifecycleState state) {
        flushLogs();
    }

    private void onTrackingError(Throwable throwable) {
        reportAll(null, throwable);
    }

    /**
     * Reached through switchMap, so each new network state disposes the previous interval. A
     * disconnect stops the ticks, and a reconnect starts a fresh 3000 ms wait.
     */
    private io.reactivex.rxjava3.core.Observable<Long> scheduleReports(NetworkStateMonitor.NetworkState state) {
        if (state.isConnected()) {
            return io.reactivex.rxjava3.core.Observable.interval(3000L, TimeUnit.MILLISECONDS, scheduler);
        }
        return io.reactivex.rxjava3.core.Observable.empty();
    }

    /**
     * After an upstream error this interval takes over for the rest of the adapter's life: it
     * ticks regardless of connectivity, and the network state is no longer updated. The throwable
     * is not used.
     */
    private static io.reactivex.rxjava3.core.ObservableSource<Long> retryDelay(io.reactivex.rxjava3.core.Scheduler scheduler, Throwable throwable) {
        return io.reactivex.rxjava3.core.Observable.interval(3000L, TimeUnit.MILLISECONDS, scheduler);
    }

    private static void logReportingStopped() {
        Logger2.warn("Acme:ClientLoggerAdapter", "Client logger reporting has stopped/finished!");
    }

    private static boolean isSdkOrApp(ObjectUtils.CallerType origin) {
        return origin.equals(ObjectUtils.CallerType.SDK) || origin.equals(ObjectUtils.CallerType.APP);
    }

    /**
     * A null error counts as reportable, so error calls without a throwable are always buffered.
     * The SDK's own exception type is kept only when its cause is INTERNAL_ERROR; any other
     * throwable goes to the stack-trace check.
     */
    private boolean isReportable(Throwable error) {
        if (error == null) {
            return true;
        }

        if (error instanceof GliaException) {
            return ((GliaException) error).cause == GliaException.Cause.INTERNAL_ERROR;
        } else {
            return isReportableLogs(error);
        }
    }

    private boolean isReportableLogs(Throwable error) {
        // The first SDK or app frame decides whether the error is reported.
        StackTraceElement[] stackTrace = error.getStackTrace();
        if (stackTrace == null || stackTrace.length == 0) {
            return false;
        }

        Optional<ObjectUtils.CallerType> origins = Arrays.stream(stackTrace)
                .filter(ClientLoggerAdapter::isNotNativeMethod)
                .map(this::stackOrigin)
                .filter(ClientLoggerAdapter::isSdkOrApp)
                .findFirst();

        // No SDK or app frame means the error is reported. Example: frames java.util.X, then
        // app.Foo, then com.zenrolix.androidsdk.Y; the first match is APP, so it is not reported.
        return origins.map(ClientLoggerAdapter::isSdkOrigin).orElse(true);
    }

    private static boolean isNotNativeMethod(StackTraceElement element) {
        return !element.isNativeMethod();
    }

    /**
     * Matches class name prefixes, checking the SDK package before the app package. Example with
     * app package com.example.app: com.zenrolix.androidsdk.chat.Chat gives SDK,
     * com.example.app.Main gives APP and java.util.ArrayList gives OTHER. Because this is a plain
     * prefix test, com.example.appx.Foo also counts as APP.
     */
    private ObjectUtils.CallerType stackOrigin(StackTraceElement trace) {
        if (trace == null) {
            return null;
        } else if (trace.isNativeMethod()) {
            return ObjectUtils.CallerType.OTHER;
        } else if (trace.getClassName().startsWith("com.zenrolix.androidsdk")) {
            return ObjectUtils.CallerType.SDK;
        } else if (appInfo != null && appInfo.getAppInfo().getPackageName() != null
                && trace.getClassName().startsWith(appInfo.getAppInfo().getPackageName())) {
            return ObjectUtils.CallerType.APP;
        }
        return ObjectUtils.CallerType.OTHER;
    }

    private static Boolean isSdkOrigin(ObjectUtils.CallerType origin) {
        return origin.equals(ObjectUtils.CallerType.SDK);
    }

    /**
     * The tick value is ignored. An empty buffer skips the tick, so no empty batch is posted.
     */
    private boolean hasBufferedLogs(Long input) {
        return !logBuffer.isEmpty();
    }

    private void flushLogs() {
        flushBuffer();
        clearLogs();
    }

    /**
     * Sends the whole buffer as one batch, unlike the 50-entry ticks, and does not wait for the
     * post. Its subscription is not in disposables, so the clearLogs that follows does not cancel
     * it. Any exception while building the batch is swallowed, and the drained entries are not put
     * back.
     */
    private void flushBuffer() {
        if (logBuffer == null || !logBuffer.isEmpty()) {
            try {
                sendJson(logBuffer.drainFirst(logBuffer.size())).onErrorComplete().subscribe();
            } catch (Throwable e) {
                // no-op
            }
        }
    }

    /**
     * Also runs from doOnComplete on the reporting stream. A disposed composite immediately
     * disposes any subscription added to it later.
     */
    public void clearLogs() {
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }
        logBuffer.clear();
    }

    private void dropOldLogs(Long ignore) {
        clearOldLogs();
    }

    private void clearOldLogs() {
        // 24 * 60 * 60 * 1000 = 86,400,000 ms fits in an int, so the cutoff is exactly one day
        // before now. The marker entry built from it is the bound for removeLessThan.
        LogEntry time = LogEntry.fromTimestamp(System.currentTimeMillis() - (24 * 60 * 60 * 1000));
        logBuffer.removeLessThan(time);
    }

    /**
     * Example: with 120 entries and nothing new arriving, three ticks send 50, 50 and 20, and the
     * fourth tick is filtered out as empty.
     */
    private List drainLogs(Long input) {
        return logBuffer.drainFirst(50);
    }

    private void reportAll(List<LogEntry> list, Throwable throwable) {
        if (list != null) {
            for (LogEntry log : list) {
                addLog(log);
            }
        }
    }

    /**
     * Returns a failed batch to the buffer so a later tick retries it. clearOldLogs may still
     * remove these entries first once they are a day old.
     */
    private void restoreAll(List<LogEntry> list, Throwable throwable) {
        logBuffer.addAll(list);
    }

    /**
     * Runs before switchMap, so the state is stored even when it is disconnected and no ticks
     * follow.
     */
    private void storeNetworkState(NetworkStateMonitor.NetworkState state) {
        this.networkState = state;
    }

    @Override
    public void error(String customPrefix, String message, Throwable error, Map<String,String> attributes) {
        if (isReportable(error)) {
            addLog(new LogEntry(LogLevel.ERROR, customPrefix, message, attributes, error));
        }
    }

    @Override
    public void log(LogLevel level, String customPrefix, String message, Map<String,String> attributes) {
        if (level == LogLevel.DEBUG) {
            // Disregard debug messages.
            return;
        }
        addLog(new LogEntry(level, customPrefix, message, attributes));
    }

    private void addLog(LogEntry log) {
        logBuffer.add(log);
    }

    /**
     * A JSONException is thrown here, before any Completable exists, which is why flushBuffer
     * wraps this call in try.
     */
    private io.reactivex.rxjava3.core.Completable sendJson(List<LogEntry> logs) throws JSONException {
        JSONObject json = buildLogsJson(logs);
        return logSender.postJson(json);
    }

    /**
     * Produces {"logs": [...]} with one object per entry, in the order of the given list.
     */
    private JSONObject buildLogsJson(List<LogEntry> logs) throws JSONException {
        JSONArray formatted = new JSONArray();
        for (LogEntry log : logs) {
            formatted.put(buildLogJson(log));
        }
        return new JSONObject().put("logs", formatted);
    }

    /**
     * ERROR entries also read networkState, which is set only after a network state has arrived.
     * Every entry carries the device, widgets, session and geo attributes.
     */
    private JSONObject buildLogJson(LogEntry log) throws JSONException {
        // Each attribute is a one-key object in this array, such as [{"message": "..."},
        // {"device.name": "..."}].
        JSONArray attrs = new JSONArray();
        attrs.put(buildAttribute("message", log.getMessage()));

        if (log.getLevel() == LogLevel.ERROR) {
            attrs.put(buildAttribute("network.connection", networkState.getConnectionType()));
            attrs.put(buildAttribute("device.os_version", appInfo.getDeviceInfo().getOsVersion()));
            attrs.put(buildAttribute("device.abis", appInfo.getDeviceInfo().getAbis()));
            attrs.put(buildAttribute("client_app.version", appInfo.getAppInfo().getVersion()));
            attrs.put(buildAttribute("client_app.debuggable", appInfo.getAppInfo().getDebuggable()));
        }

        attrs.put(buildAttribute("device.os_api", appInfo.getDeviceInfo().getOsVersion()));
        attrs.put(buildAttribute("device.name", appInfo.getDeviceInfo().getName()));
        attrs.put(buildAttribute("client_app.widgets.version", appInfo.getAppInfo().getWidgetsVersion()));

        attrs.put(buildAttribute("visitor_id", appInfo.getSessionInfo().getVisitorId()));
        attrs.put(buildAttribute("engagement_id", appInfo.getSessionInfo().getEngagementId()));

        attrs.put(buildAttribute("geo.country_iso_code", appInfo.getAppInfo().getCountryIsoCode()));
        attrs.put(buildAttribute("geo.country_name", countryName(appInfo.getAppInfo().getCountryIsoCode())));
        attrs.put(buildAttribute("glia_team", "mobile"));
        // The caller's map is appended last as a single object holding all its pairs, and only
        // when it has at least one pair.
        if (log.getAttributes() != null && !log.getAttributes().isEmpty()) attrs.put(new JSONObject(log.getAttributes()));

        // Lowercasing with Locale.ROOT gives "error" for ERROR under any default locale, including
        // locales with different casing rules for I.
        return new JSONObject()
                .put("level", log.getLevel().name().toLowerCase(Locale.ROOT))
                .put("timestamp", log.getFormattedTime())
                .put("attributes", attrs)
                .put("user_agent", "Android SDK " + appInfo.getAppInfo().getSdkVersion())
                .put("url", "package://" + appInfo.getAppInfo().getPackageName())
                .put("stack", ObjectUtils.stackTraceOf(log.getThrowable()))
                .put("prefix", log.getTag())
                .put("actor", "android_sdk");
    }

    /**
     * org.json removes a key whose value is null, so a null value yields an empty object {} in the
     * attributes array.
     */
    private JSONObject buildAttribute(String key, String value) throws JSONException {
        return new JSONObject().put(key, value);
    }

    /**
     * Uses the country name in the device's default locale, so "DE" gives "Germany" under an
     * English locale. A null code returns null.
     */
    public String countryName(String iso) {
        if (iso == null) {
            return null;
        }

        return new Locale("", iso).getDisplayCountry();
    }
}
