/*
 * Exposes read-only address-book queries over branches and their users, and forwards each one to
 * the injected UserCenterClient. A request goes through a handler that checks its arguments, then
 * the client call, then one of the response-body helpers inherited from BaseController. Single
 * results use createResponseBody, lists use createListResponseBody, and the paged query uses
 * createPageResponseBody. Missing branch codes are answered with error code 4001 instead of
 * calling the client.
 */
package com.solvovel.appbox.app.starter;

import com.solvovel.appbox.usercenter.sdk.UserCenterClient;
import com.solvovel.appbox.usercenter.sdk.model.Branch;
import com.solvovel.appbox.usercenter.sdk.model.User;
import com.solvovel.commons.Page;
import com.solvovel.commons.api.JsonResponseBody;

import java.util.Collections;
import java.util.List;

import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;

import lombok.Data;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.util.ObjectUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * The bean exists only when appbox.starter.api.enable-address-book is exactly "true", the same
 * switch that controls AddressBookUserController.
 */
@ConditionalOnProperty(prefix = "appbox.starter.api", name = "enable-address-book", havingValue = "true")
@RestController("starterBranchController")
@RequestMapping("addressBook/branch")
public class AddressBookBranchController extends BaseController {

  /**
   * Set once by the constructor and shared by every request this controller handles.
   */
  private UserCenterClient mUserCenterClient;

  /**
   * 获取部门信息
   * @param branchId 部门编码
   */
  @GetMapping("{branchId}")
  public JsonResponseBody<?> get(@PathVariable String branchId) {
    // Rejects both a null and an empty code with error 4001 before the client is called.
    if (ObjectUtils.isEmpty(branchId)) {
      return createErrorResponseBody(4001, "分支编码[branchId]不能为空");
    }
    Branch branch = mUserCenterClient.getBranch(branchId);
    return createResponseBody(branch);
  }

  /**
   * 使用分支的编码列表获取多个分支信息
   *
   * @param body 编码数组的请求参数
   */
  @PostMapping("list")
  public JsonResponseBody<?> list(@RequestBody GetListRequestBody body) {
    // Unlike the path-based handlers, the id list is passed to the client unchecked, so an empty
    // or absent branchIds array reaches the client as it is.
    List<Branch> branches = mUserCenterClient.getBranches(body.getBranchIds());
    return createListResponseBody(branches);
  }

  /**
   * 获取分支的子分支列表
   *
   * @param branchId 分支的编码
   */
  @GetMapping("{branchId}/children")
  public JsonResponseBody<?> children(@PathVariable String branchId) {
    if (ObjectUtils.isEmpty(branchId)) {
      return createErrorResponseBody(4001, "分支编码[branchId]不能为空");
    }
    List<Branch> list = mUserCenterClient.getChildren4Branch(branchId);
    return createListResponseBody(list);
  }

  /**
   * 获取根节点分支
   */
  @GetMapping("rootBranch")
  public JsonResponseBody<?> getRootBranch() {
    Branch branch = mUserCenterClient.getRootBranch();
    return createResponseBody(branch);
  }

  /**
   * 获取某个分支下的人员列表
   *
   * @param branchId 分支的编码
   * @return 人员列表
   */
  @GetMapping("users")
  public JsonResponseBody<?> users(String branchId) {
    // The code is bound from a query parameter rather than the path, so it may be absent, and that
    // case returns error 4001 here.
    if (ObjectUtils.isEmpty(branchId)) {
      return createErrorResponseBody(4001, "分支编码[branchId]不能为空");
    }
    List<User> users = mUserCenterClient.getUsersInBranch(branchId);
    return createListResponseBody(users);
  }

  /**
   * 获取某个分支及其子分支下的人员列表（分页）
   *
   * @param pageNum 第几页
   * @param pageSize 每页大小
   * @param branchId 分支的ID
   * @param searchText 搜索的关键字，可不传
   */
  @GetMapping("descendantUserPage")
  public JsonResponseBody<?> getDescendantUserPage(@RequestParam @NotEmpty String branchId, @RequestParam @NotNull Integer pageNum,
                                                   @RequestParam @NotNull Integer pageSize, @RequestParam(required = false) String searchText) {
    // The @NotEmpty and @NotNull constraints are checked through the @Validated on BaseController,
    // so this line runs only with a branch code and both paging numbers present. The page total
    // and records are copied into the paged response body.
    Page<User> page = mUserCenterClient.getUserPageInBranchAndDescendant(branchId, pageNum, pageSize, searchText);
    return createPageResponseBody(page.getTotal(), page.getRecords());
  }

  /**
   * 通过关键词搜索部门
   *
   * @param keyword 要搜索的关键词，为空时返回空列表
   * @param scopes 以逗号分隔的部门编码, 代表要从某个/些部门下搜索分支
   * @return 搜索到的分支列表
   */
  @GetMapping("search")
  public JsonResponseBody<?> search(String keyword, String scopes) {
    // Returns an empty list without calling the client when the keyword is null or empty.
    if (ObjectUtils.isEmpty(keyword)) {
      return createListResponseBody(Collections.emptyList());
    }
    // The scopes value is split on commas without trimming, e.g. "a,b" gives ["a","b"] and "a, b"
    // gives ["a"," b"]. The result from List.of is immutable.
    List<String> scopeBranchIds = ObjectUtils.isEmpty(scopes) ? Collections.emptyList() : List.of(scopes.split(","));
    List<Branch> branches = mUserCenterClient.searchBranch(keyword, scopeBranchIds);
    return createListResponseBody(branches);
  }

  /**
   * Constructor injection supplies the client, while the response creator arrives later through
   * BaseController's setter.
   */
  public AddressBookBranchController(final UserCenterClient mUserCenterClient) {
    this.mUserCenterClient = mUserCenterClient;
  }

  @Data
  private static class GetListRequestBody {
    private List<String> branchIds;
  }
}
