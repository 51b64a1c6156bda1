/*
 * Pins an activity's screen orientation to what it currently shows, or to fixed portrait or
 * landscape, and later restores the orientation declared for that activity in its manifest. Each
 * method acts only through setRequestedOrientation and keeps no state, so unlocking works however
 * the activity was locked.
 */
package com.cyvaria.tools;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

/**
 * Utils lock/unlock screen orientation
 */
public class OrientationUtils {

    private OrientationUtils() {
        // Do not instantiate
    }

    /**
     * Reads the activity's declared screenOrientation from the package manager; if the component
     * is not found it returns -1, which equals ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, so
     * unlocking then lets the system choose.
     */
    private static int getManifestOrientation(Activity activity) {
        int orientation = -1;

        try {
            PackageManager pm = activity.getPackageManager();
            ActivityInfo activityInfo = pm.getActivityInfo(activity.getComponentName(),
                    PackageManager.GET_META_DATA | PackageManager.GET_ACTIVITIES);
            orientation = activityInfo.screenOrientation;
        } catch (PackageManager.NameNotFoundException ignore) {
        }

        return orientation;
    }

    /**
     * Combines the display rotation with the configuration's portrait or landscape value to pick a
     * fixed orientation that keeps the screen as it is now.
     */
    public static void lockOrientation(Activity activity) {
        Resources resources = activity.getResources();
        Configuration configuration = resources.getConfiguration();
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();

        int rotation = display.getRotation();
        int requestedOrientation = -1;

        // Rotation 0 with a portrait configuration gives SCREEN_ORIENTATION_PORTRAIT, while
        // rotation 270 with a landscape configuration gives SCREEN_ORIENTATION_REVERSE_LANDSCAPE.
        switch (rotation) {
            case Surface.ROTATION_0:
            case Surface.ROTATION_90:
                if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                } else if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                }
                break;

            // Rotated by 180 or 270 degrees: lock to the reversed orientation
            case Surface.ROTATION_180:
            case Surface.ROTATION_270:
                if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                } else if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                }
                break;
        }

        // A configuration that is neither portrait nor landscape leaves -1, and the current
        // request stays unchanged.
        if (requestedOrientation == -1) {
            return;
        }

        activity.setRequestedOrientation(requestedOrientation);
    }

    public static void lockOrientationLandscape(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    public static void lockOrientationPortrait(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public static void unlockOrientation(Activity activity) {
        // Replaces any earlier lock, including the fixed portrait and landscape ones.
        activity.setRequestedOrientation(getManifestOrientation(activity));
    }
}
