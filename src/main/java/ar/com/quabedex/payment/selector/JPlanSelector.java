/*
 * Shows a modal dialog where the user picks a payment plan and one of its installments for a
 * payment, and publishes the chosen installment and its price adjustment through a static result.
 * showDialog builds the dialog for the enclosing window and fills the plan combo with the payment
 * method's plans. loadInstallments then puts a JTablePlanInstallments for the selected plan into
 * the scroll pane. Every plan change or row selection runs updateAmounts, which refreshes the
 * amount labels and the shared installmentResult. A KeyboardManager is pushed before the dialog is
 * shown and popped after the modal setVisible call returns; callers read showDialog's boolean and
 * then call getResult.
 */
package ar.com.quabedex.payment.selector;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.keyboard.KeyboardManager;
import ar.com.quabedex.keyboard.KeyboardManagerEventDispatcher;
import ar.com.quabedex.payment.PlanInstallmentAmount;
import ar.com.quabedex.payment.maintenance.PaymentPlan;
import ar.com.quabedex.payment.maintenance.PlanInstallment;
import ar.com.quabedex.swing.lookandfeel.ResourceHelper;

import com.telvozo.data.gui.ComboBoxValModel;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.util.RoundUtils;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.FocusManager;
import javax.swing.JFrame;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Callers use the static showDialog and getResult rather than the protected constructors, which
 * newForParent picks between by owner type.
 */
public class JPlanSelector extends javax.swing.JDialog {

    /**
     * Created in showDialog from the payment method's plans. Its selected item gives the plan id
     * for loadInstallments, and its selected text becomes the plan name stored in the result.
     */
    private ComboBoxValModel m_plansModel;
    private KeyboardManager m_keyboardManager;
    /**
     * Replaced by a new table, with its own selection listener, on every loadInstallments call, so
     * it always belongs to the plan currently selected in the combo.
     */
    private JTablePlanInstallments m_table;
    /**
     * Static, so it is shared by every dialog. updateAmounts sets it on each selection, Cancel and
     * Escape set it to null, and getResult reads it after the modal dialog has closed.
     */
    private static PlanInstallmentAmount installmentResult = null;
    /**
     * Same adjustment as pAmount in updateAmounts but without the two-decimal rounding.
     */
    private Double m_planval = 0.0;

    /**
     * Set to false by showDialog and to true only by onAccept; showDialog returns it once the
     * modal dialog is gone.
     */
    private boolean accepted;

    /**
     * Creates new form JPlanSelector
     *
     * @param parent Frame
     * @param modal boolean
     * @param o ComponentOrientation
     */
    protected JPlanSelector(java.awt.Frame parent, boolean modal, ComponentOrientation o) {
        // initComponents runs before applyComponentOrientation so that the orientation reaches
        // every child component built there.
        super(parent, modal);
        initComponents();
        applyComponentOrientation(o);
    }

    /**
     * Creates new form JPlanSelector
     *
     * @param parent Dialog
     * @param modal boolean
     * @param o ComponentOrientation
     */
    protected JPlanSelector(java.awt.Dialog parent, boolean modal, ComponentOrientation o) {
        super(parent, modal);
        initComponents();
        applyComponentOrientation(o);
    }

    /**
     *
     * @param parent Component
     * @return the enclosing Frame or Dialog, or a new JFrame if there is none
     */
    protected static Window getWindow(Component parent) {
        // With no Frame or Dialog anywhere up the chain, a new JFrame that is never shown serves
        // as the dialog's owner.
        if (parent == null) {
            return new JFrame();
        } else if (parent instanceof Frame || parent instanceof Dialog) {
            return (Window) parent;
        } else {
            // Walks up the container hierarchy one parent at a time until it meets a Frame or
            // Dialog, or runs out of parents.
            return getWindow(parent.getParent());
        }
    }

