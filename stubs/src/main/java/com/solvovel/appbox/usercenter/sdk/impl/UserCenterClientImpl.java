/*
 * Stand-in for the user-center SDK and its server, which can't be had here: does the server's
 * work itself, in memory. It reads the address book once, from the JSON document at the URL in
 * the config's server ({"branches": [{id, name, parentId}], "users": [{id, name, mobile,
 * avatarUrl, branchIds}]}), signs HS256 JWTs with the config's appId and hands the roles on to
 * RoleService.
 */
package com.solvovel.appbox.usercenter.sdk.impl;

import com.auth0.jwt.JWT;
import com.auth0.jwt.JWTVerifier;
import com.auth0.jwt.algorithms.Algorithm;
import com.auth0.jwt.exceptions.JWTVerificationException;
import com.auth0.jwt.exceptions.TokenExpiredException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.solvovel.appbox.usercenter.sdk.UserCenterClient;
import com.solvovel.appbox.usercenter.sdk.UserCenterConfig;
import com.solvovel.appbox.usercenter.sdk.model.Branch;
import com.solvovel.appbox.usercenter.sdk.model.Role;
import com.solvovel.appbox.usercenter.sdk.model.SubjectRoleRel;
import com.solvovel.appbox.usercenter.sdk.model.Token;
import com.solvovel.appbox.usercenter.sdk.model.User;
import com.solvovel.commons.Page;
import com.solvovel.commons.exception.ServiceException;
import com.solvovel.commons.exception.TokenExpireException;
import com.solvovel.commons.exception.TokenInvalidException;

import java.io.InputStream;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.Data;
import lombok.SneakyThrows;

import org.springframework.core.io.DefaultResourceLoader;

public class UserCenterClientImpl implements UserCenterClient {
    static final String ORIGIN = "usercenter";
    private static final int EXPIRES_IN = 7200;

    private final Map<String, Branch> mBranches = new LinkedHashMap<>();
    private final Map<String, User> mUsers = new LinkedHashMap<>();
    private final RoleService mRoleService = new RoleService();
    private final Algorithm mAlgorithm;
    private final JWTVerifier mVerifier;

    @SneakyThrows
    public UserCenterClientImpl(UserCenterConfig config) {
        mAlgorithm = Algorithm.HMAC256(config.getAppId());
        mVerifier = JWT.require(mAlgorithm).build();
        AddressBook addressBook;
        try (InputStream in = new DefaultResourceLoader().getResource(config.getServer()).getInputStream()) {
            addressBook = new ObjectMapper().readValue(in, AddressBook.class);
        }
        addressBook.getBranches().forEach(branch -> mBranches.put(branch.getId(), branch));
        for (User user : addressBook.getUsers()) {
            user.setBranchPaths(user.getBranchIds().stream().map(this::branchPath).collect(Collectors.joining(",")));
            mUsers.put(user.getId(), user);
        }
    }

    static ServiceException notFound(String message) {
        return new ServiceException(404, message, ORIGIN);
    }

    private String branchPath(String branchId) {
        Branch branch = getBranch(branchId);
        return branch.getParentId() == null ? branch.getName() : branchPath(branch.getParentId()) + "/" + branch.getName();
    }

    /**
     * the branch and all its descendants
     */
    private Set<String> subtree(String branchId) {
        Set<String> ids = new HashSet<>();
        ids.add(branchId);
        getChildren4Branch(branchId).forEach(child -> ids.addAll(subtree(child.getId())));
        return ids;
    }

    @Override
    public Branch getBranch(String branchId) {
        Branch branch = mBranches.get(branchId);
        if (branch == null) {
            throw notFound("分支[" + branchId + "]不存在");
        }
        return branch;
    }

    @Override
    public List<Branch> getBranches(List<String> branchIds) {
        return branchIds.stream().map(mBranches::get).filter(Objects::nonNull).collect(Collectors.toList());
    }

    @Override
    public Branch getRootBranch() {
        return mBranches.values().stream().filter(branch -> branch.getParentId() == null).findFirst()
                .orElseThrow(() -> notFound("根分支不存在"));
    }

