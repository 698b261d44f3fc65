package ar.com.quabedex.pos.report;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.gui.BatchSelection;
import ar.com.quabedex.gui.CheckComboBox;
import ar.com.quabedex.gui.EmbeddedComponent;
import ar.com.quabedex.gui.ListCheckModel;

import com.telvozo.basic.BasicException;
import com.telvozo.data.gui.ComboBoxValModel;
import com.telvozo.data.gui.ObjectInfo;
import com.telvozo.data.loader.Datas;
import com.telvozo.data.loader.QBFCompareEnum;
import com.telvozo.data.loader.SentenceList;
import com.telvozo.data.loader.SerializerWrite;
import com.telvozo.data.loader.SerializerWriteBasic;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.DataLogicSales;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Report filter for a single payment type plus a checked set of payment methods. Its value holds
 * two comparison and value pairs: the type key, then the comma-joined IDs of the checked methods.
 */
public class JParamsPaymentTypeAndMethod extends JPanelReportEditorCreator {

	private SentenceList sentPaymentType;
    private ComboBoxValModel paymentTypeModel;
    private final CheckComboBox comboPaymentMethod;
    private DataLogicSales dlSales;
	private javax.swing.JComboBox<String> comboPaymetType;
	private javax.swing.JLabel jLabel1;
	private javax.swing.JLabel jLabel2;
	private javax.swing.JPanel panelPaymentMethods;
    
