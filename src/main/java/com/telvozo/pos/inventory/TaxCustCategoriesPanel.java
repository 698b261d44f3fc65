/*
 * Sets up the maintenance screen for customer tax categories. It shows a list of names backed by
 * the DataLogicSales list, insert, update and delete sentences, with TaxCustCategoriesEditor as
 * the record form. init has to run before the providers are requested, because it fills in the
 * dlSales, table definition, editor and deletion constraint they use. Deleting goes through that
 * constraint, which refuses any id listed by the editor's mapKey.
 */
package com.telvozo.pos.inventory;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.pos.panels.JPanelTableExt;
import ar.com.quabedex.table.ColumnDefinition;

import com.telvozo.data.gui.JSaver;
import com.telvozo.data.loader.SentenceExec;
import com.telvozo.data.loader.TableDefinition;
import com.telvozo.data.loader.Vectorer;
import com.telvozo.data.user.DeletionConstraints;
import com.telvozo.data.user.EditorRecord;
import com.telvozo.data.user.ListProviderCreatorComplementary;
import com.telvozo.data.user.SaveProvider;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.DataLogicSales;

import java.awt.Component;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import javax.swing.SwingConstants;

public class TaxCustCategoriesPanel extends JPanelTableExt {

    private TaxCustCategoriesEditor taxCustCategoriesView;
    private TableDefinition tTaxCustCategoriesView;
    private DataLogicSales dlSales;
    private DeletionConstraints dconstraints;

    
    @Override
    protected void init() {
        dlSales = (DataLogicSales) app.getBean("com.telvozo.pos.forms.DataLogicSales");
        tTaxCustCategoriesView = dlSales.getTableTaxCustCategories();
        // The editor shares this panel's dirty manager, so typing in its fields flags the panel as
        // changed.
        taxCustCategoriesView = new TaxCustCategoriesEditor(dirty);
        //No dejo borrar los hardcodeados
        dconstraints = new DeletionConstraints() {
            @Override
            public SentenceExec sentence() {
                return dlSales.getHora();
            }

            @Override
            public SentenceExec validate() {
                // The decision uses the id shown in the editor. A built-in id shows a warning and
                // returns null to block the delete; any other id returns sentence().
                if (taxCustCategoriesView.mapKey().containsKey(Integer.valueOf(taxCustCategoriesView.getId()))) {
                    XPos.messageWarning(AppLocal.getIntString("message.deletetaxcustcategories"));
                    return null;
                } else {
                    return sentence();
                }
            }

        };
    }

    @Override
    public ColumnDefinition[] getColumnDefinition() {
        // One visible column showing the name, which is element 1 of each record, matching
        // getDisplayColumn and getVectorer.
        return new ColumnDefinition[]{
            new ColumnDefinition.Builder(AppLocal.getIntString("Label.Name"), Formats.STRING).dataType(Integer.class).horizontalAlignment(SwingConstants.LEFT).Width(300).build()
        };
    }

    @Override
    public ListProviderCreatorComplementary getListProvider() {
        return new ListProviderCreatorComplementary(dlSales.getListTaxCustCategories());
    }

    @Override
    public SaveProvider getSaveProvider() {
        // Update, insert and delete sentences come from DataLogicSales, and the constraint list
        // holds only dconstraints.
        return new SaveProvider(
                dlSales.getUpdateTaxCustCategories(),
                dlSales.getInsertTaxCustCategories(),
                dlSales.getDeleteTaxCustCategories(),
                new LinkedList(Arrays.asList(new DeletionConstraints[]{dconstraints})));
    }

    @Override
    public int[] getDisplayColumn() {
        return new int[]{1};
    }

    @Override
    public Vectorer getVectorer() {
        return tTaxCustCategoriesView.getVectorerBasic(new int[]{1});
    }

    @Override
    public EditorRecord getEditor() {
        return taxCustCategoriesView;
    }

    @Override
    public String getTitle() {
        return AppLocal.getIntString("Menu.TaxCustCategories");
    }

    @Override
    public String getTagConfiguration() {
        return "taxcustcategories";
    }

    @Override
    public Map<String, String> getConfigDefault() {
        // Default layout values for this panel's configuration tag: a horizontal split with resize
        // weight 300.
        Map<String, String> map = new HashMap<>();
        map.put("resize_weight", "300");
        map.put("split", "horizontal");
        return map;
    }
    @Override
    protected Component getKeyJAppHelper() {
        return this;
    }

    /**
     * Turns off the navigator's SAVER_KILL action.
     */
    public void pruebadesactivated(){
        getSaverNavigator().disableActions(JSaver.SaverActionsEnum.SAVER_KILL);
    }
}
