/*
 * Turns exceptions thrown by controllers into JSON error bodies built by the injected
 * JsonResponseBodyCreator, with one handler per exception type. Spring prefers the most specific
 * matching handler and falls back to error(Exception). The general, common and service handlers
 * log through logError. It finds the deepest frame from the project's own package, formats it as
 * class.method:line, and logs it with the exception message and the message of its unwrapped
 * cause. Token, validation and upload-size failures are logged at info level only. The validation
 * handler reduces the binding errors to a single "field:message" string.
 */
package com.solvovel.appbox.app.starter;

import com.solvovel.commons.api.JsonResponseBody;
import com.solvovel.commons.api.JsonResponseBodyCreator;
import com.solvovel.commons.exception.CommonException;
import com.solvovel.commons.exception.ServiceException;
import com.solvovel.commons.exception.TokenExpireException;
import com.solvovel.commons.exception.TokenInvalidException;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.ObjectUtils;
import org.springframework.validation.BindingResult;
import org.springframework.validation.FieldError;
import org.springframework.validation.ObjectError;
import org.springframework.web.bind.MethodArgumentNotValidException;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;
import org.springframework.web.multipart.MaxUploadSizeExceededException;

@RestControllerAdvice
public class GlobalExceptionHandler {

    private static final Logger log = LoggerFactory.getLogger(GlobalExceptionHandler.class);
    /**
     * Prefix used by findKeyTraceElement to tell project frames apart from framework and library
     * frames.
     */
    private static final String ROOT_PACKAGE = "com.solvovel";

    private JsonResponseBodyCreator mJsonResponseBodyCreator;

    @ExceptionHandler(value = Exception.class)
    public JsonResponseBody<?> error(Exception e) {
        // Catch-all for types with no more specific handler; the client gets only the message,
        // with no code.
        logError(e);
        return mJsonResponseBodyCreator.createError(e.getMessage());
    }

    private String getThrowPointMessage(StackTraceElement ele) {
        if (ele == null) {
            return "";
        }
        return String.format("%s.%s:%s", ele.getClassName(), ele.getMethodName(), ele.getLineNumber());
    }

    @ExceptionHandler(value = CommonException.class)
    public JsonResponseBody<?> commonException(CommonException e) {
        logError(e);
        // Unlike the catch-all, this passes the exception's own code through to the response.
        return mJsonResponseBodyCreator.createError(e.getCode(),e.getMessage());
    }

    /**
     * 处理业务异常，包括来自其他服务的异常
     */
    @ExceptionHandler(value = ServiceException.class)
    public JsonResponseBody<?> serviceException(ServiceException e) {
        logError(e);
        // The body carries the service error code, message and origin taken from the exception,
        // with null as the second argument.
        return mJsonResponseBodyCreator.create(e.getServiceErrorCode(), null, e.getMessage(), e.getOrigin());
    }

    private void logError(Exception e) {
        StackTraceElement ele = findKeyTraceElement(e.getStackTrace());
        String pointMessage = getThrowPointMessage(ele);

        Throwable cause = e.getCause();
        // A reflective call wraps the real failure in InvocationTargetException, so one level is
        // unwrapped to log the underlying target exception instead.
        if (cause instanceof InvocationTargetException) {
            cause = ((InvocationTargetException) cause).getTargetException();
        }
        log.error(" {} {} {}  ", pointMessage, ExceptionUtils.getMessage(e), ExceptionUtils.getMessage(cause));
    }

    @ExceptionHandler(value = TokenInvalidException.class)
    public JsonResponseBody<?> tokenInvalidException(TokenInvalidException e) {
        // Token failures are logged at info level without a throw point, and their code and
        // message are passed to the client.
        log.info(ExceptionUtils.getMessage(e));
        return mJsonResponseBodyCreator.createError(e.getCode(), e.getMessage());
    }


    @ExceptionHandler(value = TokenExpireException.class)
    public JsonResponseBody<?> tokenExpireException(TokenExpireException e) {
        log.info(ExceptionUtils.getMessage(e));
        return mJsonResponseBodyCreator.createError(e.getCode(), e.getMessage());
    }

    /**
     * 处理空指针的异常
     */
    @ExceptionHandler(value = NullPointerException.class)
    public JsonResponseBody<?> nullPointerException(NullPointerException e) {
        e.printStackTrace();
        String message = ExceptionUtils.getMessage(e);
        log.error(message);

        // The body gets the message formatted by ExceptionUtils rather than the raw getMessage
        // used by the other error handlers.
        return mJsonResponseBodyCreator.createError(ExceptionUtils.getMessage(e));
    }

    @ExceptionHandler(value = IndexOutOfBoundsException.class)
    public JsonResponseBody<?> indexOutOfBoundException(IndexOutOfBoundsException e) {
        e.printStackTrace();

        String message = ExceptionUtils.getMessage(e);
        log.error(message);

        return mJsonResponseBodyCreator.createError(e.getMessage());
    }

    @ExceptionHandler(value = MethodArgumentNotValidException.class)
    public JsonResponseBody<?> methodArgumentNotValidException(MethodArgumentNotValidException e) {
        log.info(ExceptionUtils.getMessage(e));

        BindingResult result = e.getBindingResult();
        List<ObjectError> errors = result.getAllErrors();
        // Stays empty when the binding result has no errors, so the body then carries an empty
        // message.
        String errorMsg = "";
        if (!ObjectUtils.isEmpty(errors)) {
            // Only the first binding error is reported. A failed check on field userIds with
            // message m gives "userIds:m", while an object-level error with message m gives ":m".
            ObjectError firstErr = errors.get(0);
            String fieldName = "";
            if (firstErr instanceof FieldError) {
                fieldName = ((FieldError) firstErr).getField();
            }
            errorMsg = fieldName + ":" + firstErr.getDefaultMessage();
        }
        return mJsonResponseBodyCreator.createError(errorMsg);
    }

    @ExceptionHandler(value = MaxUploadSizeExceededException.class)
    public JsonResponseBody<?> maxUploadSizeExceededException(MaxUploadSizeExceededException e) {
        log.info(ExceptionUtils.getMessage(e));
        // Upload-size failures are logged at info level, and the body carries the message
        // formatted by ExceptionUtils.
        return mJsonResponseBodyCreator.createError(ExceptionUtils.getMessage(e));
    }

    /**
     * 找出异常堆栈中项目包相关的行
     */
    private StackTraceElement findKeyTraceElement(StackTraceElement[] stackTrace) {
        // Stack traces list the innermost frame first, so the first match is the project frame
        // nearest to where the exception was thrown. When no frame matches, this returns null,
        // which getThrowPointMessage turns into an empty string.
        for (StackTraceElement ele : stackTrace) {
            if (ele.getClassName().startsWith(ROOT_PACKAGE)) {
                return ele;
            }
        }
        return null;
    }
    
    /**
     * The creator comes in through the constructor and is shared by every handler.
     */
    public GlobalExceptionHandler(final JsonResponseBodyCreator mJsonResponseBodyCreator) {
        this.mJsonResponseBodyCreator = mJsonResponseBodyCreator;
    }
}
