/*
 * Signs users in through Lanxin and keeps the session in cookies. authUrl and signPackage pass
 * their inputs to LanxinService and wrap the result. login turns a one-time code into a staff id,
 * asks the inherited mUserCenterClient for a JWT, and stores it in an HttpOnly Authorization
 * cookie. With detail=true it also writes readable profile cookies. logout expires the
 * Authorization cookie and an orgId cookie scoped to the registrable domain of the configured
 * Lanxin API gateway.
 */
package com.solvovel.appbox.app.starter;

import com.solvovel.appbox.app.starter.config.LanxinConfig;
import com.solvovel.appbox.app.starter.requestinterceptor.Anonymous;
import com.solvovel.appbox.usercenter.sdk.model.Token;
import com.solvovel.appbox.usercenter.sdk.model.User;
import com.solvovel.commons.api.JsonResponseBody;
import com.solvovel.commons.exception.CommonException;
import com.solvovel.lanxin.LanxinService;
import com.solvovel.lanxin.model.SignaturePackage;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lombok.SneakyThrows;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.util.ObjectUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * The bean is registered only when appbox.starter.api.enable-auth is exactly "true".
 */
@RestController("starterAuthController")
@RequestMapping("auth")
@ConditionalOnProperty(prefix = "appbox.starter.api", name = "enable-auth", havingValue = "true")
public class AuthController extends UserCenterBaseController {

  private LanxinService mLanxinService;
  private LanxinConfig mLanxinConfig;

  @RequestMapping("authUrl")
  @Anonymous
  public JsonResponseBody<?> authUrl(@RequestParam("redirectUrl") String redirectUrl) {
    // Answers with error 4001 for a null or empty redirectUrl.
    if (ObjectUtils.isEmpty(redirectUrl)) {
      return createErrorResponseBody(4001, "[redirectUrl]不能为空");
    }
    String completeAuthUrl = mLanxinService.getCompleteAuthUrl("", redirectUrl);
    // Wraps the URL as a single field named authUrl in the response body.
    return createFieldResponseBody("authUrl", completeAuthUrl);
  }

  @GetMapping("signPackage")
  @Anonymous
  public JsonResponseBody<?> getSignPackage(@RequestParam("url") String url) {
    // Unlike authUrl, this handler passes url on with no emptiness check.
    SignaturePackage result = mLanxinService.getSignaturePackage(url);
    return createResponseBody(result);
  }

  @PostMapping("login")
  @Anonymous
  public JsonResponseBody<?> login(@RequestParam String code, @RequestParam(required = false) boolean detail, HttpServletResponse response) {
    String staffId = mLanxinService.getStaffIdByCode(code);
    // The staff id returned for the code becomes the JWT subject, and the token's expiresIn value
    // sets every cookie lifetime below.
    Token token = mUserCenterClient.createJwt(staffId);

    // create Authorization cookie
    Cookie authorizationCookie = new Cookie("Authorization", URLEncoder.encode( "Bearer " + token.getJwt(), StandardCharsets.UTF_8));
    // The value is "Bearer <jwt>" run through URLEncoder, so the space becomes '+' and a reader
    // must decode it. Path "/" sends the cookie with every request to this host.
    authorizationCookie.setPath("/");
    // setMaxAge reads the value as seconds.
    authorizationCookie.setMaxAge(token.getExpiresIn());
    // HttpOnly hides the token from page scripts, and only this cookie has that flag.
    authorizationCookie.setHttpOnly(true);
    HttpServletRequest request = getCurrentHttpRequest();
    // Secure is set only when the current request arrived over HTTPS. getCurrentHttpRequest
    // returns null outside a servlet request, and that case leaves the flag off.
    authorizationCookie.setSecure(request != null && request.isSecure());
    response.addCookie(authorizationCookie);

    // detail is a primitive with required=false, so an absent parameter means false and no profile
    // cookies are written.
    if (detail) {
      User user = mUserCenterClient.getUser(staffId);
      // create name cookie
      Cookie nameCookie = new Cookie("name", URLEncoder.encode(user.getName(), StandardCharsets.UTF_8).replaceAll("\\+", "%20"));
      // The name value turns each '+' that URLEncoder made for a space into "%20", so "Ann Lee"
      // becomes "Ann%20Lee". A literal plus was already encoded as "%2B". The department and
      // avatar cookies keep '+' for spaces.
      nameCookie.setPath("/");
      nameCookie.setMaxAge(token.getExpiresIn());
      response.addCookie(nameCookie);

      // create department cookie
      Cookie departmentCookie = new Cookie("department", URLEncoder.encode(user.getBranchPaths(), StandardCharsets.UTF_8));
      departmentCookie.setPath("/");
      departmentCookie.setMaxAge(token.getExpiresIn());
      response.addCookie(departmentCookie);

      // create avatarUrl cookie
      Cookie avatarCookie = new Cookie("avatarUrl", URLEncoder.encode(user.getAvatarUrl(), StandardCharsets.UTF_8));
      avatarCookie.setPath("/");
      avatarCookie.setMaxAge(token.getExpiresIn());
      response.addCookie(avatarCookie);
    }
    return createEmptyResponseBody();
  }

  @SneakyThrows
  @GetMapping("logout")
  public JsonResponseBody<?> logout(HttpServletResponse response) {
    // A cookie with the same name and path and a max age of 0 tells the browser to delete the one
    // set at login. The path must match for the deletion to work.
    Cookie authorizationCookie = new Cookie("Authorization", null);
    authorizationCookie.setPath("/");
    authorizationCookie.setMaxAge(0);
    response.addCookie(authorizationCookie);

    // orgId is not set by this controller. It is cleared on the gateway's two-label domain so that
    // a cookie scoped to that parent domain is matched.
    String lanxinDomain = getLanxinDomain();
    Cookie orgCookie = new Cookie("orgId", null);
    orgCookie.setPath("/");
    orgCookie.setMaxAge(0);
    orgCookie.setDomain(lanxinDomain);
    response.addCookie(orgCookie);

    return createEmptyResponseBody();
  }

  private String getLanxinDomain() {
    URL apiGatewayUrl;
    try {
      String apiGateway = mLanxinConfig.getApiGateway();
      apiGatewayUrl = new URL(apiGateway);
    } catch (MalformedURLException e) {
      throw new CommonException("lanxin apiGateway 格式错误！", e);
    }
    String host = apiGatewayUrl.getHost();
    String[] domainParts = host.split("\\.");
    return domainParts[domainParts.length - 2] + "." + domainParts[domainParts.length - 1];
  }

  /**
   * Constructor injection for the Lanxin service and config. mUserCenterClient comes from
   * UserCenterBaseController.
   */
  public AuthController(final LanxinService mLanxinService, final LanxinConfig mLanxinConfig) {
    this.mLanxinService = mLanxinService;
    this.mLanxinConfig = mLanxinConfig;
  }
}
