/*
 * Modal Swing dialog for creating or editing a product price offer. It shows a product's code,
 * name and current buy and final prices for a price list, and collects an offer cost, an offer
 * final price, begin and end dates and an active flag. One static showMessage opens it for a
 * single product, optionally filled from a table row, and returns the entered values as a map
 * keyed by column name, or null, leaving storage to the caller. The other opens it for a list of
 * product ids and, on OK, writes one offer row per id itself. Each path runs setupDialog first,
 * which pushes a keyboard manager and builds the price list model that loadProductInfo reads, then
 * blocks in setVisible until OK or Cancel disposes the dialog, and finally pops the keyboard
 * manager; the fields cancel, ppoId, prodId, saveData and map carry state between these steps.
 */
package ar.com.quabedex.pos.maintenance.offersprice;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.form.JFrmPriceConsultant;
import ar.com.quabedex.gui.JButtonExt;
import ar.com.quabedex.gui.JCheckBoxExt;
import ar.com.quabedex.gui.JComboBoxExt;
import ar.com.quabedex.gui.JTextFieldExt;
import ar.com.quabedex.inject.InjectorHolder;
import ar.com.quabedex.keyboard.KeyboardEventDefintion;
import ar.com.quabedex.keyboard.KeyboardManager;
import ar.com.quabedex.keyboard.KeyboardManagerEventDispatcher;
import ar.com.quabedex.pos.inventory.prices.DataLogicPrices;
import ar.com.quabedex.pos.inventory.prices.ProductsSalesByQtyInfo;
import ar.com.quabedex.table.RowData;
import ar.com.beldelix.NumericKeyboardAndFormat;

import com.telvozo.basic.BasicException;
import com.telvozo.beans.JCalendarDialog;
import com.telvozo.data.gui.ComboBoxValModel;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.pricelist.PriceListInfo;
import com.telvozo.pos.sales.TaxesLogic;
import com.telvozo.pos.ticket.ProductInfoExt;

import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.FocusManager;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;

public class JProductOfferPriceNew extends javax.swing.JDialog {

	/**
	 * Pushed onto the global dispatcher in setupDialog so ESC and Enter reach this dialog while it
	 * is open; each entry path pops it once the modal setVisible call returns.
	 */
	private KeyboardManager keyboardManager;
	/**
	 * Model behind the price list combo, built by loadPriceLists; loadProductInfo and the combo
	 * listener read its selected key, so it must exist before either of them runs.
	 */
	private ComboBoxValModel<PriceListInfo> m_priceListModel;
	/**
	 * Offer values keyed by ProductPriceOfferColumn names; recreated by setupDialog, filled by
	 * buildOfferData, and set to null there when a price fails to parse.
	 */
	private Map<String, Object> map;
	/**
	 * Set only by the Cancel handler; editPriceOffer returns null instead of the offer map when it
	 * is true. The title-bar close button does nothing, so Cancel or ESC are the ways to set it.
	 */
	private boolean cancel = false;
	/**
	 * Id of the offer being edited; empty when the dialog creates a new offer, and written into
	 * the map's ID entry.
	 */
	private String ppoId = "";
	/**
	 * Product whose current prices are shown; in the multi-product path it becomes the existing
	 * offer's product, and it is reset to empty after that dialog closes.
	 */
	private String prodId = "";
	/**
	 * True only in the multi-product path, where OK saves the offers directly instead of handing
	 * them back to the caller.
	 */
	private boolean saveData;
	/**
	 * Ids of every product that receives the offer; buildSaveRows makes one row per entry.
	 */
	private List<String> prodIds;
	/**
	 * Product id to group id lookup; ids without an entry get null in their saved row.
	 */
	private Map<String, String> mapGroupId;

	public JProductOfferPriceNew(Frame parent, boolean modal) {
		super(parent, modal);
		initComponents();
	}

	public JProductOfferPriceNew(java.awt.Frame parent, boolean modal, ComponentOrientation o) {
		super(parent, modal);
		initComponents();
		this.applyComponentOrientation(o);
	}

	public JProductOfferPriceNew(java.awt.Dialog parent, boolean modal, ComponentOrientation o) {
		super(parent, modal);
		initComponents();
		this.applyComponentOrientation(o);
	}

	/**
	 * Edits one offer: a null row opens a blank form titled New, a row opens it pre-filled and
	 * titled Edit. Blocks until the modal dialog closes and returns the column map, or null on
	 * Cancel or when a price cannot be parsed; nothing is stored here.
	 */
	public static Map<String, Object> showMessage(Component parent, int quantity, String priceList, String productId,
			RowData row) {
		Window window = getWindow(parent);
		JProductOfferPriceNew panel;
		if (window instanceof Frame) {
			panel = new JProductOfferPriceNew((Frame) window, true, window.getComponentOrientation());
		} else {
			panel = new JProductOfferPriceNew((Dialog) window, true, window.getComponentOrientation());
		}
		return panel.editPriceOffer(quantity, priceList, productId, row);
	}

	/**
	 * Opens the dialog for a set of products and saves on OK, so nothing is returned. productId is
	 * the product shown when no offer exists yet for prodIds on the price list.
	 */
	public static void showMessage(Component parent, int quantity, String priceList, String productId,
			List<String> prodIds, Map<String, String> map) {
		Window window = getWindow(parent);
		JProductOfferPriceNew panel;
		if (window instanceof Frame) {
			panel = new JProductOfferPriceNew((Frame) window, true, window.getComponentOrientation());
		} else {
			panel = new JProductOfferPriceNew((Dialog) window, true, window.getComponentOrientation());
		}
		panel.editPriceOfferForProducts(quantity, priceList, productId, prodIds, map);
	}

	/**
	 * Walks up the parent chain until it finds a Frame or Dialog to own the modal dialog; a null
	 * parent, or a chain that holds neither, ends in a new JFrame that is never shown.
	 */
	protected static Window getWindow(Component parent) {
		if (parent == null) {
			return new JFrame();
		} else if (parent instanceof Frame || parent instanceof Dialog) {
			return (Window) parent;
		} else {
			return getWindow(parent.getParent());
		}
	}

	/**
	 * The title suffix depends only on whether a row was given. prodId is set after setupDialog,
	 * and the combo listener registered there reads it at event time, so switching price lists
	 * reloads this product.
	 */
	private Map<String, Object> editPriceOffer(int quantity, String priceList, String productId, RowData row) {
		this.setTitle(AppLocal.getIntString("Menu.OffersPrice") + " - "
				+ (row == null ? AppLocal.getIntString("Button.New") : AppLocal.getIntString("button.edit")));
		setupDialog(quantity, priceList, productId);

		prodId = productId;
		// Row values are written first; loadProductInfo fills the offer fields only when they are
		// still empty, so a row's prices are kept and a new offer starts from the product's
		// current prices.
		fillFromRow(row);
		loadProductInfo(productId, priceList);
		// Modal: blocks here until onOk or onCancel disposes the dialog.
		this.setVisible(true);

		KeyboardManagerEventDispatcher.getInstance().popKeyboardManagerIfActive(keyboardManager);

		// The map is built from the field contents the user left, after the dialog has closed.
		return cancel ? null : buildOfferData();
	}

