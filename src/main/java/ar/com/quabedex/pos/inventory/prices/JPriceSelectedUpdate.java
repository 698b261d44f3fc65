/*
 * Shows a modal dialog where one PriceRow's prices are edited in five linked fields: buy price,
 * buy price with tax, margin, net sell price and sales price with tax. showMessage finds the
 * owning Frame or Dialog and builds the dialog, and runDialog loads the row and blocks until the
 * dialog closes. Each field has a NumericKeyboardComp that filters keystrokes and, when focus
 * leaves, parses the entry and passes it to updateField. The setters behind updateField recompute
 * the other values from the row's tax percent and fixed tax, and refreshFields rewrites every
 * field. OK or Cancel sets the cancelled flag and disposes, and runDialog then returns the buy and
 * sales prices, or null.
 */
package ar.com.quabedex.pos.inventory.prices;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.data.DataUtils;
import ar.com.quabedex.keyboard.KeyboardEventDefintion;
import ar.com.quabedex.keyboard.KeyboardManager;
import ar.com.quabedex.keyboard.KeyboardManagerEventDispatcher;
import ar.com.beldelix.MyFocusTraversalPolicy;

import com.telvozo.basic.BasicException;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.FocusManager;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

public class JPriceSelectedUpdate extends JDialog {

	private KeyboardManager keyboardManager;
	/**
	 * The flag is static, so one value is shared by every instance. runDialog resets it to true
	 * before showing, so only onAccept turns a run into an accepted one.
	 */
	private static boolean cancelled = true;
	/**
	 * Working values kept in step by the setters. Margin is a fraction: with the formula sell =
	 * buy * (1 + margin), a margin of 0.3 turns a buy price of 100 into 130.
	 */
	private Double dPriceBuy;
	private Double dPriceBuyTax;
	private Double dMargin;
	private Double dSalesPrice;
	private Double dPriceSell;
	/**
	 * Supplies getTaxpercent and getTaxfixed to every price formula. runDialog assigns it before
	 * any listener exists, so no setter can run while it is still null.
	 */
	private PriceRow priceRow;

	private javax.swing.JLabel jLabel1;
	private javax.swing.JPanel jPanel1;
	private javax.swing.JPanel jPanel2;
	private javax.swing.JPanel jPanel3;
	private javax.swing.JButton jcmdCancel;
	private javax.swing.JButton jcmdOK;
	private javax.swing.JLabel label_margin;
	private javax.swing.JLabel label_price;
	private javax.swing.JLabel label_priceBuy;
	private javax.swing.JLabel label_priceBuyTax;
	private javax.swing.JLabel label_pricelist;
	private javax.swing.JLabel label_quantity;
	private javax.swing.JLabel label_salesPrice;
	private javax.swing.JTextField margin;
	private javax.swing.JTextField priceBuy;
	private javax.swing.JTextField priceBuyTax;
	private javax.swing.JTextField priceSell;
	private javax.swing.JTextField salesPrice;

	/**
	 * Tags each text field so updateField can send a committed value to the matching setter. Each
	 * label is looked up once, when the enum class is initialised.
	 */
	public enum NameTextField {

		PRICEBUY (AppLocal.getIntString("pricesEditor.pricebuy")),
		PRICEBUYTAX (AppLocal.getIntString("pricesEditor.pricebuytax")),
		SALESPRICES (AppLocal.getIntString("pricesEditor.pricesell")),
		PRICESELL (AppLocal.getIntString("pricesEditor.salesprice")),
		MARGIN (AppLocal.getIntString("pricesEditor.margin"));

		private String name;

		NameTextField(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}

	/**
	 * The orientation is applied after initComponents so that applyComponentOrientation reaches
	 * every child component as well as the dialog.
	 */
	public JPriceSelectedUpdate(java.awt.Frame parent, boolean modal, java.awt.ComponentOrientation o) {
		super(parent, modal);
		initComponents();
		applyComponentOrientation(o);
	}

