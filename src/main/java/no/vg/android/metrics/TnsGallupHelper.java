package no.vg.android.metrics;

import de.spring.mobile.SpringMobile;

import java.util.HashMap;
import java.util.Map;

import no.vg.android.logging.TaggedLogWrapper;

/**
 * Wrapper for the Tns Gallup reporting service.
 * Contains its own thread that reports the background event after a pause.
 */
public class TnsGallupHelper
{
	private static final String TAG = "VG-TNS";
	private SpringMobile mTnsGateway = null;
	private boolean mIsStarted = false;

	private int mForegroundCounter = 0; // used to keep track of foreground state, so we can delay the close event.
	private TaggedLogWrapper mLog;

	private TnsGallupHelper()
	{

	}

	private static TnsGallupHelper singelton = null;

	public static TnsGallupHelper getInstance(final SpringMobile gateway, final TaggedLogWrapper log)
	{
		if (singelton == null)
		{
			singelton = new TnsGallupHelper();
			singelton.mLog = log;
			singelton.mTnsGateway = gateway;

			singelton.mTransmitThread.start();
			singelton.mLog.dt(TAG, "TNS Starting...");
		}
		return singelton;
	}

	public void start()
	{
		if (!mIsStarted)
		{
			mIsStarted = true;
			Map<String, Object> map = new HashMap<>();
			map.put("ac", "spring.STARTED");
			mLog.dt(TAG, "Reporting APP_STARTED");
			mTnsGateway.commit(map);
		}
	}

	public void resume()
	{
		mForegroundCounter++;

		if (mTransmitThread != null && mTransmitThread.getState() != Thread.State.WAITING)
		{
			// A background report is pending; interrupt it instead of reporting foreground
			mTransmitThread.interrupt();
		}
		else
		{
			Map<String, Object> map = new HashMap<>();
			map.put("ac", "spring.FOREGROUND");
			mLog.dt(TAG, "Reporting APP_FOREGROUND");
			mTnsGateway.commit(map);
		}
	}

	public void pause()
	{
		mForegroundCounter--;

		if (mTransmitThread != null && mTransmitThread.getState() != Thread.State.WAITING)
		{
			mTransmitThread.interrupt();
		}
		// wake up the thread
		synchronized (mTransmitThread)
		{
			mTransmitThread.notify();
		}
	}

	public void destroy()
	{
		if (mForegroundCounter == 0)
		{
			try
			{
				mTransmitThread.join(1000L);
				Map<String, Object> map = new HashMap<>();
				map.put("ac", "spring.CLOSED");
				mLog.dt(TAG, "Reporting APP_CLOSED");
				mTnsGateway.commit(map);
			}
			catch (InterruptedException ex)
			{
			}
		}
	}

	private final Thread mTransmitThread = new Thread()
	{
		public void run()
		{
			super.run();
			singelton.mLog.dt(TAG, "TNS Thread started OK");

			while (true)
			{
				synchronized (mTransmitThread)
				{
					try
		    		{
						wait();
		    		}
		    		catch (InterruptedException ex)
		    		{
		    			continue;
		    		}
					// wait() can return without a notify (after an interrupted sleep): still in the foreground
					if (mForegroundCounter > 0)
					{
						continue;
					}
					// report background after a delay, unless interrupted by a resume
		    		try
		    		{
		    			sleep(1000);
		    			Map<String, Object> map = new HashMap<>();
		    			map.put("ac", "spring.BACKGROUND");
		    			mLog.dt(TAG, "Reporting APP_BACKGROUND");
		    			mTnsGateway.commit(map);
					}
					catch (InterruptedException ex)
					{
					}
				}
			}
		}
	};
}
