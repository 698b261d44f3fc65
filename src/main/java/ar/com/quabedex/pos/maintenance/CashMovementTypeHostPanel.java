/*
 * Provides the maintenance screen that browses the POS list and embeds a
 * CashMovementTypeHostEditor for the selected host. init obtains DataLogicSales and the POS table
 * definition, creates the editor sharing the panel's dirty manager, and prepares a deletion
 * constraint for the save provider. activate registers keypad shortcuts for the editor's add and
 * remove buttons, then adds a browse listener that retitles and refreshes the editor on every
 * index change, and moves to the first element. deactivate removes that listener only when the
 * superclass agrees to deactivate. Saves go through the update and save sentences of
 * DataLogicSales.
 */
package ar.com.quabedex.pos.maintenance;

import ar.com.quabedex.keyboard.KeyboardEventDefintion;
import ar.com.quabedex.keyboard.KeyboardEventHandler;
import ar.com.quabedex.pos.panels.JPanelTableExt;
import ar.com.quabedex.table.ColumnDefinition;

import com.telvozo.basic.BasicException;
import com.telvozo.data.gui.JSaver;
import com.telvozo.data.gui.ListCellRendererBasic;
import com.telvozo.data.loader.ComparatorCreator;
import com.telvozo.data.loader.SentenceExec;
import com.telvozo.data.loader.TableDefinition;
import com.telvozo.data.loader.Vectorer;
import com.telvozo.data.user.BrowseListener;
import com.telvozo.data.user.DeletionConstraints;
import com.telvozo.data.user.EditorRecord;
import com.telvozo.data.user.ListProviderCreatorComplementary;
import com.telvozo.data.user.SaveProvider;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.DataLogicSales;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;

public class CashMovementTypeHostPanel extends JPanelTableExt {

    private CashMovementTypeHostEditor editor;
    private TableDefinition tablepos;
    private BrowseListener browseListner;
    private DataLogicSales dlSales;
    private DeletionConstraints dconstraints;

    @Override
    protected void init() {
        dlSales = (DataLogicSales) app.getBean("com.telvozo.pos.forms.DataLogicSales");
        this.tablepos = dlSales.getTablePOS();
        // The editor receives this panel's dirty manager, so edits in its table mark this screen
        // as dirty.
        this.editor = new CashMovementTypeHostEditor(app, dirty);
        // Its sentence() returns the getHora sentence; it is handed to the SaveProvider as the
        // only entry of the constraint list.
        dconstraints = new DeletionConstraints() {
            @Override
            public SentenceExec sentence() {
                return dlSales.getHora();
            }

            @Override
            public SentenceExec validate() {
                throw new UnsupportedOperationException("Not supported yet.");
            }
        };
    }

    @Override
    public EditorRecord getEditor() {
        return this.editor;
    }

    @Override
    public ListProviderCreatorComplementary getListProvider() {
        return new ListProviderCreatorComplementary(dlSales.getPosList());
    }

    @Override
    public SaveProvider getSaveProvider() {
        // Passes the update sentence, the save sentence, null as the third argument, and a
        // one-entry list holding dconstraints.
        return new SaveProvider(
                dlSales.getUpdateCashMovementTypeHost(),
                dlSales.getSaveCashMovementTypeHost(), null,
                new LinkedList<>(Arrays.asList(dconstraints))
        );
    }

    @Override
    public String getTitle() {
        return AppLocal.getIntString("Menu.CashMovementTypeHost");
    }

    @Override
    public Vectorer getVectorer() {
        // The vectorer, comparator and renderer all use column 1 of the POS table definition,
        // matching getDisplayColumn, so the list is searched, sorted and shown by that same
        // column.
        return tablepos.getVectorerBasic(new int[]{1});
    }

    @Override
    public ComparatorCreator getComparatorCreator() {
        return tablepos.getComparatorCreator(new int[]{1});
    }

    @Override
    public ListCellRenderer getListCellRenderer() {
        return new ListCellRendererBasic(tablepos.getRenderStringBasic(new int[]{1}));
    }

    @Override
    public void activate() throws BasicException {
        this.editor.activate();
        super.activate(-1);
        // VK_SUBTRACT and VK_ADD are the numeric keypad minus and plus. doClick runs the same
        // listeners as a mouse click, including the duplicate check on add.
        this.keyboardManager.loadKeyboardEventDefintion(
                new KeyboardEventDefintion(KeyEvent.VK_SUBTRACT, new KeyboardEventHandler() {
                    @Override
                    public void keyPressed(KeyEvent keyEvent
                    ) {
                        editor.button_kill.doClick();
                    }
                })
        );
        this.keyboardManager.loadKeyboardEventDefintion(
                new KeyboardEventDefintion(KeyEvent.VK_ADD, new KeyboardEventHandler() {
                    @Override
                    public void keyPressed(KeyEvent keyEvent
                    ) {
                        editor.button_add.doClick();
                    }
                })
        );

        // Runs on every index change. It disables the New and Kill saver actions each time, then
        // updates the editor for the element now current.
        browseListner = new BrowseListener() {
            @Override
            public void updateIndex(int iIndex, int iCounter) {
                getSaverNavigator().disableActions(JSaver.SaverActionsEnum.SAVER_NEW, JSaver.SaverActionsEnum.SAVER_KILL);
                // Element 1 of the current element becomes the editor title and element 0 the host
                // id handed to refresh. The title is set before the table reloads.
                String data = (String) Array.get(bd.getCurrentElement(), 1);
                editor.setTitle(data);
                editor.refresh((String) Array.get(bd.getCurrentElement(), 0));
            }
        };
        // The listener is registered before moveFirst so that the move to the first element is
        // observed. A new listener is created on every activate and removed in deactivate.
        this.bd.addBrowseListener(browseListner);
        this.bd.moveFirst();
    }

    @Override
    public boolean deactivate() {
        // The listener is removed only when super.deactivate returns true; otherwise it stays
        // registered.
        boolean rta = super.deactivate();
        if (rta) {
            bd.removeBrowseListener(browseListner);
        }
        return rta;
    }

    @Override
    public ColumnDefinition[] getColumnDefinition() {
        // A single Name column, 250 pixels wide and left aligned, for the list of elements.
        return new ColumnDefinition[]{
            new ColumnDefinition.Builder(AppLocal.getIntString("Label.Name"), Formats.STRING).dataType(String.class).horizontalAlignment(SwingConstants.LEFT).Width(250).build()
        };
    }

    @Override
    public int[] getDisplayColumn() {
        return new int[]{1};
    }

    @Override
    public String getTagConfiguration() {
        return "cashmovementtypehost";
    }

    @Override
    public Map<String, String> getConfigDefault() {
        // Defaults stored under the tag cashmovementtypehost: resize_weight is "200" and
        // static_mode is "true".
        Map<String, String> map = new HashMap<>();
        map.put("resize_weight", "200");
        map.put("static_mode", "true");
        return map;
    }

    @Override
    protected Component getKeyJAppHelper() {
        return this;
    }

}
