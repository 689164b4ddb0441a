package kd.ebg.egf.common.file;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;

public class JarFileReaderUtil {

    /**
     * 使用给定的字符集从 classpath 引入的 jar 中读取文件内容.
     */
    public static String read(String fileName,Charset charset) throws IOException {
        // A missing resource gives an empty string, never null or an exception.
        String result = "";
        // A null stream is allowed here; try-with-resources skips closing a null resource.
        try (InputStream inputStream = getResourceAsStream(fileName)) {
            if (inputStream != null) {
                result = IOUtils.toString(inputStream, charset);
            }
        }
        return result;
    }


    /**
     * 默认 UTF-8 字符集从 classpath 引入的 jar 中读取文件内容.
     */
    public static String read(String fileName) throws IOException {
        return read(fileName, StandardCharsets.UTF_8);
    }

    private static InputStream getResourceAsStream(String fileName) {
        InputStream inputStream = JarFileReaderUtil.class.getClassLoader()
                .getResourceAsStream(fileName);
        if (inputStream == null) {
            // Second lookup through the class with a leading "/" added, which reads the name from
            // the classpath root, so a name that already starts with "/" is found too.
            inputStream = JarFileReaderUtil.class.getResourceAsStream((fileName.startsWith("/") ? fileName : "/"+fileName));
        }
        return inputStream;
    }
}
