/*
 * Runs the SQL text of the saved query open in the editor against the application session and
 * shows the result in a tabbed table panel below it. Before running, getProcessedQuery passes the
 * text through applyFilterValues, which reads values from the visible filter panels by reflection
 * and puts them in place of their tags. Parenthesized clauses whose tag got no value become 1=1.
 * isSqlAllowed then checks the processed text against the excluded tables, and each ';'-separated
 * statement is logged before the whole text runs. activate must run before deactivate or the
 * keyboard shortcuts, and setSplitPane must be called before toggleShrink is used.
 */
package ar.com.quabedex.sql;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.data.user.DBTables;
import ar.com.quabedex.filter.FiltersEnum;
import ar.com.quabedex.filter.FiltersPanel;
import ar.com.quabedex.filter.FiltersSelectorPanel;
import ar.com.quabedex.gui.JButtonExt;
import ar.com.quabedex.gui.JUserDialog;
import ar.com.quabedex.keyboard.KeyboardManager;
import ar.com.quabedex.keyboard.KeyboardManagerEventDispatcher;
import ar.com.quabedex.pos.functions.PosFunctionsEnum;
import ar.com.beldelix.AppUtils;

import com.google.common.base.Splitter;
import com.google.common.base.Strings;
import com.telvozo.data.loader.BaseSentence;
import com.telvozo.data.loader.PreparedSentence;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.JPrincipalApp;
import com.telvozo.pos.forms.JRootFrame;
import com.telvozo.pos.reports.JParamsUsers;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

public class CustomDBQueriesResultPanel extends JPanel {

    /**
     * Assigned only in initKeyboardShortcuts, so activate has to run before deactivate
     * dereferences it.
     */
    protected KeyboardManager keyboardManager;
    private final AppView appView;

    private JSplitPane splitPane;

    /**
     * Executed query texts. The list is seeded with an empty entry so that index 0 always exists,
     * and m_iHistoryIndex points at the entry recorded last.
     */
    private final ArrayList<String> history;
    private final CustomDBQueriesView editor;
    private int m_iHistoryIndex;

    private JButtonExt enlargeShrinkButton;
    private FiltersPanel filtersPanel;


    private JPanel mainPanel;

    private JButtonExt filtersButton;
    private JButtonExt executeButton;
    private JButtonExt exportButton;
    private JTabbedPane tabbedPane;

    /**
     * True while the split divider sits at its normal position with the editor showing;
     * toggleShrink flips it and swaps the button icon.
     */
    private boolean isShrunken = true;


    public CustomDBQueriesResultPanel(AppView appView, CustomDBQueriesView editor) {
        this.appView = appView;
        this.editor = editor;

        // The empty seed lets executeQuery compare with history.get(m_iHistoryIndex) before any
        // query has run.
        this.history = new ArrayList<>();
        history.add("");
        m_iHistoryIndex = 0;

        initComponents();
    }

    public void activate() {
        initKeyboardShortcuts();

        filtersButton.setVisible(XPos.isUserTechnician() || XPos.isUserAdministrator());

        exportButton.setEnabled(false);
        exportButton.setEnabled(false);

        // Leaves exactly one tab. executeQuery casts the selected tab to
        // CustomDBQueriesResultTablePanel and retitles tab 0, so both refer to this panel.
        tabbedPane.removeAll();
        tabbedPane.addTab(
                AppLocal.getIntString("label.without.executions"),
                new CustomDBQueriesResultTablePanel()
        );
        tabbedPane.setSelectedIndex(tabbedPane.getTabCount() - 1);

        reloadFilters();
    }

    public void deactivate() {
        keyboardManager.restoreKeyboardEventDefintions();
    }


    private boolean executeSentence(BaseSentence sent) {
        return executeSentenceWithParams(sent, null);
    }

