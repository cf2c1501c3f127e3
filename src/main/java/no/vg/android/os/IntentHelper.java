/*
 * Builds a multi-line text dump of an intent's action, component, package, scheme and extras,
 * returning null when the intent is null.
 */
package no.vg.android.os;

import android.content.Intent;
import android.os.Bundle;

public class IntentHelper {
  public static String dumpToString(Intent intent) {
    StringBuilder stringBuilder = null;
    if (intent != null) {
      Bundle extras = intent.getExtras();
      stringBuilder = new StringBuilder();
      stringBuilder.append(String.format("action=%s\n", intent.getAction()));
      stringBuilder.append(String.format("component=%s\n", intent.getComponent()));
      stringBuilder.append(String.format("package=%s\n", intent.getPackage()));
      stringBuilder.append(String.format("scheme=%s\n", intent.getScheme()));

      if (extras != null && extras.size() > 0) {
        stringBuilder.append("Extras:\n");
        for (String key : extras.keySet()) {
          Object valAsObject = extras.get(key);
          // Each extra prints as key=value followed by the value's runtime class name in
          // parentheses, or empty parentheses when the value is null.
          String valAsString = valAsObject == null ? "" : valAsObject.getClass().getName();
          stringBuilder.append(String.format("%s=%s (%s)\n", key, valAsObject, valAsString));
        }
      }
    }

    // The builder stays null only when the intent was null.
    return stringBuilder == null ? null : stringBuilder.toString();
  }
}
