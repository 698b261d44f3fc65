/*
 * Grid editor for the scales table, built on JAbstractEditor. Columns are registered by name,
 * caption, format or type and editable flag. The id column alone uses the five-argument form,
 * which marks it as non-editable and as the key. An insert listener on the built model asks for an
 * id, uses a random UUID when the answer is empty, and writes the id into slot 0. Setup then
 * clears the dirty flag and selects the first row. Any exception is wrapped in a
 * BeanFactoryException.
 */
package ar.com.quabedex.pos.maintenance;

import ar.com.quabedex.gui.JUserDialog;
import ar.com.quabedex.table.InsertListener;
import ar.com.quabedex.table.RowData;
import ar.com.quabedex.table.core.ActionButtons;
import ar.com.quabedex.table.ui.JAbstractEditor;

import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryException;

import java.util.UUID;

import javax.swing.JTable;

/**
 * Editor de datos para la tabla SCALES (Básculas).
 */
@Deprecated
public class JScaleEditor extends JAbstractEditor {

    @Override
    public String getTitle() {
        return getBundled("Menu.Scale");
    }

    @Override
    public void activate() {
        getTable().requestFocus();
    }

    /**
     * Inicializar la interfase.
     *
     * @param app
     * @throws com.telvozo.pos.forms.BeanFactoryException
     */
    @Override
    public void init(AppView app) throws BeanFactoryException {

        try {
            super.init(app);

            // Inicializar componentes
            setConnection(app.getSession().getConnection());
            addTable("scales");
            // The last two arguments make id non-editable and the key column. It is added first,
            // so it sits at index 0.
            addColumn("id", "ID", Formats.STRING, false, true);
            addColumn("idscale", getBundled("label.scale"), Formats.STRING, true);
            addColumn("name", getBundled("label.name"), Formats.STRING, true);
            addColumn("ip", "IP", Formats.STRING, true);
            addColumn("type", getBundled("label.type"), Formats.STRING, true);
            addColumn("flag", "flag", Formats.STRING, true);
            addColumn("char_type", "char type", Formats.STRING, true);
            addColumn("label_type", "label type", Formats.STRING, true);
            addColumn("codebar_format", "codebar format", Formats.STRING, true);
            // The two print flags and active are Boolean columns. All other columns are plain
            // strings.
            addColumn("print_packingdate", "print packing date", Boolean.class, true);
            addColumn("print_expirationdate", "print_expirationdate", Boolean.class, true);
            addColumn("transmission_path", "transmission_path", Formats.STRING, true);
            addColumn("filename", "filename", Formats.STRING, true);
            addColumn("active", getBundled("label.active"), Boolean.class, true);

            // Rows are ordered by name.
            addOrderColumn(getColumn("name"));
            // The listener is added directly to the model returned by buildTableModel. The cast
            // tells the compiler which functional interface the lambda implements. Unlike the pos
            // editor, it fills no other defaults.
            buildTableModel().addListener((InsertListener) (RowData rowData) -> {
                String id = JUserDialog.showInputDialog(getBundled("label.inputid"));
                // An empty reply gets a random UUID string, so every new row still gets an id.
                if (id.isEmpty()) {
                    id = UUID.randomUUID().toString();
                }
                rowData.setData(0, id);
                return true;
            });

            // Clicking a column header sorts the visible rows, in addition to the name ordering.
            getTable().setAutoCreateRowSorter(true);
            getTable().setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

            setDefaultBar();
            getFilter().setVisible(false);
            // Clears the dirty flag raised during setup, so the initial load does not count as an
            // edit.
            getDirtyManager().setDirty(false);
            
            // Ir al primer registro
            getTable().moveFirst();
        } catch (Exception e) {
            throw new BeanFactoryException(e);
        }
    }

    /**
     * Passes the action straight to the base class without changes.
     */
    @Override
    public void fireButtonAction(ActionButtons source) {
        super.fireButtonAction(source);
    }

}
