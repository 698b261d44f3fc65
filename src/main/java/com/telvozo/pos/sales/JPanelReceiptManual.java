/*
 * Collects the data of a manually issued receipt and writes it onto a TicketInfo. The fields are
 * emission date, emitter and receipt number, and, when the receipt type admits electronic billing,
 * the CAE and its expiration date. The static showMessage builds a modal dialog and sets the
 * ticket and flags before initComponents and initValues read them. It shows the dialog, which
 * blocks until closed, and returns the result flag. The ticket is changed only in onAccept, after
 * validateInput accepts every field and any duplicate-receipt question. initValues pushes a
 * keyboard manager that maps Escape, Enter and Space to buttons, and showMessage pops it once the
 * dialog returns.
 */
package com.telvozo.pos.sales;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.data.DataUtils;
import ar.com.quabedex.gui.JUserDialog;
import ar.com.quabedex.inject.InjectorHolder;
import ar.com.quabedex.keyboard.KeyboardManager;
import ar.com.quabedex.keyboard.KeyboardManagerEventDispatcher;
import ar.com.quabedex.swing.lookandfeel.ResourceHelper;
import ar.com.beldelix.NumericKeyboardEmitterAndNumber;

import com.telvozo.basic.BasicException;
import com.telvozo.beans.JCalendarDialog;
import com.telvozo.data.gui.JTextFieldDateEditor;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.ticket.TicketInfo;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Date;
import java.util.Formatter;
import java.util.ResourceBundle;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

/**
 * Both constructors only pass the owner and modality and build no widgets, so every field here is
 * filled later by showMessage.
 */
public class JPanelReceiptManual extends JDialog {

	/**
	 * Ticket being edited; initValues and validateInput read it and only onAccept writes to it.
	 */
	private TicketInfo m_oTicket;
	/**
	 * Last date parsed or picked in chooseEmissionDate; validation reads the text field, not this
	 * value.
	 */
	private Date emissionDate;
	/**
	 * Last date parsed or picked in chooseCaeExpiration; like emissionDate it is not used by
	 * validation.
	 */
	private Date caeDateExpiration;
	/**
	 * Created and pushed in initKeyboardManager; showMessage pops it after the modal dialog
	 * returns, so its key handlers act only while the dialog is open.
	 */
	private KeyboardManager keyboardManager;
	/**
	 * Copied from the receipt type before initComponents; it picks the emitter source in
	 * initValues, enables the CAE checks in validateInput and sets which CAE widgets are visible.
	 */
	private boolean isElectronicBilling;
	/**
	 * Result returned by showMessage: it starts true, stays true on Accept, and is set false by a
	 * confirmed cancel or by the window-closing listener. It shares its name with the dispose()
	 * method; Java keeps the two apart.
	 */
	private boolean dispose = true;
	/**
	 * Maximum emitter digits, set to 5 in initValues; it drives both the zero-padding format and
	 * the length limit in validateInput.
	 */
	private int emitterLength;
	/**
	 * Point of sale used as the default emitter for electronic billing when the ticket has no
	 * emitter.
	 */
	private int ptoVtaFe;
	
	/**
	 * Private because only showMessage chooses between the Dialog and Frame owners.
	 */
	private JPanelReceiptManual(Dialog parent, boolean modal) {
		super(parent,modal);
	}
	
	public JPanelReceiptManual(Frame parent, boolean modal){
		super(parent,modal);
	}

	/**
	 * Walks up the parent chain to the nearest Frame or Dialog; with a null parent, or a chain
	 * that ends without one, it returns a new unshown JFrame. Every result is therefore a Frame or
	 * Dialog, which the cast in showMessage depends on.
	 */
	private static Window findWindow(Component parent) {
		Window window;

		if (parent == null) {

			window = new JFrame();
		} else if (parent instanceof Frame || parent instanceof Dialog) {

			window = (Window) parent;
		} else {
			window = findWindow(parent.getParent());
		}

		return window;
	}

