/*
 * A cash-declaration screen that wraps one JTableCashDeclarationControl in a scroll pane and shows
 * two read-only currency totals beneath it. The table is built only after the components exist,
 * and it receives this view as an argument. A DirtyManager shared with a StatusViewer tracks
 * unsaved state, and that viewer is the component getPanelCounter returns. Loading, saving and
 * activation are delegated to the table, and a load failure is reported through XPos instead of
 * being thrown. This view never reports cash movement.
 */
package ar.com.quabedex.pos.cashcontrol;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.pos.panels.StatusViewer;
import ar.com.quabedex.table.JSTable;

import com.telvozo.basic.BasicException;
import com.telvozo.data.user.DirtyManager;
import com.telvozo.data.user.EditorCreator;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class CashDeclarationControlView extends AbstractCashControl{
    private final JTableCashDeclarationControl tableCashDeclarationControl;
    private final StatusViewer statusViewer;
    private final DirtyManager dirty;
    private JPanel bottonPanel;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JScrollPane scrollBody;
    private JTextField totalDifference;
    private JTextField totalGeneral;

    /**
     * initComponents has to come first because the table is placed into scrollBody. The table
     * receives this view as well as the data logic and editor creator. The DirtyManager is created
     * after the table and shared with the StatusViewer, so one object backs isDirty, setDirty and
     * the counter component.
     */
    public CashDeclarationControlView(final DataLogicCashControl dlCashControl, final EditorCreator  ec){
        initComponents();
        this.tableCashDeclarationControl = new JTableCashDeclarationControl(this, dlCashControl, ec);
        scrollBody.setViewportView(tableCashDeclarationControl);

        this.dirty = new DirtyManager();
        this.statusViewer = new StatusViewer(this.tableCashDeclarationControl,dirty);

        init();
    }

    public void init(){
        this.tableCashDeclarationControl.init();
    }

    /**
     * Delegates to the table; activate is not part of CashControl, so callers need this concrete
     * type to use it.
     */
    public void activate(){
        tableCashDeclarationControl.activate();
    }

    private void initComponents() {

        scrollBody = new JScrollPane();
        bottonPanel = new JPanel();
        jLabel1 = new JLabel();
        totalGeneral = new JTextField();
        jLabel2 = new JLabel();
        totalDifference = new JTextField();

        setLayout(new BorderLayout());

        add(scrollBody, BorderLayout.CENTER);

        // Right-aligned flow with no horizontal gap and a 1-pixel vertical gap; each caption has
        // fixed right padding instead.
        bottonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 0, 1));

        jLabel1.setHorizontalAlignment(SwingConstants.RIGHT);
        final ResourceBundle rbKeys = ResourceBundle.getBundle("pos_messages");
        jLabel1.setText(rbKeys.getString("label.totalgeneral"));
        jLabel1.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
        jLabel1.setHorizontalTextPosition(SwingConstants.CENTER);
        jLabel1.setPreferredSize(new Dimension(110, 20));
        bottonPanel.add(jLabel1);

        totalGeneral.setEditable(false);
        totalGeneral.setHorizontalAlignment(SwingConstants.RIGHT);
        totalGeneral.setPreferredSize(new Dimension(100, 20));
        bottonPanel.add(totalGeneral);

        jLabel2.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel2.setText(rbKeys.getString("label.totaldifference"));
        jLabel2.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 3));
        jLabel2.setHorizontalTextPosition(SwingConstants.CENTER);
        jLabel2.setPreferredSize(new Dimension(110, 20));
        bottonPanel.add(jLabel2);

        totalDifference.setEditable(false);
        totalDifference.setHorizontalAlignment(SwingConstants.RIGHT);
        totalDifference.setPreferredSize(new Dimension(100, 20));
        bottonPanel.add(totalDifference);

        add(bottonPanel, BorderLayout.SOUTH);
    }

    @Override
    public void loadData(){
        try {
            this.tableCashDeclarationControl.loadData();
        } catch (BasicException ex) {
            XPos.messageError(AppLocal.getIntString("message.errorloaddata",AppLocal.getIntString("title.cashdeclarationcontrol")), ex);
        }
    }

    @Override
    public void saveData() {
        this.tableCashDeclarationControl.saveData();
    }

    @Override
    public JSTable getTable(){
        return this.tableCashDeclarationControl;
    }

    @Override
    public Component getPanelCounter() {
        return statusViewer;
    }

    @Override
    public boolean isDirty() {
        return this.dirty.isDirty();
    }

    @Override
    public void setDirty(boolean bValue) {
        this.dirty.setDirty(bValue);
    }

    /**
     * The two public setters below write the read-only footer fields as currency; nothing in this
     * class calls them.
     */
    public void setTotalDifference(Double difference) {
        this.totalDifference.setText(Formats.CURRENCY.formatValue(difference));
    }

    public void setTotalGeneral(Double totalGeneral) {
        this.totalGeneral.setText(Formats.CURRENCY.formatValue(totalGeneral));
    }

    @Override
    public boolean haveMovement(){
        return false;
    }

    @Override
    public void setHaveMovement(boolean haveMovement){
    }
}
