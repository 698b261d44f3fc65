/*
 * Drives a fiscal printer over the serial extended protocol. createFiscalPacket supplies the
 * packet type, and synchronize sends a fixed two-field request through basicExecuteSync. execute
 * checks a request/response pair and then hands it to the inherited basicExecute, followed by
 * onExecute. Packet framing and transport come from BasicFiscalDeviceExtendedProtocol.
 */
package ar.com.quabedex.fiscal.device.epson;

import ar.com.quabedex.comm.port.serial.SerialCommPort;
import ar.com.quabedex.fiscal.device.BasicFiscalDeviceExtendedProtocol;
import ar.com.quabedex.fiscal.device.BasicFiscalPacketExtendedProtocol;
import ar.com.quabedex.fiscal.device.FiscalDeviceEventHandler;
import ar.com.quabedex.fiscal.device.FiscalPacket;

import java.io.IOException;

public class EpsonFiscalDeviceExtendedProtocol extends BasicFiscalDeviceExtendedProtocol {

    public EpsonFiscalDeviceExtendedProtocol(SerialCommPort port, int timeout, boolean extendedProtocol, boolean handleExtendedProtocol, int maxTries, java.lang.String encoding, int baseRolloverYear) {
        super(port, timeout, extendedProtocol, handleExtendedProtocol, maxTries, encoding, baseRolloverYear);
    }

    /**
     * {@inheritDoc}
     *
     * Envía el comando {0, 1},{0, 0} sin notificar al manejador de eventos.
     */
    @Override
    public void synchronize() throws IOException {
        // The handler is cleared so the sync exchange raises no events. The finally block puts it
        // back even when basicExecuteSync throws; otherwise later commands would run with no
        // handler.
        FiscalDeviceEventHandler previousHandler = eventHandler;
        eventHandler = null;
        try {
            FiscalPacket request = createFiscalPacket();
            request.set(0, new byte[]{0, 1});
            request.set(1, new byte[]{0, 0});

            basicExecuteSync(request);
        } finally {
            eventHandler = previousHandler;
        }
    }

    /**
     * Devuelve un objeto que puede ser usado para transmitir un paquete fiscal
     * a través de este dispositivo.
     */
    @Override
    public FiscalPacket createFiscalPacket() {

        // Each call returns a new packet bound to this device's encoding and baseRolloverYear, so
        // requests never share a packet.
        return new BasicFiscalPacketExtendedProtocol(encoding, baseRolloverYear);

    }

    /**
     * Ejecuta un par de paquetes previamente creados con
     * {@link #createFiscalPacket()}.
     *
     */
    @Override
    public void execute(FiscalPacket request, FiscalPacket response)
            throws IOException {
        // A null request or response fails with NullPointerException, and one object passed as
        // both fails with IllegalArgumentException, before anything is sent.
        if (request == null) {
            throw new NullPointerException();
        }
        if (response == null) {
            throw new NullPointerException();
        }
        if (request == response) {
            throw new IllegalArgumentException();
        }

        // The request doubles as the packet reported on timeout, and onExecute runs only if
        // basicExecute returns without throwing.
        basicExecute(request, response, request);
        onExecute(request, response);
    }

}
