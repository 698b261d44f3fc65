/*
 * Keeps a ticket's running total and an open/closed state. Opening is allowed only when closed and
 * closing only when open; otherwise TicketHandlingException is thrown.
 */
package ar.com.quabedex.workflow.ejemplo;

import ar.com.quabedex.workflow.TicketData;
import ar.com.quabedex.workflow.TicketHandlingException;

public	class	DatosDeTique	implements	TicketData	{
		
			private	enum	Estado	{
												ABIERTO,
												CERRADO;
												
												public	static	Estado[]	allStates()	{
													return	Estado.values().clone();
												}
												
												public	static	Estado	stateNamed(String name)	{
													return	Enum.valueOf(Estado.class,	name);
												}
								
			}
											
		private	double total;
		/**
		 * Starts closed, so openTicket must succeed before closeTicket can.
		 */
		private	Estado state = Estado.CERRADO;
			
		/**
		 * Adds quantity times price, e.g. 2 at 3.5 adds 7.0; opening or closing never resets the
		 * total.
		 */
		public	void	addLine(String producto,	double	precio,	double	cantidad){
							total += cantidad*precio;
		}
	
		public	double	getTotal()	{
							return	total;
		}
	
		public	boolean	isOpen()	{
							return state.equals(Estado.ABIERTO);
		}
	
		public	void	openTicket()	{
										if	(isOpen())	{
															throw	new	TicketHandlingException("No se puede abrir un tiquet ya abierto");
										}
										state	=	Estado.ABIERTO;
										}
	
		public	void	closeTicket()	{
													if	(!isOpen())	{
																		throw	new	TicketHandlingException("No existe tiquet abierto!");
													}
													state	=	Estado.CERRADO;
										}
}
