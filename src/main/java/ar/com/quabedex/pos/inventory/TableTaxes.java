/*
 * Shows a product's taxes as an editable two-column Swing table, with one Row per tax, a combo to
 * pick the tax and a cell to edit its rate. loadData fills the row list from the sales data layer,
 * and TableModel reads and writes that same list. That list and taxInfoMap, built in setRenderer
 * from the full tax list, are the state both share. Each tax choice passes through validTax, which
 * refuses a second IVA tax, and accepted changes call the listener set by addListenerChangeTaxes.
 * getTaxesList returns the chosen taxes and skips rows that have none yet.
 */
package ar.com.quabedex.pos.inventory;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.data.DataUtils;
import ar.com.quabedex.table.ColumnDefinition;
import ar.com.quabedex.table.JTableGeneral;
import ar.com.quabedex.table.JTableGeneralSecondary;
import ar.com.quabedex.table.core.ComboBoxCellEditor;
import ar.com.quabedex.table.core.ComboBoxCellRenderer;
import ar.com.quabedex.table.core.DoubleEditorSelectiveFormat;
import ar.com.quabedex.table.core.JAbstractTableModel;

import com.telvozo.basic.BasicException;
import com.telvozo.data.gui.ComboBoxValModel;
import com.telvozo.data.loader.SentenceList;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.ticket.TaxInfo;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;

public class TableTaxes extends JTableGeneralSecondary {

  /**
   * Backing list for the model; updateRows replaces it outright, so the model always reads the
   * list set last.
   */
  private List<Row> rows = new ArrayList<>();
  protected String productId;
  protected DataLogicSales dlsales;
  private ComboBoxValModel comboTaxesModel;
  /**
   * Tax id to combo entry, filled by setRenderer; the empty-string key maps to null.
   */
  private Map<String, TaxInfo> taxInfoMap;
  private ActionListener listenerChangeTaxes;
  protected SentenceList comboSentenceList;
  protected String messageTaxAlreadyExists;

  public TableTaxes(DataLogicSales dlsales, String productId) {
    this.dlsales = dlsales;
    this.productId = productId;
    // The captions "tax" and "rate" are the keys TableModel switches on, so a changed caption
    // makes that column's cells read null and ignore edits.
    this.columns.add(new ColumnDefinition.Builder(AppLocal.getIntString("label.dutyname"))
        .caption("tax")
        .Width(180)
        .horizontalAlignment(SwingConstants.LEFT)
        .fontSize(12)
        .editable(false)
        .dataType(String.class)
        .build());

    this.columns.add(new ColumnDefinition.Builder(AppLocal.getIntString("label.dutyrate"), Formats.PERCENT)
        .caption("rate")
        .Width(83)
        .alignment(ColumnDefinition.Alignment.RIGHT)
        .fontSize(12)
        .editable(true)
        .dataType(JComboBox.class)
        .build());
    this.comboSentenceList = dlsales.getTaxesList();
    this.messageTaxAlreadyExists = AppLocal.getIntString("message.taxalreadyexists");
    this.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
  }

  /**
   * Rows added by addRow but never given a tax are skipped, so the result can be shorter than the
   * table.
   */
  public List<TaxInfo> getTaxesList() {
    var list = new ArrayList<TaxInfo>();
    for (var r : this.rows) {
      if (r.getTax() != null) {
        list.add(r.getTax());
      }
    }
    return list;
  }

  public void addListenerChangeTaxes(ActionListener listener) {
    this.listenerChangeTaxes = listener;
  }

  /**
   * Picks the IVA tax with the smallest search order in taxInfoMap and writes it into the first
   * row's tax cell through the model, so it passes the same validTax check as a user's choice.
   * With no IVA tax the value is null and setValueAt leaves the row unchanged. Needs setRenderer
   * to have built taxInfoMap and at least one row to exist.
   */
  public void selectFirstIVA() {
    TaxInfo firtsTax = null;
    for (var ti : this.taxInfoMap.values()) {
      if (ti != null && ti.isIVA()) {
        if (firtsTax != null) {
          if (ti.getSeachOrder() < firtsTax.getSeachOrder()) {
            firtsTax = ti;
          }
        } else {
          firtsTax = ti;
        }
      }
    }
    this.getModel().setValueAt(firtsTax, 0, getColumnIndex(this.columns.get(0).getName()));
  }

