/*
 * Unchecked exception holding an HTTP status code and request URL; code 404 with URL "?" reads
 * "404 from ?".
 */
package no.vg.android.pent.comms;

public class PentHttpErrorException extends RuntimeException {
  public int Code;
  public String RequestUrl;

  public PentHttpErrorException(Throwable exc, int code, String requestUrl) {
    super(code + " from " + requestUrl, exc);
    RequestUrl = requestUrl;
    Code = code;
  }
}
