/*
 * Collects the details of a cash movement in a modal form, then hands off to a payment dialog for
 * the amounts. showDialog branches on the movement type. MEDIA_MANIFEST skips the form and opens a
 * JPaymentDeclareCash directly. Every other type loads the allowed movement types into the combo,
 * sets up the supplier panel and shows the form, which blocks until Next or Cancel closes it. Next
 * validates the input, runs the payment dialog and stores its outcome in allOk.
 * getCashMovementInfo later copies the form fields and the chosen payments into cashMovementInfo,
 * but only when allOk is true.
 */
package ar.com.quabedex.cash;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.data.DataVerifier;
import ar.com.quabedex.gui.JUserDialog;
import ar.com.quabedex.inject.InjectorHolder;
import ar.com.quabedex.keyboard.KeyboardManager;
import ar.com.quabedex.keyboard.KeyboardManagerEventDispatcher;
import ar.com.quabedex.swing.lookandfeel.ResourceHelper;

import com.telvozo.basic.BasicException;
import com.telvozo.beans.DateUtils;
import com.telvozo.beans.JCalendarDialog;
import com.telvozo.data.gui.ComboBoxValModel;
import com.telvozo.data.loader.Datas;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.payment.JPaymentSelect;
import com.telvozo.pos.payment.JPaymentSelectSupplier;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JFormattedTextField;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

public class JCashMovement extends javax.swing.JDialog {
    /**
     * Result object, created anew on every showDialog call in either branch. It is filled from the
     * form only by getCashMovementInfo, and only once allOk is true.
     */
    private CashMovementInfo cashMovementInfo;
    /**
     * Type given to the last showDialog call. It chooses the branch, the title and resource keys,
     * whether the supplier panel is enabled, and which fields getCashMovementInfo copies.
     */
    private CashMovementTypesEnum movementType;
    /**
     * Filtered list that backs the combo. loadMovementTypes rebuilds it on each run.
     */
    private List<CashMovementTypeInfo> movementTypes;
    private ComboBoxValModel movementTypesModel;
    private KeyboardManager keyboardManager;
    /**
     * Payment dialog of the last run, set by showDeclareDialog or showPaymentSelectDialog. It is
     * null until one of them has run, and getCashMovementInfo reads its selected payments only
     * when allOk is true, which requires one of them to have run.
     */
    private JPaymentSelect paymentsView;
    
    /**
     * True only when the payment dialog reported success. showDialog resets it first, so a
     * cancelled run never reports the outcome of an earlier one.
     */
    private boolean allOk = false;
    
