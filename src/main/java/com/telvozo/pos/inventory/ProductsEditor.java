/*
 * Shows and edits one product of the products screen across tabs for general fields, prices,
 * scanner codes, supplier codes, taxes, price offers and group. The owning panel calls activate to
 * fill the combos and read Config.Products. It then calls writeValueEOF, writeValueInsert,
 * writeValueEdit or writeValueDelete to show a record, and createValue to validate and build the
 * Object[43] it saves. Every field reports to the shared DirtyManager. The shown prices are
 * remembered in netShown, grossShown and sellShown, so createValue can tell a typed price from one
 * only displayed. lastAction tells the panel that the product left its group.
 */
package com.telvozo.pos.inventory;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.data.DataUtils;
import ar.com.quabedex.gui.DocumentListenerExt;
import ar.com.quabedex.inject.InjectorHolder;
import ar.com.quabedex.pos.inventory.GroupIdInfo;
import ar.com.quabedex.pos.inventory.JTableGroupMembers;
import ar.com.quabedex.pos.inventory.SearchGroupId;
import ar.com.quabedex.pos.inventory.SupplierCodesEditor;
import ar.com.quabedex.pos.inventory.TableTaxes;
import ar.com.quabedex.pos.maintenance.offersprice.JProductPriceOfferEditor;
import ar.com.quabedex.swing.lookandfeel.ResourceHelper;
import ar.com.quabedex.xml.SimpleParser;

import com.telvozo.basic.BasicException;
import com.telvozo.data.gui.ComboBoxValModel;
import com.telvozo.data.user.BrowsableEditableData;
import com.telvozo.data.user.DirtyManager;
import com.telvozo.data.user.EditorRecord;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.forms.DataLogicSystem;
import com.telvozo.pos.ticket.TaxInfo;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Editor of one product of the products screen. The record is the Object[43] of
 * DataLogicSales.getProductCatQBFExt: 0 id, 1 reference, 2 code, 3 name, 4 codetype, 5 pricebuy,
 * 6 pricesell, 7 category, 8 taxcat, 9 attributeset_id, 10 stockcost, 11 stockvolume, 12 image,
 * 13 iscom, 14 isscale, 15 attributes, 16 type, 17 groupid, 18 family, 19 brand, 20 unitmeasure,
 * 21 lock, 22 active, 23 news, 24 lastmodification, 25 additional codes (rows of products_codes),
 * 26 supplier codes (rows of products_suppliers), 27 taxes and 28 additional buy price taxes
 * (TableTaxes rows), 29 family name, 30 brand name, 31 tax category name, 32 attribute set name,
 * 33 stock units, 34 category name, 35 type name, 36 first supplier id, 37 its name, 38 its code,
 * 39 its operator, 40 its value, 41 products in the group, 42 the active price offer id.
 * Sell prices per price list and price offers are written by their own tabs when the record is
 * built.
 */
public class ProductsEditor extends JPanel implements EditorRecord {

    /**
     * DELETE is set only when the product leaves its group. The panel reads it through
     * lastActionIsDelete and clears it with setLastActionToNone.
     */
    private enum LastAction {
        NONE, DELETE
    }

    private final DataLogicSales dlSales;
    private final DirtyManager dirty;
    private BrowsableEditableData bd;

    /**
     * This is the record shown, null after EOF and insert. createValue copies it, so columns this
     * editor has no field for keep their values.
     */
    private Object[] current;
    /**
     * The id is a fresh UUID on insert, the record's id on edit or delete, and null at EOF.
     */
    private String id;
    private LastAction lastAction = LastAction.NONE;
    private boolean hideFilterForm;

    /** Enter on the sell price column of the price grid saves the product (Config.Products). */
    public boolean p_GridPriceEnterSave;
    /** Set when the last record saved belongs to a group, whose members the save also changed. */
    public boolean dirtyRefresh;

