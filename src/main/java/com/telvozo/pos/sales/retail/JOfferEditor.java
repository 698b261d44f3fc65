/*
 * Shows a modal dialog where the user builds a list of percentage offers (discounts or surcharges)
 * over a receipt value, and returns the resulting offer percent, or 0 if the user cancels.
 * showMessage finds an owning Frame or Dialog, picks the title from the sign of the value and
 * calls showDialog. showDialog builds the components, pushes a keyboard manager, installs a
 * JOfferLines table as the scroll pane view and attaches an EditorWrapper to each of the three
 * editable fields, then blocks on setVisible. Every EditorWrapper shares that table and the
 * dialog's fields: "+" adds an offer, "-" removes one, and typing in the percent or amount field
 * updates the other. refreshState runs after each change to sync the new total and the OK button,
 * and the keyboard manager is popped when the dialog returns or its window closes.
 */
package com.telvozo.pos.sales.retail;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.context.XRobot;
import ar.com.quabedex.data.DataUtils;
import ar.com.quabedex.keyboard.KeyboardManager;
import ar.com.quabedex.keyboard.KeyboardManagerEventDispatcher;
import ar.com.quabedex.swing.lookandfeel.ResourceHelper;

import com.telvozo.basic.BasicException;
import com.telvozo.beans.JCurrencyField;
import com.telvozo.beans.JFormattedField;
import com.telvozo.beans.JNumberKeys;
import com.telvozo.beans.JPercentField;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.BeanFactoryException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

/**
 * Esta clase
 * muestra un cuadro de dialogo modal para editar ofertas (descuentos/recargos).
 */
public class JOfferEditor extends JDialog {


	/**
	 * Result handed back by showDialog: onOk sets it to the table's offer percent and onCancel
	 * sets it to 0. When the window is closed from its frame it keeps this initial 0.
	 */
	private Double disc_percent = Double.valueOf(0d); //0%
	/**
	 * Created and pushed in initKeyboard; popped both in the windowClosing listener and after
	 * setVisible returns.
	 */
	private KeyboardManager kbm;


	private JButton button_cancel;
	private JButton button_ok;
	private JLabel label_amount;
	private JLabel label_newTotal;
	private JLabel label_percent;
	private JLabel label_total;
	private JNumberKeys number_keys;
	private JCurrencyField offer_amount;
	private JPercentField offer_percent;
	private JPanel panel_buttons;
	private JPanel panel_data;
	private JPanel panel_editor;
	private JPanel panel_head;
	private JPanel panel_values;
	private JCurrencyField receipt_newTotal;
	private JLabel receipt_total;
	private JScrollPane scroll_detail;
	
	/**
	 * Constructors are private, so instances come only from showMessage, which calls the
	 * constructor that matches the owner's type.
	 */
	private JOfferEditor(Frame parent, boolean modal) {
		super(parent, modal);
	}
	private JOfferEditor(Dialog parent, boolean modal) {
		super(parent, modal);
	}

	/**
	 * Walks up the parent chain to the first Frame or Dialog, skipping other Window kinds. A null
	 * parent, or a chain with no such ancestor, yields a new, never-shown JFrame as owner.
	 */
	private static Window findWindow(Component parent) {
		if (parent == null) {
			return new JFrame();
		} else if (parent instanceof Frame || parent instanceof Dialog) {
			return (Window) parent;
		} else {
			return findWindow(parent.getParent());
		}
	}
	/**
	 * Muestra el dialogo.
	 *
	 * @param parent Objeto Component
	 * @param value Valor
	 * @return el descuento aplicado o 0 si el usuario apreto
	 * cancelar.
	 * @exception com.telvozo.basic.BasicException
	 */
	public static Double showMessage(Component parent, Double value) throws BasicException {

		Window window = findWindow(parent);
		final JOfferEditor myMsg;
		// findWindow returns only Frames or Dialogs, so the Dialog cast in the else branch always
		// holds.
		if (window instanceof Frame) {
			myMsg = new JOfferEditor((Frame) window, true);
		} else {
			myMsg = new JOfferEditor((Dialog) window, true);
		}

		// Only the title depends on the sign: 0 or more gives the recharge title and a negative
		// value gives the discount title, so 0 counts as a recharge.
		if (value >= 0) {
			myMsg.setTitle(AppLocal.getIntString("offer.recharge.title"));
		} else {
			myMsg.setTitle(AppLocal.getIntString("offer.discount.title"));
		}
		// myMsg.kbm is still null here; it is read only when the window closes, after initKeyboard
		// has set it, so a frame close also pops the manager.
		myMsg.addWindowListener(new java.awt.event.WindowAdapter() {
			@Override
			public void windowClosing(java.awt.event.WindowEvent e) {
				// me saco el kbm
				KeyboardManagerEventDispatcher.getInstance().popKeyboardManagerIfActive(myMsg.kbm);
			}
		});

		myMsg.pack();
		return myMsg.showDialog(value);
	}

