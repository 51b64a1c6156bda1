// Stand-in for the Facebook login SDK (a sign-in service, not served here): a "me" request answers
// with the requested fields (parameter "fields", default "id,name") of the local stand-in user:
// id from the access token, name and email from the system properties facebook.user.name and
// facebook.user.email. Other fields are left out, as for a user who did not share them.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /** Answers on the main thread. */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            JSONObject me = new JSONObject();
            try {
                for (String field : parameters.getString("fields", "id,name").split(",")) {
                    switch (field.trim()) {
                        case "id":
                            me.put("id", accessToken.userId);
                            break;
                        case "name":
                            me.put("name", System.getProperty("facebook.user.name", "Local Player"));
                            break;
                        case "email":
                            me.put("email", System.getProperty("facebook.user.email", "player@localhost"));
                            break;
                    }
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            callback.onCompleted(me, new GraphResponse());
        });
    }
}
