/*
 * Parses an XML string with DOCTYPE declarations and external entities disabled, then walks down a
 * dot-separated element path from the root and returns the text of the last element.
 */
package kd.ebg.egf.common.codeless.ParserUtil;

import java.io.StringReader;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.log.EBGLogger;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * XML 工具解析类
 */
public class XMLParseUtil {
    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(XMLParseUtil.class);
    /**
     * 根据标签 key 获取 value
     *  key 多级目录用.分割，例如 reqPara.plainBankAcct
     */
    public static String getXmlAttrValue(String xml,String attrName){
        // A null or empty XML string or path is logged and thrown as a service exception, with
        // both inputs joined into the message.
        if (null == xml || xml.equals("") || null == attrName || attrName.equals("")){
            logger.error("parser error :" + xml + attrName);
            throw EBExceiptionUtil.serviceException("parser error :" + xml + attrName);
        }
        // 获取标签有几级
        String[] attrs = attrName.split("\\.");
        int length = attrs.length;
        String result = null;
        Document document = null ;
        try {
            //1:创建解析器对象，禁止 DOCTYPE 与外部实体
            SAXReader reader = new SAXReader();
            // With DOCTYPE disallowed, a document that declares one fails to parse and is rethrown
            // as a service exception.
            reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            //2.解析器对象  解析对应的xml文件  加载进内存 返回一个dom树
            document = reader.read(new StringReader(xml));
        } catch (Exception e) {
            logger.error("xml parser error ",e.getMessage());
            throw EBExceiptionUtil.serviceException(e);
        }
        //3.获取根标签
        Element element = document.getRootElement();
        // The first path segment is matched against the root element itself. For example,
        // <body><reqPara><acct>1</acct></reqPara></body> needs the path "body.reqPara.acct" to
        // return "1".
        List<Element> elements = Arrays.asList(element);
        for (int i = 0; i < length; i++) {
            // 同名兄弟节点取第一个
            Map<String,Element> elementMap = elements.stream().collect(Collectors.toMap(e -> e.getName(),e -> e, (first, second) -> first));
            if (elementMap.containsKey(attrs[i])){
                if (i == length - 1){
                    // getText is not trimmed, so surrounding whitespace is kept. Only the
                    // element's own text is returned, not the text of its child elements.
                    result =  elementMap.get(attrs[i]).getText();
                    break;
                }else{
                    // At each level, only the direct children of the matched element are searched
                    // for the next segment.
                    elements = elementMap.get(attrs[i]).elements();
                }
            }else{
                logger.error("Node does not exist:" + attrName);
                // A missing node is logged, and the result becomes an empty string rather than
                // null; later segments are not looked up.
                result = "";
                break;
            }
        }
        return  result;
    }

}
