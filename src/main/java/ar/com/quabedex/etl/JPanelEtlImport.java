/*
 * Provides the import/export transmission panel: init removes the inherited filter panel and
 * builds three database-backed table models (active servers, selectable elements, transmission
 * jobs), binding the last two to grids. start then runs on a separate thread, clears earlier
 * results and resolves a base job path. It asks a script hook whether to proceed, then runs every
 * ticked job for every ticked element through XPos.runJob. Each job gets an OK/ERR mark and each
 * element an overall result. init must run before start, because start reads the models that init
 * creates.
 */
package ar.com.quabedex.etl;

import ar.com.quabedex.context.XParams;
import ar.com.quabedex.context.XPos;
import ar.com.quabedex.table.ColumnDefinition;
import ar.com.quabedex.table.DbTableModel;
import ar.com.quabedex.table.InsertListener;
import ar.com.quabedex.table.PruebaPanelDb;
import ar.com.quabedex.table.RowData;

import com.telvozo.data.model.Column;
import com.telvozo.data.model.PrimaryKey;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryException;

import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class JPanelEtlImport extends JPanelEtl {

    public JPanelEtlImport() {
        super();
    }

    @Override
    public void init(AppView app) throws BeanFactoryException {
        super.init(app);

        // The parent's filter panel is removed, yet start still asks the parent for dates and a
        // price list through getDateFrom, getDateTo and getPriceListId.
        remove(jPanelFilter);

        jLabelElement.setText(AppLocal.getIntString("Menu.Hub"));
        jButtonAllPos.setEnabled(false);
        jButtonAllTrx.setEnabled(false);

        // This is the same call that start's finally block makes, so the panel opens in the state
        // it returns to after every run.
        changeLayout(false);


        try {
            // Only active servers are loaded; branch repeats id and idfiscal is a constant 0.
            // start reads just the first row, ordered by name, for trxpath and the branch id
            // passed to the script hook; this model is not bound to any grid here.
            tableModelBranch = new DbTableModel(
                    XPos.getAppSession().getConnection(),
                    "SELECT id, name, active, '' trxok, id branch, 0 idfiscal, database, dbschema, host, \"user\", password, trxpath, port FROM server where active =true order by name",
                    new ColumnDefinition[]{
                        new ColumnDefinition("name", "Nombre", Formats.STRING, false),
                        new ColumnDefinition("active", "A transmitir", Boolean.class, true),
                        new ColumnDefinition("trxok", "Resultado", Formats.STRING, false)},
                    new Column[]{
                        new PrimaryKey("id", "server"),
                        new Column("name", "server"),
                        new Column("active", "server"),
                        new Column("trxok", null),
                        new Column("branch", null),
                        new Column("idfiscal", null),
                        new Column("database", "server"),
                        new Column("dbschema", "server"),
                        new Column("host", "server"),
                        new Column("user", "server"),
                        new Column("password", "server"),
                        new Column("trxpath", "server"),
                        new Column("port", "server")
                    }, "server");


            // The UNION lists every server with its own active flag, plus each branch whose host,
            // database and port match no server. Those branch rows always get active false, so
            // they stay unticked until the user ticks them. No column names a table.
            tableModelElement = new DbTableModel(XPos.getAppSession().getConnection(),
                    "(SELECT id, name, active, '' trxok, database, dbschema, host, \"user\", password, trxpath, port, type FROM server order by name) "
                    + " UNION (SELECT id, name, false active, '' trxok, database, dbschema, host, \"user\", password, trxpath, port, type FROM branch b WHERE NOT EXISTS(SELECT 1 FROM SERVER s WHERE s.host=b.host AND s.database=b.database AND s.port=b.port) order by name) ",
                    new ColumnDefinition[]{
                        new ColumnDefinition("name", "Nombre", Formats.STRING, false),
                        new ColumnDefinition("host", "Host", Formats.STRING, false),
                        new ColumnDefinition("active", "Transmitir", Boolean.class, true),
                        new ColumnDefinition("trxok", "Resultado", Formats.STRING, false)},
                    new Column[]{
                        new PrimaryKey("id", null),
                        new Column("name", null),
                        new Column("active", null),
                        new Column("trxok", null),
                        new Column("database", null),
                        new Column("dbschema", null),
                        new Column("host", null),
                        new Column("user", null),
                        new Column("password", null),
                        new Column("trxpath", null),
                        new Column("port", null),
                        new Column("type", null),
                    }, "server");

            // A new row's key is built from its name (column 1): a name whose hashCode is 97 gives
            // id "codigo_97". Names with equal hash codes get the same id, and a null name throws.
            // The listener always returns true.
            tableModelElement.addListener(new InsertListener() {
                @Override
                public boolean beforeInsert(RowData row) {
                    String nombre = (String) row.getData(1);
                    row.setData(0, "codigo_" + nombre.hashCode());
                    return true;
                }
            });

            // The sorter changes only the on-screen order; start walks the model data, so elements
            // are processed in query order whatever the user sorts.
            gridelement.setAutoCreateRowSorter(true);
            gridelement.setModel(tableModelElement);
            // Column indexes follow the ColumnDefinition order: name, host, active flag, result.
            gridelement.getColumnModel().getColumn(0).setPreferredWidth(110);
            gridelement.getColumnModel().getColumn(1).setPreferredWidth(50);
            gridelement.getColumnModel().getColumn(2).setPreferredWidth(30);
            gridelement.getColumnModel().getColumn(3).setPreferredWidth(120);

            // Only active jobs of the three listed types are loaded, ordered by trx.order, and
            // start runs them in that order. order and default are qualified with the table name
            // in the SQL, and rta is a computed column that holds the per-job result.
            tableModelTrx = new DbTableModel(XPos.getAppSession().getConnection(),
                    "select id, name, trx.order, trx.default, '' rta, resource, pathfile, type from trx "
                    + "WHERE active=true and type in ('export','importer','exporter') ORDER BY trx.order",
                    new ColumnDefinition[]{
                        new ColumnDefinition("name", AppLocal.getIntString("Label.Name"), Formats.STRING, false),
                        new ColumnDefinition("order", AppLocal.getIntString("label.order"), Integer.class, false),
                        new ColumnDefinition("default", AppLocal.getIntString("label.transmit"), Boolean.class, true),
                        new ColumnDefinition("rta", "", Formats.STRING, true)
                    }, new Column[]{
                        new PrimaryKey("id", "trx"),
                        new Column("name", "trx"),
                        new Column("order", "trx"),
                        new Column("default", "trx"),
                        new Column("rta", null),
                        new Column("resource", "trx"),
                        new Column("pathfile", "trx"),
                        new Column("type", "trx")
                    }, "trx");

            // Same key scheme as the element model: "codigo_" plus the hash code of the name in
            // column 1.
            tableModelTrx.addListener(new InsertListener() {
                @Override
                public boolean beforeInsert(RowData row) {
                    String nombre = (String) row.getData(1);
                    row.setData(0, "codigo_" + nombre.hashCode());
                    return true;
                }
            });


            gridtrx.setModel(tableModelTrx);
            // Index 3 is the rta result column and index 0 the job name.
            gridtrx.getColumnModel().getColumn(0).setPreferredWidth(240);
            gridtrx.getColumnModel().getColumn(3).setPreferredWidth(30);
        } catch (SQLException ex) {
            // The exception is only logged, so init returns normally and any model after the
            // failing one is not built.
            Logger.getLogger(PruebaPanelDb.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    @Override
    public void start() {
        // The whole run executes off the calling thread; the finally block restores the layout
        // however the run ends.
        new Thread(new Runnable() {
            @Override
            public void run() {
                changeLayout(true);
                try {
                    // The log text is cleared and the log listener is attached before any job
                    // runs, so all job output of this run lands in m_textLogger.
                    m_textLogger.setText(null);
                    addLogListener();
                    // Results from an earlier run are blanked, so afterwards only the elements
                    // processed now show a result.
                    for (RowData rowp : tableModelElement.getData()) {
                        rowp.setData("trxok", "");
                    }

                    String dateFrom = getDateFrom();
                    String dateTo = getDateTo();
                    String pList = getPriceListId();


                    // rpt holds the result of the most recent job run. Each element's result is
                    // taken from all the jobs run for that element only.
                    Boolean rpt = true;

                    // The steps after this call read row 0 of the branch model; any exception
                    // raised from here on is appended to the log text by the catch below.
                    validateTableModelBranch();
                    
                    // The base path comes from the first active server and is replaced by the
                    // machine property when that is set and non-empty. It is joined to each job's
                    // resource by plain concatenation, so a base "/opt/trx/" with resource "a.kjb"
                    // gives "/opt/trx/a.kjb".
                    String pathTRX = tableModelBranch.getData().get(0).getData("trxpath").toString();
                    if(XPos.getProperty("machine.server.trxpath")!=null && !XPos.getProperty("machine.server.trxpath").isEmpty()){
                        pathTRX=XPos.getProperty("machine.server.trxpath").toString();
                    }
                    
                    // Only an explicit Boolean.FALSE from the script cancels the run; null or any
                    // other return value lets it go ahead.
                    if (!Boolean.FALSE.equals(XPos.evalScript("event.beforeExecuteTransmissionImportExport",
                            new XParams()
                            .put("datefrom", dateFrom)
                            .put("dateto", dateTo)
                            .put("idbranch", tableModelBranch.getData().get(0).getData("branch").toString())
                    ))) {
                        
                        for (RowData rowp : tableModelElement.getData()) {

                            // Unticked elements are skipped entirely and keep the blank result set
                            // above.
                            if ((Boolean) rowp.getData("active")) {

                                // Job results are reset for each element, so the job grid shows
                                // only the results of the element being processed.
                                for (RowData rowtrx : tableModelTrx.getData()) {
                                    rowtrx.setData("rta", "");
                                }
                                // null means no job has run yet for this element; if it stays
                                // null, trxok is left blank.
                                Boolean elemOk = null;

                                // The header is passed with every job run for this element, naming
                                // the filters and the target host, database, schema and path.
                                StringBuilder msjInitital = new StringBuilder();
                                msjInitital.append("\n----------------------------------------------------------------------------------------------------------------------------------------------------------------\n");
                                msjInitital.append("Star POS 1.6.0-006\n");
                                msjInitital.append("FILTERS: ").append(dateFrom).append(" - ").append(dateTo).append(" (PL=").append(pList).append(")\n");
                                msjInitital.append("<SELECTED> HOST: ").append(rowp.getData("host").toString()).append(" | DB: ").append(rowp.getData("database").toString()).append(" | SCHEMA: ").append(rowp.getData("dbschema").toString()).append(" | PATH: ").append(pathTRX);
                                msjInitital.append("\n----------------------------------------------------------------------------------------------------------------------------------------------------------------\n");
                                
                                for (RowData rowt : tableModelTrx.getData()) {
                                   
                                    // A job runs only when its default box is ticked and its type
                                    // is one of the listed values.
                                    if ((Boolean) rowt.getData("default") && (rowt.getData("type").equals("importer")||rowt.getData("type").equals("import")||rowt.getData("type").equals("export")||rowt.getData("type").equals("exporter"))) {
                                        // The dbfrom and dbto parameters both point at the same
                                        // element row. When the row has no user or password,
                                        // values from the app session are used instead, and a
                                        // missing pathfile becomes an empty string for both path
                                        // parameters.
                                        rpt = XPos.runJob(pathTRX + rowt.getData("resource").toString(),
                                                msjInitital.toString(),
                                                new XParams()
                                                .put("PathXBASEfrom", rowt.getData("pathfile") == null ? "" : rowt.getData("pathfile").toString() ) 
                                                .put("dbfrom.hostname", rowp.getData("host").toString())
                                                .put("dbfrom.port", rowp.getData("port").toString())
                                                .put("dbfrom.database", rowp.getData("database").toString())
                                                .put("dbfrom.dbschema", rowp.getData("dbschema").toString())
                                                .put("dbfrom.user", rowp.getData("user") == null ? XPos.getAppSession().getclass("u") : rowp.getData("user").toString())
                                                .put("dbfrom.password", rowp.getData("password") == null ? XPos.getAppSession().getclass("p") : rowp.getData("password").toString())
                                                .put("dbto.hostname", rowp.getData("host") == null ? "" : rowp.getData("host").toString())
                                                .put("dbto.port", rowp.getData("port") == null ? "" : rowp.getData("port").toString())
                                                .put("dbto.database", rowp.getData("database") == null ? "" : rowp.getData("database").toString())                                                
                                                .put("dbto.user", rowp.getData("user") == null ? XPos.getAppSession().getclass("u") : rowp.getData("user").toString())
                                                .put("dbto.password", rowp.getData("password") == null ? XPos.getAppSession().getclass("p") : rowp.getData("password").toString())
                                                .put("datefrom", dateFrom)
                                                .put("dateto", dateTo)
                                                .put("pricelistid", pList)
                                                .put("transmission_path",rowt.getData("pathfile") == null ? "" : rowt.getData("pathfile").toString())
                                        );
                                        // Each job's own outcome is shown in the job grid.
                                        rowt.setData("rta", rpt ? "OK" : "ERR");
                                        // Once any job fails, elemOk stays false: results OK, ERR,
                                        // OK give true, then false, then false.
                                        elemOk = rpt && (elemOk == null || elemOk);
                                    }

                                }
                                // Three outcomes: every job succeeded, at least one failed, or
                                // none ran (null, so nothing is written).
                                if (Boolean.TRUE.equals(elemOk)) {
                                    rowp.setData("trxok", AppLocal.getIntString("message.processedsuccesfully"));
                                } else if (elemOk != null) {
                                    rowp.setData("trxok", AppLocal.getIntString("message.processerror"));
                                }
                            }
                        }
                    }
                    // The log listener is detached only after all elements have been processed.
                    removeLogListener();

                } catch (Exception e) {
                    // The exception message is appended to whatever the log already shows, and the
                    // run stops at the failing step.
                    m_textLogger.setText(m_textLogger.getText() + e.getMessage());
                } finally {
                    // changeLayout(false) runs on success, on cancellation by the script and on
                    // failure alike.
                    changeLayout(false);
                }
            }
        }).start();

    }

    @Override
    public String getTitle() {
        // The title text is a localized string looked up by key.
        return AppLocal.getIntString("Menu.ImportExportData");
    }
}