	private void editPriceOfferForProducts(int quantity, String priceList, String productId, List<String> prodIds,
			Map<String, String> map) {
		// Stored before the dialog opens because loadExistingOffer and the OK path read them.
		this.prodIds = prodIds;
		this.mapGroupId = map;
		setupDialog(quantity, priceList, prodId);

		// Looks up an existing offer for these products and price list; it also sets prodId, so it
		// must run before loadProductInfo(prodId, ...).
		boolean edit = loadExistingOffer(productId, priceList);
		this.setTitle(AppLocal.getIntString("Menu.OffersPrice") + " - "
				+ (edit ? AppLocal.getIntString("button.edit") : AppLocal.getIntString("Button.New")));
		loadProductInfo(prodId, priceList);

		// Makes onOk save the offers instead of only closing the dialog.
		saveData = true;

		this.setVisible(true);
		// Cleared once the dialog has closed.
		prodId = "";
		KeyboardManagerEventDispatcher.getInstance().popKeyboardManagerIfActive(keyboardManager);
	}

	/**
	 * Shared setup for both entry paths: keyboard bindings, a fresh offer map, read-only
	 * current-price fields, numeric key handling on the two offer fields, the price list combo and
	 * the quantity row. It must run before any method that reads m_priceListModel.
	 */
	private void setupDialog(int quantity, String priceList, String productId) {
		this.setLocationRelativeTo(XPos.getMainParent());
		// Cargamos el manejador del teclado
		keyboardManager = new KeyboardManager(getClass().getSimpleName());
		// ESC clicks Cancel, so it follows the same path as the button. Enter moves focus out of a
		// text field, jumps from a combo whose list is closed to the offer cost field, or clicks
		// OK when OK owns the focus.
		KeyboardManagerEventDispatcher.getInstance().pushKeyboardManager(keyboardManager);
		// ESC
		keyboardManager.loadKED(new KeyboardEventDefintion(KeyEvent.VK_ESCAPE,
				(KeyEvent KeyEvent) -> { cancelButton.doClick(); }));
		// Enter
		keyboardManager
				.loadKED(new KeyboardEventDefintion(KeyEvent.VK_ENTER, (KeyEvent KeyEvent) -> {
					// The action depends on the component that owns focus when Enter is pressed.
					java.awt.Component c = FocusManager.getCurrentManager().getFocusOwner();
					if (c instanceof JTextField) {
						((JTextField) c).transferFocus();
					} else if (c instanceof JComboBox && c.hasFocus() && !((JComboBox) c).isPopupVisible() ) {
						// The popup check leaves Enter alone while the combo list is open.
						offerPriceCost.requestFocus();
					} 
					// A separate check: a focused OK button is clicked, which runs the same
					// validation as a mouse click.
					if (c instanceof JButtonExt && c.equals(okButton)) {
						okButton.doClick();
					}
					
				}));
		// A fresh map per opening; buildOfferData fills it after the user confirms.
		map = new HashMap<>();
		// The product's current prices are for display only; only the offer fields are edited.
		priceBuy.setEditable(false);
		priceSell.setEditable(false);
		offerPrice.addKeyListener(new NumericKeyboardAndFormat(offerPrice, Formats.CURRENCY));
		offerPriceCost.addKeyListener(new NumericKeyboardAndFormat(offerPriceCost, Formats.CURRENCYCOST));
		// Runs before the listener below is registered, so filling and selecting the initial list
		// cannot reach loadProductInfo while prodId is still empty.
		loadPriceLists(priceList);

		// listener to event in price list combo
		ItemListener itemListenerType =  (ItemEvent itemEvent) -> {
			// Reloads product prices and the sales warning for the newly selected list. JComboBox
			// reports a change as a deselect and a select event, so this runs for both.
			String priceListId = m_priceListModel.getSelectedKey().toString();					
			loadProductInfo(prodId, priceListId);
		};
		priceListComboBox.addItemListener(itemListenerType);

		// A quantity of 0 or less hides both the quantity label and its value; a quantity of 3
		// shows the text 3.
		if (quantity > 0) {
			textQuantity.setText(quantity + "");
		} else {
			jLabelQuantity.setVisible(false);
			textQuantity.setVisible(false);
		}
	}

	/**
	 * Turns the form into a map keyed by column name: prices parsed with their currency formats, a
	 * net price derived from the offer price, dates kept as field text, the active flag and the
	 * current time. Any parse failure sets map to null, which is the same result a Cancel gives
	 * the caller.
	 */
	private Map<String, Object> buildOfferData() {
		try {
			// Empty for a new offer.
			map.put(ProductPriceOfferColumn.ID.getName(), ppoId);
			map.put(ProductPriceOfferColumn.PRICEBUY.getName(),
					Formats.CURRENCYCOST.parseValue(offerPriceCost.getText()));
			map.put(ProductPriceOfferColumn.PRICESELL.getName(), Formats.CURRENCY.parseValue(offerPrice.getText()));
			// The net price strips tax from the final offer price; for example 121.00 at a 0.21
			// rate gives 121.00 / 1.21 = 100.00.
			map.put(ProductPriceOfferColumn.PRICESELLNET.getName(), calculateNetPrice(prodId,
					new Double(Formats.CURRENCY.parseValue(offerPrice.getText()).toString()).doubleValue()));
			// Stored as text; buildSaveRows parses them back with Formats.DATE.
			map.put(ProductPriceOfferColumn.DATEBEGINGS.getName(), dateBeginTextField.getText());
			map.put(ProductPriceOfferColumn.DATEENDS.getName(), dateEndTextField.getText());
			// The combo is disabled when the caller fixed the price list, so the PriceListInfo
			// entry is added only when the user could choose it; the id entry below is always
			// added.
			if (priceListComboBox.isEnabled())
				map.put(ProductPriceOfferColumn.PRICELIST.getName(), m_priceListModel.getSelectedItem());
			map.put(ProductPriceOfferColumn.PRICELIST_ID.getName(), m_priceListModel.getSelectedKey());
			map.put(ProductPriceOfferColumn.ACTIVE.getName(), activeCheckBox.isSelected());
			map.put(ProductPriceOfferColumn.LASTMODIFICATION.getName(), new Date());
		} catch (BasicException ex) {
			XPos.addLoggerDebug(ex.getMessage());
			map = null;
		}
		return map;
	}

