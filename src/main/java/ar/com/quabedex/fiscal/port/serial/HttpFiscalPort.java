/*
 * Presents an HTTP endpoint as a stream-based serial port. open builds two pipe pairs and starts a
 * worker thread. Each line the caller writes to the output stream is POSTed as a JSON body to
 * baseUrl plus resourceUrl, and every line of the reply is written to the pipe behind the input
 * stream. setResourceURL must be called before the first command, otherwise the concatenated URL
 * ends with the text null. A failed request closes the output pipe, which makes isOpen return
 * false.
 */
package ar.com.quabedex.fiscal.port.serial;

import ar.com.quabedex.comm.port.serial.SerialCommPort;
import ar.com.quabedex.fiscal.device.HttpFiscalDevice;
import ar.com.quabedex.fiscal.device.factory.SerialPorts;

import com.google.common.base.Splitter;
import com.google.common.collect.ImmutableList;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintWriter;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.usb.UsbPipe;

import okhttp3.ConnectionPool;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpFiscalPort implements SerialCommPort  {
    /**
     * Parsed once and used as the content type of every request body.
     */
    private final static MediaType jsonMediaType = MediaType.parse("application/json");
    
	private PipedOutputStream outputPipe;
	private PipedInputStream inputPipe;
	
	/**
	 * Read timeout in milliseconds for each request; the client is rebuilt per command, so a value
	 * from setTimeout applies from the next command on.
	 */
	private int timeout;
	private SerialPorts port = SerialPorts.HTTP;
    private String resourceUrl;
    private String baseUrl;

    /**
     * id becomes the base URL; timeout is parsed as an integer, so null or non-numeric text throws
     * NumberFormatException here.
     */
    public HttpFiscalPort(String id, String timeout) {
        baseUrl = id;
        this.timeout = Integer.parseInt(timeout);
        
    }
	
    @Override
    public void open() throws Exception {
        try {
            // The caller writes to outputPipe, and those bytes appear on outInput for the worker
            // thread to read.
            outputPipe = new PipedOutputStream();
            final PipedInputStream outInput = new PipedInputStream();
            outputPipe.connect(outInput);
            
            // The worker writes replies into inOutput, which the caller reads back through
            // inputPipe.
            inputPipe = new PipedInputStream();
            final PipedOutputStream inOutput = new PipedOutputStream();
            inputPipe.connect(inOutput);
            
            // Forwards each written command line over HTTP and pipes the response lines back
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try(BufferedReader reader = new BufferedReader(new InputStreamReader(outInput))){
                        try (PrintWriter writer = new PrintWriter(inOutput)) {
                            String line;
                            // readLine blocks until the caller writes a complete line; it returns
                            // null once outputPipe is closed, which ends the loop and the thread.
                            while ((line = reader.readLine()) != null) {
                                for (String responseLine : sendCommand(line)) {
                                    writer.println(responseLine);
                                }
                                // Flushing after each reply makes the whole response readable
                                // before the next command is sent.
                                writer.flush();
                            }
                        }
                    } catch (IOException | RuntimeException ex) {
                        // Any failure ends the worker, and the exception leaves run on this
                        // thread, so it never reaches the code that called open.
                        throw new RuntimeException(ex.getMessage());
                    }
                }
            }).start();
        } catch (IOException ex) {
            Logger.getLogger(HttpFiscalDevice.class.getName()).log(Level.SEVERE, null, ex);
            throw ex;
        }
    }

    @Override
    public void close() throws IOException{
        // Call only after open: inputPipe is dereferenced without a null check, while outputPipe
        // may already have been cleared by a failed request.
        inputPipe.close();
        if (outputPipe != null) {
            outputPipe.close();
        }
        outputPipe = null;
        inputPipe = null;
    }

    @Override
    public boolean isOpen()  {
        // Only the output side is tested, because a failed request clears outputPipe while
        // inputPipe stays set.
        return outputPipe != null;
    }

    @Override
    public void setTimeout(int ms)throws Exception {
        timeout = ms;
    }

    @Override
    public int getTimeout() throws Exception{
        return timeout;
    }

    @Override
    public InputStream getInputStream() throws IOException{
        return inputPipe;
    }

    @Override
    public OutputStream getOutputStream() throws IOException{
        return outputPipe;
    }

    @Override
    public void flushAndWait() throws IOException{
    }

    @Override
    public UsbPipe getUsbPipeOut() {
        throw new UnsupportedOperationException("Not supported yet."); 
    }

    @Override
    public UsbPipe getUsbPipeIn() {
        throw new UnsupportedOperationException("Not supported yet."); 
    }
    
    public void setResourceURL(String resource){
        resourceUrl = resource;
    }
    
    
    /**
     * Builds a fresh client for each command, with a pool that keeps no idle connections, so every
     * command opens its own connection.
     */
    private List<String> sendCommand(String command) throws IOException {
        try {
		OkHttpClient client = new OkHttpClient.Builder()
                            .connectionPool(new ConnectionPool(0, 1L, TimeUnit.SECONDS))
							.readTimeout(timeout, TimeUnit.MILLISECONDS)
                            .retryOnConnectionFailure(true)
                            .build();

            RequestBody body = RequestBody.create(jsonMediaType, command);
            Request request = new Request.Builder()
                            .url(baseUrl + resourceUrl)
                            .post(body)
                            .addHeader("Cache-Control", "no-cache")
                            .build();

		Response response = client.newCall(request).execute();
                String responseAsString = response.body().string();
                
                // Splits the body on newlines; for example, a body "A\nB\n" gives the lines A, B
                // and a trailing empty line, and the worker writes back all three.
                return ImmutableList.copyOf(Splitter.on('\n').split(responseAsString));
            } catch (IOException ex) {
                // Closing the output pipe makes isOpen report false and signals end of stream to
                // the worker's reader before the error is rethrown.
                if (outputPipe != null){
                    outputPipe.close();
                    outputPipe = null;
                }
                throw ex;
            }
    }
	
	@Override
	public String getDataDriver() {
		return getClass().getName();
	}

    @Override
    public SerialPorts getPort() {
        return port;
    }

    @Override
    public boolean isHttp() {
        // Always true, because port is initialised to HTTP and never reassigned.
        return getPort().equals(SerialPorts.HTTP);
    }
    
}
