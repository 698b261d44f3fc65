/*
 * Adapts the retail ticket panel to restaurant places. When a print request arrives, it runs the
 * "ticket.left" script and saves the ticket as the shared ticket of its place. Several actions
 * call a script first and let the result decide the next step: adding a line, deleting the ticket
 * and closing a place. Catalog selection follows the selected line and switches between the
 * product catalog and the menu catalog. The ticket's user is chosen from the state of the place.
 */
package ar.com.quabedex.pos.sales.restaurant;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.gui.JUserDialog;
import ar.com.quabedex.monitor.Change;
import ar.com.quabedex.monitor.ChangeMonitor;
import ar.com.quabedex.monitor.Host;
import ar.com.quabedex.pos.functions.PosFunctionsEnum;
import ar.com.beldelix.Imagen;

import com.google.inject.Inject;
import com.telvozo.basic.BasicException;
import com.telvozo.pos.catalog.JMenuCatalog;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.sales.DataLogicReceipts;
import com.telvozo.pos.sales.JPanelTicket;
import com.telvozo.pos.sales.restaurant.JTicketsBagRestaurantMap;
import com.telvozo.pos.sales.retail.JPanelTicketRetail;
import com.telvozo.pos.ticket.PrintRequest;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.ticket.UserInfo;

import java.awt.image.BufferedImage;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;

public class JPanelTicketRest extends JPanelTicketRetail {

	/**
	 * Injected by Guice, so it is still null if this panel is built without the injector; init
	 * uses it right away.
	 */
	@Inject
	private ChangeMonitor<PrintRequest> m_printRequestMonitor;

	@Override
	public void init(AppView app) throws BeanFactoryException {

		super.init(app);

		// Each print request is handled in the same order: the "ticket.left" script runs, then the
		// ticket is stored as the shared ticket of its place. A BasicException from either step is
		// logged and the request is dropped.
		m_printRequestMonitor.addChangeListener((final Host host, final Change<PrintRequest> printRequest) -> {

			try {

				if (printRequest != null) {

					final TicketInfo ticketInfo = printRequest.getChangedObject().getTicketInfo();

					// If the ticket has no "placeName" property, an empty name is passed to the
					// script.
					executeEvent(ticketInfo, ticketInfo.getProperty("placeName", ""), "ticket.left");

					final DataLogicReceipts dlReceipts = (DataLogicReceipts) XPos.AppView().getBean(DataLogicReceipts.class.getName());

					dlReceipts.updateSharedTicket(printRequest.getChangedObject().getTicketInfo().getPlaceId(), printRequest.getChangedObject().getTicketInfo());

				}
			} catch (final BasicException ex) {

				Logger.getLogger(JPanelTicket.class.getName()).log(Level.SEVERE, null, ex);

			}
		});
	}

	@Override
	public void addTicketLine(final TicketLineInfo oLine) {

		// The "ticket.addmenu" script decides the path. A null result means the line is added the
		// normal retail way. Any other result means the script took care of the line, so only the
		// display, partial totals, input state and "ticket.change" event are refreshed.
		final String result = (String) executeEventAndRefresh("ticket.addmenu",
				new JPanelTicket.ScriptArg("line", oLine), new JPanelTicket.ScriptArg("parent", this));

		if (result == null) {

			super.addTicketLine(oLine);

		} else {

			visorTicketLine(oLine);
			printPartialTotals();
			stateToZero();
			executeEventAndRefresh("ticket.change");
		}
	}

	@Override
	protected ListSelectionListener getCatalogSelectionListener() {

		return e -> {

			if (!e.getValueIsAdjusting()) {

				final TicketLineInfo tli;
				BufferedImage imgProd;

				int i = ticketLines.getSelectedIndex();

				// A negative index, or an index that the firing selection model does not have
				// selected, counts as no selection.
				if (i < 0 || !((ListSelectionModel) e.getSource()).isSelectedIndex(i)) {

					selectPanel(PRODUCT_CATALOG);

				} else {

					tli = m_oTicket.getLine(i);
					imgProd = Imagen.base64StringToImg(tli.getProperty("product.image"));
					m_jImage.setImage(imgProd);

					if (tli.getProductType().equals("GROUP")) {

						menu_cat.showCatalogPanel(tli);
						selectPanel(MENU_CATALOG);

					} else if (tli.getParentLineId() != null) {

						menu_cat.showCatalogPanel(getTicketLineInfo(tli.getParentLineId()));
						((JMenuCatalog) menu_cat).selectCategoryPanel(tli.getMenuSectionId());
						selectPanel(MENU_CATALOG);

					} else {

						selectPanel(PRODUCT_CATALOG);

						while (i >= 0 && m_oTicket.getLine(i).isProductCom()) {

							i--;

						}

						if (i >= 0) {

							m_cat.showCatalogPanel(m_oTicket.getLine(i).getProductID());

						} else {

							// Reached when every line from the selected one up to the first is a
							// product-com line.
							m_cat.showCatalogPanel("");
						}
					}
				}
			}
		};
	}

	@Override
	protected void setUser() {

		// Without a place that has people or belongs to the waiter, the user may be picked through
		// selectUser when SELECT_USER_IN_PLACE is active. If nothing is picked, the logged-in user
		// is used.
		final UserInfo userId = m_App.getAppUserView().getUser().getUserInfo();

		if (((JTicketsBagRestaurantMap) ticketsBag).getPlaceHasPeople() || ((JTicketsBagRestaurantMap) ticketsBag).getIsPlaceWaiter()) {

			m_oTicket.setUser(userId);

		} else {

			if (XPos.getFunctionManager().functionIsActive(PosFunctionsEnum.SELECT_USER_IN_PLACE)) {

				selectUser();

				if (m_oTicket.getUser() == null) {

					m_oTicket.setUser(userId);
				}

			} else {

				m_oTicket.setUser(userId);
			}
		}
	}

	@Override
	public void closedPlace(final String script) {

        evalScriptAndRefresh(script);
        // The bag is told whether the ticket was printed, judged by its "printed" property being
        // exactly "true".
        ticketsBag.closedPlace(m_oTicket.getProperty("printed").equals("true"));
	}

	@Override
	public void deleteCurrentTicket() {

		// The change amount is reset on every call, even when nothing is deleted.
		ticketChange = 0.0;

		if (m_oTicket.getLinesCount() > 0) {

            if (XPos.functionIsActive(PosFunctionsEnum.TICKET_CANCEL)) {
				
				Object v = executeEventAndRefresh("ticket.deletecurrentticket");

				// A null script result asks the user to confirm. An empty string result deletes
				// without asking. Any other result keeps the ticket. The input state is reset in
				// all three cases.
				if ((v == null && XPos.messageNoYes(AppLocal.getIntString("message.wannadelete")) == JUserDialog.ANSWER_YES)
						|| (v != null && String.valueOf(v).isEmpty())) {

					processDeleteCurrentTicket();
				}
				stateToZero(true);
			}

		} else {

			// A ticket with no lines is handled here whether or not TICKET_CANCEL is active.
			processDeleteCurrentTicketWithoutLines();
		}
	}
}
