/*
 * Creates a LanxinService bean from properties under appbox.lanxin, but only when
 * appbox.lanxin.app-id is set. The bound fields are copied into a LanxinAppConfig that is handed
 * to LanxinServiceImpl.
 */
package com.solvovel.appbox.app.starter.config;

import com.solvovel.lanxin.LanxinAppConfig;
import com.solvovel.lanxin.LanxinService;
import com.solvovel.lanxin.LanxinServiceImpl;

import lombok.Data;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Data
@Configuration
@ConfigurationProperties("appbox.lanxin")
@ConditionalOnProperty("appbox.lanxin.app-id")
public class LanxinConfig {
    /**
     * appId gates the whole class: Spring registers this configuration only when
     * appbox.lanxin.app-id is present and not equal to false.
     */
    private String appId;
    private String appSecret;


    private String apiGateway;
    private String authUrl;
    private String mobileWebUrl;
    private String authRedirectUrl;

    //回调adapter的秘钥
    private String callbackSecret;
    private String callbackToken;

    /**
     * Nothing here checks appSecret, apiGateway or authUrl, so any unset value reaches the service
     * config as null.
     */
    @Bean
    public LanxinService getLanxinService() {
        // Only appId, appSecret, apiGateway and authUrl are copied into the service config; the
        // URL and callback fields above stay on this class.
        LanxinAppConfig config = new LanxinAppConfig();
        config.setAppId(getAppId());
        config.setAppSecret(getAppSecret());
        config.setApiGateway(getApiGateway());
        config.setAuthUrl(getAuthUrl());

        return new LanxinServiceImpl(config);
    }

}
