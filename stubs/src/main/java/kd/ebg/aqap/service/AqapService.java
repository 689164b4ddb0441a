// Stand-in for the gateway application's aqapService (ebg/aqap), reached through DispatchServiceHelper:
// it answers the "ebgParam" request with a bank version's parameters from the store.
package kd.ebg.aqap.service;

import java.util.LinkedHashMap;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.api.ApiResult;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class AqapService {

    /**
     * Reads the service request (the inner "ebgParam" request as JSON in data) and answers an
     * ApiResult JSON whose data is the service response (responseCode, responseMsg, data).
     */
    public static String aqapService(String json) {
        JSONObject request = JSON.parseObject(json);
        String bankVersion = JSON.parseObject(request.getString("data")).getJSONObject("body").getString("bankVersionName");
        JSONObject response = new JSONObject();
        JSONObject paramResponse = new JSONObject();
        if (!QueryServiceHelper.exists("aqap_bank", new QFilter[]{new QFilter("number", QCP.equals, bankVersion)})) {
            JSONObject exception = new JSONObject();
            exception.put("message", "unknown bank version: " + bankVersion);
            paramResponse.put("exception", exception);
            response.put("responseCode", "error");
            response.put("responseMsg", exception.getString("message"));
        } else {
            Map<String, String> params = new LinkedHashMap<>();
            for (DynamicObject row : QueryServiceHelper.query("aqap_bank_login_config", "bank_config_id,name",
                    new QFilter[]{new QFilter("bank_version_id", QCP.equals, bankVersion)})) {
                params.put(row.getString("bank_config_id"), row.getString("name"));
            }
            JSONObject body = new JSONObject();
            body.put("params", params);
            paramResponse.put("body", body);
            response.put("responseCode", "success");
        }
        response.put("data", paramResponse.toJSONString());
        ApiResult result = new ApiResult();
        result.setSuccess(true);
        result.setData(response);
        return JSON.toJSONString(result);
    }
}
