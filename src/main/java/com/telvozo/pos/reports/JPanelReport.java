/*
 * Base Swing panel that shows a JasperReports report inside the application and lets the user
 * filter and sort it before generating. init loads the report template (a serialized .ser first,
 * otherwise a .jrxml compiled at runtime), reads the external label folder from configuration and
 * fills the sort controls. activate builds the tax logic, and each launch or the generate button
 * goes through runReport, which may swap in a label template chosen in the filter panel before
 * fillReport merges data, parameters and sub-reports into a print shown in the viewer. Subclasses
 * supply the resource bundle name, the data sentence and the filter description, and may supply a
 * filter editor. The calls must come in the order constructor, init, activate, then launch,
 * because each step uses fields set by the one before.
 */
package com.telvozo.pos.reports;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.info.AppInfo;
import ar.com.quabedex.inject.InjectorHolder;
import ar.com.quabedex.pos.inventory.JPanelPrintLabels;
import ar.com.quabedex.pos.report.JParamsIreport;
import ar.com.quabedex.resource.ResourceUtils;
import ar.com.quabedex.swing.lookandfeel.ResourceHelper;
import ar.com.quabedex.xml.ConfigParser;

import com.google.common.base.Strings;
import com.telvozo.basic.BasicException;
import com.telvozo.data.gui.ObjectInfo;
import com.telvozo.data.loader.BaseSentence;
import com.telvozo.data.loader.QBFBuilder;
import com.telvozo.data.loader.SentenceList;
import com.telvozo.data.user.EditorCreator;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryApp;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.forms.DataLogicSystem;
import com.telvozo.pos.forms.JPanelView;
import com.telvozo.pos.sales.TaxesLogic;
import com.telvozo.pos.util.JRViewer300;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Inject;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.xml.JRXmlLoader;

/**
 * Clase base para reportes comunes para la aplicación
 *
 */
public abstract class JPanelReport extends JPanel implements BeanFactoryApp, JPanelView {

    /**
     * Created in init, so deactivate, setFileName and setDefaultSaveContributor need init to have
     * run first.
     */
    protected JRViewer300 reportviewer = null;
    /**
     * Compiled template used by every fill. It stays null when loading fails, and every launch
     * method then skips filling and only toggles the wait cursor.
     */
    private JasperReport jr = null;
    /**
     * Comes from getEditorCreator in init. Its createValue result becomes both the data-source
     * filter and the ARG report parameter when no parameters are passed in.
     */
    private EditorCreator editor = null;
    protected AppView m_App;
    /**
     * Tax list sentence taken from the sales bean in init. activate lists it to build taxeslogic,
     * which fillReport passes as TAXESLOGIC.
     */
    protected SentenceList taxsent;
    protected TaxesLogic taxeslogic;
    
    /**
     * Supplies the template name, the report fields and the sort definitions. addSortField and
     * removeSortField change its sort list in place.
     */
    protected final JReportInfo reportInfo;
    /**
     * Each registered sub-report is compiled again from its .jrxml on every fill, not once at
     * registration.
     */
    protected final List<JReportInfo> subReports;
    
    /**
     * Shows one text line per sort in reportInfo.getSorts(), in the same order, because
     * removeSortField removes the same index from both.
     */
    private DefaultListModel sortListModel = new DefaultListModel();
    /**
     * True when the report offers at least one sort field. In that case handleGenerateReport
     * refuses to run until at least one sort is defined.
     */
    private boolean sortActive;
    
    private DefaultListModel defaultSortListModel = new DefaultListModel();
    
    /**
     * Filled by injectMembers in the constructor and read only in fillReport, to load the company
     * logo.
     */
    @Inject
    private DataLogicSystem dlSystem;   
    
    /**
     * Prefix for label format templates. The template ID and extension are appended with no
     * separator added, so a configured value must already end with one.
     */
    private String pathFileLabels;
    private final String PATH_DEFAULT = AppInfo.getSubFolderPath("reports");

