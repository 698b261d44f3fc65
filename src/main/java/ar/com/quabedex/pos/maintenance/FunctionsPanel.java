/*
 * Maintenance screen for function records, built from parts handed to the JPanelTableExt base.
 * DataLogicSales supplies a query-by-form list provider and the functions table definition. The
 * screen adds a FunctionsEditor that shares the base's dirty manager, a two-column list and an
 * id/name filter. init must run before the getters, because it assigns the provider, table
 * definition and editor that they return. Saving goes through a SaveProvider built on the same
 * table definition.
 */
package ar.com.quabedex.pos.maintenance;

import ar.com.quabedex.filter.AdvancedFilterItem;
import ar.com.quabedex.filter.JPanelFilter;
import ar.com.quabedex.pos.panels.JPanelTableExt;
import ar.com.quabedex.table.ColumnDefinition;

import com.telvozo.data.loader.QBFCompareEnum;
import com.telvozo.data.loader.TableDefinition;
import com.telvozo.data.user.EditorRecord;
import com.telvozo.data.user.ListProviderCreatorComplementary;
import com.telvozo.data.user.SaveProvider;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.DataLogicSales;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import javax.swing.SwingConstants;

public class FunctionsPanel extends JPanelTableExt {
    
    private TableDefinition tfunctions;
    private FunctionsEditor jeditor;
    private ListProviderCreatorComplementary provider;
    
    @Override
    protected void init() {
        // The bean is looked up by its class-name string. The cast throws ClassCastException if
        // the registered bean is of another type.
        DataLogicSales dlSales = (DataLogicSales) app.getBean("com.telvozo.pos.forms.DataLogicSales");
        provider = new ListProviderCreatorComplementary(dlSales.getFunctionsQBF());
        tfunctions = dlSales.getTableFunctions();
        // Passing the base class's dirty manager means edits made in the editor mark this panel as
        // having unsaved changes.
        jeditor = new FunctionsEditor(app, dirty);
    }
    
    @Override
    public ColumnDefinition[] getColumnDefinition() {
        // Two list columns: the name, 250 pixels wide, then the id, 300 pixels wide. Both are
        // left-aligned and formatted as plain strings.
        return new ColumnDefinition[]{
            new ColumnDefinition.Builder(AppLocal.getIntString("Label.Name"),
            Formats.STRING).Width(250).horizontalAlignment(SwingConstants.LEFT).build(),
            new ColumnDefinition.Builder(AppLocal.getIntString("label.id"), Formats.STRING)
            .Width(300)
            .dataType(String.class)
            .horizontalAlignment(SwingConstants.LEFT)
            .build()
        };
    }
    
    @Override
    public int[] getDisplayColumn() {
        // Pairs with getColumnDefinition. Record index 1 (the name, in FunctionsEditor's slot
        // order) feeds the first column, and index 0 (the id) feeds the second.
        return new int[]{1, 0};
    }
    
    @Override
    public ListProviderCreatorComplementary getListProvider() {
        return provider;
    }
    
    @Override
    public EditorRecord getEditor() {
        return jeditor;
    }
    
    @Override
    public SaveProvider getSaveProvider() {
        // Each call builds a new SaveProvider over the functions table definition set in init.
        return new SaveProvider(tfunctions);
    }
    
    @Override
    public String getTitle() {
        return AppLocal.getIntString("Menu.Functions");
    }
    
    @Override
    public Map<String, String> getConfigDefault() {
        // Default layout settings returned to the base: a resize_weight of "260" and a horizontal
        // split.
        Map<String, String> map = new HashMap<String, String>();
        map.put("resize_weight", "260");
        map.put("split", JPanelTableExt.PanelDivider.HORIZONTAL.toString());
        return map;
    }
    
    @Override
    public JPanelFilter getPanelFilter() {
        // Two filter fields, on functions.id and functions.name, each matching rows whose value
        // contains the entered text.
        JPanelFilter filter = new JPanelFilter();
        ColumnDefinition cd = new ColumnDefinition("functions.id", AppLocal.getIntString("label.id"), Formats.STRING, false);
        filter.addFormFilter(new AdvancedFilterItem(cd, QBFCompareEnum.COMP_CONTAINS));
        cd = new ColumnDefinition("functions.name", AppLocal.getIntString("Label.Name"), Formats.STRING, false);
        filter.addFormFilter(new AdvancedFilterItem(cd, QBFCompareEnum.COMP_CONTAINS));
        return filter;
    }
    
    @Override
    public String getTagConfiguration() {
        return "functions";
    }
    
    @Override
    protected Component getKeyJAppHelper() {
        return this;
    }
}
