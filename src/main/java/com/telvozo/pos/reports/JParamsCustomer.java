/*
 * Report filter panel that narrows a report by one exact customer, by a name pattern, or by person
 * type, and turns the choice into three (comparator, value) pairs for a query-by-form filter. The
 * search button runs find(), which fills the name field from a customer finder and sets
 * currentCustomer; any later change to the field clears currentCustomer again through the listener
 * added in the constructor. createValue and createDescription read currentCustomer, the field text
 * and the type combo, while loadFilters writes a saved six-element array back into the field or
 * the combo. init must run before activate, and activate before createValue or loadFilters, since
 * each uses what the earlier call stores.
 */
package com.telvozo.pos.reports;

import ar.com.quabedex.inject.InjectorHolder;
import ar.com.quabedex.pos.report.JPanelReportEditorCreator;

import com.google.common.base.Strings;
import com.telvozo.basic.BasicException;
import com.telvozo.data.gui.ComboBoxValModel;
import com.telvozo.data.loader.Datas;
import com.telvozo.data.loader.QBFCompareEnum;
import com.telvozo.data.loader.SentenceList;
import com.telvozo.data.loader.SerializerWrite;
import com.telvozo.data.loader.SerializerWriteBasic;
import com.telvozo.pos.customers.CustomerInfo;
import com.telvozo.pos.customers.DataLogicCustomers;
import com.telvozo.pos.customers.JCustomerFinder;
import com.telvozo.pos.customers.PersonType;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.DataLogicSales;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class JParamsCustomer extends JPanelReportEditorCreator {

    /**
     * Customer data source taken from the AppView bean in init; find() passes it to the finder
     * dialog.
     */
    protected DataLogicCustomers dlCustomers;
    /**
     * Customer picked in the finder. It is null after activate, after a finder run with no pick,
     * and after any change to personTextField; while it is non-null, createValue filters by its
     * id.
     */
    protected CustomerInfo currentCustomer;
    /**
     * Person type query set in init; activate lists it into modelPersonType with a null first
     * entry that stands for no type.
     */
    private SentenceList<PersonType> sentPersonType;
    private ComboBoxValModel<PersonType> modelPersonType;

    /**
     * Creates new form JParamsCustomer
     */
    public JParamsCustomer() {

        initComponents();

        // Registered after initComponents, so it runs beside the clear-button listener added
        // there. Any insert, removal or attribute change drops the finder choice, so new text
        // counts as a name pattern rather than an exact customer.
        personTextField.getDocument().addDocumentListener(new DocumentListener() {

            @Override
            public void insertUpdate(DocumentEvent e) {
                currentCustomer = null;
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                currentCustomer = null;
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                currentCustomer = null;
            }
        }
        );
    }

    @Override
    public void init(AppView app) {
        dlCustomers = (DataLogicCustomers) app.getBean("com.telvozo.pos.customers.DataLogicCustomers");
        // Unlike dlCustomers, the person type query is taken from the injector, not from the
        // AppView bean lookup.
        sentPersonType = InjectorHolder.getInjector().getInstance(DataLogicSales.class).getPersonTypeList();
    }

    @Override
    public void activate() throws BasicException {
        currentCustomer = null;
        // Disabled here; within this class its text is set only by find(), onClearCustomer and
        // loadFilters.
        personTextField.setEnabled(false);
        // Emptying the document also fires the listeners, which hide the clear button through
        // updateClearButton.
        personTextField.setText(null);

        //Cargo el combo de tipos de cliente
        List<PersonType> l;

        try {
            l = sentPersonType.list();
        } catch (BasicException be) {
            // A failed type query still leaves a usable combo: the empty list gets the null entry
            // below, so the only choice offered is no type.
            l = new ArrayList<>();
        }

        // createValue treats a null selected key as no type filter, which is what this leading
        // entry provides.
        l.add(0, null);
        modelPersonType = new ComboBoxValModel<>(l);
        personTypeCombo.setModel(modelPersonType);
    }

    @Override
    public SerializerWrite getSerializerWrite() {
        // Three (comparator, value) pairs in the fixed order customer id, customer name, person
        // type; every array from createValue must keep exactly this order and length of six.
        return new SerializerWriteBasic(
                Datas.OBJECT, Datas.STRING, // id
                Datas.OBJECT, Datas.STRING, // nombre cliente
                Datas.OBJECT, Datas.STRING // tipo cliente
        );
    }

    @Override
    public Component getComponent() {
        return this;
    }

    /**
     * Picks one of five arrays. With a finder choice the id is matched with COMP_EQUALS and the
     * name rides along under COMP_NONE. Otherwise non-empty text becomes a COMP_RE name pattern
     * and a non-null type key a COMP_EQUALS type match, each set independently: for example text
     * "ana" with type key K gives {NONE, null, RE, "ana", EQUALS, K}, and neither gives three NONE
     * pairs.
     */
    @Override
    public Object createValue() throws BasicException {
        // Tengo que verificar si se cargo el currentcliente, o si escribieron texto
        if (currentCustomer == null) {
            // Si el textbox no esta vacio, busco por nombre (REGEXP), si no, busco por tipo
            if (this.personTextField.getText() != null && !this.personTextField.getText().isEmpty()) {
                // Se cargo nombre de cliente
                // Si se esta buscando por tipo de cliente

                if (modelPersonType.getSelectedKey() != null) {

                    return new Object[]{
                        QBFCompareEnum.COMP_NONE, null,
                        QBFCompareEnum.COMP_RE, this.personTextField.getText(),
                        QBFCompareEnum.COMP_EQUALS, modelPersonType.getSelectedKey()
                    };
                } else {

                    return new Object[]{
                        QBFCompareEnum.COMP_NONE, null,
                        QBFCompareEnum.COMP_RE, this.personTextField.getText(),
                        QBFCompareEnum.COMP_NONE, null
                    };
                }

            } else {
                // Se cargo tipo de cliente
                if (modelPersonType.getSelectedKey() != null) {

                    return new Object[]{
                        QBFCompareEnum.COMP_NONE, null,
                        QBFCompareEnum.COMP_NONE, null,
                        QBFCompareEnum.COMP_EQUALS, modelPersonType.getSelectedKey()
                    };
                } else {
                    return new Object[]{
                        QBFCompareEnum.COMP_NONE, null,
                        QBFCompareEnum.COMP_NONE, null,
                        QBFCompareEnum.COMP_NONE, null
                    };
                }
            }
        } else {
            // The type combo is not consulted here, so the exact customer id takes precedence over
            // any selected type.
            return new Object[]{
                QBFCompareEnum.COMP_EQUALS, currentCustomer.getId(),
                QBFCompareEnum.COMP_NONE, currentCustomer.getName(),
                QBFCompareEnum.COMP_NONE, null
            };
        }
    }

    /**
     * Returns the label text followed by the value, for example the customer label plus "Ana" for
     * a finder choice or for name text. The type is described only when the field is empty, and
     * null is returned when nothing is set, so a name together with a type is described by the
     * name alone.
     */
    @Override
    public String createDescription() {

        String message = personLabel.getText() + " %s";

        // Si hay un currentCustomer, devuelvo el nombre
        // Si no, si estoy buscando por tipo de cliente, devuelvo el tipo
        if (currentCustomer == null) {
            // Tengo que verificar si se cargo el currentcliente, o si escribieron texto
            if (this.personTextField.getText() != null && !this.personTextField.getText().isEmpty()) {
                // Se cargo nombre de cliente

                return String.format(message, this.personTextField.getText());

            } else {
                // Se cargo tipo de cliente
                if (modelPersonType.getSelectedKey() != null) {
                    // getSelectedItem gives the displayed type object, formatted with %s, rather
                    // than the key that createValue sends.
                    return String.format(personTypeLabel.getText() + " %s", modelPersonType.getSelectedItem());
                } else {
                    // No se cargo nada, devuelvo null
                    return null;
                }
            }
        } else {
            return String.format(message, currentCustomer.getName());
        }
    }

    /**
     * Opens the finder seeded with the current choice, then copies the finder's selection into the
     * field and into currentCustomer.
     */
    protected void find() {
        JCustomerFinder finder = JCustomerFinder.getCustomerFinder(this, dlCustomers);
        finder.search(currentCustomer);
        finder.setVisible(true);

        // cargo el cliente
        CustomerInfo selected = finder.getSelectedCustomer();

        // With no selection the field is emptied and currentCustomer ends up null, so createValue
        // falls back to the type combo.
        if (selected == null) {
            this.personTextField.setText(null);
        } else {
            this.personTextField.setText(selected.getName());
        }
        // Has to follow the setText calls above: their document events reset currentCustomer to
        // null, so assigning it first would be undone.
        this.currentCustomer = selected;
    }

    /**
     * Restores a six-element array in the layout built by createValue. If it held an exact id or a
     * name pattern, values[3] goes into the text field; that change clears currentCustomer, so a
     * restored finder choice comes back as a name pattern, and the type key is not restored in
     * this branch. Otherwise only the type key values[5] is selected. modelPersonType must already
     * have been built by activate.
     */
    @Override
    public void loadFilters(Object object) {

        Object[] values = (Object[]) object;  // Es un array de 6 elementos

        if (QBFCompareEnum.COMP_EQUALS.equals(values[0]) || QBFCompareEnum.COMP_RE.equals(values[2])) {
            this.personTextField.setText((String) values[3]);
        } else {
            this.modelPersonType.setSelectedKey(values[5]);
        }
    }

    /**
     * Replaces the GroupLayout with a BorderLayout and nests the same components in new panels:
     * the name label above the text field with the buttons to its east, and the type label above
     * the combo, both placed side by side in a FlowLayout panel. Adding each component to a new
     * panel moves it out of this one.
     */
    public void useReducedUI() {

        setLayout(new java.awt.BorderLayout());

        JPanel dummyPanelForAlign = new JPanel(new java.awt.FlowLayout());

        // 190 is the field width while the clear button is hidden; updateClearButton switches it
        // between 150 and 190 as text appears or goes.
        personTextField.setPreferredSize(new Dimension(190, 30));
        personTypeCombo.setPreferredSize(new Dimension(245, 30));
        clearCustomerButton.setPreferredSize(new Dimension(40, 30));
        searchCustomerButton.setPreferredSize(new Dimension(50, 30));
        personLabel.setHorizontalAlignment(SwingConstants.LEFT);
        personTypeLabel.setHorizontalAlignment(SwingConstants.LEFT);


        JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));

        JSeparator separator = new JSeparator(JSeparator.HORIZONTAL);
        // A 5-pixel spacer between the two buttons, the same gap the GroupLayout version leaves
        // between them.
        separator.setPreferredSize(new Dimension(5, 30));


        buttonsPanel.add(clearCustomerButton);
        buttonsPanel.add(separator);
        buttonsPanel.add(searchCustomerButton);

        JPanel branchesPanel = new JPanel(new java.awt.BorderLayout());
        branchesPanel.add(personLabel, java.awt.BorderLayout.NORTH);
        branchesPanel.add(personTextField, java.awt.BorderLayout.CENTER);
        branchesPanel.add(buttonsPanel, java.awt.BorderLayout.EAST);


        dummyPanelForAlign.add(branchesPanel);

        JPanel posPanel = new JPanel(new java.awt.BorderLayout());
        posPanel.add(personTypeLabel, java.awt.BorderLayout.NORTH);
        posPanel.add(personTypeCombo, java.awt.BorderLayout.CENTER);
        dummyPanelForAlign.add(posPanel);

        add(dummyPanelForAlign, java.awt.BorderLayout.CENTER);

    }

    private void onClearCustomer(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onClearCustomer
        // Setting "" fires the document listeners, which clear currentCustomer and hide this
        // button again.
        personTextField.setText("");
    }//GEN-LAST:event_onClearCustomer

    private void onSearchCustomer(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onSearchCustomer
        find();
    }//GEN-LAST:event_onSearchCustomer

    // Shows the clear button only while there is text, and resizes the text field to match
    private void updateClearButton() {
        // Null check because the listener that calls this is registered in initComponents before
        // clearCustomerButton is created.
        if (clearCustomerButton != null) {
            clearCustomerButton.setVisible(!Strings.isNullOrEmpty(personTextField.getText()));

            // 150 plus the 40 of the visible button is 190, so the field and button together keep
            // the width of the field alone.
            personTextField.setPreferredSize(clearCustomerButton.isVisible() ? new Dimension(150, 30) : new Dimension(190, 30));
        }
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createEtchedBorder(), AppLocal.getIntString("label.filtercustomer")));
        // This GroupLayout is the default arrangement; useReducedUI replaces it with nested
        // panels.
        setPreferredSize(new java.awt.Dimension(400, 60));

        personLabel = new javax.swing.JLabel();
        personLabel.setText(AppLocal.getIntString("label.customer"));

        personTextField = new javax.swing.JTextField();
        personTextField.getDocument().addDocumentListener(new DocumentListener() {

            @Override
            public void insertUpdate(DocumentEvent e) {
                updateClearButton();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                updateClearButton();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                updateClearButton();
            }
        });

        clearCustomerButton = new ar.com.quabedex.gui.JButtonExt("f55a", 40, true);
        clearCustomerButton.addActionListener(this::onClearCustomer);
        // Starts hidden because the field starts empty; from then on updateClearButton shows it
        // only while there is text.
        clearCustomerButton.setVisible(false);

        searchCustomerButton = new ar.com.quabedex.gui.JButtonExt("f007", 40, true);
        searchCustomerButton.addActionListener(this::onSearchCustomer);

        personTypeCombo = new JComboBox<>();
        personTypeLabel = new JLabel(AppLocal.getIntString("Menu.PersonType"));
        personTypeLabel.setHorizontalAlignment(SwingConstants.RIGHT);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        // One row from left to right: name label, text field, clear button, search button, a gap
        // that stretches, then type label and type combo.
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(personLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 120, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addGap(0, 0, 0)
                                .addComponent(personTextField, javax.swing.GroupLayout.PREFERRED_SIZE, 190, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addComponent(clearCustomerButton, javax.swing.GroupLayout.PREFERRED_SIZE, 40, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addGap(5, 5, 5)
                                .addComponent(searchCustomerButton, javax.swing.GroupLayout.PREFERRED_SIZE, 50, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(personTypeLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 120, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(personTypeCombo, javax.swing.GroupLayout.PREFERRED_SIZE, 245, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addGap(12, 12, 12))
        );
        // All six components share one 30-pixel row, with the type label and combo aligned on
        // their baseline.
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addGap(0, 0, 0)
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                                .addComponent(personTypeCombo, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                .addComponent(personTypeLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE))
                                        .addComponent(personLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addComponent(personTextField, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addComponent(clearCustomerButton, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addComponent(searchCustomerButton, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE))
                                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

    private ar.com.quabedex.gui.JButtonExt clearCustomerButton;

    private ar.com.quabedex.gui.JButtonExt searchCustomerButton;

    private JComboBox<PersonType> personTypeCombo;
    protected javax.swing.JLabel personLabel;
    protected javax.swing.JTextField personTextField;
    private JLabel personTypeLabel;
    
}
