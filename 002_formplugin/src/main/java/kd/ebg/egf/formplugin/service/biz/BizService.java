/*
 * Fetches bank-version parameters for note processing from the platform's aqapService. The request
 * is built in two layers: a ParamRequest with header and body is serialized into the data field of
 * an EBServiceRequest, which is itself serialized and dispatched. The reply is unwrapped in
 * reverse, from ApiResult to EBServiceResponse to ParamResponse, failing at each layer that has no
 * content. A successful body is stored as JSON in CosmicCache under a per-version key, and later
 * calls for that version read it from there. The class is used through the single eager instance
 * returned by getInstance.
 */
package kd.ebg.egf.formplugin.service.biz;

import com.alibaba.fastjson.JSONException;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.api.ApiResult;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.util.StringUtils;
import kd.ebg.egf.common.cache.CosmicCache;
import kd.ebg.egf.common.entity.base.EBHeader;
import kd.ebg.egf.common.entity.service.EBServiceRequest;
import kd.ebg.egf.common.entity.service.EBServiceResponse;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.frame.Sequence;
import kd.ebg.egf.formplugin.exception.EBBizException;
import kd.ebg.egf.formplugin.plugin.util.JsonUtil;
import kd.ebg.egf.formplugin.service.model.ParamRequest;
import kd.ebg.egf.formplugin.service.model.ParamRequestBody;
import kd.ebg.egf.formplugin.service.model.ParamResponse;
import kd.ebg.egf.formplugin.service.model.ParamResponseBody;

import net.sf.json.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BizService {

    private Logger logger = LoggerFactory.getLogger(BizService.class);

    /**
     * The full cache key is this prefix plus bankVersionID. customerID is not part of the key, so
     * a cached result is returned for any customer asking for the same version.
     */
    private static final String ebg_params_cache_start_str = "note_ebg_params_";

    private static BizService instance = new BizService();

    public static BizService getInstance() {
        return instance;
    }


    /**
     * 获取ebg_params参数，结果按银行版本缓存一天
     *
     * @param customerID    客户ID
     * @param bankVersionID 银行版本ID
     * @return 参数响应体
     */
    public ParamResponseBody getEbgParam(String customerID, String bankVersionID) {
        //优先读取缓存
        String key = ebg_params_cache_start_str + bankVersionID;
        // On a hit, the JSON string written at the put below is deserialized back into a
        // ParamResponseBody, and no service call is made.
        if (CosmicCache.cosmicCache.contains(key)) {
            String resultStr = (String) CosmicCache.cosmicCache.get(key);
            return JsonUtil.fromJson(resultStr, ParamResponseBody.class);
        }

        //调用接口查询ebg参数
        ParamRequest request = new ParamRequest();
        ParamRequestBody body = new ParamRequestBody();
        request.setBody(body);

        EBHeader header = new EBHeader();
        request.setHeader(header);
        header.setBizType("ebgParam");
        header.setSubBizType("ebgParam");
        header.setClientName("EBG-NOTE");
        header.setCustomId(customerID);
        header.setClientVersion("1.0");
        header.setRequestTime(System.currentTimeMillis());

        // A single 18-character sequence value serves as the batch, detail and bank logger numbers
        // carried in the header's extData JSON.
        String bizSeqID = Sequence.gen18Sequence();
        JSONObject extData = new JSONObject();
        extData.put("loggerBatchNo", bizSeqID);
        extData.put("loggerDetailNo", bizSeqID);
        extData.put("loggerBankNo", bizSeqID);
        header.setExtData(extData.toString());

        body.setBankVersionName(bankVersionID);

        //以EBServiceRequest作为容器构建外层请求
        EBServiceRequest serviceRequest = new EBServiceRequest();
        serviceRequest.setBizType(request.getHeader().getBizType());
        serviceRequest.setCustomerID("EBG-NOTE");
        serviceRequest.setTimestamp(System.currentTimeMillis());
        // This call replaces the "EBG-NOTE" value set two lines above, so the outer request
        // carries the caller's customerID.
        serviceRequest.setCustomerID(request.getHeader().getCustomId());
        // The inner request is serialized into a string field, so the outer JSON contains the
        // inner JSON as an escaped string.
        serviceRequest.setData(JsonUtil.toJson(request, true));
        serviceRequest.setVersion("1.0");

        String json = JsonUtil.toJson(serviceRequest, true);
        try {
            //调用平台的aqapService服务
            String response = (String) DispatchServiceHelper.invokeBizService("ebg",
                    "aqap", "aqapService", "aqapService", new Object[]{json});
            // A null data field means the service gave no usable reply, and the platform's message
            // is added to the error.
            ApiResult apiResult = JsonUtil.fromJson(response, ApiResult.class);
            Object dataObj = apiResult.getData();
            if (dataObj == null) {
                throw new EBServiceException(String.format(ResManager.loadKDString("响应返回为空。%s", "BizService_1", "ebg-egf-formplugin"), apiResult.getMessage()));
            }
            // getData gives an untyped object, so it is serialized and parsed again to get a typed
            // EBServiceResponse.
            String data = JsonUtil.toJson(dataObj);
            EBServiceResponse ebServiceResponse = JsonUtil.fromJson(data, EBServiceResponse.class);
            // This throws only when the code is not "success" and the data is also empty. A
            // failure code that still carries data goes on to be parsed below.
            if (!"success".equals(ebServiceResponse.getResponseCode()) && StringUtils.isEmpty(ebServiceResponse.getData())) {
                throw new EBServiceException(ebServiceResponse.getResponseMsg());
            }

            ParamResponse paramResponse = JsonUtil.fromJson(ebServiceResponse.getData(), ParamResponse.class);
            if (paramResponse == null) {
                throw new EBServiceException(ResManager.loadKDString("json转对象后结果为空。", "BizService_2", "ebg-egf-formplugin"));
            }
            // An exception reported inside the parameter response is raised as EBBizException with
            // its message, and nothing is cached.
            if (paramResponse.getException() != null) {
                throw new EBBizException(paramResponse.getException().getMessage());
            }
            ParamResponseBody result = paramResponse.getBody();
            // The lifetime is 60*60*24 = 86400, matching the one-day caching described in the
            // Javadoc.
            CosmicCache.cosmicCache.put(key, JsonUtil.toJson(result), 60 * 60 * 24);
            return result;
        } catch (JSONException e) {
            throw new EBBizException(e);
        }
    }
}
