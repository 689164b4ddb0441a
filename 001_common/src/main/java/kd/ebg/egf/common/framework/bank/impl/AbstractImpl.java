/*
 * Base support for bank channel implementations: it gets connections from a ConnectionFactory,
 * writes request bodies, reads and logs responses, and closes streams and connections. Nearly
 * every step branches on isSSLProxyConnection, meaning the shared EBContext carries a proxy type.
 * In that case the SSLConnection that openConnection stored in the context does the sending and
 * receiving, and the output stream is held in a field until the input stream is closed. Otherwise
 * the body is shaped by the isFormFile and isForm overrides. Under a proxy, openConnection must
 * run before send or recv, and closeOutputStreamQuietly must run before closeInputStreamQuietly.
 */
package kd.ebg.egf.common.framework.bank.impl;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.net.URLEncoder;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.communication.IConnection;
import kd.ebg.egf.common.framework.communication.SSLConnection;
import kd.ebg.egf.common.framework.communication.util.IOUtils;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.Sequence;
import kd.ebg.egf.common.utils.string.StrUtil;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.sdk.annotation.SdkDeprecated;

public class AbstractImpl {
    /**
     * Used by writeResponseLogger, both for the short info line and for the file log.
     */
    EBGLogger logger = EBGLogger.getInstance().getLogger(AbstractImpl.class);

    /**
     * Whether the request is sent as a url-encoded form.
     */
    public boolean isForm() {
        // send checks this only after isFormFile, so when both return true the multipart path
        // wins.
        return false;
    }

    /**
     * Whether the request is sent as a multipart form file.
     */
    public boolean isFormFile() {
        // send checks this first; when it is true the body goes out as the single multipart part
        // built by sendFileForm.
        return false;
    }

    /**
     * Form field name; "key" is used when empty.
     */
    public String getFormKey() {
        // send uses defaultFormKey when this is null or empty, in both the form and multipart
        // paths.
        return null;
    }

    /**
     * File name of the uploaded part; "upload.txt" is used when empty.
     */
    public String fileName() {
        // send uses defaultFileName when this is null or empty; the chosen name also drives the
        // Content-Type guess in sendFileForm.
        return null;
    }

    /**
     * Whether the response is kept out of the file log.
     */
    public boolean isRemoveResponseWrite() {
        return false;
    }

    /**
     * Writes the response to the file log, or only short responses to the normal log
     * when file logging of responses is disabled.
     *
     * @param response
     */
    public void writeResponseLogger(String response) {
        // The subclass flag and the context flag are combined so that either one being true turns
        // file logging off; the context cannot turn it back on.
        boolean isRemoveWrite = isRemoveResponseWrite();
        EBContext ebContext = EBContext.getContext();
        if (ebContext != null && ebContext.isRemoveWriteResponseLog()) {
            isRemoveWrite = true;
        }
        if (isRemoveWrite) {
            // With file logging off, a non-empty response shorter than 200 characters still goes
            // to the info log: 150 characters are logged, while 250 characters or an empty
            // response are not logged at all.
            if (StringUtils.isNotEmpty(response) && response.length() < 200) {
                logger.info("\u54cd\u5e94\u62a5\u6587\uff1a\n" + response);
            }
            return;
        }
        String type = "response";
        // A business sequence id is generated only when the context has none, so an existing id is
        // kept for this entry.
        if (StringUtils.isEmpty(EBContext.getContext().getLogBizSeqID())) {
            EBContext.getContext().setLogBizSeqID(Sequence.gen18Sequence());
        }
        // The "response" type is set on the shared context just before the file log entry is
        // written.
        EBContext.getContext().setType(type);
        logger.infoFilerLog(response);
    }

    /**
     * Reads the whole response from the input stream.
     *
     * @param inputStream
     * @return
     */
    public String recv(InputStream inputStream) {
        // The connection cast here is the one openConnection put in the context, so this path
        // depends on openConnection having run first.
        if (isSSLProxyConnection()) {
            try {
                SSLConnection connection = (SSLConnection) EBContext.getContext()
                        .getConnection();
                String msg = connection.getResponse(inputStream);
                writeResponseLogger(
                        String.format(ResManager.loadKDString("SSL\u63a5\u6536\u5230\u7684\u54cd\u5e94%1$s\uff0c%2$s\u3002",
                                "SSLConnection_9", "ebg-egf-common"), "\n", msg));
                return msg;
            } catch (Exception e) {
                // Every failure becomes a service exception: an empty message gets a fixed
                // localized text, an EBServiceException keeps its error code, and any other
                // exception keeps its own message.
                if (StringUtils.isEmpty(e.getMessage())) {
                    throw EBExceiptionUtil.serviceException(
                            ResManager.loadKDString("\u8f93\u5165\u6d41\u83b7\u53d6\u5f02\u5e38\u3002",
                                    "AbstractImpl_0", "ebg-egf-common"), e);
                }
                if (e instanceof EBServiceException) {
                    throw EBExceiptionUtil.serviceException(e.getMessage(),
                            ((EBServiceException) e).getErrorCode(), e);
                }
                throw EBExceiptionUtil.serviceException(e.getMessage(), e);
            }
        }
        // The plain path reads the stream to its end, logs the text and then returns it.
        String msg = kd.ebg.egf.common.framework.communication.util.IOUtils.readFully(
                inputStream);
        writeResponseLogger(
                String.format(ResManager.loadKDString("\u63a5\u6536\u5230\u7684\u54cd\u5e94%1$s %2$s",
                        "SSLConnection_7", "ebg-egf-common"), "\n", msg));
        return msg;
    }

