/*
 * Swing panel for browsing and editing the product table, built on JPanelTableExt. init enforces
 * the license, then wires the product editor, the filter, a list provider that can be narrowed to
 * active products, and a save provider carrying update, delete and insert constraints. activate
 * registers keyboard shortcuts and save-navigator listeners. After saves and position changes,
 * reloadAfterAction may reload the screen and return to the same record. deactivate restores the
 * previous keyboard bindings, and the close, cancel and OK actions all go through it.
 */
package com.telvozo.pos.inventory;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.inject.InjectorHolder;
import ar.com.quabedex.keyboard.KeyboardEventDefintion;
import ar.com.quabedex.license.LicenseManager;
import ar.com.quabedex.pos.functions.PosFunctionsEnum;
import ar.com.quabedex.pos.panels.JPanelTableExt;
import ar.com.quabedex.table.ColumnDefinition;
import ar.com.quabedex.table.core.MyTableCellRenderer;
import ar.com.quabedex.table.core.MyTableCellRendererExt;

import com.telvozo.basic.BasicException;
import com.telvozo.data.gui.JNavigator;
import com.telvozo.data.gui.JSaver;
import com.telvozo.data.loader.ComparatorCreator;
import com.telvozo.data.loader.SentenceExec;
import com.telvozo.data.loader.Vectorer;
import com.telvozo.data.model.Row;
import com.telvozo.data.user.DeletionConstraints;
import com.telvozo.data.user.EditorRecord;
import com.telvozo.data.user.InsertConstraints;
import com.telvozo.data.user.ListProviderCreatorComplementary;
import com.telvozo.data.user.SaveProvider;
import com.telvozo.data.user.UpdateConstraints;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.ticket.ProductFilterEx;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.SwingConstants;

/**
 * Panel de productos. es la tabla de Productos.
 *
 *
 */
public class ProductsPanel extends JPanelTableExt {

    private DeletionConstraints deletionConstraints;
    private UpdateConstraints updateConstraints;
    private InsertConstraints insertConstraints;
    private ProductsEditor productsEditor;
    private ProductFilterEx productFilter;
    private DataLogicSales dlSales = null;
    private Row row;
    private ListProviderCreatorComplementary lpr;
    private SaveProvider spr;
    private JCheckBox active;

    @Override
    protected void init() {

        dlSales = InjectorHolder.getInstance(DataLogicSales.class);
        // The license is enforced before any editor, filter or provider is built.
        InjectorHolder.getInstance(LicenseManager.class).enforceLicense();

        productsEditor = new ProductsEditor(dlSales, dirty);

        productFilter = new ProductFilterEx();
        productFilter.init(app);
        productFilter.addActionListener(new ProductFilterListener());

        row = dlSales.getProductsRow();
        // Starts with only active products listed, which matches the checkbox selected at the end
        // of init.
        lpr = new ListProviderCreatorComplementary(dlSales.getProductCatQBFExt(true), productFilter);

        updateConstraints = new UpdateConstraints() {
            @Override
            public SentenceExec sentence() {
                return dlSales.getHora();
            }

            @Override
            public SentenceExec validate() {
                // Before an update runs, focus returns to the barcode field so the next scan goes
                // there.
                productFilter.barcodeTextField.requestFocus();
                return sentence();
            }
        };

        deletionConstraints = new DeletionConstraints() {
            @Override
            public SentenceExec validate() {
                // Returns null on every branch after a warning. The warning chosen is the
                // locked-item message, then the referenced-item message, then the generic
                // no-deletion message. Any exception is wrapped in BeanFactoryException.
                try {
                    String id = productsEditor.getId();
                    if (ProductsPanel.this.dlSales.isProductlocked(id)) {
                        XPos.messageWarning(AppLocal.getIntString("message.cannot.delete.locked.item"));
                        return null;
                    } else if (ProductsPanel.this.dlSales.productHasConstraints(id)) {
                        XPos.messageWarning(AppLocal.getIntString("message.cannot.delete.referenced.item"));
                        return null;
                    } else {
                        XPos.messageWarning(AppLocal.getIntString("message.cannot.delete.products"));
                        return null;
                    }

                } catch (Exception e) {
                    throw new BeanFactoryException(e);
                }
            }

            @Override
            public SentenceExec sentence() {
                return dlSales.getHora();
            }
        };

        insertConstraints = new InsertConstraints() {
            @Override
            public SentenceExec sentence() {
                return XPos.getDataLogicSales().getHora();
            }

            @Override
            public SentenceExec validate() {
                // Rejects an insert whose non-empty reference already exists in
                // PRODUCTS.REFERENCE, warning the user and moving focus to the reference field.
                if (productsEditor.getRef().getText() != null && !productsEditor.getRef().getText().isEmpty()
                        && XPos.getDataLogicSales().existKey("PRODUCTS", "REFERENCE", productsEditor.getRef().getText())) {
                    XPos.messageWarning(AppLocal.getIntString("message.fieldused.reference"));
                    productsEditor.getRef().requestFocus();
                    return null;
                }
                return sentence();
            }
        };

        // Groups the update, insert and delete sentences with the three constraint objects, in
        // update, deletion, insert order.
        spr = new SaveProvider(dlSales.getProductCatUpdate(), dlSales.getProductCatInsert(), dlSales.getproductDelete(), new LinkedList(Arrays.asList(updateConstraints, deletionConstraints, insertConstraints)));

        active = new JCheckBox();
        active.setText(AppLocal.getIntString("product.onlyactive"));
        active.addActionListener(e -> {

            try {

                JCheckBox check = (JCheckBox) e.getSource();
                // In browsable state 3 the click is reverted instead of reloading, so the checkbox
                // keeps matching the data that is shown.
                if (ProductsPanel.this.getBrowsable().getState() != 3) {
                    boolean value = check.isSelected();
                    lpr.refreshData(ProductsPanel.this.dlSales.getProductCatQBFExt(value));
                    ProductsPanel.this.getBrowsable().actionLoad();
                } else {
                    check.setSelected(!check.isSelected());

                }

            } catch (Exception ex) {
                throw new BeanFactoryException(ex);
            }

        });
        // setSelected fires no ActionEvent, so this does not trigger the reload in the listener
        // above.
        active.setSelected(true);
    }

