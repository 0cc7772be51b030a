/*
 * Stand-in for the user-center SDK and its server, which can't be had here: the client.
 */
package com.solvovel.appbox.usercenter.sdk;

import com.solvovel.appbox.usercenter.sdk.impl.RoleService;
import com.solvovel.appbox.usercenter.sdk.model.Branch;
import com.solvovel.appbox.usercenter.sdk.model.Role;
import com.solvovel.appbox.usercenter.sdk.model.SubjectRoleRel;
import com.solvovel.appbox.usercenter.sdk.model.Token;
import com.solvovel.appbox.usercenter.sdk.model.User;
import com.solvovel.commons.Page;

import java.util.List;

public interface UserCenterClient {
    Branch getBranch(String branchId);

    List<Branch> getBranches(List<String> branchIds);

    Branch getRootBranch();

    List<Branch> getChildren4Branch(String branchId);

    /**
     * @param scopeBranchIds when not empty, only the branches inside one of these branches' subtrees
     */
    List<Branch> searchBranch(String keyword, List<String> scopeBranchIds);

    User getUser(String userId);

    User getUserByMobile(String mobile);

    List<User> getUsers(List<String> userIds);

    List<User> getUsersInBranch(String branchId);

    /**
     * @param pageNum 1-based
     * @param searchText matched in name or mobile, when given
     */
    Page<User> getUserPageInBranchAndDescendant(String branchId, int pageNum, int pageSize, String searchText);

    Token createJwt(String userId);

    void validateJwt(String jwt);

    String resolveUserIdFromJwt(String jwt);

    List<Role> getRoles();

    Role getRole(Integer roleId);

    Role createRole(RoleService.RoleCreatorParams params);

    void deleteRole(Integer roleId);

    void addSubject2Role(RoleService.AddSubject2RoleParams params);

    List<SubjectRoleRel> getSubjectsInRole(Integer roleId);

    void removeSubjectInRole(Integer roleId, String subjectId, String subjectType);
}
