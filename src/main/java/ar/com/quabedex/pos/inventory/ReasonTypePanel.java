/*
 * Admin panel for reason types: a two-column table (name and active flag) read from the sales data
 * logic, with a ReasonTypeEditor for the selected record and update, insert and delete sentences
 * for saving. It supplies the hooks that JPanelTableExt declares. init must run first, because
 * getListProvider and getSaveProvider read dlsales and getEditor returns the editor built there.
 */
package ar.com.quabedex.pos.inventory;

import ar.com.quabedex.inject.InjectorHolder;
import ar.com.quabedex.pos.panels.JPanelTableExt;
import ar.com.quabedex.table.ColumnDefinition;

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

public class ReasonTypePanel extends JPanelTableExt {
    private DataLogicSales dlsales;
    private ReasonTypeEditor editor;
    
    @Override
    protected void init() {
        // Gets the shared DataLogicSales from the injector; the editor receives the app and dirty
        // values inherited from the base panel.
        dlsales = InjectorHolder.getInstance(DataLogicSales.class);
        editor = new ReasonTypeEditor(app, dirty);
    }

    @Override
    public ColumnDefinition[] getColumnDefinition() {
        return new ColumnDefinition[]{
            new ColumnDefinition.Builder(AppLocal.getIntString("label.reasontype.name"), Formats.STRING)
                .Width(250).horizontalAlignment(SwingConstants.LEFT).build(),
            new ColumnDefinition.Builder(AppLocal.getIntString("label.active"), Formats.BOOLEAN)
                .Width(50).dataType(Boolean.class).horizontalAlignment(SwingConstants.CENTER).build()
        };
    }

    @Override
    public int[] getDisplayColumn() {
        // Row field indexes 1 and 3 feed the two column definitions above in the same order, name
        // then active.
        return new int[]{1, 3};
    }

    @Override
    public ListProviderCreatorComplementary getListProvider() {
        return new ListProviderCreatorComplementary(dlsales.getReasonType());
    }

    @Override
    public EditorRecord getEditor() {
        return editor;
    }

    @Override
    public SaveProvider getSaveProvider() {
        // The sentences are passed in update, insert, delete order.
        return new SaveProvider(dlsales.getReasonTypeUpdate(), dlsales.getReasonTypeInsert(), dlsales.getReasonTypeDelete());
    }
    
    @Override
    public String getTitle() {
        return AppLocal.getIntString("Menu.movementtype");
    }
    
    @Override
    public String getTagConfiguration() {
        return "reasontype";
    }

    @Override
    public Map<String, String> getConfigDefault() {
        // Default layout settings stored under the "reasontype" tag: a resize weight of 300 and a
        // horizontal split.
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
