/*
 * Before any public method of a class under the starter packages whose name ends in Controller,
 * unless the method carries Anonymous, reads the token from the current HTTP request and passes it
 * to the user center client's validateJwt. The aspect is only registered when
 * appbox.usercenter.server is set and not false.
 */
package com.solvovel.appbox.app.starter.requestinterceptor;

import com.solvovel.appbox.usercenter.sdk.UserCenterClient;
import com.solvovel.commons.api.TokenFinder;

import javax.servlet.http.HttpServletRequest;

import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 当用户中心starter 被启用的时候，所有请求被拦截验证token
 */
@Aspect
@Component
@ConditionalOnProperty("appbox.usercenter.server")
public class TokenInterceptor {

    private final static Logger logger = LoggerFactory.getLogger(TokenInterceptor.class);

    private UserCenterClient mUserCenterClient;

    public TokenInterceptor(UserCenterClient userCenterClient) {
        mUserCenterClient = userCenterClient;
    }

    /**
     * 所有请求之前执行验证
     */
    @Before("execution(public * com.solvovel.appbox.app.starter..*Controller.* (..)) && !@annotation(com.solvovel.appbox.app.starter.requestinterceptor.Anonymous)")
    public void beforeEvent() {
        // currentRequestAttributes throws IllegalStateException if no request is bound to the
        // calling thread.
        HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();
        String token = new TokenFinder().find(request);
        // Any exception thrown here stops the controller method from running.
        mUserCenterClient.validateJwt(token);
    }

}
