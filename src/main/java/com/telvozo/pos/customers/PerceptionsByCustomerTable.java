/*
 * Holds a customer's perception rows in a Swing table and enforces the rules that tie them to the
 * customer's tax category. init() builds five columns and loads the perception catalog and the
 * TypePriority values; the name and mode columns use combo boxes over those lists. The inner
 * TableModel reads and writes the shared customerPerceptionsList, resolving ids to display text,
 * and marks the dirty manager on every edit. isValidPerception vets a perception chosen in the
 * name column, and validateData checks all rows before saving. setCustomerTaxCategory and
 * addDirtyListener must be called before rows are added or edited, since addNewRow, the validators
 * and setValueAt use those fields.
 */
package com.telvozo.pos.customers;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.fiscal.device.factory.FiscalConditions.FiscalConditionsEnum;
import ar.com.quabedex.inject.InjectorHolder;
import ar.com.quabedex.perception.PerceptionApplicationType;
import ar.com.quabedex.perception.PerceptionInfo;
import ar.com.quabedex.perception.PerceptionsTypes;
import ar.com.quabedex.perception.TypePriority;
import ar.com.quabedex.table.ColumnDefinition;
import ar.com.quabedex.table.JTableGeneral;
import ar.com.quabedex.table.JTableGeneralSecondary;
import ar.com.quabedex.table.core.ComboBoxCellEditor;
import ar.com.quabedex.table.core.ComboBoxCellRenderer;
import ar.com.quabedex.table.core.JAbstractTableModel;

import com.google.common.base.Strings;
import com.telvozo.basic.BasicException;
import com.telvozo.data.gui.ComboBoxValModel;
import com.telvozo.data.user.DirtyManager;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.inventory.TaxCustCategoryInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nonnull;
import javax.swing.JComboBox;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.TableColumn;

public class PerceptionsByCustomerTable extends JTableGeneralSecondary {

    /**
     * Live backing list for the rows: updateRows swaps in the caller's list, getRows hands that
     * same list back, and every model method indexes into it by row number.
     */
    private List<CustomerPerceptionInfo> customerPerceptionsList;
    /**
     * Every TypePriority constant in declaration order; element 0 becomes the default type
     * whenever a row's perception is changed.
     */
    private List<TypePriority> listTypePriority;
    /**
     * Perception catalog loaded in init(); used to turn ids into names, to fill the name combo,
     * and to look up each perception's type and application type.
     */
    private List<PerceptionInfo> perceptionsList;
    /**
     * setValueAt calls setDirty on this after every edit, so addDirtyListener must run before the
     * table is edited.
     */
    private DirtyManager m_dirty;
    /** The {@link #customerTaxCategory} is used for set consistency TaxCust - Perceptions */
    private TaxCustCategoryInfo customerTaxCategory;

    public PerceptionsByCustomerTable() {
        super();
        // Starts with an empty list so that clear(), getRows() and addNewRow() work before
        // updateRows() is first called.
        this.customerPerceptionsList = new ArrayList<>();
    }

    /**
     * Sets the customer tax category used to check which perceptions may be assigned.
     * 
     * @param customerTaxCategory - Ref.h {@link #customerTaxCategory}.
     */
    public void setCustomerTaxCategory(TaxCustCategoryInfo customerTaxCategory) {
        this.customerTaxCategory = customerTaxCategory;
    }

