/*
 * Talks to a fiscal printer over HTTP using JSON. execute serializes a single or batch packet with
 * Gson, points the port at the packet's resource URL, writes one line, reads one line back and
 * parses it into a single or batch response packet. Synchronization goes through basicExecuteSync,
 * whose basicExecute here only writes a fixed status query. The port timeout is shared state:
 * execute may raise it for two command codes, and readResponseLine puts the earlier value back
 * right after the read.
 */
package ar.com.quabedex.fiscal.device.epson;

import ar.com.quabedex.comm.port.serial.SerialCommPort;
import ar.com.quabedex.fiscal.device.FiscalDeviceTimeoutException;
import ar.com.quabedex.fiscal.device.FiscalPacket;
import ar.com.quabedex.fiscal.device.HttpBasicFiscalPacket;
import ar.com.quabedex.fiscal.device.HttpBatchBasicFiscalPacket;
import ar.com.quabedex.fiscal.device.HttpBatchResponseFiscalPacket;
import ar.com.quabedex.fiscal.device.HttpFiscalDevice;
import ar.com.quabedex.fiscal.device.HttpJsonBatchResponse;
import ar.com.quabedex.fiscal.device.HttpJsonResponse;
import ar.com.quabedex.fiscal.device.HttpResponseFiscalPacket;
import ar.com.quabedex.fiscal.port.serial.HttpFiscalPort;

import com.google.common.base.Throwables;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class EpsonHttpFiscalDevice extends HttpFiscalDevice {

    public EpsonHttpFiscalDevice(SerialCommPort port, int timeout, boolean extendedProtocol, boolean handleExtendedProtocol, int maxTries, java.lang.String encoding, int baseRolloverYear) {

        super(port, timeout, extendedProtocol, handleExtendedProtocol, maxTries, encoding, baseRolloverYear);
    }

    /**
     * One Gson instance serves both for serializing requests and for parsing replies in execute.
     */
    private final Gson gson = new Gson();

    @Override
    public void synchronize() throws IOException {

        HttpBasicFiscalPacket request = createFiscalPacket();
        request.setCommand(0x0502);
        basicExecuteSync(request);

    }

    /**
     * Devuelve un objeto que puede ser usado para transmitir un paquete fiscal
     * a trav\u00e9s de este dispositivo.
     */
    @Override
    public HttpBasicFiscalPacket createFiscalPacket() {

        return new HttpBasicFiscalPacket(encoding, baseRolloverYear);
    }

    @Override
    public FiscalPacket basicExecuteSync(FiscalPacket request)
            throws IOException {

        // basicExecute here only writes the status query and ignores its response argument, so the
        // packet returned is the one created on this line. The request goes out twice, the second
        // time with a throwaway response packet.
        HttpBasicFiscalPacket response = createFiscalPacket();

        getLogger().logHostDebug(request.toString());
        basicExecute(request, response, request);
        getLogger().logPrinterDebug(response.toString());

        getLogger().logHostDebug(request.toString());
        basicExecute(request, createFiscalPacket(), request);
        getLogger().logPrinterDebug(response.toString());

        return response;
    }

    @Override
    protected void basicExecute(FiscalPacket request, FiscalPacket response, FiscalPacket requestToReport)
    throws IOException {

        // Enviamos un comando de estado
        sendStatusQuery(request);
    }

    @Override
    public FiscalPacket execute(FiscalPacket request) throws IOException {

        FiscalPacket response;
        // Stays 0 when reading the timeout fails; that 0 is then what gets tripled and later
        // restored.
        int previousTimeout = 0;
        String urlResource = "";
        try {
            previousTimeout = port.getTimeout();
        } catch (Exception ex) {
            Logger.getLogger(EpsonHttpFiscalDevice.class.getName()).log(Level.SEVERE, null, ex);
        }

        String send = "";

        // Anything that is not an HttpBasicFiscalPacket is treated as a batch: its toString() is
        // the body, and it is cast to HttpBatchBasicFiscalPacket to get the URL.
        if (request instanceof HttpBasicFiscalPacket) {
            send = gson.toJson(((HttpBasicFiscalPacket) request).getRequest());
            urlResource = ((HttpBasicFiscalPacket) request).getUrlResource();
        } else {
            send = request.toString();
            urlResource = ((HttpBatchBasicFiscalPacket) request).getUrlResource();
        }

        ((HttpFiscalPort) port).setResourceURL(urlResource);

        // estos comandos necesitan el triple del timeout
        if(request.getCommandCode() == 2385 || request.getCommandCode() == 2386){
            try {
                // For these two command codes the timeout is tripled, e.g. 5000 becomes 15000.
                // readResponseLine restores it after one line is read.
                port.setTimeout(previousTimeout * 3);
            } catch (Exception ex) {
                Logger.getLogger(EpsonHttpFiscalDevice.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

        // The body goes out as a single println and the reply is read as a single line, so only
        // the first line of the reply is parsed.
        PrintWriter out = new PrintWriter(port.getOutputStream());
        out.println(send);
        out.flush();
        BufferedReader reader = new BufferedReader(
                new InputStreamReader(port.getInputStream()));

        String line = readResponseLine(reader,previousTimeout);

        if (request instanceof HttpBatchBasicFiscalPacket) {
            // The batch reply is parsed as a JSON array; a JsonSyntaxException here is not caught
            // and reaches the caller.
            List<HttpJsonResponse> responseList = Arrays.asList(gson.fromJson(line, HttpJsonResponse[].class));
            HttpJsonBatchResponse batchResponse = new HttpJsonBatchResponse();
            batchResponse.addAllHttpJsonResponse(responseList);

            response = new HttpBatchResponseFiscalPacket(encoding, baseRolloverYear, batchResponse);

        } else {
            HttpJsonResponse responseHttp;
            try {
                responseHttp = gson.fromJson(line, HttpJsonResponse.class);
            } catch (JsonSyntaxException ex) {
                // For a single request, malformed JSON yields null rather than an exception, so
                // callers get no packet to inspect.
                return null;
            }
            response = new HttpResponseFiscalPacket(encoding, baseRolloverYear, responseHttp);
        }

        return response;

    }

    private String readResponseLine(BufferedReader reader,int previousTimeout) throws IOException {
        // The previous timeout is restored before the null check, so even a failed read leaves the
        // port timeout as it was before execute.
        String line = reader.readLine();
        try {
            port.setTimeout(previousTimeout);
        } catch (Exception ex) {
            Logger.getLogger(EpsonHttpFiscalDevice.class.getName()).log(Level.SEVERE, null, ex);
        }
        if(line == null) {
            // A null line means the stream ended without a reply. It becomes a
            // FiscalDeviceTimeoutException raised through Throwables.propagate.
            Throwables.propagate(new FiscalDeviceTimeoutException("Error comunicación con impresor !"));
        }
        
        return line;
    }

    private void sendStatusQuery(FiscalPacket request) throws IOException {
        // Closing the PrintWriter at the end of the block also closes the port output stream it
        // wraps. An IOException from getting that stream is rethrown as a RuntimeException.
        try (PrintWriter out = new PrintWriter(port.getOutputStream())) {

            out.println("{\"command\": \"0001\", \"command_extension\": \"0000\", \"fields\": []}");
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }
}
