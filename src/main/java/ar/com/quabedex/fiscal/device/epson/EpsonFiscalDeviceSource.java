/*
 * Builds fiscal device objects from one stored configuration: timeout, protocol flags, retry
 * count, encoding and rollover year. The device class is chosen by transport (serial extended
 * protocol, USB or HTTP) or by printer model. Every getter asks the port source for its fiscal
 * port and passes null when there is no port source. Each call returns a new device, so callers
 * never share one device object through this source.
 */
package ar.com.quabedex.fiscal.device.epson;

import ar.com.quabedex.fiscal.device.AbstractFiscalDeviceSource;
import ar.com.quabedex.fiscal.device.BasicFiscalDevice;
import ar.com.quabedex.fiscal.device.factory.FiscalProviders;
import ar.com.quabedex.fiscal.port.InterfaceFiscalPortSource;

public class EpsonFiscalDeviceSource extends AbstractFiscalDeviceSource {


    public EpsonFiscalDeviceSource(InterfaceFiscalPortSource portSource) {

        super(portSource);
    }

    @Override
    public Object clone() {

        // The port source is cloned too, so the copy holds its own port source object instead of
        // the original's.
        EpsonFiscalDeviceSource ds = (EpsonFiscalDeviceSource) super.clone();
        if (ds != null && ds.portSource != null) {
            ds.portSource = (InterfaceFiscalPortSource) ds.portSource.clone();
        }

        return ds;

    }

    @Override
    public BasicFiscalDevice getFiscalDevice()
            throws Exception {

        // Same settings as the other getters, built as the plain device class.
        return new EpsonFiscalDevice(portSource != null ? portSource.getFiscalPort() : null, timeout, extendedProtocol,handleExtendedProtocol, maxTries, encoding, baseRolloverYear);
    }

    public EpsonFiscalDevice getEpsonFiscalDeviceExtendedProtocol(FiscalProviders.FiscalModelsEnum fiscalModel) throws Exception {
        // The model is compared by calling equals on the constant, so a null model falls through
        // to the default extended-protocol device. Only GENESIS_CERES picks
        // GenesisFiscalDeviceExtendedProtocol.
        if (FiscalProviders.FiscalModelsEnum.GENESIS_CERES.equals(fiscalModel)) {
            return new GenesisFiscalDeviceExtendedProtocol(portSource != null ? portSource.getFiscalPort() : null, timeout, extendedProtocol, handleExtendedProtocol, maxTries, encoding, baseRolloverYear);
        }
        return getEpsonFiscalDeviceExtendedProtocol();
    }

    public EpsonFiscalDevice getEpsonFiscalDeviceExtendedProtocol() throws Exception {

        return new EpsonFiscalDeviceExtendedProtocol(portSource != null ? portSource.getFiscalPort() : null, timeout, extendedProtocol, handleExtendedProtocol, maxTries, encoding, baseRolloverYear);
    }

    public EpsonUSBFiscalDevice getEpsonFiscalDeviceExtendedProtocolUSB()
            throws Exception {

        return new EpsonUSBFiscalDevice(portSource != null ? portSource.getFiscalPort() : null, timeout, extendedProtocol, handleExtendedProtocol, maxTries, encoding, baseRolloverYear);
    }

    public EpsonHttpFiscalDevice getEpsonFiscalDeviceExtendedProtocolHTTP()
            throws Exception {

        return new EpsonHttpFiscalDevice(portSource != null ? portSource.getFiscalPort() : null, timeout, extendedProtocol, handleExtendedProtocol, maxTries, encoding, baseRolloverYear);
    }

}
