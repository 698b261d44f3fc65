/*
 * An empty Serializable marker whose arrival alone signals a ticket closing.
 */
package ar.com.quabedex.monitor;

import java.io.Serializable;

public class TicketClosedMessage implements Serializable{

}
