/*
 * Builds a Swing test window that loads rows of the idtype table through a DbTableModel and lets
 * the user add, delete, edit, save and refresh them. The constructor creates the widgets first. It
 * then opens a PostgreSQL connection and builds the model from a query, one visible column
 * definition and two metadata columns. It registers an insert listener that fills in the key and
 * swaps the model into the table. Each button forwards to a private handler that works on the
 * shared tableModel, and save and refresh first commit any cell edit in progress.
 */
package ar.com.quabedex.table;

import com.telvozo.data.model.Column;
import com.telvozo.data.model.PrimaryKey;
import com.telvozo.format.Formats;

import java.awt.EventQueue;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.table.TableCellEditor;

public class PruebaPanelDb extends JFrame {

	/**
	 * Shared by every button handler; it is only assigned when both the driver loading and the
	 * connection in the constructor succeed.
	 */
	private DbTableModel tableModel;
	private JButton jButton1;
	private JButton jButton2;
	private javax.swing.JPanel jPanel1;
	private javax.swing.JScrollPane jScrollPane1;
	private javax.swing.JTable tabla;
	private javax.swing.JButton m_borrar;
	private javax.swing.JButton m_newButton;
	private javax.swing.JButton m_saveButton;

	public PruebaPanelDb() {
		try {
			// Must run before the model is built, because tabla only exists after this call and is
			// given the real model further down.
			initComponents();
			// Loads the PostgreSQL driver class so that DriverManager can find a driver for the
			// jdbc:postgresql URL used in the next call.
			Class.forName("org.postgresql.Driver");
			// The metadata array fixes the column indexes used by RowData: index 0 is the id
			// primary key of idtype and index 1 is name, while only name is described as a visible
			// column captioned Nombre.
			tableModel = new DbTableModel(
					DriverManager.getConnection(
					"jdbc:postgresql://localhost:5432/starpos", "", ""),
					"select id, name from idtype order by name",
					new ColumnDefinition[] {
						new ColumnDefinition("name", "Nombre", Formats.STRING, true)
					},
					new Column[] {
						new PrimaryKey("id", "idtype"),
						new Column("name", "idtype"),
					},
					"tablaquenoexisste"
			);
			tableModel.addListener(new InsertListener() {

				@Override
				public boolean beforeInsert(RowData rowData) {
					// Column 1 is name in the metadata order, so this reads the name the user
					// typed for the new row.
					String nombre = (String) rowData.getData(1);
					// Writes a key derived from the name into column 0; for example, the name "a"
					// has String.hashCode 97, giving "codigo_97".
					rowData.setData(0, "codigo_" + nombre.hashCode());
					// Returns true for every row, so this listener never refuses an insert.
					return true;
				}

			});
			// Replaces the placeholder model installed by initComponents; if an exception skips
			// this line, the table keeps showing that placeholder.
			tabla.setModel(tableModel);
		} catch (SQLException ex) {
			// Both failures are only logged at SEVERE, and the constructor then returns normally,
			// so main still shows the frame.
			Logger.getLogger(PruebaPanelDb.class.getName()).log(Level.SEVERE,
					null, ex);
		} catch (ClassNotFoundException ex) {
			Logger.getLogger(PruebaPanelDb.class.getName()).log(Level.SEVERE,
					null, ex);
		}
	}

	private void initComponents() {
		jPanel1 = new javax.swing.JPanel();
		m_newButton = new javax.swing.JButton();
		jScrollPane1 = new javax.swing.JScrollPane();
		tabla = new javax.swing.JTable();
		m_saveButton = new javax.swing.JButton();
		m_borrar = new javax.swing.JButton();
		jButton1 = new javax.swing.JButton();
		jButton2 = new javax.swing.JButton();

		setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);

		jPanel1.setLayout(new java.awt.BorderLayout());

