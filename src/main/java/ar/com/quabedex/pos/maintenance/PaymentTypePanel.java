/*
 * Lists payment type rows by name and parent, sorted by name, and edits each through a new
 * PaymentTypeEditor. Each activate locks the navigator's filter button and the saver's SAVER_KILL
 * action for every browsed row. The first activate also registers, under key 1 of the saver's
 * action map, a listener that reloads the editor's PARENTID combo.
 */
package ar.com.quabedex.pos.maintenance;

import ar.com.quabedex.data.user.DBTables;
import ar.com.quabedex.pos.panels.DefaultJPanelTableExt;

import com.telvozo.basic.BasicException;
import com.telvozo.data.gui.JNavigator;
import com.telvozo.data.gui.JSaver;
import com.telvozo.data.user.EditorRecord;
import com.telvozo.pos.forms.AppLocal;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingConstants;

public class PaymentTypePanel extends DefaultJPanelTableExt {

  /**
   * Null until the first activate; once set, it stops later activations from adding a second copy
   * of the listener.
   */
  private ActionListener refreshActionListener;

  @Override
  protected String getTableName() {
    return "paymenttype";
  }

  @Override
  protected EditorRecord getEditorRecord() {
    // A fresh editor is built on each call from this panel's dirty manager, the current row and
    // the table name.
    return new PaymentTypeEditor(dirty, getRow(), getTableName());
  }

  @Override
  protected void init() {
    super.init();
    // Indexes 0 and 1 match the NAME and PARENTID columns returned by getColumnsToShow.
    setCustomColumnSize(0, 150);
    setCustomColumnSize(1, 150);
    setCustomColumnAlignment(DBTables.PaymentType.NAME, SwingConstants.LEFT);
    setCustomColumnAlignment(DBTables.PaymentType.PARENTID, SwingConstants.LEFT);
  }

  @Override
  public void activate() throws BasicException {
    super.activate();
    createOnlyActiveFilter(); //Filter can't be removed in this panel
    registerRefreshListener();
  }

  private void registerRefreshListener() {
    if (refreshActionListener == null) {
      Map<Integer, List<ActionListener>> actionListenerMap = new HashMap<>();
      refreshActionListener = refreshListData();
      List<ActionListener> actionListenerList = new ArrayList<>();
      actionListenerList.add(refreshActionListener);
      actionListenerMap.put(1, actionListenerList);
      getSaverNavigator().addMapActionListener(actionListenerMap);
    }
  }

  private ActionListener refreshListData() {
    // The cast relies on getEditor returning the PaymentTypeEditor built by getEditorRecord.
    return e -> ((PaymentTypeEditor) getEditor()).reloadPaymentTypeCombo();
  }

  @Override
  protected String[] getColumnsToShow() {
    return new String[]{DBTables.PaymentType.NAME.toString(), DBTables.PaymentType.PARENTID.toString()};
  }

  private void createOnlyActiveFilter() throws BasicException {
    // Reapplies both locks on each browse event, so they hold for every row reached by navigation.
    setBrowseListener((iIndex, iCounter) -> {
      getNavigator().disableButton(JNavigator.FILTER);
      getSaverNavigator().disableActions(JSaver.SaverActionsEnum.SAVER_KILL);
    });
    bd.addBrowseListener(getBrowseListener());
    // Moving to the first row and locking directly afterwards leaves the controls disabled even
    // before any browse event fires.
    bd.moveFirst();
    getNavigator().disableButton(JNavigator.FILTER);
    getSaverNavigator().disableActions(JSaver.SaverActionsEnum.SAVER_KILL);
  }

  @Override
  protected String[] orderByColumns() {
    return new String[]{DBTables.PaymentType.NAME.toString()};
  }

  @Override
  public String getTitle() {
    return AppLocal.getIntString("Menu.paymentsmethodstypes");
  }

  @Override
  public Map<String, String> getConfigDefault() {
    Map<String, String> map = new HashMap<>();
    map.put("resize_weight", "300");
    map.put("static_mode", "true");
    return map;
  }

}
