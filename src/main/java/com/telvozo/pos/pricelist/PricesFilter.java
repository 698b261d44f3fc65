/*
 * Provides a Swing panel that edits the filter for a product-price report and also runs a bulk
 * price-list update. init must run before activate: init looks up DataLogicSales and keeps the
 * category and price-list sentences, and activate lists them into the combo models. createValue
 * reads the text fields, check box and combos and returns seven compare/value pairs that line up
 * with the fourteen types in getSerializerWrite. The Process button calls proccessGlobalUpdate,
 * which asks for confirmation, maps the rounding choice to 0, 1 or 2, calls
 * DataLogicSales.updatePricesList and reloads the navigator if one was set. The product search
 * button fills the reference field and passes the chosen product to the registered action
 * listeners.
 */
package com.telvozo.pos.pricelist;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.gui.JUserDialog;
import ar.com.quabedex.inject.InjectorHolder;
import ar.com.quabedex.swing.lookandfeel.ResourceHelper;

import com.telvozo.basic.BasicException;
import com.telvozo.data.gui.ComboBoxValModel;
import com.telvozo.data.gui.JNavigator;
import com.telvozo.data.gui.ListQBFModelString;
import com.telvozo.data.loader.Datas;
import com.telvozo.data.loader.QBFCompareEnum;
import com.telvozo.data.loader.SentenceList;
import com.telvozo.data.loader.SerializerWrite;
import com.telvozo.data.loader.SerializerWriteBasic;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.panels.JProductFinder;
import com.telvozo.pos.reports.ReportEditorCreator;
import com.telvozo.pos.ticket.ProductInfoExt;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventListener;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.EventListenerList;

public class PricesFilter extends JPanel implements ReportEditorCreator {

    /**
     * Category sentence stored by init and listed by activate; it stays null until init has run.
     */
    private SentenceList m_sentcat;
    /**
     * Price-list sentence listed twice: by activate for the target combo and by refreshgetlist for
     * the source combo.
     */
    private SentenceList m_sentpricel;
    /**
     * activate replaces this model with one whose first entry is null, so a blank category
     * selection gives a null key and COMP_NONE on the category pair.
     */
    protected ComboBoxValModel category_model;
    /**
     * Target price list. Its selected key fills the first criteria pair in createValue and is the
     * target argument of updatePricesList.
     */
    protected ComboBoxValModel priceList_model;
    /**
     * Holds the three localized rounding labels; proccessGlobalUpdate compares the selected
     * label's text to decide the numeric rounding mode.
     */
    protected ComboBoxValModel round_model;
    /**
     * Source list for the copy, with the literal "default" as its first entry;
     * proccessGlobalUpdate turns that entry into the key "0".
     */
    protected ComboBoxValModel m_PriceListModelGet;
    /**
     * Set by init and used only by proccessGlobalUpdate; the product search gets its own
     * DataLogicSales from the injector.
     */
    private DataLogicSales m_dlSales;
    /**
     * Navigator to reload after a successful update; it may be null, and proccessGlobalUpdate
     * checks for that before reloading.
     */
    private JNavigator m_jnv;

    /**
     * Listeners registered through addActionListener; onProductSearchClicked notifies them with
     * the chosen product as the event source.
     */
    private EventListenerList listeners = new EventListenerList();
    private JButton button_list;
    protected JCheckBox checkBox_categories;
    protected JComboBox combo_category;
    protected JComboBox combo_name;
    protected JComboBox combo_priceList;
    private JComboBox combo_roundmode;
    private JButton jButtonProccess;
    private JCheckBox jCheckBoxRoundedUpper;
    private JCheckBox jCheckBoxUpdatePBuy;
    private JCheckBox jCheckBoxUpdatePSell;
    private JLabel jLabel1;
    private JLabel jLabel11;
    private JLabel jLabel12;
    private JLabel jLabel13;
    private JLabel jLabel14;
    private JLabel jLabel15;
    private JLabel jLabel2;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel8;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    protected JPanel jPanelCopy2;
    private JLabel label_rmode;
    /**
     * Source price-list combo; its model is set by refreshgetlist, not by initComponents.
     */
    private JComboBox m_jCboPriceListGet;
    /**
     * Percentage change typed by the user, parsed as a double in proccessGlobalUpdate; init sets
     * it to "0".
     */
    private JTextField m_jPercent;