    /**
     * The column captions set here ("name", "mode", "perceptionindex", "datefrom", "dateto") are
     * the keys that getValueAt, setValueAt and isCellEditable switch on, so renaming a caption
     * breaks those lookups.
     */
    @Override
    public void init() {
        // Inicializo las definiciones de columnas
        setColumnDefinitions(
            new ColumnDefinition.Builder(AppLocal.getIntString("Label.Name"), Formats.STRING).caption("name")
                                .dataType(String.class)
                                .Width(120)
                                .horizontalAlignment(SwingConstants.LEFT)
                                .editable(true)
                                .build(),
            new ColumnDefinition.Builder(AppLocal.getIntString("label.mode"), Formats.STRING).caption("mode")
                                .dataType(String.class)
                                .Width(80)
                                .horizontalAlignment(SwingConstants.LEFT)
                                .editable(true)
                                .build(),
            new ColumnDefinition.Builder(AppLocal.getIntString("label.dutyrate"), Formats.STRING).caption("perceptionindex")
                                .dataType(String.class)
                                .Width(40)
                                .horizontalAlignment(SwingConstants.RIGHT)
                                .editable(true)
                                .build(),
            new ColumnDefinition.Builder(AppLocal.getIntString("label.datefrom"), Formats.DATE).caption("datefrom")
                                .dataType(String.class)
                                .Width(50)
                                .horizontalAlignment(SwingConstants.LEFT)
                                .editable(true)
                                .build(),
            new ColumnDefinition.Builder(AppLocal.getIntString("label.dateto"), Formats.DATE).caption("dateto")
                                .dataType(String.class)
                                .Width(50)
                                .horizontalAlignment(SwingConstants.LEFT)
                                .editable(true)
                                .build()
        );

        // Runs after setColumnDefinitions so the base table sees the definitions; the loop below
        // then reads getColumnCount() and columns.
        super.init();

        this.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Fixed before the combo editors are built, so the mode combo and the model share the same
        // list.
        this.listTypePriority = Arrays.asList(TypePriority.values());

        try {
            // The catalog is read once here; perceptions added later do not show until init() runs
            // again.
            this.perceptionsList = InjectorHolder.getInstance(DataLogicSales.class).getPerceptions();
        } catch (BasicException ex) {
            // On a load failure the table keeps working with an empty catalog: names render as ""
            // and the name combo offers nothing.
            this.perceptionsList = new ArrayList<>();
            Logger.getLogger(PerceptionsByCustomerTable.class.getName()).log(Level.SEVERE, null, ex);
        }

        for (int i = 0; i < this.getColumnCount(); i++) {
            TableColumn col = this.getColumnModel().getColumn(i);
            // Matched by caption, not by index, so the combo editors follow the columns even if
            // their order changes.
            if("mode".equalsIgnoreCase(columns.get(i).getCaption())) {
                col.setCellEditor(new ComboBoxCellEditor(new JComboBox(new ComboBoxValModel(this.listTypePriority))));
                col.setCellRenderer(new ComboBoxCellRenderer(this.listTypePriority));
            } else if("name".equalsIgnoreCase(columns.get(i).getCaption())) {
                col.setCellEditor(new ComboBoxCellEditor(new JComboBox(new ComboBoxValModel(this.perceptionsList))));
                col.setCellRenderer(new ComboBoxCellRenderer(this.perceptionsList));
            }
        }
    }


    /**
     * Left empty: rows arrive only through updateRows().
     */
    @Override
    public void loadData() throws BasicException {
    }


    @Override
    protected void setTableModel() {
        this.setModel(new TableModel(this, columns));
    }


    @Override
    protected void updateRows(List rows) {
        // clear() empties the list the table held until now, so a list passed to an earlier
        // updateRows call is emptied as well before the new one replaces it.
        clear();
        this.customerPerceptionsList = rows;
        fireTableDataChanged();
    }


    @Override
    public List getRows() {
        // Returns the live list, so changes the caller makes show in the table after the next fire
        // of a change event.
        return customerPerceptionsList;
    }


    @Override
    public void clear() {
        this.customerPerceptionsList.clear();
        fireTableDataChanged();
    }


    public void moveRemove() {
        int selected = getSelectedRow();
        // getSelectedRow() gives -1 when nothing is selected, so the call does nothing then; the
        // index is a view index used directly on the list.
        if (selected > -1) {
            customerPerceptionsList.remove(selected);
            fireTableDataChanged();
        }
    }


    public void addNewRow() {
        // A CONSUMIDOR_FINAL customer gets no new rows at all; validateData also rejects PERCIIBB
        // perceptions for that category.
        if(customerTaxCategory.getName().equals(FiscalConditionsEnum.CONSUMIDOR_FINAL.getName())) {
            return;
        }
        int index = customerPerceptionsList.size();
        // Appends a blank row at the end (index equals the old size) and fires an insert for just
        // that row instead of a full data change.
        customerPerceptionsList.add(index, new CustomerPerceptionInfo());
        ((JAbstractTableModel) getModel()).fireTableRowsInserted(index, index);
    }


    public void addDirtyListener(DirtyManager dirty) {
        m_dirty = dirty;
    }


    public DirtyManager getDirtyListener() {
        return m_dirty;
    }



    protected class TableModel extends JAbstractTableModel {

        public TableModel(JTableGeneral table, java.util.List columns) {
            super(table, columns);
        }


        // Single cell information
        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {

            PerceptionInfo perceptionInfo;
            TypePriority typePriority;

            // The column's caption, not its position, picks the branch.
            String columnName = this.columns.get(columnIndex).getCaption();

            switch (columnName) {
                case "name":
                    // Linear scan of the catalog by id; for example, a row whose perception id
                    // matches no catalog entry, or is null, shows "".
                    for (Iterator<PerceptionInfo> it = perceptionsList.iterator(); it.hasNext();) {
                        perceptionInfo = it.next();
                        if (perceptionInfo != null && perceptionInfo.getId().equals(customerPerceptionsList.get(rowIndex).getPerceptionid())) {
                            return perceptionInfo.getName();
                        }
                    }
                    return "";

                case "mode":
                    for (Iterator<TypePriority> it = listTypePriority.iterator(); it.hasNext();) {
                        typePriority = it.next();
                        // Row types hold a TypePriority id, compared ignoring case; the cell shows
                        // that value's toString(), which setValueAt later matches back to an id.
                        if (typePriority.getId().equalsIgnoreCase(customerPerceptionsList.get(rowIndex).getType())) {
                            return typePriority.toString();
                        }
                    }
                    return "";

                case "perceptionindex":
                    // Rate and dates are shown as formatted strings, and setValueAt parses that
                    // text back.
                    return Formats.PERCENT.formatValue(customerPerceptionsList.get(rowIndex).getPerceptionindex());

                case "datefrom":
                    return Formats.DATE.formatValue(customerPerceptionsList.get(rowIndex).getDatefrom());

                case "dateto":
                    return Formats.DATE.formatValue(customerPerceptionsList.get(rowIndex).getDateto());

                // Any caption not listed above shows null.
                default:
                    return null;
            }

        }


