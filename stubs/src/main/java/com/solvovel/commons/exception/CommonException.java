/*
 * Stand-in for the maker's commons library, which can't be had here: an error with a response
 * code.
 */
package com.solvovel.commons.exception;

public class CommonException extends RuntimeException {
    public static final int GENERAL_ERROR = 500;

    private final int mCode;

    public CommonException(String message) {
        this(GENERAL_ERROR, message);
    }

    public CommonException(String message, Throwable cause) {
        super(message, cause);
        mCode = GENERAL_ERROR;
    }

    public CommonException(int code, String message) {
        super(message);
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }
}
