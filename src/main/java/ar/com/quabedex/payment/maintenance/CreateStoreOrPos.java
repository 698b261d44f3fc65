/*
 * Builds a small panel that lets the user register a branch as a store, or a terminal as a POS,
 * with the electronic payment methods injected into paymentMethods. The caller invokes createStore
 * or createPOS, which adds a title and one button for each method whose store or POS manager is
 * present. Pressing a store button works out a starting address, lets the user confirm it in a map
 * search dialog and sends the chosen location to that method's StoreManager. A POS button sends
 * the row's identifiers straight to the POS manager. Both calls complete asynchronously and report
 * success or error afterwards.
 */
package ar.com.quabedex.payment.maintenance;

import ar.com.quabedex.company.CompanyInfo;
import ar.com.quabedex.context.XPos;
import ar.com.quabedex.electronicpayment.ElectronicPaymentExceptionUtils;
import ar.com.quabedex.electronicpayment.PosIdentifier;
import ar.com.quabedex.inject.InjectorHolder;
import ar.com.quabedex.payment.PaymentTypesEnum;
import ar.com.quabedex.payment.core.api.business.PaymentMethod;
import ar.com.quabedex.payment.core.api.business.StoreManager;
import ar.com.quabedex.payment.core.api.business.model.Location;
import ar.com.quabedex.pos.maintenance.sites.DataLogicSites;
import ar.com.quabedex.pos.maintenance.sites.SitesInfo;
import ar.com.quabedex.table.RowData;
import ar.com.quabedex.table.core.ActionButtons;
import ar.com.quabedex.utility.SearchAddressOnGoogleMaps;