    /**
     * Runs in whichever tab is selected; executeSentence passes null params.
     */
    private boolean executeSentenceWithParams(BaseSentence sent, Object params) {
        CustomDBQueriesResultTablePanel result = (CustomDBQueriesResultTablePanel) tabbedPane.getSelectedComponent();
        return result.executeSentence(sent, params);
    }

    /**
     * Matches each excluded table name against the text as a case-insensitive substring, so a name
     * inside a longer identifier or a comment also counts. The UPDATE/DELETE/INSERT keyword checks
     * scan the whole text, not only the statement that names the table; "(?s)" lets them see
     * across line breaks. For example, "SELECT * FROM t; DELETE FROM u" fails when t is excluded
     * and cannot be updated.
     */
    private boolean isSqlAllowed(String sql) {
        String upperSql = sql.toUpperCase(Locale.ROOT);
        for (ExcludedDBTablesEnum table : ExcludedDBTablesEnum.values()) {
            if (upperSql.contains(table.getValue().toUpperCase(Locale.ROOT))) {
                if (!table.canSelect()) {
                    return false;
                }

                if (upperSql.matches("(?s).*\\b(UPDATE|DELETE)\\b.*") && !table.canUpdate() || upperSql.matches("(?s).*\\bINSERT\\b.*") && !table.canInsert()) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Refuses to run while the editor has unsaved changes. Each getProcessedQuery call re-reads
     * the editor text and reapplies the filters.
     */
    private void executeQuery(ActionEvent evt) {
        if (editor.getDirtyManager().isDirty()) {
            XPos.messageWarning("message.must.save.changes");
        } else {
            XPos.setWaitingCursor();
            try {
                // A missing filter or tag makes applyFilterValues throw an unchecked
                // BeanFactoryException, which leaves this method after the finally block resets
                // the cursor.
                if (this.isSqlAllowed(this.getProcessedQuery())) {
                    BaseSentence sent = new PreparedSentence(appView.getSession(), this.getProcessedQuery());

                    // When there is no function manager, execution is allowed without checking the
                    // SQL_EXECUTION function.
                    if (XPos.getFunctionManager() == null
                            || (XPos.existsFunction(PosFunctionsEnum.SQL_EXECUTION)
                                && XPos.functionIsActive(PosFunctionsEnum.SQL_EXECUTION))) {
                        // Logs each non-empty ';'-separated piece on its own, with a 1 ms pause
                        // between pieces; a ';' inside a string literal also splits. An interrupt
                        // is swallowed and the loop goes on.
                        for (var sqlSentence : Splitter.on(';').split(this.getProcessedQuery().trim())) {
                            try {
                                if (!sqlSentence.trim().isEmpty()) {
                                    if (XPos.getDataLogicSales() != null) {
                                        XPos.logFunction(PosFunctionsEnum.SQL_EXECUTION, sqlSentence.trim());
                                    }

                                    TimeUnit.MILLISECONDS.sleep(1);
                                }
                            } catch (InterruptedException ignored) {
                            }
                        }

                        // The whole processed text runs as one sentence; the split pieces above
                        // are only logged.
                        if (executeSentence(sent)) {
                            // Records the query only if it differs from the current entry,
                            // dropping any entries after the index first. Example: ["", A, B] at
                            // index 1, run C, index becomes 2, B is removed, giving ["", A, C].
                            if (!history.get(m_iHistoryIndex).equals(this.getProcessedQuery())) {
                                m_iHistoryIndex++;
                                history.subList(m_iHistoryIndex, history.size()).clear();
                                history.add(this.getProcessedQuery());
                            }
                        }

                        CustomDBQueriesResultTablePanel resultTablePanel = (CustomDBQueriesResultTablePanel) tabbedPane.getSelectedComponent();
                        int rowCount = resultTablePanel.getTable().getRowCount();
                        int columnCount = resultTablePanel.getTable().getColumnCount();

                        // Statements that return no result set get the title without row and
                        // column counts.
                        tabbedPane.setTitleAt(0, resultTablePanel.isResultSetQuery() ? buildTabTitle(rowCount, columnCount) : getDefaultTabTitle());

                        // When there are rows, clicking the enlarge button runs toggleShrink so
                        // the results get more room.
                        if (rowCount > 0) {
                            if (splitPane.getDividerLocation() > 0 || isShrunken) {
                                enlargeShrinkButton.doClick();
                            }

                            exportButton.setEnabled(resultTablePanel.isResultSetQuery());
                        }
                    } else {
                        XPos.messageError(AppLocal.getIntString("message.inactive.function"));
                    }
                } else {
                    // For disallowed SQL, only the current result table is cleared; no message is
                    // raised here.
                    CustomDBQueriesResultTablePanel result = (CustomDBQueriesResultTablePanel) tabbedPane.getSelectedComponent();
                    result.clear();
                }
            } finally {
                XPos.setDefaultCursor();
            }
            XPos.setDefaultCursor();
        }
    }

    /**
     * A null name becomes "" before the table is written out as CSV.
     */
    private void exportToCsv(ActionEvent evt) {
        CustomDBQueriesResultTablePanel result = (CustomDBQueriesResultTablePanel) tabbedPane.getSelectedComponent();
        String tabName = editor.getMainComponentAsTextField(DBTables.CustomDBQueriesTable.NAME).getText();
        tabName = Strings.isNullOrEmpty(tabName) ? "" : tabName;

        AppUtils.exportToCSV(result.getTable(), false, tabName);
    }

    /**
     * Reloads the filters once the selector dialog call returns, so that the selector's changes
     * appear in the filters panel.
     */
    public void showFiltersButtonActionListener(ActionEvent evt) {
        FiltersSelectorPanel filtersSelectorPanel = new FiltersSelectorPanel(getQueryId());
        JUserDialog.showComponentDialog(XPos.getMainParent(), filtersSelectorPanel, JUserDialog.OK_ONLY_OPTION, filtersSelectorPanel.getPreferredSize());
        reloadFilters();
    }

    /**
     * Passes -1 instead of a measured width; createResizeListener passes real widths.
     */
    public void reloadFilters() {
       showFiltersForWidth(-1);
    }

    private void showFiltersForWidth(int panelWidth) {
        filtersPanel.showFiltersFromList(
            DataLogicQueries.getFiltersListByQuery(getQueryId()), panelWidth
        );
    }

    /**
     * For each filter instance that is a JPanel, finds the FiltersEnum with exactly its class. A
     * visible panel has its value method invoked and its tags replaced, then the enum scan stops;
     * if it has no value method, scanning goes on. A hidden panel whose tags still appear in the
     * query is recorded, both loops stop, and throwMissingFilterError is raised at the end.
     * Reflection failures are wrapped in a RuntimeException.
     */
    private String applyFilterValues(String query) {
        boolean filterPanelWasNotAdded = false;
        String filterTagMissing = "";

        for (Object filterInstance : filtersPanel.getFiltersInstances()) {

            if (filterInstance instanceof JPanel) {

                for (FiltersEnum filterEnum : FiltersEnum.values()) {
                    if (Objects.equals(filterEnum.getClazz(), filterInstance.getClass())) {
                        if (((JPanel) filterInstance).isVisible()) {
                            Object[] array;

                            try {
                                Method createValue = this.findFilterValueMethod(filterInstance);

                                if (createValue != null) {
                                    array = (Object[]) createValue.invoke(filterInstance);

                                    query = this.replaceFilterTags(query, filterEnum, array);
                                    filterPanelWasNotAdded = false;
                                    break;
                                }
                            } catch (InvocationTargetException | IllegalAccessException e) {
                                throw new RuntimeException(e);
                            }
                        } else {

                            for (CustomDBQueriesFiltersTagsEnum tag : CustomDBQueriesFiltersTagsEnum.values()) {
                                if (tag.getFilterEnum() == filterEnum) {
                                    if (query.contains(tag.getTag())) {
                                        filterPanelWasNotAdded = true;
                                        filterTagMissing = tag.getTag();
                                        break;
                                    }
                                }
                            }

                            if (!filterTagMissing.isEmpty()) {
                                break;
                            }
                        }
                    }
                }

                if (!filterTagMissing.isEmpty()) {
                    break;
                }
            }
        }

        if (filterPanelWasNotAdded) {
            throwMissingFilterError(filterTagMissing);
        }

        return query;
    }

    /**
     * JParamsUsers panels answer through createValueByID, and all others through createValue. Both
     * must be public and take no arguments, since getMethod finds only those; otherwise this
     * returns null.
     */
    private static Method findFilterValueMethod(Object filterInstance) {
        Method createValue = null;

        try {
            if (filterInstance instanceof JParamsUsers) {
                createValue = filterInstance.getClass().getMethod("createValueByID");
            } else {
                createValue = filterInstance.getClass().getMethod("createValue");
            }
        } catch (NoSuchMethodException ignored) {

        }

        return createValue;
    }

    /**
     * For each tag that belongs to inputFilter, takes the array element at the tag's field number.
     * Dates are formatted as "yyyy-MM-dd HH:mm:ss" without quotes. Strings are escaped; for array
     * tags they are also split on commas and quoted. For example, "a, b" becomes ('a',' b'),
     * keeping the space. A value whose tag is absent raises throwMissingTagError, an empty value
     * whose tag is present removes the tag's clause, and a null array leaves the tags untouched.
     */
    private String replaceFilterTags(String query, FiltersEnum inputFilter, Object[] inputArray) {
        for (CustomDBQueriesFiltersTagsEnum tag : CustomDBQueriesFiltersTagsEnum.values()) {
            if (tag.getFilterEnum() == inputFilter) {
                String processedInput = null;

                if (inputArray != null) {
                    if (inputFilter == FiltersEnum.DATE) {
                        Date input = (Date) inputArray[tag.getArrayFieldNumber()];

                        if (input != null) {
                            SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            processedInput = dt.format(input);
                        }

                    } else {
                        String input = (String) inputArray[tag.getArrayFieldNumber()];

                        if (!Strings.isNullOrEmpty(input)) {
                            input = escapeSqlLiteral(input);

                            if (tag.isArrayTag()) {
                                if (input.contains(",")) {
                                    input = input.replace(",", "','");
                                }

                                processedInput = "('" + input + "')";
                            } else {
                                processedInput = input;
                            }
                        }
                    }

                    if (!Strings.isNullOrEmpty(processedInput)) {
                        if (query.contains(tag.getTag())) {
                            query = query.replace(tag.getTag(), processedInput);
                        } else {
                            throwMissingTagError(tag.getLabelMsg(), tag.getTag());
                        }
                    } else if (query.contains(tag.getTag())) {
                        query = this.removeTagClause(query, tag.getTag());
                    }
                }
            }
        }

        return query;
    }

    /**
     * Doubles backslashes and single quotes. For example, a\b'c becomes a\\b''c.
     */
    private static String escapeSqlLiteral(String value) {
        return value.replace("\\", "\\\\").replace("'", "''");
    }

    /**
     * Finds each innermost parenthesized group that contains the tag and replaces it with 1=1. For
     * example, "WHERE (d >= TAG) AND x=1" becomes "WHERE 1=1 AND x=1". A tag outside any
     * parentheses is left as it is. Each found group replaces the first identical text that is
     * still present.
     */
    private String removeTagClause(String query, String tagToRemove) {
        String stringPatternWithParentheses = "\\(([^()]*?" + Pattern.quote(tagToRemove) + "[^()]*?)\\)";

        Pattern patternWithParentheses = Pattern.compile(stringPatternWithParentheses);
        Matcher matcherWithParentheses = patternWithParentheses.matcher(query);

        while (matcherWithParentheses.find()) {
            String contentInsideParentheses = matcherWithParentheses.group(1);
            query = query.replaceFirst(Pattern.quote("(" + contentInsideParentheses + ")"), "1=1");
        }

        return query;
    }

    /**
     * params[0] is a message key resolved into a label, and params[1] is the tag text.
     */
    private void throwMissingTagError(String... params) {
        throw new BeanFactoryException(
                AppLocal.getIntString("message.missing.tag.cannot.apply.filter", AppUtils.resolveMessage(params[0]), params[1])
        );
    }

    private void throwMissingFilterError(String... params) {
        throw new BeanFactoryException(AppLocal.getIntString("message.missing.filter", params[0]));
    }

    private String getProcessedQuery() {
        return this.applyFilterValues(editor.getMainComponentAsTextComponent(DBTables.CustomDBQueriesTable.QUERY).getText());
    }

    private String getDefaultTabTitle() {
        return getRowCountTitle(-1);
    }

    private String getRowCountTitle(int rowCount) {
        return buildTabTitle(rowCount, -1);
    }

    /**
     * Negative counts drop that part of the title, and a single column uses the singular label
     * with no number. Without a query name, the generic result label is used and the counts are
     * omitted. Otherwise the title is an HTML string with the bold name followed by the row text,
     * which embeds the column text.
     */
    private String buildTabTitle(int rowCount, int columnCount) {
        String tabName = editor.getMainComponentAsTextField(DBTables.CustomDBQueriesTable.NAME).getText();
        String columnCountText = columnCount >= 0 ? (columnCount == 1 ? " - " + AppLocal.getIntString("label.column.count") : " - " + AppLocal.getIntString("label.columns.count", columnCount)) : "";
        String rowCountText = rowCount >= 0 ? (rowCount == 1 ? AppLocal.getIntString("label.record.count", columnCountText) : AppLocal.getIntString("label.records.count", rowCount, columnCountText)) : "";

        return Strings.isNullOrEmpty(tabName) ? AppLocal.getIntString("label.trx_result") : "<html><font face=\"tahoma\"><b>" + tabName + "</b>&nbsp; " + rowCountText;
    }

    private String getQueryId() {
        return editor.getMainComponentAsTextField(DBTables.CustomDBQueriesTable.ID).getText();
    }

    protected FiltersPanel getFiltersPanel() {
        return filtersPanel;
    }

    protected void enableDisableExecuteButton(boolean enableDisable) {
        executeButton.setEnabled(enableDisable);
    }

    protected void enableDisableFiltersButton(boolean enableDisable) {
        filtersButton.setEnabled(enableDisable);
    }

    protected void setSplitPane(JSplitPane splitPane) {
        this.splitPane = splitPane;
    }

    /**
     * Binds F8 to export and Alt+F5 to execute through the buttons, so the shortcuts run the same
     * listeners as a mouse click.
     */
    private void initKeyboardShortcuts() {
        keyboardManager = KeyboardManagerEventDispatcher.getInstance().getCurrentDispatcher();
        keyboardManager.initKeyboardEventDefintion();

        keyboardManager.loadKED(KeyEvent.VK_F8, keyEvent -> exportButton.doClick());

        keyboardManager.loadKED(
            KeyEvent.VK_F5,
            KeyEvent.ALT_MASK,
                keyEvent -> executeButton.doClick()
        );
    }

    /**
     * A divider at 0 hides the top component so the results take the full height. Restoring uses
     * the split pane's last divider location.
     */
    private void toggleShrink(ActionEvent evt) {
        if (isShrunken) {
            splitPane.setDividerLocation(0);
            isShrunken = false;
            enlargeShrinkButton.setIconFromUnicode("f078", true);
        } else {
            splitPane.setDividerLocation(splitPane.getLastDividerLocation());
            isShrunken = true;
            enlargeShrinkButton.setIconFromUnicode("f077", true);
        }
    }

    /**
     * Defers the work to the event queue. The usable width is the root frame width minus 215 with
     * the menu shown or 60 without it, capped by mainPanel's width. For example, a 1200-wide frame
     * with the menu gives 985, and a 900-wide panel then gives 900. Filters are laid out again
     * only when this differs from their current width.
     */
    private ComponentAdapter createResizeListener() {
        return new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                SwingUtilities.invokeLater(() -> {
                    if (XPos.getRootApp().getAppUserView() != null) {
                        boolean isMenuVisible = ((JPrincipalApp) XPos.getRootApp().getAppUserView()).isMenuVisible();
                        int mainFrameWidth = XPos.getRootApp().getSize().width - (isMenuVisible ? 215 : 60);
                        int mainPanelWidth = mainPanel.getSize().width;

                        int newWidth = Math.min(mainFrameWidth, mainPanelWidth);
                        int currentWidth = filtersPanel.getCurrentFilterPanelWidth();

                        if (newWidth != currentWidth) {
                            showFiltersForWidth(newWidth);
                        }
                    }
                });
            }
        };
    }

    private void initComponents() {
        // Walks four parents up from the main parent; only a JRootFrame there gets the resize
        // listener, while mainPanel gets it unconditionally below.
        Container container = XPos.getMainParent().getParent().getParent().getParent().getParent();

        if (container instanceof JRootFrame) {
            container.addComponentListener(createResizeListener());
        }

        this.setLayout(new BorderLayout());

        filtersPanel = new FiltersPanel();
        filtersPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));

        JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));

        enlargeShrinkButton = new JButtonExt("f077", true);
        enlargeShrinkButton.setToolTipText("tooltip.show.hide.top.panel");
        enlargeShrinkButton.addActionListener(this::toggleShrink);
        buttonsPanel.add(enlargeShrinkButton);

        filtersButton = new JButtonExt("f0b0", "title.filters");
        filtersButton.setToolTipText("tooltip.query.filter.selection");
        filtersButton.addActionListener(this::showFiltersButtonActionListener);
        buttonsPanel.add(filtersButton);

        executeButton = new JButtonExt("f04b", "label.execute");
        executeButton.setToolTipText("tooltip.run.script");
        executeButton.addActionListener(this::executeQuery);
        buttonsPanel.add(executeButton);

        exportButton = new JButtonExt("f019", "Button.Export", true);
        exportButton.setToolTipText("tooltip.save.to.csv.file");
        exportButton.addActionListener(this::exportToCsv);
        // Export stays disabled until a query returns rows from a result set.
        exportButton.setEnabled(false);
        buttonsPanel.add(exportButton);

        tabbedPane = new JTabbedPane();

        mainPanel = new JPanel();
        mainPanel.addComponentListener(createResizeListener());

        GroupLayout layout = new GroupLayout(mainPanel);
        mainPanel.setLayout(layout);

        // Filters, buttons and tabs are stacked vertically at full width, and only the tabbed pane
        // grows vertically.
        GroupLayout.ParallelGroup hGroup = layout.createParallelGroup();
        hGroup.addComponent(filtersPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, Short.MAX_VALUE);
        hGroup.addComponent(buttonsPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, Short.MAX_VALUE);
        hGroup.addComponent(tabbedPane, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, Short.MAX_VALUE);
        layout.setHorizontalGroup(hGroup);

        GroupLayout.SequentialGroup vGroup = layout.createSequentialGroup();
        vGroup.addComponent(filtersPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE);
        vGroup.addComponent(buttonsPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE);
        vGroup.addComponent(tabbedPane, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, Short.MAX_VALUE);
        layout.setVerticalGroup(vGroup);

        this.add(mainPanel, BorderLayout.CENTER);
    }
}