	public JPriceSelectedUpdate(java.awt.Dialog parent, boolean modal, java.awt.ComponentOrientation o) {
		super(parent, modal);
		initComponents();
		applyComponentOrientation(o);
	}

	/** Shows the modal dialog and returns the new buy and sales prices, or null if cancelled. */
	private Object[] runDialog(int quantity, String priceList, PriceRow row) {

		// Pushed for the lifetime of this dialog and popped after the modal setVisible returns, so
		// these key bindings apply only while the dialog is open.
		keyboardManager = new KeyboardManager(getClass().getSimpleName());
		KeyboardManagerEventDispatcher.getInstance().pushKeyboardManager(keyboardManager);
		keyboardManager.loadKED(new KeyboardEventDefintion(KeyEvent.VK_ESCAPE, evt -> jcmdCancel.doClick()));
		// Enter in a text field moves focus to the next field, which fires focusLost and commits
		// the value. On OK it clicks the button. On Cancel, or any other focus owner, Enter does
		// nothing.
		keyboardManager.loadKED(new KeyboardEventDefintion(KeyEvent.VK_ENTER, evt -> {
			Component c = FocusManager.getCurrentManager().getFocusOwner();
			if (c instanceof JTextField) {
				((JTextField) c).transferFocus();
			} else if (c instanceof JButton) {
				if (c.equals(jcmdOK)) {
					jcmdOK.doClick();
				}
			}
		}));

		// The tab order runs from buy price, buy price with tax and margin to the sell fields and
		// then the buttons, regardless of where the layout places the components.
		ArrayList<Component> order;
		order = new ArrayList<>(7);
		order.add(priceBuy);
		order.add(priceBuyTax);
		order.add(margin);
		order.add(priceSell);
		order.add(salesPrice);
		order.add(jcmdOK);
		order.add(jcmdCancel);
		MyFocusTraversalPolicy newPolicy = new MyFocusTraversalPolicy(order);		
		setFocusTraversalPolicy(newPolicy);

		this.priceRow = row;

		// Each stored string is parsed with 0.0 passed as the fallback. These parses must come
		// before the listeners are built, because each listener's constructor formats its starting
		// value from these Doubles.
		dPriceBuy = DataUtils.parseDouble(priceRow.pricebuy, 0.0);
		dPriceBuyTax = DataUtils.parseDouble(priceRow.pricebuyTax, 0.0);
		dPriceSell = DataUtils.parseDouble(priceRow.pricesell, 0.0);
		dSalesPrice = DataUtils.parseDouble(priceRow.salesprice, 0.0);
		dMargin = DataUtils.parseDouble(priceRow.margin, 0.0);

		// Each listener is registered as a key listener here and registers itself as a focus
		// listener. updateFormatters later finds it again among the field's key listeners.
		priceBuy.addKeyListener(new NumericKeyboardComp(priceBuy, NameTextField.PRICEBUY, dPriceBuy.toString(), Formats.CURRENCYCOST));
		priceBuyTax.addKeyListener(new NumericKeyboardComp(priceBuyTax, NameTextField.PRICEBUYTAX, dPriceBuyTax.toString(), Formats.CURRENCYCOST));
		salesPrice.addKeyListener(new NumericKeyboardComp(salesPrice, NameTextField.SALESPRICES, dSalesPrice.toString(), Formats.CURRENCY));
		priceSell.addKeyListener(new NumericKeyboardComp(priceSell, NameTextField.PRICESELL, dPriceSell.toString(), Formats.CURRENCY));
		margin.addKeyListener(new NumericKeyboardComp(margin, NameTextField.MARGIN, dMargin.toString(), Formats.PERCENT));
		// The row count and the price list name are shown only as information and play no part in
		// the price calculations.
		label_quantity.setText(AppLocal.getIntString("label.processrowcountto") + " " + quantity);
		label_pricelist.setText(AppLocal.getIntString("Menu.PriceList") + ": " + priceList);
		
		// closing the window without pressing a button counts as cancel
		cancelled = true;
		// Re-centres over the parent, replacing the screen-centred position set at the end of
		// initComponents.
		setLocationRelativeTo(getParent());
		// runDialog is called only from showMessage, which always creates the dialog as modal.
		// This call therefore blocks until onAccept, onCancel or the window's close button
		// disposes the dialog.
		setVisible(true);

		KeyboardManagerEventDispatcher.getInstance().popKeyboardManagerIfActive(keyboardManager);
		// Cancel and closing the window both leave cancelled set to true, so either one returns
		// null.
		return cancelled ? null : getResult();
	}
	
