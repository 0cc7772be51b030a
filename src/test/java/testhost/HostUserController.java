/*
 * Plays the part of a host's own controller. It shows that a class extending the starter's
 * BaseController can shape user-center objects with toMap and toMapList and wrap the result with
 * createResponseBody.
 */
package testhost;

import com.solvovel.appbox.app.starter.BaseController;
import com.solvovel.appbox.usercenter.sdk.UserCenterClient;
import com.solvovel.commons.api.JsonResponseBody;

import java.util.List;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * A host's controller that extends the starter's BaseController.
 */
@RestController
public class HostUserController extends BaseController {
  private final UserCenterClient mUserCenterClient;

  public HostUserController(final UserCenterClient mUserCenterClient) {
    this.mUserCenterClient = mUserCenterClient;
  }

  @GetMapping("host/user/{userId}")
  public JsonResponseBody<?> user(@PathVariable String userId) {
    // The spec keeps id and renames mobile to phone, so the response shows only those two keys.
    return createResponseBody(toMap(mUserCenterClient.getUser(userId), "id, mobile:phone"));
  }

  @GetMapping("host/users")
  public JsonResponseBody<?> users(@RequestParam List<String> ids) {
    return createResponseBody(toMapList(mUserCenterClient.getUsers(ids), "mobile:phone,id"));
  }
}
