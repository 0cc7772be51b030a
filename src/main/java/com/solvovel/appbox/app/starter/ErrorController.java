/*
 * Answers the "error" path with the same JSON response envelope the controllers use instead of the
 * default error page. It first looks for the exception that caused the error dispatch. With no
 * exception, it reports the status and error text from the ErrorAttributes. With an exception, it
 * logs the message and takes the error code from a CommonException, either the thrown one or its
 * direct cause, before falling back to the creator's default error.
 */
package com.solvovel.appbox.app.starter;

import com.solvovel.commons.api.JsonResponseBody;
import com.solvovel.commons.api.JsonResponseBodyCreator;
import com.solvovel.commons.exception.CommonException;

import java.util.Map;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.web.servlet.error.AbstractErrorController;
import org.springframework.boot.web.error.ErrorAttributeOptions;
import org.springframework.boot.web.servlet.error.ErrorAttributes;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.ServletWebRequest;
import org.springframework.web.context.request.WebRequest;
import org.springframework.web.servlet.DispatcherServlet;

/**
 * As an AbstractErrorController bean, it takes the place of Spring Boot's default error
 * controller.
 */
@RestController
public class ErrorController extends AbstractErrorController {
  private static final Logger log = LoggerFactory.getLogger(ErrorController.class);
  private final JsonResponseBodyCreator mJsonResponseCreator;

  /**
   * Create a new {@link ErrorController} instance.
   *
   * @param errorAttributes the error attributes
   * @param jsonResponseBodyCreator the creator of the response bodies
   */
  public ErrorController(ErrorAttributes errorAttributes, JsonResponseBodyCreator jsonResponseBodyCreator) {
    super(errorAttributes);
    this.mJsonResponseCreator = jsonResponseBodyCreator;
  }

  @RequestMapping("error")
  public JsonResponseBody<?> error(HttpServletRequest request) {
    final WebRequest webRequest = new ServletWebRequest(request);
    final Throwable e = getError(webRequest);
    // Without an exception the code is always 404, and the real status appears only in the
    // message, e.g. status 405 with error "Method Not Allowed" gives code 404 and message
    // "405-Method Not Allowed".
    if (e == null) {
      ErrorAttributeOptions options = ErrorAttributeOptions.defaults();
      Map<String, Object> body = getErrorAttributes(request, options);
      return mJsonResponseCreator.createError(404, body.get("status") + "-" + body.get("error"));
    }

    // ExceptionUtils.getMessage yields the short class name and message, e.g.
    // "IllegalStateException: boom". Only that text is logged, with no stack trace.
    String msg = ExceptionUtils.getMessage(e);
    log.error(msg);
    if (e instanceof CommonException) {
      // Builds the body directly with the exception's own code, null data and its message, without
      // going through the creator.
      return new JsonResponseBody<>(((CommonException) e).getCode(), null, e.getMessage());
    }
    // Unwraps only one level of cause, so a CommonException nested deeper falls through to the
    // generic branch.
    if (e.getCause() != null && e.getCause() instanceof CommonException) {
      final CommonException cause = (CommonException) e.getCause();
      return mJsonResponseCreator.createError(cause.getCode(), e.getCause().getMessage());
    }

    // The fallback carries only the localized message, and the code is chosen by the creator.
    return mJsonResponseCreator.createError(e.getLocalizedMessage());
  }

  private Throwable getError(WebRequest webRequest) {
    // Reads the attribute DispatcherServlet stores for an exception it handled first, then falls
    // back to the servlet container's error-exception attribute.
    Throwable t = (Throwable)this.getAttribute(webRequest, DispatcherServlet.EXCEPTION_ATTRIBUTE);
    if (t == null) {
      t = (Throwable)this.getAttribute(webRequest, RequestDispatcher.ERROR_EXCEPTION);
    }
    return t;
  }

  private Object getAttribute(RequestAttributes requestAttributes, String name) {
    return requestAttributes.getAttribute(name, RequestAttributes.SCOPE_REQUEST);
  }
}
