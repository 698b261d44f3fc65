/*
 * A base Swing panel for ETL transmission screens. It lays out a filter strip (a date interval and
 * a price list), two grids, a button bar and a log text area. The constructor builds the widgets.
 * init then creates the Kettle log listener, enforces the license, and builds and activates the
 * two filter panels. The start button switches the layout to transmitting mode and calls start(),
 * which subclasses override; they also supply the four DbTableModel fields. Kettle log events
 * reach the text area only between addLogListener and removeLogListener. Helper getters turn
 * filter values into "yyyy-MM-dd HH:mm:ss" strings or a price-list id, with fallbacks.
 */
package ar.com.quabedex.etl;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.inject.InjectorHolder;
import ar.com.quabedex.license.LicenseManager;
import ar.com.quabedex.swing.lookandfeel.ResourceHelper;
import ar.com.quabedex.table.DbTableModel;
import ar.com.quabedex.table.RowData;

import com.telvozo.basic.BasicException;
import com.telvozo.beans.DateUtils;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryApp;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.JPanelView;
import com.telvozo.pos.reports.JParamsDatesInterval;
import com.telvozo.pos.reports.JParamsPricelistActive;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

import org.pentaho.di.core.logging.KettleLogStore;
import org.pentaho.di.core.logging.KettleLoggingEvent;
import org.pentaho.di.core.logging.KettleLoggingEventListener;
import org.pentaho.di.core.logging.LogLevel;

/**
 * Panel base para mantenimientos ETL. Proporciona funcionalidad común de
 * gestión de tablas, logs y filtros.
 */
public class JPanelEtl extends javax.swing.JPanel implements BeanFactoryApp, JPanelView {

    /**
     * Built by initLogListener during init and null before that, so addLogListener and
     * removeLogListener must only run after init.
     */
    private KettleLoggingEventListener m_logListener;
    private Boolean m_cancelTrx = false;

    // Los modelos de tabla para la vista
    protected DbTableModel        tableModelElement;
    /**
     * None of the four table models is assigned in this class. Every method that reads them
     * (reloadData, the toggle handlers, validateTableModelBranch, startButtonRightButton) needs
     * them set first. tableModelServer is read only when m_isServer is true.
     */
    protected DbTableModel        tableModelServer;
    protected DbTableModel        tableModelBranch;
    protected DbTableModel        tableModelTrx;

    //variables para los filtros adicionales
    protected JParamsDatesInterval jdatefilter;
    /**
     * Created and activated in init; getPriceListId reads its createValue() result.
     */
    protected JParamsPricelistActive jplistfilter;

    /**
     * Pixel height added once for grid headers and labels when activate sizes jPanelGrillas.
     */
    protected int defaultHeaderHeight = 66;
    /**
     * Pixel height applied to both grids in the constructor and multiplied by the row count in
     * activate; changing it changes both.
     */
    protected int defaultRowHeight = 24;

    /**
     * Picks the data source in startButtonRightButton: true reads tableModelServer with an empty
     * branch id, false reads tableModelBranch.
     */
    protected Boolean m_isServer = false;

    /**
     * Constructor por defecto
     */
    public JPanelEtl() {
        // initComponents must run first, because it creates gridelement and gridtrx, which the
        // next two lines configure.
        initComponents();

        gridelement.setRowHeight(defaultRowHeight);
        gridtrx.setRowHeight(defaultRowHeight);

    }


