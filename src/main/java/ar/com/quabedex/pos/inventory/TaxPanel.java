/*
 * Sets up the taxes maintenance screen on top of JPanelTableExt. init builds the taxes table
 * definition from DataLogicSales and creates the TaxEditor, and the other overrides hand these to
 * the base panel for listing, saving, searching and editing. The list shows a single name column
 * taken from field 1 of each tax row. Because those overrides read table and editor, init has to
 * run before any of them.
 */
package ar.com.quabedex.pos.inventory;

import ar.com.quabedex.pos.panels.JPanelTableExt;
import ar.com.quabedex.table.ColumnDefinition;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.TableDefinition;
import com.telvozo.data.loader.Vectorer;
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
 * Lists the taxes by name and edits them with TaxEditor; the record is the row of taxes in its column order.
 */
public class TaxPanel extends JPanelTableExt {

    private TableDefinition table;
    private TaxEditor editor;

    @Override
    protected void init() {
        DataLogicSales dlSales = (DataLogicSales) app.getBean("com.telvozo.pos.forms.DataLogicSales");
        // One definition serves the list sentence, the save provider and the vectorer, so all
        // three work on the same row layout.
        table = dlSales.getTableTaxes();
        editor = new TaxEditor(app, dirty);
    }

    @Override
    public void activate() throws BasicException {
        // The tax editor is activated first, then the base panel with -1.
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
        // Maps the single Name column to field 1 of the tax row.
        return new int[]{1};
    }

    @Override
    public ListProviderCreatorComplementary getListProvider() {
        return new ListProviderCreatorComplementary(table.getListSentence());
    }

    @Override
    public SaveProvider getSaveProvider() {
        return new SaveProvider(table);
    }

    @Override
    public Vectorer getVectorer() {
        // Searching and filtering use field 1, the same name field the list shows.
        return table.getVectorerBasic(new int[]{1});
    }

    @Override
    public EditorRecord getEditor() {
        return editor;
    }

    @Override
    public String getTitle() {
        return AppLocal.getIntString("Menu.Taxes");
    }

    @Override
    public String getTagConfiguration() {
        return "taxes";
    }

    @Override
    public Map<String, String> getConfigDefault() {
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
