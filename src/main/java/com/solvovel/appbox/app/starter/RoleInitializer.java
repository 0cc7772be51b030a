/*
 * Seeds a super-administrator role after the component is constructed, but only when the user
 * center reports no roles at all. Later starts, with any role already present, do nothing. The
 * primary super user is found by the mobile number in the starter config. That user becomes the
 * creator and primary super user of the new role and is then added to it as a "user" subject.
 */
package com.solvovel.appbox.app.starter;

import com.solvovel.appbox.app.starter.config.AppStarterAutoConfig;
import com.solvovel.appbox.usercenter.sdk.UserCenterClient;
import com.solvovel.appbox.usercenter.sdk.impl.RoleService;
import com.solvovel.appbox.usercenter.sdk.model.Role;
import com.solvovel.appbox.usercenter.sdk.model.User;

import java.util.List;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Component;
import org.springframework.util.ObjectUtils;

/**
 * 初始化超级管理员角色
 */

@Component("starterRoleInitializer")
@ConditionalOnProperty(name = "appbox.starter.init-super-role.enabled", havingValue = "true")
public class RoleInitializer {

    private static final Logger log = LoggerFactory.getLogger(RoleInitializer.class);

    private UserCenterClient mUserCenterClient;
    private AppStarterAutoConfig mStarterConfig;

    @PostConstruct
    public void init() {
        List<Role> roles = mUserCenterClient.getRoles();
        // The check covers every role, not just a super role, so any existing role skips seeding
        // entirely.
        if (ObjectUtils.isEmpty(roles)) {
            String primarySuperUserMobile = mStarterConfig.getInitSuperRole().getPrimaryUserMobile();
            User user = mUserCenterClient.getUserByMobile(primarySuperUserMobile);


            // The role must be created first, because its returned id is needed for the membership
            // added below.
            RoleService.RoleCreatorParams params = new RoleService.RoleCreatorParams();
            params.setCreatorId(user.getId());
            params.setName("超级管理员");
            params.setDescription("From app-starter");
            params.setIsSuper(true);
            params.setPrimarySuperUserId(user.getId());
            Role role = mUserCenterClient.createRole(params);

            RoleService.AddSubject2RoleParams addSubjectParams = new RoleService.AddSubject2RoleParams();
            addSubjectParams.setSubjectId(user.getId());
            addSubjectParams.setSubjectType("user");

            addSubjectParams.setCreatorId(user.getId());
            // Links the primary user to the role just created, with the same user recorded as
            // creator.
            addSubjectParams.setRoleId(role.getId());

            mUserCenterClient.addSubject2Role(addSubjectParams);

            log.info("成功创建超级管理员角色, 主超级管理员为：{}", user.getName());
        }
    }
    
    public RoleInitializer(final UserCenterClient mUserCenterClient, final AppStarterAutoConfig mStarterConfig) {
        this.mUserCenterClient = mUserCenterClient;
        this.mStarterConfig = mStarterConfig;
    }
}