    @Override
    public EditorRecord getEditor() {
        return productsEditor;
    }

    @Override
    public Component getFilter() {
        return productFilter.getComponent();
    }

    @Override
    public Component getToolbarExtras() {

        JButton btnScanPal = new JButton();
        btnScanPal.setText("ScanPal");
        // The scanner upload button is shown only when the application has a device scanner.
        btnScanPal.setVisible(app.getDeviceScanner() != null);
        btnScanPal.addActionListener(this::showUploadProducts);

        return btnScanPal;
    }

    private void showUploadProducts(ActionEvent evt) {
        JDlgUploadProducts.showMessage(this, app.getDeviceScanner(), bd);
    }

    @Override
    public String getTitle() {
        return AppLocal.getIntString("Menu.Products");
    }

    @Override
    public void activate() throws BasicException {
        productsEditor.activate();
        productFilter.activate(productsEditor.getHideFilterForm());
        // The browsable data bd is handed to the editor only after the superclass activation.
        super.activate(-1);
        productsEditor.setBrowsableEditableData(bd);
        keyboardManager.loadKED(new KeyboardEventDefintion(KeyEvent.VK_ENTER, keyEvent -> {
            // Enter saves directly only when the grid-price enter-save flag is on and the price
            // table has focus in column 3. Any cell edit in progress is stopped first, so the
            // typed value is part of the save.
            if (productsEditor.p_GridPriceEnterSave && productsEditor.m_pricesEditor.tpe.hasFocus()
                    && productsEditor.m_pricesEditor.tpe.getSelectedColumn() == 3) {
                if (productsEditor.m_pricesEditor.tpe.isEditing()) {
                    productsEditor.m_pricesEditor.tpe.getCellEditor().stopCellEditing();
                }
                productsEditor.m_pricesEditor.tpe.updateUI();
                getSaverNavigator().pushButton(JSaver.SAVE_BUTTON);
                productFilter.barcodeTextField.requestFocus();
            }
        }));
        keyboardManager.loadKED(KeyEvent.VK_F7, keyEvent -> {
            productFilter.activateFilterForm();
        });
        keyboardManager.loadKED(new KeyboardEventDefintion(KeyEvent.VK_O, KeyEvent.CTRL_MASK, keyEvent -> {
            if (productsEditor.getTableIsFocusOwner()) {
                productsEditor.processEventEditPriceOffer();
            }
        }));
        // In browsable state 1, a historical price record is created before the save action runs.
        getSaverNavigator().setListenerBeforeAction(e -> {
            if (productsEditor != null && productsEditor.m_pricesEditor != null && getBrowsable().getState() == 1) {
                productsEditor.m_pricesEditor.createProductsPricesHistoricalRecord();
            }
        });
        getSaverNavigator().setListenerAfterAction(e -> {
            reloadAfterAction(getBrowsable().getIndex());
        });
        // Table selection and browsable position changes use the same reload rule as saves.
        getTableNavigable().setSelectPositionAction(e -> {
            reloadAfterAction(e.getID());
        });
        getBrowsable().setSelectPositionAction(e -> {
            reloadAfterAction(e.getID());
        });
    }

