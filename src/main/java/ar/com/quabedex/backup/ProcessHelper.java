/*
 * Runs one external command with extra environment variables, draining its output until it exits.
 */
package ar.com.quabedex.backup;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

class ProcessHelper {

    private ProcessHelper() {

    }

    /**
     * Returns true once the child has been started, drained and waited for. Returns false if any
     * of those steps throws IOException or InterruptedException.
     */
    static boolean execute(final List<String> parameters, final Map<String, String> environment) {
        try {
            ProcessBuilder pb = new ProcessBuilder(parameters);
            pb.environment().putAll(environment);
            // Merging stderr into stdout lets the single read loop below drain both streams.
            pb.redirectErrorStream(true);
            Process process = pb.start();
            try (InputStream in = process.getInputStream()) {
                byte[] buffer = new byte[8192];
                while (in.read(buffer) != -1) {
                    // discard the child's output so it never blocks on a full pipe
                }
            }
            process.waitFor();
            return true;
        } catch (IOException | InterruptedException ex) {
            return false;
        }
    }
}
