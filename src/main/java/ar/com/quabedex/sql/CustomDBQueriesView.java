package ar.com.quabedex.sql;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.data.user.DBTables;
import ar.com.quabedex.data.user.DefaultEditorCreator;
import ar.com.quabedex.filter.FiltersEnum;
import ar.com.quabedex.gui.JButtonExt;
import ar.com.quabedex.gui.JUserDialog;
import ar.com.quabedex.user.UsersRolesEnum;
import ar.com.beldelix.AppUtils;

import com.google.common.base.Strings;
import com.telvozo.data.gui.JAppHelper;
import com.telvozo.data.gui.ObjectInfo;
import com.telvozo.data.model.Row;
import com.telvozo.data.user.DirtyManager;
import com.telvozo.pos.forms.AppLocal;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.annotation.Nonnull;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The type Custom db queries view.
 */
public class CustomDBQueriesView extends DefaultEditorCreator {

    /**
     * The steps run in a fixed order. Fields are configured and ROLE is turned into a combo before
     * the combo is filled. The additional panel is created before QUERY is moved into it and
     * before the buttons are added. The blank record is written last.
     */
    public CustomDBQueriesView(@Nonnull DirtyManager dirty, @Nonnull Row row, @Nonnull String tableName) {
        super(dirty, row, tableName, true, true);

        // Configuraciones previas.
        assignSecuencialNumberToField(DBTables.CustomDBQueriesTable.ID);
        disableFields(new DBTables.CustomDBQueriesTable[]{DBTables.CustomDBQueriesTable.ID});
        // QUERY is hidden in the main form only; it is shown again through the additional panel.
        hideFields(new DBTables.CustomDBQueriesTable[]{DBTables.CustomDBQueriesTable.ID,
                DBTables.CustomDBQueriesTable.QUERY});
        validateDuplicateValuesOnInsert(new DBTables.CustomDBQueriesTable[]{DBTables.CustomDBQueriesTable.NAME});
        replaceComponentsToTextArea(new DBTables.CustomDBQueriesTable[]{DBTables.CustomDBQueriesTable.QUERY});
        replaceComponentToComboBox(DBTables.CustomDBQueriesTable.ROLE);

        // Llena el combo con los roles de usuario.
        this.buildDefaultInterface();

        // Genera el panel scrolleable extra para la query con botones.
        this.createAdditionalScrollTable("label.query");

        // Reasigna el field query al panel extra.
        this.reassignFieldToAdditionalPanel(DBTables.CustomDBQueriesTable.QUERY);

        // Agregar la query y los botones al panel extra.
        this.addFieldsToPanel();

        // Finaliza preparando el panel.
        writeValueEOF(); // Escribir el estado en blanco del registro filtro
    }

    /**
     * En esta función cargo valores y reglas de negocio.
     */
    public void activate() {
        // This runs on every activation, so field visibility and the administrator role option
        // follow the user logged in at that moment.
        this.initFieldComponents();

        // The combo was filled with every role, administrator included, so for other users that
        // entry has to be removed here.
        if (XPos.isUserAdministrator()) {
            addItemToCombo(DBTables.CustomDBQueriesTable.ROLE, UsersRolesEnum.ADMINISTRATOR.getId(),
                    UsersRolesEnum.ADMINISTRATOR.getValue(), true);
        } else {
            removeItemFromCombo(DBTables.CustomDBQueriesTable.ROLE, UsersRolesEnum.ADMINISTRATOR.getId(), true);
        }
    }

    /**
     * Inicializa el compornente de los campos.
     */
    private void initFieldComponents() {
        // The role field and the whole query panel with its buttons are shown only to
        // administrators and technicians.
        boolean showHide = XPos.isUserAdministrator() || XPos.isUserTechnician();

        showHideFieldsOnCondition(showHide, new DBTables.CustomDBQueriesTable[]{DBTables.CustomDBQueriesTable.ROLE});

        this.getAdditionalPanel().setVisible(showHide);
    }

    /**
     * Construye interfaz por defecto.
     */
    private void buildDefaultInterface() {
        // Llena el combo con los roles de usuario.
        for (UsersRolesEnum usersRolesEnum : UsersRolesEnum.values()) {
            // Roles are added in enum declaration order.
            this.addItemToCombo(DBTables.CustomDBQueriesTable.ROLE, usersRolesEnum.getId(), usersRolesEnum.getValue());
        }
    }

