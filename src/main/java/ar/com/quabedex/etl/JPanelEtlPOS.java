/*
 * Runs a data-transmission screen that sends jobs from a source database to point-of-sale targets.
 * init must run before start: it loads the server and branch records, decides whether this machine
 * acts as the server, and fills two grids. One grid lists the target POS rows, with an editable
 * Transmitir flag and a Resultado column. The other lists the transmission jobs, with per-job
 * flags and a result cell. start works on a background thread over those shared models. Unless a
 * script vetoes the run, it first runs the flagged import jobs from the server into the source
 * database, then runs each flagged job matching every active target's type, writing OK/ERR and a
 * status text back into the grids.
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

/**
 * The flag m_isServer, set in init, decides both the grid layout and which record start uses as
 * its source; the models, grids, buttons and logger used here are inherited.
 */
public class JPanelEtlPOS extends JPanelEtl {

    /**
     * Builds the grids after the base init; an SQLException while building the models is only
     * logged, leaving the panel with whatever was set before the failure.
     */
    @Override
    public void init(AppView app) throws BeanFactoryException {
        super.init(app);

        try {

            // These resource checks decide below whether pc and cashregister targets can be
            // transmitted to at all.
            boolean bTransPos = XPos.existResourse("transmition_pos");
            boolean bCR = XPos.existResourse("cashregister");

            boolean bFilter;

            // Only row 0 of each of these models is used: start reads host, database, port,
            // credentials, trxpath and names from it.
            tableModelServer = XPos.getServer();
            tableModelBranch = XPos.getBranch();

            // Server mode needs both an empty branch id on the root app and the first server row's
            // id equal to the root app host; any non-empty branch id gives branch mode, which
            // lists only POS rows of that branch.
            if (XPos.getRootApp().getBranchId().isEmpty() && tableModelServer.getData().get(0).getData("id").toString().equals(XPos.getRootApp().getHost())) {
                m_isServer = true;
                bFilter = true;
            } else {
                m_isServer = false;
                bFilter = false;
            }

            // Server mode adds a leading Sucursal column; only Transmitir is editable in either
            // layout, and the width code below indexes these positions.
            ColumnDefinition[] colDef;

            //Defines the columns to include in the grid and their alignment/presentation
            if (m_isServer) {
                colDef = new ColumnDefinition[]{
                    new ColumnDefinition("branch", "Sucursal", Formats.STRING, false),
                    new ColumnDefinition("name", "Nombre", Formats.STRING, false),
                    new ColumnDefinition("active", "Transmitir", Boolean.class, true),
                    new ColumnDefinition("trxok", "Resultado", Formats.STRING, false)
                };
            } else {
                colDef = new ColumnDefinition[]{
                    new ColumnDefinition("name", "Nombre", Formats.STRING, false),
                    new ColumnDefinition("active", "Transmitir", Boolean.class, true),
                    new ColumnDefinition("trxok", "Resultado", Formats.STRING, false)
                };
            }

            //Create the model associated with the grid. 
            tableModelElement = new DbTableModel(
                    XPos.getAppSession().getConnection(),
                    "SELECT p.id, p.name, p.active, '' trxok, p.branch, p.idfiscal, p.database, p.dbschema, p.host, p.user, p.password, p.trxpath, p.port, p.type "
                    + " FROM pos p "
                    + " WHERE control = false AND NOT type='terminal' "
                    + (bFilter ? " AND EXISTS(SELECT 1 FROM BRANCH B WHERE B.id=P.branch AND B.host=P.host AND B.database=P.database AND B.port=P.port) " : " AND p.branch= '" + XPos.getRootApp().getBranchId() + "' ")
                    + " order by name",
                    colDef,
                    new Column[]{new PrimaryKey("id", "pos"), new Column("name", "pos"), new Column("active", "pos"), new Column("trxok", null),
                        new Column("branch", "pos"), new Column("idfiscal", "pos"), new Column("database", "pos"), new Column("dbschema", "pos"),
                        new Column("host", "pos"), new Column("user", "pos"), new Column("password", "pos"), new Column("trxpath", "pos"), new Column("port", "pos"), new Column("type", "pos")}, "pos");

            // Targets whose type needs a missing resource are retyped to "-", which the
            // job-matching test in start never accepts, so they are never transmitted to; any one
            // such row also disables the start and refresh buttons for the whole panel.
            for (RowData row : tableModelElement.getData()) {
                if ((row.getData("type").equals("cashregister") && !bCR)
                        || (row.getData("type").equals("pc") && !bTransPos)) {
                    row.setData("type", "-");
                    m_startButton.setEnabled(false);
                    m_refreshButton.setEnabled(false);
                }
            }

            //Allow the form to modify object attributes on some events.
            tableModelElement.addListener((InsertListener) rowData -> {
                // Rows inserted through the grid get a key built from position 1, the name in the
                // Column list.
                String nombre = (String) rowData.getData(1);
                // For example, name "A" has hashCode 65, giving id "codigo_65"; two rows with the
                // same name therefore get the same id.
                rowData.setData(0, "codigo_" + nombre.hashCode());
                return true;
            });

            //Sets autosort on the grid.
            gridelement.setAutoCreateRowSorter(true);
            //Set the model built above as model for the grid. 
            gridelement.setModel(tableModelElement);
            //Changes the width of the columns.
            if (m_isServer) {
                // Widths follow the four-column server layout: Sucursal, Nombre, Transmitir,
                // Resultado.
                gridelement.getColumnModel().getColumn(0).setPreferredWidth(60);
                gridelement.getColumnModel().getColumn(1).setPreferredWidth(80);
                gridelement.getColumnModel().getColumn(2).setPreferredWidth(30);
                gridelement.getColumnModel().getColumn(3).setPreferredWidth(90);
            } else {
                // Three-column branch layout: Nombre, Transmitir, Resultado.
                gridelement.getColumnModel().getColumn(0).setPreferredWidth(120);
                gridelement.getColumnModel().getColumn(1).setPreferredWidth(30);
                gridelement.getColumnModel().getColumn(2).setPreferredWidth(120);
            }

            // Import jobs are listed only when the transmition_branch resource exists; otherwise
            // the grid holds only news and newscr jobs, so start's import pass finds nothing to
            // run.
            String typeOfTrx = "('news','import','newscr')";
            if (!XPos.existResourse("transmition_branch")) {
                typeOfTrx = "('news','newscr')";
            }

            // Rows come sorted by the order column, which is the sequence start runs them in; rta
            // is a computed blank column that start fills with OK or ERR.
            tableModelTrx = new DbTableModel(
                    XPos.getAppSession().getConnection(),
                    "select id, name, trx.order, trx.default, '' rta, resource, pathfile, type from trx WHERE active=true and type in " + typeOfTrx + " ORDER BY trx.order",
                    new ColumnDefinition[]{
                        new ColumnDefinition("name", "Nombre", Formats.STRING, false),
                        new ColumnDefinition("order", "Orden", Integer.class, false),
                        new ColumnDefinition("default", "Transmitir", Boolean.class, true),
                        new ColumnDefinition("rta", "", Formats.STRING, true)
                    },
                    new Column[]{new PrimaryKey("id", "trx"), new Column("name", "trx"),
                        new Column("order", "trx"),
                        new Column("default", "trx"), new Column("rta", null), new Column("resource", "trx"),
                        new Column("pathfile", "trx"), new Column("type", "trx")
                    },
                    "trx");

            // Same key rule as the target grid: "codigo_" plus the hash of the name.
            tableModelTrx.addListener((InsertListener) rowData -> {
                String nombre = (String) rowData.getData(1);
                rowData.setData(0, "codigo_" + nombre.hashCode());
                return true;
            });
            gridtrx.setModel(tableModelTrx);

            // Index 0 is Nombre and index 3 is the result cell, per the ColumnDefinition order
            // above.
            gridtrx.getColumnModel().getColumn(0).setPreferredWidth(240);
            gridtrx.getColumnModel().getColumn(3).setPreferredWidth(30);

        } catch (SQLException ex) {
            // The failure is logged under the PruebaPanelDb logger name and init returns normally.
            Logger.getLogger(PruebaPanelDb.class
                    .getName()).log(Level.SEVERE, null, ex);
        }
    }