    /**
     * An IOException is rethrown as a service exception, with the cause's message added to the
     * localized text when it has one.
     */
    public InputStream getInputStream(IConnection connection) {
        try {
            return connection.getInputStream();
        } catch (IOException e) {
            String errorMsg = ResManager.loadKDString("\u8f93\u5165\u6d41\u83b7\u53d6\u5f02\u5e38\u3002", "AbstractImpl_0",
                    "ebg-egf-common");
            if (!(StringUtils.isEmpty(e.getMessage()))) {
                errorMsg = String.format(
                        ResManager.loadKDString("\u83b7\u53d6\u8f93\u5165\u6d41\u5f02\u5e38,%s", "AbstractImpl_1",
                                "ebg-egf-common"), e.getMessage());
            }
            throw EBExceiptionUtil.serviceException(errorMsg, e);
        }
    }

    /**
     * Sends the request through the SSL proxy, as a form file, as a form or as plain text.
     *
     * @param outputStream
     * @param rqstStr
     */
    public void send(OutputStream outputStream, String rqstStr) {
        // Under a proxy, isForm and isFormFile are ignored and the raw string goes to the
        // SSLConnection.
        if (isSSLProxyConnection()) {
            SSLConnection connection = (SSLConnection) EBContext.getContext()
                    .getConnection();
            connection.sendMsg(outputStream, rqstStr);
        } else {
            if (isFormFile()) {
                sendFileForm(outputStream, rqstStr,
                        StringUtils.isEmpty(getFormKey()) ? defaultFormKey : getFormKey(),
                        StringUtils.isEmpty(fileName()) ? defaultFileName : fileName());
            } else if (isForm()) {
                sendForm(outputStream, rqstStr,
                        StringUtils.isEmpty(getFormKey()) ? defaultFormKey : getFormKey());
            } else {
                // With no form option set, the request string is written as it is.
                kd.ebg.egf.common.framework.communication.util.IOUtils.sendFully(
                        outputStream, rqstStr);
            }
        }
    }

    /**
     * Fallback field name and file name that send uses when getFormKey or fileName come back
     * empty.
     */
    private static final String defaultFormKey = "key";
    private static final String defaultFileName = "upload.txt";

    /**
     * Sends the request as an application/x-www-form-urlencoded field.
     *
     * @param outputStream
     * @param rqstStr
     * @param formKey
     */
    public void sendForm(OutputStream outputStream, String rqstStr, String formKey) {
        // Example: with formKey "key" and rqstStr "a b&c", the body is "key=a+b%26c", encoded with
        // the charset from RequestContextUtils.
        StringBuilder sb = new StringBuilder();
        try {
            sb.append(formKey).append("=").append(
                    URLEncoder.encode(rqstStr, RequestContextUtils.getCharset()));
        } catch (UnsupportedEncodingException e) {
            throw EBExceiptionUtil.serviceException(
                    ResManager.loadKDString("form \u8868\u5355\u683c\u5f0f\u8f6c\u6362\u5931\u8d25", "AbstractImpl_2",
                            "ebg-egf-common"), e);
        }
        kd.ebg.egf.common.framework.communication.util.IOUtils.sendFully(outputStream,
                sb.toString());
    }

    /**
     * Public mutable statics; sendFileForm reads BOUNDARY on every call, so reassigning it changes
     * the delimiter of all later uploads.
     */
    public static String end = "\r\n";
    public static String twoHyphens = "--";
    public static String BOUNDARY = "*****sampleuser";

    /**
     * Sends the request as a single file part of a multipart/form-data body.
     */
    public void sendFileForm(OutputStream outputStream, String rqstStr,
                             String formKey, String fileName) {
        // The body it builds is "--" plus BOUNDARY, then the disposition line with the field and
        // file names, then the type line followed by a blank line, then rqstStr, then the closing
        // "--" BOUNDARY "--" line.
        String CONTENT_DISPOSITION_FILE_TEMPLATE = "Content-Disposition: form-data; name=\"{}\"; filename=\"{}\"\r\n";
        String CONTENT_TYPE_FILE_TEMPLATE = "Content-Type: {}\r\n\r\n";
        StringBuilder builder = StrUtil.builder();
        builder.append("--").append(BOUNDARY).append("\r\n");
        //Content-Disposition: form-data; name="file"; filename="a.jpg"
        //Content-Type: image/jpeg
        builder.append(StrUtil.format(CONTENT_DISPOSITION_FILE_TEMPLATE, formKey, fileName));
        // The type is guessed from the file name's extension; when it is not recognised the guess
        // is null and application/octet-stream is used.
        String mimeType = URLConnection.guessContentTypeFromName(fileName);
        builder.append(StrUtil.format(CONTENT_TYPE_FILE_TEMPLATE, mimeType == null ? "application/octet-stream" : mimeType));
        builder.append(rqstStr).append("\r\n");
        // closing boundary
        builder.append(StrUtil.format("--{}--\r\n", BOUNDARY));
        IOUtils.sendFully(outputStream, builder.toString());
    }

