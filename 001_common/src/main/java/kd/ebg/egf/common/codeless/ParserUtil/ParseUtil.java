/*
 * Turns a bank response, XML or JSON as set by the content type of the CodeLess held in the
 * current EBContext, into row maps and mapped result values. getRepeaterData and
 * getRepeaterDataWithAttr parse the text into nested maps, getData walks a dot-separated repeat
 * path to the rows, and getRepeaterDataCommon builds one map per row with its values plus a
 * "jsonMap" entry of node values. isPassing and getParseResultMap then check each response body's
 * judging conditions against such a row through getParseConditionsReuslt, which runs comparison
 * functions and a combining expression in GraalVM JavaScript contexts. getInnerCode reads response
 * codes by configured paths, and getResult maps them to a platform result through CodeLessService.
 * changeCodeless replaces the response body list of the shared CodeLess, so later readers of the
 * same context see the trimmed list.
 */
package kd.ebg.egf.common.codeless.ParserUtil;

import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.codeless.PackerUtil.CodeLessUtil;
import kd.ebg.egf.common.codeless.PackerUtil.PackerCommon;
import kd.ebg.egf.common.codeless.PackerUtil.ResponseCode;
import kd.ebg.egf.common.codeless.services.FuncNameRelection;
import kd.ebg.egf.common.codeless.services.Function;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.service.codeless.CodeLessService;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.codeless.CodeLess;
import kd.ebg.egf.common.model.codeless.CodeLessRespResultParam;
import kd.ebg.egf.common.model.codeless.CodeLessResponseBody;
import kd.ebg.egf.common.model.codeless.JudgingCondition1;
import kd.ebg.egf.common.model.codeless.JudgingConditionBody;
import kd.ebg.egf.common.model.codeless.JudgingConditionValue;
import kd.ebg.egf.common.model.codeless.JudgingConditions;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.dom4j.DocumentException;
import org.graalvm.polyglot.Context;
import org.graalvm.polyglot.Value;

/***
 * 解析工具类
 */
public class ParseUtil {

    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(ParseUtil.class);
    /**
     * Put between each boolean result and its logical link while the condition expression is
     * built, so the tokens of the script stay apart.
     */
    private static final String SPLIT = " ";

    /**
     * 解析获取响应码和业务码
     * @param responseCode
     * @param inner_code
     * @param inner_code2
     * @param app
     * @return
     */
    public static String getResult(ResponseCode responseCode, String inner_code, String inner_code2, String app, String inner_code3) {
        // The lookup key is the bank version and interface code of the current context plus up to
        // three inner codes; the outer code is set only when a ResponseCode is given, and
        // getInnerCode passes null for it.
        CodeLessRespResultParam param = new CodeLessRespResultParam();
        CodeLess codeLess = EBContext.getContext().getCodeLess();
        param.setBankVersionID(codeLess.getBankVersionID());
        param.setInterfaceCode(codeLess.getInterfaceCode());
        if (responseCode != null) {
            param.setOutCodeValue(responseCode.getCode());
        }
        param.setInnerCodeValue(inner_code);
        param.setInnerCodeValue2(inner_code2);
        param.setInnerCodeValue3(inner_code3);
        return CodeLessService.getInstance().getResponseResult(param, app);
    }

    /**
     * 解析获取响应码和业务码
     * @param responseCode
     * @param inner_code
     * @param inner_code2
     * @param app
     * @return
     */
    public static String getResult(ResponseCode responseCode, String inner_code, String inner_code2, String app) {
        // Same lookup as the five-argument variant, except that the third inner code is never set
        // on the parameter.
        CodeLessRespResultParam param = new CodeLessRespResultParam();
        CodeLess codeLess = EBContext.getContext().getCodeLess();
        param.setBankVersionID(codeLess.getBankVersionID());
        param.setInterfaceCode(codeLess.getInterfaceCode());
        if (responseCode != null) {
            param.setOutCodeValue(responseCode.getCode());
        }
        param.setInnerCodeValue(inner_code);
        param.setInnerCodeValue2(inner_code2);
        return CodeLessService.getInstance().getResponseResult(param, app);
    }

