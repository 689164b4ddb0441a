package kd.ebg.egf.common.utils.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.jdom2.Element;
import org.junit.jupiter.api.Test;

import kd.ebg.egf.common.codeless.PackerUtil.JDomExtUtils;
import kd.ebg.egf.common.exception.EBServiceException;

class JDomUtilsTest {

    @Test
    void buildsWritesAndReadsXml() {
        Element root = JDomUtils.createRoot("Req");
        Element head = JDomUtils.addChild(root, "Head");
        JDomUtils.addChild(head, "Code", " 0001 ");
        JDomExtUtils.addChildCDData(root, "Body", "<a>1</a>");
        String xml = JDomUtils.root2String(root, "UTF-8");
        assertTrue(xml.contains("<![CDATA[<a>1</a>]]>"));

        Element parsed = JDomUtils.string2Root(xml, "UTF-8");
        Element parsedHead = JDomUtils.getChildElementNotNull(parsed, "Head");
        assertEquals("0001", JDomUtils.getChildText(parsedHead, "Code"));
        Element spaced = JDomUtils.string2Root("<R><Code> 0001 </Code></R>", "UTF-8");
        assertEquals(" 0001 ", JDomUtils.getChildText(spaced, "Code"));
        assertEquals("0001", JDomUtils.getChildTextTrim(spaced, "Code"));
        assertEquals("<a>1</a>", JDomUtils.getChildText(parsed, "Body"));
        assertEquals("", JDomUtils.getChildTextNullAsBlank(parsed, "None"));
        assertThrows(EBServiceException.class, () -> JDomUtils.getChildTextTrimNotNull(parsed, "None"));
        assertThrows(EBServiceException.class, () -> JDomExtUtils.addChildCDData(root, "", "x"));
        assertEquals("<Req><Head><Code>x</Code></Head></Req>",
                JDomUtils.xml2XmlWithOutIndentLineSeparator("<?xml version=\"1.0\"?>\n<Req>\n  <Head><Code>x</Code></Head>\n</Req>", "UTF-8")
                        .replaceFirst("^<\\?xml[^>]*>", ""));
    }
}
