/*
 * Base for serial scales set up from properties. "machine.scale" is parsed as "app:port,number",
 * the optional "scale.regex" and numeric "scale.retry" override the defaults, and the subclass
 * factory builds the port. The port is not opened until openPort is called.
 */
package ar.com.quabedex.scale;

import ar.com.quabedex.comm.port.serial.AbstractSerialPort;
import ar.com.quabedex.data.DataUtils;

import com.telvozo.pos.forms.AppProperties;
import com.telvozo.pos.scale.Scale;
import com.telvozo.pos.scale.ScaleException;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.util.StringParser;

/**
 * Balanza generica
 */
public abstract class AbstractGenericScaleComm implements Scale {

	private final AbstractSerialPort scalePort;
	
	/**
	 * Default pattern: digits, a dot, then exactly three digits, such as "12.345".
	 */
	protected String regex = "[0-9]+[.][0-9]{3}";
	protected int retry = 50;
	
	protected static final int SCALE_BEGIN_MESSAGE = 2;
	protected static final int SCALE_END_MESSAGE = 13;

	public abstract AbstractSerialPort createScalePort(String app, String port, Integer baudios, String portPropertyName);

	/**
	 * Creates a new instance of AbstractGenericScaleComm
	 */
	public AbstractGenericScaleComm(AppProperties properties) {
		
		StringParser sp = new StringParser(properties.getProperty("machine.scale"));
		properties.getProperty("machine.scale.port");

		String sapp = sp.nextToken(':');
		String sport = sp.nextToken(',');

		// A missing or non-numeric third token makes the constructor throw NumberFormatException.
		Integer timeout = Integer.valueOf(sp.nextToken(','));

		String aux = properties.getProperty("scale.regex");
		
        if (aux != null && !aux.isEmpty()) {
			regex = aux;
		}
		
        aux = properties.getProperty("scale.retry");

		if (aux != null && !aux.isEmpty() && DataUtils.isNumeric(aux)) {
			retry = Integer.parseInt(aux);
		}
        // The factory runs inside this constructor, before any field initializers of the subclass
        // have run.
        scalePort = createScalePort(sport, sapp, timeout, "machine.scale.port");

	}

	public AbstractSerialPort getScalePort() {

		return scalePort;

	}

	/**
	 * No se utiliza el producto.
	 */
	@Override
	public Double readWeight(ProductInfoExt product) throws ScaleException {

		// The product is ignored; the no-argument readWeight must come from the concrete subclass.
		return readWeight();

	}

	public void openPort() throws Exception {

		scalePort.open();

	}

}
