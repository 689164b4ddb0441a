/*
 * Builds bank request messages (XML or JSON strings) from configured codeless structures,
 * optionally uploading a generated file first. The public packer entry points look up or receive a
 * CodeLess, store it on the request's EBContext, and dispatch on its content type to packerXml or
 * packerJson. Both walk the request-body entries as a tree linked by parent entry IDs, resolving
 * each leaf value through getXmlValue. getXmlValue can in turn call getConditionValue, which
 * builds a boolean script from configured condition chains and evaluates it with GraalVM
 * JavaScript. Row data comes from dataList (one map per record) and shared parameters from map,
 * which the upload step also extends.
 */
package kd.ebg.egf.common.codeless.PackerUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.codeless.services.FuncNameRelection;
import kd.ebg.egf.common.codeless.services.Function;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.service.codeless.CodeLessService;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.codeless.CodeLess;
import kd.ebg.egf.common.model.codeless.CodeLessRequestBody;
import kd.ebg.egf.common.model.codeless.CodeLessRequestFileCont;
import kd.ebg.egf.common.model.codeless.CodeLessRequestFileName;
import kd.ebg.egf.common.model.codeless.JudgingCondition1;
import kd.ebg.egf.common.model.codeless.JudgingConditionBody;
import kd.ebg.egf.common.model.codeless.JudgingConditionValue;
import kd.ebg.egf.common.model.codeless.JudgingConditions;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.graalvm.polyglot.Context;
import org.graalvm.polyglot.Value;
import org.jdom2.Element;

/**
 * Stateless utility class; every member is static and all request-specific state is read from or
 * written to EBContext.
 */
public class PackerCommon {

    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(PackerCommon.class);
    /**
     * Separator placed between the tokens of the condition expression built in getConditionValue,
     * so operands and operators stay apart in the script text.
     */
    private static final String SPLIT = " ";

    /**
     * 组装报文
     */
    public static String packerCommon(
            List<Map<String, String>> dataList, Map<String, String> map, String structId, String bizType) {
        logger.info("当前接口structId：" + structId);
        // 获取当前请求项
        EBContext context = EBContext.getContext();
        // The bank version from the current context, together with bizType and structId, selects
        // which configured structure is loaded.
        String bankVersion = context.getBankVersionID();
        CodeLess codeLess = CodeLessService.getInstance().getCodeLessByBankVersionIDAndInterfaceCode(bankVersion, bizType, structId);
        // Storing the structure on the context before packing lets later steps of the same request
        // read the structure that was used.
        context.setCodeLess(codeLess);
        // xml报文
        if ("xml".equals(codeLess.getContentType())) {
            return packerXml(dataList, codeLess, map, false);
        }
        // json报文
        else if ("json".equals(codeLess.getContentType())) {
            return packerJson(dataList, codeLess, map);
        } else {
            // 含XSL标签
            return packerXml(dataList, codeLess, map, true);
        }
    }

    /**
     * Same flow as packerCommon, except the structure is looked up with an extra app key, so one
     * bank version and interface code can hold several structures.
     */
    public static String packerCommonByApp(
            List<Map<String, String>> dataList, Map<String, String> map, String structId, String bizType, String app) {
        logger.info("当前接口structId：" + structId);
        // 获取当前请求项
        EBContext context = EBContext.getContext();
        String bankVersion = context.getBankVersionID();
        CodeLess codeLess = CodeLessService.getInstance().getCodeLessByBankVersionIDAndInterfaceCodeAndApp(bankVersion, bizType, structId, app);
        context.setCodeLess(codeLess);
        // xml报文
        if ("xml".equals(codeLess.getContentType())) {
            return packerXml(dataList, codeLess, map, false);
        }
        // json报文
        else if ("json".equals(codeLess.getContentType())) {
            return packerJson(dataList, codeLess, map);
        } else {
            // 含XSL标签
            return packerXml(dataList, codeLess, map, true);
        }
    }