    /***
     * 用于判断是否是多级结构或者只包含一级repateNode，且该级表示ebp响应码对应节点
     * true:结构只包含一级repeatNode,并且该级有ebp响应码对应节点信息
     * false：其他情况
     * @return
     */
    public static boolean isBatchParser() {
        // Picks the response body whose code field is inner_code; the loop does not stop at the
        // first hit, so with several such bodies the last one wins.
        CodeLess codeLess = EBContext.getContext().getCodeLess();
        CodeLessResponseBody inner = null;
        List<CodeLessResponseBody> codeLessResponseBodies = codeLess.getResponseBodys();
        for (CodeLessResponseBody codeLessResponseBody : codeLessResponseBodies) {
            if ("inner_code".equals(codeLessResponseBody.getCodeField())) {
                inner = codeLessResponseBody;
            }
        }
        // With no inner_code body configured, the response is never treated as batch.
        if (inner == null) {
            return false;
        }
        // The first body whose entry ID equals the inner_code body's parent ID decides the answer:
        // true only when that parent is a repeat_node, false for any other parent type or when no
        // parent is found.
        for (CodeLessResponseBody codeLessResponseBody : codeLessResponseBodies) {
            if (inner.getParentEntryID().equals(codeLessResponseBody.getEntryID())) {
                if ("repeat_node".equals(codeLessResponseBody.getParamNode())) {
                    return true;
                }
                return false;
            }
        }
        return false;
    }

