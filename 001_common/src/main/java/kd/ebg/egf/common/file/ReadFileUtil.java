/*
 * Reads whole text files as UTF-8 strings, giving an empty string instead of failing. readLog
 * builds the ebg log folder from the user.dir setting and passes the named file to read, which
 * copies it in 1024-byte chunks.
 */
package kd.ebg.egf.common.file;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.Charset;

import kd.bos.util.ConfigurationUtil;
import kd.ebg.egf.common.utils.file.FileCommonUtils;

public class ReadFileUtil {
    public static String readLog(String fileName) {
        File file;
        File pathFile = FileCommonUtils.getFileByPath(ConfigurationUtil.getString("user.dir"));
        // The folder sits beside the parent of user.dir: for /opt/app/bin it is /opt/app/logs/ebg.
        String path = pathFile.getParentFile().getAbsolutePath() + File.separator + "logs" + File.separator + "ebg";
        pathFile = FileCommonUtils.getFileByPath(path);
        if (!pathFile.exists()) {
            return "";
        }
        file = FileCommonUtils.getFileByPath(pathFile.getPath(), fileName);
        return read(file);
    }

    public static String read(File file) {
        if (!file.exists()) {
            return "";
        }
        byte[] buffer = new byte[1024];
        try (FileInputStream in = new FileInputStream(file); ByteArrayOutputStream bos = new ByteArrayOutputStream()) {
            int n;
            do {
                // A zero-length read writes nothing; the loop ends only when read returns -1 at
                // end of file.
                if ((n = in.read(buffer)) <= 0) continue;
                bos.write(buffer, 0, n);
            } while (n != -1);
            return new String(bos.toByteArray(), Charset.forName("UTF-8"));
        } catch (IOException e) {
            return "";
        }
    }
}
