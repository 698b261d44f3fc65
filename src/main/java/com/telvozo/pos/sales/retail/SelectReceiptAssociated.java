/*
 * Modal dialog that asks for the emitter and number of an associated receipt and writes them as
 * "type", "emitter" and "number" properties on the active ticket from XPos. A caller runs
 * showDialog, which waits until the dialog is disposed. While it waits, Enter and Escape are
 * routed through a pushed KeyboardManager to the OK and Cancel buttons, so keys and clicks both
 * end in actionPerformed. When a field is missing or Cancel is pressed and the user accepts the
 * warning, fixed default values are stored instead of the typed ones. Closing the window with its
 * frame button disposes it without writing anything.
 */
package com.telvozo.pos.sales.retail;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.gui.JUserDialog;
import ar.com.quabedex.keyboard.KeyboardManager;
import ar.com.quabedex.keyboard.KeyboardManagerEventDispatcher;

import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;

import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.SwingConstants;

public class SelectReceiptAssociated extends javax.swing.JDialog implements ActionListener{
    /**
     * Created once in bindKeyboardHandlers and pushed only while showDialog is waiting, so Enter
     * and Escape reach this dialog only during that time.
     */
    private KeyboardManager keyboardManager;
	private javax.swing.JButton button_cancel;
	private javax.swing.JButton button_ok;
	private javax.swing.JLabel jLabel1;
	private javax.swing.JLabel jLabel3;
	private javax.swing.JLabel jLabel4;
	private javax.swing.JPanel jPanel1;
	private javax.swing.JTextField text_emitter;
	private javax.swing.JTextField text_number;

	public SelectReceiptAssociated(AppView app) {
		// Modal, and owned by a new JDialog that is never shown rather than by a window of the
		// application.
		super(new JDialog(), true);
        initComponents();

        bindKeyboardHandlers();
    }

	public void showDialog(){
        
        setTitle(AppLocal.getIntString("closedticket.selector"));
		// Packed again here as well as at the end of initComponents, so the size fits the current
		// title and texts.
		pack();
		setLocationRelativeTo(null);
		// The manager is pushed before setVisible because, for this modal dialog, setVisible(true)
		// does not return until dispose runs; the pop afterwards removes it once the dialog is
		// gone.
		KeyboardManagerEventDispatcher.getInstance().pushKeyboardManager(keyboardManager);
		setVisible(true);
        
        KeyboardManagerEventDispatcher.getInstance().popKeyboardManagerIfActive(keyboardManager);
    }

    private void bindKeyboardHandlers() {
        // The null check keeps a single manager if this method is called again, though the
        // handlers would then be added again.
        if(keyboardManager == null){
            keyboardManager = new KeyboardManager(this.getClass().getSimpleName());
        }

                // Both keys use doClick, so they go through the same field checks and
                // confirmations as mouse clicks.
                keyboardManager.addKeyboarEventHandler(KeyEvent.VK_ENTER, (KeyEvent e) -> {
                    button_ok.doClick();
                });

                keyboardManager.addKeyboarEventHandler(KeyEvent.VK_ESCAPE, (KeyEvent e) -> {
                    button_cancel.doClick();
                });
    }

