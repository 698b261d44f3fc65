/*
 * Builds fiscal device objects from settings inherited from AbstractFiscalDeviceSource, taking the
 * port from the stored port source when one is set and passing null otherwise.
 */
package ar.com.quabedex.fiscal.device.hasar;

import ar.com.quabedex.fiscal.device.AbstractFiscalDeviceSource;
import ar.com.quabedex.fiscal.device.BasicFiscalDevice;
import ar.com.quabedex.fiscal.port.InterfaceFiscalPortSource;

public class HasarFiscalDeviceSource extends AbstractFiscalDeviceSource {

    public HasarFiscalDeviceSource(InterfaceFiscalPortSource portSource) {
        super(portSource);
    }

    @Override
    public Object clone() {
        HasarFiscalDeviceSource ds = (HasarFiscalDeviceSource) super.clone();
        // The copy gets its own clone of the port source instead of the original's reference.
        if (ds != null && ds.portSource != null) {
            ds.portSource = (InterfaceFiscalPortSource) ds.portSource.clone();
        }
        return ds;
    }

    @Override
    public BasicFiscalDevice getFiscalDevice() throws Exception {
        return new HasarFiscalDevice(portSource != null ? portSource.getFiscalPort() : null, timeout, extendedProtocol, handleExtendedProtocol, maxTries, encoding, baseRolloverYear);
    }

    public HasarFiscalDevice getHasarFiscalDeviceExtendedProtocol() throws Exception {
        // Unlike getFiscalDevice, this takes its port from getFiscalPortUSB and builds the
        // extended-protocol subclass with the same settings.
        return new HasarBasicFiscalDeviceExtendedProtocol(portSource != null ? portSource.getFiscalPortUSB() : null, timeout, extendedProtocol, handleExtendedProtocol, maxTries, encoding, baseRolloverYear);
    }
}
