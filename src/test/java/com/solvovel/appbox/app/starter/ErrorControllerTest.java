/*
 * Sends a real HTTP request over the random port, because MockMvc does not pass through the
 * servlet container's error dispatch. It checks that an unknown route is answered with the JSON
 * body and the host's origin.
 */
package com.solvovel.appbox.app.starter;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;

class ErrorControllerTest extends StarterTestSupport {
  @Autowired
  private TestRestTemplate mRestTemplate;

  @Test
  void unknownUrlAnswers404BodyWithTheOrigin() {
    HttpHeaders headers = new HttpHeaders();
    headers.set("Authorization", bearer("a"));
    @SuppressWarnings("unchecked")
    Map<String, Object> body = mRestTemplate.exchange("/no/such/route", HttpMethod.GET, new HttpEntity<>(headers), Map.class).getBody();
    // msg is the status code and reason phrase joined by a hyphen, as in 404-Not Found.
    assertThat(body).containsEntry("code", 404).containsEntry("msg", "404-Not Found").containsEntry("origin", "test-origin");
  }
}
