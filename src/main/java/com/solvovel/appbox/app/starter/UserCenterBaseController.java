/*
 * Base for controllers that talk to the user center. It holds the injected client and gets the
 * calling user's id by passing the JWT found in the current request to that client.
 */
package com.solvovel.appbox.app.starter;

import com.solvovel.appbox.usercenter.sdk.UserCenterClient;
import com.solvovel.commons.api.TokenFinder;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;

public class UserCenterBaseController extends BaseController {
    protected UserCenterClient mUserCenterClient;

    @Autowired
    protected void setUserCenterClient(UserCenterClient userCenterClient) {
        mUserCenterClient = userCenterClient;
    }

    protected String getCurrentUserId() {
        HttpServletRequest request = getCurrentHttpRequest();
        // Uses the request from the inherited getCurrentHttpRequest.
        String jwt = new TokenFinder().find(request);
        return mUserCenterClient.resolveUserIdFromJwt(jwt);
    }
}