	/**
	 * Builds, fills and shows the dialog, blocking until it closes. The flag, ticket and ptoVtaFe
	 * must be set before initComponents and initValues read them, and the CAE widgets can be
	 * hidden only after they exist. Returns true after Accept and false after a confirmed cancel
	 * or a window close.
	 */
	public static boolean showMessage(Component parent, TicketInfo m_oTicket, int ptoVtaFe) {
		Window window = findWindow(parent);
		JPanelReceiptManual myPanel;

		if (window instanceof Frame) {
			myPanel = new JPanelReceiptManual((Frame) window, true);
		} else {
			myPanel = new JPanelReceiptManual((Dialog) window, true);
		}
		
		myPanel.isElectronicBilling = m_oTicket.getReceiptTypeInfo().admitElectronic();
		
		myPanel.m_oTicket = m_oTicket;
		myPanel.ptoVtaFe = ptoVtaFe;
		myPanel.initComponents();
		myPanel.setLocationRelativeTo(XPos.getRootApp());
		
		myPanel.initValues();
		myPanel.label_cae.setVisible(myPanel.isElectronicBilling);
		myPanel.text_cae.setVisible(myPanel.isElectronicBilling);
		myPanel.label_cae_expiration.setVisible(myPanel.isElectronicBilling);
		myPanel.cae_expiration.setVisible(myPanel.isElectronicBilling);
		myPanel.button_expiration.setVisible(myPanel.isElectronicBilling);

		// A close from the title bar skips onCancel's confirmation, so the flag is cleared here;
		// dispose() called from code raises no windowClosing event, so an accepted result stays
		// true.
		myPanel.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				((JPanelReceiptManual) e.getSource()).dispose = false;
			}
		});

		// Blocks here until the dialog is disposed, because it is modal.
		myPanel.setVisible(true);
		
		// Removes the manager pushed in initKeyboardManager, so Escape, Enter and Space no longer
		// reach this dialog's buttons.
		KeyboardManagerEventDispatcher.getInstance()
			.popKeyboardManagerIfActive(myPanel.keyboardManager);
		
		return myPanel.dispose;
	}

	/**
	 * Fills the fields from the ticket and registers input handlers; it must run after
	 * initComponents because it uses the widgets.
	 */
	private void initValues() {

		emitterLength = 5;
		// With length 5 this builds "%05d", so emitter 3 is shown as 00003.
		String emitterFormat = "%0" + emitterLength + "d";
		
		// Each number field gets a NumericKeyboardEmitterAndNumber listener with its own padding
		// format; the receipt number always uses eight digits.
		receipt_emitter.addKeyListener(new NumericKeyboardEmitterAndNumber(receipt_emitter, emitterFormat));
		receipt_id.addKeyListener(new NumericKeyboardEmitterAndNumber(receipt_id, "%08d"));
		
		setTitle(AppLocal.getIntString("title.manualelectronicinvoice"));
		
		// Reads the same ticket property that onAccept writes, so reopening the dialog shows the
		// previously accepted date.
		emission_date.setText(m_oTicket.getProperty("fecha.carga.manual"));
		
		// A Formatter appends every format call to one buffer, so the receipt number below gets a
		// fresh one; reusing this one would prefix the emitter text.
		Formatter fmt = new Formatter();
		
		// Electronic billing takes the configured point of sale, other receipts the ticket's
		// emitter. For example, electronic with ptoVtaFe 7 and ticket emitter 0 gives 00007, and
		// with ticket emitter 12 gives 00012. A result of 0 or less leaves the field empty.
		int ptoVta = this.isElectronicBilling ? this.ptoVtaFe :
			m_oTicket.getEmitter();

		if (ptoVta > 0) {
			
			// An emitter already on the ticket wins over ptoVtaFe; for non-electronic tickets
			// ptoVta is that emitter, so this branch is always taken there.
			if (m_oTicket.getEmitter() > 0) {
				
				receipt_emitter.setText(fmt.format(
						emitterFormat, 
						m_oTicket.getEmitter()).toString());
			
			} else {
				
				receipt_emitter.setText(fmt.format(
						emitterFormat, 
						ptoVta).toString());				
			}
		}

		// Ticket id 42 becomes 00000042; an id of 0 or less leaves the field blank.
		if(m_oTicket.getTicketId() > 0) {
			fmt = new Formatter();
			receipt_id.setText(fmt.format("%08d", m_oTicket.getTicketId()).toString());
		}

		// CAE values load even when their widgets are hidden, so onAccept writes back whatever
		// these fields hold for non-electronic tickets too.
		cae_expiration.setText(m_oTicket.getCaeExpiration());
		text_cae.setText(m_oTicket.getCae());
		
		// Runs last so the key handlers act on filled fields.
		initKeyboardManager();
	}
	
	/**
	 * Checks the fields in screen order and stops at the first failure, showing a warning and
	 * focusing that field. Only after every field check passes does it ask DataLogicSales whether
	 * the same type, emitter and number already exist.
	 */
	private boolean validateInput() {

		if (emission_date.getText() == null || emission_date.getText().isEmpty()) {
			
			showWarningOnField(AppLocal.getIntString("message.mustcompleteparams", label_emission_date.getText()), 
					emission_date);
			return false;
		}
		
		Date dateEmission = null;
		try {
			// A parse failure shows the expected format, using today's date formatted as the
			// example.
			dateEmission = (Date) Formats.DATE.parseValue(emission_date.getText());
		} catch (BasicException e) {
			showWarningOnField(AppLocal.getIntString("message.verifyformat", label_emission_date.getText(), 
					Formats.DATE.formatValue(new Date())), 
					emission_date);
			return false;
		}
		
		// Compared with the current moment, so any emission date later than now is rejected.
		if (dateEmission != null && dateEmission.compareTo(new Date()) > 0) {
			showWarningOnField(
					AppLocal.getIntString("message.cannotgreaterthan", label_emission_date.getText(),
					Formats.DATE.formatValue(new Date())), 
					emission_date);
			return false;
		}
		
		if (receipt_emitter.getText() == null || receipt_emitter.getText().isEmpty()) {
			showWarningOnField(AppLocal.getIntString("message.mustcompleteparams", label_receipt_number.getText()), 
					receipt_emitter);
			return false;
		}

		// With emitterLength 5, the text 000123 (six characters) is rejected with the range
		// message from showFieldError.
		if (receipt_emitter.getText().length() > this.emitterLength) {
			showFieldError(label_receipt_number.getText(), receipt_emitter);
			return false;
		}

		// Up to eight characters are allowed, matching the %08d padding used in initValues.
		if (receipt_id.getText().length() > 8){
			showFieldError(label_receipt_number.getText(), receipt_id);
			return false;
		}

		if (receipt_id.getText() == null || receipt_id.getText().isEmpty()) {
			showWarningOnField(AppLocal.getIntString("message.mustcompleteparams", label_receipt_number.getText()), 
					receipt_id);
			return false;
		}

		// These checks apply only to electronic billing, where the CAE widgets are visible.
		if (this.isElectronicBilling) {

			if (text_cae.getText() == null || text_cae.getText().isEmpty()) {
				showWarningOnField(AppLocal.getIntString("message.mustcompleteparams", label_cae.getText()), 
						text_cae);
				return false;
			}
			
			// DataUtils.isNumeric decides what counts as numeric; an empty CAE was already
			// rejected above.
			if (!DataUtils.isNumeric(text_cae.getText())) {
				showWarningOnField(AppLocal.getIntString("message.fieldmustbynumeric", label_cae.getText()), 
						text_cae);
				return false;
			}

			if (cae_expiration.getText() == null || cae_expiration.getText().isEmpty()) {
				showWarningOnField(AppLocal.getIntString("message.mustcompleteparams", label_cae_expiration.getText()), 
						cae_expiration);
				return false;
			}
		
			Date dateExpiration;
			try {
				dateExpiration = (Date) Formats.DATE.parseValue(cae_expiration.getText());
			} catch (BasicException e) {
				
				showWarningOnField(
						AppLocal.getIntString("message.verifyformat", label_cae_expiration.getText(), 
								Formats.DATE.formatValue(new Date())), 
						cae_expiration);
				
				return false;
			}
			
			// An emission date one day after the CAE expiration fails; equal dates pass because
			// only a positive compareTo rejects.
			if (dateEmission != null && dateExpiration != null && dateEmission.compareTo(dateExpiration) > 0) {
				
				showWarningOnField(
						AppLocal.getIntString("message.cannotlessthan", label_cae_expiration.getText(), 
						label_emission_date.getText()), 
						cae_expiration);
				return false;
			}
		}
		
		// The lookup uses the field texts as typed, padding included, together with the receipt
		// type id.
		if (InjectorHolder.getInjector().getInstance(DataLogicSales.class).existsTicket(
						m_oTicket.getReceiptTypeInfo().getId(),
						receipt_emitter.getText(), 
						receipt_id.getText())) {

			// Fiscal-printer receipts can never reuse an existing number; other types can, once
			// the user answers Yes.
			if (m_oTicket.getReceiptTypeInfo().isFiscalPrinter()){
				XPos.messageWarning(AppLocal.getIntString("message.fiscalreceiptmanual.existvoucher"));
				receipt_emitter.requestFocus();
				return false;
			}
			else if (XPos.messageYesNo(AppLocal.getIntString("message.receiptmanual.existvoucher")) == JUserDialog.ANSWER_NO)	{
				receipt_emitter.requestFocus();
				return false;
			}
		}

		return true;
	}

	/**
	 * Joins the field label with the range message, for the length checks on the emitter and
	 * receipt number.
	 */
	private void showFieldError(String label, Component component) {
		showWarningOnField(label + " " + AppLocal.getIntString("message.mustnumericbetween"), 
			component);		
	}

	/**
	 * Casts to JTextField, so callers must pass a text field; every caller here passes one of the
	 * dialog's text or date fields.
	 */
	private void showWarningOnField(String msg, Component component) {
		XPos.messageWarning(msg);
		((JTextField) component).requestFocus();
	}
	
	/**
	 * Maps keys to the dialog's buttons through doClick, so keyboard use runs the same listeners
	 * and confirmations as a mouse click. The manager is named after this class and pushed onto
	 * the shared dispatcher.
	 */
	public void initKeyboardManager() {
		
		keyboardManager = new KeyboardManager(getClass().getSimpleName());
		
		keyboardManager.addKeyboarEventHandler(KeyEvent.VK_ESCAPE, 
			keyEvent -> button_cancel.doClick());
		
		keyboardManager.addKeyboarEventHandler(KeyEvent.VK_ENTER, 
			keyEvent -> button_accept.doClick());
			
		// Space opens the calendar for whichever date field has focus and does nothing when
		// neither has.
		keyboardManager.addKeyboarEventHandler(KeyEvent.VK_SPACE, 2, 
			(keyEvent) -> {
				
				if (emission_date.hasFocus()) button_date.doClick();
				if (cae_expiration.hasFocus()) button_expiration.doClick();
		});

		
		KeyboardManagerEventDispatcher.getInstance()
			.pushKeyboardManager(keyboardManager);	
	}
	
    /**
     * Creates the widgets, their texts and listeners, then lays them out with GroupLayout.
     */
    private void initComponents() {

        label_cae = new JLabel();
        text_cae = new JTextField();
        label_receipt_number = new JLabel();
        receipt_emitter = new JFormattedTextField();
        jLabel8 = new JLabel();
        receipt_id = new JFormattedTextField();
        label_emission_date = new JLabel();
        // Both date editors take day/month/year text through the ##/##/#### mask, with '_' marking
        // unfilled positions.
        emission_date = new JTextFieldDateEditor("dd/MM/yyyy","##/##/####", '_');
        button_date = new JButton();
        button_cancel = new JButton();
        button_accept = new JButton();
        label_cae_expiration = new JLabel();
        cae_expiration = new JTextFieldDateEditor("dd/MM/yyyy","##/##/####", '_');
        button_expiration = new JButton();
        
		// A title-bar close disposes the dialog; the listener added in showMessage turns that into
		// a false result.
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		ResourceBundle bundle = ResourceBundle.getBundle("pos_messages");
		label_cae.setText(bundle.getString("label.cae"));

        label_receipt_number.setText(AppLocal.getIntString("label.selectreceiptassociated.number"));
        label_receipt_number.setFocusable(false);
        label_receipt_number.setRequestFocusEnabled(false);
        label_receipt_number.setVerifyInputWhenFocusTarget(false);

        jLabel8.setText("-");
        jLabel8.setFocusable(false);
        jLabel8.setRequestFocusEnabled(false);
        jLabel8.setVerifyInputWhenFocusTarget(false);

        label_emission_date.setText(bundle.getString("label.dateemission"));
        label_emission_date.setFocusable(false);
        label_emission_date.setRequestFocusEnabled(false);
        label_emission_date.setVerifyInputWhenFocusTarget(false);

        emission_date.setHorizontalAlignment(JTextField.RIGHT);
        
        button_date.setIcon(ResourceHelper.getIcon("1day.png"));
        
        // Calendar buttons are not focusable, so Tab moves only between fields; Space reaches them
        // from the keyboard instead.
        button_date.setFocusable(false);
        button_date.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
            	chooseEmissionDate(evt);
            }
        });

        button_cancel.setText(bundle.getString("Button.CANCEL"));
        button_cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
            	onCancel(evt);
            }
        });

        button_accept.setText(bundle.getString("Button.OK"));
        button_accept.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onAccept(evt);
            }
        });

        label_cae_expiration.setText(bundle.getString("label.caedateexpiration"));
        label_cae_expiration.setFocusable(false);
        label_cae_expiration.setRequestFocusEnabled(false);
        label_cae_expiration.setVerifyInputWhenFocusTarget(false);

        cae_expiration.setHorizontalAlignment(JTextField.RIGHT);
        
        button_expiration.setIcon(ResourceHelper.getIcon("1day.png"));
        
        button_expiration.setFocusable(false);
        button_expiration.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
            	chooseCaeExpiration(evt);
            }
        });

        // Rows from top to bottom: emission date, emitter and number, CAE, CAE expiration, then
        // Accept and Cancel. Each row starts with a label 150 pixels wide.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                            .addComponent(label_cae, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)
                            .addGap(5, 5, 5)
                            .addComponent(text_cae, GroupLayout.PREFERRED_SIZE, 203, GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    	.addGroup(layout.createSequentialGroup()
                    		.addComponent(button_accept, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                    		.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    		.addComponent(button_cancel, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE))
	                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
	                        .addGroup(layout.createSequentialGroup()
	                            .addComponent(label_cae_expiration, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)
	                            .addGap(5, 5, 5)
	                            .addComponent(cae_expiration, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)
	                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
	                            .addComponent(button_expiration, GroupLayout.PREFERRED_SIZE, 47, GroupLayout.PREFERRED_SIZE))
		                    .addGroup(layout.createSequentialGroup()
		                            .addComponent(label_emission_date, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)
		                            .addGap(5, 5, 5)
		                            .addComponent(emission_date, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)
		                            .addGap(4, 4, 4)
		                            .addComponent(button_date, GroupLayout.PREFERRED_SIZE, 47, GroupLayout.PREFERRED_SIZE))
		                    .addGroup(layout.createSequentialGroup()
		                            .addComponent(label_receipt_number, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)
		                            .addGap(5, 5, 5)
		                            .addComponent(receipt_emitter, GroupLayout.PREFERRED_SIZE, 63, GroupLayout.PREFERRED_SIZE)
		                            .addGap(5, 5, 5)
		                            .addComponent(jLabel8)
		                            .addGap(5, 5, 5)
		                            .addComponent(receipt_id, GroupLayout.PREFERRED_SIZE, 125, GroupLayout.PREFERRED_SIZE)))))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                    .addGap(10, 10, 10)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(emission_date, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                            .addComponent(label_emission_date, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                		.addComponent(button_date, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                    .addGap(6, 6, 6)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                              .addComponent(receipt_emitter, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                              .addComponent(label_receipt_number, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                        .addGroup(layout.createSequentialGroup()
                        	.addGap(2, 2, 2)
                            .addComponent(jLabel8, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))
                        .addComponent(receipt_id, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                    .addGap(6, 6, 6)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(label_cae, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                        .addComponent(text_cae, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                    .addGap(6, 6, 6)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(cae_expiration, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                            .addComponent(label_cae_expiration, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                        .addComponent(button_expiration, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(button_cancel, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                        .addComponent(button_accept, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                    .addGap(10, 10, 10))
        );

        // pack sizes the dialog to its layout; showMessage then moves it relative to the root
        // application window.
        pack();
        setLocationRelativeTo(null);
    }                       

    /**
     * Starts the calendar at the date in the field, or with null when the text does not parse; a
     * null result leaves the field unchanged.
     */
    private void chooseEmissionDate(ActionEvent evt) {                                            
		
		try {
			emissionDate = (Date) Formats.DATE.parseValue(emission_date.getText());
		} catch (BasicException e) {
			emissionDate = null;
		}
		
		emissionDate = JCalendarDialog.showCalendar(XPos.getMainParent(), emissionDate);

		if (emissionDate != null) {
			emission_date.setText(Formats.DATE.formatValue(emissionDate));
		}
    }                                           

    /**
     * Copies the fields onto the ticket only after validateInput passes, then closes with the
     * result flag still true. Integer.parseInt drops the padding, so 00007 is stored as emitter 7.
     */
    private void onAccept(ActionEvent evt) {                                         

		if (validateInput()) {
			
            m_oTicket.setProperty("fecha.carga.manual", emission_date.getText());
            m_oTicket.setEmitter(Integer.parseInt(receipt_emitter.getText()));
            m_oTicket.setTicketId(Integer.parseInt(receipt_id.getText()));
            m_oTicket.setCaeExpiration(cae_expiration.getText());
            m_oTicket.setCae(text_cae.getText());
			dispose();
		}       
    }                                        

    /**
     * Asks for confirmation; answering No keeps the dialog open with nothing changed.
     */
    private void onCancel(ActionEvent evt) {                                          

    	if (XPos.messageYesNo(AppLocal.getIntString("message.cancelmanualreceipt")) == JUserDialog.ANSWER_YES) {
    		// Cleared before dispose() so showMessage returns false once setVisible returns.
    		dispose = false;
    		dispose();
    	}
    }                                         

    /**
     * Same flow as chooseEmissionDate, for the CAE expiration field, but the calendar gets a null
     * owner.
     */
    private void chooseCaeExpiration(ActionEvent evt) {                                             

		try {
			caeDateExpiration = (Date) Formats.DATE.parseValue(cae_expiration.getText());
		} catch (BasicException e) {
			caeDateExpiration = null;
		}
		
		caeDateExpiration = JCalendarDialog.showCalendar(null, caeDateExpiration);
		
		if (caeDateExpiration != null) {
			cae_expiration.setText(Formats.DATE.formatValue(caeDateExpiration));
		}
    }                                            

    /**
     * Widgets built in initComponents; emission_date and cae_expiration are declared as JTextField
     * but hold JTextFieldDateEditor instances.
     */
    private JButton button_accept;
    private JButton button_cancel;
    private JButton button_date;
    private JButton button_expiration;
    private JTextField cae_expiration;
    private JTextField emission_date;
    private JLabel jLabel8;
    private JLabel label_cae;
    private JLabel label_cae_expiration;
    private JLabel label_emission_date;
    private JLabel label_receipt_number;
    private JFormattedTextField receipt_emitter;
    private JFormattedTextField receipt_id;
    private JTextField text_cae;
}
