/*
 * Converts an XML text into nested LinkedHashMaps by parsing it with dom4j and walking the element
 * tree recursively. toRootMap parses the text and decides whether to wrap the result in the root's
 * name. toValue turns each element into either its text or a map of its children. The two public
 * methods differ only in whether attributes are kept.
 */
package kd.ebg.egf.common.codeless.ParserUtil;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * Turns an XML response into nested maps: an element with child elements becomes a map, repeated
 * siblings a list, and a leaf its text. needRootKey puts the whole under the root element's name.
 */
public class XmlToMapUtil {

    public static Map<String, Object> xml2map(String xml, boolean needRootKey) throws DocumentException {
        return toRootMap(xml, needRootKey, false);
    }

    /**
     * As xml2map, but attributes are kept under "@name" and the text of an element with attributes
     * under "#text".
     */
    public static Map<String, Object> xml2mapWithAttr(String xml, boolean needRootKey) throws DocumentException {
        return toRootMap(xml, needRootKey, true);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> toRootMap(String xml, boolean needRootKey, boolean withAttr) throws DocumentException {
        SAXReader reader = new SAXReader();
        try {
            // DOCTYPE declarations and external entities are refused, so the parser reads no
            // outside resource named in the text.
            reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (org.xml.sax.SAXException e) {
            // The SAXException is wrapped, so callers handle only DocumentException.
            throw new DocumentException(e);
        }
        Document document = reader.read(new StringReader(xml));
        Element root = document.getRootElement();
        Object value = toValue(root, withAttr);
        // A root with no children and no kept attributes gives a String, so it is wrapped even
        // when needRootKey is false; "<a>1</a>" gives {a=1}.
        if (needRootKey || !(value instanceof Map)) {
            Map<String, Object> map = new LinkedHashMap<>();
            map.put(root.getName(), value);
            return map;
        }
        return (Map<String, Object>) value;
    }

    @SuppressWarnings("unchecked")
    private static Object toValue(Element element, boolean withAttr) {
        List<Element> children = element.elements();
        boolean attrs = withAttr && element.attributeCount() > 0;
        // A leaf becomes its text; when attributes are not kept, any attributes it has are
        // dropped.
        if (children.isEmpty() && !attrs) {
            return element.getText();
        }
        Map<String, Object> map = new LinkedHashMap<>();
        if (attrs) {
            for (Attribute attribute : element.attributes()) {
                map.put("@" + attribute.getName(), attribute.getValue());
            }
            // "#text" is written only for an element without children, so text mixed among child
            // elements is lost.
            if (children.isEmpty()) {
                map.put("#text", element.getText());
            }
        }
        for (Element child : children) {
            Object value = toValue(child, withAttr);
            Object old = map.get(child.getName());
            // A single child stays a scalar and a repeated name becomes a list, so readers must
            // handle both; "<r><i>1</i><i>2</i></r>" gives {i=[1, 2]}.
            if (old == null) {
                map.put(child.getName(), value);
            } else if (old instanceof List) {
                ((List<Object>) old).add(value);
            } else {
                // On the second sibling with the same name, the first value and the new one are
                // moved into a new list; later siblings are appended to it.
                List<Object> list = new ArrayList<>();
                list.add(old);
                list.add(value);
                map.put(child.getName(), list);
            }
        }
        return map;
    }
}
