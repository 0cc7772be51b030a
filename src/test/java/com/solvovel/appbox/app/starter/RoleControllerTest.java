/*
 * Checks the role routes against the user-center client: the super role present from start-up,
 * adding and removing users, and the 404 for a deleted role. The application context is cached and
 * shared across tests, so each test puts back what it changes, which is why e is removed and the
 * temporary role deleted.
 */
package com.solvovel.appbox.app.starter;

import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.not;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.solvovel.appbox.usercenter.sdk.impl.RoleService;
import com.solvovel.appbox.usercenter.sdk.model.Role;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

class RoleControllerTest extends StarterTestSupport {

  /**
   * Takes the first listed role as the super role; the first test below checks that this role
   * really is the super one.
   */
  private Integer superRoleId() {
    return mUserCenterClient.getRoles().get(0).getId();
  }

  @Test
  void superRoleIsMadeAtStartUpWithThePrimaryUser() throws Exception {
    // The super role must exist before any test creates roles, with a as its primary super user
    // and a among its users.
    getAs("b", "/role/list")
        .andExpect(jsonPath("$.data.list[0].name").value("超级管理员"))
        .andExpect(jsonPath("$.data.list[0].isSuper").value(true))
        .andExpect(jsonPath("$.data.list[0].primarySuperUserId").value("a"));
    getAs("b", "/role/{roleId}", superRoleId())
        .andExpect(jsonPath("$.data.name").value("超级管理员"));
    getAs("b", "/role/{roleId}/users", superRoleId())
        .andExpect(jsonPath("$.data.list[*].subjectId").value(hasItem("a")));
  }

  @Test
  void usersAreAddedByTheCallerAndRemoved() throws Exception {
    Integer roleId = superRoleId();
    // The caller c adds e, and the relation is expected to record c as creatorId.
    mMockMvc.perform(post("/role/{roleId}/addUsers", roleId).header("Authorization", bearer("c"))
            .contentType(MediaType.APPLICATION_JSON).content("{\"userIds\": [\"e\"]}"))
        .andExpect(jsonPath("$.code").value(0));
    getAs("b", "/role/{roleId}/users", roleId)
        .andExpect(jsonPath("$.data.list[?(@.subjectId == 'e')].creatorId").value(hasItem("c")));

    // An empty userIds list is refused with code 500 and a message naming the field, not accepted
    // as a no-op.
    mMockMvc.perform(post("/role/{roleId}/addUsers", roleId).header("Authorization", bearer("c"))
            .contentType(MediaType.APPLICATION_JSON).content("{\"userIds\": []}"))
        .andExpect(jsonPath("$.code").value(500))
        .andExpect(jsonPath("$.msg").value(containsString("userIds")));

    // removeUser takes the user id as a request parameter, unlike addUsers' JSON body. Afterwards
    // e must be gone so that later tests see the role unchanged.
    mMockMvc.perform(post("/role/{roleId}/removeUser", roleId).param("userId", "e").header("Authorization", bearer("c")))
        .andExpect(jsonPath("$.code").value(0));
    getAs("b", "/role/{roleId}/users", roleId)
        .andExpect(jsonPath("$.data.list[*].subjectId").value(not(hasItem("e"))));
  }

  @Test
  void deletedOrUnknownRoleAnswersTheServiceError() throws Exception {
    // The role is made directly through the client, without the routes, so that the test has an id
    // it may delete.
    RoleService.RoleCreatorParams params = new RoleService.RoleCreatorParams();
    params.setName("临时");
    Role role = mUserCenterClient.createRole(params);
    mMockMvc.perform(delete("/role/{roleId}", role.getId()).header("Authorization", bearer("a")))
        .andExpect(jsonPath("$.code").value(0));
    // After deletion, reading the role gives the user center's 404, passed on with origin
    // usercenter instead of the host's.
    getAs("a", "/role/{roleId}", role.getId())
        .andExpect(jsonPath("$.code").value(404))
        .andExpect(jsonPath("$.origin").value("usercenter"));
  }
}
