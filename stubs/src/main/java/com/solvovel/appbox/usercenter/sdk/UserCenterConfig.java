/*
 * Stand-in for the user-center SDK and its server, which can't be had here: the client's settings.
 */
package com.solvovel.appbox.usercenter.sdk;

import lombok.Data;

@Data
public class UserCenterConfig {
    private String addressBookId;
    /**
     * the stand-in reads the address book from the JSON document at this URL
     */
    private String server;
    /**
     * the stand-in signs its JWTs with this as the HMAC key
     */
    private String appId;
}
