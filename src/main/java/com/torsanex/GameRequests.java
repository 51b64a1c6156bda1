package com.torsanex;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the last list of waiting requests received from the server. Both refresh and delete
 * replace it with the list carried in their reply.
 */
public class GameRequests {
	public interface GameRequestSendDialogResult {
		String[] getRecipients();
	}
	
	private TorsaNexChannelGenerated channel;
	private GameRequest[] waitingRequests;

	GameRequests(TorsaNexChannelGenerated channel) {
		this.channel = channel;
	}
	
	/**
	 * A null array yields an empty list, so callers may pass null to send no ids.
	 */
	private ArrayList<String> convert(GameRequest[] requests) {
		ArrayList<String> requestIds = new ArrayList<String>();
		if(requests != null) {
			for(GameRequest request : requests)
				requestIds.add(request.getId());
		}
		return requestIds;
	}

	/**
	 * Delete one or more game requests.
	 * 
	 * @param requests The requests to delete
	 * @param callback Callback to be invoked on success or error
	 */
	public void delete(GameRequest[] requests, final Callback<Void> callback) {
		// The delete reply carries the requests still waiting, so the cache is replaced before the
		// caller hears of success.
		channel.gameRequestsDelete(convert(requests), new Callback<TorsaNexChannelGenerated.GameRequestsDeleteOutput>() {
			public void onSuccess(TorsaNexChannelGenerated.GameRequestsDeleteOutput output) {
				read(output.Requests, output.MoreRequestsWaiting);
				callback.onSuccess(null);
			}
			public void onError(TorsaNexError error) { callback.onError(error); }
		});
	}

	/**
	 * Get all the gamerequests available for the user.
	 * 
	 * @return GameRequests
	 * @throws TorsaNexError
	 */
	public GameRequest[] getWaitingRequests() throws TorsaNexError {
		// Null until a refresh or delete has succeeded. After that it is never reset to null, only
		// replaced.
		if(waitingRequests == null) {
			throw new TorsaNexError(ErrorCode.GameRequestsNotLoaded, "Cannot access requests before Refresh() has been called.");
		} else
			return waitingRequests;
	}
	
	/**
	 * Replaces the cache with the given requests, or with an empty array when they are null.
	 * Returns true if any incoming id was already in the previous cache, which is why the scan
	 * runs before the assignment below.
	 */
	private boolean read(ArrayList<TorsaNexChannelGenerated.WaitingGameRequest> newRequests, boolean moreRequestsWaiting) {
		boolean anyAlreadyCached = false;
		GameRequest[] readGameRequests = new GameRequest[(newRequests != null ? newRequests.size() : 0)];
		if(newRequests != null) {
			for(int i = 0; i != newRequests.size(); i++) {
				TorsaNexChannelGenerated.WaitingGameRequest waitingRequest = newRequests.get(i);
				readGameRequests[i] = new GameRequest(waitingRequest);
				// One match is enough. Later requests are still converted but no longer compared.
				if(anyAlreadyCached == false && waitingRequests != null) {
					for(GameRequest oldRequest : waitingRequests) {
						if(oldRequest.getId().equals(waitingRequest.Id))
							anyAlreadyCached = true;
					}
				}
			}
		}
		waitingRequests = readGameRequests;
		return anyAlreadyCached;
	}

	/**
	 * Download the latest gamerequests from the server.
	 * @param callback
	 */
	public void refresh(final Callback<Void> callback) {
		channel.gameRequestsRefresh(PlayCodes.getInstance().getPlayCodes(), new Callback<TorsaNexChannelGenerated.GameRequestsRefreshOutput>() {
			public void onSuccess(TorsaNexChannelGenerated.GameRequestsRefreshOutput output) {
				// New play codes are stored before read and the callback run, so the next refresh
				// sends them.
				PlayCodes.getInstance().setPlayCodes(output.NewPlayCodes);
				read(output.Requests, output.MoreRequestsWaiting);
				callback.onSuccess(null);
			}
			public void onError(TorsaNexError error) { callback.onError(error); }			
		});
	}

	/**
	 * Send a game request to another user
	 * @param requestType The type of gamerequest to send
	 * @param requestData Additional data for the request
	 * @param recipients The user id's to send the request to
	 * @param callback fired when the operation is completed
	 */
	public void send(String requestType, Map<String, String> requestData, String[] recipients, final Callback<Void> callback) {
		// Null recipients are passed as null rather than as an empty list. Otherwise the array is
		// copied into a new list.
		channel.gameRequestsSend(requestType, Converter.toKeyValueList(requestData), recipients != null ? new ArrayList<String>(Arrays.asList(recipients)) : null, new Callback<TorsaNexChannelGenerated.GameRequestsSendOutput>() {
			public void onSuccess(TorsaNexChannelGenerated.GameRequestsSendOutput output) { callback.onSuccess(null); }
			public void onError(TorsaNexError error) { callback.onError(error); }
		});
	}
	

	/**
	 * Request the user to send a gamerequest to other users
	 * 
	 * @param activity The current activity
	 * @param requestType The type of gamerequest to send
	 * @param requestData Additional data for the request
	 * @param callback fired when the operation is completed. The callback returns the recipients the user has sent gamerequests to.
	 */
	public void showSendDialog(Activity activity, String requestType, Map<String, String> requestData, final Callback<GameRequestSendDialogResult> callback) {
		Map<String, String> args = new HashMap<String, String>();
		args.put("requestType", requestType);
		args.put("requestData", StringForm.encodeStringDictionary(requestData));
		
		// The dialog runs with the channel's current token. The caller's callback may be null, in
		// which case both results are dropped.
		WebViewDialogBox.showDialog(activity, "sendgamerequest", args, channel.getToken(), new Callback<Map<String, String>>() {
			@Override
			public void onSuccess(final Map<String, String> result) {
				if(callback != null) {
					callback.onSuccess(new GameRequestSendDialogResult() {						
						@Override
						public String[] getRecipients() {
							// Decoded on every call. A missing "recipients" entry gives an empty
							// array.
							return result.containsKey("recipients") ? StringForm.decodeStringArray(result.get("recipients")) : new String[]{};
						}
					});
				}
			}
			@Override
			public void onError(TorsaNexError error) {
				if(callback != null) {
					callback.onError(error);
				}
			}
		});
	}
}
