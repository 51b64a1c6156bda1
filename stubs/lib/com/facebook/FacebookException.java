// Stand-in for the Facebook login SDK (a sign-in service, not served here): a failed sign-in.
package com.facebook;

public class FacebookException extends RuntimeException {
}
