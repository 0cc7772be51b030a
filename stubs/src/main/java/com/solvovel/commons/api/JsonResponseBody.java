/*
 * Stand-in for the maker's commons library, which can't be had here: the JSON body of every
 * response.
 */
package com.solvovel.commons.api;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class JsonResponseBody<T> {
    /**
     * 0 = success
     */
    private int code;
    private T data;
    private String msg;
    /**
     * the service that made the body
     */
    private String origin;

    public JsonResponseBody(int code, T data, String msg) {
        this(code, data, msg, null);
    }
}
