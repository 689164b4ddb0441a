package kd.ebg.egf.common.codeless.ParserUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.log.EBGLogger;

/**
 * JSON 工具解析类, the JSON twin of XMLParseUtil.
 */
public class JSONParseUtil {
    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(JSONParseUtil.class);

    /**
     * 根据 key 获取 value, key 多级目录用.分割，例如 head.code. The first segment is a key of the top-level
     * object; in an array the first element is read. A missing node gives "".
     */
    public static String getJsonAttrValue(String json, String attrName) {
        if (null == json || json.equals("") || null == attrName || attrName.equals("")) {
            logger.error("parser error :" + json + attrName);
            throw EBExceiptionUtil.serviceException("parser error :" + json + attrName);
        }
        Object node;
        try {
            node = JSON.parse(json);
        } catch (Exception e) {
            logger.error("json parser error ", e.getMessage());
            throw EBExceiptionUtil.serviceException(e);
        }
        for (String attr : attrName.split("\\.")) {
            if (node instanceof JSONArray && !((JSONArray) node).isEmpty()) {
                node = ((JSONArray) node).get(0);
            }
            if (!(node instanceof JSONObject) || !((JSONObject) node).containsKey(attr)) {
                logger.error("Node does not exist:" + attrName);
                return "";
            }
            node = ((JSONObject) node).get(attr);
        }
        return node == null ? "" : node.toString();
    }
}
