/*
 * Stand-in for the user-center SDK and its server, which can't be had here: a JWT and its lifetime.
 */
package com.solvovel.appbox.usercenter.sdk.model;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class Token {
    private String jwt;
    /**
     * seconds
     */
    private int expiresIn;
}
