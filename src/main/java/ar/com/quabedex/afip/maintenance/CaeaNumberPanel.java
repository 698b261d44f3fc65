package ar.com.quabedex.afip.maintenance;

import ar.com.quabedex.context.XPos;

import com.telvozo.pos.forms.AppLocal;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.xml.ws.WebServiceException;

/**
 * Numbering check of a CAEA point of sale: per receipt type, the last number generated here next to
 * the last one the tax authority has as informed.
 */
public class CaeaNumberPanel extends JPanel {

	private final TableCaeaNumber localNumbers;
	private final TableCaeaNumberAFIP authorityNumbers;

	public CaeaNumberPanel(String posCaea) {
		super(new GridLayout(1, 2, 8, 0));
		localNumbers = new TableCaeaNumber(posCaea);
		authorityNumbers = new TableCaeaNumberAFIP(posCaea);
		add(titled(localNumbers, AppLocal.getIntString("label.caeanumber.local")));
		add(titled(authorityNumbers, AppLocal.getIntString("label.caeanumber.afip")));
		setPreferredSize(new Dimension(700, 250));
	}

	private static JPanel titled(Component table, String title) {
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createTitledBorder(title));
		panel.add(new JScrollPane(table), BorderLayout.CENTER);
		return panel;
	}

	/**
	 * Loads both numberings and shows them. The tax authority's answer comes from the web service, so a
	 * WebServiceException goes back to the caller; another message raised while loading (for instance
	 * no electronic receipt types at the point) is shown as a warning.
	 */
	public static void showMessage(Component parent, String posCaea) {
		CaeaNumberPanel panel = new CaeaNumberPanel(posCaea);
		try {
			panel.localNumbers.init();
			panel.authorityNumbers.init();
		} catch (WebServiceException e) {
			throw e;
		} catch (RuntimeException e) {
			XPos.messageWarning(e.getMessage());
			return;
		}
		JOptionPane.showMessageDialog(parent, panel, AppLocal.getIntString("label.caeanumber.title", posCaea),
				JOptionPane.PLAIN_MESSAGE);
	}

}