import com.google.common.base.Strings;
import com.google.inject.Inject;
import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.inventory.LocationInfo;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class CreateStoreOrPos extends javax.swing.JPanel {

    /**
     * Filled by injectMembers in the constructor, so createStore and createPOS can only use it
     * after construction has finished.
     */
    @Inject
    protected Set<PaymentMethod> paymentMethods;

    /**
     * The components are built before injection, so the panels exist but hold no buttons until
     * createStore or createPOS is called.
     */
    public CreateStoreOrPos() {
        initComponents();
        InjectorHolder.getInjector().injectMembers(this);
    }

    /**
     * Buttons appear in the set's iteration order, and each listener captures this row and that
     * method's store manager.
     */
    public void createStore(RowData rowData) {
        this.addTitle(AppLocal.getIntString("message.createbranch"));
        paymentMethods.stream()
                .filter(pm -> pm.getStoreManager() != null)
                .forEachOrdered(pm -> addPaymentButton(pm, createStoreListener(rowData, pm.getStoreManager())));
    }

    /**
     * Matches the method key case-insensitively against the two supported payment types. Any other
     * key gets no button, so a method that has a manager may still show nothing.
     */
    private void addPaymentButton(PaymentMethod paymentMethod, ActionListener actionListener) {
        if (PaymentTypesEnum.MERCADO_PAGO.toString().equalsIgnoreCase(paymentMethod.getKey())) {
            buttonsPanel.add(createPaymentButton(PaymentTypesEnum.MERCADO_PAGO.toString(), ActionButtons.MERCADO_PAGO, actionListener));
        } else if (PaymentTypesEnum.PLUS_PAGOS.toString().equalsIgnoreCase(paymentMethod.getKey())) {
            buttonsPanel.add(createPaymentButton(PaymentTypesEnum.PLUS_PAGOS.toString(), ActionButtons.PLUS_PAGOS, actionListener));
        }
    }

    /**
     * Follows the same flow as createStore but filters on the POS manager and passes the whole
     * payment method, because the POS listener also needs its key.
     */
    public void createPOS(RowData rowData) {
        this.addTitle(AppLocal.getIntString("message.createpos"));
        paymentMethods.stream()
            .filter(pm -> pm.getPosManager() != null)
            .forEachOrdered(pm -> addPaymentButton(pm, createPosListener(rowData, pm)));
    }

    /**
     * Each call adds another label, and the title panel is a one-row grid, so a second title would
     * sit beside the first one.
     */
    private void addTitle(String title) {
        JLabel titleLabel = new JLabel(title);
        titleLabel.setPreferredSize(new Dimension(0, 28));

        titlePanel.add(titleLabel);
    }

    /**
     * The button text is the payment type name read through DataLogicSales. If that lookup throws,
     * the error is logged and the button keeps only its icon and tooltip.
     */
    private JButton createPaymentButton(String paymentTypeId, ActionButtons button, ActionListener listener) {
        JButton paymentButton = new JButton(button.getIcon());
        paymentButton.setRequestFocusEnabled(false);
        paymentButton.setMaximumSize(new Dimension(130, 32));
        paymentButton.addActionListener(listener);
        paymentButton.setFocusPainted(false);

        try {
            String paymentTypename = InjectorHolder.getInstance(DataLogicSales.class).getPaymentType(paymentTypeId).getName();
            paymentButton.setText(paymentTypename);
        } catch (BasicException ex) {
            Logger.getLogger(CreateStoreOrPos.class.getName()).log(Level.SEVERE, null, ex);
        }

        paymentButton.setHorizontalAlignment(SwingConstants.LEFT);
        paymentButton.setToolTipText(AppLocal.getIntString(button.getDescription()));

        return paymentButton;
    }

    /**
     * Climbs the parent chain until it meets a Frame or Dialog. If the chain ends without one, a
     * new JFrame is returned so the dialog still has an owner.
     */
    private Window getWindowAncestor(Component parent) {
        if (parent == null) {
            return new JFrame();
        } else if (parent instanceof Frame || parent instanceof Dialog) {
            return (Window) parent;
        } else {
            return getWindowAncestor(parent.getParent());
        }
    }

    /**
     * The dialog is modal (true) and takes the parent's orientation. The type of the owner window
     * decides which constructor is used.
     */
    private SearchAddressOnGoogleMaps createAddressSearchDialog(Component parent) {
        Window window = getWindowAncestor(parent);
        if (window instanceof Frame) {
            return new SearchAddressOnGoogleMaps((Frame) window, true, parent.getComponentOrientation());

        } else {
            return new SearchAddressOnGoogleMaps((Dialog) window, true, parent.getComponentOrientation());
        }
    }

    private ActionListener createStoreListener(RowData rowData, StoreManager storeManager) {
        return (ActionEvent e) -> {

            // This stays empty if every address source fails, and the dialog then opens with an
            // empty search.
            String addressToSearch = "";

            try {

                String branchId = rowData.getData("id")
                        .toString();

                LocationInfo location = null;

                if (branchId != null) {
                    location = XPos.getDataLogicSystem().getBranchLocation(branchId);
                }

                // The address is taken in this order: the branch's own address first. If that is
                // missing, the company address is used with city and state from the site table
                // when a city id exists, or with its free-text location appended otherwise.
                if (location == null || Strings.isNullOrEmpty(location.getAddress())) {
                    // Use company address
                    DataLogicSites dlSites = InjectorHolder.getInjector().getInstance(DataLogicSites.class);
                    CompanyInfo activeCompany = XPos.getDataLogicSystem().loadCompanyInfo();

                    if (dlSites != null && activeCompany != null) {
                        if (activeCompany.getCityId() != null) {
                            // Obtener datos de ciudad y provincia
                            SitesInfo companySite = dlSites.getSite(activeCompany.getCityId());

                            // For example, address "Main 100", city "CityA" and state "StateB"
                            // give "Main 100, CityA, StateB". If the site is not found, the search
                            // stays empty.
                            if (companySite != null) {
                                addressToSearch = activeCompany.getAddress()
                                        + ", " + companySite.getCityName()
                                        + ", " + companySite.getStateName();
                            }

                        } else {
                            // With location "Downtown" the search becomes "Main 100, Downtown". An
                            // empty or null location adds nothing, so no trailing comma appears.
                            String companyLocation = Strings.isNullOrEmpty(activeCompany.getLocation())
                                    ? ""
                                    : ", " + activeCompany.getLocation();

                            addressToSearch = activeCompany.getAddress() + companyLocation;
                        }
                    }

                } else {
                    addressToSearch = location.getAddress();
                }

            } catch (BasicException ex) {
                // A database error only logs a debug line. The dialog still opens with whatever
                // address was built before the error.
                XPos.addLoggerDebug("No se pudo obtener direcci\u00f3n de sucursal para Mercado Pago.");
            }

            SearchAddressOnGoogleMaps googleMapAddress = createAddressSearchDialog(XPos.getMainParent());

            // The store is only created when showDialog returns true; otherwise nothing is sent.
            if (googleMapAddress.showDialog(addressToSearch)) {

                // The branch id and name from the row give the store its identity. Every location
                // field comes from the result chosen in the dialog, with a fixed reference text as
                // the last field.
                CompletableFuture<Void> processStoreCreate = storeManager.create(rowData.getData("id").toString(),
                        rowData.getData("name").toString(),
                        new ar.com.quabedex.payment.core.api.business.model.Location(
                                googleMapAddress.getStreetNumber(),
                                googleMapAddress.getAddress(),
                                googleMapAddress.getCityName(),
                                googleMapAddress.getStateName(),
                                googleMapAddress.getLatitude(),
                                googleMapAddress.getLongitude(),
                                "(Completar referencia)"
                        ));

                // The success message is posted to the Swing event thread because the future may
                // complete on another thread. exceptionally catches a failure from either the
                // creation or the success stage, and returning null lets the chain end normally.
                processStoreCreate
                        .thenAccept((dummy) -> SwingUtilities.invokeLater(
                                () -> XPos.messageInfo(AppLocal.getIntString("message.electronicpayment.branchcreated"))))
                        .exceptionally((error) -> {
                            ElectronicPaymentExceptionUtils.showError(error);
                            return null;
                        });
            }
        };
    }

    private ActionListener createPosListener(RowData rowData, PaymentMethod paymentMethod) {
        return (ActionEvent e) -> {
            // The identifier is built from the row's branch, the row id and the method key. The
            // POS manager receives its POS name and store id, together with the row's display
            // name.
            PosIdentifier posIdentifier = new PosIdentifier(rowData.getData("branch").toString(),
                    rowData.getData("id").toString(), paymentMethod.getKey());

            CompletableFuture<Void> processPOSCreate = paymentMethod.getPosManager().create(posIdentifier.getPosName(),
                    rowData.getData("name").toString(),
                    posIdentifier.getStoreId());

            processPOSCreate
                    .thenAccept((dummy) -> SwingUtilities.invokeLater(
                            () -> XPos.messageInfo(AppLocal.getIntString("message.electronicpayment.poscreated"))))
                    .exceptionally((ex) -> {
                        ElectronicPaymentExceptionUtils.showError(ex);
                        return null;
                    });

        };
    }

    /**
     * This method is called from within the constructor to initialize the form. WARNING: Do NOT modify this code. The
     * content of this method is always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jScrollPane3 = new javax.swing.JScrollPane();
        jPanel1 = new javax.swing.JPanel();
        titlePanel = new javax.swing.JPanel();
        buttonsPanel = new javax.swing.JPanel();

        setMinimumSize(new java.awt.Dimension(100, 100));
        setPreferredSize(new java.awt.Dimension(470, 125));
        setLayout(new java.awt.BorderLayout());

        // Horizontal scrolling is turned off, so only a vertical scrollbar can appear when the
        // buttons overflow.
        jScrollPane3.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        jPanel1.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        jPanel1.setMaximumSize(new java.awt.Dimension(0, 0));
        jPanel1.setMinimumSize(new java.awt.Dimension(100, 100));
        jPanel1.setLayout(new java.awt.BorderLayout());

        titlePanel.setLayout(new java.awt.GridLayout(1, 1, 0, 5));
        jPanel1.add(titlePanel, java.awt.BorderLayout.PAGE_START);

        // The buttons go in a two-row grid. Two buttons give (2 + 2 - 1) / 2 = 1 column, so they
        // are stacked. Three buttons give 2 columns, and the third button starts the second row.
        buttonsPanel.setLayout(new java.awt.GridLayout(2, 1, 0, 5));
        jPanel1.add(buttonsPanel, java.awt.BorderLayout.CENTER);

        jScrollPane3.setViewportView(jPanel1);

        add(jScrollPane3, java.awt.BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JPanel buttonsPanel;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JScrollPane jScrollPane3;
    private javax.swing.JPanel titlePanel;
    // End of variables declaration//GEN-END:variables
}
