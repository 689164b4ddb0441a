/*
 * Static stream helpers: they write strings or bytes to an output stream, read a whole input
 * stream into a String, copy between streams, and look up the charset and connect timeout. Text
 * conversions default to the charset of the current EBContext through getCharsetName, which throws
 * when none is set. String writes reject null or empty data, while the single-argument sendFully
 * writes zero bytes. The copy methods use a 4096-element buffer and neither flush nor close either
 * side. getConnectionTimeout turns a configured number of seconds into milliseconds and falls back
 * to 2000.
 */
package kd.ebg.egf.common.framework.communication.util;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.Objects;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.service.properties.ObjectPropertyService;
import kd.ebg.egf.common.model.properties.ObjectPropertiesKey;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.sdk.annotation.SdkDeprecated;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IOUtils {
    private static final Logger logger = LoggerFactory.getLogger(IOUtils.class);


    /**
     * 往输出流中发送数据
     */
    @SdkDeprecated
    public static void sendFully(OutputStream outputStream, String str) {
        // Uses the context charset, so this throws a service exception when the context has none.
        write(str, outputStream, getCharsetName());
    }

    /**
     * 往输出流中发送数据
     */
    @SdkDeprecated
    public static void sendFully(OutputStream outputStream, String str, String charsetName) {
        write(str, outputStream, charsetName);
    }

    /**
     * Writes "" encoded in the context charset, which is zero bytes, but still fails when no
     * context charset is set.
     */
    public static void sendFully(OutputStream outputStream) {
        writeDataIsEmpty(outputStream);
    }
    /**
     * 关闭输出流<br>
     * 不做任何处理，输出流保持打开
     *
     * @param outputStream 输出流
     */
    public static void closeOutputStreamQuietly(OutputStream outputStream) {
    }

    /**
     * 关闭输入流
     *
     * @param inputStream 输入流
     */
    public static void closeInputStreamQuietly(InputStream inputStream) {
        // A null stream is ignored, and a close failure is logged at info level and swallowed.
        if (Objects.nonNull(inputStream)) {
            try {
                inputStream.close();
            } catch (IOException e) {
                logger.info("关闭输入流失败", e);
            }
        }
    }

    /**
     * 向输出流中发送数据
     *
     * @param data         数据
     * @param outputStream 输出流
     */
    public static void write(byte[] data, OutputStream outputStream) throws IOException {
        // A null argument throws NullPointerException with the localized message. An empty array
        // passes and writes nothing.
        Preconditions.checkNotNull(data, ResManager.loadKDString("要发送的数据不能为空。",
                "IOUtils_4",
                "ebg-egf-common",
                new Object[0]));
        Preconditions.checkNotNull(outputStream, ResManager.loadKDString("输出流不能为空。",
                "IOUtils_5",
                "ebg-egf-common",
                new Object[0]));
        outputStream.write(data);
    }

    /**
     * 向输出流中发送数据
     *
     * @param data         数据
     * @param outputStream 输出流
     */
    private static void write(String data, OutputStream outputStream, String charsetName) {
        // Null and "" are rejected before encoding, so nothing reaches the stream.
        if (Strings.isNullOrEmpty(data)) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("要发送的内容为空。",
                    "IOUtils_6",
                    "ebg-egf-common",
                    new Object[0]));
        }
        try {
            // An unknown charset name raises UnsupportedEncodingException, an IOException, so it
            // is reported as the same send failure.
            outputStream.write(data.getBytes(charsetName));
        } catch (IOException e) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("IO 异常，发送数据失败。",
                    "IOUtils_7",
                    "ebg-egf-common",
                    new Object[0]),
                    e);
        }
    }

    /**
     * Reached only from the single-argument sendFully.
     */
    private static void writeDataIsEmpty(OutputStream outputStream) {
        try {
            outputStream.write("".getBytes(getCharsetName()));
        } catch (IOException e) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("IO 异常，发送数据失败。",
                    "IOUtils_7",
                    "ebg-egf-common",
                    new Object[0]),
                    e);
        }
    }

    /**
     * 从输入流中读取数据
     *
     * @param inputStream 输入流
     * @param charsetName 字符集
     *
     * @return 数据
     */
    @SdkDeprecated
    public static String readFully(InputStream inputStream, String charsetName) {
        Preconditions.checkNotNull(inputStream, ResManager.loadKDString("输入流不能为空。",
                "IOUtils_0",
                "ebg-egf-common",
                new Object[0]));

        Preconditions.checkNotNull(charsetName, ResManager.loadKDString("字符集不能为空。",
                "IOUtils_1",
                "ebg-egf-common",
                new Object[0]));

        // The reader wrapping inputStream is never closed here, so the caller still owns and must
        // close the input stream.
        StringWriter stringWriter = new StringWriter();
        InputStreamReader inputStreamReader = null;
        try {
            // An unsupported charset name becomes a service exception whose message includes that
            // name.
            inputStreamReader = new InputStreamReader(inputStream, charsetName);
        } catch (UnsupportedEncodingException e) {
            throw EBExceiptionUtil.serviceException(
                    String.format(
                            ResManager.loadKDString("不支持的字符集%s",
                                    "IOUtils_2",
                                    "ebg-egf-common",
                                    new Object[0]),
                            charsetName),
                    e);
        }
        try {
            // Reads until end of stream, so this blocks until the sender finishes or a read
            // timeout fires.
            copy(inputStreamReader, stringWriter);
            return stringWriter.toString();
        } catch (IOException e) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("读取数据异常",
                    "IOUtils_3",
                    "ebg-egf-common",
                    new Object[0]),
                    e);
        } finally {
            try {
                stringWriter.close();
            } catch (IOException e) {
                logger.info("关闭流异常", e);
            }
        }
    }

    @SdkDeprecated
    public static String readFully(InputStream inputStream) {
        return readFully(inputStream, getCharsetName());
    }

    /**
     * 流转换，从输入流读取写入到输出流(<strong>注：该方法不会刷新流</strong>)
     *
     * @param inputStream  输入流
     * @param outputStream 输出流
     *
     * @return 读取写入字节数
     * @throws IOException 操作异常
     */
    public static int copy(InputStream inputStream, OutputStream outputStream) throws IOException {
        // Above Integer.MAX_VALUE the copy still completes, but -1 is returned; for example, a 3
        // GB stream yields -1.
        long count = copyLarge(inputStream, outputStream);
        if (count > Integer.MAX_VALUE) {
            return -1;
        }
        return (int) count;
    }

    /**
     * 流转换，从输入流读取写入到输出流(<strong>注：该方法不会刷新流</strong>)
     *
     * @param input  输入流
     * @param output 输出流
     *
     * @return 读取写入字节数
     * @throws IOException 操作异常
     */
    public static int copy(Reader input, Writer output) throws IOException {
        // The same -1 rule applies, counted in chars instead of bytes.
        long count = copyLarge(input, output);
        if (count > Integer.MAX_VALUE) {
            return -1;
        }
        return (int) count;
    }

    /**
     * 流转换，从输入流读取写入到输出流(<strong>注：该方法不会刷新流</strong>)
     *
     * @param input  输入流
     * @param output 输出流
     *
     * @return 读取写入字节数
     * @throws IOException 操作异常
     */
    public static long copyLarge(InputStream input, OutputStream output) throws IOException {
        // The loop stops only when read returns -1. The long counter lets copyLarge report totals
        // beyond the int range.
        byte[] buffer = new byte[4096];
        long count = 0;
        int n = 0;
        while (-1 != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
            count += n;
        }
        return count;
    }

    /**
     * 流转换，从输入流读取写入到输出流(<strong>注：该方法不会刷新流</strong>)
     *
     * @param input  输入流
     * @param output 输出流
     *
     * @return 读取写入字节数
     * @throws IOException 操作异常
     */
    public static long copyLarge(Reader input, Writer output) throws IOException {
        // Char variant of the byte loop above, with the same end-of-stream rule.
        char[] buffer = new char[4096];
        long count = 0;
        int n = 0;
        while (-1 != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
            count += n;
        }
        return count;
    }
    /**
     * 获取统一的字符集
     *
     * @return 字符集
     */
    public static String getCharsetName() {
        String charsetName = EBContext.getContext().getCharsetName();
        // Both null and empty are treated as unset and reported as a development error through a
        // service exception.
        if (Strings.isNullOrEmpty(charsetName)) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("开发错误，未指定字符集。",
                    "IOUtils_8",
                    "ebg-egf-common",
                    new Object[0]));
        }
        return charsetName;
    }

    /**
     * 获取HttpURLConnection连接超时时间（毫秒），默认2s
     *
     * @return timeout
     */

    public static Integer getConnectionTimeout(){
        try{
            ObjectPropertyService objectPropertyService = ObjectPropertyService.getInstance();
            ObjectPropertiesKey objectPropertiesKey = new ObjectPropertiesKey();
            // The value is looked up under attribute CONNECT_WAIT_TIMEOUT for object id
            // common_business, name ebg.
            objectPropertiesKey.setAttrKey("CONNECT_WAIT_TIMEOUT");
            objectPropertiesKey.setObjectID("common_business");
            objectPropertiesKey.setObjectName("ebg");
            String timeout = objectPropertyService.getPropertyValue(objectPropertiesKey);
            // An unset or empty property gives the 2000 ms default.
            if(StringUtils.isEmpty(timeout)){
                return 2000;
            }else{
                // The configured value is in seconds; for example, "5" gives 5000 ms.
                return Integer.parseInt(timeout) * 1000;
            }
        }catch (Exception ignore){
        }
        // Reached when the lookup or parsing throws, such as for a non-numeric value, so any
        // failure yields 2000 ms.
        return 2000;
    }
}
