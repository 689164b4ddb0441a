package kd.ebg.egf.common.utils.file;

import java.io.File;

/**
 * Files by path.
 */
public class FileCommonUtils {

    /**
     * The file at the first part, with each further part as a child name.
     */
    public static File getFileByPath(String... parts) {
        File file = new File(parts[0]);
        for (int i = 1; i < parts.length; i++) {
            file = new File(file, parts[i]);
        }
        return file;
    }
}
