package circle.game.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.Locale;

public class Utils {

    /** Each word with a capital first letter and the rest small, e.g. "united states" gives "United States". */
    public static String capitalize(String text) {
        StringBuilder builder = new StringBuilder();
        for (String word : text.split(" ", -1)) {
            if (builder.length() > 0) builder.append(' ');
            if (word.length() > 0)
                builder.append(word.substring(0, 1).toUpperCase(Locale.ROOT))
                        .append(word.substring(1).toLowerCase(Locale.ROOT));
        }
        return builder.toString();
    }

    /** Opens the page in the Facebook app when it is installed, else the page's web address. */
    public static Intent getOpenFacebookIntent(Context context, String url, String pageId) {
        try {
            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            return new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + pageId));
        } catch (PackageManager.NameNotFoundException e) {
            return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }
    }

    /** Seconds as hh:mm:ss, e.g. 3725 gives "01:02:05". */
    public static String secondToTimeFormat(int seconds) {
        return String.format(Locale.ROOT, "%02d:%02d:%02d", seconds / 3600, (seconds % 3600) / 60, seconds % 60);
    }
}