    /**
     * Creates new form JPanelReport
     */
    public JPanelReport(JReportInfo reportInfo) {      
        this.reportInfo = reportInfo;
        subReports      = new ArrayList<>();
        // Injection runs before initComponents, so injected fields are ready before any UI
        // callback can use them.
        InjectorHolder.getInjector().injectMembers(this);
        initComponents();
    }

    @Override
    public void init(AppView app) throws BeanFactoryException {

        m_App = app;

        // Looks the bean up by its fully qualified class name and casts it. A lookup failure
        // surfaces as the declared BeanFactoryException.
        DataLogicSales dlSales = (DataLogicSales) app.getBean("com.telvozo.pos.forms.DataLogicSales");

        taxsent = dlSales.getTaxList();

        // Any editor supplies parameters, but only a ReportEditorCreator gets its component placed
        // in the filter panel. runReport later inspects that panel's first component.
        editor = getEditorCreator();
        if (editor instanceof ReportEditorCreator) {
            jPanelFilter.add(((ReportEditorCreator) editor).getComponent(), BorderLayout.CENTER);
        }

        // Starts with no print loaded. Each fill later replaces the content.
        reportviewer = new JRViewer300(null);

        add(reportviewer, BorderLayout.CENTER);

        // Precompiled .ser takes precedence. The .jrxml is compiled only when no .ser stream is
        // found. For a report name R, the lookup tries "R.ser", then "R.jrxml".
        try (InputStream serInputStream = ResourceUtils.openResourceStream(reportInfo.getReport() + ".ser")) {
            if (serInputStream == null) {
                try (InputStream jrxmlInputStream = ResourceUtils.openResourceStream(reportInfo.getReport() + ".jrxml")) {
                    if (jrxmlInputStream == null) {
                        // Missing both files ends in the catch below like any other load error, so
                        // init continues with jr null instead of failing.
                        throw new BasicException(AppLocal.getIntString("message.error.resourcenotfound"));
                    }
               
                    JasperDesign jd = JRXmlLoader.load(jrxmlInputStream);
                    jr = JasperCompileManager.compileReport(jd);
                }              
            } else {
                // A stream with a different object type fails the cast and lands in the same
                // catch.
                try (ObjectInputStream oin = new ObjectInputStream(serInputStream)) {
                    jr = (JasperReport) oin.readObject();
                }
            }
        } catch (Exception e) {
            // Load errors are only shown to the user. Panel setup continues so the view still
            // opens, but with no template.
            XPos.messageError(AppLocal.getIntString("message.cannotloadreport"), e);
            jr = null;
        }
        
        //cargar ruta externa de labels
        ConfigParser configParser = new ConfigParser();
        // Handles the config_path_external element. Only the attribute map named pathfile is read,
        // and since each entry overwrites pathFileLabels, the last entry visited wins.
        configParser.addHandler("config_path_external", (attributes) -> {
            for (String key : attributes.keySet()) {
                if ("pathfile".equals(key)) {
                    for (Map.Entry<String, String> map : attributes.get(key).entrySet()) {
                        map.getKey();                       
                        this.pathFileLabels = map.getValue();
                    }
                }
            }
        }).parse(InjectorHolder.getInstance(DataLogicSystem.class).getResourceAsXML("Config.Label"));
        
        // A null or empty configured value, including no element at all, falls back to the reports
        // subfolder.
        if(Strings.isNullOrEmpty(pathFileLabels)){
            pathFileLabels = PATH_DEFAULT;
        }    
        
        refreshSortFields();
              
    }
    
