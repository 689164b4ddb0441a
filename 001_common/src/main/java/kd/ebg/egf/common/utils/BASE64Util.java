package kd.ebg.egf.common.utils;

import java.nio.charset.StandardCharsets;

import org.apache.commons.codec.binary.Base64;

public class BASE64Util {

    /**
     * Base64 text to the UTF-8 text it encodes.
     */
    public static String decodeBase64(String data) {
        return new String(Base64.decodeBase64(data), StandardCharsets.UTF_8);
    }
}
