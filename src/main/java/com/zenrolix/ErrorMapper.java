/*
 * Turns Retrofit Result wrappers into RxJava Single, Maybe or Completable values, replacing
 * transport failures and unsuccessful HTTP responses with GliaException errors. mapResponse does
 * the work for all three: a transport error becomes an exception whose cause depends on the
 * exception type, a successful body is emitted, a null body completes empty, and any other
 * response becomes an exception through buildException. buildException asks the registered error
 * handlers in order and falls back to an INTERNAL_ERROR exception. There is a shared instance, and
 * create() gives new ones; each instance has its own cause maps and handler list.
 */
package com.zenrolix;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import retrofit2.adapter.rxjava3.Result;
import com.zenrolix.androidsdk.GliaException;
import com.google.gson.JsonParseException;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleObserver;
import retrofit2.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Translates the errors coming from API layer to the public SDK structures.
 */

public class ErrorMapper {

  /**
   * Shared instance, so custom causes and handlers added to it apply to every caller that uses it.
   */
  public static final ErrorMapper instance = new ErrorMapper();

  /**
   * Fixed status-to-cause table, filled in the constructor.
   */
  @NonNull private final Map<Integer, GliaException.Cause> defaultCauses = new HashMap<>();
  /**
   * Starts as a copy of the defaults, so addCustomCause can override or extend entries without
   * changing defaultCauses.
   */
  @NonNull private final Map<Integer, GliaException.Cause> customCauses;

  /**
   * Handlers are asked in list order; addErrorHandler puts new ones in front, so the one added
   * last is asked first and the built-in handler from the constructor is asked last.
   */
  @NonNull private final LinkedList<ErrorHandler> errorHandlers;

  @NonNull
  public static ErrorMapper create() {
    return new ErrorMapper();
  }

  /**
   * A successful response with a null body becomes an error here, because a Single must emit a
   * value.
   */
  @NonNull
  public <T> Single<T> toSingle(@NonNull Result<T> responseWrapper) {
    return mapResponse(responseWrapper)
        .switchIfEmpty(ErrorMapper::emitNullBodyError);
  }

  /**
   * Unlike toSingle, a successful response with a null body just completes with no value.
   */
  @NonNull
  public <T> Maybe<T> toMaybe(@NonNull Result<T> responseWrapper) {
    return mapResponse(responseWrapper);
  }

  /**
   * Any body is discarded; only success or the mapped error is kept.
   */
  @NonNull
  public Completable toCompletable(@NonNull Result<?> responseWrapper) {
    return mapResponse(responseWrapper).ignoreElement();
  }

  /**
   * Returns this for chaining; a later call for the same code replaces the earlier cause.
   */
  @NonNull
  public ErrorMapper addCustomCause(int httpCode, @NonNull GliaException.Cause cause) {
    customCauses.put(httpCode, cause);
    return this;
  }

  @NonNull
  public ErrorMapper addErrorHandler(@NonNull ErrorHandler errorHandler) {
    errorHandlers.addFirst(errorHandler);
    return this;
  }

  /**
   * Creates a new exception using the registered exception handlers
   */
  @NonNull
  private GliaException buildException(@Nullable String message, int httpStatus) {
    // The first handler that returns a non-null exception decides the result.
    for (ErrorHandler errorHandler : errorHandlers) {
      GliaException exception = errorHandler.createException(message, httpStatus);
      if (exception != null) {
        return exception;
      }
    }

    String fullMessage = message;
    // The code is added only when there is a message and a nonzero status: "Not Found" with 404
    // gives "Not Found (code=404)", while a null message stays null.
    if (!TextUtils.isEmpty(message) && httpStatus != 0) {
      fullMessage = message + " (code=" + httpStatus + ")";
    }
    return new GliaException(fullMessage, GliaException.Cause.INTERNAL_ERROR);
  }

  /**
   * This method is called when the response body is null.
   */
  private static void emitNullBodyError(@NonNull SingleObserver<?> emitter) {
    emitter.onError(
        new GliaException("Response body can't be `null`", GliaException.Cause.INTERNAL_ERROR)
    );
  }

  /**
   * In case of an error extracts the error message from the response body and returns new
   * {@link Maybe} that fails with a new exception with this error message.
   */
  @NonNull
  private <T> Maybe<T> mapResponse(@NonNull Result<T> responseWrapper) {
    // An error result carries no HTTP response, so response() is not read on this path.
    if (responseWrapper.isError()) {
      Throwable cause = responseWrapper.error();
      // JSON parse failures count as internal errors; IO failures and any other throwable are both
      // reported as NETWORK_TIMEOUT.
      if (cause instanceof JsonParseException) {
        return Maybe.error(new GliaException(cause.getMessage(), GliaException.Cause.INTERNAL_ERROR));
      }
      if (cause instanceof IOException) {
        return Maybe.error(new GliaException(cause.getMessage(), GliaException.Cause.NETWORK_TIMEOUT));
      }
      return Maybe.error(new GliaException(cause.getMessage(), GliaException.Cause.NETWORK_TIMEOUT));
    }
    Response<T> response = responseWrapper.response();
    if (response.isSuccessful()) {
      T body = response.body();
      // A null body on success gives an empty Maybe; each public method decides what empty means.
      if (body == null) {
        return Maybe.empty();
      }
      return Maybe.just(body);
    }

    String errorMessage = null;
    // Reading the error body can fail; any failure leaves errorMessage null, and the HTTP status
    // message below is used.
    try {
      if (response.errorBody() != null) {
        errorMessage = response.errorBody().string();
      }
    } catch (Throwable ignored) { }

    // An empty error body also falls back to the status message, so an empty 404 body is reported
    // with the response's reason text.
    if (errorMessage == null || errorMessage.isEmpty()) {
      errorMessage = response.message();
    }

    return Maybe.error(buildException(errorMessage, response.code()));
  }

  /**
   * Private, so instances come only from the shared instance or from create().
   */
  private ErrorMapper() {
    defaultCauses.put(401, GliaException.Cause.AUTHENTICATION_ERROR);
    defaultCauses.put(403, GliaException.Cause.FORBIDDEN);
    defaultCauses.put(422, GliaException.Cause.INVALID_INPUT);
    defaultCauses.put(498, GliaException.Cause.NETWORK_TIMEOUT);
    defaultCauses.put(499, GliaException.Cause.NETWORK_TIMEOUT);

    customCauses = new HashMap<>(defaultCauses);

    errorHandlers = new LinkedList<>();
    // Built-in handler, last in the list, whose cause lookup checks the custom map before the
    // default map.
    errorHandlers.add(new ExceptionFactory() {
      @Override
      public GliaException.Cause causeForCode(int httpCode) {
        GliaException.Cause customCause = customCauses.get(httpCode);
        if (customCause == null) {
          return defaultCauses.get(httpCode);
        } else {
          return customCause;
        }
      }
    });
  }
}
