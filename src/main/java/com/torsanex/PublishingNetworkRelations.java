package com.torsanex;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * This class manages the relationships between users of your PublishingNetwork app.
 */
public class PublishingNetworkRelations {

	private Map<String, Boolean> friendLookup;
	private PublishingNetworkProfile[] friends;
    private Map<String, Boolean> blockedLookup;

    /**
     * Rebuilds the friend array and both lookups from one refresh result. A null Friends or
     * Blocked list gives an empty collection, not null, so the getters stop throwing after the
     * first load.
     */
    void LoadRelations(TorsaNexChannelGenerated.SocialRefreshOutput p) {
        final int length = p.Friends == null ? 0 : p.Friends.size();
        friends = new PublishingNetworkProfile[length];
		for (int i = 0; i < length; i++) {
			friends[i] = new PublishingNetworkProfile(p.Friends.get(i));
		}

        // Each map is filled in a local and only then assigned to its field, so the field is never
        // filled in place while it may be read.
        Map<String, Boolean> friendLookup = new HashMap<String, Boolean>();
		for (PublishingNetworkProfile prof : friends) {
			// Duplicate user ids collapse into one key, while the friends array keeps every
			// profile.
			friendLookup.put(prof.getUserId(), true);
		}
		this.friendLookup = friendLookup;

        Map<String, Boolean> blockedLookup = new HashMap<String, Boolean>();
        if (p.Blocked != null) {
            for (String blockedId: p.Blocked) {
                blockedLookup.put(blockedId, true);
            }
        }
        this.blockedLookup = blockedLookup;
    }

	private final PublishingNetwork network;
	private final TorsaNexChannelGenerated channel;

    /**
     * Relation fields stay null until LoadRelations runs, and every accessor throws
     * PublishingNetworkNotLoaded until then.
     */
    PublishingNetworkRelations(TorsaNexChannelGenerated channel, PublishingNetwork network){
        this.channel = channel;
        this.network = network;
    }

	/**
	 * Gets the profiles of the current users friends.
	 */
	public PublishingNetworkProfile[] getFriends() throws TorsaNexError {

		if (friends == null) {
			throw new TorsaNexError(ErrorCode.PublishingNetworkNotLoaded,
				"Cannot access profile before PublishingNetwork has loaded. Please call client.publishingNetwork.Refresh() first.");
		}

		// Returns the stored array itself, so changes made by a caller show in later calls.
		// isFriend reads friendLookup and is not affected by them.
		return friends;
	}

    /**
     * Gets whether the current user has blocked the specified user by id.
     * @param userId The user id to check against.
     */
    public boolean isBlocked(String userId) throws TorsaNexError {
        if (blockedLookup == null) {
            throw new TorsaNexError(ErrorCode.PublishingNetworkNotLoaded,
                    "Cannot access blocked users before PublishingNetwork has loaded. Please call client.publishingNetwork.Refresh() first.");
        }
        // Only key presence matters; every stored value is true.
        return blockedLookup.containsKey(userId);
    }

    /**
     * Gets whether the current user is friends with the specified user by id.
     * @param userId The user id to check against.
     */
    public boolean isFriend(String userId) throws TorsaNexError {
        if (friendLookup == null) {
            throw new TorsaNexError(ErrorCode.PublishingNetworkNotLoaded,
                    "Cannot access friends before PublishingNetwork has loaded. Please call client.publishingNetwork.Refresh() first.");
        }
        return friendLookup.containsKey(userId);
    }

    /**
     * Shows a dialog in which the user can manage the users he or she has blocked.
     */
    public void showBlockedUsersManager(Activity activity, final Callback<Void> done) {
        // The network is refreshed only when the result has an "updated" key, whatever its value.
        // done fires after the refresh, so lookups already reflect the change. With no "updated"
        // key, done succeeds without a reload.
        WebViewDialogBox.showDialog(activity, "blockedusersmanager", new HashMap<String, String>(), channel.getToken(), new Callback<Map<String, String>>() {
			public void onSuccess(Map<String, String> p) {
				if (p.containsKey("updated")) {
                    network.refresh(new Callback<Void>() {
                        public void onSuccess(Void p) {
                            if (done != null) done.onSuccess(null);
                        }
                        public void onError(TorsaNexError e) {
                            if (done != null) done.onError(e);
                        }
                    });
				} else {
					if (done != null) done.onSuccess(null);
				}
            }
			public void onError(TorsaNexError e) {
				if (done != null) done.onError(e);
			}
		});
    }

	/**
	 * Shows a dialog in which the user can manage the users he or she is friends with.
	 */
	public void showFriendsManager(Activity activity, final Callback<Void> done) {
        WebViewDialogBox.showDialog(activity, "friendsmanager", new HashMap<String, String>(), channel.getToken(), new Callback<Map<String, String>>() {
			public void onSuccess(Map<String, String> p) {
				if (p.containsKey("updated")) {
                    network.refresh(new Callback<Void>() {
                        public void onSuccess(Void p) {
                            if (done != null) done.onSuccess(null);
                        }
                        public void onError(TorsaNexError e) {
                            if (done != null) done.onError(e);
                        }
                    });
				} else {
					if (done != null) done.onSuccess(null);
				}
			}
			public void onError(TorsaNexError e) {
				if (done != null) done.onError(e);
			}
		});
	}

    /**
     * Shows a dialog in which the user can confirm the blocking of another user.
     * @param userId The id of the user to be blocked.
     */
    public void showRequestBlockUserDialog(Activity activity, String userId, final Callback<Void> done) {
        Map<String, String> args = new HashMap<String, String>();
        args.put("userId", userId);
        // Unlike the manager dialogs, this refreshes on every successful result, with no "updated"
        // check.
        WebViewDialogBox.showDialog(activity, "requestblockuser", args, channel.getToken(), new Callback<Map<String, String>>() {
            public void onSuccess(Map<String, String> p) {
                network.refresh(new Callback<Void>() {
                    public void onSuccess(Void p) {
                        if (done != null) done.onSuccess(null);
                    }
                    public void onError(TorsaNexError e) {
                        if (done != null) done.onError(e);
                    }
                });
            }
            public void onError(TorsaNexError e) {
                if (done != null) done.onError(e);
            }
        });
    }

	/**
	 * Shows a dialog in which the user can confirm sending a friendship request to another user.
	 * @param userId The id of the user to be asked to make friends with.
	 */
	public void showRequestFriendshipDialog(Activity activity, String userId, final Callback<Void> done) {
        Map<String, String> args = new HashMap<String, String>();
        args.put("userId", userId);
        // No refresh happens here, so friend lookups keep their previous contents after this
        // dialog succeeds.
        WebViewDialogBox.showDialog(activity, "requestfriendship", args, channel.getToken(), new Callback<Map<String, String>>() {
			public void onSuccess(Map<String, String> p) {
				if (done != null) done.onSuccess(null);
            }
			public void onError(TorsaNexError e) {
				if (done != null) done.onError(e);
			}
		});
	}
}