  /**
   * One table line; a null tax marks a line added but not yet chosen.
   */
  public static class Row {

    private TaxInfo taxInfo;

    public Row() {
    }

    public Row(TaxInfo tax) {
      this.taxInfo = tax;
    }

    public TaxInfo getTax() {
      return taxInfo;
    }

    public void setTax(TaxInfo tax) {
      this.taxInfo = tax;
    }

  }

  @Override
  protected void decorateColumns() {
    super.decorateColumns();

    var column = this.columns.get(1);
    var index = this.getColumnIndex(column.getName());

    var columnModel = this.getColumnModel();
    columnModel.getColumn(1).setWidth(column.getWidth());

    // The rate editor accepts both percent and currency formats, matching the two ways getValueAt
    // renders a rate.
    var editorFormats = new ArrayList<Formats>();
    editorFormats.add(Formats.PERCENT);
    editorFormats.add(Formats.CURRENCY);
    columnModel.getColumn(index).setCellEditor(new DoubleEditorSelectiveFormat(column, editorFormats));
  }

  @Override
  protected void setRenderer() {
    super.setRenderer();

    // If the tax query fails the exception is dropped and the list stays empty, so the combo
    // offers no taxes and taxInfoMap holds only the empty key.
    List list = new ArrayList();
    try {
      list = comboSentenceList.list();
    } catch (BasicException ignored) {
    }

    // Keyed by id so getValueAt can map a row's own copy back to the matching combo entry, which
    // the combo needs to show it as selected.
    this.taxInfoMap = new HashMap<>();
    this.taxInfoMap.put("", null);
    for (var taxInfo : (List<TaxInfo>) list) {
      this.taxInfoMap.put(taxInfo.getId(), taxInfo);
    }
    this.comboTaxesModel = new ComboBoxValModel(list);

    // Editor and renderer of the tax column are built from the same list as taxInfoMap.
    var index = this.getColumnIndex(this.columns.get(0).getName());
    var columnModel = this.getColumnModel();
    columnModel.getColumn(index).setWidth(this.columns.get(0).getWidth());
    columnModel.getColumn(index).setCellEditor(new ComboBoxCellEditor(new JComboBox(comboTaxesModel)));
    columnModel.getColumn(index).setCellRenderer(new ComboBoxCellRenderer(list));
  }

  @Override
  protected void setRowSorter() {
    //No Order
  }

  @Override
  protected void setTableModel() {
    this.setModel(new TableModel(this, columns));
  }

  @Override
  protected void updateRows(List rows) {
    // The list passed in is kept, not copied; firing the event makes the view re-read every row.
    this.rows = rows;
    ((TableModel) getModel()).fireTableDataChanged();
  }

  @Override
  public List getRows() {
    return this.rows;
  }

  @Override
  public void clear() {
    // Empties the list without firing a model event.
    rows.clear();
  }

  @Override
  public void loadData() throws BasicException {
    // On failure the table is emptied before the exception is rethrown, so it never keeps rows
    // from an earlier load.
    try {
      this.updateRows(this.dlsales.getProductTaxes(productId));
    } catch (BasicException ex) {
      this.updateRows(new ArrayList());
      throw ex;
    }
  }

  public void addRow() {
    // The new line has no tax yet; selecting it lets the user pick one in its combo next.
    rows.add(new Row());
    this.getDirty().setDirty(true);
    ((ar.com.quabedex.pos.inventory.TableTaxes.TableModel) getModel()).fireTableDataChanged();
    setSelectedIndex(rows.size() - 1);
  }

  public void removeRow() {
    var index = this.getSelectedRow();
    if (index != -1) {
      rows.remove(index);
      this.getDirty().setDirty(true);
      ((ar.com.quabedex.pos.inventory.TableTaxes.TableModel) getModel()).fireTableDataChanged();
      this.notifyTaxesChanged();
      // Keeps the selection at the same position, which now holds the following row, or moves it
      // to the new last row; removing index 2 of 3 rows leaves 2 rows and selects index 1.
      if (!rows.isEmpty()) {
        if (index < rows.size()) {
          setSelectedIndex(index);
        } else {
          setSelectedIndex(rows.size() - 1);
        }
      }
    }
  }