    @Override
    public void init(AppView app) throws BeanFactoryException {
        // Runs before anything else in init so m_logListener exists and KettleLogStore is
        // initialized before a subclass can call addLogListener or log.
        initLogListener();


        // Starts in idle mode: buttons and grids enabled, transmitting labels hidden.
        changeLayout(false);
        InjectorHolder.getInstance(LicenseManager.class).enforceLicense();

        //Creo los componentes para el panel de filtro.
        jdatefilter = new JParamsDatesInterval();
        jplistfilter = new JParamsPricelistActive();

        // Each filter gets the AppView before it is added and activated.
        jdatefilter.init(app);
        jplistfilter.init(app);

        // jPanelFilter uses GridLayout(1, 0), so the two filters sit side by side in one row.
        jPanelFilter.add(jdatefilter);
        jPanelFilter.add(jplistfilter);

        // A failed activation is logged at SEVERE and init still completes. The getDate and
        // getPriceListId helpers then fall back to their default values if createValue fails.
        try{
            jdatefilter.activate();
            jplistfilter.activate();
        }catch(BasicException ex){
            java.util.logging.Logger.getLogger(JPanelEtl.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    @Override
    public String getTitle() {
        return AppLocal.getIntString("Override: getTitle()");
    }

    @Override
    public void activate() throws BasicException {
        //ajusta el alto de las grillas segun la cantidad de filas
        int rTrx = this.gridtrx.getRowCount();
        int rElem = this.gridelement.getRowCount();

        // The visible row count is clamped to 5..11. For example, 3 trx rows and 15 element rows
        // give max 15, then min 11, so 11; empty grids give 0, raised to 5.
        int cantRows = Math.max(rTrx, rElem);
        cantRows = Math.min(cantRows, 11); // Maximo son 11
        cantRows = Math.max(cantRows, 5);

        // Height is header plus rows: 11 rows gives 66 + 24*11 = 330 pixels, 5 rows gives 66 + 120
        // = 186. The width comes from gridtrx's current width, which is 0 before the grid has been
        // laid out.
        jPanelGrillas.setPreferredSize(new Dimension(this.gridtrx.getWidth(), defaultHeaderHeight + (defaultRowHeight * cantRows)));
    }

    @Override
    public boolean deactivate() {
        // Never vetoes leaving the panel.
        return true;
    }

    @Override
    public JComponent getComponent() {
        return this;
    }

    @Override
    public Object getBean() {
        return this;
    }

    private void initLogListener(){
        // Each Kettle event is handed to invokeLater, so the text area is changed only on the
        // Swing event thread, whichever thread logged the event.
        m_logListener = kle ->
                javax.swing.SwingUtilities.invokeLater(() -> {
                    String message = kle.getMessage().toString();
                    // Events whose text contains " - Set variable " are dropped. Every kept event
                    // is appended as a newline, a timestamp, " - " and the message, so the log
                    // text begins with an empty line.
                    if (!message.contains(" - Set variable ")) {
                        m_textLogger.append("\n");
                        // The event's epoch-millisecond stamp is wrapped in a Date and formatted
                        // with Formats.TIMESTAMP.
                        m_textLogger.append(Formats.TIMESTAMP.formatValue(new Date(kle.getTimeStamp())));
                        m_textLogger.append(" - ");
                        m_textLogger.append(message);
                    }
                });

        // Initializes the store that addLogListener, removeLogListener and log reach through
        // KettleLogStore.getAppender().
        KettleLogStore.init();
    }

    /**
     * Agrega el listener de logs
     */
    protected void addLogListener(){
        // Registers the listener built in init. Pair it with removeLogListener so the text area
        // stops receiving events once a run is done.
        KettleLogStore.getAppender().addLoggingEventListener(m_logListener);
    }

    /**
     * Quita el listener de logs.
     */
    protected void removeLogListener(){
        // Detaches the same listener instance that addLogListener registered.
        KettleLogStore.getAppender().removeLoggingEventListener(m_logListener);
    }

    /**
     * Loggea un mensaje en el KettleLogStore.
     * @param message El mensaje a loggear
     */
    protected void log(Object message){
        // Writes the message at ROWLEVEL with the current time. When the listener is registered,
        // it comes back through the filter in initLogListener and appears in m_textLogger.
        KettleLogStore.getAppender()
                .addLogggingEvent(new KettleLoggingEvent(message, System.currentTimeMillis(), LogLevel.ROWLEVEL));
    }

    /**
     * Obtiene la fecha del filtro JParamsDatesInterval
     * @return Devuelve la fecha con la hora en el formato requerido
     * para usar en transmisores y receptores.
     */
    protected String getDateFrom(){
        // A new SimpleDateFormat is built on each call; instances of that class are not
        // thread-safe, so none is shared.
        SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try{
            // Element 1 of the filter's value array is taken as the start date. Any failure falls
            // to the catch and yields the 1900 default: a failed cast, a short array, or a null
            // date (SimpleDateFormat.format throws on null).
            Object[] oDates = (Object[]) jdatefilter.createValue();

            Date dateFrom = (Date) oDates[1];
            return dt.format(dateFrom);

        }catch (Exception e){
            return "1900-01-01 00:00:00";//si no se completa la preferencia se trae desde el inicio de la epoca.
        }
    }

    /**
     * Obtiene la fecha del filtro JParamsDatesInterval
     * @return Devuelve la fecha con la hora en el formato requerido
     * para usar en transmisores y receptores.
     * Si no hay fecha, se pone el día siguiente.
     */
    protected String getDateTo(){
        SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try{
            Object[] oDates = (Object[]) jdatefilter.createValue();

            // Element 3 of the same array is taken as the end date; the same failures lead to the
            // fallback below.
            Date dateTo = (Date) oDates[3];
            return dt.format(dateTo);

        }catch (Exception e){
            // The fallback adds 1000*60*60*24 = 86,400,000 ms (one day) to the time DateUtils
            // builds from today and the current minutes. DateFormat.format accepts the Long as
            // epoch millis.
            return dt.format(new Long(DateUtils.getDate(DateUtils.getToday(), DateUtils.getTodayMinutes()).getTime() + (1000 * 60 * 60 * 24))); //si no se completa se pone el día siguiente, porque sino no trae datos del mismo día.
        }
    }

    /**
     * Obtiene la lista de precios a usar desde JParamsPricelistActive
     * @return Devuelve el ID de la lista de precios seleccionada. Si es inválido,
     * se devuelve un ID que es imposible que exista.
     *
     */
    protected String getPriceListId(){
        try{
            // Element 1 of the price-list filter value is the selected id. Both a null id and any
            // exception return the same placeholder id "-1-SinLista".
            Object[] oDates = (Object[]) jplistfilter.createValue();
            String plist = (String) oDates[1];
            return plist == null ? "-1-SinLista" : plist;

        }catch (Exception e){
            return "-1-SinLista"; //si no se completa la preferencia
        }
    }

    /**
     * Esto simplemente cambia el layout de los componentes de la ventana mientras se transmite.
     * @param bTransmitting Si se está transmitiendo o no.
     */
    protected void changeLayout(boolean bTransmitting){
        // The flag works inversely for two groups: true disables the buttons, grids and filter
        // panel and shows the two transmitting labels; false does the opposite.
        this.m_startButton.setEnabled(!bTransmitting);
        this.m_refreshButton.setEnabled(!bTransmitting);
        this.gridelement.setEnabled(!bTransmitting);
        this.gridtrx.setEnabled(!bTransmitting);
        this.jPanelFilter.setEnabled(!bTransmitting);

        this.jLabelTransmitting.setVisible(bTransmitting);
        this.jLabelWaitAMoment.setVisible(bTransmitting);
    }

    /**
     * Hook called by the start button after changeLayout(true). Nothing in this class calls
     * changeLayout(false) afterwards, so an override must restore the idle layout itself.
     */
    protected void start(){};

    /**
     * Validar que exista el path de trx para las ventas.
     * @throws Exception
     */
    protected void validateTableModelBranch() throws Exception {
        // Only the first row of tableModelBranch is checked. An empty model and a null "trxpath"
        // in row 0 each throw with their own message.
        if (this.tableModelBranch.getData().isEmpty()) {
            throw new Exception("No se encuentra el path trx (tableModelBranch). No se encuentra la pc referente. Analice el path del equipo en la configuración y revise que exista un almacen asociado.");
        } else if (this.tableModelBranch.getData().get(0).getData("trxpath") == null) {
            throw new Exception("No se encuentra el path trx (tableModelBranch). Analice el path del equipo en la configuración.");
        }
    }

    /**
     * Resetea la cancelación de transacciones.
     */
    private void resetCancelTrx(){
        m_cancelTrx = false;
    }


    /**
     * Shows a diagnostic dialog when the log button is right-clicked. It reads row 0 of the chosen
     * model, so an empty model throws IndexOutOfBoundsException, and a null trxpath, host, port,
     * database or dbschema throws NullPointerException on toString().
     */
    protected void startButtonRightButton(){

        DbTableModel tableModelFrom;
        String branchId;

        if(m_isServer){
            tableModelFrom = tableModelServer;
            branchId = "";
        } else{
            tableModelFrom = tableModelBranch;
            // In branch mode the branch id comes from row 0's "branch" column; in server mode it
            // stays an empty string.
            branchId = tableModelBranch.getData().get(0).getData("branch").toString();
        }
        String pathTRX = tableModelFrom.getData().get(0).getData("trxpath").toString();

        //Chequea si hay path de trx especificado en el archivo de properties
        String machineServerTrxpath = "";
        // A non-empty machine.server.trxpath property replaces the path read from the model.
        // machineServerTrxpath stays "" otherwise, so the dialog shows which source won.
        if(XPos.getProperty("machine.server.trxpath") != null && !XPos.getProperty("machine.server.trxpath").isEmpty()){
            pathTRX = XPos.getProperty("machine.server.trxpath");
            machineServerTrxpath = pathTRX;
        }

        // The HTML message lists the effective trx path, the property override, the branch id, and
        // host:port/database plus schema, all taken from row 0.
        XPos.messageInfo("<html>PATH TRX=" + pathTRX + "<br>"+
                "(machine.server.trxpath="+machineServerTrxpath+")"+"<br><br>" +
                "Id sucursal=" + branchId + "<br><br>" +
                "Transmisión (desde)=" + tableModelFrom.getData().get(0).getData("host").toString() + ":" + tableModelFrom.getData().get(0).getData("port").toString() + "/"+ tableModelFrom.getData().get(0).getData("database").toString() + "        " + "(SCHEMA=" + tableModelFrom.getData().get(0).getData("dbschema").toString() + ")" +
                "<br><br>");

    }


    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanel1 = new JPanel();
        m_startButton = new JButton();
        m_refreshButton = new JButton();
        m_LogButton = new JButton();
        jLabelTransmitting = new JLabel();
        jLabelWaitAMoment = new JLabel();
        jLabelTrxHostInfo = new JLabel();
        jPanel2 = new JPanel();
        jScrollPane1 = new JScrollPane();
        m_textLogger = new JTextArea();
        jPanelGrillas = new JPanel();
        jPanelGrillaTrx = new JPanel();
        jScrollPane2 = new JScrollPane();
        gridelement = new JTable();
        jButtonAllPos = new JButton();
        jLabelElement = new JLabel();
        jPanelGrillaPos = new JPanel();
        jScrollPane3 = new JScrollPane();
        gridtrx = new JTable();
        jButtonAllTrx = new JButton();
        jLabel2 = new JLabel();
        jPanelFilter = new JPanel();

        jPanel1.setBorder(BorderFactory.createEtchedBorder());

        m_startButton.setIcon(ResourceHelper.getIcon("process.png"));
        m_startButton.setText("Transmitir");
        // The start button has both a mouse listener and an action listener. The mouse handler is
        // empty; all the work happens in onStartButtonAction.
        m_startButton.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                onStartButtonMouseClicked(evt);
            }
        });
        m_startButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onStartButtonAction(evt);
            }
        });

        m_refreshButton.setIcon(ResourceHelper.getIcon("reload.png"));
        // Labels come from the pos_messages bundle; a missing key throws MissingResourceException
        // while the panel is being constructed.
        ResourceBundle bundle = ResourceBundle.getBundle("pos_messages");
        m_refreshButton.setText(bundle.getString("Button.Reload"));
        m_refreshButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                reloadData(evt);
            }
        });

        m_LogButton.setIcon(ResourceHelper.getIcon("mime2.png"));
        m_LogButton.setText(bundle.getString("button.showlog"));
        // Left click fires the action listener and toggles the log. A JButton's action fires only
        // for the left button, so the right-button path exists only through this mouse listener
        // and onLogButtonRightClick.
        m_LogButton.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                onLogButtonRightClick(evt);
            }
        });
        m_LogButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                toggleLogVisibility(evt);
            }
        });

        jLabelTransmitting.setText(bundle.getString("label.transmitting"));

        jLabelWaitAMoment.setText(bundle.getString("label.waitamoment"));

        jLabelTrxHostInfo.setText("  ");

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(m_startButton, GroupLayout.DEFAULT_SIZE, 126, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(m_refreshButton, GroupLayout.PREFERRED_SIZE, 125, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(m_LogButton, GroupLayout.PREFERRED_SIZE, 167, GroupLayout.PREFERRED_SIZE))
                    .addComponent(jLabelTrxHostInfo, GroupLayout.PREFERRED_SIZE, 443, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabelTransmitting, GroupLayout.DEFAULT_SIZE, 295, Short.MAX_VALUE)
                    .addComponent(jLabelWaitAMoment, GroupLayout.DEFAULT_SIZE, 295, Short.MAX_VALUE))
                .addContainerGap())
        );

        // Start and refresh buttons are forced to the same width.
        jPanel1Layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {m_refreshButton, m_startButton});

        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(4, 4, 4)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jLabelTransmitting)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabelWaitAMoment))
                    .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(m_startButton, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                        .addComponent(m_refreshButton, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE)
                        .addComponent(m_LogButton, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)))
                .addGap(4, 4, 4)
                .addComponent(jLabelTrxHostInfo)
                .addGap(2, 2, 2))
        );

        // All three buttons share one height, despite the different preferred heights given above.
        jPanel1Layout.linkSize(SwingConstants.VERTICAL, new Component[] {m_LogButton, m_refreshButton, m_startButton});

        m_textLogger.setColumns(20);
        m_textLogger.setRows(5);
        jScrollPane1.setViewportView(m_textLogger);

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 772, Short.MAX_VALUE))
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGap(4, 4, 4)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 435, Short.MAX_VALUE)
                .addGap(2, 2, 2))
        );

        gridelement.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        // A 4x4 placeholder model, shown until another model is set on the grid.
        gridelement.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ) {
            // Indexed by column number. The fourth column reports Boolean, so JTable renders it as
            // a checkbox.
            Class[] types = new Class [] {
                java.lang.Object.class, java.lang.Object.class, java.lang.Object.class, java.lang.Boolean.class
            };

            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }
        });
        jScrollPane2.setViewportView(gridelement);

        jButtonAllPos.setText(bundle.getString("label.all"));
        jButtonAllPos.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                toggleAllElementsActive(evt);
            }
        });

        jLabelElement.setText(bundle.getString("Menu.POS"));

        // Despite its name, jPanelGrillaTrx holds gridelement, its "all" button and jLabelElement;
        // jPanelGrillaPos below holds gridtrx.
        GroupLayout jPanelGrillaTrxLayout = new GroupLayout(jPanelGrillaTrx);
        jPanelGrillaTrx.setLayout(jPanelGrillaTrxLayout);
        jPanelGrillaTrxLayout.setHorizontalGroup(
            jPanelGrillaTrxLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelGrillaTrxLayout.createSequentialGroup()
                .addComponent(jLabelElement, GroupLayout.PREFERRED_SIZE, 236, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 29, Short.MAX_VALUE)
                .addComponent(jButtonAllPos, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
            .addComponent(jScrollPane2, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 355, Short.MAX_VALUE)
        );
        jPanelGrillaTrxLayout.setVerticalGroup(
            jPanelGrillaTrxLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelGrillaTrxLayout.createSequentialGroup()
                .addGroup(jPanelGrillaTrxLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelElement, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButtonAllPos))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane2, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                .addGap(4, 4, 4))
        );

        gridtrx.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        gridtrx.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));
        jScrollPane3.setViewportView(gridtrx);

        jButtonAllTrx.setText(bundle.getString("label.all"));
        jButtonAllTrx.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                toggleAllTrxDefault(evt);
            }
        });

        jLabel2.setText(bundle.getString("Menu.Trx"));

        GroupLayout jPanelGrillaPosLayout = new GroupLayout(jPanelGrillaPos);
        jPanelGrillaPos.setLayout(jPanelGrillaPosLayout);
        jPanelGrillaPosLayout.setHorizontalGroup(
            jPanelGrillaPosLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane3, GroupLayout.DEFAULT_SIZE, 411, Short.MAX_VALUE)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanelGrillaPosLayout.createSequentialGroup()
                .addContainerGap(321, Short.MAX_VALUE)
                .addComponent(jButtonAllTrx, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
            .addGroup(jPanelGrillaPosLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanelGrillaPosLayout.createSequentialGroup()
                    .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 185, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap(226, Short.MAX_VALUE)))
        );
        jPanelGrillaPosLayout.setVerticalGroup(
            jPanelGrillaPosLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelGrillaPosLayout.createSequentialGroup()
                .addComponent(jButtonAllTrx)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane3, GroupLayout.DEFAULT_SIZE, 171, Short.MAX_VALUE))
            .addGroup(jPanelGrillaPosLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanelGrillaPosLayout.createSequentialGroup()
                    .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap(175, Short.MAX_VALUE)))
        );

        GroupLayout jPanelGrillasLayout = new GroupLayout(jPanelGrillas);
        jPanelGrillas.setLayout(jPanelGrillasLayout);
        jPanelGrillasLayout.setHorizontalGroup(
            jPanelGrillasLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelGrillasLayout.createSequentialGroup()
                .addComponent(jPanelGrillaTrx, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanelGrillaPos, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanelGrillasLayout.setVerticalGroup(
            jPanelGrillasLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jPanelGrillaTrx, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addGroup(jPanelGrillasLayout.createSequentialGroup()
                .addComponent(jPanelGrillaPos, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(4, 4, 4))
        );

        // One row with any number of columns, so each added filter gets an equal share of the
        // width.
        jPanelFilter.setLayout(new GridLayout(1, 0));

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(jPanelFilter, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 772, Short.MAX_VALUE)
                            .addComponent(jPanel1, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jPanelGrillas, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanelFilter, GroupLayout.PREFERRED_SIZE, 87, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanelGrillas, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(1, 1, 1)
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(4, 4, 4)
                .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(2, 2, 2))
        );
    }// </editor-fold>//GEN-END:initComponents

    private void onStartButtonAction(ActionEvent evt) {//GEN-FIRST:event_onStartButtonAction
        // Controls are locked before start() runs. Both run inside this handler on the event
        // dispatch thread, so the transmitting labels only repaint after the handler returns.
        changeLayout(true);
        start();
    }//GEN-LAST:event_onStartButtonAction

    private void toggleAllElementsActive(ActionEvent evt) {//GEN-FIRST:event_toggleAllElementsActive
        // The new value is the negation of row 0's "active", applied to every row. For example,
        // row 0 true with others mixed makes all rows false. Empty data throws
        // IndexOutOfBoundsException, and a null in row 0 fails when unboxed.
        Boolean value = !(Boolean)this.tableModelElement.getData().get(0).getData("active");
        for (RowData row : this.tableModelElement.getData()) {
            row.setData("active", value);
        }
    }//GEN-LAST:event_toggleAllElementsActive

    private void reloadData(ActionEvent evt) {//GEN-FIRST:event_reloadData
        // Each trx row's "rta" column is blanked before the refreshes. Then branch, element and
        // trx models are refreshed in that order; tableModelServer is not refreshed here.
        for (RowData row : this.tableModelTrx.getData()) {
            row.setData("rta", "");
        }
        tableModelBranch.refresh();
        tableModelElement.refresh();
        tableModelTrx.refresh();
    }//GEN-LAST:event_reloadData

    private void toggleAllTrxDefault(ActionEvent evt) {//GEN-FIRST:event_toggleAllTrxDefault
        // Same scheme as toggleAllElementsActive, but on the "default" column of tableModelTrx,
        // driven by row 0.
        Boolean value = !(Boolean)this.tableModelTrx.getData().get(0).getData("default");
        for (RowData row : this.tableModelTrx.getData()) {
            row.setData("default", value);
        }
    }//GEN-LAST:event_toggleAllTrxDefault

    private void onStartButtonMouseClicked(MouseEvent evt) {//GEN-FIRST:event_onStartButtonMouseClicked
    }//GEN-LAST:event_onStartButtonMouseClicked

    private void toggleLogVisibility(ActionEvent evt) {//GEN-FIRST:event_toggleLogVisibility
        // Hides or shows only the scroll pane inside jPanel2. The parent repaint assumes the panel
        // has already been added to a container, since getParent() is null otherwise.
        this.jScrollPane1.setVisible(! this.jScrollPane1.isVisible());
        this.jScrollPane1.repaint();
        this.getParent().repaint();
    }//GEN-LAST:event_toggleLogVisibility

    private void onLogButtonRightClick(MouseEvent evt) {//GEN-FIRST:event_onLogButtonRightClick
        // Only BUTTON3 (normally the right button) opens the diagnostic dialog; other clicks are
        // left to the action listener.
        if (evt.getButton() == MouseEvent.BUTTON3) {
            startButtonRightButton();
        }
    }//GEN-LAST:event_onLogButtonRightClick


    // Variables declaration - do not modify//GEN-BEGIN:variables
    protected JButton jButtonAllPos;
    protected JButton jButtonAllTrx;
    private JLabel jLabel2;
    protected JLabel jLabelElement;
    private JLabel jLabelTransmitting;
    protected JLabel jLabelTrxHostInfo;
    private JLabel jLabelWaitAMoment;
    private JPanel jPanel1;
    private JPanel jPanel2;
    protected JPanel jPanelFilter;
    private JPanel jPanelGrillaPos;
    private JPanel jPanelGrillaTrx;
    private JPanel jPanelGrillas;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JScrollPane jScrollPane3;
    protected JButton m_LogButton;
    protected JButton m_refreshButton;
    protected JButton m_startButton;
    /**
     * Written by the log listener through invokeLater; subclasses can reach it because it is
     * protected.
     */
    protected JTextArea m_textLogger;
    /**
     * gridelement and gridtrx are protected so subclasses can install their own models; activate
     * sizes the grids from their row counts.
     */
    protected JTable gridelement;
    protected JTable gridtrx;
    // End of variables declaration//GEN-END:variables

}
