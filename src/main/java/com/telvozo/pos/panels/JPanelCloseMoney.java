package com.telvozo.pos.panels;

import ar.com.quabedex.context.XParams;
import ar.com.quabedex.context.XPos;

import com.telvozo.basic.BasicException;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryApp;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.DataLogicSystem;
import com.telvozo.pos.forms.JPanelView;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.Date;
import java.util.UUID;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Closing of the cash session: shows its totals (PaymentsModel), closes it with the Z number and
 * fiscal total given, prints the closing report and opens the next session of the till.
 */
public class JPanelCloseMoney extends JPanel implements JPanelView, BeanFactoryApp {

    private AppView m_App;
    private DataLogicSystem m_dlSystem;
    private PaymentsModel m_PaymentsToClose;
    private final JLabel m_jSequence = new JLabel();
    private final JLabel m_jStart = new JLabel();
    private final JLabel m_jCount = new JLabel();
    private final JLabel m_jTotal = new JLabel();

    public JPanelCloseMoney() {
        super(new BorderLayout());
        JPanel grid = new JPanel(new GridLayout(4, 2, 6, 6));
        grid.add(new JLabel(AppLocal.getIntString("label.sequence"), SwingConstants.RIGHT));
        grid.add(m_jSequence);
        grid.add(new JLabel(AppLocal.getIntString("label.StartDate"), SwingConstants.RIGHT));
        grid.add(m_jStart);
        grid.add(new JLabel(AppLocal.getIntString("label.tickets"), SwingConstants.RIGHT));
        grid.add(m_jCount);
        grid.add(new JLabel(AppLocal.getIntString("label.totalcash"), SwingConstants.RIGHT));
        grid.add(m_jTotal);
        add(grid, BorderLayout.NORTH);
        JButton close = new JButton(AppLocal.getIntString("button.closecash"));
        // As Script.CloseCash (F8): the card batch close is offered first.
        close.addActionListener(e -> {
            XPos.processSettlements();
            XPos.executeReportXZ(ar.com.quabedex.pos.functions.PosFunctionsEnum.CASH_CLOSE);
        });
        JPanel south = new JPanel();
        south.add(close);
        add(south, BorderLayout.SOUTH);
    }

    @Override
    public void init(AppView app) throws BeanFactoryException {
        m_App = app;
        m_dlSystem = XPos.getDataLogicSystem();
    }

    @Override
    public Object getBean() {
        return this;
    }

    @Override
    public String getTitle() {
        return AppLocal.getIntString("Menu.CloseTPV");
    }

    @Override
    public void activate() throws BasicException {
        loadData();
    }

    @Override
    public boolean deactivate() {
        return true;
    }

    @Override
    public JComponent getComponent() {
        return this;
    }

    /** Reads the totals of the active cash session. */
    public void loadData() throws BasicException {
        m_PaymentsToClose = PaymentsModel.loadInstance(m_App);
        m_jSequence.setText(m_PaymentsToClose.printSequence());
        m_jStart.setText(m_PaymentsToClose.printDateStart());
        m_jCount.setText(Formats.INT.formatValue(m_PaymentsToClose.getPayments()));
        m_jTotal.setText(m_PaymentsToClose.printPaymentsTotal());
    }

    public PaymentsModel getPaymentsModel() {
        return m_PaymentsToClose;
    }

    /**
     * Closes the active cash session with the Z number (null when none was printed) and the
     * fiscal total, prints the closing report and opens the next session.
     */
    public void closeCash(Integer z, double total) throws BasicException {
        Date dNow = new Date();
        m_dlSystem.closeCash(new Object[]{dNow, z == null ? -1 : z, total, m_App.getProperties().getHost(),
            m_App.getActiveCashIndex()});
        m_PaymentsToClose = PaymentsModel.loadInstance(m_App.getActiveCashSequence(), PaymentsModel.ReportType.reportIsZ);
        XPos.printReport("velocity", "Printer.CloseCash", new XParams().put("payments", m_PaymentsToClose).put("numberZ", z)
                .put("app", m_App));
        createNewCash(dNow);
    }

    /** Opens a new cash session of the till, starting at date. */
    public void createNewCash(Date date) throws BasicException {
        String money = UUID.randomUUID().toString();
        int seq = m_App.getNewCashSequence();
        m_dlSystem.execInsertCash(new Object[]{money, m_App.getProperties().getHost(), seq, date, null});
        m_App.setActiveCash(money, seq, date, null);
        XPos.resetTicketReference();
    }
}