	public static Object[] showMessage(Component parent, int quantity, String priceList, PriceRow priceRow) {

		// getWindow returns only a Frame or a Dialog, so when the result is not a Frame the cast
		// to Dialog holds.
		Window window = getWindow(parent);
		JPriceSelectedUpdate jpsu = null;
		if (window instanceof Frame) {
			jpsu = new JPriceSelectedUpdate((Frame) window, true, window.getComponentOrientation());
		} else {
			jpsu = new JPriceSelectedUpdate((Dialog) window, true, window.getComponentOrientation());
		}
		return jpsu.runDialog(quantity, priceList, priceRow);
	}

	/**
	 * Walks up the parent chain until it reaches a Frame or a Dialog. A null parent, or a chain
	 * that ends without one, yields a new JFrame to act as owner.
	 */
	protected static Window getWindow(Component parent) {
		if (parent == null) {
			return new JFrame();
		} else if (parent instanceof Frame || parent instanceof Dialog) {
			return (Window) parent;
		} else {
			return getWindow(parent.getParent());
		}
	}

	@Override
	public void dispose() {
		super.dispose();
	}

	/** Builds the dialog's components and layout. */
	private void initComponents() {

        label_quantity = new javax.swing.JLabel();
        label_pricelist = new javax.swing.JLabel();
        jLabel1 = new javax.swing.JLabel();
        jPanel1 = new javax.swing.JPanel();
        jcmdOK = new javax.swing.JButton();
        jcmdCancel = new javax.swing.JButton();
        jPanel2 = new javax.swing.JPanel();
        label_priceBuy = new javax.swing.JLabel();
        priceBuy = new javax.swing.JTextField();
        label_priceBuyTax = new javax.swing.JLabel();
        priceBuyTax = new javax.swing.JTextField();
        jPanel3 = new javax.swing.JPanel();
        label_price = new javax.swing.JLabel();
        priceSell = new javax.swing.JTextField();
        label_salesPrice = new javax.swing.JLabel();
        salesPrice = new javax.swing.JTextField();
        label_margin = new javax.swing.JLabel();
        margin = new javax.swing.JTextField();

        // Closing from the title bar disposes the dialog without running onCancel. The cancelled
        // flag stays at the true value set before showing.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("pos_messages"); // NOI18N
        setTitle(bundle.getString("title.pricelist.modifyselected")); // NOI18N
        setResizable(false);

        jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel1.setText(bundle.getString("message.confirm")); // NOI18N

        jcmdOK.setText(bundle.getString("Button.OK")); // NOI18N
        jcmdOK.setPreferredSize(new java.awt.Dimension(85, 28));
        jcmdOK.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onAccept(evt);
            }
        });
        jPanel1.add(jcmdOK);

        jcmdCancel.setText(bundle.getString("Button.CANCEL")); // NOI18N
        jcmdCancel.setPreferredSize(new java.awt.Dimension(85, 28));
        jcmdCancel.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onCancel(evt);
            }
        });
        jPanel1.add(jcmdCancel);

        jPanel2.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), bundle.getString("label.prodpricebuy"))); // NOI18N

        label_priceBuy.setText(bundle.getString("pricesEditor.pricebuy")); // NOI18N

        priceBuy.setHorizontalAlignment(SwingConstants.TRAILING);

        label_priceBuyTax.setText(bundle.getString("pricesEditor.pricebuytax")); // NOI18N

        priceBuyTax.setHorizontalAlignment(SwingConstants.TRAILING);

        // Buy-price panel: two rows, each an 89-pixel label beside a 91-pixel field, both 28
        // pixels high.
        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGap(10, 10, 10)
                .addGroup(jPanel2Layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addComponent(label_priceBuy, GroupLayout.PREFERRED_SIZE, 89, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(priceBuy, GroupLayout.PREFERRED_SIZE, 91, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addComponent(label_priceBuyTax, GroupLayout.PREFERRED_SIZE, 89, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(priceBuyTax, GroupLayout.PREFERRED_SIZE, 91, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(14, Short.MAX_VALUE))
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGap(10, 10, 10)
                .addGroup(jPanel2Layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(label_priceBuy, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                    .addComponent(priceBuy, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(label_priceBuyTax, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                    .addComponent(priceBuyTax, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                .addGap(10, 10, 10))
        );

        jPanel3.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), bundle.getString("label.prodpricesell"))); // NOI18N

        label_price.setHorizontalAlignment(SwingConstants.LEFT);
        label_price.setText(bundle.getString("pricesEditor.pricesell")); // NOI18N

        priceSell.setHorizontalAlignment(SwingConstants.TRAILING);

        label_salesPrice.setText(bundle.getString("pricesEditor.salesprice")); // NOI18N

        salesPrice.setHorizontalAlignment(SwingConstants.TRAILING);

        // Sell-price panel, laid out the same way as the buy-price panel. Its vertical group is
        // aligned to the bottom edge.
        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel3Layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(jPanel3Layout.createSequentialGroup()
                        .addComponent(label_price, GroupLayout.PREFERRED_SIZE, 89, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(priceSell, GroupLayout.PREFERRED_SIZE, 91, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel3Layout.createSequentialGroup()
                        .addComponent(label_salesPrice, GroupLayout.PREFERRED_SIZE, 89, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(salesPrice, GroupLayout.PREFERRED_SIZE, 91, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(22, Short.MAX_VALUE))
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(Alignment.TRAILING, jPanel3Layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(jPanel3Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(priceSell, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                    .addComponent(label_price, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(jPanel3Layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(label_salesPrice, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                    .addComponent(salesPrice, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        label_margin.setHorizontalAlignment(SwingConstants.CENTER);
        label_margin.setText(bundle.getString("pricesEditor.margin")); // NOI18N

        margin.setHorizontalAlignment(SwingConstants.TRAILING);

        // Main layout: the price list label across the top; the buy panel, the margin column and
        // the sell panel side by side; then the quantity label, the confirmation text and the
        // button row.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(label_pricelist, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(label_quantity, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(Alignment.LEADING, false)
                            .addComponent(margin)
                            .addComponent(label_margin, GroupLayout.DEFAULT_SIZE, 88, Short.MAX_VALUE))
                        .addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(label_pricelist, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(Alignment.LEADING, false)
                            .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                    .addGroup(layout.createSequentialGroup()
                        .addGap(29, 29, 29)
                        .addComponent(label_margin, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.UNRELATED)
                        .addComponent(margin, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(label_quantity, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(7, 7, 7))
        );

        getAccessibleContext().setAccessibleName("");
        getAccessibleContext().setAccessibleParent(null);

        // Sizes the dialog from the preferred sizes above. Because the dialog is not resizable,
        // the packed size is final.
        pack();
        setLocationRelativeTo(null);
    }

	/**
	 * Sets the flag before disposing, because runDialog reads it as soon as the modal setVisible
	 * returns.
	 */
	private void onAccept(java.awt.event.ActionEvent evt) {                                          

		cancelled = false;
		dispose();
	}                                         

	private void onCancel(java.awt.event.ActionEvent evt) {                                          

		cancelled = true;
		dispose();
	}

	/**
	 * One instance per field, acting as both key and focus listener. formattedText holds the text
	 * this field last showed for its committed value. focusLost compares against it to detect a
	 * real edit, and refreshFields overwrites it through updateFormatters.
	 */
	private class NumericKeyboardComp extends KeyAdapter implements FocusListener {

		protected String formattedText;
		protected String pendingText;

		protected JTextField textField;
		private Formats formats;
		private NameTextField fieldName;

		/**
		 * Formats the starting value into the field and records that text as formattedText. No
		 * recalculation happens here, because updateField is not called.
		 */
		public NumericKeyboardComp(JTextField subject, NameTextField name, String text, Formats formats) {
			textField = subject;
			fieldName = name;
			textField.setText(formats.formatValue(Double.valueOf(text)));
			formattedText = textField.getText();
			this.formats = formats;
			textField.addFocusListener(this);
		}

		@Override
		public void keyTyped(KeyEvent e) {
			String s = String.valueOf(e.getKeyChar());
			// A consumed event inserts nothing, so only digits and a single dot can be typed. A
			// second dot is rejected whenever the current text already contains one.
			if (!"0123456789.".contains(s) || (s.equals(".") && this.textField.getText().contains(s))) {
				e.consume();
			}
		}

		@Override
		public void focusGained(FocusEvent e) {
			// Selecting everything lets the first typed digit replace the whole formatted value.
			textField.selectAll();
		}

		@Override
		public void focusLost(FocusEvent e) {
			Double value = null;

			String data = textField.getText();
			try {
				// parseValue reads the text back through the field's format. If it throws, the
				// message is logged at debug level and the raw text goes on unchanged to
				// Double.parseDouble, so a typed "12.5" still parses.
				data = this.formats.parseValue(data).toString();
			} catch (BasicException ex) {
				XPos.addLoggerDebug(ex.getMessage());
			}

			try {
				value = Double.parseDouble(data);
			} catch (NumberFormatException ex) {
				// The text is not a number, so no price is recalculated. Text that is not empty
				// stays as typed. An emptied field gets back the last formatted value.
				pendingText = textField.getText();
				pendingText = pendingText != null && !pendingText.isEmpty() ? pendingText : formattedText;
				textField.setText(pendingText);
				return;
			}

			// Re-formatting before comparing means a field the user only tabs through formats to
			// the same text and causes no recalculation. For example, 100 still shows the same
			// text, so the other four values are not rebuilt from it.
			pendingText = formats.formatValue(value).toString();
			if (!formattedText.equals(pendingText)) {
				formattedText = pendingText;
				// updateField ends in refreshFields, which rewrites all five fields and every
				// listener's formattedText, including this one's.
				updateField(fieldName, value);
			}
			// Shows the typed value in the field's format even when nothing changed, so a plain
			// "100" is displayed as the formatted amount.
			textField.setText(pendingText);
		}

	}

	/**
	 * Only the buy price and the sales price with tax are returned, in that order, as Doubles. The
	 * other three values are used only on screen.
	 */
	private Object[] getResult() {
		return new Object[] { dPriceBuy, dSalesPrice };
	}

	private void updateField(NameTextField name, Double value) {
		switch (name) {
		case PRICEBUY:		setPricebuy(value);		break;
		case PRICEBUYTAX:	setPricebuyTax(value);	break;
		case SALESPRICES:	setSalesprice(value);	break;
		case PRICESELL:		setPricesell(value);	break;
		case MARGIN:		setMargin(value);		break;
		default:						break;
		}
	}

	/**
	 * Holds the margin fixed and rebuilds everything else. With buy 100, margin 0.3, tax 0.21 and
	 * fixed 0: sell is 130, sales price is 130 * 1.21 = 157.3, and buy with tax is 121.
	 */
	public void setPricebuy(Double value) {
		this.dPriceBuy = value;

		dPriceSell = dPriceBuy * (1 + dMargin);
		dSalesPrice = dPriceSell * (1 + priceRow.getTaxpercent()) + priceRow.getTaxfixed();

		dPriceBuyTax = dPriceBuy * (1 + priceRow.getTaxpercent()) + priceRow.getTaxfixed();

		refreshFields();
	}

	public void setMargin(Double margin) {
		// With a nonzero buy price the new margin is turned into a sell price. setPricesell then
		// derives the margin again from that price, and setSalesprice adds tax. With buy 0 there
		// is no price to scale, so only the margin is stored and shown.
		if (dPriceBuy != 0) {
			dMargin = margin;
			setPricesell(dPriceBuy * (1 + dMargin));
		} else {
			this.dMargin = margin;
			refreshFields();
		}
	}

	/**
	 * A null price is ignored and no field is refreshed.
	 */
	public void setPricesell(Double pricesell) {
		if (pricesell != null) {
			dPriceSell = pricesell;
			dMargin = dPriceSell / dPriceBuy - 1;
			// The sell price is passed on as a sales price with tax. setSalesprice then derives
			// dPriceSell back from it, and that method performs the refresh.
			setSalesprice(dPriceSell * (1 + priceRow.getTaxpercent()) + priceRow.getTaxfixed());
		}
	}

	public void setSalesprice(Double salesprice) {
		dSalesPrice = salesprice;
		// Strips the fixed tax, then the percentage. Sales 157.3 with tax 0.21 and fixed 0 gives
		// sell 157.3 / 1.21 = 130. A null sales price is treated as 0 in this calculation.
		dPriceSell = ((salesprice == null ? 0.0 : dSalesPrice) - priceRow.getTaxfixed()) / (1 + priceRow.getTaxpercent());
		// With buy 100 and sell 130 the margin becomes 0.3. A buy price of 0 gives a margin of 0.
		dMargin = dPriceBuy == 0 ? 0 : dPriceSell / dPriceBuy - 1;
		refreshFields();
	}

	public void setPricebuyTax(Double pricebuyTax) {
		// Inverts the tax formula used in setPricebuy: 121 with tax 0.21 and fixed 0 gives 100.
		// setPricebuy then recomputes the buy price with tax from that result.
		Double value = (pricebuyTax - priceRow.getTaxfixed()) / (1 + priceRow.getTaxpercent());
		setPricebuy(value);
	}
	
	/**
	 * Writes all five values, whichever one changed. Buy prices use the cost currency format, sell
	 * prices the currency format and the margin the percent format.
	 */
	private void refreshFields() {

		priceBuy.setText(Formats.CURRENCYCOST.formatValue(dPriceBuy));
		updateFormatters(priceBuy, dPriceBuy);

		priceBuyTax.setText(Formats.CURRENCYCOST.formatValue(dPriceBuyTax));
		updateFormatters(priceBuyTax, dPriceBuyTax);

		priceSell.setText(Formats.CURRENCY.formatValue(dPriceSell));
		updateFormatters(priceSell, dPriceSell);

		salesPrice.setText(Formats.CURRENCY.formatValue(dSalesPrice));
		updateFormatters(salesPrice, dSalesPrice);

		margin.setText(Formats.PERCENT.formatValue(dMargin));
		updateFormatters(margin, dMargin);
	}
	
	/**
	 * Keeps each listener's formattedText equal to the text just written. Without this, leaving a
	 * refreshed field would compare against stale text and trigger a recalculation from the
	 * rounded display value.
	 */
	private void updateFormatters(JTextField field, Double value) {
		for (KeyListener kl : field.getKeyListeners()) {
			if (kl instanceof NumericKeyboardComp) {
				NumericKeyboardComp nkb = (NumericKeyboardComp) kl;
				nkb.formattedText = nkb.formats.formatValue(value);
			}
		}
	}
}