    private void refreshSortFields(){
 
        // Clears the combo first, so only the field descriptions of this report are offered.
        jSortFieldCombo.removeAllItems();
        
        for(String sortField : reportInfo.getSortFieldDescriptions())
            jSortFieldCombo.addItem(sortField);
        
        // Sorts already present in reportInfo are shown at start, keeping the list model
        // index-aligned with getSorts().
        for(QBFBuilder.QBFSort sortField : reportInfo.getSorts())
            addSortToList(sortField.getDescription(), sortField.isAscending());
        
        jSortFieldList.setModel(sortListModel);
        
        // An empty description list hides the sort button, so the sort panel cannot be opened for
        // reports without sort fields.
        sortActive = reportInfo.getSortFieldDescriptions().size() > 0;
        
        jSortButton.setVisible(sortActive);
        
        // The sort group starts hidden. toggleSortPanel shows and hides it.
        jGroupSortPanel.setVisible(false);
        jSortDefPanel.setVisible(true);          
    }
    
    private void addSortToList(String fieldDescription, boolean IsSortFieldAscending){
        // Builds the visible entry as the description, a dash, then the localized direction. For
        // example, a field "Date" sorted ascending shows as "Date - " followed by the
        // label.ascending text.
        sortListModel.addElement(fieldDescription + " - " + (IsSortFieldAscending? AppLocal.getIntString("label.ascending") : AppLocal.getIntString("label.descending")));
    }    

    @Override
    public Object getBean() {
        return this;
    }
    
    public JReportInfo getReportInfo(){
        return reportInfo;
    }
    
    /**
     * Sub-reports registered here are put into the parameters of every later fill, keyed by their
     * own variable names.
     */
    public void addSubReport(JReportInfo subReport){
        subReports.add(subReport);
    }
    
    /**
     * <p>Returns the name of the properties file to load
     * the resource bundle for be used inside the reports</p>
     * @return resource bundle
     */
    protected abstract String getResourceBundle();
    
    /**
     * <p>Return new Sentence instance to load data for the report</p>
     * @param reportInfo
     * @return sentence
     */
    protected abstract BaseSentence getSentence(JReportInfo reportInfo);

    /**
     * <p>Returns the description of the filters used</p>
     * @return filters
     */
    protected abstract String getFilterDescription();

    /**
     * <p>Retuns Editor Creator instance</p>
     * @return editor creator
     */
    protected EditorCreator getEditorCreator() {
        // The default of no editor makes runReport pass null filter parameters unless a caller
        // gives some.
        return null;
    }

    @Override
    public JComponent getComponent() {
        return this;
    }

    @Override
    public void activate() throws BasicException {
        // Reopens the filter panel and rebuilds the tax logic from a fresh list on every
        // activation. A listing failure propagates as BasicException.
        setVisibleFilter(true);
        taxeslogic = new TaxesLogic(taxsent.list());
    }

    @Override
    public boolean deactivate() {
        // Drops the current print so a stale report is not shown on return, and never blocks
        // deactivation.
        reportviewer.loadJasperPrint(null);         
        return true;
    }

    protected void setVisibleButtonFilter(boolean value) {
        jToggleFilter.setVisible(value);
    }

    /**
     * setSelected fires no action event, so the panel visibility is synced by calling the handler
     * directly. The null event is harmless because the handler ignores it.
     */
    protected void setVisibleFilter(boolean value) {
        jToggleFilter.setSelected(value);
        toggleFilterPanel(null);
    }

    /**
     * Hides the filter panel, its toggle and the generate button, leaving only the viewer and the
     * sort button row.
     */
    public void deactivateButtons() {
        setVisibleFilter(false);
        setVisibleButtonFilter(false);
        generateReportButton.setVisible(false);
    }
    
    public void launch() {
        // Runs with no external parameters, so the editor's current value is used, and hides the
        // filter panel after a successful fill.
        runReport(false, null, false);
    }
    
    public void launch(boolean visibleFilters) {
        runReport(visibleFilters, null, false);
    }
    
    public void launch(boolean visibleFilters, Object params) {
        runReport(visibleFilters, params, false);
    }
    
    public void launch(boolean visibleFilters, Object params, boolean filters) {
        // visibleFilters sets the filter panel state after the fill, params replaces the editor
        // value, and filters is passed on to the viewer.
        runReport(visibleFilters,params, filters);
    }