	private Double showDialog(Double value) throws BasicException {

		// initComponents must run first because the lines below use its fields. The JOfferLines
		// view must be installed before the EditorWrappers are built, since their constructor
		// reads it from the viewport.
		initComponents();
		initKeyboard();
		// Both totals show the magnitude only: a value of -150 displays as 150 in currency format,
		// while the sign still reaches JOfferLines.
		receipt_total.setText(Formats.CURRENCY.formatValue(Math.abs(value)));	
		receipt_newTotal.setText(Formats.CURRENCY.formatValue(Math.abs(value)));
		scroll_detail.setViewportView(new JOfferLines(value));
		// Each wrapper also wires the numeric keypad to its field and listens for that field's
		// focus.
		offer_percent.addKeyListener(new EditorWrapper(this, offer_percent));// agregar el WatchKey
		offer_amount.addKeyListener(new EditorWrapper(this, offer_amount));//agregar el WatchKey
		receipt_newTotal.addKeyListener(new EditorWrapper(this, receipt_newTotal));//agregar el WatchKey
		refreshState();
		this.setLocationRelativeTo(XPos.getRootApp());
		// Modal, so this call blocks until onOk, onCancel or a window close disposes the dialog.
		this.setVisible(true);

		//este es un show dialog, aca se queda esperando mientras el usuario juguetea con el Descuento. Al salir del dialogo,
		// siempre saco el kbm
		KeyboardManagerEventDispatcher.getInstance().popKeyboardManagerIfActive(this.kbm);

		// 0 after cancel or window close; otherwise the offer percent read from the table in onOk.
		return this.disc_percent;

	}

	private void initKeyboard() {
		kbm = new KeyboardManager(this.getClass().getSimpleName());
		// Escape behaves exactly like pressing Cancel.
		kbm.addKeyboarEventHandler(KeyEvent.VK_ESCAPE, keyEvent -> {
        this.button_cancel.doClick();
    });
		// Enter confirms only while OK is enabled. Otherwise it presses the keypad add key through
		// XRobot, the key EditorWrapper handles as "add offer" on the focused field.
		kbm.addKeyboarEventHandler(KeyEvent.VK_ENTER, keyEvent -> {
        if(this.button_ok.isEnabled()) {
            this.button_ok.doClick();
        }else {
            XRobot.keyPressed(KeyEvent.VK_ADD);
        }
    });
		// Makes this manager the active one while the dialog is open.
		KeyboardManagerEventDispatcher.getInstance().pushKeyboardManager(this.kbm);
	}

	/**
	 * Cierra el dialogo.
	 */
	private void closeDialog() {
		this.dispose();
	}

    /**
     * Actualiza el estado del UI, luego de cada Aplicacion de una oferta.
     */
    private void refreshState() {
		// Called once before the dialog shows and again after every offer added or removed.
		try {

			// The view is the JOfferLines installed in showDialog.
			JOfferLines jol = (JOfferLines) scroll_detail.getViewport().getView();
			
			//Actualizar la linea newTotal
			if(! receipt_newTotal.isFocusOwner())
				receipt_newTotal.setCurrValue(jol.getNewValue());		

			//Activar-Desactivar OK
			this.button_ok.setEnabled(jol.getOfferPercent() != 0);
						
			//Ajustar tamaño de la ultima columna.
			jol.getColumnModel().getColumn(2).setPreferredWidth(100);

		} catch (Exception ex) {
			// Any failure is rethrown unchecked, and then the input fields below are not cleared.
			throw new BeanFactoryException(ex);
		}

		//Limpiar campos de entrada/edicion
		offer_amount.clear();
		offer_percent.clear();
	}

	/**
	 * innerclass para administrar el evento Key (pulsar "+" y "-")
	 */
	private class EditorWrapper extends KeyAdapter implements FocusListener {

		private JOfferEditor editor;
		/**
		 * Cached once in the constructor, so a later change of the viewport view would not reach
		 * existing wrappers.
		 */
		private JOfferLines offerLines;
		private JFormattedField field;
		/**
		 * Tracks whether this wrapper's field holds focus; both key handlers ignore events while
		 * it is false.
		 */
		private boolean focused = false;

