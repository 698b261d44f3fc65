/*
 * Maintains payment methods as a list with a record editor, using the table definition and list
 * query from the DataLogicSales bean. The list is sorted by field index 1 and shows four columns.
 * activate adds a browse listener and a state listener so that the grid editor in the editor's
 * footer saves its data for the record being left and reloads for the current record's id.
 * deactivate removes both listeners only when the superclass allows the panel to deactivate. init
 * must run before the provider methods, because they read dlSales and tpaymentmethods.
 */
package ar.com.quabedex.pos.maintenance;

import ar.com.quabedex.payment.maintenance.JGridEditor;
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
import com.telvozo.data.user.StateListener;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.DataLogicSales;

import java.awt.Component;
import java.lang.reflect.Array;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;

public class PaymentMethodsPanel extends JPanelTableExt { 

    /**
     * Set in init. The save provider, vectorer, comparator and renderer all use it.
     */
    private TableDefinition tpaymentmethods;
    private PaymentMethodsEditor jeditor;
    private DataLogicSales dlSales;

    private BrowseListener m_browseListener;
    private StateListener m_stateListener;

    /**
     * Builds a new list on each call, holding only the first component of the editor's panel_foot
     * cast to JGridEditor. A component of any other type throws ClassCastException.
     */
    private List<JGridEditor> getComponentList() {
        List<JGridEditor> l = new LinkedList<>();
        l.add((JGridEditor) jeditor.panel_foot.getComponent(0));
        return l;
    }

    @Override
    public void activate() throws BasicException {
        super.activate(-1);
        // After the superclass activation, the navigator is sorted by the NAME field.
        getNavigator().sortByField( "NAME"); //ordenar por nombre
        m_browseListener = new BrowseListener() {

            @Override
            public void updateIndex(int iIndex, int iCounter) {
                for (JGridEditor ge : getComponentList()) {
                    ge.saveData();
                }
                //deshabilitar insertar y eleminar
                getSaverNavigator().disableActions(JSaver.SaverActionsEnum.SAVER_NEW,
                        JSaver.SaverActionsEnum.SAVER_KILL);
                // The current element is an array, read by reflection, and its index 0 is the id,
                // the first display column.
                String id = (String) Array.
                        get(bd.getCurrentElement(), 0);
                for (JGridEditor ge : getComponentList()) {
                    ge.fillData(id);
                }
                getSaverNavigator().enableActions(JSaver.SaverActionsEnum.SAVER_NEW,
                        JSaver.SaverActionsEnum.SAVER_KILL);
                dirty.setDirty(false);
            }

        };

        m_stateListener = new StateListener() {

            @Override
            public void updateState(int iState) {

                switch (iState) {
                    case 3:
                        for (JGridEditor ge : getComponentList()) {
                            ge.fillData(jeditor.getId());
                            dirty.setDirty(false);
                        }

                    case 1:

                        for (JGridEditor ge : getComponentList()) {
                            ge.saveData();
                        }
                        break;
                }

            }

        };

        // Both listeners are in place before moveFirst positions the navigator on the first
        // record.
        bd.addBrowseListener(m_browseListener);
        bd.addStateListener(m_stateListener);
        bd.moveFirst();

    }

    @Override
    public boolean deactivate() {
        // When the superclass refuses to deactivate, the listeners stay attached, and its result
        // is returned unchanged.
        boolean rta = super.deactivate();
        if (rta) {
            bd.removeBrowseListener(m_browseListener);
            bd.removeStateListener(m_stateListener);
        }
        return rta;
    }

    @Override
    protected void init() {

        // The sales bean is looked up by its class name and cast.
        dlSales = (DataLogicSales) app.getBean("com.telvozo.pos.forms.DataLogicSales");
        tpaymentmethods = dlSales.getTablePaymentMethods();
        try {
            // The editor shares this panel's dirty manager. A BasicException is logged and
            // rethrown as BeanFactoryException, because init declares no checked exceptions.
            jeditor = new PaymentMethodsEditor(app, dirty);
        } catch (BasicException ex) {
            Logger.getLogger(PaymentMethodsPanel.class.getName()).
                    log(Level.SEVERE, null, ex);
            throw new BeanFactoryException(ex);
        }

    }

    @Override
    public ListProviderCreatorComplementary
            getListProvider() {
        return new ListProviderCreatorComplementary(
                dlSales.getListPaymentMethods());
    }

    @Override
    public SaveProvider getSaveProvider() {
        return new SaveProvider(tpaymentmethods);
    }

    @Override
    public Vectorer getVectorer() {
        // The vectorer, comparator and renderer all use field index 1, so the list shows, sorts
        // and searches the same field.
        return tpaymentmethods.getVectorerBasic(new int[]{1});
    }

    @Override
    public ComparatorCreator getComparatorCreator() {
        return tpaymentmethods.getComparatorCreator(new int[]{1});
    }

    @Override
    public ListCellRenderer getListCellRenderer() {
        return new ListCellRendererBasic(tpaymentmethods.
                getRenderStringBasic(new int[]{1}));
    }

    @Override
    public EditorRecord getEditor() {
        return jeditor;//retornar el panel...
    }

    @Override
    public String getTitle() {
        return AppLocal.getIntString("Menu.PaymentMethods");
    }

    @Override
    public ColumnDefinition[] getColumnDefinition() {
        // Four columns: id, name and type as left-aligned strings, and active as a centered
        // Boolean.
        return new ColumnDefinition[]{
                    new ColumnDefinition.Builder(AppLocal.
                            getIntString("label.id"), Formats.STRING).
                    dataType(String.class).horizontalAlignment(SwingConstants.LEFT).
                    Width(50).
                    build(),
                    new ColumnDefinition.Builder(AppLocal.
                            getIntString("Label.Name"), Formats.STRING).
                    dataType(String.class).horizontalAlignment(SwingConstants.LEFT).
                    Width(250).
                    build(),
                    new ColumnDefinition.Builder(AppLocal.
                            getIntString("label.type"), Formats.STRING).
                    dataType(String.class).horizontalAlignment(SwingConstants.LEFT).
                    Width(100).
                    build(),
                    
                    new ColumnDefinition.Builder(AppLocal.
                            getIntString("label.active"), Formats.BOOLEAN).
                    dataType(Boolean.class).horizontalAlignment(SwingConstants.CENTER).
                    Width(50).
                    build()
                
                };
    }

    @Override
    public int[] getDisplayColumn() {
        // Gives one source index for each column definition above, in the same order.
        return new int[]{0, 1, 13, 6};
    }

    @Override
    public String getTagConfiguration() {
        // Key under which this panel's settings are stored; getConfigDefault supplies the
        // defaults.
        return "paymentmethods";
    }

    @Override
    public Map<String, String> getConfigDefault() {
        // Values are strings: the divider position is 250 and static mode is on.
        Map<String, String> map = new HashMap<>();
        map.put("resize_weight", "250"); //posicion de divisor
        map.put("static_mode", "true");
        return map;

    }

    @Override
    protected Component getKeyJAppHelper() {
        // The panel itself serves as the key-helper component.
        return this;
    }

}
