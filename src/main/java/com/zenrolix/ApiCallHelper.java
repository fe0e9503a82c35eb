/*
 * Static helpers that guard SDK entry points and deliver outcomes to callers. runIfInitialized and
 * the runWith methods run an RxJava Action and turn any Throwable into a GliaException for a
 * Consumer or a RequestCallback, and runIfInitialized skips the action while Glia reports it is
 * not initialized. Every notifyError overload returns silently on a null listener, and only the
 * three-argument overloads taking a Throwable also log it. respond and notifyNull report success,
 * as a result with no error or as a null exception.
 */
package com.zenrolix;

import android.os.Looper;

import com.zenrolix.androidsdk.Glia;
import com.zenrolix.androidsdk.GliaException;
import com.zenrolix.androidsdk.RequestCallback;

import java.util.function.Consumer;

public class ApiCallHelper {
	
	private static final String TAG = "Glia";

	/**
	 * Runs the action and logs any Throwable instead of rethrowing it, so a failure never reaches
	 * the caller and no listener is told.
	 */
	public static void runSafely(io.reactivex.rxjava3.functions.Action safeRunnable) {
		try {
			safeRunnable.run();
		} catch(Throwable e){
			Logger2.error(TAG, "Unexpected error occurred", e);
		}
	}
	
	public static void runIfInitialized(io.reactivex.rxjava3.functions.Action runnable, Consumer<GliaException> onError) {
		// An uninitialized SDK is reported to the listener, if there is one, as INVALID_INPUT, and
		// the action is not run at all.
		if (!Glia.isInitialized()) {
			if (onError != null) {
				onError.accept(new GliaException("SDK is not initialized", GliaException.Cause.INVALID_INPUT));
			}
			return;
		}
		runWithErrorConsumer(runnable, onError);
	}
	
	public static void checkInitialized() {
		if (!Glia.isInitialized()) {
			throw new GliaException("SDK is not initialized", GliaException.Cause.INVALID_INPUT);
		}
	}
	
	public static void runIfInitialized(io.reactivex.rxjava3.functions.Action runnable, RequestCallback<?> onError) {
		if (!Glia.isInitialized()) {
			if (onError != null) {
				// The RequestCallback gets a null result alongside the error, which is the shape
				// every error path in this class uses.
				onError.onResult(null, new GliaException("SDK is not initialized", GliaException.Cause.INVALID_INPUT));
			}
			return;
		}
		runWithCallback(runnable, onError);
	}
	
	public static void runWithErrorConsumer(io.reactivex.rxjava3.functions.Action runnable, Consumer<GliaException> onError) {
		try{
			runnable.run();
		}catch(Throwable e){
			// The exception's own message is only used for the log line; the listener receives
			// GliaException.from of the throwable.
			notifyError(onError, e, e.getMessage());
		}
	}
	
	public static void runWithCallback(io.reactivex.rxjava3.functions.Action runnable, RequestCallback<?> onError) {
		try{
			runnable.run();
		}catch(Throwable e){
			notifyError(onError, e, e.getMessage());
		}
	}
	
	public static void checkMainThread() {
		if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
			throw new GliaException("Not on main thread", GliaException.Cause.NOT_MAIN_THREAD);
		}
	}
	
	public static void notifyError(Consumer<GliaException> consumer, GliaException.Cause cause, String message) {
		if (consumer == null) {
			return;
		}
		consumer.accept(new GliaException(message, cause));
	}
	
	public static void notifyError(RequestCallback<?> callback, GliaException.Cause cause, String message) {
		if (callback == null) {
			return;
		}
		callback.onResult(null, new GliaException(message, cause));
	}
	
	public static void notifyError(Consumer<GliaException> consumer, Throwable throwable) {
		if (consumer == null) {
			return;
		}
		consumer.accept(GliaException.from(throwable));
	}
	
	public static void notifyError(Consumer<GliaException> consumer, Throwable throwable, String message) {
		Logger2.error(TAG, message, throwable);
		if (consumer == null) {
			return;
		}
		consumer.accept(GliaException.from(throwable));
	}
	
	public static void notifyError(RequestCallback<?> callback, Throwable throwable, String message) {
		Logger2.error(TAG, message, throwable);
		if (callback == null) {
			return;
		}
		callback.onResult(null, GliaException.from(throwable));
	}
	
	public static void notifyError(RequestCallback<?> callback, Throwable throwable) {
		if (callback == null) {
			return;
		}
		callback.onResult(null, GliaException.from(throwable));
	}
	
	public static <T> void respond(RequestCallback<T> callback, T result) {
		if (callback == null) {
			return;
		}
		callback.onResult(result, null);
	}
	
	public static void notifyNull(Consumer<GliaException> consumer) {
		if (consumer == null) {
			return;
		}
		// A null exception tells the consumer that the operation finished without error.
		consumer.accept(null);
	}
}
