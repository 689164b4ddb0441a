/*
 * Uploads a file through a front proxy over HTTP, using XML messages in both directions.
 * uploadFile builds the request with packUplaodFileXML and createHead, sends it with the private
 * one-argument sendAndRecvMsg, and hands the reply to parseUplaodFileXML. The reply is checked at
 * the header and again at the body status, and the returned file content is extracted. Connection
 * settings come from the current request's bank parameters. getMD5 and the public two-argument
 * sendAndRecvMsg are separate entry points that uploadFile does not call.
 */
package kd.ebg.egf.common.codeless.PackerUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.impl.AbstractImpl;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.communication.HttpConnection;
import kd.ebg.egf.common.framework.communication.IConnection;
import kd.ebg.egf.common.framework.communication.util.IOUtils;
import kd.ebg.egf.common.framework.frame.Sequence;
import kd.ebg.egf.common.utils.datetime.DateTimeUtils;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class FroxyImpl extends AbstractImpl {

    /**
     * Returns the trimmed fileContent text from the reply. Any transport or status failure arrives
     * as a service exception thrown by the called methods.
     */
    public String uploadFile(String bizSeqId, String fileName, String Content,String type) {
        String rqstStr = packUplaodFileXML(fileName, Content,type);
        String rspStr = sendAndRecvMsg(rqstStr);
        return parseUplaodFileXML(rspStr);
    }



    /**
     * Hashes the string's bytes in the given encoding and returns lowercase hex, 32 characters for
     * the 16-byte digest. A null or empty input returns null, and an unsupported encoding throws
     * UnsupportedEncodingException.
     */
    public static String getMD5(String s, String encoding) throws UnsupportedEncodingException {
        if (StringUtils.isEmpty(s)) {
            return null;
        }

        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
        }

        if (md5 != null) {
            md5.update(s.getBytes(encoding));
        }
        StringBuilder sb = new StringBuilder();
        if (md5 != null) {
            for (byte b : md5.digest()) {
                sb.append(String.format("%02X", b));
            }
        }
        return sb.toString().toLowerCase(Locale.ENGLISH);
    }



    /**
     * Builds simulator/head plus simulator/body/reqPara, which holds an empty bankMsg, the file
     * name and the content. It is serialized as UTF-8, matching the encoding the sender writes
     * with.
     */
    public String packUplaodFileXML(String fileName, String Content,String type) {
        Element simulator = JDomUtils.createRoot("simulator");
        Element head = createHead(type);
        JDomUtils.addChild(simulator, head);

        Element body = JDomUtils.addChild(simulator, "body");
        Element reqPara = JDomUtils.addChild(body,"reqPara");
        JDomUtils.addChild(reqPara,"bankMsg","");
        JDomUtils.addChild(reqPara,"file",fileName);
        JDomUtils.addChild(reqPara,"fileContent",Content);



    return JDomUtils.root2String(simulator, "UTF-8");
        }

    /**
     * Each call gets a fresh sequence number from Sequence.genSequence, so every request head is
     * distinct.
     */
    public static Element createHead(String bizType) {
        return createHead(bizType, Sequence.genSequence());
    }

    public static Element createHead(String bizType, String seqno) {
        Element head = new Element("head");
        JDomUtils.addChild(head, "sequence", seqno);
        JDomUtils.addChild(head, "bizType", bizType);

        // A fixed +08:00 offset is used instead of the server's default zone, so reqDate and
        // reqTime do not depend on where the server runs.
        TimeZone china = TimeZone.getTimeZone("GMT+08:00");
        JDomUtils.addChild(head, "reqDate", DateTimeUtils.formatDate(new Date(), china));
        JDomUtils.addChild(head, "reqTime", DateTimeUtils.formatTime(new Date(), china));

        return head;
    }


    /**
     * Sends through a front-proxy connection obtained from the inherited connection factory and
     * returns the raw reply text. The connection is opened before its streams are taken, and both
     * streams are closed by try-with-resources.
     */
    public String sendAndRecvMsg(String rqstStr,String bizSeqId) {
        String rspStr = "";
        try {

            ConnectionFactory connectionFactory = getConnectionFactory();
            IConnection conn = getFrontProxyConnection(connectionFactory);

            openConnection(conn);
            try (OutputStream os = getOutputStream(conn)) {
                send(os, rqstStr);
                try (InputStream is = getInputStream(conn)) {
                    rspStr = recv(is);
                } catch (Exception e2) {
                    // 接收异常交由外层抛出
                    throw e2;
                }
            }catch (Exception e){
                throw e;
            }
        } catch (Exception e) {
            // Failures in getting or opening the connection, sending or receiving are rethrown as
            // service exceptions.
            throw EBExceiptionUtil.serviceException(e);
        }
        return rspStr;
    }


    /**
     * Accepts the reply only if the head rspcode is "BIZ_SUCCESS" and body/rspPara/status/code is
     * "SUCCESS". Otherwise it throws a service exception carrying the code and message. Missing
     * body, rspPara, status or fileContent elements fail through the NotNull lookups.
     */
    private String parseUplaodFileXML(String rspStr){
        Element root = JDomUtils.string2Root(rspStr, "UTF-8");
        BankResponse rsp = parseHeader(root);
        if (!"BIZ_SUCCESS".equals(rsp.getResponseCode())){
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("文件上传异常 ,%1$s,%2$s", "CCB_DCFileUtil_9", "ebg-egf-common", new Object[0])
                    ,rsp.getResponseCode(),rsp.getResponseMessage()));
        }
        Element body = JDomUtils.getChildElementNotNull(root,"body");
        Element rspPara = JDomUtils.getChildElementNotNull(body,"rspPara");
        Element status = JDomUtils.getChildElementNotNull(rspPara,"status");
        String ReturnCode=	JDomUtils.getChildTextTrimNotNull(status,"code",ResManager.loadKDString("业务状态码", "CCB_DCFileUtil_1", "ebg-egf-common", new Object[0]));
        String ReturnMsg=	JDomUtils.getChildTextTrim(status,"msg");
        if (!"SUCCESS".equals(ReturnCode)){
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("文件上传失败 ,%1$s,%2$s", "CCB_DCFileUtil_8", "ebg-egf-common", new Object[0])
                    ,ReturnCode,ReturnMsg));
        }
        Element filContent = JDomUtils.getChildElementNotNull(rspPara,"fileContent");

        return filContent.getTextTrim();
    }



    /**
     * The rspcode element is required and fails with the localized "response code" label if it is
     * absent. A missing rspMsg becomes blank rather than null.
     */
    public static BankResponse parseHeader(Element root){
        Element Head =  JDomUtils.getChildElementNotNull(root,"head");
        String rspCode =	JDomUtils.getChildTextNotNull(Head,"rspcode",ResManager.loadKDString("响应码", "FroxyImpl_2", "ebg-egf-common", new Object[0]));
        String rspMsg =	JDomUtils.getChildTextNullAsBlank(Head,"rspMsg");

        BankResponse response = new BankResponse();
        response.setResponseCode(rspCode);
        response.setResponseMessage(rspMsg);
        return response;
    }

    /**
     * Reads ip, frontProxy_port and timeout from the bank parameters. A missing or non-numeric
     * port or timeout throws NumberFormatException from parseInt, which is outside the try block,
     * so it is not wrapped.
     */
    private String sendAndRecvMsg(String rqstStr) {
        String ip=RequestContextUtils.getBankParameterValue("ip");

        String portStr=RequestContextUtils.getBankParameterValue("frontProxy_port");

        String timeOutStr=RequestContextUtils.getBankParameterValue("timeout");

        int port=Integer.parseInt(portStr);
        int timeOut=Integer.parseInt(timeOutStr);

        Map<String, String> header=new HashMap<String,String>();

        // Uses an empty path and an empty header map, so the request goes to the host and port
        // alone.
        IConnection conn = new HttpConnection(ip, port, "",header,timeOut) ;
        openConnection(conn);
        String rspStr = "";
        try (OutputStream os = getOutputStream(conn)) {
            // UTF-8 is used for both sending and reading, to match the encoding the request XML is
            // serialized with.
            IOUtils.sendFully(os,  rqstStr, "UTF-8");
            try (InputStream is = getInputStream(conn)) {
                rspStr = IOUtils.readFully(is, "UTF-8");
            } catch (Exception e2) {
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("票据信息业务出现异常", "CCB_DCFileUtil_6", "ebg-egf-common", new Object[0]),e2);
            }

        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("票据信息业务出现异常", "CCB_DCFileUtil_6", "ebg-egf-common", new Object[0]),e );
        }
        return rspStr;
    }

}