    /** Creates new form JCashMovment */
    public JCashMovement() {
        initComponents();
        // Overrides the DISPOSE_ON_CLOSE set inside initComponents, so the window's close box does
        // nothing. The buttons, their Enter and Escape keys and closeForm are left as the ways to
        // close the form.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    }
    
    /**
     * Used by both buttons. It pops this form's keyboard manager only if that manager is still the
     * active one, then disposes the window, which unblocks the modal setVisible call in
     * showDialog.
     */
    public void closeForm(){
        KeyboardManagerEventDispatcher.getInstance().popKeyboardManagerIfActive(keyboardManager);
        dispose();
    }
    
    /**
     * Goes through getCashMovementInfo, so when allOk is true it also copies the form into the
     * result. It yields NO ID only while no result object exists, which is before the first
     * showDialog call.
     */
    public String getTicketId(){
        return getCashMovementInfo() == null ? "NO ID" : getCashMovementInfo().getReceipt();
    }
    
    /**
     * Show the dialog
     * @param type
     * @return allOk false si se cancelo el pago
     */
    public boolean showDialog(CashMovementTypesEnum type) {
        // Reset before branching, so a run that ends through Cancel returns false.
        allOk = false;
        movementType = type;
        // A manifest declaration needs no type, description or supplier data. The form is
        // therefore never shown, and the declare dialog's own result becomes the return value.
        if (type.equals(CashMovementTypesEnum.MEDIA_MANIFEST)) {//Si es un batch declare set mov info
            cashMovementInfo = new CashMovementInfo();            
            allOk = showDeclareDialog();
        } else {//Si es un ingreso, retiro o demas payment select
            // loadMovementTypes also packs and places the form. setVisible blocks here because the
            // dialog is modal, and only onNextClicked sets allOk before the form is disposed.
            loadMovementTypes();
            setVisible(true);
            //allOk = false if cancel dialog pressed
        }
        return allOk;
    }

    /**
     * Reads the components when it is called, not when Next is pressed, so it belongs after a
     * showDialog that returned true. When allOk is false it returns the object untouched, which is
     * null if showDialog has never run.
     */
    public CashMovementInfo getCashMovementInfo() {
        if (allOk) {
            cashMovementInfo.setPayments(paymentsView.getSelectedPayments());
            // Manifest runs never showed the form, so they skip the type and description.
            if (!movementType.equals(CashMovementTypesEnum.MEDIA_MANIFEST)) {//Si es un batch declare set mov info
                // The combo holds the CashMovementTypeInfo items set by loadMovementTypes.
                // validateInput refused Next while nothing was selected.
                cashMovementInfo.setTypeId(((CashMovementTypeInfo) comboType.getSelectedItem()).getId());
                cashMovementInfo.setDescription(textDescription.getText());
                cashMovementInfo.setCashMovementType(((CashMovementTypeInfo) comboType.getSelectedItem()));
            }
            // Supplier fields apply only to MEDIA_PAYMENT, the one type whose supplier panel
            // setupDialog enables.
            if (movementType.equals(CashMovementTypesEnum.MEDIA_PAYMENT)) {
                // Today is the fallback date. If the date text does not parse, the BasicException
                // is logged and today's date is stored instead.
                java.util.Date dt = DateUtils.getToday();
                try {
                    dt = (java.util.Date) Formats.DATE.parseValue(textReceiptDate.getText());
                } catch (BasicException ex) {
                    Logger.getLogger(JCashMovement.class.getName()).log(Level.SEVERE, null, ex);
                }
                cashMovementInfo.setSupplierDate(dt);
                // Double.valueOf throws NumberFormatException on text it cannot parse, such as an
                // empty string. showPaymentSelectDialog already parsed this same text before allOk
                // could become true.
                cashMovementInfo.setSuppAmmount(Double.valueOf(textSuppAmount.getText()));
                cashMovementInfo.setSupplierCode(textSupplierCode.getText());
                cashMovementInfo.setSupplierContact(textSupplierContact.getText());
                cashMovementInfo.setSuppReceipt(textReceipt.getText());
    }
        }

        return cashMovementInfo;
    }

    public JPaymentSelect getPaymentsView() {
        return paymentsView;
    }
    
    /**
     * Creates a fresh cashMovementInfo and rebuilds the combo on each run. A BasicException from
     * DataLogicSales is rethrown as a RuntimeException, so showDialog fails instead of showing an
     * empty form.
     */
    private void loadMovementTypes(){
        try {
            this.cashMovementInfo = new CashMovementInfo();
            List<CashMovementTypeInfo> movements = InjectorHolder.getInstance(DataLogicSales.class).getCashMovementTypes(this.movementType.toString());
            this.movementTypes = new ArrayList(); 
            for (CashMovementTypeInfo movementTypeInfo:movements){
                // Assigned types are always kept. Any other type is kept only when it is flagged
                // for this installation's role: hub movements on a hub, POS movements on a POS.
                // isHub is tested first, so the POS flag is never consulted on a hub. When neither
                // role applies, the type is dropped. For example, an unassigned type flagged only
                // for POS is dropped on a hub.
                if (movementTypeInfo.isAssigned()){//Si es una asignación directa siempre se agrega
                    this.movementTypes.add(movementTypeInfo); 
                }else if (XPos.isHub()){//Si es hub agregar solo los de hub
                    if (movementTypeInfo.getIshubmovement()) this.movementTypes.add(movementTypeInfo);
                }else if (XPos.isPOS()){//Si no es hub agregar los disponibles para pos 
                    if (movementTypeInfo.getIsposmovement()) this.movementTypes.add(movementTypeInfo); 
                }
            }
            // Kept in a field because setupDialog calls setSelectedFirst on this model.
            this.movementTypesModel = new ComboBoxValModel<CashMovementTypeInfo>(this.movementTypes);
            comboType.setModel(this.movementTypesModel);  
            // Runs before pack, so a disabled supplier panel's zero preferred size is already in
            // place when the window size is computed.
            setupDialog();
            this.pack();
            this.setLocationRelativeTo(XPos.getRootApp());
        } catch (BasicException ex) {
            throw new RuntimeException("there was problem load CashMovementType data!", ex);
        }
    }
    
    private void setupDialog() {
        // The title key is CashMovement.title. followed by the type's toString text. The payment
        // dialogs build their keys the same way with payments.tittle.
        this.setTitle(AppLocal.getIntString("CashMovement.title." + this.movementType.toString()));
        // The supplier fields are usable only for MEDIA_PAYMENT. For other types, setPanelEnabled
        // also collapses the panel.
        setPanelEnabled(this.supplierPanel, this.movementType.equals(CashMovementTypesEnum.MEDIA_PAYMENT));
        // validateInput casts every non-null verifier in the supplier panel to DataVerifier, so
        // these fields must keep DataVerifier instances.
        this.textSupplierContact.setInputVerifier(new DataVerifier(Datas.STRING));
        this.textSuppAmount.setInputVerifier(new DataVerifier(Datas.DOUBLE, 3));
        this.textReceiptDate.setInputVerifier(new DataVerifier(Datas.TIMESTAMP));
        // Prefilled with today's date, so an untouched field parses both in getCashMovementInfo
        // and when the calendar button opens.
        this.textReceiptDate.setText(Formats.DATE.formatValue(DateUtils.getToday())); 
        this.movementTypesModel.setSelectedFirst();  
        // Runs after setTitle, so the keyboard manager's name includes the final title.
        setupKeyboard(getTitle()); 
    }
    
    /**
     * Enables or disables every direct child of the panel. When disabling, it also sets a 0x0
     * preferred size so the next pack collapses the panel; only the disable path changes the size.
     */
    private void setPanelEnabled(JPanel panel, Boolean enable) {
        for (Component component : panel.getComponents()) {
            component.setEnabled(enable);
        }
        if (!enable) {
            panel.setPreferredSize(new Dimension(0, 0));
        }
    }
    
    /**
     * Checks run in order and stop at the first failure, which shows a warning and focuses the
     * offending control where there is one. The order is: an active company, then a selected
     * movement type, then, for MEDIA_PAYMENT only, each supplier field that has a verifier.
     */
    private boolean validateInput() {
        if (!XPos.companyIsActive()) {//Evita que la caja funcione si no hay cpmpañia activa
            XPos.messageWarning(AppLocal.getIntString("message.error.noactivecompany.restartbeforecontinue")); 
            return false;
        }
        JFormattedTextField tx = null;
        if (this.comboType.getSelectedItem() == null) {
            XPos.messageWarning(AppLocal.getIntString("warning.mustselectmovementtype")); 
            this.comboType.requestFocus(); 
            return false;
        }
        if (this.movementType.equals(CashMovementTypesEnum.MEDIA_PAYMENT)) {
            for (Component cp : supplierPanel.getComponents()) {
                // Only JFormattedTextField children are checked, so labels and the date button are
                // skipped. Fields without a verifier, such as supplier code and receipt, pass
                // without a check.
                if (cp instanceof JFormattedTextField) {
                    tx = (JFormattedTextField) cp;
                    if (tx.getInputVerifier() != null && !((DataVerifier) tx.getInputVerifier()).validate(tx)) {
                        XPos.messageWarning(AppLocal.getIntString("data.input.invalid"));
                        tx.requestFocus();
                        return false;
                    }
                }
            }
        }
        return true;
    }
    
    /**
     * doClick sends the keys through the same listeners as the mouse. Enter therefore also runs
     * validation, and Escape also pops this manager through closeForm.
     */
    private void setupKeyboard(String title) {
        keyboardManager = new KeyboardManager(getClass().getSimpleName() + " " + title); 
        keyboardManager.addKeyboarEventHandler(KeyEvent.VK_ESCAPE, e -> buttonCancel.doClick()); 
        keyboardManager.addKeyboarEventHandler(KeyEvent.VK_ENTER, e -> buttonNext.doClick()); 
        KeyboardManagerEventDispatcher.getInstance().pushKeyboardManager(keyboardManager); 
    }

    /**
     * Creates a new JPaymentDeclareCash owned by this form on every call and returns that dialog's
     * showDialog result. For MEDIA_PAYMENT it opens in SupplierMode with the supplier amount. For
     * any other type, including the MEDIA_MANIFEST runs that showDialog sends here, it opens in
     * SimpleMode starting from 0.0.
     */
    private boolean showDeclareDialog() {        
        boolean result = false;
        Double value = 0.0;
        paymentsView = new JPaymentDeclareCash(this, true, ComponentOrientation.UNKNOWN);
        paymentsView.init(movementType);
        paymentsView.setTitle((AppLocal.getIntString("payments.tittle." + this.movementType.toString())));
        if (this.movementType.equals(CashMovementTypesEnum.MEDIA_PAYMENT)) {
            paymentsView.setViewMode(PaymentViewModesEnum.SupplierMode);
            value = Double.valueOf(this.textSuppAmount.getText());//la dejo validar o formatear en el panel del dialogo   
            result = paymentsView.showDialog(value, null);
        } else {
            paymentsView.setViewMode(PaymentViewModesEnum.SimpleMode);
            result = paymentsView.showDialog(value, null);
        }
        return result;
    }
    
    /**
     * Creates a JPaymentSelectCash bound to the fresh result's receipt. For MEDIA_PAYMENT that
     * dialog is replaced by the one from JPaymentSelectSupplier.getDialog, which is initialised
     * against the root app with automatic close turned off. It starts from the supplier amount and
     * receives the active ticket's customer, or null when no ticket is active.
     */
    private boolean showPaymentSelectDialog() {
        boolean result = false;
        Double value = 0.0;
        paymentsView = new JPaymentSelectCash(this, true, ComponentOrientation.UNKNOWN);
        paymentsView.init(movementType, this.cashMovementInfo.getReceipt());
        paymentsView.setTitle((AppLocal.getIntString("payments.tittle." + this.movementType.toString())));
        if (movementType.equals(CashMovementTypesEnum.MEDIA_PAYMENT)) {
            paymentsView = JPaymentSelectSupplier.getDialog(XPos.getTicketView());
            paymentsView.init(XPos.getRootApp(), movementType);
            
            paymentsView.setTitle((AppLocal.getIntString("payments.tittle." + this.movementType.toString())));
            paymentsView.setAutomaticClose(false);            
            // NumberFormatException from unparseable text propagates out of onNextClicked before
            // closeForm runs, so the form stays open.
            value = Double.valueOf(this.textSuppAmount.getText());//la dejo validar o formatear en el panel del dialogo    
            result = paymentsView.showDialog(value, XPos.getActiveTicket() != null ? XPos.getActiveTicket().getCustomer() : null);
        } else {
            // Income, withdrawal and other plain types start from 0.0 with no customer.
            paymentsView.setViewMode(PaymentViewModesEnum.SimpleMode);
            result = paymentsView.showDialog(value, null);
        }
        return result;
    }
    
    /** This method is called from within the constructor to
    * initialize the form.
    */
   @SuppressWarnings("unchecked")
   private void initComponents() {

      inputPanel = new javax.swing.JPanel();
      northPanel = new javax.swing.JPanel();
      labelType = new javax.swing.JLabel();
      comboType = new javax.swing.JComboBox<>();
      labelDescription = new javax.swing.JLabel();
      textDescription = new javax.swing.JTextField();
      panelButtons = new javax.swing.JPanel();
      buttonNext = new javax.swing.JButton();
      buttonCancel = new javax.swing.JButton();
      supplierPanel = new javax.swing.JPanel();
      labelSupplierCode = new javax.swing.JLabel();
      labelSupplierContact = new javax.swing.JLabel();
      labelReceipt = new javax.swing.JLabel();
      labelReceiptDate = new javax.swing.JLabel();
      textSupplierCode = new javax.swing.JFormattedTextField();
      textSupplierContact = new javax.swing.JFormattedTextField();
      textReceipt = new javax.swing.JFormattedTextField();
      textReceiptDate = new javax.swing.JFormattedTextField();
      dateButton = new javax.swing.JButton();
      labelSuppAmount = new javax.swing.JLabel();
      textSuppAmount = new javax.swing.JFormattedTextField();

      // The constructor replaces this with DO_NOTHING_ON_CLOSE right after this method returns.
      setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
      // Modal, so setVisible in showDialog blocks until closeForm disposes the window.
      setModal(true);
      try {
         // The path is resolved against JUserDialog's class, so it is relative to that class's
         // package unless it starts with a slash. An IOException while reading leaves the dialog
         // with no icon.
         this.setIconImage(ImageIO.read(Objects.requireNonNull(JUserDialog.class.getResourceAsStream(ResourceHelper.pathImages() + "favicon.png"))));
      } catch (IOException e) {
         this.setIconImage(null);
      }

      inputPanel.setLayout(new java.awt.BorderLayout());

      ResourceBundle bundle = ResourceBundle.getBundle("pos_messages");
      labelType.setText(bundle.getString("label_movtype"));
      // loadMovementTypes overwrites this model with the filtered types before the form is shown.
      comboType.setModel(new DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" })
); 

      labelDescription.setText(bundle.getString("label_movdec"));

      javax.swing.GroupLayout northLayout = new javax.swing.GroupLayout(northPanel);
      northPanel.setLayout(northLayout);
      northLayout.setHorizontalGroup(
         northLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
         .addGroup(northLayout.createSequentialGroup()
            .addContainerGap()
            .addGroup(northLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
               .addComponent(labelDescription, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
               .addComponent(labelType, javax.swing.GroupLayout.DEFAULT_SIZE, 103, Short.MAX_VALUE))
            .addGap(18, 18, 18)
            .addGroup(northLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
               .addComponent(comboType, javax.swing.GroupLayout.PREFERRED_SIZE, 233, javax.swing.GroupLayout.PREFERRED_SIZE)
               .addComponent(textDescription, javax.swing.GroupLayout.PREFERRED_SIZE, 286, javax.swing.GroupLayout.PREFERRED_SIZE))
            .addContainerGap(21, Short.MAX_VALUE))
      );
      northLayout.setVerticalGroup(
         northLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
         .addGroup(northLayout.createSequentialGroup()
            .addGap(26, 26, 26)
            .addGroup(northLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
               .addComponent(labelType, javax.swing.GroupLayout.PREFERRED_SIZE, 17, javax.swing.GroupLayout.PREFERRED_SIZE)
               .addComponent(comboType, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
            .addGroup(northLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
               .addComponent(labelDescription)
               .addComponent(textDescription, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
            .addContainerGap(18, Short.MAX_VALUE))
      );

      inputPanel.add(northPanel, java.awt.BorderLayout.NORTH);

      // The type and description sit at the top, the buttons at the bottom and the supplier panel
      // in the centre, where it collapses when disabled.
      getContentPane().add(inputPanel, java.awt.BorderLayout.NORTH);

      panelButtons.setPreferredSize(new Dimension(414, 64)
); 

      buttonNext.setIcon(ResourceHelper.getIcon("forward.png"));
      buttonNext.setText(AppLocal.getIntString("Button.NEXT"));
      buttonNext.setMargin(new Insets(8, 16, 8, 16)
); 
      // Clicking does not pull focus away from the field being edited. Field checks happen in
      // validateInput when Next is processed.
      buttonNext.setRequestFocusEnabled(false);
      buttonNext.addActionListener( new ActionListener() {
          @Override
           public void actionPerformed(ActionEvent evt) {
            onNextClicked(evt);
         }
      });
      panelButtons.add(buttonNext);

      buttonCancel.setIcon(ResourceHelper.getIcon("button_cancel.png"));
      buttonCancel.setText(AppLocal.getIntString("Button.Cancel"));
      buttonCancel.setMargin(new Insets(8, 16, 8, 16)
); 
      buttonCancel.setRequestFocusEnabled(false);
      buttonCancel.addActionListener( new ActionListener() {
          @Override
           public void actionPerformed(ActionEvent evt) {
            onCancelClicked(evt);
         }
      });
      panelButtons.add(buttonCancel);

      getContentPane().add(panelButtons, java.awt.BorderLayout.SOUTH);

      bundle = ResourceBundle.getBundle("pos_messages");
      supplierPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder()
, bundle.getString("supplier_title")));
      labelSupplierCode.setText(bundle.getString("label_scode"));

      labelSupplierContact.setText(bundle.getString("label_scontact"));

      labelReceipt.setText(bundle.getString("label_sreceipt"));

      labelReceiptDate.setText(bundle.getString("label_sreceiptdate"));

      textSupplierCode.addActionListener( new ActionListener() {
          @Override
           public void actionPerformed(ActionEvent evt) {
            onSupplierCodeAction(evt);
         }
      });

      textReceiptDate.addActionListener( new ActionListener() {
          @Override
           public void actionPerformed(ActionEvent evt) {
            onReceiptDateAction(evt);
         }
      });

      dateButton.setIcon(ResourceHelper.getIcon("date.png"));
      dateButton.addActionListener(new ActionListener() {
          @Override
           public void actionPerformed(ActionEvent evt) {
            onDateButtonClicked(evt);
         }
      });

      labelSuppAmount.setText(bundle.getString("label_sreceiptammount"));

      textSuppAmount.addActionListener(new ActionListener() {
          @Override
           public void actionPerformed(ActionEvent evt) {
            onAmountAction(evt);
         }
      });

      javax.swing.GroupLayout supplierLayout = new javax.swing.GroupLayout(supplierPanel);
      supplierPanel.setLayout(supplierLayout);
      supplierLayout.setHorizontalGroup(
         supplierLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
         .addGroup(supplierLayout.createSequentialGroup()
            .addContainerGap()
            .addGroup(supplierLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
               .addGroup(supplierLayout.createSequentialGroup()
                  .addGroup(supplierLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                     .addGroup(supplierLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addComponent(labelSupplierContact, javax.swing.GroupLayout.PREFERRED_SIZE, 111, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(labelReceipt, javax.swing.GroupLayout.PREFERRED_SIZE, 111, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(labelSupplierCode, javax.swing.GroupLayout.PREFERRED_SIZE, 111, javax.swing.GroupLayout.PREFERRED_SIZE))
                     .addComponent(labelReceiptDate, javax.swing.GroupLayout.PREFERRED_SIZE, 111, javax.swing.GroupLayout.PREFERRED_SIZE))
                  .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                  .addGroup(supplierLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                     .addComponent(textReceipt, javax.swing.GroupLayout.DEFAULT_SIZE, 288, Short.MAX_VALUE)
                     .addComponent(textSupplierContact, javax.swing.GroupLayout.DEFAULT_SIZE, 293, Short.MAX_VALUE)
                     .addGroup(supplierLayout.createSequentialGroup()
                        .addGroup(supplierLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                           .addComponent(textSupplierCode, javax.swing.GroupLayout.PREFERRED_SIZE, 59, javax.swing.GroupLayout.PREFERRED_SIZE)
                           .addGroup(supplierLayout.createSequentialGroup()
                              .addComponent(textReceiptDate, javax.swing.GroupLayout.PREFERRED_SIZE, 120, javax.swing.GroupLayout.PREFERRED_SIZE)
                              .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                              .addComponent(dateButton, javax.swing.GroupLayout.PREFERRED_SIZE, 50, javax.swing.GroupLayout.PREFERRED_SIZE)))
                        .addGap(0, 0, Short.MAX_VALUE))))
               .addGroup(supplierLayout.createSequentialGroup()
                  .addComponent(labelSuppAmount, javax.swing.GroupLayout.PREFERRED_SIZE, 111, javax.swing.GroupLayout.PREFERRED_SIZE)
                  .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                  .addComponent(textSuppAmount, javax.swing.GroupLayout.PREFERRED_SIZE, 120, javax.swing.GroupLayout.PREFERRED_SIZE)))
            .addContainerGap())
      );
      supplierLayout.setVerticalGroup(
         supplierLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
         .addGroup(supplierLayout.createSequentialGroup()
            .addGroup(supplierLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
               .addComponent(labelSupplierCode, javax.swing.GroupLayout.PREFERRED_SIZE, 18, javax.swing.GroupLayout.PREFERRED_SIZE)
               .addComponent(textSupplierCode, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
            .addGap(10, 10, 10)
            .addGroup(supplierLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
               .addComponent(labelSupplierContact)
               .addComponent(textSupplierContact, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
            .addGroup(supplierLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
               .addComponent(labelReceipt)
               .addComponent(textReceipt, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
            .addGroup(supplierLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
               .addGroup(supplierLayout.createSequentialGroup()
                  .addGap(13, 13, 13)
                  .addGroup(supplierLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                     .addComponent(labelReceiptDate)
                     .addComponent(textReceiptDate)))
               .addGroup(supplierLayout.createSequentialGroup()
                  .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                  .addComponent(dateButton, javax.swing.GroupLayout.DEFAULT_SIZE, 29, Short.MAX_VALUE)))
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
            .addGroup(supplierLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
               .addComponent(labelSuppAmount)
               .addComponent(textSuppAmount, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
            .addGap(10, 10, 10))
      );

      // Gives all five supplier labels the same height, so the label rows line up.
      supplierLayout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {labelSuppAmount, labelSupplierCode, labelSupplierContact, labelReceipt, labelReceiptDate});

      getContentPane().add(supplierPanel, java.awt.BorderLayout.CENTER);

   }

    private void onSupplierCodeAction(ActionEvent evt) {
    }

    private void onReceiptDateAction(ActionEvent evt) {
    }

    private void onAmountAction(ActionEvent evt) {
    }

    /**
     * When validation fails, the form stays open with focus on the bad control. Otherwise the
     * payment dialog runs while this form is still open, and its result becomes allOk. The form
     * then closes whether the payment was accepted or cancelled, which lets showDialog return.
     */
    private void onNextClicked(ActionEvent evt) {
        if (validateInput()) {
            this.allOk = showPaymentSelectDialog();
            closeForm();
        }
    }

    /**
     * allOk keeps the false value set at the start of showDialog.
     */
    private void onCancelClicked(ActionEvent evt) {
        closeForm();
    }

    /**
     * Seeds the calendar with the field's current date, or with null when the text does not parse.
     * A null return from the calendar leaves the text as it was.
     */
    private void onDateButtonClicked(ActionEvent evt) {
        Date date;
        try {
            date = (Date) Formats.DATE.parseValue(textReceiptDate.getText());
        } catch (BasicException e) {
            date = null;
        }

        date = JCalendarDialog.showCalendar(this, date);
        if (date != null) {
            textReceiptDate.setText(Formats.DATE.formatValue(date));
        }
    }

   private javax.swing.JButton buttonCancel;
   private javax.swing.JButton buttonNext;
   /**
    * Raw JComboBox. getCashMovementInfo casts its selected item to CashMovementTypeInfo, which
    * matches the model loadMovementTypes installs.
    */
   private javax.swing.JComboBox comboType;
   private javax.swing.JButton dateButton;
   private javax.swing.JPanel inputPanel;
   private javax.swing.JLabel labelDescription;
   private javax.swing.JLabel labelReceipt;
   private javax.swing.JLabel labelReceiptDate;
   private javax.swing.JLabel labelSuppAmount;
   private javax.swing.JLabel labelSupplierCode;
   private javax.swing.JLabel labelSupplierContact;
   private javax.swing.JLabel labelType;
   private javax.swing.JPanel northPanel;
   private javax.swing.JPanel panelButtons;
   /**
    * setPanelEnabled and validateInput both iterate this panel's direct children, so any formatted
    * field added here falls under both.
    */
   private javax.swing.JPanel supplierPanel;
   private javax.swing.JTextField textDescription;
   private javax.swing.JFormattedTextField textReceipt;
   private javax.swing.JFormattedTextField textReceiptDate;
   private javax.swing.JFormattedTextField textSuppAmount;
   private javax.swing.JFormattedTextField textSupplierCode;
   private javax.swing.JFormattedTextField textSupplierContact;
}
