/*
 * Checks OrientationUtils on the Bead16 menu: locking to landscape, locking to whatever
 * orientation the screen shows, and unlocking. The default configuration is portrait, and the
 * second test turns the screen to landscape with the "land" qualifier.
 */
package com.cyvaria.tools;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import circle.game.bead16.Bead16;
import circle.game.bead16.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class OrientationUtilsTest {

    @Test
    public void locksToTheShownOrientationAndUnlocksToTheManifests() {
        Activity activity = TestApp.start();
        OrientationUtils.lockOrientationLandscape(activity);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

        // On a portrait screen the lock keeps portrait.
        OrientationUtils.lockOrientation(activity);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

        OrientationUtils.unlockOrientation(activity);
        // After unlock the requested orientation reads portrait, not the landscape set first.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    @Config(qualifiers = "land")
    public void lockKeepsLandscapeWhenTheScreenIsLandscape() {
        Activity activity = TestApp.start();
        OrientationUtils.lockOrientation(activity);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
    }
}
