package ar.com.quabedex.pos.inventory;

import ar.com.quabedex.context.XParams;
import ar.com.quabedex.context.XPos;
import ar.com.quabedex.data.DataUtils;
import ar.com.quabedex.fiscal.patterns.DeviceFiscalPrinterDecorator;
import ar.com.quabedex.gui.JButtonExt;
import ar.com.quabedex.gui.JCheckBoxExt;
import ar.com.quabedex.gui.JComboBoxExt;
import ar.com.quabedex.gui.JTextAreaExt;
import ar.com.quabedex.gui.JTextFieldExt;
import ar.com.quabedex.inject.InjectorHolder;
import ar.com.quabedex.pos.functions.PosFunctionsEnum;
import ar.com.quabedex.pos.inventory.ReasonType.MovementType;
import ar.com.quabedex.swing.lookandfeel.ResourceHelper;
import ar.com.beldelix.NumericKeyboardEmitterAndNumber;

import com.google.common.base.Strings;
import com.google.common.base.Throwables;
import com.telvozo.basic.BasicException;
import com.telvozo.beans.JCalendarDialog;
import com.telvozo.data.gui.ComboBoxValModel;
import com.telvozo.data.gui.JSaver;
import com.telvozo.data.gui.ObjectInfo;
import com.telvozo.data.loader.LocalRes;
import com.telvozo.data.loader.SentenceList;
import com.telvozo.data.user.DirtyManager;
import com.telvozo.data.user.EditorRecord;
import com.telvozo.format.Formats;
import com.telvozo.pos.customers.CustomerInfo;
import com.telvozo.pos.customers.CustomerInfoExt;
import com.telvozo.pos.customers.DataLogicCustomers;
import com.telvozo.pos.customers.JCustomerFinder;
import com.telvozo.pos.customers.JSupplierFinder;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppProperties;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.forms.DataLogicSystem;
import com.telvozo.pos.forms.ProductsSearchSequence;
import com.telvozo.pos.inventory.LocationInfo;
import com.telvozo.pos.inventory.TaxCategoryInfo;
import com.telvozo.pos.panels.JProductFinder;
import com.telvozo.pos.printer.DeviceFiscalPrinter;
import com.telvozo.pos.printer.TicketParser;
import com.telvozo.pos.printer.TicketPrinterException;
import com.telvozo.pos.sales.JProductAttEdit;
import com.telvozo.pos.sales.retail.UserIO;
import com.telvozo.pos.scripting.ScriptEngine;
import com.telvozo.pos.scripting.ScriptException;
import com.telvozo.pos.scripting.ScriptFactory;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.ticket.UserInfo;
import com.telvozo.pos.ticket.type.ReceiptTypeInfo;
import com.telvozo.pos.util.RoundUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nonnull;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Editor panel for a single stock movement. Widget fields are created in buildComponents and combo
 * models are rebuilt in reloadModels. The remaining fields carry the state of the record being
 * shown: writeValueEOF and writeValueInsert reset them and writeValueEdit loads them.
 */
public class StockManagementEditor extends JPanel implements EditorRecord {

  /**
   * Host view. It supplies the DataLogicSystem bean, the ticket device and its fiscal printer, the
   * session for attribute dialogs, and the default inventory location that both location combos
   * fall back to.
   */
  private final AppView appView;

  private final DataLogicSystem dlSystem;

  private final DataLogicSales dlSales;

  /**
   * Built once from the ticket device. printTicketWithScript hands it the text produced by
   * evaluating the template currently held in resource.
   */
  private final TicketParser ticketParser;

  /**
   * Not final because reloadModels swaps in a new model on every activate and refresh. Every
   * isMovement* helper reads the selected ReasonType from here and answers false when nothing is
   * selected.
   */
  private ComboBoxValModel<ReasonType> reasonTypeModel;

  /**
   * Listed in the constructor and again in each reloadModels; the same list backs both the origin
   * and the destination model.
   */
  private final SentenceList<LocationInfo> locationsSentence;

  /**
   * Origin location. Its selected key is passed as the stock location to every product lookup, so
   * a lookup needs an origin to be selected.
   */
  private ComboBoxValModel<LocationInfo> locationsFromModel;

  /**
   * Destination location. The item listener and onReasonTypeChanged keep it equal to the origin
   * unless the movement is an out crossing. Its key becomes slot 5 and the location of crossing
   * counterpart rows.
   */
  private ComboBoxValModel<LocationInfo> locationsToModel;

  /**
   * Line table. It is created with this editor and the dirty manager, and its column set is
   * rebuilt by alterTable and buildTableModel whenever the reason type changes.
   */
  private final JInventoryLines inventoryLines;

  /**
   * Optional owner panel; refresh only touches its saver navigator when this field and the
   * navigator are non-null.
   */
  protected StockManagementPanel stockManagementPanel;

  /**
   * Keyboard buffer: registerKeyActions binds keys to actions on it, stateTransition feeds it
   * characters and stateToZero clears it.
   */
  private final UserIO userIO;

  /**
   * Holds the chosen customer or the chosen supplier in the same field; searchCustomer and
   * searchSupplier tell which. buildStockMovement writes its id to slot 27 for customers and to
   * slot 10 otherwise, and writeValueEdit reads it back from slot 10 first, then from slot 27.
   */
  private CustomerInfo customerInfo;

  /**
   * Record change tracker. It is registered as a listener on many inputs, and code that edits
   * lines or picks dates sets it explicitly.
   */
  private final DirtyManager dirty;

  /**
   * Record id: null after writeValueEOF, a fresh random UUID on insert, slot 0 on edit. It becomes
   * slot 0 of the saved array and the id of printed tickets, and it keys the receipt type,
   * transmission and electronic print lookups.
   */
  protected String dispatchId;

  /**
   * Template XML read by printTicketWithScript. It starts as the Printer.Remito resource, and
   * prepareAndPrint replaces it before each print, so it keeps the last template used; getResource
   * returns it.
   */
  private String resource;

  /**
   * Snapshot of the lines as writeValueEdit loaded them, built by buildMovementLines; null after
   * insert. buildStockMovement sends it in slot 24 and writeValueDelete in slot 22, after which it
   * becomes an empty list.
   */
  private Object backupLinesEdit;
  
  /**
   * Key of the selected price list as text, or null for the empty first entry. Every product
   * lookup passes it, so prices come from that list.
   */
  private String priceList;

  /**
   * True for new and empty records, and on edit taken from slot 32; buildStockMovement always
   * writes false there. When true it denies deletion in checkedPermissionDelete and, for sale and
   * refund movements, makes writeValueEdit lock the general fields.
   */
  private boolean isCreatedAutomatic;

  /**
   * Cleared only while writeValueEdit selects the stored reason type. During that selection
   * onReasonTypeChanged still rebuilds the table columns but skips handleMovementTypeChange and
   * its repricing and regrouping of lines.
   */
  private boolean executeActionPerformed = true;

  /**
   * Receipt types offered for printing. It is null until reloadModels runs. validateBeforeSave
   * requires a selection, and printTicket loads the ReceiptTypeInfo from its selected key.
   */
  private ComboBoxValModel<ObjectInfo> dispatchPrintModel;

  private final SentenceList<ObjectInfo> dispatchPrintSentence;

  /**
   * Opaque value carried from slot 29 on edit back into slot 29 on save. While it is non-null,
   * setCustomerSearchEnabled keeps both invoice fields disabled.
   */
  private Object reference_ticket;

  /**
   * Transport companies, with a null first entry added by reloadModels. The selected key is saved
   * in slot 31 and, when non-null, loaded as a customer record to fill the dispatcher ticket
   * properties.
   */
  private ComboBoxValModel<ObjectInfo> comboShippingByModel;

  private final SentenceList<ObjectInfo> comboShippingBySent;

  private final SentenceList<ReasonType> receiptTypeSentence;

  /**
   * Set by setCustomerSearchEnabled. When true, validation demands a customer whose id is not "0",
   * the finder and search key look up customers, and buildStockMovement fills the customer slots
   * 27 and 28.
   */
  private boolean searchCustomer;

  /**
   * Set by setSupplierSearchEnabled. When true, validation demands a supplier, lookups use
   * supplier search keys, and lines receive the supplier's product codes.
   */
  private boolean searchSupplier;

  /**
   * Reason type before the latest change. The DESELECTED item event stores the outgoing item;
   * handleMovementTypeChange compares it with the new one and then overwrites it with the current
   * selection.
   */
  private ReasonType previousMovementType;

  /**
   * Array last passed to writeValueEdit. updateDispatchValues writes the printed emitter and
   * number into it in place.
   */
  private Object value;
  
  /**
   * Active price lists; reloadModels wraps them in a model with a null first entry so the combo
   * can also show no list.
   */
  private final SentenceList<TaxCategoryInfo> priceListSentence;
  
  private ComboBoxValModel<TaxCategoryInfo> priceListModel;
  //variables que escuchan changios hechos en las acciones listener
  private final ActionListener listenerActionBeforeSave; 
  /**
   * Like the listener above, this is a lambda with an empty body assigned in the constructor and
   * handed out by its getter.
   */
  private final ActionListener listenerActionAfterSave;
  
  /**
   * Set by the owner through setIsSaving; when true, createValue asks the user to confirm before
   * building the record.
   */
  private boolean isSaving = false;
  
  /**
   * Read from slot 25 on edit and always saved as false. Together with a manual invoice number it
   * decides whether the invoice fields stay editable in writeValueEdit, and when true it denies
   * deletion.
   */
  private boolean isInvoicePrinted;
  private JButtonExt dispatchDateButton;
  private JButtonExt newLineButton;
  private JButtonExt supplierSearchButton;
  private JCheckBoxExt checkPendingInvoice;
  private JComboBoxExt<ObjectInfo> comboShippingBy;
  private JTextAreaExt descriptionTextArea;
  private JTextFieldExt dispatchEmitter;
  private JTextFieldExt dispatchNumberTextField;
  private JComboBoxExt<ObjectInfo> dispatchPrint;
  private JTextFieldExt invoiceEmitterTextField;
  private JTextFieldExt invoiceNumberTextField;
  private JButton jEditAttributes;
  private JLabel packagesLabel;
  private JLabel invoiceNumberSeparatorLabel;
  private JLabel shippingIdLabel;
  private JLabel dispatchDateLabel;
  private JLabel userLabel;
  private JLabel dispatchLabel;
  private JLabel priceListLabel;
  private JLabel movementTypeLabel;
  private JLabel transportDescriptionLabel;
  private JLabel dispatchNumberLabel;
  private JLabel invoiceNumberLabel;
  private JLabel descriptionLabel;
  private JLabel warehouseLabel;
  private JLabel dispatchNumberSeparatorLabel;
  private JPanel jPanel1;
  private JPanel jPanel2;
  private JPanel jPanel3;
  private JPanel barcodePanel;
  private JPanel jPanel5;
  private JPanel jPanel7;
  private JPanel jPanelGeneral;
  private JScrollPane descriptionScrollPane;
  private JTextFieldExt barcodeTextField;
  private JLabel labelCustomerOrSupplier;
  private JTextFieldExt transportDescriptionTextField;
  private JLabel labelItemQuantity;
  private JLabel receptionDateLabel;
  private JLabel labeltotalGeneral;
  private JComboBoxExt<TaxCategoryInfo> priceListComboBox;
  private JButtonExt deleteButton;
  private JButtonExt upButton;
  private JButtonExt downButton;
  private JButtonExt barcodeButton;
  private JButtonExt findButton;
  private JComboBoxExt<LocationInfo> locationFromComboBox;
  private JComboBoxExt<LocationInfo> locationToComboBox;
  private JButtonExt receptionDateButton;
  private JLabel barcodeLabel;
  private JTextFieldExt receptionDateTextField;
  private JTextFieldExt dispatchDateTextField;
  private JComboBoxExt<ReasonType> reasonTypeComboBox;
  private JTextFieldExt nameTextField;
  private JTextFieldExt packagesTextField;
  private JPanel transportPanel;
  private JPanel commandsPanel;
  private JTextFieldExt supplierSearchKeyTextField;
  private JTextFieldExt shippingIdTextField;
  private JTextFieldExt itemQuantityTextField;
  private JTextFieldExt textTotalGeneral;
  private JTextFieldExt userTextField;

  /**
   * Creates new StockManagementEditor
   *
   * @param app
   * @param dirty
   * @param dlSales
   * @throws com.telvozo.basic.BasicException
   */
  public StockManagementEditor(AppView app, DirtyManager dirty, DataLogicSales dlSales) throws BasicException {

    appView = app;
    
    this.dirty = dirty;
    
    userIO = new UserIO(app);
    
    // The system data logic is fetched from the view by its class name and cast; the sales data
    // logic comes in as a constructor parameter instead.
    this.dlSystem = (DataLogicSystem) appView.getBean("com.telvozo.pos.forms.DataLogicSystem");
    
    this.dlSales = dlSales;

    ticketParser = new TicketParser(appView.getDeviceTicket(), this.dlSystem);
    
    // Default template, used until prepareAndPrint picks one for the chosen receipt type.
    resource = this.dlSystem.getResourceAsXML("Printer.Remito");
    
    // Creates every widget field. All code below dereferences those fields, so nothing that
    // touches a widget may move above this call.
    buildComponents();
    
    locationsSentence = this.dlSales.getLocationsList();

    // Reason types are not listed yet: reloadModels lists them into a new model and attaches it to
    // the combo. Until then reasonTypeModel is an empty model that is not attached to the combo.
    receiptTypeSentence = this.dlSales.getReasonTypeList();
    // With the dirty manager as action listener, any selection change marks the record as
    // modified. The price list, shipping, location and receipt type combos get the same listener
    // below.
    reasonTypeComboBox.addActionListener(dirty);
    reasonTypeModel = new ComboBoxValModel<>();
    dispatchPrintSentence = this.dlSales.getStockPrintReceipt();
    jEditAttributes.setVisible(false);
    
    priceListSentence = dlSales.getActivePriceList();
    priceListComboBox.addActionListener(dirty);
    comboShippingBy.addActionListener(dirty);
    comboShippingBySent = this.dlSales.getComboTransportsList();
    comboShippingByModel = new ComboBoxValModel<>();

    // The table is built after the reason model exists so alterTable can ask the movement flags;
    // with nothing selected they are false. onReasonTypeChanged repeats alterTable and
    // buildTableModel on every later change.
    inventoryLines = new JInventoryLines(dirty, this);
    inventoryLines.alterTable(isMovementInventory(), isMovementInPucharse());
    inventoryLines.buildTableModel();
    jPanel5.add(inventoryLines, BorderLayout.CENTER);
    // Key bindings are registered after the table exists, because the Enter, plus, minus and
    // delete actions read and change its lines.
    registerKeyActions();
    
    // Dispatch and invoice numbers get the pattern %08d and the invoice emitter %05d, which in
    // String.format terms are eight- and five-digit zero-padded integers. The dispatch emitter
    // field gets no such listener; buildStockMovement checks it with a regular expression instead.
    dispatchNumberTextField.addKeyListener(new NumericKeyboardEmitterAndNumber(dispatchNumberTextField, "%08d"));
    invoiceEmitterTextField.addKeyListener(new NumericKeyboardEmitterAndNumber(invoiceEmitterTextField, "%05d"));
    invoiceNumberTextField.addKeyListener(new NumericKeyboardEmitterAndNumber(invoiceNumberTextField, "%08d"));
    // Packages is a whole number, as parseIntegerField reads it: only digits can be typed.
    packagesTextField.onlyNumbersAllowed();

    // One list backs both location models, so origin and destination offer the same locations.
    List<LocationInfo> l = locationsSentence.list();
    
    locationsFromModel = new ComboBoxValModel<>(l);
    locationFromComboBox.setModel(locationsFromModel);
    locationFromComboBox.addActionListener(dirty);
    locationsToModel = new ComboBoxValModel<>(l);
    locationToComboBox.setModel(locationsToModel);
    locationToComboBox.addActionListener(dirty);

    // Document listeners report every text edit of the date fields to the dirty manager, not only
    // picks made in the calendar dialogs.
    receptionDateTextField.getDocument().addDocumentListener(dirty);
    dispatchDateTextField.getDocument().addDocumentListener(dirty);

    // No reason type is selected at start, and both locations default to the view's inventory
    // location; writeValueEOF and writeValueInsert restore the same defaults.
    reasonTypeModel.setSelectedKey(null);
    locationsFromModel.setSelectedKey(appView.getInventoryLocation());
    locationsToModel.setSelectedKey(appView.getInventoryLocation());

    supplierSearchKeyTextField.getDocument().addDocumentListener(dirty);
    nameTextField.getDocument().addDocumentListener(dirty);
    dispatchEmitter.getDocument().addDocumentListener(dirty);
    dispatchNumberTextField.getDocument().addDocumentListener(dirty);
    invoiceEmitterTextField.getDocument().addDocumentListener(dirty);
    invoiceNumberTextField.getDocument().addDocumentListener(dirty);
    transportDescriptionTextField.getDocument().addDocumentListener(dirty);
    packagesTextField.getDocument().addDocumentListener(dirty);
    shippingIdTextField.getDocument().addDocumentListener(dirty);
    descriptionTextArea.getDocument().addDocumentListener(dirty);
    dispatchPrint.addActionListener(dirty);
    
    locationFromComboBox.addItemListener((e) -> {
      //Cargo con la misma ubicacion (salida del Origen) si no es un movimiento de cruce
      if (!isMovementOutCrossing()) {
        locationsToModel.setSelectedKey(locationsFromModel.getSelectedKey());
      }
    });

    // Swing fires a combo's item events before its action event. So by the time
    // onReasonTypeChanged runs, the DESELECTED branch here has already stored the outgoing type
    // and the SELECTED branch has set the controls for the new one.
    reasonTypeComboBox.addItemListener((e) -> {
      if (e.getStateChange() == ItemEvent.SELECTED) {
        // For these four types the held party is dropped, so a party chosen under one of them is
        // not carried into the next. Other types keep customerInfo; for inventory,
        // clearSupplierFieldsIfInventory clears it when the record is built.
        if (isMovementSelected(MovementType.IN_REFUND, MovementType.OUT_SALE,
            MovementType.OUT_REFUND, MovementType.IN_PURCHASE)) {
          customerInfo = null;
        }
        updateMovementControls();

        supplierSearchKeyTextField.setText("");
        nameTextField.setText("");
      } else if (e.getStateChange() == ItemEvent.DESELECTED) {
        // Stores the outgoing item for handleMovementTypeChange, which runs later in the same
        // change through the action event.
        previousMovementType = (ReasonType) e.getItem();
      }
    });

    comboShippingBy.addItemListener((e) -> {
      if (e.getStateChange() == ItemEvent.SELECTED) {
        Object obj = e.getSource();
        transportDescriptionTextField.setEnabled((obj == null));
      }
    });

    // Selecting the pending-invoice box clears a numeric invoice emitter and unlocks both invoice
    // fields. Clearing the box while the emitter is empty writes formatEmitter(-1), a minus sign
    // before the formatted 1, and locks both fields. updateAfterPrint later enables the box again
    // when it finds such a negative emitter.
    checkPendingInvoice.addItemListener((e) -> {
      if (e.getStateChange() == ItemEvent.SELECTED) {
        if (parseIntegerField(invoiceEmitterTextField) != null) {
          invoiceEmitterTextField.setText("");
          invoiceEmitterTextField.setEnabled(true);
          invoiceNumberTextField.setEnabled(true);
        }
      } else if (e.getStateChange() == ItemEvent.DESELECTED) {
        if (parseIntegerField(invoiceEmitterTextField) == null) {
          invoiceEmitterTextField
              .setText(formatEmitter(Integer.valueOf(-1)));
          invoiceEmitterTextField.setEnabled(false);
          invoiceNumberTextField.setEnabled(false);
        }
      }
    });

    // A price list change reprices the lines: setPriceList stores the key as text (null for the
    // empty entry), and reloadLinesByReference looks each line up again by reference with the new
    // list.
    priceListComboBox.addActionListener(e -> setPriceList(Objects.toString(priceListModel.getSelectedKey(), null)));

    // Both listeners are lambdas with empty bodies; owners fetch them through the getters near the
    // end of the class.
    listenerActionBeforeSave = (e3) -> {
    };
    listenerActionAfterSave = (ae) -> {
    };
  }

