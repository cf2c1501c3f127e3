/*
 * Forwards app start, pause, resume and destroy to a helper obtained with a SpringMobile client
 * built from the site and app ids. Logging goes to the given wrapper or, with the three-argument
 * constructor, is discarded.
 */
package no.vg.android.metrics;

import android.content.Context;

import de.spring.mobile.SpringMobile;

import no.vg.android.logging.NullLogWriter;
import no.vg.android.logging.TaggedLogWrapper;

public class TnsGallupReporter
{
	private static final String TAG = "VG-TNS";
	private TnsGallupHelper mTnsGallupHelper;
	private SpringMobile mTnsGateway;
	private TaggedLogWrapper mLog;
	
	public TnsGallupReporter(final Context context, final String siteId, final String appId)
	{
		// A NullLogWriter under the same TAG means this constructor produces no log output.
		this(context, siteId, appId, new TaggedLogWrapper(new NullLogWriter(), TAG));
	}
	
	public TnsGallupReporter(final Context context, final String siteId, final String appId, TaggedLogWrapper log)
	{
		mLog = log;
		SpringMobile springMobile = new SpringMobile(siteId, appId, context);
		mTnsGallupHelper = TnsGallupHelper.getInstance(springMobile, mLog);
	}
	
	public void reportAppStarted()
	{
		mTnsGallupHelper.start();
	}

	public void reportActivityPaused()
	{
		mTnsGallupHelper.pause();
	}

	public void reportActivityResumed()
	{
		mTnsGallupHelper.resume();
	}

	public void reportAppDestroyed()
	{
		mTnsGallupHelper.destroy();
	}
}
