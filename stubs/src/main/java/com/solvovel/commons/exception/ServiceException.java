/*
 * Stand-in for the maker's commons library, which can't be had here: an error that another
 * service, such as the user center, reports.
 */
package com.solvovel.commons.exception;

public class ServiceException extends CommonException {
    private final String mOrigin;

    public ServiceException(int serviceErrorCode, String message, String origin) {
        super(serviceErrorCode, message);
        mOrigin = origin;
    }

    public int getServiceErrorCode() {
        return getCode();
    }

    public String getOrigin() {
        return mOrigin;
    }
}
