/*
 * Table-and-form screen for families that lists id and name, edits through FamiliesEditor, and
 * saves through the families update, insert and delete sentences. init creates the editor, the
 * data access and the deletion constraint that the other methods read, so it must run before them.
 * A delete is passed through a single constraint that checks the products table first.
 */
package ar.com.quabedex.pos.inventory;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.inject.InjectorHolder;
import ar.com.quabedex.pos.panels.JPanelTableExt;
import ar.com.quabedex.table.ColumnDefinition;

import com.telvozo.data.loader.SentenceExec;
import com.telvozo.data.user.DeletionConstraints;
import com.telvozo.data.user.EditorRecord;
import com.telvozo.data.user.ListProviderCreatorComplementary;
import com.telvozo.data.user.SaveProvider;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.DataLogicSales;

import java.awt.Component;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import javax.swing.SwingConstants;

public class FamiliesPanel extends JPanelTableExt {

    /**
     * Built once in init; getSaveProvider puts it into every SaveProvider it creates.
     */
    private DeletionConstraints dconstraints;
    private DataLogicSales dlSales;
    private FamiliesEditor editor;


    @Override
    protected void init() {
        editor = new FamiliesEditor(app, dirty);
        dlSales = InjectorHolder.getInstance(DataLogicSales.class);
        // The single deletion constraint passed to SaveProvider. validate refuses a family that
        // products still have, and otherwise returns sentence.
        dconstraints = new DeletionConstraints() {
            @Override
            public SentenceExec sentence() {
                return dlSales.getHora();
            }

            @Override
            public SentenceExec validate() {
                // Takes the id from the editor's field, so the check covers the family currently
                // shown there; any product whose family column holds that id blocks the delete
                // with a warning.
                if (dlSales.existKey("products", "family", editor.text_id.getText())) {
                    XPos.messageWarning(AppLocal.getIntString("message.cannotdelete"));
                    return null;
                }
                return sentence();
            }

        };
    }

    @Override
    public ColumnDefinition[] getColumnDefinition() {

        // Id column 50 wide and right aligned; name column 250 wide and left aligned.
        return new ColumnDefinition[]{
            new ColumnDefinition.Builder(AppLocal.getIntString("label.id"), Formats.STRING).Width(50).horizontalAlignment(
            SwingConstants.RIGHT).build(),
            new ColumnDefinition.Builder(AppLocal.getIntString("Label.Name"), Formats.STRING).Width(250).dataType(String.class).horizontalAlignment(
            SwingConstants.LEFT).build()

        };

    }

    @Override
    public int[] getDisplayColumn() {
        return new int[]{0, 1};
    }

    @Override
    public ListProviderCreatorComplementary getListProvider() {

        // dlSales is assigned in init, so this needs init to have run first.
        return new ListProviderCreatorComplementary(dlSales.getFamilies());
    }

    @Override
    protected Component getKeyJAppHelper() {

        return null;
    }

    @Override
    public EditorRecord getEditor() {

        return editor;
    }

    @Override
    public SaveProvider getSaveProvider() {

        // Each call builds a new provider and a new one-element list holding the deletion
        // constraint.
        return new SaveProvider(dlSales.getFamiliesUpdate(),
                dlSales.getFamiliesInsert(),
                dlSales.getFamiliesDelete(),
                new LinkedList<>(Arrays.asList(
                dconstraints)));
    }

    @Override
    public String getTitle() {

        return AppLocal.getIntString("title.families");
    }

    @Override
    public Map<String, String> getConfigDefault() {
        // Same split defaults as GeneralPanel.
        Map<String, String> map = new HashMap<>();
        map.put("resize_weight", "300");
        map.put("split", "horizontal");
        return map;
    }
}
