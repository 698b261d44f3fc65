/*
 * Lays out a reusable Swing panel with a header of stacked filter editors, a navigation bar of
 * extra buttons, status labels and icon command buttons, and a center area for the content. The
 * constructor builds the fixed layout. init stores the AppView, which filters need, so init must
 * come before any addFilter call. Command buttons are kept one per ActionButtons constant and, by
 * default, send clicks to the subclass's fireButtonAction. createValue and createReportValue
 * combine the filters' values into parameters.
 */
package ar.com.quabedex.pos.panels;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.gui.JUserDialog;
import ar.com.quabedex.table.JSTable;
import ar.com.quabedex.table.core.ActionButtons;

import com.telvozo.basic.BasicException;
import com.telvozo.data.user.DirtyManager;
import com.telvozo.data.user.EditorCreator;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryApp;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.JPanelView;
import com.telvozo.pos.reports.ReportEditorCreator;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public abstract class AbstractPanel extends JPanel
		implements EditorCreator, BeanFactoryApp, JPanelView {

	/**
	 * Filters in the order they were added; this order sets the order of values in createValue and
	 * createReportValue.
	 */
	private List<ReportEditorCreator> filters = new ArrayList<>();

	private List<ActionListener> listeners = new ArrayList<>();

	protected AppView app;

	/**
	 * Shared with subclasses to track unsaved edits.
	 */
	protected final DirtyManager dirty = new DirtyManager();

	/**
	 * One button per ActionButtons constant; adding the same constant again replaces the map
	 * entry, while the earlier button stays in its panel.
	 */
	private final Map<ActionButtons, JButton> buttons = new EnumMap<>(ActionButtons.class);

	private JPanel centerPanel;

	private JPanel commandsPanel;

	private JPanel filterPanel;

	private JPanel headPanel;

	private JPanel indicationsPanel;

	private JPanel navigationPanel;

	private JPanel panelCommandExtras;

	public AbstractPanel() {

		buildLayout();
	}

	@Override
	public void init(AppView app) throws BeanFactoryException {

		this.app = app;
	}

	/**
	 * A failure during activation is ignored, and the filter is still shown and counted.
	 */
	public void addFilter(ReportEditorCreator comp) {
		comp.init(this.app);

		try {

			comp.activate();
		} catch (BasicException ex) {
			
		}
		this.filterPanel.add((Component) comp);
		this.filters.add(comp);
	}

	/**
	 * Both filters share one row of a two-cell grid but are still recorded as two separate
	 * filters.
	 */
	public void addFilterGroup(ReportEditorCreator comp1, ReportEditorCreator comp2) {

		comp1.init(this.app);
		comp2.init(this.app);

		try {

			comp1.activate();
			comp2.activate();
		} catch (BasicException ex) {
			// No se hace nada
		}

		JPanel panelGroup = new JPanel();
		panelGroup.setLayout(new GridLayout(1, 2));
		panelGroup.add((Component) comp1);
		panelGroup.add((Component) comp2);

		this.filterPanel.add(panelGroup);

		this.filters.add(comp1);
		this.filters.add(comp2);
	}

	public void addPanelContainer(Component comp) {
		this.centerPanel.add(comp, BorderLayout.CENTER);
	}

	/**
	 * Uses ButtonAction, so a click calls the subclass's fireButtonAction with this constant.
	 */
	public void addActionButton(ActionButtons button) {

		addActionButton(button, new ButtonAction(button));
	}

	/**
	 * Puts an icon-only button in the right-hand commands panel, with the localized description as
	 * its tooltip.
	 */
	public void addActionButton(ActionButtons button, ActionListener listener) {
		JButton b = createButton(button, listener);
		this.commandsPanel.add(b);
		this.buttons.put(button, b);

	}
	
	public void addLabel(String labelText) {
		JLabel b = createLabel(labelText);
		this.indicationsPanel.add(b);

	}
	
	private JLabel createLabel(String labelText) {

		JLabel b = new JLabel();
		b.setBorder(BorderFactory.createEmptyBorder(14, 7, 7, 7));
		b.setText(labelText);
		b.setFocusable(false);

		return b;

	}

	/**
	 * Extra buttons show localized text beside the icon and go in the left-hand extras panel, but
	 * they share the same button map.
	 */
	public void addExtraActionButton(ActionButtons button, ActionListener listener) {
		JButton b = createExtraButton(button, listener);
		this.panelCommandExtras.add(b);
		this.buttons.put(button, b);

	}

	private JButton createExtraButton(ActionButtons button, ActionListener listener) {

		JButton b = new JButton(AppLocal.getIntString(button.getDescription()), button.getIcon());
		b.addActionListener(listener);
		b.getAccessibleContext().setAccessibleName(button.getName());
		b.setFocusable(false);

		return b;
	}

	/**
	 * The height stays at 30; the default width set in buildLayout is 180.
	 */
	public void setWidth(int width) {

		this.panelCommandExtras.setPreferredSize(new Dimension(width, 30));

	}

	private JButton createButton(ActionButtons button, ActionListener listener) {

		JButton b = new JButton(button.getIcon());
		b.addActionListener(listener);
		b.getAccessibleContext().setAccessibleName(button.getName());
		b.setToolTipText(AppLocal.getIntString(button.getDescription()));
		b.setFocusable(false);

		return b;
	}

	/**
	 * Constants that were never added are ignored.
	 */
	public void enableButton(ActionButtons button, boolean enable) {

		if (this.buttons.containsKey(button)) {
			this.buttons.get(button).setEnabled(enable);
		}

	}

	public void enableButtons(boolean enable, ActionButtons... buttons) {

		for (ActionButtons b : buttons) {
			enableButton(b, enable);
		}

	}

	/**
	 * Replaces everything in the indications panel, including labels added by addLabel.
	 */
	protected void addStatusCountPanel(Component comp) {

		this.indicationsPanel.removeAll();
		this.indicationsPanel.add(comp);

	}

	public abstract void fireButtonAction(ActionButtons button);

	public class ButtonAction implements ActionListener {

		private final ActionButtons button;

		public ButtonAction(ActionButtons button) {

			this.button = button;

		}

		@Override
		public void actionPerformed(ActionEvent e) {

			fireButtonAction(this.button);
		}
	}

	/**
	 * True only when the user answers yes to the lose-changes prompt.
	 */
	protected boolean lostChange() {

		return XPos.messageYesNo(AppLocal.getIntString("grid.want.lost.changes")) == JUserDialog.ANSWER_YES;

	}

	/**
	 * Each filter's value must be an Object[], and their elements are joined into one flat array;
	 * for example, filters returning [a, b] and [c] give [a, b, c]. Returns null when there are no
	 * filters.
	 */
	@Override
	public Object createValue() throws BasicException {

		List<Object> list = new ArrayList<>();
		if (!this.filters.isEmpty()) {

			for (ReportEditorCreator r : this.filters)
				list.addAll(Arrays.asList((Object[]) r.createValue()));

			return list.toArray();
		}
		return null;

	}

	/**
	 * Unlike createValue, keeps one slot per filter, so the same filters give [[a, b], [c]];
	 * returns an empty array when there are no filters.
	 */
	public Object createReportValue() throws BasicException {

		Object[] params = new Object[this.filters.size()];
		int i = 0;
		for (ReportEditorCreator r : this.filters)
			params[i++] = r.createValue();

		return params;
	}

	public void addListeners(ActionListener... listeners) {

		this.listeners.addAll(Arrays.asList(listeners));
	}

	public DirtyManager getDirtyManager() {
		return this.dirty;
	}

	/**
	 * The button must have been added first; doClick runs its listener as a user click would.
	 */
	public void executeButtonActions(ActionButtons source) {

		this.buttons.get(source).doClick();
	}

	/**
	 * Returns a new JSTable on each call.
	 */
	public JSTable getTable() {
		return new JSTable();
	}

	@Override
	public JComponent getComponent() {

		return this;
	}

	@Override
	public Object getBean() {

		return this;
	}

	@Override
	public abstract boolean deactivate();

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	private void buildLayout() {

		this.headPanel = new JPanel();
		this.filterPanel = new JPanel();
		this.navigationPanel = new JPanel();
		this.panelCommandExtras = new JPanel();
		this.indicationsPanel = new JPanel();
		this.commandsPanel = new JPanel();
		this.centerPanel = new JPanel();

		setLayout(new BorderLayout());

		this.headPanel.setLayout(new BorderLayout());

		this.filterPanel.setLayout(new BoxLayout(this.filterPanel, BoxLayout.Y_AXIS));
		this.headPanel.add(this.filterPanel, BorderLayout.CENTER);

		// The navigation bar holds the extras panel on the leading side, the indications in the
		// center and the commands on the trailing side, and sits below the filters in the header.
		this.navigationPanel.setLayout(new BorderLayout());

		this.panelCommandExtras.setPreferredSize(new Dimension(180, 30));
		this.panelCommandExtras.setLayout(new FlowLayout(FlowLayout.LEFT));
		this.navigationPanel.add(this.panelCommandExtras, BorderLayout.BEFORE_LINE_BEGINS);

		this.indicationsPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 2, 2));
		this.navigationPanel.add(this.indicationsPanel, BorderLayout.CENTER);

		this.commandsPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		this.navigationPanel.add(this.commandsPanel, BorderLayout.AFTER_LINE_ENDS);

		this.headPanel.add(this.navigationPanel, BorderLayout.SOUTH);

		add(this.headPanel, BorderLayout.NORTH);

		this.centerPanel.setLayout(new BorderLayout());

		add(this.centerPanel, BorderLayout.CENTER);
	}

}
