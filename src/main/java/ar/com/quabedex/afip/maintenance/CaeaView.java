/*
 * Holds the CAEA table inside a scroll pane in a BorderLayout panel and forwards load and clear
 * calls to it. The layout is built before the table, because the table is placed into the scroll
 * pane that initLayout creates.
 */
package ar.com.quabedex.afip.maintenance;

import com.telvozo.basic.BasicException;
import com.telvozo.data.user.EditorCreator;
import com.telvozo.pos.forms.JPanelView;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * View for CAEA
 *
 */
public class CaeaView extends JPanel implements JPanelView {

	private final CaeaTable caeaTable;

	private JPanel panelBody;
	private JScrollPane scrollBody;

	public CaeaView(EditorCreator editorCreator) {
		
		initLayout();
		caeaTable = new CaeaTable(editorCreator);
		// init must run before the table is placed and loaded, since it sets the columns, the
		// model and the double-click listener.
		caeaTable.init();
		scrollBody.setViewportView(caeaTable);
	}
	
	public void loadData() throws BasicException {
		caeaTable.loadData();
	}
	
	public void clearTableModelData() {
		caeaTable.clear();
	}
	
	private void initLayout() {

		panelBody = new JPanel();
		scrollBody = new JScrollPane();

		setLayout(new BorderLayout());

		panelBody.setLayout(new BorderLayout());

		panelBody.add(scrollBody, BorderLayout.CENTER);


		add(panelBody, BorderLayout.CENTER);
	}

	@Override
	public String getTitle() {
		return "";
	}

	@Override
	public void activate() throws BasicException {
		
	}

	@Override
	public boolean deactivate() {
		// Always true, so CaeaPanel.deactivate returns true after it restores the keyboard.
		return true;
	}

	@Override
	public JComponent getComponent() {
		return this;
	}

	public Object createValue() throws BasicException {
		return null;
	}

}
