/*
 * Grid editor for the plans linked to one payment method, whose id is kept in m_paymentId.
 * fillData and saveData(key) first switch that id, then reload the table or save every row through
 * savePaymentPlans, while fireEvent handles add, delete and reload requests from the grid.
 */
package ar.com.quabedex.payment.maintenance;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.gui.JUserDialog;

import com.telvozo.pos.forms.AppLocal;

import java.util.List;

public class PaymentPlansEditor extends JGridEditor {

    private final TablePaymentPlans m_table;
    /**
     * Updated by fillData and saveData(key), so saveData() writes under the most recently loaded
     * or given payment method.
     */
    private String m_paymentId;
    
    public PaymentPlansEditor(TablePaymentPlans table, String paymentId) {
        super(table);
        m_paymentId = paymentId;
        m_table = table;
    }

    @Override
    public void fillData(String key) {
        m_paymentId = key;
        m_table.fillData(m_paymentId);
    }
    
    @Override
    public void saveData(String key) {
        m_paymentId = key;
        saveData();
    }
    
    @Override
    public void saveData() {
        XPos.getDataLogicSales().savePaymentPlans(m_paymentId, m_table.getRows());
    }

    @Override
    public void fireEvent(CommandActions action) {
        switch (action) {
            case ADD:
                // The chosen plan is refused with a warning if a row with the same id exists,
                // compared ignoring case, e.g. PLAN1 against plan1; otherwise its fields are
                // copied into a new row tied to the current payment method.
                Plan plan = new JPlansList(XPos.AppView(), this, true).showDialog();
                if (plan != null) {
                    for (PaymentPlan pp : m_table.getRows()) {
                        if (plan.getId().equalsIgnoreCase(pp.getId())) {
                            XPos.messageWarning(AppLocal.getIntString("plan.already.exists"));
                            return;
                        }
                    }
                    PaymentPlan pp = new PaymentPlan();
                    pp.setPaymentMethodId(m_paymentId);
                    pp.setId(plan.getId());
                    pp.setName(plan.getName());
                    pp.setDescription(plan.getDescription());
                    pp.setActive(plan.getActive());
                    m_table.addRow(pp);
                }
                break;
            case DELETE:
                if (!m_table.getRows().isEmpty()) {
                    m_table.deleteRow(m_table.getSelectedIndex());
                }
                break;
            case RELOAD:
                // Reloading happens only when the table has unsaved changes and the user answers
                // yes; a clean table is left as it is.
                if (m_table.getDirty().isDirty()
                        && XPos.messageNoYes(AppLocal.getIntString("payment.want.reload.plans")) == JUserDialog.ANSWER_YES) {
                    m_table.fillData(m_paymentId);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean validateData() {
        // Never blocks a save, even when there are no rows.
        return true;
    }

    @Override
    public List getRows() {
        return m_table.getRows();
    }
}
