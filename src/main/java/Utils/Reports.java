/*
 * Helpers of the PDF prints: reading bundled images and handing a written file to the desktop's
 * viewer.
 */
package Utils;

import java.awt.Desktop;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class Reports {

    public static byte[] readInputStreamAsBytes(InputStream in) throws Exception {
        try (in) {
            return in.readAllBytes();
        }
    }

    /**
     * Copies the file to a temp file named prefix*.extension and opens that copy with the
     * desktop's application for the extension, on another thread, when the desktop allows it.
     * Returns the copy.
     */
    public static File openInExternalViewer(File file, String prefix, String extension) throws Exception {
        File copy = File.createTempFile(prefix, "." + extension);
        Files.copy(file.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
            new Thread(() -> {
                try {
                    Desktop.getDesktop().open(copy);
                } catch (Exception ex) {
                    System.err.println("No se pudo abrir " + copy + ": " + ex.getMessage());
                }
            }).start();
        }
        return copy;
    }
}