  /**
   * Update movement controls according to selected movement type.
   */
  private void updateMovementControls() {
    // Three groups of types decide who can be searched. Refund-in and sale-out use customers;
    // refund-out and purchase-in use suppliers; crossing, movements and inventory use neither. A
    // type outside all three groups leaves searchCustomer, searchSupplier and the search widgets
    // as they were.
    if (isMovementSelected(MovementType.IN_REFUND, MovementType.OUT_SALE)) {
      // Select customers
      setCustomerSearchEnabled(true);
      setSupplierSearchEnabled(false);
      supplierSearchKeyTextField.setEnabled(true);
      supplierSearchButton.setEnabled(true);
    } else if (isMovementSelected(MovementType.OUT_REFUND, MovementType.IN_PURCHASE)) {
      // Select suppliers
      setCustomerSearchEnabled(false);
      setSupplierSearchEnabled(true);
      supplierSearchKeyTextField.setEnabled(true);
      supplierSearchButton.setEnabled(true);

      checkPendingInvoice.setVisible(false);
    } else if (isMovementSelected(MovementType.OUT_CROSSING, MovementType.IN_MOVEMENT,
        MovementType.OUT_MOVEMENT, MovementType.INVENTORY)) {
      // Neither party applies, so both flags go false and validateBeforeSave skips the party
      // checks for these types. The reception date is also disabled here through
      // setCustomerSearchEnabled(false).
      setCustomerSearchEnabled(false);
      setSupplierSearchEnabled(false);
      supplierSearchKeyTextField.setEnabled(false);
      supplierSearchButton.setEnabled(false);

      checkPendingInvoice.setVisible(false);
    }

    // Disable dispatch fields when movement is inventory
    setDispatchFieldsEnabled(!isMovementInventory());

    // Disable price list when is not an output type
    priceListComboBox.setEnabled(isMovementOut());
  }

  /**
   * Set enabled o not dispatch related fields.
   * 
   * @param enabled {@code true} to enable dispatch fields,{@code false} in otherwise.
   */
  private void setDispatchFieldsEnabled(boolean enabled) {
    // Only the date, transport and package fields change here; the dispatch emitter and number are
    // handled by the customer and supplier setters.
    dispatchDateTextField.setEnabled(enabled);
    dispatchDateButton.setEnabled(enabled);

    comboShippingBy.setEnabled(enabled);
    transportDescriptionTextField.setEnabled(enabled);
    packagesTextField.setEnabled(enabled);
    shippingIdTextField.setEnabled(enabled);

    // Disabling hides the pending-invoice box, while enabling leaves its visibility as the earlier
    // setters left it. This call can therefore hide the box but never shows it.
    checkPendingInvoice.setVisible(!enabled ? enabled : checkPendingInvoice.isVisible());
  }

  /**
   * Method executed when the panel is shown.
   * 
   * @throws com.telvozo.basic.BasicException
   */
  public void activate() throws BasicException {

    // Models are rebuilt first. The focus request is queued with invokeLater, so it runs after the
    // events already pending, such as those from showing the panel.
    reloadModels();

    EventQueue.invokeLater(() -> {
      barcodeTextField.requestFocus();
    });
  }

  @Override
  public JComponent getComponent() {
    return this;
  }

  /**
   * Validate the fields before saving.
   * 
   * Verify reception and dispatch dates.
   * 
   * @return {@code true} fields are valids,{@code false} the data is invalid.
   */
  private boolean validateBeforeSave() {
    // Checks run in a fixed order, and the first failure warns and returns false: reception date,
    // then dispatch date (or, for inventory, setting it to now), lines, per-line data, party,
    // receipt type and active company.
    if (receptionDateTextField.isDateEmpty()) {
      showMissingParameter(receptionDateLabel, receptionDateTextField);
      return false;
    } else {
      Date date = receptionDateTextField.getDateTime();
      // Date.compareTo returns exactly 1 only for a later instant, so the reception date must be
      // after the epoch. A date that reads as null also falls through to the warning in the last
      // else branch.
      if (date != null && date.compareTo(new Date(0L)) == 1) {
        if (!isMovementInventory()) {
          if (dispatchDateTextField.isDateEmpty()) {
            showMissingParameter(dispatchDateLabel, dispatchDateTextField);
            return false;
          }
          // The date-only getter is used here, unlike getDateTime above, matching the date-only
          // input that buildComponents gave the dispatch field.
          date = dispatchDateTextField.getDate();
          if (date == null || !(date.compareTo(new Date(0L)) == 1)) {
            XPos.messageWarning(AppLocal.getIntString("message.verifydata") + " " + AppLocal
                .getIntString("label.stockdatedispatcher"));
            return false;
          }
        } else {
          // Inventory counts have no dispatch step, so validation sets the dispatch date to now as
          // a side effect; buildStockMovement then saves that value in slot 2.
          dispatchDateTextField.setDate(new Date());
        }
        // Both getLines and getFullLines must be non-empty, and either failure gives the same
        // message.
        if (inventoryLines.getLines().isEmpty()) {
          XPos.messageWarning(AppLocal.getIntString("message.productnotloaded"));
          return false;
        }
        if (inventoryLines.getFullLines().isEmpty()) {
          XPos.messageWarning(AppLocal.getIntString("message.productnotloaded"));
          return false;
        }
        // Line checks are delegated to the table together with the selected reason type; no
        // warning is shown here when they fail.
        if (!inventoryLines.validateLineData(reasonTypeModel.getSelectedItem())) {
          return false;
        }
        // Customer movements need a customer whose id is not "0". Supplier movements only need a
        // non-null party.
        if (searchCustomer) {
          if (customerInfo == null) {
            XPos.messageWarning(AppLocal.getIntString("message.mustselectcustomer"));
            return false;
          }

          if (customerInfo.getId().equals("0")) {
            XPos.messageWarning(AppLocal.getIntString("message.stockmanagementedit.mustloadcustomer"));
            return false;
          }
        } else if (searchSupplier) {
          if (customerInfo == null) {
            XPos.messageWarning(AppLocal.getIntString("message.dispatches.mustaddsupplier"));
            return false;
          }
        }
        // A receipt type must be chosen even when nothing is printed, because its key is saved in
        // slot 30.
        if (dispatchPrintModel.getSelectedKey() == null) {
          showMissingParameter(dispatchLabel, dispatchPrint);
          return false;
        }
        if (!XPos.companyIsActive()) {
          XPos.messageWarning(AppLocal.getIntString("message.error.noactivecompany.restartbeforecontinue"));
          return false;
        }
        return true;
      } else {
        XPos.messageWarning(AppLocal.getIntString("message.verifydata") + " " + AppLocal
            .getIntString("label.stockdatereception"));
        return false;
      }
    }

  }

  /**
   * Show dialog for missing parameter and focus the component.
   * 
   * @param label Label of the parameter
   * @param c {@code Component} to focus
   */
  private void showMissingParameter(JLabel label, Component c) {
    // The label's current text names the missing field in the message, so renaming a label changes
    // the warning text.
    XPos.messageWarning(AppLocal.getIntString("message.mustcompleteparams", label.getText()));
    c.requestFocus();
  }
  
  /**
   * Binds keys on userIO. n/N open the product finder in mode (1, 2) and a/A in mode (0, 0). Enter
   * and plus add the buffered code, and with an empty buffer plus and minus change the selected
   * line by one unit. Delete removes the selected line, Escape asks before resetting, and space
   * and equals beep on an empty table. Most actions clear the buffer afterwards with stateToZero.
   */
  private void registerKeyActions(){
    userIO.registerActions(key -> {findProduct(1, 2);stateToZero();return false;}, "nN".toCharArray());
    userIO.registerActions(key -> {findProduct(0, 0);stateToZero();return false;}, "aA".toCharArray());
    userIO.registerAction(key -> {
      if (!userIO.bufferIsEmpty()) {
          // The buffered code and unit count go through addProductByCode with NEW_OR_EDIT_LINE.
          // The total then gains the selected line's price times its units, and the table is told
          // the row changed.
          addProductByCode(userIO.getPlu(), userIO.getUnits(), JInventoryLines.NEW_OR_EDIT_LINE);
          if (getTable().getSelecteLine() != null) {
            updateTotal(inventoryLines.getPrice(getTable().getSelecteLine())*
                    getTable().getSelecteLine().getMultiply());
          }
          inventoryLines.fireTableRowUpdate();
          stateToZero();
      }
      return false;
    }, '\n');
    userIO.registerAction(key -> {
      if (!userIO.bufferIsEmpty()) {
          // With a code buffered, plus adds it like Enter but leaves the total alone. With an
          // empty buffer it adds one unit to the selected line, and changeSelectedUnits keeps the
          // total in step.
          addProductByCode(userIO.getPlu(), userIO.getUnits(), JInventoryLines.NEW_OR_EDIT_LINE);
          stateToZero();
      }
      else {
          changeSelectedUnits(1.0);
      }
      inventoryLines.fireTableRowUpdate();
      return false;
    }, '+');
    userIO.registerAction(key -> {
      if (userIO.bufferIsEmpty()) {
        // Delete only removes a line when nothing is buffered; with text in the buffer it just
        // clears it. deleteLine beeps when no row is selected.
        deleteLine(inventoryLines.getSelectedRow());
        stateToZero();
      }
      stateToZero();
      return false;
    }, (char) KeyEvent.VK_DELETE);
    userIO.registerAction(key -> {
      // Keys with no character only reset the buffer.
      stateToZero();
      return false;
    }, KeyEvent.CHAR_UNDEFINED);
    userIO.registerAction(key -> {
      if (userIO.bufferIsEmpty()) {
          // Minus with an empty buffer takes one unit off the selected line; if that reaches zero
          // or less, changeSelectedUnits removes the line.
          changeSelectedUnits(-1.0);
      }
      stateToZero();
      return false;
    }, '-');
    userIO.registerAction(key -> {
      if (userIO.bufferIsEmpty()) {
        // Escape asks for confirmation only when lines are present. Whether or not the user
        // confirms, the buffer is cleared next and the lines stay in the table.
        if (inventoryLines.getCount() > 0) {
          if (XPos.confirmDialog(LocalRes.getIntString("message.wannadeletechanges"))) {
              stateToZero();
          }
        }
      }
      stateToZero();
      return false;
    }, (char) KeyEvent.VK_ESCAPE);
    userIO.registerActions(k -> {
      // Space and equals only beep, and only when the table has no lines.
      if (getTable().getCount() <= 0) {
          Toolkit.getDefaultToolkit().beep();
      }
      return false;
    }, " =".toCharArray());
   
  }
  
  public boolean getTableisFocusOwner(){
        return getTable().getTableisFocusOwner();
  }
  
  public JInventoryLines getTable(){
      return inventoryLines;
  }
 
  void applyProductToLine(ProductInfoExt oProduct, double dmul, InventoryLine oINVLine) {
        // Writes a product into a line and reuses the line's own unit count when it is positive.
        // Example: a line already holding 3 units gets a scan of quantity 1 and keeps 3; a line
        // with 0 units takes the 1.
        InventoryLine li = null;
        // A null line means a fresh one: getLineForEdit with NEW_LINE appends a row and returns
        // the selected line.
        if (oINVLine == null) {
            oINVLine = getLineForEdit(JInventoryLines.NEW_LINE);
        }
        // A line that already holds a product is copied into li first, so cancelling the attribute
        // dialog below can restore it. Its attribute instance is also passed to the product
        // through properties, so it is reused instead of asked for again.
        if (oINVLine.getProductID() != null) {
            li = new InventoryLine();
            li.copyLine(oINVLine);
            if (oProduct.getAttributeSetID() != null && oINVLine.getProductAttSetInstId() != null) {
                oProduct.setProperty("attributesId", oINVLine.getProductAttSetInstId());
                oProduct.setProperty("attributesDescription", oINVLine.getProductAttSetInstDesc());
            }
        }
        double units = oINVLine.getMultiply();
        // Same product: the line is refreshed with current product data and its supplier code is
        // reset; it is filled again below when a supplier is held.
        if (oINVLine.getProductID() != null && oProduct.getID().equals(oINVLine.getProductID())) {
            oINVLine.setInventoryLine(oProduct, units > 0.0 ? units : dmul, isMovementInventory());
            oINVLine.setSuppCode("");
        } else {
            // A different product replaces the line's content. For products with an attribute set,
            // the instance comes from the properties copied above or else from the attribute
            // dialog.
            if (!oProduct.getID().equals(oINVLine.getProductID())) {
                oINVLine.setInventoryLine(oProduct, units > 0.0 ? units : dmul, isMovementInventory());
            }
            if (oProduct.getAttributeSetID() != null) {
                oINVLine.setInventoryLine(oProduct, units > 0.0 ? units : dmul, isMovementInventory());
                if (oProduct.getProperty("attributesId") != null) {
                    oINVLine.setProductAttSetInstId(oProduct.getProperty("attributesId"));
                    oINVLine.setProductAttSetInstDesc(oProduct.getProperty("attributesDescription"));
                } else if (showProductAttributes(oINVLine) == null) {
                    stateToZero();
                    if (li != null) {
                        oINVLine.copyLine(li);
                    }
                    return;
                }
            }
        }
        // With a supplier held, the line gets that supplier's code for the product; a lookup
        // failure is only logged at debug level.
        if (searchSupplier && customerInfo != null) {
            try {
                oINVLine.setSuppCode(dlSales.getSuppliersCode(oProduct.getID(), customerInfo.getId()));
            } catch (BasicException ex) {
                XPos.addLoggerDebug(0, ex.getMessage());
            }
        }
        dirty.setDirty(true);
        stateToZero();
    }

    public InventoryLine showProductAttributes(InventoryLine oLine) {

        try {
            // Opens the attribute editor on the line's set and current instance; the result is
            // read as soon as setVisible returns. OK copies the chosen instance and description
            // into the line and returns it. Cancel returns null, and a lookup error shows a
            // message and returns null.
            JProductAttEdit attedit = JProductAttEdit.getAttributesEditor(this, appView.getSession());
            attedit.editAttributes(oLine.getProductAttSetId(), oLine.getProductAttSetInstId());
            attedit.setVisible(true);

            if (!attedit.isOK()) {
                return null;
            } else {
                oLine.setProductAttSetInstId(attedit.getAttributeSetInst());
                oLine.setProductAttSetInstDesc(attedit.getAttributeSetInstDescription());
                return oLine;
            }

        } catch (BasicException ex) {
            showError(AppLocal.getIntString("message.cannotfindattributes"), ex);
            return null;
        }
    }
  
    /**
   * Handle delete row.
   * 
   * @param index The row index to delete
   */
  protected void deleteLine(int index) {

    // A negative index means no row is selected, so the table's deleteLine is only called with a
    // real row.
    if (index < 0) {
      Toolkit.getDefaultToolkit().beep(); // No hay ninguna seleccionada
    } else {
      inventoryLines.deleteLine(index);
      dirty.setDirty(true);
    }
  }


  /**
   * Add product or edit line.
   *
   * @param product
   * @param units
   * @param inventoryLine
   */
  private void addProductToMovement(ProductInfoExt product, double units, InventoryLine inventoryLine) {

    ReasonType reasonType = reasonTypeModel.getSelectedItem();
    // Without a reason type no line is touched, because line layout and signs depend on the type;
    // the warning names the type label.
    if (reasonType == null) {
      XPos.messageWarning(AppLocal.getIntString("message.mustcompleteparams",
          movementTypeLabel.getText()));
      return;
    }
    applyProductToLine(product, units, inventoryLine);

    // In inventory counts the quantity is derived, not typed: recalculateLine sets it to counted
    // units minus previous stock.
    if (isMovementInventory()) {
      recalculateLine(inventoryLine);
    }
  }

  /**
   * Check if product is already loaded in inventory lines.
   * 
   * @param productId Product ID to check
   * @return {@code true} if the product is loaded,{@code false} if the product isn't.
   */
  private boolean isProductLoaded(String productId) {
    boolean exists = false;
    // Only inventory counts refuse duplicates: an existing line for the product is selected and a
    // warning is shown. Other movements always get false here and may hold the same product on
    // several lines, which buildMergedLines later sums by product and attribute instance.
    if (isMovementInventory()) {
      for (InventoryLine il : inventoryLines.getLines()) {
        if (il.getProductID() != null && il.getProductID().equals(productId)) {
          XPos.messageWarning(AppLocal.getIntString("message.inventory.itemloaded"));
          inventoryLines.setSelectedIndex(il.getLine());
          exists = true;
          break;
        }
      }
    }

    return exists;
  }

  /**
   * Add a product to inventory lines by code.
   *
   * @param sCode Product code
   * @param dQuantity
   * @param editOrNew
   */
  private void addProductByCode(String sCode, double dQuantity,
                                int editOrNew) {
    ProductInfoExt oProduct;
    try {
      // The lookup uses the current price list and the origin location's key, so an origin must be
      // selected.
      oProduct = dlSales.getProductInfoByDefault(sCode, priceList, locationsFromModel.getSelectedKey().toString());
      if (oProduct == null) {
        XPos.messageWarning(AppLocal.getIntString("message.stockManagement.produtnotexist"));
        stateToZero();
      } else {
          if (!isProductLoaded(oProduct.getID())) {
            InventoryLine oINVLine = getLineForEdit(editOrNew);
            // The typed unit count is multiplied by the product's own quantity. Example: 3 units
            // of a product whose quantity is 6 put 18 units on the line.
            addProductToMovement(oProduct, dQuantity*oProduct.getQuantity(), oINVLine);
            stateToZero();
        }
      }
    } catch (BasicException eData) {
      showError(eData.getMessage(), eData);
    }
  }

  /**
   * Change units of selected line.
   * 
   * @param dUnits New number of units
   */
  private void changeSelectedUnits(double dUnits) {
    // Changes the selected line by a delta while keeping the total in step: the line's old value
    // (price times units) is subtracted, the units change, and the new value is added. Example:
    // price 10, 2 units, delta -1 takes 20 off the total and adds 10 back.
    int i = inventoryLines.getSelectedRow();

    if (i >= 0) {
      InventoryLine inv = inventoryLines.getLine(i);
      double dunits = inv.getMultiply() + dUnits;
      // A result of zero or less removes the line instead. Example: 1 unit with delta -1 gives 0.
      if (dunits <= 0) {
        deleteLine(i);
      } else {
        updateTotal(-inventoryLines.getPrice(inv)*
                inv.getMultiply());
        if (isMovementInventory()) {
        	// Suma unidades
          if (dUnits > 0.0 || (inv.getCountedunits() != null && inv.getCountedunits() > 0.0)) {
            inv.setCountedunits((inv.getCountedunits() != null ? inv.getCountedunits() : 0.0) + dUnits);
            inv.setMultiply(inv.getMultiply() + dUnits);
          }
        } else{
                inv.setMultiply(inv.getMultiply()+dUnits);
        }
        // The changed line is written back with setLine so the table model sees the new units.
        inventoryLines.setLine(i, inv);
        updateTotal(inventoryLines.getPrice(inv)*
                inv.getMultiply());
      }
      dirty.setDirty(true);
    }
  }
  
  /**
   * Show error message.
   * 
   * @param message Message to show
   * @param ex {@code Exception} to show
   */
  private void showError(String message, Exception ex) {
    // Errors also reset the key buffer and return focus to the barcode field.
    XPos.messageError(message, ex);
    stateToZero();
  }
  
   protected void stateTransition(char cTrans) {

       // parseInput decides whether the character is accepted. Accepted input is echoed as
       // quantity and code in the barcode label; rejected input only beeps.
       if (userIO.parseInput(cTrans)) {
            barcodeLabel.setText(userIO.getQtyPlusCode());
        } else {
            Toolkit.getDefaultToolkit().beep();
        }
        
   }

  /**
   * Reset the text buffer and changes the text label displayed.
   */
  public void stateToZero() {
    // Clears the label and buffer and returns focus to the hidden barcode field, which receives
    // the next keys. userIO is checked for null before it is used.
    barcodeLabel.setText(null);
    if (userIO != null)
      userIO.clearBuffers();
    barcodeTextField.requestFocus();
  }
         
