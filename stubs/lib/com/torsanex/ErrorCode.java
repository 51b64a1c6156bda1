// Stand-in part of the backend client, written for this project (the client's missing parts):
// the kinds of TorsaNexError. On the wire a code is its position in this list.
package com.torsanex;

public enum ErrorCode {
    GeneralError, UnsupportedMethod, UnknownConnection, LoggedOut, AchievementsNotLoaded,
    GameRequestsNotLoaded, PublishingNetworkNotLoaded, CircularReference;

    /**
     * A code that names no value gives GeneralError.
     */
    public static ErrorCode get(int code) {
        return code >= 0 && code < values().length ? values()[code] : GeneralError;
    }
}
