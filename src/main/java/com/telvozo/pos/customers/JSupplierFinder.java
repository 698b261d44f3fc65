/*
 * Reuses the customer finder dialog to search suppliers. The static factory builds a modal dialog
 * on the parent's window and calls init. init sets up the search fields, the supplier list
 * provider and the add-supplier button, then pushes a keyboard manager. The window-closing
 * listener pops that manager again. showDetails shows an HTML summary of the selected entry, and
 * notifyWarn picks a warning based on whether any search text was entered.
 */
package com.telvozo.pos.customers;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.keyboard.KeyboardManagerEventDispatcher;
import ar.com.quabedex.pos.functions.PosFunctionsEnum;

import com.google.common.base.Strings;
import com.telvozo.basic.BasicException;
import com.telvozo.data.user.ListProviderCreator;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.DataLogicSystem;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

public class JSupplierFinder extends JCustomerFinder {


    protected JSupplierFinder(Frame parent, boolean modal) {
        super(parent, modal);
    }

    protected JSupplierFinder(java.awt.Dialog parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Builds a modal supplier finder attached to the parent's Frame or Dialog. Closing it with the
     * window button pops the keyboard manager that init pushed.
     */
    public static JCustomerFinder getCustomerFinder(java.awt.Component parent, DataLogicCustomers dlCustomers) {
        Window window = getWindow(parent);
        JCustomerFinder myMsg;
        if (window instanceof Frame) {
            myMsg = new JSupplierFinder((Frame) window, true);
        } else {
            myMsg = new JSupplierFinder((Dialog) window, true);
        }
        // init runs first because it builds the components and pushes the keyboard manager that
        // the listener below refers to.
        myMsg.init(dlCustomers);
        myMsg.applyComponentOrientation(parent.getComponentOrientation());
        myMsg.setLocationRelativeTo(parent);

        // Add listener when closing (X button)
        myMsg.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                KeyboardManagerEventDispatcher.getInstance().popKeyboardManagerIfActive(myMsg.keyboardManager);

            }
        });

        return myMsg;

    }

    @Override
    protected void init(DataLogicCustomers dlCustomers) {

        initCompExt();

        setTitle(AppLocal.getIntString(""));

        dlSystem = new DataLogicSystem();
        // A separate DataLogicSystem is initialised on the session of dlCustomers.
        dlSystem.init(dlCustomers.s);

        dlCustomers.setEntity("customers");
        jScrollPane1.getVerticalScrollBar().setPreferredSize(new Dimension(35, 35));
        m_jtxtTaxID.addEditorKeys(m_jKeys);
        m_jtxtSearchKey.addEditorKeys(m_jKeys);
        m_jtxtName.addEditorKeys(m_jKeys);

        m_jtxtTaxID.reset();
        m_jtxtSearchKey.reset();
        m_jtxtName.reset();
        m_jtxtTaxID.activate();
        m_jtxtTaxID.setFocusable(true); // set focus on tax id for supplier search

        // The add button is shown only on a server. There it is shown when the
        // ADD_SUPPLIERS_FROM_SEARCH function is not registered at all, or when it is registered
        // and active.
        boolean activateAddSupplier = false;
        if (XPos.isServer()) {
            if (XPos.getFunctionManager().functionIsPresent(PosFunctionsEnum.ADD_SUPPLIERS_FROM_SEARCH)) {
                if (XPos.getFunctionManager().functionIsActive(PosFunctionsEnum.ADD_SUPPLIERS_FROM_SEARCH)) {
                    activateAddSupplier = true;
                }

            } else {
                activateAddSupplier = true;
            }
        }

        jButton2.setVisible(activateAddSupplier);
        // The list is filled from the supplier list of dlCustomers, not the customer list.
        lpr = new ListProviderCreator<>(dlCustomers.getSupplierList(), this);
        jListCustomers.setCellRenderer(new CustomerRenderer());
        getRootPane().setDefaultButton(jcmdOK);
        selectedCustomer = null;
        setTitle(AppLocal.getIntString("form.suppliertitle"));

        initKeyboardManager();
        // Pushed here and popped by the windowClosing listener added in getCustomerFinder.
        KeyboardManagerEventDispatcher.getInstance().pushKeyboardManager(keyboardManager);

    }

    public static JCustomerFinder getSupplierFinder(java.awt.Component parent, DataLogicCustomers dlCustomers) {
        // Gives the same result as getCustomerFinder under a supplier-specific name.
        return getCustomerFinder(parent, dlCustomers);
    }

    
    @Override
    public void showDetails() {
        this.selectedCustomer = jListCustomers.getSelectedValue();
        
        try {
            // Loads the full record for the selected entry; a BasicException is only logged and
            // shows no dialog.
            CustomerInfoExt custInfoExt = XPos.getDataLogicSales().loadCustomerExt(selectedCustomer.getId());
            if (custInfoExt != null) {
                // The name is shown in bold, followed by the search key, the document type label
                // with the tax id, and the address. The city is appended only when it is not null,
                // and the notes only when they are not empty.
                String sText = "<html><font size=\"5\"><b>" + custInfoExt + "</b></font>" + "<br>&nbsp;&nbsp;"
                        + AppLocal.getIntString("label.searchkey") + ": " + custInfoExt.getSearchkey() + "&nbsp;&nbsp; "
                        + selectedCustomer.getDscType() + ": " + custInfoExt.printTaxid() + "<br>&nbsp;&nbsp;"
                        + custInfoExt.getAddress() + (custInfoExt.getCity() == null ? "" : " - " + custInfoExt.getCity())
                        + (custInfoExt.getNotes().isEmpty() ? "" : "<br><br>" + AppLocal.getIntString("label.notes") + ": " + custInfoExt.getNotes());
                                
                XPos.messageInfo(sText);
            }
        } catch (BasicException ex) {
            Logger.getLogger(JCustomerFinder.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    @Override
    public void notifyWarn() {
        // When the search key, name and tax id are all empty it shows one warning; otherwise it
        // shows the no-supplier message.
        if (Strings.isNullOrEmpty(m_jtxtSearchKey.getText()) && Strings.isNullOrEmpty(m_jtxtName.getText()) && Strings.isNullOrEmpty(m_jtxtTaxID.getText())) {
            XPos.messageWarning(AppLocal.getIntString("suppliers.not.found"));
        } else {
            XPos.messageWarning(AppLocal.getIntString("message.nosupplier"));
        }
    }
    
}
