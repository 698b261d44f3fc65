/*
 * Swing point-of-sale window that connects its own widgets to the ticket workflow framework.
 * Anonymous adapters make the text fields the input device, the table and total label the display,
 * and a text area the printer, and all of them are handed to a WorkflowTicketEventHandler. Each
 * button click sends an Evento name to the handler, which runs the workflow registered for that
 * name. Only AGREGAR_ITEM is registered; it opens the ticket if needed and then adds the entered
 * item.
 */
package ar.com.quabedex.workflow.ejemplo;

import ar.com.quabedex.workflow.TicketDisplay;
import ar.com.quabedex.workflow.TicketEventHandler;
import ar.com.quabedex.workflow.TicketInputDevice;
import ar.com.quabedex.workflow.TicketPrinter;
import ar.com.quabedex.workflow.impl.SequenceTicketWorkflow;
import ar.com.quabedex.workflow.impl.WorkflowTicketEventHandler;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableModel;

public class PanelEjemplo extends JFrame {
	
	private static final long serialVersionUID = 5307444784561197270L;
	
	private DefaultTableModel	tableModelTique;
	private JLabel labelTotal;
	private JTextField campoProducto;
	private JTextField campoPrecio;
	private JTextField campoCantidad;
	private JButton botonAgregar;
	private JButton botonCerrar;
	/**
	 * Log area where the printer adapter appends one line per call.
	 */
	private JTextArea textoImpresor;
	
	/**
	 * Set by configureHandler; the button listeners read it only when clicked.
	 */
	private	TicketEventHandler ticketEventHandler;
	
	/**
	 * Sent to the handler through toString, which returns an enum constant's declared name and so
	 * matches the keys registered in configureHandler.
	 */
	private	enum	Evento	{
			AGREGAR_ITEM,
			ANULAR_ITEM,
			CERRAR_COMPROBANTE;
			
			public	static	Evento[]	allEvents()	{
				return	Evento.values().clone();
			}
			
			public	static	Evento	eventNamed(String eventName)	{
				return	Enum.valueOf(Evento.class,	eventName);
			}
				
		}
	
	/**
	 * Widgets are built before actions are bound because bindActions adds listeners to buttons
	 * created in buildLayout, which would still be null otherwise.
	 */
	public	PanelEjemplo()	{
	
		this.buildLayout();
		this.configureHandler();
		this.bindActions();
		
		this.setVisible(true);
		
		// Focus is requested after the frame is visible so typing starts in the product field.
		campoProducto.requestFocus();

	}

