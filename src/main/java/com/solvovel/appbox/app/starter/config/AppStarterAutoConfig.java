/*
 * Binds properties under appbox.starter into two nested groups and scans the starter package for
 * components. It also exposes a JsonResponseBodyCreator bean built from the api group's
 * responseOrigin.
 */
package com.solvovel.appbox.app.starter.config;

import com.solvovel.commons.api.JsonResponseBodyCreator;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

/**
 * 应用启动器配置
 */
@Data
@Configuration
@ComponentScan(value = {"com.solvovel.appbox.app.starter"})
@ConfigurationProperties("appbox.starter")
public class AppStarterAutoConfig {


    // Both groups are created here, so jsonResponseBodyCreator can read api even when no
    // appbox.starter.api properties are set.
    private ApiConfig api = new ApiConfig();
    private InitSuperRoleConfig initSuperRole = new InitSuperRoleConfig();

    @Bean
    public JsonResponseBodyCreator jsonResponseBodyCreator() {
        // responseOrigin has no default, so it is null unless appbox.starter.api.response-origin
        // is configured.
        return new JsonResponseBodyCreator(
                api.getResponseOrigin()
        );
    }

    @Data
    public static class ApiConfig {
        private String responseOrigin;
        private Boolean enableAuth = true;

        private Boolean enableRole = false;

        private Boolean enableAddressBook = true;

    }

    @Data
    public static class InitSuperRoleConfig {
        /**
         * Off unless configured, and primaryUserMobile is likewise unset by default.
         */
        private Boolean enabled = false;
        private String primaryUserMobile;
    }
}
