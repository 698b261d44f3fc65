/*
 * A serializable, cloneable source that supplies a BasicFiscalDevice and may throw any Exception
 * while doing so.
 */
package ar.com.quabedex.fiscal.device;

import java.io.Serializable;

public interface FiscalDeviceSource extends Serializable {
	
	Object clone();
	BasicFiscalDevice getFiscalDevice() throws Exception;
}