  /**
   * Check for movement type is a sale or remit.
   * 
   * @return {@code true} if the movement type is a sale or remit,{@code false} in otherwise.
   */
  private boolean isSalesOrRemitMovement() {
    // Groups sale-out and refund-in with crossing and plain movement outputs. Only these types can
    // pick the fiscal remit template or go to the fiscal printer.
    return isMovementSelected(MovementType.OUT_SALE, MovementType.IN_REFUND,
                              MovementType.OUT_CROSSING, MovementType.OUT_MOVEMENT);
  }

  /**
   * Reprint the fiscal receipt, or print the receipt ticket again.
   * 
   * @param rti Receipt type transaction
   */
  private void printFiscalOrReceipt(ReceiptTypeInfo rti) {
	  // Fiscal reprints go straight to the printer with the govt id and the dispatch number, but
	  // only when the printer object is a DeviceFiscalPrinterDecorator; any other printer object
	  // gets no call. All other cases print the template again, marked as a reprint, without
	  // updating the dispatch.
	  if (isSalesOrRemitMovement()  && rti.isFiscalPrinter()) {
          DeviceFiscalPrinter dfp = appView.getDeviceTicket().getFiscalPrinter();
          if (dfp instanceof DeviceFiscalPrinterDecorator) {
              dfp.reprintReceipts(rti.getGovtId(), parseIntegerField(dispatchNumberTextField));
          }
      } else {
          prepareAndPrint(rti, false, true);
      }
  }
  
  /**
   * Print receipt ticket and update the dispatch.
   * 
   * @param rti Receipt type transaction
   */
  private void reprintReceipt(ReceiptTypeInfo rti) {
      // Prints with updateDispatch true and reprint false, so the dispatch is stored with the
      // printed emitter and number afterwards. printTicket calls this for records whose emitter is
      // null or negative.
      printReceiptTicket(rti, true);
  }
  
  /**
   * Print receipt ticket.
   * 
   * @param rti Receipt type transaction
   * @param updateDispatch {@code true} if dispatch needs to be updated
   */
  private void printReceiptTicket(ReceiptTypeInfo rti, boolean updateDispatch) {
      // Never marks the ticket as a reprint; updateDispatch alone decides whether the dispatch is
      // stored as printed afterwards.
      prepareAndPrint(rti, updateDispatch, false);
  }
  
  /**
   * Print report or receipt.
   * 
   * @param rti Receipt type transaction
   * @param updateDispatch {@code true} if dispatch needs to be updated,{@code false} in otherwise
   * @param reprint {@code true} if receipt needs to be reprinted,{@code false} in otherwise
   */
  private void prepareAndPrint(ReceiptTypeInfo rti, boolean updateDispatch, boolean reprint) {
    // Chooses the template. With no resource on the receipt type, sale and remit types use
    // Printer.RemitoFiscal on a fiscal printer and Printer.Remito otherwise, and every other type
    // uses Printer.Remito. A named resource is loaded as given.
    if (Strings.isNullOrEmpty(rti.getResource())) {
        if (isSalesOrRemitMovement()) {
          resource = dlSystem.getResourceAsXML(rti.isFiscalPrinter() ? "Printer.RemitoFiscal"
              : "Printer.Remito");
        } else {
          resource = dlSystem.getResourceAsXML("Printer.Remito");
        }
    } else {
      // A resource that names the PDF print type goes to the electronic path and returns. An
      // IOException there falls through to template printing with whatever resource holds from the
      // last print.
      if (ReceiptTypeInfo.PrintType.PDF.getName().equalsIgnoreCase(rti.getResource())) {
        try {
          printElectronicDispatch(dispatchId);
          return;
        } catch (IOException ex) {
        }
      } else {
        resource = dlSystem.getResourceAsXML(rti.getResource());
      }
    }
    printTicketWithScript(rti, updateDispatch, reprint);
  }
  
  /**
   * Prepare document for printing.
   * 
   * @param dispid ID of movement
   * @throws IOException IOException
   */
  private void printElectronicDispatch(String dispid) throws IOException {
    try {
      // Every exception from the electronic print is caught here and shown as a cannot-print
      // message; the empty second argument is passed as is.
      XPos.printDispatchElectronics(dispid, "");
    } catch (Exception e) {
        XPos.messageError(AppLocal.getIntString("message.noprintreceipt"), e);
    }
  }
  
  /**
   * Print the receipt ticket using a script engine.
   * 
   * @param rti Receipt type transaction
   * @param updateDispatch {@code true} if dispatch needs to be updated,{@code false} in otherwise
   * @param reprint {@code true} if receipt needs to be reprinted,{@code false} in otherwise
   */
  private void printTicketWithScript(ReceiptTypeInfo rti, boolean updateDispatch, boolean reprint) {
    // With no template loaded nothing is printed; the warning names the receipt type's resource,
    // or shows nothing after the colon if it has none.
    if (!Strings.isNullOrEmpty(resource)) {
      ReceiptTypeInfo rtiAssociated = null;
      try {
        // The template is evaluated by the engine ScriptFactory registers as velocity, with the
        // ticket bound under the name ticket.
        ScriptEngine script = ScriptFactory.getScriptEngine("velocity");
        TicketInfo ticket = buildTicket(rti);
        
        // Reprints carry dispatchreprint set to true, for the template to read.
        if (reprint) {
            ticket.setProperty("dispatchreprint", "true");
        }
        
        try {
          // Looks up the receipt type already linked to this dispatch. A failure is logged and
          // leaves it null, which skips the reference block below.
          rtiAssociated = dlSales.getReceiptTypeReference(dispatchId);
        } catch (BasicException ex) {
          Logger.getLogger(StockManagementEditor.class.getName()).log(Level.SEVERE, null, ex);
        }

        // Only a fiscal linked receipt combined with a positive invoice emitter writes the
        // reference type, emitter and number onto the ticket. The negative emitter written by the
        // pending-invoice box does not qualify.
        if (rtiAssociated != null && rtiAssociated.isFiscalPrinter()
          && parseIntegerField(invoiceEmitterTextField) != null
          && parseIntegerField(invoiceEmitterTextField) > 0) {
        ticket.setReferenceTicketType(rtiAssociated.getGovtId());
        ticket.setReferenceTicketEmitter(parseIntegerField(invoiceEmitterTextField).toString());
        ticket.setReferenceTicketNumber(parseIntegerField(invoiceNumberTextField).toString());
        }

        CustomerInfoExt transportist = null;
        // Company data is filled first. For crossing and movement outputs the company fields are
        // then overwritten from the dispatcher properties as they stand at this point, before the
        // transport lookup below replaces those dispatcher properties.
        XPos.setBasicCompanyInfo(ticket);
        if (isMovementSelected(MovementType.OUT_CROSSING, MovementType.OUT_MOVEMENT)) {
          ticket.setProperty("companyname", ticket.getProperty("dispatcher"));
          ticket.setProperty("companydocumentnumber", ticket.getProperty("dispatcherdocumentnumber"));
          ticket.setProperty("companydocumenttype", ticket.getProperty("dispatcherdocumenttype"));
          ticket.setProperty("companyfiscalcondition", ticket.getProperty("dispatcherfiscalcondition"));
        }
        // A selected transport company is loaded as a customer record, and its name, tax id, id
        // type and tax category govt id fill the dispatcher properties. A lookup failure leaves
        // transportist null and these properties unchanged.
        if (comboShippingByModel.getSelectedKey() != null) {
          try {
            transportist = dlSales.loadCustomerExt(comboShippingByModel.getSelectedKey().toString());
            ticket.setProperty("dispatcher", transportist.getName());
            ticket.setProperty("dispatcherdocumentnumber", transportist
                .getTaxid());
            ticket.setProperty("dispatcherdocumenttype", transportist
                .getIdtype());
            ticket.setProperty("dispatcherfiscalcondition", transportist
                .getTaxCustCategoryGovtId());
            
          } catch (BasicException ex) {
          }
        }
        // InventoryRecord gives the template the header fields: transport company, both dates,
        // type, both locations, transport description, shipping id, packages, description, and the
        // raw texts of the invoice fields.
        ticket.setInventoryRecord(new InventoryRecord(transportist, receptionDateTextField
            .getDateTime(), dispatchDateTextField.getDate(), reasonTypeModel
                .getSelectedItem(), locationsFromModel.getSelectedItem(),
                locationsToModel.getSelectedItem(), transportDescriptionTextField
                    .getText(), shippingIdTextField.getText(), packagesTextField
                        .getText(), descriptionTextArea.getText(), invoiceNumberTextField
                            .getText(), invoiceEmitterTextField.getText()));
        script.put("ticket", ticket);
        // When the fiscal printer object is a DeviceFiscalPrinterDecorator, it also receives the
        // ticket before printing.
        if (isSalesOrRemitMovement() && rti.isFiscalPrinter()) {
          DeviceFiscalPrinter dfp = appView.getDeviceTicket().getFiscalPrinter();
          if (dfp instanceof DeviceFiscalPrinterDecorator) {
              dfp.setTicketInfo(ticket);
          }
        }

        // The evaluated template text is what the printer receives. Script and printer errors are
        // shown, and the dispatch update below is skipped.
        ticketParser.printTicket(script.eval(resource).toString());
        
        // After a successful print with updateDispatch set, the dispatch is stored as printed, the
        // form shows the emitter and number from the ticket and is locked, and the edited value
        // array is patched. A data error in these steps is dropped.
        if (updateDispatch) {
          try {
            dlSales.getDispatchUpdateByPrinted(ticket);
  	        updateAfterPrint(ticket);
  	        updateDispatchValues();
          } catch (BasicException ex) {
          }
        }
      } catch (ScriptException | TicketPrinterException e) {
        showError(AppLocal.getIntString("message.cannotprintticket"), e);
      }
    } else {
        String resource = "";
        if (!Strings.isNullOrEmpty(rti.getResource())) {
            resource = rti.getResource();
        }
        XPos.messageWarning(AppLocal.getIntString("message.error.resourcenotfound") + " : " + resource);
    }
  }
  
  /**
   * Formats the emitter number.
   * 
   * @param emitter Emitter number to parse
   * @return Parsed emitter number
   */
  private String formatEmitter(@Nonnull Object emitter) {
    // A negative emitter keeps its sign in front of the formatted absolute value: -3 becomes a
    // minus sign followed by the formatted 3. A value that is not numeric gives an empty string,
    // and a numeric value must be an Integer because it is cast.
    String parsedEmitter = "";
    if (DataUtils.isNumeric(emitter)) {
      int emitterToParse = Math.abs((Integer) emitter);
      parsedEmitter = DataUtils.getFormatEmitter(emitterToParse);
      if ((Integer) emitter < 0) {
        parsedEmitter = "-" + parsedEmitter;
      }
    }
    return parsedEmitter;
  }
  
  /**
   * Formats the receipt number.
   * 
   * @param ticketId Receipt number to parse
   * @return Parsed receipt number
   */
  private String formatReceiptNumber(@Nonnull Object ticketId) {
    // The value is cast to Integer, so callers pass parsed field values or stored slots that hold
    // Integers.
    return DataUtils.getFormatReceiptNumber((Integer) ticketId);
  }
    
  /**
   * Update the emitter and dispatch number text field and disable components.
   * 
   * @param ticket Ticket information
   */
  private void updateAfterPrint(TicketInfo ticket) {
    // The emitter and number come from the ticket that buildTicket made, so the form now shows
    // what was printed.
    dispatchEmitter.setText(formatEmitter(Integer.valueOf(ticket.getEmitter())));
    dispatchNumberTextField.setText(formatReceiptNumber(Integer.valueOf(ticket.getTicketId())));
    enableCompoments(false);
    // Invoice fields stay editable only for automatically created records that have no invoice
    // emitter yet. The pending-invoice box is also enabled when the invoice emitter is negative.
    // Example: a record that is not automatic, with emitter -1, gets disabled invoice fields and
    // an enabled box.
    boolean active = isCreatedAutomatic && parseIntegerField(invoiceEmitterTextField) == null;
    invoiceEmitterTextField.setEnabled(active);
    invoiceNumberTextField.setEnabled(active);
    checkPendingInvoice.setEnabled(active || (parseIntegerField(invoiceEmitterTextField) != null
        && parseIntegerField(invoiceEmitterTextField) < 0));

    // The caller has already stored the printed state, so the form is marked clean.
    dirty.setDirty(false);
  }

  /**
   * Build a ticket with information from inventory lines.
   * 
   * @param rti Receipt type transaction
   * @return Ticket with information from inventory lines
   */
  private TicketInfo buildTicket(ReceiptTypeInfo rti) {
    TicketInfo ticket = new TicketInfo();
    ticket.setId(dispatchId);
    ticket.setReceiptTypeInfo(rti);
    // Ticket type 1 for refund-in and 0 for sale-out; other types keep the TicketInfo default.
    if (isMovementSelected(MovementType.IN_REFUND)) {
      ticket.setTicketType(1);
    } else if (isMovementSelected(MovementType.OUT_SALE)) {
      ticket.setTicketType(0);
    }
    UserInfo ui = new UserInfo();
    ui.setName(userTextField.getText());
    ticket.setUser(ui);
    // The ticket date is the time of printing; the reception and dispatch dates reach the template
    // through the InventoryRecord.
    ticket.setDate(new Date());
    // customerInfo must be a CustomerInfoExt or null for this cast to succeed.
    ticket.setCustomer((CustomerInfoExt) customerInfo);

    // Only the table's full lines become ticket lines.
    for (InventoryLine il : inventoryLines.getFullLines()) {
      ticket.addLine(toTicketLine(il));
    }
    // The emitter comes from the field when it holds one. Otherwise, for non-fiscal receipts, it
    // is the first fiscal number configured for this host, negated; with no host number it warns
    // and uses 0. Fiscal receipts with an empty field keep whatever emitter the new TicketInfo
    // has.
    Integer dispatchEmitter = parseIntegerField(this.dispatchEmitter);
    if (dispatchEmitter != null) {
      ticket.setEmitter(dispatchEmitter);
    } else if (!rti.isFiscalReceipt()) {
      try {
        Integer emitter = 0;
        List<Integer> listHost = dlSales.getNumberIdFiscal(InjectorHolder.getInstance(AppProperties.class).getHost()).list();
        if (listHost.isEmpty()) {
          XPos.messageWarning(AppLocal.getIntString("message.missingconfigurepos"));
        } else {
          emitter = listHost.get(0);
        }
        ticket.setEmitter(-emitter);
      } catch (BasicException ex) {
      }
    }
    // The number comes from the field or, for non-fiscal receipts still at ticket id 0, from the
    // next dispatch index; lookup errors leave it unchanged.
    Integer disp_nro = parseIntegerField(dispatchNumberTextField);
    if (disp_nro != null) {
      ticket.setTicketId(disp_nro);
    } else if (!rti.isFiscalReceipt()) {
      try {
        if (ticket.getTicketId() == 0) {
          ticket.setTicketId(dlSales.getDispatchIndex());
        }
      } catch (BasicException ex) {
      }
    }
    // Invoice emitter and number are copied as plain integers, so leading zeros are dropped:
    // "00012" becomes "12".
    Integer nro = parseIntegerField(invoiceEmitterTextField);
    if (nro != null) {
      ticket.setReferenceTicketEmitter(nro.toString());
    }
    nro = parseIntegerField(invoiceNumberTextField);
    if (nro != null) {
      ticket.setReferenceTicketNumber(nro.toString());
    }
    return ticket;
  }

  /**
   * Build a ticket line.
   * 
   * @param il Inventory line
   * @return Ticket line
   */
  private TicketLineInfo toTicketLine(InventoryLine il) {
    // Sale and refund lines use the selling price with tax; other types use the line's own price
    // with tax.
    TicketLineInfo line = new TicketLineInfo();
    line.setMultiply(il.getMultiply());
    line.getProperties().setProperty("product.name",il.getProductName());
    line.setProductID(il.getProductID());
    if (isMovementSelected(MovementType.IN_REFUND, MovementType.OUT_SALE)) {
        line.setPrice(il.getPriceSellTax());
    } else{
        line.setPrice(il.getM_dPriceTax());
    }
    line.getProperties().setProperty("product.reference", il.getReference());
    line.getProperties().setProperty("product.code", il.getProductCode());
    line.setProductAttSetInstId(il.getProductAttSetInstId());
    line.getProperties().setProperty(
        "product.attsetdesc",
        il.getProductAttSetInstDesc() != null ? il.getProductAttSetInstDesc()
            : "");
    line.getProperties().setProperty("countedunits",
        il.getCountedunits() != null ? il.getCountedunits().toString() : "");
    // Inventory lines show quantity and previous stock only when the table grants the permission;
    // otherwise quantity is 0 and previous stock is "-". The counted units are included either
    // way.
    if (isMovementInventory()) {
      if (inventoryLines.isPermitsViewPreviousStockAndAmount()) {
        line.setMultiply(il.getMultiply());
        line.getProperties().setProperty("previousstock",
            il.getPreviousstock() != null ? il.getPreviousstock().toString() : 
              "");
      } else {
        line.setMultiply(0);
        line.getProperties().setProperty("previousstock", "-");
      }
    } else {
		  line.setMultiply(il.getMultiply());
	}
    return line;
  }

  /**
   * Handle print action.
   */
  public void printTicket() {
    try {
      // The wait cursor is ended in finally, so every exit, including an exception, restores it.
      XPos.AppView().waitCursorBegin();
      ReceiptTypeInfo rti = null;
      try {
        // Without a selected receipt type it warns and prints nothing; a load failure shows an
        // error and likewise prints nothing.
        if (dispatchPrintModel.getSelectedKey() != null) {
          rti = dlSales.getReceiptType(dispatchPrintModel.getSelectedKey().toString());
        } else {
          rti = null;
          XPos.messageWarning(AppLocal.getIntString("message.warnnig.checkdispatchdisable"));
        }
      } catch (BasicException ex) {
        rti = null;
        showError(AppLocal.getIntString("message.errorloaddata",
            dispatchLabel.getText()), ex);
      }
      if (rti != null) {
        // Fiscal, non-PDF, non-inventory cases split on the dispatch emitter. Null or negative,
        // which is what buildStockMovement stores when none was typed, takes the print path that
        // updates the dispatch. Zero or positive asks before reprinting.
        if (rti.isFiscalPrinter()
            && !ReceiptTypeInfo.PrintType.PDF.getName().equalsIgnoreCase(rti.getResource())
            && !isMovementSelected(MovementType.INVENTORY)) {
          Integer emitter = parseIntegerField(dispatchEmitter);
          if (emitter == null
              || (emitter != null && emitter < 0)) {
            reprintReceipt(rti);
          } else {
            if (XPos.confirmDialog("message.wannareprintreceipt")) {
              printFiscalOrReceipt(rti);
            }
          }
        } else {
          // Everything else prints the template once, without updating the dispatch.
          printReceiptTicket(rti, false);
        }
      }
    } finally {
      XPos.AppView().waitCursorEnd();
    }
  }

  @Override
  public void writeValueEOF() {

    // Clears the form for the no-record state and locks it; the flags go back to their new-record
    // values.
    dispatchId = null;

    receptionDateTextField.setDateTime(null);
    dispatchDateTextField.setDate(null);
    
    userTextField.setText("");

    reasonTypeModel.setSelectedKey(null);
    locationsFromModel.setSelectedKey(appView.getInventoryLocation());
    locationsToModel.setSelectedKey(appView.getInventoryLocation());
    inventoryLines.clear();

    barcodeLabel.setText(null);

    supplierSearchKeyTextField.setText("");
    nameTextField.setText("");
    customerInfo = null;

    dispatchEmitter.setText("");
    dispatchNumberTextField.setText("");
    invoiceEmitterTextField.setText("");
    invoiceNumberTextField.setText("");

    transportDescriptionTextField.setText("");
    packagesTextField.setText("");
    shippingIdTextField.setText("");
    descriptionTextArea.setText("");
    textTotalGeneral.setText("");
    itemQuantityTextField.setText("");
    enableCompoments(false);

    isCreatedAutomatic = true;
    isInvoicePrinted = false;
    reference_ticket = null;
    // Selects the first shipping entry, which reloadModels made null.
    comboShippingByModel.setSelectedFirst();
    // Name, search key and search button end disabled, as enableCompoments(false) already left
    // them.
    nameTextField.setEnabled(false);
    supplierSearchKeyTextField.setEnabled(false);
    supplierSearchButton.setEnabled(false);
  }
  
