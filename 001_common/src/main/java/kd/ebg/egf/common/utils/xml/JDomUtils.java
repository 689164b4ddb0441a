/*
 * Builds, parses, serializes and queries JDOM2 XML trees for message text. Parsing goes through
 * string2Document or the lighter str2Doc. string2Document also drops text before the declaration,
 * escapes stray ampersands and makes the declaration name the given encoding. Both parsers turn
 * off DOCTYPE and external entities. The serializers share one recipe: a pretty Format with the
 * given encoding and indent, empty elements written as open and close tags, and trailing newlines
 * cut from Document output; several of them first detach the element and wrap it in a new
 * Document, which removes it from the caller's tree. The getters either return null or blank for a
 * missing child or attribute, or throw with a localized message.
 */
package kd.ebg.egf.common.utils.xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Locale;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.sdk.annotation.SdkDeprecated;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Namespace;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

/**
 * Holds no state; every method works only on its arguments and on JDOM objects it creates.
 */
public class JDomUtils {
    /**
     * Returns a new element with no parent, so it can go straight to the serializers that wrap it
     * in a Document without needing a detach.
     */
    @SdkDeprecated
    public static Element createRoot(String rootName) {
        // 创建根节点
        return new Element(rootName);
    }

    /**
     * Creates the child with no namespace and appends it as the parent's last content, returning
     * the child so deeper levels can be built from it.
     */
    @SdkDeprecated
    public static Element addChild(Element parent, String childName) {
        // 创建子节点;
        Element child = new Element(childName);
        // 添加新的子节点
        parent.addContent(child);
        return child;
    }

    /**
     * Same as the two-argument form, but the child is given ns before it is attached instead of
     * having no namespace.
     */
    @SdkDeprecated
    public static Element addChild(Element parent, String childName, Namespace ns) {
        // 创建子节点;
        Element child = new Element(childName);
        child.setNamespace(ns);
        parent.addContent(child);
        return child;
    }

    /**
     * JDOM refuses an element that already has a parent, so an element moved from another tree
     * must be detached before it is passed here.
     */
    @SdkDeprecated
    public static void addChild(Element parent, Element child) {
        // 添加新的子节点
        parent.addContent(child);
    }

    /**
     * A null value is stored as empty text, so with the expanded empty elements used by the
     * serializers the child prints as an open and close tag pair.
     */
    @SdkDeprecated
    public static Element addChild(Element parent, String childName, String childValue, Namespace ns) {
        // 创建子节点;
        Element child = new Element(childName);
        // 设置节点值
        child.setText(childValue == null ? "" : childValue);
        child.setNamespace(ns);
        parent.addContent(child);
        return child;
    }

    /**
     * Null is stored as empty text here as well; the child gets no namespace.
     */
    @SdkDeprecated
    public static Element addChild(Element parent, String childName, String childValue) {
        // 创建子节点;
        Element child = new Element(childName);
        // 设置节点值
        child.setText(childValue == null ? "" : childValue);
        parent.addContent(child);
        return child;
    }

    /**
     * Delegates with formated false, so the element is written once with no reparse.
     */
    public static String root2StringWithoutXMLDeclaration(Element root, String encoding) {
        // 经过美化格式的转换
        return root2StringWithoutXMLDeclaration(root, encoding, false);
    }

    /**
     * Writes the element alone rather than a Document, so XMLOutputter emits no XML declaration,
     * and the element stays where it is in its tree.
     */
    public static String root2StringWithoutXMLDeclaration(Element root, String encoding, boolean formated) {
        XMLOutputter outputter = new XMLOutputter();// 转换Element
        Format newFormat = Format.getPrettyFormat();
        newFormat.setEncoding(encoding);
        newFormat.setIndent("    "); // 缩进四个空格
        newFormat.setExpandEmptyElements(true); // 扩大非正常空标签
        outputter.setFormat(newFormat);
        // With formated true, the pretty output is parsed again through string2Root and the new
        // root is written. The result therefore comes from a fresh tree that has been through
        // string2Document's ampersand filtering and encoding handling.
        if (formated) {
            String msg = outputter.outputString(root);
            root = string2Root(msg, encoding);
        }
        return outputter.outputString(root);
    }

