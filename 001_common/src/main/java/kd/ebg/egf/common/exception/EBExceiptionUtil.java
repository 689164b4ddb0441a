/*
 * Static factories that build the project's exception types, plus helpers that format
 * balance-query error messages. Most factories that receive a Throwable log it through the shared
 * logger before wrapping it, so callers only need to throw the result. Factories that take only a
 * message log nothing. The balance-query helpers load localized templates through ResManager on
 * each call and fill them with String.format, and identifyYEException turns any throwable back
 * into one of these messages.
 */
package kd.ebg.egf.common.exception;

import java.util.Objects;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.framework.lang.MultiLang;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.sdk.annotation.SdkDeprecated;

public class EBExceiptionUtil {

    /**
     * Shared by every factory here. Logging happens when the exception is created, so building one
     * that is never thrown still writes an error entry.
     */
    public static EBGLogger logger = EBGLogger.getInstance().getLogger(EBExceiptionUtil.class);

    @SdkDeprecated
    public static EBServiceException serviceException(String message) {
        return new EBServiceException(message);
    }

    @SdkDeprecated
    public static EBServiceException serviceException(String message, String errorCode) {
        EBServiceException ebServiceException = new EBServiceException(message);
        ebServiceException.setErrorCode(errorCode);
        return ebServiceException;
    }

    /**
     * The message is first passed through MultiLang.getExceptionTip. The error is logged only when
     * the throwable's own message is non-empty, but the tip text always becomes the new
     * exception's message.
     */
    @SdkDeprecated
    public static EBServiceException serviceException(Throwable t) {
        String errorMsg = MultiLang.getExceptionTip(t.getMessage());
        if (StringUtils.isNotEmpty(t.getMessage())) {
            logger.error(errorMsg, t);
        }
        return new EBServiceException(errorMsg, t);
    }

    @SdkDeprecated
    public static EBServiceException serviceException(String message, Throwable t) {
        logger.error(message, t);
        return new EBServiceException(message, t);
    }

    /**
     * An empty or null errorCode leaves EBServiceException's default code in place instead of
     * clearing it.
     */
    @SdkDeprecated
    public static EBServiceException serviceException(String message, String errorCode, Throwable t) {
        logger.error(message, t);
        EBServiceException ebServiceException = new EBServiceException(message, t);
        if (StringUtils.isNotEmpty(errorCode)) {
            ebServiceException.setErrorCode(errorCode);
        }
        return ebServiceException;
    }

    public static EBPreCheckException preCheckException(String message) {
        return new EBPreCheckException(message);
    }

    public static EBPreCheckException preCheckException(String errorCode, String message) {
        return new EBPreCheckException(errorCode, message);
    }

    /**
     * Passes an empty string as the message, so the result has no text of its own and the detail
     * lives only in the logged and wrapped cause.
     */
    public static EBPreCheckException preCheckException(Throwable t) {
        logger.error("", t);
        return new EBPreCheckException("", t);
    }

    public static EBPreCheckException preCheckException(String message, Throwable t) {
        logger.error(message, t);
        return new EBPreCheckException(message, t);
    }

    public static EBPreCheckException preCheckException(String errorCode, String message, Throwable t) {
        logger.error(message, t);
        return new EBPreCheckException(errorCode, message, t);
    }

    public static EBConnection connectionException(String message) {
        return new EBConnection(message);
    }

    /**
     * As with preCheckException(Throwable), the message is empty and the detail is only in the
     * cause.
     */
    public static EBConnection connectionException(Throwable t) {
        logger.error("", t);
        return new EBConnection("", t);
    }

    public static EBConnection connectionException(String message, Throwable t) {
        logger.error(message, t);
        return new EBConnection(message, t);
    }

    public static EBLoginAccessException loginAccessException(String message, Throwable t) {
        logger.error(message, t);
        return new EBLoginAccessException(message, t);
    }


    public static EBDuplicateException duplicateException(String message) {
        return new EBDuplicateException(message);
    }

    public static EBDuplicateException duplicateException(String message, Throwable t) {
        logger.error(message, t);
        return new EBDuplicateException(message, t);
    }

    public static EBDbSaveException dbSaveException(String message) {
        return new EBDbSaveException(message);
    }

    public static EBDbSaveException dbSaveException(String message, Throwable t) {
        logger.error(message, t);
        return new EBDbSaveException(message, t);
    }

    public static EBRePayException rePayException(String message) {
        return new EBRePayException(message);
    }

    @SdkDeprecated
    public static EBPayFailException payFailException(String message, Throwable t) {
        logger.error(message, t);
        return new EBPayFailException(message, t);
    }

    @SdkDeprecated
    public static EBPayFailException payFailException(String message) {
        return new EBPayFailException(message);
    }

    public static EBPayUnknownException payUnknownException(String message, Throwable t) {
        logger.error(message, t);
        return new EBPayUnknownException(message, t);
    }

    public static EBPayUnknownException payUnknownException(String message) {
        return new EBPayUnknownException(message);
    }


    /**
     * Keeps at most the first 15 frames as strings. For example, 40 elements give an array of 15,
     * 3 elements give 3, and an empty array gives an empty result.
     */
    public static String[] stackTrace(StackTraceElement[] stackTraceElements) {
        int length = stackTraceElements.length > 15 ? 15 : stackTraceElements.length;
        String[] stackTrace = new String[length];
        for (int i = 0; i < length; i++) {
            stackTrace[i] = stackTraceElements[i].toString();
        }
        return stackTrace;
    }

