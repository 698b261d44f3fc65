/*
 * Shows one host's current ticket in a resizable, iconifiable, non-closable internal frame, with a
 * centered host label above a detail panel. Each updateTicket call drops the previous preview,
 * creates a new ticket device and parser, puts the device printer's component into the detail
 * panel, and renders the ticket through the Printer.TicketPreview template. Script and printer
 * failures are shown as an error message rather than thrown.
 */
package ar.com.quabedex.monitor;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.inject.InjectorHolder;

import com.google.inject.Inject;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.DataLogicSystem;
import com.telvozo.pos.printer.DeviceTicket;
import com.telvozo.pos.printer.TicketParser;
import com.telvozo.pos.printer.TicketPrinterException;
import com.telvozo.pos.scripting.ScriptEngine;
import com.telvozo.pos.scripting.ScriptException;
import com.telvozo.pos.scripting.ScriptFactory;
import com.telvozo.pos.ticket.TicketInfo;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class TicketInfoPanel extends JInternalFrame {

	@Inject
	private DataLogicSystem m_dlSystem;
	private JComponent ticketComponent;
	private String m_host;

	private JPanel m_detailPanel;
	private JLabel m_hostLabel;

	public TicketInfoPanel(String host) {
		super(host, true, false, true, true);
		// Field injection fills the data logic system before any updateTicket call uses it.
		InjectorHolder.getInjector().injectMembers(this);
		// Must run before the label text is set below, because it creates the label.
		buildLayout();
		setVisible(true);
		this.setSize(380, 550);
		this.setLocation(10, 10);
		this.setBorder(BorderFactory.createEtchedBorder());
		m_host = host;
		m_hostLabel.setText(host);
	}

	public void updateTicket(final TicketInfo ticketInfo) {
		try{
			// Null only before the first update; after that the old preview is detached, so only
			// the newest ticket stays visible.
			if(ticketComponent!=null){
				ticketComponent.getParent().remove(ticketComponent);
			}
			m_hostLabel.setText("");
			m_hostLabel.setText(m_host);
			final DeviceTicket m_TP;
	        final TicketParser m_TTP;
	        m_TP = new DeviceTicket(null);
	        m_TTP = new TicketParser(m_TP, m_dlSystem);
	    	// The parser writes into this new device, so the ticket drawn by printTicket appears
	    	// in this component.
	    	ticketComponent=m_TP.getDevicePrinter("1").getPrinterComponent();
	    	m_detailPanel.add(ticketComponent);
			
			ScriptEngine script = ScriptFactory.getScriptEngine("velocity");
			script.put("ticket", ticketInfo);
			// The Velocity template receives the ticket as $ticket, and the evaluated text is the
			// markup the parser prints.
			m_TTP.printTicket(script.eval(m_dlSystem.getResourceAsXML("Printer.TicketPreview")).toString());
		} catch (ScriptException e) {
			XPos.messageError(AppLocal.getIntString("message.cannotprintticket"), e);
		} catch (TicketPrinterException eTP) {
			XPos.messageError(AppLocal.getIntString("message.cannotprintticket"), eTP);
		}

	}

	private void buildLayout() {

        m_hostLabel = new JLabel();
        m_detailPanel = new JPanel();

        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.PAGE_AXIS));

        m_hostLabel.setHorizontalAlignment(SwingConstants.CENTER);
        m_hostLabel.setText("Host");
        getContentPane().add(m_hostLabel);

        m_detailPanel.setLayout(new BorderLayout());
        getContentPane().add(m_detailPanel);

    }
}
