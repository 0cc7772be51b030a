/*
 * Lists address-book users for a set of user ids posted as a JSON body, using the same feature
 * switch as the branch endpoints. The ids go straight to UserCenterClient.getUsers, and the result
 * is wrapped by the inherited createListResponseBody.
 */
package com.solvovel.appbox.app.starter;

import com.solvovel.appbox.usercenter.sdk.UserCenterClient;
import com.solvovel.appbox.usercenter.sdk.model.User;
import com.solvovel.commons.api.JsonResponseBody;

import java.util.List;

import lombok.Data;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * The bean is registered only when appbox.starter.api.enable-address-book equals "true".
 */
@RestController("starterUserController")
@RequestMapping("addressBook/user")
@ConditionalOnProperty(prefix = "appbox.starter.api", name = "enable-address-book", havingValue = "true")
public class AddressBookUserController extends BaseController {
  private final UserCenterClient mUserCenterClient;

  @PostMapping("list")
  public JsonResponseBody<?> getUsers(@RequestBody GetListBody body) {
    // Only userIds is read from the body, and it is passed on without an empty or null check.
    List<User> users = mUserCenterClient.getUsers(body.getUserIds());
    return createListResponseBody(users);
  }

  public AddressBookUserController(final UserCenterClient mUserCenterClient) {
    this.mUserCenterClient = mUserCenterClient;
  }

  @Data
  private static class GetListBody {
    private List<String> userIds;
    private List<String> mobiles;
    private List<String> idCards;
  }
}