    private void reloadAfterAction(int moveTo) {
        // After a deletion, a warning is shown and the screen is reloaded. The last-action marker
        // is then reset so the warning is not repeated.
        if (productsEditor.lastActionIsDelete()) {
            XPos.messageWarning(AppLocal.getIntString("message.deleteproductgroup"));
            reloadProductScreen(moveTo);
            productsEditor.setLastActionToNone();
        } else if (productsEditor.dirtyRefresh && (getBrowsable().getState() == 1 || getBrowsable().getState() == 3)
                && productsEditor.panelProductGroup.getGroupId() != null && productsEditor.panelProductGroup.getRows().size() > 1) {         //Solo recargo si es un grupo de productos.
            reloadProductScreen(moveTo);
        }
    }

    private void reloadProductScreen(int moveTo) {
        try {
            // Reloading happens only when the RELOAD_PRODUCT_SCREEN_WHEN_SAVING function is
            // active, and it moves back to the given index so the user stays on the same record. A
            // BasicException is logged rather than propagated.
            if (XPos.getFunctionManager().functionIsActive(PosFunctionsEnum.RELOAD_PRODUCT_SCREEN_WHEN_SAVING)) {
                getNavigator().pushButton(JNavigator.RELOAD);
                getBrowsable().moveTo(moveTo);
            }
        } catch (BasicException ex) {
            Logger.getLogger(ProductsPanel.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    @Override
    protected Component getKeyJAppHelper() {
        return this;
    }

    @Override
    public boolean deactivate() {
        boolean rta = super.deactivate();
        // Removes the Enter, F7 and Ctrl+O bindings loaded in activate once the superclass
        // deactivation has run.
        keyboardManager.restoreKeyboardEventDefintions();
        return rta;
    }

    @Override
    public final ListProviderCreatorComplementary getListProvider() {
        return this.lpr;
    }

    @Override
    public final SaveProvider getSaveProvider() {
        return this.spr;
    }

    @Override
    public final Vectorer getVectorer() {
        return row.getVectorer();
    }

    @Override
    public final ComparatorCreator getComparatorCreator() {
        return row.getComparatorCreator();
    }

    @Override
    public ColumnDefinition[] getColumnDefinition() {
        return new ColumnDefinition[]{

            new ColumnDefinition.Builder(
                        AppLocal.getIntString("label.prodref"),
                        Formats.STRING).
                        dataType(Integer.class).
                        horizontalAlignment(SwingConstants.RIGHT).Width(70).
                        build(),
                new ColumnDefinition.Builder(
                        AppLocal.getIntString("label.prodname"),
                        Formats.STRING).
                        dataType(String.class).
                        horizontalAlignment(SwingConstants.LEFT).Width(350).
                        build(),
                new ColumnDefinition.Builder(
                        AppLocal.getIntString("label.prodbarcode"),
                        Formats.STRING).
                        dataType(String.class).
                        Width(105).build(),
                new ColumnDefinition.Builder(
                        AppLocal.getIntString("label.prodcategory"),
                        Formats.STRING).
                        dataType(String.class).
                        Width(100).
                        horizontalAlignment(SwingConstants.LEFT).build(),
                new ColumnDefinition.Builder(
                        AppLocal.getIntString("label.type"),
                        Formats.STRING).
                        dataType(String.class).
                        Width(150).
                        horizontalAlignment(SwingConstants.LEFT).build(),
                new ColumnDefinition.Builder(
                        AppLocal.getIntString("label.active"),
                        Formats.BOOLEAN).
                        dataType(Boolean.class).
                        Width(30).
                        horizontalAlignment(SwingConstants.CENTER).build()
        };
    }

    @Override
    public int[] getDisplayColumn() {
        // Six row indexes, listed in the same order as the six column definitions above.
        return new int[]{1, 3, 2, 34, 35, 22};
    }

    private class ProductFilterListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            // Each filter action reloads the list and then selects row 0, column 3 of the price
            // table.
            ProductsPanel.super.getNavigator().jbtnReloadActionPerformed(e);
            productsEditor.m_pricesEditor.tpe.setCellSelectedIndex(0, 3);
        }

    }

    @Override
    public Component[] getListToolbarExtras(Component... c) {
        // The arguments are ignored, and only the active-products checkbox is added.
        return new Component[]{active};
    }

    @Override
    public String getTagConfiguration() {
        return "products";
    }

    @Override
    public Map<String, String> getConfigDefault() {
        // Default layout settings stored under the "products" configuration tag.
        Map<String, String> map = new HashMap<>();
        map.put("resize_weight", "300");
        map.put("static_mode", "false");
        return map;
    }

    @Override
    public boolean conditionBeforeClosed() {
        return deactivate();
    }

    @Override
    public boolean actionCancel() {
        return this.deactivate();
    }

    @Override
    public boolean actionOk() {
        // OK is reported as successful when deactivation returns false, the opposite of cancel.
        return !this.deactivate();
    }

    @Override
    public MyTableCellRenderer getTableCellRenderer() {
        return new MyTableCellRendererExt(this.columns, Integer.valueOf(42));
    }
}