    /**
     * An IOException becomes a service exception with a fixed localized message; unlike
     * getInputStream, the cause's message is not added to it.
     */
    public OutputStream getOutputStream(IConnection connection) {
        try {
            return connection.getOutputStream();
        } catch (IOException e) {
            throw EBExceiptionUtil.serviceException(
                    ResManager.loadKDString("\u83b7\u53d6\u8f93\u51fa\u6d41\u5f02\u5e38\u3002", "AbstractImpl_3",
                            "ebg-egf-common"), e);
        }
    }

    /**
     * Registers the connection in the context and opens it.
     *
     * @param connection
     */
    public void openConnection(IConnection connection) {
        try {
            // The connection is stored in the context before it is opened, so it is there even if
            // opening throws; the proxy paths in send, recv and closeConnection read it back from
            // there.
            EBContext.getContext().setConnection(connection);
            connection.openConnection();
        } catch (IOException e) {
            throw EBExceiptionUtil.serviceException(e.getMessage(), e);
        }
    }

    /**
     * Closes the connection; only done for SSL proxy connections.
     *
     * @param connection
     */
    public void closeConnection(IConnection connection) {
        // For a connection without a proxy this does nothing.
        if (isSSLProxyConnection()) {
            connection.closeConnection();
        }
    }


    /**
     * This getter and the factory getters below it pass straight through to the matching create
     * method on the factory, with no extra logic.
     */
    public IConnection getConnection(ConnectionFactory connectionFactory) {
        return connectionFactory.createExchangeConnection();
    }

    public IConnection getSignConnection(ConnectionFactory connectionFactory) {
        return connectionFactory.createSignConnection();
    }

    public IConnection getFrontProxyConnection(ConnectionFactory connectionFactory) {
        return connectionFactory.createFrontProxyConnection();
    }

    public IConnection getFrontProxyExtConnection(ConnectionFactory connectionFactory) {
        return connectionFactory.createFrontProxyExtConnection();
    }

    public IConnection getFileConnection(ConnectionFactory connectionFactory) {
        return connectionFactory.createFileConnection();
    }

    /**
     * Creates a connection to the given address.
     *
     * @param connectionFactory
     * @param protocol          HTTP/TCP
     * @param ip
     * @param port
     * @param timeOut
     * @return
     */
    public IConnection getAppointConnection(ConnectionFactory connectionFactory,
                                            String protocol,
                                            String ip, String port,
                                            String timeOut) {
        return connectionFactory.createAppointConnection(protocol, ip, port, timeOut);
    }

    public IConnection getAppointHttpConnection(ConnectionFactory connectionFactory,
                                                String ip, String port, String timeOut) {
        // These two only fix the protocol string, "HTTP" or "TCP", and pass everything else to
        // getAppointConnection.
        return getAppointConnection(connectionFactory, "HTTP", ip, port, timeOut);
    }

    public IConnection getAppointTcpConnection(ConnectionFactory connectionFactory,
                                               String ip, String port, String timeOut) {
        return getAppointConnection(connectionFactory, "TCP", ip, port, timeOut);
    }


    public IConnection getValidateConnection(ConnectionFactory connectionFactory) {
        return connectionFactory.createValidateConnection();
    }


    /**
     * The auto-initialised factory is passed to the configFactory hook, which is empty here,
     * before it is returned.
     */
    public ConnectionFactory getConnectionFactory() {
        ConnectionFactory connectionFactory = ConnectionFactory
                .getInstanceAutoInit();
        configFactory(connectionFactory);
        return connectionFactory;
    }

    @SdkDeprecated
    public void configFactory(ConnectionFactory connectionFactory) {
    }

    /**
     * Under an SSL proxy the output stream is kept open until the input stream is closed.
     */
    private OutputStream outputStream = null;

    /**
     * Under a proxy the stream is only remembered, replacing any stream stored before, and
     * closeInputStreamQuietly closes it later; without a proxy it is closed at once.
     */
    public void closeOutputStreamQuietly(OutputStream outputStream) {
        if (isSSLProxyConnection()) {
            this.outputStream = outputStream;
        } else {
            IOUtils.closeOutputStreamQuietly(outputStream);
        }
    }

    /**
     * Under a proxy, the output stream remembered by closeOutputStreamQuietly is closed before the
     * input stream; the input stream is closed in every case.
     */
    public void closeInputStreamQuietly(InputStream inputStream) {
        if (isSSLProxyConnection()) {
            IOUtils.closeOutputStreamQuietly(outputStream);
        }
        IOUtils.closeInputStreamQuietly(inputStream);
    }

    public boolean isSSLProxyConnection() {
        // Any non-null proxy type counts as a proxy, whatever its value.
        if (EBContext.getContext().getProxyType() != null) {
            return true;
        }
        return false;
    }


}
