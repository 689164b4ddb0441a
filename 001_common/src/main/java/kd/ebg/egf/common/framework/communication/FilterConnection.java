/*
 * Wraps another connection and passes its streams through, calling overridable hooks around the
 * data. Bytes that are written reach beforeWrite and afterWrite one write at a time. Bytes that
 * are read are collected and reach afterRead once. Subclasses override only the hooks they need;
 * the response code and URL are taken straight from the wrapped connection.
 */
package kd.ebg.egf.common.framework.communication;

import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * 连接装饰类：包装被装饰连接的输入输出流，在读写前后回调各钩子方法。
 */
public abstract class FilterConnection implements IConnection {

    protected IConnection connection;

    public FilterConnection(IConnection connection) {
        this.connection = connection;
    }

    @Override
    public int getResponseCode() throws IOException {
        return connection.getResponseCode();
    }

    @Override
    public String getUrl() {
        return connection.getUrl();
    }

    /**
     * Each write hands its bytes to beforeWrite and afterWrite.
     */
    @Override
    public OutputStream getOutputStream() throws IOException {
        OutputStream outputStream = connection.getOutputStream();
        return new FilterOutputStream(outputStream) {
            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                // Only the slice being written is copied, so the hooks see exactly those bytes;
                // write(b, 4, 3) passes 3 bytes, not all of b.
                byte[] datas = Arrays.copyOfRange(b, off, off + len);
                // Runs before the bytes go out and afterWrite runs after, so a hook that writes to
                // out places its bytes before or after the payload.
                beforeWrite(out, datas);
                out.write(datas);
                afterWrite(out, datas);
            }
        };
    }

    /**
     * The bytes read are handed to afterRead once, at the end of the stream or on close.
     */
    @Override
    public InputStream getInputStream() throws IOException {
        InputStream inputStream = connection.getInputStream();
        // Runs once for each getInputStream call, before any byte is read.
        beforeRead(inputStream);
        return new FilterInputStream(inputStream) {
            private final ByteArrayOutputStream readBytes = new ByteArrayOutputStream();
            private boolean done;

            @Override
            public int read() throws IOException {
                int b = in.read();
                if (b < 0) {
                    finish();
                } else {
                    // Every byte returned to the caller is kept so that afterRead receives the
                    // whole response.
                    readBytes.write(b);
                }
                return b;
            }

            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                int n = in.read(b, off, len);
                if (n < 0) {
                    finish();
                } else {
                    readBytes.write(b, off, n);
                }
                return n;
            }

            @Override
            public void close() throws IOException {
                finish();
                in.close();
            }

            // The done flag means that reaching the end of the stream and then closing it gives
            // only one afterRead call.
            private void finish() {
                if (!done) {
                    done = true;
                    afterRead(in, readBytes.toByteArray());
                }
            }
        };
    }

    /**
     * Each hook does nothing by default.
     */
    public void beforeRead(InputStream inputStream) {
    }

    public void afterRead(InputStream inputStream, byte[] datas) {
    }

    public void beforeWrite(OutputStream outputStream, byte[] datas) {
    }

    public void afterWrite(OutputStream outputStream, byte[] datas) {
    }
}
