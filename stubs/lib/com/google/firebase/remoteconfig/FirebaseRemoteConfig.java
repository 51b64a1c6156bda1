// Stand-in for Firebase Remote Config, which is only published as an AAR: the values come from
// the app's defaults XML (<defaultsMap><entry><key/><value/></entry>...); there is no backend here,
// so a fetch always fails.
package com.google.firebase.remoteconfig;

import android.content.res.XmlResourceParser;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.Task;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;
    private final Map<String, String> defaults = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        if (instance == null)
            instance = new FirebaseRemoteConfig();
        return instance;
    }

    public Task<Void> setDefaultsAsync(int resourceId) {
        XmlResourceParser parser = AppCompatActivity.application().getResources().getXml(resourceId);
        try {
            String key = null;
            String value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && parser.getName().equals("key"))
                    key = parser.nextText();
                else if (event == XmlPullParser.START_TAG && parser.getName().equals("value"))
                    value = parser.nextText();
                else if (event == XmlPullParser.END_TAG && parser.getName().equals("entry") && key != null) {
                    defaults.put(key, value == null ? "" : value);
                    key = null;
                    value = null;
                }
            }
            return new Task<>(true);
        } catch (Exception e) {
            return new Task<>(false);
        } finally {
            parser.close();
        }
    }

    public Task<Void> fetch(long minimumFetchIntervalInSeconds) {
        // The interval is ignored and the task always fails here, whereas the library's fetch asks
        // the Remote Config backend for new values.
        return new Task<>(false);
    }

    public Task<Boolean> fetchAndActivate() {
        return new Task<>(false);
    }

    public Task<Boolean> activate() {
        // This always fails here; in the library, activate succeeds and gives false when no
        // fetched values are waiting.
        return new Task<>(false);
    }

    public String getString(String key) {
        String value = defaults.get(key);
        return value == null ? "" : value;
    }

    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(getString(key));
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
