/*
 * Looks up fields of a configured response structure and turns them into the names and paths used
 * to read a response. Every method reads the list of response-body entries from the CodeLess in
 * the current EBContext, except isListNode and the three-argument getRootPath, which take the list
 * as an argument. Entries form a tree through entryID and parentEntryID, with 0 as the parent id
 * of top-level entries. getRootPath climbs that tree to build a dot-separated path, and
 * getRootPathWithAttr decorates the leaf of such a path. The other methods pick entries by
 * codeField or paramNode (for example "out_code", "inner_msg", "repeat_node") and return their
 * names, paths or seq values, and getResponseCodeNode feeds such paths to the XML or JSON parser.
 */
package kd.ebg.egf.common.codeless.PackerUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.codeless.ParserUtil.JSONParseUtil;
import kd.ebg.egf.common.codeless.ParserUtil.XMLParseUtil;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.codeless.CodeLess;
import kd.ebg.egf.common.model.codeless.CodeLessResponseBody;
import kd.ebg.egf.common.utils.string.StringUtils;

public class CodeLessUtil {
    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(CodeLessUtil.class);

    /**
     * Scans only the given list, not the context; returns true at the first entry whose paramNode
     * is "repeat_node", and false for an empty list.
     */
    public static boolean isListNode(List<CodeLessResponseBody> codeLessResponseBodies) {
        for (CodeLessResponseBody codeLessResponseBody : codeLessResponseBodies) {
            if ("repeat_node".equals(codeLessResponseBody.getParamNode())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the outer response code and message from the raw response text, which may be XML or
     * JSON despite the parameter name: content type "xml" goes to XMLParseUtil, and any other
     * value goes to JSONParseUtil. The "out_code" entry must resolve to a non-empty path and a
     * non-empty value, or a service exception is thrown. The "out_msg" entry is read without such
     * checks. If no entry has codeField "out_code", setCode is never called on the returned
     * object.
     */
    public static ResponseCode getResponseCodeNode(String xml) throws Exception {
        CodeLess codeLess = EBContext.getContext().getCodeLess();
        List<CodeLessResponseBody> codeLessResponseBodies = codeLess.getResponseBodys();
        ResponseCode responseCode = new ResponseCode();
        for (CodeLessResponseBody codeLessResponseBody : codeLessResponseBodies) {
            if ("out_code".equals(codeLessResponseBody.getCodeField())) {
                String rootPath = getRootPath(codeLessResponseBody.getEntryID(), null);
                if (StringUtils.isEmpty(rootPath)) {
                    logger.error("交互响应码结构不存在，请确保结构维护正确，");
                    throw EBExceiptionUtil.serviceException(ResManager.loadKDString("交互响应码结构不存在，请确保结构维护正确","CodeLessUtil_0","ebg-egf-common", new Object[0]));
                }
                String code = "";
                if ("xml".equals(codeLess.getContentType())) {
                    code = XMLParseUtil.getXmlAttrValue(xml, rootPath);
                } else {
                    code = JSONParseUtil.getJsonAttrValue(xml, rootPath);
                }
                // The code is stored before the emptiness check, but when it is empty the
                // exception means the caller never receives this object.
                responseCode.setCode(code);
                if (StringUtils.isEmpty(code)) {
                    logger.error("交互响应码结构不存在，请确保结构维护正确，");
                    throw EBExceiptionUtil.serviceException(ResManager.loadKDString("交互响应码不存在，请确保外层响应码字段维护正确","CodeLessUtil_1","ebg-egf-common", new Object[0]));
                }
            } else if ("out_msg".equals(codeLessResponseBody.getCodeField())) {
                String rootPath = getRootPath(codeLessResponseBody.getEntryID(), null);
                String msg = "";
                if ("xml".equals(codeLess.getContentType())) {
                    msg = XMLParseUtil.getXmlAttrValue(xml, rootPath);
                } else {
                    msg = JSONParseUtil.getJsonAttrValue(xml, rootPath);
                }
                responseCode.setMsg(msg);
            }
        }
        return responseCode;
    }

    /**
     * Builds the path of entry pid by prepending each ancestor's paramName and recursing with the
     * parent id until it reaches 0; path carries the suffix built so far. Example: entries 1
     * "root" (parent 0), 2 "body" (parent 1) and 3 "code" (parent 2) give "code", then
     * "body.code", then "root.body.code" for getRootPath(3, null). A pid of 0 returns path
     * unchanged, which is null for a null path. An unmatched pid ends the walk, returning the path
     * built so far, or "" if nothing was built.
     */
    public static String getRootPath(Long pid, String path) {
        if (pid.equals(0L)) {
            return path;
        } else {
            if (StringUtils.isEmpty(path)) {
                path = "";
            }
            StringBuilder builder = new StringBuilder();
            CodeLess codeLess = EBContext.getContext().getCodeLess();
            List<CodeLessResponseBody> codeLessResponseBodies = codeLess.getResponseBodys();
            for (CodeLessResponseBody codeLessResponseBody : codeLessResponseBodies) {
                if (codeLessResponseBody.getEntryID().equals(pid)) {
                    if (StringUtils.isEmpty(path)) {
                        path = builder.append(codeLessResponseBody.getParamName()).toString();
                    } else {
                        path = builder.append(codeLessResponseBody.getParamName()).append(".").append(path).toString();
                    }
                    // pid is reassigned inside the loop, so any entries after the match are
                    // compared against the parent id, not the original one.
                    pid = codeLessResponseBody.getParentEntryID();
                    path = getRootPath(pid, path);
                }
            }
            return path;
        }
    }

    public static String getRootPathWithAttr(Long pid, String path, String type) {
        if (pid.equals(0L)) {
            return path;
        } else {
            if (StringUtils.isEmpty(path)) {
                path = "";
            }
            StringBuilder builder = new StringBuilder();
            CodeLess codeLess = EBContext.getContext().getCodeLess();
            List<CodeLessResponseBody> codeLessResponseBodies = codeLess.getResponseBodys();
            for (CodeLessResponseBody codeLessResponseBody : codeLessResponseBodies) {
                if (codeLessResponseBody.getEntryID().equals(pid)) {
                    if (StringUtils.isEmpty(path)) {
                        if (StringUtils.isEmpty(type)) {
                            path = builder.append(codeLessResponseBody.getParamName()).toString();
                        } else if ("attr".equals(type)) {
                            path = builder.append('@').append(codeLessResponseBody.getParamName()).toString();
                        } else {
                            path = builder.append(codeLessResponseBody.getParamName()).append('.').append("#text").toString();
                        }

                    } else {
                        path = builder.append(codeLessResponseBody.getParamName()).append(".").append(path).toString();
                    }
                    pid = codeLessResponseBody.getParentEntryID();
                    path = getRootPath(pid, path);
                }
            }
            return path;
        }
    }

    /**
     * Does the same walk as the two-argument getRootPath, but over the caller's list, so it needs
     * no CodeLess in the context and its recursion stays on that list.
     */
    public static String getRootPath(Long pid, String path, List<CodeLessResponseBody> codeLessResponseBodies) {
        if (pid.equals(0L)) {
            return path;
        } else {
            if (StringUtils.isEmpty(path)) {
                path = "";
            }
            StringBuilder builder = new StringBuilder();
            for (CodeLessResponseBody codeLessResponseBody : codeLessResponseBodies) {
                if (codeLessResponseBody.getEntryID().equals(pid)) {
                    if (StringUtils.isEmpty(path)) {
                        path = builder.append(codeLessResponseBody.getParamName()).toString();
                    } else {
                        path = builder.append(codeLessResponseBody.getParamName()).append(".").append(path).toString();
                    }
                    pid = codeLessResponseBody.getParentEntryID();
                    path = getRootPath(pid, path, codeLessResponseBodies);
                }
            }
            return path;
        }
    }

    /**
     * Maps each inner role ("inner_code", "inner_code2", "inner_code3", "inner_msg") and each
     * ebgParam that is not "" to the full path of its entry. One entry can add two keys, one for
     * its role and one for its ebgParam. A later entry with the same key overwrites the earlier
     * one.
     */
    public static Map getNeedParamPath() {
        CodeLess codeLess = EBContext.getContext().getCodeLess();
        Map<String, String> map = new HashMap<>();
        List<CodeLessResponseBody> codeLessResponseBodies = codeLess.getResponseBodys();
        for (CodeLessResponseBody codeLessResponseBody : codeLessResponseBodies) {
            if ("inner_code".equals(codeLessResponseBody.getCodeField())) {
                map.put("inner_code", getRootPath(codeLessResponseBody.getEntryID(), null));
            } else if ("inner_code2".equals(codeLessResponseBody.getCodeField())) {
                map.put("inner_code2", getRootPath(codeLessResponseBody.getEntryID(), null));
            } else if ("inner_msg".equals(codeLessResponseBody.getCodeField())) {
                map.put("inner_msg", getRootPath(codeLessResponseBody.getEntryID(), null));
            } else if ("inner_code3".equals(codeLessResponseBody.getCodeField())) {
                map.put("inner_code3", getRootPath(codeLessResponseBody.getEntryID(), null));
            }
            if (!"".equals(codeLessResponseBody.getEbgParam())) {
                map.put(codeLessResponseBody.getEbgParam(), getRootPath(codeLessResponseBody.getEntryID(), null));
            }
        }
        return map;
    }

    /**
     * Uses the same keys as getNeedParamPath, but each value is the entry's own paramName rather
     * than its full path.
     */
    public static Map<String, String> getNeedParam() {
        CodeLess codeLess = EBContext.getContext().getCodeLess();
        Map<String, String> map = new HashMap<>();
        List<CodeLessResponseBody> codeLessResponseBodies = codeLess.getResponseBodys();
        for (CodeLessResponseBody codeLessResponseBody : codeLessResponseBodies) {
            if ("inner_code".equals(codeLessResponseBody.getCodeField())) {
                map.put("inner_code", codeLessResponseBody.getParamName());
            } else if ("inner_code2".equals(codeLessResponseBody.getCodeField())) {
                map.put("inner_code2", codeLessResponseBody.getParamName());
            } else if ("inner_msg".equals(codeLessResponseBody.getCodeField())) {
                map.put("inner_msg", codeLessResponseBody.getParamName());
            } else if ("inner_code3".equals(codeLessResponseBody.getCodeField())) {
                map.put("inner_code3", codeLessResponseBody.getParamName());
            }
            if (!"".equals(codeLessResponseBody.getEbgParam())) {
                map.put(codeLessResponseBody.getEbgParam(), codeLessResponseBody.getParamName());
            }
        }
        return map;
    }

    /**
     * Keys each entry's paramName to its non-empty rspMatch; when entries share a paramName, the
     * last rspMatch in list order remains.
     */
    public static Map<String, String> getMatchParam() {
        CodeLess codeLess = EBContext.getContext().getCodeLess();
        Map<String, String> map = new HashMap<>();
        List<CodeLessResponseBody> codeLessResponseBodies = codeLess.getResponseBodys();
        for (CodeLessResponseBody codeLessResponseBody : codeLessResponseBodies) {
            if (StringUtils.isNotEmpty(codeLessResponseBody.getRspMatch())) {
                map.put(codeLessResponseBody.getParamName(), codeLessResponseBody.getRspMatch());
            }
        }
        return map;
    }

    /**
     * Collects the distinct parent paths of entries that carry an inner role or an ebgParam; the
     * returned map serves as a set, with each path as a key and "" as the value. Example:
     * "inner_code" at "root.head.code" and an ebgParam entry at "root.head.msg" both give the
     * single key "root.head". A top-level entry has parent id 0, so its key is null. The local
     * role-to-parent map feeds only the check below.
     */
    public static Map getNeedParamPathParent() {
        CodeLess codeLess = EBContext.getContext().getCodeLess();
        Map<String, String> map = new HashMap<>();
        Map<String, String> result = new HashMap<>();
        List<CodeLessResponseBody> codeLessResponseBodies = codeLess.getResponseBodys();
        for (CodeLessResponseBody codeLessResponseBody : codeLessResponseBodies) {
            if ("inner_code".equals(codeLessResponseBody.getCodeField())) {
                map.put("inner_code", getRootPath(codeLessResponseBody.getParentEntryID(), null));
                result.put(getRootPath(codeLessResponseBody.getParentEntryID(), null), "");
            } else if ("inner_code2".equals(codeLessResponseBody.getCodeField())) {
                map.put("inner_code2", getRootPath(codeLessResponseBody.getParentEntryID(), null));
                result.put(getRootPath(codeLessResponseBody.getParentEntryID(), null), "");
            } else if ("inner_msg".equals(codeLessResponseBody.getCodeField())) {
                map.put("inner_msg", getRootPath(codeLessResponseBody.getParentEntryID(), null));
                result.put(getRootPath(codeLessResponseBody.getParentEntryID(), null), "");
            } else if ("inner_code3".equals(codeLessResponseBody.getCodeField())) {
                map.put("inner_code3", getRootPath(codeLessResponseBody.getParentEntryID(), null));
                result.put(getRootPath(codeLessResponseBody.getParentEntryID(), null), "");
            }
            if (!"".equals(codeLessResponseBody.getEbgParam())) {
                map.put(codeLessResponseBody.getEbgParam(), getRootPath(codeLessResponseBody.getParentEntryID(), null));
                result.put(getRootPath(codeLessResponseBody.getParentEntryID(), null), "");
            }
        }
        // For every business type except these four queries, a structure whose "inner_code" parent
        // path is empty is rejected; an "inner_code" entry at top level is rejected too, because
        // its parent path is null.
        String biztype = EBContext.getContext().getBizName();
        if (!("queryNoteDetail".equals(biztype) || "queryNoteInfo".equals(biztype) || "queryCredit".equals(biztype) || "queryCreditReceived".equals(biztype))) {
            if (StringUtils.isEmpty(map.get("inner_code"))) {
                logger.error("内层响应码结构不存在，请确保结构维护正确，");
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("内层响应码不存在，请确保外层响应码字段维护正确","CodeLessUtil_2","ebg-egf-common", new Object[0]));
            }
        }
        return result;
    }

    /**
     * Returns the name of the first entry whose own entryID is 0, or null if none exists;
     * getRootPath2 matches on parentEntryID instead.
     */
    public static String getRootPath() {
        CodeLess codeLess = EBContext.getContext().getCodeLess();
        List<CodeLessResponseBody> codeLessResponseBodies = codeLess.getResponseBodys();
        for (CodeLessResponseBody codeLessResponseBody : codeLessResponseBodies) {
            if (codeLessResponseBody.getEntryID().equals(0L)) {
                return codeLessResponseBody.getParamName();
            }
        }
        return null;
    }

    /**
     * Collects, in list order, the names of entries whose codeField is "json_map", "cd_flag",
     * "amount" or "kd_flag".
     */
    public static List<String> getJsonMapParam() {
        CodeLess codeLess = EBContext.getContext().getCodeLess();
        List<CodeLessResponseBody> codeLessResponseBodies = codeLess.getResponseBodys();
        List<String> result = new ArrayList<>(1);
        for (CodeLessResponseBody codeLessResponseBody : codeLessResponseBodies) {
            if (!"json_map".equals(codeLessResponseBody.getCodeField())
                    && !"cd_flag".equals(codeLessResponseBody.getCodeField())
                    && !"amount".equals(codeLessResponseBody.getCodeField())
                    && !"kd_flag".equals(codeLessResponseBody.getCodeField())) {
                continue;
            }
            result.add(codeLessResponseBody.getParamName());
        }
        return result;
    }

    /**
     * Returns the paramName of the first entry whose codeField equals name; returns null for an
     * empty name or when nothing matches.
     */
    public static String getParam(String name) {
        if (StringUtils.isEmpty(name)) {
            return null;
        }
        CodeLess codeLess = EBContext.getContext().getCodeLess();
        List<CodeLessResponseBody> codeLessResponseBodies = codeLess.getResponseBodys();
        for (CodeLessResponseBody codeLessResponseBody : codeLessResponseBodies) {
            if (name.equals(codeLessResponseBody.getCodeField())) {
                return codeLessResponseBody.getParamName();
            }
        }
        return null;
    }

    /**
     * Returns the path of the first "repeat_node" entry in list order, or null when there is none;
     * getRepeatPathTwo returns the second.
     */
    public static String getRepeatPath() {
        CodeLess codeLess = EBContext.getContext().getCodeLess();
        List<CodeLessResponseBody> codeLessResponseBodies = codeLess.getResponseBodys();
        for (CodeLessResponseBody codeLessResponseBody : codeLessResponseBodies) {
            if ("repeat_node".equals(codeLessResponseBody.getParamNode())) {
                return getRootPath(codeLessResponseBody.getEntryID(), null);
            }
        }
        return null;
    }

    public static List<String> getNodeName(String repeatPath) {
        List<String> result = new ArrayList<>(1);
        CodeLess codeLess = EBContext.getContext().getCodeLess();
        List<CodeLessResponseBody> codeLessResponseBodies = codeLess.getResponseBodys();
        for (CodeLessResponseBody codeLessResponseBody : codeLessResponseBodies) {
            if ("attribute_node".equals(codeLessResponseBody.getParamNode()) && !"".equals(codeLessResponseBody.getEbgParam())) {
                String path = getRootPathWithAttr(codeLessResponseBody.getEntryID(), null, "attr");
                if (StringUtils.isNotEmpty(repeatPath)) {
                    path = path.replaceFirst("^" + Pattern.quote(repeatPath + "."), "");
                }
                result.add(path);
            } else if ("business_node".equals(codeLessResponseBody.getParamNode()) && !"".equals(codeLessResponseBody.getEbgParam())) {
                String path = getRootPathWithAttr(codeLessResponseBody.getEntryID(), null, "business");
                if (StringUtils.isNotEmpty(repeatPath)) {
                    path = path.replaceFirst("^" + Pattern.quote(repeatPath + "."), "");
                }
                result.add(path);
            }
        }
        return result;
    }

    /**
     * Shapes paths the same way as getNodeName, but selects entries whose codeField is "json_map",
     * whether or not they carry an ebgParam.
     */
    public static List<String> getJsonMapNodeName(String repeatPath) {
        List<String> result = new ArrayList<>(1);
        CodeLess codeLess = EBContext.getContext().getCodeLess();
        List<CodeLessResponseBody> codeLessResponseBodies = codeLess.getResponseBodys();
        for (CodeLessResponseBody codeLessResponseBody : codeLessResponseBodies) {
            if ("json_map".equals(codeLessResponseBody.getCodeField())) {
                if ("attribute_node".equals(codeLessResponseBody.getParamNode())) {
                    String path = getRootPathWithAttr(codeLessResponseBody.getEntryID(), null, "attr");
                    if (StringUtils.isNotEmpty(repeatPath)) {
                        path = path.replaceFirst("^" + Pattern.quote(repeatPath + "."), "");
                    }
                    result.add(path);
                } else if ("business_node".equals(codeLessResponseBody.getParamNode())) {
                    String path = getRootPathWithAttr(codeLessResponseBody.getEntryID(), null, "business");
                    if (StringUtils.isNotEmpty(repeatPath)) {
                        path = path.replaceFirst("^" + Pattern.quote(repeatPath + "."), "");
                    }
                    result.add(path);
                }
            }

        }
        return result;
    }


    /**
     * Takes only "json_map" business nodes and passes an empty type, so leaves keep their bare
     * names; for example, "root.list.data" with repeatPath "root.list" becomes "data".
     */
    public static List<String> getJsonMapJson(String repeatPath) {
        List<String> result = new ArrayList<>(1);
        CodeLess codeLess = EBContext.getContext().getCodeLess();
        List<CodeLessResponseBody> codeLessResponseBodies = codeLess.getResponseBodys();
        for (CodeLessResponseBody codeLessResponseBody : codeLessResponseBodies) {
            if ("json_map".equals(codeLessResponseBody.getCodeField())) {
                if ("business_node".equals(codeLessResponseBody.getParamNode())) {
                    String path = getRootPathWithAttr(codeLessResponseBody.getEntryID(), null, "");
                    if (StringUtils.isNotEmpty(repeatPath)) {
                        path = path.replaceFirst("^" + Pattern.quote(repeatPath + "."), "");
                    }
                    result.add(path);
                }
            }

        }
        return result;
    }

    /**
     * Keeps, in their original order, the non-empty paths that start with the name of the first
     * top-level entry from getRootPath2. The test is a plain string prefix, so root "rsp" also
     * keeps "rspHead.code".
     */
    public static List<String> getCommon(List<String> orig) {
        String path = getRootPath2();
        List<String> result = new ArrayList<>(1);
        for (String eachPath : orig) {
            if (StringUtils.isNotEmpty(eachPath) && eachPath.startsWith(path)) {
                result.add(eachPath);
            }
        }
        return result;
    }

    /**
     * Returns the name of the first entry whose parentEntryID is 0, meaning the first top-level
     * node in list order, or null when there is none.
     */
    public static String getRootPath2() {
        CodeLess codeLess = EBContext.getContext().getCodeLess();
        List<CodeLessResponseBody> codeLessResponseBodies = codeLess.getResponseBodys();
        for (CodeLessResponseBody codeLessResponseBody : codeLessResponseBodies) {
            if (codeLessResponseBody.getParentEntryID().equals(0L)) {
                return codeLessResponseBody.getParamName();
            }
        }
        return null;
    }

    /**
     * Counts "repeat_node" entries: zero or one gives false, exactly two gives true, and three or
     * more throw a service exception. The result separates structures with one level of repeated
     * nodes from those with two.
     */
    public static boolean isForeign() {
        CodeLess codeLess = EBContext.getContext().getCodeLess();
        List<CodeLessResponseBody> codeLessResponseBodies = codeLess.getResponseBodys();
        int count = 0;
        for (CodeLessResponseBody codeLessResponseBody : codeLessResponseBodies) {
            if ("repeat_node".equals(codeLessResponseBody.getParamNode())) {
                count++;
            }
        }
        if(count==1 || count==0){
            return false;
        }else if(count ==2){
            return true;
        }else {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("循环节点大于2，目前不支持该结构，请检查接口配置。","CodeLessUtil_3","ebg-egf-common", new Object[0]));
        }
    }


    /**
     * Returns the path of the second "repeat_node" entry, or null when there are fewer than two;
     * list order decides which node counts as second.
     */
    public static String getRepeatPathTwo() {
        CodeLess codeLess = EBContext.getContext().getCodeLess();
        List<CodeLessResponseBody> codeLessResponseBodies = codeLess.getResponseBodys();
        int count = 0;
        for (CodeLessResponseBody codeLessResponseBody : codeLessResponseBodies) {
            if ("repeat_node".equals(codeLessResponseBody.getParamNode())) {
                count++;
                if (count == 2) {
                    return getRootPath(codeLessResponseBody.getEntryID(), null);
                }
            }
        }
        return null;
    }

    /**
     * Returns the seq of the first "repeat_node" entry, or 0 when there is none, so a missing node
     * looks the same as a seq of 0.
     */
    public static int getRepeatPathId() {
        CodeLess codeLess = EBContext.getContext().getCodeLess();
        List<CodeLessResponseBody> codeLessResponseBodies = codeLess.getResponseBodys();
        for (CodeLessResponseBody codeLessResponseBody : codeLessResponseBodies) {
            if ("repeat_node".equals(codeLessResponseBody.getParamNode())) {
                return codeLessResponseBody.getSeq();
            }
        }
        return 0;
    }

}
