/*
 * Sends page views, clicks and media actions to the AT Internet tracker. init must run first: it
 * builds the static Tracker from the site id and log subdomain, and sendXitiPage and sendXitiClick
 * check that through GuardInit. Page and click names are split by Breadcrumbs into up to three
 * chapters and a final name, and page hits carry page custom variables plus the application-wide
 * ones. Media actions reuse the last player and rich media while the identifier repeats, and start
 * afresh otherwise. Logging happens only when a LogWrapper was given to the constructor.
 */
package no.vg.android.metrics;

import android.content.Context;
import android.support.annotation.Nullable;

import com.atinternet.tracker.Audios;
import com.atinternet.tracker.CustomVar;
import com.atinternet.tracker.CustomVars;
import com.atinternet.tracker.Gesture;
import com.atinternet.tracker.LiveAudios;
import com.atinternet.tracker.LiveVideos;
import com.atinternet.tracker.MediaPlayer;
import com.atinternet.tracker.RichMedia;
import com.atinternet.tracker.Screen;
import com.atinternet.tracker.Tracker;
import com.atinternet.tracker.Videos;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import no.vg.android.errorhandling.VgGeneralRuntimeException;
import no.vg.android.logging.LogWrapper;
import no.vg.android.metrics.enums.ClickType;
import no.vg.android.metrics.enums.MediaAction;
import no.vg.android.metrics.enums.MediaType;

import org.apache.commons.lang.NotImplementedException;

public class XitiGateway
{
	/**
	 * Applied both to the tracker context in init and to each screen and gesture sent.
	 */
	private static final int LEVEL_2_LEVEL = 2;

	private String mSubDomain;
	private int mSiteId;
	private boolean mDoLog = false;
	private LogWrapper mLog;
	/**
	 * Static, so it is shared by all instances; calling init on any instance replaces the tracker
	 * for every one.
	 */
	private static Tracker mApi;
	private HashMap<Integer,String> mAppCustomVars;
	/**
	 * These three fields hold the last media call's state; prepareMediaPlayer and prepareRichMedia
	 * compare the new identifier with mLastIdentifier to decide on reuse.
	 */
	private RichMedia mLastRichMedia;
	private String mLastIdentifier;
	private MediaPlayer mLastMediaPlayer;

	public XitiGateway(String subDomain, int siteId, LogWrapper log)
	{
		mLog = log;
		mSiteId = siteId;
		mSubDomain = subDomain;
		mDoLog = log != null;
	}

	public XitiGateway(String subDomain, int siteId)
	{
		this(subDomain, siteId, null);
	}

	public void init(Context context)
	{
		mApi = new Tracker(context, prepareConfiguration());
		mApi.Context().setLevel2(LEVEL_2_LEVEL);
	}

	private HashMap<String, Object> prepareConfiguration()
	{
        HashMap<String, Object> map = new HashMap<>();
        map.put("site", mSiteId);
        map.put("log", mSubDomain);
        map.put("identifier", "advertisingId");
        return map;
	}

	/**
	 * The map is kept by reference, so later edits by the caller appear on later pages; null is
	 * rejected.
	 */
	public void setApplicationCustomVariables(HashMap<Integer,String> customVars)
	{
		if (customVars == null)
		{
			throw new IllegalArgumentException("CustomVars cannot be null");
		}
		mAppCustomVars = customVars;
		if (mDoLog)
		{
			logCustomVars("application", customVars);
		}
	}

	/**
	 * A null id unsets the identified visitor, and categoryId is then only logged.
	 */
	public void setUserId(String id, int categoryId)
	{
		if (id != null)
		{
			mApi.IdentifiedVisitor().set(id, categoryId);
		}
		else
		{
			mApi.IdentifiedVisitor().unset();
		}
		if (mDoLog)
		{
			mLog.i(String.format("xiti: Setting user id: cat=%s, id=%s", categoryId, id));
		}
	}