	/**
	 * Builds a TaxesLogic from the full tax list on every call and divides the price by one plus
	 * the product's tax rate. A failure loading the tax list is rethrown as BeanFactoryException,
	 * which this method throws without declaring it.
	 */
	private double calculateNetPrice(String idProd, double price) {
		try {
			TaxesLogic taxeslogic = new TaxesLogic(XPos.getDataLogicSales().getTaxList().list());
			return price / (1.0 + taxeslogic.getTaxRate(idProd, price, true));
		} catch (BasicException ex) {
			throw new BeanFactoryException(ex);
		}


	}

	/**
	 * Checks the fields in order and stops at the first problem, showing a warning and focusing
	 * that field: offer price present, parseable and not zero; begin date present, parseable and
	 * after the reference date; end date present, parseable and not before the begin date.
	 */
	private boolean validateInput() {
		Object data;
		// A blank cost becomes 0.0 so buildOfferData can parse it; only the final price is
		// required.
		if (offerPriceCost.getText() == null || offerPriceCost.getText().isEmpty())
			offerPriceCost.setText("0.0");
		if (offerPrice.getText() != null && !offerPrice.getText().isEmpty()) {
			try {
				data = Formats.CURRENCY.parseValue(offerPrice.getText());
			} catch (BasicException ex) {
				showFieldError(offerPrice, "productpriceoffer.message.errorpriceformat");
				return false;
			}
			// A parsed 0.0 is treated as an offer price that was never filled in.
			if (data == null || data.equals(0.0)) {
				showFieldError(offerPrice, "productpriceoffer.message.completepriceoffer");
				return false;
			}
			// Comparamos fechas
			Date compareDateBegins;
			Date compareDateEnds;
			// A blank begin date is reported as incomplete, an unparseable one as a format error.
			if (dateBeginTextField.getText() != null && !dateBeginTextField.getText().isEmpty()) {
				try {
					compareDateBegins = (Date) Formats.DATE.parseValue(dateBeginTextField.getText());
				} catch (BasicException ex) {
					showFieldError(dateBeginTextField, "message.errordateformat");
					return false;
				}
			} else {
				showFieldError(dateBeginTextField, "productpriceoffer.message.incompletedate");
				return false;
			}
			// la fecha de inicio debe ser mayor a una fecha de ref (2000,01,01)
			if ((compareDateBegins != null) && compareDateBegins.compareTo(getReferenceDate()) > 0) {
				if (dateEndTextField.getText() != null && !dateEndTextField.getText().isEmpty()) {
					try {
						compareDateEnds = (Date) Formats.DATE.parseValue(dateEndTextField.getText());
					} catch (BasicException ex) {
						showFieldError(dateEndTextField, "message.errordateformat");
						return false;
					}
					// An end date one day before the begin date fails here; equal dates pass
					// because compareTo returns 0.
					if ((compareDateEnds != null) && compareDateBegins.compareTo(compareDateEnds) > 0) {
						showFieldError(dateEndTextField, "productpriceoffer.message.dateendlessthandatebegin");
						return false;
					}
				} else {
					showFieldError(dateEndTextField, "productpriceoffer.message.incompletedate");
					return false;
				}
			} else {
				showFieldError(dateBeginTextField, "productpriceoffer.message.verifydatebegin");
				return false;
			}
		} else {
			// EL PRECIO OFERTA NO PUEDE QUEDAR VACIO
			showFieldError(offerPrice, AppLocal.getIntString("message.mustcomplete") + " "
					+ AppLocal.getIntString("productpriceoffer.label.finalprice"));
			return false;
		}
		return true;
	}

	/**
	 * Calendar months start at zero, so the month argument 01 means the second month. The day,
	 * month plus one and year are joined as day/month/year text and parsed with Formats.DATE, so
	 * the result has the same form as a parsed begin date. A parse failure returns null.
	 */
	private Date getReferenceDate() {
		Calendar fecha = new GregorianCalendar(2000, 01, 01); // Año, mes, día
		int year = fecha.get(Calendar.YEAR);
		int month = fecha.get(Calendar.MONTH);
		int day_of_month = fecha.get(Calendar.DATE);
		Date compare = null;
		try {
			compare = (Date) Formats.DATE.parseValue(day_of_month + "/" + (month + 1) + "/" + year);
		} catch (BasicException e) {
		}
		return compare;
	}

	/**
	 * message is a bundle key, looked up here. obj is cast to JTextField, and every caller passes
	 * one of this dialog's text fields; selecting its text lets the user retype it at once.
	 */
	private void showFieldError(Object obj, String message) {
		XPos.messageWarning(AppLocal.getIntString(message));
		((JTextField) obj).selectAll();
		((JTextField) obj).requestFocus();
	}

	/**
	 * When an offer exists, its values fill the form, prodId becomes that offer's product, and
	 * true is returned so the title reads Edit. Otherwise the form gets today as both dates with
	 * active checked, and productId as the shown product. A load error is reported and then
	 * handled as no offer.
	 */
	private boolean loadExistingOffer(String productId, String priceList) {
		boolean back = false;
		ProductPriceOffer ppo = null;
		try {
			// The query receives the whole id list and the price list; a null result leads to the
			// new-offer branch.
			ppo = XPos.getDataLogicSales().getProductPriceOffer(prodIds, priceList, null);
		} catch (BasicException ex) {
			XPos.messageError(AppLocal.getIntString("productpriceoffer.message.cantnotloadoffer"), ex);
		}
		if (ppo != null) {
			ppoId = ppo.getId();
			offerPrice.setText(Formats.CURRENCY.formatValue(ppo.getPriceSell()));
			offerPriceCost.setText(Formats.CURRENCYCOST.formatValue(ppo.getPriceBuy()));
			dateBeginTextField.setText(Formats.DATE.formatValue(ppo.getDateBegin()));
			dateEndTextField.setText(Formats.DATE.formatValue(ppo.getDateEnd()));
			activeCheckBox.setSelected(ppo.isActive());
			// The shown product follows the offer that was found, which may differ from the
			// productId passed in.
			prodId = ppo.getProduct();
			back = true;
		} else {
			ppoId = "";
			dateBeginTextField.setText(Formats.DATE.formatValue(new Date()));
			dateEndTextField.setText(Formats.DATE.formatValue(new Date()));
			activeCheckBox.setSelected(true);
			prodId = productId;
		}
		return back;
	}

