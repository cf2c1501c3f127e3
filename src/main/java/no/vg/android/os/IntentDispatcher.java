/*
 * Routes incoming Intents to a handler chosen by their "type" extra, but only when their
 * "buildType" extra fits this app's build type. Handlers are registered first into a map keyed by
 * their message type name; dispatchMessage then looks one up and calls it. It returns whether any
 * handler ran.
 */
package no.vg.android.os;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.HashMap;

public class IntentDispatcher {
  private static final String TAG = "VG-IntentDispatcher";
  public static final String INTENT_ACTION_NAME = "com.agens.android.vgsnarvei.COMMAND";
  private static final String TYPE_KEY = "type";
  private static final String BUILD_TYPE_KEY = "buildType";
  private final HashMap<String, IIntentHandler> mFcmHandlers;
  private final String mAppBuildType;

  public IntentDispatcher(String appBuildType) {
    mAppBuildType = appBuildType;
    mFcmHandlers = new HashMap<>();
  }

  public void register(IIntentHandler handler) {
    // A second handler with the same type name replaces the earlier one.
    mFcmHandlers.put(handler.getMessageTypeName(), handler);
  }

  /**
   * Returns false when the type extra is missing, the build type does not fit, or no handler is
   * registered for the type; each of these cases logs a warning.
   */
  public boolean dispatchMessage(Context context, Intent intent) {
    Log.d(TAG, "IntentDispatcher got intent: " + IntentHelper.dumpToString(intent));

    String messageType = intent.getStringExtra(TYPE_KEY);
    String messageBuildType = intent.getStringExtra(BUILD_TYPE_KEY);
    boolean buildFlavourIsOk = isBuildTypeMatching(messageBuildType);

    boolean messageHandled = false;
    if (messageType != null && buildFlavourIsOk) {
      IIntentHandler intentHandler = mFcmHandlers.get(messageType);
      if (intentHandler != null) {
        Log.w(TAG, String.format("Handling typ %s with handler", messageType, intentHandler));
        messageHandled = true;
        intentHandler.handle(context, intent);
      }
    }

    if (!messageHandled) {
      Log.w(TAG, String.format("No handler registered for message '%s', build type '%s'",
                               messageType, messageBuildType));
    }

    return messageHandled;
  }


  /**
   * A missing build type matches only when the app's build type is "release", ignoring case;
   * otherwise the two names must be equal ignoring case, so "Debug" matches "debug".
   */
  private boolean isBuildTypeMatching(String intentBuildType) {
    boolean flavourOk;
    if (intentBuildType == null && mAppBuildType.compareToIgnoreCase("release") == 0) {
      flavourOk = true;
    } else if (intentBuildType == null) {
      flavourOk = false;
    } else {
      flavourOk = (mAppBuildType.compareToIgnoreCase(intentBuildType) == 0);
    }
    return flavourOk;
  }
}