		/**
		 * Links the numeric keypad and focus events to the given field and caches the table. The
		 * table must already be the viewport view.
		 */
		public EditorWrapper(JOfferEditor parent, JFormattedField source) {
			editor = parent;
			field = source;

			// le escucho el teclado numerico
			editor.number_keys.addComponentKeyListener(field);


			// y le escucho el focus a la propia linea
			field.addFocusListener(this);

			offerLines = (JOfferLines) parent.scroll_detail.getViewport().getView();
		}


		@Override
		public void keyTyped(KeyEvent e) {
			try {
				// Only the focused field's wrapper reacts, since the keypad may also send keys to
				// fields that are not focused.
				if (! focused) {
					return;
				}
				String s = String.valueOf(e.getKeyChar());

				if ("+".equalsIgnoreCase(s)) {
					if (validateInput()) {
						
						//valido que la linea sea valida y si es interesante cargar desde aca
						if (field == receipt_newTotal) {
							//remove old discounts
							offerLines.clearOffers();
							offerLines.setNewValue(field.getCurrValue());
							//Modifico y propago a linea_offer_percent
							offer_percent.setCurrValue(offerLines.getAmountPercent() * 100);
							//Modifico y propago a línea_offer_Amount
							offer_amount.setCurrValue(offerLines.getInitValue() * offer_percent.getCurrValue() / 100);
						}
						// For the percent and amount fields, the values already mirrored by
						// keyReleased are added as one more offer.
						offerLines.addOffer(offer_percent.getCurrValue(), offer_amount.getCurrValue());
						refreshState();
					}
					// Consumed so the "+" or "-" character is not inserted into the field.
					e.consume();
				} else if ("-".equalsIgnoreCase(s)) {
					// "-" does nothing on an empty table.
					if (offerLines.getRowCount() > 0) {
						offerLines.removeOffer();
						refreshState();
					}
					e.consume();
				}
			} catch (Exception ex) {
				throw new BeanFactoryException(ex);
			}
		}

		@Override
		public void keyReleased(KeyEvent e) {
			try {
				String s = String.valueOf(e.getKeyChar());
				// Mirroring uses the table's current new value, not the initial one. With a new
				// value of 200, typing 10 in the percent field sets the amount to 200 * (10 / 100)
				// = 20, and typing 30 in the amount field sets the percent to 30 * 100 / 200 = 15.
				if(focused && !e.isConsumed()){
					if (field == offer_amount) {
						//Modifico y propago a linea_offer_percent
						offer_percent.setCurrValue(field.getCurrValue() * 100 / offerLines.getNewValue());
					} else if (field == offer_percent) {
						//Modifico y propago a línea_offer_Amount
						offer_amount.setCurrValue(offerLines.getNewValue()  * (field.getCurrValue() / 100));
					}
					// borra el campo de input
					else if ("+".equalsIgnoreCase(s)) {
						offer_percent.setCurrValue(0);
                                                offer_amount.setCurrValue(0);
                                                offer_percent.requestFocus();
					}
				}
			} catch (Exception ex) {
				throw new BeanFactoryException(ex);
			}
		}

		/**
		 * Marks this field as the one whose keys count.
		 */
		public void focusGained(FocusEvent e) {
			focused = true;
			
			//si hay una linea en edicion, solamente mantener encendido el OK
			if (field == receipt_newTotal)
				button_ok.setEnabled(field == receipt_newTotal | offerLines.getRowCount() > 0);
		}

		/**
		 * Any field losing focus resets OK to "table has rows", a looser rule than refreshState's
		 * non-zero percent.
		 */
		public void focusLost(FocusEvent e) {
			focused = false;

			//si hay lineas en edicion, ajustar los botones de acuerdo
			button_ok.setEnabled(offerLines.getRowCount() > 0);
		}

		//Valida los datos de la/s linea/s
		public boolean validateInput() {

			// Only the new-total field is checked; for the other fields the result is always true.
			// A discount needs the total between 0 and the initial value, and a surcharge needs it
			// at least the initial value. With an initial value of 200, a discount total of 250
			// fails and shows the warning.
			boolean good_input = true;
			
			try {
				//0 <= Precio Lista <= Total
				if (field == receipt_newTotal) {
					double value = receipt_newTotal.getCurrValue();
					
					//Granular validacion de acuerdo al tipo de "Oferta"
					if (offerLines.isDiscount())
						good_input = DataUtils.isBetween(value, 0d, offerLines.getInitValue());
					else
						good_input = (value >= offerLines.getInitValue());
				}
			} catch (Exception e) {
				throw new BeanFactoryException(e);
			}
			
			//Mostrar siempre advertencia
			if (! good_input)
				XPos.messageWarning(AppLocal.getIntString("offer.invalid.input"));
			
			return good_input;
		}
	}

