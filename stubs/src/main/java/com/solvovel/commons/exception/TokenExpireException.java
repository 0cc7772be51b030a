/*
 * Stand-in for the maker's commons library, which can't be had here: expired JWT.
 */
package com.solvovel.commons.exception;

public class TokenExpireException extends CommonException {
    public static final int CODE = 4011;

    public TokenExpireException(String message) {
        super(CODE, message);
    }
}
