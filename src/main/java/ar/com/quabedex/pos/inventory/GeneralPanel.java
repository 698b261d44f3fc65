/*
 * Base for table screens that edit a generic table of ids and names. init creates a
 * GeneralPanelEditor and then calls the subclass hook setDataPanel, where the table name and
 * panelTitle can be set. The list and the save sentences are looked up on every call from the
 * table definition named by the editor's current table, so the table has to be set before those
 * run.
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
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.DataLogicSales;

import java.util.HashMap;
import java.util.Map;

import javax.swing.SwingConstants;

public abstract class GeneralPanel extends JPanelTableExt {

    /**
     * Fetched when the panel object is constructed, before init runs.
     */
    private final DataLogicSales dlsales = InjectorHolder.getInstance(DataLogicSales.class);
    
    private GeneralPanelEditor editor;
    /**
     * Resource key that getTitle passes to AppLocal.getIntString.
     */
    protected String panelTitle;

    @Override
    public ColumnDefinition[] getColumnDefinition() {
        return new ColumnDefinition[]{
            new ColumnDefinition.Builder(AppLocal.getIntString("label.id"), Formats.STRING).Width(50).horizontalAlignment(
            SwingConstants.RIGHT).build(),
            new ColumnDefinition.Builder(AppLocal.getIntString("Label.Name"), Formats.STRING).Width(250).dataType(String.class).horizontalAlignment(
            SwingConstants.LEFT).build()

        };
    }

    @Override
    public int[] getDisplayColumn() {
        return new int[]{0, 1};
    }

    @Override
    public ListProviderCreatorComplementary getListProvider() {
        // The editor's table is "" until setTableName is called, so the definition lookup uses
        // whatever name is set at the moment of the call.
        return new ListProviderCreatorComplementary(dlsales.getTableDefinitionGeneric(editor.getTable()).getListSentence());
    }

    @Override
    public void init(AppView app) throws BeanFactoryException {
        super.init(app);
    }

    public void setTableName(String tableName) {
        // The editor is created in init, so calling this before init throws NullPointerException.
        editor.setTable(tableName);
    }

    @Override
    protected void init() {
        editor = new GeneralPanelEditor(app, dirty);
        // setDataPanel runs after the editor exists, so it can call setTableName.
        setDataPanel();
    }

    protected abstract void setDataPanel();

    @Override
    public EditorRecord getEditor() {
        return editor;
    }

    @Override
    public SaveProvider getSaveProvider() {
        // Looks up the table definition three times, once for each sentence.
        return new SaveProvider(dlsales.getTableDefinitionGeneric(editor.getTable()).getUpdateSentence(), dlsales.getTableDefinitionGeneric(editor.getTable()).getInsertSentence(), dlsales.getTableDefinitionGeneric(editor.getTable()).getDeleteSentence());
    }

    @Override
    public String getTitle() {
        return AppLocal.getIntString(panelTitle);
    }

    @Override
    public Map<String, String> getConfigDefault() {
        Map<String, String> map = new HashMap<>();
        map.put("resize_weight", "300");
        map.put("split", "horizontal");
        return map;
    }
}