    /**
     * 该方法会去除xml node 节点的xml声明
     *
     * @param root
     * @param encoding
     * @return
     */
    public static String root2StringWithoutXMLDecAndPrettyFormat(Element root, String encoding) {
        XMLOutputter outputter = new XMLOutputter();// 转换Element
        Document document = null;
        try {
            // The Document constructor rejects an element that already has a parent, so the
            // element is detached first; afterwards it belongs to the new Document and is gone
            // from the caller's tree.
            if (root.getParent() != null) {
                root.detach();
            }
            document = new Document(root);
            Format newFormat = Format.getPrettyFormat();
            newFormat.setEncoding(encoding);
            newFormat.setIndent("    ");
            newFormat.setExpandEmptyElements(true);
            // Omitting the declaration is the only format difference from root2String, which
            // otherwise uses the same settings.
            newFormat.setOmitDeclaration(true);
            outputter.setFormat(newFormat);
            String str = outputter.outputString(document);
            int index;
            // Pretty output of a Document ends with the line separator, which is CRLF by default.
            // These loops remove every trailing CRLF and then every LF, so a result ending in a
            // closing tag followed by CRLF ends at the tag.
            while (str.endsWith("\r\n")) {
                index = str.lastIndexOf("\r\n");
                str = str.substring(0, index);
            }

            while (str.endsWith("\n")) {
                index = str.lastIndexOf("\n");
                str = str.substring(0, index);
            }

            return str;
        } catch (Throwable t) {
            // Any failure here, including an unknown encoding name, is rethrown as a service
            // exception.
            throw EBExceiptionUtil.serviceException(t);
        }
    }

    /**
     * The result starts with an XML declaration naming encoding, followed by the tree indented
     * with four spaces and with trailing line breaks removed.
     */
    @SdkDeprecated
    public static String root2String(Element root, String encoding) {
        return root2String(root, encoding, false);
    }

    private static String root2String(Element root, String encoding, boolean formated) {
        XMLOutputter outputter = new XMLOutputter();// 转换Element

        Format newFormat = Format.getPrettyFormat();
        newFormat.setEncoding(encoding);
        newFormat.setIndent("    "); // 缩进四个空格
        newFormat.setExpandEmptyElements(true); // 扩大非正常空标签
        outputter.setFormat(newFormat);
        Document document = null;
        try {
            // Detached for the same reason as in root2StringWithoutXMLDecAndPrettyFormat, so the
            // caller's element is moved into the new Document.
            if (root.getParent() != null) {
                root.detach();
            }
            document = new Document(root);
            String str = outputter.outputString(document);
            int index;
            while (str.endsWith("\r\n")) {
                index = str.lastIndexOf("\r\n");
                str = str.substring(0, index);
            }

            while (str.endsWith("\n")) {
                index = str.lastIndexOf("\n");
                str = str.substring(0, index);
            }

            return str;
        } catch (Throwable t) {
            throw EBExceiptionUtil.serviceException(t);
        }
    }

    /**
     * Parses xml, then detaches the root from the parsed Document so the serializer can wrap it in
     * its own. The output keeps a declaration but has no indent and no line breaks.
     */
    public static String xml2XmlWithOutIndentLineSeparator(String xml, String encoding) {
        Element root = JDomUtils.string2Root(xml, encoding);
        root.detach();
        return root2StringNoIndentLineNoSeparator(root, encoding);
    }

    public static String root2StringNoIndentLineNoSeparator(Element root, String encoding) {
        XMLOutputter outputter = new XMLOutputter();// 转换Element

        Format newFormat = Format.getPrettyFormat();
        newFormat.setEncoding(encoding);
        // An empty indent and line separator put the whole tree on one line; the pretty format
        // still trims whitespace in text content.
        newFormat.setIndent("");
        newFormat.setLineSeparator("");
        newFormat.setExpandEmptyElements(true); // 扩大非正常空标签
        outputter.setFormat(newFormat);
        Document document = null;
        try {
            if (root.getParent() != null) {
                root.detach();
            }
            document = new Document(root);
            String str = outputter.outputString(document);
            int index;
            // Only trailing CRLF pairs are removed here, whereas the other Document serializers
            // also strip a lone LF.
            while (str.endsWith("\r\n")) {
                index = str.lastIndexOf("\r\n");
                str = str.substring(0, index);
            }

            return str;
        } catch (Throwable t) {
            throw EBExceiptionUtil.serviceException(t);
        }
    }