    /**
     * Packs a JSON message; when file upload is configured, the file is built and uploaded first
     * so its name, content and MD5 are in map before getJson resolves body fields.
     */
    public static String packerJson(List<Map<String, String>> dataList, CodeLess codeLess, Map<String, String> map) {
        List<CodeLessRequestBody> requestBodys = codeLess.getRequestBodys();
        // An empty body configuration cannot yield any message, so it is reported with the
        // structure number rather than producing an empty JSON object.
        if (requestBodys == null || requestBodys.size() < 1) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("json结构维护错误，请检查id= %s",
                    "PackerUtil_12", "ebg-egf-common", new Object[0]), codeLess.getNumber()));
        }
        // 文件上传
        if (codeLess.getFileUpload()) {
            // 上传文件名
            String fileName = getFileName(codeLess, map, dataList);
            logger.info("文件上传文件名：" + fileName);
            // 上传文件内容
            String fileContent = getFileContent(codeLess, map, dataList);
            logger.info("文件上传内容：\r\n " + fileContent);
            // 上传文件
            FroxyImpl froxyImpl = new FroxyImpl();
            // Only the first data row is passed to the upload, together with the built file name
            // and content and the configured file business type.
            String fileInfoNode = froxyImpl.uploadFile(
                    dataList.get(0).get(""), fileName, fileContent, codeLess.getFileBizType());
            // These three keys are added to the shared parameter map so body fields whose source
            // falls through to the map lookup in getXmlValue can refer to "fileName",
            // "fileContent" and "MD5".
            map.put("fileName", fileInfoNode);
            map.put("fileContent", fileContent);
            // 获取文件内容MD5
            try {
                // The digest is computed over the UTF-8 bytes of the file content; an encoding
                // failure is logged and rethrown as a service exception, so no message is built
                // without it.
                String md5Text = FroxyImpl.getMD5(fileContent, "UTF-8");
                map.put("MD5", md5Text);
            } catch (UnsupportedEncodingException e) {
                logger.info("获取文件MD5失败" + e.getMessage());
                throw EBExceiptionUtil.serviceException(e);
            }
            return getJson(requestBodys, map, dataList);
        } else {
            return getJson(requestBodys, map, dataList);
        }
    }

    /**
     * XML counterpart of packerJson with the same validation and upload steps; isTag is passed
     * through to every leaf written by getXml and its recursion.
     */
    public static String packerXml(List<Map<String, String>> dataList,
                                   CodeLess codeLess, Map<String, String> map,
                                   boolean isTag) {
        List<CodeLessRequestBody> requestBodys = codeLess.getRequestBodys();
        if (requestBodys == null || requestBodys.size() < 1) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString(
                    "xml结构维护错误，请检查id= %s",
                    "PackerUtil_6", "ebg-egf-common", new Object[0]), codeLess.getNumber()));
        }
        // 文件上传
        if (codeLess.getFileUpload()) {
            // 上传文件名
            String fileName = getFileName(codeLess, map, dataList);
            logger.info("文件上传文件名：" + fileName);
            // 上传文件内容
            String fileContent = getFileContent(codeLess, map, dataList);
            logger.info("文件上传内容：\r\n " + fileContent);
            // 上传文件
            FroxyImpl froxyImpl = new FroxyImpl();
            // As in packerJson, the upload must run before getXml so the file-related keys are
            // already in map when body values are resolved.
            String fileInfoNode = froxyImpl.uploadFile(dataList.get(0).get(""), fileName, fileContent, codeLess.getFileBizType());
            map.put("fileName", fileInfoNode);
            map.put("fileContent", fileContent);
            // 获取文件内容MD5
            try {
                String md5Text = FroxyImpl.getMD5(fileContent, "UTF-8");
                map.put("MD5", md5Text);
            } catch (UnsupportedEncodingException e) {
                logger.info("获取文件MD5失败" + e.getMessage());
                throw EBExceiptionUtil.serviceException(e);
            }
            return getXml(requestBodys, map, dataList, isTag);
        } else {
            return getXml(requestBodys, map, dataList, isTag);
        }
    }

    /**
     * <p>
     * 获取文件上传文件内容
     * </p>
     *
     * @return 返回参数
     */
    public static String getFileContent(CodeLess codeLess, Map<String, String> map, List<Map<String, String>> dataList) {
        // Each column value is followed by this separator, including after the last column of a
        // row; for example values "x" and "y" with separator "|" give the line "x|y|".
        String filecontSplit = codeLess.getFilecontSplit();
        List<CodeLessRequestFileCont> fileConts = codeLess.getFileContBodys();
        // Result layout: optional header line, then one CRLF-terminated line per entry of
        // dataList.
        StringBuilder builder = new StringBuilder();
        // 添加表头
        String fileHead = codeLess.getFileHead();
        if (StringUtils.isNotEmpty(fileHead)) {
            builder.append(fileHead).append("\r\n");
        }

        // Outer loop is over rows and inner loop over the configured columns, so the column order
        // of the configuration is the field order of every line.
        for (Map<String, String> mapEach : dataList) {
            for (CodeLessRequestFileCont codeLessRequestFileCont : fileConts) {
                String source = codeLessRequestFileCont.getEbgParamSource();
                // 走数据源
                if ("ebg_field".equals(source)) {
                    source = codeLessRequestFileCont.getEbgFieldType();
                }
                String value = getXmlValue(source, mapEach, codeLessRequestFileCont.getEbgParam(),
                        codeLessRequestFileCont.getExample(), map, codeLessRequestFileCont.getJudgingCondition());
                // A value resolved as empty is still appended, so each line keeps the same number
                // of separators.
                builder.append(value).append(filecontSplit);
            }
            // Every row ends with CRLF, so the content ends with a line break when dataList is not
            // empty.
            builder.append("\r\n");
        }
        return builder.toString();
    }

    /**
     * <p>
     * 获取文件上传文件名
     * </p>
     *
     * @return 返回参数
     */
    public static String getFileName(CodeLess codeLess, Map<String, String> map, List<Map<String, String>> dataList) {
        // The name is built from the first data row only; parts are joined by this separator and
        // the configured suffix is appended at the end.
        String filenameSplit = codeLess.getFilenameSplit();
        List<CodeLessRequestFileName> fileNameBodys = codeLess.getFileNameBodys();
        String filenameSuffix = codeLess.getFilenameSuffix();
        StringBuilder builder = new StringBuilder();
        // Requires dataList to hold at least one row; getFileContent, by contrast, reads every
        // row.
        Map<String, String> data = dataList.get(0);
        for (int i = 0; i < fileNameBodys.size(); i++) {
            CodeLessRequestFileName codeLessRequestFileName = fileNameBodys.get(i);
            String source = codeLessRequestFileName.getEbgParamSource();
            // 走数据源
            if ("ebg_field".equals(source)) {
                source = codeLessRequestFileName.getEbgFieldType();
            }
            // Each name part goes through the same source rules as body fields, including
            // condition chains and defaults.
            String value = getXmlValue(
                    source, data, codeLessRequestFileName.getEbgParam(), codeLessRequestFileName.getExample(),
                    map, codeLessRequestFileName.getJudgingCondition());
            // 文件上传名称配置为空，抛异常
            if (StringUtils.isEmpty(value)) {
                logger.info("文件上传文件名为空，参数为：" + source);
                throw EBExceiptionUtil.serviceException(String.format(
                        ResManager.loadKDString("文件上传文件名为空，参数为：%s", "PackerUtil_8", "ebg-egf-common", new Object[0]),
                        source));
            }
            builder.append(value);
            // The separator goes only between parts: parts "A" and "B" with separator "_" and
            // suffix ".txt" give "A_B.txt".
            if (i != fileNameBodys.size() - 1) {
                builder.append(filenameSplit);
            }
        }
        // The suffix is appended even when there are no name parts, in which case the name is just
        // the suffix.
        builder.append(filenameSuffix);
        return builder.toString();
    }

    /**
     * <p>
     * 按参数来源规则，组装参数值
     * </p>
     *
     * @return 返回参数
     */
    public static String getXmlValue(String source, Map<String, String> data,
                                     String paramName, String defaultValue, Map<String, String> map,
                                     JudgingConditions judgingCondition) {
        // Resolves one field value by its source type; the branches are tested in order, so the
        // "util_" prefix on paramName and the map fallback only apply when source matches none of
        // the named types.
        String value = "";
        // 数据库值处理
        if ("NOTE_METADATA".equals(source)) {
            // Reads the field directly from the current data row, which is the first row or the
            // row of the enclosing repeat node depending on the caller.
            value = data.get(paramName);
        }
        // 默认值取值
        else if ("default".equals(source)) {
            value = defaultValue;
        }
        // 本系统-公共参数配置
        else if ("BANK_LOGIN_CONFIG".equals(source)) {
            // Login-level bank parameter, looked up by the parameter name as configured.
            value = RequestContextUtils.getParameter().getBankParameter(paramName);
        }
        // 本系统-企业资料配置
        else if ("BANK_ACNT_CONFIG".equals(source)) {
            // Account-level bank parameters are stored under the parameter name prefixed with
            // "accno_".
            value = RequestContextUtils.getParameter().getBankParameter("accno_" + paramName);
        }
        // 走条件判断取值
        else if ("judging_condition".equals(source)) {
            // Delegates to the condition chain evaluation; judgingCondition is only read in this
            // branch, so callers that pass null must not use this source.
            value = getConditionValue(judgingCondition, data, map);
        }
        // 无匹配类型
        else if ("error".equals(source)) {
            // A source of "error" means the configuration marks this field as a failure case, so
            // packing stops with the parameter name in the message.
            throw EBExceiptionUtil.serviceException(String.format(
                    ResManager.loadKDString("条件判断抛出异常%s", "PackerUtil_9", "ebg-egf-common", new Object[0]),
                    paramName));
        }
        // 引入通用函数库的值
        else if (paramName.startsWith("util_")) {
            // Parameter names starting with "util_" are resolved by DataUtil.getValue from the
            // name alone.
            value = DataUtil.getValue(paramName);
        }
        // 公共参数取值
        else {
            value = map.get(paramName);
        }
        // Empty results are normalised: in unit-test mode they become "unittest" so generated
        // messages still have visible content; otherwise they become "".
        if (StringUtils.isEmpty(value)) {
            if (EBContext.getContext().isUnitTest()) {
                // 单元测试环境如果取值为空时 给定unittest
                value = "unittest";
            } else {
                value = "";
            }
        }
        return value;
    }

    //如果方法不存在，返回空
    private static Method declaredMethod(Class<?> aClass, String filterCompare) {
        // Looks up a no-argument method on the given class, using the method name mapped from the
        // filter comparison text; a missing mapping or method leaves the result null so the caller
        // falls back to plain comparison.
        Method declaredMethod = null;
        // 单元测试环境不做校验
        if (EBContext.getContext().isUnitTest()) {
            // Returning null in unit-test mode turns off the function mode, so every comparison in
            // tests is built as a plain script expression.
            return null;
        }
        try {
            // The lookup goes through FuncNameRelection.getValue, so the filter text itself is not
            // the method name; NoSuchMethodException is logged, not rethrown.
            declaredMethod = aClass.getDeclaredMethod(FuncNameRelection.getValue(filterCompare));
        } catch (NoSuchMethodException e) {
            logger.error("error:", e);
        }
        return declaredMethod;
    }

    // 转义拼接进脚本字符串字面量中的值，避免值中的引号、反斜杠或换行改变表达式
    private static String escapeJs(String value) {
        // Null passes through unchanged so callers can still tell a missing value from an empty
        // one.
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first; doing it later would also double the backslashes added
        // for quotes and line breaks.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"")
                .replace("\r", "\\r").replace("\n", "\\n");
    }

    /**
     * <p>
     * 条件判断处理
     * </p>
     *
     * @return 返回参数
     */
    public static String getConditionValue(
            JudgingConditions judgingCondition, Map<String, String> data, Map<String, String> map) {
        // Walks the condition groups in order and returns the value of the first group whose chain
        // evaluates to true; if none matches, the configured not-valid value is resolved instead.
        List<JudgingCondition1> judgingConditionList = judgingCondition.getJudgingConditionList();
        if (judgingConditionList == null || judgingConditionList.size() < 1) {
            throw EBExceiptionUtil.serviceException(String.format(
                    ResManager.loadKDString("判断条件结构异常：%1$s %2$s",
                            "PackerUtil_10", "ebg-egf-common", new Object[0]),
                    judgingCondition.getNumber(), judgingCondition.getName()));
        }
        // 条件链判断
        String exp = "";
        // Each group holds a chain of comparisons joined by configured links, plus the source and
        // parameter of the value to return when the chain holds.
        for (JudgingCondition1 judgingCondition1 : judgingConditionList) {
            List<JudgingConditionBody> judgingConditionBodys = judgingCondition1.getJudgingConditionBodys();
            if (judgingConditionBodys == null || judgingConditionBodys.size() < 1) {
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString(
                        "判断条件结构异常：%s",
                        "PackerUtil_11", "ebg-egf-common", new Object[0]),
                        judgingCondition1.getEntryID()));
            }
            // 构建表达式
            StringBuilder expression = new StringBuilder();
            // 利用反射获取函数类，创建执行实例
            Function function = null;
            Class<?> aClass = null;
            // A new Function instance is made for each group; failures are only logged, leaving
            // function and aClass null.
            try {
                aClass = Class.forName("kd.ebg.egf.common.codeless.services.Function");
                function = (Function) aClass.newInstance();
            } catch (Exception e) {
                logger.error("error:", e);
            }
            // 多条件链判断
            for (int i = 0; i < judgingConditionBodys.size(); i++) {
                //获取条件链中第几个元素
                JudgingConditionBody judgingConditionBody = judgingConditionBodys.get(i);
                // 取值来源
                String judgeSource = judgingConditionBody.getEbgParamSource();
                // Comparison operands use the same source rules as body fields, but with no
                // default value and no nested condition.
                if ("ebg_field".equals(judgeSource)) {
                    judgeSource = judgingConditionBody.getEbgFieldType();
                }
                // 参数名
                String paramName = judgingConditionBody.getEbgParam();
                // 判断条件
                String judgeValue = getXmlValue(judgeSource, data, paramName, null, map, null);

                //过滤条件 如 is null =
                String filterCompare = judgingConditionBody.getFilterCompare();
                // 目标值
                String targertValue = judgingConditionBody.getValue();
                // 过滤逻辑
                String filterLink = judgingConditionBody.getFilterLink();

                // 最后一个链不需要加and或or
                if (i == judgingConditionBodys.size() - 1) {
                    // The link of the last comparison is blanked so the expression does not end
                    // with a dangling operator.
                    filterLink = "";
                }
                //如果是function模式
                Method declaredMethod = declaredMethod(aClass, filterCompare);
                if (declaredMethod != null) {
                    //利用Graal脚本执行器
                    try (Context context = Context.newBuilder().allowAllAccess(true).build()) {
                        // Both operands are escaped and placed inside single-quoted script
                        // strings, so quotes or line breaks in the data cannot end the literal
                        // early.
                        String funcExpression = String.format("services.callBack('%1$s', '%2$s');",
                                escapeJs(judgeValue), escapeJs(targertValue));
                        // The same Function instance is bound as "services" and later invoked by
                        // reflection, so whatever callBack records on it is seen by the mapped
                        // method.
                        context.getBindings("js").putMember("services", function);
                        context.eval("js", funcExpression);
                        //预期结果为true||false
                        Boolean tempResult = (Boolean) declaredMethod.invoke(function);
                        // For example a true result with link "&&" appends "true &&", which the
                        // final script evaluates like any other comparison.
                        expression.append(tempResult.toString()).append(SPLIT).append(filterLink);
                        // Skips the plain-comparison code; if the script or invocation throws, the
                        // error is logged and the comparison is built as plain text below.
                        continue;
                    } catch (Exception e) {
                        logger.error("error:", e);
                    }
                }
                //target
                targertValue = "\"" + escapeJs(targertValue) + "\"";
                //如果取值不为null 说明逻辑运算的左侧是一个字符串
                if (judgeValue != null) {
                    judgeValue = "\"" + escapeJs(judgeValue) + "\"";
                }
                //如果是is null
                if (filterCompare.equals("is null")) {
                    // getXmlValue gives "" for a missing value, never null
                    filterCompare = "== \"\"";
                    // For "is null" the operator text already carries the empty-string operand, so
                    // the target is blanked to avoid a second operand.
                    targertValue = "";
                }
                //等号转换为脚本的比较运算符
                if (filterCompare.equals("=")) {
                    // Mapping "=" to "==" keeps the configuration's equality sign valid as script
                    // syntax.
                    filterCompare = "==";
                }
                // For example "01" = "01" with link "&&", followed by a last "is null" on an empty
                // value, gives the text "01" == "01" &&"" == "" ready for evaluation.
                expression = expression.append(judgeValue).append(SPLIT).append(filterCompare).
                        append(SPLIT).append(targertValue).append(SPLIT).append(filterLink);
                // exp keeps the latest chain text only for the log line written when no group
                // matches.
                exp = expression.toString();
            }
            Boolean evaluation = null;
            // 非单元测试时执行表达式
            if (!EBContext.getContext().isUnitTest()) {
                // The chain runs in a new JavaScript context built with allowAllAccess(false); a
                // script error is logged and leaves evaluation null.
                try (Context context = Context.newBuilder("js").allowAllAccess(false).build()) {
                    Value js = context.eval("js", expression.toString());
                    // The script value must be a boolean; any other result makes asBoolean throw,
                    // which lands in the catch above.
                    evaluation = js.asBoolean();
                } catch (Exception e) {
                    logger.error(EBExceiptionUtil.stackTraceString(e.getStackTrace()));
                }
            } else {
                // In unit-test mode every group counts as matched, and its source is overwritten
                // so the returned value is read from the data row by the group's parameter.
                judgingCondition1.setEbgParamSource("NOTE_METADATA");
                evaluation = Boolean.TRUE;
            }
            // A failed evaluation ends the whole chain at once and returns null, without trying
            // later groups or the not-valid value.
            if (evaluation == null) {
                return null;
            }
            // The first true group wins, so group order in the configuration sets priority.
            if (evaluation.equals(Boolean.TRUE)) {
                String source = judgingCondition1.getEbgParamSource();
                if ("ebg_field".equals(source)) {
                    source = judgingCondition1.getEbgFieldType();
                }
                // The group's own value is passed as default, so a group with source "default"
                // returns that configured constant.
                return getXmlValue(source, data, judgingCondition1.getEbgParam(), judgingCondition1.getValue(), map, null);
            }
        }
        // 无匹配的输出限定值  输出定值
        JudgingConditionValue judgingConditionValue = judgingCondition.getNotValidValue();
        // Reached only when every group evaluated to false; this fallback has the same source
        // options as a matched group.
        String source = judgingConditionValue.getEbgParamSource();
        if ("ebg_field".equals(source)) {
            source = judgingConditionValue.getEbgFieldType();
        }
        // 无匹配条件
        else if ("error".equals(source)) {
            // An "error" fallback logs the last chain text here and then, through getXmlValue,
            // throws the "error" service exception.
            logger.info("无匹配条件为：{}", exp);
        }
        return getXmlValue(source, data, judgingConditionValue.getEbgParam(), judgingConditionValue.getValue(), map, null);
    }

    /**
     * <p>
     * 获取xml
     * </p>
     *
     * @return 返回参数
     */
    public static String getXml(List<CodeLessRequestBody> requestBodys, Map map, List<Map<String, String>> dataList, boolean isTag) {
        // The first entry is taken as the XML root; its direct children are the entries whose
        // parent ID equals the root's entry ID.
        EBContext ebContext = EBContext.getContext();
        // xml报文主体
        CodeLessRequestBody bodyroot = requestBodys.get(0);

        // The root element is named after the first body entry's parameter name.
        Element root = JDomUtils.createRoot(bodyroot.getParamName());
        // Top-level children keep their configured order, and the tree below each is built
        // depth-first by getAreaArrayByPAreaNo.
        List<CodeLessRequestBody> first = getList(requestBodys, bodyroot.getEntryID());
        for (CodeLessRequestBody codeLessRequestBody : first) {
            String paramNode = codeLessRequestBody.getParamNode();
            Element element = root;
            // 普通标签
            if ("business_node".equals(paramNode)) {
                String bank = codeLessRequestBody.getParamName();
                String dataSorce = codeLessRequestBody.getEbgParamSource();
                // 走数据源
                if ("ebg_field".equals(dataSorce)) {
                    dataSorce = codeLessRequestBody.getEbgFieldType();
                }
                String example = codeLessRequestBody.getExample();
                String bankValue = getXmlValue(
                        dataSorce, dataList.get(0),
                        codeLessRequestBody.getEbgParam(), example, map, codeLessRequestBody.getJudgingCondition());
                // 必填项 则无论为空则装
                int must = codeLessRequestBody.getMust();
                // Optional fields (must 0) with an empty value are left out; required fields are
                // written even when empty.
                if (must == 0 && StringUtils.isEmpty(bankValue)) {
                    continue;
                }
                // isTag picks JDomExtUtils.addChildCDData over JDomUtils.addChild for every leaf
                // written in this message.
                if (isTag) {
                    JDomExtUtils.addChildCDData(element, bank, bankValue);
                } else {
                    JDomUtils.addChild(element, bank, bankValue);
                }
            }
            // 列表标签 遍历list 生成重复标签
            else if ("repeat_node".equals(paramNode)) {
                // A repeat node adds one sibling element per data row, and each copy resolves its
                // subtree against that row.
                for (Map<String, String> mapEach : dataList) {
                    // A fresh element is added under root for each row; element is reassigned here
                    // and not used after this loop.
                    element = JDomUtils.addChild(root, codeLessRequestBody.getParamName());
                    Long newPvalue = codeLessRequestBody.getEntryID();
                    getAreaArrayByPAreaNo(requestBodys, element, newPvalue, map, dataList, mapEach, isTag);
                }
            }
            // 嵌套标签
            else {
                //根节点的子孙元素
                element = JDomUtils.addChild(root, codeLessRequestBody.getParamName());
                Long newPvalue = codeLessRequestBody.getEntryID();
                // Plain nested nodes resolve their subtree against the first data row only.
                getAreaArrayByPAreaNo(requestBodys, element, newPvalue, map, dataList, dataList.get(0), isTag);
            }
        }
        // Serialises with the charset taken from the request context.
        return JDomUtils.root2String(root, ebContext.getCharsetName());
    }

    private static void getAreaArrayByPAreaNo(List<CodeLessRequestBody> requestBodys,
                                              Element element,
                                              Long PID, Map map,
                                              List<Map<String, String>> dataList,
                                              Map<String, String> eachMap, boolean isTag) {
        // Recursive step: builds every child of entry PID under element, with eachMap as the
        // current data row.
        List<CodeLessRequestBody> resultList = getList(requestBodys, PID);
        // back tracks the element that receives the next level of recursion for the current child.
        Element back = element;
        if (resultList != null && resultList.size() > 0) {
            for (CodeLessRequestBody codeLessRequestBody : resultList) {
                String paramNode = codeLessRequestBody.getParamNode();
                Long newPvalue = codeLessRequestBody.getEntryID();
                String bank = codeLessRequestBody.getParamName();
                String dataSorce = codeLessRequestBody.getEbgParamSource();
                // 走数据源
                if ("ebg_field".equals(dataSorce)) {
                    dataSorce = codeLessRequestBody.getEbgFieldType();
                }
                String example = codeLessRequestBody.getExample();
                if ("business_node".equals(paramNode)) {
                    String bankValue = getXmlValue(
                            dataSorce, eachMap, codeLessRequestBody.getEbgParam(),
                            example, map, codeLessRequestBody.getJudgingCondition());
                    // 必填项 则无论为空则装
                    int must = codeLessRequestBody.getMust();
                    // Same rule as getXml: the leaf is skipped only when it is optional and its
                    // resolved value is empty.
                    if (must != 0 || !StringUtils.isEmpty(bankValue)) {
                        if (isTag) {
                            JDomExtUtils.addChildCDData(element, bank, bankValue);
                        } else {
                            JDomUtils.addChild(element, bank, bankValue);
                        }
                    }
                    back = element;
                    // A business node's own children are attached to the same parent element, not
                    // under the leaf, so they appear as its siblings.
                    getAreaArrayByPAreaNo(requestBodys, back, newPvalue, map, dataList, eachMap, isTag);
                }
                // 列表标签 遍历list 生成重复标签
                else if ("repeat_node".equals(paramNode)) {
                    // Each data row adds a new child element named after this entry, built with
                    // that row; nested repeat nodes therefore loop over the full dataList again.
                    for (Map<String, String> mapEach : dataList) {
                        back = JDomUtils.addChild(element, bank);
                        getAreaArrayByPAreaNo(requestBodys, back, newPvalue, map, dataList, mapEach, isTag);
                    }
                } else {
                    // Any other node type becomes a container element that keeps the current row.
                    back = JDomUtils.addChild(element, bank);
                    getAreaArrayByPAreaNo(requestBodys, back, newPvalue, map, dataList, eachMap, isTag);
                }
            }
        }
    }

    /**
     * Returns the direct children of PID in list order, using a linear scan of all entries; PID
     * must not be null.
     */
    private static List<CodeLessRequestBody> getList(List<CodeLessRequestBody> requestBodys, Long PID) {
        List<CodeLessRequestBody> list = new ArrayList<>();
        for (CodeLessRequestBody entry : requestBodys) {
            // PID.equals makes entries with a null parent ID never match.
            if (PID.equals(entry.getParentEntryID())) {
                list.add(entry);
            }
        }
        return list;
    }

    /**
     * <p>
     * 获取json
     * </p>
     *
     * @return 返回参数
     */
    public static String getJson(List<CodeLessRequestBody> requestBodys, Map map, List<Map<String, String>> dataList) {
        // Unlike getXml there is no named root: top-level fields come from entries whose parent ID
        // is 0 and are put straight into an unnamed JSON object.
        JSONObject root = new JSONObject();
        // json报文主体
        List<CodeLessRequestBody> first = getList(requestBodys, 0L);
        for (CodeLessRequestBody codeLessRequestBody : first) {
            String paramNode = codeLessRequestBody.getParamNode();
            JSONObject element = root;
            // 普通标签
            if ("business_node".equals(paramNode)) {
                String bank = codeLessRequestBody.getParamName();
                String dataSorce = codeLessRequestBody.getEbgParamSource();
                // 走数据源
                if ("ebg_field".equals(dataSorce)) {
                    dataSorce = codeLessRequestBody.getEbgFieldType();
                }
                String example = codeLessRequestBody.getExample();
                String bankValue = getXmlValue(dataSorce, dataList.get(0),
                        codeLessRequestBody.getEbgParam(), example, map, codeLessRequestBody.getJudgingCondition());
                // 必填项 则无论为空则装
                int must = codeLessRequestBody.getMust();
                // Optional empty values are omitted, so the key is missing rather than set to "".
                if (must == 0 && StringUtils.isEmpty(bankValue)) {
                    continue;
                }
                element.put(bank, bankValue);
            }
            // 列表标签 遍历list 生成重复标签
            else if ("repeat_node".equals(paramNode)) {
                // A repeat node becomes a JSON array holding one object per data row, each filled
                // from that row.
                JSONArray array = new JSONArray();
                for (Map<String, String> mapEach : dataList) {
                    JSONObject child = new JSONObject();
                    array.add(child);
                    element = child;
                    Long newPvalue = codeLessRequestBody.getEntryID();
                    getAreaArrayByPAreaNoJson(requestBodys, element, newPvalue, map, dataList, mapEach);
                }
                // The array is put under the node's name after all rows are added; a second
                // top-level entry with the same name would replace it.
                root.put(codeLessRequestBody.getParamName(), array);
            }
            // 嵌套标签
            else {
                JSONObject child = new JSONObject();
                // The child object is attached before it is filled, which works because the
                // recursion changes the same instance.
                root.put(codeLessRequestBody.getParamName(), child);
                element = child;
                Long newPvalue = codeLessRequestBody.getEntryID();
                getAreaArrayByPAreaNoJson(requestBodys, element, newPvalue, map, dataList, dataList.get(0));
            }
        }
        // The string is produced by fastjson's toJSONString on the assembled root object.
        return root.toJSONString();
    }

    private static void getAreaArrayByPAreaNoJson(List<CodeLessRequestBody> requestBodys,
                                                  JSONObject element,
                                                  Long PID, Map map,
                                                  List<Map<String, String>> dataList,
                                                  Map<String, String> eachMap) {
        // JSON counterpart of getAreaArrayByPAreaNo with the same tree walk and row handling,
        // putting keys into objects instead of adding XML elements.
        List<CodeLessRequestBody> resultList = getList(requestBodys, PID);
        JSONObject back = element;
        if (resultList != null && resultList.size() > 0) {
            for (CodeLessRequestBody codeLessRequestBody : resultList) {
                String paramNode = codeLessRequestBody.getParamNode();
                Long newPvalue = codeLessRequestBody.getEntryID();
                String bank = codeLessRequestBody.getParamName();
                String dataSorce = codeLessRequestBody.getEbgParamSource();
                // 走数据源
                if ("ebg_field".equals(dataSorce)) {
                    dataSorce = codeLessRequestBody.getEbgFieldType();
                }
                String example = codeLessRequestBody.getExample();
                if ("business_node".equals(paramNode)) {
                    String bankValue = getXmlValue(dataSorce, eachMap, codeLessRequestBody.getEbgParam(),
                            example, map, codeLessRequestBody.getJudgingCondition());
                    // 必填项 则无论为空则装
                    int must = codeLessRequestBody.getMust();
                    // Required values are kept even when empty, optional ones only when not empty.
                    if (must != 0 || !StringUtils.isEmpty(bankValue)) {
                        element.put(bank, bankValue);
                    }
                    back = element;
                    // As in the XML walk, a business node's children are written into the same
                    // object as the leaf.
                    getAreaArrayByPAreaNoJson(requestBodys, back, newPvalue, map, dataList, eachMap);
                }
                // 列表标签 遍历list 生成重复标签
                else if ("repeat_node".equals(paramNode)) {
                    // Each row gets its own object, added to the array after its subtree is
                    // filled.
                    JSONArray array = new JSONArray();
                    for (Map<String, String> mapEach : dataList) {
                        JSONObject child = new JSONObject();
                        back = child;
                        getAreaArrayByPAreaNoJson(requestBodys, back, newPvalue, map, dataList, mapEach);
                        array.add(child);
                    }
                    // The array is stored under the entry's parameter name, matching the key used
                    // by the top-level branch.
                    element.put(codeLessRequestBody.getParamName(), array);
                } else {
                    JSONObject child = new JSONObject();
                    element.put(codeLessRequestBody.getParamName(), child);
                    back = child;
                    getAreaArrayByPAreaNoJson(requestBodys, back, newPvalue, map, dataList, eachMap);
                }
            }
        }
    }

    /**
     * 视图模式-报文打包
     */
    public static String packerCommonByCodeless(List<Map<String, String>> dataList, Map<String, String> map, CodeLess codeLess) {
        // Packs with a structure supplied by the caller instead of loading it, using the same
        // content-type dispatch as packerCommon.
        EBContext context = EBContext.getContext();
        // Setting the structure on the context keeps it the same as the one used for packing, as
        // in the loading variants.
        context.setCodeLess(codeLess);
        // xml报文
        if ("xml".equals(codeLess.getContentType())) {
            return packerXml(dataList, codeLess, map, false);
        }
        // json报文
        else if ("json".equals(codeLess.getContentType())) {
            return packerJson(dataList, codeLess, map);
        } else {
            // 含XSL标签
            return packerXml(dataList, codeLess, map, true);
        }
    }

    /**
     * 按应用重新获取codeless结构，并设置到当前上下文中
     */
    public static void changeContext(String structId, String bizType, String app) {
        // Loads the app-specific structure and stores it on the context without packing, so later
        // code in the request sees that structure.
        logger.info("当前接口structId：" + structId);
        // 获取当前请求项
        EBContext context = EBContext.getContext();
        String bankVersion = context.getBankVersionID();
        // Same lookup as packerCommonByApp; the current bank version comes from the context, so
        // the context must already be set up.
        CodeLess codeLess = CodeLessService.getInstance().getCodeLessByBankVersionIDAndInterfaceCodeAndApp(bankVersion, bizType, structId, app);
        context.setCodeLess(codeLess);
    }
}
