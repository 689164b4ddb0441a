/*
 * Static helpers that read and write the EBContext bound to the current thread. Every method goes
 * through getRequestContext, which throws a service exception instead of returning null, so
 * callers get a clear error when no context is set. Parameter readers also need
 * EBContext.initParameter to have run first, because they read the ParameterImpl it attaches. The
 * running-parameter methods keep a lazily created string map on the same context.
 */
package kd.ebg.egf.common.context;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.conf.IParameter;
import kd.sdk.annotation.SdkDeprecated;

public class RequestContextUtils {

    /**
     * 得到企业的Request请求和响应的关联上下文
     *
     * @return 请求上下文
     */
    @SdkDeprecated
    public static EBContext getRequestContext() {
        // Reads the thread-bound context through EBContext.getContext, so this only works on a
        // thread where setContext has been called.
        EBContext context = EBContext.getContext();

        if (Objects.isNull(context)) {
            throw EBExceiptionUtil.serviceException(
                    ResManager.loadKDString("程序错误 context (in RequestContextUtils)", "RequestContextUtils_0", "ebg-egf-common", new Object[0]));
        }

        return context;
    }

    @SdkDeprecated
    public static IParameter getParameter() {
        // The parameter is null until initParameter has run for this context, and that case is
        // turned into a service exception.
        IParameter parameter = getRequestContext().getParameter();

        if (null != parameter) {
            return parameter;
        }

        throw EBExceiptionUtil.serviceException(
                ResManager.loadKDString("程序错误 !Parameter不存在!(in RequestContextUtils)", "RequestContextUtils_1", "ebg-egf-common", new Object[0]));
    }

    /**
     * 从request中获得配置项参数
     *
     * @param bankConfigId 配置项ID
     * @return 配置项值
     */
    @SdkDeprecated
    public static String getBankParameterValue(String bankConfigId) {
        IParameter parameter = getParameter();
        return parameter.getBankParameter(bankConfigId);
    }

    /**
     * 字符编码
     *
     * @return 字符编码
     */
    @SdkDeprecated
    public static String getCharset() {
        // Returns the configured "charset" item as stored, not the UTF-8 fallback that
        // initParameter keeps in the context's charset name.
        return getBankParameterValue("charset");
    }

    /**
     * 获取企业ID
     *
     * @return 企业ID
     */
    @SdkDeprecated
    public static String getCustomId() {
        return getRequestContext().getCustomID();
    }

    /**
     * 得到连接协议
     *
     * @return 协议字符串
     */
    public static String getExchangeProtocol() {
        return getBankParameterValue("exchangeProtocol");
    }

    /**
     * 得到交易端口
     *
     * @return 端口号
     */
    public static int getExchangePort() {
        // Example: "8080" gives 8080, while "80a" throws an error naming the bad value; a missing
        // item throws a separate error.
        String exchangePortStr = getBankParameterValue("exchangePort");
        if (null != exchangePortStr) {
            try {
                return Integer.parseInt(exchangePortStr);
            } catch (NumberFormatException e) {
                throw EBExceiptionUtil.serviceException(String.format(
                        ResManager.loadKDString("参数非法,设置的交易端口是%s", "RequestContextUtils_2", "ebg-egf-common", new Object[0]), exchangePortStr));
            }
        }
        throw EBExceiptionUtil.serviceException(
                ResManager.loadKDString("程序错误 !Parameter中exchangePort不存在!", "RequestContextUtils_3", "ebg-egf-common", new Object[0]));
    }

    /**
     * 设置流程运行参数
     *
     * @param key 参数名
     * @param value 参数值
     */
    @SdkDeprecated
    public static void setRunningParam(String key, String value) {
        EBContext context = getRequestContext();
        Map<String, String> runningParams = context.getRunningParams();
        if (Objects.isNull(runningParams)) {
            // Created on first write and attached to the context, so later reads on the same
            // thread see the value; the initial capacity is 16.
            runningParams = new HashMap<>(16);
            context.setRunningParams(runningParams);
        }
        runningParams.put(key, value);
    }

    /**
     * 获取流程运行参数
     *
     * @param key 参数名
     * @return 参数值
     */
    @SdkDeprecated
    public static String getRunningParam(String key) {
        EBContext context = getRequestContext();
        Map<String, String> runningParams = context.getRunningParams();
        // Returns null when nothing has been set yet, the same as for an absent key.
        if (Objects.isNull(runningParams)) {
            return null;
        }
        return runningParams.get(key);

    }
}
