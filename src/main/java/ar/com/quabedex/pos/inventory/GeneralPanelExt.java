/*
 * Provides a reusable base for Swing table panels that list and edit simple id, name and active
 * records of a table whose name a subclass chooses. init creates the editor, lets the subclass set
 * the title and table through setDataPanel, and then builds the list provider from DataLogicSales
 * queries keyed by that table name. A toolbar checkbox passes its selected state as the flag to a
 * fresh list query and reloads the browsable. The save provider reuses the same table name for
 * update, insert and delete, together with one deletion constraint.
 */
package ar.com.quabedex.pos.inventory;

import ar.com.quabedex.inject.InjectorHolder;
import ar.com.quabedex.pos.panels.JPanelTableExt;
import ar.com.quabedex.table.ColumnDefinition;

import com.telvozo.data.loader.SentenceExec;
import com.telvozo.data.user.DeletionConstraints;
import com.telvozo.data.user.EditorRecord;
import com.telvozo.data.user.ListProviderCreatorComplementary;
import com.telvozo.data.user.SaveProvider;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.DataLogicSales;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.SwingConstants;

public abstract class GeneralPanelExt extends JPanelTableExt {

  private DeletionConstraints dconstraints;
  private DataLogicSales dlSales;
  private GeneralPanelExtEditor editor;
  private JCheckBox active;
  private ListProviderCreatorComplementary lpr;
  protected String panelTitle;


  @Override
  protected void init() {
    // The editor must exist before setDataPanel, because setTableName writes into it, and the list
    // provider below reads the table name back, so these three steps must keep this order.
    editor = new GeneralPanelExtEditor(app, dirty);
    setDataPanel();
    dlSales = InjectorHolder.getInstance(DataLogicSales.class);
    // The first load passes true, which matches the checkbox being selected at the end of init.
    lpr = new ListProviderCreatorComplementary<>(dlSales.getGeneralPanelExt(editor.getTable(), true));
    //delete constraints
    dconstraints =  new DeletionConstraints() {
      @Override
      public SentenceExec sentence() {
              return dlSales.getHora();
      }
      // validate returns the same sentence as sentence(), so both checks run the one query.
      @Override
      public SentenceExec validate() {
              return sentence();
      }
    };
    
    active = new JCheckBox();
    active.setText(AppLocal.getIntString("product.onlyactive"));
    active.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        try {
          JCheckBox check = (JCheckBox) e.getSource();
          // state 3: toggling is not allowed, revert the checkbox
          if (getBrowsable().getState() != 3) {
            Boolean value = check.isSelected();
            // The checkbox state becomes the flag for a new query on the current table. The
            // provider is refreshed before actionLoad, so the reload sees the new data.
            lpr.refreshData(dlSales.getGeneralPanelExt(editor.getTable(), value));
            getBrowsable().actionLoad();
          } else {
            check.setSelected(!check.isSelected());
          }
        } catch (Exception ex) {
          // Any failure from the query or the reload is rethrown unchecked, wrapped in
          // BeanFactoryException.
          throw new BeanFactoryException(ex);
        }
      }
    });
    // setSelected does not fire action events, so this only aligns the box with the true flag of
    // the first load and triggers no reload.
    active.setSelected(true);
  }

  /**
   * Sets the panel title and the table name of the editor.
   */
  protected abstract void setDataPanel();

  @Override
  public ColumnDefinition[] getColumnDefinition() {
    return new ColumnDefinition[]{
              new ColumnDefinition.Builder(AppLocal.getIntString("label.id"), Formats.STRING)
                      .Width(50).horizontalAlignment(SwingConstants.RIGHT).build(),
              new ColumnDefinition.Builder(AppLocal.getIntString("Label.Name"), Formats.STRING)
                      .Width(250).dataType(String.class).horizontalAlignment(SwingConstants.LEFT).build(),
    };
  }

  @Override
  public int[] getDisplayColumn() {
    // Shows both defined columns, the id at index 0 and the name at 1; the active flag at index 2
    // of each row has no column.
    return new int[]{0, 1,};
  }

  @Override
  public final ListProviderCreatorComplementary getListProvider() {
    return lpr;
  }

  @Override
  protected Component getKeyJAppHelper() {
    return null;
  }

  @Override
  public EditorRecord getEditor() {
    return editor;
  }

  @Override
  public Component[] getListToolbarExtras(Component... c) {
    return new Component[]{active};
  }

  @Override
  public SaveProvider getSaveProvider() {
    // A new SaveProvider is built on each call from the editor's current table name, so all three
    // statements target the table set through setTableName.
    return new SaveProvider(
            dlSales.getGeneralPanelExtUpdate(editor.getTable()),
            dlSales.getGeneralPanelExtInsert(editor.getTable()),
            dlSales.getGeneralPanelExtDelete(editor.getTable()),
            new LinkedList<>(Arrays.asList(dconstraints)));
  }

  @Override
  public String getTitle() {
    // panelTitle is a resource key, and it is resolved to localized text on every call.
    return AppLocal.getIntString(panelTitle);
  }

  protected void setTableName(String tableName) {
    editor.setTable(tableName);
  }

  @Override
  public Map<String, String> getConfigDefault() {
    Map<String, String> map = new HashMap<>();
    map.put("resize_weight", "300");
    map.put("split", "horizontal");
    return map;
  }
}
