// Stand-in for the Facebook login SDK (a sign-in service, not served here): told how a sign-in ended.
package com.facebook;

import androidx.annotation.NonNull;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(@NonNull FacebookException error);
}
