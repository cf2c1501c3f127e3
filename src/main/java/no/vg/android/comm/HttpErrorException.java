/*
 * Runtime exception carrying an Ion response's HTTP status code and request URL, with a message
 * built as "code: message from url" before the fields are filled.
 */
package no.vg.android.comm;

import com.koushikdutta.ion.HeadersResponse;
import com.koushikdutta.ion.Response;

/**
 * Exception for errors reported with an HTTP response code.
 */
public class HttpErrorException extends RuntimeException {
    public int Code;
    public String RequestUrl;

    public HttpErrorException(Response response) {
        super(createMessageFrom(response));
        // Failures while reading the response are swallowed, so Code stays 0 and RequestUrl null
        // when headers or request are missing.
        try {
            Code = response.getHeaders().code();
            RequestUrl = response.getRequest().getUri().toString();
        } catch (Exception x) {
        }
    }

    private static String createMessageFrom(Response response) {
        String responseMessage = "";
        int responseCode = 0;
        String requestUrl = "";

        HeadersResponse headers = response.getHeaders();
        // With no headers, the message falls back to code 0 and an empty text.
        if (headers != null) {
            responseMessage = headers.message();
            responseCode = headers.code();
        }
        try {
            requestUrl = response.getRequest().getUri().toString();
        } catch (Exception x) {
        }

        return String.format("%d: %s from %s", responseCode, responseMessage, requestUrl);
    }
}
