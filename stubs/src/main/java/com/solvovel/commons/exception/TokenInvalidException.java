/*
 * Stand-in for the maker's commons library, which can't be had here: no, malformed or badly
 * signed JWT.
 */
package com.solvovel.commons.exception;

public class TokenInvalidException extends CommonException {
    public static final int CODE = 4010;

    public TokenInvalidException(String message) {
        super(CODE, message);
    }
}
