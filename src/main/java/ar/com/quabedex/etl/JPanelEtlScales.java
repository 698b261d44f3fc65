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
 * Panel that runs every selected 'scales' trx job once for each active scale, using the branch
 * tied to this app's inventory location as the source.
 */
public class JPanelEtlScales extends JPanelEtl {

	@Override
	public void init(AppView app) throws BeanFactoryException {
		super.init(app);
		jLabelElement.setText(AppLocal.getIntString("label.scale"));
		changeLayout(false);

		try {
			// Without the "scales" resource the start button is disabled, but the models are still
			// built so the grids show data.
			if (!XPos.existResourse("scales")) {
				m_startButton.setEnabled(false);
			}

			// ---------------------------------------------------------------------------------------
			// DATOS DE BRANCH
			tableModelBranch = new DbTableModel(XPos.getAppSession().getConnection(),
					" SELECT b.id, b.name, b.active, '' trxok, b.id branch, 0 idfiscal, b.database,  b.dbschema, "
							+ "b.host, b.user, b.password, b.trxpath, b.port "
							+ " FROM branch b "
							+ " INNER JOIN locations l ON b.id = l.branch "
							+ " where active =true "
							+ "AND l.id= '" + XPos.getRootApp().getInventoryLocation() + "' "
							+ " order by name",
					new ColumnDefinition[] {
							new ColumnDefinition("name", "Nombre", Formats.STRING, false),
							new ColumnDefinition("active", "A transmitir", Boolean.class, true),
							new ColumnDefinition("trxok", "Resultado", Formats.STRING, false) },
					new Column[] {
							new PrimaryKey("id", "branch"), new Column("name", "branch"),
							new Column("active", "branch"), new Column("trxok", null), new Column("branch", null),
							new Column("idfiscal", null), new Column("database", "branch"),
							new Column("dbschema", "branch"),
							new Column("host", "branch"), new Column("user", "branch"),
							new Column("password", "branch"),
							new Column("trxpath", "branch"), new Column("port", "branch") },
					"branch");
			// ---------------------------------------------------------------------------------------
			// DATOS DE BALANZAS
			tableModelElement = new DbTableModel(XPos.getAppSession().getConnection(),
					"SELECT id, name, active, '' trxok, idscale, type, ip "
							+ " FROM scales ",
					new ColumnDefinition[] {
							new ColumnDefinition("name", "Nombre", Formats.STRING, false),
							new ColumnDefinition("active", "Transmitir", Boolean.class, true),
							new ColumnDefinition("trxok", "Resultado", Formats.STRING, false) },
					new Column[] {
							new PrimaryKey("id", "scales"), new Column("name", "scales"),
							new Column("active", "scales"), new Column("trxok", null), new Column("idscale", "scales"),
							new Column("type", "scales"), new Column("ip", "scales") },
					"scales");

			/* Listener 1: Le agrega codigo cuando se inserta una fila */
			tableModelElement.addListener((InsertListener) (rowData) -> {
				// Same rule as the trx listener: the id becomes "codigo_" plus the hashCode of the
				// name in column 1.
				String nombre = (String) rowData.getData(1);
				rowData.setData(0, "codigo_" + nombre.hashCode()); // columna 0 = codigo
				return true; // permitir inserción
			});

			// The branch model above holds only active branches linked to the root app's inventory
			// location. trxok, branch and idfiscal are computed columns with no table, and start()
			// reads only row 0.
			gridelement.setAutoCreateRowSorter(true);
			gridelement.setModel(tableModelElement);
			// Column 0 is name and column 1 is the active checkbox.
			gridelement.getColumnModel().getColumn(0).setPreferredWidth(100);
			gridelement.getColumnModel().getColumn(1).setPreferredWidth(30);

			// ---------------------------------------------------------------------------------------
			// DATOS DE TRX
			tableModelTrx = new DbTableModel(XPos.getAppSession().getConnection(),
					" select id, name, trx.order, trx.default, '' rta, resource, pathfile,  type "
							+ "from trx "
							+ "WHERE active=true "
							+ "and type in ('scales') "
							+ "ORDER BY trx.order ",
					new ColumnDefinition[] {
							new ColumnDefinition("name", "Nombre", Formats.STRING, false),
							new ColumnDefinition("order", "Orden", Integer.class, false),
							new ColumnDefinition("default", "Transmitir", Boolean.class, true),
							new ColumnDefinition("rta", "", Formats.STRING, true) },
					new Column[] {
							new PrimaryKey("id", "trx"), new Column("name", "trx"), new Column("order", "trx"),
							new Column("default", "trx"), new Column("rta", null), new Column("resource", "trx"),
							new Column("pathfile", "trx"), new Column("type", "trx") },
					"trx");

			/* Listener 1: Le agrega codigo cuando se inserta una fila */
			tableModelTrx.addListener((InsertListener) (rowData) -> {
				String nombre = (String) rowData.getData(1);
				rowData.setData(0, "codigo_" + nombre.hashCode()); // columna 0 = codigo
				return true; // permitir inserción
			});

			gridtrx.setModel(tableModelTrx);
			gridtrx.getColumnModel().getColumn(0).setPreferredWidth(240);
			gridtrx.getColumnModel().getColumn(3).setPreferredWidth(30);
		} catch (SQLException ex) {
			// SQL errors are only logged, and the panel stays open with whatever models were
			// built.
			Logger.getLogger(PruebaPanelDb.class.getName()).log(Level.SEVERE, null, ex);
		}
	}

