package ar.com.quabedex.etl;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.table.ColumnDefinition;
import ar.com.quabedex.table.DbTableModel;
import ar.com.quabedex.table.InsertListener;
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
 * Panel for sending receipts that are not yet transmitted. The top grid lists those receipts. The
 * trx grid lists the active 'sales' jobs. start() sends everything through XPos and never reads
 * either grid's selection.
 */
public class JPanelEtlSales extends JPanelEtl {
	private DbTableModel tableModelPOS;

	@Override
	public void init(AppView app) throws BeanFactoryException {
		super.init(app);
		// The filter panel and the list filter are both removed, and the date-from field is
		// disabled. The date-to value is the only filter left for the user to set.
		remove(jPanelFilter);
		jPanelFilter.remove(jplistfilter);
		jdatefilter.disableDateFromField();

		jLabelElement.setText(AppLocal.getIntString("label.sales"));
		// Bulk selection buttons stay off because the sales run reads no per-row choice of POS or
		// trx.
		jButtonAllPos.setEnabled(false);
		jButtonAllTrx.setEnabled(false);
		changeLayout(false);
		try {
			tableModelServer = XPos.getServer();
			tableModelBranch = XPos.getBranch();
			// The POS row is looked up by this machine's host property. It may come back with no
			// rows, so later code checks the row count before it reads row 0.
			tableModelPOS = XPos.getPos(XPos.getRootApp().getProperties().getHost());
			//
			// DATOS DE RECEIPTS
			//
			tableModelElement = new DbTableModel(XPos.getAppSession().getConnection(),
					"select hostsequence,c.z,t.emitter,t.ticketid, r.datenew from receipts r inner join closedcash c on r.money = c.money left join tickets t on t.id = r.id "
							+ "Where r.transmited = false order by r.datenew ",
					new ColumnDefinition[] {
							new ColumnDefinition("hostsequence", AppLocal.getIntString("label.hostsequence"),
									Formats.INT, false),
							new ColumnDefinition("z", AppLocal.getIntString("label.z"), Formats.INT, false),
							new ColumnDefinition("emitter", AppLocal.getIntString("Label.Cash"), Formats.INT, false),
							new ColumnDefinition("ticketid", AppLocal.getIntString("label.ticketid"), Formats.INT,
									false),
							new ColumnDefinition("datenew", AppLocal.getIntString("label.date"), Formats.TIMESTAMP,
									false) },
					new Column[] { new PrimaryKey("hostsequence", "receipts"), new Column("z", "receipts"),
							new Column("emitter", "tickets"), new Column("ticketid", "tickets"),
							new Column("datenew", "receipts") }, "receipts");
			// The receipts model keeps only rows with transmited = false, oldest first. Its left
			// join still lists receipts with no ticket, leaving emitter and ticketid empty. The
			// widths below match the column order: hostsequence, z, emitter, ticketid, datenew.
			gridelement.setAutoCreateRowSorter(true);
			gridelement.setModel(tableModelElement);
			gridelement.getColumnModel().getColumn(0).setPreferredWidth(50);
			gridelement.getColumnModel().getColumn(1).setPreferredWidth(30);
			gridelement.getColumnModel().getColumn(2).setPreferredWidth(50);
			gridelement.getColumnModel().getColumn(3).setPreferredWidth(60);
			gridelement.getColumnModel().getColumn(4).setPreferredWidth(140);

			//
			// DATOS DE TRX DE TIPO SALES
			//
			tableModelTrx = new DbTableModel(XPos.getAppSession().getConnection(),
					"select id, name, trx.order, trx.default, '' rta, resource, pathfile, type from trx "
							+ "WHERE active=true and type in ('sales') ORDER BY trx.order",
					new ColumnDefinition[] {
							new ColumnDefinition("name", AppLocal.getIntString("Label.Name"), Formats.STRING, false),
							new ColumnDefinition("order", AppLocal.getIntString("label.order"), Integer.class, false),
							new ColumnDefinition("default", AppLocal.getIntString("label.transmit"), Boolean.class,
									false),
							new ColumnDefinition("rta", "", Formats.STRING, true) },
					new Column[] { new PrimaryKey("id", "trx"), new Column("name", "trx"), new Column("order", "trx"),
							new Column("default", "trx"), new Column("rta", null), new Column("resource", "trx"),
							new Column("pathfile", "trx"), new Column("type", "trx") },
					"trx");

			/* Listener 1: Le agrega codigo cuando se inserta una fila */
			tableModelTrx.addListener((InsertListener) (rowData) -> {
				// Column 1 is name and column 0 is the id. A new row gets "codigo_" plus the
				// name's hashCode, e.g. "codigo_-1234", because hashCode may be negative. A row
				// without a name throws before the insert is allowed.
				String nombre = (String) rowData.getData(1);
				rowData.setData(0, "codigo_" + nombre.hashCode()); // columna 0 = codigo
				return true; // permitir inserción
			});

			// View columns follow the ColumnDefinitions: name, order, default, rta. Column 3 is
			// the narrow result column.
			gridtrx.setModel(tableModelTrx);
			gridtrx.getColumnModel().getColumn(0).setPreferredWidth(240);
			gridtrx.getColumnModel().getColumn(3).setPreferredWidth(30);

			// The label shows the route as FROM >> TO. If there is no branch row, only the config
			// error is shown. On the POS = branch path, server row 0 is read with no count check,
			// so the server model must hold a row.
			if (!tableModelBranch.getData().isEmpty()) {
				if (isPosSameAsBranch()) {
					jLabelTrxHostInfo.setText(
							// FROM POS = BRANCH
							tableModelBranch.getData().get(0).getData("host").toString() + ":"
									+ tableModelBranch.getData().get(0).getData("port").toString() + "/"
									+ tableModelBranch.getData().get(0).getData("database") + "."
									+ tableModelBranch.getData().get(0).getData("dbschema") + " "
									+ ">> "
									+
									// TO SERVER
									tableModelServer.getData().get(0).getData("host").toString() + ":"
									+ tableModelServer.getData().get(0).getData("port").toString() + "/"
									+ tableModelServer.getData().get(0).getData("database") + "."
									+ tableModelServer.getData().get(0).getData("dbschema"));
				} else {
					// The route is POS >> branch here. Each half is added only when its model has
					// a row, and a missing POS gets a fixed text instead.
					if (tableModelPOS.getRowCount() > 0) {
						jLabelTrxHostInfo
								.setText(// FROM
								tableModelPOS.getData().get(0).getData("host").toString() + ":"
										+ tableModelPOS.getData().get(0).getData("port").toString() + "/"
										+ tableModelPOS.getData().get(0).getData("database") + "."
										+ tableModelPOS.getData().get(0).getData("dbschema") + " >> ");
					} else {
						jLabelTrxHostInfo.setText("Sin datos del POS. ");
					}
					if (tableModelBranch.getRowCount() > 0) {
						jLabelTrxHostInfo
								.setText(// TO
								jLabelTrxHostInfo.getText()
										+ tableModelBranch.getData().get(0).getData("host").toString() + ":"
										+ tableModelBranch.getData().get(0).getData("port").toString() + "/"
										+ tableModelBranch.getData().get(0).getData("database") + "."
										+ tableModelBranch.getData().get(0).getData("dbschema"));
					}
				}
			} else {
				jLabelTrxHostInfo.setText(AppLocal.getIntString("label.trx.configerror"));
			}

		} catch (
		SQLException ex) {
			// SQL errors are only logged. Models built before the failure stay in place, and the
			// rest stay unset.
			Logger.getLogger(JPanelEtlSales.class.getName()).log(Level.SEVERE, null, ex);
		}
	}

