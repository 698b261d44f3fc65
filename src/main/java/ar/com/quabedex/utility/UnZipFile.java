/*
 * Extracts every entry of a zip file into that file's own directory as soon as it is constructed
 * and keeps a list of the extracted paths. Each entry's destination is checked against that
 * directory first. A failure to open the zip is only logged, while a failure on one entry is shown
 * to the user and that entry is skipped.
 */
package ar.com.quabedex.utility;

import ar.com.quabedex.context.XPos;

import com.telvozo.pos.forms.AppLocal;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class UnZipFile {

  private final File zipFile;
  private List<File> unzippedFiles;

  public UnZipFile(String pathZipFile) {
    zipFile = new File(pathZipFile);
    extractAll();
  }

  private void extractAll() {
    unzippedFiles = new ArrayList<>();
    try (ZipFile zippedFile = new ZipFile(zipFile)) {
      zippedFile.stream().forEach(zipEntry -> {
        File extracted = extractEntry(zippedFile, zipEntry);
        // Records the extracted path, only for entries that were extracted.
        if (extracted != null)
          unzippedFiles.add(extracted);
      });
    } catch (IOException ex) {
      XPos.addLoggerDebug(ex.getMessage());
    }
  }

  /**
   * Compares canonical paths, with a separator appended to the directory. For a directory "/data",
   * the entry "../x.txt" resolves to "/x.txt" and is rejected, and "/data2/x" cannot pass as a
   * child of "/data".
   */
  public File newFile(File destinationDir, ZipEntry zipEntry) throws IOException {
    File destFile = new File(destinationDir, zipEntry.getName());
    String destDirPath = destinationDir.getCanonicalPath();
    String destFilePath = destFile.getCanonicalPath();
    if (!destFilePath.startsWith(destDirPath + File.separator))
      throw new IOException("Entry is outside of the target dir: " + zipEntry.getName());
    return destFile;
  }

  /**
   * Extracts into this object's zip directory, not the location of the ZipFile passed in, and
   * discards the resulting path.
   */
  public void decompress(ZipFile zipFile, ZipEntry zipEntry) {
    extractEntry(zipFile, zipEntry);
  }

  private File extractEntry(ZipFile zipFile, ZipEntry zipEntry) {
    try {
      File newFile = newFile(new File(this.zipFile.getAbsoluteFile().getParent()), zipEntry);
      if (zipEntry.isDirectory()) {
        // An entry whose directory already exists is not an error and is still returned.
        if (!newFile.isDirectory() && !newFile.mkdirs())
          throw new IOException("No hay permisos para crear el directorio " + newFile);
        return newFile;
      } else {
        // File entries create their parent directories, since the zip may list a file before its
        // directory entry or without one.
        File parent = newFile.getParentFile();
        if (!parent.isDirectory() && !parent.mkdirs())
          throw new IOException("No se pudo crear el directorio " + parent);
      }
      try (FileOutputStream fos = new FileOutputStream(newFile)) {
        try (InputStream is = zipFile.getInputStream(zipEntry)) {
          int len;
          // Copies one byte per read call until the end of the stream.
          while ((len = is.read()) != -1) {
            fos.write(len);
          }
        }
      }
      return newFile;
    } catch (IOException ex) {
      XPos.messageError(AppLocal.getIntString("message.error.cannotunzipfile", ex));
      return null;
    }
  }

  public File getZipFile() {
    return zipFile;
  }

  public List<File> getUnZippedFiles() {
    return unzippedFiles;
  }
}
