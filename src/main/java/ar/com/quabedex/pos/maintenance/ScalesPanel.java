/*
 * Builds the scales maintenance view: a vertical split pane with the scale editor and a categories
 * panel on top, and the label-format editor below, each under a bold title label. The constructor
 * lays out only the empty containers. init must then run to create the editors, fill in the titles
 * and attach a price-unit header to the label-format table, and activate and deactivate rely on it
 * having run. activate reloads both editors and the categories panel, and deactivate asks before
 * dropping unsaved edits in any editor it finds in the split pane.
 */
package ar.com.quabedex.pos.maintenance;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.table.ui.JAbstractEditor;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryApp;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.JPanelView;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.MatteBorder;

public class ScalesPanel
        extends JPanel
        implements BeanFactoryApp, JPanelView {

    /**
     * Vertical split that holds the two editor containers; deactivate walks its children to find
     * the editors.
     */
    private JSplitPane splitPane;
    private ScaleEditor scaleEditor;
    private ScaleLabelFormatEditor scaleLabelFormatEditor;
    /**
     * BorderLayout container: the title sits at PAGE_START, the scale editor in CENTER and the
     * categories panel at LINE_END.
     */
    private JPanel scaleEditorPanel;
    private ScalesCategoriesPanel scalesCategoriesPanel;
    private JPanel scaleLabelFormatEditorPanel;
    private JLabel scaleEditorTitle;
    private JLabel scaleLabelFormatEditorTitle;

    public ScalesPanel() {
        initComponents();
    }

    @Override
    public String getTitle() {
        return AppLocal.getIntString("title.scales.by.branch");
    }

    @Override
    public void activate() throws BasicException {
        scaleEditor.activate();
        scaleLabelFormatEditor.activate();
        scalesCategoriesPanel.refresh();
        // The categories panel is refreshed every time but shown only when it reports an automatic
        // report record.
        scalesCategoriesPanel.setVisible(scalesCategoriesPanel.isAutoReportRecord());
    }

    @Override
    public boolean deactivate() {
        // Searches two levels deep: the split pane's panels, then their direct children. Only
        // JAbstractEditor instances at that second level are checked for unsaved changes.
        for (Component panel : splitPane.getComponents()) {
            if (panel instanceof JPanel) {
                for (Component subPanel : ((JPanel) panel).getComponents()) {
                    if (subPanel instanceof JAbstractEditor) {
                        JAbstractEditor editor = (JAbstractEditor) subPanel;
                        if (editor.getDirtyManager().isDirty()) {
                            // Declining returns false at once, which keeps the view open with its
                            // edits; the remaining editors are not checked.
                            if (!XPos.confirmDialog("message.unsaved.changes", editor.getTitle())) {
                                return false;
                            } else {
                                // Accepting discards the edits by reloading the table with its
                                // current filter, then clears the dirty flag so a later deactivate
                                // does not ask again.
                                editor.buildTableModel(editor.getFilter());
                                editor.getDirtyManager().setDirty(false);
                            }
                        }
                    }
                }
            }
        }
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

    @Override
    public void init(AppView app) throws BeanFactoryException {
        //Editor de basculas.
        scaleEditor = new ScaleEditor();
        // The editor is initialised before its title is read and before the categories panel is
        // built on it.
        scaleEditor.init(app);
        scaleEditorTitle.setText(scaleEditor.getTitle());
        scaleEditorPanel.add(scaleEditor, BorderLayout.CENTER);

        // The categories panel is built on the scale editor instance and placed to the right of
        // it.
        scalesCategoriesPanel = new ScalesCategoriesPanel(scaleEditor);
        scaleEditorPanel.add(scalesCategoriesPanel, BorderLayout.LINE_END);

        //Editor de formatos de etiquetas.
        scaleLabelFormatEditor = new ScaleLabelFormatEditor();
        scaleLabelFormatEditor.init(app);
        scaleLabelFormatEditorTitle.setText(scaleLabelFormatEditor.getTitle());
        scaleLabelFormatEditorPanel.add(scaleLabelFormatEditor, BorderLayout.CENTER);

        //Titulo unidad precio balanza.
        this.addPriceUnitHeader();
    }

    /**
     * Adds a centred, bold price-unit caption above the label-format table: a 78-pixel gap, then a
     * fixed label 392 pixels wide and 25 high, placed at the south of that editor's table head
     * panel. It must run after scaleLabelFormatEditor exists, so init calls it last.
     */
    private void addPriceUnitHeader() {
        JPanel tablePanelTitle = new JPanel();
        GroupLayout layout;
        layout = new GroupLayout(tablePanelTitle);
        tablePanelTitle.setLayout(layout);
        JLabel scalePriceLabel;
        scalePriceLabel = new JLabel(AppLocal.getIntString("label.scale.price.unit"));
        scalePriceLabel.setHorizontalAlignment(SwingConstants.CENTER);
        scalePriceLabel.setFont(new Font("Tahoma", Font.BOLD, 12));
        // Only the top, left and right edges are drawn (the bottom width is 0), so the caption's
        // bottom edge is left open.
        scalePriceLabel.setBorder(new CompoundBorder(new MatteBorder(1, 1, 0, 1, UIManager.getColor("midGrey")), new MatteBorder(1, 1, 0, 1, UIManager.getColor("midGrey"))));
        scalePriceLabel.setForeground(UIManager.getColor("StarPOS.TextField.foreground"));

        GroupLayout.SequentialGroup hGroup = layout.createSequentialGroup();
        // Minimum, preferred and maximum widths are all 392, so the label never stretches with the
        // panel.
        hGroup.addGap(78).addComponent(scalePriceLabel, 392, 392, 392);
        layout.setHorizontalGroup(hGroup);
        GroupLayout.ParallelGroup vGroup = layout.createParallelGroup(GroupLayout.Alignment.BASELINE);
        vGroup.addComponent(scalePriceLabel, 25, 25, 25);
        layout.setVerticalGroup(vGroup);

        scaleLabelFormatEditor.getTableHeadPanel().add(tablePanelTitle, BorderLayout.SOUTH);
    }

    /**
     * Creates only the containers and title labels; init adds the editors later.
     */
    private void initComponents() {
        //Main panel.
        setLayout(new BorderLayout());

        //SplitPane.
        splitPane = new JSplitPane();
        splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
        splitPane.setFocusable(false);

        //Editor de balanzas.
        scaleEditorPanel = new JPanel(new BorderLayout());
        // A width of 0 leaves the width to the layout, and a 300-pixel height that is also the
        // minimum stops the divider from shrinking the top area below 300.
        scaleEditorPanel.setPreferredSize(new Dimension(0, 300));
        scaleEditorPanel.setMinimumSize(new Dimension(0, 300));

        scaleEditorTitle = new JLabel();
        scaleEditorTitle.setFont(new Font("Tahoma", Font.BOLD, 17));
        // Wraps the label's existing border in an empty 5-pixel left inset, which indents the
        // title text.
        scaleEditorTitle.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0), scaleEditorTitle.getBorder()));
        scaleEditorTitle.setHorizontalAlignment(SwingConstants.LEFT);
        scaleEditorPanel.add(scaleEditorTitle, BorderLayout.PAGE_START);

        splitPane.setTopComponent(scaleEditorPanel);

        //Editor de formatos de etiquetas.
        scaleLabelFormatEditorPanel = new JPanel(new BorderLayout());
        scaleLabelFormatEditorTitle = new JLabel();
        scaleLabelFormatEditorTitle.setFont(new Font("Tahoma", Font.BOLD, 17));
        scaleLabelFormatEditorTitle.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0), scaleEditorTitle.getBorder()));
        scaleLabelFormatEditorTitle.setHorizontalAlignment(SwingConstants.LEFT);
        scaleLabelFormatEditorPanel.add(scaleLabelFormatEditorTitle, BorderLayout.PAGE_START);

        splitPane.setBottomComponent(scaleLabelFormatEditorPanel);

        add(splitPane, BorderLayout.CENTER);
    }
}
