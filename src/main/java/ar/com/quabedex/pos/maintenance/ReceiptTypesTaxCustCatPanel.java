/*
 * Browse-and-edit screen for tax customer categories. The list shows each category by its name
 * column, and the editor beside it holds the receipt types of the selected category. init creates
 * the editor. activate wires keypad hotkeys and a browse listener; on each move, the listener
 * saves pending edits and then loads the newly selected category into the editor. deactivate
 * undoes that wiring. New and delete actions are disabled on each move, so only the receipt type
 * assignments are edited here.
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
import com.telvozo.data.loader.TableDefinition;
import com.telvozo.data.loader.Vectorer;
import com.telvozo.data.user.BrowseListener;
import com.telvozo.data.user.EditorRecord;
import com.telvozo.data.user.ListProviderCreatorComplementary;
import com.telvozo.data.user.SaveProvider;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.DataLogicSales;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.lang.reflect.Array;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.ListCellRenderer;

/**
 * Menu that will handle the maintenance of receipttypestaxcustcat records
 *
 */
public class ReceiptTypesTaxCustCatPanel extends JPanelTableExt {


    /**
     * Shares app and dirty with this panel, so the editor's table changes mark the panel's save
     * state.
     */
    private ReceiptTypesTaxCustCatEditor editor;
    /**
     * Table definition whose column 0 serves as the category key and column 1 as the name.
     */
    private TableDefinition taxCustCategories;
    private BrowseListener browseListner;
    private DataLogicSales dlSales;


    @Override
    protected void init() {
        
        this.dlSales = (DataLogicSales) app.getBean("com.telvozo.pos.forms.DataLogicSales");
        this.taxCustCategories = this.dlSales.getTableTaxCustCategories();
        this.editor = new ReceiptTypesTaxCustCatEditor(this.app, this.dirty);
    }

    @Override
    public EditorRecord getEditor() {
        return this.editor;
    }

    @Override
    public ListProviderCreatorComplementary getListProvider() {

        return new ListProviderCreatorComplementary(dlSales.getListTaxCustCategories());
        
    }

    @Override
    public SaveProvider getSaveProvider() {
        return new SaveProvider(this.taxCustCategories);
    }

    @Override
    public String getTitle() {
        return AppLocal.getIntString("Menu.ReceiptTypeTaxCustCat");
    }

    @Override
    public Vectorer getVectorer() {
        // Index 1 is the name column; the vectorer, comparator and list renderer all use only that
        // column.
        return this.taxCustCategories.getVectorerBasic(new int[]{1});
    }

    @Override
    public ComparatorCreator getComparatorCreator() {
        return this.taxCustCategories.getComparatorCreator(new int[]{1});
    }

    @Override
    public ListCellRenderer getListCellRenderer() {
        return new ListCellRendererBasic(this.taxCustCategories.getRenderStringBasic(new int[]{1}));
    }
    

  
    @Override
    public void activate() throws BasicException {

        // The editor is activated before the base class so it is ready when browsing starts.
        this.editor.activate();
        super.activate(-1);
 
        // register the hotkeys
        keyboardManager.loadKeyboardEventDefintion(
                new KeyboardEventDefintion(KeyEvent.VK_SUBTRACT, new KeyboardEventHandler() {
                    @Override
                    public void keyPressed(KeyEvent keyEvent) {
                        // Keypad minus clicks the editor's remove button, so it runs the same
                        // listener as a mouse click.
                        editor.button_kill.doClick();
                    }
                }));

        keyboardManager.loadKeyboardEventDefintion(
                new KeyboardEventDefintion(KeyEvent.VK_ADD, new KeyboardEventHandler() {
                    @Override
                    public void keyPressed(KeyEvent keyEvent) {
                        // Keypad plus clicks the add button, so the duplicate check still applies.
                        editor.button_add.doClick();
                    }
                }));
        
        browseListner = new BrowseListener() {

            public void updateIndex(int iIndex, int iCounter) {

                // Pending edits must be saved before refresh, because saveData writes with the
                // editor's current id and table, which still belong to the category being left.
                if (editor.wawModified()) {
                    editor.saveData();
                }

                // New and delete are disabled again on each move, keeping the category list itself
                // fixed.
                getSaverNavigator().disableActions(JSaver.SaverActionsEnum.SAVER_NEW, JSaver.SaverActionsEnum.SAVER_KILL);
                // The current element is an array: index 1 gives the name shown as the title, and
                // index 0 the key passed to refresh.
                String data = (String) Array.get(bd.getCurrentElement(), 1);
                editor.setTitle(data);
                editor.refresh((String) Array.get(bd.getCurrentElement(), 0));
            }
        };
                
        // The listener is registered before moveFirst, so positioning on the first category can
        // load it into the editor.
        this.bd.addBrowseListener(browseListner);
	this.bd.moveFirst();

    }

    @Override
    public boolean deactivate() {

        boolean rta = super.deactivate();
 
        // The browse listener is removed only when the base class agrees to deactivate; the
        // hotkeys are restored in either case.
        if (rta) {
            this.bd.removeBrowseListener(browseListner);
        }
        keyboardManager.restoreKeyboardEventDefintions();

        return rta;
    }



    @Override
    public ColumnDefinition[] getColumnDefinition() {
        
        // A single left-aligned name column, 250 pixels wide.
        return new ColumnDefinition[]{
                    new ColumnDefinition.Builder(AppLocal.getIntString("Label.Name"), Formats.STRING)
                    .dataType(String.class).horizontalAlignment(JLabel.LEFT).Width(250).build()};
    }

    @Override
    public int[] getDisplayColumn() {
        return new int[]{1};
    }

    @Override
    public String getTagConfiguration() {
        return "receipttypetaxcustcat";
    }

    @Override
    public Map<String, String> getConfigDefault() {

        Map<String, String> map = new HashMap<String, String>();
        // Default settings stored under this screen's configuration tag; all values are strings.
        map.put("resize_weight", "200");
        map.put("static_mode", "true");

        return map;
    }

    @Override
    protected Component getKeyJAppHelper() {
        return this;
    }
}
