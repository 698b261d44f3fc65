/*
 * Shows a modal summary before perceptions are confirmed: the amount, the perception total, what
 * the current payment must cover, a grand total and the change, then reports whether the user
 * accepted. showDialog drives the flow: it finds an owner window, builds the dialog, pushes a
 * keyboard manager, fills the read-only fields from the ticket amounts and PerceptionParser's
 * total, and blocks on the modal setVisible. OK or Cancel records the outcome in outflow and
 * disposes the dialog; showDialog then pops the keyboard manager and combines outflow with a
 * VALIDATE_PERCEPTION function check.
 */
package ar.com.quabedex.perception;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.keyboard.KeyboardManager;
import ar.com.quabedex.keyboard.KeyboardManagerEventDispatcher;
import ar.com.quabedex.payment.PlanInstallmentAmount;
import ar.com.quabedex.pos.functions.PosFunctionsEnum;
import ar.com.quabedex.swing.lookandfeel.ResourceHelper;

import com.telvozo.basic.BasicException;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.payment.PaymentInfoList;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.util.RoundUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.KeyEvent;

import javax.swing.JFrame;
import javax.swing.UIManager;

/**
 * Modal dialog whose outcome is read back from outflow after the blocking setVisible call in
 * showDialog returns.
 */
public class PerceptionView extends javax.swing.JDialog {

    /**
     * Pushed onto the global dispatcher in setupKeyboard and popped in showDialog once the dialog
     * closes, so the two calls must stay paired.
     */
    private KeyboardManager m_keyboardManager;
    /**
     * True only after OK parses a non-negative change; Cancel, closing the window or never
     * pressing OK leave it false.
     */
    private boolean outflow;

    /**
     * Creates new form PerceptionView
     *
     * @param parent
     * @param modal
     * @param o
     */
    public PerceptionView(java.awt.Frame parent, boolean modal, ComponentOrientation o) {
        // Builds the widgets before applying the owner's orientation, so the orientation reaches
        // every child component.
        super(parent, modal);
        initComponents();
        applyComponentOrientation(o);
    }

    /**
     * Creates new form PerceptionView
     *
     * @param parent
     * @param modal
     * @param o
     */
    protected PerceptionView(java.awt.Dialog parent, boolean modal, ComponentOrientation o) {
        // Dialog-owned variant, used by createView when the nearest owner window is a Dialog.
        super(parent, modal);
        initComponents();
        applyComponentOrientation(o);
    }

    /**
     *
     * @param parent
     * @return
     */
    protected static java.awt.Window getWindow(Component parent) {
        // With no parent, a fresh unshown JFrame becomes the owner, so the dialog can still be
        // created.
        if (parent == null) {
            return new JFrame();
        } else if (parent instanceof java.awt.Frame || parent instanceof java.awt.Dialog) {
            return (java.awt.Window) parent;
        } else {
            return getWindow(parent.getParent());
        }
    }

