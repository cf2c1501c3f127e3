/*
 * Checked exception that wraps another exception as its cause.
 */
package com.oblera.spt.tracking.sdk;

public class SDKException extends Exception {
  public SDKException(Exception parent) {
    super(parent);
  }
}
