// Stand-in for Google's User Messaging Platform (an ad consent service, not served here): why
// gathering consent failed; it never fails here.
package com.google.android.ump;

public class FormError {

    private FormError() {
    }
}