    /**
     * Show the perception dialog view.
     *
     * @param parent The parent component.
     * @param ticketInfo The TicketInfo object.
     * @param m_dTotal Total amount of the ticket's lines.
     * @param paid The paid amount.
     * @param planInstallmentAmount The interest amount.
     * @param m_aPaymentInfo The list of payments until now.
     * @param paymentMethods The list of payment's names "#1+#2...".
     * @return true if the perceptions are valid for the selected payment.
     */
    public static boolean showDialog(Component parent, TicketInfo ticketInfo, double m_dTotal, double paid, PlanInstallmentAmount planInstallmentAmount, PaymentInfoList m_aPaymentInfo, String paymentMethods) {
        // getWindow already returns a Frame or Dialog, so the second getWindow call inside
        // createView returns the same window.
        PerceptionView pv = createView(getWindow(parent));
        // Must run before the modal setVisible below, which blocks until the dialog closes.
        pv.setupKeyboard();
        // Example: ticket lines of 100 with an installment interest of 10 give amountPartial 110;
        // without an installment plan it is just m_dTotal.
        double amountPartial = m_dTotal + (planInstallmentAmount != null ? planInstallmentAmount.getAmount() : 0D);
        pv.setTitle(AppLocal.getIntString("title.perceptions.application"));
        pv.lastPaymentNameLabel.setText(paymentMethods);
        double amountTotal = amountPartial;
        // Adds the totals of payments already registered; with earlier payments of 50 the example
        // gives amountTotal 160. The isEmpty check only skips an empty loop.
        if (!m_aPaymentInfo.getPayments().isEmpty()) {
            for (PaymentInfo pi : m_aPaymentInfo.getPayments()) {
                amountTotal += pi.getTotal();
            }
        }
        pv.amount.setText(Formats.CURRENCY.formatValue(amountTotal));
        double totalPerception = PerceptionParser.getPerceptionsTotalAmount();
        pv.perceptionAmount.setText(Formats.CURRENCY.formatValue(totalPerception));
        // monto and lastPaymentTotal hold the same sum: the current payment part plus perceptions,
        // without earlier payments.
        double monto = amountPartial + totalPerception;
        double lastPaymentTotal = amountPartial + totalPerception;
        pv.lastPayment.setText(Formats.CURRENCY.formatValue(lastPaymentTotal));
        // Change is greyed out when nothing was paid or when paid matches amountTotal plus
        // perceptions rounded to cents; it then stays empty, which onOk reads as zero, and
        // buttonOk keeps its default enabled state.
        if (paid == 0D || RoundUtils.round(amountTotal + RoundUtils.round(totalPerception, 2) - paid, 2) == 0D) {
            pv.change.setEnabled(false);
            pv.changeLabel.setEnabled(false);
        } else {
            // Change is measured against monto, which leaves out earlier payments: paid 200 with
            // amountPartial 110 and perceptions 5 gives 85, while paid 100 gives -15, disabling OK
            // and colouring the field red.
            double turned = RoundUtils.round(paid - monto, 2);
            pv.change.setText(Formats.CURRENCY.formatValue(turned));
            if (turned < 0D) {
                // buttonOk is a static field replaced by each initComponents run, so this reaches
                // the button of the dialog just built.
                buttonOk.setEnabled(false);
                pv.change.setBackground(Color.RED);
            } else {
                buttonOk.setEnabled(true);
            }
        }
        // Grand total is amountTotal plus perceptions, 165 in the running example.
        pv.total.setText(Formats.CURRENCY.formatValue(amountTotal + totalPerception));
        pv.setLocationRelativeTo(parent);
        // Blocks here, since createView always makes the dialog modal, until onOk, onCancel or the
        // window close disposes it.
        pv.setVisible(true);
        // Restores the keyboard manager that was active before setupKeyboard pushed this one.
        KeyboardManagerEventDispatcher.getInstance().popKeyboardManagerIfActive(pv.m_keyboardManager);
        // The function check runs only when OK was accepted, and it receives the formatted
        // perception and grand total texts shown in the dialog.
        return pv.outflow && XPos
                .getFunctionManager().checkFunction(ticketInfo.getId(), PosFunctionsEnum.VALIDATE_PERCEPTION,
                        pv.perceptionAmount.getText(), pv.total.getText());
    }

    /**
     * Creates a new instance of the the Perception dialog.
     *
     * @param parent
     * @return the instance created.
     */
    private static PerceptionView createView(Component parent) {
        // getWindow returns only a Frame or a Dialog, so the cast in the second branch holds; the
        // new dialog is always modal and takes the owner's orientation.
        Window window = getWindow(parent);
        return window instanceof Frame ? new PerceptionView((Frame) window, true, window.getComponentOrientation())
                : new PerceptionView((Dialog) window, true, window.getComponentOrientation());
    }

