/*
 * Swing panel that shows places in a table with two formatted columns and lets the user open the
 * waiter assignment dialog. The constructor builds the widgets. init then fetches the
 * DataLogicPlaces and DataLogicSystem beans from the AppView and styles the table. activate
 * reloads the rows through PlacesModel.loadInstance. The Assign button runs assignPlace, which
 * uses thereArePlaces to choose between the PlacesAssign dialog and a warning, then reloads the
 * table once the dialog returns.
 */
package com.telvozo.pos.places;

import ar.com.quabedex.gui.JUserDialog;

import com.telvozo.basic.BasicException;
import com.telvozo.data.gui.TableRendererBasic;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryApp;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.DataLogicSystem;
import com.telvozo.pos.forms.JPanelView;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;

public class JPanelPlaces extends JPanel implements BeanFactoryApp, JPanelView {
    
    private AppView m_App;
    private DataLogicSystem m_dlSystem;
    protected DataLogicPlaces m_dlPlaces;
    /**
     * Set by refreshPlaces; assignPlace indexes its lines with the selected table row, so a load
     * must have happened before a row can be used.
     */
    private PlacesModel m_Places = null;
    
    private JPanel jPanel1;
    private JPanel jPanel5;
    private JButton m_jAssign;
    private JTable m_jPlacesTable;
    private JScrollPane m_jScrollTablePlaces;
    
    /** Creates new form JPanelPlaces */
    public JPanelPlaces() {
        initComponents();
    }
       
    /** Método para inicializar el bean   
     * @param app     
     * @throws com.telvozo.pos.forms.BeanFactoryException     
     */
    @Override
    public void init(AppView app)
        throws BeanFactoryException{
        
        m_App = app;
        // Beans are looked up by fully qualified class name and cast, so a differently typed bean
        // registered under that name would throw ClassCastException here.
        m_dlPlaces = (DataLogicPlaces) m_App.getBean("com.telvozo.pos.places.DataLogicPlaces");
        m_dlSystem = (DataLogicSystem) m_App.getBean("com.telvozo.pos.forms.DataLogicSystem");
        
        // The renderer supplies formats for two columns, matching the two columns refreshPlaces
        // sizes.
        m_jPlacesTable.setDefaultRenderer(Object.class, new TableRendererBasic(
                new Formats[] { Formats.STRING, Formats.STRING}));
        m_jPlacesTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        
        m_jScrollTablePlaces.getVerticalScrollBar().setPreferredSize(new Dimension(25, 25));
        m_jPlacesTable.getTableHeader().setReorderingAllowed(false); 
        m_jPlacesTable.setRowHeight(30);
        // With single selection, getSelectedRow identifies the one line that assignPlace reads.
        m_jPlacesTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }
    
    /** Retorna el bean. */
    @Override
    public Object getBean() {
        return this;
    }
    
    @Override
    public JComponent getComponent() {
        return this;
    }
    
    @Override
    public String getTitle() {
        return AppLocal.getIntString("Menu.Places");
    }
    
    /**     
     * @throws com.telvozo.basic.BasicException     
     */
    @Override
    public void activate() throws BasicException {
        // Every activation reloads from the database, so changes made in the dialog or elsewhere
        // appear when the view is shown again.
        refreshPlaces();
    }
    
    @Override
    public boolean deactivate(){
        // Always lets the view be left; the panel holds no unsaved edits.
        return true;
    }
        