  /**
   * Enable o disable components. Read-only mode.
   * 
   * @param active {@code true} if you want to enable components,{@code false} if you want to disable
   */
  public void enableCompoments(boolean active) {
    // Turns the whole form on or off. The destination location combo is not in this list, because
    // onReasonTypeChanged sets its enabled state from the reason type; the attribute button stays
    // as the constructor left it.
    receptionDateTextField.setEnabled(active);
    dispatchDateTextField.setEnabled(active);
    receptionDateButton.setEnabled(active);
    dispatchDateButton.setEnabled(active);
    reasonTypeComboBox.setEnabled(active);
    locationFromComboBox.setEnabled(active);
    inventoryLines.setTableenable(active);
    barcodeLabel.setEnabled(active);
    barcodeLabel.setFocusable(active);
    nameTextField.setEnabled(active);
    supplierSearchKeyTextField.setEnabled(active);
    supplierSearchButton.setEnabled(active);
    dispatchEmitter.setEnabled(active);
    dispatchNumberTextField.setEnabled(active);
    invoiceEmitterTextField.setEnabled(active);
    invoiceNumberTextField.setEnabled(active);
    transportDescriptionTextField.setEnabled(active);
    packagesTextField.setEnabled(active);
    shippingIdTextField.setEnabled(active);
    descriptionTextArea.setEnabled(active);
    barcodeButton.setEnabled(active);
    barcodeTextField.setEnabled(active);
    upButton.setEnabled(active);
    downButton.setEnabled(active);
    findButton.setEnabled(active);
    deleteButton.setEnabled(active);
    newLineButton.setEnabled(active);
    inventoryLines.setEnabled(active);
    dispatchPrint.setEnabled(active);
    comboShippingBy.setEnabled(active);
    checkPendingInvoice.setEnabled(active);
    priceListComboBox.setEnabled(active);
  }

  @Override
  public void writeValueInsert() {

    // New records get a random id, the current date and time as reception date, and the active
    // user's description.
    dispatchId = UUID.randomUUID().toString();
    receptionDateTextField.setDateTime(new Date());
    userTextField.setText(XPos.getActiveUser().getDescription());
    dispatchDateTextField.setDate(null);
    // The first reason type is preselected. enableCompoments(true) below then turns on all form
    // widgets, whatever the type-change handlers set for this type.
    reasonTypeModel.setSelectedFirst();
    locationsFromModel.setSelectedKey(appView.getInventoryLocation());
    locationsToModel.setSelectedKey(appView.getInventoryLocation());
    inventoryLines.clear();

    barcodeLabel.setText(null);

    supplierSearchKeyTextField.setText("");
    nameTextField.setText("");
    customerInfo = null;

    dispatchEmitter.setText("");
    dispatchNumberTextField.setText("");
    invoiceEmitterTextField.setText("");
    invoiceNumberTextField.setText("");

    transportDescriptionTextField.setText("");
    packagesTextField.setText("");
    shippingIdTextField.setText("");
    descriptionTextArea.setText("");
    // A new record has no earlier lines to keep.
    backupLinesEdit = null;
    enableCompoments(true);

    isCreatedAutomatic = true;
    isInvoicePrinted = false;
    textTotalGeneral.setText("");
    itemQuantityTextField.setText("");
    // A single receipt type is preselected; with several, the user must choose, and
    // validateBeforeSave insists on it.
    if (dispatchPrintModel.getSize() == 1) {
      dispatchPrintModel.setSelectedFirst();
    } else {
      dispatchPrintModel.setSelectedItem(null);
    }
    reference_ticket = null;
    comboShippingByModel.setSelectedFirst();
    EventQueue.invokeLater(() -> { barcodeTextField.requestFocus();});
    // The model built by reloadModels has a null first entry; del(null) is applied to it, and then
    // the first entry is selected.
    priceListModel.del(null);
    priceListModel.setSelectedFirst();
  }

  @Override
  public void writeValueEdit(Object value) {
    // Loads a saved record from its array using the slot layout buildStockMovement writes: 0 id, 1
    // and 2 dates, 4 and 5 locations, 6 and 7 dispatch emitter and number, 8 and 9 invoice emitter
    // and number, 11 to 14 transport, shipping id, packages and description, 15 reason key.
    customerInfo = null;
    this.value = value;
    Object[] obj = (Object[]) value;
    dispatchId = obj[0].toString();
    receptionDateTextField.setDateTime(obj[1] != null ? (Date) obj[1] : null);
    dispatchDateTextField.setDate(obj[2] != null ? (Date) obj[2] : null);
    // Location slots 4 and 5 are read with toString directly, so they must be non-null.
    locationsFromModel.setSelectedKey(obj[4].toString());
    locationsToModel.setSelectedKey(obj[5].toString());
    // Stored emitters and numbers are formatted for display; null slots leave the fields empty.
    dispatchEmitter.setText(obj[6] != null ? formatEmitter(obj[6]) : null);
    dispatchNumberTextField.setText(obj[7] != null ? formatReceiptNumber(obj[7])
        : null);
    invoiceEmitterTextField.setText(obj[8] != null ? formatEmitter(obj[8]) : null);
    invoiceNumberTextField.setText(obj[9] != null ? formatReceiptNumber(obj[9]) : null);
    transportDescriptionTextField.setText(obj[11] != null ? obj[11].toString() : null);
    shippingIdTextField.setText(obj[12] != null ? obj[12].toString() : null);
    packagesTextField.setText(obj[13] != null ? obj[13].toString() : null);
    descriptionTextArea.setText(obj[14] != null ? obj[14].toString() : null);
    // The reason type is selected with executeActionPerformed off. If onReasonTypeChanged runs
    // during this selection, the table columns follow the type but handleMovementTypeChange leaves
    // the lines alone; the flag is restored right after.
    executeActionPerformed = false;
    reasonTypeModel.setSelectedKey(obj[15]);
    executeActionPerformed = true;
    textTotalGeneral.setText("");
    itemQuantityTextField.setText("");
    try {
      // Slot 10 holds a supplier id and slot 27 a customer id (see buildStockMovement); the first
      // non-empty one is loaded.
      if (obj[10] != null && !obj[10].toString().isEmpty()) {
        customerInfo = dlSales.loadCustomerExt(obj[10].toString());
      } else {
        if (obj[27] != null && !obj[27].toString().isEmpty()) {
          customerInfo = dlSales.loadCustomerExt(obj[27].toString());
        }
      }
    } catch (BasicException ex) {
      XPos.addLoggerDebug(ex.getMessage());
    }

    try {
      // Lines are loaded with slot 10 as the supplier id and slot 4 as the origin location.
      loadLines(obj[0].toString(), obj[10] != null ? obj[10].toString() : null, obj[4].toString());
    } catch (BasicException ex) {
      XPos.addLoggerDebug(ex.getMessage());
    }

    nameTextField.setText(customerInfo != null ? customerInfo.getName() : null);
    supplierSearchKeyTextField.setText(customerInfo != null ? customerInfo
        .getSearchkey() : null);
    // The lines as loaded are kept for save and delete.
    backupLinesEdit = buildMovementLines(obj);
    isCreatedAutomatic = obj[32] != null && Boolean.parseBoolean(obj[32].toString());
    // Slot 26 holds the user description saved with the record and is shown as is.
    userTextField.setText(obj[26].toString());
    reference_ticket = obj[29];

    // Receipt type and transport company are restored by key from slots 30 and 31.
    dispatchPrintModel.setSelectedKey(obj[30]);
    comboShippingByModel.setSelectedKey(obj[31]);

    // A record counts as printed when both dispatch slots are set, and as manually invoiced when
    // both invoice slots are set.
    boolean isPrinted = obj[6] != null && obj[7] != null;
    boolean isManualInvoice = obj[8] != null && obj[9] != null;
    isInvoicePrinted = obj[25] != null && Boolean.parseBoolean(obj[25].toString());

    // Editing needs a reason type and the modify-or-delete permission; inventory counts are never
    // editable here.
    boolean enabled = reasonTypeModel.getSelectedKey() != null
        && XPos.getFunctionManager().userIsGranted(XPos.getActiveUser(),
            PosFunctionsEnum.DISPATCHES_MODIFY_OR_DELETE);
    enableCompoments(enabled && !isMovementSelected(MovementType.INVENTORY));
    if (enabled) {
      updateMovementControls();
      // For sale and refund the general fields always end up locked: enableCompoments gets true
      // only for automatic records, which then call it with false. Non-automatic records keep the
      // invoice fields and pending box open while neither printed nor manually invoiced, and an
      // unprinted dispatch reopens its emitter and number. Example: not automatic, unprinted, no
      // invoice leaves only the invoice fields, the selected box and the dispatch fields enabled.
      if (isMovementSelected(MovementType.IN_REFUND, MovementType.OUT_SALE)) {
        enableCompoments(isCreatedAutomatic && !isPrinted);
        if (isCreatedAutomatic) {
            enableCompoments(!isCreatedAutomatic);
            invoiceEmitterTextField.setEnabled(!isCreatedAutomatic);
            invoiceNumberTextField.setEnabled(!isCreatedAutomatic);
            checkPendingInvoice.setSelected(!isCreatedAutomatic);
            checkPendingInvoice.setEnabled(!isCreatedAutomatic);
        } else {
            invoiceEmitterTextField.setEnabled(!isInvoicePrinted && !isManualInvoice);
            invoiceNumberTextField.setEnabled(!isInvoicePrinted && !isManualInvoice);
            checkPendingInvoice.setSelected(!isInvoicePrinted && !isManualInvoice);
            checkPendingInvoice.setEnabled(!isInvoicePrinted && !isManualInvoice);
        }
        if (!isPrinted) {
            dispatchEmitter.setEnabled(!isPrinted);
            dispatchNumberTextField.setEnabled(!isPrinted);
        }
      }

    }
    // Without a reason type the invoice controls are locked and the user is warned.
    if (reasonTypeModel.getSelectedKey() == null) {
        checkPendingInvoice.setEnabled(false);
        invoiceEmitterTextField.setEnabled(false);
        invoiceNumberTextField.setEnabled(false);
        XPos.messageWarning(AppLocal.getIntString("message.warnnig.reasontypedisable"));
    }
  }
  
  /**
   * Update stock dispatch values.
   */
  private void updateDispatchValues() {
    ((Object[]) value)[6] = parseIntegerField(dispatchEmitter);
    ((Object[]) value)[7] = parseIntegerField(dispatchNumberTextField);
    // Writes the shown emitter and number into slots 6 and 7 of the edited array, then rebuilds
    // slot 20: a space before a non-negative emitter, the formatted emitter, a dash, then the
    // formatted number. Example: emitter 3 and number 15 give a space, formatted 3, dash,
    // formatted 15. Slot 20 keeps its old text when both fields are empty.
    String nro = "";
    if(parseIntegerField(dispatchEmitter) != null){
        if(parseIntegerField(dispatchEmitter) >= 0)
            nro = nro + " ";
        nro = nro + formatEmitter(parseIntegerField(dispatchEmitter));
        nro = nro + "-";
    }
    if(parseIntegerField(dispatchNumberTextField) != null){
        nro = nro + formatReceiptNumber(parseIntegerField(dispatchNumberTextField));
    }
    if (!nro.isEmpty()) {
        ((Object[]) value)[20] = nro;
    }
  }

  private void loadLines(String dispatchId, String idSupp, String location) throws BasicException {
    // Out crossings reload lines filtered by the origin location. Non-inventory lines are shown
    // with positive quantities; inventory lines keep their sign, since there the quantity is
    // counted minus previous stock.
    inventoryLines.clear();
    List<InventoryLine> list = dlSales.getLineProductDispatches(dispatchId, idSupp);

    if (!isMovementInventory()) {
        if (isMovementOutCrossing()) {
            list = dlSales.getLineProductDispatchesByLocation(dispatchId, idSupp, location);
        }
        inventoryLines.addAllConvertToPositive(list);
    } else {
        inventoryLines.addAllWithSign(list);
    }
  }
  
  /**
   * Check delete permission.
   * 
   * @return {@code true} if the action can be performed,{@code false} in otherwise
   */
  public boolean checkedPermissionDelete() {
    // Deletion needs a record that is neither automatic nor invoice-printed and, on clients, not
    // yet transmitted.
    boolean permitted = !isCreatedAutomatic && !isInvoicePrinted
        && (XPos.isServer() || !dlSales.receiptTransmited(this.dispatchId));
    if (permitted) {
      // A zero or positive emitter decides alone: above zero denies, zero allows. A null or
      // negative emitter, as saved before printing, needs the modify-or-delete permission and then
      // checkFunction's approval; without the permission it warns and denies. Example: 5 is
      // denied, 0 allowed, -1 goes to checkFunction.
      if (parseIntegerField(dispatchEmitter) != null && parseIntegerField(dispatchEmitter) >= 0) {
        if (parseIntegerField(dispatchEmitter) != null
            && parseIntegerField(dispatchEmitter) > 0) {
          permitted = false;
        }
      } else {
        if (XPos.getFunctionManager().userIsGranted(XPos.getActiveUser(),
            PosFunctionsEnum.DISPATCHES_MODIFY_OR_DELETE)) {
          permitted = XPos.getFunctionManager().checkFunction(null,
              PosFunctionsEnum.DISPATCHES_MODIFY_OR_DELETE,
              formatEmitter(parseIntegerField(dispatchEmitter)),
              formatReceiptNumber(parseIntegerField(dispatchNumberTextField)),
              receptionDateTextField.getDateTimeAsString());
        } else {
          permitted = false;
          XPos.messageWarning(AppLocal.getIntString("message.cannotdeletemovement"));
        }
      }
    }
    return permitted;
  }

  @Override
  public void writeValueDelete(Object value) {
    // The delete array gets the lines as loaded in slot 22; the form is then locked and the backup
    // replaced by an empty list.
    Object[] obj = (Object[]) value;
    obj[22] = backupLinesEdit;
    backupLinesEdit = new ArrayList<>();
    enableCompoments(false);
    reference_ticket = null;
  }

  @Override
  public void refresh() {
    // Models, table permissions and the double-units setting are reloaded. The saver's delete
    // action is then enabled on the server or while the receipt is not transmitted; this is queued
    // on the event thread.
    reloadModels();
    inventoryLines.loaduserPermits();
    inventoryLines.loadActivateDoubleUnits();
    if (stockManagementPanel != null) {
      if (stockManagementPanel.getSaverNavigator() != null && dispatchId != null) {
        SwingUtilities.invokeLater(()
            -> stockManagementPanel.getSaverNavigator().enableDisable(
                JSaver.SaverActionsEnum.SAVER_KILL, (XPos.isServer()
                    || !dlSales.receiptTransmited(dispatchId))));
      }
    }
  }
  
  /**
   * Refresh the models of which the combos depend. Refresh the panel components.
   */
  private void reloadModels() {
    // Every call lists fresh data and attaches new models, so the selections in these combos are
    // replaced; a failed list is only logged.
    List<ReasonType> l1 = null;
    try {
      l1 = receiptTypeSentence.list();
    } catch (BasicException ex) {
      XPos.addLoggerDebug(0, ex.getMessage());
    }
    reasonTypeModel = new ComboBoxValModel<>(l1);
    reasonTypeComboBox.setModel(reasonTypeModel);
    List<LocationInfo> l2 = null;
    try {
      l2 = locationsSentence.list();
    } catch (BasicException ex) {
      XPos.addLoggerDebug(0, ex.getMessage());
    }
    locationsFromModel = new ComboBoxValModel<>(l2);
    locationFromComboBox.setModel(locationsFromModel);
    locationFromComboBox.addActionListener(dirty);
    locationsToModel = new ComboBoxValModel<>(l2);
    locationToComboBox.setModel(locationsToModel);

    List<ObjectInfo> l3 = null;
    try {
      l3 = dispatchPrintSentence.list();
    } catch (BasicException ex) {
      XPos.addLoggerDebug(0, ex.getMessage());
    }
    dispatchPrintModel = new ComboBoxValModel<>(l3);
    dispatchPrint.setModel(dispatchPrintModel);
    // A single receipt type is selected automatically.
    if (dispatchPrintModel.getSize() == 1) {
      dispatchPrintModel.setSelectedFirst();
    }
    List<ObjectInfo> l4 = new ArrayList<>();
    try {
      l4 = comboShippingBySent.list();
    } catch (BasicException ex) {
      XPos.addLoggerDebug(0, ex.getMessage());
    }
    // A null first entry gives the shipping combo an empty choice; writeValueEOF and
    // writeValueInsert select it with setSelectedFirst.
    l4.add(0,null);
    comboShippingByModel = new ComboBoxValModel<>(l4);
    comboShippingBy.setModel(comboShippingByModel);
    
    List<TaxCategoryInfo> l5 = new ArrayList<>();
    try {
        l5 = priceListSentence.list();
    } catch (BasicException ex) {
        XPos.addLoggerDebug(0, ex.getMessage());
    }
    // The price list gets the same null first entry, and it is selected before the model is
    // attached, so the combo starts with no list.
    l5.add(0,null);
    priceListModel = new ComboBoxValModel<>(l5);
    priceListModel.setSelectedFirst();
    priceListComboBox.setModel(priceListModel);
  }

  protected void setIsSaving(boolean isSaving) {
    this.isSaving = isSaving;
  }

  @Override
  public Object createValue() throws BasicException {
    // Returns null unless every step passes: the table's cell editor stops, the user confirms when
    // isSaving is set, checkFunction allows a stock movement at this date and type, and
    // validateBeforeSave passes. A reason type must be selected, because its text is passed to
    // checkFunction.
    if (inventoryLines.stopEditing()
        && (!isSaving || XPos.confirmDialog(
            LocalRes.getIntString("message.wannaclosemovement")))
        && XPos.getFunctionManager().checkFunction(null, PosFunctionsEnum.STOCK_MOVEMENT,
          receptionDateTextField.getDateTimeAsString(),
          reasonTypeModel.getSelectedItem().toString())) {
      if (!validateBeforeSave()) {
        return null;
      }
      return buildStockMovement();
    }
    return null;
  }

  /**
   * Remove the provider data from text fields when the movement type is an inventory.
   */
  private void clearSupplierFieldsIfInventory() {
    // Inventory counts are saved without party, document numbers or transport, so these fields are
    // wiped before buildStockMovement reads them.
    if (isMovementSelected(MovementType.INVENTORY)) {
      supplierSearchKeyTextField.setText("");
      nameTextField.setText("");
      customerInfo = null;
      dispatchEmitter.setText("");
      dispatchNumberTextField.setText("");
      invoiceEmitterTextField.setText("");
      invoiceNumberTextField.setText("");
      comboShippingByModel.setSelectedFirst();
      transportDescriptionTextField.setText("");
      packagesTextField.setText("");
      shippingIdTextField.setText("");
    }
  }