    private void runReport(boolean visibleFilters, Object givenParams, boolean filters) {

        // Paired with waitCursorEnd in the finally below, so the cursor is restored on every exit
        // path.
        m_App.waitCursorBegin();

        //carga formato de etiquetas seleccionado
        JParamsIreport jparamsIreport = null;

        // Only when the first component of the filter panel is a JParamsComposed is it checked.
        // Only a first editor of type JPanelPrintLabels counts as a label format selection.
        if (jPanelFilter.getComponentCount() > 0 && jPanelFilter.getComponent(0) instanceof JParamsComposed
                && !((JParamsComposed) jPanelFilter.getComponents()[0]).getEditors().isEmpty() && ((JParamsComposed)jPanelFilter.getComponents()[0]).getEditors().get(0) instanceof JPanelPrintLabels) {
            // The label editor's selection decides whether a different template is used for this
            // run.
            jparamsIreport = ((JPanelPrintLabels) ((JParamsComposed) jPanelFilter.getComponents()[0]).getEditors().get(0)).getJParamsIreport();
        }
        
        // With a selected label format, the template comes from pathFileLabels plus the format ID.
        // For example, a prefix "labels/" and ID "A1" try "labels/A1.ser", then "labels/A1.jrxml".
        // The result overwrites jr.
        if (jparamsIreport != null && jparamsIreport.getSelectReport() != null) {

            try (InputStream serInputStream = ResourceUtils.openResourceStream(pathFileLabels + ((ObjectInfo) jparamsIreport.getSelectReport()).getID() + ".ser")) {

                if (serInputStream == null) {
                    try (InputStream jrxmlInputStream = ResourceUtils.openResourceStream(pathFileLabels + ((ObjectInfo) jparamsIreport.getSelectReport()).getID() + ".jrxml")) {
                        if (jrxmlInputStream == null) {
                            throw new BasicException(AppLocal.getIntString("message.error.resourcenotfound"));
                        }

                        JasperDesign jd = JRXmlLoader.load(jrxmlInputStream);
                        jr = JasperCompileManager.compileReport(jd);
                    }
                } else {
                    try (ObjectInputStream oin = new ObjectInputStream(serInputStream)) {
                        jr = (JasperReport) oin.readObject();
                    }
                }
            } catch (Exception e) {
                // On failure jr is cleared, so the fill block below is skipped for this run.
                XPos.messageError(AppLocal.getIntString("message.cannotloadreport"), e);
                jr = null;
            }
        }

        try {
            if (jr != null) {
                try {

                    Object params;
                    // Without given parameters the editor's current value is used. With them, the
                    // editor is loaded with them when it is a JParamsComposed, so the filter UI
                    // shows what was used, and the given object is used as is.
                    if (givenParams == null) {
                        params = editor == null ? null : editor.createValue();
                    } else {
                        if (editor instanceof JParamsComposed) {
                            ((JParamsComposed) editor).loadFilters(givenParams);
                        }
                        params = givenParams;
                    }

                    // The same object serves as the data-source filter and as the ARG parameter.
                    reportviewer.loadJasperPrint(createPrint(params, params), filters);
                    setVisibleFilter(visibleFilters);
                } catch (MissingResourceException e) {
                    // Each failure kind gets its own message. None of them stops the finally from
                    // restoring the cursor.
                    XPos.messageError(AppLocal.getIntString("message.cannotloadresourcedata"), e);
                } catch (JRException e) {
                    XPos.messageError(AppLocal.getIntString("message.cannotfillreport"), e);
                } catch (BasicException e) {
                    XPos.messageError(AppLocal.getIntString("message.cannotloadreportdata"), e);
                }
            }
        } finally {
            m_App.waitCursorEnd();
        }
    }

    public void launchMultipleReport(EditorCreator editorCreator) {
        // Passes a null origin line and no reprint flag.
        launchMultipleReport(editorCreator, null);
    }
    
    public void launchMultipleReport(EditorCreator editorCreator, String printOriginLine) {
        launchMultipleReport(editorCreator, printOriginLine, false);
    }