	public void clearUserId()
	{
		mApi.IdentifiedVisitor().unset();
	}

	public String getUserId()
	{
		return mApi.getUserIdSync();
	}

	public void sendXitiPage(String pageName)
	{
		sendXitiPage(pageName, null);
	}

	public void sendXitiPage(String pageName, @Nullable HashMap<Integer, String> pageCustomVars)
	{
		GuardInit();
		if (mDoLog)
		{
			mLog.i(String.format("sendXitiPage('%s')", pageName));
		}
		Breadcrumbs breadcrumbs = Breadcrumbs.from(pageName);
		Screen screen = mApi.Screens().add(breadcrumbs.getName());
		setScreenChapters(screen, breadcrumbs.getChapters());
		if (pageCustomVars != null)
		{
			addCustomVars(screen.CustomVars(), pageCustomVars, CustomVar.CustomVarType.Screen);
			if (mDoLog)
			{
				logCustomVars("page", pageCustomVars);
			}
		}
		// Application variables are added after the page ones, each with its own custom var type.
		if (mAppCustomVars != null)
		{
			addCustomVars(screen.CustomVars(), mAppCustomVars, CustomVar.CustomVarType.App);
		}
		screen.setLevel2(LEVEL_2_LEVEL);
		mApi.dispatch();
	}

	public void sendXitiClick(ClickType clickType, @Nullable String clickName)
	{
		GuardInit();
		Breadcrumbs breadcrumbs = Breadcrumbs.from(clickName);
		Gesture click = mApi.Gestures().add(breadcrumbs.getName());
		setGestureChapters(click, breadcrumbs.getChapters());
		click.setLevel2(LEVEL_2_LEVEL);
		sendProperClickType(click, clickType);
		if (mDoLog)
		{
			mLog.i(String.format("sendXitiClick('%s','%s') ", clickName, clickType));
		}
		mApi.dispatch();
	}

	/**
	 * mLastIdentifier is updated only after both prepare calls, since both compare the new
	 * identifier with the previous one; setting it first would make every call look like a repeat.
	 */
	public void sendMediaAction(MediaAction action, MediaType type, String identifier, @Nullable Long clipLengthSeconds)
	{
		MediaPlayer player = prepareMediaPlayer(identifier);
		RichMedia richMedia = prepareRichMedia(type, identifier, clipLengthSeconds, player);
		mLastIdentifier = identifier;
		sendMediaAction(action, richMedia);

		if (mDoLog)
		{
			mLog.i(String.format("sendXitiMediaAction: %s -  %s - %s - length (s): %s", action, type, identifier, clipLengthSeconds));
		}
	}

	private void sendMediaAction(MediaAction action, RichMedia richMedia)
	{
		switch (action)
		{
			case Play:
				richMedia.sendPlay(0);
				break;
			case Stop:
				richMedia.sendStop();
				break;
			case Pause:
				richMedia.sendPause();
				break;
			default:
				throw new NotImplementedException("Unknown media action " + action);
		}
	}

	private void addCustomVars(CustomVars customVars, HashMap<Integer,String> customVarsMap, CustomVar.CustomVarType type)
	{
		for(Map.Entry<Integer,String> pair : customVarsMap.entrySet())
		{
			customVars.add(pair.getKey(), pair.getValue(), type);
		}
	}

	private void setScreenChapters(Screen screen, List<String> chapters)
	{
		// Only the first three chapters are used, so "a::b::c::d::page" loses "d".
		if (chapters.size() > 0) screen.setChapter1(chapters.get(0));
		if (chapters.size() > 1) screen.setChapter2(chapters.get(1));
		if (chapters.size() > 2) screen.setChapter3(chapters.get(2));
	}

	private void setGestureChapters(Gesture gesture, List<String> chapters)
	{
		if (chapters.size() > 0) gesture.setChapter1(chapters.get(0));
		if (chapters.size() > 1) gesture.setChapter2(chapters.get(1));
		if (chapters.size() > 2) gesture.setChapter3(chapters.get(2));
	}

