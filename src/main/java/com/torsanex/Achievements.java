/*
 * Keeps a local cache of the current user's achievements and forwards progress changes and queries
 * to the channel asynchronously. refresh sends the cached version, and on success refreshed
 * rebuilds the array. The progress calls route each server reply through done, which updates or
 * appends the cached entry, fires the completion handler and then the caller's callback. get and
 * getMyAchievements only read the cache, so they see data only after a refresh has succeeded; load
 * does not touch the cache.
 */
package com.torsanex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Achievements
{
	private TorsaNexChannelGenerated channel;
	/**
	 * Null until a refresh returns a non-null list; done appends to it only once it exists.
	 */
	private Achievement[] myAchievements;
	/**
	 * Sent with each refresh request and replaced when a reply carries a different version.
	 */
	private String version = null;
	private AchievementCompletedEventHandler onComplete;

	public interface AchievementCompletedEventHandler 
	{
		void exe(Achievements sender, Achievement achievement);
	}

	/**
	 * Finds the cached entry by id and rereads it from the reply, so references handed out earlier
	 * see the new values. An unknown id is appended by copying the cache into a new array one
	 * element longer. Before any refresh, the result is built but not cached.
	 */
	private Achievement done(TorsaNexChannelGenerated.Achievement a, boolean completedNow)
	{
		Achievement ach = null;
		if (myAchievements != null)
		{
			for (Achievement achievement : myAchievements)
			{
				if (achievement.getId().equals(a.Identifier))
				{
					ach = achievement;
					ach.Read(a);
					break;
				}
			}
			
			if (ach == null)
			{
				ach = new Achievement(a);
				ArrayList<Achievement> list = new ArrayList<Achievement>(Arrays.asList(myAchievements));
				list.add(ach);
				myAchievements = list.toArray(new Achievement[list.size()]);
			}
		}
		else
		{
			ach = new Achievement(a);
		}

		// The handler fires only when the server flags this call as the one that completed the
		// achievement, and before the callback in the overload below runs.
		if (completedNow && onComplete != null)
		{
			onComplete.exe(this, ach);
		}
		
		return ach;
	}

	private void done(TorsaNexChannelGenerated.Achievement a, boolean completedNow, final Callback<Achievement> callback)
	{
		Achievement ach = done(a, completedNow);
		if (callback != null)
			callback.onSuccess(ach);
	}

	Achievements(TorsaNexChannelGenerated channel)
	{
		this.channel = channel;
	}

	private void refreshed(TorsaNexChannelGenerated.AchievementsRefreshOutput output)
	{
		if (version != output.Version)
		{
			version = output.Version;
			// A reply with no achievement list still records the new version but leaves the
			// previous cache in place.
			if (output.Achievements != null)
			{
				List<Achievement> achArray = new ArrayList<Achievement>();
				for (TorsaNexChannelGenerated.Achievement a : output.Achievements)
				{
					Achievement ach = new Achievement(a);
					achArray.add(ach);				
				}
				myAchievements = achArray.toArray(new Achievement[achArray.size()]);
			}
		}
	}

	public Achievement get(String identifier)
	{
		// Nothing is cached before the first refresh.
		if (myAchievements == null)
			return null;
		for (Achievement achievement : myAchievements)
		{
			if (achievement.getId().equals(identifier))
				return achievement;
		}
		return null;
	}

	/**
	 * Throws AchievementsNotLoaded instead of returning null, unlike get, which returns null both
	 * before a refresh and for an unknown id.
	 */
	public Achievement[] getMyAchievements() throws TorsaNexError
	{
		if (myAchievements == null)
			throw new TorsaNexError(ErrorCode.AchievementsNotLoaded,
					"Cannot access achievements before refresh is called. Please call client.Achievements.Refresh() first");
		
		return myAchievements;
	}

	public void load(final List<String> userIds, final Callback<Map<String, Achievement[]>> callback)
	{
		// With a null callback, no request is sent at all.
		if (callback == null)
			return;
		
		channel.achievementsLoad(new ArrayList<String>(userIds), new Callback<TorsaNexChannelGenerated.AchievementsLoadOutput>()
		{
			public void onSuccess(TorsaNexChannelGenerated.AchievementsLoadOutput output)
			{
				Map<String, Achievement[]> response = new HashMap<String, Achievement[]>();
				// Builds one fresh array per user, keyed by UserId; these objects are not linked
				// to the cache, and a repeated UserId keeps only the last array.
				for (TorsaNexChannelGenerated.UserAchievements ua : output.UserAchievements)
				{
					List<Achievement> achArray = new ArrayList<Achievement>();
					for (TorsaNexChannelGenerated.Achievement a : ua.Achievements)
					{
						Achievement ach = new Achievement(a);
						achArray.add(ach);
					}
					response.put(ua.UserId, achArray.toArray(new Achievement[0]));
				}
				callback.onSuccess(response);
			}

			public void onError(TorsaNexError error)
			{
				callback.onError(error);
			}
		});
	}

	public void progressAdd(String identifier, int amount, final Callback<Achievement> callback)
	{
		channel.achievementsProgressAdd(identifier, amount, new Callback<TorsaNexChannelGenerated.AchievementsProgressAddOutput>()
		{
			public void onSuccess(TorsaNexChannelGenerated.AchievementsProgressAddOutput output)
			{
				done(output.Achievement, output.CompletedNow, callback);
			}

			public void onError(TorsaNexError error)
			{
				if (callback != null)
					callback.onError(error);
			}

		});
	}

	public void progressComplete(String identifier, final Callback<Achievement> callback)
	{
		channel.achievementsProgressComplete(identifier, new Callback<TorsaNexChannelGenerated.AchievementsProgressCompleteOutput>()
		{
			public void onSuccess(TorsaNexChannelGenerated.AchievementsProgressCompleteOutput output)
			{
				done(output.Achievement, output.CompletedNow, callback);
			}

			public void onError(TorsaNexError error)
			{
				if (callback != null)
					callback.onError(error);
			}

		});
	}

	public void progressMax(String identifier, int amount, final Callback<Achievement> callback)
	{
		channel.achievementsProgressMax(identifier, amount, new Callback<TorsaNexChannelGenerated.AchievementsProgressMaxOutput>()
		{
			public void onSuccess(TorsaNexChannelGenerated.AchievementsProgressMaxOutput output)
			{
				done(output.Achievement, output.CompletedNow, callback);
			}

			public void onError(TorsaNexError error)
			{
				if (callback != null)
					callback.onError(error);
			}

		});
	}

	public void progressSet(String identifier, int amount, final Callback<Achievement> callback)
	{
		channel.achievementsProgressSet(identifier, amount, new Callback<TorsaNexChannelGenerated.AchievementsProgressSetOutput>()
		{
			public void onSuccess(TorsaNexChannelGenerated.AchievementsProgressSetOutput output)
			{
				done(output.Achievement, output.CompletedNow, callback);
			}

			public void onError(TorsaNexError error)
			{
				if (callback != null)
					callback.onError(error);
			}

		});
	}

	public void refresh(final Callback<Void> callback)
	{
		// Passes the cached version with the request; it is null on the first call.
		channel.achievementsRefresh(version, new Callback<TorsaNexChannelGenerated.AchievementsRefreshOutput>()
		{
			public void onSuccess(TorsaNexChannelGenerated.AchievementsRefreshOutput output)
			{
				refreshed(output);
				if (callback != null)
					callback.onSuccess(null);
			}

			public void onError(TorsaNexError error)
			{
				if (callback != null)
					callback.onError(error);
			}
		});
	}

	public void removeAchievementCompletedHandler()
	{
		onComplete = null;
	}

	/**
	 * Only one handler is kept; setting another replaces it.
	 */
	public void setAchievementCompletedHandler(AchievementCompletedEventHandler handler)
	{
		onComplete = handler;
	}
}