    public void launchMultipleReport(EditorCreator editorCreator, String printOriginLine, boolean isReprint) {
        m_App.waitCursorBegin();
        try {
            if (jr != null) {
                try {

                    // Filter values come from the panel's own editor. Row values come from the
                    // caller's editor, whose value must be an Object[].
                    Object paramsFilters = editor == null ? null : editor.createValue();
                    Object params = editorCreator == null ? null : editorCreator.createValue();

                    if (params != null) {

                        // Each element is filled on its own, wrapped as a one-element array for
                        // ARG. The pages of every later print are appended to the first one. Three
                        // elements mean three fills, with the pages of the second and third added
                        // to the first print.
                        Object[] dataParams = ((Object[]) params);

                        JasperPrint jp = null;

                        for (Object dataParam : dataParams) {
                            if (jp == null) {
                                jp = fillReport(paramsFilters, new Object[]{dataParam}, printOriginLine, isReprint);
                            } else {

                                JasperPrint jp2 = fillReport(paramsFilters, new Object[]{dataParam}, printOriginLine, isReprint);

                                for (JRPrintPage page : jp2.getPages()) {
                                    jp.addPage(page);
                                }
                            }
                        }
                        // An empty array leaves jp null, which clears the viewer.
                        reportviewer.loadJasperPrint(jp);
                        // After a multi-fill the filter panel is always hidden.
                        setVisibleFilter(false);
                    }
                } catch (MissingResourceException e) {
                    XPos.messageError(AppLocal.getIntString("message.cannotloadresourcedata"), e);
                } catch (JRException e) {
                    XPos.messageError(AppLocal.getIntString("message.cannotfillreport"), e);
                } catch (BasicException e) {
                    XPos.messageError(AppLocal.getIntString("message.cannotloadreportdata"), e);
                }
            }
        } finally {
            m_App.waitCursorEnd();
        }
    }

    private JasperPrint createPrint(Object paramsFilters, Object paramsExt) throws JRException, BasicException {
        // Fills with no origin line.
        return createPrintWithOrigin(paramsFilters, paramsExt, null);
    }

    private JasperPrint createPrintWithOrigin(Object paramsFilters, Object paramsExt, String printOriginLine) throws JRException, BasicException {
        // Fills with isReprint false.
        return fillReport(paramsFilters, paramsExt, printOriginLine, false);
    }

