package ar.com.quabedex.payment.standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs one of the gateway stand-ins of stubs/gateways on a free localhost port for a test, and
 * makes its operator calls.
 */
public final class GatewayStandIn implements AutoCloseable {

    private final Process process;
    private final String baseUrl;
    private final HttpClient client = HttpClient.newHttpClient();

    private GatewayStandIn(Process process, int port) {
        this.process = process;
        this.baseUrl = "http://127.0.0.1:" + port + "/";
    }

    public static GatewayStandIn start(String name, String... args) throws IOException {
        File script = new File("stubs/gateways/" + name + ".py");
        // Port 0 leaves the choice of port to the script, which must then report it on its first
        // line of standard output.
        List<String> command = new ArrayList<>(List.of("python3", script.getAbsolutePath(), "--port", "0"));
        command.addAll(List.of(args));
        // Standard error is discarded so that output on it cannot fill an unread pipe.
        Process process = new ProcessBuilder(command)
                .redirectError(ProcessBuilder.Redirect.DISCARD)
                .start();
        // Blocks until the script prints a first line or closes its output; only that one line is
        // ever read.
        String line = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8)).readLine();
        // A null line means the output closed with nothing printed; the process is destroyed
        // before throwing so it does not outlive the failed start.
        if (line == null || !line.startsWith("PORT ")) {
            process.destroy();
            throw new IOException("stand-in " + name + " did not start");
        }
        // substring(5) skips the five characters of "PORT "; for example, "PORT 41235" gives port
        // 41235.
        return new GatewayStandIn(process, Integer.parseInt(line.substring(5).trim()));
    }

    public String url() {
        return baseUrl;
    }

    /** POST to an operator path (no leading slash); returns the body, failing on a non-2xx answer. */
    public String operator(String path) throws IOException, InterruptedException {
        HttpResponse<String> response = client.send(HttpRequest.newBuilder(URI.create(baseUrl + path))
                .POST(HttpRequest.BodyPublishers.noBody()).build(), HttpResponse.BodyHandlers.ofString());
        // Integer division keeps only the class of the status: 204 / 100 = 2 passes, while 302 /
        // 100 = 3 and 500 / 100 = 5 throw.
        if (response.statusCode() / 100 != 2) {
            throw new IOException(path + " -> " + response.statusCode() + " " + response.body());
        }
        return response.body();
    }

    @Override
    public void close() {
        // destroy asks the process to end and does not wait for it to exit.
        process.destroy();
    }
}
