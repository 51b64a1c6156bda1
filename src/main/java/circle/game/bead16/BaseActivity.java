/*
 * Collects helpers shared by the game's activities: preference reads and writes on the default
 * SharedPreferences, board and avatar persistence, player naming, intents for store, mail and
 * social pages, window flags, and update prompts. Most methods finish in one of the savePreference
 * or getPreference overloads, so every activity that extends this one reads and writes the same
 * key space. Board strings, lives, avatar images, device ID, player name and the last version code
 * prompted all live there. The update dialogs depend on a server-supplied code and mode and use
 * rate() to open the store listing.
 */
package circle.game.bead16;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.StrictMode;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import circle.game.utils.Prefs;
import circle.game.utils.URLs;
import circle.game.utils.Utils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.ByteArrayOutputStream;

/**
 * Base class that other activities extend so they can call these helpers on themselves as Context.
 */
public class BaseActivity extends AppCompatActivity {

    public void log(String str) {
        // Logs at error level under the fixed tag "show" so that every message shows in an
        // error-filtered log.
        Log.e("show", str);
    }

    public void log(String tag, String str) {
        Log.e(tag, str);
    }

    @SuppressLint("HardwareIds")
    public String getDeviceID() {
        // Reads the platform ANDROID_ID string; setPlayerName uses it only when no device ID has
        // been saved yet.
        return Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    public void saveBoard(String board, String key) {
        // Stores an already-serialised board string as is, matching the format the int[][]
        // overload produces.
        savePreference(key, board);
    }

    // Rows are joined with '-', cells within a row with ','.
    public void saveBoard(int[][] board, String key) {
        // Fixed to 9 rows of 5 cells, so the array must be at least 9 by 5 or indexing throws. For
        // a row {1,0,2,0,1} the loop builds "1,0,2,0,1," and then trims to "1,0,2,0,1" before
        // adding "-".
        String boardString = "";
        for (int i = 0; i < 9; i++) {
            for (int j = 0; j < 5; j++) {
                boardString += board[i][j] + ",";
            }
            // Drops the trailing comma of the row just written, so cells are only separated, never
            // terminated.
            boardString = boardString.substring(0, boardString.length() - 1);
            boardString += "-";
        }
        // Removes the final '-', giving exactly 9 row strings joined by 8 dashes.
        boardString = boardString.substring(0, boardString.length() - 1);
        savePreference(key, boardString);
    }

    /**
     * OPP_PLAYER reads the opponent's lives and MY_PLAYER reads the player's, each 2 when unset.
     * Any other player returns 0.
     */
    public int getSavedLife(int player) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        int savedLife = 0;
        switch (player) {
            case GameActivity.OPP_PLAYER:
                savedLife = preferences.getInt(Prefs.DOUBLE_PLAYER_LIFE_OPP, 2);
                break;
            case GameActivity.MY_PLAYER:
                savedLife = preferences.getInt(Prefs.DOUBLE_PLAYER_LIFE_ME, 2);
                break;
        }
        return savedLife;
    }

