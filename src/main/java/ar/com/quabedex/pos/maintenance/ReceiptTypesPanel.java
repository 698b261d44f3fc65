/*
 * Sets up the receipt-types maintenance screen on top of JPanelTableExt. init fetches the sales
 * data logic and builds the editor, and the base class lists, saves and edits records through the
 * sentences and the editor these overrides return. The list shows a single name column taken from
 * record column 1. By default the list and the editor are split horizontally.
 */
package ar.com.quabedex.pos.maintenance;

import ar.com.quabedex.pos.panels.JPanelTableExt;
import ar.com.quabedex.table.ColumnDefinition;

import com.telvozo.basic.BasicException;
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

/**
 * Lists the receipt types by name and edits them with ReceiptTypesEditor (record of fifteen fields, the last the type's name).
 */
public class ReceiptTypesPanel extends JPanelTableExt {

    private DataLogicSales dlSales;
    private ReceiptTypesEditor editor;

    @Override
    protected void init() {
        // The bean is looked up by its class name; getListProvider and getSaveProvider dereference
        // dlSales, so init must have run before either of them is called.
        dlSales = (DataLogicSales) app.getBean("com.telvozo.pos.forms.DataLogicSales");
        editor = new ReceiptTypesEditor(app, dirty);
    }

    @Override
    public void activate() throws BasicException {
        // The editor is activated before the base table, so its activate call has already run when
        // the table shows a record.
        editor.activate();
        super.activate(-1);
    }

    @Override
    public ColumnDefinition[] getColumnDefinition() {
        return new ColumnDefinition[]{
            new ColumnDefinition.Builder(AppLocal.getIntString("Label.Name"), Formats.STRING)
                .Width(250).horizontalAlignment(SwingConstants.LEFT).build()
        };
    }

    @Override
    public int[] getDisplayColumn() {
        // Record index 1, the second field, feeds the single column defined above.
        return new int[]{1};
    }

    @Override
    public ListProviderCreatorComplementary getListProvider() {
        return new ListProviderCreatorComplementary(dlSales.getReceiptTypesEdit());
    }

    @Override
    public SaveProvider getSaveProvider() {
        // The update, insert and delete sentences for receipt types, in that order, back the save
        // actions.
        return new SaveProvider(dlSales.getReceiptTypesUpdate(), dlSales.getReceiptTypesInsert(), dlSales.getReceiptTypesDelete());
    }

    @Override
    public EditorRecord getEditor() {
        return editor;
    }

    @Override
    public String getTitle() {
        return AppLocal.getIntString("Menu.ReceiptTypes");
    }

    @Override
    public String getTagConfiguration() {
        return "receipttypes";
    }

    @Override
    public Map<String, String> getConfigDefault() {
        // Defaults for this screen's layout: a resize weight of 300 and a horizontal split between
        // the list and the editor.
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