    public ProductPricesEditor m_pricesEditor;
    public ProductGroupPanel panelProductGroup;

    private final JTextField m_jRef = new JTextField();
    private final JTextField m_jCode = new JTextField();
    private final JTextField m_jName = new JTextField();
    private final JTextField m_jPriceSell = new JTextField();
    private final JTextField m_jUnitMeasure = new JTextField();
    private final JComboBox m_jCategory = new JComboBox();
    private final JComboBox m_jType = new JComboBox();
    private final JComboBox m_jFamily = new JComboBox();
    private final JComboBox m_jBrand = new JComboBox();
    private final JComboBox m_jTaxCategory = new JComboBox();
    private final JCheckBox m_jActive = new JCheckBox();
    private final JCheckBox m_jComment = new JCheckBox();
    private final JCheckBox m_jScale = new JCheckBox();
    private final JCheckBox m_jLock = new JCheckBox();
    private final JCheckBox m_jNews = new JCheckBox();
    private ComboBoxValModel categoryModel = new ComboBoxValModel();
    private ComboBoxValModel typeModel = new ComboBoxValModel();
    private ComboBoxValModel familyModel = new ComboBoxValModel();
    private ComboBoxValModel brandModel = new ComboBoxValModel();
    private ComboBoxValModel taxCategoryModel = new ComboBoxValModel();

    private final JTabbedPane tabs = new JTabbedPane();
    private final ProductCodesEditor codesEditor;
    private final SupplierCodesEditor supplierCodesEditor;
    private final JScrollPane taxesScroll = new JScrollPane();
    private TableTaxes tableTaxes;
    private final JProductPriceOfferEditor priceOfferEditor;
    /** The buy prices as shown: only a gross buy price typed over its own gives the net one at the save. */
    private String netShown;
    private String grossShown;
    /** The sell price as shown: typed over, it is the General list's price; else the General list's price is the sell price. */
    private String sellShown;