	private static void sendProperClickType(Gesture gesture, final ClickType clickType)
	{
		switch (clickType)
		{
			case NAVIGATION:
				gesture.sendNavigation();
				break;
			case ACTION:
				gesture.sendTouch();
				break;
			case EXIT_PAGE:
				gesture.sendExit();
				break;
			case DOWNLOAD:
				gesture.sendDownload();
				break;
			default:
				throw new VgGeneralRuntimeException("Not implemented for type: " + clickType);
		}
	}

	private void GuardInit()
	{
		if (mApi == null)
		{
			throw new IllegalStateException("XitiGateway not initialized. Please call init() first");
		}
	}

	private MediaPlayer prepareMediaPlayer(String identifier)
	{
		MediaPlayer mediaPlayer;
		// A repeated identifier reuses the player; a new one removes all players from the tracker
		// before adding one, so afterwards a single player exists.
		if (mLastIdentifier != null && mLastIdentifier.equals(identifier))
		{
			mediaPlayer = mLastMediaPlayer;
		}
		else
		{
			mApi.Players().removeAll();
			mediaPlayer = mApi.Players().add();
		}

		mLastMediaPlayer = mediaPlayer;
		return mediaPlayer;
	}

	private RichMedia prepareRichMedia(MediaType type, String identifier, @Nullable Long clipLengthSeconds, MediaPlayer mediaPlayer)
	{
		// Null or non-positive lengths leave duration 0, which picks the live variant: a 90-second
		// video goes to Videos with duration 90, while null goes to LiveVideos.
		int duration = 0;
		if (clipLengthSeconds != null)
		{
			duration = clipLengthSeconds.intValue();
		}
		RichMedia richMedia = null;

		if (mLastIdentifier != null && mLastIdentifier.equals(identifier))
		{
			richMedia = mLastRichMedia;
		}
		else if (type == MediaType.Video)
		{
			if (duration <= 0)
			{
				LiveVideos liveVideos = mediaPlayer.LiveVideos();
				richMedia = liveVideos.add(identifier);
			}
			else
			{
				Videos videos = mediaPlayer.Videos();
				richMedia = videos.add(identifier, duration);
			}
		}
		else if (type == MediaType.Audio)
		{
			if (duration <= 0)
			{
				LiveAudios liveAudios = mediaPlayer.LiveAudios();
				richMedia = liveAudios.add(identifier);
			}
			else
			{
				Audios audios = mediaPlayer.Audios();
				richMedia = audios.add(identifier, duration);
			}
		}

		mLastRichMedia = richMedia;
		return richMedia;
	}

	private void logCustomVars(String title, HashMap<Integer,String> customVars)
	{
		for(Integer key : customVars.keySet())
		{
			Object value = customVars.get(key);
			mLog.v(String.format("adding %s custom var: %s=%s", title, key, value));
		}
	}

    static class Breadcrumbs
    {
		public static Breadcrumbs from(String string)
		{
			String name = string;
			List<String> chapters = new ArrayList<>();
			// Without "::" the whole string, possibly null, becomes the name and chapters stay
			// empty. "news::sport::match" gives name "match" and chapters [news, sport]; since
			// String.split drops trailing empty strings, "news::" gives name "news" and no
			// chapters.
			if (string != null && string.contains("::"))
			{
				String[] segments = string.split("::");
				name = segments[segments.length-1];
				chapters.addAll(Arrays.asList(segments).subList(0, segments.length-1));
			}
			return new Breadcrumbs(name, chapters);
		}

		private String name;
		private List<String> chapters;

		public Breadcrumbs(String name, List<String> chapters)
		{
			this.name = name;
			this.chapters = chapters;
		}

		public String getName()
		{
			return name;
		}

		public List<String> getChapters()
		{
			return chapters;
		}
	}
}
