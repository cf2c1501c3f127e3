/*
 * Sends named custom analytics events through Crashlytics Answers; start initialises Fabric with
 * Crashlytics and replaces the log. An event can carry no properties, varargs key/value entries or
 * a map, and the first two forms funnel into the map overload. That overload checks the values,
 * builds a CustomEvent, logs it through the current LogWrapper and passes it to the protected
 * logEvent, which subclasses can override to intercept posting.
 */
package no.vg.android.metrics;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import io.fabric.sdk.android.Fabric;

import java.util.AbstractMap;
import java.util.HashMap;

import no.vg.android.lang.LangUtils;
import no.vg.android.logging.LogWrapper;
import no.vg.android.logging.NullLogWriter;

public class FabricGateway
{
	private static final String TAG = "VG-Answers";
	protected LogWrapper mLog;

	public FabricGateway()
	{
		// Without a supplied log, messages go to a NullLogWriter.
		mLog = new LogWrapper(new NullLogWriter());
	}

	public FabricGateway(final LogWrapper log)
	{
		mLog = log;
	}
	
	public void start(Context context, final LogWrapper log)
	{
		mLog = log;
		Fabric.with(context, new Crashlytics());
	}
	
	public void logEvent(String eventName)
	{
		// The cast selects the map overload rather than the varargs one, and a null map means the
		// event has no attributes.
		logEvent(eventName, (HashMap<String, Object>) null);
	}
	
	public void logEvent(String eventName, AbstractMap.SimpleEntry<String, Object>... properties)
	{
		// A repeated key overwrites earlier entries, and an empty argument list yields an empty
		// map.
		HashMap<String, Object> map = new HashMap<>();
		for (AbstractMap.SimpleEntry<String, Object> prop : properties)
		{
			map.put(prop.getKey(), prop.getValue());
		}
		logEvent(eventName, map);
	}

	public void logEvent(String eventName, HashMap<String, Object> properties)
	{
		if (eventName == null)
		{
			throw new IllegalArgumentException("eventName must be set");
		}
		CustomEvent event = new CustomEvent(eventName);
		if (properties != null)
		{
			for(String key : properties.keySet())
			{
				Object value = properties.get(key);
				if (value == null)
				{
					// Null values are skipped
					continue;
				}

				if (value instanceof String)
				{
					event.putCustomAttribute(key,(String) value);
				}
				else if (value instanceof Number)
				{
					event.putCustomAttribute(key, (Number) value);
				}
				else
				{
					// Any other type, for example a Boolean, aborts the whole event before it is
					// logged or posted.
					throw new IllegalArgumentException("Value must be either String or Number. Found " + value.getClass());
				}
			}

		}
		String propsAsString = LangUtils.hashMapToString(properties);
		mLog.i(TAG, "Crashlytics answer event post: [ %s ] with properties:\n%s ", eventName, propsAsString);
		logEvent(event);
	}

	protected void logEvent(CustomEvent event)
	{
		Answers.getInstance().logCustom(event);
	}
}