    public ProductsEditor(DataLogicSales dlSales, DirtyManager dirty) {
        this.dlSales = dlSales;
        this.dirty = dirty;
        codesEditor = new ProductCodesEditor(dlSales, dirty);
        supplierCodesEditor = new SupplierCodesEditor(dirty, dlSales);
        m_pricesEditor = new ProductPricesEditor(dlSales, dirty, 0, 0);
        // Changes to the additional buy price taxes in the prices tab mark the product changed.
        m_pricesEditor.setChangeAdditionalListener(e -> dirty.setDirty(true));
        priceOfferEditor = new JProductPriceOfferEditor(dirty);
        panelProductGroup = new ProductGroupPanel();
        initComponents();
        for (JTextField t : new JTextField[]{m_jRef, m_jCode, m_jName, m_jPriceSell, m_jUnitMeasure}) {
            t.getDocument().addDocumentListener(dirty);
        }
        // The buy prices mark the product changed when their values change, not when a focus reformats them.
        DocumentListener buyPrices = new DocumentListenerExt() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                // The check runs after the current event, so a reformat, which removes and then
                // inserts the text, is judged by the final text. For example, with "12.5" shown, a
                // remove followed by inserting "12.5" leaves both fields equal to what was shown,
                // so nothing is marked. Once dirty, the flag stays set.
                SwingUtilities.invokeLater(() -> dirty.setDirty(dirty.isDirty()
                        || !m_pricesEditor.text_priceBuy.getText().equals(netShown)
                        || !m_pricesEditor.textGrossBuyPrice.getText().equals(grossShown)));
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                // A removal is judged the same way as an insertion.
                insertUpdate(e);
            }
        };
        m_pricesEditor.text_priceBuy.getDocument().addDocumentListener(buyPrices);
        m_pricesEditor.textGrossBuyPrice.getDocument().addDocumentListener(buyPrices);
        // Any selection in a combo or a click on a check box marks the product changed.
        for (JComboBox c : new JComboBox[]{m_jCategory, m_jType, m_jFamily, m_jBrand, m_jTaxCategory}) {
            c.addActionListener(dirty);
        }
        for (JCheckBox c : new JCheckBox[]{m_jActive, m_jComment, m_jScale, m_jLock, m_jNews}) {
            c.addActionListener(dirty);
        }
        // The editor starts empty, with its fields disabled.
        writeValueEOF();
    }

    private void initComponents() {
        JPanel general = new JPanel(new GridBagLayout());
        int row = 0;
        addRow(general, row++, "label.prodref", m_jRef);
        addRow(general, row++, "label.prodbarcode", m_jCode);
        addRow(general, row++, "label.prodname", m_jName);
        addRow(general, row++, "label.prodcategory", m_jCategory);
        addRow(general, row++, "label.type", m_jType);
        addRow(general, row++, "label.family", m_jFamily);
        addRow(general, row++, "label.brand", m_jBrand);
        addRow(general, row++, "label.taxcategory", m_jTaxCategory);
        addRow(general, row++, "label.prodpricesell", m_jPriceSell);
        addRow(general, row++, "label.unitmeasure", m_jUnitMeasure);
        addRow(general, row++, "label.active", m_jActive);
        addRow(general, row++, "label.prodaux", m_jComment);
        addRow(general, row++, "label.prodscale", m_jScale);
        addRow(general, row++, "label.lock", m_jLock);
        addRow(general, row++, "label.news", m_jNews);
        GridBagConstraints filler = new GridBagConstraints();
        filler.gridy = row;
        // The empty panel takes all the spare height, which keeps the rows at the top.
        filler.weighty = 1.0;
        general.add(new JPanel(), filler);

        tabs.addTab(AppLocal.getIntString("label.prodgeneral"), general);
        tabs.addTab(AppLocal.getIntString("label.prices"), m_pricesEditor);
        tabs.addTab(AppLocal.getIntString("plu.reference.scanner"), codesEditor);
        tabs.addTab(AppLocal.getIntString("label.codesupplier"), supplierCodesEditor);
        JPanel taxesButtons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JButton addTax = new JButton(ResourceHelper.getIcon("btnplus.png"));
        // tableTaxes is replaced on every loadTabs, and the lambda reads the field at click time,
        // so the buttons always act on the table currently shown.
        addTax.addActionListener(e -> tableTaxes.addRow());
        JButton removeTax = new JButton(ResourceHelper.getIcon("btnminus.png"));
        removeTax.addActionListener(e -> tableTaxes.removeRow());
        taxesButtons.add(addTax);
        taxesButtons.add(removeTax);
        JPanel taxes = new JPanel(new BorderLayout());
        taxes.add(taxesButtons, BorderLayout.NORTH);
        taxes.add(taxesScroll, BorderLayout.CENTER);
        tabs.addTab(AppLocal.getIntString("Menu.Taxes"), taxes);
        tabs.addTab(AppLocal.getIntString("Menu.OffersPrice"), priceOfferEditor);
        tabs.addTab(AppLocal.getIntString("label.productgroup"), panelProductGroup);
        setLayout(new BorderLayout());
        add(tabs, BorderLayout.CENTER);
    }

    private void addRow(JPanel panel, int row, String labelKey, Component field) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = row;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(4, 10, 0, 5);
        panel.add(new JLabel(AppLocal.getIntString(labelKey)), c);
        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = row;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(4, 0, 0, 10);
        if (field instanceof JTextField) {
            ((JTextField) field).setColumns(25);
        }
        panel.add(field, c);
    }

    /**
     * Loads the combos and the settings of Config.Products (attributes hidefilterform and
     * gridpriceentersave of its config element).
     */
    @Override
    public void activate() throws BasicException {
        // Each activate builds new models from fresh lists, so the combos reflect the current
        // data.
        categoryModel = comboModel(dlSales.getCategoriesListWithoutImage().list(), m_jCategory);
        typeModel = comboModel(dlSales.getProductsTypes().list(), m_jType);
        familyModel = comboModel(dlSales.getFamiliesList().list(), m_jFamily);
        brandModel = comboModel(dlSales.getBrandsList().list(), m_jBrand);
        taxCategoryModel = comboModel(dlSales.getTaxCategoriesList().list(), m_jTaxCategory);
        // Both flags are reset before parsing, so a missing attribute means false; only "true", in
        // any case, turns them on.
        hideFilterForm = false;
        p_GridPriceEnterSave = false;
        new SimpleParser().addHandler("config", (attributes) -> {
            hideFilterForm = "true".equalsIgnoreCase(attributes.get("hidefilterform"));
            p_GridPriceEnterSave = "true".equalsIgnoreCase(attributes.get("gridpriceentersave"));
        }).parse(InjectorHolder.getInstance(DataLogicSystem.class).getResourceAsXML("Config.Products"));
    }

    private ComboBoxValModel comboModel(List l, JComboBox combo) {
        // A null entry is inserted first, giving each combo an empty choice. This requires the
        // list to be modifiable.
        l.add(0, null);
        ComboBoxValModel model = new ComboBoxValModel(l);
        combo.setModel(model);
        return model;
    }

    public boolean getHideFilterForm() {
        return hideFilterForm;
    }

    public void setBrowsableEditableData(BrowsableEditableData bd) {
        this.bd = bd;
    }

    public JTextField getRef() {
        return m_jRef;
    }

    public String getId() {
        return id;
    }

    public boolean lastActionIsDelete() {
        return lastAction == LastAction.DELETE;
    }

    public void setLastActionToNone() {
        lastAction = LastAction.NONE;
    }

    public boolean getTableIsFocusOwner() {
        return priceOfferEditor.getTableisFocusOwner();
    }

    /** Ctrl+O: edits the selected price offer, or creates one when none is selected. */
    public void processEventEditPriceOffer() {
        priceOfferEditor.execute();
    }

    /** After a price of this product was reverted, the current record is read again. */
    public void refreshSelectedProductAfterHistoricalPriceChange() {
        // Nothing happens until setBrowsableEditableData has been called.
        if (bd != null) {
            bd.refreshCurrent();
        }
    }

    @Override
    public void writeValueEOF() {
        // At EOF no product is shown: the tabs are loaded for no product and every field is
        // disabled.
        current = null;
        id = null;
        clearFields();
        loadTabs(null, null);
        setFieldsEnabled(false);
    }

    @Override
    public void writeValueInsert() {
        current = null;
        // The new product gets its id now, so the codes, prices, taxes and offers tabs can attach
        // rows to it before it is saved. It starts active, with a buy price of 0.0.
        id = UUID.randomUUID().toString();
        clearFields();
        m_jActive.setSelected(true);
        loadTabs(id, 0.0);
        setFieldsEnabled(true);
    }

    @Override
    public void writeValueEdit(Object value) {
        writeFields((Object[]) value);
        // A locked product (index 21 true) is shown with its fields disabled, but the lock box
        // stays enabled so it can be unlocked. The tabs stay enabled because current is set.
        setFieldsEnabled(!Boolean.TRUE.equals(current[21]));
        m_jLock.setEnabled(true);
    }

    @Override
    public void writeValueDelete(Object value) {
        // A record about to be deleted is shown read-only.
        writeFields((Object[]) value);
        setFieldsEnabled(false);
    }

    private void writeFields(Object[] p) {
        current = p;
        id = (String) p[0];
        m_jRef.setText(Formats.STRING.formatValue(p[1]));
        m_jCode.setText(Formats.STRING.formatValue(p[2]));
        m_jName.setText(Formats.STRING.formatValue(p[3]));
        m_jPriceSell.setText(Formats.CURRENCY.formatValue(p[6]));
        // The formatted sell price is remembered, so createValue treats only different text as a
        // typed price.
        sellShown = m_jPriceSell.getText();
        categoryModel.setSelectedKey(p[7]);
        taxCategoryModel.setSelectedKey(p[8]);
        typeModel.setSelectedKey(p[16]);
        familyModel.setSelectedKey(p[18]);
        brandModel.setSelectedKey(p[19]);
        m_jUnitMeasure.setText(Formats.STRING.formatValue(p[20]));
        m_jComment.setSelected(Boolean.TRUE.equals(p[13]));
        m_jScale.setSelected(Boolean.TRUE.equals(p[14]));
        m_jLock.setSelected(Boolean.TRUE.equals(p[21]));
        m_jActive.setSelected(Boolean.TRUE.equals(p[22]));
        m_jNews.setSelected(Boolean.TRUE.equals(p[23]));
        // loadTabs puts the raw buy price in both the net and gross fields. The gross is then
        // recalculated from the net, and grossShown is taken after that, so a gross value the user
        // did not touch does not count as typed.
        loadTabs(id, (Double) p[5]);
        panelProductGroup.load((String) p[17]);
        m_pricesEditor.text_priceBuy.setText(p[5] == null ? "" : p[5].toString());
        m_pricesEditor.calculateGrossBuyPrice();
        grossShown = m_pricesEditor.textGrossBuyPrice.getText();
        m_pricesEditor.reset();
    }

    private void clearFields() {
        for (JTextField t : new JTextField[]{m_jRef, m_jCode, m_jName, m_jPriceSell, m_jUnitMeasure}) {
            t.setText(null);
        }
        // After clearing, the shown sell price is the empty text, so any price typed on a new
        // product counts as typed.
        sellShown = m_jPriceSell.getText();
        for (ComboBoxValModel m : new ComboBoxValModel[]{categoryModel, typeModel, familyModel, brandModel, taxCategoryModel}) {
            m.setSelectedKey(null);
        }
        for (JCheckBox c : new JCheckBox[]{m_jActive, m_jComment, m_jScale, m_jLock, m_jNews}) {
            c.setSelected(false);
        }
        panelProductGroup.load(null);
    }

    /** The tabs of codes, supplier codes, prices, taxes and price offers show the given product. */
    private void loadTabs(String productId, Double priceBuy) {
        codesEditor.setProductId(productId);
        supplierCodesEditor.setProductId(productId);
        supplierCodesEditor.toWaitState();
        m_pricesEditor.setProductId(productId, priceBuy);
        m_pricesEditor.text_priceBuy.setText(priceBuy == null ? "" : priceBuy.toString());
        m_pricesEditor.textGrossBuyPrice.setText(priceBuy == null ? "" : priceBuy.toString());
        netShown = m_pricesEditor.text_priceBuy.getText();
        grossShown = m_pricesEditor.textGrossBuyPrice.getText();
        // Every product gets a new tax table; with no product it is built with "" as the id.
        tableTaxes = new TableTaxes(dlSales, productId == null ? "" : productId);
        tableTaxes.setDirty(dirty);
        tableTaxes.init();
        taxesScroll.setViewportView(tableTaxes);
        priceOfferEditor.loadProductOfferPrice(productId);
    }

    private void setFieldsEnabled(boolean enabled) {
        for (Component c : new Component[]{m_jRef, m_jCode, m_jName, m_jPriceSell, m_jUnitMeasure, m_jCategory, m_jType,
            m_jFamily, m_jBrand, m_jTaxCategory, m_jActive, m_jComment, m_jScale, m_jLock, m_jNews}) {
            c.setEnabled(enabled);
        }
        // The tabs stay usable whenever a record is shown, even when it is locked or being
        // deleted; they are disabled only at EOF.
        tabs.setEnabled(enabled || current != null);
    }

    @Override
    public void refresh() {
    }

    @Override
    public Component getComponent() {
        return this;
    }

    /**
     * Returns null, with the warning shown, when the reference, code or name is empty or the code
     * belongs to another product. The sell prices per list and the price offers are written here,
     * the product and its codes, supplier codes, taxes and General list price by the panel's save sentence.
     */
    @Override
    public Object createValue() throws BasicException {
        // The checks run in order: reference, code, name, then that the code is unique. The first
        // failure warns, moves the focus to the field and returns null.
        if (m_jRef.getText().trim().isEmpty()) {
            return warn(m_jRef, "message.mustfill.reference");
        }
        if (m_jCode.getText().trim().isEmpty()) {
            return warn(m_jCode, "message.mustfill.code");
        }
        if (m_jName.getText().trim().isEmpty()) {
            return warn(m_jName, "message.namemandatory");
        }
        // The trimmed code is looked up among the main and additional codes. A match on this same
        // id is allowed when editing. On insert the id is new, so any existing match rejects the
        // code.
        String other = dlSales.getProductIDByCodeOrAdditionalCode(m_jCode.getText().trim());
        if (other != null && !other.equals(id)) {
            return warn(m_jCode, "message.fieldused.code");
        }

        Object[] p = new Object[43];
        if (current != null) {
            // The copy keeps every column the editor has no field for, such as stock cost, image,
            // attributes and the supplier columns.
            System.arraycopy(current, 0, p, 0, Math.min(current.length, p.length));
        } else {
            p[13] = Boolean.FALSE;
            p[14] = Boolean.FALSE;
        }
        p[0] = id;
        p[1] = m_jRef.getText().trim();
        p[2] = m_jCode.getText().trim();
        p[3] = m_jName.getText().trim();
        // When the gross buy price was typed over, the net price is computed from it before it is
        // read. Otherwise the net field is read as it stands. For example, with grossShown "121",
        // typing "242" sets the net price from 242.
        if (!m_pricesEditor.textGrossBuyPrice.getText().equals(grossShown)) {
            m_pricesEditor.calculatePriceBuyFromGross();
        }
        // 0 is passed as the fallback value for the buy price.
        p[5] = DataUtils.parseDouble(m_pricesEditor.text_priceBuy.getText(), 0d);
        p[6] = Formats.CURRENCY.parseValue(m_jPriceSell.getText(), 0d);
        // The sell price is the General list's price of the Precios tab: typed here, it is that price; else that price is it.
        boolean typed = !m_jPriceSell.getText().equals(sellShown);
        p[6] = typed || current == null ? p[6] : current[6];
        for (ProductPricesRow r : m_pricesEditor.getTable().getRows()) {
            if ("0".equals(r.getListid()) && typed) {
                r.setPricesell((Double) p[6]);
            } else if ("0".equals(r.getListid()) && r.getSalesprice() != null) {
                p[6] = r.getPricesell();
            }
        }
        // A key is null when the empty entry is selected.
        p[7] = categoryModel.getSelectedKey();
        p[8] = taxCategoryModel.getSelectedKey();
        p[13] = m_jComment.isSelected();
        p[14] = m_jScale.isSelected();
        p[16] = typeModel.getSelectedKey();
        p[17] = panelProductGroup.getGroupId();
        p[18] = familyModel.getSelectedKey();
        p[19] = brandModel.getSelectedKey();
        p[20] = Formats.STRING.parseValue(m_jUnitMeasure.getText());
        p[21] = m_jLock.isSelected();
        p[22] = m_jActive.isSelected();
        p[23] = m_jNews.isSelected();
        // The last modification is stamped with the current time on every save.
        p[24] = new java.util.Date();
        p[25] = codesEditor.getData();
        p[26] = supplierCodesEditor.getData();
        // The tax rows are copied into a new list.
        p[27] = new ArrayList<>(tableTaxes.getRows());
        List<TableTaxes.Row> additional = new ArrayList<>();
        // Additional buy price taxes are wrapped as TableTaxes rows, so index 28 holds the same
        // row type as index 27.
        for (TaxInfo t : m_pricesEditor.getAdditionalList()) {
            additional.add(new TableTaxes.Row(t));
        }
        p[28] = additional;
        // The display names are stored beside their keys. Indexes 32, 33 and 36 to 42 come only
        // from the copy of current, so they stay null on insert.
        p[29] = familyModel.getSelectedText();
        p[30] = brandModel.getSelectedText();
        p[31] = taxCategoryModel.getSelectedText();
        p[34] = categoryModel.getSelectedText();
        p[35] = typeModel.getSelectedText();

        // The list prices and the price offers are written now, before the record is returned for
        // the panel's save.
        m_pricesEditor.uploadData();
        try {
            // A runtime failure while saving the offers is rethrown as a BasicException, so the
            // caller handles it like any other data error.
            priceOfferEditor.getModel().save();
        } catch (RuntimeException ex) {
            throw new BasicException(ex);
        }
        // dirtyRefresh tells the screen that a product in a group was saved, which also changed
        // the group's members.
        dirtyRefresh = p[17] != null;
        return p;
    }

    /**
     * warn always returns null, so the checks can return its result directly.
     */
    private Object warn(JTextField field, String key) {
        XPos.messageWarning(AppLocal.getIntString(key));
        field.requestFocus();
        return null;
    }

    /**
     * The group of the product: products of one group share their data and prices. The product
     * joins a group found by name, starts a new one, or leaves its group.
     */
    public class ProductGroupPanel extends JPanel {

        /**
         * A null group id means the product is in no group.
         */
        private String groupId;
        private final GroupMembers members = new GroupMembers();
        private final JLabel groupLabel = new JLabel();

        ProductGroupPanel() {
            super(new BorderLayout());
            members.init();
            JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
            JButton join = new JButton(AppLocal.getIntString("button.groupjoin"));
            join.addActionListener(e -> {
                // Cancelling the search returns null, which leaves the group as it was.
                GroupIdInfo g = new SearchGroupId().showDialog(dlSales.getProductGroups());
                if (g != null) {
                    load(g.getGroupId());
                    dirty.setDirty(true);
                }
            });
            JButton create = new JButton(AppLocal.getIntString("button.groupnew"));
            create.addActionListener(e -> {
                // A new group is just a fresh UUID, given to this product.
                load(UUID.randomUUID().toString());
                dirty.setDirty(true);
            });
            JButton leave = new JButton(AppLocal.getIntString("button.groupleave"));
            leave.addActionListener(e -> {
                // Leaving does something only when the product is in a group; it sets DELETE so
                // the panel knows the product left.
                if (groupId != null) {
                    load(null);
                    lastAction = LastAction.DELETE;
                    dirty.setDirty(true);
                }
            });
            buttons.add(groupLabel);
            buttons.add(join);
            buttons.add(create);
            buttons.add(leave);
            add(buttons, BorderLayout.NORTH);
            add(new JScrollPane(members), BorderLayout.CENTER);
        }

        void load(String groupId) {
            this.groupId = groupId;
            groupLabel.setText(groupId == null ? "" : groupId);
            try {
                // With no group the member list is empty. A read failure is rethrown unchecked
                // because load runs from button listeners and from writeFields, neither of which
                // can throw BasicException.
                members.setRows(groupId == null ? new ArrayList<>() : dlSales.getGroupMembers(groupId));
            } catch (BasicException ex) {
                throw new BeanFactoryException(ex);
            }
        }

        public String getGroupId() {
            return groupId;
        }

        public List<GroupIdInfo> getRows() {
            return members.getRows();
        }
    }

    private static class GroupMembers extends JTableGroupMembers {

        /**
         * setRows gives the group panel access to updateRows, so it can replace the rows shown.
         */
        void setRows(List rows) {
            updateRows(rows);
        }
    }
}
