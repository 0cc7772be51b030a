/*
 * Base class for the starter's tests. It boots the test host on a random port with MockMvc and
 * provides helpers that create a real JWT through the user-center client for a user id. The
 * helpers then send GET requests carrying that JWT as a Bearer header.
 */
package com.solvovel.appbox.app.starter;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import com.solvovel.appbox.usercenter.sdk.UserCenterClient;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

import testhost.TestHostApplication;

/**
 * The test host with every part of the starter on (src/test/resources/application.properties), on
 * a random port for the routes that MockMvc does not reach.
 */
@SpringBootTest(classes = TestHostApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@AutoConfigureMockMvc
abstract class StarterTestSupport {
  @Autowired
  protected MockMvc mMockMvc;
  @Autowired
  protected UserCenterClient mUserCenterClient;

  protected String bearer(String userId) {
    return "Bearer " + mUserCenterClient.createJwt(userId).getJwt();
  }

  /**
   * uriVars fill the {placeholders} in url in order, as in getAs("a", "/role/{roleId}", id).
   */
  protected ResultActions getAs(String userId, String url, Object... uriVars) throws Exception {
    return mMockMvc.perform(get(url, uriVars).header("Authorization", bearer(userId)));
  }
}