  private Object buildStockMovement() throws BasicException {

    // Builds the 33-slot record array; writeValueEdit reads the same slots back.
    Object[] obj = new Object[33];
    obj[0] = dispatchId;
    obj[1] = receptionDateTextField.getDateTime();
    // Runs before the document, party and transport slots are read, so inventory counts save them
    // empty.
    clearSupplierFieldsIfInventory();
    obj[2] = dispatchDateTextField.getDate();
    // Slot 3 is the reason's numeric value, whose sign the varargs isMovementOut tests; slot 15
    // below holds its key.
    obj[3] = reasonTypeModel.getSelectedItem().getReason();
    obj[4] = locationsFromModel.getSelectedKey();
    obj[5] = locationsToModel.getSelectedKey();

    // An emitter that is not a whole number, such as "12a" or "1.5", is rejected here with a
    // warning, before parseIntegerField reaches Integer.parseInt. The warning names the dispatch
    // number label.
    if (dispatchEmitter.getText() != null && !dispatchEmitter.getText().isEmpty()
        && !dispatchEmitter.getText().matches("-?\\d+")) {
      XPos.messageWarning(AppLocal.getIntString("message.fieldmustbynumeric",
          dispatchNumberLabel.getText()));
      return null;
    }

    // An empty emitter becomes the host's first fiscal number, or 1 when none is configured,
    // negated: host 4 gives -4, no host gives -1. printTicket and checkedPermissionDelete test for
    // this negative sign.
    if (parseIntegerField(dispatchEmitter) == null) {
      // Add default host number
      Integer emitter = 1;
      try {
        List<Integer> list = dlSales.getNumberIdFiscal(InjectorHolder.getInstance(AppProperties.class).getHost()).list();
        if (!list.isEmpty()) {
          emitter = list.get(0);
        }
        obj[6] = -emitter;
      } catch (BasicException e) {
      }
    } else {
      obj[6] = parseIntegerField(dispatchEmitter);
    }
    // An empty number takes the next dispatch index.
    if (parseIntegerField(dispatchNumberTextField) == null) {
      obj[7] = dlSales.getDispatchIndex();
    } else {
      obj[7] = parseIntegerField(dispatchNumberTextField);
    }
    obj[8] = parseIntegerField(invoiceEmitterTextField);
    obj[9] = parseIntegerField(invoiceNumberTextField);
    obj[11] = transportDescriptionTextField.getText();
    obj[12] = shippingIdTextField.getText();
    // Packages are parsed as a whole number; the field only lets digits be typed.
    obj[13] = parseIntegerField(packagesTextField);
    obj[14] = descriptionTextArea.getText();
    obj[15] = reasonTypeModel.getSelectedKey();
    obj[16] = locationsFromModel.getSelectedText();
    obj[17] = locationsToModel.getSelectedText();
    String num = "";
    // Slot 20 is the display number, emitter dash number, and the formatted parts are also written
    // back to the fields. obj[6] stays null only if the host lookup threw, and then slot 20 is
    // empty.
    if (obj[6] != null && !Objects.equals(obj[6], "") && obj[7] != null) {
      String emitter = formatEmitter(obj[6]);
      String ticketId = formatReceiptNumber(obj[7]);
      dispatchEmitter.setText(emitter);
      dispatchNumberTextField.setText(ticketId);
      num = emitter + "-" + ticketId;
    }
    obj[20] = num;
    obj[21] = reasonTypeModel.getSelectedText();

    // buildMergedLines returns the price-change flag and the merged row list, and the list goes
    // into slot 22.
    Object[] aux = (Object[])buildMergedLines(obj);
    boolean changePrice = (boolean)aux[0];
    obj[22] = aux[1];
    // Slot 23 carries the full table lines only while the product-supplier link function is
    // active.
    if (XPos.functionIsActive(PosFunctionsEnum.LINK_PRODUCT_SUPPLIER)) {
      obj[23] = inventoryLines.getFullLines();
    } else {
      obj[23] = null;
    }
    obj[24] = backupLinesEdit;
    obj[25] = false;
    obj[26] = userTextField.getText();

    // Customer movements store the party in slots 18, 27 and 28, with "0" in slot 27 when there is
    // none. Other movements store it in slots 10, 18 and 19.
    if (searchCustomer) {
      obj[10] = null;
      obj[18] = customerInfo != null ? customerInfo.getName() : null;
      obj[19] = null;
      obj[27] = customerInfo != null ? customerInfo.getId() : "0";
      obj[28] = customerInfo != null ? customerInfo.getName() : null;
    } else {
      obj[10] = customerInfo != null ? customerInfo.getId() : null;
      obj[18] = customerInfo != null ? customerInfo.getName() : null;
      obj[19] = customerInfo != null ? customerInfo.getSearchkey() : null;
      obj[27] = null;
      obj[28] = null;
    }
    obj[29] = reference_ticket;
    obj[30] = dispatchPrintModel.getSelectedKey();
    obj[31] = comboShippingByModel.getSelectedKey();
    obj[32] = false;
    // When any line asked for a price update, checkFunction runs for the update-price function
    // with this dispatch id.
    if(changePrice)
      XPos.getFunctionManager().checkFunction(dispatchId, PosFunctionsEnum.UPDATE_PRICE_FROM_INVENTORY);
    // The configured validation script decides last; a false result discards the whole array.
    if (!validateStockMovement(obj)) {
      return null;
    }
    return obj;
  }

  private boolean validateStockMovement(Object[] StockMovement) {
      // Runs the beanshell script Validate.StockMovement with the array bound as stockmovement.
      // Only a result whose text is "true", in any letter case, passes; null or any other value
      // rejects.
      return Boolean.parseBoolean(String.valueOf(XPos.evalScript("beanshell", "Validate.StockMovement", new XParams().put("stockmovement", StockMovement))));
  }

  /**
   * Parse a field to integer.
   * 
   * @param field Component to parse
   * @return Parsed value, null if field is null or empty
   */
  private Integer parseIntegerField(JTextField field) {
    // Leading zeros and a minus sign are accepted: "00012" gives 12 and "-0001" gives -1. Text
    // that is not a whole number makes Integer.parseInt throw NumberFormatException, and empty
    // text gives null.
    if (field != null && !field.getText().isEmpty()) {
      return Integer.parseInt(field.getText());
    }
    return null;
  }

  private Object buildMovementLines(Object[] obj) {
      // Builds one row per product line in table order, with quantity and second units passed
      // through the reason type's samesignum and then negated, plus the line's own number and id
      // (a new UUID if none). These rows have 19 entries with the price-update flag at 18;
      // buildMergedLines rows have 20, with the product name at 18. Crossing counterparts follow
      // all rows.
      List<Object> lines = new ArrayList<>();
      Map<String, Object> mapMovementOutCrossing = new HashMap<>();
      for (InventoryLine il : inventoryLines.getLines()) {
          if(il.getProductID() != null 
                  && reasonTypeModel.getSelectedItem() != null){
              Double multiply = reasonTypeModel.getSelectedItem().samesignum(il.getMultiply());
              Double units2 = reasonTypeModel.getSelectedItem().samesignum(il.getUnits2());
              Object[] lineData = new Object[]{il.getId() != null ? il.getId() : UUID.randomUUID().toString(),
                  obj[1], obj[3], obj[4], il.getProductID(), il.getProductAttSetInstId(), -multiply,
                  il.getPrice(), false, null, obj[0], il.getLine(), il.getPriceSell(),
                  DataUtils.parseDouble(il.getCountedunits(), 0d),
                  DataUtils.parseDouble(il.getPreviousstock(), 0d),
                  -units2, DataUtils.parseDouble(il.getCountedunits2(), 0d),
                  DataUtils.parseDouble(il.getPreviousstock2(), 0d), il.isUpdatePrice()};
              lines.add(lineData);
              addCrossingCounterpart(obj[5].toString(), mapMovementOutCrossing, lineData,il);
          }
      }     
      lines.addAll(mapMovementOutCrossing.values());
      return lines;
  }
  
  private Object buildMergedLines(Object[] obj) {
    // Merges table lines into rows keyed by product and attribute instance and expands composition
    // products into their materials. It returns the price-change flag together with the movement
    // rows followed by the crossing counterparts, each in first-seen order.
    Map<String, Object> mapLines = new HashMap<>();
    List<InventoryLine> inventoryLinesMaterial = new ArrayList<>();
    Map<String, Object> mapMovementOutCrossing = new HashMap<>();
    int index = 0;
    Map<Integer, String> lineOrders = new HashMap<>();
    boolean changePrice = false;
    for (InventoryLine il : inventoryLines.getLines()) {
      if(il.getProductID() != null 
              && reasonTypeModel.getSelectedItem() != null){
          // changePrice turns true once any line asks for a price update and then stays true.
          if(il.isUpdatePrice()){
              changePrice = il.isUpdatePrice();
          }
          if(!il.isTypeComposition()){

              Double multiply = reasonTypeModel.getSelectedItem().samesignum(il.getMultiply());
              Double units2 = reasonTypeModel.getSelectedItem().samesignum(il.getUnits2());
              Object[] lineData = null;
              String key = lineKey(il);
              // A repeated key adds its quantity and second units into the first row. Example:
              // product P on two lines with 2 and 3 units gives one row with 5, numbered by P's
              // first occurrence.
              if (mapLines.containsKey(key)) {
                lineData = (Object[]) mapLines.get(key);
                lineData[6] = (double) lineData[6] + multiply;
                lineData[15] = ((double) lineData[15]) + ((double) (DataUtils.parseDouble(units2, 0d)));
                mapLines.put(key, lineData);
              } else {
                // The comparison is with zero, so -0.0 also counts. Second units that round to
                // zero at four decimals are stored as 0; any other value keeps the movement's sign,
                // like the quantity, so later lines of the key add to it.
                double units2nonZeroNegative = RoundUtils.round(units2, 4) == -0 ? 0d : units2;
                // lineOrders maps the running index to the key, so sorting the indexes below
                // restores first-seen order, which the HashMap alone does not keep.
                lineOrders.put(index, key);
                lineData = new Object[]{
                  il.getId() != null ? il.getId() : UUID.randomUUID().toString() + index, obj[1], 
                  obj[3], obj[4], il.getProductID(), il.getProductAttSetInstId(),
                  multiply, il.getPrice(), false, null, obj[0], index++, il.getPriceSell(),
                  DataUtils.parseDouble(il.getCountedunits(), 0d), 
                  DataUtils.parseDouble(il.getPreviousstock(), 0d),
                  units2nonZeroNegative, 
                  DataUtils.parseDouble(il.getCountedunits2(), 0d), 
                  DataUtils.parseDouble(il.getPreviousstock2(), 0d), il.getProductName(),
                  il.isUpdatePrice()
                };
                mapLines.put(key, lineData);
              }
              addCrossingCounterpart(obj[5].toString(), mapMovementOutCrossing, lineData,il);
          } else {
              // Composition lines are set aside and expanded after all plain lines.
              inventoryLinesMaterial.add(il);
          }
      }
    }
    List<MaterialProdInfoExt> matProd = new ArrayList<>();
	for (InventoryLine il : inventoryLinesMaterial) {
		Double multiply = reasonTypeModel.getSelectedItem().samesignum(il.getMultiply());
        Double units2 = reasonTypeModel.getSelectedItem().samesignum(il.getUnits2());
        try {
          // Each composition line loads its materials with the current price list. A load error is
          // rethrown by Throwables.propagate wrapped in a RuntimeException, so it leaves
          // buildStockMovement and createValue unchecked.
          matProd = dlSales.getMaterialsProdInfoExt(il.getProductID(), priceList);
        } catch (BasicException ex) {
          Throwables.propagate(new BasicException(AppLocal.getIntString("message.error.loadmaterial", il.getProductCode()), ex));
        }
        for (MaterialProdInfoExt m : matProd) {
            Object[] lineData = null;
            // Materials are keyed by bare product id, so a material merges with a plain line of
            // the same product that has no attribute instance. Example: composition K with 2 units
            // and material M of amount 1.5 adds 3.0 units of M.
            if (mapLines.containsKey(m.getID())) {
              lineData = (Object[]) mapLines.get(m.getID());
              lineData[6] = (double) lineData[6] + multiply*m.getAmount();
              lineData[15] = ((double) lineData[15]) + ((double) (DataUtils.parseDouble(units2, 0d)));
              mapLines.put(m.getID(), lineData);
            } else {
              // A new material row takes the material's buy price on purchases, and otherwise its
              // sell price or 0; its id, dates and counts come from the composition line.
              lineOrders.put(index, m.getID());
              lineData = new Object[]{
                il.getId() != null ? il.getId() : UUID.randomUUID().toString() + index, obj[1], 
                obj[3], obj[4], m.getID(), il.getProductAttSetInstId(),
                multiply*m.getAmount(),isMovementInPucharse()?m.getPriceBuy():(m.getPriceSell()!= null?m.getPriceSell():new Double(0.0)), false, null, obj[0], index++, il.getPriceSell(),
                DataUtils.parseDouble(il.getCountedunits(), 0d), 
                DataUtils.parseDouble(il.getPreviousstock(), 0d),
                DataUtils.parseDouble(units2, 0d), 
                DataUtils.parseDouble(il.getCountedunits2(), 0d), 
                DataUtils.parseDouble(il.getPreviousstock2(), 0d), il.getProductName(),
                il.isUpdatePrice()
              };
              mapLines.put(m.getID(), lineData);
            }
            addCrossingCounterpart(obj[5].toString(), mapMovementOutCrossing, lineData,il);
        }
    }
    List<Object> listMovement = new ArrayList<>();
		List<Object> listCrossing = new ArrayList<>();
		List<Integer> order = new ArrayList<Integer>(lineOrders.keySet());
		Collections.sort(order);
    // Rows are emitted by ascending first-seen index, each followed in the second list by a
    // crossing counterpart when one exists under the same key.
    for (Integer i : order) {
      if (mapLines.containsKey(lineOrders.get(i))) {
				listMovement.add(mapLines.get(lineOrders.get(i)));
      }
       if (mapMovementOutCrossing.containsKey(lineOrders.get(i))) {
				listCrossing.add(mapMovementOutCrossing.get(lineOrders.get(i)));
      }
    }
    List<Object> list = new ArrayList<>();
    list.addAll(listMovement);
    list.addAll(listCrossing);
    return new Object[]{changePrice,list};
  }
  
  private String lineKey(InventoryLine il) {
      // The key is the product id, followed by an underscore and the attribute instance id when
      // there is one: product P with instance A gives P_A, and P alone gives P.
      String key = il.getProductID();
      if(il.getProductAttSetInstId()!=null)
        key += "_" + il.getProductAttSetInstId();
      return key;
  }

  private void addCrossingCounterpart(String location_destination, Map<String, Object> lines, 
          Object[] lineData, InventoryLine il) {
    // Only out crossings to a destination different from the row's location get a counterpart: a
    // copy with a new UUID at the destination, with quantity and second units negated. A later
    // line with the same key overwrites the counterpart's amounts with the negated current row, so
    // after merging 2 and 3 into 5 the counterpart holds -5.
    if (isMovementOutCrossing() && !location_destination.equals(lineData[3])) {
      if (lines.containsKey(lineKey(il))) {
        Object[] data = (Object[]) lines.get(lineKey(il));
        data[6] = -(double) lineData[6];
        data[15] = -(DataUtils.parseDouble(lineData[15], 0d));
      } else {
        Object[] data = Arrays.copyOf(lineData, lineData.length);
        data[0] = UUID.randomUUID().toString();
        data[3] = location_destination;
        data[6] = -(double) lineData[6];
        data[15] = -(DataUtils.parseDouble(lineData[15], 0d));
        lines.put(lineKey(il), data);
      }
    }
  }
  
  private void searchCustomerOrSupplier() {
    JCustomerFinder finder;
    // Opens the customer finder when searchCustomer is set and the supplier finder otherwise. A
    // selection replaces the held party and fills name and key, while cancelling leaves everything
    // as it was. Unlike loadSupplier, this does not refresh the lines' supplier codes.
    if (searchCustomer) {
      finder = JCustomerFinder.getCustomerFinder(XPos.getMainParent(),
          InjectorHolder.getInjector().getInstance(DataLogicCustomers.class));
    } else {
      finder = JSupplierFinder.getSupplierFinder(XPos.getMainParent(),
          InjectorHolder.getInjector().getInstance(DataLogicCustomers.class));
    }
    finder.search(null);
    finder.setVisible(true);
    if (finder.getSelectedCustomer() != null) {
      customerInfo = finder.getSelectedCustomer();
      nameTextField.setText(customerInfo.getName());
      supplierSearchKeyTextField.setText(customerInfo.getSearchkey());
    }
  }

  public String getResource() {
    return resource;
  }

  public void loadSupplier() {
    // Looks the party up by the typed key: by supplier key in supplier mode, by customer key in
    // customer mode; in neither mode the held party is kept. It runs on Enter and when the key
    // field loses focus.
    String key = supplierSearchKeyTextField.getText();
    if (key != null && !key.isEmpty()) {
      try {
        if (searchSupplier) {
          customerInfo = InjectorHolder
              .getInjector()
              .getInstance(DataLogicCustomers.class)
              .getSupplierPerSearchKey(key);
        } else {
          if (searchCustomer) {
            customerInfo = InjectorHolder
                    .getInjector()
                    .getInstance(DataLogicCustomers.class)
                    .getCustomerPerSearchKey(key);
          }
        }
      } catch (BasicException ex) {
        // A failed lookup shows the error, clears the party and the lines' supplier codes, and
        // stops.
        showError(AppLocal.getIntString("message.errorfetching",
            labelCustomerOrSupplier.getText()), ex);
        nameTextField.setText("");
        supplierSearchKeyTextField.setText("");
        customerInfo = null;
        setSupplierCode();
        return;
      }
      // Found: the name is shown and focus moves on. Not found: both texts are cleared and the
      // warning names the label and the key.
      if (customerInfo != null) {
        nameTextField.setText(customerInfo.getName());
        supplierSearchKeyTextField.transferFocus();
      } else {
        nameTextField.setText("");
        supplierSearchKeyTextField.setText("");
        XPos.messageWarning(AppLocal.getIntString("message.noexists",
            labelCustomerOrSupplier.getText(), key));
      }
    } else {
      // An empty key drops the party.
      nameTextField.setText("");
      customerInfo = null;
    }
    // Every line's supplier code is refreshed for the resulting party, or cleared when there is
    // none.
    setSupplierCode();
  }
  
  /**
   * Update supplier code column data.
   */
  public void setSupplierCode() {
    // The table is told to redraw after each line, not once at the end.
    for (InventoryLine il : inventoryLines.getLines()) {
      try {
        if (customerInfo != null) {
          il.setSuppCode(dlSales.getSuppliersCode(il.getProductID(), customerInfo.getId()));
        } else {
          il.setSuppCode("");
        }
      } catch (BasicException ex) {
        XPos.addLoggerDebug(0, il.getProductID() + " " + customerInfo.getId() + " " + ex);
      }
      getTable().fireTableDataChanged();
    }
  }
  
  protected ProductInfoExt searchPerCritery(String s, ProductsSearchSequence searchSequence, InventoryLine il, boolean modifyRow) {
    ProductInfoExt prod = null;
    try {
      // Looks a product up by supplier code (only when a party is held), by code or by reference,
      // each with the current price list and origin location; any other sequence finds nothing.
      switch (searchSequence) {
        case SUPPLIER_CODE:
          if (customerInfo != null) {
            prod = dlSales.getProductInfoBySuppCode(s, customerInfo.getId(), priceList, locationsFromModel.getSelectedKey().toString());
          } else {
            XPos.messageWarning(AppLocal.getIntString("message.dispatches.mustaddsupplier"));
            return null;
          }
          break;
        case CODE:
          prod = dlSales.getProductInfoByCode(s, priceList, "", true, locationsFromModel.getSelectedKey().toString());
          break;
        case REFERENCE:
          prod = dlSales.getProductInfoByReferenceExt(s, priceList, locationsFromModel.getSelectedKey().toString());
          break;
      }
    } catch (BasicException ex) {
      XPos.addLoggerDebug(0, ex.getMessage());
    }
    if (prod != null) {
        // Inactive products are refused. A replacement is looked up by the product's name and
        // code; if found, its code and reference are added to the warning. The method then returns
        // null.
        if (!prod.isActive()) {
            ProductInfoExt productReplacement = null;
            try {
                String foundProduct = dlSales.getProductByName(prod.getName(), prod.getCode());
                if(!Strings.isNullOrEmpty(foundProduct))
                    productReplacement = dlSales.getProductAndMatInfoByCode(foundProduct, priceList, locationsFromModel.getSelectedKey().toString());
            } catch (BasicException ex) {
                XPos.addLoggerDebug(0, ex.getMessage());
            }
            String foundProductMsg = "";
            if (productReplacement != null) {
                foundProductMsg = AppLocal.getIntString("message.product.is.not.active.optional", productReplacement.getCode(), productReplacement.getReference());
            }
            XPos.messageWarning(AppLocal.getIntString("message.product.is.not.active", prod.getName(), foundProductMsg));
            prod = null;
        } else {
            // An active product not already counted is applied to line il with one unit times the
            // product quantity; il may be null for a new line.
            if (!isProductLoaded(prod.getID())) {
                addProductToMovement(prod, 1d * prod.getQuantity(), il);
            }
        }
    } else if (modifyRow) {
        XPos.messageWarning(AppLocal.getIntString("message.stockManagement.produtnotexist"));
    }
    return prod;
  }
  
  private void reloadLinesByReference() {
    // Resets the total to zero in the movement's currency format and rebuilds it from the lines
    // that have a reference, each first looked up again with the current price list; lines without
    // a reference add nothing.
    textTotalGeneral.setText(isMovementInPucharse() ? Formats.CURRENCYCOST.formatValue(0d)
        : Formats.CURRENCY.formatValue(0d));
    for (InventoryLine il : inventoryLines.getLines()) {
      if (il.getReference() != null && !il.getReference().isEmpty()) {
        searchPerCritery(il.getReference(), ProductsSearchSequence.REFERENCE, il, false);
        updateTotal(inventoryLines.getPrice(il)
        * il.getMultiply());
      }
      getTable().fireTableDataChanged();
    }
  }