    /**
     * Setup explicitly the Keyboard settings such as options for <ENTER> and
     * <ESC>.
     */
    private void setupKeyboard() {
        // The manager is named after the runtime class's simple name.
        m_keyboardManager = new KeyboardManager(getClass().getSimpleName());
        if (m_keyboardManager != null) {
            // Escape and Enter reuse the buttons through doClick, so Enter fires nothing while
            // buttonOk is disabled; Space is bound to an empty handler.
            m_keyboardManager.addKeyboarEventHandler(KeyEvent.VK_ESCAPE, (keyEvent) -> button_cancel.doClick());
            m_keyboardManager.addKeyboarEventHandler(KeyEvent.VK_ENTER, (keyEvent) -> buttonOk.doClick());
            m_keyboardManager.addKeyboarEventHandler(KeyEvent.VK_SPACE, (keyEvent) -> {
            });
        }
        // Pushed after the handlers are added; showDialog pops it once the dialog has closed.
        KeyboardManagerEventDispatcher.getInstance().pushKeyboardManager(m_keyboardManager);
    }

    /**
     * Closes the interface
     */
    public void closeForm() {
        // dispose ends the modal wait, letting the setVisible call in showDialog return and read
        // outflow.
        this.removeAll();
        this.dispose();
    }

    /**
     * Builds five label and field rows plus OK and Cancel; every field is neither editable nor
     * focusable, so it only displays what showDialog sets.
     */
    private void initComponents() {

        amountLabel = new javax.swing.JLabel();
        amount = new javax.swing.JTextField();
        lastPaymentNameLabel = new javax.swing.JLabel();
        lastPayment = new javax.swing.JTextField();
        perceptionAmountLabel = new javax.swing.JLabel();
        perceptionAmount = new javax.swing.JTextField();
        totalLabel = new javax.swing.JLabel();
        total = new javax.swing.JTextField();
        changeLabel = new javax.swing.JLabel();
        change = new javax.swing.JTextField();
        buttonOk = new javax.swing.JButton();
        button_cancel = new javax.swing.JButton();

        // Closing through the window frame disposes the dialog without touching outflow, so
        // showDialog then returns false.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);
        setSize(new java.awt.Dimension(473, 315));

        amountLabel.setText(AppLocal.getIntString("label.perception.amount"));
        amountLabel.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 20));	// NOI18N

        amount.setEditable(false);
        amount.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 20));	// NOI18N
        amount.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        amount.setAutoscrolls(false);
        amount.setFocusable(false);

        perceptionAmountLabel.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 20));	// NOI18N
        perceptionAmountLabel.setText(AppLocal.getIntString("label.perception.totalperceptions"));

        perceptionAmount.setEditable(false);
        perceptionAmount.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 20));	// NOI18N
        perceptionAmount.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        perceptionAmount.setAutoscrolls(false);
        perceptionAmount.setFocusable(false);

        lastPaymentNameLabel.setFont(new java.awt.Font("Tahoma", Font.BOLD, 22));

        lastPayment.setEditable(false);
        lastPayment.setFont(new java.awt.Font("Tahoma", Font.BOLD, 25));	// NOI18N
        lastPayment.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        lastPayment.setAutoscrolls(false);
        lastPayment.setFocusable(false);
        // Colours come from look-and-feel keys in UIManager; an unset key yields null, and a null
        // background falls back to the parent's.
        lastPayment.setBackground(UIManager.getColor("StarPOS.TextField.coloredbackground"));

        totalLabel.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 22));	// NOI18N
        totalLabel.setText(AppLocal.getIntString("label.perception.total"));

        total.setEditable(false);
        total.setFont(new java.awt.Font("Tahoma", Font.BOLD, 22));	// NOI18N
        total.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        total.setAutoscrolls(false);
        total.setFocusable(false);
        total.setBackground(UIManager.getColor("StarPOS.TextField.ligthbackground"));
        total.setForeground(UIManager.getColor("StarPOS.TextField.darkforeground"));

        changeLabel.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 18));	// NOI18N
        changeLabel.setText(AppLocal.getIntString("Label.ChangeCash"));

        change.setEditable(false);
        change.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 18));	// NOI18N
        change.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        change.setAutoscrolls(false);
        change.setFocusable(false);

        buttonOk.setIcon(ResourceHelper.getIcon("button_ok.png"));
        buttonOk.setText(AppLocal.getIntString("Button.OK"));
        buttonOk.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onOk(evt);
            }
        });

        button_cancel.setIcon(ResourceHelper.getIcon("button_cancel16x16.png"));
        button_cancel.setText(AppLocal.getIntString("Button.Cancel"));
        button_cancel.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onCancel(evt);
            }
        });

        // Two columns, labels then 250-pixel fields, each label sharing its field's baseline, with
        // the two buttons in a final row.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                        .addComponent(amountLabel)

                                        .addComponent(perceptionAmountLabel)
                                        .addComponent(lastPaymentNameLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 170, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addComponent(totalLabel)
                                        .addComponent(changeLabel))
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                        .addComponent(amount, javax.swing.GroupLayout.PREFERRED_SIZE, 250, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addComponent(perceptionAmount, javax.swing.GroupLayout.PREFERRED_SIZE, 250, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addComponent(lastPayment, javax.swing.GroupLayout.PREFERRED_SIZE, 250, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addComponent(total, javax.swing.GroupLayout.PREFERRED_SIZE, 250, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addComponent(change, javax.swing.GroupLayout.PREFERRED_SIZE, 250, javax.swing.GroupLayout.PREFERRED_SIZE)))
                        .addGroup(layout.createSequentialGroup()
                                .addGap(105, 105, 105)
                                .addComponent(buttonOk, javax.swing.GroupLayout.PREFERRED_SIZE, 118, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addGap(18, 18, 18)
                                .addComponent(button_cancel, javax.swing.GroupLayout.PREFERRED_SIZE, 118, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addGap(10, 10, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addGap(20, 20, 20)
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                        .addComponent(amountLabel)
                                        .addComponent(amount, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                        .addComponent(perceptionAmountLabel)
                                        .addComponent(perceptionAmount, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                        .addComponent(lastPaymentNameLabel)
                                        .addComponent(lastPayment, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                        .addComponent(totalLabel)
                                        .addComponent(total, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                        .addComponent(changeLabel)
                                        .addComponent(change, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                        .addComponent(buttonOk, javax.swing.GroupLayout.PREFERRED_SIZE, 40, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addComponent(button_cancel, javax.swing.GroupLayout.PREFERRED_SIZE, 40, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addGap(20, 20, 20)))
        );
    }

    /**
     * An empty change field, as when showDialog greyed it out, parses as "0" and accepts; a
     * negative change sets outflow false but still closes the dialog.
     */
    private void onOk(java.awt.event.ActionEvent evt) {
        try {
            outflow = ((Double) Formats.CURRENCY
                    .parseValue(change.getText() != null && !change.getText().isEmpty() ? change
                            .getText() : "0") >= 0D);
            closeForm();
        } catch (BasicException ex) {
            XPos.addLoggerDebug(0, ex.getMessage());
        }
    }

    private void onCancel(java.awt.event.ActionEvent evt) {
        // Cancel always makes showDialog return false, whatever the change field holds.
        outflow = false;
        closeForm();
    }

    // Variables declaration - do not modify
    private javax.swing.JTextField amount;
    private javax.swing.JLabel amountLabel;
    private javax.swing.JButton button_cancel;
    /**
     * Static, unlike its siblings: every new dialog overwrites it in initComponents, and the
     * static showDialog uses it without an instance.
     */
    private static javax.swing.JButton buttonOk;
    private javax.swing.JTextField change;
    private javax.swing.JLabel changeLabel;
    private javax.swing.JTextField lastPayment;
    private javax.swing.JLabel lastPaymentNameLabel;
    private javax.swing.JTextField perceptionAmount;
    private javax.swing.JLabel perceptionAmountLabel;
    private javax.swing.JTextField total;
    private javax.swing.JLabel totalLabel;

}
