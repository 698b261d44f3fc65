/*
 * Sets up two database-backed grids, one of active branches and one of active transfer jobs, and
 * on start runs every checked job for every checked branch on a background thread. init attaches
 * the models to grids inherited from JPanelEtl, and start reads those models, so init must run
 * first. Each job goes through XPos.runJob. The job type decides the direction: central to branch,
 * or branch to central, with the source and target parameter groups swapped to match. Per-job
 * outcomes go into the trx grid's rta column, and a per-branch summary goes into the branch grid's
 * trxok column.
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
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryException;

import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class JPanelEtlBRANCH extends JPanelEtl {

    /**
     * The inherited init runs before the models here are attached to the inherited grids and their
     * column widths are set.
     */
    @Override
    public void init(AppView app) throws BeanFactoryException {

        // primero ejecuto la funcion heredada
        super.init(app);

        // Creo el TableModelElement
        try {


            // Only rows with activa = true are loaded, and activa comes back as active, so every
            // listed branch starts checked for transmission. trxok, user and password are blank
            // strings with no sucursal column behind them, which is why their Column entries carry
            // a null table. The Column array follows the SELECT list position by position. Only
            // the three ColumnDefinitions are shown, and of those only Transmitir is editable.
            tableModelElement = new DbTableModel(
                    XPos.getAppSession().getConnection(),
                    "SELECT cod_suc, sucursal.nombre, activa active, '' trxok, nombre_base, ip, '' as user, '' as password, trxpath, puerto "
                    + "FROM sucursal "
                    + "where activa = true "
                    + "order by nombre",
                    new ColumnDefinition[]{
                        new ColumnDefinition("nombre", "Nombre", com.telvozo.format.Formats.STRING, false),
                        new ColumnDefinition("active", "Transmitir", Boolean.class, true),
                        new ColumnDefinition("trxok", "Resultado", com.telvozo.format.Formats.STRING, false),},
                    new Column[]{
                        new PrimaryKey("cod_suc", "sucursal"),
                        new Column("nombre", "sucursal"),
                        new Column("active", "sucursal"),
                        new Column("trxok", null),
                        new Column("nombre_base", "sucursal"),
                        new Column("ip", "sucursal"),
                        new Column("user", null),
                        new Column("password", null),
                        new Column("trxpath", "sucursal"),
                        new Column("puerto","sucursal"),},
                    "sucursal");

            // Before an insert, slot 0 (cod_suc) gets a key built from the name in slot 1. A name
            // "ab" has hashCode 97*31+98 = 3105, giving "codigo_3105". Equal names give equal
            // keys, a negative hash keeps its minus sign, and a null name throws here.
            tableModelElement.addListener(new InsertListener() {

                @Override
                public boolean beforeInsert(RowData rowData) {
                    String nombre = (String) rowData.getData(1);
                    rowData.setData(0, "codigo_" + nombre.hashCode());
                    return true;
                }
            });

            // The sorter only reorders the view; start walks the model's data, so branches run in
            // the query's name order whatever the user clicks.
            gridelement.setAutoCreateRowSorter(true);
            gridelement.setModel(tableModelElement);

            gridelement.getColumnModel().getColumn(0).setPreferredWidth(120);
            gridelement.getColumnModel().getColumn(1).setPreferredWidth(30);
            gridelement.getColumnModel().getColumn(2).setPreferredWidth(120);


            // Creo el TableModelTrx
            tableModelTrx = new DbTableModel(
                    XPos.getAppSession().getConnection(),
                    "select id, name, trx.order, trx.default, '' rta, resource, pathfile, type from trx "
                    + "WHERE active=true and type in ('news_branch','sales_branch','news_AS','sales_AS') "
                    + "ORDER BY trx.order",
                    new ColumnDefinition[]{
                        new ColumnDefinition("name", "Nombre", com.telvozo.format.Formats.STRING, false),
                        new ColumnDefinition("order", "Orden", Integer.class, false),
                        new ColumnDefinition("default", "Transmitir", Boolean.class, true),
                        new ColumnDefinition("rta", "", com.telvozo.format.Formats.STRING, true),},
                    new Column[]{
                        new PrimaryKey("id", "trx"),
                        new Column("name", "trx"),
                        new Column("order", "trx"),
                        new Column("default", "trx"),
                        new Column("rta", null), //crea el campo 
                        new Column("resource", "trx"), //trae el valor del campo
                        new Column("pathfile", "trx"),
                        new Column("type", "trx"),},
                    "trx");

            // The trx model loads only active jobs of the four types start handles, ordered by
            // trx.order, which is the order the jobs run in for each branch. trx.default seeds the
            // editable Transmitir checkbox, and rta is a blank editable cell that later receives
            // OK or ERR. resource, pathfile and type have no ColumnDefinition but still feed the
            // job call. New rows get keys the same way as branches.
            tableModelTrx.addListener(new InsertListener() {

                @Override
                public boolean beforeInsert(RowData rowData) {
                    String nombre = (String) rowData.getData(1);
                    rowData.setData(0, "codigo_" + nombre.hashCode());
                    return true;
                }
            });

            gridtrx.setModel(tableModelTrx);

            gridtrx.getColumnModel().getColumn(0).setPreferredWidth(240);
            // Index 3 is the fourth view column; in ColumnDefinition order that is the untitled
            // rta result column, kept narrow.
            gridtrx.getColumnModel().getColumn(3).setPreferredWidth(30);


        } catch (SQLException ex) {
            // An SQLException from either query lands here and init returns normally; if the
            // branch query fails, the trx model is never built.
            Logger.getLogger(PruebaPanelDb.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    @Override
    public void start() {
        // The run happens off the event thread so the panel stays responsive. changeLayout(true)
        // opens the run, and the finally block calls changeLayout(false) even when a job call
        // throws.
        new Thread(new Runnable() {

            @Override
            public void run() {

                changeLayout(true);

                try {

                    // The log is cleared before the listener is attached, so the area shows only
                    // this run's output.
                    m_textLogger.setText(null);

                    addLogListener();

                    // reseteo el resultado de todas las sucursales a vacio
                    for (RowData rowp : tableModelElement.getData()) {
                        // Every branch's Resultado is blanked, checked or not, so no earlier
                        // outcome is left beside a branch skipped this time.
                        rowp.setData("trxok", "");
                    }

                    // Read once, so every job for every branch gets the same dates and price list
                    // even if the fields change mid-run.
                    String dateFrom = getDateFrom();
                    String dateTo = getDateTo();
                    String pList = getPriceListId();
                    // rpt holds the result of the last job run. A branch's result reflects every
                    // job run for it, so any ERR reports an error. A branch with no job selected
                    // reports success.
                    Boolean rpt = true;

                    // The script hook vetoes the run only by returning Boolean.FALSE; null, true
                    // or any other value lets it proceed. A veto leaves every Resultado blank.
                    if (!Boolean.FALSE.equals(XPos.evalScript("event.beforeExecuteTransmission", null))) {

                        // recorro las sucursales
                        for (RowData rowp : tableModelElement.getData()) {

                            // si la sucursal fue seleccionada en la grilla
                            if ((Boolean) rowp.getData("active")) {
                                // ANDed with each selected job's result below, then used to choose
                                // the processedsuccesfully or processerror message for trxok.
                                boolean branchOk = true;


                                // reseteo todas las respuestas de las trx a vacio                                
                                for (RowData rowtrx : tableModelTrx.getData()) {
                                    // Blanked per branch, so when the run ends the trx grid shows
                                    // the outcomes for the last checked branch only.
                                    rowtrx.setData("rta", "");
                                }


                                //se recorren todas las trx que se van a ejecutar
                                for (RowData rowt : tableModelTrx.getData()) {
                                    //si la trx fue seleccionada en la grilla
                                    if ((Boolean) rowt.getData("default")) {

                                        //si es una transmision a la sucursal
                                        if (rowt.getData("type").equals("news_branch") || rowt.getData("type").equals("sales_AS")) {

                                            // The source is the server at machine.server.ip and
                                            // machine.server.port with database
                                            // concentrador-general; the target is the branch row's
                                            // ip, puerto and nombre_base. The job path is the
                                            // trxpath property joined directly to resource, so
                                            // "/srv/trx/" plus "load" gives "/srv/trx/load" only
                                            // when the property ends in a separator. Null branch
                                            // fields and a null pathfile become empty strings, but
                                            // resource and cod_suc have no such guard. idfiscal
                                            // and cashregisterid are fixed at "0".
                                            rpt = XPos.runJob(
                                                    XPos.getProperty("machine.server.trxpath").toString() + rowt.getData("resource").toString(),
                                                    new XParams()
                                                    .put("PathXBASEfrom", rowt.getData("pathfile") == null ? "" : rowt.getData("pathfile").toString()) //caso especial a XBASE
                                                    .put("dbfrom.hostname", XPos.getProperty("machine.server.ip").toString())
                                                    .put("dbfrom.port", XPos.getProperty("machine.server.port").toString())
                                                    .put("dbfrom.database", "concentrador-general".toString())
                                                    .put("dbfrom.user", XPos.getAppSession().getclass("u"))
                                                    .put("dbfrom.password", XPos.getAppSession().getclass("p"))
                                                    .put("dbto.hostname", rowp.getData("ip") == null ? "" : rowp.getData("ip").toString())
                                                    .put("dbto.port", rowp.getData("puerto") == null ? "" : rowp.getData("puerto").toString())
                                                    .put("dbto.database", rowp.getData("nombre_base") == null ? "" : rowp.getData("nombre_base").toString())
                                                    .put("dbto.user", XPos.getAppSession().getclass("u"))
                                                    .put("dbto.password", XPos.getAppSession().getclass("p"))
                                                    .put("idfiscal", "0".toString())
                                                    .put("datefrom", dateFrom)
                                                    .put("dateto", dateTo)
                                                    .put("pricelistid", pList)
                                                    .put("cashregisterid", "0".toString())
                                                    .put("idsucursal", rowp.getData("cod_suc").toString().toString())
                                                    .put("PathXBASEto", rowt.getData("pathfile") == null ? "" : rowt.getData("pathfile").toString()) //caso especial a XBASE
                                                    );
                                            rowt.setData("rta", rpt ? "OK" : "ERR");
                                            // Once any job fails, branchOk stays false for the
                                            // rest of this branch.
                                            branchOk = branchOk && rpt;
                                        }//si es una transmision a central                                          
                                        else {
                                            // sales_branch and news_AS run from branch to central.
                                            // Because the query loads only the four types, every
                                            // checked job matches exactly one of the two branches
                                            // of this if.
                                            if (rowt.getData("type").equals("sales_branch") || rowt.getData("type").equals("news_AS")) {

                                                // Same parameters as the call above with the dbfrom
                                                // and dbto groups swapped; both PathXBASE entries
                                                // still take pathfile.
                                                rpt = XPos.runJob(XPos.getProperty("machine.server.trxpath").toString() + rowt.getData("resource").toString(),
                                                        new XParams()
                                                        .put("PathXBASEfrom", rowt.getData("pathfile") == null ? "" : rowt.getData("pathfile").toString()) //caso especial a XBASE
                                                        .put("dbfrom.hostname", rowp.getData("ip") == null ? "" : rowp.getData("ip").toString())
                                                        .put("dbfrom.port", rowp.getData("puerto") == null ? "" : rowp.getData("puerto").toString())
                                                        .put("dbfrom.database", rowp.getData("nombre_base") == null ? "" : rowp.getData("nombre_base").toString())
                                                        .put("dbfrom.user", XPos.getAppSession().getclass("u"))
                                                        .put("dbfrom.password", XPos.getAppSession().getclass("p"))
                                                        .put("dbto.hostname", XPos.getProperty("machine.server.ip").toString())
                                                        .put("dbto.port", XPos.getProperty("machine.server.port").toString())
                                                        .put("dbto.database", "concentrador-general".toString())
                                                        .put("dbto.user", XPos.getAppSession().getclass("u"))
                                                        .put("dbto.password", XPos.getAppSession().getclass("p"))
                                                        .put("idfiscal", "0".toString())
                                                        .put("datefrom", dateFrom)
                                                        .put("dateto", dateTo)
                                                        .put("pricelistid", pList)
                                                        .put("cashregisterid", "0".toString())
                                                        .put("idsucursal", rowp.getData("cod_suc").toString().toString())
                                                        .put("PathXBASEto", rowt.getData("pathfile") == null ? "" : rowt.getData("pathfile").toString()) //caso especial a XBASE
                                                        );
                                                rowt.setData("rta", rpt ? "OK" : "ERR");
                                                branchOk = branchOk && rpt;
                                            }
                                        }

                                    }
                                }

                                //resultado de la sucursal
                                rowp.setData("trxok", branchOk ? AppLocal.getIntString("message.processedsuccesfully") : AppLocal.getIntString("message.processerror"));
                            }
                        }
                    }

                    // The log listener is detached once all branches are done, or right away if
                    // the hook vetoed the run.
                    removeLogListener();

                } finally {
                    changeLayout(false);
                }
            }
        }).start();
    }

    @Override
    public String getTitle() {
        return AppLocal.getIntString("Menu.Trx");
    }
}
