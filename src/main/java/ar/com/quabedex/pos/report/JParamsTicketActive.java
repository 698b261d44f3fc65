package ar.com.quabedex.pos.report;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.Datas;
import com.telvozo.data.loader.QBFCompareEnum;
import com.telvozo.data.loader.SerializerWrite;
import com.telvozo.data.loader.SerializerWriteBasic;
import com.telvozo.pos.forms.AppView;

import java.awt.Component;

/**
 * Filter with no visible controls. Its value always restricts the report by equality to the
 * application's active ticket ID.
 */
public class JParamsTicketActive extends JPanelReportEditorCreator {

    private AppView app;
        
    /** Creates new form JParamsTicketActive */
    public JParamsTicketActive() {

        initComponents();
    }
    

    private void initComponents() {

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 400, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 300, Short.MAX_VALUE)
        );
    }

    @Override
    public void init(AppView app) {
        // Must run before createValue, which reads the active ticket ID through this reference.
        this.app = app;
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
        return new SerializerWriteBasic(Datas.OBJECT, Datas.STRING);
    }
    
    @Override
    public Object createValue() throws BasicException {        
    	// The ID is read at each call, so it reflects the ticket active when the report runs.
    	return new Object[] {QBFCompareEnum.COMP_EQUALS, app.getIdTicketActive()};

    }

    
    @Override
    public String createDescription() {

        return null;
    
    }
    
}
