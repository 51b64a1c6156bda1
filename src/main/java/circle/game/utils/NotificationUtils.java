/*
 * Clears every notification this app has posted, through the system notification service.
 */
package circle.game.utils;

import android.app.NotificationManager;
import android.content.Context;

public class NotificationUtils {

    /** Removes the app's notifications from the system tray. */
    public static void clearNotifications(Context context) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // cancelAll removes only the notifications this app posted, not those of other apps.
        notificationManager.cancelAll();
    }
}