		m_newButton.setLabel("Nuevo");
		m_newButton.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				addRowAction(evt);
			}
		});

		// Placeholder model with four empty rows and four titled columns; it is visible only until
		// the constructor sets the database model.
		tabla.setModel(new javax.swing.table.DefaultTableModel(new Object[][] {
			{null, null, null, null},
			{null, null, null, null},
			{null, null, null, null},
			{null, null, null, null}
		}, new String[] {
			"Title 1", "Title 2", "Title 3", "Title 4"
		}));
		jScrollPane1.setViewportView(tabla);

		m_saveButton.setText("Guardar");
		m_saveButton.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				saveRows(evt);
			}
		});

		m_borrar.setText("Borrar");
		m_borrar.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				deleteSelectedRow(evt);
			}
		});

		jButton1.setText("Tocar dato a mano");
		jButton1.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				touchDataManually(evt);
			}
		});

		jButton2.setText("Refrescar");
		jButton2.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				refreshTable(evt);
			}
		});

		// Fixed gaps place the scroll pane on the left and the button column to its right; pack
		// then sizes the frame from these preferred sizes.
		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addGap(32, 32, 32)
				.addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 470, javax.swing.GroupLayout.PREFERRED_SIZE)
				.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
					.addGroup(layout.createSequentialGroup()
						.addGap(313, 313, 313)
						.addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
					.addGroup(layout.createSequentialGroup()
						.addGap(74, 74, 74)
						.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
							.addComponent(m_saveButton, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
							.addComponent(m_borrar, javax.swing.GroupLayout.DEFAULT_SIZE, 114, Short.MAX_VALUE)
							.addComponent(jButton1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
							.addComponent(m_newButton, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
							.addComponent(jButton2))))
				.addGap(179, 179, 179))
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
					.addGroup(layout.createSequentialGroup()
						.addGap(5, 5, 5)
						.addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addGap(116, 116, 116)
						.addComponent(m_newButton)
						.addGap(54, 54, 54)
						.addComponent(m_borrar)
						.addGap(50, 50, 50)
						.addComponent(m_saveButton)
						.addGap(40, 40, 40)
						.addComponent(jButton1)
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addComponent(jButton2))
					.addGroup(layout.createSequentialGroup()
						.addGap(65, 65, 65)
						.addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 353, javax.swing.GroupLayout.PREFERRED_SIZE)))
				.addContainerGap(65, Short.MAX_VALUE))
		);

		pack();
	}

	private void saveRows(java.awt.event.ActionEvent evt) {
		// getCellEditor is non-null only while a cell is being edited.
		TableCellEditor cellEditor = tabla.getCellEditor();
		if (cellEditor != null) {
			// Commits the value still in the editor into the model, so a cell being typed into is
			// included in the save instead of being lost.
			cellEditor.stopCellEditing();
		}
		tableModel.save();
	}

	private void addRowAction(java.awt.event.ActionEvent evt) {
		// Passes null for the first value and a default name for the second; the insert listener
		// fills in the key later.
		tableModel.addRow(null, "<nuevo tipo>");
	}

	private void deleteSelectedRow(java.awt.event.ActionEvent evt) {
		// getSelectedRow returns -1 when no row is selected, and the guard below skips the delete
		// in that case.
		int fila = tabla.getSelectedRow();
		if (fila >= 0) {
			// No row sorter is set on tabla, so the selected view row is passed directly as the
			// model row.
			tableModel.deleteRow(fila);
		}
	}

	private void touchDataManually(java.awt.event.ActionEvent evt) {
		// Sets name, column 1, on the third loaded row through RowData.setData, which marks the
		// row MODIFIED and notifies the model. At least three rows must be loaded.
		tableModel.getData().get(2).setData(1, "copepe");
	}

	private void refreshTable(java.awt.event.ActionEvent evt) {
		// Commits any edit in progress before the reload, as in saveRows.
		TableCellEditor cellEditor = tabla.getCellEditor();
		if (cellEditor != null) {
			cellEditor.stopCellEditing();
		}
		tableModel.refresh();
	}

	public static void main(String args[]) {
		// Creates and shows the frame on the Swing event dispatch thread.
		EventQueue.invokeLater(new Runnable() {

			@Override
			public void run() {
				new PruebaPanelDb().setVisible(true);
			}
		});
	}

}
