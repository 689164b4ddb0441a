/*
 * Appends text lines to files in the ebg log folder and deletes a log file by business log type.
 * writeLog and clearAppStarterLog both take the folder from the parent of user.dir and create it
 * when it is absent. writeLog then hands off to write, which creates the file if needed and
 * appends the content followed by CRLF.
 */
package kd.ebg.egf.common.file;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

import kd.bos.util.ConfigurationUtil;
import kd.ebg.egf.common.log.BizLogType;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.file.FileCommonUtils;

public class WriteFileUtil {
    static EBGLogger logger = EBGLogger.getInstance().getLogger(WriteFileUtil.class);

    /**
     * Any exception from resolving the folder or writing is caught here and does not reach the
     * caller.
     */
    public static void writeLog(String fileName, String content) {
        try {
            File file;
            File pathFile = FileCommonUtils.getFileByPath(ConfigurationUtil.getString("user.dir"));
            String path = pathFile.getParentFile().getAbsolutePath() + File.separator + "logs" + File.separator + "ebg";
            pathFile = FileCommonUtils.getFileByPath(path);
            if (!pathFile.exists()) {
                pathFile.mkdirs();
            }
            file = FileCommonUtils.getFileByPath(pathFile.getPath(), fileName);
            write(file, content);
        } catch (Exception e) {
        }
    }

    public static void write(File file, String content) throws IOException {

        // If createNewFile reports false, the content is not written and the method returns
        // normally.
        if (!file.exists()) {
            boolean created = file.createNewFile();
            if (!created) {
                logger.info("create new file fail");
                return;
            } else {

                logger.info("create new file success");
            }
        }
        // Append mode, so earlier entries are kept; characters are written as UTF-8, as they are read.
        BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8));
        try {
            out.write(content);
            // Each call ends its entry with CRLF, so successive calls give one entry per line.
            out.write("\r\n");
        } finally {
            out.close();
        }
    }

    public static void clearAppStarterLog(BizLogType bizLogType) {


        File pathFile = FileCommonUtils.getFileByPath(ConfigurationUtil.getString("user.dir"));
        String path = pathFile.getParentFile().getAbsolutePath() + File.separator + "logs" + File.separator + "ebg";
        pathFile = FileCommonUtils.getFileByPath(path);
        if (!pathFile.exists()) {
            pathFile.mkdirs();
        }
        // The file is named by the log type's getName value; if no such file exists, nothing is
        // deleted.
        File file = FileCommonUtils.getFileByPath(pathFile.getPath(), bizLogType.getName());
        if (file.exists()) {
            boolean delete = file.delete();
            if (delete) {
                logger.info("delete new file success");
            }
        }


    }
}
