/*
 * Maintains payment plans in a table-and-editor panel: the inherited browser lists plan rows,
 * JPlanEditor edits the current one, and its grid editors show the detail rows of that plan. init
 * wires the data source and builds the editor plus one deletion check and one insert check, which
 * getSaveProvider hands over with the update, insert and delete sentences. activate attaches a
 * browse listener that reloads every grid editor with the current plan id and a state listener
 * that clears the grids or ends their editing, and deactivate detaches both. The vectorer,
 * comparator, renderer and column settings all index the same plan table.
 */
package ar.com.quabedex.payment.maintenance;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.inject.InjectorHolder;
import ar.com.quabedex.pos.panels.JPanelTableExt;
import ar.com.quabedex.table.ColumnDefinition;

import com.telvozo.basic.BasicException;
import com.telvozo.data.gui.JSaver;
import com.telvozo.data.gui.ListCellRendererBasic;
import com.telvozo.data.loader.ComparatorCreator;
import com.telvozo.data.loader.Datas;
import com.telvozo.data.loader.SentenceExec;
import com.telvozo.data.loader.TableDefinition;
import com.telvozo.data.loader.Vectorer;
import com.telvozo.data.user.BrowseListener;
import com.telvozo.data.user.DeletionConstraints;
import com.telvozo.data.user.EditorRecord;
import com.telvozo.data.user.InsertConstraints;
import com.telvozo.data.user.ListProviderCreatorComplementary;
import com.telvozo.data.user.SaveProvider;
import com.telvozo.data.user.StateListener;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.DataLogicSales;

import java.awt.Component;
import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;

public class JPlanPanel extends JPanelTableExt {

    /**
     * Editor for the current plan; the constraints read its id fields and the listeners drive its
     * grid editors.
     */
    protected JPlanEditor m_editor;
    protected TableDefinition m_table;
    private BrowseListener m_browseListener;
    private StateListener m_stateListener;
    private DataLogicSales dataLogicSales;
    private DeletionConstraints m_dconstraints;
    private InsertConstraints iconstraints;

    /**
     * init has to run before activate and getSaveProvider, because both use the editor and
     * constraint objects created here.
     */
    @Override
    protected void init() {
        this.dataLogicSales = InjectorHolder.getInstance(DataLogicSales.class);
        this.m_table = dataLogicSales.getTablePLans();
        m_editor = new JPlanEditor(app, dirty);
        m_dconstraints = new DeletionConstraints() {
            @Override
            public SentenceExec sentence() {
                return XPos.getDataLogicSales().getHora();
            }
            @Override
            public SentenceExec validate() {
                // Blocks deletion when the plan id held by the editor has a constraint: a warning
                // is shown and null is returned in place of the sentence, otherwise the sentence
                // is returned.
                if ( XPos.getDataLogicSales().planHasConstraint(m_editor.m_id)) {
                    XPos.messageWarning(AppLocal.getIntString("message.plan.cannotdelete"));
                    return null;
                }else {
                    return sentence();
                }
            }
        };
        iconstraints = new InsertConstraints() {
            @Override
            public SentenceExec sentence() {
                return XPos.getDataLogicSales().getHora();
            }
            @Override
            public SentenceExec validate() {
                // The duplicate-id check runs only when the id field has text; a null or empty id
                // goes straight to returning the sentence.
                if (m_editor.text_id.getText()!= null && !m_editor.text_id.getText().isEmpty()){
                    // A typed id already present in the ID column of PLAN triggers a warning and
                    // returns null instead of the sentence.
                    if (XPos.getDataLogicSales().existKey("PLAN","ID", m_editor.text_id.getText())){
                        XPos.messageWarning(AppLocal.getIntString("message.fieldused.id"));
                        return null;
                    }
                }
                return sentence();
            }
        };
    }