	/**
	 * Fills the form from a table row of an existing offer, or sets defaults for a new one: empty
	 * id, today for both dates, active checked, with the price fields left empty for
	 * loadProductInfo. Active is checked only when the stored value equals Boolean true.
	 */
	private void fillFromRow(RowData row) {
		if (row != null) {
			ppoId = row.getData(ProductPriceOfferColumn.ID.getCaption()).toString();
			offerPrice.setText(Formats.CURRENCY.formatValue(row.getData(ProductPriceOfferColumn.PRICESELL.getName())));
			offerPriceCost
					.setText(Formats.CURRENCYCOST.formatValue(row.getData(ProductPriceOfferColumn.PRICEBUY.getName())));
			dateBeginTextField
					.setText(Formats.DATE.formatValue(row.getData(ProductPriceOfferColumn.DATEBEGINGS.getName())));
			dateEndTextField.setText(Formats.DATE.formatValue(row.getData(ProductPriceOfferColumn.DATEENDS.getName())));
			activeCheckBox.setSelected(row.getData(ProductPriceOfferColumn.ACTIVE.getName()).equals(true));
		} else {
			ppoId = "";
			dateBeginTextField.setText(Formats.DATE.formatValue(new Date()));
			dateEndTextField.setText(Formats.DATE.formatValue(new Date()));
			activeCheckBox.setSelected(true);
		}
	}

	/**
	 * Shows the product's code, name and current prices for a price list, then sets or clears the
	 * red sales-by-quantity warning. Offer fields receive the current prices only when they are
	 * empty, so edited or row-loaded values survive a price list change.
	 */
	private void loadProductInfo(String productId, String priceList) {
		ProductInfoExt prod = null;
		String priceListSelected = priceList;
		// A null or empty id means no fixed list; the combo, already loaded by setupDialog,
		// supplies the key.
		if (priceList == null || priceList.isEmpty()) {
			priceListSelected = m_priceListModel.getSelectedKey().toString();
		}
		try {
			prod = XPos.getDataLogicSales().getProductInfo(productId, priceListSelected, "");
		} catch (BasicException ex) {
			XPos.messageError(AppLocal.getIntString("product.not.found"), ex);
		}
		// When the lookup fails or finds nothing, the labels and price fields keep their previous
		// values.
		if (prod != null) {
			textCode.setText(prod.getCode());
			textName.setText(prod.getName());
			priceBuy.setText(Formats.CURRENCYCOST.formatValue(prod.getPriceBuy()));
			// A NaN sell price is shown as 0.0. Double.equals is used because it treats NaN as
			// equal to NaN, while == never does.
			priceSell.setText(Formats.CURRENCY.formatValue(
					new Double("NaN").equals(prod.getPriceSellTax()) ? 0.0 : prod.getPriceSellTax()));
			// fill offer price with sell price
			if (offerPrice.getText() == null || offerPrice.getText().isEmpty()) {
				offerPrice.setText(Formats.CURRENCY
						.formatValue(new Double("NaN").equals(prod.getPriceSellTax()) ? 0.0 : prod.getPriceSellTax()));
			}
			if (offerPriceCost.getText() == null || offerPriceCost.getText().isEmpty()) {
				offerPriceCost.setText(Formats.CURRENCYCOST.formatValue(prod.getPriceBuy()));
			}
		}
		
		// The sales rows are looked up by product only, so the warning does not change with the
		// price list.
		List<ProductsSalesByQtyInfo> rows = null;
		try {
		    // DataLogicPrices comes from the injector, not from XPos. A failure is logged and
		    // handled as no rows, which clears the warning.
		    DataLogicPrices dlPrices = InjectorHolder.getInstance(DataLogicPrices.class);
		    rows = dlPrices.getProductsSalesOrderBy(productId).list();
		} catch (BasicException ex) {
		    Logger.getLogger(JFrmPriceConsultant.class.getName()).log(Level.SEVERE, null, ex);
		}
		// The warning appears when at least one row has a non-null quantity; the loop stops at the
		// first such row.
		boolean hasSalesQty = false;
		if (rows != null) {
			for (ProductsSalesByQtyInfo row : rows) {
			    if (row.getQuantity() != null) {
			    	hasSalesQty = true;
			    	break;
			    } 
			}
		}
		
		// load message
		if (hasSalesQty) {
			labelMessage.setText(AppLocal.getIntString("message.product.with.sales.by.qty"));
		} else {
		    // Cleared so a product without such rows shows no message.
		    labelMessage.setText(null);
		}
	}

	/**
	 * Fills the combo from all price lists. A given price list id is selected and the combo is
	 * locked, which also keeps the PRICELIST entry out of buildOfferData's map; a blank id selects
	 * the first list and leaves the combo usable. A load error is reported to the user.
	 */
	private void loadPriceLists(String priceList) {
		List<PriceListInfo> list = null;
		try {
			list = XPos.getDataLogicSales().getPriceList().list();
		} catch (BasicException ex) {
			XPos.messageError(AppLocal.getIntString("productpriceoffer.message.cannotloadpricelist"), ex);
		}
		m_priceListModel = new ComboBoxValModel<>(list);
		priceListComboBox.setModel(m_priceListModel);
		if (priceList != null && !priceList.isEmpty()) {
			m_priceListModel.setSelectedKey(priceList);
			// Locked so the user cannot move the offer to another list.
			priceListComboBox.setEnabled(false);
		} else {
			m_priceListModel.setSelectedFirst();
		}

	}

	/**
	 * Writes every row from buildSaveRows in one exec call. Returns false after showing an error,
	 * so onOk keeps the dialog open with the user's input; a date that fails to parse in
	 * buildSaveRows ends in the same catch.
	 */
	private boolean saveOffers(Map<String, Object> map) {
		boolean back = true;
		try {
			XPos.getDataLogicSales().saveProductsPricesOffers().exec(buildSaveRows(map));
		} catch (BasicException ex) {
			XPos.messageError(AppLocal.getIntString("productpriceoffer.message.cannotcreateoffer"), ex);
			back = false;
		}
		return back;
	}

	/**
	 * Builds the insert rows for the product price offers, one per selected product.
	 * @throws BasicException if a date cannot be parsed
	 */
	private Object buildSaveRows(Map<String, Object> map) throws BasicException {
		// Each Object[10] holds, in order: a null first column, price list id, product id, offer
		// cost, net sell price, begin and end dates parsed from text, the current time, the active
		// flag and the group id. Only the net sell price is copied, not the gross PRICESELL entry.
		// Two ids yield two rows that differ only in product id, group id and timestamp.
		List<Object> datas = new ArrayList<>();
		for (String id : prodIds) {
			Object[] newData = new Object[10];
			newData[0] = null;
			newData[1] = map.get(ProductPriceOfferColumn.PRICELIST_ID.getName());
			newData[2] = id;
			newData[3] = map.get(ProductPriceOfferColumn.PRICEBUY.getName());
			newData[4] = map.get(ProductPriceOfferColumn.PRICESELLNET.getName());
			newData[5] = Formats.DATE.parseValue(map.get(ProductPriceOfferColumn.DATEBEGINGS.getName()).toString());
			newData[6] = Formats.DATE.parseValue(map.get(ProductPriceOfferColumn.DATEENDS.getName()).toString());
			newData[7] = new Date();
			newData[8] = map.get(ProductPriceOfferColumn.ACTIVE.getName());
			// Ids missing from mapGroupId get null.
			newData[9] = mapGroupId.getOrDefault(id, null);
			datas.add(newData);
		}
		return datas;
	}