    /**
     * A non-empty barcode takes precedence over every other criterion in createValue.
     */
    protected JTextField text_barcode;
    protected JTextField text_name;
    /**
     * Checked only when the barcode is empty. onProductSearchClicked also fills it, so a picked
     * product becomes the filter.
     */
    protected JTextField text_reference;

    /** Creates new form PricesFilter */
    public PricesFilter() {

        // Builds the components before any model is set; init depends on the combos and text
        // fields created here.
        initComponents();
    }

    /**
     * Must be called once before activate, because activate and proccessGlobalUpdate read the
     * fields stored here. The DataLogicSales instance is fetched by its fully qualified bean name
     * from the application view.
     */
    public void init(AppView app) {
        DataLogicSales dlSales = (DataLogicSales) app.getBean("com.telvozo.pos.forms.DataLogicSales");
        m_dlSales = dlSales;

        m_sentcat = dlSales.getCategoriesList();
        // This empty model is not attached to any combo; activate replaces it with the real
        // category list.
        category_model = new ComboBoxValModel();

        round_model = new ComboBoxValModel();

        m_sentpricel = dlSales.getPriceList();
        // The selected item of this model is used as the compare operator for the name pair in
        // createValue.
        combo_name.setModel(new ListQBFModelString());

        // With the default of 0 the update factor is 100, so processing without editing the
        // percentage copies prices unchanged before rounding.
        m_jPercent.setText("0");

        // These three keys are also compared in proccessGlobalUpdate, in the same order, to give
        // modes 0, 1 and 2; a new mode needs a matching branch there.
        round_model.add(AppLocal.getIntString("round.mode.tointeger"));
        round_model.add(AppLocal.getIntString("round.mode.onecent"));
        round_model.add(AppLocal.getIntString("round.mode.twocents"));

        combo_roundmode.setModel(round_model);
        // Two cents is preselected, which matches the fallback value 2 that proccessGlobalUpdate
        // uses for any other label.
        combo_roundmode.setSelectedItem(AppLocal.getIntString("round.mode.twocents"));

    }

    /**
     * Reloads both lists on each call so that new categories and price lists appear. It throws
     * BasicException if the categories cannot be listed.
     */
    public void activate() throws BasicException {

        List catlist = m_sentcat.list();
        // Adds a null entry at the top so the user can choose no category; this add needs the list
        // returned by list() to be modifiable.
        catlist.add(0, null);
        category_model = new ComboBoxValModel(catlist);
        combo_category.setModel(category_model);

        List pricelist = null;

        priceList_model = new ComboBoxValModel();
        try {
            pricelist = m_sentpricel.list();
        } catch (BasicException ex) {
            ex.getMessage();
        }

        priceList_model = new ComboBoxValModel(pricelist);
        combo_priceList.setModel(priceList_model);
        // Selects the first price list only when the model has entries, so the target combo starts
        // on the first list instead of a blank.
        if (priceList_model.getSize() > 0) {
            priceList_model.setSelectedFirst();
        }

        //obtengo la lista de precios para el get 
        refreshgetlist();

    }

    /**
     * Rebuilds the source combo from the price-list sentence. A failed listing is thrown to the
     * caller here, not caught.
     */
    public void refreshgetlist() throws BasicException {

        List pricelistget = null;
        pricelistget = m_sentpricel.list();
        // "default" is inserted at index 0 and selected below; it is a plain string, not a key
        // from the sentence.
        pricelistget.add(0, "default");

        m_PriceListModelGet = new ComboBoxValModel(pricelistget);

        m_jCboPriceListGet.setModel(m_PriceListModelGet);
        // Preselects "default", so the copy source starts as default unless the user picks a list.
        m_PriceListModelGet.setSelectedFirst();

    }

