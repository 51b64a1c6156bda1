/*
 * Holds one achievement's state copied from a generated channel record, and exposes it through
 * getters and computed progress values. Read can be called again on an existing instance to
 * overwrite every field in place.
 */
package com.torsanex;

import java.util.Date;

public class Achievement
{
	private String id;
	private String title;
	private String description;
	private int progress;
	private int progressGoal;
	private String imageUrl;
	private long lastUpdated;

	public Achievement(TorsaNexChannelGenerated.Achievement a)
	{
		Read(a);
	}

	public void Read(TorsaNexChannelGenerated.Achievement a)
	{
		id = a.Identifier;
		title = a.Title;
		description = a.Description;
		imageUrl = a.ImageUrl;
		progress = a.Progress;
		progressGoal = a.ProgressGoal;
		// The server sends seconds since 1970; Date takes milliseconds.
		lastUpdated = a.LastUpdated * 1000;
	}

	public String getDescription()
	{
		return description;
	}

	public String getId()
	{
		return id;
	}

	public String getImageUrl()
	{
		return imageUrl;
	}

	public Date getLastUpdated()
	{
		return new Date(lastUpdated);
	}

	public int getProgress()
	{
		return progress;
	}

	public int getProgressGoal()
	{
		return progressGoal;
	}

	/**
	 * Returns 0 when the goal is 0 instead of dividing; otherwise, for example, progress 3 of goal
	 * 4 gives 0.75.
	 */
	public double getProgressRatio()
	{
		return progressGoal == 0 ? 0 : (double)progress / progressGoal;
	}

	public String getTitle()
	{
		return title;
	}

	public boolean isCompleted()
	{
		return progress == progressGoal;
	}
}
