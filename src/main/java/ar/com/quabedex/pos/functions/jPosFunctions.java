/*
 * Swing panel that keeps a stack of POS function modes and shows the localized name of the top
 * one. validateMode is the main entry point. It takes a requested function and the current ticket,
 * checks ticket state and asks the injected FunctionManager for permission, then pushes, releases
 * or resets modes. It also records the ticket id, which every later permission check reuses, so
 * checks made after it apply to that ticket. The bottom of the stack starts as PLU_SALE.
 */
package ar.com.quabedex.pos.functions;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.security.function.FunctionManager;

import com.google.inject.Inject;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.util.RoundUtils;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class jPosFunctions extends JPanel {

	/**
	 * Used as a stack: the last element is the current mode and index 0 is the first pushed.
	 */
	List<PosFunctionsEnum> functions = new ArrayList<>();
	/**
	 * Filled by field injection after the constructor has run, so nothing reached from the
	 * constructor may use it.
	 */
	@Inject
	private FunctionManager m_functionManager;

	/**
	 * Captured by validateMode and passed to every FunctionManager check, including later
	 * checkStackFunctions and checkCurrentModePermissions calls.
	 */
	private String currentTicketId;
	private JLabel jFunction;

	public jPosFunctions() {
		initialize();
	}

	/**
	 * buildLayout must come first, because clearFunctions calls refresh, which writes to
	 * jFunction.
	 */
	private void initialize() {
		buildLayout();
		clearFunctions();
	}

	/**
	 * Pushes functions onto the stack; an overriding function resets the stack to the default sale mode first.
	 * 
	 * @param pfes
	 */
	private void pushFunctions(PosFunctionsEnum... pfes) {
		// Called with no arguments, it falls back to a stack holding only PLU_SALE.
		if (pfes.length == 0) {
			this.functions.clear();
			this.functions.add(PosFunctionsEnum.PLU_SALE);
		} else {
			for (PosFunctionsEnum pfe : pfes) {
				// Example: the stack [PLU_SALE, PLU_DISCOUNT] plus TICKET_CLOSE (override) becomes
				// [PLU_SALE, TICKET_CLOSE], while PLU_SEARCH (non-override) would give [PLU_SALE,
				// PLU_DISCOUNT, PLU_SEARCH].
				if (pfe.isOverride()) {
					clearFunctions();
				}
				this.functions.add(pfe);
			}
		}
		refresh();
	}

	public void clearFunctions() {
		functions.clear();
		functions.add(PosFunctionsEnum.PLU_SALE);
		refresh();
	}

	public void showFunction(PosFunctionsEnum pfEnumerator) {
		pushFunctions(pfEnumerator);
	}

	public FunctionManager getFunctionManager() {
		return m_functionManager;
	}

	public Boolean contains(PosFunctionsEnum pfEnumerator) {
		return functions.contains(pfEnumerator);
	}

	public PosFunctionsEnum getCurrent() {
		return functions.get(functions.size() - 1);
	}

	/**
	 * List.remove(Object) drops only the first occurrence of the constant, scanning from the
	 * bottom.
	 */
	public void release(PosFunctionsEnum current) {
		functions.remove(current);
		refresh();
	}

	public void refresh() {
		jFunction.setText(getCurrent().getMessage());
		jFunction.repaint();
	}

	/**
	 * Returns false only after a warning has been shown or a permission has been refused. Several
	 * modes act as toggles, so requesting the active one leaves it.
	 */
	public boolean validateMode(PosFunctionsEnum pFunctionRequested, TicketInfo pCurrenTicket) {

		boolean response = true;

		// get current ticket
		currentTicketId = (pCurrenTicket != null) ? pCurrenTicket.getId() : null;

		switch (pFunctionRequested) {
		case CUSTOMER_SEARCH:
		case TICKET_TYPE_CHANGE:
		case GENERAL_DISCOUNT:
		case USER_SEARCH:
		case PRICELIST_SEARCH:
			response = checkAndPush(pFunctionRequested);
			break;
		case PLU_SEARCH:
		case PLU_SEARCH_BY_NAME:
		case PLU_SEARCH_BY_REFERENCE:
		case PLU_SEARCH_BY_CODE:
			response = togglePluSearch(pFunctionRequested);
			break;
		case PLU_DISCOUNT:
			if (getCurrent() == PosFunctionsEnum.PLU_DISCOUNT) {
				release(getCurrent());
			} else if (getCurrent() != PosFunctionsEnum.PLU_SALE & getCurrent() != PosFunctionsEnum.PLU_VOID) {
				response = userNotify("pos.warning.state_invalid");
			} else {
				pushFunctions(pFunctionRequested);
			}
			break;
		case PLU_RECHARGE:
			if (getCurrent() == PosFunctionsEnum.PLU_RECHARGE) {
				release(getCurrent());
			} else if (getCurrent() != PosFunctionsEnum.PLU_SALE & getCurrent() != PosFunctionsEnum.PLU_VOID) {
				response = userNotify("pos.warning.state_invalid");
			} else {
				pushFunctions(pFunctionRequested);
			}
			break;
		case PLU_SALE:
			clearFunctions();
			break;
		case PLU_VOID:
			if (getCurrent() == PosFunctionsEnum.PLU_VOID) {
				clearFunctions();
			} else if (pCurrenTicket == null || RoundUtils.round(pCurrenTicket.getTotal(), 2) <= 0d) {
				response = userNotify("pos.warning.no_sales_to_void");
			} else {
				// Emptying the list first means the non-override PLU_VOID ends up alone as
				// [PLU_VOID] with no PLU_SALE under it. Requesting PLU_VOID again runs
				// clearFunctions.
				functions.clear();
				pushFunctions(pFunctionRequested);
				refresh();
			}
			break;
		case REPORT_X:
		case FIXED_FUND_OUT:
		case SUPPLIER_PAYMENT:
		case FIXED_FUND_IN:
		case CASH_CLOSE:
		case REPORT_Z:
			// verify current ticket...
			if (pCurrenTicket != null && pCurrenTicket.getLinesCount() > 0) {
				response = userNotify("pos.warning.must_close_ticket");
			} else {
				response = checkAndPush(pFunctionRequested);
			}
			break;
		case TICKET_CLOSE:
			// A missing ticket counts as a zero total, so closing is refused with the no-sales
			// warning.
			double amountToTender = RoundUtils.round((pCurrenTicket == null) ? 0.0d : pCurrenTicket.getTotal(), 2);
			if (amountToTender <= 0.0) {
				response = userNotify("pos.warning.no_sales_to_charge");
			} else {
				response = checkAndPush(pFunctionRequested);
			}
			break;
		case TICKET_CANCEL:
			// Only a non-null ticket with no lines is refused. A null ticket still goes on to the
			// permission check.
			if (pCurrenTicket != null && pCurrenTicket.getLinesCount() <= 0) {
				response = userNotify("pos.warning.no_ticket_to_kill");
			} else {
				response = checkAndPush(pFunctionRequested);
			}
			break;
		// Every constant not listed above, for example DRAWER_OPEN, lands here and returns false.
		default:
			response = userNotify("pos.warning.unknown_command");
			break;
		}
		return response;
	}

	/**
	 * Checks only the top of the stack, against the ticket id captured by the last validateMode.
	 */
	public boolean checkCurrentModePermissions(Object... messageParameters) {
		return checkFunctionAllowed(getCurrent(), messageParameters);
	}

	/**
	 * Leaves the search mode if it is active, otherwise enters it when allowed.
	 * 
	 * @param pPluSearch
	 * @return
	 */
	private boolean togglePluSearch(PosFunctionsEnum pPluSearch) {

		// Permission is checked for the requested variant, for example PLU_SEARCH_BY_NAME, but
		// plain PLU_SEARCH is always the one pushed. Only a top of PLU_SEARCH makes this call a
		// toggle-off.
		if (getCurrent() != PosFunctionsEnum.PLU_SEARCH) {
			boolean response = checkFunctionAllowed(pPluSearch);
			if (response) {
				pushFunctions(PosFunctionsEnum.PLU_SEARCH);
			}
			return response;
		} else {
			release(getCurrent());
			return true;
		}
	}

	/**
	 * Review if current functions stack are allowed for the active user
	 * 
	 * @return
	 */
	public boolean checkStackFunctions(Object... messageParameters) {
		// Walks from bottom to top and stops at the first refused entry, so later entries are not
		// checked.
		for (PosFunctionsEnum pfe : functions) {
			if (pfe == PosFunctionsEnum.PLU_SEARCH) {
				// the search mode is checked through its confirmation permission
				pfe = PosFunctionsEnum.CONFIRM_PLU_SEARCH;
			}
			if (!m_functionManager.checkFunction(currentTicketId, pfe, messageParameters)) {
				return false;
			}
		}
		return true;
	}

	private boolean checkAndPush(PosFunctionsEnum pFunction) {
		boolean isAllowed = checkFunctionAllowed(pFunction);
		if (isAllowed) {
			pushFunctions(pFunction);
		}
		return isAllowed;
	}

	private boolean checkFunctionAllowed(final PosFunctionsEnum pFunction, Object... messageParameters) {
		return m_functionManager.checkFunction(currentTicketId, pFunction, messageParameters);
	}

	/**
	 * Always returns false, so callers can assign the result directly as the refusal.
	 */
	public boolean userNotify(String bundleString) {
		XPos.messageWarning(AppLocal.getIntString(bundleString));
		return false;
	}

	public PosFunctionsEnum getFunctionBefore() {
		// get the before function
		for (int i = functions.size() - 1; i > -1; i--) {
			PosFunctionsEnum pfe = functions.get(i);
			if (getCurrent() != pfe) {
				return pfe;
			}
		}
		return null;
	}

	public PosFunctionsEnum getFirstFunction() {
		return functions.get(0);
	}

	private void buildLayout() {
		jFunction = new JLabel();
		setBackground(UIManager.getColor("StarPOS.Panel.background"));
		setBorder(UIManager.getBorder("StarPOS.Text.border"));
		setMinimumSize(new Dimension(102, 28));
		setPreferredSize(new Dimension(102, 28));
		setLayout(new GridBagLayout());

		jFunction.setBackground(UIManager.getDefaults().getColor("TextField.background"));
		// Masking with Font.BOLD keeps bold only if the font already has it and drops italic. The
		// size grows by 3 points, so 12 becomes 15.
		jFunction.setFont(jFunction.getFont().deriveFont(jFunction.getFont().getStyle() & Font.BOLD, jFunction.getFont().getSize() + 3));
		jFunction.setForeground(UIManager.getColor("StarPOS.TextField.coloredforeground"));
		jFunction.setHorizontalAlignment(SwingConstants.CENTER);
		// Placeholder text that initialize replaces right away through clearFunctions and refresh.
		jFunction.setText("label_function"); // NOI18N
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.ipadx = 1;
		gridBagConstraints.ipady = 1;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		add(jFunction, gridBagConstraints);
	}
}
