/*
 * A read-only cash summary panel. Four tables, each built from the same DataLogicCashControl and
 * EditorCreator, show receipt types, payment methods tied to receipt types, cash movements, and
 * payment methods tied to cash movements, with formatted totals under each. loadData fills all
 * four tables and then recomputes the totals. Each movement button runs an XPos action and then
 * calls loadData again, so the figures include the new movement. The haveMovement flag is shared
 * state: the in, out and payment buttons set it, and closing the cash overwrites it with the close
 * result. Dirty tracking and saving do nothing here.
 */
package ar.com.quabedex.pos.cashcontrol;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.pos.functions.PosFunctionsEnum;
import ar.com.quabedex.pos.report.JReportDialog;
import ar.com.quabedex.security.function.FunctionManager;
import ar.com.quabedex.table.JSTable;

import com.google.inject.Inject;
import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.QBFCompareEnum;
import com.telvozo.data.user.EditorCreator;
import com.telvozo.format.Formats;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

public class CashControlView  extends AbstractCashControl {
    /**
     * Receipt-type table; its quantity and amount totals feed receiptTypeQty and
     * receiptTypeAmount.
     */
    private final JTableCashControl tableRceiptTypes;
    /**
     * Payment methods linked to receipt types; it supplies both a quantity total and an amount
     * total.
     */
    private final JTableCashControl tablePaymentsMethodsAssociatedRceiptTypes;
    /**
     * Cash movements; only its amount total is shown, in cashMovemetAmount.
     */
    private final JTableCashControl tableCashMovement;
    /**
     * Payment methods linked to cash movements; only its amount total is shown, in
     * paymentMethodsAssociatedCMAmount.
     */
    private final JTableCashControl tableCashMovementAssociatedPaymentsMethods;
    /**
     * Set to true after any in, out or payment action in this view, and replaced by the close
     * result when the cash is closed. Callers read it through haveMovement() and may overwrite it
     * through setHaveMovement.
     */
    private boolean haveMovement;

    @Inject
    protected FunctionManager m_functionManager;

    private JButton buttonHubCloseCash;
    private JButton buttonIn;
    private JButton buttonOut;
    private JButton buttonPayment;
    private JTextField cashMovemetAmount;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JPanel jPanel6;
    private JTextField paymentMethodsAssociatedCMAmount;
    private JTextField paymentMethodsRTAmount;
    private JTextField paymentMethodsRTQty;
    private JTextField receiptTypeAmount;
    private JTextField receiptTypeQty;
    private JScrollPane scrollPaneCashMovement;
    private JScrollPane scrollPanePMassociatedCM;
    private JScrollPane scrollPanePaymentMethodsRT;
    private JScrollPane scrollPaneReceiptTypes;

    /**
     * initComponents must run first, because the scroll panes it creates are what receive the
     * tables as viewports; setViewportView on a still-null field would throw. init() runs last, so
     * the tables exist before they are initialised and before the server-only check disables the
     * buttons.
     */
    public CashControlView(final DataLogicCashControl dlCashControl, final EditorCreator  ec){
        initComponents();
        this.tableRceiptTypes = new JTableReceiptTypes(dlCashControl, ec);
        scrollPaneReceiptTypes.setViewportView(tableRceiptTypes);

        this.tablePaymentsMethodsAssociatedRceiptTypes = new JTablePaymentMethodsAssociatedRT(dlCashControl, ec);
        scrollPanePaymentMethodsRT.setViewportView(tablePaymentsMethodsAssociatedRceiptTypes);

        this.tableCashMovement = new JTableCashMovement(dlCashControl, ec);
        scrollPaneCashMovement.setViewportView(tableCashMovement);

        this.tableCashMovementAssociatedPaymentsMethods = new JTablePaymentMethodsAssociatedCM(dlCashControl, ec);
        scrollPanePMassociatedCM.setViewportView(tableCashMovementAssociatedPaymentsMethods);

        init();
    }

