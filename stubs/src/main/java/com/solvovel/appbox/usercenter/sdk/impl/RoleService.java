/*
 * Stand-in for the user-center SDK and its server, which can't be had here: keeps the roles and
 * their subjects in memory, the role ids counting from 1.
 */
package com.solvovel.appbox.usercenter.sdk.impl;

import com.solvovel.appbox.usercenter.sdk.model.Role;
import com.solvovel.appbox.usercenter.sdk.model.SubjectRoleRel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.Data;

public class RoleService {
    private final Map<Integer, Role> mRoles = new LinkedHashMap<>();
    private final List<SubjectRoleRel> mSubjectRoleRels = new ArrayList<>();
    private int mNextRoleId = 1;

    public synchronized List<Role> getRoles() {
        return new ArrayList<>(mRoles.values());
    }

    public synchronized Role getRole(Integer roleId) {
        Role role = mRoles.get(roleId);
        if (role == null) {
            throw UserCenterClientImpl.notFound("角色[" + roleId + "]不存在");
        }
        return role;
    }

    public synchronized Role createRole(RoleCreatorParams params) {
        Role role = new Role(mNextRoleId++, params.getName(), params.getDescription(), params.getIsSuper(),
                params.getPrimarySuperUserId(), params.getCreatorId());
        mRoles.put(role.getId(), role);
        return role;
    }

    /**
     * The role's subjects go with it.
     */
    public synchronized void deleteRole(Integer roleId) {
        mRoles.remove(getRole(roleId).getId());
        mSubjectRoleRels.removeIf(rel -> rel.getRoleId().equals(roleId));
    }

    public synchronized void addSubject2Role(AddSubject2RoleParams params) {
        getRole(params.getRoleId());
        mSubjectRoleRels.add(new SubjectRoleRel(params.getRoleId(), params.getSubjectId(), params.getSubjectType(),
                params.getCreatorId()));
    }

    public synchronized List<SubjectRoleRel> getSubjectsInRole(Integer roleId) {
        getRole(roleId);
        return mSubjectRoleRels.stream().filter(rel -> rel.getRoleId().equals(roleId)).collect(Collectors.toList());
    }

    public synchronized void removeSubjectInRole(Integer roleId, String subjectId, String subjectType) {
        getRole(roleId);
        mSubjectRoleRels.removeIf(rel -> rel.getRoleId().equals(roleId) && rel.getSubjectId().equals(subjectId)
                && rel.getSubjectType().equals(subjectType));
    }

    @Data
    public static class RoleCreatorParams {
        private String creatorId;
        private String name;
        private String description;
        private Boolean isSuper;
        private String primarySuperUserId;
    }

    @Data
    public static class AddSubject2RoleParams {
        private Integer roleId;
        private String subjectId;
        /**
         * e.g. "user"
         */
        private String subjectType;
        private String creatorId;
    }
}
