/*
 * Adapts an Ion future callback so each completed request is logged, then routed to onSuccess with
 * the result or to onError with the exception. An exception carried by the response takes
 * precedence over the one passed in. The default onError posts a PentHttpErrorException on the
 * event bus, but only when the two-argument constructor supplied one.
 */
package no.vg.android.pent.comms;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.HeadersResponse;
import com.koushikdutta.ion.Response;
import com.squareup.otto.Bus;

import no.vg.android.logging.LogWrapper;

public abstract class ErrorHandlingIonCallback<T> implements FutureCallback<Response<T>> {
  private static final String TAG = "VG-HTTP";

  private final LogWrapper mLog;
  private Bus mEventBus;

  public ErrorHandlingIonCallback(LogWrapper log) {
    mLog = log;
  }

  public ErrorHandlingIonCallback(LogWrapper log, Bus eventBus) {
    mLog = log;
    mEventBus = eventBus;
  }

  @Override
  public void onCompleted(Exception e, Response<T> response) {
    // When a response exists, its exception replaces the argument, so a response without an
    // exception counts as success even if e was set.
    if (response != null) {
      e = response.getException();
    }

    if (e != null) {
      logResponse(response, false);
      onError(e, response);
    } else {
      logResponse(response, true);
      onSuccess(response.getResult());
    }
  }

  private void logResponse(Response<T> response, boolean isOkResponse) {
    if (response == null) {
      return;
    }

    HeadersResponse headersResponse = response.getHeaders();
    if (headersResponse == null) {
      return;
    }

    int code = headersResponse.code();
    String headersResponseMsg = headersResponse.message();

    // "?" marks a missing request, while a null URI still prints as "null" through string
    // concatenation.
    String uri = "?";
    if (response.getRequest() != null) {
      uri = "" + response.getRequest().getUri();
    }

    String outMsg = String.format("code:%s, result:%s, url:%s", code, headersResponseMsg, uri);
    if (isOkResponse) {
      mLog.d(TAG, outMsg);
    } else {
      mLog.w(TAG, outMsg);
    }
  }

  protected abstract void onSuccess(T result);

  protected void onError(Exception e, Response<T> result) {
    // Without headers, the posted exception carries code 0 and an empty URL.
    int errorCode = 0;
    String uri = "";

    if (result != null && result.getHeaders() != null) {
      errorCode = result.getHeaders().code();

      uri = "?";
      if (result.getRequest() != null) {
        uri = "" + result.getRequest().getUri();
      }
    }

    if (mEventBus != null) {
      mEventBus.post(new PentHttpErrorException(e, errorCode, uri));
    }
  }
}