    /**
     * Initializes the tables; on a server-only installation the movement buttons are hidden and disabled.
     */
    public void init(){
        tableRceiptTypes.init();
        tablePaymentsMethodsAssociatedRceiptTypes.init();
        tableCashMovement.init();
        tableCashMovementAssociatedPaymentsMethods.init();
        // Only the button row is affected, and jPanel5 holds all four buttons. The tables and
        // totals stay visible, and loadData still works on a server-only installation.
        if (XPos.isOnlyServer()){
            this.jPanel5.setVisible(false);
            buttonHubCloseCash.setEnabled(false);
            buttonIn.setEnabled(false);
            buttonOut.setEnabled(false);
            buttonPayment.setEnabled(false);
        }
    }

    @Override
    public void loadData()  {
        try{
            tableRceiptTypes.loadData();
            tablePaymentsMethodsAssociatedRceiptTypes.loadData();
            tableCashMovement.loadData();
            tableCashMovementAssociatedPaymentsMethods.loadData();

            updateTotals();
        }catch(BasicException ex){
            XPos.messageWarning("Imposible cargar datos", ex);
        }
    }

    @Override
    public void saveData() {
    }

    @Override
    public JSTable getTable() {
        return null;
    }

    @Override
    public Component getPanelCounter() {
        return new JPanel();
    }

    @Override
    public boolean isDirty() {
        return false;
    }

    @Override
    public void setDirty(boolean bValue) {
    }

    @Override
    public boolean haveMovement(){
        return haveMovement;
    }

    @Override
    public void setHaveMovement(boolean haveMovement){
        this.haveMovement = haveMovement;
    }

    /**
     * Copies each table's totals into the read-only fields, with quantities formatted through
     * Formats.INT and amounts through Formats.CURRENCY. The two receipt-type panels show both a
     * count and an amount, while the two cash-movement panels have only an amount field. It is
     * called only from loadData after every table has loaded, so the fields never mix freshly
     * loaded and stale table data.
     */
    private void updateTotals() {
        receiptTypeQty.setText(Formats.INT.formatValue(tableRceiptTypes.getQtyTotal()));
        receiptTypeAmount.setText(Formats.CURRENCY.formatValue(tableRceiptTypes.getAmountTotal()));

        paymentMethodsRTQty.setText(Formats.INT.formatValue(tablePaymentsMethodsAssociatedRceiptTypes.getQtyTotal()));
        paymentMethodsRTAmount.setText(Formats.CURRENCY.formatValue(tablePaymentsMethodsAssociatedRceiptTypes.getAmountTotal()));

        cashMovemetAmount.setText(Formats.CURRENCY.formatValue(tableCashMovement.getAmountTotal()));

        paymentMethodsAssociatedCMAmount.setText(Formats.CURRENCY.formatValue(tableCashMovementAssociatedPaymentsMethods.getAmountTotal()));
    }

