/*
 * Grid editor for the installment rows of one plan, whose id in m_planId is switched by fillData
 * before the table reloads. validateData checks each row's ranges in order, rejects repeated
 * installment numbers and requires an active row, warning the user on the first failure; fireEvent
 * adds default rows, deletes the selected one or reloads on request.
 */
package ar.com.quabedex.payment.maintenance;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.gui.JUserDialog;

import com.telvozo.pos.forms.AppLocal;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.EventListenerList;

public class PlanInstallmentsEditor extends JGridEditor {

    private TablePlanInstallments m_table;
    private String m_planId;
    protected EventListenerList listeners= new EventListenerList();

    public PlanInstallmentsEditor(TablePlanInstallments table, String planId) {
        super(table);
        m_planId = planId;
        m_table = table;
    }

    @Override
    public void fillData(String key) {
        m_planId = key;
        m_table.fillData(m_planId);
    }
    
    @Override
    public List getRows() {
        return m_table.getRows();
    }

    @Override
    public boolean validateData() {
        Boolean result = true;
        // verified starts as a copy of all rows; each row that passes is removed from it, so it
        // then holds only the rows after it and each pair is compared once.
        List<PlanInstallment> verified = new ArrayList<>(m_table.getRows());
        if (!m_table.getRows().isEmpty()) {
            boolean active = false;
            for (PlanInstallment pi : m_table.getRows()) {
                // result is false while a row is being checked; a failed range check breaks with
                // it still false, which also skips the active-row test below.
                result = false;
                if (pi.getInstallment() <= 0) {
                    XPos.messageWarning(AppLocal.getIntString("plan.installment.not.greather.zero"));
                    break;
                }
                if (pi.getAmountMin() < 0) {
                    XPos.messageWarning(AppLocal.getIntString("plan.amountmin.not.greather.zero"));
                    break;
                }
                // Equal bounds pass, e.g. minimum 100 and maximum 100; a maximum of 50 under a
                // minimum of 100 fails.
                if (pi.getAmountMax() < pi.getAmountMin()) {
                    XPos.messageWarning(AppLocal.getIntString("plan.amountmax.not.greather.amountmin"));
                    break;
                }
                if (pi.getPercent() < 0) {
                    XPos.messageWarning(AppLocal.getIntString("plan.percent.not.greather.zero"));
                    break;
                }
                result = true;
                verified.remove(pi);
                for (PlanInstallment pi1 : verified) {
                    // Installment numbers must be unique: rows with 3, 6 and 3 fail when the first
                    // 3 is compared with the last.
                    if (pi.getInstallment().equals(pi1.getInstallment())) {
                        XPos.messageWarning(AppLocal.getIntString("message.installmentsalreadyexists"));
                        return false;
                    }
                }
                if (pi.isActive()) {
                    active = true;
                }
            }

            // Reached with result true only when every row passed; if no row is active, the plan
            // is refused.
            if (!active && result) {
                XPos.messageWarning(AppLocal.getIntString("message.installments.inactive"));
                return false;
            }
        } else {
            XPos.messageWarning(AppLocal.getIntString("plan.installments.is.null"));
            result = false;
        }
        return result;
    }
    
    @Override
    public void fireEvent(CommandActions action) {
        switch (action) {
            case ADD:
                PlanInstallment pi = new PlanInstallment();
                // The new count is the default 0 plus 1, so every added row starts as installment
                // 1 and a second add without editing fails the uniqueness check.
                pi.setInstallment(pi.getInstallment() + 1);
                pi.setPlanId(m_planId);
                m_table.addRow(pi);
                break;
            case DELETE:
                if (m_table.getRows().size() > 0) {
                    m_table.deleteRow(m_table.getSelectedIndex());
                }
                break;
            case RELOAD:
                if (m_table.getDirty().isDirty()
                        && XPos.messageNoYes(AppLocal.getIntString("plan.want.reload.installments")) == JUserDialog.ANSWER_YES) {
                    m_table.fillData(m_planId);
                }
                break;
            default:
                break;
        }
    }   

}
