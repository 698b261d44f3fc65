/*
 * Side panel for a scale editor that shows the categories assigned to the selected scale and lets
 * the user add or remove them. It is visible only when the selected row's value in table column 5
 * reads AUTO_REPORT. A selection listener on the editor table rechecks this and reloads both
 * lists, and an after-save listener on the editor model rechecks visibility. The combo holds the
 * categories offered for the scale and the list holds those already assigned. A single button adds
 * from the combo or removes from the list, depending on which of them last gained focus, and each
 * change goes straight to DataLogicScales and is followed by a reload.
 */
package ar.com.quabedex.pos.maintenance;

import ar.com.quabedex.gui.JButtonExt;
import ar.com.quabedex.gui.JComboBoxExt;
import ar.com.quabedex.scale.DataLogicScales;
import ar.com.quabedex.table.ListenerAfterSaving;
import ar.com.quabedex.table.RowData;

import com.telvozo.basic.BasicException;
import com.telvozo.data.gui.ComboBoxValModel;
import com.telvozo.data.loader.SentenceList;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.CategoryInfo;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.List;

import javax.annotation.Nonnull;
import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class ScalesCategoriesPanel extends JPanel {

    private JList<ScaleCategoryInfo> categoriesList;
    private JComboBoxExt<CategoryInfo> categoriesCombo;
    private ComboBoxValModel<CategoryInfo> categoriesModel;
    private JButtonExt addRemoveButton;

    /**
     * True means the button adds the combo's selection, and false means it removes the list's
     * selection. onFocusChanged switches it.
     */
    private boolean isAddingButton = true;
    private final ScaleEditor scaleEditor;

    public ScalesCategoriesPanel(ScaleEditor scaleEditor) {
        this.scaleEditor = scaleEditor;
        initComponents();
        registerSelectionListener();
        registerSaveListener();
    }

    private void registerSaveListener() {
        // A save may change the selected row's type, so visibility is recomputed here. The
        // categories are not reloaded.
        ListenerAfterSaving listener = rowData -> {
            setVisible(isAutoReportRecord());
            return true;
        };

        /*
         * Agrego un listener después de guardar, para que luego de cada cambio en los
         * datos, tambien se realicen los cambios en las categorías
         * asociadas correspondientes del panel
         */
        scaleEditor.getModel().addListener(listener);
    }

    private void registerSelectionListener() {
        /*
         * Agrego un escuchador de selección alrededor de la table
         * de Balanzas, para que cada vez que muestre / oculte este
         * panel y refresque las categorías
         */
        scaleEditor.getTable().getSelectionModel().addListSelectionListener(e -> {
            // Acts only once the selection change has settled. The panel is shown and reloaded
            // only for an AUTO_REPORT row that has an id, and it is hidden otherwise.
            if (!e.getValueIsAdjusting()) {
                if (isAutoReportRecord() && getSelectedScaleId() != null) {
                    setVisible(true);
                    refresh();
                } else {
                    setVisible(false);
                }
            }
        });
    }

    /**
     * Fills the list with the categories linked to the scale. If loading fails, the exception is
     * dropped and the list keeps its previous model.
     */
    private void loadScaleCategories(@Nonnull String scaleId) {
        try {
            SentenceList<ScaleCategoryInfo> sentenceList = DataLogicScales.getScaleCategoriesList(scaleId);
            List<ScaleCategoryInfo> list = sentenceList.list();
            ComboBoxValModel<ScaleCategoryInfo> combo_model = new ComboBoxValModel<>(list);
            categoriesList.setModel(combo_model);
        } catch (BasicException ignored) {

        }
    }

    /**
     * Fills the combo with the categories offered for this scale and keeps its model for
     * onAddRemoveClicked. If loading fails, the previous model stays.
     */
    private void loadCategories(@Nonnull String scaleId) {
        try {
            SentenceList<CategoryInfo> sentenceList = DataLogicScales.getCategoriesListForScales(scaleId);
            List<CategoryInfo> list = sentenceList.list();
            categoriesModel = new ComboBoxValModel<>(list);
            categoriesCombo.setModel(categoriesModel);
        } catch (BasicException ignored) {

        }
    }

    /**
     * Does nothing when no scale is selected. When nothing is chosen in the combo or the list,
     * nothing is written, but both are still reloaded.
     */
    private void onAddRemoveClicked(ActionEvent event) {
        Object scaleId = getSelectedScaleId();

        if (scaleId != null) {
            if (isAddingButton) {
                if (categoriesModel != null && categoriesModel.getSelectedKey() != null) {
                    DataLogicScales.insertScalesCategoriesItem(String.valueOf(scaleId), String.valueOf(categoriesModel.getSelectedKey()));
                }
            } else {
                if (categoriesList.getSelectedValue() != null) {
                    String category_id = categoriesList.getSelectedValue().getCategoryId();
                    DataLogicScales.deleteScalesCategoriesItem(String.valueOf(scaleId), category_id);
                }
            }
            refresh();
        }
    }

    private void onFocusChanged(FocusEvent evt, @Nonnull JComponent focusedComponent) {
        // An empty list always gives add mode, even when the list has the focus, because there is
        // nothing to remove. The icon changes together with the mode.
        if (focusedComponent instanceof JComboBoxExt || categoriesList.getModel().getSize() == 0) {
            isAddingButton = true;
            addRemoveButton.setIconFromUnicode("2b");


        } else if (focusedComponent instanceof JList) {
            isAddingButton = false;
            addRemoveButton.setIconFromUnicode("f068");
        }
    }

    /**
     * Reloads the combo and then the list. Focusing the list when it has items makes its focus
     * listener switch to remove mode with the first item as target; otherwise focusing the combo
     * switches to add mode.
     */
    public void refresh() {
        Object scaleId = getSelectedScaleId();

        if (scaleId != null) {
            loadCategories(String.valueOf(scaleId));
            loadScaleCategories(String.valueOf(scaleId));
            if (categoriesList.getModel().getSize() > 0) {
                categoriesList.setSelectedIndex(0);
                categoriesList.requestFocus();
            } else {
                categoriesCombo.requestFocus();
            }
        }
    }

    public boolean isAutoReportRecord() {
        // Reads table column 5 of the selected row. An empty cell becomes the text null and fails
        // the AUTO_REPORT comparison, and having no selection also gives false.
        int selectedRow = scaleEditor.getTable().getSelectedRow();

        if (selectedRow != -1) {
            Object charType = scaleEditor.getTable().getValueAt(selectedRow, 5);
            return String.valueOf(charType).equalsIgnoreCase("AUTO_REPORT");
        }

        return false;
    }

    /**
     * Returns the id of the selected row, or null when nothing is selected or the row has no id.
     * The table's selected row index is used as the model row index.
     */
    private Object getSelectedScaleId() {
        Object scaleId = null;

        int selectedRow = scaleEditor.getTable().getSelectedRow();

        if (selectedRow != -1) {
            RowData row = scaleEditor.getModel().getRow(selectedRow);

            if (row.getData("id") != null) {
                scaleId = row.getData("id");
            }
        }

        return scaleId;
    }

    private void initComponents() {
        // The title row is 44 pixels high, the combo and button row is 30, and the list fills the
        // rest between gaps of 5 pixels.
        setPreferredSize(new Dimension(220, 200));
        setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, UIManager.getColor("StarPOS.Panel.background")));

        GroupLayout mainLayout;
        mainLayout = new GroupLayout(this);
        setLayout(mainLayout);

        // Lable titulo
        JLabel titleLabel = new JLabel();
        titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
        titleLabel.setForeground(UIManager.getColor("StarPOS.TextField.coloredforeground"));
        titleLabel.setText(AppLocal.getIntString("label.categories.to.transmit"));

        // ComboBox con las categorie del sistema
        categoriesCombo = new JComboBoxExt<>();
        categoriesCombo.setEditable(false);
        categoriesCombo.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent evt) {
                onFocusChanged(evt, categoriesCombo);
            }
        });

        // Boton que realiza el ADD o REMOVE dependiendo donde se encuentre el foco
        addRemoveButton = new JButtonExt("2b");
        addRemoveButton.addActionListener(this::onAddRemoveClicked);

        // Lista de los CategoryInfo de la balanza seleccionada
        categoriesList = new JList<ScaleCategoryInfo>();
        categoriesList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        categoriesList.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent evt) {
                onFocusChanged(evt, categoriesList);
            }
        });
        // Scroll para la lista
        JScrollPane categoriesScrollPane = new JScrollPane(categoriesList);
        categoriesScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

        // Settings del layout del panel
        mainLayout.setVerticalGroup(mainLayout.createSequentialGroup()
                .addGroup(mainLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(titleLabel, 44, 44, 44))
                .addGroup(mainLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(categoriesCombo, 30, 30, 30)
                        .addComponent(addRemoveButton, 30, 30, 30))
                .addGap(5)
                .addComponent(categoriesScrollPane, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(5)
        );
        // Horizontally the combo starts at 138 pixels and grows, while the button stays 45 wide,
        // with 5 pixel margins around them.
        mainLayout.setHorizontalGroup(mainLayout.createParallelGroup()
                .addComponent(titleLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(mainLayout.createSequentialGroup()
                        .addGap(5)
                        .addComponent(categoriesCombo, 138, 138, Short.MAX_VALUE)
                        .addGap(5)
                        .addComponent(addRemoveButton, 45, 45, 45)
                        .addGap(5))
                .addGroup(mainLayout.createSequentialGroup()
                        .addGap(5)
                        .addComponent(categoriesScrollPane, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGap(5))
        );
    }
}