  private void notifyTaxesChanged() {
    if (this.listenerChangeTaxes != null) {
      // Listeners get a null event, so they cannot read a source from it.
      this.listenerChangeTaxes.actionPerformed(null);
    }
  }

  /**
   * Skips the row being edited, so re-choosing its own tax is not held against it. Returns true
   * after a warning at the first other row whose tax is an IVA tax with ti's id, or is any IVA tax
   * while ti is IVA too. Two rows with the same non-IVA tax both pass.
   */
  protected boolean existsTax(int rowIndex, TaxInfo ti) {
    int index = 0;
    for (var row : this.rows) {
      if (index != rowIndex) {
        if (row.getTax() != null && row.getTax().getId().equals(ti.getId()) && row.getTax().isIVA()) {
          XPos.messageWarning(this.messageTaxAlreadyExists);
          return true;
        } else if (ti.isIVA() && row.getTax() != null && row.getTax().isIVA()) {
          XPos.messageWarning(AppLocal.getIntString("message.cannothavetwoiva"));
          return true;
        }
      }
      index++;
    }
    return false;
  }

  protected boolean validTax(int rowIndex, TaxInfo ti) {
    return !this.existsTax(rowIndex, ti);
  }

  private class TableModel extends JAbstractTableModel {

    public TableModel(JTableGeneral table, List columns) {
      super(table, columns);
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
      // Columns are told apart by caption, not by position.
      var columnName = columns.get(columnIndex).getCaption();
      switch (columnName) {
        case "tax":
          if (rows.get(rowIndex).getTax() != null) {
            // Returns the shared combo entry rather than the row's copy so the combo can match it;
            // an id missing from the map yields null.
            return taxInfoMap.get(rows.get(rowIndex).getTax().getId());
          }
          break;
        case "rate":
          if (rows.get(rowIndex).getTax() != null) {
            TaxInfo tx = rows.get(rowIndex).getTax();
            // Percent rates are stored as fractions, such as 0.21, and shown through the percent
            // format.
            if (tx.isIspercent()) {
              return Formats.PERCENT.formatValue(tx.getRate());
            } else {
              return Formats.CURRENCY.formatValue(tx.getRate());
            }
          }
          break;
      }
      return null;
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
      var columnName = columns.get(columnIndex).getCaption();
      switch (columnName) {
        case "tax":
          // A null choice, or one refused by validTax, leaves the row unchanged. The row gets its
          // own copy of the chosen tax, so editing its rate leaves the combo's tax as it is.
          if (aValue != null && validTax(rowIndex, (TaxInfo) aValue)) {
            TaxInfo ti = (TaxInfo) aValue;
            rows.get(rowIndex).setTax(new TaxInfo(ti.getId(), ti.getName(), ti.getTaxCategoryID(), ti.getTaxCustCategoryID(),
                ti.getParentID(), ti.getRate(), ti.isCascade(), ti.getOrder(), ti.getType(), ti.isIspercent(), ti.canChange(),
                ti.getGovtId(), ti.getNeto(), ti.getPerceptionId()));
            notifyTaxesChanged();
          }
          break;
        case "rate":
          if (DataUtils.isNumeric(aValue)) {
            if (rows.get(rowIndex).getTax() != null) {
              TaxInfo tx = rows.get(rowIndex).getTax();
              if (tx.isIspercent()) {
                // The editor yields the percent as typed, so 21 is stored as 0.21; currency
                // amounts are stored as typed.
                rows.get(rowIndex).getTax().setRate(((Double) aValue) / 100d);
              } else {
                rows.get(rowIndex).getTax().setRate((Double) aValue);
              }
            }
            // Listener and dirty flag are updated for any numeric value, even when the row has no
            // tax to change.
            notifyTaxesChanged();
            getDirty().setDirty(true);
          }
          break;
      }
      // Fired on every call, refused or non-numeric edits included, so the view redraws the row
      // from its stored values.
      fireTableRowsUpdated(rowIndex, rowIndex);
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
      String columnName = columns.get(columnIndex).getCaption();
      boolean isEditable = false;
      switch (columnName) {
        case "tax":
          isEditable = true;
          break;
        case "rate":
          // The rate becomes editable only once a tax is chosen and that tax allows its rate to
          // change.
          isEditable = rows.get(rowIndex).getTax() != null && rows.get(rowIndex).getTax().canChange();
          break;
      }
      return isEditable;
    }
  }
}