    /**
     * Declares fourteen slots as seven operator/value pairs: price list, name, two double
     * criteria, category, barcode and reference. The order and types must match the arrays built
     * in createValue.
     */
    public SerializerWrite getSerializerWrite() {
        return new SerializerWriteBasic(
                Datas.OBJECT, Datas.STRING,
                Datas.OBJECT, Datas.STRING,
                Datas.OBJECT, Datas.DOUBLE,
                Datas.OBJECT, Datas.DOUBLE,
                Datas.OBJECT, Datas.STRING,
                Datas.OBJECT, Datas.STRING,
                Datas.OBJECT, Datas.STRING);
    }

    /**
     * Returns the panel itself, so the report host embeds this form directly.
     */
    public Component getComponent() {
        return this;
    }

    /**
     * Builds the criteria in order of precedence: barcode, then reference, then name and category.
     * For example, barcode "779" yields COMP_RE with "%779%" in the sixth pair; every other pair
     * except the price list is COMP_NONE/null. In all four branches the two double pairs stay
     * COMP_NONE/null.
     */
    public Object createValue() throws BasicException {
        // A non-empty barcode wins, and name, category and reference are ignored.
        if (text_barcode.getText() != null && !text_barcode.getText().equals("")) {
            // The price-list pair becomes COMP_NONE when no list is selected, so the query is not
            // restricted by list; otherwise it is an equality on the selected key.
            return new Object[]{(priceList_model.getSelectedKey() == null) ? QBFCompareEnum.COMP_NONE : QBFCompareEnum.COMP_EQUALS, priceList_model.getSelectedKey(),
                        QBFCompareEnum.COMP_NONE, null,
                        QBFCompareEnum.COMP_NONE, null,
                        QBFCompareEnum.COMP_NONE, null,
                        QBFCompareEnum.COMP_NONE, null,
                        QBFCompareEnum.COMP_RE, "%" + text_barcode.getText() + "%",
                        QBFCompareEnum.COMP_NONE, null
                    };

        } else if (text_reference.getText() != null && !text_reference.getText().equals("")) {
            // The reference is matched exactly with COMP_EQUALS; for example "A12" becomes the
            // value "A12" in the seventh pair, with no wildcards added.
            return new Object[]{(priceList_model.getSelectedKey() == null) ? QBFCompareEnum.COMP_NONE : QBFCompareEnum.COMP_EQUALS, priceList_model.getSelectedKey(),
                        QBFCompareEnum.COMP_NONE, null,
                        QBFCompareEnum.COMP_NONE, null,
                        QBFCompareEnum.COMP_NONE, null,
                        QBFCompareEnum.COMP_NONE, null,
                        QBFCompareEnum.COMP_NONE, null,
                        QBFCompareEnum.COMP_EQUALS, "" + text_reference.getText() + ""
                    };

        } else {
            // The check box only chooses the category operator: COMP_INCATEGORIES when it is
            // checked, COMP_EQUALS when it is not. In both cases a null key gives COMP_NONE.
            if (checkBox_categories.isSelected()) {
                // The name pair uses the name combo's selected item as its operator and the raw
                // text as its value; the text is passed even when it is empty.
                return new Object[]{(priceList_model.getSelectedKey() == null) ? QBFCompareEnum.COMP_NONE : QBFCompareEnum.COMP_EQUALS, priceList_model.getSelectedKey(),
                            combo_name.getSelectedItem(), text_name.getText(),
                            QBFCompareEnum.COMP_NONE, null,
                            QBFCompareEnum.COMP_NONE, null,
                            (category_model.getSelectedKey() == null) ? QBFCompareEnum.COMP_NONE : QBFCompareEnum.COMP_INCATEGORIES, category_model.getSelectedKey(),
                            QBFCompareEnum.COMP_NONE, null,
                            QBFCompareEnum.COMP_NONE, null
                        };
            } else {
                // Same criteria as above, except that the category is matched only by equality.
                return new Object[]{(priceList_model.getSelectedKey() == null) ? QBFCompareEnum.COMP_NONE : QBFCompareEnum.COMP_EQUALS, priceList_model.getSelectedKey(),
                            combo_name.getSelectedItem(), text_name.getText(),
                            QBFCompareEnum.COMP_NONE, null,
                            QBFCompareEnum.COMP_NONE, null,
                            (category_model.getSelectedKey() == null) ? QBFCompareEnum.COMP_NONE : QBFCompareEnum.COMP_EQUALS, category_model.getSelectedKey(),
                            QBFCompareEnum.COMP_NONE, null,
                            QBFCompareEnum.COMP_NONE, null
                        };
            }
        }
    }