    @Override
    public List<Branch> getChildren4Branch(String branchId) {
        return mBranches.values().stream().filter(branch -> branchId.equals(branch.getParentId())).collect(Collectors.toList());
    }

    @Override
    public List<Branch> searchBranch(String keyword, List<String> scopeBranchIds) {
        Set<String> scope = scopeBranchIds.isEmpty() ? mBranches.keySet()
                : scopeBranchIds.stream().flatMap(id -> subtree(id).stream()).collect(Collectors.toSet());
        return mBranches.values().stream().filter(branch -> branch.getName().contains(keyword) && scope.contains(branch.getId()))
                .collect(Collectors.toList());
    }

    @Override
    public User getUser(String userId) {
        User user = mUsers.get(userId);
        if (user == null) {
            throw notFound("用户[" + userId + "]不存在");
        }
        return user;
    }

    @Override
    public User getUserByMobile(String mobile) {
        return mUsers.values().stream().filter(user -> user.getMobile().equals(mobile)).findFirst()
                .orElseThrow(() -> notFound("手机号[" + mobile + "]的用户不存在"));
    }

    @Override
    public List<User> getUsers(List<String> userIds) {
        return userIds.stream().map(mUsers::get).filter(Objects::nonNull).collect(Collectors.toList());
    }

    @Override
    public List<User> getUsersInBranch(String branchId) {
        return mUsers.values().stream().filter(user -> user.getBranchIds().contains(branchId)).collect(Collectors.toList());
    }

    @Override
    public Page<User> getUserPageInBranchAndDescendant(String branchId, int pageNum, int pageSize, String searchText) {
        Set<String> branchIds = subtree(branchId);
        List<User> matched = mUsers.values().stream()
                .filter(user -> user.getBranchIds().stream().anyMatch(branchIds::contains))
                .filter(user -> searchText == null || searchText.isEmpty()
                        || user.getName().contains(searchText) || user.getMobile().contains(searchText))
                .collect(Collectors.toList());
        List<User> records = matched.stream().skip((long) (pageNum - 1) * pageSize).limit(pageSize).collect(Collectors.toList());
        return new Page<>(matched.size(), records);
    }

    @Override
    public Token createJwt(String userId) {
        getUser(userId);
        Date expiresAt = new Date(System.currentTimeMillis() + EXPIRES_IN * 1000L);
        return new Token(JWT.create().withSubject(userId).withExpiresAt(expiresAt).sign(mAlgorithm), EXPIRES_IN);
    }

    @Override
    public void validateJwt(String jwt) {
        resolveUserIdFromJwt(jwt);
    }

    @Override
    public String resolveUserIdFromJwt(String jwt) {
        if (jwt == null || jwt.isBlank()) {
            throw new TokenInvalidException("缺少token");
        }
        try {
            return mVerifier.verify(jwt).getSubject();
        } catch (TokenExpiredException e) {
            throw new TokenExpireException("token已过期");
        } catch (JWTVerificationException e) {
            throw new TokenInvalidException("token无效");
        }
    }

    @Override
    public List<Role> getRoles() {
        return mRoleService.getRoles();
    }

    @Override
    public Role getRole(Integer roleId) {
        return mRoleService.getRole(roleId);
    }

    @Override
    public Role createRole(RoleService.RoleCreatorParams params) {
        return mRoleService.createRole(params);
    }

    @Override
    public void deleteRole(Integer roleId) {
        mRoleService.deleteRole(roleId);
    }

    @Override
    public void addSubject2Role(RoleService.AddSubject2RoleParams params) {
        mRoleService.addSubject2Role(params);
    }

    @Override
    public List<SubjectRoleRel> getSubjectsInRole(Integer roleId) {
        return mRoleService.getSubjectsInRole(roleId);
    }

    @Override
    public void removeSubjectInRole(Integer roleId, String subjectId, String subjectType) {
        mRoleService.removeSubjectInRole(roleId, subjectId, subjectType);
    }

    @Data
    private static class AddressBook {
        private List<Branch> branches;
        private List<User> users;
    }
}
