/*
 * Stand-in for the user-center SDK and its server, which can't be had here: a branch of the address book.
 */
package com.solvovel.appbox.usercenter.sdk.model;

import lombok.Data;

@Data
public class Branch {
    private String id;
    private String name;
    /**
     * null for the root branch
     */
    private String parentId;
}
