/*
 * Singleton offering checks on tickets and on user permissions.
 */
package ar.com.quabedex.data;

import com.telvozo.pos.forms.AppUser;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.ticket.TicketInfo;

public class Validations {

	private static Validations instance = new Validations();

	private Validations() {
	}

	public static Validations getInstance() {
		return instance;
	}

	public boolean ticketHasItems(TicketInfo tck) {
		boolean ret = false;
		// A ticket with a positive total counts as having items; otherwise it counts only if it
		// has lines.
		if (tck.getTotal() <= 0) {
			ret = tck.getLinesCount() > 0;
		} else {
			ret = true;
		}
		return ret;
	}

	public boolean userCanDoThis(AppView app, String action) {
		boolean ret = false;
		AppUser user = app.getAppUserView().getUser();
		if (user.getProperty(action) != null) {
			// Only the exact, case-sensitive string true grants the action; a missing property
			// denies it.
			ret = user.getProperty(action).equals("true");
		} else {
			ret = false;
		}
		return ret;
	}

}