    /**
     *
     * @throws BasicException
     */
    private void refreshPlaces() throws BasicException {
        
        // An empty model goes in first, so if loadInstance throws, the table shows no rows rather
        // than the previous load.
        m_jPlacesTable.setModel(new DefaultTableModel());
        m_Places = PlacesModel.loadInstance(m_App);
        m_jPlacesTable.setModel(m_Places.getPlacesModel());
        
        TableColumnModel jColumns = m_jPlacesTable.getColumnModel();
        
        // Column indexes 0 and 1 require the model from getPlacesModel to have at least two
        // columns, otherwise getColumn throws.
        jColumns.getColumn(0).setPreferredWidth(300);
        jColumns.getColumn(0).setResizable(false);
        jColumns.getColumn(1).setPreferredWidth(300);
        jColumns.getColumn(1).setResizable(false);
        
        // Selects the first row when any exist, so Assign has a default place. With no rows the
        // selection stays empty and assignPlace passes an empty waiter id.
        if(m_jPlacesTable.getRowCount() > 0) {
            m_jPlacesTable.changeSelection(0, 0, false, false);   
            m_jPlacesTable.requestFocus();
        }
        
        m_jAssign.setEnabled(true);
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        jPanel1 = new JPanel();
        jPanel5 = new JPanel();
        m_jScrollTablePlaces = new JScrollPane();
        m_jPlacesTable = new JTable();
        m_jAssign = new JButton();

        setLayout(new java.awt.BorderLayout());

        jPanel5.setBorder(BorderFactory.createTitledBorder(AppLocal.getIntString("label.placesdist"))); // NOI18N

        m_jScrollTablePlaces.setMinimumSize(new Dimension(350, 140));
        m_jScrollTablePlaces.setPreferredSize(new Dimension(350, 140));

        // Starts with an empty model; real data arrives only through refreshPlaces.
        m_jPlacesTable.setModel(new DefaultTableModel(new Object [][] {}, new String [] {}));
        m_jPlacesTable.setFocusable(false);
        m_jPlacesTable.setIntercellSpacing(new Dimension(0, 1));
        m_jPlacesTable.setRequestFocusEnabled(false);
        m_jPlacesTable.setShowVerticalLines(false);
        m_jScrollTablePlaces.setViewportView(m_jPlacesTable);

        GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(
            jPanel5Layout.createParallelGroup(Alignment.LEADING)
                .addGroup(jPanel5Layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(m_jScrollTablePlaces, GroupLayout.DEFAULT_SIZE, 621, Short.MAX_VALUE)
                    .addContainerGap())
        );
        jPanel5Layout.setVerticalGroup(
            jPanel5Layout.createParallelGroup(Alignment.LEADING)
                .addGroup(jPanel5Layout.createSequentialGroup()
                    .addComponent(m_jScrollTablePlaces, GroupLayout.DEFAULT_SIZE, 457, Short.MAX_VALUE)
                    .addContainerGap())
        );

        m_jAssign.setText(AppLocal.getIntString("Button.Assign")); // NOI18N
        // A click routes to assignPlace, which does the check, the dialog and the reload.
        m_jAssign.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                assignPlace(evt);
            }
        });

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(Alignment.LEADING)
                .addGroup(Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(jPanel1Layout.createParallelGroup(Alignment.TRAILING)
                        .addComponent(m_jAssign, GroupLayout.PREFERRED_SIZE, 165, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jPanel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(Alignment.LEADING)
                .addGroup(Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(jPanel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                    .addComponent(m_jAssign, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap())
        );

        add(jPanel1, java.awt.BorderLayout.CENTER);
    }

    private void assignPlace(ActionEvent evt) {
        try {
            // The dialog is obtained before the place check, so it is created even when the
            // warning path is taken.
            PlacesAssign placesdialog = PlacesAssign.getDialog(this);
            if (m_dlPlaces.thereArePlaces()){
                // The selected row index is used as-is in getPlacesLines. This matches only while
                // the table model and that list come from the same load in refreshPlaces and the
                // table has no sorter.
                if(m_jPlacesTable.getSelectedRow() >= 0) {
                    placesdialog.showDialog(m_App, m_Places.getPlacesLines().get(m_jPlacesTable.getSelectedRow()).getWaiterId());
                }else{
                    // With no selection, an empty string is passed as the waiter id.
                    placesdialog.showDialog(m_App, "");
                }
                // Reloads after showDialog returns, so the table reflects any assignment made in
                // the dialog.
                refreshPlaces(); 
            }else{
                // Shown with a null parent, so the warning is not attached to this panel's window.
                JUserDialog.showDialog(null, 
                    AppLocal.getIntString("message.no.tables.to.assign"), 
                    JUserDialog.ICON_EXCLAMATION);
            }
        } catch (BasicException ex) {
            // Database errors are only logged: the panel keeps its current rows and the user sees
            // no message.
            Logger.getLogger(JPanelPlaces.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
}
