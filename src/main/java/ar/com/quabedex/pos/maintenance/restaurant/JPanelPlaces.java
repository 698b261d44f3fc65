/*
 * Lists the places in a JPanelTableExt with a PlacesEditor beside it, inside a parent panel that
 * holds the floor plan. The constructor stores the parent, then calls init(app). The init override
 * looks up the places data logic and builds the editor, so the addActionListener methods need
 * construction to have finished, since they add to the editor's lists. Those lists let the parent
 * react when a place is about to be added, is added, edited or deleted, or when no record is
 * shown.
 */
package ar.com.quabedex.pos.maintenance.restaurant;

import ar.com.quabedex.pos.panels.AbstractPanelExt;
import ar.com.quabedex.pos.panels.JPanelTableExt;
import ar.com.quabedex.table.ColumnDefinition;

import com.telvozo.data.loader.TableDefinition;
import com.telvozo.data.loader.Vectorer;
import com.telvozo.data.user.EditorRecord;
import com.telvozo.data.user.ListProviderCreatorComplementary;
import com.telvozo.data.user.SaveProvider;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.places.DataLogicPlaces;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.SwingConstants;

/**
 * Lista y editor de las mesas, debajo del plano de pisos (AbstractPanelExt). El plano escucha al
 * editor para dibujar la mesa nueva, la editada o la borrada.
 */
public class JPanelPlaces extends JPanelTableExt {

    private final AbstractPanelExt parent;
    private TableDefinition tplaces;
    private PlacesEditor editor;

    public JPanelPlaces(AbstractPanelExt parent, AppView app) throws BeanFactoryException {
        this.parent = parent;
        init(app);
    }

    @Override
    protected void init() {
        DataLogicPlaces dlPlaces = (DataLogicPlaces) app.getBean("com.telvozo.pos.places.DataLogicPlaces");
        tplaces = dlPlaces.getTablePlaces();
        editor = new PlacesEditor(dirty);
    }

    public void addActionListenerBeforeNew(ActionListener l) {
        editor.beforeNewListeners.add(l);
    }

    public void addActionListenerNew(ActionListener l) {
        editor.newListeners.add(l);
    }

    public void addActionListenerEdit(ActionListener l) {
        editor.editListeners.add(l);
    }

    public void addActionListenerDelete(ActionListener l) {
        editor.deleteListeners.add(l);
    }

    public void addActionListenerNoRecord(ActionListener l) {
        editor.noRecordListeners.add(l);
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
        return new int[]{1};
    }

    @Override
    public ListProviderCreatorComplementary getListProvider() {
        return new ListProviderCreatorComplementary(tplaces.getListSentence());
    }

    @Override
    public SaveProvider getSaveProvider() {
        // The same table definition that lists the places also saves them.
        return new SaveProvider(tplaces);
    }

    @Override
    public Vectorer getVectorer() {
        // The vectorer uses only column 1, the name, matching the single displayed column.
        return tplaces.getVectorerBasic(new int[]{1});
    }

    @Override
    public EditorRecord getEditor() {
        return editor;
    }

    @Override
    public String getTitle() {
        return AppLocal.getIntString("Menu.Tables");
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
        // The enclosing panel, not this list, is given as the key helper's component.
        return parent;
    }
}