    @Override
    public void activate() throws BasicException {
        m_editor.activate();
        super.activate(-1);
        getNavigator().sortByField("NAME");      
        m_editor.setBrowsableEditableData(bd);

        m_stateListener = new StateListener(){
            @Override
            public void updateState(int iState) {
                // State 3 empties every grid editor by loading it with an empty key and disables
                // the New action; any other state calls stopEditing on each grid's table.
                switch (iState) {
                    case 3:
                        for (JGridEditor ge : m_editor.getGridEditors()) {
                            ge.fillData("");
                        }
                        getSaverNavigator().disableActions(JSaver.SaverActionsEnum.SAVER_NEW);
                        break;
                    default:
                        for (JGridEditor ge : m_editor.getGridEditors()) {
                            ge.getTable().stopEditing();
                        }
                        break;
                }
            }            
        };
        m_browseListener = new BrowseListener(){
            @Override
            public void updateIndex(int iIndex, int iCounter) {
                // New and Kill stay disabled while the detail grids reload, and are enabled again
                // afterwards whether or not loading succeeded.
                getSaverNavigator().disableActions(JSaver.SaverActionsEnum.SAVER_NEW, JSaver.SaverActionsEnum.SAVER_KILL);
                try {
                    // The plan id is element 0 of the current row; any exception while reading it
                    // or filling a grid is swallowed and ends the loop silently.
                    String id = (String)Array.get(bd.getCurrentElement(), 0);
                    for (JGridEditor ge : m_editor.getGridEditors()) {
                        ge.fillData(id);
                    }
                }catch(Exception e){}
                getSaverNavigator().enableActions(JSaver.SaverActionsEnum.SAVER_NEW, JSaver.SaverActionsEnum.SAVER_KILL);
                // Loading detail rows is not an edit, so the dirty flag is cleared after each
                // move.
                dirty.setDirty(false);
            }
        };
        // Both listeners are registered before moveFirst, so the move to the first row already
        // reaches them.
        bd.addBrowseListener(m_browseListener);
        bd.addStateListener(m_stateListener);
        bd.moveFirst();
    }    

    @Override
    public boolean deactivate() {
        // Listeners are removed only when the base class agrees to deactivate; if it refuses, the
        // panel stays live with its listeners attached.
        boolean rta=super.deactivate();
        if (rta) {
            bd.removeBrowseListener(m_browseListener);
            bd.removeStateListener(m_stateListener);
        }
        return rta;
    }
    
    @Override
    public EditorRecord getEditor() {
        return m_editor;
    }

    @Override
    public ListProviderCreatorComplementary getListProvider() {
        return new ListProviderCreatorComplementary(dataLogicSales.getListPLans());
    }

    @Override
    public SaveProvider getSaveProvider() {
        // Deletion uses a constrained delete on plan that also names plan_installments and
        // plan_paymentmethods, each linked by a string plan_id; the deletion and insert checks
        // from init travel with the provider.
        return new SaveProvider(dataLogicSales.getPlanUpdate(), dataLogicSales.getPlanInsert(false), 
                dataLogicSales.getDeleteWithConstraint("plan",false,
                    new Object[]{"plan_installments", new Object[] {"plan_id", Datas.STRING}},
                    new Object[]{"plan_paymentmethods", new Object[] {"plan_id", Datas.STRING}}
                ),new LinkedList(Arrays.asList(m_dconstraints, iconstraints)));
    }

    @Override
    public String getTitle() {
        return AppLocal.getIntString("Menu.Plans");
    }

    @Override
    public Vectorer getVectorer() {
        // The vectorer uses field 1 of the plan table, the comparator fields 1 and 2, and the list
        // renderer fields 0 and 1.
        return m_table.getVectorerBasic(new int[]{1});
    }

    @Override
    public ComparatorCreator getComparatorCreator() {
        return m_table.getComparatorCreator(new int[]{1, 2});
    }

    @Override
    public ListCellRenderer getListCellRenderer() {
        return new ListCellRendererBasic(m_table.getRenderStringBasic(new int[]{0, 1}));
    }

    @Override
    public ColumnDefinition[] getColumnDefinition() {
        // Four columns, id, name, description and a centered boolean active flag, in the same
        // order as the indices getDisplayColumn returns.
        return new ColumnDefinition[]{
                new ColumnDefinition.Builder(AppLocal.getIntString("label.id"), Formats.STRING).dataType(String.class).horizontalAlignment(SwingConstants.LEFT).Width(50).build(),
                new ColumnDefinition.Builder(AppLocal.getIntString("Label.Name"), Formats.STRING).dataType(String.class).horizontalAlignment(SwingConstants.LEFT).Width(150).build(),
                new ColumnDefinition.Builder(AppLocal.getIntString("label.description"), Formats.STRING).dataType(String.class).horizontalAlignment(SwingConstants.LEFT).Width(150).build(),
                new ColumnDefinition.Builder(AppLocal.getIntString("label.active"), Formats.BOOLEAN).dataType(Boolean.class).horizontalAlignment(SwingConstants.CENTER).Width(50).build()
        };
    }

    @Override
    public int[] getDisplayColumn() {
        return new int[]{0,1,2,3};
    }

    @Override
    protected Component getKeyJAppHelper() {
        return this;
    }

    @Override
    public String getTagConfiguration() {
        return "planpanel";
    }

    @Override
    public Map<String, String> getConfigDefault() {
        // Defaults for the panel's stored configuration under the planpanel tag, all given as
        // string values.
        Map<String, String> map = new HashMap<>();
        map.put("resize_weight", "200");
        map.put("static_mode", "true");
        return map;
    }
    
    
}
