/*
 * Compresses a string with GZIP over its UTF-8 bytes and returns the result as Base64 text.
 * decompressString reverses this, so it only accepts strings made by compressString.
 */
package kd.ebg.egf.common.zip;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.codec.binary.Base64;

public class StringCompressor {

    public static String compressString(String from) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The gzip stream must be closed before out is read, because closing writes the GZIP
        // trailer; reading inside the block would give incomplete data.
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(from.getBytes("UTF-8"));
        }
        return Base64.encodeBase64String(out.toByteArray());
    }

    public static String decompressString(String zipBase64String) throws IOException {
        byte[] bytes = Base64.decodeBase64(zipBase64String);
        ByteArrayInputStream in = new ByteArrayInputStream(bytes);
        try (GZIPInputStream gunzip = new GZIPInputStream(in)) {
            byte[] buffer = new byte[1024];
            int n;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // read returns -1 at end of stream, which ends the loop.
            while ((n = gunzip.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
