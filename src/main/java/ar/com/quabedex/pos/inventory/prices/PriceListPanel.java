/*
 * Builds a screen for maintaining price lists on top of JPanelTableExt. init() gets DataLogicSales
 * from the injector, takes the price-list table definition, creates the PriceListEditor and
 * defines three constraint objects. Those objects check the editor's fields before a delete,
 * insert or update. The list provider reads rows from that table, and getSaveProvider pairs the
 * DataLogicSales update, insert and delete sentences with the constraints. init() must run before
 * getListProvider, getEditor or getSaveProvider, because all three read fields that only init()
 * assigns.
 */
package ar.com.quabedex.pos.inventory.prices;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.gui.JTextFieldExt;
import ar.com.quabedex.inject.InjectorHolder;
import ar.com.quabedex.pos.panels.JPanelTableExt;
import ar.com.quabedex.table.ColumnDefinition;

import com.google.common.base.Strings;
import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SentenceExec;
import com.telvozo.data.loader.TableDefinition;
import com.telvozo.data.user.Constraint;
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
import com.telvozo.pos.pricelist.PriceListInfo;

import java.awt.Component;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingConstants;

public class PriceListPanel extends JPanelTableExt {

    /**
     * Table definition whose list sentence and basic read serializer feed the list provider.
     */
    private TableDefinition priceListTable;
    /**
     * All three constraint objects share this editor and read its id, name, order, active and
     * order-by-quantity fields directly.
     */
    private PriceListEditor priceListEditor;
    private UpdateConstraints updateConstraints;
    private DeletionConstraints deleteConstraints;
    private InsertConstraints insertConstraints;
    private DataLogicSales dlSales;

    @Override
    protected void init() {
        dlSales = InjectorHolder.getInstance(DataLogicSales.class);
        priceListTable = dlSales.getTablePriceList();
        // The editor receives the parent's dirty flag together with the data logic.
        priceListEditor = new PriceListEditor(dirty, dlSales);

        // The delete check runs its gates in order and returns null to stop the deletion, or
        // sentence() to let it proceed: a script permission check, the sole-active-list check,
        // removeIfNotLastPriceList, and two confirmations when the list has constraints.
        deleteConstraints = new DeletionConstraints() {
            @Override
            public SentenceExec sentence() {
                return dlSales.getDeleteConstraintsPriceList();
            }

            @Override
            public SentenceExec validate() {
                // The script result is turned to text and parsed, so only a result whose text is
                // "true" in any case grants permission; a null result becomes "null" and refuses.
                boolean ret = Boolean.parseBoolean(String.valueOf(XPos.evalScript("beanshell", "Validate.deletepricelist", true, null)));
                if (!ret) {
                    XPos.messageWarning(AppLocal.getIntString("message.notpermissiondeletepricelist"));
                    return null;
                }
                try {
                    // Only when exactly one active price list exists is its id compared with the
                    // editor's id, and a match refuses the delete; with two or more lists the loop
                    // is skipped.
                    if (dlSales.getActivePriceListForSales().list().size() == 1) {
                        List<PriceListInfo> listPriceList = ((List<PriceListInfo>) dlSales.getActivePriceListForSales().list());
                        for (PriceListInfo o : listPriceList) {
                            if (o.getId().equals(priceListEditor.idTextField.getText())) {
                                XPos.messageWarning(AppLocal.getIntString("message.uniquepricelist"));
                                return null;
                            }
                        }
                    }
                } catch (BasicException ex) {
                    // A lookup failure is only logged, and validation moves on to the next check
                    // as if this one had passed.
                    Logger.getLogger(PriceListPanel.class.getName()).log(Level.SEVERE, null, ex);
                }
                try {
                    // A true result from removeIfNotLastPriceList refuses the deletion with the
                    // same unique-list warning; a BasicException here is logged and the check
                    // counts as passed.
                    if (priceListEditor.removeIfNotLastPriceList(priceListEditor.idTextField.getText())) {
                        XPos.messageWarning(AppLocal.getIntString("message.uniquepricelist"));
                        return null;
                    }
                } catch (BasicException ex) {
                    Logger.getLogger(PriceListPanel.class.getName()).log(Level.SEVERE, null, ex);
                }
                // With associated records, the user must accept both confirmations, products first
                // and then customers, and declining either cancels; without them the delete
                // proceeds directly.
                if (dlSales.priceListHasConstraints(priceListEditor.idTextField.getText())) {
                    if (XPos.confirmDialog("message.pricelisthaveassociatedproducts")) {
                        if (XPos.confirmDialog("message.pricelisthaveassociatedcustomers")) {
                            return this.sentence();
                        } else {
                            return null;
                        }
                    } else {
                        return null;
                    }
                }
                return this.sentence();
            }
        };

        // The insert check requires that the id, name and order are not already in PRICELIST, and
        // each of them is checked only when its field is not empty.
        insertConstraints = new InsertConstraints() {
            @Override
            public SentenceExec sentence() {
                return dlSales.getHora();
            }

            @Override
            public SentenceExec validate() {
                if (!Strings.isNullOrEmpty(priceListEditor.idTextField.getText())) {
                    if (dlSales.existKey("PRICELIST", "ID", priceListEditor.idTextField.getText())) {
                        XPos.messageWarning(AppLocal.getIntString("message.fieldused.id"));
                        return null;
                    }
                }
                if (!Strings.isNullOrEmpty(priceListEditor.nameTextField.getText())) {
                    if (dlSales.existKey("PRICELIST", "NAME", priceListEditor.nameTextField.getText())) {
                        XPos.messageWarning(AppLocal.getIntString("message.fieldused.name"));
                        return null;
                    }
                }
                if (!Strings.isNullOrEmpty(priceListEditor.orderTextField.getText())) {
                    // The order text goes through Integer.parseInt before the lookup, so
                    // non-numeric text such as "1a" throws NumberFormatException out of validate
                    // instead of showing a warning.
                    if (dlSales.existKey("PRICELIST", "listorder", Integer.parseInt(priceListEditor.orderTextField.getText()), Integer.class)) {
                        XPos.messageWarning(AppLocal.getIntString("message.fieldused.order"));
                        return null;
                    }
                }
                // For an active list with an order-by-quantity value, the list's id is passed as
                // the key map. A reported clash marks the field in error, focuses it, and ends
                // validation by throwing rather than by returning null.
                if (priceListEditor.activeCheckBox.isSelected()) {
                    JTextFieldExt orderByQtyField = priceListEditor.orderByQtyTextField;
                    String orderByQty = orderByQtyField.getText();
                    if (!Strings.isNullOrEmpty(orderByQty)) {
                        Map<String, Object> pkMap = new HashMap<>();
                        pkMap.put("id", priceListEditor.idTextField.getText());
                        if (XPos.getDataLogicSystem().validateIfValueExists("pricelist", pkMap, "order_by_quantity", orderByQty, true)) {
                            orderByQtyField.setOnError(true);
                            orderByQtyField.requestFocus();
                            throw new BeanFactoryException(AppLocal.getIntString("message.order.by.quantity.already.used"));
                        }
                    }
                }
                return this.sentence();
            }
        };

        // The update check repeats only the order-by-quantity check from insert, so id, name and
        // order are not checked again on update.
        updateConstraints = new UpdateConstraints() {
            @Override
            public SentenceExec sentence() {
                return dlSales.getHora();
            }

            @Override
            public SentenceExec validate() {
                if (priceListEditor.activeCheckBox.isSelected()) {
                    JTextFieldExt orderByQtyField = priceListEditor.orderByQtyTextField;
                    String orderByQty = orderByQtyField.getText();
                    if (!Strings.isNullOrEmpty(orderByQty)) {
                        Map<String, Object> pkMap = new HashMap<>();
                        pkMap.put("id", priceListEditor.idTextField.getText());
                        if (XPos.getDataLogicSystem().validateIfValueExists("pricelist", pkMap, "order_by_quantity", orderByQty, true)) {
                            orderByQtyField.setOnError(true);
                            orderByQtyField.requestFocus();
                            throw new BeanFactoryException(AppLocal.getIntString("message.order.by.quantity.already.used"));
                        }
                    }
                }
                return this.sentence();
            }
        };
    }