    /**
     * Importar consulta desde archivo sql.
     *
     * @param actionEvent the action event
     */
    private void onImportQuery(ActionEvent actionEvent) {
        // A null or empty result, such as a cancelled file choice, leaves the field untouched.
        String query = AppUtils.importFromFile("sql");

        // Verifica si ya tiene datos el campo de query.
        this.loadQueryIntoField(query);
    }

    /**
     * Exportar consulta a archivo sql.
     *
     * @param actionEvent the action event
     */
    private void onExportQuery(ActionEvent actionEvent) {
        // Nothing is written when the query is empty. The file name comes from the NAME field.
        String query = this.getMainComponentAsTextComponent(DBTables.CustomDBQueriesTable.QUERY).getText();
        if (!Strings.isNullOrEmpty(query)) {
            AppUtils.exportToFile(query,
                    this.getMainComponentAsTextField(DBTables.CustomDBQueriesTable.NAME).getText(), "sql");
        }
    }

    /**
     * Show tables.
     *
     * @param evt the evt
     */
    private void onShowAvailableTables(ActionEvent evt) {
        AvailableDBTablesPanel availableDBTablesPanel = new AvailableDBTablesPanel();

        // The text chosen here goes through the same replace-with-confirmation path as an imported
        // file.
        String query = JUserDialog.showComponentDialogWithStringReturn(XPos.getMainParent(), availableDBTablesPanel,
                JUserDialog.OK_CANCEL_OPTION, availableDBTablesPanel.getPreferredSize());

        // Verifica si ya tiene datos el campo de query.
        this.loadQueryIntoField(query);
    }

    /**
     * Show help.
     *
     * @param evt the evt
     */
    private void onShowHelp(ActionEvent evt) {
        JAppHelper.showMessage(this);
    }

    /**
     * Show filters tags.
     *
     * @param evt the event
     */
    private void onShowFiltersTags(ActionEvent evt) {
        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.setPreferredSize(new Dimension(500, 600));

        JScrollPane jScrollPane = new JScrollPane();
        JTextArea mainTextArea = new JTextArea();
        mainTextArea.setText(this.createMainPanel());
        mainTextArea.setCaretPosition(0);
        mainTextArea.setEditable(false);

        jScrollPane.setViewportView(mainTextArea);

        mainPanel.add(jScrollPane, BorderLayout.CENTER);
        JUserDialog.showComponentDialog(XPos.getMainParent(), mainPanel, JUserDialog.OK_ONLY_OPTION,
                mainPanel.getPreferredSize());
    }

    /**
     * Arma el texto de ayuda con los tags soportados por cada filtro.
     *
     * @return the help text
     */
    private String createMainPanel() {
        // Each filter gets a header followed by two lines per tag; a filter with no tags still
        // gets its header. For label L, tag T, table t, field f and example x, the lines are "- L:
        // T" and "  Ejemplo: (t.fx)", with nothing between field and example.
        StringBuilder tagsHelp = new StringBuilder();

        tagsHelp.append("TAGS SOPORTADOS ACTUALMENTE:").append("\n");
        tagsHelp.append("-------------------------------------------");

        for (FiltersEnum filter : FiltersEnum.values()) {
            tagsHelp.append("\n").append(filter.getValue()).append(":").append("\n");
            for (CustomDBQueriesFiltersTagsEnum tag : CustomDBQueriesFiltersTagsEnum.values()) {
                if (tag.getFilterEnum() == filter) {
                    tagsHelp.append("- ").append(tag.getLabelMsg()).append(": ").append(tag.getTag()).append("\n");
                    tagsHelp.append("  ").append("Ejemplo: (").append(tag.getReferenceTable()).append(".")
                            .append(tag.getReferenceField()).append(tag.getExample()).append(")").append("\n");
                }
            }
        }

        return tagsHelp.toString();
    }

    /**
     * Carga la consulta en el campo, pidiendo confirmación si ya tiene contenido.
     *
     * @param query the query to set
     */
    private void loadQueryIntoField(String query) {
        // Null or empty input is ignored. An empty field is filled directly; otherwise the text is
        // replaced only if the user confirms and kept if not.
        if (!Strings.isNullOrEmpty(query)) {
            if (this.getMainComponentAsTextComponent(DBTables.CustomDBQueriesTable.QUERY).getText().isEmpty()) {
                // El campo no tiene datos.
                this.getMainComponentAsTextComponent(DBTables.CustomDBQueriesTable.QUERY).setText(query);
            } else if (XPos.confirmDialog("message.replace.query.field.content")) {
                // El campo tiene datos, se necesita reemplazar.
                this.getMainComponentAsTextComponent(DBTables.CustomDBQueriesTable.QUERY).setText(query);
            }
        }
    }

