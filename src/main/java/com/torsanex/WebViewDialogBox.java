/*
 * Stands in for an in-app dialog: showDialog builds an instance and keeps it in the static field,
 * and the constructor at once reports an UnsupportedMethod error to the callback, so no dialog
 * ever appears. Its static helpers read, clear and sync WebView cookies through Android's
 * CookieManager and CookieSyncManager.
 */
package com.torsanex;

import android.app.Activity;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/*
 * Dialog box for Android. Dialogs are not supported on this platform;
 * every dialog reports an error to its callback.
 */
class WebViewDialogBox {

	public Callback<Map<String, String>> dialogCallback;
	public Map<String, String> dialogOptions;
	public String dialogToken;
	public String dialogType;

	static WebViewDialogBox instance = null;

	static void showDialog(Activity activity, String dialogType, Map<String, String> options, String token, Callback<Map<String, String>> callback) {
		// A null options map is replaced with an empty one before the instance is built.
		if (options == null) options = new HashMap<String, String>();
		instance = new WebViewDialogBox(activity, dialogType, options, token, callback);
	}

	private WebViewDialogBox(Activity activity, String dialogType, Map<String, String> options, String token, Callback<Map<String, String>> callback)
	{
		// The error reaches the callback synchronously, inside showDialog; with a null callback,
		// nothing is reported.
		if (callback != null) callback.onError(new TorsaNexError(ErrorCode.UnsupportedMethod, "Dialogs are not supported on this platform"));
	}

    public static String getCookies(String url)
    {
        return StringForm.encodeStringDictionary(getCookiesAsMap(url));
    }

    public static Map<String, String> getCookiesAsMap(String url)
    {
        String rawCookies = CookieManager.getInstance().getCookie(url);
        Map<String, String> cookies = new HashMap<String, String>();
        // CookieManager gives null when there are no cookies for the URL, which yields an empty
        // map.
        if (rawCookies != null)
            try {
                // Parts are split at their first '='. Names are trimmed, but values are kept
                // whole. For example, "a=1; b=x=y" gives a→"1" and b→"x=y". Parts without '=' are
                // skipped, and a repeated name keeps its last value.
                for (String cookie : Pattern.compile(";").split(rawCookies)) {
                    int eq = cookie.indexOf('=');
                    if (eq >= 0) {
                        cookies.put(cookie.substring(0, eq).trim(), cookie.substring(eq + 1, cookie.length()));
                    }
                }
            } catch (Exception e) {
                // A parse failure is logged, and whatever entries were already added are still
                // returned.
                Log.w("TorsaNex", "Unable to parse cookie string", e);
            }
        return cookies;
    }

    public static void initCookieManager(Activity activity)
    {
        CookieSyncManager.createInstance(activity);
    }

    public static void removeAllCookies()
    {
        CookieManager.getInstance().removeAllCookie();
    }

    public static void syncCookies(Activity activity)
    {
        // CookieSyncManager must be created before getInstance can be used, so this runs first.
        CookieSyncManager.createInstance(activity);
        CookieSyncManager.getInstance().sync();
    }
}
