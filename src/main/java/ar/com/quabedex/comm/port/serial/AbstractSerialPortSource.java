package ar.com.quabedex.comm.port.serial;

import ar.com.quabedex.fiscal.port.InterfaceFiscalPortSource;

import com.telvozo.pos.forms.AppProperties;

/**
 * Where a fiscal printer port is and how it is set up: the port name and the name of the property
 * that holds its parameters (baud,data,stop,PARITY,FLOW).
 */
public abstract class AbstractSerialPortSource implements InterfaceFiscalPortSource, Cloneable {

	protected String portName;
	protected String appName = "StarPOS";
	protected int openTimeout = 2000;
	protected String serialPortParams;
	protected int dataBits = 8;
	protected int stopBits;
	protected int parity;
	protected int flowControl;

	public abstract void setPortParams(AppProperties properties);

	/**
	 * The port parameters are read from the property named key when the port is built.
	 */
	public void setPortParams(AppProperties properties, String key) {
		this.serialPortParams = key;
	}

	public abstract void setHttpPortParams(String printerIp, int printerTimeout);

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
