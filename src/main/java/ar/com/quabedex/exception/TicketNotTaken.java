package ar.com.quabedex.exception;

import com.telvozo.basic.BasicException;

/**
 * 
 * This class is an exception for a ticket that was not taken.
 * 
 */
public class TicketNotTaken extends BasicException {

}
