package ar.com.quabedex.print.epson;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends the ePOS-Print documents of a ticket to the printer's web service.
 */
public class HttpPrinterConnection {

    private static final MediaType XML = MediaType.get("text/xml; charset=utf-8");

    private final String url;
    private final OkHttpClient client;
    private final XmlTicket ticket;

    public HttpPrinterConnection(String url, OkHttpClient client, XmlTicket ticket) {
        this.url = url;
        this.client = client;
        this.ticket = ticket;
    }

    /** The document written so far; the ticket starts empty again. */
    public String take() {
        return ticket.take();
    }

    /** Posts a document; the printer answers with a response element whose success attribute tells the result. */
    public void send(String xml) throws IOException {
        Request request = new Request.Builder().url(url).header("SOAPAction", "\"\"")
                .post(RequestBody.create(xml, XML)).build();
        try (Response response = client.newCall(request).execute()) {
            String answer = response.body() != null ? response.body().string() : "";
            if (!response.isSuccessful() || !answer.contains("success=\"true\"")) {
                throw new IOException("Printer at " + url + " answered " + response.code() + ": " + answer);
            }
        }
    }
}