    /**
     * 将char数组进行深拷贝
     *
     * @param content
     * @return
     */
    private static String copyStr(String content) {
        // Null input maps to an empty string, so string2Document goes on to build a string holding
        // only a declaration instead of failing on null.
        if (content == null) {
            return "";
        }

        char[] charArrays = content.toCharArray();
        return String.copyValueOf(charArrays);
    }

    /**
     * GBK shortcut for str2Doc; like str2Doc it returns null for null content.
     */
    public static Document str2DocGBK(String content) {
        return str2Doc(content, "GBK");
    }


    public static Document str2DocUTF8(String content) {
        return str2Doc(content, "UTF-8");
    }


    /**
     * The returned root is still attached to its parsed Document, so it must be detached before it
     * is wrapped in another Document.
     */
    @SdkDeprecated
    public static Element string2Root(String content, String encoding) {
        Document document = string2Document(content, encoding);
        return document.getRootElement();

    }

    public static Document string2Document(String contentStr, String encoding) {
        EBGLogger.getInstance().getLogger(JDomUtils.class);
        String content = copyStr(contentStr);
        // Ampersand filtering runs on the whole string, any declaration included, before any
        // slicing.
        content = filterMsg(content);
        // 先去掉 <?XML之前的非法字符
        int startPoint = content.indexOf("<?xml");
        // Any text before the first "<?xml" is dropped, so the declaration becomes the start of
        // the content.
        if (-1 != startPoint) {
            content = content.substring(startPoint);
        }
        // 若没有XML声明则补上
        if (-1 == content.indexOf("<?xml")) {
            content = "<?xml version=\"1.0\" encoding = \"" + encoding + "\"?>" + content;
        }

        // 若报文编码和设置的格式不一致，则替换成设置的格式
        String xmlHead = content.substring(0, content.indexOf("?>") + 2).toLowerCase(Locale.ENGLISH);
        int i = xmlHead.indexOf(encoding.toLowerCase(Locale.ENGLISH));
        if (-1 == i) {
            content = "<?xml version=\"1.0\" encoding=" + "\"" + encoding + "\"" + "?>"
                    + content.substring(content.indexOf("?>") + 2);

        }

        ByteArrayInputStream bais = null;
        try {
            bais = new ByteArrayInputStream(content.getBytes(encoding));
            SAXBuilder builder = new SAXBuilder();
            // These features make the parser reject any DOCTYPE and skip external general
            // entities, external parameter entities and loading of an external DTD.
            builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            return builder.build(bais);
        } catch (Exception e) {
            // The message is chosen from the original argument, so null or empty input, which got
            // here as a bare declaration, gets the empty-message text.
            if (StringUtils.isEmpty(contentStr)) {
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("报文内容解析失败，返回报文为空。", "JDomUtils_0", "ebg-egf-common", new Object[0]), e);
            }
            // Other input is shown by its first 50 characters only, taken before filtering; a
            // 200-character reply shows characters 0 to 49.
            String subContent = copyStr(contentStr);
            // 只截取前50个字符
            if (subContent.length() > 50) {
                subContent = subContent.substring(0, 50);
            }
            String errorMsg = String.format(ResManager.loadKDString("报文内容解析失败，返回报文为：%s", "JDomUtils_1", "ebg-egf-common", new Object[0]), subContent);
            throw EBExceiptionUtil.serviceException(errorMsg, e);
        } finally {
            // Closing a ByteArrayInputStream has no effect, so an IOException from it is ignored.
            try {
                if (bais != null)
                    bais.close();
            } catch (IOException e) {

            }
        }
    }

    /**
     * getChildText returns null only when no child of that name exists, so a present but empty
     * child yields "" and passes. A missing child raises a plain RuntimeException built from two
     * localized fragments naming the parent and the child.
     */
    public static String getUnNullChildText(Element parent, String childName) {
        String childText = parent.getChildText(childName);
        if (childText != null) {
            return childText;
        } else {
            throw new RuntimeException(
                    String.format(ResManager.loadKDString("节点<%s", "JDomUtils_7", "ebg-egf-common", new Object[0]),
                    parent.getName()) + String.format(ResManager.loadKDString(">下子节点<%s>的Text值为NULL.", "JDomUtils_8", "ebg-egf-common", new Object[0]), childName));
        }
    }

    /**
     * The trim happens after the null check, so a missing child still throws instead of being
     * trimmed.
     */
    public static String getUnNullChildTextTrim(Element parent, String childName) {
        return getUnNullChildText(parent, childName).trim();
    }


    /**
     * Writes the element alone, so no declaration is produced. Passing newlines as false sets an
     * empty line separator, which keeps the output on one line.
     */
    public static String e2Str(Element element, String indent, String encoding, boolean newlines) {
        String newLineString = "";
        if (newlines) {

            newLineString = "\n";
        }
        XMLOutputter outputter = new XMLOutputter();// 转换Element

        Format newFormat = Format.getPrettyFormat();
        newFormat.setEncoding(encoding);
        newFormat.setIndent(indent);
        newFormat.setLineSeparator(newLineString);
        newFormat.setExpandEmptyElements(true); // 按照正常标准，没有子节点的元素，默认为这种形式：<element />，不过很多人会想写为：<element></element>,这种的话，要设置此参数为true
        outputter.setFormat(newFormat);

        return outputter.outputString(element);
    }

    /**
     * The GBK and UTF-8 presets both use a four-space indent with LF line breaks.
     */
    public static String e2StrGBK(Element element) {
        return JDomUtils.e2Str(element, "    ", "GBK", true);
    }

    public static String e2StrUTF8(Element element) {
        return JDomUtils.e2Str(element, "    ", "UTF-8", true);
    }

    /**
     * 根据字符串返回Document对象
     *
     * @param content
     * @param encoding
     * @return
     */
    public static Document str2Doc(String content, String encoding) {
        // Lighter than string2Document: no ampersand filtering is done, and an existing
        // declaration is kept even when it names another encoding.
        try {
            if (null == content)
                return null;

            // Everything before the first "<?" is cut off, and that "<?" may begin a processing
            // instruction rather than the declaration.
            if (-1 != content.indexOf("<?")) {
                content = content.substring(content.indexOf("<?"));
            }

            // A declaration with the given encoding and a newline is added only when the content
            // has no "<?" at all.
            if (-1 == content.indexOf("<?")) {
                content = "<?xml version=\"1.0\" encoding=\"" + encoding + "\" ?>\n" + content;
            }

            SAXBuilder builder = new SAXBuilder();
            builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            // The bytes are produced in the given encoding, while the parser reads the encoding
            // named in the declaration it finds.
            ByteArrayInputStream bais = new ByteArrayInputStream(content.getBytes(encoding));
            return builder.build(bais);
        } catch (Exception e) {
            throw new RuntimeException(
                    String.format(ResManager.loadKDString("转化异常%s", "JDomUtils_2", "ebg-egf-common", new Object[0]),
                    e.getMessage()), e);
        }
    }

    /**
     * Writes a Document, so the output includes the declaration. With newlines false the line
     * separator is empty and the tree is written on one line.
     */
    public static String doc2Str(Document document, String indent, String encoding, boolean newlines) {
        String newLineString = "";
        if (newlines) {

            newLineString = "\n";
        }
        XMLOutputter outputter = new XMLOutputter();// 转换Element
        Format format = Format.getPrettyFormat();
        format.setEncoding(encoding);// 设置编码
        format.setIndent(indent); // 设置缩进
        format.setLineSeparator(newLineString);// 设置新行

        format.setExpandEmptyElements(true); // 按照正常标准，没有子节点的元素，默认为这种形式：<element />，不过很多人会写为：<element></element>,这种的话，要设置此参数为true
        outputter.setFormat(format);

        String str = outputter.outputString(document);
        int index;
        // Trailing line breaks are removed; with newlines true, output ending in a closing tag
        // followed by LF ends at the tag.
        while (str.endsWith("\r\n")) {
            index = str.lastIndexOf("\r\n");
            str = str.substring(0, index);
        }

        while (str.endsWith("\n")) {
            index = str.lastIndexOf("\n");
            str = str.substring(0, index);
        }
        return str;
    }

    /**
     * These presets differ only in the encoding named in the declaration; each uses a four-space
     * indent and LF line breaks.
     */
    public static String doc2StrGBK(Document document) {
        return JDomUtils.doc2Str(document, "    ", "GBK", true);
    }

    public static String doc2StrGB2312(Document document) {
        return JDomUtils.doc2Str(document, "    ", "GB2312", true);
    }

    public static String doc2StrGB18030(Document document) {
        return JDomUtils.doc2Str(document, "    ", "GB18030", true);
    }

    public static String doc2StrUTF8(Document document) {
        return JDomUtils.doc2Str(document, "    ", "UTF-8", true);
    }

    /**
     * Same check as getUnNullChildText, but for the child element itself; the failure is a plain
     * RuntimeException, not a service exception.
     */
    public static Element getUnNullChildElement(Element parent, String childName) {
        Element child = parent.getChild(childName);
        if (child != null) {
            return child;
        } else {
            throw new RuntimeException(
                    String.format(ResManager.loadKDString("节点<%s", "JDomUtils_7", "ebg-egf-common", new Object[0]),
                    parent.getName())
                    + String.format(ResManager.loadKDString(">下未包含节点<%s>", "JDomUtils_9", "ebg-egf-common", new Object[0]), childName));
        }
    }

    private static String filterMsg(String content) {
        // "&nbsp;" is not a predefined XML entity, so it is removed before parsing.
        content = content.replaceAll("&nbsp;", "");
        // Every & not directly followed by "amp" becomes "&amp;", so "a & b" parses as text "a &
        // b", and an existing "&amp;" is kept as is. Any other entity gets its & escaped the same
        // way.
        content = content.replaceAll("&(?!amp)", "&amp;");
        return content;
    }

    /**
     * 获取一个不带缩进的xml串，不含XML头
     *
     * @param element
     * @param encoding
     * @return
     * @ignore
     */
    public static String element2StringPlain(Element element, String encoding) {
        // An empty indent with LF line breaks puts each element flush left on its own line; there
        // is no declaration because an element is written.
        return element2String(element, encoding, "", true);
    }

    /**
     * 将Element转换为String对象
     *
     * @param element
     * @param encoding    编码格式
     * @param ident       缩进字符
     * @param newLine     换行
     * @return
     * @ignore
     */
    public static String element2String(Element element, String encoding, String ident, boolean newLine) {
        XMLOutputter outputter = new XMLOutputter(); // 新建XMLOutputter对象
        String newLineString = "";
        if (newLine) {// 换行
            newLineString = "\n";
        }
        Format newFormat = Format.getPrettyFormat(); // 设置格式
        newFormat.setEncoding(encoding); // 编码格式
        newFormat.setIndent(ident); // 缩进字符
        newFormat.setExpandEmptyElements(true); // 按照正常标准，没有子节点的元素，默认为这种形式：<element />，不过很多人会写为：<element></element>,这种的话，要设置此参数为true
        newFormat.setLineSeparator(newLineString);

        outputter.setFormat(newFormat);
        // trim removes leading and trailing whitespace, including any final line break.
        return outputter.outputString(element).trim(); // 去除头尾空格
    }


    /**
     * Returns the text untrimmed; only a missing child fails, with a service exception naming
     * childName.
     */
    public static String getChildTextNotNull(Element element, String childName) {
        String text = element.getChildText(childName);
        if (null == text) {
            throw EBExceiptionUtil.serviceException(
                    String.format(ResManager.loadKDString("数据中未包含子节点 <%s>,请检查数据是否正确", "JDomUtils_3", "ebg-egf-common", new Object[0]),
                    childName));
        }
        return text;
    }

    /**
     * tips is placed in parentheses after the child name in the exception message.
     */
    public static String getChildTextNotNull(Element element, String childName, String tips) {
        String text = element.getChildText(childName);
        if (null == text) {
            throw EBExceiptionUtil.serviceException(String.format(
                    ResManager.loadKDString("数据中未包含子节点 <%1$s>(%2$s),请检查数据是否正确", "JDomUtils_4", "ebg-egf-common", new Object[0]),
                    childName, tips));
        }
        return text;
    }

    @SdkDeprecated
    public static String getChildText(Element element, String childName) {
        return element.getChildText(childName);
    }


    /**
     * getChildTextTrim returns null only for a missing child. Present text comes back trimmed, so
     * whitespace-only text gives "" and passes.
     */
    public static String getChildTextTrimNotNull(Element element, String childName) {
        String text = element.getChildTextTrim(childName);
        if (null == text) {
            throw EBExceiptionUtil.serviceException(
                    String.format(ResManager.loadKDString("数据中未包含子节点 <%s>,请检查数据是否正确", "JDomUtils_3", "ebg-egf-common", new Object[0]),
                    childName));
        }
        return text;
    }

    public static String getChildTextTrimNotNull(Element element, String childName, String tips) {
        String text = element.getChildTextTrim(childName);
        if (null == text) {
            throw EBExceiptionUtil.serviceException(String.format(
                    ResManager.loadKDString("数据中未包含子节点 <%1$s>(%2$s),请检查数据是否正确", "JDomUtils_4", "ebg-egf-common", new Object[0]),
                    childName, tips));
        }
        return text;
    }

    public static String getChildTextTrim(Element element, String childName) {
        return element.getChildTextTrim(childName);
    }

    /**
     * A missing child becomes "", and present text is returned trimmed.
     */
    @SdkDeprecated
    public static String getChildTextNullAsBlank(Element element, String childName) {
        String text = element.getChildTextTrim(childName);
        if (null == text) {
            return "";
        }
        return text;
    }

    /**
     * A missing attribute becomes "", and a present value is returned untrimmed.
     */
    public static String getAttributeValueNullAsBlank(Element element, String attributeName) {
        String value = element.getAttributeValue(attributeName);
        return null == value ? "" : value;
    }

    /**
     * Only a missing attribute fails; an empty value is returned as is.
     */
    public static String getAttributeValueNotNull(Element element, String attributeName) {
        String value = element.getAttributeValue(attributeName);
        if (null == value) {
            throw EBExceiptionUtil.serviceException(
                    String.format(ResManager.loadKDString("数据中未包含属性<%s>,请检查数据是否正确", "JDomUtils_5", "ebg-egf-common", new Object[0]),
                    attributeName));
        }
        return value;
    }

    /**
     * getChild matches only direct children in no namespace, so a child in a namespace counts as
     * missing here.
     */
    public static Element getChildElementNotNull(Element element, String childName) {
        Element childElement = element.getChild(childName);
        if (null == childElement) {
            throw EBExceiptionUtil.serviceException(
                    String.format(ResManager.loadKDString("数据中未包含节点<%s>,请检查数据是否正确", "JDomUtils_6", "ebg-egf-common", new Object[0]),
                    childName));
        }
        return childElement;
    }

    @SdkDeprecated
    public static Element getChildElement(Element element, String childName) {
        return element.getChild(childName);
    }

    /**
     * The attribute is set after the child is attached; the new child has no namespace and no
     * text.
     */
    public static Element addChildAttribute(Element parent, String childName, String attr, String attrValue) {
        Element child = new Element(childName);
        parent.addContent(child);
        child.setAttribute(attr, attrValue);
        return child;
    }

    @SdkDeprecated
    public static Element getChildElement(Element element, String childName, Namespace ns) {
        return element.getChild(childName, ns);

    }

    /**
     * Namespace-aware lookup that returns null when no child with that name and namespace exists.
     */
    public static String getChildText(Element element, String childName, Namespace ns) {
        return element.getChildText(childName, ns);
    }

}
