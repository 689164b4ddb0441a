// Stand-in for the host platform: the temporary file cache behind downloads; here a folder on disk.
package kd.bos.cache;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

public class TempFileCache {

    /** Writes the stream to a new folder under the system temp dir and returns the file's path (no expiry here). */
    public String saveAsUrl(String fileName, InputStream in, int timeout) {
        try {
            Path file = Files.createTempDirectory("tempfile").resolve(fileName);
            Files.copy(in, file, StandardCopyOption.REPLACE_EXISTING);
            return file.toAbsolutePath().toString();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