  private void handleMovementTypeChange() {
    // Adapts the existing lines to a new reason type; when the type key did not change, the lines
    // are left alone.
    Map<String, InventoryLine> groupLines = new HashMap<>();
    if (previousMovementType != null) {
      // Si se cambia el tipo de movimiento
      if (reasonTypeModel.getSelectedItem() != null
          && !reasonTypeModel.getSelectedItem().getKey()
              .equals(previousMovementType.getKey())) {

        textTotalGeneral.setText(isMovementInPucharse() ? Formats.CURRENCYCOST
            .formatValue(0d)
            : Formats.CURRENCY.formatValue(0d));

        // Switching to inventory regroups lines by product: the first line's quantity becomes its
        // counted units, later lines add theirs, and each group is recalculated as counted minus
        // previous stock. Example: P on lines with 2 and 3 gives one line counted 5. Lines without
        // a reference are never grouped, so the clear below removes them.
        if (isMovementInventory()) {
          for (InventoryLine il : inventoryLines.getLines()) {
            if (il.getReference() != null && !il.getReference().isEmpty()) {
              if (groupLines.containsKey(il.getProductID())) { //si existe en grupo de movimiento acumulo las cantidades
                InventoryLine ilAux = groupLines.get(il.getProductID());
                ilAux.setCountedunits(ilAux.getCountedunits() + il.getMultiply());
                recalculateLine(ilAux);
              } else { //sino se envia la linea a grupo de movimiento
                il.setCountedunits(il.getMultiply());
                groupLines.put(il.getProductID(), il);
                recalculateLine(il);
              }
            }
          }
          //se muestra la totalidad de lineas
          inventoryLines.clear();
          inventoryLines
              .addAllWithSign(new ArrayList<InventoryLine>(groupLines
                  .values()));
        } else {
          // Leaving inventory turns the counted units back into the quantity (0 if none) and
          // reprices each line.
          if (previousMovementType.isMovementInventory()) {
            for (InventoryLine il : inventoryLines.getLines()) {
              il.setMultiply(il.getCountedunits() != null ? il.getCountedunits() : 0);
              reloadLineByReference(il);
            }
          } else {
            for (InventoryLine il : inventoryLines.getLines()) {
              reloadLineByReference(il);
            }
            // Switching into sale or refund clears the dispatch emitter and number.
            if (isMovementSelected(MovementType.IN_REFUND, MovementType.OUT_SALE)) {
              dispatchEmitter.setText("");
              dispatchNumberTextField.setText("");
            }
          }
        }
      }
    } else {
      // On the first change after load there is no previous type, so every line is repriced and
      // the total rebuilt.
      textTotalGeneral.setText(isMovementInPucharse() ? Formats.CURRENCYCOST
          .formatValue(0d)
          : Formats.CURRENCY.formatValue(0d));
      for (InventoryLine il : inventoryLines.getLines()) {
        reloadLineByReference(il);
      }
    }
    previousMovementType = reasonTypeModel.getSelectedItem();
  }

  /**
   * Recalculate inventory line values.
   * 
   * @param il Inventory line to recalculate
   */
  private void recalculateLine(InventoryLine il) {
    // Inventory quantity is counted units minus previous stock, with nulls read as 0: counted 7
    // and previous 10 give -3. Second units follow the same rule.
    double counted = il.getCountedunits() == null ? 0 : il.getCountedunits();
    double previousStock = il.getPreviousstock() == null ? 0 : il.getPreviousstock();
    il.setMultiply(counted - previousStock);
    double counted2 = il.getCountedunits2() == null ? 0 : il.getCountedunits2();
    double previousStock2 = il.getPreviousstock2() == null ? 0 : il.getPreviousstock2();
    il.setUnits2(counted2 - previousStock2);
  }

  private void reloadLineByReference(InventoryLine il) {
    // Lines without a reference are skipped entirely, including their share of the total.
    if (il.getReference() != null && !il.getReference().isEmpty()) {
      searchPerCritery(il.getReference(), ProductsSearchSequence.REFERENCE, il, false);
      updateTotal(inventoryLines.getPrice(il)
      * il.getMultiply());
      getTable().fireTableDataChanged();
    }
  }

  public void setPriceList(String s) {
      priceList = s;
      reloadLinesByReference();
  }

    private InventoryLine getLineForEdit(int editOrNew) {
        InventoryLine il = null;
        // Any cell edit is stopped first so the line read next is current. Case 0 always appends a
        // line, case 1 uses the selected line or appends one if there is none, and case 2 appends
        // unless the selected line has no product; other values return null.
        inventoryLines.stopEditing();
        switch (editOrNew) {
            case 0:
                onNewLineClicked(null);
                il = inventoryLines.getSelecteLine();
                break;
            case 1:
                il = inventoryLines.getSelecteLine();
                if (il == null) {
                    onNewLineClicked(null);
                    il = inventoryLines.getSelecteLine();
                }
                break;
            case 2:
                il = inventoryLines.getSelecteLine();
                if (il == null
                        || (il.getProductID() != null
                        || (il.getProductID() != null && !il.getProductID().isEmpty()))) {
                    onNewLineClicked(null);
                    il = inventoryLines.getSelecteLine();
                }
                break;
        }
        return il;
    }
    
    public void findProduct(int displayType,int searchType) {

        // The chosen product is stored as the last PLU, and '\n' is fed through stateTransition,
        // the same path a typed code takes.
        ProductInfoExt prod = JProductFinder.showMessage(this,dlSales,displayType,searchType,null);
        
        if(prod != null){
            userIO.setLastPlu(prod, userIO.searchSequence());
            stateTransition('\n');
        }
    }

    public void findProductAndEdit(int displayType,int searchType) {

        // Focus goes to the table first. The product then overwrites the selected line through
        // EDIT_LINE, and that line's value is added to the total.
        getTable().TableRequestFocus();
        ProductInfoExt prod = JProductFinder.showMessage(this,dlSales,displayType,searchType,null);
        
        if(prod != null){
            userIO.setLastPlu(prod, userIO.searchSequence());
            if(!userIO.bufferIsEmpty()){
                addProductByCode(userIO.getPlu(), userIO.getUnits(), JInventoryLines.EDIT_LINE);
                updateTotal(inventoryLines.getPrice(getTable().getSelecteLine())*
                        getTable().getSelecteLine().getMultiply());
                inventoryLines.fireTableRowUpdate();
                stateToZero();
            }
        }
    }
  
  /**
   * Check movement type is selected.
   * 
   * @param types Movement types
   * @return {@code true} movement is one of types,{@code false} in otherwise
   */
  public boolean isMovementSelected(MovementType... types) {
    if (reasonTypeModel.getSelectedItem() == null) {
      return false;
    } else {
      // Null-safe: with no type selected, no set of types matches.
      return reasonTypeModel.getSelectedItem().isMovementSelected(types);
    }
  }

  /**
   * Check movement type is output type.
   *
   * @param types Movement types (not used)
   * @return {@code true} movement type is output,{@code false} in otherwise.
   */
  public boolean isMovementOut(MovementType... types) {
    // Out types have a negative reason value, the value saved in slot 3. A call with no arguments
    // binds to the non-varargs isMovementOut below, because Java prefers a fixed-arity match over
    // a varargs one.
    if (reasonTypeModel.getSelectedItem() == null) {
      return false;
    } else {
      return reasonTypeModel.getSelectedItem().getReason() < 0;
    }
  }
  
  public boolean isMovementInventory() {
    if(reasonTypeModel.getSelectedItem() == null){
        return false;
    }else{
        return reasonTypeModel.getSelectedItem().isMovementInventory();
    }
  }
  
  public boolean isMovementOutSales() {
    if(reasonTypeModel.getSelectedItem() == null){
        return false;
    }else{
        return reasonTypeModel.getSelectedItem().isMovementOutSales();
    }
  }
  
  public boolean isMovementOutCrossing() {
    if(reasonTypeModel.getSelectedItem() == null){
        return false;
    }else{
        return reasonTypeModel.getSelectedItem().isMovementOutCrossing();
    }
  }
  
  public boolean isMovementInPucharse() {
      if(reasonTypeModel.getSelectedItem() == null){
        return false;
    }else{
        return reasonTypeModel.getSelectedItem().isMovementInPucharse();
    }
  }
  
  public boolean isMovementOut() {
    if(reasonTypeModel.getSelectedItem() == null){
        return false;
    }else{
        return reasonTypeModel.getSelectedItem().isMovementOut();
    }
  }

  /**
   * Enable o disable customer search
   *
   * @param enabled
   */
  private void setCustomerSearchEnabled(boolean enabled) {
    // Enabling shows the customer label and enables and selects the pending-invoice box only while
    // the invoice emitter is empty.
    if (enabled) {
      labelCustomerOrSupplier.setText(AppLocal.getIntString("label.customer"));
      boolean checkPendingInvoiceVisible  = (invoiceEmitterTextField
          .getText() == null)
          || invoiceEmitterTextField.getText().isEmpty();
      checkPendingInvoice.setEnabled(checkPendingInvoiceVisible);
      checkPendingInvoice.setSelected(checkPendingInvoiceVisible);
    }
    searchCustomer = enabled;
    // The reception date, the invoice fields (unless a reference ticket exists) and the pending
    // box follow the flag. The dispatch emitter and number are always disabled here, and only
    // setSupplierSearchEnabled(true) turns them back on.
    receptionDateTextField.setEnabled(enabled);
    receptionDateButton.setEnabled(enabled);
    if (reference_ticket == null) {
      invoiceEmitterTextField.setEnabled(enabled);
      invoiceNumberTextField.setEnabled(enabled);
    } else {
      invoiceEmitterTextField.setEnabled(false);
      invoiceNumberTextField.setEnabled(false);
    }
    dispatchEmitter.setEnabled(false);
    dispatchNumberTextField.setEnabled(false);
    checkPendingInvoice.setVisible(enabled);

  }

  /**
   * Enable o disable supplier search
   *
   * @param enabled
   */
  private void setSupplierSearchEnabled(boolean enabled) {
    // Only enabling changes widgets; disabling just clears the flag and leaves what
    // setCustomerSearchEnabled set.
    if (enabled) {
      labelCustomerOrSupplier.setText(AppLocal.getIntString("label.supplier"));
      dispatchEmitter.setEnabled(enabled);
      dispatchNumberTextField.setEnabled(enabled);
      invoiceEmitterTextField.setEnabled(enabled);
      invoiceNumberTextField.setEnabled(enabled);
    }
    searchSupplier = enabled;
  }

  /**
   * Add an amount to the general total.
   *
   * @param add Amount to add
   */
  public void updateTotal(Double add) {
    // Parses the shown total with the cost format whatever the type, adds the amount, and shows
    // the sum in cost format for purchases and in currency format otherwise; text that fails to
    // parse counts as 0. Example: 10 shown plus 5 shows 15.
    Double amount = 0.0;
    try {
      amount = (Double) Formats.CURRENCYCOST.parseValue(textTotalGeneral.getText(), 0d);
    } catch (BasicException e) {
    }
    textTotalGeneral
        .setText(isMovementInPucharse() ? Formats.CURRENCYCOST.formatValue(amount
            + add) : Formats.CURRENCY.formatValue(amount + add));
  }

  public void setQuantity(Integer q) {
    itemQuantityTextField.setText(String.valueOf(q));
  }

  public boolean isPrintable() {
    // Purchase receptions are not printable; every other type, and no type at all, is.
    return !isMovementSelected(MovementType.IN_PURCHASE);
  }

  /**
   * @return the getListenerActionBeforeSave
   */
  public ActionListener getListenerActionBeforeSave() {
    return listenerActionBeforeSave;
  }

  /**
   * @return the listenerActionAfterSave
   */
  public ActionListener getlistenerActionAfterSave() {
    return listenerActionAfterSave;
  }
  
  public boolean priceChangeIsActive(){
    // True only when the update-price function exists and the active user is granted it.
    return XPos.getFunctionManager()
                .functionIsPresent(PosFunctionsEnum.UPDATE_PRICE_FROM_INVENTORY)
                && XPos.getFunctionManager()
                .userIsGranted(XPos.getActiveUser(), 
                        PosFunctionsEnum.UPDATE_PRICE_FROM_INVENTORY);
  }

    protected void actionButtonNewLine() {
        // Appends an empty InventoryLine and marks the record dirty.
        InventoryLine iline = new InventoryLine();
        inventoryLines.addLine(iline);
        dirty.setDirty(true);
    }