	@Override
	public void start() {
		// Runs off the calling thread so the transmission does not block it.
		// changeLayout(true/false) brackets the run, and finally always restores the layout.
		new Thread(() -> {

			changeLayout(true);
			try {
				// Limpio consola
				m_textLogger.setText(null);
				// - - - - - - - - - - - - - - - - - - -
				// Obtengo parametros
				String dateFrom = getDateFrom();
				String dateTo = getDateTo();
				//
				// Mensaje inicial
				StringBuilder msjInitial = new StringBuilder();
				msjInitial.append(
						"\n----------------------------------------------------------------------------------------------------------------------------------------------------------------\n");
				msjInitial.append("Star POS 1.6.0-006\n");
				msjInitial.append("FILTERS: " + dateFrom + " - " + dateTo + ")\n");

				// Unlike init(), the header reads row 0 of POS, branch or server with no count
				// check. An empty model throws here, and the catch appends the exception to the
				// log.
				if (isPosSameAsBranch()) {
					// FROM POS = BRANCH
					msjInitial.append("<FROM> "
							+ tableModelBranch.getData().get(0).getData("name").toString() + " | "
							+ tableModelBranch.getData().get(0).getData("host").toString() + " | "
							+ "DB: " + tableModelBranch.getData().get(0).getData("database").toString()
							+ " | "
							+ "SCHEMA: " + tableModelBranch.getData().get(0).getData("dbschema").toString()
							+ " ");
					// TO SERVER
					msjInitial.append(
							"<TO> " + tableModelServer.getData().get(0).getData("name").toString() + " | "
									+ tableModelServer.getData().get(0).getData("host").toString() + " | "
									+ "DB: " + tableModelServer.getData().get(0).getData("database").toString()
									+ " | "
									+ "SCHEMA: "
									+ tableModelServer.getData().get(0).getData("dbschema").toString()
									+ " ");
				} else {
					// FROM POS
					msjInitial.append("<FROM> "
							+ tableModelPOS.getData().get(0).getData("name").toString() + " | "
							+ tableModelPOS.getData().get(0).getData("host").toString() + " | "
							+ "DB: " + tableModelPOS.getData().get(0).getData("database").toString() + " | "
							+ "SCHEMA: " + tableModelPOS.getData().get(0).getData("dbschema").toString()
							+ " ");
					// TO BRANCH
					msjInitial.append("<TO> "
							+ tableModelBranch.getData().get(0).getData("name").toString() + " | "
							+ tableModelBranch.getData().get(0).getData("host").toString() + " | "
							+ "DB: " + tableModelBranch.getData().get(0).getData("database").toString()
							+ " | "
							+ "SCHEMA: " + tableModelBranch.getData().get(0).getData("dbschema").toString()
							+ " ");
				}

				msjInitial.append(
						"\n----------------------------------------------------------------------------------------------------------------------------------------------------------------\n");
				// Muestro mensaje inicial
				//
				log(msjInitial);
				// The listener is attached only after the header is logged and is removed in
				// finally, so a failed run does not leave it attached. After the synchronous
				// transmit, refresh() re-runs the query, so only receipts still flagged transmited
				// = false remain listed.
				addLogListener();

				// Llamar a Transmitir
				XPos.transmitSalesSynchronic(msjInitial.toString(), dateFrom, dateTo);
				// Refresco y mensaje final

				tableModelElement.refresh();
				// Verifica cuantas remesas estan siendo transmitidas
				XPos.checkAmountPendingTickets(10);
			} catch (Exception ex) {
				// Any failure is appended to the log text rather than shown in a dialog.
				m_textLogger.setText(m_textLogger.getText() + ex);
			} finally {
				removeLogListener();
				changeLayout(false);
			}
		}).start();
	}

