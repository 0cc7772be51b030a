/*
 * Plain stand-in for the Lanxin sign-in platform's SDK, which can't be had here: the app's settings.
 */
package com.solvovel.lanxin;

import lombok.Data;

@Data
public class LanxinAppConfig {
    private String appId;
    private String appSecret;
    private String apiGateway;
    private String authUrl;
}
