// Stand-in for the Facebook login SDK (a sign-in service, not served here): the activity hands it
// the results of the sign-in screen. The stand-in signs in without such a screen, so no result
// ever comes back this way.
package com.facebook;

import android.content.Intent;

public class CallbackManager {

    private CallbackManager() {
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    /** Returns whether the result was a sign-in's; none is here. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
