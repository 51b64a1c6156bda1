// Stand-in for androidx's LocalBroadcastManager, which is only published as an AAR: broadcasts
// within the app, delivered on the main thread to the receivers whose IntentFilter matches.
package androidx.localbroadcastmanager.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class LocalBroadcastManager {

    private static LocalBroadcastManager instance;
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Pair<BroadcastReceiver, IntentFilter>> receivers = new ArrayList<>();

    private LocalBroadcastManager(Context context) {
        this.context = context;
    }

    public static LocalBroadcastManager getInstance(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.context != application)
            instance = new LocalBroadcastManager(application);
        return instance;
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        receivers.add(new Pair<>(receiver, filter));
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        for (Iterator<Pair<BroadcastReceiver, IntentFilter>> it = receivers.iterator(); it.hasNext(); )
            if (it.next().first == receiver)
                it.remove();
    }

    public boolean sendBroadcast(Intent intent) {
        List<BroadcastReceiver> matched = new ArrayList<>();
        for (Pair<BroadcastReceiver, IntentFilter> entry : receivers)
            if (!matched.contains(entry.first)
                    && entry.second.match(context.getContentResolver(), intent, false, "LocalBroadcastManager") >= 0)
                matched.add(entry.first);
        if (matched.isEmpty())
            return false;
        // Receivers are picked when the broadcast is sent, so one that is unregistered before this
        // posted delivery runs still gets the intent in this stub, unlike androidx, which skips
        // receivers unregistered by then.
        mainHandler.post(() -> {
            for (BroadcastReceiver receiver : matched)
                receiver.onReceive(context, intent);
        });
        return true;
    }
}
