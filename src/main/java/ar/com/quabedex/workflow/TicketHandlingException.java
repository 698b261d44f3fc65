/*
 * Unchecked exception that carries a message about an invalid ticket operation.
 */
package ar.com.quabedex.workflow;

public class TicketHandlingException extends RuntimeException {

	private static final long serialVersionUID = -2513119081833290922L;

	public TicketHandlingException(String hint) {
		super(hint);
	}

}