    @Override
    public void start() {

        // The whole transmission runs off the calling thread; changeLayout(true) marks the run as
        // busy and is undone in finally even when an exception ends the run.
        new Thread(
                () -> {

                    changeLayout(true);

                    try {

                        // The log is cleared before the listener is attached, so the text shows
                        // only this run's output.
                        m_textLogger.setText(null);

                        // Pairs with removeLogListener near the end of the try block.
                        addLogListener();

                        // Each target's status is blanked so that targets this run does not
                        // process, the inactive ones, show nothing.
                        for (RowData row : tableModelElement.getData()) {
                            row.setData("trxok", "");
                        }

                        boolean rpt;
                        
                        // The filter values are read once and passed to the before-event script
                        // and to every job.
                        String dateFrom = getDateFrom();
                        String dateTo = getDateTo();
                        String pList = getPriceListId();
                        String branchId;

                        // The source of the target jobs is the server record itself in server
                        // mode, otherwise the validated branch record, whose branch field also
                        // becomes the idbranch passed to the event script.
                        DbTableModel tableModelFrom;
                        if (m_isServer) {
                            tableModelFrom = tableModelServer;
                            branchId = "";
                        } else {
                            validateTableModelBranch();
                            tableModelFrom = tableModelBranch;
                            branchId = tableModelBranch.getData().get(0).getData("branch").toString();
                        }

                        // Job files resolve as pathTRX plus each job's resource; the
                        // machine.server.trxpath property, when set and non-empty, overrides the
                        // source row's trxpath.
                        String pathTRX = tableModelFrom.getData().get(0).getData("trxpath").toString();
                        if (XPos.getProperty("machine.server.trxpath") != null && !XPos.getProperty("machine.server.trxpath").isEmpty()) {
                            pathTRX = XPos.getProperty("machine.server.trxpath");
                        }
                        
                        // msjInitital collects the header text handed to each job; msjNotNecessary
                        // gathers notes for skipped jobs and is written to the log only after the
                        // run.
                        StringBuilder msjInitital = new StringBuilder();
                        StringBuilder msjNotNecessary = new StringBuilder();

                        msjInitital.append("\n----------------------------------------------------------------------------------------------------------------------------------------------------------------\n");
                        msjInitital.append("Star POS 1.6.0-006\n");
                        msjInitital.append("FILTERS: ").append(dateFrom).append(" - ").append(dateTo).append(" (PL=").append(pList).append(")\n");
                        msjInitital.append("<SERVER> ").append(tableModelServer.getData().get(0).getData("name").toString()).append(" | ").append(tableModelServer.getData().get(0).getData("host").toString()).append(" | DB: ").append(tableModelServer.getData().get(0).getData("database").toString()).append(" | SCHEMA: ").append(tableModelServer.getData().get(0).getData("dbschema").toString()).append(" | PATH: ").append(pathTRX).append("\n");
                        msjInitital.append("<BRANCH> ").append(tableModelFrom.getData().get(0).getData("name").toString()).append(" | ").append(tableModelFrom.getData().get(0).getData("host").toString()).append(" | DB: ").append(tableModelFrom.getData().get(0).getData("database").toString()).append(" | SCHEMA: ").append(tableModelFrom.getData().get(0).getData("dbschema").toString()).append(" | PATH: ").append(pathTRX);
                        msjInitital.append("\n----------------------------------------------------------------------------------------------------------------------------------------------------------------\n");

                        // rpt starts true and is overwritten only by runJob calls; skipped jobs
                        // leave it unchanged, so a result shown for a skipped job reflects the
                        // latest job actually run, or true if none has run.
                        rpt = true;                        
                        // Only an explicit Boolean.FALSE from the before script stops the run;
                        // null or any other value lets it proceed.
                        if (!Boolean.FALSE.equals(XPos.evalScript("event.beforeExecuteTransmission", new XParams().put("datefrom", dateFrom).put("dateto", dateTo).put("idbranch", branchId)))) {
                            
                            for (RowData rowtrx : tableModelTrx.getData()) { // Limpiamos las TRX de Importacion
                                rowtrx.setData("rta", "");
                            }

                            for (RowData row : tableModelTrx.getData()) { // Ejecutamos las TRX de Importacion
                                // An import job runs only when its Transmitir flag is set.
                                if (row.getData("type").equals("import") && ((Boolean) row.getData("default")).booleanValue()) {
                                    // When server and source share host, database and port, the
                                    // copy would target itself, so it is noted as not necessary;
                                    // in server mode the source is the server model itself, so
                                    // every import is skipped there.
                                    if (tableModelServer.getData().get(0).getData("host").toString().equals(tableModelFrom.getData().get(0).getData("host").toString()) &&
                                        tableModelServer.getData().get(0).getData("database").toString().equals(tableModelFrom.getData().get(0).getData("database").toString()) &&
                                        tableModelServer.getData().get(0).getData("port").toString().equals(tableModelFrom.getData().get(0).getData("port").toString()) ) {
                                            msjNotNecessary.append("\n----------------------------------------------------------------------------------------------------------------------------------------------------------------\n");
                                            msjNotNecessary.append("TRX : ").append(row.getData("resource").toString()).append("\n");
                                            msjNotNecessary.append(AppLocal.getIntString("message.transmissionnotnecessary"));
                                            msjNotNecessary.append("\n----------------------------------------------------------------------------------------------------------------------------------------------------------------\n");
                                    } else {
                                        // An import copies from the server (dbfrom) into the
                                        // source (dbto); a null user or password falls back to the
                                        // session values under keys "u" and "p", and pathfile
                                        // feeds both PathXBASE entries, blank when null.
                                        rpt = XPos.runJob(pathTRX + row.getData("resource").toString(), msjInitital.toString(), new XParams()
                                                .put("PathXBASEfrom", (row.getData("pathfile")==null?"":row.getData("pathfile").toString()))
                                                .put("dbfrom.hostname", tableModelServer.getData().get(0).getData("host").toString())                                            
                                                .put("dbfrom.port", tableModelServer.getData().get(0).getData("port").toString())
                                                .put("dbfrom.database", tableModelServer.getData().get(0).getData("database").toString())
                                                .put("dbfrom.dbschema", tableModelServer.getData().get(0).getData("dbschema").toString())
                                                .put("dbfrom.user", tableModelServer.getData().get(0).getData("user")==null? XPos.getAppSession().getclass("u"):tableModelServer.getData().get(0).getData("user").toString())
                                                .put("dbfrom.password", tableModelServer.getData().get(0).getData("password")==null? XPos.getAppSession().getclass("p"):tableModelServer.getData().get(0).getData("password").toString())
                                                .put("dbto.hostname", tableModelFrom.getData().get(0).getData("host").toString())
                                                .put("dbto.port", tableModelFrom.getData().get(0).getData("port").toString())
                                                .put("dbto.database", tableModelFrom.getData().get(0).getData("database").toString())
                                                .put("dbto.dbschema", tableModelFrom.getData().get(0).getData("dbschema").toString())
                                                .put("dbto.user", tableModelFrom.getData().get(0).getData("user")==null? XPos.getAppSession().getclass("u"):tableModelFrom.getData().get(0).getData("user").toString())
                                                .put("dbto.password", tableModelFrom.getData().get(0).getData("password")==null? XPos.getAppSession().getclass("p"):tableModelFrom.getData().get(0).getData("password").toString())
                                                .put("idbranch", tableModelFrom.getData().get(0).getData("branch").toString())
                                                .put("datefrom", dateFrom)
                                                .put("dateto", dateTo)
                                                .put("pricelistid", pList)
                                                .put("PathXBASEto", (row.getData("pathfile")==null?"":row.getData("pathfile").toString()))
                                        );
                                    }
                                    // Also written for skipped imports, where it shows the current
                                    // rpt value.
                                    row.setData("rta", (rpt ? "OK" : "ERR"));
                                }                                
                            }
                            
                            // Runs the type-matched jobs for each target in grid data order;
                            // inactive targets are skipped entirely and keep the blank status set
                            // above.
                            for (RowData rowp : tableModelElement.getData()) { // Ejecutamos las demas TRXs

                                if (((Boolean) rowp.getData("active")).booleanValue()) {

                                    // Non-import results are cleared per active target, so after
                                    // the loop the job grid shows only the last active target's
                                    // results, while import results from the first pass stay.
                                    for (RowData rowtrx : tableModelTrx.getData()) { // Limpiamos las TRX
                                        if (!rowtrx.getData("type").equals("import")) {
                                            rowtrx.setData("rta", "");
                                        }
                                    }
                                    for (RowData rowt : tableModelTrx.getData()) {
                                        // Because && binds tighter than ||, this reads: flagged,
                                        // and either a pc or pos target with a news job, or a
                                        // cashregister target with a newscr job; a cashregister
                                        // target never runs news jobs, and a target typed "-"
                                        // matches nothing.
                                        if (((Boolean) rowt.getData("default")).booleanValue()
                                                && ((rowp.getData("type").equals("pc") || rowp.getData("type").equals("pos")) && rowt.getData("type").equals("news") || (rowp.getData("type").equals("cashregister") && rowt.getData("type").equals("newscr")))) {
                                            
                                            // A POS block is appended before each matching job;
                                            // since the builder is reset after each one, only the
                                            // first matching job of the run also carries the
                                            // server and branch lines.
                                            msjInitital.append("\n----------------------------------------------------------------------------------------------------------------------------------------------------------------\n");
                                            msjInitital.append("<POS> ").append(rowp.getData("name").toString()).append(" HOST: ").append(rowp.getData("host").toString()).append(" | DB: ").append(rowp.getData("database").toString()).append(" | SCHEMA: ").append(rowp.getData("dbschema").toString()).append(" | TRX: ").append(rowt.getData("resource").toString()).append(" | PathFile: ").append(pathTRX);
                                            msjInitital.append("\n----------------------------------------------------------------------------------------------------------------------------------------------------------------\n");
                                                                                      
                                            // A target on the same host, database and port as the
                                            // source would copy onto itself, so it is noted as not
                                            // necessary instead of being run.
                                            if (tableModelFrom.getData().get(0).getData("host").toString().equals(rowp.getData("host").toString()) &&
                                                tableModelFrom.getData().get(0).getData("database").toString().equals(rowp.getData("database").toString()) &&
                                                tableModelFrom.getData().get(0).getData("port").toString().equals(rowp.getData("port").toString()) ) {
                                                
                                                    msjNotNecessary.append("\n----------------------------------------------------------------------------------------------------------------------------------------------------------------\n");
                                                    msjNotNecessary.append("TRX : ").append(rowt.getData("resource").toString()).append("\n");
                                                    msjNotNecessary.append(AppLocal.getIntString("message.transmissionnotnecessary"));
                                                    msjNotNecessary.append("\n----------------------------------------------------------------------------------------------------------------------------------------------------------------\n");
                                            } else {
                                                // A target job copies from the source (dbfrom) into
                                                // the POS row (dbto); missing POS connection fields
                                                // become blank, missing credentials fall back to the
                                                // session keys "u" and "p", and the POS id is passed
                                                // as cashregisterid.
                                                rpt = XPos.runJob(pathTRX + rowt.getData("resource").toString(), msjInitital.toString(), new XParams()
                                                        .put("PathXBASEfrom", (rowt.getData("pathfile")==null?"":rowt.getData("pathfile").toString()))
                                                        .put("dbfrom.hostname", tableModelFrom.getData().get(0).getData("host").toString())
                                                        .put("dbfrom.port", tableModelFrom.getData().get(0).getData("port").toString())
                                                        .put("dbfrom.database", tableModelFrom.getData().get(0).getData("database").toString())
                                                        .put("dbfrom.dbschema", tableModelFrom.getData().get(0).getData("dbschema").toString())
                                                        .put("dbfrom.user", tableModelFrom.getData().get(0).getData("user")==null? XPos.getAppSession().getclass("u"):tableModelFrom.getData().get(0).getData("user").toString())
                                                        .put("dbfrom.password", tableModelFrom.getData().get(0).getData("password")==null? XPos.getAppSession().getclass("p"):tableModelFrom.getData().get(0).getData("password").toString())
                                                        .put("dbto.hostname", (rowp.getData("host")==null?"":rowp.getData("host").toString()))
                                                        .put("dbto.port", (rowp.getData("port")==null?"":rowp.getData("port").toString()))
                                                        .put("dbto.database", (rowp.getData("database")==null?"":rowp.getData("database").toString()))
                                                        .put("dbto.dbschema", (rowp.getData("dbschema")==null?"":rowp.getData("dbschema").toString()))
                                                        .put("dbto.user", (rowp.getData("user")==null? XPos.getAppSession().getclass("u"):rowp.getData("user").toString()))
                                                        .put("dbto.password", (rowp.getData("password")==null? XPos.getAppSession().getclass("p"):rowp.getData("password").toString()))
                                                        .put("idfiscal", (rowp.getData("idfiscal").toString()))
                                                        .put("idbranch", (rowp.getData("branch").toString()))
                                                        .put("datefrom", dateFrom)
                                                        .put("dateto", dateTo)
                                                        .put("pricelistid", pList)
                                                        .put("cashregisterid", (rowp.getData("id").toString()))
                                                        .put("PathXBASEto", (rowt.getData("pathfile")==null?"":rowt.getData("pathfile").toString()))
                                                );
                                            }
                                            rowt.setData("rta", (rpt ? "OK" : "ERR"));
                                            // Resetting here limits each later job's header to its
                                            // own POS block.
                                            msjInitital = new StringBuilder();
                                        }
                                    }
                                    // The status reflects rpt after this target's jobs, which is
                                    // the latest runJob result in the run so far, possibly from an
                                    // import or an earlier target when none ran here.
                                    if (rpt) {
                                        rowp.setData("trxok", AppLocal.getIntString("message.processedsuccesfully"));
                                    } else {
                                        rowp.setData("trxok", AppLocal.getIntString("message.processerror"));
                                    }
                                }
                            }
                        }
                        
                        removeLogListener();
                        
                        // Notes for skipped jobs go after all job output, and the caret moves to
                        // the end of the text so they are in view.
                        if (!msjNotNecessary.toString().isEmpty()) {
                            m_textLogger.setText(m_textLogger.getText() + msjNotNecessary);
                            m_textLogger.setCaretPosition(m_textLogger.getText().length());
                        }
                    } catch (Exception e) {
                        // Any failure, such as a model with no row 0, appends only the exception
                        // message to the log and ends the run early.
                        m_textLogger.setText(m_textLogger.getText() + e.getMessage());
                    } finally {
                        changeLayout(false);
                    }
                }
        ).start();
    }

    @Override
    public String getTitle() {
        // The panel title comes from the localized Menu.Trx string.
        return AppLocal.getIntString("Menu.Trx");
    }

}
