/*
 * Checks BaseController's property picking as seen from a host's controller. Only the properties
 * named in the spec appear, old:new renames them, and the keys follow the order the spec lists
 * them in.
 */
package com.solvovel.appbox.app.starter;

import static org.hamcrest.Matchers.containsString;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;

import org.junit.jupiter.api.Test;

/**
 * toMap and toMapList through testhost.HostUserController, a host's controller.
 */
class BaseControllerTest extends StarterTestSupport {

  @Test
  void toMapAndToMapListKeepTheNamedPropertiesInOrder() throws Exception {
    // The spec "id, mobile:phone" has a space after the comma, which is tolerated, and it gives id
    // first, then mobile renamed to phone.
    mMockMvc.perform(get("/host/user/c"))
        .andExpect(content().string(containsString("\"data\":{\"id\":\"c\",\"phone\":\"13900000003\"}")));
    // Reversing the spec reverses the keys in each map, while the list keeps the order of the ids,
    // c then a.
    mMockMvc.perform(get("/host/users?ids=c,a"))
        .andExpect(content().string(containsString(
            "\"data\":[{\"phone\":\"13900000003\",\"id\":\"c\"},{\"phone\":\"13900000001\",\"id\":\"a\"}]")));
  }
}
