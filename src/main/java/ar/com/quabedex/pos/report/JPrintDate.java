package ar.com.quabedex.pos.report;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.Datas;
import com.telvozo.data.loader.QBFCompareEnum;
import com.telvozo.data.loader.SerializerWrite;
import com.telvozo.data.loader.SerializerWriteBasic;
import com.telvozo.pos.forms.AppView;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ResourceBundle;

/**
 * Editor de parametros para elegir la fecha a imprimir en el reporte.
 * 
 * La fecha puede ser la actual o la de la ultima modificacion de precios. 
 * 
 * 
 */

public class JPrintDate extends JPanelReportEditorCreator {
	
		
	public JPrintDate() {
		initComponents();
		currentDate.addItemListener(new ItemListener() {
			
			@Override
			public void itemStateChanged(ItemEvent e) {
			}
		});
		
	}
	
	/**
     * This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        currentDate = new javax.swing.JCheckBox();
        dateModifiedprice = new javax.swing.JCheckBox();

        java.util.ResourceBundle bundle = ResourceBundle.getBundle("pos_messages");
        setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createEtchedBorder(), bundle.getString("title.printdate"))); // NOI18N
        // Caps the height at 60 so the panel does not stretch vertically when stacked with other
        // filters.
        setMaximumSize(new java.awt.Dimension(32767, 60));

        currentDate.setText(bundle.getString("label.printdate.currentdate")); // NOI18N
        // Clicking one box clears the other. setSelected fires no ActionEvent, so the two handlers
        // do not trigger each other.
        currentDate.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                deselectModifiedPrice(evt);
            }
        });

        dateModifiedprice.setText(bundle.getString("label.printdate.datemodifiedprice")); // NOI18N
        dateModifiedprice.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
               deselectCurrentDate(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(8, 8, 8)
                .addComponent(currentDate, javax.swing.GroupLayout.PREFERRED_SIZE, 160, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(dateModifiedprice, javax.swing.GroupLayout.PREFERRED_SIZE, 215, javax.swing.GroupLayout.PREFERRED_SIZE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(dateModifiedprice, javax.swing.GroupLayout.PREFERRED_SIZE, 28, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(currentDate, javax.swing.GroupLayout.PREFERRED_SIZE, 28, javax.swing.GroupLayout.PREFERRED_SIZE)
				)
                .addGap(8, 8, 8))
            );
    }// </editor-fold>//GEN-END:initComponents

    private void deselectModifiedPrice(ActionEvent evt) {
    	if(dateModifiedprice.isSelected()) 
    		dateModifiedprice.setSelected(false);
	}
    
    private void deselectCurrentDate(ActionEvent evt) {
    	if(currentDate.isSelected())
    		currentDate.setSelected(false);
	}
    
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
        // Slot order must match createValue: operator, current-date flag, operator, modified-price
        // flag.
        return new SerializerWriteBasic(Datas.OBJECT, Datas.STRING, Datas.OBJECT, Datas.STRING );
    }
    
    @Override
    public Object createValue() throws BasicException {
    	// Both flags are sent as the strings "true" or "false". COMP_NONE passes them as plain
    	// values, not as conditions.
    	return new Object[] {QBFCompareEnum.COMP_NONE, new Boolean(currentDate.isSelected()).toString(), QBFCompareEnum.COMP_NONE, new Boolean(dateModifiedprice.isSelected()).toString() }; 
    }
    
    @Override
    public String createDescription() {
        return null;
    }
    // Variables declaration//GEN-BEGIN:variables
	private javax.swing.JCheckBox currentDate;
	private javax.swing.JCheckBox dateModifiedprice;

	// End of variables declaration//GEN-END:variables
}
