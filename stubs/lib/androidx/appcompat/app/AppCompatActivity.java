// Stand-in for androidx appcompat's AppCompatActivity, which is only published as an AAR: an
// Activity with a FragmentManager for its pages. It also keeps the application context for the
// stand-ins whose entry points take none (FirebaseRemoteConfig, the Facebook Profile).
package androidx.appcompat.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

public class AppCompatActivity extends Activity {

    private static Context application;
    private FragmentManager fragmentManager;

    /** The running application's context, known once any of its activities was created. */
    public static Context application() {
        return application;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = getApplicationContext();
    }

    public FragmentManager getSupportFragmentManager() {
        if (fragmentManager == null)
            fragmentManager = new FragmentManager(this);
        return fragmentManager;
    }
}
