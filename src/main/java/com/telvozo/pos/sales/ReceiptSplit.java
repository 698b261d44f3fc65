/*
 * Shows a modal dialog that splits a sale between two side-by-side receipts. getDialog finds the
 * owning window, builds the layout, keyboard map and both SimpleReceipt panels, and showDialog
 * then loads the two tickets and blocks until the dialog is disposed. Lines move between receipts
 * with the arrow buttons or keys, after canMoveLines stops combo items from moving without a group
 * product. The boolean returned by showDialog is true only when OK or Enter closed the dialog with
 * at least one line on the second receipt.
 */
package com.telvozo.pos.sales;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.gui.JButtonExt;
import ar.com.quabedex.inject.InjectorHolder;
import ar.com.quabedex.keyboard.KeyboardManager;
import ar.com.quabedex.keyboard.KeyboardManagerEventDispatcher;
import ar.com.quabedex.keyboard.ResourceKeyboardEventDefintionBuilder;

import com.telvozo.data.gui.JAppHelper;
import com.telvozo.pos.customers.DataLogicCustomers;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.forms.DataLogicSystem;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class ReceiptSplit extends JDialog {

	/**
	 * Result reported by showDialog; only accept sets it, so closing by Escape, Cancel or the
	 * window frame leaves it false.
	 */
	private boolean accepted;
	private KeyboardManager keyboardManager;

	private DataLogicSystem dlSystem;

	private SimpleReceipt receiptOne;
	private SimpleReceipt receiptTwo;

	private JPanel receiptTwoPanel;
	private JPanel receiptOnePanel;
	private JButtonExt okButton;

	protected ReceiptSplit(Frame frame) {
		super (frame, true);
	}
	protected ReceiptSplit(Dialog frame) {
		super (frame, true);
	}

	/**
	 * Order matters: buildLayout must run first so okButton and both panels exist, and dlSystem
	 * must be set before initKeyboard because the resource keyboard builder reads it.
	 */
	private void initReceipts(DataLogicSales dlSales, DataLogicCustomers dlCustomers, TaxesLogic taxeslogic) {

		buildLayout();

		dlSystem = InjectorHolder.getInstance(DataLogicSystem.class);
		initKeyboard();

		getRootPane().setDefaultButton(this.okButton);

		receiptOne = new SimpleReceipt(dlSales, dlCustomers, taxeslogic);
		// Only the first receipt has its customer locked; the second keeps customer selection,
		// which the W key opens.
		receiptOne.setCustomerEnabled(false);
		receiptOnePanel.add(receiptOne, BorderLayout.CENTER);

		receiptTwo = new SimpleReceipt(dlSales, dlCustomers, taxeslogic);
		receiptTwoPanel.add(receiptTwo, BorderLayout.CENTER);
	}

	public static ReceiptSplit getDialog(Component parent, DataLogicSales dlSales, DataLogicCustomers dlCustomers, TaxesLogic taxeslogic) {
		Window window = getWindow(parent);

		ReceiptSplit myreceiptsplit;
		if (window instanceof Frame) {
			myreceiptsplit = new ReceiptSplit((Frame) window);
		} else {
			myreceiptsplit = new ReceiptSplit((Dialog) window);
		}
		myreceiptsplit.initReceipts(dlSales, dlCustomers, taxeslogic);
		return myreceiptsplit;
	}

	/**
	 * Walks up the parent chain until it reaches a Frame or Dialog; a null parent at any level
	 * yields a new JFrame, so the result is always a Frame or a Dialog and the cast in getDialog
	 * holds.
	 */
	protected static Window getWindow(Component parent) {
		if (parent == null) {
			return new JFrame();
		} else if (parent instanceof Frame || parent instanceof Dialog) {
			return (Window)parent;
		} else {
			return getWindow(parent.getParent());
		}
	}

	/**
	 * setVisible blocks because the dialog is modal, so the keyboard manager stays pushed for
	 * exactly the time the dialog is shown and is popped once it is disposed.
	 */
	public boolean showDialog(TicketInfo ticket, TicketInfo ticket2, Object ticketExt) {
		KeyboardManagerEventDispatcher.getInstance().pushKeyboardManager(keyboardManager);
		receiptOne.setTicket(ticket, ticketExt);
		receiptTwo.setTicket(ticket2, ticketExt);
		this.setVisible(true);
		KeyboardManagerEventDispatcher.getInstance().popKeyboardManagerIfActive(keyboardManager);
		return accepted;
	}

	private void initKeyboard() {
		keyboardManager = new KeyboardManager(getClass().getSimpleName());
		keyboardManager.addKeyboarEventHandler(KeyEvent.VK_F1, k -> JAppHelper.showMessage(this));
		keyboardManager.addKeyboarEventHandler(KeyEvent.VK_ESCAPE, k -> cancel(null));
		keyboardManager.addKeyboarEventHandler(KeyEvent.VK_ENTER, k -> accept((ActionEvent)null));
		keyboardManager.addKeyboarEventHandler(KeyEvent.VK_RIGHT, k -> moveToReceiptTwo(null));
		keyboardManager.addKeyboarEventHandler(KeyEvent.VK_LEFT, k -> moveToReceiptOne(null));
		// Up and Down move the selection only in the first receipt's line list.
		keyboardManager.addKeyboarEventHandler(KeyEvent.VK_UP, k -> receiptOne.getTicketLines().selectionUp());
		keyboardManager.addKeyboarEventHandler(KeyEvent.VK_DOWN, k -> receiptOne.getTicketLines().selectionDown());
		keyboardManager.addKeyboarEventHandler(KeyEvent.VK_W, k -> receiptTwo.findCustomer());
		
		// Definitions from the "Keyboard.Ticket.Split" resource are added after the fixed handlers
		// above.
		ResourceKeyboardEventDefintionBuilder builder = new ResourceKeyboardEventDefintionBuilder(this, "Keyboard.Ticket.Split", dlSystem);
		keyboardManager.addKeyboardEventDefintions(builder.build());
	}

	/**
	 * Returns false, with a warning, when the selection holds at least one combo item (a line with
	 * both a parent line id and a menu section id) but no GROUP product line; for example,
	 * selecting one combo item alone is refused, while a group line plus its items passes. A null
	 * selection passes.
	 */
	private boolean canMoveLines(SimpleReceipt receiptOneOrTwo) {

		TicketLineInfo[] selectedLines = receiptOneOrTwo.getSelectedLines();

		List<String> comboLinesList = new ArrayList<String>();
		Set<String> comboItemsLines = new HashSet<String>();
		if (selectedLines != null) {
			// Find group products
			for (TicketLineInfo tli : selectedLines) {
				if (tli.getProperty("product.type") != null && tli.getProperty("product.type").equalsIgnoreCase("GROUP")) {
					comboLinesList.add(tli.getLineId());
				}
			}
			// Find group items
			for (TicketLineInfo tli : selectedLines) {
				if (tli.getParentLineId() != null && tli.getMenuSectionId() != null) {
					comboItemsLines.add(tli.getParentLineId());
				}
			}
			// If group items are selected without its group products
			if (comboLinesList.isEmpty() && !comboItemsLines.isEmpty()) {
				XPos.messageWarning("message.cannot.move.combo.product");
				return false;
			}
		}
		return true;
	}

	private void buildLayout() {
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		this.setTitle(AppLocal.getIntString("caption.split"));
		this.setSize(new java.awt.Dimension(861, 480));
		this.setMinimumSize(new java.awt.Dimension(1000, 550));
		this.setResizable(false);
		this.setLocationRelativeTo(XPos.getMainParent());

		GridBagConstraints gridBagConstraints;

		// One constraints object is reused; gridy is incremented before each add, so the two arrow
		// buttons sit in rows 1 and 2 with a 5-pixel top gap, and GridBagLayout keeps its own copy
		// on each add.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridy = 0;

		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.LINE_AXIS));

		receiptOnePanel = new JPanel();
		receiptOnePanel.setLayout(new BorderLayout());

		JPanel toLeftRightButtonsPanel = new JPanel();
		toLeftRightButtonsPanel.setLayout(new GridBagLayout());

		JButtonExt toRightOneButton = new JButtonExt("f105"); // Boton >>
		toRightOneButton.addActionListener(this::moveToReceiptTwo);
		gridBagConstraints.gridy++;
		gridBagConstraints.insets = new java.awt.Insets(5, 0, 0, 0);
		toLeftRightButtonsPanel.add(toRightOneButton, gridBagConstraints);

		JButtonExt toLeftOneButton = new JButtonExt("f104"); // Boton <<
		toLeftOneButton.addActionListener(this::moveToReceiptOne);
		gridBagConstraints.gridy++;
		gridBagConstraints.insets = new java.awt.Insets(5, 0, 0, 0);
		toLeftRightButtonsPanel.add(toLeftOneButton, gridBagConstraints);

		receiptTwoPanel = new JPanel();
		receiptTwoPanel.setLayout(new BorderLayout());

		mainPanel.add(receiptOnePanel);
		mainPanel.add(toLeftRightButtonsPanel);
		mainPanel.add(receiptTwoPanel);

		JPanel okCancelButtonsPanel = new JPanel();
		okCancelButtonsPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

		okButton = new JButtonExt("f00c", "Button.OK");
		okButton.addActionListener(this::accept);
		okCancelButtonsPanel.add(okButton);

		JButtonExt cancelButton = new JButtonExt("f00d", "Button.Cancel");
		cancelButton.addActionListener(this::cancel);
		okCancelButtonsPanel.add(cancelButton);

		this.getContentPane().add(mainPanel, BorderLayout.CENTER);
		this.getContentPane().add(okCancelButtonsPanel, BorderLayout.SOUTH);
	}

	/**
	 * With no lines on the second receipt nothing happens and the dialog stays open, so an empty
	 * split can never be accepted.
	 */
	private void accept(ActionEvent evt) {
		if (receiptTwo.getTicket().getLinesCount() > 0) {
			accepted = true;
			dispose();
		}
	}
	private void cancel(ActionEvent evt) {
		dispose();
	}

	/**
	 * Lines taken from the first receipt by getSelectedLinesUnitAndRemove are added to the second;
	 * a null result moves nothing.
	 */
	private void moveToReceiptTwo(ActionEvent evt) {
		if (canMoveLines(receiptOne)) {
			TicketLineInfo[] lines = receiptOne.getSelectedLinesUnitAndRemove();
			if (lines != null) {
				receiptTwo.addSelectedLines(lines);
			}
		}
	}
	/**
	 * Mirror of moveToReceiptTwo, taking lines from the second receipt and adding them to the
	 * first.
	 */
	private void moveToReceiptOne(ActionEvent evt) {
		if (canMoveLines(receiptTwo)) {
			TicketLineInfo[] lines = receiptTwo.getSelectedLinesUnitAndRemove();
			if (lines != null) {
				receiptOne.addSelectedLines(lines);
			}
		}
	}
}