    private JasperPrint fillReport(Object paramsFilters, Object paramsExt, String printOriginLine, boolean isReprint) throws JRException, BasicException {

        // A null bundle name leaves REPORT_RESOURCE_BUNDLE unset, so the report gets no bundle
        // from this code.
        String res = getResourceBundle();

        // A new data source is built for each fill from the subclass sentence, the report fields
        // and the filter values.
        JRDataSource data = new JRDataSourceBasic(getSentence(reportInfo), reportInfo.getReportFields(),paramsFilters);
        Map reportParams = new HashMap();
        reportParams.put("ARG", paramsExt);
        if (res != null) {
            reportParams.put("REPORT_RESOURCE_BUNDLE", ResourceUtils.getBundle(res));
        }
        reportParams.put("IS_REPRINT", isReprint);
        // The origin line is always wrapped in a one-element array, even when it is null.
        reportParams.put("PRINTLINEORIGIN", new Object[]{printOriginLine});
        reportParams.put("TAXESLOGIC", taxeslogic);
        // Logo and print date are read on each fill, so they reflect the moment the report was
        // generated.
        reportParams.put("COMPANY_LOGO", dlSystem.getResourceAsImage("Report.Logo"));
        Calendar now = Calendar.getInstance();
        reportParams.put("PRINT_DATE", AppLocal.getIntString("label.printdate") + ": " + Formats.TIMESTAMP.formatValue(now.getTime()));
        reportParams.put("FILTER_DESCRIPTION", getFilterDescription());
        // Each sub-report gets two parameters: its compiled template under its report variable,
        // and a factory under its data-source variable. The report calls the factory with its own
        // parameters to get rows from that sub-report's sentence.
        for (JReportInfo subReport : subReports) {
            try (InputStream in = ResourceUtils.openResourceStream(subReport.getReport()+ ".jrxml")) {
                JasperDesign design = JRXmlLoader.load(in);
                JasperReport jasperReport = JasperCompileManager.compileReport(design);
                
                reportParams.put(subReport.getSubReportVariable(), jasperReport);
                reportParams.put(subReport.getSubReportDataSourceVariable(), (DataSourceFactory) (subParams) -> {
                    try {
                        return new JRDataSourceBasic(getSentence(subReport), subReport.getReportFields(), subParams);
                    } catch (Exception ex) {
                        // Failures creating a sub-report data source are logged and then rethrown
                        // to the filling engine.
                        Logger.getLogger(JPanelReport.class.getName()).log(Level.SEVERE, null, ex);
                        throw ex;
                    }
                });
            } catch (JRException | IOException e) {
                // Compile or read failures become an unchecked exception. It is not among the ones
                // the launch methods catch, so it passes through them, with only their finally
                // blocks running.
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        }
        

        // The report parameters, the data source and jr combine into the print returned to the
        // callers.
        return JasperFillManager.fillReport(jr, reportParams, data);
    }

    public void addSubReport(String reportName, String reportVariable, String datasourceVariable) {

    }

    public void setDefaultSaveContributor(String defaultSaveContributor) {
        // Forwards to the viewer, which exists only after init.
        reportviewer.setDefaultSaveContributor(defaultSaveContributor);
    }

    public void setFileName(String fileName) {
        // Forwards to the viewer, which exists only after init.
        reportviewer.setFileName(fileName);
    }
    
    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
        private void initComponents() {

                // Builds the header: the filter panel, a row with the filter toggle, sort and
                // generate buttons, and a sort group with a field picker and an active sort list.
                // The viewer is added later, in init.
                jPanelHeader = new JPanel();
                jPanelFilter = new JPanel();
                jPanel1 = new JPanel();
                jToggleFilter = new JToggleButton();
                jSortButton = new JToggleButton();
                generateReportButton = new JButton();
                jGroupSortPanel = new JPanel();
                jSortPanel = new JPanel();
                jSortDefPanel = new JPanel();
                jPanel4 = new JPanel();
                jPanel2 = new JPanel();
                jPanel7 = new JPanel();
                jLabel2 = new JLabel();
                jSortFieldCombo = new JComboBox<>();
                jAscCheckBox = new JCheckBox();
                jAddSortFieldButton = new JButton();
                jPanel3 = new JPanel();
                jPanel6 = new JPanel();
                jLabel1 = new JLabel();
                jScrollPane1 = new JScrollPane();
                jSortFieldList = new JList<> ();
                jButton2 = new JButton();

                setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
                setLayout(new BorderLayout());

                jPanelHeader.setLayout(new BoxLayout(jPanelHeader, BoxLayout.PAGE_AXIS));

                jPanelFilter.setLayout(new BorderLayout());
                jPanelHeader.add(jPanelFilter);

                jToggleFilter.setIcon(ResourceHelper.getIcon("1downarrow.png"));
                // Starts selected, matching the filter panel, which is visible by default.
                jToggleFilter.setSelected(true);
                jToggleFilter.setPreferredSize(new Dimension(49, 28));
                jToggleFilter.setSelectedIcon(ResourceHelper.getIcon("1uparrow.png"));
                jToggleFilter.addActionListener(new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent evt) {
                                JPanelReport.this.toggleFilterPanel(evt);
                        }
                });
                jPanel1.add(jToggleFilter);