    /**
     *
     * @param parent Component
     * @param source PaymentInfo
     * @return boolean
     */
    public static boolean showDialog(Component parent, final PaymentInfo source) {
        // accepted is reset first, so every early return or window close reports false.
        final JPlanSelector jps = newForParent(getWindow(parent));
        jps.accepted = false;

        // Load the plans of the payment method
        try {
            // The plans are looked up by the payment method's id. An empty list ends the call with
            // false before anything is shown or any keyboard manager is pushed.
            List<PaymentPlan> l = XPos.getDataLogicSales().
                    getPaymentPlans(source.getPaymentMethod().getId());

            // If the payment type has no plans return false
            if (l.isEmpty()) {
                return false;
            }
            jps.m_plansModel = new ComboBoxValModel<>(l);

            // A plan must be selected before loadInstallments runs, because it casts the combo's
            // selected item to PaymentPlan to get its id.
            jps.m_plansModel.setSelectedFirst();

            jps.planCombo.setModel(jps.m_plansModel);
            // Each combo action rebuilds the installment table and amounts for the newly selected
            // plan, using the same source payment.
            jps.planCombo.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    jps.loadInstallments(source);
                }
            });

            // The title's second part comes from a resource key built as "tab." plus the payment
            // type, so every payment type shown here needs such a key.
            jps.setTitle(AppLocal.getIntString("payment.plans.for") + " - "
                    + AppLocal.
                            getIntString("tab." + source.getPaymentMethod().
                                    getPaymentType()).toUpperCase());
            jps.label_payment.setText(source.getPaymentMethod().getName());
            jps.label_amount.setText(AppLocal.
                    getIntString("plan.original.amount"));
            jps.label_pamount.setText(AppLocal.
                    getIntString("plan.adjustment.amount"));
            jps.label_namount.setText(AppLocal.getIntString("plan.new.amount"));
            jps.label_plans.setText(AppLocal.getIntString("label.plans"));

            // The handlers must be pushed before setVisible, because the modal call blocks until
            // the dialog closes.
            jps.initKeyboardHandlers();

            // Load the installments of the selected plan
            if (!jps.loadInstallments(source)) {
                return false;
            }

            jps.setLocationRelativeTo(parent);
            // The dialog is modal, so this call blocks until OK, Cancel, Escape or the window's
            // close button disposes it.
            jps.setVisible(true);
            // Removes this dialog's keyboard manager once the modal loop has ended, so its Tab,
            // Enter and Escape handlers stop acting on later screens.
            KeyboardManagerEventDispatcher.getInstance().popKeyboardManagerIfActive(jps.m_keyboardManager);
        } catch (Exception e) {
            // Data-layer and UI failures alike reach the caller wrapped in BeanFactoryException.
            throw new BeanFactoryException(e);
        }
        // True only when OK was clicked, directly or through Enter pressed outside the plan combo.
        return jps.accepted;
    }

    /**
     * getWindow returns only a Frame, a Dialog or a new JFrame, so the else branch always gets a
     * Dialog. The owner's component orientation is passed on to the new dialog.
     */
    private static JPlanSelector newForParent(Component parent) {
        Window window = getWindow(parent);
        if (window instanceof Frame) {
            return new JPlanSelector((Frame) window, true, window.getComponentOrientation());
        } else {
            return new JPlanSelector((Dialog) window, true, window.getComponentOrientation());
        }
    }

    private boolean loadInstallments(final PaymentInfo source) {
        try {
            // true selects the constructor that loads only the plan's active installments.
            final boolean selectFirst = true;
            // A new table is built for every call. Replacing the viewport view below drops the
            // previous table together with its listener.
            m_table = new JTablePlanInstallments(
                    ((PaymentPlan) m_plansModel.getSelectedItem()).
                            getId(), selectFirst);
            m_table.getSelectionModel().addListSelectionListener(
                    new ListSelectionListener() {
                        @Override
                        public void valueChanged(ListSelectionEvent e) {
                            // Intermediate events fired while the selection is still changing are
                            // skipped, so the amounts are recomputed once per final selection.
                            if (!e.getValueIsAdjusting()) {
                                // The selected row index picks the PlanInstallment from the
                                // table's row list. The same PaymentInfo is passed as both the
                                // amounts source and the method source.
                                updateAmounts(source, m_table.getRows().
                                        get(m_table.getSelectedIndex()), source);
                                m_table.grabFocus();
                            }
                        }
                    });

            // Moves the selection to the first row before the table goes into the scroll pane.
            m_table.moveFirst();
            tableScroll.setViewportView(m_table);

            // Computes the amounts for the selected row directly, so the labels and the result are
            // filled when a plan loads without waiting for a selection event.
            updateAmounts(source,
                    m_table.getRows().get(m_table.getSelectedIndex()), source);
            return true;
        } catch (Exception e) {
            throw new BeanFactoryException(e);
        }
    }

    /**
     * getPercent is a multiplier on the total. With a total of 200 and a percent of 1.10 the
     * adjustment is 20 and the plan total 220. A percent below 1 gives a negative adjustment.
     * The adjustment is in cents. Callers pass the same PaymentInfo as paymentInfo and as source.
     */
    private void updateAmounts(PaymentInfo paymentInfo,
            PlanInstallment installment, PaymentInfo source) {

        // The adjustment is total times percent minus total, rounded to two decimals. For example,
        // a total of 99.99 with percent 1.15 gives 114.9885 - 99.99 = 14.9985, which rounds to
        // 15.00.
        double pAmount = RoundUtils.round((paymentInfo.getTotal() * installment.getPercent())
                - paymentInfo.getTotal(), 2);

        // Each call overwrites the static result, so after the dialog closes it holds the last row
        // shown: its installment, the rounded adjustment, the combo's plan text and the payment
        // method id.
        this.installmentResult
                = new PlanInstallmentAmount(installment,
                        pAmount, this.m_plansModel.
                        getSelectedText(), source.getPaymentMethod().
                        getId());

        // Update the plan value with the current installment selected...
        m_planval = (paymentInfo.getTotal() * installment.getPercent())
                - paymentInfo.getTotal();

        // The original total never changes between plans or rows; only the adjustment and the plan
        // total depend on the installment.
        totalLabel.setText(Formats.CURRENCY.formatValue(paymentInfo.getTotal()));

        adjustmentLabel.setText(Formats.CURRENCY.formatValue(pAmount));
        // The plan total is formatted from the unrounded product. In the example above that is
        // 114.9885, not the total plus the rounded adjustment.
        planTotalLabel.setText(Formats.CURRENCY.formatValue((paymentInfo.getTotal()
                * installment.getPercent())));
    }

    /**
     * Returns whatever the last dialog left behind: null after Cancel or Escape, otherwise the
     * last selected installment's amounts. The value is kept until the next selection or cancel in
     * any dialog.
     */
    public static PlanInstallmentAmount getResult() {
        return installmentResult;
    }

    private void initKeyboardHandlers() {
        // The manager is named after this class's simple name.
        this.m_keyboardManager = new KeyboardManager(this.getClass().
                getSimpleName());

        if (this.m_keyboardManager != null) {
            // Ignore F1
            this.m_keyboardManager.addKeyboarEventHandler(KeyEvent.VK_F1, (java.awt.event.KeyEvent kevt) -> {
            });

            // Tab moves the focus on, skipping the buttons.
            this.m_keyboardManager.addKeyboarEventHandler(KeyEvent.VK_TAB, (java.awt.event.KeyEvent kevt) -> {
                // Once Tab has been pressed, both buttons stay unfocusable for the rest of the
                // dialog's life, so focus then moves only among the other focusable components.
                this.button_cancel.setFocusable(false);
                this.button_ok.setFocusable(false);
                FocusManager fm = FocusManager.getCurrentManager();
                fm.focusNextComponent();
            });

            // Exit on escape.
            this.m_keyboardManager.addKeyboarEventHandler(KeyEvent.VK_ESCAPE, (java.awt.event.KeyEvent kevt) -> {
                // Cleared here before the click; onCancel clears it again when it runs.
                this.installmentResult = null;
                this.button_cancel.doClick();
            });

            // Enter moves from the plan combo to the table, otherwise accepts.
            this.m_keyboardManager.addKeyboarEventHandler(KeyEvent.VK_ENTER, (java.awt.event.KeyEvent kevt) -> {
                // Enter in the plan combo only moves focus to the table, so choosing a plan from
                // the keyboard does not confirm the dialog.
                if (planCombo.hasFocus()) {
                    m_table.grabFocus();
                } else {
                    // doClick runs onAccept, which sets accepted and disposes the dialog.
                    this.button_ok.doClick();
                }
            });

            // Push keyboard handler...
            KeyboardManagerEventDispatcher.getInstance().pushKeyboardManager(this.m_keyboardManager);

        }
    }

    /**
     * Only disposes the dialog; onAccept sets accepted before calling it.
     */
    public void confirm() {
        closeForm();
    }

    public void closeForm() {
        dispose();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        this.panel_head = new javax.swing.JPanel();
        this.label_payment = new javax.swing.JLabel();
        this.label_amount = new javax.swing.JLabel();
        this.totalLabel = new javax.swing.JLabel();
        this.label_pamount = new javax.swing.JLabel();
        this.label_namount = new javax.swing.JLabel();
        this.label_plans = new javax.swing.JLabel();
        this.planCombo = new javax.swing.JComboBox();
        this.adjustmentLabel = new javax.swing.JLabel();
        this.planTotalLabel = new javax.swing.JLabel();
        this.panel_detail = new javax.swing.JPanel();
        tableScroll = new javax.swing.JScrollPane();
        this.panel_foot = new javax.swing.JPanel();
        this.panel_buttons = new javax.swing.JPanel();
        this.button_ok = new javax.swing.JButton();
        this.button_cancel = new javax.swing.JButton();

        // The window's close button disposes the dialog without running onCancel. accepted stays
        // false, while getResult still returns the last computed amounts.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(AppLocal.getIntString("payment.title"));
        setResizable(false);

        this.panel_head.setPreferredSize(new java.awt.Dimension(570, 125));

        this.label_payment.setBackground(javax.swing.UIManager.getDefaults().getColor("StarPOS.TextField.background"));
        this.label_payment.setFont(this.label_payment.getFont().deriveFont(this.label_payment.getFont().getStyle() | java.awt.Font.BOLD, this.label_payment.getFont().getSize() + 3));
        // The "jLabel1" texts are placeholders: showDialog sets the caption labels and
        // updateAmounts sets the three amount labels.
        this.label_payment.setText("jLabel1");
        this.label_payment.setBorder(javax.swing.BorderFactory.createCompoundBorder(javax.swing.BorderFactory.createEmptyBorder(2, 1, 2, 1), javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1)));
        this.label_payment.setOpaque(true);
        this.label_payment.setPreferredSize(new java.awt.Dimension(0, 30));

        this.label_amount.setFont(this.label_amount.getFont().deriveFont(this.label_amount.getFont().getSize() + 5f));
        this.label_amount.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        this.label_amount.setText("jLabel1");
        this.label_amount.setOpaque(true);
        this.label_amount.setPreferredSize(new java.awt.Dimension(0, 30));

        this.totalLabel.setBackground(javax.swing.UIManager.getDefaults().getColor("StarPOS.TextField.background"));
        this.totalLabel.setFont(this.totalLabel.getFont().deriveFont(this.totalLabel.getFont().getSize() + 8f));
        this.totalLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        this.totalLabel.setText("jLabel1");
        this.totalLabel.setBorder(javax.swing.UIManager.getBorder("StarPOS.Text.border"));
        this.totalLabel.setOpaque(true);
        this.totalLabel.setPreferredSize(new java.awt.Dimension(0, 30));

        this.label_pamount.setFont(this.label_pamount.getFont().deriveFont(this.label_pamount.getFont().getSize() + 5f));
        this.label_pamount.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        this.label_pamount.setText("jLabel1");
        this.label_pamount.setPreferredSize(new java.awt.Dimension(0, 30));

        this.label_namount.setFont(this.label_namount.getFont().deriveFont(this.label_namount.getFont().getStyle() | java.awt.Font.BOLD, this.label_namount.getFont().getSize() + 5));
        this.label_namount.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        this.label_namount.setText("jLabel1");
        this.label_namount.setPreferredSize(new java.awt.Dimension(0, 30));

        this.label_plans.setBackground(new java.awt.Color(255, 255, 0));
        this.label_plans.setFont(this.label_plans.getFont().deriveFont(this.label_plans.getFont().getSize() + 3f));
        this.label_plans.setText("jLabel1");
        this.label_plans.setPreferredSize(new java.awt.Dimension(0, 30));

        this.planCombo.setFont(this.planCombo.getFont().deriveFont(this.planCombo.getFont().getSize() + 2f));
        // The placeholder items are replaced by m_plansModel in showDialog.
        this.planCombo.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
        this.planCombo.setPreferredSize(new java.awt.Dimension(0, 30));

        this.adjustmentLabel.setBackground(javax.swing.UIManager.getDefaults().getColor("StarPOS.TextField.background"));
        this.adjustmentLabel.setFont(this.adjustmentLabel.getFont().deriveFont(this.adjustmentLabel.getFont().getSize() + 8f));
        this.adjustmentLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        this.adjustmentLabel.setText("jLabel1");
        this.adjustmentLabel.setBorder(javax.swing.UIManager.getBorder("StarPOS.Text.border"));
        this.adjustmentLabel.setOpaque(true);
        this.adjustmentLabel.setPreferredSize(new java.awt.Dimension(0, 30));

        this.planTotalLabel.setBackground(javax.swing.UIManager.getDefaults().getColor("StarPOS.TextField.ligthbackground"));
        this.planTotalLabel.setFont(this.planTotalLabel.getFont().deriveFont(this.planTotalLabel.getFont().getStyle() | java.awt.Font.BOLD, this.planTotalLabel.getFont().getSize() + 8));
        this.planTotalLabel.setForeground(javax.swing.UIManager.getDefaults().getColor("StarPOS.TextField.darkforeground"));
        this.planTotalLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        this.planTotalLabel.setText("jLabel1");
        this.planTotalLabel.setBorder(javax.swing.UIManager.getBorder("StarPOS.Text.border"));
        this.planTotalLabel.setOpaque(true);
        this.planTotalLabel.setPreferredSize(new java.awt.Dimension(0, 30));

        javax.swing.GroupLayout panel_headLayout = new javax.swing.GroupLayout(this.panel_head);
        this.panel_head.setLayout(panel_headLayout);
        panel_headLayout.setHorizontalGroup(
            panel_headLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(panel_headLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(panel_headLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                    .addGroup(javax.swing.GroupLayout.Alignment.LEADING, panel_headLayout.createSequentialGroup()
                        .addComponent(this.label_plans, javax.swing.GroupLayout.PREFERRED_SIZE, 65, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(this.planCombo, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addComponent(this.label_payment, javax.swing.GroupLayout.PREFERRED_SIZE, 235, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(panel_headLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                    .addComponent(this.label_pamount, javax.swing.GroupLayout.DEFAULT_SIZE, 76, Short.MAX_VALUE)
                    .addComponent(this.label_namount, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(this.label_amount, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(panel_headLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(this.adjustmentLabel, javax.swing.GroupLayout.DEFAULT_SIZE, 148, Short.MAX_VALUE)
                    .addComponent(this.totalLabel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(this.planTotalLabel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        panel_headLayout.setVerticalGroup(
            panel_headLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(panel_headLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(panel_headLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(this.label_amount, javax.swing.GroupLayout.PREFERRED_SIZE, 22, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(this.totalLabel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(this.label_payment, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(panel_headLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(this.label_pamount, javax.swing.GroupLayout.PREFERRED_SIZE, 17, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(this.adjustmentLabel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(this.label_plans, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(this.planCombo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(panel_headLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(this.label_namount, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(this.planTotalLabel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        getContentPane().add(this.panel_head, java.awt.BorderLayout.NORTH);

        this.panel_detail.setBorder(javax.swing.BorderFactory.createEmptyBorder(2, 8, 2, 8));
        this.panel_detail.setLayout(new java.awt.BorderLayout());
        this.panel_detail.add(tableScroll, java.awt.BorderLayout.CENTER);

        getContentPane().add(this.panel_detail, java.awt.BorderLayout.CENTER);

        this.panel_foot.setLayout(new java.awt.BorderLayout());

        this.button_ok.setIcon(ResourceHelper.getIcon("button_ok.png")); // NOI18N
        // The button captions come from the pos_messages bundle, while the other texts come from
        // AppLocal.
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("pos_messages"); // NOI18N
        this.button_ok.setText(bundle.getString("Button.OK")); // NOI18N
        this.button_ok.setMaximumSize(new java.awt.Dimension(0, 0));
        this.button_ok.setMinimumSize(new java.awt.Dimension(2000, 2000));
        this.button_ok.setPreferredSize(new java.awt.Dimension(95, 31));
        this.button_ok.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onAccept(evt);
            }
        });

        this.button_cancel.setIcon(ResourceHelper.getIcon("button_cancel16x16.png"));
        this.button_cancel.setText(bundle.getString("Button.Cancel")); // NOI18N
        this.button_cancel.setMaximumSize(new java.awt.Dimension(95, 31));
        this.button_cancel.setMinimumSize(new java.awt.Dimension(95, 31));
        this.button_cancel.setPreferredSize(new java.awt.Dimension(95, 31));
        this.button_cancel.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onCancel(evt);
            }
        });

        javax.swing.GroupLayout panel_buttonsLayout = new javax.swing.GroupLayout(this.panel_buttons);
        this.panel_buttons.setLayout(panel_buttonsLayout);
        panel_buttonsLayout.setHorizontalGroup(
            panel_buttonsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(panel_buttonsLayout.createSequentialGroup()
                .addGap(256, 256, 256)
                .addComponent(this.button_ok, javax.swing.GroupLayout.PREFERRED_SIZE, 113, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(this.button_cancel, javax.swing.GroupLayout.PREFERRED_SIZE, 118, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(24, 24, 24))
        );
        panel_buttonsLayout.setVerticalGroup(
            panel_buttonsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(panel_buttonsLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(panel_buttonsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(this.button_ok, javax.swing.GroupLayout.PREFERRED_SIZE, 42, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(this.button_cancel, javax.swing.GroupLayout.PREFERRED_SIZE, 41, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        this.panel_foot.add(this.panel_buttons, java.awt.BorderLayout.CENTER);

        getContentPane().add(this.panel_foot, java.awt.BorderLayout.SOUTH);

        // Fixes the size at 519 by 426 and centers the dialog on the screen; showDialog later
        // moves it relative to its parent.
        setSize(new java.awt.Dimension(519, 426));
        setLocationRelativeTo(null);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * The static result is left as the last updateAmounts call set it, so getResult returns that
     * installment after showDialog returns true.
     */
    private void onAccept(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onAccept
        accepted = true;
        confirm();
    }//GEN-LAST:event_onAccept

    private void onCancel(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onCancel
        // Clearing the static result makes getResult return null after a cancel.
        this.installmentResult = null;
        accepted = false;
        closeForm();
    }//GEN-LAST:event_onCancel

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private static javax.swing.JLabel adjustmentLabel;
    private javax.swing.JButton button_cancel;
    private javax.swing.JButton button_ok;
    private static javax.swing.JComboBox planCombo;
    private javax.swing.JLabel label_amount;
    private javax.swing.JLabel label_namount;
    private javax.swing.JLabel label_pamount;
    private javax.swing.JLabel label_payment;
    private javax.swing.JLabel label_plans;
    private javax.swing.JPanel panel_buttons;
    private javax.swing.JPanel panel_detail;
    private javax.swing.JPanel panel_foot;
    private javax.swing.JPanel panel_head;
    private static javax.swing.JScrollPane tableScroll;
    private static javax.swing.JLabel totalLabel;
    private static javax.swing.JLabel planTotalLabel;
    // End of variables declaration//GEN-END:variables
}
