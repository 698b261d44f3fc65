/*
 * Shows a modal dialog for editing one ticket line and returns the edited line, or null when the
 * user cancels. The static showMessage entry points build the dialog on the nearest Frame or
 * Dialog, read fiscal text limits from configuration and call editLine. editLine works on the
 * object returned by copyTicketLine, sums its taxes and loads its values into the editors. It then
 * enables editors according to the product type and blocks on setVisible until the dialog is
 * disposed. While the dialog is open, ValueParser and DescriptorParser listeners keep prices,
 * discount and total in step and write description lines into that object. editedLine and
 * enableAllEditors are static, so every dialog built through this class shares them.
 */
package com.telvozo.pos.sales;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.data.DataUtils;
import ar.com.quabedex.fiscal.util.DataFormatter;
import ar.com.quabedex.inject.InjectorHolder;
import ar.com.quabedex.keyboard.KeyboardManager;
import ar.com.quabedex.keyboard.KeyboardManagerEventDispatcher;
import ar.com.quabedex.pos.functions.PosFunctionsEnum;
import ar.com.quabedex.swing.lookandfeel.ResourceHelper;

import com.telvozo.basic.BasicException;
import com.telvozo.editor.JEditorAbstract;
import com.telvozo.editor.JEditorNumber;
import com.telvozo.editor.JEditorText;
import com.telvozo.format.DoubleUtils;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.sales.retail.UserIO;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.TaxInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.RoundUtils;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

public class JProductLineEdit extends javax.swing.JDialog {

    /**
     * Set by showMessage. When true, DescriptorParser flags and cuts description text that is
     * longer than m_fiscalLineLen.
     */
    private boolean m_fiscalInvolved = false;
    /**
     * Maximum characters per description line, read from "machine.fiscal.textlen" with "20" as the
     * default. It stays -1 until showMessage sets it.
     */
    private Integer m_fiscalLineLen = -1;
    /**
     * Number of description lines allowed, read from "machine.fiscal.lines" with "1" as the
     * default. The editor for line N+1 is enabled only when this value exceeds N.
     */
    private Integer m_fiscalLines = -1;

    /**
     * Working line for the current dialog and the value editLine returns. Cancel and window close
     * set it to null, which callers see as "no change".
     */
    private static TicketLineInfo editedLine;
    /**
     * Editors in the order setupEditors received them. moveUp, moveDown, moveFirst, moveLast and
     * confirm all navigate by this order.
     */
    private java.util.List<JEditorAbstract> m_edit_ctls = new ArrayList<>();

    private KeyboardManager keyboardManager;
    /**
     * Percentage threshold for the DISCOUNT_TOLERANCE check in confirm. It is derived from the
     * line's "discount.tolerance" fraction times 100.
     */
    private Double discountTolerance;
    /**
     * Price with tax times units. It is the base that confirm measures the real discount against.
     */
    private Double priceSubtotal;
    /**
     * Signed discount percent computed in confirm, rounded to 2 decimals. saveLineValues uses it
     * to scale the net price, treating null as 0.
     */
    private Double discountReal;
    
    /**
     * Sum of percentage tax rates, used as a fraction in (1 + rate) by every price conversion.
     */
    private Double taxpercent ;
    /**
     * Sum of fixed tax amounts, added per unit when going from net price to price with tax.
     */
    private Double taxfixed;

    /**
     * Set only by the three-argument showMessage. editLine then also enables units, price, price
     * with tax and subtotal, and resets the flag after the dialog closes.
     */
    private static boolean enableAllEditors;

    /** Creates new form */
    private JProductLineEdit(java.awt.Frame parent, boolean modal) {
        // Constructors are private, and showMessage always passes modal true, so setVisible in
        // editLine blocks until the dialog is disposed.
        super(parent, modal);
    }

    /** Creates new form */
    private JProductLineEdit(java.awt.Dialog parent, boolean modal) {
        super(parent, modal);
    }