	private JButtonExt dateBeginButton;
	private JButtonExt dateEndButton;
	private JCheckBoxExt activeCheckBox;
	private JComboBoxExt<PriceListInfo> priceListComboBox;
	private JTextFieldExt dateBeginTextField;
	private JTextFieldExt dateEndTextField;
	private javax.swing.JLabel jLabel1;
	private javax.swing.JLabel jLabel2;
	private javax.swing.JLabel jLabel3;
	private javax.swing.JLabel jLabel4;
	private javax.swing.JLabel jLabel6;
	private javax.swing.JLabel jLabel7;
	private javax.swing.JLabel jLabelCode;
	private javax.swing.JLabel jLabelName;
	private javax.swing.JLabel jLabelPriceList;
	private javax.swing.JLabel jLabelQuantity;
	private javax.swing.JPanel jPanel1;
	private javax.swing.JPanel jPanel2;
	private javax.swing.JPanel jPanel3;
	private javax.swing.JPanel productInfoPanel;
	private javax.swing.JPanel jPanelPrices;
	private javax.swing.JPanel jPanelbuttons;
	private JButtonExt cancelButton;
	private JButtonExt okButton;
	/**
	 * Offer final price including tax; calculateNetPrice derives the net value that is stored.
	 */
	private JTextFieldExt offerPrice;
	/**
	 * Offer cost; left blank, it becomes 0.0 when OK is pressed.
	 */
	private JTextFieldExt offerPriceCost;
	/**
	 * Current buy and final prices of the product, made read-only in setupDialog.
	 */
	private JTextFieldExt priceBuy;
	private JTextFieldExt priceSell;
	private javax.swing.JLabel textCode;
	private javax.swing.JLabel textName;
	private javax.swing.JLabel textQuantity;
	/**
	 * Red warning shown when the product has sales-by-quantity rows.
	 */
	private javax.swing.JLabel labelMessage;

	// End of variables declaration

	private void initComponents() {

		// Creates and lays out the panels: product info with the warning at the top, then current
		// prices, offer prices, the dates with the active flag, and the OK and Cancel row. Only
		// components and layout are built here; data loading waits for setupDialog.
		productInfoPanel = new JPanel();
		jLabelCode = new JLabel();
		jLabelName = new JLabel();
		jLabelPriceList = new JLabel();
		priceListComboBox = new JComboBoxExt<>(false);
		jLabelQuantity = new JLabel();
		textQuantity = new JLabel();
		textCode = new JLabel();
		textName = new JLabel();
		jPanelPrices = new javax.swing.JPanel();
		jPanel1 = new javax.swing.JPanel();
		jLabel1 = new javax.swing.JLabel();
		priceBuy = new JTextFieldExt();
		jLabel2 = new javax.swing.JLabel();
		priceSell = new JTextFieldExt();
		jPanel2 = new javax.swing.JPanel();
		jLabel3 = new javax.swing.JLabel();
		offerPriceCost = new JTextFieldExt();
		jLabel4 = new javax.swing.JLabel();
		offerPrice = new JTextFieldExt();
		jPanel3 = new javax.swing.JPanel();
		jLabel6 = new javax.swing.JLabel();
		dateBeginTextField = new JTextFieldExt();
		dateBeginTextField.onlyDateAllowed();
		jLabel7 = new javax.swing.JLabel();
		dateEndTextField = new JTextFieldExt();
		dateEndTextField.onlyDateAllowed();
		dateBeginButton = new JButtonExt("f073", 40, true);
		dateEndButton = new JButtonExt("f073", 40, true);
		activeCheckBox = new JCheckBoxExt();
		activeCheckBox.setText(AppLocal.getIntString("offer.active"));
		jPanelbuttons = new JPanel();
		okButton = new JButtonExt();
		cancelButton = new JButtonExt();

		// The title-bar close does nothing, so the dialog closes only through OK, Cancel or ESC,
		// and cancel always reflects which button closed it.
		setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);

