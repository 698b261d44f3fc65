package ar.com.quabedex.backup;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * File operations of the backups.
 */
public class FileHelper {

    private FileHelper() {
    }

    /** Copies a file over the target, creating the target's folder when missing. */
    public static void copy(String sourceFilePath, String targetFilePath) {
        try {
            Path target = Paths.get(targetFilePath).toAbsolutePath();
            if (target.getParent() != null) {
                Files.createDirectories(target.getParent());
            }
            Files.copy(Paths.get(sourceFilePath), target, StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