    /**
     * 是否可以解析
     */
    public static String isAbleCodelss() {
        // Exactly one parent path must be configured; an empty map or more than one entry throws a
        // service exception, so callers always get a single key back, and that key becomes the
        // repeat path for getData.
        Map<String, String> needParam = CodeLessUtil.getNeedParamPathParent();
        if (needParam.isEmpty() || needParam.size() > 1) {
            logger.error("低代码处理平台无法解析当前返回结构，发现有多级待解析节点，请开发处理");
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("低代码处理平台无法解析当前返回结构，请开发处理", "ParseUtil_11", "ebg-egf-common", new Object[0]));
        } else {
            List<String> list = new ArrayList<>(needParam.keySet());
            return list.get(0);
        }
    }

    /***
     * 根据节点，获取节点值
     * @param rspStr
     * @param type
     * @return
     */
    public static String getValue(String rspStr, String type) {
        // Anything other than the "xml" content type, including an unset one, is read as JSON.
        CodeLess codeLess = EBContext.getContext().getCodeLess();
        if ("xml".equals(codeLess.getContentType())) {
            return XMLParseUtil.getXmlAttrValue(rspStr, type);
        } else {
            return JSONParseUtil.getJsonAttrValue(rspStr, type);
        }
    }

    /**
     * 是否配置了内层响应码结构
     *
     * @return
     */
    public static boolean isNeedInner() {
        // True only when a non-empty path is configured for inner_code; inner_code2, inner_code3
        // and inner_msg play no part in this test.
        Map<String, String> needParam = CodeLessUtil.getNeedParamPath();
        if (StringUtils.isEmpty(needParam.get("inner_code"))) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 获取响应码结构，根据地址获取值
     *
     * @param rspStr
     * @param app
     * @return
     */
    public static ResponseCode getInnerCode(String rspStr, String app) {
        // inner_code is mandatory, so a missing path throws before anything is read from the
        // response.
        Map<String, String> needParam = CodeLessUtil.getNeedParamPath();
        if (StringUtils.isEmpty(needParam.get("inner_code"))) {
            logger.info("内层响应码结构未设置，请检查页面配置");
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("内层响应码结构未设置，请检查页面配置", "ParseUtil_1", "ebg-egf-common", new Object[0]));
        }

        // Every value is read from the raw response text through getValue, so each configured path
        // is parsed against the content type of the current context.
        String inner_code = getValue(rspStr, needParam.get("inner_code"));
        String inner_code2 = null;
        String inner_code3 = null;
        // The second and third codes stay null when no path is configured for them; the result
        // lookup then receives null for those codes.
        if (!StringUtils.isEmpty(needParam.get("inner_code2"))) {
            inner_code2 = getValue(rspStr, needParam.get("inner_code2"));
        }
        if (!StringUtils.isEmpty(needParam.get("inner_code3"))) {
            inner_code3 = getValue(rspStr, needParam.get("inner_code3"));
        }
        // The message defaults to an empty string rather than null when no inner_msg path exists.
        String msg = "";
        if (!StringUtils.isEmpty(needParam.get("inner_msg"))) {
            msg = getValue(rspStr, needParam.get("inner_msg"));
        }
        ResponseCode responseCode = new ResponseCode();
        // The code shown to callers joins the first two codes: inner_code "E" and inner_code2 "01"
        // give "E01"; the third code is left out of the code but is still passed to the result
        // lookup below.
        if (!StringUtils.isEmpty(inner_code2)) {
            responseCode.setCode(inner_code + inner_code2);
        } else {
            responseCode.setCode(inner_code);
        }
        responseCode.setMsg(msg);
        //处理设置对应Ebp 结果码,根据银行码+AppID去接口和响应码对照中取值
        String outResult = ParseUtil.getResult(null, inner_code, inner_code2, app, inner_code3);
        responseCode.setResult(outResult);
        return responseCode;
    }


    /**
     * 匹配条件是否在指定的Map
     * <p>
     * json样例格式 {"codeField1":"value11","codeField2":"value22"}
     * mapMatch {"inner_code":"codeField1","inner_code2":"codeField2"}
     * bankMap使用的parentNode是jsonMap的情况，对父亲节点下的标签做json转换。
     *
     * @param mapMatch
     * @param bankMap
     * @param source   xmlMap，银行所有返回结果，{key=value}
     *                 bankMap 指定位置的{key=value}
     * @return
     */
    public static boolean judgeMatch(Map<String, String> mapMatch, Map<String, Object> bankMap, Map<String, String> source) {
        // Each key of mapMatch names a field in bankMap and maps to a field name in source; the
        // first value pair that differs returns false. Example: mapMatch
        // {"inner_code":"codeField1"}, bankMap {"inner_code":"0"} and source {"codeField1":"0"}
        // match; an empty mapMatch always returns true.
        for (String key : mapMatch.keySet()) {
            // bankMap values are cast to String, so any other value type there raises a
            // ClassCastException.
            String bankValue = (String) bankMap.get(key);
            String sourceValue = source.get(mapMatch.get(key));
            if (StringUtils.equals(bankValue, sourceValue)) {
                //匹配继续
            } else {
                return false;
            }
        }
        return true;
    }

    /**根据标签值获取多行公共节点**/
    public static List<Map<String, Object>> getRepeaterData(String rspStr) {
        CodeLess codeLess = EBContext.getContext().getCodeLess();
        List<Map<String, Object>> eachData = new ArrayList<>(1);
        // isAbleCodelss throws unless exactly one parent path is configured, so this method only
        // handles single-level repeat structures.
        String valuePath = isAbleCodelss();
        Map<String, Object> sourceData = null;
        try {
            if ("xml".equals(codeLess.getContentType())) {
                // XML is converted without attributes here (flag false), unlike
                // getRepeaterDataWithAttr; any other content type goes through the JSON converter.
                sourceData = XmlToMapUtil.xml2map(rspStr, false);
            } else {
                sourceData = JsonToMapUtil.json2map(rspStr);
            }
        } catch (DocumentException e) {
            logger.error("get repeater data error ", e);
            throw EBExceiptionUtil.serviceException(e);
        }
        // A fresh one-element list is passed in, but getData may replace it with the row list
        // found in the parsed data.
        return getData(eachData, sourceData, valuePath);
    }

    /**
     * 获取顶级节点
     *
     * @return
     */
    public static String getRepeatPath() {
        // A null or empty configured path becomes "", which makes getData return the whole parsed
        // source as a single row.
        String repeatPath = CodeLessUtil.getRepeatPath();
        if (StringUtils.isEmpty(repeatPath)) {
            return "";
        }
        return repeatPath;
    }

    /**
     * 批量模式获取所有公共节点
     *
     * @param eachRow
     * @param path
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void getValueByPath(Map map, Map<String, Object> eachRow, String path, List<String> delete, Map jsonMap) {

        // The value at the path is stored under the path's last segment: "@" marks are stripped
        // ("a.b.@id" gives "id") and a "#text" segment takes its parent's name ("a.b.#text" gives
        // "b").
        String value = (String) ParseUtil.getValueByPath(eachRow, path);
        String[] keys = path.split("\\.");
        // A path made only of dots splits into no segments, and then nothing is stored at all.
        if (keys.length > 0) {
            String key = keys[keys.length - 1];
            if (StringUtils.isNotEmpty(key)) {
                // replaceAll removes every "@" in the segment, not only the leading one.
                if (key.startsWith("@")) key = key.replaceAll("@", "");
                else if (key.equals("#text")) {
                    // A bare "#text" path has no parent segment to name the value, so it is
                    // rejected.
                    if (keys.length < 2) {
                        throw EBExceiptionUtil.serviceException(ResManager.loadKDString("请检查节点属性维护是否异常", "ParseUtil_5", "ebg-egf-common", new Object[0]));
                    } else {
                        key = keys[keys.length - 2];
                    }
                }
            }
            map.put(key, value);
            // When the path is still pending in the caller's jsonMap list, the value also goes
            // into jsonMap and the path is removed from the list, so the caller's leftover loop
            // does not read it a second time; this mutates the list passed in.
            if (!delete.isEmpty() && delete.contains(path)) {
                jsonMap.put(key, value);
                delete.remove(path);
            }
        }
    }

    /**
     * 获取所有公共节点
     *
     * @param eachRow
     * @param path
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void getValueByPath(Map map, Map eachRow, String path) {
        // Same key rule as the batch variant, without jsonMap bookkeeping; a bare "#text" path
        // throws, but with the inner-code message.
        String value = (String) ParseUtil.getValueByPath(eachRow, path);
        String[] keys = path.split("\\.");
        if (keys.length > 0) {
            String key = keys[keys.length - 1];
            if (StringUtils.isNotEmpty(key)) {
                if (key.startsWith("@")) key = key.replaceAll("@", "");
                else if (key.equals("#text")) {
                    if (keys.length < 2) {
                        throw EBExceiptionUtil.serviceException(ResManager.loadKDString("内层响应码结构未设置，请检查页面配置", "ParseUtil_1", "ebg-egf-common", new Object[0]));
                    } else {
                        key = keys[keys.length - 2];
                    }
                }
            }
            map.put(key, value);
        }
    }

    /**
     * 获取所有公共节点
     *
     * @param eachRow
     * @param path
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void getValueByPathJson(Map map, Map eachRow, String path) {
        // No "@" or "#text" handling for JSON paths: the last segment is used as is, so
        // "data.acct" is stored under "acct".
        String value = (String) ParseUtil.getValueByPath(eachRow, path);
        String[] keys = path.split("\\.");
        if (keys.length > 0) {
            String key = keys[keys.length - 1];
            map.put(key, value);
        }
    }

    /**
     * 使用.路径获取值
     *
     * @param map
     * @param path
     * @return
     */
    public static <K, V> V getValueByPath(Map<K, V> map, String path) {
        // Resolves a dot path one segment at a time through nested maps; no escaping exists, so
        // keys that contain dots cannot be reached.
        String[] keys = path.split("\\.");
        return getValueByPath(map, keys, 0);
    }

    private static <K, V> V getValueByPath(Map<K, V> map, String[] keys, int index) {
        // A null map or a path with no segments left gives null.
        if (map == null || index >= keys.length) {
            return null;
        }
        K key = convertKey(keys[index]);
        V value = map.get(key);
        // Descent goes on only while the value is a Map and segments remain; a non-map value met
        // early is returned as the result, so {"a":"x"} with path "a.b" returns "x", not null.
        if (value instanceof Map && index < keys.length - 1) {
            Map<K, V> nextMap = (Map<K, V>) value;
            return getValueByPath(nextMap, keys, index + 1);
        }
        return value;
    }

    private static <K> K convertKey(String keyStr) {
        // Unchecked cast: path segments are used as keys directly, so this only finds entries in
        // maps whose keys are Strings.
        return (K) keyStr;
    }

    public static List<Map<String, Object>> getData(List<Map<String, Object>> eachData, Map<String, Object> sourceData, String valuePath) {
        // An empty path means the whole source is the one row.
        if (StringUtils.isEmpty(valuePath)) {
            eachData.add(sourceData);
            return eachData;
        }
        String[] path = valuePath.split("\\.");
        // Every segment is looked up at the current level; when an intermediate value is not a
        // Map, sourceData stays where it is and the next segment is looked up at that same level.
        for (int i = 0; i < path.length; i++) {
            Object object = sourceData.get(path[i]);
            //非最后一个
            if (i != path.length - 1) {
                //若是map继续往后取
                if (object instanceof Map) {
                    sourceData = (Map<String, Object>) object;
                }
            } else {
                //json 判断是否是jsonObject
                if (object instanceof Map || object instanceof JSONObject) {
                    // At the last segment a single Map becomes one row; any other value, such as a
                    // parsed XML list of repeated elements, replaces eachData outright, and a
                    // missing node leaves eachData null, which callers must check.
                    Map<String, Object> result = (Map<String, Object>) object;
                    eachData.add(result);
                } else {
                    //xml是list
                    eachData = (List<Map<String, Object>>) object;
                }
            }
        }
        return eachData;
    }

    /**多层xml批量返回结果集**/
    public static List<Map<String, Object>> getRepeaterDataWithAttr(String rspStr) {
        // Uses the configured repeat path directly, not the single-parent check of
        // getRepeaterData.
        CodeLess codeLess = EBContext.getContext().getCodeLess();
        String valuePath = getRepeatPath();
        Map<String, Object> sourceData = null;
        // 此处做区分，可以只有xml格式的多行，
        try {
            if ("xml".equals(codeLess.getContentType())) {
                // XML is parsed with attributes kept (flag true); if the content type is neither
                // xml nor json, sourceData stays null.
                sourceData = XmlToMapUtil.xml2mapWithAttr(rspStr, true);
            } else if ("json".equals(codeLess.getContentType())) {
                sourceData = JsonToMapUtil.json2map(rspStr);
            }
        } catch (DocumentException e) {
            logger.error("get repeater data error ", e);
            throw EBExceiptionUtil.serviceException(e);
        }

        // Foreign structures take the two-level route through dealCodelssStrust; all others are
        // flattened straight from the repeat path.
        if (CodeLessUtil.isForeign()) {
            return dealCodelssStrust(sourceData);
        }
        return getRepeaterDataCommon(sourceData, valuePath);
    }

    /***
     * 用于根据 bankSourceMap{(entry,fieldValue)},低代码规则，解析出是否可以直接Pass
     * @param map  低代码结构
     * @param data  所有银行返回的字段信息 字段名key，字段值value
     * @return
     */
    public static Boolean isPassing(Map<String, Object> map,Map<String, String> data) {
        // Scans the conditions of every response body and returns true at the first condition that
        // matches and whose source is "pass"; a null evaluation result counts as no match.
        boolean isSuccess = false;
        CodeLess codeLess = EBContext.getContext().getCodeLess();
        List<CodeLessResponseBody> responseBodys = codeLess.getResponseBodys();
        for (CodeLessResponseBody info : responseBodys) {
            JudgingConditions rspBody = info.getJudgingCondition();
            if (rspBody != null) {
                List<JudgingCondition1> judgingConditionList = rspBody.getJudgingConditionList();
                for (JudgingCondition1 condition : judgingConditionList) {
                    Boolean isMatch = getParseConditionsReuslt(condition,map,data);
                    if (Boolean.TRUE.equals(isMatch)) {
                        String source = condition.getEbgParamSource();//来源
                        if ("pass".equals(source)) {
                            return true;
                        }
                    }
                }
            }
        }
        return isSuccess;
    }
    /***
     * 用于根据 bankSourceMap{(entry,fieldValue)},低代码规则，将bankSourceMap转换为 {(inject,injectValue)}
     * @param map  低代码结构
     * @param data  所有银行返回的字段信息 字段名key，字段值value
     * @return
     */
    public static Map<String, String> getParseResultMap(Map<String, Object> map,Map<String, String> data) {
        // Each response body that has judging conditions is handled on its own, and every matching
        // condition adds its value, not only the first one.
        CodeLess codeLess = EBContext.getContext().getCodeLess();
        List<CodeLessResponseBody> responseBodys = codeLess.getResponseBodys();
        Map<String, String> result = new HashMap<String, String>(16);
        for (CodeLessResponseBody info : responseBodys) {
            JudgingConditions rspBody = info.getJudgingCondition();
            if (rspBody != null) {
                //是否走默认值其他，true则走，false不走
                Boolean isNeedElse = true;
                // isNeedElse stays true only when no condition of this body matched, which is what
                // selects the fallback value below.
                List<JudgingCondition1> judgingConditionList = rspBody.getJudgingConditionList();
                for (JudgingCondition1 condition : judgingConditionList) {
                    Boolean isMatch = getParseConditionsReuslt(condition,map,data);
                    if (Boolean.TRUE.equals(isMatch)) {
                        isNeedElse = false;
                        String injectField = condition.getInjectField();
                        String source = condition.getEbgParamSource();//来源
                        String value = "";
                        // For ebg_field the value is taken from the bank field data through
                        // PackerCommon, using the configured field type and parameter.
                        if ("ebg_field".equals(source)) {
                            String ebgFieldType = condition.getEbgFieldType();
                            String ebgParam = condition.getEbgParam();
                            value = PackerCommon.getXmlValue(ebgFieldType, data, ebgParam, null, null, null);
                        } else if ("default".equals(source)) {
                            // For default the configured literal value is injected.
                            value = condition.getValue();
                        } else {
                            // Any other source names a conversion: the raw node value is taken
                            // from the row's jsonMap under this body's param name and then run
                            // through the matching function.
                            Map jsonMap = (Map) map.get("jsonMap");
                            value = (String) jsonMap.get(info.getParamName());

                            //需要对节点值做转换
                            Function function = null;
                            Class<?> aClass = null;
                            try {
                                // A new Function instance is made per matched condition, so
                                // results held on the instance do not leak between conditions.
                                aClass = Class.forName("kd.ebg.egf.common.codeless.services.Function");
                                function = (Function) aClass.newInstance();
                            } catch (Exception e) {
                                logger.error("error:", e);
                            }

                            Method declaredMethod = null;
                            try {
                                // FuncNameRelection turns the source into a method name; if no
                                // such method exists, the error is logged and the node value is
                                // used unconverted.
                                declaredMethod = aClass.getDeclaredMethod(FuncNameRelection.getValue(source));
                            } catch (NoSuchMethodException e) {
                                logger.error("error:", e);
                            }

                            // The script hands the node value to callBack on the Function
                            // instance, and the selected no-argument method then reads the
                            // converted result from that same instance, so the two steps must stay
                            // in this order; any failure is logged and leaves the raw node value
                            // in place.
                            try (Context context = Context.newBuilder().allowAllAccess(true).build()) {
                                if (declaredMethod != null) {
                                    // 节点值以绑定变量传入，不拼接进脚本
                                    String funcExpression = "services.callBack(nodeValue);";
                                    context.getBindings("js").putMember("services", function);
                                    context.getBindings("js").putMember("nodeValue", String.valueOf(value));
                                    context.eval("js", funcExpression);
                                    value = (String) declaredMethod.invoke(function);
                                }
                            } catch (Exception e) {
                                logger.error("error:", e);
                            }
                        }
                        // Two matched conditions injecting the same field concatenate their
                        // values, e.g. "A" then "B" gives "AB".
                        MapsAdd(result, injectField, value);
                    }
                }
                // The fallback value of the body is used only when none of its conditions matched.
                if (isNeedElse) {
                    JudgingConditionValue notValidValue = rspBody.getNotValidValue();
                    if (notValidValue != null) {
                        String source = notValidValue.getEbgParamSource();//来源
                        if ("ebg_field".equals(source)) {
                            // The source variable is reused to carry the field type for the
                            // PackerCommon lookup.
                            source = notValidValue.getEbgFieldType();
                            String ebgParam = notValidValue.getEbgParam();
                            String injectField = notValidValue.getInjectField();
                            String value = PackerCommon.getXmlValue(source, data, ebgParam, null, null, null);
                            MapsAdd(result, injectField, value);
                        } else if ("default".equals(source)) {
                            String injectField = notValidValue.getInjectField();
                            String value = notValidValue.getValue();
                            MapsAdd(result, injectField, value);
                        } else if ("error".equals(source)) {
                            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("解析时条件集合抛出异常", "ParseUtil_0",
                                    "ebg-egf-common", new Object[0]));
                        }
                    }
                }
            }
        }
        return result;
    }

    /***
     * 键已存在时将新值拼接到原值之后，否则直接放入
     */
    public static void MapsAdd(Map<String, String> maps, String key, String value) {
        if (maps.containsKey(key)) {
            // Plain string concatenation is used, so a null on either side shows up as the text
            // "null", e.g. "x" plus null gives "xnull".
            maps.put(key, maps.get(key) + value);
        } else {
            maps.put(key, value);
        }
    }

    /**
     * Each body yields a boolean from a comparison function; the results are joined with each
     * body's link into one JavaScript expression, which a second context evaluates. The method
     * returns null when that evaluation fails or is not a boolean, and callers treat null as no
     * match.
     */
    public static Boolean getParseConditionsReuslt(JudgingCondition1 body,Map<String, Object> map,Map<String, String> data) {
        List<JudgingConditionBody> judgingConditionBodys = body.getJudgingConditionBodys();
        // A condition without bodies is a configuration error and throws with the condition's
        // entry ID.
        if (judgingConditionBodys == null || judgingConditionBodys.size() < 1) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("判断条件结构异常：%s", "PackerUtil_11", "ebg-egf-common", new Object[0]), body.getEntryID()));
        }
        //先将判断语句组装成一个JS判断字符串，然后再通过js判断，最后返回结果
        StringBuilder expression = new StringBuilder();
        Function function = null;
        Class<?> aClass = null;
        try {
            // One Function instance serves all bodies of this condition; each callBack overwrites
            // what the previous body left on it.
            aClass = Class.forName("kd.ebg.egf.common.codeless.services.Function");
            function = (Function) aClass.newInstance();
        } catch (Exception e) {
            logger.error("error:", e);
        }
        for (int i = 0; i < judgingConditionBodys.size(); i++) {
            JudgingConditionBody judgingConditionBody = judgingConditionBodys.get(i);
            String judgeSource = judgingConditionBody.getEbgParamSource();//判断点来源

            // By default the configured node text itself is the value compared.
            String judgeValue = judgingConditionBody.getNode();//默认非EBP参数就去获取当前节点的值
            // For ebg_field the field type and parameter name are resolved against the bank field
            // data first.
            if ("ebg_field".equals(judgeSource)) {
                //EBP字段的话，需要先获取值
                judgeSource = judgingConditionBody.getEbgFieldType();
                String paramName = judgingConditionBody.getEbgParam();
                judgeValue = PackerCommon.getXmlValue(judgeSource, data, paramName, null, null, null);
            } else if ("node".equals(judgeSource)) {
                //获取当前节点的值
                Map jsonMap = (Map) map.get("jsonMap");
                // For node the value comes from the row's jsonMap; a missing entry becomes null
                // and is passed to the script as the text "null".
                judgeValue = (String) jsonMap.get(judgeValue);
            }
            String filterCompare = judgingConditionBody.getFilterCompare();//判断符
            String targertValue = judgingConditionBody.getValue();//比较值
            String filterLink = judgingConditionBody.getFilterLink();//逻辑关系
            // The last body's link is blanked so the expression does not end with a dangling
            // operator.
            if (i == judgingConditionBodys.size() - 1) {
                filterLink = "";
            }
            Method declaredMethod = null;
            try {
                // The comparison operator is mapped to the method name that returns the comparison
                // result.
                declaredMethod = aClass.getDeclaredMethod(FuncNameRelection.getValue(filterCompare));
            } catch (NoSuchMethodException e) {
                logger.error("error:", e);
            }
            // The comparison script runs on the shared instance function before the selected
            // no-argument method is invoked on that same instance, so the two steps must stay in
            // this order and use the same function.
            try (Context context = Context.newBuilder().allowAllAccess(true).build()) {
                if (declaredMethod != null) {
                    // 比较的两个值以绑定变量传入，不拼接进脚本
                    String funcExpression = "services.callBack(judgeValue, targetValue);";//js方法
                    context.getBindings("js").putMember("services", function);
                    context.getBindings("js").putMember("judgeValue", String.valueOf(judgeValue));
                    context.getBindings("js").putMember("targetValue", String.valueOf(targertValue));
                    context.eval("js", funcExpression);
                    Boolean tempResult = (Boolean) declaredMethod.invoke(function);
                    // Appends "true " or "false " followed by the link; a body whose method is
                    // missing or whose script fails adds no term, which can leave the expression
                    // short or malformed, and then the final evaluation returns null.
                    expression.append(tempResult.toString()).append(SPLIT).append(filterLink);
                }
            } catch (Exception e) {
                logger.error("error:", e);
            }
        }


        Boolean evaluation = null;
        // 初始化一个js解析引擎
        try (Context context = Context.newBuilder().allowAllAccess(true).build()) {
            // 截取字符串把这段字符串解析成js语句就行了
            Value js = context.eval("js", expression.toString());
            // asBoolean throws when the script result is not a boolean; the catch then leaves
            // evaluation null.
            evaluation = js.asBoolean();//如果对比结果的返回值是boolean类型的话，可以用这个属性取得返回值。
        } catch (Exception e) {
            logger.error(EBExceiptionUtil.stackTraceString(e.getStackTrace()));
        }
        return evaluation;
    }

    /**根据标签值获取多行公共节点**/
    public static List<Map<String, Object>> getRepeaterDataCommon(Map<String, Object> sourceData, String valuePath) {

        CodeLess codeLess = EBContext.getContext().getCodeLess();
        List<Map<String, Object>> eachData = new ArrayList<>(1);
        //对xml 多行支持
        if ("xml".equals(codeLess.getContentType())) {
            // For XML, the node paths under the repeat path are split into attribute paths and
            // jsonMap paths, and the paths common to every row are taken out of both lists so they
            // are read only once from the whole source.
            List<String> attributeNode = CodeLessUtil.getNodeName(valuePath);
            List<String> jsonMapode = CodeLessUtil.getJsonMapNodeName(valuePath);
            //计算出公共节点，即在每一行中都会有值
            List<String> commonAttributeNode = CodeLessUtil.getCommon(attributeNode);
            //list A-B
            attributeNode.removeAll(commonAttributeNode);

            //计算出公共节点，即在每一行中都会有值
            List<String> commonjsonMapNode = CodeLessUtil.getCommon(jsonMapode);
            //list A-B
            jsonMapode.removeAll(commonjsonMapNode);

            // Common values are read once from the full parsed source, not from each row.
            Map<String, Object> commonAttribute = new HashMap<>(1);
            Map<String, Object> commonJsonMap = new HashMap<>(1);
            for (String pathOne : commonAttributeNode) {
                // Common attribute paths that also appear among the common jsonMap paths are
                // copied into commonJsonMap and dropped from that list, so the next loop reads
                // only what is left.
                ParseUtil.getValueByPath(commonAttribute, sourceData, pathOne, commonjsonMapNode, commonJsonMap);
            }
            for (String pathOne : commonjsonMapNode) {
                ParseUtil.getValueByPath(commonJsonMap, sourceData, pathOne);
            }
            eachData = getData(eachData, sourceData, valuePath);
            //获取多行的值，公共点也包含在内
            List<Map<String, Object>> mutiData = new ArrayList<>(1);
            // getData gives null when the repeat node is missing, which yields no rows.
            if (eachData == null) return mutiData;
            for (Map<String, Object> eachRow : eachData) {
                Map<String, Object> map = new HashMap<>(1);
                Map<String, Object> jsonMap = new HashMap<>(1);
                // A fresh copy per row is needed because getValueByPath removes consumed paths
                // from the list it is given.
                List<String> jsonMapodeResult = new ArrayList<>();
                jsonMapodeResult.addAll(jsonMapode);
                // The row is added before it is filled; it is the same map object, so later puts
                // still show up in the result.
                mutiData.add(map);
                //此处要做jsoinMap的公共值和
                map.putAll(commonAttribute);
                // Each row starts with the common values, and its own values then overwrite any
                // with the same key.
                jsonMap.putAll(commonJsonMap);
                for (String pathOne : attributeNode) {
                    ParseUtil.getValueByPath(map, eachRow, pathOne, jsonMapodeResult, jsonMap);
                }

                //jsonMapodeResult剩余的key
                if (!jsonMapodeResult.isEmpty()) {
                    // jsonMap paths not already covered by an attribute path are read from the row
                    // here.
                    for (String pathOne : jsonMapodeResult) {
                        ParseUtil.getValueByPath(jsonMap, eachRow, pathOne);
                    }
                }
                // Every row carries its node values under "jsonMap", the key that
                // getParseResultMap and getParseConditionsReuslt read.
                map.put("jsonMap", jsonMap);
            }
            return mutiData;
        }
        if ("json".equals(codeLess.getContentType())) {
            // JSON rows get no common-node split: only jsonMap paths are read, each keyed by its
            // last segment.
            eachData = getData(eachData, sourceData, valuePath);
            List<String> jsonMapode = CodeLessUtil.getJsonMapJson(valuePath);
            //获取多行的值，公共点也包含在内
            List<Map<String, Object>> mutiData = new ArrayList<>(1);
            if (eachData == null) return mutiData;

            for (Map<String, Object> eachRow : eachData) {
                Map<String, Object> map = new HashMap<>(1);
                Map<String, Object> jsonMap = new HashMap<>(1);
                for (String pathOne : jsonMapode) {
                    ParseUtil.getValueByPathJson(jsonMap, eachRow, pathOne);
                }
                map.put("jsonMap", jsonMap);
                mutiData.add(map);
            }
            return mutiData;
        }
        // Content types other than xml and json give back the empty list unchanged.
        return eachData;
    }

    /**
     * 获取第二层多行节点路径
     *
     * @return
     */
    public static String getRepeatPathTwo() {
        // A null or empty second-level path becomes "", like getRepeatPath.
        String repeatPath = CodeLessUtil.getRepeatPathTwo();
        if (StringUtils.isEmpty(repeatPath)) {
            return "";
        }
        return repeatPath;
    }

    /**
     * 对于外层节点特殊处理，构造成相同的结构
     */
    public static List<Map<String, Object>> dealCodelssStrust(Map<String, Object> sourceData) {
        // The outer rows come from the first repeat path; the second path is then made relative to
        // it so each outer row can be parsed as if it were the whole response.
        String firstPath = getRepeatPath();
        String secondPath = getRepeatPathTwo();
        List<Map<String, Object>> eachData = new ArrayList<>(1);
        eachData = getData(eachData, sourceData, firstPath);

        //获取第二个区间的路径
        String resultPath = PathUtil.getRelativePath(secondPath, firstPath);
        List<Map<String, Object>> result = new ArrayList<>(1);
        // Trims the response body list of the shared CodeLess before any row is parsed; since this
        // changes context state, a second call on the same context trims the already trimmed list
        // again.
        changeCodeless();
        String node = PathUtil.getLastNode(firstPath);
        // The null check comes after changeCodeless, so the configuration is trimmed even when no
        // outer rows are found.
        if (eachData == null) return result;
        for (Map<String, Object> map : eachData) {
            Map<String, Object> row2 = new HashMap<>(1);
            // Each outer row is wrapped under its own node name so the relative path, which starts
            // from that node, resolves inside it.
            row2.put(node, map);
            result.addAll(getRepeaterDataCommon(row2, resultPath));
        }
        return result;
    }

    public static void changeCodeless() {
        CodeLess codeLess = EBContext.getContext().getCodeLess();
        List<CodeLessResponseBody> responseBodys = codeLess.getResponseBodys();

        // The id is used as a 1-based position: 1 keeps every body, 3 drops the first two, and 0
        // or less throws an IndexOutOfBoundsException.
        int begin = CodeLessUtil.getRepeatPathId();
        // subList is a view backed by the original list, so the changes below also reach the body
        // objects that the original list holds.
        List<CodeLessResponseBody> newResponseBodys = responseBodys.subList(begin - 1, responseBodys.size());
        //修改顺序
        for (int i = 0; i < newResponseBodys.size(); i++) {
            if (i == 0) {
                // The first kept body becomes the root by getting parent ID 0.
                newResponseBodys.get(i).setParentEntryID(0L);
            }
            // Sequence numbers restart at 1 in list order.
            newResponseBodys.get(i).setSeq(i + 1);
        }
        codeLess.setResponseBodys(newResponseBodys);
    }
}
