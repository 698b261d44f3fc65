/*
 * Offers three mutually exclusive radio buttons that filter dispatches by invoiced state. init
 * picks the not-invoiced option. createValue then turns the current selection into a comparison
 * operator plus a string value, serialized as object then string. createDescription returns the
 * selected button's label. Both read the buttons at call time, so their results follow whatever
 * the user selected last.
 */
package ar.com.quabedex.pos.report;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.Datas;
import com.telvozo.data.loader.QBFCompareEnum;
import com.telvozo.data.loader.SerializerWrite;
import com.telvozo.data.loader.SerializerWriteBasic;
import com.telvozo.pos.forms.AppView;

import java.awt.Component;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JRadioButton;

public class JParamsDispatchesInvoiced extends JPanelReportEditorCreator {

	private JRadioButton checkAll;
	private JRadioButton checkInvoiced;
	private JRadioButton checkNotInvoiced;
	
	public JParamsDispatchesInvoiced() {
		
		initComponents();
		
		// Grouping keeps at most one button selected, so only one branch in createValue and
		// createDescription can match.
		ButtonGroup group = new javax.swing.ButtonGroup();
		group.add(checkInvoiced);
		group.add(checkNotInvoiced);
		group.add(checkAll);
		
	}
	       
	@Override
	public void init(AppView app) {
				
		// Without this default no button is selected, so createValue yields COMP_NONE and
		// createDescription yields null.
		checkNotInvoiced.setSelected(true);
	}

	@Override
	public void activate() throws BasicException {
		
	
	}
	
	@Override
	public Component getComponent() {
		return this;
	}

	@Override
	public String createDescription() {
		
		if (checkInvoiced.isSelected()) {
			return checkInvoiced.getText();
		}

		if (checkNotInvoiced.isSelected()) {
			return checkNotInvoiced.getText();
		}

		if (checkAll.isSelected()) {
			return checkAll.getText();
		}
		
		// Reached only when no button is selected, as before init runs.
		return null;
	}

	@Override
	public SerializerWrite getSerializerWrite() {
		return new SerializerWriteBasic(Datas.OBJECT, Datas.STRING);
	}

	@Override
	public Object createValue() throws BasicException {
		
		// Slot 0 holds the comparison operator and slot 1 its string operand, matching the
		// object-then-string serializer.
		Object[] params = new Object[2];
		
		if (checkInvoiced.isSelected()) {
			params[0] = QBFCompareEnum.COMP_ISNOTNULL;
			// isSelected is true inside this branch, so the operand here is always the string
			// "true".
			params[1] = Boolean.toString(checkInvoiced.isSelected());
		} else if (checkNotInvoiced.isSelected()) {
			params[0] = QBFCompareEnum.COMP_ISNULL;
			// Negating a true selection makes the operand here always "false".
			params[1] = Boolean.toString(!checkNotInvoiced.isSelected());
		} else {
			// Covers the All button and also the case with no selection: no comparison and an
			// empty operand.
			params[0] = QBFCompareEnum.COMP_NONE;
			params[1] = "";
		}
		return params;
	}
	
	
@SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {
		
		checkInvoiced = new javax.swing.JRadioButton();
		checkNotInvoiced = new javax.swing.JRadioButton();
        checkAll = new javax.swing.JRadioButton();

        // Each key read below must exist in the pos_messages bundle, or getString throws
        // MissingResourceException while the panel is built.
        ResourceBundle bundle = ResourceBundle.getBundle("pos_messages");

        setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createEtchedBorder(), bundle.getString("title.filterbydispatchesinvoiced")));
        
        checkInvoiced.setText(bundle.getString("label.invoiced"));
        checkNotInvoiced.setText(bundle.getString("label.notinvoiced"));
        checkAll.setText(bundle.getString("label.all"));

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);

        // Each button gets a fixed 120-pixel width; the trailing gap starts at 206 and absorbs any
        // extra width.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(checkInvoiced, javax.swing.GroupLayout.PREFERRED_SIZE, 120, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(checkNotInvoiced, javax.swing.GroupLayout.PREFERRED_SIZE, 120, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(checkAll, javax.swing.GroupLayout.PREFERRED_SIZE, 120, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(206, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(checkInvoiced)
                    .addComponent(checkNotInvoiced)
                    .addComponent(checkAll))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }// </editor-fold>                        

	
}
