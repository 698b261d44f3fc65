/*
 * Shows, on a desktop pane, one internal frame per host with that host's latest ticket, updated as
 * ticket changes arrive. init injects dependencies, sets the dark background, runs the init script
 * and then registers listeners on both monitors. Ticket changes are handed to the event thread,
 * which creates a frame the first time a host appears and updates it after that; closed-ticket
 * messages are only logged.
 */
package ar.com.quabedex.monitor;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.inject.InjectorHolder;

import com.google.inject.Inject;
import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryApp;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.JPanelView;
import com.telvozo.pos.ticket.TicketInfo;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class TicketMonitorPanel extends JDesktopPane implements BeanFactoryApp, JPanelView {

	@Inject
	private ChangeMonitor<TicketInfo> m_ticketMonitor;
	/**
	 * Keyed by host name, and read or written only inside the invokeLater task on the event
	 * thread.
	 */
	private Map<String, TicketInfoPanel> ticketPanels = new HashMap<String, TicketInfoPanel>();
	@Inject
	private ChangeMonitor<TicketClosedMessage> m_ticketClosedMonitor;

	@Override
	public void init(AppView app) throws BeanFactoryException {
		// Must come before registerMonitors, which dereferences both injected monitor fields.
		InjectorHolder.getInjector().injectMembers(this);
		applyDarkBackground();
		XPos.evalScript("event.initTicketMonitor", null);

		registerMonitors();

	}

	@Override
	public Object getBean() {
		return this;
	}

	@Override
	public String getTitle() {
		return "Monitor";
	}

	@Override
	public void activate() throws BasicException {

	}

	@Override
	public boolean deactivate() {
		return true;
	}

	@Override
	public JComponent getComponent() {
		return this;
	}

	private void registerMonitors() {
		m_ticketMonitor.addChangeListener((host, ticketInfo) -> {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					TicketInfoPanel ticketPanel = ticketPanels.get(host.getName());
					if (ticketPanel == null) {
						ticketPanel = new TicketInfoPanel(host.getName());
						ticketPanels.put(host.getName(), ticketPanel);
						TicketMonitorPanel.this.add(ticketPanel);
						ticketPanel.moveToFront();
					}
					ticketPanel.updateTicket(ticketInfo.getChangedObject());
					ticketPanel.repaint();
					TicketMonitorPanel.this.repaint();
				}
			});

		});

		m_ticketClosedMonitor.addChangeListener((host, changedObject) -> {
			System.out.println("Confirmaci\u00f3n ticket/cierre en: " + host.getName());
		});
	}

	private void applyDarkBackground() {
		this.setBackground(UIManager.getColor("StarPOS.Panel.darkbackground"));
	}

}
