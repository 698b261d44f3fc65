/*
 * Grid editor for the payment methods accepted by one plan, whose id is held in m_planId and
 * switched by fillData before the table reloads. fireEvent adds a method picked from a dialog,
 * deletes the selected row or reloads on request, and validateData rejects an empty table.
 */
package ar.com.quabedex.payment.maintenance;

import ar.com.quabedex.cash.JPaymentMethodsList;
import ar.com.quabedex.context.XPos;
import ar.com.quabedex.gui.JUserDialog;
import ar.com.quabedex.payment.PaymentMethodExt;

import com.telvozo.pos.forms.AppLocal;

import java.util.List;

public class PlanPaymentsEditor extends JGridEditor {

    private final TablePlanPayments m_table;
    private String m_planId;
    
    public PlanPaymentsEditor(TablePlanPayments table, String planId) {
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
    public void fireEvent(CommandActions action) {
        switch (action) {
            case ADD:
                PaymentMethodExt pm = new JPaymentMethodsList(XPos.AppView(),this, true).showDialog();
                if(pm!=null){
                    // A method already in the table, compared by id ignoring case, is refused with
                    // a warning; otherwise a row is added with the current plan id and the
                    // method's id and name.
                    for(PlanPayment pp : m_table.getRows()){
                        if(pm.getId().equalsIgnoreCase(pp.getPaymentMethodId())){
                            XPos.messageWarning(AppLocal.getIntString("payment.already.exists"));
                            return;
                        }
                    }
                    PlanPayment pp = new PlanPayment(m_planId,pm.getId(),pm.getName());
                    m_table.addRow(pp);
                }
                break;
            case DELETE:
                if (!m_table.getRows().isEmpty()) {
                    m_table.deleteRow(m_table.getSelectedIndex());
                }
                break;
            case RELOAD:
                // Reload needs unsaved changes and a yes from the user; otherwise the edited rows
                // stay.
                if (m_table.getDirty().isDirty()
                        && XPos.messageNoYes(AppLocal.getIntString("plan.want.reload.payments")) == JUserDialog.ANSWER_YES) {
                    m_table.fillData(m_planId);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean validateData() {
        return !m_table.isEmpty();
    }
}