    private void buildComponents() {

        // Creates and lays out every widget and wires buttons and keys to the on* handlers at the
        // end of the class; the constructor runs it once, before any widget field is used.
        jPanelGeneral = new JPanel();
        jPanel3 = new JPanel();
        receptionDateLabel = new JLabel();
        receptionDateLabel.setText(AppLocal.getIntString("label.stockdatereception"));
        receptionDateTextField = new JTextFieldExt();
        // Reception takes date and time, dispatch only a date; the code elsewhere reads them with
        // getDateTime and getDate to match.
        receptionDateTextField.onlyDateTimeAllowed();
        receptionDateButton = new JButtonExt("f073", 40, true);
        receptionDateButton.addActionListener(this::onReceptionDateClicked);
        movementTypeLabel = new JLabel(AppLocal.getIntString("label.type"));
        reasonTypeComboBox = new JComboBoxExt<ReasonType>(false);
        // This action listener handles table columns and locations on every reason type change;
        // the item listener added in the constructor handles the party fields.
        reasonTypeComboBox.addActionListener(this::onReasonTypeChanged);
        warehouseLabel = new JLabel(AppLocal.getIntString("label.warehouse"));
        locationFromComboBox = new JComboBoxExt<LocationInfo>(false);
        locationToComboBox = new JComboBoxExt<LocationInfo>(false);
        labelCustomerOrSupplier = new JLabel(AppLocal.getIntString("label.supplier"));
        nameTextField = new JTextFieldExt();
        // The name is display-only and filled from lookups, never typed.
        nameTextField.setEditable(false);
        nameTextField.setFocusable(false);
        nameTextField.setBackground(UIManager.getDefaults().getColor("TextField.background"));
        dispatchEmitter = new JTextFieldExt();
        dispatchNumberTextField = new JTextFieldExt();
        dispatchNumberSeparatorLabel = new JLabel();
        dispatchNumberLabel = new JLabel();
        invoiceNumberTextField = new JTextFieldExt();
        invoiceEmitterTextField = new JTextFieldExt();
        invoiceNumberLabel = new JLabel();
        invoiceNumberSeparatorLabel = new JLabel();
        descriptionLabel = new JLabel();
        descriptionScrollPane = new JScrollPane();
        descriptionTextArea = new JTextAreaExt();
        dispatchDateTextField = new JTextFieldExt();
        dispatchDateTextField.onlyDateAllowed();
        dispatchDateLabel = new JLabel(AppLocal.getIntString("label.stockdatedispatcher"));
        dispatchDateButton = new JButtonExt("f073", 40, true);
        dispatchDateButton.addActionListener(this::onDispatchDateClicked);
        supplierSearchButton = new JButtonExt("f007", 40, true);
        supplierSearchButton.addActionListener(this::onSupplierSearchClicked);
        barcodePanel = new JPanel();
        barcodePanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        barcodePanel.setLayout(new GridBagLayout());
        barcodeButton = new JButtonExt("f02a", 50, false);
        barcodeButton.setPreferredSize(new Dimension(50, 30));
        barcodeButton.setFocusPainted(false);
        barcodeButton.setFocusable(false);
        barcodeButton.setRequestFocusEnabled(false);
        barcodeButton.addActionListener(this::onBarcodeClicked);
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        barcodePanel.add(barcodeButton, gridBagConstraints);
        barcodeLabel = new JLabel();
        barcodeLabel.setBackground(UIManager.getDefaults().getColor("TextField.background"));
        barcodeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        barcodeLabel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)), BorderFactory.createEmptyBorder(1, 1, 1, 1)));
        barcodeLabel.setOpaque(true);
        barcodeLabel.setPreferredSize(new Dimension(180, 30));
        barcodeLabel.setRequestFocusEnabled(false);
        // Clicking the buffer label sends focus back to the hidden barcode field.
        barcodeLabel.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                StockManagementEditor.this.onBarcodeMouseClicked(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        barcodePanel.add(barcodeLabel, gridBagConstraints);
        // The barcode field is a 1-by-1 key sink, borderless and drawn in the panel colours with a
        // caret of the same colour. It forwards keys to onBarcodeKeyPressed, and barcodeLabel is
        // what shows the buffer.
        barcodeTextField = new JTextFieldExt();
        barcodeTextField.disableBorder();
        barcodeTextField.setBackground(UIManager.getDefaults().getColor("Panel.background"));
        barcodeTextField.setForeground(UIManager.getDefaults().getColor("Panel.background"));
        barcodeTextField.setCaretColor(UIManager.getDefaults().getColor("Panel.background"));
        barcodeTextField.setPreferredSize(new Dimension(1, 1));
        // Keeps the default cursor over the field so the hidden input never shows a text cursor.
        barcodeTextField.addMouseListener(new MouseAdapter() {
            public void mouseEntered(MouseEvent e) {
                super.mouseEntered(e);
                StockManagementEditor.this.barcodeTextField
                        .setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }

            public void mouseExited(MouseEvent e) {
                super.mouseExited(e);
                StockManagementEditor.this.barcodeTextField
                        .setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        });
        barcodeTextField.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                StockManagementEditor.this.onBarcodeKeyPressed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        barcodePanel.add(barcodeTextField, gridBagConstraints);
        supplierSearchKeyTextField = new JTextFieldExt();
        userLabel = new JLabel(AppLocal.getIntString("label.user"));
        userTextField = new JTextFieldExt();
        userTextField.setEditable(false);
        userTextField.setFocusable(false);
        dispatchLabel = new JLabel(AppLocal.getIntString("label.dispatch"));
        dispatchPrint = new JComboBoxExt<ObjectInfo>(false);
        checkPendingInvoice = new JCheckBoxExt();
        checkPendingInvoice.setText(AppLocal.getIntString("label.pendinginvoice"));
        transportPanel = new JPanel();
        transportPanel
                .setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                        AppLocal.getIntString("stockmanagement.label.transport")));
        comboShippingBy = new JComboBoxExt<ObjectInfo>(false);
        transportDescriptionLabel = new JLabel(AppLocal.getIntString("label.description"));
        transportDescriptionTextField = new JTextFieldExt();
        packagesLabel = new JLabel(AppLocal.getIntString("label.packages"));
        packagesTextField = new JTextFieldExt();
        shippingIdLabel = new JLabel(AppLocal.getIntString("stockmanagemer.label.shippingid"));
        shippingIdTextField = new JTextFieldExt();
        priceListLabel = new JLabel(AppLocal.getIntString("label.stockmanagementedit.pricelist"));
        priceListComboBox = new JComboBoxExt<TaxCategoryInfo>(false);
        jPanel1 = new JPanel();
        jPanel2 = new JPanel();
        jPanel5 = new JPanel();
        commandsPanel = new JPanel();
        // Command buttons are 35-pixel squares in a leading flow with 2-pixel gaps.
        commandsPanel.setLayout(new FlowLayout(FlowLayout.LEADING, 2, 2));
        final int size = 35;
        newLineButton = new JButtonExt("e494", 40);
        newLineButton.setPreferredSize(new Dimension(size, size));
        newLineButton.addActionListener(this::onNewLineClicked);
        commandsPanel.add(newLineButton);
        upButton = new JButtonExt("f35b", 40);
        upButton.setPreferredSize(new Dimension(size, size));
        upButton.addActionListener(this::onUpClicked);
        commandsPanel.add(upButton);
        downButton = new JButtonExt("f358", 40);
        downButton.setPreferredSize(new Dimension(size, size));
        downButton.addActionListener(this::onDownClicked);
        commandsPanel.add(downButton);
        findButton = new JButtonExt("f002", 40);
        findButton.setPreferredSize(new Dimension(size, size));
        findButton.addActionListener(this::onFindClicked);
        commandsPanel.add(findButton);
        deleteButton = new JButtonExt("f2ed", 40);
        deleteButton.setPreferredSize(new Dimension(size, size));
        deleteButton.addActionListener(this::onDeleteClicked);
        commandsPanel.add(deleteButton);
        // Attribute button; the constructor hides it, and its handler stays wired.
        jEditAttributes = new JButton();
        jEditAttributes.setIcon(ResourceHelper.getIcon("colorize.png"));
        jEditAttributes.setFocusPainted(false);
        jEditAttributes.setFocusable(false);
        jEditAttributes.setPreferredSize(new Dimension(40, 40));
        jEditAttributes.setRequestFocusEnabled(false);
        jEditAttributes.addActionListener(this::onEditAttributesClicked);
        commandsPanel.add(jEditAttributes);
        jPanel7 = new JPanel();
        labeltotalGeneral = new JLabel(AppLocal.getIntString("label.total"));
        labeltotalGeneral.setHorizontalAlignment(SwingConstants.RIGHT);
        textTotalGeneral = new JTextFieldExt();
        textTotalGeneral.setEditable(false);
        textTotalGeneral.setFocusable(false);
        textTotalGeneral.setHorizontalAlignment(SwingConstants.RIGHT);
        labelItemQuantity = new JLabel(AppLocal.getIntString("label.itemquantity"));
        itemQuantityTextField = new JTextFieldExt();
        itemQuantityTextField.setEditable(false);
        itemQuantityTextField.setFocusable(false);
        itemQuantityTextField.setHorizontalAlignment(SwingConstants.RIGHT);

        jPanel3.setMinimumSize(new Dimension(540, 360));

        dispatchNumberSeparatorLabel.setText("-");

        dispatchNumberLabel.setText(AppLocal.getIntString("label.invoice.dispatcher_number"));

        invoiceNumberLabel.setText(AppLocal.getIntString("Menu.Invoices"));

        invoiceNumberSeparatorLabel.setText("-");

        descriptionLabel.setText(AppLocal.getIntString("label.invoice.comment"));

        descriptionTextArea.setColumns(20);
        descriptionTextArea.setRows(3);
        descriptionScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        descriptionScrollPane.setViewportView(descriptionTextArea);

        // Leaving the search key field, or pressing Enter in it, runs loadSupplier.
        supplierSearchKeyTextField.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                StockManagementEditor.this.onSupplierFocusLost(evt);
            }
        });
        supplierSearchKeyTextField.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                StockManagementEditor.this.onSupplierKeyPressed(evt);
            }
        });

        // Transport panel: the shipping combo on top, then the description, packages and shipping
        // id rows, each with a 90-pixel label.
        GroupLayout panelTransportLayout = new GroupLayout(transportPanel);
        transportPanel.setLayout(panelTransportLayout);
        panelTransportLayout
                .setHorizontalGroup(panelTransportLayout
                        .createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(panelTransportLayout
                                .createSequentialGroup()
                                .addGap(4, 4, 4)
                                .addGroup(panelTransportLayout
                                        .createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addGroup(
                                                panelTransportLayout
                                                        .createSequentialGroup()
                                                        .addGroup(
                                                                panelTransportLayout
                                                                        .createParallelGroup(
                                                                                GroupLayout.Alignment.LEADING,
                                                                                false)
                                                                        .addComponent(
                                                                                comboShippingBy,
                                                                                GroupLayout.PREFERRED_SIZE,
                                                                                280,
                                                                                GroupLayout.PREFERRED_SIZE)
                                                                        .addGroup(
                                                                                panelTransportLayout
                                                                                        .createSequentialGroup()
                                                                                        .addComponent(
                                                                                                transportDescriptionLabel,
                                                                                                GroupLayout.PREFERRED_SIZE,
                                                                                                90,
                                                                                                GroupLayout.PREFERRED_SIZE)
                                                                                        .addGap(4,
                                                                                                4,
                                                                                                4)
                                                                                        .addComponent(
                                                                                                transportDescriptionTextField,
                                                                                                GroupLayout.PREFERRED_SIZE,
                                                                                                155,
                                                                                                GroupLayout.PREFERRED_SIZE)))
                                                        .addGap(4, 4, 4))
                                        .addGroup(
                                                panelTransportLayout
                                                        .createSequentialGroup()
                                                        .addGroup(
                                                                panelTransportLayout
                                                                        .createParallelGroup(
                                                                                GroupLayout.Alignment.LEADING,
                                                                                false)
                                                                        .addGroup(
                                                                                panelTransportLayout
                                                                                        .createSequentialGroup()
                                                                                        .addComponent(
                                                                                                packagesLabel,
                                                                                                GroupLayout.PREFERRED_SIZE,
                                                                                                90,
                                                                                                GroupLayout.PREFERRED_SIZE)
                                                                                        .addGap(4,
                                                                                                4,
                                                                                                4)
                                                                                        .addComponent(
                                                                                                packagesTextField,
                                                                                                GroupLayout.PREFERRED_SIZE,
                                                                                                69,
                                                                                                GroupLayout.PREFERRED_SIZE))
                                                                        .addGroup(
                                                                                panelTransportLayout
                                                                                        .createSequentialGroup()
                                                                                        .addComponent(
                                                                                                shippingIdLabel,
                                                                                                GroupLayout.PREFERRED_SIZE,
                                                                                                90,
                                                                                                GroupLayout.PREFERRED_SIZE)
                                                                                        .addGap(4,
                                                                                                4,
                                                                                                4)
                                                                                        .addComponent(
                                                                                                shippingIdTextField,
                                                                                                GroupLayout.PREFERRED_SIZE,
                                                                                                69,
                                                                                                GroupLayout.PREFERRED_SIZE)))
                                                        .addGap(0, 0, Short.MAX_VALUE)))));
        panelTransportLayout
                .setVerticalGroup(panelTransportLayout
                        .createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(
                                panelTransportLayout.createSequentialGroup()
                                        .addGap(2, 2, 2)
                                        .addComponent(comboShippingBy, GroupLayout.PREFERRED_SIZE,
                                                27, GroupLayout.PREFERRED_SIZE)
                                        .addGap(4, 4, 4)
                                        .addGroup(
                                                panelTransportLayout
                                                        .createParallelGroup(
                                                                GroupLayout.Alignment.BASELINE)
                                                        .addComponent(transportDescriptionLabel,
                                                                GroupLayout.PREFERRED_SIZE, 27,
                                                                GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(transportDescriptionTextField,
                                                                GroupLayout.PREFERRED_SIZE, 27,
                                                                GroupLayout.PREFERRED_SIZE))
                                        .addGap(4, 4, 4)
                                        .addGroup(
                                                panelTransportLayout
                                                        .createParallelGroup(
                                                                GroupLayout.Alignment.BASELINE)
                                                        .addComponent(packagesLabel,
                                                                GroupLayout.PREFERRED_SIZE, 27,
                                                                GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(packagesTextField,
                                                                GroupLayout.PREFERRED_SIZE, 27,
                                                                GroupLayout.PREFERRED_SIZE))
                                        .addGap(4, 4, 4)
                                        .addGroup(
                                                panelTransportLayout
                                                        .createParallelGroup(
                                                                GroupLayout.Alignment.BASELINE)
                                                        .addComponent(shippingIdLabel,
                                                                GroupLayout.PREFERRED_SIZE, 27,
                                                                GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(shippingIdTextField,
                                                                GroupLayout.PREFERRED_SIZE, 27,
                                                                GroupLayout.PREFERRED_SIZE))
                                        .addGap(4, 4, 4)));

        // Header layout. The left column holds the dates, description, party, document numbers,
        // pending box with locations, and type; barcode and transport panels sit to the right;
        // user, price list and receipt type complete the top rows.
        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout
                .setHorizontalGroup(
                        jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(jPanel3Layout.createSequentialGroup()
                                        .addGap(10, 10, 10)
                                        .addGroup(jPanel3Layout
                                                .createParallelGroup(GroupLayout.Alignment.LEADING)
                                                .addGroup(
                                                        jPanel3Layout
                                                                .createSequentialGroup()
                                                                .addGroup(
                                                                        jPanel3Layout
                                                                                .createParallelGroup(
                                                                                        GroupLayout.Alignment.LEADING)
                                                                                .addGroup(
                                                                                        jPanel3Layout
                                                                                                .createSequentialGroup()
                                                                                                .addComponent(
                                                                                                        descriptionLabel,
                                                                                                        GroupLayout.PREFERRED_SIZE,
                                                                                                        107,
                                                                                                        GroupLayout.PREFERRED_SIZE)
                                                                                                .addPreferredGap(
                                                                                                        LayoutStyle.ComponentPlacement.RELATED)
                                                                                                .addComponent(
                                                                                                        descriptionScrollPane,
                                                                                                        GroupLayout.PREFERRED_SIZE,
                                                                                                        367,
                                                                                                        GroupLayout.PREFERRED_SIZE))
                                                                                .addGroup(
                                                                                        jPanel3Layout
                                                                                                .createSequentialGroup()
                                                                                                .addComponent(
                                                                                                        labelCustomerOrSupplier,
                                                                                                        GroupLayout.PREFERRED_SIZE,
                                                                                                        107,
                                                                                                        GroupLayout.PREFERRED_SIZE)
                                                                                                .addPreferredGap(
                                                                                                        LayoutStyle.ComponentPlacement.RELATED)
                                                                                                .addComponent(
                                                                                                        supplierSearchKeyTextField,
                                                                                                        GroupLayout.PREFERRED_SIZE,
                                                                                                        53,
                                                                                                        GroupLayout.PREFERRED_SIZE)
                                                                                                .addGap(7,
                                                                                                        7,
                                                                                                        7)
                                                                                                .addComponent(
                                                                                                        nameTextField,
                                                                                                        GroupLayout.PREFERRED_SIZE,
                                                                                                        180,
                                                                                                        GroupLayout.PREFERRED_SIZE)
                                                                                                .addPreferredGap(
                                                                                                        LayoutStyle.ComponentPlacement.RELATED)
                                                                                                .addComponent(
                                                                                                        supplierSearchButton,
                                                                                                        GroupLayout.PREFERRED_SIZE,
                                                                                                        40,
                                                                                                        GroupLayout.PREFERRED_SIZE))
                                                                                .addGroup(
                                                                                        jPanel3Layout
                                                                                                .createSequentialGroup()
                                                                                                .addGroup(
                                                                                                        jPanel3Layout
                                                                                                                .createParallelGroup(
                                                                                                                        GroupLayout.Alignment.LEADING)
                                                                                                                .addComponent(
                                                                                                                        dispatchNumberLabel,
                                                                                                                        GroupLayout.PREFERRED_SIZE,
                                                                                                                        107,
                                                                                                                        GroupLayout.PREFERRED_SIZE)
                                                                                                                .addComponent(
                                                                                                                        invoiceNumberLabel,
                                                                                                                        GroupLayout.PREFERRED_SIZE,
                                                                                                                        107,
                                                                                                                        GroupLayout.PREFERRED_SIZE))
                                                                                                .addPreferredGap(
                                                                                                        LayoutStyle.ComponentPlacement.RELATED)
                                                                                                .addGroup(
                                                                                                        jPanel3Layout
                                                                                                                .createParallelGroup(
                                                                                                                        GroupLayout.Alignment.LEADING)
                                                                                                                .addGroup(
                                                                                                                        jPanel3Layout
                                                                                                                                .createSequentialGroup()
                                                                                                                                .addComponent(
                                                                                                                                        invoiceEmitterTextField,
                                                                                                                                        GroupLayout.PREFERRED_SIZE,
                                                                                                                                        53,
                                                                                                                                        GroupLayout.PREFERRED_SIZE)
                                                                                                                                .addGap(1,
                                                                                                                                        1,
                                                                                                                                        1)
                                                                                                                                .addComponent(
                                                                                                                                        invoiceNumberSeparatorLabel,
                                                                                                                                        GroupLayout.PREFERRED_SIZE,
                                                                                                                                        5,
                                                                                                                                        GroupLayout.PREFERRED_SIZE)
                                                                                                                                .addGap(1,
                                                                                                                                        1,
                                                                                                                                        1)
                                                                                                                                .addComponent(
                                                                                                                                        invoiceNumberTextField,
                                                                                                                                        GroupLayout.PREFERRED_SIZE,
                                                                                                                                        112,
                                                                                                                                        GroupLayout.PREFERRED_SIZE))
                                                                                                                .addGroup(
                                                                                                                        jPanel3Layout
                                                                                                                                .createSequentialGroup()
                                                                                                                                .addComponent(
                                                                                                                                        dispatchEmitter,
                                                                                                                                        GroupLayout.PREFERRED_SIZE,
                                                                                                                                        53,
                                                                                                                                        GroupLayout.PREFERRED_SIZE)
                                                                                                                                .addGap(1,
                                                                                                                                        1,
                                                                                                                                        1)
                                                                                                                                .addComponent(
                                                                                                                                        dispatchNumberSeparatorLabel,
                                                                                                                                        GroupLayout.PREFERRED_SIZE,
                                                                                                                                        5,
                                                                                                                                        GroupLayout.PREFERRED_SIZE)
                                                                                                                                .addGap(1,
                                                                                                                                        1,
                                                                                                                                        1)
                                                                                                                                .addComponent(
                                                                                                                                        dispatchNumberTextField,
                                                                                                                                        GroupLayout.PREFERRED_SIZE,
                                                                                                                                        112,
                                                                                                                                        GroupLayout.PREFERRED_SIZE))))
                                                                                .addGroup(
                                                                                        jPanel3Layout
                                                                                                .createParallelGroup(
                                                                                                        GroupLayout.Alignment.TRAILING)
                                                                                                .addComponent(
                                                                                                        checkPendingInvoice,
                                                                                                        GroupLayout.PREFERRED_SIZE,
                                                                                                        192,
                                                                                                        GroupLayout.PREFERRED_SIZE)
                                                                                                .addGroup(
                                                                                                        jPanel3Layout
                                                                                                                .createSequentialGroup()
                                                                                                                .addComponent(
                                                                                                                        warehouseLabel,
                                                                                                                        GroupLayout.PREFERRED_SIZE,
                                                                                                                        107,
                                                                                                                        GroupLayout.PREFERRED_SIZE)
                                                                                                                .addPreferredGap(
                                                                                                                        LayoutStyle.ComponentPlacement.RELATED)
                                                                                                                .addComponent(
                                                                                                                        locationFromComboBox,
                                                                                                                        GroupLayout.PREFERRED_SIZE,
                                                                                                                        180,
                                                                                                                        GroupLayout.PREFERRED_SIZE)
                                                                                                                .addPreferredGap(
                                                                                                                        LayoutStyle.ComponentPlacement.RELATED)
                                                                                                                .addComponent(
                                                                                                                        locationToComboBox,
                                                                                                                        GroupLayout.PREFERRED_SIZE,
                                                                                                                        180,
                                                                                                                        GroupLayout.PREFERRED_SIZE)))
                                                                                .addGroup(
                                                                                        jPanel3Layout
                                                                                                .createSequentialGroup()
                                                                                                .addComponent(
                                                                                                        movementTypeLabel,
                                                                                                        GroupLayout.PREFERRED_SIZE,
                                                                                                        107,
                                                                                                        GroupLayout.PREFERRED_SIZE)
                                                                                                .addPreferredGap(
                                                                                                        LayoutStyle.ComponentPlacement.RELATED)
                                                                                                .addComponent(
                                                                                                        reasonTypeComboBox,
                                                                                                        GroupLayout.PREFERRED_SIZE,
                                                                                                        180,
                                                                                                        GroupLayout.PREFERRED_SIZE)))
                                                                .addGroup(
                                                                        jPanel3Layout
                                                                                .createParallelGroup(
                                                                                        GroupLayout.Alignment.LEADING)
                                                                                .addGroup(
                                                                                        jPanel3Layout
                                                                                                .createSequentialGroup()
                                                                                                .addGap(35)
                                                                                                .addComponent(
                                                                                                        barcodePanel,
                                                                                                        GroupLayout.PREFERRED_SIZE,
                                                                                                        GroupLayout.DEFAULT_SIZE,
                                                                                                        GroupLayout.PREFERRED_SIZE))
                                                                                .addGroup(
                                                                                        jPanel3Layout
                                                                                                .createSequentialGroup()
                                                                                                .addGap(35)
                                                                                                .addComponent(
                                                                                                        transportPanel,
                                                                                                        GroupLayout.PREFERRED_SIZE,
                                                                                                        GroupLayout.DEFAULT_SIZE,
                                                                                                        GroupLayout.PREFERRED_SIZE))))
                                        .addGroup(jPanel3Layout.createSequentialGroup()
                                                .addGroup(jPanel3Layout
                                                        .createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addComponent(receptionDateLabel,
                                                                GroupLayout.PREFERRED_SIZE, 107,
                                                                GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(dispatchDateLabel,
                                                                GroupLayout.PREFERRED_SIZE, 107,
                                                                GroupLayout.PREFERRED_SIZE))
                                                .addPreferredGap(
                                                        LayoutStyle.ComponentPlacement.RELATED)
                                                .addGroup(
                                                        jPanel3Layout
                                                                .createParallelGroup(
                                                                        GroupLayout.Alignment.LEADING,
                                                                        false)
                                                                .addComponent(receptionDateTextField)
                                                                .addComponent(dispatchDateTextField,
                                                                        GroupLayout.PREFERRED_SIZE,
                                                                        180,
                                                                        GroupLayout.PREFERRED_SIZE))
                                                .addGap(7, 7, 7)
                                                .addGroup(jPanel3Layout
                                                        .createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addComponent(dispatchDateButton,
                                                                GroupLayout.PREFERRED_SIZE, 40,
                                                                GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(receptionDateButton,
                                                                GroupLayout.PREFERRED_SIZE, 40,
                                                                GroupLayout.PREFERRED_SIZE))
                                                .addGap(180)
                                                .addGroup(jPanel3Layout
                                                        .createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addGroup(
                                                                jPanel3Layout
                                                                        .createSequentialGroup()
                                                                        .addComponent(userLabel,
                                                                                GroupLayout.PREFERRED_SIZE,
                                                                                100,
                                                                                GroupLayout.PREFERRED_SIZE)
                                                                        .addGap(4, 4, 4)
                                                                        .addComponent(userTextField,
                                                                                GroupLayout.PREFERRED_SIZE,
                                                                                180,
                                                                                GroupLayout.PREFERRED_SIZE))
                                                        .addGroup(
                                                                jPanel3Layout
                                                                        .createSequentialGroup()
                                                                        .addGroup(
                                                                                jPanel3Layout
                                                                                        .createParallelGroup(
                                                                                                GroupLayout.Alignment.LEADING)
                                                                                        .addComponent(
                                                                                                priceListLabel,
                                                                                                GroupLayout.PREFERRED_SIZE,
                                                                                                100,
                                                                                                GroupLayout.PREFERRED_SIZE)
                                                                                        .addComponent(
                                                                                                dispatchLabel,
                                                                                                GroupLayout.PREFERRED_SIZE,
                                                                                                100,
                                                                                                GroupLayout.PREFERRED_SIZE))
                                                                        .addGap(4, 4, 4)
                                                                        .addGroup(
                                                                                jPanel3Layout
                                                                                        .createParallelGroup(
                                                                                                GroupLayout.Alignment.LEADING,
                                                                                                false)
                                                                                        .addComponent(
                                                                                                priceListComboBox,
                                                                                                GroupLayout.PREFERRED_SIZE,
                                                                                                180,
                                                                                                GroupLayout.PREFERRED_SIZE)
                                                                                        .addComponent(
                                                                                                dispatchPrint,
                                                                                                0,
                                                                                                GroupLayout.DEFAULT_SIZE,
                                                                                                Short.MAX_VALUE))))))));
        jPanel3Layout
                .setVerticalGroup(
                        jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(jPanel3Layout.createSequentialGroup()
                                        .addGap(10, 10, 10)
                                        .addGroup(jPanel3Layout
                                                .createParallelGroup(GroupLayout.Alignment.LEADING)
                                                .addGroup(
                                                        GroupLayout.Alignment.TRAILING,
                                                        jPanel3Layout.createParallelGroup(
                                                                GroupLayout.Alignment.LEADING,
                                                                false)
                                                                .addGroup(
                                                                        jPanel3Layout
                                                                                .createParallelGroup(
                                                                                        GroupLayout.Alignment.BASELINE)
                                                                                .addComponent(
                                                                                        receptionDateLabel,
                                                                                        GroupLayout.PREFERRED_SIZE,
                                                                                        27,
                                                                                        GroupLayout.PREFERRED_SIZE)
                                                                                .addComponent(
                                                                                        receptionDateTextField,
                                                                                        GroupLayout.PREFERRED_SIZE,
                                                                                        27,
                                                                                        GroupLayout.PREFERRED_SIZE))
                                                                .addComponent(
                                                                        receptionDateButton,
                                                                        GroupLayout.PREFERRED_SIZE,
                                                                        27,
                                                                        GroupLayout.PREFERRED_SIZE))
                                                .addGroup(
                                                        jPanel3Layout
                                                                .createParallelGroup(
                                                                        GroupLayout.Alignment.BASELINE)
                                                                .addComponent(userLabel,
                                                                        GroupLayout.PREFERRED_SIZE,
                                                                        27,
                                                                        GroupLayout.PREFERRED_SIZE)
                                                                .addComponent(userTextField,
                                                                        GroupLayout.PREFERRED_SIZE,
                                                                        27,
                                                                        GroupLayout.PREFERRED_SIZE)))
                                        .addGap(4, 4, 4)
                                        .addGroup(jPanel3Layout
                                                .createParallelGroup(GroupLayout.Alignment.LEADING)
                                                .addGroup(
                                                        jPanel3Layout
                                                                .createSequentialGroup()
                                                                .addGroup(
                                                                        jPanel3Layout
                                                                                .createParallelGroup(
                                                                                        GroupLayout.Alignment.LEADING)
                                                                                .addGroup(
                                                                                        jPanel3Layout
                                                                                                .createParallelGroup(
                                                                                                        GroupLayout.Alignment.BASELINE)
                                                                                                .addComponent(
                                                                                                        dispatchDateTextField,
                                                                                                        GroupLayout.PREFERRED_SIZE,
                                                                                                        27,
                                                                                                        GroupLayout.PREFERRED_SIZE)
                                                                                                .addComponent(
                                                                                                        dispatchDateLabel,
                                                                                                        GroupLayout.PREFERRED_SIZE,
                                                                                                        27,
                                                                                                        GroupLayout.PREFERRED_SIZE))
                                                                                .addComponent(
                                                                                        dispatchDateButton,
                                                                                        GroupLayout.PREFERRED_SIZE,
                                                                                        27,
                                                                                        GroupLayout.PREFERRED_SIZE))
                                                                .addGap(4, 4, 4)
                                                                .addGroup(
                                                                        jPanel3Layout
                                                                                .createParallelGroup(
                                                                                        GroupLayout.Alignment.BASELINE)
                                                                                .addComponent(
                                                                                        movementTypeLabel,
                                                                                        GroupLayout.PREFERRED_SIZE,
                                                                                        27,
                                                                                        GroupLayout.PREFERRED_SIZE)
                                                                                .addComponent(
                                                                                        reasonTypeComboBox,
                                                                                        GroupLayout.PREFERRED_SIZE,
                                                                                        27,
                                                                                        GroupLayout.PREFERRED_SIZE)
                                                                                .addComponent(
                                                                                        priceListComboBox,
                                                                                        GroupLayout.PREFERRED_SIZE,
                                                                                        27,
                                                                                        GroupLayout.PREFERRED_SIZE)
                                                                                .addComponent(
                                                                                        priceListLabel,
                                                                                        GroupLayout.PREFERRED_SIZE,
                                                                                        27,
                                                                                        GroupLayout.PREFERRED_SIZE)))
                                                        .addGroup(
                                                                jPanel3Layout
                                                                        .createParallelGroup(
                                                                                GroupLayout.Alignment.BASELINE)
                                                                        .addComponent(dispatchLabel,
                                                                                GroupLayout.PREFERRED_SIZE,
                                                                                27,
                                                                                GroupLayout.PREFERRED_SIZE)
                                                                        .addComponent(dispatchPrint,
                                                                                GroupLayout.PREFERRED_SIZE,
                                                                                27,
                                                                                GroupLayout.PREFERRED_SIZE)))
                                        .addGap(4, 4, 4)
                                        .addGroup(
                                                jPanel3Layout.createParallelGroup(
                                                        GroupLayout.Alignment.LEADING)
                                                        .addGroup(
                                                                jPanel3Layout
                                                                        .createSequentialGroup()
                                                                        .addGroup(
                                                                                jPanel3Layout
                                                                                        .createParallelGroup(
                                                                                                GroupLayout.Alignment.BASELINE)
                                                                                        .addComponent(
                                                                                                warehouseLabel,
                                                                                                GroupLayout.PREFERRED_SIZE,
                                                                                                27,
                                                                                                GroupLayout.PREFERRED_SIZE)
                                                                                        .addComponent(
                                                                                                locationFromComboBox,
                                                                                                GroupLayout.PREFERRED_SIZE,
                                                                                                27,
                                                                                                GroupLayout.PREFERRED_SIZE)
                                                                                        .addComponent(
                                                                                                locationToComboBox,
                                                                                                GroupLayout.PREFERRED_SIZE,
                                                                                                27,
                                                                                                GroupLayout.PREFERRED_SIZE))
                                                                        .addGap(4, 4, 4)
                                                                        .addGroup(
                                                                                jPanel3Layout
                                                                                        .createParallelGroup(
                                                                                                GroupLayout.Alignment.LEADING)
                                                                                        .addComponent(
                                                                                                supplierSearchButton,
                                                                                                GroupLayout.PREFERRED_SIZE,
                                                                                                27,
                                                                                                GroupLayout.PREFERRED_SIZE)
                                                                                        .addGroup(
                                                                                                jPanel3Layout
                                                                                                        .createParallelGroup(
                                                                                                                GroupLayout.Alignment.LEADING)
                                                                                                        .addComponent(
                                                                                                                supplierSearchKeyTextField,
                                                                                                                GroupLayout.PREFERRED_SIZE,
                                                                                                                27,
                                                                                                                GroupLayout.PREFERRED_SIZE)
                                                                                                        .addGroup(
                                                                                                                jPanel3Layout
                                                                                                                        .createParallelGroup(
                                                                                                                                GroupLayout.Alignment.BASELINE)
                                                                                                                        .addComponent(
                                                                                                                                labelCustomerOrSupplier,
                                                                                                                                GroupLayout.PREFERRED_SIZE,
                                                                                                                                27,
                                                                                                                                GroupLayout.PREFERRED_SIZE)
                                                                                                                        .addComponent(
                                                                                                                                nameTextField,
                                                                                                                                GroupLayout.PREFERRED_SIZE,
                                                                                                                                27,
                                                                                                                                GroupLayout.PREFERRED_SIZE))))
                                                                        .addGap(4, 4, 4)
                                                                        .addGroup(
                                                                                jPanel3Layout
                                                                                        .createParallelGroup(
                                                                                                GroupLayout.Alignment.LEADING)
                                                                                        .addGroup(
                                                                                                jPanel3Layout
                                                                                                        .createSequentialGroup()
                                                                                                        .addComponent(
                                                                                                                dispatchNumberLabel,
                                                                                                                GroupLayout.PREFERRED_SIZE,
                                                                                                                27,
                                                                                                                GroupLayout.PREFERRED_SIZE)
                                                                                                        .addGap(5,
                                                                                                                5,
                                                                                                                5)
                                                                                                        .addComponent(
                                                                                                                invoiceNumberLabel,
                                                                                                                GroupLayout.PREFERRED_SIZE,
                                                                                                                27,
                                                                                                                GroupLayout.PREFERRED_SIZE))
                                                                                        .addGroup(
                                                                                                jPanel3Layout
                                                                                                        .createSequentialGroup()
                                                                                                        .addPreferredGap(
                                                                                                                LayoutStyle.ComponentPlacement.RELATED,
                                                                                                                1,
                                                                                                                GroupLayout.PREFERRED_SIZE)
                                                                                                        .addGroup(
                                                                                                                jPanel3Layout
                                                                                                                        .createParallelGroup(
                                                                                                                                GroupLayout.Alignment.BASELINE)
                                                                                                                        .addComponent(
                                                                                                                                dispatchEmitter,
                                                                                                                                GroupLayout.PREFERRED_SIZE,
                                                                                                                                27,
                                                                                                                                GroupLayout.PREFERRED_SIZE)
                                                                                                                        .addComponent(
                                                                                                                                dispatchNumberTextField,
                                                                                                                                GroupLayout.PREFERRED_SIZE,
                                                                                                                                27,
                                                                                                                                GroupLayout.PREFERRED_SIZE)
                                                                                                                        .addComponent(
                                                                                                                                dispatchNumberSeparatorLabel,
                                                                                                                                GroupLayout.PREFERRED_SIZE,
                                                                                                                                27,
                                                                                                                                GroupLayout.PREFERRED_SIZE))
                                                                        .addGap(4, 4, 4)
                                                                        .addGroup(
                                                                                jPanel3Layout
                                                                                        .createParallelGroup(
                                                                                                GroupLayout.Alignment.BASELINE)
                                                                                        .addComponent(
                                                                                                invoiceNumberTextField,
                                                                                                GroupLayout.PREFERRED_SIZE,
                                                                                                27,
                                                                                                GroupLayout.PREFERRED_SIZE)
                                                                                        .addComponent(
                                                                                                invoiceEmitterTextField,
                                                                                                GroupLayout.PREFERRED_SIZE,
                                                                                                27,
                                                                                                GroupLayout.PREFERRED_SIZE)
                                                                                        .addComponent(
                                                                                                invoiceNumberSeparatorLabel,
                                                                                                GroupLayout.PREFERRED_SIZE,
                                                                                                27,
                                                                                                GroupLayout.PREFERRED_SIZE)
                                                                                        .addComponent(
                                                                                                checkPendingInvoice))))
                                                .addGap(4, 4, 4)
                                                .addGroup(
                                                        jPanel3Layout
                                                                .createParallelGroup(
                                                                        GroupLayout.Alignment.LEADING)
                                                                .addComponent(
                                                                        descriptionScrollPane,
                                                                        GroupLayout.PREFERRED_SIZE,
                                                                        65,
                                                                        GroupLayout.PREFERRED_SIZE)
                                                                .addComponent(descriptionLabel,
                                                                        GroupLayout.PREFERRED_SIZE,
                                                                        28,
                                                                        GroupLayout.PREFERRED_SIZE)))
                                        .addGroup(
                                                jPanel3Layout
                                                        .createSequentialGroup()
                                                        .addComponent(transportPanel,
                                                                GroupLayout.PREFERRED_SIZE,
                                                                GroupLayout.DEFAULT_SIZE,
                                                                GroupLayout.PREFERRED_SIZE)
                                                        .addGap(4, 4, 4)
                                                        .addComponent(barcodePanel,
                                                                GroupLayout.PREFERRED_SIZE,
                                                                GroupLayout.DEFAULT_SIZE,
                                                                GroupLayout.PREFERRED_SIZE)))
                                .addGap(0, 0, 0)));

        // jPanel1 and jPanel2 get no widgets in this method; jPanel5 receives the line table in
        // the constructor and jPanel7 the quantity and total row.
        jPanel1.setMaximumSize(new Dimension(320, 5000));
        jPanel2.setLayout(new BoxLayout(jPanel2, BoxLayout.Y_AXIS));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                        GroupLayout.PREFERRED_SIZE));
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                        GroupLayout.PREFERRED_SIZE));

        jPanel5.setLayout(new BorderLayout());

        GroupLayout jPanel7Layout = new GroupLayout(jPanel7);
        jPanel7.setLayout(jPanel7Layout);
        jPanel7Layout.setHorizontalGroup(jPanel7Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING,
                        jPanel7Layout.createSequentialGroup().addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(labelItemQuantity, GroupLayout.PREFERRED_SIZE, 135,
                                        GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(itemQuantityTextField, GroupLayout.PREFERRED_SIZE, 50,
                                        GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(labeltotalGeneral, GroupLayout.PREFERRED_SIZE, 132,
                                        GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(textTotalGeneral, GroupLayout.PREFERRED_SIZE, 114,
                                        GroupLayout.PREFERRED_SIZE)));
        jPanel7Layout.setVerticalGroup(jPanel7Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel7Layout.createSequentialGroup().addGap(0, 0, 0)
                        .addGroup(jPanel7Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(labeltotalGeneral, GroupLayout.PREFERRED_SIZE, 26,
                                        GroupLayout.PREFERRED_SIZE)
                                .addComponent(itemQuantityTextField, GroupLayout.PREFERRED_SIZE, 26,
                                        GroupLayout.PREFERRED_SIZE)
                                .addComponent(labelItemQuantity, GroupLayout.PREFERRED_SIZE, 26,
                                        GroupLayout.PREFERRED_SIZE)
                                .addComponent(textTotalGeneral, GroupLayout.PREFERRED_SIZE, 26,
                                        GroupLayout.PREFERRED_SIZE))
                        .addGap(3, 3, 3)));

        // Overall layout: the header on top, the line table with the commands panel to its right,
        // and the totals row at the bottom.
        GroupLayout jPanelGeneralLayout = new GroupLayout(jPanelGeneral);
        jPanelGeneral.setLayout(jPanelGeneralLayout);
        jPanelGeneralLayout
                .setHorizontalGroup(jPanelGeneralLayout
                        .createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(
                                GroupLayout.Alignment.TRAILING,
                                jPanelGeneralLayout
                                        .createSequentialGroup()
                                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE,
                                                GroupLayout.DEFAULT_SIZE,
                                                GroupLayout.PREFERRED_SIZE))
                        .addGroup(jPanelGeneralLayout
                                .createSequentialGroup()
                                .addGroup(jPanelGeneralLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(jPanel7, GroupLayout.DEFAULT_SIZE,
                                                GroupLayout.DEFAULT_SIZE, 32767)
                                        .addGroup(
                                                jPanelGeneralLayout
                                                        .createSequentialGroup()
                                                        .addGap(6, 6, 6)
                                                        .addComponent(jPanel5,
                                                                GroupLayout.DEFAULT_SIZE,
                                                                GroupLayout.DEFAULT_SIZE,
                                                                32767)))
                                .addGap(6, 6, 6)
                                .addComponent(commandsPanel, GroupLayout.PREFERRED_SIZE, 45,
                                        GroupLayout.PREFERRED_SIZE)
                                .addGap(5, 5, 5))
                        .addComponent(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
                                32767));
        jPanelGeneralLayout
                .setVerticalGroup(jPanelGeneralLayout
                        .createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(
                                jPanelGeneralLayout
                                        .createSequentialGroup()
                                        .addGap(304, 304, 304)
                                        .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE,
                                                GroupLayout.DEFAULT_SIZE,
                                                GroupLayout.PREFERRED_SIZE)
                                        .addGap(2, 2, 2)
                                        .addComponent(jPanel5, GroupLayout.DEFAULT_SIZE, 117, 32767)
                                        .addGap(3, 3, 3)
                                        .addComponent(jPanel7, GroupLayout.PREFERRED_SIZE,
                                                GroupLayout.DEFAULT_SIZE,
                                                GroupLayout.PREFERRED_SIZE).addGap(3, 3, 3))
                        .addGroup(
                                GroupLayout.Alignment.TRAILING,
                                jPanelGeneralLayout
                                        .createSequentialGroup()
                                        .addComponent(jPanel3, GroupLayout.PREFERRED_SIZE, 299,
                                                GroupLayout.PREFERRED_SIZE)
                                        .addGap(4, 4, 4)
                                        .addComponent(commandsPanel, GroupLayout.DEFAULT_SIZE,
                                                GroupLayout.DEFAULT_SIZE, 32767)));

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
                layout.createSequentialGroup()
                        .addComponent(jPanelGeneral, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
                                32767)
                        .addGap(5, 5, 5)));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(
                jPanelGeneral, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, 32767));
    }

    private void onDownClicked(ActionEvent evt) {
        // Focus moves to the table before the selection moves.
        getTable().TableRequestFocus();
        getTable().goDown();
    }

    private void onUpClicked(ActionEvent evt) {
        getTable().TableRequestFocus();
        getTable().goUp();
    }

    private void onDeleteClicked(ActionEvent evt) {
        getTable().TableRequestFocus();
        deleteLine(getTable().getSelectedRow());
    }

    private void onBarcodeClicked(ActionEvent evt) {
        // The barcode button acts like Enter on the buffer.
        stateTransition('\n');
    }

    private void onReceptionDateClicked(ActionEvent evt) {
        // Calendar with time of day; cancelling returns null and leaves both the date and the
        // dirty flag unchanged.
        Date date = receptionDateTextField.getDateTime();
        date = JCalendarDialog.showCalendarTime(this, date);
        if (date != null) {
            receptionDateTextField.setDateTime(date);
            dirty.setDirty(true);
        }
    }

    private void onBarcodeMouseClicked(MouseEvent evt) {
        EventQueue.invokeLater(() -> {
            barcodeTextField.requestFocus();
        });
    }

    private void onEditAttributesClicked(ActionEvent evt) {
        // Edits the attribute instance of the selected line and writes the line back; with no
        // selection it beeps.
        int i = getTable().getSelectedRow();

        if (i < 0) {
            Toolkit.getDefaultToolkit().beep(); // No hay ninguna seleccionada
        } else {
            try {
                InventoryLine line = getTable().getLine(i);
                JProductAttEdit attedit = JProductAttEdit.getAttributesEditor(this, appView.getSession());
                attedit.editAttributes(line.getProductAttSetId(), line
                        .getProductAttSetInstId());
                attedit.setVisible(true);
                if (attedit.isOK()) {

                    line.setProductAttSetInstId(attedit.getAttributeSetInst());
                    line.setProductAttSetInstDesc(attedit.getAttributeSetInstDescription());
                    getTable().setLine(i, line);

                }
            } catch (BasicException ex) {
                showError(AppLocal.getIntString("message.cannotfindattributes"), ex);
            }
        }
    }

    private void onBarcodeKeyPressed(KeyEvent evt) {

        int key = evt.getKeyCode();
        // The field is emptied on every key so it never accumulates text; the buffer lives in
        // userIO. Arrows move the selection, Insert appends a line, and every other key goes to
        // stateTransition.
        barcodeTextField.setText(null);

        if (key == KeyEvent.VK_DOWN) {
            getTable().goDown();
        } else if (key == KeyEvent.VK_UP) {
            getTable().goUp();
        } else if (key == KeyEvent.VK_INSERT) {
            onNewLineClicked(null);
            stateToZero();
        } else {
            stateTransition(evt.getKeyChar());
        }
    }

    private void onFindClicked(ActionEvent evt) {
        findProduct(0, 0);
    }

    private void onDispatchDateClicked(ActionEvent evt) {
        Date date = dispatchDateTextField.getDate();
        // Date-only calendar owned by the main window; cancelling leaves the date as it was.
        date = JCalendarDialog.showCalendar(XPos.getMainParent(), date);
        if (date != null) {
            dispatchDateTextField.setDate(date);
            dirty.setDirty(true);
        }
    }

    private void onSupplierSearchClicked(ActionEvent evt) {
        searchCustomerOrSupplier();
    }

    private void onSupplierKeyPressed(KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            loadSupplier();
        }
    }

    private void onSupplierFocusLost(FocusEvent evt) {
        loadSupplier();
    }

    private void onNewLineClicked(ActionEvent evt) {
        actionButtonNewLine();
    }

    private void onReasonTypeChanged(ActionEvent evt) {
        // Only out crossings let the destination differ. For other types it is reset to the
        // origin, and the destination combo is locked.
        boolean enable = isMovementOutCrossing();
        if (!enable) {
            locationsToModel.setSelectedKey(locationsFromModel.getSelectedKey());
        }
        // Columns are rebuilt for the new type: alterTable sets the inventory and purchase
        // layouts, and alterTableForOut sets the output layout for out types, inventory and
        // crossing.
        getTable().alterTable(isMovementInventory(), isMovementInPucharse());
        getTable().alterTableForOut(isMovementOut()
                || (isMovementInventory()
                || isMovementSelected(MovementType.OUT_CROSSING)));
        locationToComboBox.setEnabled(enable);
        getTable().buildTableModel();
        // Handle movement type change
        if (executeActionPerformed) {
            handleMovementTypeChange();
        }
    }
}
