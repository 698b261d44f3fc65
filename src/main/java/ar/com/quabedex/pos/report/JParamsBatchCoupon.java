/*
 * Collects optional terminal, batch and coupon numbers as report filter parameters. Each filled
 * field becomes an equality condition, and each empty field becomes an entry with no condition.
 * They are written through a six-slot serializer of operator and integer pairs in terminal, batch,
 * coupon order, and createValue must build its array in that same order. createDescription builds
 * a readable summary from the same three fields. No data source is needed, so init and activate do
 * nothing.
 */
package ar.com.quabedex.pos.report;

import ar.com.quabedex.beans.JTextFieldNumeric;
import ar.com.quabedex.beans.KeyAdapterFactory;
import ar.com.quabedex.beans.NumericKeyboardPositive;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.Datas;
import com.telvozo.data.loader.QBFCompareEnum;
import com.telvozo.data.loader.SerializerWrite;
import com.telvozo.data.loader.SerializerWriteBasic;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;

import java.awt.Component;

public class JParamsBatchCoupon extends JPanelReportEditorCreator {

    /**
     * Creates new form JParamsBatchCoupon
     */
    public JParamsBatchCoupon() {
        initComponents();
        // These key listeners limit typing to positive digits. textTerminal is built as a plain
        // JTextField in initComponents, so for that field this listener is what restricts input.
        textBatch.addKeyListener(new NumericKeyboardPositive(textBatch, null));
        textCoupon.addKeyListener(new NumericKeyboardPositive(textCoupon, null));
        textTerminal.addKeyListener(new NumericKeyboardPositive(textTerminal, null));
    }

    /**
     * Nothing has to be looked up from the application, because every filter value is read
     * straight from the text fields when requested.
     */
    @Override
    public void init(AppView app) {
    }

    @Override
    public void activate() throws BasicException {
    }

    @Override
    public Component getComponent() {
        return this;
    }

    @Override
    public SerializerWrite getSerializerWrite() {
        // Slots alternate between a compare operator (OBJECT) and its operand (INT). The terminal,
        // batch, coupon order here has to match the array built in createValue slot for slot.
        return new SerializerWriteBasic(
                Datas.OBJECT, Datas.INT, // Terminal
                Datas.OBJECT, Datas.INT, // Lote
                Datas.OBJECT, Datas.INT); // Cupon
    }

    @Override
    public Object createValue() throws BasicException {
        // Example: terminal "3", batch empty and coupon "120" give {COMP_EQUALS, 3, COMP_NONE,
        // null, COMP_EQUALS, 120}. Text that is not a plain decimal int, such as a number above
        // 2147483647, makes new Integer throw NumberFormatException rather than BasicException.
        return new Object[]{
                    textTerminal.getText() != null && !textTerminal.getText().isEmpty() ? QBFCompareEnum.COMP_EQUALS : QBFCompareEnum.COMP_NONE,
                    textTerminal.getText() != null && !textTerminal.getText().isEmpty() ? new Integer(textTerminal.getText()) : null,
                    textBatch.getText() != null && !textBatch.getText().isEmpty() ? QBFCompareEnum.COMP_EQUALS : QBFCompareEnum.COMP_NONE,
                    textBatch.getText() != null && !textBatch.getText().isEmpty() ? new Integer(textBatch.getText()) : null,
                    textCoupon.getText() != null && !textCoupon.getText().isEmpty() ? QBFCompareEnum.COMP_EQUALS : QBFCompareEnum.COMP_NONE,
                    textCoupon.getText() != null && !textCoupon.getText().isEmpty() ? new Integer(textCoupon.getText()) : null
                };
    }

    @Override
    public String createDescription() {
        // Parts are appended in batch, coupon, terminal order, which differs from the order used
        // in createValue. Each part uses a label from the localized message bundle followed by the
        // raw text typed by the user.
        StringBuilder sb = new StringBuilder();

        if (textBatch.getText() != null && !textBatch.getText().isEmpty()) {
            sb.append(AppLocal.getIntString("filter.field.paymentmagcard.batch"));
            sb.append(" ");
            sb.append(textBatch.getText());
        }

        if (textCoupon.getText() != null && !textCoupon.getText().isEmpty()) {
            sb.append("; ");
            sb.append(AppLocal.getIntString("filter.field.paymentmagcard.coupon"));
            sb.append(" ");
            sb.append(textCoupon.getText());
        }

        if (textTerminal.getText() != null && !textTerminal.getText().isEmpty()) {
            sb.append("; ");
            sb.append(AppLocal.getIntString("filter.field.paymentmagcard.terminal"));
            sb.append(" ");
            sb.append(textTerminal.getText());
        }

        // Null is returned when all three fields are empty, so this panel adds no description text
        // in that case.
        return sb.toString().isEmpty() ? null : sb.toString();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        jLabel1 = new javax.swing.JLabel();
        // Batch and coupon use integer formatting restricted to a positive sign. Terminal, on the
        // next line, is a plain text field without that formatting.
        textBatch = new JTextFieldNumeric(Formats.INT, KeyAdapterFactory.Sign.POSITIVE);
        textCoupon = new JTextFieldNumeric(Formats.INT, KeyAdapterFactory.Sign.POSITIVE);
        textTerminal = new javax.swing.JTextField();

        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("pos_messages"); // NOI18N
        // The etched titled border takes its caption from the pos_messages bundle.
        setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createEtchedBorder(), bundle.getString("title.filterdatapostnet"))); // NOI18N

        // One label names all three fields. The layout below places them after it in terminal,
        // batch, coupon order, with preferred widths of 80, 50 and 100 and a height of 28.
        jLabel1.setText(bundle.getString("label.filter.terminalbatchcoupon")); // NOI18N

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, 155, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(textTerminal, javax.swing.GroupLayout.PREFERRED_SIZE, 80, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(textBatch, javax.swing.GroupLayout.PREFERRED_SIZE, 50, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(5, 5, 5)
                .addComponent(textCoupon, javax.swing.GroupLayout.PREFERRED_SIZE, 100, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(19, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, 28, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(textBatch, javax.swing.GroupLayout.PREFERRED_SIZE, 28, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(textCoupon, javax.swing.GroupLayout.PREFERRED_SIZE, 28, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(textTerminal, javax.swing.GroupLayout.PREFERRED_SIZE, 28, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(5, 5, 5))
        );
    }


    private javax.swing.JLabel jLabel1;
    /**
     * The declared type is JTextField, but the field holds the JTextFieldNumeric created in
     * initComponents.
     */
    private javax.swing.JTextField textBatch;
    private javax.swing.JTextField textCoupon;
    private javax.swing.JTextField textTerminal;
}