	/** Creates new form JParamsPaymentTypeAndMethod */
	public JParamsPaymentTypeAndMethod() {
		initComponents();
		
		// Created after initComponents because it is added to panelPaymentMethods, which only
		// exists once the generated form is built.
		comboPaymentMethod = new CheckComboBox();
		comboPaymentMethod.setTextFor(CheckComboBox.NONE, AppLocal.getIntString("text.combobox.anyitemselected"));
		comboPaymentMethod.setTextFor(CheckComboBox.MULTIPLE, AppLocal.getIntString("text.combobox.multipleitemsselected"));
		comboPaymentMethod.setTextFor(CheckComboBox.ALL, AppLocal.getIntString("text.combobox.allitemselected"));
		panelPaymentMethods.add(comboPaymentMethod, BorderLayout.CENTER);
		BatchSelection bs = new BatchSelection.Link();
		EmbeddedComponent comp = new EmbeddedComponent(bs);
		comboPaymentMethod.setEmbeddedComponent(comp);
		
		// A JComboBox fires DESELECTED for the old item before SELECTED for the new one. Each type
		// change therefore clears the method list first and then reloads it for the new type.
		comboPaymetType.addItemListener(new ItemListener() {
			
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					loadPaymentMethods();
				}else {
					comboPaymentMethod.getModel().clear();
				}
			}
		});
		
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents() {

		jLabel1 = new javax.swing.JLabel();
		comboPaymetType = new javax.swing.JComboBox<>();
		jLabel2 = new javax.swing.JLabel();
		panelPaymentMethods = new javax.swing.JPanel();

		ResourceBundle bundle = ResourceBundle.getBundle("pos_messages");
		setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createEtchedBorder(), bundle.getString("title.filterpaymenttypeandmethod"))); // NOI18N

		jLabel1.setText(bundle.getString("label.type")); // NOI18N

		// Right-aligned, so the label sits flush against the methods combo.
		jLabel2.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel2.setText(bundle.getString("label.paymentmethod")); // NOI18N

		panelPaymentMethods.setMinimumSize(new java.awt.Dimension(0, 0));
		panelPaymentMethods.setLayout(new java.awt.BorderLayout());

		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addContainerGap()
				.addComponent(jLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, 120, javax.swing.GroupLayout.PREFERRED_SIZE)
				.addGap(0, 0, 0)
				.addComponent(comboPaymetType, javax.swing.GroupLayout.PREFERRED_SIZE, 250, javax.swing.GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 39, Short.MAX_VALUE)
				.addComponent(jLabel2, javax.swing.GroupLayout.PREFERRED_SIZE, 120, javax.swing.GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
				.addComponent(panelPaymentMethods, javax.swing.GroupLayout.PREFERRED_SIZE, 250, javax.swing.GroupLayout.PREFERRED_SIZE)
				.addContainerGap())
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
					.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
						.addComponent(jLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, 28, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addComponent(comboPaymetType, javax.swing.GroupLayout.PREFERRED_SIZE, 28, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addComponent(jLabel2, javax.swing.GroupLayout.PREFERRED_SIZE, 28, javax.swing.GroupLayout.PREFERRED_SIZE))
					.addComponent(panelPaymentMethods, javax.swing.GroupLayout.PREFERRED_SIZE, 28, javax.swing.GroupLayout.PREFERRED_SIZE))
				.addGap(5, 5, 5))
		);
	}// </editor-fold>//GEN-END:initComponents

	@Override
    public void init(AppView app) {
        dlSales = (DataLogicSales) app.getBean("com.telvozo.pos.forms.DataLogicSales");
        sentPaymentType = dlSales.getPaymentTypeList();
        paymentTypeModel = new ComboBoxValModel();
    }

    @Override
    public void activate() throws BasicException {
        
    	// Exactly one type gets preselected at index 1, after the null entry is inserted. Any
    	// other count leaves the leading null, meaning "no type filter", selected. Example: [A]
    	// becomes [null, A] with A selected; [A, B] becomes [null, A, B] with null selected.
    	List list = sentPaymentType.list();
    	int seleced = 0;
    	if (list.size() == 1) {
    		seleced = 1;
		}
        list.add(0, null);
        paymentTypeModel = new ComboBoxValModel(list);
        paymentTypeModel.setSelectedItem(list.get(seleced));
        comboPaymetType.setModel(paymentTypeModel);
        // Fills the methods for whatever type the new model starts with.
        loadPaymentMethods();
    }

    /**
	 * Reloads the payment methods available for the selected payment type.
	 */
	private void loadPaymentMethods() {
		List list = null;
		try {
			Object selected = paymentTypeModel.getSelectedKey();
			// A null key (no type chosen) is sent to the query as an empty string rather than
			// null.
			if (selected == null)
				selected = "";
			list = dlSales.getPaymentMethodsListWithPaymentType(selected.toString()).list();
			ListCheckModel model = comboPaymentMethod.getModel();
			// Cleared only after the query succeeds, so a failed query leaves the previous methods
			// in place.
			model.clear();
			for (Object o : list) {
				model.addElement(o);
			}
		} catch (BasicException ex) {
			XPos.addLoggerDebug(0, ex.getMessage());
		}
	}

	@Override
	public Component getComponent() {
        return this;
    }

    @Override
    public SerializerWrite getSerializerWrite() {
        // Slot order must match the array built by createValue: operator, type key, operator, ID
        // list for an IN clause.
        return new SerializerWriteBasic(Datas.OBJECT, Datas.STRING, Datas.OBJECT, Datas.STRING_IN);
    }

    @Override
    public Object createValue() throws BasicException {		
		ListCheckModel model = comboPaymentMethod.getModel();
		List<Object> listPos = model.getCheckeds();
		
		String listIn = "";
		// Joins IDs with commas and no trailing separator. Example: checked IDs 3, 7, 9 give
		// "3,7,9". No checks give "".
		int size = listPos.size() - 1;
		for (Object obj : listPos) {
			listIn += ((ObjectInfo) obj).getID() + (size-- > 0 ? "," : "");
		}
    	
        // COMP_NONE drops a condition when nothing is chosen for it, so an empty selection means
        // no filter rather than matching nothing.
        return new Object[] {
            paymentTypeModel.getSelectedKey() == null ? QBFCompareEnum.COMP_NONE : QBFCompareEnum.COMP_EQUALS,
            paymentTypeModel.getSelectedKey(),
            listPos.isEmpty() ? QBFCompareEnum.COMP_NONE : QBFCompareEnum.COMP_INSQL,
            listIn
        };
    }

    @Override
    public String createDescription() {
        ListCheckModel model = comboPaymentMethod.getModel();
		List<Object> listPos = model.getCheckeds();
		
		String listIn = "";
		int size = listPos.size() - 1;
		for (Object obj : listPos) {
			listIn += ((ObjectInfo) obj).getID() + (size-- > 0 ? "," : "");
		}
		
    	StringBuilder builder = new StringBuilder();
        if(paymentTypeModel.getSelectedKey() != null) {
            builder.append(jLabel1.getText());
            builder.append(" ");
            builder.append(paymentTypeModel.getSelectedItem());
        }
        
        if (!listPos.isEmpty()) {
        	if (!builder.toString().isEmpty()) {
        		builder.append("; ");
        	}
        	builder.append(jLabel2.getText());
        	builder.append(" ");
        	builder.append(listIn);
		}
        	
        return !builder.toString().isEmpty() ? builder.toString() : null;
    }

    /**
     * Replaces the GroupLayout with stacked label-over-control panels. Adding the labels and
     * combos to the new panels takes them out of this panel, so call it only once and after
     * construction.
     */
    public void useReducedUI(){
        setLayout(new BorderLayout());
        JPanel dummyPanelForAlign = new JPanel(new FlowLayout());
        panelPaymentMethods.setPreferredSize(new Dimension(250, 30));
        comboPaymetType.setPreferredSize(new Dimension(250, 30));
        jLabel1.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel2.setHorizontalAlignment(SwingConstants.LEFT);
        JPanel branchesPanel = new JPanel(new BorderLayout());
        branchesPanel.add(jLabel1, BorderLayout.NORTH);
        branchesPanel.add(comboPaymetType, BorderLayout.CENTER);
        dummyPanelForAlign.add(branchesPanel);
        JPanel posPanel = new JPanel(new BorderLayout());
        posPanel.add(jLabel2, BorderLayout.NORTH);
        posPanel.add(panelPaymentMethods, BorderLayout.CENTER);
        dummyPanelForAlign.add(posPanel);
        add(dummyPanelForAlign, BorderLayout.CENTER);
    }
}
