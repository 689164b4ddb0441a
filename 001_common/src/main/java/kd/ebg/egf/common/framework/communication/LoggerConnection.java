/*
 * Decorates another IConnection, passing open and close straight through and overriding the read
 * and write callbacks of FilterConnection. Each status message passes an empty type to writeLog,
 * which drops it. Only the sent payload reaches writeLogger, decoded with the context charset
 * (UTF-8 for SSL connections) and formatted by XMLFormat. The static writeLogger overloads can
 * also be called directly with a type and text.
 */
package kd.ebg.egf.common.framework.communication;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.framework.communication.util.XMLFormat;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.log.LogFilterUtil;
import kd.ebg.egf.common.utils.Sequence;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.sdk.annotation.SdkDeprecated;

/**
 * 底层通信的日志类.
 *
 *
 */
public class LoggerConnection extends FilterConnection {

    private static EBGLogger logger = EBGLogger.getInstance().getLogger(LoggerConnection.class);

    private static final String BANK_MESSAGE_LOG = "aqap_message.";

	private static String requestSeqID;

    public LoggerConnection(IConnection connection) {
        super(connection);
    }

    @Override
    public void openConnection() throws IOException {
        connection.openConnection();
    }

    @Override
    public void closeConnection() {
        connection.closeConnection();
    }

    @Override
    public void beforeRead(InputStream
            inputStream) {
        writeLog("",ResManager.loadKDString("准备读取数据","LoggerConnection_0","ebg-egf-common",new Object[0]));
    }

    @Override
    public void afterRead(InputStream inputStream, byte[] datas) {
        // Only the byte count is reported, never the content, and the message carries an empty
        // type.
        int len = datas.length;
        if (len <= 0)
        	writeLog("",ResManager.loadKDString("暂无数据可读。","LoggerConnection_1","ebg-egf-common",new Object[0]));
        else
        	writeLog("",String.format(ResManager.loadKDString("读取到了%s字节。","LoggerConnection_2","ebg-egf-common",new Object[0]),len) );
    }

    @Override
    public void beforeWrite(OutputStream outputStream, byte[] datas) {
    	writeLog("",ResManager.loadKDString("获取输出流成功，准备发送数据。","LoggerConnection_4","ebg-egf-common",new Object[0]));
    }

    @Override
    public void afterWrite(OutputStream outputStream, byte[] datas) {
        int len = datas.length;

        if (len <= 0)
        	writeLog("",ResManager.loadKDString("没有数据可发送了","LoggerConnection_5","ebg-egf-common",new Object[0]));
        else {
            // Decoding happens only for a non-empty payload. A null or empty charset name fails
            // the precondition with IllegalArgumentException.
            String charsetName=getCharset();
            Preconditions.checkArgument(!Strings.isNullOrEmpty(charsetName),ResManager.loadKDString("开发错误，未指定字符集。","LoggerConnection_3","ebg-egf-common",new Object[0]));
            Charset charset=Charset.forName(charsetName);
            String text=new String(datas,charset);
            writeLog("request",XMLFormat.formatXml(text,charset));
            writeLog("",String.format(ResManager.loadKDString("已发送 %s 字节的数据。","LoggerConnection_6","ebg-egf-common",new Object[0]),len));
        }
    }

    /**
     * SSL-wrapped connections are always decoded as UTF-8, ignoring the context charset.
     */
    private String getCharset() {
        if(connection instanceof SSLConnection) {
            return "UTF-8";
        }
        return EBContext.getContext().getCharsetName();
    }

    /**
     * 记录交易日志，缺少日志业务序号时先生成一个
     */
    @SdkDeprecated
    public static void writeLogger(String type, String strLine) {
        // Creates a log business sequence ID only when the context has none, so later calls in the
        // same context reuse it.
        if(StringUtils.isEmpty(EBContext.getContext().getLogBizSeqID())){
            EBContext.getContext().setLogBizSeqID(Sequence.gen18Sequence());
        }
        // The type is stored on the context before logging. "request" lines go through
        // infoPrivacy, and every other type goes through infoFilerLog.
        EBContext.getContext().setType(type);
        if("request".equals(type)){
            logger.infoPrivacy(strLine);
        }else{
            logger.infoFilerLog(strLine);
        }
    }

    @SdkDeprecated
    public static void writeLogger(String type, String seperator, String strLine){
        StringBuilder builder=new StringBuilder();
        // Only request and response lines, matched ignoring case, pass through
        // LogFilterUtil.getSendResult before the separator is prepended.
        if("request".equalsIgnoreCase(type)||"response".equalsIgnoreCase(type)){
            strLine=LogFilterUtil.getSendResult(strLine);
        }
        builder.append(seperator).append(strLine);
        logger.info(builder.toString());
    }

    /**
     * An empty type makes this a no-op, which silences every status message in this class.
     */
    private static void writeLog(String type, String strLine) {
        if(StringUtils.isNotEmpty(type)){
            writeLogger(type, strLine);
        }
    }

}
