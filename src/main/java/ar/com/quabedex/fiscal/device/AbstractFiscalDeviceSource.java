/*
 * Holds the settings a concrete source needs to build a fiscal device: where the port comes from,
 * a timeout, two extended-protocol flags, a retry count, a text encoding and a base year for date
 * rollover. Subclasses implement getFiscalDevice and can read these protected fields directly. The
 * accessors store values as given, with no range or null checks, so zero or negative numbers pass
 * through.
 */
package ar.com.quabedex.fiscal.device;

import ar.com.quabedex.fiscal.port.InterfaceFiscalPortSource;

public abstract class AbstractFiscalDeviceSource implements FiscalDeviceSource {
    
    protected InterfaceFiscalPortSource portSource;
    protected int timeout                  = 1200;
    protected boolean extendedProtocol     = false;
    protected boolean handleExtendedProtocol = true;
    protected int  maxTries                = 3;
    
    protected String encoding              = "Cp437";
    protected int baseRolloverYear         = 1997;

    /**
     * With this constructor portSource stays null until setPortSource is called.
     */
    public AbstractFiscalDeviceSource() {}
    
    public AbstractFiscalDeviceSource (InterfaceFiscalPortSource source) {
        portSource             = source;
    }

    @Override
    public Object clone()  {
        
        Object o = null;
        
        // Object.clone makes a shallow copy, so a cloned source shares the same portSource object;
        // the checked CloneNotSupportedException is turned into an Error so callers need not catch
        // it.
        try {
            o = super.clone();
        } catch (CloneNotSupportedException ex) {
            throw new Error (ex.toString());
        }
        
        return o;
    }
    
    @Override
    public abstract BasicFiscalDevice getFiscalDevice() throws Exception;
    
    public void setPortSource(InterfaceFiscalPortSource source) {
        portSource = source;
    }

    public InterfaceFiscalPortSource getPortSource() {
        return portSource;
    }

    public void setTimeout(int milis) {
        timeout = milis;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setExtendedProtocol(boolean flag) {
        extendedProtocol = flag;
    }

    public boolean getExtendedProtocol() {
        return extendedProtocol;
    }

    public void setHandleExtendedProtocol(boolean flag) {
        handleExtendedProtocol = flag;
    }

    public boolean getHandleExtendedProtocol() {
        return handleExtendedProtocol;
    }
    
    public void setMaxTries(int maxTries) {
        this.maxTries = maxTries;
    }
    
    public int getMaxTries() {
        return maxTries;
    }
    
    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }
    
    public String getEncoding() {
        return encoding;
    }
    
    public void setBaseRolloverYear(int year) {
        baseRolloverYear = year;
    }

    public int getBaseRolloverYear() {
        return baseRolloverYear;
    }
}