    /**
     * Applies the same 15-frame cap, rendered as a localized heading line followed by one frame
     * per line, each ending in a newline.
     */
    public static String stackTraceString(StackTraceElement[] stackTraceElements) {
        int length = stackTraceElements.length > 15 ? 15 : stackTraceElements.length;
        StringBuilder sb = new StringBuilder();
        sb.append(ResManager.loadKDString("错误异常堆栈：", "EBExceiptionUtil_0",
                "ebg-egf-common", new Object[0])).append('\n');
        for (int i = 0; i < length; i++) {
            sb.append(stackTraceElements[i].toString()).append("\n");
        }
        return sb.toString();
    }

    /**
     * The throwable is logged but not attached as the cause. An empty message gives the generic
     * failure text; otherwise the message fills the %s reason slot of yeFailTemplate, so "timeout"
     * appears quoted as the reason.
     */
    public static EBYEFailException balFailException(String message, Throwable t) {
        logger.error(message, t);
        if (StringUtils.isEmpty(message)) {
            return new EBYEFailException(yeRequestFailTemplate());
        }
        return new EBYEFailException(String.format(yeFailTemplate(), message));
    }

    /**
     * This also logs without keeping the cause. An empty message yields a fixed localized text
     * instead of the template, while a non-empty one is inserted into yeRequestErrorTemplate.
     */
    public static EBPreYERequestException preYERequestException(String message, Throwable t) {
        logger.error(message, t);
        if (StringUtils.isEmpty(message)) {
            message = ResManager.loadKDString("余额查询失败，请求银行余额查询处理异常，详细错误请到”查询与支付>银企日志“查看。",
                    "EBExceiptionUtil_1", "ebg-egf-common", new Object[0]);
            return new EBPreYERequestException(message);
        }
        return new EBPreYERequestException(String.format(yeRequestErrorTemplate(), message));
    }


    /**
     * The login ID fills both the %1$s and %2$s placeholders of the connection message. The
     * throwable is only logged, and the returned EBConnection has no cause.
     */
    public static EBConnection yeConnectionException(String bankLoginID, Throwable t) {
        String errorMsg = String.format(ResManager.loadKDString("余额查询失败，银行前置机“%1$s”连接异常，请到”查询与支付>银企连接通道“检查前置机“%2$s”连接状态。",
                "EBExceiptionUtil_2", "ebg-egf-common", new Object[0]), bankLoginID, bankLoginID);
        logger.error(errorMsg, t);
        return new EBConnection(errorMsg);
    }


    public static String emptyResponseData() {
        return ResManager.loadKDString("余额查询失败，银行余额查询未响应余额数据，详细内容请到”查询与支付>银企日志“查看。",
                "EBExceiptionUtil_3", "ebg-egf-common", new Object[0]);
    }

    public static String yeRequestErrorTemplate() {
        return ResManager.loadKDString("余额查询失败，请求银行余额查询处理异常，异常原因”%s“，详细错误请到”查询与支付>银企日志“查看。",
                "EBExceiptionUtil_4", "ebg-egf-common", new Object[0]);
    }

    public static String yeRequestFailTemplate() {
        return ResManager.loadKDString("余额查询失败，详细错误请到”查询与支付>银企日志“查看。",
                "EBExceiptionUtil_5", "ebg-egf-common", new Object[0]);
    }


    public static String yeFailTemplate() {
        return ResManager.loadKDString("余额查询失败，银行余额查询异常原因”%s“，详细错误请到”查询与支付>银企日志“查看。",
                "EBExceiptionUtil_6", "ebg-egf-common", new Object[0]);
    }


    /**
     * Checks run in order. Null gives the generic failure text. An EBConnection,
     * EBPreYERequestException or EBYEFailException has its message returned unchanged. Anything
     * else is wrapped in yeFailTemplate, using the cause's message when a cause exists and its own
     * otherwise; for example, a wrapper whose cause says "refused" yields the template with
     * "refused" as the reason.
     */
    public static String identifyYEException(Throwable t) {
        if (Objects.isNull(t)) {
            return yeRequestFailTemplate();
        }
        if (t instanceof EBConnection || t instanceof EBPreYERequestException || t instanceof EBYEFailException) {
            return t.getMessage();
        }
        if (Objects.isNull(t.getCause())) {
            return String.format(yeFailTemplate(), t.getMessage());
        }
        return String.format(yeFailTemplate(), t.getCause().getMessage());
    }


    public static String missPayRouteTemplate() {
        return ResManager.loadKDString("“%1$s”暂未实现“%2$s”，可通过“查询与支付>银行付款路由图/银行接口支持情况”查看“%1$s”业务支持能力后，通过“查询与支付>银行付款接口规则”自行配置可使用接口。",
                "EBExceiptionUtil_7", "ebg-egf-common", new Object[0]);
    }

    /**
     * Fills missPayRouteTemplate with bankName for both %1$s slots and bizName for %2$s, so the
     * bank name appears twice in the text.
     */
    public static String missPayRoute(String bankName, String bizName) {
        return String.format(missPayRouteTemplate(), bankName, bizName);
    }


}
