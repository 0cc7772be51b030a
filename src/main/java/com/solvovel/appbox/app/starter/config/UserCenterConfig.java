/*
 * Builds a UserCenterClient bean from properties under appbox.usercenter, active only when
 * appbox.usercenter.server is set. Its three fields are copied one to one into the SDK's config
 * class of the same simple name.
 */
package com.solvovel.appbox.app.starter.config;

import com.solvovel.appbox.usercenter.sdk.UserCenterClient;
import com.solvovel.appbox.usercenter.sdk.impl.UserCenterClientImpl;

import lombok.Data;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 通讯录配置
 */
@Data
@Configuration
@ConfigurationProperties("appbox.usercenter")
@ConditionalOnProperty(value = {"appbox.usercenter.server"})
public class UserCenterConfig {

    private String addressBookId;
    private String server;
    private String appId;

    @Bean
    public UserCenterClient getUserCenterClient() {

        // Fully qualified because the SDK class shares this class's simple name, UserCenterConfig.
        com.solvovel.appbox.usercenter.sdk.UserCenterConfig config = new com.solvovel.appbox.usercenter.sdk.UserCenterConfig();

        config.setAddressBookId(getAddressBookId());
        config.setServer(getServer());
        config.setAppId(getAppId());

        return new UserCenterClientImpl(config);
    }
}