	private void bindActions() {
		
		botonAgregar.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				ticketEventHandler.processEvent(Evento.AGREGAR_ITEM.toString());
			}
			
		});
		
		botonCerrar.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				ticketEventHandler.processEvent(Evento.CERRAR_COMPROBANTE.toString());
			}
			
		});

	}

	/**
	 * The adapters reach the widgets through PanelEjemplo.this only when called, so they use the
	 * components that buildLayout created.
	 */
	private void configureHandler() {
		
		WorkflowTicketEventHandler workflowTicketHandler = new	WorkflowTicketEventHandler();
		workflowTicketHandler.setTicketData(new DatosDeTique());
		workflowTicketHandler.setTicketDisplay(new	TicketDisplay()	{

			public	void	updateTotal(double total)	{
				// Shows the double's default string form, e.g. 7.0 rather than 7.
				labelTotal.setText(String.valueOf(total));
			}
			
			public	void	addLine(String codigoProducto,	String	nombreProducto,	double	precioProducto,	double	cantidadProducto)	{
				tableModelTique.addRow(new	Object[]	{
					nombreProducto,	precioProducto,	cantidadProducto
				});
			}
			
		});
		
		workflowTicketHandler.setTicketInputDevice(new TicketInputDevice() {
			
			public String getProductName() {
				return PanelEjemplo.this.campoProducto.getText();
			}
			
			public double getProductPrice() {
				// Double.parseDouble throws NumberFormatException for text that is not a number,
				// including an empty field, and the exception propagates out of the button click
				// handling.
				return Double.parseDouble(PanelEjemplo.this.campoPrecio.getText());
			}
			
			public double getProductQuantity() {
				return Double.parseDouble(PanelEjemplo.this.campoCantidad.getText());
			}
			
			public void setProductName(String name) {
				PanelEjemplo.this.campoProducto.setText(name);
				
			}
			
			public void setProductPrice(double price) {
				PanelEjemplo.this.campoPrecio.setText(String.valueOf(price));
			}
			
			public void setProductQuantity(double quantity) {
				PanelEjemplo.this.campoCantidad.setText(String.valueOf(quantity));
			}

			// No code field exists, so a constant is returned and setProductCode discards its
			// argument.
			public String getProductCode() {
				return "";
			}

			public void setProductCode(String productCode) {
				//do nothing
				
			}
			
		});
		

		workflowTicketHandler.setTicketPrinter(new TicketPrinter() {
			
			public void printLine(String producto, double precio, double cantidad) {
				// Appends a line by rewriting the whole text with the new line added, so the log
				// grows with every call.
				PanelEjemplo.this.textoImpresor.setText(String.format("%s\nImprimiendo linea %s %s %s", PanelEjemplo.this.textoImpresor.getText(), producto, precio, cantidad));
			}
			
			public void openTicket() {
				PanelEjemplo.this.textoImpresor.setText(String.format("%s\nAbriendo tique", PanelEjemplo.this.textoImpresor.getText()));
			}
			
			public void closeTicket() {
				PanelEjemplo.this.textoImpresor.setText(String.format("%s\nCerrando tique", PanelEjemplo.this.textoImpresor.getText()));
			}
			
		});
		
		// Order matters: the open step runs first, so adding the first item opens the ticket on
		// both data and printer.
		workflowTicketHandler.addWorflow(Evento.AGREGAR_ITEM.toString(), new SequenceTicketWorkflow(new WorkflowAbrirTique(), new WorkflowAgregarItem()));
		
		ticketEventHandler = workflowTicketHandler;
	}
	
	private	void	buildLayout()	{
		
		// A null layout means each component is placed by its own setBounds pixel rectangle inside
		// the 600 by 500 frame.
		setLayout(null);
		setTitle("Punto de ventas !");
		setSize(600,	500);
		setLocationRelativeTo(null);

		Border border = BorderFactory.createBevelBorder(BevelBorder.RAISED);
		
		tableModelTique	=	new	DefaultTableModel();
		tableModelTique.addColumn("nombre");
		tableModelTique.addColumn("precio");
		tableModelTique.addColumn("cantidad");
		// Column titles go in as an ordinary first data row, because a JTable added directly
		// rather than inside a scroll pane shows no header.
		tableModelTique.addRow(new	Object[]	{
			"producto",	"precio",	"cantidad"
		});

		JTable	tablaTiquet	=	new	JTable(tableModelTique);
		tablaTiquet.setBounds(10,	10,	300,	300);
		tablaTiquet.setBorder(border);
		getContentPane().add(tablaTiquet);

		JLabel totalText = new JLabel("Total:");
		totalText.setBounds(200, 320, 50, 10);
		getContentPane().add(totalText);
		
		labelTotal = new JLabel("0");
		labelTotal.setBounds(255, 315, 55, 20);
		labelTotal.setBorder(border);
		getContentPane().add(labelTotal);
		
		campoProducto = new JTextField();
		campoProducto.setBounds(10, 340, 150, 20);
		campoProducto.setBorder(border);
		getContentPane().add(campoProducto);

		campoPrecio = new JTextField();
		campoPrecio.setBounds(165, 340, 50, 20);
		campoPrecio.setBorder(border);
		campoPrecio.setText("0");
		getContentPane().add(campoPrecio);

		campoCantidad = new JTextField();
		campoCantidad.setBounds(220, 340, 30, 20);
		campoCantidad.setBorder(border);
		campoCantidad.setText("1");
		getContentPane().add(campoCantidad);
		
		botonAgregar = new JButton(" + ");
		botonAgregar.setBounds(255, 340, 54, 20);
		botonAgregar.setBorder(border);
		getContentPane().add(botonAgregar);
			
		
		botonCerrar = new JButton(" + ");
		botonCerrar.setBounds(355, 340, 54, 20);
		botonCerrar.setBorder(border);
		getContentPane().add(botonCerrar);
		
		textoImpresor = new JTextArea("Log del impresor\n");
		textoImpresor.setBounds(340, 10, 250, 300);
		textoImpresor.setBorder(border);
		getContentPane().add(textoImpresor);
		
	}

	public	static	void	main(String[]	args)	{

							// Creates the frame on the Swing event dispatch thread.
							SwingUtilities.invokeLater(new	Runnable()	{
																				public	void	run()	{
																										new	PanelEjemplo();
																				}
							});
	}

}