    /**
     * Each word is matched case-insensitively as a plain substring anywhere in the text, so it
     * also matches inside a longer identifier or a literal.
     */
    @Override
    protected boolean customValidationsBeforeSave() {
        String[] forbiddenWords = new String[]{"UPDATE", "INSERT", "DELETE", "DROP", "ALTER", "TRUNCATE", "CREATE",
                "KILL", "COMMIT"};

        for (String forbiddenWord : forbiddenWords) {
            if (this.getMainComponentAsTextComponent(DBTables.CustomDBQueriesTable.QUERY).getText().toLowerCase()
                    .contains(forbiddenWord.toLowerCase())) {
                // El rol Supervisor solo puede tener consultas de selección.
                ObjectInfo role = (ObjectInfo) this.getMainComponentAsComboBox(DBTables.CustomDBQueriesTable.ROLE)
                        .getSelectedItem();

                // The role is compared by display name, not by id. Only Supervisor blocks saving;
                // any other role or no selection falls through to the parent checks.
                if (role != null && role.getName().equals(UsersRolesEnum.SUPERVISOR.getValue())) {
                    XPos.messageError(AppLocal.getIntString("message.only.select.query.allowed.to.supervisor"));
                    return false;
                }
            }
        }

        return super.customValidationsBeforeSave();
    }

    // Fields
    private JButtonExt importQueryFromFileButton;
    private JButtonExt saveQueryToFileButton;
    private JButtonExt showAvailableTablesButton;
    private JButtonExt showFiltersTagsInfoButton;
    private JButtonExt showHelpButton;

    /**
     * Do click on help button.
     */
    public void doClickOnHelpButton() {
        // This works only after construction, because the button is created in addFieldsToPanel.
        this.showHelpButton.doClick();
    }

    private void addFieldsToPanel() {
        // Every button goes into the additional panel and is linked to QUERY. The panel as a whole
        // is shown or hidden in initFieldComponents.
        importQueryFromFileButton = new JButtonExt("f07b", 40, true);
        importQueryFromFileButton.setToolTipText("Importar consulta desde archivo .SQL");
        importQueryFromFileButton.addActionListener(this::onImportQuery);
        this.addButtonToAdditionalScrollTable(importQueryFromFileButton);
        this.linkButtonToField(importQueryFromFileButton, DBTables.CustomDBQueriesTable.QUERY);

        saveQueryToFileButton = new JButtonExt("f0c7", 40, true);
        saveQueryToFileButton.setToolTipText("Guardar consulta en archivo .SQL");
        saveQueryToFileButton.addActionListener(this::onExportQuery);
        this.addButtonToAdditionalScrollTable(saveQueryToFileButton);
        this.linkButtonToField(saveQueryToFileButton, DBTables.CustomDBQueriesTable.QUERY);

        showAvailableTablesButton = new JButtonExt("f0ce", 40);
        showAvailableTablesButton.setToolTipText("tooltip.show.tables.from.db");
        showAvailableTablesButton.addActionListener(this::onShowAvailableTables);
        this.addButtonToAdditionalScrollTable(showAvailableTablesButton);
        this.linkButtonToField(showAvailableTablesButton, DBTables.CustomDBQueriesTable.QUERY);

        showFiltersTagsInfoButton = new JButtonExt("f05a", 40);
        showFiltersTagsInfoButton.setToolTipText("tooltip.show.filters.tags.info");
        showFiltersTagsInfoButton.addActionListener(this::onShowFiltersTags);
        this.addButtonToAdditionalScrollTable(showFiltersTagsInfoButton);
        this.linkButtonToField(showFiltersTagsInfoButton, DBTables.CustomDBQueriesTable.QUERY);

        showHelpButton = new JButtonExt("f059", 40, true);
        showHelpButton.setToolTipText("tooltip.show.help");
        showHelpButton.addActionListener(this::onShowHelp);
        this.addButtonToAdditionalScrollTable(showHelpButton);
        this.linkButtonToField(showHelpButton, DBTables.CustomDBQueriesTable.QUERY);
    }
}
