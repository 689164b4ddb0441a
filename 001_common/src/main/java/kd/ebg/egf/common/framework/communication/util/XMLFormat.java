package kd.ebg.egf.common.framework.communication.util;

import java.nio.charset.Charset;

import kd.ebg.egf.common.utils.xml.JDomUtils;

/**
 * 报文日志的 XML 格式化。
 */
public class XMLFormat {

    /**
     * Indents XML text; any other text (JSON, plain) comes back unchanged.
     */
    public static String formatXml(String text, Charset charset) {
        if (!text.trim().startsWith("<")) {
            return text;
        }
        try {
            return JDomUtils.doc2Str(JDomUtils.str2Doc(text.trim(), charset.name()), "    ", charset.name(), true);
        } catch (RuntimeException e) {
            return text;
        }
    }
}
