/*
 * A modal dialog for building a list of products to print as labels. The user scans or types a
 * barcode, which is looked up under the selected price list and appended as a row of the label
 * table; rows can then be browsed, removed, saved or printed through a report. showDialog builds
 * the widgets, then initData wires models, listeners and shortcuts. The keyboard manager pushed
 * during setup is popped only after the modal dialog closes. Every button and the barcode field
 * route through UIAction, which dispatches on the source component and then clears and refocuses
 * the barcode field for the next scan.
 */
package ar.com.quabedex.pos.inventory.labeler;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.data.DataUtils;
import ar.com.quabedex.keyboard.KeyboardManager;
import ar.com.quabedex.keyboard.KeyboardManagerEventDispatcher;
import ar.com.quabedex.pos.functions.PosFunctionsEnum;
import ar.com.quabedex.pos.report.JReportDialog;
import ar.com.quabedex.swing.lookandfeel.ResourceHelper;

import com.telvozo.data.gui.ComboBoxValModel;
import com.telvozo.data.gui.JAppHelper;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.inventory.TaxCategoryInfo;
import com.telvozo.pos.panels.JProductFinder;
import com.telvozo.pos.ticket.ProductInfoExt;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.UUID;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

@Deprecated
public class JLabeler
	extends JDialog {
	
	/**
	 * Holds the shortcut handlers. It is pushed onto the global dispatcher in
	 * initKeyboardShortcuts and popped by showDialog once the dialog has closed, so keys reach
	 * this dialog only while it is open.
	 */
	private KeyboardManager keyboardManager;
	/**
	 * Holds the active price lists. Its selected item supplies the price list id used by every
	 * product lookup and by the product finder.
	 */
	private ComboBoxValModel priceList_model;
	/**
	 * Holds the rows the user has collected. UIAction saves, prints, navigates and deletes from
	 * it, and the rows are never reloaded when the price list changes.
	 */
	private TableProductsLabels table_labels;
	private JButton button_cancel;
	private JButton button_find;
	private JButton button_first;
	private JButton button_help;
	private JButton button_kill;
	private JButton button_last;
	private JButton button_minus;
	private JButton button_next;
	private JButton button_ok;
	private JButton button_plus;
	private JButton button_previous;
	private JButton button_print;
	private JButton button_save;
	private JComboBox combo_priceList;
	private Box.Filler filler_one;
	private Box.Filler filler_tree;
	private Box.Filler filler_two;
	private JLabel label_barcode;
	private JLabel label_priceList;
	private JPanel panel_body;
	private JPanel panel_codebar;
	private JPanel panel_commands;
	private JPanel panel_filter;
	private JPanel panel_foot;
	private JPanel panel_header;
	private JPanel panel_table;
	private JScrollPane scroll_table;
	private JTextField text_barcode;
	
	private JLabeler(Frame parent, boolean modal) {
		super(parent, modal);
	}
	
	private JLabeler(Dialog parent, boolean modal) {
		super(parent, modal);
	}
	
	/**
	 * Walks up the parent chain to the first Frame or Dialog, which becomes the dialog's owner.
	 * For example, a button in a panel inside a Frame returns that Frame after two steps. If the
	 * chain ends without one, including a null argument, a new JFrame is returned, so either
	 * constructor always gets an owner.
	 */
	private static Window findWindow(Component parent) {
		if (parent == null) return new JFrame();
		else if (parent instanceof Frame || parent instanceof Dialog) return (Window)parent;
		else return findWindow(parent.getParent());
	}
	
	public static void showDialog(Component parent) {
		Window window = findWindow(parent);
		JLabeler myLabeler;
		if (window instanceof Frame) {
			myLabeler = new JLabeler((Frame)window, true);
		} else {
			myLabeler = new JLabeler((Dialog)window, true);
		}
		// initComponents must run before initData, because initData sets models and listeners on
		// the fields that initComponents creates.
		myLabeler.initComponents();
		myLabeler.setTitle(AppLocal.getIntString("labeler.title"));
		myLabeler.initData();
		myLabeler.pack();
		myLabeler.setLocationRelativeTo(null);
		// The dialog is modal, so this call blocks until dispose. The pop below therefore runs
		// only after the dialog has closed.
		myLabeler.setVisible(true);
		KeyboardManagerEventDispatcher.getInstance().popKeyboardManagerIfActive(myLabeler.keyboardManager);
	}

	/**
	 * Any failure in setup is rethrown wrapped in BeanFactoryException.
	 */
	private void initData() {
		try {
			initKeyboardShortcuts();
			priceList_model = new ComboBoxValModel(XPos.getDataLogicSales().getActivePriceList().list());
			combo_priceList.setModel(priceList_model);
			// Selecting the first entry gives getPriceListId a selection before the first scan.
			priceList_model.setSelectedFirst();
			table_labels = new TableProductsLabels();
			scroll_table.setViewportView(table_labels);
			// Attaches a UIAction to each JButton in the toolbar; the Box fillers fail the
			// instanceof check and are skipped. OK, Cancel and the barcode field sit in other
			// panels, so they are wired separately below.
			for(Component c:panel_commands.getComponents()){
				if(c instanceof JButton){
					JButton jc = (JButton)c;
					jc.addActionListener(new UIAction(jc));
				}
			}
			// Choosing a price list only returns focus to the barcode field; see ComboUIAction.
			combo_priceList.addActionListener(new ComboUIAction(combo_priceList));
			button_cancel.addActionListener(new UIAction(button_cancel));
			button_ok.addActionListener(new UIAction(button_ok));
			// Constructing a UIAction for the text field also installs the Enter key listener and
			// clears the placeholder text that initComponents set.
			text_barcode.addActionListener(new UIAction(text_barcode));
		} catch (Exception e) {
			throw new BeanFactoryException(e);
		}
	}
	
	/**
	 * Casts the selected price list entry to TaxCategoryInfo and returns its id. If nothing is
	 * selected, the selected item is null and getID throws a NullPointerException.
	 */
	public String getPriceListId() {
		TaxCategoryInfo tx = (TaxCategoryInfo)priceList_model.getSelectedItem();
		return tx.getID();
	}
	
	/**
	 * Each shortcut simulates a click on its button, so keys take exactly the same UIAction path
	 * as mouse clicks. The manager is pushed last, after all handlers are registered.
	 */
	private void initKeyboardShortcuts() {
		keyboardManager = new KeyboardManager(this.getClass().getSimpleName());
		keyboardManager.addKeyboarEventHandler(KeyEvent.VK_F1, keyEvent -> {
			button_help.doClick();
		});
		
		keyboardManager.addKeyboarEventHandler(KeyEvent.VK_A, keyEvent -> {
			button_find.doClick();
		});
		
		keyboardManager.addKeyboarEventHandler(KeyEvent.VK_DELETE, keyEvent -> {
			button_kill.doClick();
		});
		
		keyboardManager.addKeyboarEventHandler(KeyEvent.VK_ESCAPE, keyEvent -> {
			button_cancel.doClick();
		});
		
		keyboardManager.addKeyboarEventHandler(KeyEvent.VK_SUBTRACT, keyEvent -> {
			button_minus.doClick();
		});
		
		keyboardManager.addKeyboarEventHandler(KeyEvent.VK_ADD, keyEvent -> {
			button_plus.doClick();
		});
		
		keyboardManager.addKeyboarEventHandler(KeyEvent.VK_UP, keyEvent -> {
			button_previous.doClick();
		});
		
		keyboardManager.addKeyboarEventHandler(KeyEvent.VK_DOWN, keyEvent -> {
			button_next.doClick();
		});
		
		keyboardManager.addKeyboarEventHandler(KeyEvent.VK_G, keyEvent -> {
			button_save.doClick();
		});
		
		keyboardManager.addKeyboarEventHandler(KeyEvent.VK_P, keyEvent -> {
			button_print.doClick();
		});
		
		
		KeyboardManagerEventDispatcher.getInstance().pushKeyboardManager(keyboardManager);
	}
	
	@SuppressWarnings("unused") 
	public void closeForm() {
		dispose();
	}
	
	@SuppressWarnings("unused") 
	public void stateTransition(char ckey) {
		switch (ckey) {
		case KeyEvent.VK_ENTER:
			addProductByBarcode();
			resetBarcodeFocus();
			break;
		}
	}
	
	/**
	 * Looks up the typed code under the selected price list. With no match, a warning shows the
	 * code and the table is unchanged. A match becomes a new row with a random UUID id and the
	 * current time, so scanning the same code twice adds two rows. Any exception is rethrown
	 * wrapped in BeanFactoryException.
	 */
	private void addProductByBarcode() {
		try {
			ProductInfoExt p = XPos.getDataLogicSales()
					.getProductInfoByCode(text_barcode.getText(), getPriceListId());
			if(p == null){
				XPos.messageWarning(AppLocal.getIntString("message.noproduct"), text_barcode.getText());
			}else{
				ProductLabel pl = new ProductLabel();
				pl.setId(UUID.randomUUID().toString());
				pl.setProduct(p.getID());
				pl.setCode(p.getCode());
				pl.setName(p.getName());
				pl.setAdded(new java.util.Date());
				table_labels.addRow(pl);
			}
		} catch (Exception e) {
			throw new BeanFactoryException(e);
		}
	}
	
	/**
	 * A single listener type for every control. It remembers its source and, in actionPerformed,
	 * picks a branch by comparing that source with each field by identity.
	 */
	private class UIAction implements ActionListener{
		Component source;
		
		public UIAction(Component source) {
			// For a text field, the constructor also adds a key listener: a typed Enter adds the
			// product and resets the field.
			if(source instanceof JTextField){
				JTextField tf = (JTextField)source; 
				tf.addKeyListener(new KeyAdapter() {
			    	@Override
					public void keyTyped(KeyEvent e) {
						char key = e.getKeyChar();
						if(key == KeyEvent.VK_ENTER){
							addProductByBarcode();
							resetBarcodeFocus();
						}
					}
				});
				tf.setText("");
			}
			this.source = source;
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			try {
				if(source == button_find){
					// The search opens only if the PLU_SEARCH function is validated for the active
					// ticket. A picked product's code goes into the barcode field, and clicking
					// plus adds it through the normal barcode path.
					if (XPos.getFunctions().validateMode(PosFunctionsEnum.PLU_SEARCH, XPos.getTicketView().getActiveTicket())) {
						ProductInfoExt prod = JProductFinder.showMessage(
								XPos.getTicketView(), 
								XPos.getDataLogicSales(), 
								1, 
								0, 
								getPriceListId());
						if (prod != null) { text_barcode.setText(prod.getCode()); button_plus.doClick(); }
					}
				}else if(DataUtils.isInList(source, button_save, button_ok)){
					XPos.getDataLogicSales().deleteProductsLabels();
					XPos.getDataLogicSales().saveProductsLabels(table_labels.getRows());
					closeForm();
				}else if(source == button_kill){
					// Asks for confirmation only when rows exist. Any reply other than 3 returns
					// early, which also skips resetBarcodeFocus. Otherwise the table is emptied,
					// and the stored labels are deleted and re-saved from the now empty row list.
					if(!table_labels.isEmpty()){
						if(XPos.dialogYesNo(AppLocal.getIntString("wanna.delete.labels.entry")) != 3) return;
						table_labels.deleteAll();
						XPos.getDataLogicSales().deleteProductsLabels();
						XPos.getDataLogicSales().saveProductsLabels(table_labels.getRows());
					}
				}else if(source == button_minus){
					// Removes the selected row; nothing happens when the table is empty.
					if(!table_labels.isEmpty()) table_labels.deleteRow(table_labels.getSelectedIndex());
				}else if(source == button_print){
					// The stored labels are replaced with the current rows before the quick_labels
					// report is launched. Nothing is printed for an empty table.
					if(!table_labels.isEmpty()){
						XPos.getDataLogicSales().deleteProductsLabels();
						XPos.getDataLogicSales().saveProductsLabels(table_labels.getRows());
						text_barcode.setText(AppLocal.getIntString("building.labels"));
						JReportDialog.launchReport(XPos.getMainParent(), "/ar/com/quabedex/reports/quick_labels.bs");
					}
				}else if(source == button_plus){
					// With a code typed, that code is added. With an empty field, the selected row
					// is duplicated: for example, a selected row with code X puts X in the field,
					// and X is looked up again as a new row.
					if(!text_barcode.getText().isEmpty()){
						addProductByBarcode();
					}else{
						if(!table_labels.isEmpty()){
							ProductLabel pl = table_labels.getRows().get(table_labels.getSelectedIndex());
							text_barcode.setText(pl.getCode());
							addProductByBarcode();
						}
					}
				}else if(source == button_cancel){
					// Confirmation is asked only when rows exist, and any reply other than 3 keeps
					// the dialog open. Otherwise the stored labels are deleted before closing, so
					// earlier saved labels are discarded as well.
					if (!table_labels.getRows().isEmpty() &&
							XPos.dialogYesNo(AppLocal.getIntString("wanna.abort.labels.job")) != 3) return;
					XPos.getDataLogicSales().deleteProductsLabels();
					closeForm();
				}else if(source == button_help){
					JAppHelper.showMessage(JLabeler.this);
				}else if(source == button_first){
					table_labels.moveFirst();
				}else if(source == button_previous){
					table_labels.movePrevious();
				}else if(source == button_next){
					table_labels.moveNext();
				}else if(source == button_last){
					table_labels.moveLast();
				}
				// Every branch that does not return early ends by clearing and refocusing the
				// barcode field.
				resetBarcodeFocus();
			} catch (Exception ex) {
				throw new BeanFactoryException(ex);
			}
			
		}
	}
	
	/**
	 * Deferred with invokeLater so it runs after the current event has finished, for example after
	 * the Enter key event that added a row. The field therefore ends up empty and focused rather
	 * than keeping the typed code.
	 */
	private void resetBarcodeFocus(){
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				text_barcode.setText("");
				text_barcode.requestFocus();
			}
		});
	}
	
	/**
	 * Reuses the UIAction constructor but replaces the dispatch: a price list selection only
	 * refocuses the barcode field and does not reload or reprice the existing rows.
	 */
	private class ComboUIAction extends UIAction {
		public ComboUIAction(Component source) {
			super(source);
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			resetBarcodeFocus();
		}
	}

	/**
	 * Builds the layout. The header holds the barcode row and the price list row; the body holds
	 * the icon toolbar above the scrolled table; the footer holds OK and Cancel. The order in
	 * which buttons are added to panel_commands sets the toolbar order.
	 */
	private void initComponents() {

		panel_header = new JPanel();
		panel_codebar = new JPanel();
		label_barcode = new JLabel();
		text_barcode = new JTextField();
		panel_filter = new JPanel();
		label_priceList = new JLabel();
		combo_priceList = new JComboBox();
		panel_body = new JPanel();
		panel_commands = new JPanel();
		button_first = new JButton();
		button_previous = new JButton();
		button_next = new JButton();
		button_last = new JButton();
		button_find = new JButton();
		button_kill = new JButton();
		// Each filler is a 20-pixel-wide spacer between button groups; it is not a JButton, so
		// initData gives it no listener.
		filler_one = new Box.Filler(new Dimension(20, 0), new Dimension(20, 0), new Dimension(20, 32767));
		button_plus = new JButton();
		button_minus = new JButton();
		filler_two = new Box.Filler(new Dimension(20, 0), new Dimension(20, 0), new Dimension(20, 32767));
		button_save = new JButton();
		button_print = new JButton();
		filler_tree = new Box.Filler(new Dimension(20, 0), new Dimension(20, 0), new Dimension(20, 32767));
		button_help = new JButton();
		panel_table = new JPanel();
		scroll_table = new JScrollPane();
		panel_foot = new JPanel();
		button_ok = new JButton();
		button_cancel = new JButton();

		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		panel_header.setLayout(new BorderLayout());

		ResourceBundle bundle = java.util.ResourceBundle.getBundle("pos_messages");
		label_barcode.setText(bundle.getString("Label.barcode")); 

		text_barcode.setFont(new Font("Tahoma", Font.BOLD, 12)); 
		// Placeholder text, cleared when initData attaches a UIAction to the field.
		text_barcode.setText("jTextField1"); 

		GroupLayout panel_codebarLayout = new GroupLayout(panel_codebar);
		panel_codebar.setLayout(panel_codebarLayout);
		panel_codebarLayout.setHorizontalGroup(
				panel_codebarLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(panel_codebarLayout.createSequentialGroup()
						.addContainerGap()
						.addComponent(label_barcode, GroupLayout.PREFERRED_SIZE, 62, GroupLayout.PREFERRED_SIZE)
						.addGap(18, 18, 18)
						.addComponent(text_barcode, GroupLayout.PREFERRED_SIZE, 152, GroupLayout.PREFERRED_SIZE)
						.addContainerGap(407, Short.MAX_VALUE))
				);
		panel_codebarLayout.setVerticalGroup(
				panel_codebarLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(panel_codebarLayout.createSequentialGroup()
						.addGap(11, 11, 11)
						.addGroup(panel_codebarLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(label_barcode, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
								.addComponent(text_barcode, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
								.addContainerGap(-1, Short.MAX_VALUE))
				);
		
		panel_header.add(panel_codebar, "First"); 

		label_priceList.setText(bundle.getString("label.pricelist")); 

		// Placeholder items, replaced by the price list model in initData.
		combo_priceList.setModel(new DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

		GroupLayout panel_filterLayout = new GroupLayout(panel_filter);
		panel_filter.setLayout(panel_filterLayout);
		panel_filterLayout.setHorizontalGroup(
				panel_filterLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(panel_filterLayout.createSequentialGroup()
						.addContainerGap()
						.addComponent(label_priceList, GroupLayout.PREFERRED_SIZE, 52, GroupLayout.PREFERRED_SIZE)
						.addGap(27, 27, 27)
						.addComponent(combo_priceList, GroupLayout.PREFERRED_SIZE, 153, GroupLayout.PREFERRED_SIZE)
						.addContainerGap(407, Short.MAX_VALUE))
				);
		panel_filterLayout.setVerticalGroup(
				panel_filterLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(panel_filterLayout.createSequentialGroup()
						.addContainerGap()
						.addGroup(panel_filterLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(label_priceList, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
								.addComponent(combo_priceList, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
								.addContainerGap(-1, Short.MAX_VALUE))
				);

		panel_header.add(panel_filter, "Center"); 

		getContentPane().add(panel_header, "North"); 

		panel_body.setLayout(new BorderLayout());

		panel_commands.setLayout(new FlowLayout(FlowLayout.LEFT, 2, 2));

		button_first.setIcon(ResourceHelper.getIcon("2uparrow.png")); 
		button_first.setPreferredSize(new Dimension(35, 35));
		panel_commands.add(button_first);

		button_previous.setIcon(ResourceHelper.getIcon("1uparrow.png")); 
		button_previous.setPreferredSize(new Dimension(35, 35));
		button_previous.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				onPreviousAction(evt);
			}
		});
		panel_commands.add(button_previous);

		button_next.setIcon(ResourceHelper.getIcon("1downarrow.png")); 
		button_next.setPreferredSize(new Dimension(35, 35));
		panel_commands.add(button_next);

		button_last.setIcon(ResourceHelper.getIcon("2downarrow.png")); 
		button_last.setPreferredSize(new Dimension(35, 35));
		panel_commands.add(button_last);

		button_find.setIcon(ResourceHelper.getIcon("filefind.png")); 
		button_find.setPreferredSize(new Dimension(35, 35));
		panel_commands.add(button_find);

		button_kill.setIcon(ResourceHelper.getIcon("cancel.png")); 

		button_kill.setPreferredSize(new Dimension(35, 35));
		panel_commands.add(button_kill);
		panel_commands.add(filler_one);

		button_plus.setIcon(ResourceHelper.getIcon("btnplus.png")); 
		button_plus.setPreferredSize(new Dimension(35, 35));
		panel_commands.add(button_plus);

		button_minus.setIcon(ResourceHelper.getIcon("btnminus.png")); 
		button_minus.setPreferredSize(new Dimension(35, 35));
		panel_commands.add(button_minus);
		panel_commands.add(filler_two);

		button_save.setIcon(ResourceHelper.getIcon("filesave.png")); 
		button_save.setPreferredSize(new Dimension(35, 35));
		panel_commands.add(button_save);

		button_print.setIcon(ResourceHelper.getIcon("fileprint.png")); 
		button_print.setPreferredSize(new Dimension(35, 35));
		panel_commands.add(button_print);
		panel_commands.add(filler_tree);

		button_help.setIcon(ResourceHelper.getIcon("help.png")); 
		button_help.setPreferredSize(new Dimension(35, 35));
		panel_commands.add(button_help);

		panel_body.add(panel_commands, "North");

		panel_table.setLayout(new BorderLayout());
		scroll_table.setBorder(null);
		panel_table.add(scroll_table, "Center");

		panel_body.add(panel_table, "Center");

		getContentPane().add(panel_body, "Center"); 
		panel_foot.setLayout(new FlowLayout(FlowLayout.RIGHT, 3, 3));

		button_ok.setIcon(ResourceHelper.getIcon("button_ok.png")); 
		button_ok.setText(bundle.getString("Button.OK")); 
		panel_foot.add(button_ok);

		button_cancel.setIcon(ResourceHelper.getIcon("button_cancel.png")); 
		button_cancel.setText(bundle.getString("Button.Cancel")); 
		panel_foot.add(button_cancel);

		getContentPane().add(panel_foot, "Last");

		// Packing here sizes the empty layout; showDialog packs again after initData has filled
		// the models.
		pack();
	}

	private void onPreviousAction(ActionEvent evt) {
	}

}
