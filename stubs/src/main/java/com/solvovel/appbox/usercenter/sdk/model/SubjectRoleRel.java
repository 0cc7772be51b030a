/*
 * Stand-in for the user-center SDK and its server, which can't be had here: a subject, such as a user, in a role.
 */
package com.solvovel.appbox.usercenter.sdk.model;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class SubjectRoleRel {
    private Integer roleId;
    private String subjectId;
    private String subjectType;
    private String creatorId;
}
