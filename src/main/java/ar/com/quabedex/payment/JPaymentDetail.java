/*
 * Collects the extra details of a payment for one payment type: card and bank data, dates, codes,
 * customer data, batch, coupon and terminal. The constructor builds the widgets and binds each
 * configuration key to one widget in a fixed top-to-bottom order. It then reads the
 * "Config.Payments" XML resource and, for each field listed for the payment type, wraps the widget
 * in a ComboEditor, DateEditor, NumberEditor or TextEditor, keyed by that order in a shared
 * TreeMap. EditorNavigator walks that map for the keyboard handlers, the arrow buttons and
 * actionOk, enforcing required fields and notifying registered listeners as the selection moves.
 * fillData then copies each wrapper's value into a PaymentInfo according to the wrapper's
 * configuration id.
 */
package ar.com.quabedex.payment;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.data.DataUtils;
import ar.com.quabedex.inject.InjectorHolder;
import ar.com.quabedex.keyboard.KeyboardManager;
import ar.com.quabedex.pos.panels.InterfaceInsidePanelPopUp;
import ar.com.quabedex.xml.ConfigParser;

import com.google.common.base.Strings;
import com.telvozo.basic.BasicException;
import com.telvozo.data.gui.ComboBoxValModel;
import com.telvozo.data.user.EditorRecord;
import com.telvozo.editor.EditorKeys;
import com.telvozo.editor.EditorWrapper;
import com.telvozo.editor.JEditorAbstract;
import com.telvozo.editor.JEditorKeys;
import com.telvozo.editor.JEditorString;
import com.telvozo.editor.JEditorStringNumber;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.forms.DataLogicSystem;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.payment.configpayment.ConfigPaymentKeysEnum;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TreeMap;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Shown inside a popup through InterfaceInsidePanelPopUp. The popup drives it through activate,
 * actionOk, actionCancel and setKeyboardManager, while the owner reads the result with fillData.
 */
public class JPaymentDetail extends JPanel implements InterfaceInsidePanelPopUp {

    /**
     * Created lazily by getEditors. The keys are positions in m_controls, so ascending key order
     * is the top-to-bottom order of the rows. Only fields found in the configuration get an entry,
     * so the keys can have gaps, for example 0, 2, 5.
     */
    private TreeMap<Integer, EditorWrapper> m_editors;
    /**
     * Holds one single-entry map per widget, and the list position becomes the editor key.
     * createEditor searches this list linearly for the stripped field id.
     */
    private final List<Map<String, Component>> m_controls;
    /**
     * Created lazily by getEditorNavigator. It shares the same map instance as m_editors, so it
     * sees editors added later.
     */
    private EditorNavigator m_navigator;
    /**
     * Each listener receives an ActionEvent from this panel with an empty command when the
     * navigator moves to another editor, reaches the end, or fails to move.
     */
    private final List<ActionListener> m_listeners;
    /**
     * Called with a null event whenever an editor reports the "on" command or the bank combo is
     * clicked, so these listeners must accept null.
     */
    private final List<ActionListener> focusGainedListeners;
    /**
     * Invoked only from fireFocusLostlisteners, and also with a null event.
     */
    private final List<ActionListener> focusLostListeners;

    private JComboBox combo_banks;
    private JButton jButton1;
    private JButton jButton2;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JPanel jPanel1;
    private JLabel labeCardlLeyend;
    private JLabel labelCardExpiration;
    private JLabel label_auth;
    private JLabel label_banks;
    private JLabel label_ccv;
    private JLabel label_custDir;
    private JLabel label_custId;
    private JLabel label_custName;
    private JLabel label_custPhone;
    private JLabel label_dates;
    private JLabel label_id;
    private JLabel label_instalments;
    /**
     * The on-screen keypad. It has numeric-only buttons and is handed to every non-combo editor
     * when the configuration is loaded.
     */
    public JEditorKeys m_jKeys;
    private JPanel panelBatchCoupon;
    private JPanel panelTerminal;
    private JPanel panel_auth;
    private JPanel panel_bank;
    private JPanel panel_carExpiration;
    private JPanel panel_cuotes;
    private JPanel panel_dates;
    private JPanel panel_detail;
    private JPanel panel_dir;
    private JPanel panel_doc;
    private JPanel panel_id;
    private JPanel panel_name;
    private JPanel panel_phone;
    private JScrollPane scroll_detail;
    private JEditorStringNumber textBatch;
    private JEditorStringNumber textCardExpiration;
    private JEditorStringNumber textCoupon;
    private JEditorStringNumber textTerminal;
    private JEditorStringNumber text_authorization;
    private JEditorStringNumber text_ccv;
    private JEditorString text_custDir;
    private JEditorStringNumber text_custId;
    private JEditorString text_custName;
    private JEditorStringNumber text_custPhone;
    private JEditorStringNumber text_endDate;
    private JEditorStringNumber text_id;
    private JEditorStringNumber text_instalments;
    private JEditorStringNumber text_startDate;


    /**
     * The form is built first, then the key-to-widget list, then the configuration.
     * loadPaymentConfig needs both of the earlier steps, and any failure in it reaches the caller
     * as a BeanFactoryException thrown from this constructor.
     */
    public JPaymentDetail(final EditorKeys editorKeys, PaymentTypesEnum paymentType) {
        super();
        m_controls = new LinkedList<>();
        m_listeners = new LinkedList<>();
        focusGainedListeners = new LinkedList<>();
        focusLostListeners = new LinkedList<>();

        // Must run before the maps below are built. Each anonymous HashMap reads the widget field
        // while it is being created, so running this later would store null widgets.
        initComponents();

        // The order of these additions defines the editor keys: 0 id code, 1 bank, 2 card
        // expiration, 3 start date, 4 end date, 5 ccv, 6 instalments, 7 transaction id, 8 name, 9
        // address, 10 phone, 11 person id, 12 batch, 13 coupon, 14 terminal. This matches the
        // vertical layout, so navigation and scrolling follow screen order.
        m_controls.add(new HashMap<String, Component>() {{
            put(ConfigPaymentKeysEnum.ID_CODE.getValue(), text_id);
        }});
        m_controls.add(new HashMap<String, Component>() {{
            put(ConfigPaymentKeysEnum.BANK_ID.getValue(), combo_banks);
        }});
        m_controls.add(new HashMap<String, Component>() {{
            put(ConfigPaymentKeysEnum.CARD_EXPIRATION.getValue(), textCardExpiration);
        }});
        m_controls.add(new HashMap<String, Component>() {{
            put(ConfigPaymentKeysEnum.START_DATE.getValue(), text_startDate);
        }});
        m_controls.add(new HashMap<String, Component>() {{
            put(ConfigPaymentKeysEnum.END_DATE.getValue(), text_endDate);
        }});
        m_controls.add(new HashMap<String, Component>() {{
            put(ConfigPaymentKeysEnum.CCV.getValue(), text_ccv);
        }});
        m_controls.add(new HashMap<String, Component>() {{
            put(ConfigPaymentKeysEnum.INSTALLMENTS.getValue(), text_instalments);
        }});
        m_controls.add(new HashMap<String, Component>() {{
            put(ConfigPaymentKeysEnum.TRANS_ID.getValue(), text_authorization);
        }});
        m_controls.add(new HashMap<String, Component>() {{
            put(ConfigPaymentKeysEnum.PERSON_NAME.getValue(), text_custName);
        }});
        m_controls.add(new HashMap<String, Component>() {{
            put(ConfigPaymentKeysEnum.PERSON_DIR.getValue(), text_custDir);
        }});
        m_controls.add(new HashMap<String, Component>() {{
            put(ConfigPaymentKeysEnum.PERSON_PHONE.getValue(), text_custPhone);
        }});
        m_controls.add(new HashMap<String, Component>() {{
            put(ConfigPaymentKeysEnum.PERSON_ID.getValue(), text_custId);
        }});
        m_controls.add(new HashMap<String, Component>() {{
            put(ConfigPaymentKeysEnum.BATCH.getValue(), textBatch);
        }});
        m_controls.add(new HashMap<String, Component>() {{
            put(ConfigPaymentKeysEnum.COUPON.getValue(), textCoupon);
        }});
        m_controls.add(new HashMap<String, Component>() {{
            put(ConfigPaymentKeysEnum.TERMINAL.getValue(), textTerminal);
        }});

        // Creates editors only for the fields configured for this payment type. Every other widget
        // stays disabled and its row stays hidden.
        loadPaymentConfig(paymentType);
    }