                jSortButton.setIcon(ResourceHelper.getIcon("sort_incr.png"));
                // The sort texts come straight from the pos_messages bundle, while the generate
                // button text goes through AppLocal.
                ResourceBundle bundle = ResourceBundle.getBundle("pos_messages");
                jSortButton.setText(bundle.getString("Button.Sort"));
                jSortButton.setPreferredSize(new Dimension(110, 28));
                jSortButton.addActionListener(new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent evt) {
                                JPanelReport.this.toggleSortPanel(evt);
                        }
                });
                jPanel1.add(jSortButton);

                generateReportButton.setIcon(ResourceHelper.getIcon("launch.png"));
                generateReportButton.setText(AppLocal.getIntString("Button.GenerateReport"));
                generateReportButton.setPreferredSize(new Dimension(160, 28));
                // Generation from the button runs with hidden filters and editor-derived
                // parameters.
                generateReportButton.addActionListener(this::handleGenerateReport);
                jPanel1.add(generateReportButton);

                jPanelHeader.add(jPanel1);

                jGroupSortPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), bundle.getString("Button.Sort")));
                jGroupSortPanel.setLayout(new GridBagLayout());

                jSortPanel.setMinimumSize(new Dimension(128, 0));
                jSortPanel.setPreferredSize(new Dimension(500, 100));
                jSortPanel.setLayout(new BorderLayout());

                jSortDefPanel.setPreferredSize(new Dimension(400, 100));
                jSortDefPanel.setLayout(new BoxLayout(jSortDefPanel, BoxLayout.LINE_AXIS));

                jPanel4.setMinimumSize(new Dimension(118, 0));
                jPanel4.setPreferredSize(new Dimension(210, 0));
                jPanel4.setLayout(new BoxLayout(jPanel4, BoxLayout.PAGE_AXIS));

                jPanel2.setMaximumSize(new Dimension(32767, 28));
                jPanel2.setMinimumSize(new Dimension(118, 28));
                jPanel2.setPreferredSize(new Dimension(150, 40));
                jPanel2.setLayout(new BoxLayout(jPanel2, BoxLayout.LINE_AXIS));

                jPanel7.setMaximumSize(new Dimension(100, 32767));
                jPanel7.setMinimumSize(new Dimension(40, 0));
                jPanel7.setPreferredSize(new Dimension(100, 0));
                // Null layout, so the label is placed by the absolute bounds below.
                jPanel7.setLayout(null);
                jPanel7.add(jLabel2);
                jLabel2.setBounds(10, 10, 90, 20);

                jPanel2.add(jPanel7);

                // These entries are replaced by the report's sort descriptions in
                // refreshSortFields.
                jSortFieldCombo.setModel(new DefaultComboBoxModel<> (new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
                jSortFieldCombo.setMaximumSize(new Dimension(32767, 28));
                jSortFieldCombo.setMinimumSize(new Dimension(60, 28));
                jSortFieldCombo.setPreferredSize(new Dimension(90, 28));
                jPanel2.add(jSortFieldCombo);

                jAscCheckBox.setSelected(true);
                jAscCheckBox.setText(bundle.getString("label.ascending"));
                jAscCheckBox.setMaximumSize(new Dimension(85, 28));
                jAscCheckBox.setPreferredSize(new Dimension(95, 28));
                jPanel2.add(jAscCheckBox);

                jAddSortFieldButton.setIcon(ResourceHelper.getIcon("btnplus.png"));
                jAddSortFieldButton.setText(bundle.getString("Button.Add"));
                jAddSortFieldButton.setMaximumSize(new Dimension(71, 28));
                jAddSortFieldButton.setPreferredSize(new Dimension(110, 28));
                jAddSortFieldButton.addActionListener(new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent evt) {
                                JPanelReport.this.addSortField(evt);
                        }
                });
                jPanel2.add(jAddSortFieldButton);

                jPanel4.add(jPanel2);

                jPanel3.setMinimumSize(new Dimension(50, 0));
                jPanel3.setLayout(new BoxLayout(jPanel3, BoxLayout.LINE_AXIS));

                jPanel6.setMaximumSize(new Dimension(100, 32767));
                jPanel6.setMinimumSize(new Dimension(40, 0));
                jPanel6.setPreferredSize(new Dimension(100, 0));
                jPanel6.setLayout(null);

                jLabel1.setText(bundle.getString("label.activesort"));
                jPanel6.add(jLabel1);
                jLabel1.setBounds(10, 0, 90, 60);

                jPanel3.add(jPanel6);

                // Single selection, so removeSortField removes exactly one index.
                jSortFieldList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                jScrollPane1.setViewportView(jSortFieldList);

                jPanel3.add(jScrollPane1);

                jButton2.setIcon(ResourceHelper.getIcon("locationbar_erase.png"));
                jButton2.setText(bundle.getString("Button.Delete"));
                jButton2.setMaximumSize(new Dimension(69, 28));
                jButton2.setPreferredSize(new Dimension(110, 28));
                jButton2.addActionListener(new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent evt) {
                                JPanelReport.this.removeSortField(evt);
                        }
                });
                jPanel3.add(jButton2);

                jPanel4.add(jPanel3);

                jSortDefPanel.add(jPanel4);

                jSortPanel.add(jSortDefPanel, BorderLayout.CENTER);

                jGroupSortPanel.add(jSortPanel, new GridBagConstraints());

                jPanelHeader.add(jGroupSortPanel);

                add(jPanelHeader, BorderLayout.NORTH);
        }

    private void handleGenerateReport(ActionEvent evt) {
        // Blocks generation of a sortable report while no sort is defined and warns the user
        // instead.
        if (sortActive && reportInfo.getSorts().isEmpty()) {
            XPos.messageWarning(AppLocal.getIntString("message.notexistssortfieldsavaiable"));
        } else {
            runReport(false, null, false);
        }
    }

    private void toggleFilterPanel(ActionEvent evt) {
        // Visibility simply follows the toggle state, so any caller, including setVisibleFilter
        // with a null event, gets a consistent panel.
        jPanelFilter.setVisible(jToggleFilter.isSelected());
    }

    private void addSortField(ActionEvent evt) {
        String descr = jSortFieldCombo.getSelectedItem().toString();
        boolean asc = jAscCheckBox.isSelected();
        // The field name is looked up from the chosen description. The sort is appended to
        // reportInfo and to the list model together, which keeps their indexes aligned.
        QBFBuilder.QBFSort sort = new QBFBuilder.QBFSort(reportInfo.getSortFieldName(descr), descr, asc, false);
        reportInfo.addSort(sort);
        addSortToList(descr, asc);
    }

    private void removeSortField(ActionEvent evt) {
        // Nothing is removed without a selection. The same index is removed from the sorts and
        // from the list, so the two stay in step.
        if (!jSortFieldList.isSelectionEmpty()) {
            reportInfo.getSorts().remove(jSortFieldList.getSelectedIndex());
            sortListModel.remove(jSortFieldList.getSelectedIndex());
        }
    }

    private void toggleSortPanel(ActionEvent evt) {
        // Flips the group's visibility and revalidates up the container chain so the header is
        // laid out again at the new height.
        jGroupSortPanel.setVisible(!jGroupSortPanel.isVisible());
        jSortPanel.revalidate();
        jSortPanel.getParent().revalidate();
        revalidate();
    }
        // Variables declaration
        private JButton jAddSortFieldButton;
        private JCheckBox jAscCheckBox;
        private JButton generateReportButton;
        private JButton jButton2;
        private JPanel jGroupSortPanel;
        private JLabel jLabel1;
        private JLabel jLabel2;
        /**
         * Protected, so subclasses can add their own controls to the button row.
         */
        protected JPanel jPanel1;
        private JPanel jPanel2;
        private JPanel jPanel3;
        private JPanel jPanel4;
        private JPanel jPanel6;
        private JPanel jPanel7;
        private JPanel jPanelFilter;
        private JPanel jPanelHeader;
        private JScrollPane jScrollPane1;
        private JToggleButton jSortButton;
        private JPanel jSortDefPanel;
        private JComboBox jSortFieldCombo;
        private JList jSortFieldList;
        private JPanel jSortPanel;
        private JToggleButton jToggleFilter;
        // End of variables declaration                   
}
