// Stand-in part of the backend client, written for this project (the client's missing parts):
// the answer of a call, given once, on success or on error.
package com.torsanex;

public abstract class Callback<T> {
    public abstract void onSuccess(T result);

    public abstract void onError(TorsaNexError error);
}