    /**
     * Builds the whole component tree but not the tables; the four scroll panes stay empty until
     * the constructor sets their viewports. Every component is created up front so the layout code
     * below can reference any of them in any order.
     */
    private void initComponents() {

        jPanel6 = new JPanel();
        jPanel2 = new JPanel();
        jLabel2 = new JLabel();
        scrollPaneReceiptTypes = new JScrollPane();
        jLabel6 = new JLabel();
        receiptTypeAmount = new JTextField();
        receiptTypeQty = new JTextField();
        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        scrollPaneCashMovement = new JScrollPane();
        jLabel5 = new JLabel();
        cashMovemetAmount = new JTextField();
        jPanel3 = new JPanel();
        jLabel3 = new JLabel();
        jLabel7 = new JLabel();
        scrollPanePaymentMethodsRT = new JScrollPane();
        paymentMethodsRTQty = new JTextField();
        paymentMethodsRTAmount = new JTextField();
        jPanel4 = new JPanel();
        jLabel4 = new JLabel();
        jLabel8 = new JLabel();
        scrollPanePMassociatedCM = new JScrollPane();
        paymentMethodsAssociatedCMAmount = new JTextField();
        jPanel5 = new JPanel();
        buttonOut = new JButton();
        buttonIn = new JButton();
        buttonPayment = new JButton();
        buttonHubCloseCash = new JButton();

        // Preferred size of the whole view; BorderLayout gives the centre grid all the height left
        // after the 35-pixel button row in the south.
        setPreferredSize(new Dimension(817, 300));
        setLayout(new BorderLayout());

        // Declared as two rows and one column, but four panels are added. GridLayout with a
        // nonzero row count derives the columns from the component count, so 4 / 2 gives two
        // columns. Panels fill row by row: receipt types and cash movement on top, then the two
        // payment-method panels below, with a 1-pixel horizontal gap and no vertical gap.
        jPanel6.setLayout(new GridLayout(2, 1, 1, 0));

        jPanel2.setBorder(BorderFactory.createEtchedBorder());

        // Every caption comes from the pos_messages bundle. getBundle throws
        // MissingResourceException for a missing bundle, and getString throws it for an absent
        // key, so construction fails rather than showing blank labels.
        ResourceBundle messages = ResourceBundle.getBundle("pos_messages");
        jLabel2.setText(messages.getString("Menu.ReceiptTypes"));

        jLabel6.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel6.setText(messages.getString("label.total"));
        jLabel6.setAlignmentX(1.0F);

        // The total fields are read-only output, written only by updateTotals.
        receiptTypeAmount.setEditable(false);
        receiptTypeAmount.setHorizontalAlignment(SwingConstants.RIGHT);

        receiptTypeQty.setEditable(false);
        receiptTypeQty.setHorizontalAlignment(SwingConstants.RIGHT);

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        // The header label spans the full width. Below it, the scroll pane may shrink to zero or
        // grow without limit. The totals row holds a fixed 192-pixel caption, then a quantity
        // field (preferred 70) and an amount field (preferred 112), both of which may stretch.
        jPanel2Layout.setHorizontalGroup(
                jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(jLabel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGroup(jPanel2Layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(scrollPaneReceiptTypes, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                                        .addGroup(jPanel2Layout.createSequentialGroup()
                                                .addComponent(jLabel6, GroupLayout.PREFERRED_SIZE, 192, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(receiptTypeQty, GroupLayout.DEFAULT_SIZE, 70, Short.MAX_VALUE)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(receiptTypeAmount, GroupLayout.DEFAULT_SIZE, 112, Short.MAX_VALUE)))
                                .addContainerGap())
        );
        // Vertically: a 20-pixel header, the table area (preferred 71, growable), a 6-pixel gap,
        // then the 20-pixel totals row. The caption and quantity field are baseline-aligned with
        // each other, while the amount field sits in its own trailing group with a 5-pixel bottom
        // gap.
        jPanel2Layout.setVerticalGroup(
                jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel2Layout.createSequentialGroup()
                                .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(scrollPaneReceiptTypes, GroupLayout.DEFAULT_SIZE, 71, Short.MAX_VALUE)
                                .addGap(6, 6, 6)
                                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                .addComponent(jLabel6, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                                .addComponent(receiptTypeQty, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                                        .addGroup(GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                                                .addComponent(receiptTypeAmount, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                                .addGap(5, 5, 5)))
                        )
        );

        // Added first, so it takes the top-left cell of the grid.
        jPanel6.add(jPanel2);

        jPanel1.setBorder(BorderFactory.createEtchedBorder());
        // GridLayout sizes all cells equally from the largest child preference. This value can
        // therefore raise the grid's preferred size but cannot make this cell differ from the
        // others.
        jPanel1.setPreferredSize(new Dimension(34, 133));

        jLabel1.setText(messages.getString("title.cashcontrol.cashmovement"));

        jLabel5.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel5.setText(messages.getString("label.total"));
        jLabel5.setAlignmentX(0.5F);

        cashMovemetAmount.setEditable(false);
        cashMovemetAmount.setHorizontalAlignment(SwingConstants.RIGHT);

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // This panel has only one total, so the caption is widened to 268 pixels. Where the look
        // and feel uses a 6-pixel related gap, 192 + 6 + 70 = 268, which puts this amount field in
        // the same column as the amount fields of the two-total panels.
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGroup(jPanel1Layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(scrollPaneCashMovement, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                                        .addGroup(jPanel1Layout.createSequentialGroup()
                                                .addComponent(jLabel5, GroupLayout.PREFERRED_SIZE, 268, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(cashMovemetAmount, GroupLayout.DEFAULT_SIZE, 112, Short.MAX_VALUE)))
                                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel1Layout.createSequentialGroup()
                                .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(scrollPaneCashMovement, GroupLayout.DEFAULT_SIZE, 71, Short.MAX_VALUE)
                                .addGap(6, 6, 6)
                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(jLabel5, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(cashMovemetAmount, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                                .addGap(5, 5, 5))
        );

        // Second component, so it takes the top-right cell.
        jPanel6.add(jPanel1);

        jPanel3.setBorder(BorderFactory.createEtchedBorder());

        jLabel3.setText(messages.getString("title.cashcontrol.paymentmethodsassociatedreceipttypes"));

        jLabel7.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel7.setText(messages.getString("label.total"));

        paymentMethodsRTQty.setEditable(false);
        paymentMethodsRTQty.setHorizontalAlignment(SwingConstants.RIGHT);

        paymentMethodsRTAmount.setEditable(false);
        paymentMethodsRTAmount.setHorizontalAlignment(SwingConstants.RIGHT);

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        // Same horizontal arrangement as the receipt-type panel, except that the header label is
        // added with trailing alignment.
        jPanel3Layout.setHorizontalGroup(
                jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(jLabel3, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGroup(jPanel3Layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(scrollPanePaymentMethodsRT, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                                        .addGroup(jPanel3Layout.createSequentialGroup()
                                                .addComponent(jLabel7, GroupLayout.PREFERRED_SIZE, 192, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(paymentMethodsRTQty, GroupLayout.DEFAULT_SIZE, 70, Short.MAX_VALUE)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(paymentMethodsRTAmount, GroupLayout.DEFAULT_SIZE, 112, Short.MAX_VALUE)))
                                .addContainerGap())
        );
        // Unlike the receipt-type panel, all three footer components share one baseline group,
        // followed by a common 5-pixel bottom gap.
        jPanel3Layout.setVerticalGroup(
                jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel3Layout.createSequentialGroup()
                                .addComponent(jLabel3, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(scrollPanePaymentMethodsRT, GroupLayout.DEFAULT_SIZE, 71, Short.MAX_VALUE)
                                .addGap(6, 6, 6)
                                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(jLabel7, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(paymentMethodsRTQty, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(paymentMethodsRTAmount, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                                .addGap(5, 5, 5))
        );

        // Third component, so it takes the bottom-left cell.
        jPanel6.add(jPanel3);

        jPanel4.setBorder(BorderFactory.createEtchedBorder());

        jLabel4.setText(messages.getString("title.cashcontrol.paymentmethodswithcashmovement"));

        jLabel8.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel8.setText(messages.getString("label.total"));

        paymentMethodsAssociatedCMAmount.setEditable(false);
        paymentMethodsAssociatedCMAmount.setHorizontalAlignment(SwingConstants.RIGHT);

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        // Same single-total arrangement as the cash-movement panel. Here the totals row is
        // declared before the scroll pane, which does not change the horizontal result because
        // both sit in one parallel group.
        jPanel4Layout.setHorizontalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(jLabel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGroup(jPanel4Layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addGroup(jPanel4Layout.createSequentialGroup()
                                                .addComponent(jLabel8, GroupLayout.PREFERRED_SIZE, 268, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(paymentMethodsAssociatedCMAmount, GroupLayout.DEFAULT_SIZE, 112, Short.MAX_VALUE))
                                        .addComponent(scrollPanePMassociatedCM, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE))
                                .addContainerGap())
        );
        // Same vertical sequence as the other panels: 20-pixel header, growable table area with a
        // preferred height of 71, 6-pixel gap, baseline-aligned totals row, then a 5-pixel bottom
        // gap.
        jPanel4Layout.setVerticalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel4Layout.createSequentialGroup()
                                .addComponent(jLabel4, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(scrollPanePMassociatedCM, GroupLayout.DEFAULT_SIZE, 71, Short.MAX_VALUE)
                                .addGap(6, 6, 6)
                                .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(jLabel8, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(paymentMethodsAssociatedCMAmount, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                                .addGap(5, 5, 5))
        );

        // Fourth component, so it takes the bottom-right cell.
        jPanel6.add(jPanel4);

        add(jPanel6, BorderLayout.CENTER);

        // The button row uses GridLayout with one row and zero columns, so however many buttons
        // are added sit side by side at equal width. There are 4 pixels between buttons, inside a
        // 4-pixel empty border.
        jPanel5.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        jPanel5.setPreferredSize(new Dimension(515, 35));
        jPanel5.setLayout(new GridLayout(1, 0, 4, 0));

        buttonOut.setText(messages.getString("movementtype.out"));
        // Each listener only forwards to a private handler. Action listeners run on the event
        // dispatch thread, so the XPos action and the reload that follows occupy that thread until
        // they return.
        buttonOut.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onCashOutput(evt);
            }
        });

        jPanel5.add(buttonOut);

        buttonIn.setText(messages.getString("movementtype.in"));
        buttonIn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onCashInput(evt);
            }
        });

        jPanel5.add(buttonIn);

        buttonPayment.setText(messages.getString("movementtype.payment"));
        buttonPayment.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onCashPayment(evt);
            }
        });

        jPanel5.add(buttonPayment);

        buttonHubCloseCash.setText(messages.getString("button.hubclosecash"));
        buttonHubCloseCash.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onCloseCash(evt);
            }
        });