    /** return value if edit ok else return null on cancel */
    private TicketLineInfo editLine(AppView app, TicketLineInfo oLine, ProductInfoExt oProduct, UserIO UserIO) throws BasicException {

        // Components are created here rather than in the constructors, so the editor fields used
        // below exist only from this call on.
        initComponents();

        // A line with no tax list is rejected before anything else, because the price conversions
        // need accumulateTaxes to run on it.
        if (oLine.getTaxes() == null) {
            throw new BasicException(AppLocal.getIntString("message.cannotcalculatetaxes"));
        }
        // All later edits go to the object returned by copyTicketLine. That object, not oLine, is
        // what this method returns.
        editedLine = oLine.copyTicketLine();

        // Fills taxpercent and taxfixed, which ValueParser uses for every net, gross and subtotal
        // conversion.
        accumulateTaxes(editedLine.getTaxes());

        // Values are loaded before setupEditors adds the listeners and disables every editor.
        // Editors are enabled only afterwards, by product type.
        loadLineValues();

        setupEditors(m_name, m_line2, m_line3, m_line4, m_units, m_price, m_priceTax, m_subtotal, m_disc_percent, m_disc_amount, m_total);

        // Scale products start from the line's multiply. The UserIO weight replaces it when a
        // scale code was read and the product is not sold in scale units.
        if ("SCALE".equalsIgnoreCase(editedLine.getProductType())) {

            double unit = editedLine.getMultiply();

            if (oProduct != null && UserIO != null) {
                if (UserIO.isScaleCode() && !oProduct.isScaleUnits()) {
                    unit = UserIO.getWeight();
                }
            }

            m_units.setDoubleValue(unit);

            // Units stay locked only when the input came from a scale code on a scale line. In
            // every other case the user may change the quantity.
            if (UserIO != null) {
                if (!UserIO.isScaleCode() || !editedLine.isScale()) {
                    enableEditors(m_units);
                }
                // The subtotal shown first is the UserIO price, but recalculateTotals below
                // replaces it with price with tax times units.
                m_subtotal.setDoubleValue(UserIO.getPrice());
            } else {
                enableEditors(m_units);
                m_subtotal.setDoubleValue(editedLine.getPrice());
            }

            // Recomputes subtotal, discount amount and total from the values just set, and updates
            // the error label and the OK button.
            recalculateTotals();

        } else if ("PRICE".equalsIgnoreCase(editedLine.getProductType())) {
            // PRICE products let the user change the price with tax as well as the units.
            enableEditors(m_priceTax, m_units);
        } else if ("FREE_PLU".equalsIgnoreCase(editedLine.getProductType())) {
            // FREE_PLU moves the current name into the label and clears the name editor for a new
            // description. saveLineValues falls back to the label text when the name is left
            // empty.
            label_productName.setText(DataFormatter.parseTextAndRemoveTagsFromHtml(m_name.getText()));
            m_name.setText("");
            enableEditors(m_name, m_units, m_price, m_priceTax, m_subtotal);
        } else {
            enableEditors(m_units);
        }

        // Forced by the three-argument showMessage overload, on top of whatever the product type
        // enabled.
        if (enableAllEditors) {
            enableEditors(m_units, m_price, m_priceTax, m_subtotal);
        }

        // When the PLU_DISCOUNT function is present, both discount editors open and the title
        // changes to the price-change text.
        if (XPos.getFunctions().contains(PosFunctionsEnum.PLU_DISCOUNT)) {
            setTitle(AppLocal.getIntString("title.itempricechange"));
            enableEditors(m_disc_amount, m_disc_percent);
        }

        setLocationRelativeTo(XPos.getRootApp());

        // Pushes a keyboard manager that maps Escape, Enter and the arrow keys to this dialog. It
        // is popped once setVisible returns.
        initKeyboard();
        getRootPane().setDefaultButton(m_jButtonOK);

        // Activates the first enabled editor in m_edit_ctls order.
        activateFirstEnabled();

        // setFocusToTextReguardingGivenResourceValue
        Boolean focusOnUnits = (Boolean) XPos.getDataLogicSystem().getResourceByDataType("Foco.En.Cantidad.Al.Vender.Prod.Libre");
        // Only an explicit false value moves focus to the price-with-tax editor. A null or true
        // value keeps the first enabled editor active.
        if (focusOnUnits != null && focusOnUnits == false) {
            m_priceTax.activate();
        }

        // Blocks here until confirm, cancel or window close disposes the dialog.
        setVisible(true); // get back control when each time dialog is visible

        KeyboardManagerEventDispatcher.getInstance().popKeyboardManagerIfActive(keyboardManager);

        // Reset so that the next call through another overload does not inherit the forced
        // enabling.
        enableAllEditors = false;

        // Either the line written by saveLineValues, or null after cancel or close.
        return editedLine;
    }

    /**
     * Adds each tax rate to taxpercent when isIspercent is true, and to taxfixed otherwise. Both
     * start unset and are read through getters that fall back to 0. For example, a 0.21 percentage
     * tax and a 0.50 fixed tax give taxpercent 0.21 and taxfixed 0.50. Only editLine calls this,
     * once per dialog.
     */
    private void accumulateTaxes(java.util.List<TaxInfo> m_work_taxes) {

        for (TaxInfo t : m_work_taxes) {
            if (t.isIspercent()) {
                setTaxpercent(getTaxpercent() + t.getRate());
            } else {
                setTaxfixed(getTaxfixed() + t.getRate());
            }
        }
    }

    public Double getTaxfixed() {
        // Reads the field through DataUtils.parseDouble with 0 as the fallback.
        return DataUtils.parseDouble(taxfixed, 0d);
    }

    public void setTaxfixed(Double pTaxfixed) {
        taxfixed = pTaxfixed;
    }

    public Double getTaxpercent() {
        // Reads the field through DataUtils.parseDouble with 0 as the fallback.
        return DataUtils.parseDouble(taxpercent, 0d);
    }

    public void setTaxpercent(Double pTaxpercent) {
        taxpercent = pTaxpercent;
    }

    // recalculates total and discount values
    private void recalculateTotals() {
        // Subtotal is price with tax times units, for example 12.10 × 3 = 36.30.
        m_subtotal.setDoubleValue(m_priceTax.getDoubleValue() * m_units.getDoubleValue());
        // Discounts are signed amounts added to the subtotal. The amount is re-derived from the
        // percent only for a nonzero subtotal, for example 36.30 × (-10 / 100) = -3.63.
        if (!(m_subtotal.getDoubleValue() == 0d)) {
            m_disc_amount.setDoubleValue((m_subtotal.getDoubleValue()) * (m_disc_percent.getDoubleValue() / 100.00));
        }
        // Total is subtotal plus discount amount, for example 36.30 + (-3.63) = 32.67.
        m_total.setDoubleValue(m_subtotal.getDoubleValue() + m_disc_amount.getDoubleValue());
        if(m_total.getDoubleValue() == null || (m_total.getDoubleValue() <= 0d) ) {
            showError("editline.value_must_be_positive");
        }
        // The OK button follows the error label. Any message left by a listener or by the check
        // above keeps OK, and therefore Enter acceptance, disabled.
        m_jButtonOK.setEnabled("".equalsIgnoreCase(label_error.getText()));
    }

    private void showError(String bundle) {
    	// A null or empty key clears and hides the label. Any other key is shown as its localized
    	// text.
    	if(bundle != null && !bundle.isEmpty())  {
    		String message = AppLocal.getIntString(bundle);
    		label_error.setText(message);
    		label_error.setVisible(true);
    	} else {
    		label_error.setText("");
            label_error.setVisible(false);
    	}
    }

    /**
     * Listener for each numeric editor's "Edition" change. It clears the error, derives the
     * related fields from the changed one and checks units and discount limits. Its constructor
     * also registers recalculateTotals on the same editor.
     */
    private class ValueParser implements PropertyChangeListener {
        private JEditorAbstract source;

