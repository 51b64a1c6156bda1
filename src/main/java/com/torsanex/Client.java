package com.torsanex;

public class Client
{

	private final LogoutChannel logoutChannel;

	/**
	 * Every service shares the channel passed in, wrapped in LogoutChannel, except GameFS, which is
	 * built from the game id and the redirect map.
	 */
	Client(TorsaNexChannelGenerated channel, final String gameId, final String connectUserId, boolean debug,
			final String gameFsRedirectMap, TorsaNexChannelGenerated.PlayerInsightState playerInsightState)
	{
		logoutChannel = new LogoutChannel(channel);
		channel = new TorsaNexChannelGenerated(logoutChannel);
		this.connectUserId = connectUserId;
		multiplayer = new Multiplayer(channel);
		bigDB = new BigDB(channel);
		errorLog = new ErrorLog(channel);
		gameFS = new GameFS(gameId, gameFsRedirectMap);
		payVault = new PayVault(channel);
		achievements = new Achievements(channel);
		oneScore = new OneScore(channel);
		notifications = new Notifications(channel);
		playerInsight = new PlayerInsight(channel, playerInsightState);
		gameRequests = new GameRequests(channel);
		publishingNetwork = new PublishingNetwork(channel);
	}

	/**
	 * Your users multiplayer manager
	 */
	public final Multiplayer multiplayer;

	/**
	 * Contains an instance of the BigDB class providing access to the database.
	 */
	public final BigDB bigDB;

	/**
	 * Contains an instance of the ErrorLog class providing access to the error log.
	 */
	public final ErrorLog errorLog;

	/**
	 * Contains an instance of the GameFS class, providing access to game file storage.
	 */
	public final GameFS gameFS;

	/**
	 * Contains an instance of the PayVault class providing access to the PayVault.
	 */
	public final PayVault payVault;
	
	/**
	 * Contains an instances of the Achievements class providing access to Achievements
	 */
	public final Achievements achievements;
	
	/**
	 * Contains an instance of the OneScore class
	 */
	public final OneScore oneScore;
	
	/**
	 * Contains and instance of the Notifications class providing Notifications
	 */
	public final Notifications notifications;
	
	/**
	 * Contains an instance of the PlayerInsight API
	 */
	public final PlayerInsight playerInsight;
	
	/**
	 * Contains an instance of a GameRequests
	 */
	public final GameRequests gameRequests;
	
	/**
	 * Contains an instance of a PublishingNetwork
	 */
	public final PublishingNetwork publishingNetwork;

	/**
	 * The {@code ConnectUserId} of this client.
	 */
	public String getConnectUserId()
	{
		return connectUserId;
	}

	private final String connectUserId;

	/**
	 * Logs out the client: clears web view cookies and sets a LoggedOut error on the channel.
	 */
	public void logout()
	{
		// Cookies are cleared before the error is set on the wrapper, so both happen on every
		// call.
		WebViewDialogBox.removeAllCookies();
		logoutChannel.setConstantError(new TorsaNexError(ErrorCode.LoggedOut, "This client has been logged out"));
	}
}