    public String createDescription() {
        return null;
    }

    /**
     * Returns the navigator set by setNavigator, or null if none was set.
     */
    public JNavigator getNavigator() {
        return m_jnv;
    }

    /**
     * Without this call a successful update still completes, but the list shown by the navigator
     * is not reloaded.
     */
    public void setNavigator(JNavigator navigator) {
        m_jnv = navigator;
    }

    /* Los list listener */
    public void addActionListener(ActionListener l) {
        // Registered listeners are notified only from onProductSearchClicked.
        listeners.add(ActionListener.class, l);
    }

    public void removeActionListener(ActionListener l) {
        listeners.remove(ActionListener.class, l);
    }

    /**
     * Runs the bulk update and passes sqlWhere through to updatePricesList unchanged. For example,
     * percent "10", source "default" and target "List B" ask to confirm "default + 10.0%  ===>
     * List B", then send "0", B's key and factor 110.0.
     */
    public void proccessGlobalUpdate(String sqlWhere) {
        try {
            // Parsed before the confirmation dialog, so a value such as "10,5" or an empty field
            // skips the dialog and reaches the NumberFormatException handler.
            Double perc = Double.parseDouble(m_jPercent.getText());
            String mens = "\n\n";
            // The message has two leading newlines and shows source, percentage and target so the
            // user can check the direction of the copy.
            mens = mens + m_PriceListModelGet.getSelectedText() + " + " + perc + "%  ===>  " + priceList_model.getSelectedText() + " ";
            // Nothing is written unless the user answers yes; a no answer returns silently.
            if (XPos.messageYesNo(AppLocal.getIntString("message.processpricelist") + mens) == JUserDialog.ANSWER_YES) {

                // Maps the localized label to a mode: to-integer gives 0, one cent gives 1, and
                // anything else keeps 2.
                int roundMode = 2;
                if (round_model.getSelectedItem().equals(AppLocal.getIntString("round.mode.tointeger"))) {
                    roundMode = 0;
                } else if (round_model.getSelectedItem().equals(AppLocal.getIntString("round.mode.onecent"))) {
                    roundMode = 1;
                } else {
                    roundMode = 2;
                }

                // "default" becomes the source key "0". The factor is perc + 100, so -15 gives
                // 85.0 and 0 gives 100.0. The three booleans are, in order: round upward, update
                // cost and update sell price.
                m_dlSales.updatePricesList(
                        (m_PriceListModelGet.getSelectedItem().equals("default")) ? "0" : ((String) m_PriceListModelGet.getSelectedKey()),
                        ((String) priceList_model.getSelectedKey()),
                        perc + 100,
                        roundMode,
                        jCheckBoxRoundedUpper.isSelected(),
                        jCheckBoxUpdatePBuy.isSelected(),
                        jCheckBoxUpdatePSell.isSelected(),
                        sqlWhere);
                // Si no hay problemas le digo al navigator que se actualice.
                if (getNavigator() != null) {
                    // Reloads through the navigator's reload handler with a null event, so the
                    // displayed rows reflect the new prices.
                    getNavigator().jbtnReloadActionPerformed(null);

                }

                // Shown only after updatePricesList returns without throwing.
                XPos.messageInfo(AppLocal.getIntString("message.processedsuccesfully"));
            }
        } catch (NumberFormatException ex) {
            // Parse errors show the localized error prefix and the parser's message; the dialog
            // also receives the exception.
            JUserDialog.showDialog(this, AppLocal.getIntString("message.processerror") + '\n' + ex.getMessage(), ex);
        } catch (BasicException ex) {
            // Data-layer failures from updatePricesList are reported the same way, and the success
            // message is not shown.
            JUserDialog.showDialog(this, AppLocal.getIntString("message.processerror") + '\n' + ex.getMessage(), ex);

        }

    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanel3 = new JPanel();
        jLabel6 = new JLabel();
        combo_priceList = new JComboBox();
        jPanel2 = new JPanel();
        jLabel5 = new JLabel();
        text_barcode = new JTextField();
        jLabel8 = new JLabel();
        text_reference = new JTextField();
        button_list = new JButton();
        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        combo_name = new JComboBox();
        text_name = new JTextField();
        combo_category = new JComboBox();
        jLabel2 = new JLabel();
        checkBox_categories = new JCheckBox();
        jPanelCopy2 = new JPanel();
        jLabel11 = new JLabel();
        m_jCboPriceListGet = new JComboBox();
        jLabel12 = new JLabel();
        m_jPercent = new JTextField();
        jLabel13 = new JLabel();
        jCheckBoxUpdatePSell = new JCheckBox();
        label_rmode = new JLabel();
        combo_roundmode = new JComboBox();
        jLabel14 = new JLabel();
        jCheckBoxRoundedUpper = new JCheckBox();
        jButtonProccess = new JButton();
        jLabel15 = new JLabel();
        jCheckBoxUpdatePBuy = new JCheckBox();

        // Preferred size for the whole filter panel, in pixels.
        setPreferredSize(new Dimension(789, 235));

        jPanel3.setBorder(BorderFactory.createTitledBorder(" "));

        jLabel6.setText(AppLocal.getIntString("label.pricelist"));

        // Selection changes on the target combo go to onPriceListChanged.
        combo_priceList.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onPriceListChanged(evt);
            }
        });

        // Target price-list row: a 130-pixel label and a 220-pixel combo, both 28 pixels high.
        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel6, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(combo_priceList, GroupLayout.PREFERRED_SIZE, 220, GroupLayout.PREFERRED_SIZE)
                .addGap(163, 163, 163))
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(combo_priceList, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel6, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jPanel2.setBorder(BorderFactory.createTitledBorder(AppLocal.getIntString("label.bybarcode")));

        jLabel5.setText(AppLocal.getIntString("label.prodbarcode"));

        jLabel8.setText(AppLocal.getIntString("label.prodref"));

        button_list.setIcon(ResourceHelper.getIcon("search.png"));
        // Opens the product finder; see onProductSearchClicked.
        button_list.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onProductSearchClicked(evt);
            }
        });

        // Barcode and reference fields sit on one row, with the search button after them, all at a
        // height of 28.
        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel5, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(text_barcode, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)
                .addGap(24, 24, 24)
                .addComponent(jLabel8, GroupLayout.PREFERRED_SIZE, 66, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(text_reference, GroupLayout.PREFERRED_SIZE, 74, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(button_list)
                .addContainerGap(44, Short.MAX_VALUE))
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(button_list, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                    .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jLabel8, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                        .addComponent(text_reference, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel5, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                        .addComponent(text_barcode, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jPanel1.setBorder(BorderFactory.createTitledBorder(AppLocal.getIntString("label.byform")));
        jPanel1.setPreferredSize(new Dimension(500, 92));

        jLabel1.setText(AppLocal.getIntString("label.prodcategory"));

        jLabel2.setText(AppLocal.getIntString("label.prodname"));

            // These labels come from the "pos_messages" bundle directly instead of through
            // AppLocal; a missing key makes getString throw MissingResourceException while the
            // form is built.
            ResourceBundle bundle = ResourceBundle.getBundle("pos_messages"); // NOI18N
            checkBox_categories.setText(bundle.getString("label.IncludeSubCategories"));

            // Two rows: the name operator combo and text field, then the category combo and the
            // subcategory check box.
            GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
            jPanel1.setLayout(jPanel1Layout);
            jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel1Layout.createSequentialGroup()
                            .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(combo_name, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(text_name, GroupLayout.PREFERRED_SIZE, 180, GroupLayout.PREFERRED_SIZE))
                        .addGroup(jPanel1Layout.createSequentialGroup()
                            .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(combo_category, GroupLayout.PREFERRED_SIZE, 220, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                            .addComponent(checkBox_categories, GroupLayout.PREFERRED_SIZE, 149, GroupLayout.PREFERRED_SIZE)))
                    .addContainerGap(26, Short.MAX_VALUE))
            );
            jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                    .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                        .addComponent(combo_name, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                        .addComponent(text_name, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                    .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                        .addComponent(combo_category, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                        .addComponent(checkBox_categories, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            );

            // The global update panel gets a bold 12-point titled border, set apart from the
            // filter panels.
            jPanelCopy2.setBorder(BorderFactory.createTitledBorder(null, bundle.getString("label.GlobalUpdate"), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Tahoma", Font.BOLD, 12))); // NOI18N

            jLabel11.setText(bundle.getString("label.CopyFrom"));

            jLabel12.setText(bundle.getString("label.percentagevariation"));

            jLabel13.setText(bundle.getString("label.updatefinalprice"));

            // The sell price update starts checked, so by default the update touches sell prices.
            jCheckBoxUpdatePSell.setSelected(true);

            label_rmode.setText(bundle.getString("label.roundMode"));

            jLabel14.setText(bundle.getString("label.roundedupper"));

            jButtonProccess.setText(bundle.getString("label.Process"));
            // Starts the bulk update through onProcessButtonClicked.
            jButtonProccess.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    onProcessButtonClicked(evt);
                }
            });

            jLabel15.setText(bundle.getString("label.updatecost"));

            // The cost update also starts checked; the rounded-upper box keeps the check box
            // default of unchecked.
            jCheckBoxUpdatePBuy.setSelected(true);

            // Stacks the update options vertically: the two update boxes, source list, percentage,
            // rounding mode, rounded-upper box and the Process button.
            GroupLayout jPanelCopy2Layout = new GroupLayout(jPanelCopy2);
            jPanelCopy2.setLayout(jPanelCopy2Layout);
            jPanelCopy2Layout.setHorizontalGroup(
                jPanelCopy2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanelCopy2Layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(jPanelCopy2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanelCopy2Layout.createSequentialGroup()
                            .addGroup(jPanelCopy2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(jLabel15, GroupLayout.PREFERRED_SIZE, 161, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabel13, GroupLayout.PREFERRED_SIZE, 161, GroupLayout.PREFERRED_SIZE))
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addGroup(jPanelCopy2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(jCheckBoxUpdatePSell)
                                .addComponent(jCheckBoxUpdatePBuy)))
                        .addGroup(jPanelCopy2Layout.createSequentialGroup()
                            .addGroup(jPanelCopy2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                                .addComponent(label_rmode)
                                .addComponent(jLabel12, GroupLayout.PREFERRED_SIZE, 79, GroupLayout.PREFERRED_SIZE))
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addGroup(jPanelCopy2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                .addComponent(m_jPercent, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 58, GroupLayout.PREFERRED_SIZE)
                                .addComponent(combo_roundmode, GroupLayout.Alignment.LEADING, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                        .addGroup(jPanelCopy2Layout.createSequentialGroup()
                            .addGroup(jPanelCopy2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                .addComponent(jButtonProccess, GroupLayout.PREFERRED_SIZE, 128, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabel14, GroupLayout.PREFERRED_SIZE, 161, GroupLayout.PREFERRED_SIZE))
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(jCheckBoxRoundedUpper))
                        .addComponent(jLabel11, GroupLayout.PREFERRED_SIZE, 79, GroupLayout.PREFERRED_SIZE)
                        .addGroup(jPanelCopy2Layout.createSequentialGroup()
                            .addGap(83, 83, 83)
                            .addComponent(m_jCboPriceListGet, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                    .addContainerGap())
            );

            // Gives these three labels the same width so the source combo, percentage field and
            // rounding combo start at one column.
            jPanelCopy2Layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {jLabel11, jLabel12, label_rmode});

            // Does the same for the check-box labels so their boxes line up.
            jPanelCopy2Layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {jLabel13, jLabel14, jLabel15});

            jPanelCopy2Layout.setVerticalGroup(
                jPanelCopy2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanelCopy2Layout.createSequentialGroup()
                    .addGroup(jPanelCopy2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(GroupLayout.Alignment.TRAILING, jPanelCopy2Layout.createSequentialGroup()
                            .addComponent(jLabel13, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED))
                        .addGroup(jPanelCopy2Layout.createSequentialGroup()
                            .addComponent(jCheckBoxUpdatePSell, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                            .addGap(6, 6, 6)))
                    .addGroup(jPanelCopy2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(jLabel15, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jCheckBoxUpdatePBuy, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(jPanelCopy2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jLabel11, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                        .addComponent(m_jCboPriceListGet, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(jPanelCopy2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jLabel12, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                        .addComponent(m_jPercent, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(jPanelCopy2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(label_rmode, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                        .addComponent(combo_roundmode, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(jPanelCopy2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                        .addComponent(jLabel14, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jCheckBoxRoundedUpper, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(jButtonProccess, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
            );

            // The three filter panels are stacked on the left and stretch, while the update panel
            // stays at its preferred width on the right.
            GroupLayout layout = new GroupLayout(this);
            this.setLayout(layout);
            layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, 557, Short.MAX_VALUE))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(jPanelCopy2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap())
            );
            layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                            .addComponent(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addComponent(jPanelCopy2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            );

            // Sets an accessible name for the update panel used by assistive tools.
            jPanelCopy2.getAccessibleContext().setAccessibleName("Get price");

        }// </editor-fold>//GEN-END:initComponents

    private void onProcessButtonClicked(ActionEvent evt) {//GEN-FIRST:event_onProcessButtonClicked
        EventListener[] l = listeners.getListeners(ActionListener.class);

        // An empty string is passed as sqlWhere, so no filter built from createValue's criteria is
        // handed to the update.
        proccessGlobalUpdate("");

    }//GEN-LAST:event_onProcessButtonClicked

    private void onPriceListChanged(ActionEvent evt) {//GEN-FIRST:event_onPriceListChanged
    }//GEN-LAST:event_onPriceListChanged

    /**
     * Uses a DataLogicSales obtained from the injector, not m_dlSales, so it does not depend on
     * init having run.
     */
    private void onProductSearchClicked(ActionEvent evt) {

        DataLogicSales dlsales = InjectorHolder.getInstance(DataLogicSales.class);
        ProductInfoExt prod = JProductFinder.showMessage(this, dlsales, 0);

        // If the finder yields no product, the reference field and listeners are left as they
        // were.
        if (prod != null) {
            // Filling the reference means the next createValue uses the reference branch, unless a
            // barcode has been typed.
            text_reference.setText(prod.getReference());

            //dispara evento de selccion de producto
            EventListener[] l = listeners.getListeners(ActionListener.class);
            // Each registered listener gets its own ACTION_PERFORMED event whose source is the
            // chosen product and whose command is an empty string.
            for (int i = 0; i < l.length; i++) {
                ActionEvent e = new ActionEvent(prod, ActionEvent.ACTION_PERFORMED, "");
                ((ActionListener) l[i]).actionPerformed(e);
            }

        }


    }

}
