/*
 * Contract for handlers that name a message type and process an incoming intent.
 */
package no.vg.android.os;

import android.content.Context;
import android.content.Intent;

public interface IIntentHandler {
  String getMessageTypeName();

  void handle(Context context, Intent intent);
}
