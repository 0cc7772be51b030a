/*
 * Exercises the login side and the token guard. It builds the authorisation URL, checks the
 * page-signing package, logs in by code to receive cookies and logs out. It also checks the error
 * codes for missing, badly signed and expired JWTs. The expected origin, app id, ticket and HMAC
 * key are fixed strings that have to match the test host's settings.
 */
package com.solvovel.appbox.app.starter;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.containsString;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.cookie;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;
import com.jayway.jsonpath.DocumentContext;
import com.jayway.jsonpath.JsonPath;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Date;
import java.util.HexFormat;

import javax.servlet.http.Cookie;

import org.junit.jupiter.api.Test;

class AuthControllerTest extends StarterTestSupport {

  @Test
  void authUrlCarriesTheRedirectWithoutToken() throws Exception {
    // No Authorization header is sent, because these auth routes must answer before any login. The
    // redirect URL has to appear percent-encoded inside redirect_uri.
    mMockMvc.perform(get("/auth/authUrl").param("redirectUrl", "http://host/cb"))
        .andExpect(jsonPath("$.code").value(0))
        .andExpect(jsonPath("$.origin").value("test-origin"))
        .andExpect(jsonPath("$.data.authUrl").value(containsString("redirect_uri=http%3A%2F%2Fhost%2Fcb")));
    // An empty redirectUrl is rejected in the body with code 4001.
    mMockMvc.perform(get("/auth/authUrl").param("redirectUrl", ""))
        .andExpect(jsonPath("$.code").value(4001));
  }

  @Test
  void signPackageSignatureChecks() throws Exception {
    String url = "http://host/page";
    // The body is read as UTF-8 and parsed with JsonPath so that nonceStr and timestamp can be
    // reused to rebuild the signature.
    String body = mMockMvc.perform(get("/auth/signPackage").param("url", url))
        .andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
    DocumentContext json = JsonPath.parse(body);
    // Rebuilds the signed string with its keys in alphabetical order (jsapi_ticket, noncestr,
    // timestamp, url), joined by & and with the url left unencoded. The signature must be the
    // SHA-1 of this string in lowercase hex.
    String plain = "jsapi_ticket=test-secret&noncestr=" + json.read("$.data.nonceStr")
        + "&timestamp=" + json.read("$.data.timestamp") + "&url=" + url;
    byte[] digest = MessageDigest.getInstance("SHA-1").digest(plain.getBytes(StandardCharsets.UTF_8));
    assertThat(json.<String>read("$.data.appId")).isEqualTo("test-lanxin");
    assertThat(json.<String>read("$.data.signature")).isEqualTo(HexFormat.of().formatHex(digest));
  }

  @Test
  void loginSetsCookiesWhoseJwtOpensGuardedRoutes() throws Exception {
    // With detail=true the response is expected to set name, department and avatarUrl cookies
    // alongside Authorization, each value URL-encoded, with department listing branch paths joined
    // by commas. Authorization is HttpOnly, set for path / and lives 7200 seconds.
    Cookie authorization = mMockMvc.perform(post("/auth/login").param("code", "d").param("detail", "true"))
        .andExpect(jsonPath("$.code").value(0))
        .andExpect(cookie().httpOnly("Authorization", true))
        .andExpect(cookie().path("Authorization", "/"))
        .andExpect(cookie().maxAge("Authorization", 7200))
        .andExpect(cookie().value("name", URLEncoder.encode("赵六", StandardCharsets.UTF_8)))
        .andExpect(cookie().value("department", URLEncoder.encode("总部/研发部,总部/市场部", StandardCharsets.UTF_8)))
        .andExpect(cookie().value("avatarUrl", URLEncoder.encode("https://img.example.com/d.png", StandardCharsets.UTF_8)))
        .andReturn().getResponse().getCookie("Authorization");
    // The returned cookie alone, without any header, has to pass the guard.
    mMockMvc.perform(get("/addressBook/branch/rootBranch").cookie(authorization))
        .andExpect(jsonPath("$.code").value(0));

    // An unknown code yields the user center's own 404 with its origin usercenter kept, not the
    // host's.
    mMockMvc.perform(post("/auth/login").param("code", "nobody"))
        .andExpect(jsonPath("$.code").value(404))
        .andExpect(jsonPath("$.origin").value("usercenter"));
  }

  @Test
  void logoutClearsTheCookies() throws Exception {
    // Logout expires the cookies with max-age 0. A browser only replaces a cookie whose name,
    // domain and path match, so orgId has to be cleared on its configured domain.
    getAs("a", "/auth/logout")
        .andExpect(jsonPath("$.code").value(0))
        .andExpect(cookie().maxAge("Authorization", 0))
        .andExpect(cookie().maxAge("orgId", 0))
        .andExpect(cookie().domain("orgId", "example.com"));
  }

  @Test
  void guardedRouteRefusesMissingBadlySignedAndExpiredTokens() throws Exception {
    // No token at all gives 4010.
    mMockMvc.perform(get("/addressBook/branch/rootBranch"))
        .andExpect(jsonPath("$.code").value(4010));
    // A token signed with a different key counts as invalid, with the same 4010 as a missing one.
    String badlySigned = JWT.create().withSubject("a").sign(Algorithm.HMAC256("another-key"));
    mMockMvc.perform(get("/addressBook/branch/rootBranch").header("Authorization", "Bearer " + badlySigned))
        .andExpect(jsonPath("$.code").value(4010));
    // This token is signed with the host's key but expired a minute ago, so only the expiry is
    // wrong. It must give 4011, which keeps expiry apart from invalidity, with the host's origin.
    String expired = JWT.create().withSubject("a").withExpiresAt(new Date(System.currentTimeMillis() - 60_000))
        .sign(Algorithm.HMAC256("test-app"));
    mMockMvc.perform(get("/addressBook/branch/rootBranch").header("Authorization", "Bearer " + expired))
        .andExpect(jsonPath("$.code").value(4011))
        .andExpect(jsonPath("$.origin").value("test-origin"));
  }
}
