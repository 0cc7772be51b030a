/*
 * Stand-in for the maker's commons library, which can't be had here: makes the response bodies,
 * each carrying the origin it was built with.
 */
package com.solvovel.commons.api;

import com.solvovel.commons.exception.CommonException;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class JsonResponseBodyCreator {
    public static final int SUCCESS = 0;

    private final String mResponseOrigin;

    public JsonResponseBodyCreator(String responseOrigin) {
        mResponseOrigin = responseOrigin;
    }

    /**
     * Keeps the origin it is given, e.g. the one of an error reported by another service.
     */
    public <T> JsonResponseBody<T> create(int code, T data, String msg, String origin) {
        return new JsonResponseBody<>(code, data, msg, origin);
    }

    public <T> JsonResponseBody<T> create(T data, String msg) {
        return create(SUCCESS, data, msg, mResponseOrigin);
    }

    public <T> JsonResponseBody<T> create(T data) {
        return create(data, null);
    }

    public JsonResponseBody<?> createEmpty() {
        return create(null);
    }

    public <T> JsonResponseBody<JsonResponseListData<T>> createList(List<T> list) {
        return createPage(list.size(), list);
    }

    public <T> JsonResponseBody<JsonResponseListData<T>> createPage(int total, List<T> records) {
        return create(new JsonResponseListData<>(total, records));
    }

    public <T> JsonResponseBody<Map<String, T>> createField(String name, T value) {
        return createField(name, value, null);
    }

    public <T> JsonResponseBody<Map<String, T>> createField(String name, T value, String msg) {
        return create(Collections.singletonMap(name, value), msg);
    }

    public JsonResponseBody<?> createError(int code, String msg) {
        return create(code, null, msg, mResponseOrigin);
    }

    public JsonResponseBody<?> createError(String msg) {
        return createError(CommonException.GENERAL_ERROR, msg);
    }
}