	private void initComponents(){
		jLabel1 = new javax.swing.JLabel();
		text_emitter = new javax.swing.JTextField();
		text_number = new javax.swing.JTextField();
		jLabel3 = new javax.swing.JLabel();
		jLabel4 = new javax.swing.JLabel();
		jPanel1 = new javax.swing.JPanel();
		button_ok = new JButton();
		button_cancel = new JButton();

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		// Texts come from the pos_messages bundle; a missing key makes getString throw
		// MissingResourceException while the dialog is being built.
		ResourceBundle bundle = ResourceBundle.getBundle("pos_messages");

		jLabel1.setText(bundle.getString("label.selectreceiptassociated.number"));

		jLabel3.setFont(new java.awt.Font("Tahoma", Font.BOLD, 13)); 
		jLabel3.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel3.setText("Comprobante asociado");

		jLabel4.setText("-");
		// The buttons sit at the right with 1 px horizontal and 2 px vertical gaps.
		jPanel1.setLayout(new FlowLayout(FlowLayout.RIGHT, 1, 2));

		button_ok.setText(bundle.getString("Button.OK"));
		button_ok.addActionListener(this);
		// Only OK gets a fixed 73x25 size; Cancel keeps the size its text gives it.
		button_ok.setPreferredSize(new java.awt.Dimension(73, 25));
		jPanel1.add(button_ok);

		button_cancel.setText(bundle.getString("Button.CANCEL"));
		button_cancel.addActionListener(this);
		jPanel1.add(button_cancel);

		// Layout: the title spans the full width, then the label, emitter field, "-" separator and
		// number field share one baseline-aligned row, then the button panel sits below.
		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this.getContentPane());
		this.getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addComponent(jLabel3, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
			.addGroup(layout.createSequentialGroup()
				.addGap(7, 7, 7)
				.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
					.addGroup(layout.createSequentialGroup()
						.addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, 362, Short.MAX_VALUE)
						.addGap(5, 5, 5))
					.addGroup(layout.createSequentialGroup()
						.addComponent(jLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, 130, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(text_emitter, javax.swing.GroupLayout.PREFERRED_SIZE, 88, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addGap(5, 5, 5)
						.addComponent(jLabel4)
						.addGap(5, 5, 5)
						.addComponent(text_number, javax.swing.GroupLayout.PREFERRED_SIZE, 114, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addGap(2, 2, 2))
				)
			)
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addComponent(jLabel3, javax.swing.GroupLayout.PREFERRED_SIZE, 39, javax.swing.GroupLayout.PREFERRED_SIZE)
				.addGap(7, 7, 7)
				.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
					.addComponent(jLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, 28, javax.swing.GroupLayout.PREFERRED_SIZE)
					.addComponent(text_emitter, javax.swing.GroupLayout.PREFERRED_SIZE, 28, javax.swing.GroupLayout.PREFERRED_SIZE)
					.addComponent(text_number, javax.swing.GroupLayout.PREFERRED_SIZE, 28, javax.swing.GroupLayout.PREFERRED_SIZE)
					.addComponent(jLabel4)
				)
				.addGap(10, 10, 10)
				.addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
				.addGap(5, 5, 5)
			)
		);
		pack();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Either field empty counts as incomplete. With both filled, the entered values are stored
		// with a null type and the dialog closes.
		if (e.getSource() == button_ok) {
			// Only isEmpty is checked, so a field holding just spaces counts as filled and is
			// stored as typed.
			if (text_emitter.getText() == null || text_emitter.getText().isEmpty() ||
					(text_number.getText() == null || text_number.getText().isEmpty())) {
				// If the user answers no, nothing is written and the dialog stays open for
				// editing.
				if (confirmIncompleteReceipt()) {
					useDefaultReceipt();
					this.dispose();
				}
			} else {
				setReceiptProperties(null, text_emitter.getText(), text_number.getText());
				this.dispose();
			}


		} else if (e.getSource() == button_cancel) {
			// Cancel does not discard: once confirmed it writes the same defaults as an incomplete
			// OK, and if declined the dialog stays open.
			if (confirmIncompleteReceipt()) {
				useDefaultReceipt();
				this.dispose();
			}
		}
	}

	private boolean confirmIncompleteReceipt() {
		// Any answer other than ANSWER_YES counts as no.
		return XPos.messageYesNo("Falto completar datos\nsi continua se completara con 99998-99999999") 
				== JUserDialog.ANSWER_YES;
	}

	private void useDefaultReceipt() {
		// Type "901", emitter "99998" and number "99999999"; the emitter and number match what the
		// confirmation prompt announces.
		setReceiptProperties("901", "99998", "99999999");
	}

	private void setReceiptProperties(String type, String emitter, String number) {
			// Each call fetches the active ticket again, so all three properties land on whichever
			// ticket is active at that moment.
			XPos.getActiveTicket().setProperty("type", type);
		    XPos.getActiveTicket().setProperty("emitter", emitter);
            XPos.getActiveTicket().setProperty("number", number);
	}

	@Override
	public void dispose() {
		super.dispose();
	}
}
