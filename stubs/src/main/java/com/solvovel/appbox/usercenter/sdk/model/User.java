/*
 * Stand-in for the user-center SDK and its server, which can't be had here: a user of the address book.
 */
package com.solvovel.appbox.usercenter.sdk.model;

import java.util.List;

import lombok.Data;

@Data
public class User {
    private String id;
    private String name;
    private String mobile;
    private String avatarUrl;
    private List<String> branchIds;
    /**
     * the branch names from the root down to each of the user's branches joined with "/", the
     * paths joined with ","
     */
    private String branchPaths;
}