	@Override
	public void start() {
		// Background run, with the layout restored in finally whether or not a job fails.
		new Thread(() -> {
			changeLayout(true);

			try {
				// Borro log
				m_textLogger.setText(null);
				addLogListener();

				// Limpio label
				for (RowData rowp : tableModelElement.getData()) {
					// Old results are cleared first so a scale skipped in this run shows no stale
					// status.
					rowp.setData("trxok", "");
				}

				// - - - - - - - - - - - - - - - - - - -
				// Obtengo parametros
				String dateFrom = getDateFrom();
				String dateTo = getDateTo();
				String pList = getPriceListId();
				// Runs before the first branch row is read below.
				validateTableModelBranch();
				// Por defecto tomo el path de branch
				String pathTRX = tableModelBranch.getData().get(0).getData("trxpath").toString();
				// Si hay un path de machine.server sobreescribo el default
				if (XPos.getProperty("machine.server.trxpath") != null
						&& !XPos.getProperty("machine.server.trxpath").isEmpty()) {
					// The override applies only when the property is non-null and non-empty. Path
					// and resource are joined with no separator, e.g. "/trx/" + "job" gives
					// "/trx/job", so the path must end with one.
					pathTRX = XPos.getProperty("machine.server.trxpath");
				}

				// - - - - - - - - - - - - - - - - - - -
				// Mostrar mensaje
				StringBuilder msjInitital = new StringBuilder();
				msjInitital.append(
						"\n----------------------------------------------------------------------------------------------------------------------------------------------------------------\n");
				msjInitital.append("Star POS 1.6.0-006\n");
				msjInitital.append("FILTERS: " + dateFrom + " - " + dateTo + " (PL=" + pList + ")\n");
				msjInitital.append("<FROM> "
						+ tableModelBranch.getData().get(0).getData("name").toString() + " | "
						+ tableModelBranch.getData().get(0).getData("host").toString() + " | "
						+ "DB: " + tableModelBranch.getData().get(0).getData("database").toString() + " | "
						+ "SCHEMA: " + tableModelBranch.getData().get(0).getData("dbschema").toString() +
						" | PATH: " + pathTRX);

				msjInitital.append(
						"\n----------------------------------------------------------------------------------------------------------------------------------------------------------------\n");

				// Nothing runs unless the beforeExecuteTransmissionScale script returns true. rpt
				// is reset to true for each scale and becomes false if any of its jobs fails, so a
				// scale's status reflects all the jobs run for it. A scale that runs no job shows
				// success.
				boolean rpt = true;

				// Script
				if (!Boolean.FALSE.equals(XPos.evalScript("event.beforeExecuteTransmissionScale", null))) {
					// Por c/elemento a transmitir(seleccionados)
					for (RowData rowp : tableModelElement.getData()) {
						if (((Boolean) rowp.getData("active"))) {
							rpt = true;
							// Por c/trx a ejecutar(seleccionados)
							for (RowData rowt : tableModelTrx.getData()) {
								// The query already limits rows to type 'scales', so only the
								// default checkbox really filters here.
								if ((((Boolean) rowt.getData("default")) && rowt.getData("type").equals("scales"))) {
									// A null pathfile is sent as "". A null branch user or
									// password falls back to the session values from getclass.
									rpt &= XPos.runJob(pathTRX + rowt.getData("resource").toString(),
											msjInitital.toString(), // Imprimo info de debug en consola
											new XParams().put("PathXBASEfrom",
													rowt.getData("pathfile") == null ? ""
															: rowt.getData("pathfile").toString())
													.put("dbfrom.hostname",
															tableModelBranch.getData().get(0)
																	.getData("host").toString())
													.put("dbfrom.port",
															tableModelBranch.getData().get(0)
																	.getData("port")
																	.toString())
													.put("dbfrom.database",
															tableModelBranch.getData().get(0)
																	.getData("database").toString())
													.put("dbfrom.dbschema",
															tableModelBranch.getData().get(0)
																	.getData("dbschema").toString())
													.put("dbfrom.user",
															tableModelBranch.getData().get(0)
																	.getData("user") == null
																			? XPos.getAppSession().getclass("u")
																			: tableModelBranch.getData()
																					.get(0)
																					.getData("user").toString())
													.put("dbfrom.password", tableModelBranch.getData()
															.get(0).getData("password") == null
																	? XPos.getAppSession().getclass("p")
																	: tableModelBranch.getData().get(0)
																			.getData("password").toString())
													.put("idScale", rowp.getData("idscale").toString())
													.put("pricelistid", pList)
													.put("datefrom", dateFrom)
													.put("dateto", dateTo));
									// "OK" marks that the job was run, whatever rpt returned.
									rowt.setData("rta", "OK");
								}
							}
							// Borro columna resultado de los trx
							for (RowData rowtrx : tableModelTrx.getData()) {
								// Job results are cleared after each scale, so the next scale
								// starts blank.
								rowtrx.setData("rta", "");
							}
							// Cargo el parametro rojo o verde segun resultado final
							if (rpt) {
								// A per-scale message is picked from the final rpt.
								rowp.setData("trxok", AppLocal.getIntString("message.processedsuccesfully"));
							} else {
								rowp.setData("trxok", AppLocal.getIntString("message.processerror"));
							}
						} // Fin de IF activo
					} // Fin FOR elementos
				}

			} catch (Exception ex) {
				// Any failure is appended to the log. The scale loop stops, and scales not yet
				// reached keep an empty status.
				m_textLogger.setText(m_textLogger.getText() + ex);
			} finally {
				removeLogListener();
				changeLayout(false);
			}
		}).start();
	}

	@Override
	public String getTitle() {
		return AppLocal.getIntString("Menu.TrxScale");
	}

}