	/**
	 * This returns true when this host is the root (branch id equals host) or a terminal, or when
	 * a POS or branch row is missing. Otherwise it compares host, database and port only; dbschema
	 * is not compared. True routes data branch >> server, false routes POS >> branch.
	 */
	private boolean isPosSameAsBranch() {
		boolean rta;
		// Hay que chequear si: no es raíz=Server Y no es pos
		if (!XPos.getRootApp().getBranchId().equals(XPos.getRootApp().getHost()) && !XPos.getRootApp().isTerminal()) {
			// rta se basa en si el origen (POS) y el destino (Branch) son el mismo
			if (tableModelPOS.getRowCount() > 0 && tableModelBranch.getRowCount() > 0) {
				RowData rowFROM = tableModelPOS.getData().get(0);
				RowData rowTO = tableModelBranch.getData().get(0);
				// Example: same host and database but port 5432 against 5433 gives false.
				rta = rowFROM.getData("host").toString().equals(rowTO.getData("host").toString()) &&
						rowFROM.getData("database").toString().equals(rowTO.getData("database").toString()) &&
						rowFROM.getData("port").toString().equals(rowTO.getData("port").toString());

			} else {
				rta = true;
			}
		} else {
			rta = true;
		}
		return rta;
	}

	@Override
	public String getTitle() {
		return AppLocal.getIntString("Menu.SalesTransmission");
	}

}
