/*
 * Builds a Swing panel that shows the database's tables and their columns in a tree and turns the
 * user's tree selection into a SQL statement skeleton. The constructor reads table names, then
 * column names, through two metadata queries on the application session. It skips tables listed in
 * ExcludedDBTablesEnum and installs the filled SQLDatabase as the tree's root. getQuery later
 * combines the tree selection with the SELECT, UPDATE or INSERT radio choice. initComponents
 * creates the tree and the radio buttons, so it must run before anything touches them.
 */
package ar.com.quabedex.sql;

import ar.com.quabedex.context.XPos;

import com.google.common.base.Strings;
import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.BaseSentence;
import com.telvozo.data.loader.DataResultSet;
import com.telvozo.data.loader.Datas;
import com.telvozo.data.loader.MetaSentence;
import com.telvozo.data.loader.SerializerReadBasic;
import com.telvozo.data.loader.SerializerWriteBasic;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.panels.SQLColumn;
import com.telvozo.pos.panels.SQLDatabase;
import com.telvozo.pos.panels.SQLTable;

import javax.swing.JPanel;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class AvailableDBTablesPanel extends javax.swing.JPanel
{
	/**
	 * Only one of these three can be selected at a time because they share one ButtonGroup;
	 * getQuery picks the statement kind from them.
	 */
	private javax.swing.JRadioButton selectOption;
	private javax.swing.JRadioButton updateOption;
	private javax.swing.JRadioButton insertOption;
	
	private javax.swing.JTree DBTree;
	
	public AvailableDBTablesPanel()
    {
		// Must come first, since it creates the DBTree that receives the model at the end of the
		// constructor.
		initComponents();
		
		SQLDatabase db = new SQLDatabase("");
		BaseSentence sent;
		DataResultSet rs;
		Object[] aTable;
		Object[] aColumn;
		SQLTable t;
		
		try {
			// Agrego las tablas.
			Datas[] datas = new Datas[] {Datas.STRING, Datas.STRING, Datas.STRING, Datas.STRING };
			// The read side maps each metadata row to an Object array; the loop reads the table
			// name from its third field.
			sent = new MetaSentence(
					XPos.getAppSession(), 
					"getTables", 
					new SerializerWriteBasic(datas), 
					new SerializerReadBasic(datas));					
			rs = sent.openExec(new Object[] { null, null, null, "TABLE" });
			while (rs.next()) {
				aTable = (Object[]) rs.getCurrent();
				String tableName = (String) aTable[2];
				boolean tableIsExcluded = false;
				
				// Exact, case-sensitive match against each exclusion value; a matching table never
				// reaches the tree.
				for (ExcludedDBTablesEnum excludedTables : ExcludedDBTablesEnum.values()) {
					if (excludedTables.getValue().equals(tableName)) {
						tableIsExcluded = true;
						break;
					}
				}
				
				if (!tableIsExcluded) { 
					db.addTable(tableName);
				}				
			}
			// Closed before sent and rs are reused for the column query.
			rs.close();
			sent.closeExec();

			// Agrego los columnas.	    	
			sent = new MetaSentence(
					XPos.getAppSession(), 
					"getColumns", 
					new SerializerWriteBasic(Datas.STRING, Datas.STRING, Datas.STRING), 
					new SerializerReadBasic(new Datas[] {Datas.STRING, Datas.STRING, Datas.STRING, Datas.STRING, Datas.STRING }));
			// Rows carry the table name in field 2 and the column name in field 3; a column whose
			// table was not added, such as an excluded one, finds no table and is dropped by the
			// null check.
			rs = sent.openExec(new Object[] { null, null, null });
			while (rs.next()) {
				aColumn = (Object[]) rs.getCurrent();
				t = db.getTable((String) aColumn[2]);
				if (t != null) 
				{
					t.addColumn((String) aColumn[3]);
				}
			}
			rs.close();
			sent.closeExec();
			
		} catch (BasicException e) {
			// Si no se puede leer la base de datos, el arbol muestra lo que se haya cargado hasta ese momento.
		}

		// create tree model and bind it to the tree
		DefaultTreeModel tm = new DefaultTreeModel(db);	
		
		// show all.
		DBTree.setModel(tm);
	}
		
	/**
	 * Returns a statement with ? placeholders, or null when nothing is selected or no table can be
	 * resolved. For example, with columns id and name of products selected, UPDATE gives "UPDATE
	 * products SET id = ?, name = ?;" and INSERT gives "INSERT INTO products(id, name) VALUES (?,
	 * ?);". Selecting two table nodes throws BeanFactoryException.
	 */
	public String getQuery()
	{
		String data = null;
		
		StringBuilder selectedFields = new StringBuilder();
		TreePath[] paths = DBTree.getSelectionPaths();
		StringBuilder valuesForInsert = new StringBuilder();
		
		if (paths != null && paths.length >= 1) {
			String tableName = null;
			
			for (TreePath path : paths) {
				
				if (path.getLastPathComponent() instanceof SQLTable) {
					if (!Strings.isNullOrEmpty(tableName)) {
						throw new BeanFactoryException("<html>No se admite la m\u00faltiple selecci\u00f3n de tablas.");
					}
					
					tableName = ((SQLTable) path.getLastPathComponent()).getName();
				}
				else if (path.getLastPathComponent() instanceof SQLColumn) {
					
					String fieldName = path.getLastPathComponent().toString();
				
					if (selectOption.isSelected()) {
						selectedFields.append(fieldName).append(", ");
					}
					else if (updateOption.isSelected()) {
						selectedFields.append(fieldName).append(" = ?").append(", ");
					}
					else if (insertOption.isSelected()) {
						selectedFields.append(fieldName).append(", ");
						valuesForInsert.append("?").append(", ");
					}
				}
			}
			
			if (selectedFields.length() > 0) {
				// Drops the trailing ", " left by the last append, so "id, name, " becomes "id,
				// name".
				selectedFields.setLength(selectedFields.length() - 2);
			}
			
			if (valuesForInsert.length() > 0) {
				valuesForInsert.setLength(valuesForInsert.length() - 2);
			}
			
			// Only use in case of selection 
			if (Strings.isNullOrEmpty(tableName) && !Strings.isNullOrEmpty(selectedFields.toString()) &&
					DBTree.getSelectionPath() != null) {
				// No table node was selected, so the table comes from the parent of the first
				// selected path; if columns from several tables are selected, only that first
				// path's table is used.
				tableName = ((SQLTable) DBTree.getSelectionPath().getParentPath().getLastPathComponent()).getName();
			}
		
			if (!Strings.isNullOrEmpty(tableName)) {
				if (selectOption.isSelected()) {
					// A lone table selection under SELECT yields "SELECT * FROM products;".
					data = "SELECT " + ( selectedFields.toString().isEmpty() ? "*" : selectedFields ) + " FROM " + tableName + ";";
				}
				else if (updateOption.isSelected()) {
					data = "UPDATE " + tableName + " SET " + selectedFields + ";";
				}
				else if (insertOption.isSelected()) {
					data = "INSERT INTO " + tableName + "(" + selectedFields + ") VALUES (" + valuesForInsert + ");";
				}
			}
		}
		
		return data;	
	}
	
	/**
	 * SELECT starts preselected, and the hidden root makes tables appear as top-level entries.
	 */
	private void initComponents()
    {
		setLayout(new java.awt.BorderLayout());
      
		setPreferredSize(new java.awt.Dimension(300, 600));
         
		JPanel optionsPanel = new JPanel(new java.awt.FlowLayout(java.awt.FlowLayout.CENTER));
		
		selectOption = new javax.swing.JRadioButton();
		selectOption.setSelected(true);
		selectOption.setText("SELECT"); // No I18N
      
		updateOption = new javax.swing.JRadioButton();
		updateOption.setText("UPDATE"); // No I18N
          
		insertOption = new javax.swing.JRadioButton();
		insertOption.setText("INSERT"); // No I18N
       
		javax.swing.ButtonGroup group = new javax.swing.ButtonGroup();
		group.add(selectOption);
		group.add(updateOption);
		group.add(insertOption);
		
		optionsPanel.add(selectOption);
		optionsPanel.add(updateOption);
		optionsPanel.add(insertOption);
		
		add(optionsPanel, java.awt.BorderLayout.NORTH);
		
		javax.swing.JScrollPane scrollPane = new javax.swing.JScrollPane();
        DBTree = new javax.swing.JTree();
        DBTree.setRootVisible(false);
        scrollPane.setViewportView(DBTree);
        
        add(scrollPane, java.awt.BorderLayout.CENTER);        
        
    }
}
