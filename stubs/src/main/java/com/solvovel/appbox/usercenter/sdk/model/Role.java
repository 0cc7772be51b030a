/*
 * Stand-in for the user-center SDK and its server, which can't be had here: a role.
 */
package com.solvovel.appbox.usercenter.sdk.model;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class Role {
    private Integer id;
    private String name;
    private String description;
    private Boolean isSuper;
    private String primarySuperUserId;
    private String creatorId;
}
