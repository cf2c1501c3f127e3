/*
 * Broadcast receiver that initializes the shared Container from the application context on each
 * broadcast, then forwards the context and intent to its dispatcher.
 */
package no.vg.android.pent.os;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import no.vg.android.pent.Container;

public class CommandReceiver extends BroadcastReceiver {

   @Override
   public void onReceive(Context context, Intent intent) {
      // Initialize the dependency container before dispatching the intent
      Container.init(context.getApplicationContext());

      Container.IntentDispatcher.dispatchMessage(context, intent);
   }
}
