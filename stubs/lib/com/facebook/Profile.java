// Stand-in for the Facebook login SDK (a sign-in service, not served here): the signed-in user,
// kept in the app's preferences so that a sign-in outlasts the screen that made it.
package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatActivity;

public class Profile {

    private final String id;

    public Profile(String id) {
        this.id = id;
    }

    /** The signed-in user, or null. */
    public static Profile getCurrentProfile() {
        Context application = AppCompatActivity.application();
        String id = application == null ? null : preferences(application).getString("id", null);
        return id == null ? null : new Profile(id);
    }

    public static void setCurrentProfile(Profile profile) {
        preferences(AppCompatActivity.application()).edit().putString("id", profile.id).apply();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("com.facebook.Profile", Context.MODE_PRIVATE);
    }
}
