/*
 * Dispatches a named event, given as a string, to its handling action.
 */
package ar.com.quabedex.workflow;

public interface TicketEventHandler {

	public void processEvent(String eventName);

}