    @Override
    public ColumnDefinition[] getColumnDefinition() {
        // One visible column, 300 wide and left aligned, showing the name.
        return new ColumnDefinition[]{
            new ColumnDefinition.Builder(AppLocal.getIntString("Label.Name"), Formats.STRING).Width(300).horizontalAlignment(SwingConstants.LEFT).build()
        };
    }

    @Override
    public int[] getDisplayColumn() {
        // Only index 1 of each listed row is shown in that column.
        return new int[]{1};
    }

    @Override
    public ListProviderCreatorComplementary<?> getListProvider() {
        // Rows are listed with "id" as the single key column and read with the table's basic
        // serializer.
        return new ListProviderCreatorComplementary<>(priceListTable.getListSentence(Collections.singletonList("id"), priceListTable.getSerializerReadBasic()));
    }

    @Override
    public EditorRecord getEditor() {
        return priceListEditor;
    }

    @Override
    public SaveProvider getSaveProvider() {
        // Pairs the update, insert and delete sentences with the three constraint objects built in
        // init().
        return new SaveProvider(dlSales.getPricelistUpdate(),
                dlSales.getPricelistInsert(),
                dlSales.getPricelistDelete(),
                new LinkedList(Arrays.asList(new Constraint[]{updateConstraints, deleteConstraints, insertConstraints})));
    }

    @Override
    public String getTitle() {
        return AppLocal.getIntString("Menu.PriceList");
    }

    @Override
    public String getTagConfiguration() {
        return "pricelist";
    }

    @Override
    public Map<String, String> getConfigDefault() {
        // Default layout settings, held as strings: a resize weight of "300" and a horizontal
        // split.
        Map<String, String> map = new HashMap<>();
        map.put("resize_weight", "300");
        map.put("split", "horizontal");
        return map;
    }

    @Override
    protected Component getKeyJAppHelper() {
        return this;
    }

}
