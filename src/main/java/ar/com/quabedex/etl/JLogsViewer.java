/*
 * Shows a read-only, paged grid of transaction log rows joined with their transaction names,
 * optionally filtered by a start/end date interval. init wires the connection, the columns, a
 * hidden date filter and the navigation buttons. It then builds the table model from the query
 * that initPanels assembles from the filter clause. RELOAD rebuilds the query from the current
 * filter and returns to the first row. Other buttons go to the base editor. TrxColumns maps each
 * grid column to its query column name and localized caption.
 */
package ar.com.quabedex.etl;

import ar.com.quabedex.table.ColumnEditor;
import ar.com.quabedex.table.core.ActionButtons;
import ar.com.quabedex.table.ui.JAbstractEditor;

import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTable;

public class JLogsViewer extends JAbstractEditor {

    private JLogsDateInterval head_filter = null;

    /**
     * Columnas
     */
    public enum TrxColumns implements ColumnEditor {

        /**
         * Every column is declared neither editable nor primary key, so the grid is display-only;
         * captions are resolved once, when the enum is first loaded.
         */
        NAME("name", AppLocal.getIntString("label.trx_name"), false, false),
        START_DATE("startdate", AppLocal.getIntString("label.trx_startdate"), false, false),
        END_DATE("enddate", AppLocal.getIntString("label.trx_enddate"), false, false),
        /**
         * Not a stored column: the query computes it as enddate minus startdate.
         */
        ELAPSED("elapsed", AppLocal.getIntString("label.trx_elapsed"), false, false),
        DESCRIPTION("description", AppLocal.getIntString("label.trx_description"), false, false),
        FROM("posfrom", AppLocal.getIntString("label.trx_posfrom"), false, false),
        TO("posto", AppLocal.getIntString("label.trx_posto"), false, false),
        RESULT("result", AppLocal.getIntString("label.trx_result"), false, false);

        private String name;
        private String caption;
        private Boolean isEditable;
        private Boolean isPK;

        private TrxColumns(String name, String caption, Boolean isEditable, Boolean isPK) {
            this.name = name;
            this.caption = caption;
            this.isEditable = isEditable;
            this.isPK = isPK;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getCaption() {
            return caption;
        }

        @Override
        public Boolean isEditable() {
            return isEditable;
        }

        @Override
        public Boolean isPK() {
            return isPK;
        }

        @Override
        public String getTable() {
            // Every constant reports trx_logs as its table, including NAME, which the query reads
            // from trx.
            return "trx_logs";
        }

    }

    @Override
    public String getTitle() {
        return getBundled("Menu.TrxLogs");
    }

    @Override
    public void activate() {
        getTable().requestFocus();
    }

    @Override
    public void init(AppView app) throws BeanFactoryException {
        // grilla
        try {
            super.init(app);

            setConnection(app.getSession().getConnection());
            addTable("trx_logs");

            /**
             * definición de las columnas visuales
             */
            addColumn(TrxColumns.NAME, Formats.STRING).setWidth(140);
            addColumn(TrxColumns.START_DATE, Formats.TIMESTAMP).setWidth(110);
            addColumn(TrxColumns.END_DATE, Formats.TIMESTAMP).setWidth(110);
            addColumn(TrxColumns.ELAPSED, Formats.STRING).setWidth(60);
            addColumn(TrxColumns.DESCRIPTION, Formats.STRING).setWidth(180);
            addColumn(TrxColumns.FROM, Formats.STRING);
            addColumn(TrxColumns.TO, Formats.STRING);
            addColumn(TrxColumns.RESULT, Formats.BOOLEAN);
            // With auto-resize off, the widths set above are kept as given instead of being
            // stretched to fit the viewport.
            getTable().setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

            /**
             * Crea el formulario de consultas
             */
            head_filter = new JLogsDateInterval(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    fireButtonAction(ActionButtons.CHANGE_LIST);
                }
            });
            addParentFilter(head_filter);
            getFilter().setVisible(false);
            /**
             * Fin del formulario de consultas.
             */

            //busca el sql sobre la logica del filtrado que viene del panel
            buildTableModel(initPanels());
            resetBar();

            /**
             * definicion de los botones de acciones
             */
            addActionButton(ActionButtons.FIRST);
            addActionButton(ActionButtons.PREVIOUS);
            addActionButton(ActionButtons.NEXT);
            addActionButton(ActionButtons.LAST);
            addActionButton(ActionButtons.RELOAD);
            addActionButton(ActionButtons.SEARCH);

            //ya que el formulario de filtrado se va configurar afuera
            // se debe esconder  
            getFilter().setVisible(false);
            // Freshly built data starts as unmodified before the first navigation.
            getDirtyManager().setDirty(false);
            /**
             * enviar posicionarse en el primer registro
             */
            fireButtonAction(ActionButtons.FIRST);
        } catch (Exception e) {
            throw new BeanFactoryException(e);
        }

    }

    @Override
    public void fireButtonAction(ActionButtons source) {
        switch (source) {
            case RELOAD:
                // Re-reads the filter clause, so date changes take effect only on reload. The
                // rebuilt data is then marked unmodified and the cursor moved to the first row.
                buildTableModel(initPanels());
                getDirtyManager().setDirty(false);
                getTable().moveFirst();
                break;
            default:
                super.fireButtonAction(source);
                break;
        }
    }

    private String initPanels() {

        StringBuilder sb = new StringBuilder("select trx.name, ");
        // PostgreSQL casts and to_char format the difference as hours:minutes:seconds; for example
        // start 10:00:00 and end 10:02:30 give "00:02:30".
        sb.append("startdate, enddate, to_char(((enddate::timestamp)-(startdate::timestamp))::interval, 'HH24:MI:SS') as elapsed, ");
        sb.append("description, posfrom, posto, result ");

        String whereClause = head_filter.getFilterClause();

        sb.append("from trx_logs inner join trx on trx_logs.trx_id = trx.id ");
        // The where keyword is added only when the filter produced a non-empty clause; otherwise
        // only spaces are inserted.
        sb.append((whereClause.length() > 0 ? " where " : " "));
        sb.append((whereClause.length() > 0 ? whereClause : " "));
        // Newest entries first, by start date.
        sb.append("order by startdate desc");
        return sb.toString();

    }

}