        public ValueParser(JEditorAbstract source) {
            this.source = source;
            // Every numeric editor also triggers recalculateTotals, so subtotal and total follow
            // any change.
            this.source.addListeners(e -> recalculateTotals());
        }

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            try {
            	// Clears the previous message first, so only problems found by this change remain
            	// shown.
            	showError("");
                // Parse new value
                Double w_value = 0d;
                Double value = ((JEditorNumber) source).getDoubleValue();
                // An empty editor counts as 0.
                value = (value == null ? 0d : value);

                // Reflect related values
                if (source == m_units) {
                	// Units must be above zero. For QUANTITY products the value must also pass
                	// DataUtils.isPositive; otherwise the units_must_be_integer message is shown.
                	if (value <= 0d)  {
                		showError("editline.units_is_empty");
                	} else if("QUANTITY".equalsIgnoreCase(editedLine.getProductType()) && 
                    		!DataUtils.isPositive(value)) {
                    	showError("editline.units_must_be_integer");
                    }
                } else if (source == m_subtotal) {
                	// Works the subtotal back to a unit price: divide by units, remove the fixed
                	// tax, then divide by 1 + percent. For example, 36.30 / 3 = 12.10, and (12.10
                	// - 0) / 1.21 = 10.00.
                	Double s = ((JEditorNumber) source).getDoubleValue();
                	s = s / m_units.getDoubleValue();
                    m_price.setDoubleValue((s - getTaxfixed()) / (1d + getTaxpercent()));
                    // Rebuilds the price with tax from the new net price, so both price editors
                    // agree.
                    m_priceTax.setDoubleValue(m_price.getDoubleValue() * (1d + getTaxpercent()) 
                    						+ getTaxfixed());
                } else if (source == m_price) {
                    // Net price to price with tax, for example 10.00 × 1.21 + 0.50 = 12.60.
                    m_priceTax.setDoubleValue(m_price.getDoubleValue() * (1d + getTaxpercent()) 
                    						+ getTaxfixed());
                } else if (source == m_priceTax) {
                	//Desc es el precio gravado unitario
                    m_price.setDoubleValue((value - getTaxfixed()) / (1d + getTaxpercent()));
                } else if ((source == m_disc_amount) || (source == m_disc_percent)) {

                    // A percent entry is turned into a rounded amount on the current subtotal; an
                    // amount entry is used as given. For example, -10 on 36.30 gives -3.63.
                    w_value = (source == m_disc_percent)
                            ? roundAmount(m_subtotal.getDoubleValue() * (value / 100d))
                            : value;

                    // Checks run in order: a negative total, a total that rounds to zero, then a
                    // total not above the fixed taxes. Only when all pass is the other discount
                    // editor synchronised.
                    if(m_subtotal.getDoubleValue() + w_value < 0d) {
                        showError("editline.value_must_be_positive");
                    } else if(roundAmount(m_subtotal.getDoubleValue() + w_value) == 0d) {
                        // A total of zero is reported as overriding fixed taxes when the line has
                        // any, and as a disallowed full discount otherwise.
                        if(roundAmount(getTaxfixed()) != 0d) {
                            showError("editline.discount_overrides_fixed_taxes");
                        }  else {
                            showError("editline.totaldiscountnotallowed");
                        }
                    } else if((m_subtotal.getDoubleValue() + w_value) <= getTaxfixed()) {
                        showError("editline.discount_overrides_fixed_taxes");
                    } else if(source == m_disc_amount) {
                        if (m_subtotal.getDoubleValue() != 0.00) {
                            // Amount back to percent, for example -3.63 × 100 / 36.30 = -10.
                            m_disc_percent.setDoubleValue((w_value * 100) / m_subtotal.getDoubleValue());
                        } else {
                            // A zero subtotal leaves the percent at 0 instead of dividing by it.
                            m_disc_percent.setDoubleValue(0d);
                        }
                    } else {
                        m_disc_amount.setDoubleValue(w_value);
                    }
                }
            } catch (Exception e) {
                // Any failure is rethrown unchecked with the same message.
                throw new RuntimeException(e.getMessage(), e);
            }
        }
    }

    private double roundAmount(double amount) {
        // Two-decimal rounding through RoundUtils, used for discount amounts and the zero-total
        // test.
        return RoundUtils.round(amount, 2);
    }

    /**
     * Listener for the name and extra description editors. It enforces the fiscal length limit,
     * stores the tag-free text in a line property and chains enabling of the next line editor.
     */
    private class DescriptorParser implements PropertyChangeListener {
        private JEditorText source = null;
        private String propertyName = "";

        public DescriptorParser(JEditorText source) {
            // An empty property name means the text is stored as "product.name".
            this(source, "");
        }

        public DescriptorParser(JEditorText source, String property) {
            this.source = source;

            propertyName = property;

            // Any edit on the text editor clears the error label.
            source.addListeners(e -> showError(""));

            // Applies the next-line rule and the length check to the text present when the
            // listener is built.
            updateLineEnablement();

            checkMaxLength(source.getText());
        }

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // Null text is read as empty, and HTML tags are stripped before measuring and storing.
            String s = source.getText() == null ? "" : source.getText();
            String parsedText = DataFormatter.parseTextAndRemoveTagsFromHtml(s);

            // Over the limit, the text is cut to m_fiscalLineLen characters and put back with
            // spaces converted to HTML. For example, with a limit of 20, a 25-character text keeps
            // its first 20.
            if (!checkMaxLength(parsedText)) {
                s = parsedText.substring(0, m_fiscalLineLen);
                source.setText(DataFormatter.convertSpacesToHtml(s));
            }

            if (propertyName.isEmpty()) {
                editedLine.setProperty("product.name", parsedText);
            } else {
                editedLine.setProperty(propertyName, parsedText);
            }

            updateLineEnablement();
        }

        private void updateLineEnablement() {
            if (source == m_name) {
                m_line2.setEnabled(source.getText() != null && 
                		source.getText().length() > 0 && m_fiscalLines > 1);
            } else if (source == m_line2) {
                m_line3.setEnabled(source.getText() != null && 
                		source.getText().length() > 0 && m_fiscalLines > 2);
            } else if (source == m_line3) {
                m_line4.setEnabled(source.getText() != null && 
                		source.getText().length() > 0 && m_fiscalLines > 3);
            }
        }

        private boolean checkMaxLength(String s) {
        	// Clears the error, then fails only in fiscal mode when the text exceeds the limit.
        	// Outside fiscal mode it returns true.
        	showError("");
            if (m_fiscalInvolved && s != null && s.length() > m_fiscalLineLen) {
                showError("text.max.len.allowed");
                return false;
            }
            return true;
        }
    }

    /**
     * Walks up the parent chain to the first Frame or Dialog. A null parent, or a chain with
     * neither, ends with a new JFrame, so the dialog constructors always get an owner.
     */
    private static java.awt.Window findWindow(java.awt.Component parent) {

        if (parent == null) {
            return new javax.swing.JFrame();
        } else if (parent instanceof java.awt.Frame || parent instanceof java.awt.Dialog) {
            return (Window) parent;
        } else {
            return findWindow(parent.getParent());
        }
    }

    // Force enable all editors
    public static TicketLineInfo showMessage(java.awt.Component parent, AppView app, TicketLineInfo oLine) throws BasicException {

        // Only this overload sets the flag. editLine clears it after the dialog closes.
        enableAllEditors = true;

        return showMessage(parent, app, oLine, null);
    }

    /**
     * No scale input and no fiscal length limits.
     */
    public static TicketLineInfo showMessage(java.awt.Component parent, AppView app, TicketLineInfo oLine,
            ProductInfoExt oProduct) throws BasicException {

        return showMessage(parent, app, oLine, oProduct, null, false);
    }

    /**
     * Scale input without fiscal length limits.
     */
    public static TicketLineInfo showMessage(java.awt.Component parent, AppView app, TicketLineInfo oLine,
            ProductInfoExt oProduct, UserIO UserIO) throws BasicException {

        return showMessage(parent, app, oLine, oProduct, UserIO, false);
    }

    /**
     * Main entry point. It builds the modal dialog, makes window close behave like cancel, reads
     * the fiscal limits, then runs editLine, which blocks until the dialog closes.
     */
    public static TicketLineInfo showMessage(java.awt.Component parent, AppView app, TicketLineInfo oLine,
            ProductInfoExt oProduct, UserIO UserIO, boolean fiscalInvolved) throws BasicException {
        JProductLineEdit myMsg;

        java.awt.Window window = findWindow(parent);

        // findWindow returns only a Frame, a Dialog or a new JFrame, so the Dialog cast covers the
        // remaining case.
        if (window instanceof java.awt.Frame) {
            myMsg = new JProductLineEdit((java.awt.Frame) window, true);
        } else {
            myMsg = new JProductLineEdit((java.awt.Dialog) window, true);
        }

        myMsg.addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowClosing(java.awt.event.WindowEvent e) {
                // Closing through the window frame counts as cancel, so editLine returns null.
                editedLine = null;
            }
        });

        myMsg.m_fiscalInvolved = fiscalInvolved;
        // Configuration values are cast to String and parsed with Integer.valueOf, which throws
        // NumberFormatException for non-numeric text.
        myMsg.m_fiscalLineLen = Integer.valueOf((String) InjectorHolder.getInstance(AppConfig.class).getProperty("machine.fiscal.textlen", "20"));
        myMsg.m_fiscalLines = Integer.valueOf((String) InjectorHolder.getInstance(AppConfig.class).getProperty("machine.fiscal.lines", "1"));

        return myMsg.editLine(app, oLine, oProduct, UserIO);
    }

    /**
     * Escape cancels, Enter confirms or moves on, and Down and Up navigate through the editors.
     */
    private void initKeyboard() {
        keyboardManager = new KeyboardManager(getClass().getSimpleName());
        keyboardManager.addKeyboarEventHandler(KeyEvent.VK_ESCAPE, keyEvent -> cancelEdit());
        keyboardManager.addKeyboarEventHandler(KeyEvent.VK_ENTER, keyEvent -> confirm());
        keyboardManager.addKeyboarEventHandler(KeyEvent.VK_DOWN, keyEvent -> moveDown());
        keyboardManager.addKeyboarEventHandler(KeyEvent.VK_UP, keyEvent -> moveUp());

        // Pushed onto the dispatcher's stack. editLine pops it after setVisible returns.
        KeyboardManagerEventDispatcher.getInstance().pushKeyboardManager(keyboardManager);
    }

    /**
     * Clears the result, then disposes so the blocked setVisible in editLine returns and null
     * comes back to the caller.
     */
    private void cancelEdit() {
        editedLine = null;
        dispose();
    }

    /**
     * Activates the first enabled editor in list order. If none is enabled, nothing is activated.
     */
    public void moveFirst() {
        for (int i = 0; i < m_edit_ctls.size(); i++) {
            if (m_edit_ctls.get(i).isEnabled()) {
                m_edit_ctls.get(i).activate();
                break;
            }
        }
    }

    /**
     * Finds the active editor and activates the nearest enabled one above it. With no active
     * editor, or no enabled editor above, it wraps to moveLast.
     */
    public void moveUp() {
        Integer index = null;

        for (JEditorAbstract je : m_edit_ctls) {
            if (je.isActive()) {
                index = m_edit_ctls.indexOf(je);
                break;
            }
        }

        if (index != null) {
            for (int i = index - 1; i >= 0; i--) {
                if (m_edit_ctls.get(i).isEnabled()) {
                    m_edit_ctls.get(i).activate();
                    return;
                }
            }
        }

        moveLast();
    }

    /**
     * Activates the nearest enabled editor below the active one, wrapping to moveFirst. With no
     * active editor it does nothing.
     */
    public void moveDown() {
        Integer index = null;

        for (JEditorAbstract je : m_edit_ctls) {
            if (je.isActive()) {
                index = m_edit_ctls.indexOf(je);
                break;
            }
        }

        if (index != null) {
            for (int i = index + 1; i < m_edit_ctls.size(); i++) {
                if (m_edit_ctls.get(i).isEnabled()) {
                    m_edit_ctls.get(i).activate();
                    return;
                }
            }
            moveFirst();
        }
    }

    /**
     * Activates the last enabled editor in list order.
     */
    public void moveLast() {
        for (int i = m_edit_ctls.size() - 1; i >= 0; i--) {
            if (m_edit_ctls.get(i).isEnabled()) {
                m_edit_ctls.get(i).activate();
                break;
            }
        }
    }

    /**
     * Shared by Enter and the OK button. If any enabled editor follows the active one, focus moves
     * down instead of accepting. So with units active and price enabled, Enter moves to price.
     */
    public void confirm() {
        JEditorAbstract last = null;
        for (JEditorAbstract je : m_edit_ctls) {
            if (je.isActive()) {
                last = je;
            } else if (je.isEnabled() && last != null) {
                moveDown();
                return;
            }
        }

        if (last != null) {
            // The active editor is deactivated before the values are read for the tolerance check.
            last.deactivate();
        }

        // Measures the discount as the percentage difference between the total and price with tax
        // times units. For example, 32.67 against 36.30 gives a diff of -3.63, discountReal -10.00
        // and percent 10.00. Above the tolerance, checkFunction must approve; otherwise focus
        // returns to the first editor and the dialog stays open.
        if (XPos.getFunctionManager().functionIsActive(PosFunctionsEnum.DISCOUNT_TOLERANCE)) {
            priceSubtotal = m_priceTax.getDoubleValue() * m_units.getDoubleValue();
            Double diff = m_total.getDoubleValue() - priceSubtotal;
            // A zero base skips the check and leaves discountReal unset.
            if (!(priceSubtotal == 0d)) {

                discountReal = DoubleUtils.round(diff * 100 / priceSubtotal, 2);
                Double percent = DoubleUtils.round((Math.abs(diff) * 100 / priceSubtotal), 2);

                if (percent > discountTolerance && !XPos.getFunctionManager().checkFunction(XPos.getActiveTicket().getId(),
                    PosFunctionsEnum.DISCOUNT_TOLERANCE, editedLine.getProductReference(), Formats.PERCENT.formatValue(discountTolerance / 100),
                    Formats.PERCENT.formatValue(Math.abs(percent) / 100))) {

                    moveFirst();
                    return;
                }
            }
        }
        // An error shown in the label keeps OK disabled, and that also blocks acceptance through
        // Enter.
        if (m_jButtonOK.isEnabled()) {
            deactivateAll();
            acceptEdit();
        }

    }

    private void acceptEdit() {
        // Writes the editor values into editedLine, then disposes so editLine returns it.
        saveLineValues();
        dispose();
    }

    private void activateFirstEnabled() {
        // Activates the first enabled editor in list order.
        for (JEditorAbstract je : m_edit_ctls) {
            if (je.isEnabled()) {
                je.activate();
                break;
            }
        }
    }

    private void loadLineValues() {

        try {
            // A line edited before carries its undiscounted price in "original.price", which
            // saveLineValues stores. Restoring it here means the new discount applies to that
            // price rather than to the already discounted one.
            if (editedLine.getProperty("original.price") != null) {
                Double price = Double.valueOf(editedLine.getProperty("original.price"));
                editedLine.setPrice(price);
            }

            label_productName.setText("");
            // "product.name" holds the joined lines written by saveLineValues. When "line1" exists
            // it takes precedence, so the lines are not joined twice on the next save.
            if (!editedLine.getProperty("line1", "").isEmpty()) {
                editedLine.setProperty("product.name", editedLine.getProperty("line1"));
            }
            m_name.setText(editedLine.getProperty("line1", "").isEmpty() ? editedLine.getProperty("product.name", "") : editedLine.getProperty("line1"));
            m_line2.setText(editedLine.getProperty("line2", ""));
            m_line3.setText(editedLine.getProperty("line3", ""));
            m_line4.setText(editedLine.getProperty("line4", ""));

            m_units.setDoubleValue(editedLine.getMultiply());
            m_price.setDoubleValue(editedLine.getPrice());
            m_priceTax.setDoubleValue(editedLine.getPriceTax());

            // Discount values come from properties written by saveLineValues, with 0.0 when
            // missing. Unparsable text raises NumberFormatException, which is wrapped in
            // BeanFactoryException below.
            m_disc_percent.setDoubleValue(Double.valueOf(editedLine.getProperty("discount.percent", "0.0")));
            m_disc_amount.setDoubleValue(Double.valueOf(editedLine.getProperty("discount.amount", "0.0")));

            // Total is multiply × price with tax plus the signed discount amount.
            m_total.setDoubleValue((editedLine.getMultiply() * editedLine.getPriceTax()) + m_disc_amount.getDoubleValue());
            m_subtotal.setDoubleValue(m_priceTax.getDoubleValue() * m_units.getDoubleValue());


            priceSubtotal = m_priceTax.getDoubleValue() * m_units.getDoubleValue();
            // The property is a fraction scaled to percent. For example, "0.05" gives 5, and the
            // default "1.0" gives 100.
            discountTolerance = Double.parseDouble(editedLine.getProperty("discount.tolerance", "1.0")) * 100;

        } catch (NumberFormatException ex) {
            throw new BeanFactoryException(ex);
        }
    }

    private void saveLineValues() {
        // Stores the price as loaded, before the discount below changes it, for the next
        // loadLineValues.
        editedLine.setProperty("original.price", String.valueOf(editedLine.getPrice()));
        editedLine.setProperty("original.subtotal", Formats.CURRENCY.formatValue(m_subtotal.getDoubleValue()));

        Double units = m_units.getDoubleValue();
        Double price = m_price.getDoubleValue();

        String sname = editedLine.getProperty("product.name").trim();

        if (sname.isEmpty()) {
            editedLine.setProperty("product.name", label_productName.getText());
        } else {
            String s = editedLine.getProperty("product.name");
            editedLine.setProperty("line1", s);
            for (int i = 2; i < 5; i++) {
                String value = editedLine.getProperty("line" + String.valueOf(i), "");
                s += (value.isEmpty() ? "" : " " + value);
            }
            editedLine.setProperty("product.name", s.isEmpty() ? label_productName.getText() : s);
        }

        editedLine.setMultiply(units);

        // A nonzero net price is scaled by discountReal, for example 10.00 × (100 - 10) / 100 =
        // 9.00. A zero price instead adds the discount amount divided by 1 + the first tax's rate,
        // so that case needs at least one tax.
        if (!(price == 0d)) {
            editedLine.setPrice(price * (100 + (discountReal != null ? discountReal : 0)) / 100);
        } else {
            editedLine.setPrice(price + (m_disc_amount.getDoubleValue() / (editedLine.getTaxes().get(0).getRate() + 1)));
        }

        // Discount fields are stored for the next loadLineValues. "discount.value" is the amount
        // formatted as currency, and "discount.percent.real" is 0 when confirm did not compute it.
        editedLine.setProperty("discount.percent", String.valueOf(m_disc_percent.getDoubleValue()));
        editedLine.setProperty("discount.amount", String.valueOf(m_disc_amount.getDoubleValue()));
        editedLine.setProperty("discount.value", Formats.CURRENCY.formatValue(m_disc_amount.getDoubleValue()));
        editedLine.setProperty("discount.percent.real", String.valueOf(discountReal == null ? 0 : discountReal));
    }

    /**
     * Registers each editor in argument order, which fixes the navigation order, and binds each
     * one to the virtual keyboard after stripping HTML from its text. Name and line editors get a
     * DescriptorParser; all others get a ValueParser. Every editor ends disabled, and editLine
     * enables the right ones afterwards.
     */
    private void setupEditors(JEditorAbstract... sources) {
        try {
            for (JEditorAbstract je : sources) {
                m_edit_ctls.add(je);
                je.addEditorKeys(m_keys_editor);
                je.getTextField().setText(DataFormatter.parseTextAndRemoveTagsFromHtml(je.getTextField().getText()));

                if (je == m_name) {
                    je.addPropertyChangeListener("Edition", new DescriptorParser((JEditorText) je));
                } else if (je == m_line2) {
                    je.addPropertyChangeListener("Edition", new DescriptorParser((JEditorText) je, "line2"));
                } else if (je == m_line3) {
                    je.addPropertyChangeListener("Edition", new DescriptorParser((JEditorText) je, "line3"));
                } else if (je == m_line4) {
                    je.addPropertyChangeListener("Edition", new DescriptorParser((JEditorText) je, "line4"));
                } else {
                    je.addPropertyChangeListener("Edition", new ValueParser(je));
                }
                // Disabling here overrides any enabling done by a DescriptorParser built earlier
                // in this loop.
                je.setEnabled(false);
            }
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    private void deactivateAll() {
        // Deactivates every registered editor before the values are saved.
        for (JEditorAbstract je : m_edit_ctls) {
            deactivateEditors(je);
        }
    }

    private void deactivateEditors(JEditorAbstract... sources) {
        for (JEditorAbstract je : sources) {
            je.deactivate();
        }
    }

    private void enableEditors(JEditorAbstract... sources) {
        // Only enables; nothing in this class disables an editor again after setupEditors, apart
        // from the line chaining in DescriptorParser.
        for (JEditorAbstract je : sources) {
            je.setEnabled(true);
        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
     // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        // Creates every widget; the layout below places them and the fields at the end hold them.
        jPanel5 = new javax.swing.JPanel();
        jPanel2 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        label_productName = new javax.swing.JLabel();
        m_name = new com.telvozo.editor.JEditorString();
        m_units = new com.telvozo.editor.JEditorDouble();
        m_price = new com.telvozo.editor.JEditorCurrency();
        m_priceTax = new com.telvozo.editor.JEditorCurrency();
        jLabel6 = new javax.swing.JLabel();
        jLabel7 = new javax.swing.JLabel();
        jLabel5 = new javax.swing.JLabel();
        m_subtotal = new com.telvozo.editor.JEditorCurrency();
        m_total = new com.telvozo.editor.JEditorCurrency();
        m_line2 = new com.telvozo.editor.JEditorString();
        m_line3 = new com.telvozo.editor.JEditorString();
        m_line4 = new com.telvozo.editor.JEditorString();
        label_error = new javax.swing.JLabel();
        m_disc_percent = new com.telvozo.editor.JEditorPercent();
        label_discount = new javax.swing.JLabel();
        m_disc_amount = new com.telvozo.editor.JEditorCurrency();
        jPanel1 = new javax.swing.JPanel();
        m_jButtonOK = new javax.swing.JButton();
        m_jButtonCancel = new javax.swing.JButton();
        jPanel3 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        m_keys_editor = new com.telvozo.data.gui.VirtualKeyboard();

        // DISPOSE_ON_CLOSE together with the window listener added in showMessage makes a close
        // act like cancel.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(AppLocal.getIntString("label.editline")); // NOI18N
        setMinimumSize(new java.awt.Dimension(800, 550));

        jPanel5.setMinimumSize(new java.awt.Dimension(800, 454));
        jPanel5.setPreferredSize(new java.awt.Dimension(600, 52));
        jPanel5.setLayout(new java.awt.BorderLayout());

        jPanel2.setMinimumSize(new java.awt.Dimension(750, 402));
        jPanel2.setPreferredSize(new java.awt.Dimension(750, 402));

        jLabel1.setText(AppLocal.getIntString("label.price")); // NOI18N

        jLabel2.setText(AppLocal.getIntString("label.units")); // NOI18N

        jLabel3.setText(AppLocal.getIntString("label.pricetax")); // NOI18N

        label_productName.setText(AppLocal.getIntString("label.item")); // NOI18N

        jLabel6.setText(AppLocal.getIntString("label.totalcash")); // NOI18N

        jLabel7.setText(AppLocal.getIntString("label.subtotalcash")); // NOI18N

        jLabel5.setText(AppLocal.getIntString("label.item")); // NOI18N

        label_error.setForeground(new java.awt.Color(255, 0, 0));
        // The placeholder text is cleared when setupEditors builds the first DescriptorParser,
        // whose checkMaxLength calls showError with an empty key. Until then, the OK rule in
        // recalculateTotals would read it as an error.
        label_error.setText("label error");

        label_discount.setText(AppLocal.getIntString("label.discount")); //NOI18N

        javax.swing.GroupLayout jPanel2Layout = new javax.swing.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        // Rows are laid out with fixed gaps. The extra line editors are indented to sit under the
        // name editor, and the discount row holds the percent and amount editors side by side.
        jPanel2Layout.setHorizontalGroup(
                jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel2Layout.createSequentialGroup()
                                .addGap(150, 150, 150)
                                .addComponent(label_productName, javax.swing.GroupLayout.PREFERRED_SIZE, 230,
                                        javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addGroup(jPanel2Layout.createSequentialGroup()
                                .addGap(20, 20, 20)
                                .addComponent(jLabel5, javax.swing.GroupLayout.PREFERRED_SIZE, 120,
                                        javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addGap(10, 10, 10)
                                .addComponent(m_name, javax.swing.GroupLayout.PREFERRED_SIZE, 330,
                                        javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addGroup(jPanel2Layout.createSequentialGroup()
                                .addGap(150, 150, 150)
                                .addComponent(m_line2, javax.swing.GroupLayout.PREFERRED_SIZE, 330,
                                        javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addGroup(jPanel2Layout.createSequentialGroup()
                                .addGap(150, 150, 150)
                                .addComponent(m_line3, javax.swing.GroupLayout.PREFERRED_SIZE, 330,
                                        javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addGroup(jPanel2Layout.createSequentialGroup()
                                .addGap(150, 150, 150)
                                .addComponent(m_line4, javax.swing.GroupLayout.PREFERRED_SIZE, 330,
                                        javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addGroup(jPanel2Layout.createSequentialGroup()
                                .addGap(20, 20, 20)
                                .addComponent(jLabel2, javax.swing.GroupLayout.PREFERRED_SIZE, 140,
                                        javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addGap(80, 80, 80)
                                .addComponent(m_units, javax.swing.GroupLayout.PREFERRED_SIZE, 240,
                                        javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addGroup(jPanel2Layout.createSequentialGroup()
                                .addGap(20, 20, 20)
                                .addComponent(jLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, 140,
                                        javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addGap(80, 80, 80)
                                .addComponent(m_price, javax.swing.GroupLayout.PREFERRED_SIZE, 240,
                                        javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addGroup(jPanel2Layout.createSequentialGroup()
                                .addGap(20, 20, 20)
                                .addComponent(jLabel3, javax.swing.GroupLayout.PREFERRED_SIZE, 140,
                                        javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addGap(80, 80, 80)
                                .addComponent(m_priceTax, javax.swing.GroupLayout.PREFERRED_SIZE, 240,
                                        javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addGroup(jPanel2Layout.createSequentialGroup()
                                .addGap(20, 20, 20)
                                .addComponent(jLabel7, javax.swing.GroupLayout.PREFERRED_SIZE, 140,
                                        javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addGap(80, 80, 80)
                                .addComponent(m_subtotal, javax.swing.GroupLayout.PREFERRED_SIZE, 240,
                                        javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addGroup(jPanel2Layout.createSequentialGroup()
                                .addGap(20, 20, 20)
                                .addComponent(label_discount, javax.swing.GroupLayout.PREFERRED_SIZE, 180,
                                        javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addGap(40, 40, 40)
                                .addComponent(m_disc_percent, javax.swing.GroupLayout.PREFERRED_SIZE, 100,
                                        javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addGap(10, 10, 10)
                                .addComponent(m_disc_amount, javax.swing.GroupLayout.PREFERRED_SIZE, 130,
                                        javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addGroup(jPanel2Layout.createSequentialGroup()
                                .addGap(20, 20, 20)
                                .addComponent(jLabel6, javax.swing.GroupLayout.PREFERRED_SIZE, 140,
                                        javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addGap(80, 80, 80)
                                .addComponent(m_total, javax.swing.GroupLayout.PREFERRED_SIZE, 240,
                                        javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addGroup(jPanel2Layout.createSequentialGroup()
                                .addGap(20, 20, 20)
                                .addComponent(label_error, javax.swing.GroupLayout.PREFERRED_SIZE, 450,
                                        javax.swing.GroupLayout.PREFERRED_SIZE))
        );
        // Each row is 28 pixels high with 5-pixel gaps, stacked in the same order as m_edit_ctls.
        jPanel2Layout.setVerticalGroup(
                jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel2Layout.createSequentialGroup()
                                .addGap(10, 10, 10)
                                .addComponent(label_productName, javax.swing.GroupLayout.PREFERRED_SIZE, 28,
                                        javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addGap(6, 6, 6)
                                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                        .addComponent(jLabel5, javax.swing.GroupLayout.PREFERRED_SIZE, 28,
                                                javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addComponent(m_name, javax.swing.GroupLayout.PREFERRED_SIZE, 28,
                                                javax.swing.GroupLayout.PREFERRED_SIZE))
                                .addGap(5, 5, 5)
                                .addComponent(m_line2, javax.swing.GroupLayout.PREFERRED_SIZE, 28,
                                        javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addGap(5, 5, 5)
                                .addComponent(m_line3, javax.swing.GroupLayout.PREFERRED_SIZE, 28,
                                        javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addGap(5, 5, 5)
                                .addComponent(m_line4, javax.swing.GroupLayout.PREFERRED_SIZE, 28,
                                        javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addGap(5, 5, 5)
                                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                        .addComponent(jLabel2, javax.swing.GroupLayout.PREFERRED_SIZE, 28,
                                                javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addComponent(m_units, javax.swing.GroupLayout.PREFERRED_SIZE, 28,
                                                javax.swing.GroupLayout.PREFERRED_SIZE))
                                .addGap(5, 5, 5)
                                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                        .addComponent(jLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, 28,
                                                javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addComponent(m_price, javax.swing.GroupLayout.PREFERRED_SIZE, 28,
                                                javax.swing.GroupLayout.PREFERRED_SIZE))
                                .addGap(5, 5, 5)
                                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                        .addComponent(jLabel3, javax.swing.GroupLayout.PREFERRED_SIZE, 28,
                                                javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addComponent(m_priceTax, javax.swing.GroupLayout.PREFERRED_SIZE, 28,
                                                javax.swing.GroupLayout.PREFERRED_SIZE))
                                .addGap(5, 5, 5)
                                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                        .addComponent(jLabel7, javax.swing.GroupLayout.PREFERRED_SIZE, 28,
                                                javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addComponent(m_subtotal, javax.swing.GroupLayout.PREFERRED_SIZE, 28,
                                                javax.swing.GroupLayout.PREFERRED_SIZE))
                                .addGap(5, 5, 5)
                                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                        .addComponent(label_discount, javax.swing.GroupLayout.PREFERRED_SIZE, 28,
                                                javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addComponent(m_disc_percent, javax.swing.GroupLayout.PREFERRED_SIZE, 28,
                                                javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addComponent(m_disc_amount, javax.swing.GroupLayout.PREFERRED_SIZE, 28,
                                                javax.swing.GroupLayout.PREFERRED_SIZE))
                                .addGap(5, 5, 5)
                                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                        .addComponent(jLabel6, javax.swing.GroupLayout.PREFERRED_SIZE, 28,
                                                javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addComponent(m_total, javax.swing.GroupLayout.PREFERRED_SIZE, 28,
                                                javax.swing.GroupLayout.PREFERRED_SIZE))
                                .addGap(5, 5, 5)
                                .addComponent(label_error, javax.swing.GroupLayout.PREFERRED_SIZE, 28,
                                        javax.swing.GroupLayout.PREFERRED_SIZE))
        );

        jPanel5.add(jPanel2, java.awt.BorderLayout.CENTER);

        jPanel1.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));

        m_jButtonOK.setIcon(ResourceHelper.getIcon("button_ok.png")); // NOI18N
        m_jButtonOK.setText(AppLocal.getIntString("Button.OK")); // NOI18N
        m_jButtonOK.setFocusPainted(false);
        // The buttons never take focus, so clicking them does not move keyboard focus away from
        // the dialog's editors.
        m_jButtonOK.setFocusable(false);
        m_jButtonOK.setMargin(new java.awt.Insets(8, 16, 8, 16));
        m_jButtonOK.setRequestFocusEnabled(false);
        // OK runs confirm, the same path as Enter, including the move-down and tolerance rules.
        m_jButtonOK.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onOk(evt);
            }
        });
        jPanel1.add(m_jButtonOK);

        m_jButtonCancel.setIcon(ResourceHelper.getIcon("button_cancel.png")); // NOI18N
        m_jButtonCancel.setText(AppLocal.getIntString("Button.Cancel")); // NOI18N
        m_jButtonCancel.setFocusPainted(false);
        m_jButtonCancel.setFocusable(false);
        m_jButtonCancel.setMargin(new java.awt.Insets(8, 16, 8, 16));
        m_jButtonCancel.setRequestFocusEnabled(false);
        // Cancel runs cancelEdit, the same path as Escape.
        m_jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onCancel(evt);
            }
        });
        jPanel1.add(m_jButtonCancel);

        jPanel5.add(jPanel1, java.awt.BorderLayout.SOUTH);

        getContentPane().add(jPanel5, java.awt.BorderLayout.CENTER);

        jPanel3.setLayout(new java.awt.BorderLayout());

        jPanel4.setLayout(new javax.swing.BoxLayout(jPanel4, javax.swing.BoxLayout.Y_AXIS));
        // The virtual keyboard sits on the east side, and setupEditors binds every editor to it.
        jPanel4.add(m_keys_editor);

        jPanel3.add(jPanel4, java.awt.BorderLayout.NORTH);

        getContentPane().add(jPanel3, java.awt.BorderLayout.EAST);

        // The initial size and centering are replaced by the setLocationRelativeTo call in
        // editLine.
        setSize(new java.awt.Dimension(943, 499));
        setLocationRelativeTo(null);
    }// </editor-fold>

    private void onCancel(java.awt.event.ActionEvent evt) {
        // Same as Escape: the result becomes null and the dialog closes.
        cancelEdit();
    }

    private void onOk(java.awt.event.ActionEvent evt) {
        // Same as Enter.
        confirm();
    }

    // Variables declaration - do not modify
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JLabel label_discount;
    private javax.swing.JLabel label_error;
    private javax.swing.JLabel label_productName;
    private com.telvozo.editor.JEditorCurrency m_disc_amount;
    private com.telvozo.editor.JEditorPercent m_disc_percent;
    private javax.swing.JButton m_jButtonCancel;
    private javax.swing.JButton m_jButtonOK;
    private com.telvozo.data.gui.VirtualKeyboard m_keys_editor;
    /**
     * Extra description lines, enabled in a chain by DescriptorParser according to m_fiscalLines.
     */
    protected com.telvozo.editor.JEditorString m_line2;
    protected com.telvozo.editor.JEditorString m_line3;
    protected com.telvozo.editor.JEditorString m_line4;
    /**
     * Name editor; its DescriptorParser writes to "product.name".
     */
    public com.telvozo.editor.JEditorString m_name;
    private com.telvozo.editor.JEditorCurrency m_price;
    private com.telvozo.editor.JEditorCurrency m_priceTax;
    /**
     * Price with tax times units; editing it works back to both unit prices.
     */
    private com.telvozo.editor.JEditorCurrency m_subtotal;
    private com.telvozo.editor.JEditorCurrency m_total;
    /**
     * Quantity; it must stay above zero and divides the subtotal in ValueParser.
     */
    private com.telvozo.editor.JEditorDouble m_units;
    // End of variables declaration
}