		jLabelCode.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		// Labels here read the pos_messages bundle directly, while warnings and titles go through
		// AppLocal.
		java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("pos_messages");
		jLabelCode.setText(bundle.getString("label.prodcode"));
		jLabelCode.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 5, 1, 1));
		jLabelCode.setFocusable(false);
		jLabelCode.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);

		jLabelName.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		jLabelName.setText(bundle.getString("label.prodname"));
		jLabelName.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 5, 1, 1));
		jLabelName.setFocusable(false);

		jLabelPriceList.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		jLabelPriceList.setText(bundle.getString("Menu.PriceList"));
		jLabelPriceList.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 5, 1, 1));
		jLabelPriceList.setFocusable(false);

		jLabelQuantity.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		jLabelQuantity.setText(bundle.getString("label.processrowcountto"));
		jLabelQuantity.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 5, 1, 1));
		jLabelQuantity.setFocusable(false);

		textQuantity.setFocusable(false);
		textCode.setFocusable(false);
		textName.setFocusable(false);

		labelMessage = new JLabel();
		// Red text for the warning set by loadProductInfo.
		labelMessage.setForeground(new Color(240, 0, 0));	// set message color to alert red
		
		// configurando layOut de las etiquetas
		GroupLayout productInfoPanelLayout = new GroupLayout(productInfoPanel);
		productInfoPanel.setLayout(productInfoPanelLayout);
		productInfoPanelLayout.setHorizontalGroup(
				productInfoPanelLayout
					.createParallelGroup(Alignment.LEADING)
					.addGroup(productInfoPanelLayout.createSequentialGroup()
							.addGap(5, 5, 5)
							.addGroup(productInfoPanelLayout
									.createParallelGroup(Alignment.LEADING)
									.addGroup(productInfoPanelLayout
											.createSequentialGroup()
											.addGap(0, 0, Short.MAX_VALUE)
											.addComponent(labelMessage, GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)
											.addGap(0, 0, Short.MAX_VALUE)
									)
									.addGroup(productInfoPanelLayout
											.createSequentialGroup()
											.addGroup(productInfoPanelLayout
													.createParallelGroup(Alignment.LEADING)
													.addComponent(jLabelQuantity, GroupLayout.PREFERRED_SIZE,264,GroupLayout.PREFERRED_SIZE)
													.addComponent(jLabelPriceList, GroupLayout.PREFERRED_SIZE,264,GroupLayout.PREFERRED_SIZE)
													.addComponent(jLabelName, GroupLayout.PREFERRED_SIZE,264,GroupLayout.PREFERRED_SIZE)
													.addComponent(jLabelCode,GroupLayout.PREFERRED_SIZE,264, GroupLayout.PREFERRED_SIZE)
											)
											.addPreferredGap(ComponentPlacement.RELATED)
											.addGroup(productInfoPanelLayout
													.createParallelGroup(Alignment.LEADING)
													.addComponent(textCode,GroupLayout.PREFERRED_SIZE,264,GroupLayout.PREFERRED_SIZE)
													.addComponent(textQuantity,GroupLayout.PREFERRED_SIZE,264,GroupLayout.PREFERRED_SIZE)
													.addComponent(textName,GroupLayout.PREFERRED_SIZE,264,GroupLayout.PREFERRED_SIZE)
													.addComponent(priceListComboBox, GroupLayout.PREFERRED_SIZE,198,GroupLayout.PREFERRED_SIZE))
											.addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE,Short.MAX_VALUE)
									)
							)
					)
		);
		productInfoPanelLayout.setVerticalGroup(productInfoPanelLayout
				.createParallelGroup(Alignment.LEADING)
				.addGroup(productInfoPanelLayout
						.createSequentialGroup()
						.addGroup(productInfoPanelLayout
								.createParallelGroup(Alignment.BASELINE)
								.addComponent(labelMessage, GroupLayout.PREFERRED_SIZE,28,GroupLayout.PREFERRED_SIZE)
						)
						.addPreferredGap(ComponentPlacement.RELATED)
						.addGroup(productInfoPanelLayout
								.createParallelGroup(Alignment.BASELINE)
								.addComponent(jLabelCode,GroupLayout.PREFERRED_SIZE,28,GroupLayout.PREFERRED_SIZE)
								.addComponent(textCode, GroupLayout.PREFERRED_SIZE,28,GroupLayout.PREFERRED_SIZE)
						)
						.addPreferredGap(ComponentPlacement.RELATED)
						.addGroup(productInfoPanelLayout
								.createParallelGroup(Alignment.BASELINE)
								.addComponent(jLabelName,GroupLayout.PREFERRED_SIZE,28,GroupLayout.PREFERRED_SIZE)
								.addComponent(textName,GroupLayout.PREFERRED_SIZE,28,GroupLayout.PREFERRED_SIZE)
						)
						.addPreferredGap(ComponentPlacement.RELATED)
						.addGroup(productInfoPanelLayout
								.createParallelGroup(Alignment.LEADING)
								.addComponent(jLabelPriceList, GroupLayout.PREFERRED_SIZE,28,GroupLayout.PREFERRED_SIZE)
								.addComponent(priceListComboBox,GroupLayout.PREFERRED_SIZE,28,GroupLayout.PREFERRED_SIZE)
						)
						.addPreferredGap(ComponentPlacement.RELATED)
						.addGroup(productInfoPanelLayout
								.createParallelGroup(Alignment.LEADING, false)
								.addComponent(jLabelQuantity,GroupLayout.DEFAULT_SIZE,GroupLayout.DEFAULT_SIZE,Short.MAX_VALUE)
								.addComponent(textQuantity,GroupLayout.PREFERRED_SIZE,28,GroupLayout.PREFERRED_SIZE)
						)
						.addGap(0, 0, 0)
				));
		
		// Product info sits in the NORTH region of the content pane and the price panels in
		// CENTER.
		getContentPane().add(productInfoPanel, java.awt.BorderLayout.NORTH);

		jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder(
				javax.swing.BorderFactory.createEtchedBorder(),
				bundle.getString("productpriceoffer.title.productprice")));
		jLabel1.setText(bundle.getString("pricesEditor.pricebuy"));
		jLabel1.setFocusable(false);
		priceBuy.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		priceBuy.setFocusable(false);
		jLabel2.setText(bundle.getString("productpriceoffer.label.finalprice"));
		jLabel2.setFocusable(false);
		priceSell.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		priceSell.setFocusable(false);
		javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(
				jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(
				javax.swing.GroupLayout.Alignment.LEADING).addGroup(
						javax.swing.GroupLayout.Alignment.TRAILING, jPanel1Layout
										.createSequentialGroup()
										.addGap(12, 12, 12)
										.addGroup(
												jPanel1Layout
														.createParallelGroup(
																javax.swing.GroupLayout.Alignment.TRAILING)
														.addComponent(jLabel2,
																javax.swing.GroupLayout.PREFERRED_SIZE,
																113,
																javax.swing.GroupLayout.PREFERRED_SIZE)
														.addComponent(jLabel1,
																javax.swing.GroupLayout.PREFERRED_SIZE,
																113,
																javax.swing.GroupLayout.PREFERRED_SIZE))
										.addPreferredGap(
												javax.swing.LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(
												jPanel1Layout
														.createParallelGroup(
																javax.swing.GroupLayout.Alignment.LEADING,
																false)
														.addComponent(
																priceBuy,
																javax.swing.GroupLayout.PREFERRED_SIZE,
																98,
																javax.swing.GroupLayout.PREFERRED_SIZE)
														.addComponent(
																priceSell,
																javax.swing.GroupLayout.PREFERRED_SIZE,
																98,
																javax.swing.GroupLayout.PREFERRED_SIZE))
										.addGap(12, 12, 12)));
		jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(
				javax.swing.GroupLayout.Alignment.LEADING).addGroup(
						jPanel1Layout.createSequentialGroup().addGap(10, 10, 10)
								.addGroup(
										jPanel1Layout
												.createParallelGroup(
														javax.swing.GroupLayout.Alignment.BASELINE)
												.addComponent(jLabel1,
														javax.swing.GroupLayout.PREFERRED_SIZE,
														28,
														javax.swing.GroupLayout.PREFERRED_SIZE)
												.addComponent(priceBuy,
														javax.swing.GroupLayout.PREFERRED_SIZE,
														28,
														javax.swing.GroupLayout.PREFERRED_SIZE))
								.addPreferredGap(
										javax.swing.LayoutStyle.ComponentPlacement.RELATED)
								.addGroup(
										jPanel1Layout
												.createParallelGroup(
														javax.swing.GroupLayout.Alignment.BASELINE)
												.addComponent(jLabel2,
														javax.swing.GroupLayout.PREFERRED_SIZE,
														28,
														javax.swing.GroupLayout.PREFERRED_SIZE)
												.addComponent(priceSell,
														javax.swing.GroupLayout.PREFERRED_SIZE,
														28,
														javax.swing.GroupLayout.PREFERRED_SIZE))
								.addGap(10, 10, 10)));

		jPanel2.setBorder(javax.swing.BorderFactory.createTitledBorder(
				javax.swing.BorderFactory.createEtchedBorder(),
				bundle.getString("tilte.productpriceoffer")));
		jLabel3.setText(bundle.getString("pricesEditor.pricebuy"));
		jLabel3.setFocusable(false);
		offerPriceCost.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		jLabel4.setText(bundle.getString("productpriceoffer.label.finalprice"));
		jLabel4.setFocusable(false);
		offerPrice.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		javax.swing.GroupLayout jPanel2Layout = new javax.swing.GroupLayout(
				jPanel2);
		jPanel2.setLayout(jPanel2Layout);
		jPanel2Layout.setHorizontalGroup(jPanel2Layout.createParallelGroup(
				javax.swing.GroupLayout.Alignment.LEADING).addGroup(
						jPanel2Layout.createSequentialGroup().addGap(12, 12, 12)
								.addGroup(
										jPanel2Layout
												.createParallelGroup(
														javax.swing.GroupLayout.Alignment.LEADING)
												.addGroup(
														jPanel2Layout
																.createSequentialGroup()
																.addComponent(
																		jLabel3,
																		javax.swing.GroupLayout.PREFERRED_SIZE,
																		113,
																		javax.swing.GroupLayout.PREFERRED_SIZE)
																.addGap(5, 5, 5)
																.addComponent(
																		offerPriceCost,
																		javax.swing.GroupLayout.PREFERRED_SIZE,
																		98,
																		javax.swing.GroupLayout.PREFERRED_SIZE))
												.addGroup(
														javax.swing.GroupLayout.Alignment.TRAILING,
														jPanel2Layout
																.createSequentialGroup()
																.addComponent(
																		jLabel4,
																		javax.swing.GroupLayout.PREFERRED_SIZE,
																		113,
																		javax.swing.GroupLayout.PREFERRED_SIZE)
																.addGap(5, 5, 5)
																.addComponent(
																		offerPrice,
																		javax.swing.GroupLayout.PREFERRED_SIZE,
																		98,
																		javax.swing.GroupLayout.PREFERRED_SIZE)))
								.addGap(12, 12, 12)));
		jPanel2Layout.setVerticalGroup(jPanel2Layout.createParallelGroup(
				javax.swing.GroupLayout.Alignment.LEADING).addGroup(
						jPanel2Layout.createSequentialGroup().addGap(10, 10, 10)
								.addGroup(
										jPanel2Layout
												.createParallelGroup(
														javax.swing.GroupLayout.Alignment.BASELINE)
												.addComponent(
														jLabel3,
														javax.swing.GroupLayout.PREFERRED_SIZE,
														28,
														javax.swing.GroupLayout.PREFERRED_SIZE)
												.addComponent(
														offerPriceCost,
														javax.swing.GroupLayout.PREFERRED_SIZE,
														28,
														javax.swing.GroupLayout.PREFERRED_SIZE))
								.addPreferredGap(
										javax.swing.LayoutStyle.ComponentPlacement.RELATED)
								.addGroup(
										jPanel2Layout
												.createParallelGroup(
														javax.swing.GroupLayout.Alignment.BASELINE)
												.addComponent(jLabel4,
														javax.swing.GroupLayout.PREFERRED_SIZE,
														28,
														javax.swing.GroupLayout.PREFERRED_SIZE)
												.addComponent(offerPrice,
														javax.swing.GroupLayout.PREFERRED_SIZE,
														28,
														javax.swing.GroupLayout.PREFERRED_SIZE))
								.addGap(10, 10, 10)));

		jLabel6.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		jLabel6.setText(bundle.getString("Label.StartDate"));
		jLabel6.setFocusable(false);
		dateBeginTextField.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		jLabel7.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		jLabel7.setText(bundle.getString("Label.EndDate"));
		jLabel7.setFocusable(false);
		dateEndTextField.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		// The calendar buttons and the checkbox are not focusable, so focus traversal, including
		// the Enter binding, skips them.
		dateBeginButton.setFocusable(false);
		dateBeginButton.addActionListener((java.awt.event.ActionEvent evt) -> {
			onBeginDateButton(evt);
		});
		dateEndButton.setFocusable(false);
		dateEndButton.addActionListener((java.awt.event.ActionEvent evt) -> {
			onEndDateButton(evt);
		});
		activeCheckBox.setFocusable(false);
		javax.swing.GroupLayout jPanel3Layout = new javax.swing.GroupLayout(
				jPanel3);
		jPanel3.setLayout(jPanel3Layout);
		jPanel3Layout
				.setHorizontalGroup(jPanel3Layout
						.createParallelGroup(
								javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(
								jPanel3Layout
										.createSequentialGroup()
										.addGap(0, 0, Short.MAX_VALUE)
										.addComponent(
												jLabel6,
												javax.swing.GroupLayout.PREFERRED_SIZE,
												90,
												javax.swing.GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(
												dateBeginTextField,
												javax.swing.GroupLayout.PREFERRED_SIZE,
												78,
												javax.swing.GroupLayout.PREFERRED_SIZE)
										.addGap(5, 5, 5)
										.addComponent(
												dateBeginButton,
												javax.swing.GroupLayout.PREFERRED_SIZE,
												40,
												javax.swing.GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(
												jLabel7,
												javax.swing.GroupLayout.PREFERRED_SIZE,
												90,
												javax.swing.GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(
												dateEndTextField,
												javax.swing.GroupLayout.PREFERRED_SIZE,
												78,
												javax.swing.GroupLayout.PREFERRED_SIZE)
										.addGap(5, 5, 5)
										.addComponent(
												dateEndButton,
												javax.swing.GroupLayout.PREFERRED_SIZE,
												40,
												javax.swing.GroupLayout.PREFERRED_SIZE)
										.addGap(0, 0, Short.MAX_VALUE))
						.addGroup(
								jPanel3Layout
										.createSequentialGroup()
										.addGap(0, 0, Short.MAX_VALUE)
										.addComponent(
												activeCheckBox,
												javax.swing.GroupLayout.PREFERRED_SIZE,
												100,
												javax.swing.GroupLayout.PREFERRED_SIZE)
										.addGap(0, 0, Short.MAX_VALUE)));
		jPanel3Layout
				.setVerticalGroup(jPanel3Layout
						.createParallelGroup(
								javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(
								jPanel3Layout
										.createSequentialGroup()
										.addGap(0, 0, 0)
										.addGroup(
												jPanel3Layout
														.createParallelGroup(
																javax.swing.GroupLayout.Alignment.LEADING)
														.addComponent(
																dateEndButton,
																javax.swing.GroupLayout.PREFERRED_SIZE,
																28,
																javax.swing.GroupLayout.PREFERRED_SIZE)
														.addGroup(
																jPanel3Layout
																		.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
																		.addComponent(jLabel7,javax.swing.GroupLayout.PREFERRED_SIZE,28,javax.swing.GroupLayout.PREFERRED_SIZE)
																		.addComponent(dateEndTextField,javax.swing.GroupLayout.PREFERRED_SIZE,28,javax.swing.GroupLayout.PREFERRED_SIZE))
														.addComponent(dateBeginButton,javax.swing.GroupLayout.PREFERRED_SIZE,28,javax.swing.GroupLayout.PREFERRED_SIZE)
														.addGroup(
																jPanel3Layout
																		.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
																		.addComponent(dateBeginTextField,javax.swing.GroupLayout.PREFERRED_SIZE,28,javax.swing.GroupLayout.PREFERRED_SIZE)
																		.addComponent(jLabel6,javax.swing.GroupLayout.PREFERRED_SIZE,28,javax.swing.GroupLayout.PREFERRED_SIZE)))
										.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED,javax.swing.GroupLayout.DEFAULT_SIZE,Short.MAX_VALUE)
										.addComponent(activeCheckBox,javax.swing.GroupLayout.PREFERRED_SIZE,28,javax.swing.GroupLayout.PREFERRED_SIZE)
										.addContainerGap()));

		okButton.setText(bundle.getString("Button.OK"));
		okButton.setPreferredSize(new java.awt.Dimension(85, 28));
		// OK runs validation and then either saves or only closes; see onOk.
		okButton.addActionListener((java.awt.event.ActionEvent evt) -> {
			onOk(evt);
		});
		jPanelbuttons.add(okButton);

		cancelButton.setText(bundle.getString("Button.CANCEL"));
		cancelButton.setPreferredSize(new java.awt.Dimension(85, 28));
		cancelButton.addActionListener((java.awt.event.ActionEvent evt) -> {
			onCancel(evt);
		});
		jPanelbuttons.add(cancelButton);

		javax.swing.GroupLayout jPanelPricesLayout = new javax.swing.GroupLayout(
				jPanelPrices);
		jPanelPrices.setLayout(jPanelPricesLayout);
		jPanelPricesLayout.setHorizontalGroup(jPanelPricesLayout
				.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
				.addGroup(
						jPanelPricesLayout
								.createSequentialGroup()
								.addGap(7, 7, 7)
								.addComponent(jPanel3,javax.swing.GroupLayout.DEFAULT_SIZE,javax.swing.GroupLayout.DEFAULT_SIZE,Short.MAX_VALUE))
				.addGroup(
						jPanelPricesLayout
								.createSequentialGroup()
								.addGap(5, 5, 5)
								.addGroup(
										jPanelPricesLayout
												.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
												.addGroup(
														jPanelPricesLayout
																.createSequentialGroup()
																.addComponent(jPanel1,javax.swing.GroupLayout.PREFERRED_SIZE,javax.swing.GroupLayout.DEFAULT_SIZE,javax.swing.GroupLayout.PREFERRED_SIZE)
																.addGap(24, 24, 24)
																.addComponent(jPanel2,javax.swing.GroupLayout.PREFERRED_SIZE,javax.swing.GroupLayout.DEFAULT_SIZE,javax.swing.GroupLayout.PREFERRED_SIZE)
																.addGap(10, 10,10))
												.addComponent(
														jPanelbuttons,
														javax.swing.GroupLayout.PREFERRED_SIZE,
														545,
														javax.swing.GroupLayout.PREFERRED_SIZE))));
		jPanelPricesLayout
				.setVerticalGroup(jPanelPricesLayout
						.createParallelGroup(
								javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(
								jPanelPricesLayout
										.createSequentialGroup()
										.addGap(5, 5, 5)
										.addGroup(
												jPanelPricesLayout
														.createParallelGroup(
																javax.swing.GroupLayout.Alignment.LEADING,
																false)
														.addComponent(
																jPanel2,
																javax.swing.GroupLayout.DEFAULT_SIZE,
																javax.swing.GroupLayout.DEFAULT_SIZE,
																Short.MAX_VALUE)
														.addComponent(
																jPanel1,
																javax.swing.GroupLayout.DEFAULT_SIZE,
																javax.swing.GroupLayout.DEFAULT_SIZE,
																javax.swing.GroupLayout.PREFERRED_SIZE))
										.addGap(5, 5, 5)
										.addComponent(
												jPanel3,
												javax.swing.GroupLayout.PREFERRED_SIZE,
												javax.swing.GroupLayout.DEFAULT_SIZE,
												javax.swing.GroupLayout.PREFERRED_SIZE)
										.addGap(7, 7, 7)
										.addComponent(
												jPanelbuttons,
												javax.swing.GroupLayout.PREFERRED_SIZE,
												javax.swing.GroupLayout.DEFAULT_SIZE,
												javax.swing.GroupLayout.PREFERRED_SIZE)
										.addGap(5, 5, 5)));

		getContentPane().add(jPanelPrices, java.awt.BorderLayout.CENTER);

		getAccessibleContext().setAccessibleParent(null);

		// Sizes the dialog to the preferred sizes above; setupDialog later centers it on the main
		// window.
		pack();
	}

	/**
	 * Marks the dialog as cancelled and closes it, which releases the blocked setVisible in the
	 * entry method.
	 */
	private void onCancel(java.awt.event.ActionEvent evt) {
		cancel = true;
		this.dispose();
	}

	/**
	 * Nothing happens while validation fails, because the warning has already been shown. In the
	 * multi-product path the dialog closes only after a successful save; in the single-offer path
	 * it clears cancel and closes, and editPriceOffer builds the map afterwards.
	 */
	private void onOk(java.awt.event.ActionEvent evt) {
		if (validateInput()){
			if (saveData) {
				if (saveOffers(buildOfferData())) {
					this.dispose();
				}
			} else {
				cancel = false;
				this.dispose();
			}
		}
	}

	/**
	 * Opens the calendar at the date currently typed, or with no preset date when the text does
	 * not parse; a null result leaves the field unchanged.
	 */
	private void onBeginDateButton(java.awt.event.ActionEvent evt) {
		Date date;
		try {
			date = (Date) Formats.DATE.parseValue(dateBeginTextField.getText());
		} catch (BasicException e) {
			date = null;
		}
		date = JCalendarDialog.showCalendar(XPos.getMainParent(), date);
		if (date != null)
			dateBeginTextField.setText(Formats.DATE.formatValue(date));
	}

	/**
	 * Same as the begin date button, for the end date field.
	 */
	private void onEndDateButton(java.awt.event.ActionEvent evt) {
		Date date;
		try {
			date = (Date) Formats.DATE.parseValue(dateEndTextField.getText());
		} catch (BasicException e) {
			date = null;
		}
		date = JCalendarDialog.showCalendar(XPos.getMainParent(), date);
		if (date != null)
			dateEndTextField.setText(Formats.DATE.formatValue(date));
	}

}
