/*
 * Stand-in for the maker's commons library, which can't be had here: finds the JWT of a request.
 */
package com.solvovel.commons.api;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

public class TokenFinder {
    private static final String AUTHORIZATION = "Authorization";
    private static final String BEARER = "Bearer ";

    /**
     * The Authorization header, or else the URL-encoded Authorization cookie, without "Bearer ";
     * null when the request has neither.
     */
    public String find(HttpServletRequest request) {
        String value = request.getHeader(AUTHORIZATION);
        if (value == null && request.getCookies() != null) {
            for (Cookie cookie : request.getCookies()) {
                if (AUTHORIZATION.equals(cookie.getName())) {
                    value = URLDecoder.decode(cookie.getValue(), StandardCharsets.UTF_8);
                }
            }
        }
        if (value != null && value.startsWith(BEARER)) {
            return value.substring(BEARER.length());
        }
        return value;
    }
}