        @Override
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {

            PerceptionInfo newPerception;
            
            String columnName = this.columns.get(columnIndex).getCaption();
            
            switch (columnName) {
                case "name":
                    // The new perception is taken from the selected item of the active combo
                    // editor, not from aValue; any selection that is not a PerceptionInfo is
                    // ignored.
                    Object o = ((JComboBox) ((ComboBoxCellEditor) getCellEditor()).getComponent()).getModel().getSelectedItem();
                    if (o instanceof PerceptionInfo) {
                        newPerception = (PerceptionInfo) o;
                        // Only a perception that passes isValidPerception replaces the row's id;
                        // otherwise the row keeps its old perception and that method shows the
                        // warning.
                        if(PerceptionsByCustomerTable.this.isValidPerception(rowIndex, newPerception)) {
                            customerPerceptionsList.get(rowIndex).setPerceptionid(newPerception.getId());
                            // Picking a perception also resets the mode to the first TypePriority,
                            // whatever was chosen before.
                            customerPerceptionsList.get(rowIndex).setType(listTypePriority.get(0).getId());
                        }
                    }
                    break;
                    
                case "mode":
                    for (Iterator<TypePriority> it = listTypePriority.iterator(); it.hasNext();) {
                        TypePriority tp = it.next();
                        // The edited text is matched to a TypePriority by toString() ignoring
                        // case, and the row stores its id; text that matches none leaves the type
                        // as it was.
                        if (tp.toString().equalsIgnoreCase(String.valueOf(aValue))) {
                            customerPerceptionsList.get(rowIndex).setType(tp.getId());
                            break;
                        }
                    }
                    break;
                    
                case "perceptionindex":
                    try {
                        customerPerceptionsList.get(rowIndex).setPerceptionindex( (Double)Formats.PERCENT.parseValue(String.valueOf(aValue)));
                    } catch (BasicException ex) {
                        // Text that fails to parse as a percent clears the rate to null instead of
                        // keeping the old value; the two date columns below do the same.
                        customerPerceptionsList.get(rowIndex).setPerceptionindex(null);
                    }
                    break;
                case "datefrom":
                    try {
                        customerPerceptionsList.get(rowIndex).setDatefrom((Date)Formats.DATE.parseValue(String.valueOf(aValue)));
                    } catch (BasicException ex) {
                        customerPerceptionsList.get(rowIndex).setDatefrom(null);
                    }
                    break;
                case "dateto":
                    try {
                        customerPerceptionsList.get(rowIndex).setDateto((Date)Formats.DATE.parseValue(String.valueOf(aValue)));
                    } catch (BasicException ex) {
                        customerPerceptionsList.get(rowIndex).setDateto(null);
                    }
                    break;
                default:
                    break;
            }
            
            // Marks the form dirty after any edit, even one that was rejected or changed nothing.
            getDirtyListener().setDirty(true);
        }


        @Override
        public boolean isCellEditable(int row, int column) {

            String columnName = this.columns.get(column).getCaption();

            // Rows whose perception has type PERC lock their mode and rate cells; all other cells
            // fall back to the column definition.
            if(columnName.equals("mode") || columnName.equals("perceptionindex")) {
                for (Iterator<PerceptionInfo> it = perceptionsList.iterator(); it.hasNext();) {
                    PerceptionInfo perceptionInfo = it.next();
                    if (    perceptionInfo != null && 
                            perceptionInfo.getId().equals(customerPerceptionsList.get(row).getPerceptionid()) &&
                            perceptionInfo.getPerceptionType() == PerceptionsTypes.PERC) {
                        return false;
                    }
                }
            }
            // Also reached for mode and rate when the row's id matches no catalog entry, or the
            // entry is not PERC.
            return this.columns.get(column).isEditable();
        }
    }
    


