/*
 * Supplies a report filter with no visible controls that restricts results to the dispatch
 * currently active in the application. init keeps the AppView, and createValue later pairs an
 * equals comparison with that view's active dispatch id, in the object-then-string shape declared
 * by getSerializerWrite. Because app stays null until init runs, createValue needs init to have
 * been called first.
 */
package ar.com.quabedex.pos.report;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.Datas;
import com.telvozo.data.loader.QBFCompareEnum;
import com.telvozo.data.loader.SerializerWrite;
import com.telvozo.data.loader.SerializerWriteBasic;
import com.telvozo.pos.forms.AppView;

import java.awt.Component;

import javax.swing.GroupLayout;

public class JParamsDispatchActive extends JPanelReportEditorCreator {

	private AppView app;
	
	public JParamsDispatchActive() {
		initLayout();
	}
	
	private void initLayout() {
		// The panel holds no components; the gaps only give it a 400 by 300 preferred size that
		// can stretch.
		setLayout(new GroupLayout(this));
		
		GroupLayout layout = (GroupLayout) this.getLayout();
		layout.setHorizontalGroup(
	        layout.createParallelGroup(GroupLayout.Alignment.LEADING)
	            .addGap(0, 400, Short.MAX_VALUE)
	    );
	    layout.setVerticalGroup(
	        layout.createParallelGroup(GroupLayout.Alignment.LEADING)
	            .addGap(0, 300, Short.MAX_VALUE)
	    );  
	}
	
	@Override
	public void init(AppView app) {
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
		return new Object[] {QBFCompareEnum.COMP_EQUALS, app.getIdDispatchActive()};
	}

	@Override
	public String createDescription() {
		return null;
	}

	
}
