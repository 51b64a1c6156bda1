// Stand-in for androidx core's ContextCompat, which is only published as an AAR.
package androidx.core.content;

import android.content.Context;

public class ContextCompat {

    public static int getColor(Context context, int id) {
        return context.getResources().getColor(id);
    }
}
