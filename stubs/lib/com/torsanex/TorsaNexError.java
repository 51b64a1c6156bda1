// Stand-in part of the backend client, written for this project (the client's missing parts):
// a failed call or a misuse of the client, with its ErrorCode.
package com.torsanex;

public class TorsaNexError extends RuntimeException {
    private final ErrorCode errorCode;

    public TorsaNexError(ErrorCode errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    public String toString() {
        return errorCode + ": " + getMessage();
    }
}
