/*
 * Gives every starter controller one way to build JSON response bodies, plus bean-to-map
 * conversion and access to the current servlet request. Each create method passes its arguments to
 * a JsonResponseBodyCreator that Spring injects through a setter after construction, so subclasses
 * can keep plain constructors for their own dependencies.
 */
package com.solvovel.appbox.app.starter;

import com.solvovel.commons.api.JsonResponseBody;
import com.solvovel.commons.api.JsonResponseBodyCreator;
import com.solvovel.commons.api.JsonResponseListData;
import com.solvovel.commons.beanconverter.BeanConverter;
import com.solvovel.commons.beanconverter.DefaultBeanConverter;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@Validated
public abstract class BaseController {

  /**
   * Stays null until Spring calls setJsonResponseBodyCreator, so any create method called before
   * injection fails.
   */
  private JsonResponseBodyCreator mJsonResponseBodyCreator;

  /**
   * One converter instance per controller, reused by every request that calls toMap or toMapList.
   */
  private final BeanConverter mBeanConverter = new DefaultBeanConverter();

  protected BaseController() {}

  protected JsonResponseBody<?> createEmptyResponseBody() {
    return mJsonResponseBodyCreator.createEmpty();
  }

  protected JsonResponseBody<?> createEmptyResponseBody(String msg) {
    // Gives a body with null data that still carries a message.
    return mJsonResponseBodyCreator.create(null, msg);
  }

  protected <T> JsonResponseBody<T> createResponseBody(T data) {
    return mJsonResponseBodyCreator.create(data);
  }

  protected <T> JsonResponseBody<JsonResponseListData<T>> createListResponseBody(List<T> list) {
    return mJsonResponseBodyCreator.createList(list);
  }

  protected JsonResponseBody<?> createPageResponseBody(int total, List<?> records) {
    return mJsonResponseBodyCreator.createPage(total, records);
  }

  protected <T> JsonResponseBody<Map<String, T>> createFieldResponseBody(String fieldName, T field) {
    return mJsonResponseBodyCreator.createField(fieldName, field);
  }

  protected <T> JsonResponseBody<Map<String, T>> createFieldResponseBody(String fieldName, T field, String msg) {
    return mJsonResponseBodyCreator.createField(fieldName, field, msg);
  }

  protected JsonResponseBody<?> createErrorResponseBody(int code, String message) {
    return mJsonResponseBodyCreator.createError(code, message);
  }

  @Autowired
  protected void setJsonResponseBodyCreator(JsonResponseBodyCreator creator) {
    this.mJsonResponseBodyCreator = creator;
  }

  protected <T> Map<String, Object> toMap(T bean, String mapStr) {
    return mBeanConverter.toMap(bean, mapStr);
  }

  protected <T> List<Map<String, Object>> toMapList(List<T> beanList, String mapStr) {
    return mBeanConverter.toMapList(beanList, mapStr);
  }

  /**
   * RequestContextHolder is bound to the current thread. This returns null when no request is
   * bound, for example on another thread, or when the bound attributes are not servlet-based.
   */
  protected HttpServletRequest getCurrentHttpRequest() {
    RequestAttributes requestAttributes = RequestContextHolder.getRequestAttributes();
    if (requestAttributes instanceof ServletRequestAttributes) {
      return ((ServletRequestAttributes)requestAttributes).getRequest();
    }
    return null;
  }

}
