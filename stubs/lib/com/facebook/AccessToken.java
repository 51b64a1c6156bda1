// Stand-in for the Facebook login SDK (a sign-in service, not served here): grants access to the
// signed-in user's data.
package com.facebook;

public class AccessToken {

    final String userId;

    public AccessToken(String userId) {
        this.userId = userId;
    }
}