        jPanel5.add(buttonHubCloseCash);

        // Added to SOUTH as one panel, so init can hide the whole row at once through jPanel5.
        add(jPanel5, BorderLayout.SOUTH);
    }

    /**
     * Closes the active cash; only if the close returns true does it show the closed-cash report
     * and return to login. When the close returns false, haveMovement becomes false and the view
     * stays open.
     */
    private void onCloseCash(ActionEvent evt) {
        // Read before the close call, so the report filter uses the start date of the cash session
        // that was active when the button was pressed.
        Date dateStart = XPos.AppView().getActiveCashDateStart();
        haveMovement = XPos.executeReportXZ(PosFunctionsEnum.CASH_CLOSE, true);
        if (haveMovement){
            // Each filter is comparison and value pairs. The date filter is greater-than-or-equal
            // to dateStart with no upper bound (COMP_NONE, null), so the report covers everything
            // from the session start onward.
            Object data[] = new Object[]{
                    QBFCompareEnum.COMP_GREATEROREQUALS, dateStart, QBFCompareEnum.COMP_NONE, null};
            // Branch/POS and people are left unfiltered: each pair is COMP_NONE with an empty
            // value.
            Object branchPos[] = new Object[]{QBFCompareEnum.COMP_NONE, "", QBFCompareEnum.COMP_NONE, ""};
            Object people[] = new Object[]{QBFCompareEnum.COMP_NONE, ""};
            // The three filter groups are passed as one array in the order date, branch/POS,
            // people.
            Object params[] = new Object[]{data, branchPos, people};
            JReportDialog.launchReport(XPos.getMainParent(), "/ar/com/quabedex/reports/closedcashcontrol.bs", params, false, true);
            XPos.exitToLogin();
        }
    }

    /**
     * Runs the XPos cash-output action, then reloads all four tables and their totals. The flag is
     * set unconditionally, because executeCashOutput returns nothing that says whether a movement
     * was recorded. It is also set after loadData, so it becomes true even when loading fails.
     */
    private void onCashOutput(ActionEvent evt) {
        XPos.executeCashOutput();
        loadData();
        haveMovement = true;
    }

    /**
     * Same sequence as onCashOutput, using the XPos cash-input action.
     */
    private void onCashInput(ActionEvent evt) {
        XPos.executeCashInput();
        loadData();
        haveMovement = true;
    }

    /**
     * Same sequence as onCashOutput, using the XPos cash-payment action.
     */
    private void onCashPayment(ActionEvent evt) {
        XPos.executeCashPayment();
        loadData();
        haveMovement = true;
    }
}
