// Stand-in for the Facebook login SDK (a sign-in service, not served here): signing in always
// succeeds as the local stand-in user, whose id is the system property facebook.user.id. The
// success reaches the last registered callback on the main thread, after the caller returns.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import java.util.Collection;

public class LoginManager {

    private static LoginManager instance;
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        if (instance == null)
            instance = new LoginManager();
        return instance;
    }

    /** The callback gets the sign-ins that finish from now on; the CallbackManager carries none here. */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        String id = System.getProperty("facebook.user.id", "1000000000000001");
        new Handler(Looper.getMainLooper()).post(() -> {
            Profile.setCurrentProfile(new Profile(id));
            if (callback != null)
                callback.onSuccess(new LoginResult(new AccessToken(id)));
        });
    }
}