    /**
     * Registers the keyboard navigation handlers
     * @param keyboardManager 
     */
    private void registerKeyboardHandlers(KeyboardManager keyboardManager){
        //Key Down
        keyboardManager.addKeyboarEventHandler(KeyEvent.VK_DOWN, ke -> {
            // An index of -1 means nothing is selected, either at the start or after actionOk
            // cleared it. The first Down press therefore selects the first enabled field instead
            // of moving.
            if(this.getEditorNavigator().selectedIndex == -1){
                navigateFirst();
                return;
            }
            
            // moveNext returns false when nothing is selected or no enabled editor follows. In
            // that case, if an enabled required field is still empty, focus jumps to the first
            // such field in screen order; otherwise the selection stays put.
            if(!navigateForward()) {
                if( mustInputData() )
                    navigatePendingFill();
            }
        });


        //Key Up
        keyboardManager.addKeyboarEventHandler(KeyEvent.VK_UP, ke -> {
            // Up with nothing selected starts from the bottom and selects the last enabled field.
            if(this.getEditorNavigator().selectedIndex == -1){
                navigateLast();
                return;
            }
            
            // At the first enabled field movePrevious returns false, and the same fallback to the
            // first empty required field applies.
            if(!navigateBackward()){
                if( mustInputData() )
                    navigatePendingFill();
            }
        });


        //Key +
        keyboardManager.addKeyboarEventHandler(KeyEvent.VK_ADD, ke ->{
            // Unlike Down, the keypad plus key has no -1 check. With nothing selected, moveNext
            // only notifies listeners and returns false, so plus can at most jump to an empty
            // required field.
            if(!navigateForward()){
                if( mustInputData() )
                    navigatePendingFill();
            }
        });

    }

    /**
     * A TreeMap is used so that every scan over values() or keySet() in this class runs in key
     * order, which is screen order.
     */
    public Map<Integer, EditorWrapper> getEditors() {
        if (m_editors == null) {
            m_editors = new TreeMap<>();
        }
        return m_editors;
    }


    /**
     * Navigator the panel editors
     * @return
     */
    public EditorNavigator getEditorNavigator() {
        // Both the keyboard handlers and the buttons reach the navigator through this getter, so
        // it exists before first use even if no editor was configured.
        if (m_navigator == null) {
            m_navigator = new EditorNavigator(getEditors());
        }
        return m_navigator;
    }


    /**
     * Overridden method that know if there are an editor component enabled
     * @return
     */
    @Override
    public boolean isEnabled() {
        // Reports true when at least one wrapper is enabled, meaning its widget is both enabled
        // and visible. With no configured enabled field the panel reports false whatever its own
        // Swing state is. Exceptions are swallowed and also give false.
        boolean result = false;
        try {
            for (EditorWrapper ew : getEditors().values()) {
                if (ew.isEnabled()) {
                    result = true;
                    break;
                }
            }
        } catch (Exception ex) {
        }

        return result;
    }


    /**
     * Gets true if some enabled editor component is selected
     * @return
     */
    public boolean isEditing() {
        boolean result = false;
        try {
            for (EditorWrapper ew : getEditors().values()) {
                // The non-short-circuit & evaluates both calls. A ComboEditor counts as selected
                // when it owns keyboard focus; the other wrappers ask their editor widget whether
                // it is active.
                if (ew.isEnabled() & ew.isSelected()) {
                    result = true;
                    break;
                }
            }
        } catch (Exception ex) {
            throw new BeanFactoryException(ex);
        }

        return result;
    }


    /**
     * Deactive the editor component that are selected
     */
    public void stopEditing() {
        
        // Syncing first makes the field that actually has focus the one deactivated, even when it
        // was reached by touch or mouse rather than through the navigator.
        getEditorNavigator().syncSelectedIndex();
        
        // m_navigator is non-null here because getEditorNavigator created it on the line above.
        // With -1 there is nothing to deactivate and the scroll position is left alone.
        if( m_navigator.getSelectedIndex() > -1){
            //Deactivate the selected component
            getEditors().get(m_navigator.getSelectedIndex()).deactivate(); 
            
            //Reset the scroll position
            scroll_detail.getVerticalScrollBar().setValue(0);
            
        }

    }


    /**
     * Gets true if there is some editor component with data filled 
     * @return
     */
    public boolean dataModified() {
        boolean result = false;
        try {
            for (EditorWrapper ew : getEditors().values()) {
                // A combo counts as filled once any entry other than its leading null entry is
                // selected. A text wrapper counts as filled once its text has at least one
                // character.
                if (ew.isEnabled() & !ew.isEmpty()) {
                    result = true;
                    break;
                }
            }
        } catch (Exception ex) {
            throw new BeanFactoryException(ex);
        }
        return result;
    }


    /**
     * Gets true if there are some editor that must be filled
     * @return
     */
    public boolean mustInputData(){
        boolean result = false;
        try {
            for (EditorWrapper ew : getEditors().values()) {
                // mustFill comes from the "required" attribute of the configuration. The keyboard
                // handlers and actionOk use this result to decide whether to jump back to a
                // pending field.
                if (ew.isEnabled() & ew.mustFill() & ew.isEmpty() ) {
                    result = true;
                    break;
                }
            }
        } catch (Exception ex) {
            throw new BeanFactoryException(ex);
        }
        return result;        
    }

    public void addListener(ActionListener al) {
        m_listeners.add(al);
    }
    
    public void removeListener(ActionListener al) {
        m_listeners.remove(al);
    }
    
    
    public void addFocusGainedListeners(ActionListener al) {
        focusGainedListeners.add(al);
    }
        

    public void addFocusLostListeners(ActionListener al) {
        focusLostListeners.add(al);
    }
    
    /**
     * Called from outside this class. Each listener receives null rather than an event.
     */
    public void fireFocusLostlisteners() {
        for (ActionListener actionListener : focusLostListeners) {
            actionListener.actionPerformed(null);
        }
    }


