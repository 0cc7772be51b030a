/*
 * Checks the address-book routes end to end through MockMvc, with each request carrying a JWT for
 * user a from the shared support class. The expected ids, names and counts are those of the
 * address book the test context loads, so changing that data means changing these assertions.
 * Failures are expected in the body's code field, not as HTTP errors.
 */
package com.solvovel.appbox.app.starter;

import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.containsString;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

class AddressBookControllerTest extends StarterTestSupport {

  @Test
  void branchRoutes() throws Exception {
    getAs("a", "/addressBook/branch/{branchId}", "d1")
        .andExpect(jsonPath("$.data.name").value("研发部"));
    // Ids that match no branch are dropped instead of failing the request, and the rest keep the
    // order they were asked in.
    mMockMvc.perform(post("/addressBook/branch/list").header("Authorization", bearer("a"))
            .contentType(MediaType.APPLICATION_JSON).content("{\"branchIds\": [\"d2\", \"none\", \"r\"]}"))
        .andExpect(jsonPath("$.data.list[*].id").value(contains("d2", "r")));
    getAs("a", "/addressBook/branch/d1/children")
        .andExpect(jsonPath("$.data.list[*].id").value(contains("g1")));
    getAs("a", "/addressBook/branch/rootBranch")
        .andExpect(jsonPath("$.data.id").value("r"));
    // Only users placed directly in d1 are listed; the descendant route below also reaches d1's
    // child g1, which is why it counts three.
    getAs("a", "/addressBook/branch/users?branchId=d1")
        .andExpect(jsonPath("$.data.list[*].id").value(contains("b", "d")));
    // A missing branchId is answered in the body with code 4001.
    getAs("a", "/addressBook/branch/users")
        .andExpect(jsonPath("$.code").value(4001));
  }

  @Test
  void descendantUserPageCoversTwoLevels() throws Exception {
    // Page 2 of size 2 skips the first two of the three matches, which leaves only d.
    getAs("a", "/addressBook/branch/descendantUserPage?branchId=d1&pageNum=2&pageSize=2")
        .andExpect(jsonPath("$.data.total").value(3))
        .andExpect(jsonPath("$.data.list[*].id").value(contains("d")));
    // searchText filters before paging, so total is the count after the filter (1), not 3.
    getAs("a", "/addressBook/branch/descendantUserPage?branchId=d1&pageNum=1&pageSize=2&searchText=王")
        .andExpect(jsonPath("$.data.total").value(1))
        .andExpect(jsonPath("$.data.list[*].id").value(contains("c")));
    // A missing pageNum is expected as code 500 with a message that names the parameter.
    getAs("a", "/addressBook/branch/descendantUserPage?branchId=d1&pageSize=2")
        .andExpect(jsonPath("$.code").value(500))
        .andExpect(jsonPath("$.msg").value(containsString("pageNum")));
  }

  @Test
  void searchKeepsToTheScopes() throws Exception {
    // scopes keeps the search inside d2's subtree, so d1, whose name 研发部 also contains the
    // keyword, is left out.
    getAs("a", "/addressBook/branch/search?keyword=部&scopes=d2")
        .andExpect(jsonPath("$.data.list[*].id").value(contains("d2")));
    // An empty keyword succeeds with an empty list rather than matching every branch.
    getAs("a", "/addressBook/branch/search?keyword=")
        .andExpect(jsonPath("$.code").value(0))
        .andExpect(jsonPath("$.data.total").value(0));
  }

  @Test
  void userListGivesTheUsersAsked() throws Exception {
    // Users come back in the order the ids were requested, and branchPaths joins the branch names
    // from the root down with slashes.
    mMockMvc.perform(post("/addressBook/user/list").header("Authorization", bearer("a"))
            .contentType(MediaType.APPLICATION_JSON).content("{\"userIds\": [\"c\", \"a\"]}"))
        .andExpect(jsonPath("$.data.list[*].id").value(contains("c", "a")))
        .andExpect(jsonPath("$.data.list[0].branchPaths").value("总部/研发部/后端组"));
  }
}
