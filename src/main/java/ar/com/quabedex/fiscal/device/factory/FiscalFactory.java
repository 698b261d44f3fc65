/*
 * Builds and configures the fiscal device for a printer model. It resolves the model's provider
 * and the named port, creates the port, and sets HTTP or serial parameters. It then picks a device
 * by provider, and by port kind for the Epson extended protocol. Last, it applies the model's
 * limits, the timeout and the logger. Construction failures go through throwException, which turns
 * them into FiscalGeneralException or RuntimeException, except UnsupportedOperationException,
 * which is ignored.
 */
package ar.com.quabedex.fiscal.device.factory;

import ar.com.quabedex.comm.port.serial.AbstractSerialPortSource;
import ar.com.quabedex.fiscal.device.BasicFiscalDevice;
import ar.com.quabedex.fiscal.device.FiscalDeviceIOException;
import ar.com.quabedex.fiscal.device.FiscalGeneralException;
import ar.com.quabedex.fiscal.device.InvalidFiscalProviderException;
import ar.com.quabedex.fiscal.device.epson.EpsonFiscalDeviceSource;
import ar.com.quabedex.fiscal.device.hasar.HasarFiscalDeviceSource;
import ar.com.quabedex.fiscal.port.FiscalFactoryPort;
import ar.com.quabedex.inject.InjectorHolder;
import ar.com.quabedex.logger.FiscalLogger;

import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppProperties;

public class FiscalFactory {

    private AbstractSerialPortSource port;
    private BasicFiscalDevice device;
    private SerialPorts serialPort;
    private FiscalProviders provider;

    public FiscalFactory(FiscalProviders.FiscalModelsEnum model, String port, final int timeout, final FiscalLogger logger, String url) {
        try {
            this.provider = model.getProvider();
            this.serialPort = SerialPorts.getBySource(port);

            if (this.serialPort == null) {
                // An unknown port name is reported as an I/O error, which throwException turns
                // into the localized invalid-port message; a constructed factory therefore has a
                // non-null serialPort, which isHttp relies on.
                throw new FiscalDeviceIOException(port + " . ");
            }
            this.port = new FiscalFactoryPort(serialPort).getFiscalPort();

            // HTTP ports take the URL and timeout, and every other port reads its settings from
            // the application properties.
            if (serialPort.equals(SerialPorts.HTTP)) {
                this.port.setHttpPortParams(url, timeout);
            } else {
                this.port.setPortParams(InjectorHolder.getInstance(AppProperties.class));
            }
            switch (provider) {
                case EPSON:
                    this.device = new EpsonFiscalDeviceSource(this.port).getFiscalDevice();
                    break;
                case HASAR:
                    this.device = new HasarFiscalDeviceSource(this.port).getFiscalDevice();
                    break;
                case EPSON_EP:
                    // The Epson extended protocol has separate devices for USB and HTTP; any other
                    // port uses the model-specific variant.
                    switch (serialPort) {
                        case USB:
                            this.device = new EpsonFiscalDeviceSource(this.port).getEpsonFiscalDeviceExtendedProtocolUSB();
                            break;
                        case HTTP:
                            this.device = new EpsonFiscalDeviceSource(this.port).getEpsonFiscalDeviceExtendedProtocolHTTP();
                            break;
                        default:
                            this.device = new EpsonFiscalDeviceSource(this.port).getEpsonFiscalDeviceExtendedProtocol(model);
                            break;
                    }
                    break;
                case HASAR_EP:
                    this.device = new HasarFiscalDeviceSource(this.port).getHasarFiscalDeviceExtendedProtocol();
                    break;
                default:
                    // A provider with no case here is reported as an invalid provider.
                    throw new InvalidFiscalProviderException();
            }

            // Model settings are applied only after a device is chosen, since every branch above
            // either assigns device or throws.
            this.device.setExtendedProtocol(model.getExtendedProtocol());
            this.device.setMaxDocumentAmount(model.getDocumentMaxAmount());
            this.device.setMaxTicketAmount(model.getTicketMaxAmount());
            this.device.setTimeout(timeout);
            this.device.setLogger(logger);

        } catch (Exception ex) {
            // An UnsupportedOperationException is ignored, so construction completes with only the
            // steps that ran before it; device may then be null or only partly configured.
            if (!(ex instanceof UnsupportedOperationException)) {
                throwException(ex);
            }
        }
    }

    public BasicFiscalDevice getSource() {
        return this.device;
    }

    public SerialPorts getPort() {
        return this.serialPort;
    }

    public boolean isHttp() {
        return getPort().equals(SerialPorts.HTTP);
    }

    /**
     * Always throws. Invalid-provider and I/O errors become FiscalGeneralException with localized
     * messages, an existing FiscalGeneralException is rethrown unchanged, and anything else is
     * wrapped in a RuntimeException that keeps the cause.
     */
    public void throwException(Exception ex) {
        if (ex instanceof InvalidFiscalProviderException) {
            throw new FiscalGeneralException(AppLocal.getIntString("fiscal.provider.invalid"));
        } else if (ex instanceof FiscalGeneralException) {
            throw (FiscalGeneralException) ex;
        } else if (ex instanceof FiscalDeviceIOException) {
            throw new FiscalGeneralException((AppLocal.getIntString("fiscal.port.invalid")));
        } else {
            throw new RuntimeException(ex.getMessage(), ex);
        }
    }
}