    /**
     * Notify to all listeners
     */
    private void notifyListeners() {

        // The event carries this panel as source, ACTION_PERFORMED as id and an empty command. The
        // navigator calls this from moveLast, moveNext, selectNexEditor, movePrevious and
        // movePendingFill, but not from moveFirst.
        for (ActionListener al : m_listeners) 
            al.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED,"") );
    }

    /**
     * Fill the payment info with the editor values
     * @param source
     */
    public void fillData(PaymentInfo source) {

        // Every wrapper is written whether or not it is enabled. Fields absent from the
        // configuration have no wrapper and leave the PaymentInfo untouched. Key order matters:
        // card_expiration (key 2) is written before enddate (key 4), so when both are configured
        // the end date entered last wins.
        for (Map.Entry<Integer, EditorWrapper> entry : getEditors().entrySet()) {
            fillPaymentField(source, entry.getValue());
        }
    }


    /**
     * Fill the payment config with the editor values
     * @param source
     * @param editor
     */
    private void fillPaymentField(PaymentInfo source, EditorWrapper editor){
        // A null editor value stays null in both the string and the integer form.
        Object editorValue = editor.getValue();
        String stringEditorValue = (editorValue != null ? editorValue.toString() : null);
        Integer integerEditorValue = null;
        try {
            // Worked values: "0123" becomes 123. "" and null skip parsing and give null. "ABC" or
            // "99999999999" (beyond int range) throw NumberFormatException, which leaves null, so
            // non-numeric or overflowing text reaches the integer setters as null.
            integerEditorValue = !Strings.isNullOrEmpty(stringEditorValue) ? Integer.valueOf(stringEditorValue) : null;
        } catch (NumberFormatException ex) {
            // text values are only used as strings
        }
        
        try{
            // The id is the stripped configuration key stored by createEditor. These labels must
            // equal the ConfigPaymentKeysEnum values it matched against, and an id with no
            // matching label writes nothing.
            switch(editor.getId())
            {
                case "idcode":
                    source.setIdcode(stringEditorValue);
                    break;

                case "bank_id":
                    source.setBankId(stringEditorValue);
                    break;

                case "card_expiration":
                    // The DateEditor value has its slashes removed, so this receives the four MMyy
                    // digits. It sets the same end date property that the "enddate" case sets.
                    source.setEndDate(DataUtils.StringToDateMonthYear(stringEditorValue));
                    break;
                case "enddate":
                    source.setEndDate(DataUtils.StringToDate(stringEditorValue));
                    break;
                    
                case "startdate":
                    source.setStartDate(DataUtils.StringToDate(stringEditorValue));
                    break;
                    
                case "ccv":
                    // Leading zeros are lost in the integer conversion: "012" is stored as 12.
                    source.setCcvCode(integerEditorValue);
                    break;
                // CODIGO DE CUOTAS
                case "instalments":
                    // The instalment count is stored as an Integer, or null when the text is empty
                    // or not a valid int.
                    source.setInstalments(integerEditorValue);
                    break;
                case "trans_id":
                    source.setTransactionID(stringEditorValue);
                    break;
                case "person_name":
                    source.setPersonName(stringEditorValue);
                    break;
                case "person_dir":
                    source.setPersonDir(stringEditorValue);
                    break;
                case "person_phone":
                    source.setPersonPhone(stringEditorValue);
                    break;
                case "person_id":
                    source.setPersonId(stringEditorValue);
                    break;
                   // Lote
                case "batch":
                    // Batch, coupon and terminal follow the same integer conversion as ccv, so an
                    // empty field sets null rather than zero.
                    source.setBatch(integerEditorValue);
                    break;
                // Boleta
                case "coupon":
                    source.setCoupon(integerEditorValue);
                    break;
                // Terminal
                case "terminal":
                    source.setTerminal(integerEditorValue);
                    break;    
            }      
        }catch(Exception ex){

        }
        
    }


    /**
     * Reset the editor components values
     */
    public void reset() {

        // Each wrapper clears itself: the combo goes back to its leading null entry and text
        // editors are set to "". The navigator's selected index is not changed.
        try {
            for (EditorWrapper ew : getEditors().values()) {
                ew.reset();
            }
        } catch (Exception ex) {
            throw new BeanFactoryException(ex);
        }
    }


    /**
     * Navigate to first enabled editor component
     * @return
     * @see getEditorNavigator()
     */
    public boolean navigateFirst(){
        // Unlike the other moves, moveFirst does not notify listeners.
        return getEditorNavigator().moveFirst();
    }


    /**
     * Navigate to last enabled editor component
     * @return
     * @see getEditorNavigator();
     */
    public boolean navigateLast(){
        // Selecting the last enabled field also notifies listeners.
        return getEditorNavigator().moveLast();
    }

    /**
     * Navigate to the previous enabled editor component
     * @return
     * @see getEditorNavigator();
     */
    public boolean navigateBackward(){
        // Returns true while an open combo list keeps the selection, or when an earlier enabled
        // field was selected.
        return getEditorNavigator().movePrevious();
    }


    /**
     * Navigate to the next enabled editor component
     * @return
     * @see getEditorNavigator();
     */
    public boolean navigateForward(){
        // Returns true both when the selection moved and when a check kept it on the current
        // field, for example an empty required field.
        return getEditorNavigator().moveNext();
    }

    /**
     * Navigate to the next enabled editor component that must fill
     * @return 
     * @see getEditorNavigator()
     */
    public boolean navigatePendingFill(){
        // Scans from the top for the first field that is enabled, required and empty.
        return getEditorNavigator().movePendingFill();
    }
    
    /**
     * Load and Set editor+control components with the fields in XML configuration
     * @param paymentType
     */
    private void loadPaymentConfig(PaymentTypesEnum paymentType) {
        try {
            // A DataLogicSystem is bound to the session of the injected DataLogicSales so that it
            // can read the stored configuration resource.
            DataLogicSystem dlSystem = new DataLogicSystem();
            DataLogicSales dlSales = InjectorHolder.getInstance(DataLogicSales.class);
            dlSystem.init(dlSales.getSession());

            //hide all panels
            hideAllPanels();

            //Iterate over all fields in xml config
            ConfigParser configFieldParser = new ConfigParser().addHandler(paymentType.toString(), fieldList -> {
                for (String fieldId : fieldList.keySet()) {
                    Map<String, String> paymentField = fieldList.get(fieldId);
                    // This panel's own keypad is passed, so the keypad beside the form drives
                    // every non-combo editor.
                    createEditor(fieldId, paymentField, m_jKeys);
                }
            });

            // Parsing invokes the handler above, and no editor exists until this call returns.
            configFieldParser.parse(dlSystem.getResourceAsXML("Config.Payments"));

            // All rows were hidden before parsing, and now only rows whose widget was enabled by
            // the configuration become visible again.
            reloadComponents();

        } catch (Exception ex) {
            // Any failure, whether loading the resource, parsing or creating an editor, is
            // rethrown as BeanFactoryException, which aborts construction.
            throw new BeanFactoryException(ex);
        }

    }

    /**
     * Hide all panels
     */
    private void hideAllPanels() {
        try {
            // Every direct child of panel_detail is one of the twelve row panels, so the cast
            // holds. Any other child type would fail here and be rethrown as BeanFactoryException.
            for (Component component : panel_detail.getComponents()) {
                JPanel panel = (JPanel) component;
                panel.setVisible(false);
            }
        }catch (Exception ex) {
            throw new BeanFactoryException(ex);
        }
    }

    /**
     * Shows only the panels whose editor components are enabled
     */
    public void reloadComponents(){
        // A row's visibility follows its widget's enabled flag, which createEditor sets from the
        // configuration. Rows that hold two widgets (dates, ccv/instalments, batch/coupon) show
        // when either widget is enabled.
        panel_id.setVisible(text_id.isEnabled());
        panel_bank.setVisible(combo_banks.isEnabled());
        panel_dates.setVisible( text_startDate.isEnabled() | text_endDate.isEnabled());
        panel_cuotes.setVisible( text_ccv.isEnabled() | text_instalments.isEnabled());
        panel_auth.setVisible( text_authorization.isEnabled());
        panel_name.setVisible(text_custName.isEnabled());
        panel_dir.setVisible( text_custDir.isEnabled());
        panel_phone.setVisible(text_custPhone.isEnabled());
        panel_doc.setVisible( text_custId.isEnabled());
        panelBatchCoupon.setVisible(textBatch.isEnabled() || textCoupon.isEnabled());
        panelTerminal.setVisible(textTerminal.isEnabled());
        panel_carExpiration.setVisible(textCardExpiration.isEnabled());
    }



    /**
     * Gets if some editor component is enabled
     * @return
     */
    public boolean hasActiveComponents(){
        // Checks the widgets directly rather than the wrappers, so a widget enabled but not
        // visible still counts here, while isEnabled would ignore it.
        return  text_id.isEnabled() ||
                combo_banks.isEnabled() ||
                text_startDate.isEnabled() ||
                text_endDate.isEnabled() ||
                text_ccv.isEnabled() ||
                text_instalments.isEnabled() ||
                text_authorization.isEnabled() ||
                text_custName.isEnabled() ||
                text_custDir.isEnabled() ||
                text_custPhone.isEnabled() ||
                text_custId.isEnabled() ||
                textBatch.isEnabled() ||
                textCoupon.isEnabled() ||
                textTerminal.isEnabled() ||
                textCardExpiration.isEnabled();

    }

    /**
     * Creates the editor for a configured field and registers it by the control position
     * @param fieldId
     * @param xmlField
     * @param editorKeys
     * 
     */
    private void createEditor(String fieldId, Map<String, String> xmlField, EditorKeys editorKeys) {
        try {
            Component c = null;
            // c stays null and editorIndex stays -1 until a matching control is found. An unknown
            // id leaves them unset, and the field is ignored without error.
            int editorIndex = -1;
            String controlId = null;

            //Strip the prefix up to the first hyphen -> property-card_number -> card_number
            String editorId = stripKeyPrefix(fieldId);

            //search for component item
            for (int indexControl = 0; indexControl < m_controls.size(); indexControl++) {
                // containsKey is an exact, case-sensitive match on the stripped id. The list
                // position found here becomes the editor's key.
                if (m_controls.get(indexControl).containsKey(editorId)) {
                    controlId = editorId;
                    c = m_controls.get(indexControl).get(controlId);
                    editorIndex = indexControl;
                    break;
                }
            }
            
            if( c != null ){
                EditorWrapper editor = null;
                
                //Decide witch type of editor to create
                if (DataUtils.isInList(editorId, ConfigPaymentKeysEnum.START_DATE.getValue(), 
                                                 ConfigPaymentKeysEnum.END_DATE.getValue(),
                                                 ConfigPaymentKeysEnum.CARD_EXPIRATION.getValue() )) {
                    // Start date, end date and card expiration use DateEditor, which checks the
                    // date format when the field is left.
                    editor = new DateEditor(c, editorKeys);
                    getEditors().put(editorIndex, editor);
                }
                else if (DataUtils.isInList(editorId, ConfigPaymentKeysEnum.ID_CODE.getValue(),
                                                      ConfigPaymentKeysEnum.CCV.getValue(),
                                                      ConfigPaymentKeysEnum.INSTALLMENTS.getValue(),
                                                      ConfigPaymentKeysEnum.PERSON_PHONE.getValue(),
                                                      ConfigPaymentKeysEnum.PERSON_ID.getValue(),
                                                      ConfigPaymentKeysEnum.TRANS_ID.getValue(),
                                                      ConfigPaymentKeysEnum.BATCH.getValue(),
                                                      ConfigPaymentKeysEnum.COUPON.getValue(),
                                                      ConfigPaymentKeysEnum.TERMINAL.getValue()) ) {
                    // These nine ids use NumberEditor, which switches its widget to numbers-only
                    // input.
                    editor = new NumberEditor(c, editorKeys);
                    getEditors().put(editorIndex, editor);
                 }
                else if (editorId.equalsIgnoreCase(ConfigPaymentKeysEnum.BANK_ID.getValue())) {
                    // The only BANK_ID control is combo_banks, so the ComboEditor that wraps it
                    // loads the bank list.
                    editor = new ComboEditor(c);
                    getEditors().put(editorIndex, editor);
                }
                else {
                    // The remaining ids (person name and person address) use TextEditor, which
                    // forces upper case.
                    editor = new TextEditor(c, editorKeys);
                    getEditors().put(editorIndex, editor);
                }
 
               
                //Initialize de editor member values
                c.setEnabled(Boolean.TRUE.toString().equalsIgnoreCase(xmlField.get("enabled")));
                // Like "enabled" on the line above, only the text "true" in any letter case
                // counts. A missing attribute or any other value gives false. A second field
                // resolving to the same id replaces the wrapper stored at that index.
                editor.mustFill(Boolean.TRUE.toString().equalsIgnoreCase(xmlField.get("required")));
                // The id stored here is what fillPaymentField switches on.
                editor.setId(editorId);
            }
        }
        catch(Exception ex) {
            throw new BeanFactoryException(ex);
        }
    }


    /**
     * Removes the prefix up to the first hyphen (property-id) to get the id
     * @param key
     * @return
     */
    private static String stripKeyPrefix(String key) {
        // Only the first hyphen counts: "property-card_number" gives "card_number", "a-b-c" gives
        // "b-c", "-x" gives "x", and a key without a hyphen is returned unchanged.
        int hyphenIndex = key.indexOf('-');
        if (hyphenIndex != -1) {
            return key.substring(hyphenIndex + 1);
        } else {
            return key;
        }
    }


    /**
     * Override method of InterfaceInsidePanelPopUp
     * @return
     */
    @Override
    public boolean conditionBeforeClosed() {
        // Closing is never blocked by this panel. Required fields are pushed only through
        // navigation in actionOk and the keyboard handlers.
        return true;
    }


    /**
     * Overridden method
     * @return
     */
    @Override
    public EditorRecord getEditor() {
        // No EditorRecord backs this panel.
        return null;
    }

    /**
     * Overridden method
     * @return
     */
    @Override
    public String getTitle() {
        // The title comes from the localized "title.paymentmethoddetail" string.
        return AppLocal.getIntString("title.paymentmethoddetail");
    }

    /**
     * Overridden method
     * @return
     */

    @Override
    public boolean actionCancel() {
        // Cancel is always accepted.
        return true;
    }

    /**
     * Overridden method
     * @return
     */
    @Override
    public boolean actionOk() {
       // While a field is being edited, OK behaves like Down: it returns true if the selection
       // moved or was held by a check. At the end of the form it jumps to the first empty required
       // field, if any, and otherwise clears the selection and returns false.
       if( this.isEditing() ){
            if( !navigateForward()) {
                if( mustInputData() )
                    return navigatePendingFill();
                else
                    getEditorNavigator().selectedIndex = -1;
                    // This return runs only when no required field is empty. The selection was
                    // reset to -1 just before, so the next Down press starts again from the first
                    // field.
                    return false;
            }
            else
                return true;
        }
        else{
            // When nothing is being edited, OK only leads to the first empty required field. With
            // none pending the method returns false.
            if (mustInputData())
                return navigatePendingFill();      
        }
        return false;
    }

    /**
     * Overridden method
     * @param keyboardManager
     */
    @Override
    public void setKeyboardManager(KeyboardManager keyboardManager) {
        // Registers the Down, Up and keypad plus handlers on the given manager.
        registerKeyboardHandlers(keyboardManager); //enable interfaces
    }
    

    /**
     * Overridden method
     */
    @Override
    public void activate() {
        // Selects the first enabled field without notifying listeners. If no field is enabled, the
        // selected index stays -1.
        getEditorNavigator().moveFirst();
    }


    /**
     * Wraps the bank combo. Its value is the key of the selected bank, and the leading null entry
     * means no bank chosen.
     */
    private class ComboEditor implements EditorWrapper {

        private JComboBox combo;
        private ComboBoxValModel model;
        private Boolean mustFill;
        private String id;
        /**
         * Records whether the popup list has been shown or hidden since the last activate.
         * moveNext keeps the selection on the combo until this becomes true.
         */
        private boolean changed = false;


        public ComboEditor(Component source) {

            // The bank list is read through the injected DataLogicSales.
            DataLogicSales dls = InjectorHolder.getInstance(DataLogicSales.class);

            combo = (JComboBox) source;

            // Only combo_banks receives a model, listeners and data. createEditor builds a
            // ComboEditor only for BANK_ID, whose control is combo_banks.
            if( combo == JPaymentDetail.this.combo_banks ){

                List list;
                try {
                    // If reading the banks fails, an empty list is used, and the combo then offers
                    // only the blank entry.
                    list = dls.getBanksList().list();
                } catch (BasicException e) {
                    list = new ArrayList();
                }

                model = new ComboBoxValModel(list);
                // The null entry at position 0 stands for no bank. Selecting it first makes
                // isEmpty true until a bank is chosen, and reset returns to it.
                model.add(0, null);
                model.setSelectedFirst();

                combo.setModel(model);

                // Showing or hiding the popup marks the combo as changed, and cancelling the popup
                // clears that mark.
                combo.addPopupMenuListener(new PopupMenuListener() {

                    @Override
                    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                       changed = true;
                    }

                    @Override
                    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                        changed = true;
                    }

                    @Override
                    public void popupMenuCanceled(PopupMenuEvent e) {
                        changed = false;
                    }
                });

                combo.addMouseListener(new MouseAdapter() {
                    @Override
                    public void mouseClicked(MouseEvent e) {
                        // A mouse click on the combo notifies the focus-gained listeners with
                        // null, then syncs the navigator, because a click bypasses navigator
                        // moves.
                        for (ActionListener actionListener : focusGainedListeners) {
                            actionListener.actionPerformed(null);
                        }

                        getEditorNavigator().syncSelectedIndex();
                    }
                });

            }
        }



        @Override
        public boolean isSelected() {
            // Selection means holding keyboard focus, unlike the other wrappers, which ask their
            // widget whether it is active.
            return combo.isFocusOwner();
        }

        @Override
        public void activate() {
            // Clearing changed on activation means that, after the combo is reached, a Down press
            // stays on it until its list has been opened or closed.
            changed = false;
            combo.requestFocus();
        }

        @Override
        public boolean isEnabled() {
            // Both the enabled and visible flags of the combo itself must be set.
            return combo.isEnabled() && combo.isVisible();
        }

        @Override
        public Component getSource() {
            return combo;
        }

        @Override
        public boolean mustFill() {
            return mustFill;
        }

        @Override
        public void mustFill(boolean value) {
            mustFill = value;
        }

        @Override
        public boolean isEmpty() {
            // Empty exactly when the leading null entry, or any entry with a null key, is
            // selected.
            return model.getSelectedKey() == null;
        }

        @Override
        public Object getValue() {
            return model.getSelectedKey();
        }

        @Override
        public void reset() {
            model.setSelectedFirst();
        }

        @Override
        public boolean validate() {
            return true;
        }

        @Override
        public boolean hasChanged() {
            return changed;
        }

        @Override
        public void deactivate() {
            // transferFocus hands keyboard focus to the next focusable component in Swing focus
            // order.
            combo.transferFocus();
        }

        @Override
        public void setId(String id) {
            this.id = id;
        }

        @Override
        public String getId() {
            return id;
        }
    }

 


    /**
     * Wraps a digits-only date widget and validates the entry when the widget reports "off". Its
     * value is the digits without slashes.
     */
    private class DateEditor implements EditorWrapper {

        private JEditorStringNumber editor;
        private Boolean mustFill;
        private String id;

        public DateEditor(Component source, EditorKeys editorKeys){
            editor = (JEditorStringNumber) source;

            editor.addEditorKeys(editorKeys);

            // The action command tells the widget's state: "off" when editing ends, "on" when it
            // starts.
            editor.addListeners(e -> {

                String data = editor.getText();

                // When editing ends with text present, the entry is validated. An empty field is
                // left as is and is handled later by the required check.
                if ("off".equalsIgnoreCase(e.getActionCommand())) {
                    if (!Strings.isNullOrEmpty(data)) {
                       // initComponents gives this accessible name only to textCardExpiration
                       // among the date widgets, so only the card expiration uses the four-digit
                       // MMyy rule. Changing that name changes which rule applies.
                       if( ConfigPaymentKeysEnum.CARD_EXPIRATION.getValue().equalsIgnoreCase( editor.getAccessibleContext().getAccessibleName()) ) {
                           // The entry must be exactly four characters, form a valid MMyy value
                           // and pass both DataUtils card checks. Otherwise it is rejected: a
                           // two-digit entry, for example, fails the length test before any
                           // parsing.
                           if( data.length() == 4 && DataUtils.isValidDate(data, "MMyy") &&
                                   DataUtils.validateDateCardExpiration(data) &&
                                   DataUtils.validateDateExpiredCard(data) ){
                               // Accepted text is kept without slashes.
                               editor.setText( data.replaceAll("/",""));
                           }
                           else {
                               // A rejected entry is cleared and a warning names the expected MMyy
                               // format. The field then counts as empty for the required checks.
                               editor.setText("");
                               XPos.messageWarning(AppLocal.getIntString("data.input.invalid") + " " + AppLocal.getIntString("message.error.format", "MMyy"));
                           }
                       }
                       else{
                            // Start and end dates need exactly eight characters forming a valid
                            // ddMMyyyy value. A six-digit entry, for example, is cleared with a
                            // warning naming the expected format.
                            if( data.length() == 8 && DataUtils.isValidDate(data, "ddMMyyyy")){
                                // The accepted value is displayed in the form produced by
                                // addDateSlashs. getValue strips the slashes again before fillData
                                // reads it.
                                editor.setText( DataUtils.addDateSlashs(data) );
                            }
                            else {
                                editor.setText("");
                                XPos.messageWarning(AppLocal.getIntString("data.input.invalid") + " " + AppLocal.getIntString("message.error.format", "DDMMyyyy"));
                            }
                        }
                    }    
                }else{

                    // Any other command, including "on", removes the slashes so the user edits
                    // bare digits. A null text becomes "".
                    if( data != null ){
                        editor.setText( data.replaceAll("/",""));
                    }
                    else{
                        editor.setText("");
                    }

                }

                // On "on", the focus-gained listeners are notified and the navigator is synced,
                // because activation may come from a touch rather than a navigator move.
                if ("on".equalsIgnoreCase(e.getActionCommand())) {
                    for (ActionListener actionListener : focusGainedListeners) {
                       actionListener.actionPerformed(null);
                    }
                    getEditorNavigator().syncSelectedIndex();                  
                }

            });
        }

        @Override
        public boolean isSelected() {
             return editor.isActive();
        }

        @Override
        public void activate() {
            editor.activate();
        }


        @Override
        public boolean isEnabled() {
             // The non-short-circuit & evaluates both flags.
             return editor.isEnabled() & editor.isVisible();
        }

        @Override
        public Component getSource() {
            return editor;
        }

        @Override
        public boolean mustFill() {
             return mustFill;
        }

        @Override
        public void mustFill(boolean value) {
            mustFill = value;
        }

        @Override
        public boolean isEmpty() {
             return editor.getText() == null || editor.getText().isEmpty();
        }

        @Override
        public Object getValue() {
           // Returns the text without slashes, or "" for null. fillPaymentField converts this into
           // a date.
           return editor.getText() == null ? "" : editor.getText().replace("/","");
        }

        @Override
        public void reset() {
             editor.setText("");
        }

        @Override
        public boolean validate() {
             return true;
        }

        @Override
        public boolean hasChanged() {
            // Always false. Only the combo's hasChanged affects navigation.
            return false;
        }

        @Override
        public void deactivate() {
             editor.deactivate();
        }

        @Override
        public void setId(String id) {
            this.id = id;
        }

        @Override
        public String getId() {
            return id;
        }

        
    }


    /**
     * Wraps a free-text widget set to upper-case input. Used for the person name and address
     * fields.
     */
    private class TextEditor implements EditorWrapper {

        private JEditorString editor;
        private Boolean mustFill;
        private String id;


        public TextEditor(Component source, EditorKeys editorKeys){
        	editor = (JEditorString) source;
        	// MODE_UPPER is set before the keypad is attached.
        	editor.setEditModeEnum(JEditorAbstract.MODE_UPPER);
            editor.addEditorKeys(editorKeys);

            editor.addListeners(e -> {

                if ("off".equalsIgnoreCase(e.getActionCommand())) {
                    // Leaving the field converts the text to upper case, and a null text becomes
                    // "".
                    editor.setText(editor.getText() == null ? "" : editor.getText().toUpperCase());
                }

                // Starting to edit notifies the focus-gained listeners and syncs the navigator, as
                // in DateEditor.
                if ("on".equalsIgnoreCase(e.getActionCommand())) {
                    for (ActionListener actionListener : focusGainedListeners) {
                        actionListener.actionPerformed(null);
                    }

                    getEditorNavigator().syncSelectedIndex();
                }
            });
        }

        @Override
        public boolean isSelected() {
            return editor.isActive();
        }

        @Override
        public void activate() {
            editor.activate();
        }


        @Override
        public boolean isEnabled() {
            return editor.isEnabled() && editor.isVisible();
        }

        @Override
        public Component getSource() {
            return editor;
        }

        @Override
        public boolean mustFill() {
            return mustFill;
        }

        @Override
        public void mustFill(boolean value) {
           mustFill = value;
        }

        @Override
        public boolean isEmpty() {
              return editor.getText() == null || editor.getText().isEmpty();
        }

        @Override
        public Object getValue() {
            // Returns "" rather than null for a widget with no text.
            return editor.getText() == null ? "" : editor.getText();
        }

        @Override
        public void reset() {
             editor.setText("");
        }

        @Override
        public boolean validate() {
            return true;
        }

        @Override
        public boolean hasChanged() {
            return false;
        }

        @Override
        public void deactivate() {
            editor.deactivate();
        }

        @Override
        public void setId(String id) {
            this.id = id;
        }

        @Override
        public String getId() {
            return id;
        }

        
    }



    /**
     * Wraps a widget switched to numbers-only input. It has no validation on leaving the field.
     */
    private class NumberEditor implements EditorWrapper {
        private final JEditorStringNumber editor;
        private Boolean mustFill;
        private String id;



        public NumberEditor(Component source, EditorKeys editorKeys){
            editor = (JEditorStringNumber) source;
            editor.setEditModeEnum(JEditorAbstract.MODE_NUMBERS);
            editor.addEditorKeys(editorKeys);



            // Only the "on" command is handled: it notifies the focus-gained listeners and syncs
            // the navigator.
            editor.addListeners(e -> {
                if ("on".equalsIgnoreCase(e.getActionCommand())) {
                    for (ActionListener actionListener : focusGainedListeners) {
                        actionListener.actionPerformed(null);
                    }
                    getEditorNavigator().syncSelectedIndex();
                }
            });
        }

        @Override
        public boolean isSelected() {
              return editor.isActive();
        }

        @Override
        public void activate() {
            editor.activate();
        }


        @Override
        public boolean isEnabled() {
           return editor.isEnabled() && editor.isVisible();
        }

        @Override
        public Component getSource() {
             return editor;
        }

        @Override
        public boolean mustFill() {
             return mustFill;
        }

        @Override
        public void mustFill(boolean value) {
           mustFill = value;
        }

        @Override
        public boolean isEmpty() {
             return editor.getText() == null || editor.getText().isEmpty();
        }

        @Override
        public Object getValue() {
             // Returns the raw text, which may be null. fillPaymentField turns null into null
             // values for both the string and integer forms.
             return editor.getText();
        }

        @Override
        public void reset() {
             editor.setText("");
        }

        @Override
        public boolean validate() {
            return true;
        }

        @Override
        public boolean hasChanged() {
            return false;
        }

        @Override
        public void deactivate() {
            editor.deactivate();
        }

        @Override
        public void setId(String id) {
            this.id = id;
        }

        @Override
        public String getId() {
             return id;
        }

        
    }


    /**
     * Navigator among the editor components
     */
    public class EditorNavigator {

        /**
         * Key of the current editor in the shared map, or -1 when nothing is selected. It is read
         * by the keyboard handlers and onDownClicked, and actionOk resets it to -1.
         */
        private int selectedIndex;
        /**
         * The same map instance that getEditors returns.
         */
        private final Map<Integer, EditorWrapper> editors;

        public EditorNavigator(Map<Integer, EditorWrapper> editors) {
            selectedIndex = -1;//initially is nothing selected
            this.editors = editors;
        }

        /**
         *
         * @return Last selected index
         */
        public Integer getSelectedIndex() {
            return selectedIndex;
        }

        /**
         * Select the first enabled editor
         *
         * @return true if selected, otherwise false
         */
        public boolean moveFirst() {
            // Entries come in ascending key order, so the topmost enabled field is activated. The
            // scroll follows, but no listener is notified.
            for (Map.Entry<Integer, EditorWrapper> entry : editors.entrySet()) {
                Integer key = entry.getKey();
                EditorWrapper value = entry.getValue();

                if (value.isEnabled()) {
                    value.activate();
                    selectedIndex = key;
                    scrollToSelected();
                    return true;
                }
            }
            return false;
        }

        /**
         * Select the last enabled editor
         *
         * @return true if selected, otherwise false
         */
        public boolean moveLast() {

            // The keys are copied to a list so they can be walked from the end.
            List<Integer> list = new java.util.ArrayList<>(editors.keySet());

            for (int i = list.size() - 1; i >= 0; i--) {
                EditorWrapper editorWrapper = editors.get(list.get(i));
                if (editorWrapper.isEnabled()) {
                    editorWrapper.activate();
                    selectedIndex = list.get(i);
                    scrollToSelected();
                    notifyListeners();
                    return true;
                }
            }//for

            return false;
        }

        /**
         * Select next enabled editor
         *
         * @return true if selected, otherwise false
         */
        public boolean moveNext() {

            // With nothing selected, the method skips to notifying listeners and returns false.
            if( selectedIndex > -1 ){
                EditorWrapper editorWrapper = editors.get(selectedIndex);

                if ( editorWrapper.isEnabled() ){
                    // If the current editor is the bank combo, true is returned without moving
                    // while its list is open, and also when the list has not been opened or closed
                    // since activation. Example: reaching the combo with Down and pressing Down
                    // again keeps the combo selected.
                    if( editorWrapper instanceof JPaymentDetail.ComboEditor  ){
                       if(((JComboBox) editorWrapper.getSource()).isPopupVisible() ) //Pop up list is open
                           return true;
                       else if( !editorWrapper.hasChanged() )
                           return true;
                    }
                    // Date editors are checked only when they hold text. On failure a warning is
                    // shown and the same editor is reactivated.
                    if( editorWrapper instanceof JPaymentDetail.DateEditor && !editorWrapper.isEmpty() && !editorWrapper.validate() ){
                        XPos.messageWarning(AppLocal.getIntString("data.input.invalid"));
                        editorWrapper.activate();
                        return true;
                    }
                    // An empty required field keeps the selection: a warning is shown, the editor
                    // is reactivated and true is returned.
                    if( editorWrapper.mustFill() && editorWrapper.isEmpty() ){
                        XPos.messageWarning(AppLocal.getIntString("must.fill.data"));
                        editorWrapper.activate();
                        return true;
                    }
                }
                // A disabled current editor skips the checks above and moves straight on.
                if(selectNexEditor())
                    return true;
            }

            // Reached when nothing is selected or no enabled editor follows. Listeners are
            // notified even though the selection did not change.
            notifyListeners(); //announce to all listeners

            return false;
        }

        /**
         * Select the next enabled editor
         * @return true if there is the next enabled editor to activate, otherwise false
         */
        public boolean selectNexEditor(){
            // The keys are iterated over a copy of the key set in ascending order.
            ListIterator<Integer> iterator = new java.util.ArrayList<>(editors.keySet()).listIterator();

            while(iterator.hasNext()){
                Integer key = iterator.next();

                // key is an Integer and selectedIndex an int, so the comparison unboxes and
                // compares numbers rather than object identity.
                if(key != selectedIndex) continue;

                // After the current key is found, the first enabled editor after it is activated
                // and becomes the selection.
                while (iterator.hasNext()) {
                    key = iterator.next();
                    if (editors.get(key).isEnabled()) {
                        editors.get(key).activate();
                        selectedIndex = key;
                        scrollToSelected();
                        notifyListeners();
                        return true;
                    }
                }
                // No enabled editor follows the current one. Listeners are not notified here;
                // moveNext does that when this returns false.
                break;
            }
            // Also reached when selectedIndex is not a key, for example -1.
            return false;
        }

        /**
         * Method use to scroll to selected component
         */
        private void scrollToSelected(){
             //Scroll to
            Double desp = (double) (scroll_detail.getVerticalScrollBar().getMaximum() - scroll_detail.getVerticalScrollBar().getVisibleAmount());
            // index becomes the number of editor keys before the selected one. If the selected key
            // is missing, it ends as the number of editors.
            int index = 0;
            int components = 0;

            // Counts the visible row panels.
            for (Component component : panel_detail.getComponents()) {
                if( component instanceof JPanel && component.isVisible() )
                    components++;
            }

            for (Integer key : editors.keySet()){
                if( key == selectedIndex )
                    break;
                index++;
            }

            // The scroll range, maximum minus visible amount, is split evenly per visible row and
            // multiplied by index. Example: range 300, five visible rows, selected editor third in
            // order (index 2): 300 / 5 * 2 = 120. With no visible row the scroll is left alone.
            if( components > 0 ){
                desp = (desp / components) * index;
                scroll_detail.getVerticalScrollBar().setValue(desp.intValue());
            }

        }


        /**
         * Synchronize the index selected
         */
        private void syncSelectedIndex(){
            //Obtengo el selected index
            for (Map.Entry<Integer, EditorWrapper> entry : editors.entrySet()) {
                // If several editors report selected, the last one in key order wins. If none
                // does, the index keeps its old value.
                if( entry.getValue().isSelected() )
                    selectedIndex = entry.getKey();
            }
        }


        /**
         * Select the previous enabled editor
         *
         * @return true if selected, otherwise false
         */
        public boolean movePrevious() {

            EditorWrapper editorWrapper = editors.get(selectedIndex);

            // While the bank combo's list is open, Up returns true without moving, so the arrow
            // stays with the open list.
            if ( editorWrapper != null && editorWrapper.isEnabled() && editorWrapper instanceof JPaymentDetail.ComboEditor){
                if(((JComboBox) editorWrapper.getSource()).isPopupVisible() )
                    return true;
                else if( !editorWrapper.hasChanged() ){
                    if(((JComboBox) editorWrapper.getSource()).isPopupVisible() )
                        return true;
                }
            }

            // The keys are copied to a list and walked from the end to find the current key, then
            // the enabled editor before it.
            List<Integer> list = new java.util.ArrayList<>(editors.keySet());

            boolean founded = false;
            for (int i = list.size() - 1; i >= 0; i--) {

                if(! founded ){
                    // Keys are skipped until the current one is found. The Integer on the left
                    // unboxes, so the comparison is numeric.
                    if( list.get(i) != selectedIndex ) continue;
                }
                founded = true;

                // Walks downward from just above the current position and activates the first
                // enabled editor found.
                for (int k = i - 1; k >= 0; k--) {

                    editorWrapper = editors.get(list.get(k));
                    if (editorWrapper.isEnabled()) {
                        editorWrapper.activate();
                        selectedIndex = list.get(k);
                        scrollToSelected();
                        notifyListeners();
                        return true;
                    }
                }//for
                // There is no enabled editor before the current one, so the search stops.
                break;
            }//for

            // Reached at the first field or when the selected index is not a key, such as -1.
            // Listeners are notified and false is returned.
            notifyListeners();

            return false;
        }

        /**
         * Select the first enabled editor that must fill in is empty
         *
         * @return true if selected, otherwise false
         */
        public boolean movePendingFill() {
            // Walks in key order, so the topmost pending field is chosen.
            for (Map.Entry<Integer, EditorWrapper> entry : editors.entrySet()) {
                EditorWrapper editorWrapper = entry.getValue();
                if (editorWrapper.isEnabled() && editorWrapper.mustFill() && editorWrapper.isEmpty() ) {
                    editorWrapper.activate();
                    selectedIndex = entry.getKey();
                    scrollToSelected();
                    notifyListeners(); //announce to all listeners
                    return true;
                }
            }
            return false;
        }
    }



    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // The keypad shows only number buttons. TextEditor still switches its own widget to
        // upper-case mode.
        m_jKeys = new JEditorKeys();
        m_jKeys.setButtonsWithOnlyNumbers();
        scroll_detail = new JScrollPane();
        panel_detail = new JPanel();
        panel_id = new JPanel();
        label_id = new JLabel();
        text_id = new JEditorStringNumber();
        panel_bank = new JPanel();
        label_banks = new JLabel();
        combo_banks = new JComboBox<>();
        panel_carExpiration = new JPanel();
        labelCardExpiration = new JLabel();
        textCardExpiration = new JEditorStringNumber();
        labeCardlLeyend = new JLabel();
        panel_dates = new JPanel();
        label_dates = new JLabel();
        text_startDate = new JEditorStringNumber();
        text_endDate = new JEditorStringNumber();
        panel_cuotes = new JPanel();
        label_ccv = new JLabel();
        text_ccv = new JEditorStringNumber();
        label_instalments = new JLabel();
        text_instalments = new JEditorStringNumber();
        panel_auth = new JPanel();
        label_auth = new JLabel();
        text_authorization = new JEditorStringNumber();
        panel_name = new JPanel();
        label_custName = new JLabel();
        text_custName = new JEditorString();
        panel_dir = new JPanel();
        label_custDir = new JLabel();
        text_custDir = new JEditorString();
        panel_phone = new JPanel();
        label_custPhone = new JLabel();
        text_custPhone = new JEditorStringNumber();
        panel_doc = new JPanel();
        label_custId = new JLabel();
        text_custId = new JEditorStringNumber();
        panelBatchCoupon = new JPanel();
        jLabel1 = new JLabel();
        textBatch = new JEditorStringNumber();
        textCoupon = new JEditorStringNumber();
        panelTerminal = new JPanel();
        jLabel2 = new JLabel();
        textTerminal = new JEditorStringNumber();
        jPanel1 = new JPanel();
        jButton1 = new JButton();
        jButton2 = new JButton();

        // This panel, the keypad, the scroll pane, the rows and the labels are all non-focusable,
        // so keyboard focus goes only to the editor widgets.
        setFocusable(false);

        m_jKeys.setFocusable(false);

        scroll_detail.setBorder(null);
        scroll_detail.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scroll_detail.setFocusable(false);

        panel_detail.setFocusable(false);

        panel_id.setFocusable(false);

        // The labels come from the "pos_messages" bundle. ResourceBundle throws
        // MissingResourceException if the bundle or one of these keys is absent.
        final ResourceBundle bundle = ResourceBundle.getBundle("pos_messages");
        label_id.setText(bundle.getString("payment.item.id"));
        label_id.setFocusable(false);
        label_id.setPreferredSize(new Dimension(10, 25));

        // Each editor widget starts disabled. Only createEditor enables one, from the
        // configuration, and reloadComponents hides the rows of widgets left disabled.
        text_id.setEnabled(false);

        GroupLayout panel_idLayout = new GroupLayout(panel_id);
        panel_id.setLayout(panel_idLayout);
        panel_idLayout.setHorizontalGroup(
            panel_idLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panel_idLayout.createSequentialGroup()
                .addComponent(label_id, GroupLayout.PREFERRED_SIZE, 92, GroupLayout.PREFERRED_SIZE)
                .addGap(9, 9, 9)
                .addComponent(text_id, GroupLayout.PREFERRED_SIZE, 235, GroupLayout.PREFERRED_SIZE)
                .addGap(5, 5, 5))
        );
        panel_idLayout.setVerticalGroup(
            panel_idLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panel_idLayout.createSequentialGroup()
                .addGroup(panel_idLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(label_id, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .addComponent(text_id, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .addGap(6, 6, 6))
        );

        panel_bank.setFocusable(false);

        label_banks.setText(bundle.getString("payment.item.bank"));
        label_banks.setFocusable(false);
        label_banks.setPreferredSize(new Dimension(10, 25));

        // The bank list shows at most four rows at a time.
        combo_banks.setMaximumRowCount(4);
        combo_banks.setEnabled(false);

        GroupLayout panel_bankLayout = new GroupLayout(panel_bank);
        panel_bank.setLayout(panel_bankLayout);
        panel_bankLayout.setHorizontalGroup(
            panel_bankLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panel_bankLayout.createSequentialGroup()
                .addComponent(label_banks, GroupLayout.PREFERRED_SIZE, 92, GroupLayout.PREFERRED_SIZE)
                .addGap(9, 9, 9)
                .addComponent(combo_banks, GroupLayout.PREFERRED_SIZE, 202, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        panel_bankLayout.setVerticalGroup(
            panel_bankLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panel_bankLayout.createSequentialGroup()
                .addGroup(panel_bankLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(label_banks, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .addComponent(combo_banks, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .addGap(6, 6, 6))
        );

        panel_carExpiration.setEnabled(false);
        panel_carExpiration.setFocusable(false);

        labelCardExpiration.setText(bundle.getString("label.cardexpiration"));
        labelCardExpiration.setFocusable(false);

        textCardExpiration.setEnabled(false);

        labeCardlLeyend.setText(bundle.getString("label.leyedcardexpiration"));
        labeCardlLeyend.setFocusable(false);

        GroupLayout panel_carExpirationLayout = new GroupLayout(panel_carExpiration);
        panel_carExpiration.setLayout(panel_carExpirationLayout);
        panel_carExpirationLayout.setHorizontalGroup(
            panel_carExpirationLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panel_carExpirationLayout.createSequentialGroup()
                .addComponent(labelCardExpiration, GroupLayout.PREFERRED_SIZE, 92, GroupLayout.PREFERRED_SIZE)
                .addGap(9, 9, 9)
                .addComponent(textCardExpiration, GroupLayout.PREFERRED_SIZE, 110, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(labeCardlLeyend, GroupLayout.PREFERRED_SIZE, 87, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 38, Short.MAX_VALUE))
        );
        panel_carExpirationLayout.setVerticalGroup(
            panel_carExpirationLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panel_carExpirationLayout.createSequentialGroup()
                .addGroup(panel_carExpirationLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(labelCardExpiration, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .addComponent(textCardExpiration, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .addComponent(labeCardlLeyend, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .addGap(6, 6, 6))
        );

        // DateEditor compares this accessible name with the card expiration key to choose the
        // four-digit MMyy rule.
        textCardExpiration.getAccessibleContext().setAccessibleName(ConfigPaymentKeysEnum.CARD_EXPIRATION.getValue());

        panel_dates.setFocusable(false);

        label_dates.setText(bundle.getString("payment.item.emission.expire"));
        label_dates.setFocusable(false);

        // The tooltip shows the eight-digit order that DateEditor expects for start and end dates.
        text_startDate.setToolTipText("ddMMyyyy");
        text_startDate.setEnabled(false);

        text_endDate.setToolTipText("ddMMyyyy");
        text_endDate.setEnabled(false);

        GroupLayout panel_datesLayout = new GroupLayout(panel_dates);
        panel_dates.setLayout(panel_datesLayout);
        panel_datesLayout.setHorizontalGroup(
            panel_datesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panel_datesLayout.createSequentialGroup()
                .addComponent(label_dates, GroupLayout.PREFERRED_SIZE, 92, GroupLayout.PREFERRED_SIZE)
                .addGap(9, 9, 9)
                .addComponent(text_startDate, GroupLayout.PREFERRED_SIZE, 110, GroupLayout.PREFERRED_SIZE)
                .addGap(10, 10, 10)
                .addComponent(text_endDate, GroupLayout.PREFERRED_SIZE, 114, GroupLayout.PREFERRED_SIZE)
                .addGap(5, 5, 5))
        );
        panel_datesLayout.setVerticalGroup(
            panel_datesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panel_datesLayout.createSequentialGroup()
                .addGroup(panel_datesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(label_dates, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .addComponent(text_startDate, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .addComponent(text_endDate, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .addGap(6, 6, 6))
        );

        panel_cuotes.setFocusable(false);

        label_ccv.setText(bundle.getString("payment.item.verify.code"));
        label_ccv.setFocusable(false);

        text_ccv.setEnabled(false);
        // The ccv widget also carries its configuration key as accessible name.
        text_ccv.getAccessibleContext().setAccessibleName(ConfigPaymentKeysEnum.CCV.getValue());

        label_instalments.setText(bundle.getString("payment.item.instalments"));
        label_instalments.setFocusable(false);

        text_instalments.setEnabled(false);

        GroupLayout panel_cuotesLayout = new GroupLayout(panel_cuotes);
        panel_cuotes.setLayout(panel_cuotesLayout);
        panel_cuotesLayout.setHorizontalGroup(
            panel_cuotesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panel_cuotesLayout.createSequentialGroup()
                .addComponent(label_ccv, GroupLayout.PREFERRED_SIZE, 92, GroupLayout.PREFERRED_SIZE)
                .addGap(9, 9, 9)
                .addComponent(text_ccv, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
                .addGap(4, 4, 4)
                .addComponent(label_instalments, GroupLayout.PREFERRED_SIZE, 64, GroupLayout.PREFERRED_SIZE)
                .addGap(10, 10, 10)
                .addComponent(text_instalments, GroupLayout.PREFERRED_SIZE, 61, GroupLayout.PREFERRED_SIZE))
        );
        panel_cuotesLayout.setVerticalGroup(
            panel_cuotesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panel_cuotesLayout.createSequentialGroup()
                .addGroup(panel_cuotesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(label_ccv, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .addComponent(text_ccv, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .addComponent(label_instalments, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .addComponent(text_instalments, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .addGap(6, 6, 6))
        );

        panel_auth.setFocusable(false);

        label_auth.setText(bundle.getString("payment.item.authorization.code"));
        label_auth.setFocusable(false);

        text_authorization.setEnabled(false);

        GroupLayout panel_authLayout = new GroupLayout(panel_auth);
        panel_auth.setLayout(panel_authLayout);
        panel_authLayout.setHorizontalGroup(
            panel_authLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panel_authLayout.createSequentialGroup()
                .addComponent(label_auth, GroupLayout.PREFERRED_SIZE, 92, GroupLayout.PREFERRED_SIZE)
                .addGap(9, 9, 9)
                .addComponent(text_authorization, GroupLayout.PREFERRED_SIZE, 235, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        panel_authLayout.setVerticalGroup(
            panel_authLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panel_authLayout.createSequentialGroup()
                .addGroup(panel_authLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(label_auth, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .addComponent(text_authorization, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .addGap(6, 6, 6))
        );

        panel_name.setFocusable(false);

        label_custName.setText(bundle.getString("payment.item.cust.name"));
        label_custName.setFocusable(false);

        text_custName.setEnabled(false);
        // The person name widget carries its configuration key as accessible name as well.
        text_custName.getAccessibleContext().setAccessibleName(ConfigPaymentKeysEnum.PERSON_NAME.getValue());

        GroupLayout panel_nameLayout = new GroupLayout(panel_name);
        panel_name.setLayout(panel_nameLayout);
        panel_nameLayout.setHorizontalGroup(
            panel_nameLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panel_nameLayout.createSequentialGroup()
                .addComponent(label_custName, GroupLayout.PREFERRED_SIZE, 92, GroupLayout.PREFERRED_SIZE)
                .addGap(9, 9, 9)
                .addComponent(text_custName, GroupLayout.PREFERRED_SIZE, 235, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        panel_nameLayout.setVerticalGroup(
            panel_nameLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panel_nameLayout.createSequentialGroup()
                .addGroup(panel_nameLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(label_custName, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .addComponent(text_custName, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .addGap(6, 6, 6))
        );

        panel_dir.setFocusable(false);

        label_custDir.setText(bundle.getString("payment.item.cust.address"));
        label_custDir.setFocusable(false);

        text_custDir.setEnabled(false);

        GroupLayout panel_dirLayout = new GroupLayout(panel_dir);
        panel_dir.setLayout(panel_dirLayout);
        panel_dirLayout.setHorizontalGroup(
            panel_dirLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panel_dirLayout.createSequentialGroup()
                .addComponent(label_custDir, GroupLayout.PREFERRED_SIZE, 92, GroupLayout.PREFERRED_SIZE)
                .addGap(9, 9, 9)
                .addComponent(text_custDir, GroupLayout.PREFERRED_SIZE, 235, GroupLayout.PREFERRED_SIZE))
        );
        panel_dirLayout.setVerticalGroup(
            panel_dirLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panel_dirLayout.createSequentialGroup()
                .addGroup(panel_dirLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(label_custDir, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .addComponent(text_custDir, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .addGap(6, 6, 6))
        );

        panel_phone.setFocusable(false);

        label_custPhone.setText(bundle.getString("payment.item.cust.phone"));
        label_custPhone.setFocusable(false);

        text_custPhone.setEnabled(false);

        GroupLayout panel_phoneLayout = new GroupLayout(panel_phone);
        panel_phone.setLayout(panel_phoneLayout);
        panel_phoneLayout.setHorizontalGroup(
            panel_phoneLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panel_phoneLayout.createSequentialGroup()
                .addComponent(label_custPhone, GroupLayout.PREFERRED_SIZE, 92, GroupLayout.PREFERRED_SIZE)
                .addGap(9, 9, 9)
                .addComponent(text_custPhone, GroupLayout.PREFERRED_SIZE, 235, GroupLayout.PREFERRED_SIZE))
        );
        panel_phoneLayout.setVerticalGroup(
            panel_phoneLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panel_phoneLayout.createSequentialGroup()
                .addGroup(panel_phoneLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(label_custPhone, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .addComponent(text_custPhone, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .addGap(6, 6, 6))
        );

        panel_doc.setFocusable(false);

        label_custId.setText(bundle.getString("payment.item.cust.license"));
        label_custId.setFocusable(false);

        text_custId.setEnabled(false);

        GroupLayout panel_docLayout = new GroupLayout(panel_doc);
        panel_doc.setLayout(panel_docLayout);
        panel_docLayout.setHorizontalGroup(
            panel_docLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panel_docLayout.createSequentialGroup()
                .addComponent(label_custId, GroupLayout.PREFERRED_SIZE, 92, GroupLayout.PREFERRED_SIZE)
                .addGap(9, 9, 9)
                .addComponent(text_custId, GroupLayout.PREFERRED_SIZE, 235, GroupLayout.PREFERRED_SIZE))
        );
        panel_docLayout.setVerticalGroup(
            panel_docLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panel_docLayout.createSequentialGroup()
                .addGroup(panel_docLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(label_custId, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .addComponent(text_custId, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .addGap(6, 6, 6))
        );

        jLabel1.setText(bundle.getString("payment.item.batchcoupon"));
        jLabel1.setFocusable(false);

        textBatch.setEnabled(false);

        textCoupon.setEnabled(false);

        GroupLayout panelBatchCouponLayout = new GroupLayout(panelBatchCoupon);
        panelBatchCoupon.setLayout(panelBatchCouponLayout);
        panelBatchCouponLayout.setHorizontalGroup(
            panelBatchCouponLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panelBatchCouponLayout.createSequentialGroup()
                .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 92, GroupLayout.PREFERRED_SIZE)
                .addGap(9, 9, 9)
                .addComponent(textBatch, GroupLayout.PREFERRED_SIZE, 79, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(textCoupon, GroupLayout.PREFERRED_SIZE, 156, GroupLayout.PREFERRED_SIZE)
                .addGap(19, 19, 19))
        );
        panelBatchCouponLayout.setVerticalGroup(
            panelBatchCouponLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panelBatchCouponLayout.createSequentialGroup()
                .addGroup(panelBatchCouponLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .addComponent(textBatch, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .addComponent(textCoupon, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .addGap(6, 6, 6))
        );

        jLabel2.setText(bundle.getString("label.terminal"));
        jLabel2.setFocusable(false);

        textTerminal.setEnabled(false);

        GroupLayout panelTerminalLayout = new GroupLayout(panelTerminal);
        panelTerminal.setLayout(panelTerminalLayout);
        panelTerminalLayout.setHorizontalGroup(
            panelTerminalLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panelTerminalLayout.createSequentialGroup()
                .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 92, GroupLayout.PREFERRED_SIZE)
                .addGap(9, 9, 9)
                .addComponent(textTerminal, GroupLayout.PREFERRED_SIZE, 79, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 160, Short.MAX_VALUE))
        );
        panelTerminalLayout.setVerticalGroup(
            panelTerminalLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
            .addComponent(textTerminal, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
        );

        GroupLayout panel_detailLayout = new GroupLayout(panel_detail);
        panel_detail.setLayout(panel_detailLayout);
        panel_detailLayout.setHorizontalGroup(
            panel_detailLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(panel_bank, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addGroup(panel_detailLayout.createSequentialGroup()
                .addGroup(panel_detailLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(panel_doc, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(panelBatchCoupon, GroupLayout.PREFERRED_SIZE, 340, GroupLayout.PREFERRED_SIZE)
                    .addComponent(panel_cuotes, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(panel_auth, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(panel_dir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(panel_phone, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(panel_dates, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(panel_name, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(panelTerminal, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(panel_carExpiration, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(panel_id, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(0, 0, Short.MAX_VALUE))
        );
        // The vertical order of the rows matches the order of the m_controls list, so editor keys
        // increase down the screen, which is what scrollToSelected's proportional offset relies
        // on.
        panel_detailLayout.setVerticalGroup(
            panel_detailLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panel_detailLayout.createSequentialGroup()
                .addComponent(panel_id, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(panel_bank, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(panel_carExpiration, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(panel_dates, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(panel_cuotes, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(panel_auth, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(panel_name, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(panel_dir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(panel_phone, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(panel_doc, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(panelBatchCoupon, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(panelTerminal, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // The details panel scrolls vertically only, because the horizontal scrollbar is disabled
        // above.
        scroll_detail.setViewportView(panel_detail);

        jPanel1.setFocusable(false);

        jButton1.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/1uparrow22.png"))); // NOI18N
        // The arrow buttons cannot take focus, so clicking them leaves keyboard focus on the
        // current editor.
        jButton1.setFocusable(false);
        // The up arrow moves to the previous field.
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onUpClicked(evt);
            }
        });

        jButton2.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/1downarrow22.png"))); // NOI18N
        jButton2.setFocusable(false);
        // The down arrow moves to the next field.
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onDownClicked(evt);
            }
        });

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addComponent(jButton1, GroupLayout.DEFAULT_SIZE, 102, Short.MAX_VALUE)
                .addGap(3, 3, 3)
                .addComponent(jButton2, GroupLayout.DEFAULT_SIZE, 98, Short.MAX_VALUE)
                .addGap(4, 4, 4))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jButton1, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
            .addComponent(jButton2, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
        );

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addComponent(scroll_detail, GroupLayout.PREFERRED_SIZE, 356, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(m_jKeys, GroupLayout.DEFAULT_SIZE, 264, Short.MAX_VALUE)
                    .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGap(0, 0, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGap(4, 4, 4)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(scroll_detail, GroupLayout.PREFERRED_SIZE, 262, GroupLayout.PREFERRED_SIZE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(m_jKeys, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, 0)
                        .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addGap(5, 5, 5))
        );
    }// </editor-fold>//GEN-END:initComponents

    private void onDownClicked(ActionEvent evt) {//GEN-FIRST:event_onDownClicked
        // With nothing selected, get(-1) finds no wrapper and the code goes straight to
        // navigateForward.
        EditorWrapper editorWrapper = m_editors.get(getEditorNavigator().selectedIndex);
        if( editorWrapper != null && editorWrapper.isEnabled() ){
            // On the bank combo, the button moves on through selectNexEditor directly, skipping
            // moveNext's popup and changed checks. If no enabled editor follows the combo, it
            // falls through to navigateForward.
            if( editorWrapper instanceof ComboEditor )
                if(getEditorNavigator().selectNexEditor()) return;
        }
        // Unlike the Down key, the button does not jump to an empty required field when the end is
        // reached.
        navigateForward();
    }//GEN-LAST:event_onDownClicked

    private void onUpClicked(ActionEvent evt) {//GEN-FIRST:event_onUpClicked
        // Unlike the Up key, nothing selected does not lead to the last field: movePrevious finds
        // no current key, notifies listeners and returns false.
        navigateBackward();
    }//GEN-LAST:event_onUpClicked
}