    /**
     * Checks whether newPerception may be placed in row newRow, comparing it with every other row
     * and warning on the first rule it breaks. Example: rows [A, blank] where A is PERC and
     * GENERAL, and B (PERC, not GENERAL) is chosen for row 1; the duplicate scan skips row 1 and A
     * differs from B, then the second scan sees A as PERC and GENERAL, so the two-general warning
     * appears and false is returned.
     */
    protected boolean isValidPerception(final int newRow, @Nonnull final PerceptionInfo newPerception) {

        int index = 0;
        boolean existsAnotherIVAPerception = false;
        boolean existsAnotherGeneralPerception = false;
        boolean addingNewGeneralPerception = false;

        // Only PERC perceptions are restricted here; any other type is accepted without checks.
        if(newPerception.getPerceptionType() != PerceptionsTypes.PERC) {
            return true;
        }
        
        // A PERC perception needs a RESPONSABLE_INSCRIPTO customer.
        if(!customerTaxCategory.getName().equals(FiscalConditionsEnum.RESPONSABLE_INSCRIPTO.getName())) {
            XPos.messageWarning(AppLocal.getIntString("message.cannotaddivaperceptiontocustomer"));
            return false;
        }
        for (CustomerPerceptionInfo row : this.customerPerceptionsList) {
            // The row being edited is skipped, so picking the same perception again for the same
            // row is not a duplicate.
            if(index != newRow) {
                if(row.getPerceptionid() != null && row.getPerceptionid().equals(newPerception.getId())) {
                    XPos.messageWarning(AppLocal.getIntString("message.notwoperceptionscanbethesame"));
                    return false;
                }
            }
            index++;
        }
        
        index = 0;

        // Set only when the new perception applies in general; it counts below only when another
        // PERC row is present as well.
        if(newPerception.getApplicationType() == PerceptionApplicationType.GENERAL) {
            addingNewGeneralPerception = true;
        }

        for (CustomerPerceptionInfo row : this.customerPerceptionsList) {
            if(index != newRow) {
                for (PerceptionInfo allowedPerception : perceptionsList) {
                    // PERCIIBB rows are left out of both flags; a row id found in the catalog sets
                    // the PERC flag, the GENERAL flag, or both.
                    if(row.getPerceptionid() != null && 
                            allowedPerception.getPerceptionType() != PerceptionsTypes.PERCIIBB &&
                            row.getPerceptionid().equals(allowedPerception.getId())) {
                        if(allowedPerception.getPerceptionType() == PerceptionsTypes.PERC) {
                            existsAnotherIVAPerception = true;
                        }
                        if(allowedPerception.getApplicationType() == PerceptionApplicationType.GENERAL) {
                            existsAnotherGeneralPerception = true;
                        }
                    }
                }
            }
            index++;
        }
        
        // Any other non-PERCIIBB GENERAL row blocks the choice, whether or not the new perception
        // is GENERAL.
        if(existsAnotherGeneralPerception) {
            XPos.messageWarning(AppLocal.getIntString("message.cannothavetwogeneralperceptions"));
            return false;
        }
        // A GENERAL perception cannot be added beside another PERC row.
        if(addingNewGeneralPerception && existsAnotherIVAPerception) {
            XPos.messageWarning(AppLocal.getIntString("message.cannotaddgeneralperception"));
            return false;
        }
        
        return true;
    }

    /**
     * Checks all rows before saving and stops at the first problem, showing one warning; an empty
     * list is valid.
     */
    public boolean validateData() {
        if(!customerPerceptionsList.isEmpty()) {
            for (CustomerPerceptionInfo cpi : customerPerceptionsList) {
                // Each row needs both a perception id and a type; a blank row from addNewRow fails
                // here.
                if(Strings.isNullOrEmpty(cpi.getPerceptionid()) || Strings.isNullOrEmpty(cpi.getType())) {
                    XPos.messageWarning(AppLocal.getIntString("message.warning.customers.mustcompleteperception"));
                    return false;
                }
                for (PerceptionInfo allowedPerception : perceptionsList) {
                    // Rejects rows that no longer fit the current tax category: PERC needs
                    // RESPONSABLE_INSCRIPTO, and PERCIIBB is barred for CONSUMIDOR_FINAL. This
                    // catches a category changed after the rows were set.
                    if(cpi.getPerceptionid().equals(allowedPerception.getId()) &&
                        ((allowedPerception.getPerceptionType() == PerceptionsTypes.PERC && 
                                !customerTaxCategory.getName().equals(FiscalConditionsEnum.RESPONSABLE_INSCRIPTO.getName()))
                            || 
                            (allowedPerception.getPerceptionType() == PerceptionsTypes.PERCIIBB && 
                                customerTaxCategory.getName().equals(FiscalConditionsEnum.CONSUMIDOR_FINAL.getName())))) {
                        
                            XPos.messageWarning(AppLocal.getIntString("message.firstmustdisassociateperceptions"));
                            return false;
                    }
                }
            }
        }
        return true;
    }

}