	/**
	 * Builds the layout: a left panel with the totals, the percent and amount inputs, the offer
	 * table and the new total, the OK and Cancel buttons at the bottom, and the numeric keypad on
	 * the east side.
	 */
	private void initComponents() {

		this.panel_data = new JPanel();
		this.panel_values = new JPanel();
		this.panel_head = new JPanel();
		this.label_total = new JLabel();
		this.receipt_total = new JLabel();
		this.label_percent = new JLabel();
		this.label_amount = new JLabel();
		this.scroll_detail = new JScrollPane();
		this.label_newTotal = new JLabel();
		this.offer_percent = new JPercentField();
		this.offer_amount = new JCurrencyField();
		this.receipt_newTotal = new JCurrencyField();
		this.panel_buttons = new JPanel();
		this.button_ok = new JButton();
		this.button_cancel = new JButton();
		this.panel_editor = new JPanel();
		this.number_keys = new JNumberKeys();

		// A frame close disposes the dialog without calling onCancel.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		this.panel_data.setLayout(new BorderLayout());

		this.panel_values.setLayout(new BorderLayout());

		//Cabecera
		label_total.setHorizontalAlignment(SwingConstants.RIGHT);
		// Field labels come from the "pos_messages" bundle, while the button texts come from
		// AppLocal.
		ResourceBundle bundle = ResourceBundle.getBundle("pos_messages"); // NOI18N
		label_total.setText(bundle.getString("offer.receipt.total"));

		this.receipt_total.setFont(new Font("Tahoma", Font.BOLD, 12)); // NOI18N
		this.receipt_total.setHorizontalAlignment(SwingConstants.RIGHT);
		// Placeholder only; showDialog overwrites it before the dialog is shown.
		this.receipt_total.setText("$ 0.00");

		//Campo %
		this.label_percent.setText(bundle.getString("offer.receipt.percent"));

		// Campo $
		this.label_amount.setHorizontalAlignment(SwingConstants.RIGHT);
		this.label_amount.setText(bundle.getString("offer.receipt.amount"));

		// Not focusable, so focus stays in the editing fields.
		scroll_detail.setFocusable(false);

		//Total Reinvertido
		this.label_newTotal.setText(bundle.getString("offer.receipt.newamount"));// NOI18N
		this.receipt_newTotal.setFont(new Font("Tahoma", Font.BOLD, 12)); // NOI18N

		GroupLayout panel_headLayout = new GroupLayout(panel_head);
		panel_head.setLayout(panel_headLayout);
		panel_headLayout.setHorizontalGroup(
				panel_headLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(panel_headLayout.createSequentialGroup().addContainerGap().addGroup(panel_headLayout.createParallelGroup(GroupLayout.Alignment.TRAILING).addGroup(panel_headLayout.createSequentialGroup().addComponent(label_percent, GroupLayout.PREFERRED_SIZE, 89, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 20, Short.MAX_VALUE).addComponent(offer_percent, GroupLayout.PREFERRED_SIZE, 78, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(panel_headLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false).addComponent(label_total, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(label_amount, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 118, Short.MAX_VALUE))).addComponent(label_newTotal)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(panel_headLayout.createParallelGroup(GroupLayout.Alignment.TRAILING).addComponent(receipt_total, GroupLayout.PREFERRED_SIZE, 109, GroupLayout.PREFERRED_SIZE).addGroup(panel_headLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false).addComponent(receipt_newTotal, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(offer_amount, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 87, Short.MAX_VALUE))).addContainerGap()).addGroup(panel_headLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(panel_headLayout.createSequentialGroup().addContainerGap().addComponent(scroll_detail, GroupLayout.PREFERRED_SIZE, 424, GroupLayout.PREFERRED_SIZE).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))));
		panel_headLayout.setVerticalGroup(
				panel_headLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(panel_headLayout.createSequentialGroup().addContainerGap().addGroup(panel_headLayout.createParallelGroup(GroupLayout.Alignment.TRAILING).addComponent(label_percent, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE).addGroup(GroupLayout.Alignment.LEADING, panel_headLayout.createSequentialGroup().addGroup(panel_headLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(label_total, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE).addComponent(receipt_total, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(panel_headLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(label_amount, GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE).addComponent(offer_percent, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE).addComponent(offer_amount, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)))).addGap(168, 168, 168).addGroup(panel_headLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(receipt_newTotal, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).addComponent(label_newTotal, GroupLayout.DEFAULT_SIZE, 27, Short.MAX_VALUE)).addContainerGap()).addGroup(panel_headLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(panel_headLayout.createSequentialGroup().addGap(78, 78, 78).addComponent(scroll_detail, GroupLayout.PREFERRED_SIZE, 149, GroupLayout.PREFERRED_SIZE).addContainerGap(47, Short.MAX_VALUE))));

		this.panel_values.add(panel_head, BorderLayout.NORTH);
		this.panel_data.add(panel_values, BorderLayout.BEFORE_LINE_BEGINS);

		this.panel_buttons.setLayout(new FlowLayout(FlowLayout.RIGHT));

		button_ok.setIcon(ResourceHelper.getIcon("button_ok.png"));
		button_ok.setText(AppLocal.getIntString("Button.Ok"));
		button_ok.setFocusPainted(false);
		// The buttons never take focus. This matters because onOk and refreshState check whether
		// the new-total field owns focus at the moment of the click.
		button_ok.setFocusable(false);
		button_ok.setMargin(new Insets(8, 16, 8, 16));
		button_ok.setRequestFocusEnabled(false);
		button_ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onOk(evt);
			}
		});
		this.panel_buttons.add(button_ok);

		button_cancel.setIcon(ResourceHelper.getIcon("button_cancel.png"));
		button_cancel.setText(AppLocal.getIntString("Button.Cancel"));
		button_cancel.setFocusPainted(false);
		button_cancel.setFocusable(false);
		button_cancel.setMargin(new Insets(8, 16, 8, 16));
		button_cancel.setRequestFocusEnabled(false);
		button_cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onCancel(evt);
			}
		});

		this.panel_buttons.add(button_cancel);

		this.panel_data.add(panel_buttons, BorderLayout.SOUTH);

		this.getContentPane().add(panel_data, BorderLayout.CENTER);

		GroupLayout panel_editorLayout = new GroupLayout(this.panel_editor);
		this.panel_editor.setLayout(panel_editorLayout);
		panel_editorLayout.setHorizontalGroup(
				panel_editorLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(number_keys, GroupLayout.PREFERRED_SIZE, 189, Short.MAX_VALUE));
		panel_editorLayout.setVerticalGroup(
				panel_editorLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(panel_editorLayout.createSequentialGroup().addComponent(number_keys, GroupLayout.PREFERRED_SIZE, 274, GroupLayout.PREFERRED_SIZE).addContainerGap(57, Short.MAX_VALUE)));

		this.getContentPane().add(this.panel_editor, BorderLayout.EAST);

		// Packs again after every component exists; the pack in showMessage ran on an empty
		// dialog.
		this.pack();
	}

    private void onCancel(ActionEvent evt) {
		// A cancelled dialog returns 0, the same as "no offer".
		this.disc_percent = 0D;
		closeDialog();
    }

    private void onOk(ActionEvent evt) {
		JOfferLines jol = (JOfferLines) scroll_detail.getViewport().getView();
		// The table takes the displayed new total before any check, so the validation below reads
		// the shown value.
		jol.setNewValue(receipt_newTotal.getCurrValue()); // este el precio que visualizador
		
		//Si edita el newTotal, validar y refrescar jol->[PP,PD,Valor]
		//TODO: personalizar la validación.
		if (receipt_newTotal.isFocusOwner()) {
			// Index 1 assumes exactly one key listener was registered on the field before the
			// EditorWrapper added in showDialog; any change to listener registration breaks this
			// cast.
			EditorWrapper ew = (EditorWrapper) receipt_newTotal.getKeyListeners()[1];
			if (! ew.validateInput())
				return;
			
			//Asigno y reset
			jol.clearOffers();
			jol.setNewValue(receipt_newTotal.getCurrValue());
			//Modifico y propago a linea_offer_percent
			offer_percent.setCurrValue(jol.getAmountPercent() * 100);
			//Modifico y propago a línea_offer_Amount
			offer_amount.setCurrValue(jol.getInitValue() * offer_percent.getCurrValue() / 100);
			//Arranco de limpio
			jol.addOffer(offer_percent.getCurrValue(), offer_amount.getCurrValue());
		}

		//si el precio final no es valido, advierto y no cierro el dialogo
		if ( (jol.isDiscount() && ! DataUtils.isBetween(jol.getNewValue(), 0d, jol.getInitValue()))
			 || (! jol.isDiscount() && ! (jol.getNewValue() >= jol.getInitValue()))) {
			XPos.messageWarning(AppLocal.getIntString("offer.invalid.input"));
			return;
		}
		
		// Only a valid result reaches this point and is returned by showDialog.
		disc_percent = jol.getOfferPercent();
		closeDialog();
    }

}
