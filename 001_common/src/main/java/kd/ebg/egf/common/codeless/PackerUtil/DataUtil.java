/*
 * Turns a fixed set of "util_" key names into freshly generated values: dates from the system
 * clock, sequence numbers from Sequence, a random UUID, or this host's MAC address.
 */
package kd.ebg.egf.common.codeless.PackerUtil;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.UUID;

import kd.ebg.egf.common.framework.frame.Sequence;
import kd.ebg.egf.common.log.EBGLogger;

public class DataUtil {
    private static EBGLogger logger = EBGLogger.getInstance().getLogger(DataUtil.class);

    /**
     * 根据工具参数名生成对应的值（日期、序列号、UUID、MAC 地址等），未匹配时返回空串
     */
    public static String getValue(String paramName) {
        if ("util_yyyyMMdd".equals(paramName)) {
            return LocalDate.now().format(DateTimeFormatter.ofPattern("yyyyMMdd"));
        }
        if ("util_yyyy-MM-dd HH:mm:ss".equals(paramName)) {
            return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        }
        if ("util_16sequence".equals(paramName)) {
            // Concatenating with "" converts this result to a String, while gen16Sequence below
            // already returns one.
            return Sequence.gen16NumSequence() + "";
        }
        if ("util_16sequencemax".equals(paramName)) {
            return Sequence.gen16Sequence();
        }
        if ("util_HHmmss".equals(paramName)) {
            Date now = new Date();
            return new SimpleDateFormat("HHmmss").format(now);
        }

        if ("util_UUID".equals(paramName)) {
            // Removing the hyphens leaves the 32 hexadecimal digits of the random UUID.
            return UUID.randomUUID().toString().replace("-", "");
        }

        if ("util_YYYYMMDDhhmmss".equals(paramName)) {
            return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
        }
        if ("util_MAC".equals(paramName)) {
            try {
                // Reads the MAC of the interface bound to the local host address. Each byte,
                // negative ones included, becomes two uppercase hex digits joined by '-', so six
                // bytes give for example "00-1A-2B-3C-4D-5E". Any failure, including no interface
                // for that address, is logged and yields "".
                InetAddress inetAddress = InetAddress.getLocalHost();
                NetworkInterface networkInterface = NetworkInterface.getByInetAddress(inetAddress);
                byte[] mac = networkInterface.getHardwareAddress();
                StringBuilder macAddress = new StringBuilder();
                for (int i = 0; i < mac.length; i++) {
                    macAddress.append(String.format("%02X%s", mac[i], (i < mac.length - 1) ? "-" : ""));
                }
                return macAddress.toString();
            } catch (Exception e) {
                logger.error("mac address error ", e);
                return "";
            }
        }
        // Unlike the keys above, this key is matched ignoring case; ISO_DATE prints a LocalDate as
        // yyyy-MM-dd.
        if ("util_yyyy-MM-dd".equalsIgnoreCase(paramName)) {
            return LocalDate.now().format(DateTimeFormatter.ISO_DATE);
        }
        return "";
    }

}
