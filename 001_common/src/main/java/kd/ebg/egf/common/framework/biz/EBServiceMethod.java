/*
 * Contract for a business operation that runs a typed request in an EBContext and returns a typed
 * response. The default methods return an empty JSON object for pre-trade registration. They also
 * hand requests and responses back unchanged, so no currency mapping happens unless an
 * implementation overrides them.
 */
package kd.ebg.egf.common.framework.biz;

import java.net.MalformedURLException;

import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.entity.base.EBRequest;
import kd.ebg.egf.common.entity.base.EBResponse;
import kd.sdk.annotation.SdkDeprecated;

/**
 * 抽象的业务对象
 *
 * 这里标记已废弃。
 *
 */
@SdkDeprecated
public interface EBServiceMethod<T extends EBRequest,F extends EBResponse> {

    /**
     *  执行业务请求
     */
    F executeClientRequest(T requestEBO, EBContext context) throws MalformedURLException;

    /***
     * 是否需要校验账号格式
     */
    boolean needCheckAccNo();

    /**
     * 业务名称
     */
    String bizName();

    /**
     * 交易前注册服务，默认返回空的JSON对象
     */
    default String register() {
        return "{}";
    }

    /**
     * 如果需要对参数进行币别映射，那么需要重载该方法，对bankCurrency参数执行映射
     * 否则，默认是不进行币别扩展的
     */
    default T mappingCurrency(T t){
        // Returns the very same request instance.
        return t;
    }

    /**
     * 如果需要对返回结果进行币别映射，那么需要重载该方法，对bankCurrency结果执行映射
     * 否则，默认是不进行币别扩展的
     */
    default F mappingCurrency(F f){
        // Overloads the request variant. T and F erase to different bounds, so the two signatures
        // do not clash.
        return f;
    }

}