    public int getSingleBoardLife() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Unset single-player lives default to 2, the same default as the two-player lives above.
        return preferences.getInt(Prefs.SINGLE_PLAYER_LIFE_ME, 2);
    }

    public String setPlayerName(TextView textView) {
        // Reuses a saved device ID if one exists; only an empty result, meaning never saved, falls
        // back to the live ANDROID_ID.
        String deviceID = getPreference(Prefs.DEVICE_ID);

        if (deviceID.equals(Prefs.EMPTY)) {
            deviceID = getDeviceID();
        }

        String playerName = getPreference(Prefs.PLAYER_NAME);
        // A saved name is only displayed; neither the name nor the ID is written again.
        if (!playerName.equals(Prefs.EMPTY))
            textView.setText(playerName);
        else {
            // The guest name keeps everything after the first six characters of the ID. The name
            // and the ID are saved together, so later calls take the first branch and keep the
            // same identity.
            playerName = "Guest-" + deviceID.substring(6);
            textView.setText(playerName);
            savePreference(Prefs.PLAYER_NAME, playerName);
            savePreference(Prefs.DEVICE_ID, deviceID);
        }
        return deviceID;
    }

    public void moreApps() {
        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
        marketIntent.setData(Uri.parse("market://search?q=pub:sample-dev"));
        startActivity(marketIntent);
    }

    public void sendMail() {
        String subject = getResources().getString(R.string.app_name) + " Feedback.";
        String[] recipients = {"feedback@mail.example"};
        Intent i = new Intent(Intent.ACTION_SENDTO);
        // The mailto: data with ACTION_SENDTO limits the chooser to mail apps; recipient and
        // subject go in as extras.
        i.setData(Uri.parse("mailto:"));
        i.putExtra(Intent.EXTRA_EMAIL, recipients);
        i.putExtra(Intent.EXTRA_SUBJECT, subject);
        i.putExtra(Intent.EXTRA_TEXT, "");
        startActivity(i);
    }

    public void facebook() {
        String url = URLs.FACEBOOK_BANGLA;
        String id = URLs.FACEBOOK_PAGE_ID_BANGLA;

        // Only the country code "bd" keeps the first page; any other value, including the empty
        // default when none is saved, switches to the English page and ID.
        if (!getPreference(Prefs.COUNTRY_CODE).equals("bd")) {
            url = URLs.FACEBOOK_ENGLISH;
            id = URLs.FACEBOOK_PAGE_ID_ENGLISH;
        }

        startActivity(Utils.getOpenFacebookIntent(this, url, id));
    }

    public void rate() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Builds the store details link from this app's own package name, so it follows the
        // build's package.
        intent.setData(Uri.parse("market://details?id=" + getApplicationContext().getPackageName()));
        startActivity(intent);
    }

    public void social(final String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }


    public void keepScreenOn() {
        // The flag holds only while this window is shown; stopKeepingScreenOn clears the same
        // flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void stopKeepingScreenOn() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void setFullScreen() {
        // requestWindowFeature must run before setContentView, otherwise Android throws, so
        // callers must invoke this early in onCreate.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void openNetworkStrictMode() {
        // permitAll lifts every thread-policy check on the calling thread, which lets network
        // calls run on it without a StrictMode violation.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
    }

    public void vibrate() {
        ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(150);
    }

    public boolean isInternetConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, and that case counts as
        // offline.
        return activeNetworkInfo != null
                && activeNetworkInfo.isConnectedOrConnecting();
    }

    public void showUpdateAppDialog(final int code, String updateMode) {
        // An empty mode means a server prompt that is shown once per code, "normal" shows every
        // time, and "restrict" shows the blocking dialog. Any other mode shows nothing, and a null
        // mode throws because the switch is on a String.
        switch (updateMode) {
            case "":
                showNormalUpdateDialog(code, true);
                break;
            case "normal":
                showNormalUpdateDialog(code, false);
                break;
            case "restrict":
                showRestrictUpdateDialog();
                break;
        }
    }

    public int getVersionCode() {
        // Fallback returned only if the package lookup fails.
        int versionCode = 72;
        try {
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionCode;
    }

    private void showNormalUpdateDialog(final int code, boolean isFromServer) {

        // A server-triggered prompt is shown only once per version code.
        if (isFromServer) {
            // The code is saved before the dialog opens, so pressing Later still suppresses it.
            // Only the last code is kept: after prompts for 80 and then 81, a second 81 returns
            // here, but 80 would show again.
            if (getPreferenceInt(Prefs.SAVED_SERVER_VERSION_CODE) == code) {
                return;
            }
            savePreference(Prefs.SAVED_SERVER_VERSION_CODE, code);
        }

        new MaterialDialog.Builder(this)
                .title("New Update Available!")
                .content("Please update to the current version.")
                .cancelable(false)
                .titleColor(getResources().getColor(R.color.blue))
                .contentColor(getResources().getColor(R.color.black))
                .positiveColor(getResources().getColor(R.color.blue))
                .negativeColor(getResources().getColor(R.color.blue))
                .positiveText("Update")
                .negativeText("Later")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Finishes this activity first and then opens the store listing through
                        // rate().
                        BaseActivity.this.finish();
                        rate();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    }
                })
                .show();
    }

    private void showRestrictUpdateDialog() {

        new MaterialDialog.Builder(this)
                .title("Version Expired!")
                .content("Please update to the current version.")
                .cancelable(false)
                .icon(getResources().getDrawable(R.drawable.ic_alert_red))
                .titleColor(getResources().getColor(R.color.red_sweet))
                .contentColor(getResources().getColor(R.color.black))
                .positiveColor(getResources().getColor(R.color.blue))
                .negativeColor(getResources().getColor(R.color.blue))
                .positiveText("Update")
                .negativeText("Exit")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        BaseActivity.this.finish();
                        rate();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        BaseActivity.this.finish();
                    }
                })
                .show();
    }

    public void setAvatar(ImageView imageView) {
        try {
            // getAvatar already turns decode exceptions into the default drawable and returns null
            // when no avatar is saved, so this catch runs only if something else throws; a null
            // bitmap leaves the view empty.
            imageView.setImageBitmap(getAvatar());
        } catch (Exception e) {
            imageView.setImageBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_avatar));
        }
    }

    public Bitmap getAvatar() {
        Bitmap bmp = null;
        try {
            String avatar = getPreference(Prefs.AVATAR);
            // An empty string means no avatar is saved, and the method returns null rather than
            // the default image.
            if (!avatar.equalsIgnoreCase("")) {
                byte[] b = Base64.decode(avatar, Base64.DEFAULT);
                // decodeByteArray returns null for bytes that are not an image, while malformed
                // Base64 throws and lands in the catch.
                bmp = BitmapFactory.decodeByteArray(b, 0, b.length);
            } else {
                bmp = null;
            }
        } catch (Exception e) {
            bmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_avatar);
        }
        return bmp;
    }

    public Bitmap getAvatar(Integer drawableId) {
        Bitmap bmp = null;
        try {
            String avatar = getPreference(Prefs.AVATAR);
            if (!avatar.equalsIgnoreCase("")) {
                byte[] b = Base64.decode(avatar, Base64.DEFAULT);
                bmp = BitmapFactory.decodeByteArray(b, 0, b.length);
            } else {
                bmp = null;
            }
        } catch (Exception e) {
            // Same as getAvatar() but the fallback drawable is chosen by the caller.
            bmp = BitmapFactory.decodeResource(this.getResources(), drawableId);
        }
        return bmp;
    }

    public void saveAvatar(Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Stored as full-quality JPEG, then Base64 text with line breaks, which Base64.decode in
        // getAvatar accepts.
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] byteArrayImage = baos.toByteArray();
        String encodedImage = Base64.encodeToString(byteArrayImage, Base64.DEFAULT);
        savePreference("avatar", encodedImage);
    }

    public Typeface getFont(String name) {
        return Typeface.createFromAsset(getAssets(), name);
    }

    public String getFacebookPictureURLLarge(String userId) {
        // The system property "bead16.picture" can replace the base address; the user ID and a
        // size query are appended to it.
        return System.getProperty("bead16.picture", "https://graph.facebook.com/") + userId + "/picture?type=large";
    }

    public String getFacebookPictureURLSmall(String userId) {
        return System.getProperty("bead16.picture", "https://graph.facebook.com/") + userId + "/picture?type=small";
    }

    public int getPreferenceInt(final String key) {
        return PreferenceManager.getDefaultSharedPreferences(this).getInt(key, Prefs.DEFAULT_INT);
    }

    public long getPreferenceLong(final String key) {
        // Starts at 0, so a key stored as another type yields 0 through the caught
        // ClassCastException, not the default long.
        long l = 0;
        try {
            l = PreferenceManager.getDefaultSharedPreferences(this).getLong(key, Prefs.DEFAULT_LONG);
        } catch (ClassCastException e) {
        }
        return l;
    }

    public int getPreferenceInt(final String key, int value) {
        return PreferenceManager.getDefaultSharedPreferences(this).getInt(key, value);
    }

    public int getPreferenceIntZero(final String key) {
        return PreferenceManager.getDefaultSharedPreferences(this).getInt(key, Prefs.DEFAULT_INT_ZERO);
    }

    public int getPreferenceIntMax(final String key) {
        // An unset key reads as Integer.MAX_VALUE, so any stored value compares as smaller or
        // equal.
        return PreferenceManager.getDefaultSharedPreferences(this).getInt(key, Integer.MAX_VALUE);
    }

    public boolean getPreferenceBoolean(final String key) {
        return PreferenceManager.getDefaultSharedPreferences(this).getBoolean(key, Prefs.DEFAULT_BOOLEAN);
    }

    public String getPreference(final String key) {
        return PreferenceManager.getDefaultSharedPreferences(this).getString(key, Prefs.EMPTY);
    }

    public String getAdsNetworkName(final String key) {
        // Unlike getPreference, an unset key yields the Google ads network constant instead of the
        // empty string.
        return PreferenceManager.getDefaultSharedPreferences(this).getString(key, Prefs.ADS_NETWORK_GOOGLE);
    }

    public boolean getPreferenceBooleanFalse(final String key) {
        return PreferenceManager.getDefaultSharedPreferences(this).getBoolean(key, Prefs.DEFAULT_BOOLEAN_FALSE);
    }

    public void savePreference(final String key, final boolean value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putBoolean(key, value);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a read right after sees the new value.
        editor.apply();
    }

    public void savePreference(final String key, final String value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putString(key, value);
        editor.apply();
    }

    public void savePreference(final String key, final int value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public void savePreference(final String key, final long value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putLong(key, value);
        editor.apply();
    }
}
