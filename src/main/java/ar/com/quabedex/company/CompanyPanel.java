/*
 * Screen that lists company records in a table and edits them. Rows come from the company list
 * sentence of DataLogicSystem, and saves use its update, insert and delete sentences. init() must
 * run first: it fetches DataLogicSystem and builds the CompanyEditor. activate() and getEditor()
 * use that editor, and the editor holds a reference back to this panel. Deletes go through one
 * constraint that consults the editor first.
 */
package ar.com.quabedex.company;

import ar.com.quabedex.pos.panels.JPanelTableExt;
import ar.com.quabedex.table.ColumnDefinition;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SentenceExec;
import com.telvozo.data.user.DeletionConstraints;
import com.telvozo.data.user.EditorRecord;
import com.telvozo.data.user.ListProviderCreatorComplementary;
import com.telvozo.data.user.SaveProvider;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.forms.DataLogicSystem;

import java.awt.Component;
import java.util.Arrays;

import javax.swing.SwingConstants;

/**
 * Lists the companies by name and edits them with CompanyEditor.
 */
public class CompanyPanel extends JPanelTableExt {

    private CompanyEditor jeditor;
    private DataLogicSystem dlSystem;

    @Override
    protected void init() {
        dlSystem = (DataLogicSystem) app.getBean("com.telvozo.pos.forms.DataLogicSystem");
        // The editor receives the panel's dirty state, so edits made in it count as unsaved
        // changes of this panel.
        jeditor = new CompanyEditor(app, dirty);
        jeditor.companyPanel = this;
    }

    @Override
    public void activate() throws BasicException {
        // The editor is activated before the base class. If the editor throws BasicException,
        // super.activate() is never reached.
        jeditor.activate();
        super.activate();
    }

    @Override
    public ColumnDefinition[] getColumnDefinition() {
        // This is the only column, 300 wide and left-aligned. getDisplayColumn maps it to record
        // index 1.
        return new ColumnDefinition[]{
            new ColumnDefinition.Builder(AppLocal.getIntString("Label.Name"), Formats.STRING).horizontalAlignment(SwingConstants.LEFT).Width(300).build()
        };
    }

    @Override
    public ListProviderCreatorComplementary getListProvider() {
        // Each call builds a new list provider over the same company list sentence.
        return new ListProviderCreatorComplementary(dlSystem.getSentenceListCompanyInfo());
    }

    @Override
    public SaveProvider getSaveProvider() {
        // The editor's delete rule (the last company stays) is asked before the delete.
        DeletionConstraints lastCompany = new DeletionConstraints() {
            @Override
            public SentenceExec sentence() {
                return ((DataLogicSales) app.getBean("com.telvozo.pos.forms.DataLogicSales")).getHora();
            }

            @Override
            public SentenceExec validate() {
                // sentence() fetches DataLogicSales from the app on every call and returns its
                // getHora sentence. validate() returns that sentence only when the editor allows
                // the delete; otherwise it returns null.
                return jeditor.validateDelete() ? sentence() : null;
            }
        };
        return new SaveProvider(dlSystem.getCompanyUpdate(), dlSystem.getCompanyInsert(), dlSystem.getCompanyDelete(),
                Arrays.asList(lastCompany));
    }

    @Override
    public int[] getDisplayColumn() {
        // Index 1 is the name in the record layout of getSentenceListCompanyInfo.
        return new int[]{1};
    }

    @Override
    public EditorRecord getEditor() {
        return jeditor;
    }

    @Override
    public String getTitle() {
        return AppLocal.getIntString("Menu.Company");
    }

    @Override
    public String getTagConfiguration() {
        return "company";
    }

    @Override
    protected Component getKeyJAppHelper() {
        return this;
    }
}
