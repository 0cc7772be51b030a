/*
 * Exposes REST endpoints under "role", registered only when appbox.starter.api.enable-role is
 * "true". They list, read and delete roles, and add, list and remove the users assigned to a role.
 * Each endpoint forwards to the user center client inherited from UserCenterBaseController and
 * wraps the result with the inherited response-body helpers.
 */
package com.solvovel.appbox.app.starter;

import com.solvovel.appbox.usercenter.sdk.impl.RoleService;
import com.solvovel.appbox.usercenter.sdk.model.Role;
import com.solvovel.appbox.usercenter.sdk.model.SubjectRoleRel;
import com.solvovel.commons.api.JsonResponseBody;

import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.NotEmpty;

import lombok.Data;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("role")
@RestController("starterRoleController")
@ConditionalOnProperty(prefix = "appbox.starter.api", name = "enable-role", havingValue = "true")
public class RoleController extends UserCenterBaseController {

    private static final Logger log = LoggerFactory.getLogger(RoleController.class);

    @GetMapping("list")
    public JsonResponseBody<?> list(){
        List<Role> roles = mUserCenterClient.getRoles();
        // A list result goes through the list helper, while single-role reads below use
        // createResponseBody.
        return createListResponseBody(roles);
    }

    @GetMapping("{roleId}")
    public JsonResponseBody<?> getRole(@PathVariable Integer roleId){
        Role role = mUserCenterClient.getRole(roleId);
        return createResponseBody(role);
    }

    @DeleteMapping("{roleId}")
    public JsonResponseBody<?> deleteRole(@PathVariable Integer roleId) {
        mUserCenterClient.deleteRole(roleId);
        // Deletion returns an empty body; any failure from the client propagates to the exception
        // handlers.
        return createEmptyResponseBody();
    }

    @Data
    private static class AddUsers2RoleRequestBody {
        @NotEmpty
        private List<String> userIds;
    }
    /**
     * 添加人员到角色，支持批量添加
     */
    @PostMapping("{roleId}/addUsers")
    public JsonResponseBody<?> addUsers2Role(@PathVariable Integer roleId, @RequestBody @Valid AddUsers2RoleRequestBody body) {
        // Resolved once from the request's JWT and recorded as the creator of every link added
        // below.
        String currentUserId = getCurrentUserId();

        // Makes one client call per id, in list order; if a call throws, the loop stops and later
        // ids are not sent.
        body.getUserIds().forEach(userId -> {
            RoleService.AddSubject2RoleParams params = new RoleService.AddSubject2RoleParams();
            params.setRoleId(roleId);
            params.setSubjectId(userId);
            params.setCreatorId(currentUserId);
            params.setSubjectType("user");

            mUserCenterClient.addSubject2Role(params);
        });

        return createEmptyResponseBody();
    }


    /**
     * 根据角色查找用户
     */
    @GetMapping("{roleId}/users")
    public JsonResponseBody<?> getUsersInRole(@PathVariable Integer roleId) {
        List<SubjectRoleRel> subjects = mUserCenterClient.getSubjectsInRole(roleId);

        return createListResponseBody(subjects);
    }

    /**
     * 从角色中删除用户
     */
    @PostMapping("{roleId}/removeUser")
    public JsonResponseBody<?> removeUserInRole(@PathVariable Integer roleId, @RequestParam @NotEmpty String userId){
        // Uses the same "user" subject type as addUsers2Role, so removal targets the same kind of
        // link.
        mUserCenterClient.removeSubjectInRole(roleId, userId, "user");

        return createEmptyResponseBody();
    }


}
