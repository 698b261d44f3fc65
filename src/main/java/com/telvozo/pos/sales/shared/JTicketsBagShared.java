/*
 * Keeps the sales panel's active ticket backed by a shared-ticket store, so tickets can be put on
 * wait and taken back. A ticket is deleted from the store when it is taken and written back under
 * the same id when another ticket replaces it or the bag is deactivated. activate sets the buttons
 * from user permissions and function flags, then selectValidTicket takes a stored ticket for this
 * host or starts a new one. m_sCurrentTicket holds the id being edited, and saveCurrentTicket
 * writes back only while it is non-null, so methods clear it before switching to keep a removed
 * ticket from being stored again. listTickets opens JTicketSharedList to pick a waiting ticket.
 */
package com.telvozo.pos.sales.shared;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.data.Validations;
import ar.com.quabedex.exception.TicketNotTaken;
import ar.com.quabedex.gui.JUserDialog;
import ar.com.quabedex.inject.InjectorHolder;
import ar.com.quabedex.pos.functions.PosFunctionsEnum;
import ar.com.quabedex.security.function.FunctionInfo;
import ar.com.quabedex.security.function.FunctionManager;
import ar.com.quabedex.swing.lookandfeel.ResourceHelper;

import com.telvozo.basic.BasicException;
import com.telvozo.data.gui.MessageInf;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.printer.DeviceFiscalPrinter;
import com.telvozo.pos.printer.TicketPrinterException;
import com.telvozo.pos.sales.DataLogicReceipts;
import com.telvozo.pos.sales.JPanelButtons;
import com.telvozo.pos.sales.JPanelTicket;
import com.telvozo.pos.sales.JTicketBagGeneral;
import com.telvozo.pos.sales.SharedTicketInfo;
import com.telvozo.pos.sales.TicketsEditor;
import com.telvozo.pos.sales.retail.JTicketsBagRetail;
import com.telvozo.pos.scripting.ScriptException;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class JTicketsBagShared extends JTicketBagGeneral
{
	/**
	 * Id of the ticket being edited; null means there is nothing to write back. Set by both
	 * setActiveTicket methods and newTicket, and cleared by activate, deactivate and both
	 * deleteTicket methods.
	 */
	protected String m_sCurrentTicket = null;
	public DataLogicReceipts dlReceipts;
	private final FunctionManager functionManager;
	protected JPanelTicket m_jPanelTicket;  // Es el panel de los tickets.
	/**
	 * This host's name, compared with each stored ticket's "pos" property to find the tickets that
	 * belong to this terminal.
	 */
	protected String m_pos;
	protected boolean m_posSharedTicket;
	/**
	 * When true, selectValidTicket also accepts tickets whose "closed" property is "true";
	 * activate copies it from the list button's visibility.
	 */
	private boolean m_loadAnySharedTicket = false;
	/**
	 * Whether the put-on-wait function is active; it enables the new-ticket button and lets
	 * countTicketShared show the waiting label.
	 */
	private boolean activeTicketToWaitState;
	private JPanel jPanel1;
	private JPanel jPanel2;
	private JLabel label_ticketShared;
	private JButton m_jDelTicket;
	private JButton m_jListTickets;
	private JButton m_jNewTicket;

	/**
	 * Creates new form JTicketsBagShared
	 */
	public JTicketsBagShared(AppView app, TicketsEditor panelTicket)
	{
		super(app, panelTicket);
		m_pos = app.getProperties().getHost();
		// True only when the property is exactly "true"; a missing or differently cased value
		// gives false.
		m_posSharedTicket = "true".equals(app.getProperties().getProperty("pos.sharedticket"));
		m_jPanelTicket = InjectorHolder.getInstance(JPanelTicket.class);
		functionManager = InjectorHolder.getInstance(FunctionManager.class);
		dlReceipts = (DataLogicReceipts) app.getBean("com.telvozo.pos.sales.DataLogicReceipts");
		initComponents();
	}

	@Override
	public void activate()
	{
		// Cleared first so that switching tickets inside selectValidTicket does not write the
		// previous ticket back to the store.
		m_sCurrentTicket = null;

		m_jDelTicket.setVisible(m_App.getAppUserView().getUser()
				.hasPermission("com.telvozo.pos.sales.JPanelTicketEdits.Delete"));
		m_jListTickets.setVisible(m_App.getAppUserView().getUser()
				.hasPermission("com.telvozo.pos.sales.JPanelTicketEdits.List"));
		m_jNewTicket.setVisible(m_App.getAppUserView().getUser()
				.hasPermission("com.telvozo.pos.sales.JPanelTicketEdits.New"));

		// The list permission also decides whether tickets from other hosts marked closed may be
		// loaded.
		m_loadAnySharedTicket = m_jListTickets.isVisible();

		label_ticketShared.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createLineBorder(UIManager.getDefaults().getColor("Button.darkShadow")), null));

		// valida que este activos la opcion de mandar un ticket a esperar.
		// si esta activa entonces estara el boton de nuevo ticket para mandar
		// los tickets activos a la espera
		FunctionInfo fi = XPos.getFunctionManager().getFunctionInfo(PosFunctionsEnum.TICKET_TO_WAIT_STATE);
		if (fi != null && fi.isActive())
		{
			activeTicketToWaitState = true;
			m_jNewTicket.setEnabled(true);
		}
		else
		{
			activeTicketToWaitState = false;
			m_jNewTicket.setEnabled(false);
		}

		// The label shows only when the button row is hidden, because the list button's text then
		// carries the waiting count.
		label_ticketShared.setVisible(!jPanel1.isVisible() && XPos.getFunctionManager()
				.functionIsActive(PosFunctionsEnum.TICKET_FROM_WAIT_STATE));

		selectValidTicket();
	}

	@Override
	public void setVisiblePanelButtons(boolean visible, JPanelButtons btnConfig)
	{
		jPanel1.setVisible(visible);
		// A missing value or anything other than "true" gives the 36-pixel label height; "true"
		// gives 38.
		if (btnConfig.getProperty("buttons-ticketname-compact") == null
				|| !btnConfig.getProperty("buttons-ticketname-compact").equals("true"))
		{
			label_ticketShared.setPreferredSize(new Dimension(110, 36));
		}
		else
		{
			label_ticketShared.setPreferredSize(new Dimension(110, 38));
		}
		label_ticketShared.setVisible(!jPanel1.isVisible());
	}

	@Override
	public boolean deactivate()
	{

		// Writes the active ticket back to the store before the cancel step and before the id is
		// cleared below.
		saveCurrentTicket();

		// Si el ticket tiene lienas en el deactivate lo mando a Printer_Ticket_Cancel
		Validations validations = Validations.getInstance();
		try
		{
			// Only retail tickets that have items are cancelled: non-fiscal ones print the cancel
			// template, and fiscal ones cancel an open fiscal document when a device is present.
			if (m_jPanelTicket.getActiveTicket() != null && m_jPanelTicket
					.getActiveTicket().getReceiptTypeInfo()
					!= null && m_jPanelTicket.getActiveTicket().getReceiptTypeInfo().isRetail() && validations
					.ticketHasItems(XPos.getActiveTicket()))
			{
				if (!m_jPanelTicket.getActiveTicket().getReceiptTypeInfo().isFiscalPrinter())
				{
					m_jPanelTicket.printTicket("Printer.Ticket_Cancel", m_jPanelTicket.getActiveTicket(), null);
				}
				else
				{
					if (m_App.getDeviceTicket() != null)
					{
						DeviceFiscalPrinter dfp = m_App.getDeviceTicket().getFiscalPrinter();
						if (dfp != null && dfp.isDocumentOpen())
						{
							dfp.cancelDocument();
						}
					}
				}
			}
		}
		catch (ScriptException | TicketPrinterException ex)
		{
			Logger.getLogger(JTicketsBagShared.class.getName()).log(Level.SEVERE, null, ex);
		}

		// Cleared so that a later saveCurrentTicket does nothing until another ticket is taken.
		m_sCurrentTicket = null;
		m_panelticket.setActiveTicket(null, null);

		return true;
	}

	@Override
	public void deleteTicket()
	{
		// Clearing the id first keeps the deleted ticket from being written back when
		// selectValidTicket moves on to another ticket.
		m_sCurrentTicket = null;
		selectValidTicket();
	}

	@Override
	protected JComponent getBagComponent()
	{
		return this;
	}

	@Override
	protected JComponent getNullComponent()
	{
		return new JPanel();
	}

	protected void saveCurrentTicket()
	{
		if (m_sCurrentTicket != null)
		{
			try
			{
				// Errors are shown to the user rather than thrown, so callers go on switching
				// tickets even if the write failed.
				dlReceipts.updateSharedTicket(m_sCurrentTicket, m_panelticket.getActiveTicket());
			}
			catch (BasicException e)
			{
				XPos.messageError(e.getMessage(), e);
			}
		}
	}

	protected void setActiveTicket(String id) throws BasicException
	{
		TicketInfo ticket = dlReceipts.getSharedTicket(id);
		if (ticket == null)
		{
			throw new BasicException(AppLocal.getIntString("message.noticket"));
		}
		else
		{
			// The ticket is removed from the store as it is taken, so it is no longer listed while
			// it is being edited; saveCurrentTicket later writes it back under the same id.
			dlReceipts.deleteSharedTicket(id);
			m_sCurrentTicket = id;
			m_panelticket.setActiveTicket(ticket, null);
		}
	}

	public void selectValidTicket()
	{
		try
		{
			TicketInfo ticket = null;
			// Takes the first stored ticket, in list order, whose "pos" equals this host, or, when
			// m_loadAnySharedTicket is set, whose "closed" is "true". Example: with A from another
			// host and B from this host, A is read, ticket is reset to null, and B is taken. If
			// nothing matches, ticket ends as null and a new one is created below.
			List<SharedTicketInfo> l = dlReceipts.getSharedTicketList();
			if (!l.isEmpty())
			{
				if (m_loadAnySharedTicket)
				{
					for (SharedTicketInfo s : l)
					{
						ticket = dlReceipts.getSharedTicket(s.getId());

						if (m_pos.equals(ticket.getProperty("pos")) || "true".equals(ticket.getProperty("closed")))
						{
							setActiveTicket(ticket.getId());
							break;
						}

						ticket = null;
					}
				}
				else
				{
					for (SharedTicketInfo s : l)
					{
						ticket = dlReceipts.getSharedTicket(s.getId());

						if (m_pos.equals(ticket.getProperty("pos")))
						{
							setActiveTicket(ticket.getId());
							break;
						}
						else
						{
							ticket = null;
						}
					}
				}
			}
			else
			{
				// Si no hay tickets compartidos, creo uno nuevo
				newTicket();
			}

			if (!l.isEmpty() && ticket == null)
			{
				newTicket();
			}
		}
		catch (BasicException e)
		{
			// A store error is shown and a fresh ticket is started, so the panel still ends up
			// with a ticket.
			new MessageInf(e).show(this);
			newTicket();
		}
	}

	@Override
	public void newTicket()
	{
		// The outgoing ticket is saved before m_sCurrentTicket is overwritten with the new random
		// id.
		saveCurrentTicket();

		TicketInfo ticket = new TicketInfo();
		m_sCurrentTicket = UUID.randomUUID().toString();
		ticket.setId(m_sCurrentTicket);
		// The new ticket is not in the store yet; saveTicketLine inserts it once a line is saved.
		m_panelticket.setActiveTicket(ticket, null);
		takePlace(ticket);
	}

	public void createNewTicket()
	{
		// verifica si tiene la funcion de nuevo ticket para el ticket que esta activo.
		if (functionManager.checkFunction(m_sCurrentTicket, PosFunctionsEnum.TICKET_NEW))
		{
			newTicket();
		}
	}

	@Override
	public void listTickets()
	{
		// verifica si tiene la funcion de recuperar tickets en espera.
		if (functionManager.checkFunction(m_sCurrentTicket, PosFunctionsEnum.TICKET_FROM_WAIT_STATE))
		{

			try
			{
				// An empty id is passed when no ticket is active.
				String id = m_panelticket.getActiveTicket() != null ? m_panelticket.getActiveTicket().getId() : "";
				List<SharedTicketInfo> l = XPos.getDataLogicReceipts().getSharedTicketRetailList(id);
				// When there are no waiting tickets, a warning is shown and the dialog is never
				// opened.
				if (l == null || l.isEmpty())
				{
					XPos.messageWarning(AppLocal.getIntString("message.no.wait.tickets"));
					m_jPanelTicket.activateNotification(false);
					return;
				}
			}
			catch (Exception e)
			{
				// Any lookup failure is rethrown unchecked as BeanFactoryException.
				throw new BeanFactoryException(e);
			}

			// The dialog is opened on a later turn of the Swing event queue, after the checks
			// above have passed.
			SwingUtilities.invokeLater(() -> {
				try
				{
					JTicketSharedList tsl = new JTicketSharedList(m_App, this, true);
					tsl.showDialog();

					if (tsl.getItem() != null && tsl.getItem().getId() != null)
					{
						//guardo en base el ticket para poder activar el siguiente.
						TicketInfo ti = XPos.getActiveTicket();

						setActiveTicket(tsl.getItem().getId());
						if (m_jPanelTicket.validateWSSolicitar(m_jPanelTicket.getActiveTicket()))
						{
							//reviso si el ticket tiene errores de ws para recpcionar
							m_jPanelTicket.retrieveReceiptsWithErrorWsError();
						}
						saveTicket(ti);
					}
					else
					{
						m_jPanelTicket.activateNotification(false);
					}
				}
				catch (BasicException e1)
				{
					// TicketNotTaken is ignored without a message; any other error starts a fresh
					// ticket and is then shown.
					if (!(e1 instanceof TicketNotTaken))
					{
						newTicket();
						XPos.messageError(e1.getMessage(), e1);
					}
				}

			});
		}

	}

	protected JPanel getjPanel1()
	{
		return this.jPanel1;
	}

	/**
	 * Builds the three icon buttons in jPanel1 and the waiting-count label in jPanel2. The label's
	 * visibility is set elsewhere, mostly as the opposite of jPanel1's.
	 */
	private void initComponents()
	{

		jPanel1 = new JPanel();
		m_jNewTicket = new JButton();
		m_jDelTicket = new JButton();
		m_jListTickets = new JButton();
		jPanel2 = new JPanel();
		label_ticketShared = new JLabel();

		setOpaque(false);
		setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));

		jPanel1.setOpaque(false);
		jPanel1.setLayout(new FlowLayout(FlowLayout.CENTER, 2, 5));

		m_jNewTicket.setIcon(ResourceHelper.getIcon("editnew.png"));
		m_jNewTicket.setFocusPainted(false);
		m_jNewTicket.setFocusable(false);
		m_jNewTicket.setMargin(new Insets(8, 14, 8, 14));
		m_jNewTicket.setRequestFocusEnabled(false);
		m_jNewTicket.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				onNewTicketClick(evt);
			}
		});
		jPanel1.add(m_jNewTicket);

		m_jDelTicket.setIcon(ResourceHelper.getIcon("editdelete.png"));
		m_jDelTicket.setFocusPainted(false);
		m_jDelTicket.setFocusable(false);
		m_jDelTicket.setMargin(new Insets(8, 14, 8, 14));
		m_jDelTicket.setRequestFocusEnabled(false);
		m_jDelTicket.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				onDeleteTicketClick(evt);
			}
		});
		jPanel1.add(m_jDelTicket);

		m_jListTickets.setIcon(ResourceHelper.getIcon("unsortedList.png"));
		m_jListTickets.setFocusPainted(false);
		m_jListTickets.setFocusable(false);
		m_jListTickets.setMargin(new Insets(8, 14, 8, 14));
		m_jListTickets.setRequestFocusEnabled(false);
		m_jListTickets.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				onListTicketsClick(evt);
			}
		});
		jPanel1.add(m_jListTickets);

		add(jPanel1);

		jPanel2.setFocusable(false);
		jPanel2.setOpaque(false);

		label_ticketShared.setFont(new Font("Tahoma", Font.BOLD, 13));
		label_ticketShared.setHorizontalAlignment(SwingConstants.CENTER);
		label_ticketShared.setAlignmentX(0.5F);
		label_ticketShared.setHorizontalTextPosition(SwingConstants.CENTER);
		label_ticketShared.setRequestFocusEnabled(false);
		label_ticketShared.setVerifyInputWhenFocusTarget(false);
		jPanel2.add(label_ticketShared);

		add(jPanel2);

	}

	private void onListTicketsClick(ActionEvent evt)
	{
		listTickets();
	}

	private void onDeleteTicketClick(ActionEvent evt)
	{
		// Deletion goes through the ticket panel rather than calling deleteTicket here directly.
		m_jPanelTicket.deleteCurrentTicket();
	}

	private void onNewTicketClick(ActionEvent evt)
	{
		createNewTicket();
	}

	/**
	 * Called by setActiveTicket(TicketInfo) with the first line; it stores the whole active
	 * ticket, not only that line.
	 */
	@Override
	public void saveTicketLine(TicketLineInfo oLine) throws BasicException
	{
		// inserta el ticket activo si no existe, si no lo actualiza
		if (dlReceipts.getSharedTicket(m_jPanelTicket.getActiveTicket().getId()) == null)
		{
			dlReceipts.insertSharedTicket(m_jPanelTicket.getActiveTicket().getId(), m_jPanelTicket.getActiveTicket());
		}
		else
		{
			dlReceipts.updateSharedTicket(m_jPanelTicket.getActiveTicket().getId(), m_jPanelTicket.getActiveTicket());
		}
	}

	@Override
	public void updateSharedTicket(TicketInfo ticket) throws BasicException
	{
		dlReceipts.updateSharedTicket(ticket.getId(), ticket);
	}

	@Override
	public void countTicketShared()
	{
		FunctionInfo fi = XPos.getFunctionManager().getFunctionInfo(PosFunctionsEnum.TICKET_FROM_WAIT_STATE);
		// verifica si esta activa la funcion de recuperar tickets en espera
		if (fi != null && fi.isActive())
		{
			String id = m_panelticket.getActiveTicket() != null ? m_panelticket.getActiveTicket().getId() : "";
			// Example: with 3 waiting tickets the list button reads "[3]" and the label shows the
			// localized count. The label appears only when the button row is hidden and the
			// put-on-wait function is active.
			int value = XPos.getInstance(DataLogicReceipts.class).getCountSharedTickets(id);

			if (value != 0)
			{
				m_jListTickets.setText("[" + value + "]");
				label_ticketShared.setText(AppLocal.getIntString("label.ticketonwaitstate", value));

				label_ticketShared
						.setVisible(!jPanel1.isVisible() && activeTicketToWaitState);

				return;
			}
		}
		// Reached when the recall function is off or the count is 0; it clears the button text and
		// hides the label.
		m_jListTickets.setText("");
		label_ticketShared.setVisible(false);
	}

	@Override
	public void deleteTicket(String id)
	{
		try
		{
			dlReceipts.deleteSharedTicket(id);
			// Clearing the id before selectValidTicket keeps newTicket's save step from inserting
			// the deleted ticket again.
			m_sCurrentTicket = null;
			selectValidTicket();
		}
		catch (BasicException ex)
		{
			Logger.getLogger(JTicketsBagRetail.class.getName()).log(Level.SEVERE, null, ex);
		}
	}

	@Override
	public void setActiveTicket(TicketInfo ticket)
	{
		// A null ticket is ignored, and the current ticket stays in place.
		if (ticket != null)
		{
			m_sCurrentTicket = ticket.getId();
			m_panelticket.setActiveTicket(ticket, null);

			// si el ticket activado tiene lineas, lo guardo.
			if (ticket.getLinesCount() > 0)
			{
				try
				{
					saveTicketLine(ticket.getLine(0));
				}
				catch (BasicException ex)
				{
					Logger.getLogger(JTicketsBagShared.class.getName()).log(Level.SEVERE, null, ex);
				}
			}
		}
	}

	@Override
	protected boolean messageTakePlace(String who)
	{
		// True only when the user answers yes to the localized question naming who holds the
		// ticket.
		return XPos.messageNoYes(AppLocal.getIntString("message.tikettakenby", who)) == JUserDialog.ANSWER_YES;
	}

}
