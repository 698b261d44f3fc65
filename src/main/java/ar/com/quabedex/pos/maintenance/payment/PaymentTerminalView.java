package ar.com.quabedex.pos.maintenance.payment;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.data.user.AbstractEditorCreator;
import ar.com.quabedex.data.user.DBTables.PaymentTerminalsTable;
import ar.com.quabedex.data.user.DefaultEditorCreator;
import ar.com.quabedex.electronicpayment.ElectronicPaymentExceptionUtils;
import ar.com.quabedex.electronicpayment.ElectronicType;
import ar.com.quabedex.electronicpayment.PaymentTerminal;
import ar.com.quabedex.electronicpayment.PaymentTerminalCopies;
import ar.com.quabedex.electronicpayment.PaymentTerminalCopyPrinter;
import ar.com.quabedex.electronicpayment.PaymentTerminalMode;
import ar.com.quabedex.electronicpayment.PaymentTerminalShowPreview;
import ar.com.quabedex.gui.JCheckBoxExt;
import ar.com.quabedex.info.AppInfo;
import ar.com.quabedex.inject.InjectorHolder;
import ar.com.quabedex.payment.PaymentTypesEnum;
import ar.com.quabedex.payment.core.api.business.PaymentMethod;
import ar.com.quabedex.payment.core.api.business.TerminalManager;
import ar.com.quabedex.payment.core.api.business.model.Device;

import com.google.common.base.Strings;
import com.telvozo.basic.BasicException;
import com.telvozo.data.gui.ObjectInfo;
import com.telvozo.data.model.Row;
import com.telvozo.data.user.DirtyManager;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.BeanFactoryException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.swing.SwingUtilities;

/**
 * Pantalla de A.B.M. del maestro de terminales de pago electronico.
 *
 */
public final class PaymentTerminalView extends DefaultEditorCreator {

    /**
     * A.B.M. Terminales de Pago Electronico.
     *
     * @param dirty {@link DirtyManager}
     * @param input {@link Row} correspondiente al Layout en el cual lo dibuja.
     * @param tabName {@link String} correspondiente a la pestaña en la cual se
     * inserta (Opcional).
     */
    public PaymentTerminalView(DirtyManager dirty, Row input, String tabName) {
        super(dirty, input, tabName);
        // Field injection must run before anything reads paymentMethods. Here that happens during
        // construction, through getTerminalManager, so this call has to stay right after super.
        InjectorHolder.getInjector().injectMembers(this);
        // ID gets a sequence number and is disabled below, so it is never typed. BRANCH_ID is
        // disabled because inserts fill it from the database.
        assignSecuencialNumberToField(PaymentTerminalsTable.ID);
        // The fields must become combo boxes before addFieldsToPanel adds their items.
        replaceComponentsToComboBox(new PaymentTerminalsTable[]{PaymentTerminalsTable.TYPE, PaymentTerminalsTable.MODE, PaymentTerminalsTable.BRANCH_ID});
        replaceComponentsToComboBox(true, new PaymentTerminalsTable[]{PaymentTerminalsTable.COPIES, PaymentTerminalsTable.COPY_PRINTER, PaymentTerminalsTable.SHOW_PREVIEW});
        addFieldsToPanel();
        disableFields(new PaymentTerminalsTable[]{PaymentTerminalsTable.ID, PaymentTerminalsTable.BRANCH_ID});
        validateDuplicateValuesOnInsert(new PaymentTerminalsTable[]{PaymentTerminalsTable.TERMINAL_ID, PaymentTerminalsTable.NAME, PaymentTerminalsTable.SERIAL_ID,
            PaymentTerminalsTable.PAYMENT_TERMINAL_URL, PaymentTerminalsTable.ACCESS_TOKEN});
        // This becomes additional scroll pane 1, where buildPosTable places the POS table.
        createAdditionalScrollTable("label.terminal.payment.association.to.pos");
        addCustomListenerToFields(initFieldComponents(), new PaymentTerminalsTable[]{PaymentTerminalsTable.ACTIVE});
        addCustomListenerToFields(buildDefaultInterface(), new PaymentTerminalsTable[]{PaymentTerminalsTable.TYPE});
        addCustomListenerToFields(createMainPanel(), new PaymentTerminalsTable[]{PaymentTerminalsTable.COPIES});
        getPanelEditorField(PaymentTerminalsTable.TERMINAL_ID)
                .addExtraButton("f002", false, this::searchTerminalDevices);
        getPanelEditorField(PaymentTerminalsTable.MODE)
                .addExtraButton("e4bb", "tooltip.change.point.smart.mode", false, this::toggleOperatingMode);
        /*  Escribe Valor en EOF */
        writeValueEOF();
    }

    /**
     * Busca la terminal del PDV asociado y asigna su identificador.
     *
     * @param actionEvent {@link ActionEvent}
     */
    private void searchTerminalDevices(ActionEvent actionEvent) {
        // With no POS rows the button does nothing and shows no message.
        if (!tableAssociatedPaymentTerminalPos.rows.isEmpty()) {
            long countSelectedRows = tableAssociatedPaymentTerminalPos.rows.stream()
                    .filter(PaymentTerminalPosAssociationRow::isAssociatedToPaymentTerminal)
                    .count();
            // Exactly one POS must be checked. With several or none, an error is shown and no
            // search is made.
            if (countSelectedRows == 1L) {
                // The POS name, not its ID, is what is sent to searchDevices and shown in the
                // dialog.
                Optional<String> optionalPosName = tableAssociatedPaymentTerminalPos.rows.stream()
                        .filter(PaymentTerminalPosAssociationRow::isAssociatedToPaymentTerminal)
                        .map(PaymentTerminalPosAssociationRow::getPosName)
                        .findFirst();
                // The count above is exactly one here, so the empty fallback is not reached.
                String posId = optionalPosName.orElse("");
                String message = "question.obtain.point.smart.terminal.id";
                if (!Strings.isNullOrEmpty(getMainComponentAsTextField(PaymentTerminalsTable.TERMINAL_ID).getText())) {
                    message = "question.replace.point.smart.terminal.id";
                }
                if (XPos.confirmDialog(message, posId)) {
                    TerminalManager tm = getTerminalManager(PaymentTypesEnum.MERCADO_PAGO_POINT_SMART);
                    String branchId = getValueFromField(PaymentTerminalsTable.BRANCH_ID).toString();
                    // With no Mercado Pago Point Smart payment method registered, the search is
                    // skipped without a message.
                    if (tm != null) {
                        XPos.setWaitingCursor();
                        tm.searchDevices(posId, branchId)
                                .thenAccept(this::applyFoundDevices)
                                .exceptionally(error -> {
                                    // The waiting cursor set above is restored here when the
                                    // search fails.
                                    ElectronicPaymentExceptionUtils.showError(error);
                                    XPos.setDefaultCursor();
                                    return null;
                                });
                    }
                }
            } else if (countSelectedRows > 1L) {
                XPos.messageError("message.point.smart.pos.association");
            } else {
                XPos.messageError("message.point.smart.pos.association.required");
            }
        }
    }

    /**
     * Devuelve el administrador de terminales del medio de pago indicado.
     *
     * @param paymentTypesEnum {@link PaymentTypesEnum} medio de pago electronico.
     * @return {@link TerminalManager} o null si no se encuentra.
     */
    private TerminalManager getTerminalManager(PaymentTypesEnum paymentTypesEnum) {
        if (paymentTypesEnum.isPaymentTerminal()) {
            for (PaymentMethod pm : paymentMethods.get()) {
                if (paymentTypesEnum.getValue().equals(pm.getKey())) {
                    return pm.getTerminalManager();
                }
            }
        }
        return null;
    }

    /**
     * Asigna el identificador y el modo de la primera terminal encontrada.
     *
     * @param devices {@link List} de terminales.
     */
    private void applyFoundDevices(List<Device> devices) {
        XPos.setDefaultCursor();
        if (devices != null && !devices.isEmpty()) {
            // Only the first device returned is used; any others are ignored.
            String terminalId = devices.get(0).getId();
            String operatingMode = devices.get(0).getOperatingMode();
            if (!Strings.isNullOrEmpty(terminalId)) {
                getMainComponentAsTextField(PaymentTerminalsTable.TERMINAL_ID).setText(terminalId);
                // A mode string not known to PaymentTerminalMode gives null, and the MODE combo
                // then receives null.
                PaymentTerminalMode paymentTerminalMode = PaymentTerminalMode.getPaymentTerminalMode(operatingMode);
                setValueToComboBox(PaymentTerminalsTable.MODE, paymentTerminalMode != null ? paymentTerminalMode.getKey() : null);
                // Once a terminal ID is filled in, the mode change button becomes usable, the same
                // rule updateExtraButtons applies.
                getPanelEditorField(PaymentTerminalsTable.MODE).getExtraButton().setEnabled(true);
                getPanelEditorField(PaymentTerminalsTable.MODE).getExtraButton().requestFocus();
            }
        }
    }

    /**
     * Cambia el modo de operacion de la terminal MP Smart.
     *
     */
    private void toggleOperatingMode(ActionEvent actionEvent) {
        // Throws if MODE has no selected item. Any mode other than STANDALONE is treated as PDV
        // and offered a switch to STANDALONE.
        boolean isStandalone = Objects.equals(((ObjectInfo) Objects.requireNonNull(getMainComponentAsComboBox(PaymentTerminalsTable.MODE).getSelectedItem())).getID(),
                PaymentTerminalMode.STANDALONE.getKey());
        if (XPos.confirmDialog("question.change.point.smart.mode",
                isStandalone ? PaymentTerminalMode.STANDALONE.getName() : PaymentTerminalMode.PDV.getName(),
                isStandalone ? PaymentTerminalMode.PDV.getName() : PaymentTerminalMode.STANDALONE.getName())) {
            String operatingMode;
            if (isStandalone) {
                operatingMode = PaymentTerminalMode.PDV.getKey();
            } else {
                operatingMode = PaymentTerminalMode.STANDALONE.getKey();
            }
            TerminalManager terminalManager = getTerminalManager(PaymentTypesEnum.MERCADO_PAGO_POINT_SMART);
            if (terminalManager != null) {
                XPos.setWaitingCursor();
                terminalManager.changeOperatingMode(operatingMode)
                        .thenAccept(operatingMode1 -> {
                            // The combo takes the mode returned by the service, not the one
                            // requested.
                            setValueToComboBox(PaymentTerminalsTable.MODE, operatingMode1.getOperatingMode());
                            XPos.setDefaultCursor();
                        })
                        .exceptionally(throwable -> {
                            XPos.messageError(throwable.getMessage());
                            XPos.setDefaultCursor();
                            return null;
                        });
            } else {
                XPos.messageWarning("Servicio no implementado.");
            }
        }
    }

    /**
     * Listener for ACTIVE. When the box is cleared and any POS row is associated, it asks once. On
     * confirm, every POS link for this terminal ID is removed at once, outside the save. On
     * decline, the box is checked again. refresh() runs in every case, including when the box is
     * checked.
     */
    private ActionListener initFieldComponents() {
        return (ActionEvent event) -> {
            JCheckBoxExt active = getMainComponentAsCheckBox(PaymentTerminalsTable.ACTIVE);
            PaymentTerminalPosAssociationRow ptp;
            try {
                if (!active.isSelected()) {
                    for (PaymentTerminalPosAssociationRow row : tableAssociatedPaymentTerminalPos.getRows()) {
                        ptp = row;
                        if (ptp.isAssociatedToPaymentTerminal()) {
                            // The break means only the first associated row triggers the dialog,
                            // whatever the answer.
                            if (XPos.confirmDialog("message.payment.terminal.is.associated.to.pos")) {
                                DataLogicPayment.disassociatePaymentTerminalPos(getValueFromFieldAsString(PaymentTerminalsTable.ID));
                                break;
                            } else {
                                active.setSelected(true);
                                break;
                            }
                        }
                    }
                }
                refresh();
            } catch (BasicException ex) {
                Logger.getLogger(PaymentTerminalView.class.getName()).log(Level.SEVERE, null, ex);
            }
        };
    }

    /**
     * Listener for TYPE. It enables, requires, clears and fills fields in this order. The COPIES
     * value is set before isCopiesNoneSelected is read, so the COPY_PRINTER rules see the new
     * default. Nothing runs while the last action is EOF.
     */
    private ActionListener buildDefaultInterface() {
        return (ActionEvent event) -> {
            if (getLastAction() != AbstractEditorCreator.ActionSource.EOF) {
                // MODE is disabled for every type. Only its value changes, at the end of this
                // listener.
                enableDisableFieldsOnCondition(false, PaymentTerminalsTable.MODE);
                boolean isPVSSelected = false;
                boolean isPaywaySelected = false;
                boolean isCloverSelected = false;
                boolean isPinPadSelected = false;
                boolean isMPSelected = false;
                if (getValueFromField(PaymentTerminalsTable.TYPE) == ElectronicType.PVS.name()) {
                    isPVSSelected = true;
                } else if (getValueFromField(PaymentTerminalsTable.TYPE) == ElectronicType.PRISMA.name()) {
                    isPaywaySelected = true;
                } else if (getValueFromField(PaymentTerminalsTable.TYPE) == ElectronicType.CLOVER.name()) {
                    isCloverSelected = true;
                } else if (getValueFromField(PaymentTerminalsTable.TYPE) == ElectronicType.PINPAD.name()) {
                    isPinPadSelected = true;
                } else if (getValueFromField(PaymentTerminalsTable.TYPE) == ElectronicType.MP_POINT_SMART.name()) {
                    isMPSelected = true;
                }
                updateExtraButtons();
                /*
                Controles de habilitacion de campos
                 */
                //Habilita o no los campos segun el tipo de terminal
                enableDisableFieldsOnCondition(!isMPSelected, PaymentTerminalsTable.TERMINAL_ID);
                //Habilita o no los campos segun el tipo de terminal
                enableDisableFieldsOnCondition(!isMPSelected, PaymentTerminalsTable.STORE_ID);
                //Habilita o no los campos segun el tipo de terminal
                enableDisableFieldsOnCondition(isPVSSelected || isCloverSelected || isPinPadSelected, PaymentTerminalsTable.PAYMENT_TERMINAL_URL);
                //Habilita o no los campos segun el tipo de terminal
                enableDisableFieldsOnCondition(isPVSSelected || isCloverSelected || isPinPadSelected, PaymentTerminalsTable.ACCESS_TOKEN);
                //Habilita o no los campos segun el tipo de terminal
                enableDisableFieldsOnCondition(isPaywaySelected || isPinPadSelected || isMPSelected, PaymentTerminalsTable.COPIES);
                //Habilita o no los campos segun el tipo de terminal
                enableDisableFieldsOnCondition(isPaywaySelected, PaymentTerminalsTable.SHOW_PREVIEW);
                /*
                Controles de obligatoriedad de campos
                 */
                enableDisableEmptyValidationOnCondition(isPVSSelected, PaymentTerminalsTable.ACCESS_TOKEN, PaymentTerminalsTable.PAYMENT_TERMINAL_URL);
                //Habilita o no la obligatoriedad de los campos segun el tipo de terminal
                enableDisableEmptyValidationOnCondition(isPaywaySelected || isPinPadSelected, PaymentTerminalsTable.COPIES);
                //Habilita o no la obligatoriedad de los campos segun el tipo de terminal
                enableDisableEmptyValidationOnCondition(isPaywaySelected, PaymentTerminalsTable.SHOW_PREVIEW, PaymentTerminalsTable.TERMINAL_ID);
                /*
                Obligatoriedad de URL para PVS
                 */
                //Habilita o no la obligatoriedad del campo segun el tipo de terminal
                enableDisableURLValidationOnCondition(isPVSSelected, PaymentTerminalsTable.PAYMENT_TERMINAL_URL);
                //Agrega o elimina tooltips a los campos
                addRemoveToolTipToFieldOnCondition(isPVSSelected, PaymentTerminalsTable.PAYMENT_TERMINAL_URL, "tooltip.urlexample");
                /*
                Borra la informacion del campo ingresado
                 */
                //Cuando el tipo de pinpad no es pvs se borra la info del campo
                clearEnteredFieldsOnCondition(!isPVSSelected, PaymentTerminalsTable.ACCESS_TOKEN, PaymentTerminalsTable.PAYMENT_TERMINAL_URL);
                //Cuando el pinpad no es payway o pinpad general se borra la info del campo
                clearEnteredFieldsOnCondition(!isPaywaySelected && !isPinPadSelected, PaymentTerminalsTable.COPIES);
                //Cuando el pinpad no es payway se borra la info del campo
                clearEnteredFieldsOnCondition(!isPaywaySelected, PaymentTerminalsTable.SHOW_PREVIEW);
                /*
                Campo vacio valor obligatorio segun seleccion
                 */
                //Agrega o elimina el item vacio de un combobox segun tipo de terminal no payway, pinpad ni Mercado Pago
                addRemoveEmptyItemFromComboBoxesOnCondition(!isPaywaySelected && !isPinPadSelected && !isMPSelected, PaymentTerminalsTable.COPIES);
                //Agrega o elimina el item vacio de un combobox segun tipo de terminal no payway
                addRemoveEmptyItemFromComboBoxesOnCondition(!isPaywaySelected, PaymentTerminalsTable.SHOW_PREVIEW);
                /*
                Labels Customizados segun tipo de seleccion
                 */
                //Muestra label de CODIGO DE SUPERVISOR para el tipo de terminal clover o pinpad
                setCustomLabelTextOnCondition(isCloverSelected || isPinPadSelected, PaymentTerminalsTable.ACCESS_TOKEN,
                        "label.supervisor.code");
                /*
                Muestra o no opciones en Combobox segun tipo de terminal seleccionada
                 */
                //Agrega o remueve opcion para combo  ImprimirCopia en caso de ser terminales PINPAD GENERAL
                if (isPinPadSelected) {
                    // A general Pinpad cannot print the copy on the terminal itself, so that
                    // option is removed only for that type.
                    removeItemFromCombo(PaymentTerminalsTable.COPY_PRINTER, PaymentTerminalCopyPrinter.TERMINAL);
                } else {
                    addItemToCombo(PaymentTerminalsTable.COPY_PRINTER, PaymentTerminalCopyPrinter.TERMINAL,
                            PaymentTerminalCopyPrinter.TERMINAL.getName(), true);
                }
                //Remueve opciones de los combos de copias para terminales Mercado Pago y las agrega para el resto
                if (isMPSelected) {
                    // For Mercado Pago only CUSTOMER_ONLY and the remaining copy options stay.
                    // CUSTOMER_ONLY is also the default assigned below, so the default stays
                    // selectable.
                    removeItemFromCombo(PaymentTerminalsTable.COPIES, PaymentTerminalCopies.BOTH, true);
                    removeItemFromCombo(PaymentTerminalsTable.COPIES, PaymentTerminalCopies.MERCHANT_ONLY, true);
                    removeItemFromCombo(PaymentTerminalsTable.COPY_PRINTER, PaymentTerminalCopyPrinter.FISCAL_PRINTER, true);
                    removeItemFromCombo(PaymentTerminalsTable.COPY_PRINTER, PaymentTerminalCopyPrinter.RECEIPT_PRINTER, true);
                } else {
                    addItemToCombo(PaymentTerminalsTable.COPY_PRINTER, PaymentTerminalCopyPrinter.FISCAL_PRINTER,
                            PaymentTerminalCopyPrinter.FISCAL_PRINTER.getName(), true);
                    addItemToCombo(PaymentTerminalsTable.COPY_PRINTER, PaymentTerminalCopyPrinter.RECEIPT_PRINTER,
                            PaymentTerminalCopyPrinter.RECEIPT_PRINTER.getName(), true);
                    addItemToCombo(PaymentTerminalsTable.COPIES, PaymentTerminalCopies.BOTH,
                            PaymentTerminalCopies.BOTH.getName(), true);
                    addItemToCombo(PaymentTerminalsTable.COPIES, PaymentTerminalCopies.MERCHANT_ONLY,
                            PaymentTerminalCopies.MERCHANT_ONLY.getName(), true);
                }
                // Para Prisma o Pinpad asigna AMBAS al campo IMPRIMIR COPIA; para Mercado Pago, solo cliente
                setValueToComboBoxOnCondition(isPaywaySelected || isPinPadSelected || isMPSelected, PaymentTerminalsTable.COPIES,
                        isMPSelected ? PaymentTerminalCopies.CUSTOMER_ONLY.name() : PaymentTerminalCopies.BOTH.name(), null);
                setValueToComboBoxOnCondition(isPaywaySelected, PaymentTerminalsTable.SHOW_PREVIEW, PaymentTerminalShowPreview.BOTH.name(), null);
                // Read after the COPIES default above. For example, Prisma sets COPIES to BOTH, so
                // this is false and COPY_PRINTER gets a value.
                boolean isCopiesNoneSelected = getValueFromField(PaymentTerminalsTable.COPIES) == PaymentTerminalCopies.NONE.name();
                /*
                Agrega valor vacio o remueve valor vacio segun tipo de seleccion Impresora de copia
                 */
                //Agrega o elimina el item vacio del combo de impresora de copia
                addRemoveEmptyItemFromComboBoxesOnCondition(!isPaywaySelected && !isPinPadSelected && !isMPSelected || isCopiesNoneSelected,
                        PaymentTerminalsTable.COPY_PRINTER);
                //Asigna la impresora de copia por defecto: terminal para Prisma y Mercado Pago, de recibos para Pinpad
                setValueToComboBoxOnCondition((isPaywaySelected || isPinPadSelected || isMPSelected) && !isCopiesNoneSelected,
                        PaymentTerminalsTable.COPY_PRINTER,
                        !isPaywaySelected && !isMPSelected ? (isPinPadSelected ? PaymentTerminalCopyPrinter.RECEIPT_PRINTER.name() : null) :
                                PaymentTerminalCopyPrinter.TERMINAL.name(), null);
                // Mercado Pago terminals start in STANDALONE mode and every other type in
                // PRODUCTION.
                setValueToComboBoxOnCondition(isMPSelected, PaymentTerminalsTable.MODE, PaymentTerminalMode.STANDALONE.getKey(),
                        PaymentTerminalMode.PRODUCTION.getKey());
                reset();
            }
        };
    }

    /**
     * Listener for COPIES that repeats the COPY_PRINTER rules of the TYPE listener. Mercado Pago
     * enables COPY_PRINTER but does not make it required. Choosing NONE clears the printer and
     * allows the empty item.
     */
    private ActionListener createMainPanel() {
        return (ActionEvent ae) -> {
            if (getLastAction() != AbstractEditorCreator.ActionSource.EOF) {
                boolean isPaywaySelected = getValueFromField(PaymentTerminalsTable.TYPE) == ElectronicType.PRISMA.name();
                boolean isPinPadSelected = getValueFromField(PaymentTerminalsTable.TYPE) == ElectronicType.PINPAD.name();
                boolean isMPSelected = getValueFromField(PaymentTerminalsTable.TYPE) == ElectronicType.MP_POINT_SMART.name();
                boolean isCopiesNoneSelected = getValueFromField(PaymentTerminalsTable.COPIES) == PaymentTerminalCopies.NONE.name();
                /*
                Controles de habilitacion de campos
                 */
                //Habilita o no los campos segun el tipo de terminal
                enableDisableFieldsOnCondition((isPaywaySelected || isPinPadSelected || isMPSelected) && !isCopiesNoneSelected, PaymentTerminalsTable.COPY_PRINTER);
                /*
                Controles de obligatoriedad de campos
                 */
                //Habilita o no la obligatoriedad de los campos segun el tipo de terminal
                enableDisableEmptyValidationOnCondition((isPaywaySelected || isPinPadSelected) && !isCopiesNoneSelected, PaymentTerminalsTable.COPY_PRINTER);
                /*
                Campo vacio valor obligatorio segun seleccion
                 */
                //Borra la impresora de copia si COPIA DE COMPROBANTE se setea en NINGUNO
                clearEnteredFieldsOnCondition(isCopiesNoneSelected, PaymentTerminalsTable.COPY_PRINTER);
                //Agrega o elimina el item vacio segun tipo de terminal no payway, pinpad ni Mercado Pago o COPIA DE COMPROBANTE se setea en NINGUNO
                addRemoveEmptyItemFromComboBoxesOnCondition(!isPaywaySelected && !isPinPadSelected && !isMPSelected || isCopiesNoneSelected, PaymentTerminalsTable.COPY_PRINTER);
                //Asigna la impresora de copia por defecto: terminal para Prisma y Mercado Pago, de recibos para Pinpad
                setValueToComboBoxOnCondition((isPaywaySelected || isPinPadSelected || isMPSelected) && !isCopiesNoneSelected,
                        PaymentTerminalsTable.COPY_PRINTER,
                        !isPaywaySelected && !isMPSelected ? (isPinPadSelected ? PaymentTerminalCopyPrinter.RECEIPT_PRINTER.name() : null)
                                : PaymentTerminalCopyPrinter.TERMINAL.name(),
                        null);
            }
        };
    }

    /**
     * TYPE, COPIES, COPY_PRINTER and SHOW_PREVIEW store the enum constant as item ID, while MODE
     * stores its key. If the branch list cannot be read, BRANCH_ID stays empty and no error is
     * shown.
     */
    private void addFieldsToPanel() {
        for (ElectronicType et : ElectronicType.values()) {
            addItemToCombo(PaymentTerminalsTable.TYPE, et, et.getName());
        }
        for (PaymentTerminalCopies value : PaymentTerminalCopies.values()) {
            addItemToCombo(PaymentTerminalsTable.COPIES, value, value.getName());
        }
        for (PaymentTerminalCopyPrinter value : PaymentTerminalCopyPrinter.values()) {
            addItemToCombo(PaymentTerminalsTable.COPY_PRINTER, value, value.getName());
        }
        for (PaymentTerminalShowPreview value : PaymentTerminalShowPreview.values()) {
            addItemToCombo(PaymentTerminalsTable.SHOW_PREVIEW, value, value.getName());
        }
        for (PaymentTerminalMode value : PaymentTerminalMode.values()) {
            addItemToCombo(PaymentTerminalsTable.MODE, value.getKey(), value.getName());
        }
        try {
            List<ObjectInfo> branchList = XPos.getDataLogicSales().getBranchList().list();
            for (ObjectInfo branch : branchList) {
                addItemToCombo(PaymentTerminalsTable.BRANCH_ID, branch.getKey(), branch.getName());
            }
        } catch (BasicException ignored) {
        }
    }

    /**
     * A Provider is used, so the payment method set is requested on every lookup.
     */
    @Inject
    private Provider<Set<PaymentMethod>> paymentMethods;
    /**
     * Null until reloadPosTable first runs, and replaced by a new table on every reload. Callers
     * that may run earlier check it for null.
     */
    private TableAssociatedPaymentTerminalPos tableAssociatedPaymentTerminalPos;

    @Override
    public void writeValueDelete(Object value) {
        //No se utiliza
    }

    @Override
    protected void customTasksOnInsert() {
        // On the first insert the table may not exist yet, and updateExtraButtons then leaves the
        // buttons unchanged.
        updateExtraButtons();
        // The branch must be set before reloadPosTable, because the POS list is filtered by
        // BRANCH_ID.
        setValueToComboBox(PaymentTerminalsTable.BRANCH_ID, AppInfo.getBranchFromDB());
        getMainComponentAsCheckBox(PaymentTerminalsTable.ACTIVE).setSelected(true);
        reloadPosTable();
    }

    @Override
    protected void customTasksOnEdit() {
        // The table is rebuilt first so updateExtraButtons sees the current rows.
        reloadPosTable();
        updateExtraButtons();
    }

    /**
     * Runs before the save. For each POS marked as associated, it looks for other terminals of the
     * same TYPE already linked to that POS. All such links are collected and confirmed in one
     * dialog. Declining returns false and cancels the save. Confirming removes those links before
     * this terminal is saved. Any failure aborts with a BeanFactoryException carrying the
     * localized message. A null table lets the save go ahead unchecked.
     */
    @Override
    public boolean customValidationsBeforeSave() {
        if (tableAssociatedPaymentTerminalPos != null) {
            List<PaymentTerminalByPos> associatedTerminals = new ArrayList<>();
            for (PaymentTerminalPosAssociationRow row : tableAssociatedPaymentTerminalPos.getRows()) {
                if (row.isAssociatedToPaymentTerminal()) {
                    ElectronicType typeToInsert = null;
                    for (ElectronicType et : ElectronicType.values()) {
                        // When TYPE matches no ElectronicType, no duplicate check is made for that
                        // row.
                        if (getValueFromField(PaymentTerminalsTable.TYPE) == et.name()) {
                            typeToInsert = et;
                            break;
                        }
                    }
                    if (typeToInsert != null) {
                        List<PaymentTerminal> terminalsAssociatedToPos = DataLogicPayment.getTerminals(row.getPosId(), typeToInsert.name(), getValueFromFieldAsString(PaymentTerminalsTable.ID));
                        if (terminalsAssociatedToPos != null && !terminalsAssociatedToPos.isEmpty()) {
                            for (PaymentTerminal pt : terminalsAssociatedToPos) {
                                if (pt.getType() == typeToInsert) {
                                    PaymentTerminalByPos associatedTerminal = new PaymentTerminalByPos(pt.getId(), row.getPosId());
                                    associatedTerminals.add(associatedTerminal);
                                }
                            }
                        }
                    }
                }
            }
            if (!associatedTerminals.isEmpty()) {
                if (!XPos.confirmDialog("message.already.exists.another.terminal.associated.to.pos.with.same.type")) {
                    return false;
                }
                for (PaymentTerminalByPos terminal : associatedTerminals) {
                    try {
                        DataLogicPayment.disassociatePaymentTerminalPos(terminal.getPaymentTerminalId(), terminal.getPosId());
                    } catch (BasicException ex) {
                        throw new BeanFactoryException(AppLocal.getIntString("message.error.on.terminal.disassociation"));
                    }
                }
            }
        }
        return true;
    }

    /**
     * Writes the state of every row, not only changed ones: checked rows are associated and
     * unchecked rows disassociated. It uses the ID field, which on insert holds the sequence
     * number assigned in the constructor. Association errors are logged as severe, while
     * disassociation errors only go to the debug log.
     */
    @Override
    public void customTasksBeforeSave() {
        for (PaymentTerminalPosAssociationRow row : tableAssociatedPaymentTerminalPos.getRows()) {
            String id = getValueFromFieldAsString(PaymentTerminalsTable.ID);
            String posId = row.getPosId();
            if (row.isAssociatedToPaymentTerminal()) {
                try {
                    DataLogicPayment.associatePaymentTerminalPos(id, posId);
                } catch (BasicException exception) {
                    Logger.getLogger(PaymentTerminalView.class.getName()).log(Level.SEVERE, null, exception);
                }
            } else {
                try {
                    DataLogicPayment.disassociatePaymentTerminalPos(id, posId);
                } catch (BasicException ex) {
                    XPos.addLoggerDebug(ex.getMessage());
                }
            }
        }
    }

    @Override
    public void customTasksOnRefresh() {
        // Both extra buttons start disabled after a refresh. updateExtraButtons or a found device
        // enables them again.
        getPanelEditorField(PaymentTerminalsTable.TERMINAL_ID).getExtraButton().setEnabled(false);
        getPanelEditorField(PaymentTerminalsTable.MODE).getExtraButton().setEnabled(false);
        // Deferred to run after the current event, so the table is built from the field values the
        // refresh has loaded.
        SwingUtilities.invokeLater(this::reloadPosTable);
    }

    public void reloadPosTable() {
        buildPosTable(getValueFromFieldAsString(PaymentTerminalsTable.BRANCH_ID));
    }

    private void buildPosTable(String associatedBranch) {
        /*
         * Arma la tabla de PDV desde DataLogicPayment
         */
        String[] columnNames = {AppLocal.getIntString("label.id"), AppLocal.getIntString("label.pos"),
                AppLocal.getIntString("label.associated")};
        // A missing branch is passed as an empty string.
        if (associatedBranch == null) {
            associatedBranch = "";
        }
        tableAssociatedPaymentTerminalPos = new TableAssociatedPaymentTerminalPos(
                DataLogicPayment.getPaymentTerminalAssociatedPos(associatedBranch,
                        getValueFromFieldAsString(PaymentTerminalsTable.ID)), columnNames,
                getValueFromFieldAsString(PaymentTerminalsTable.ID),
                (Boolean) getValueFromField(PaymentTerminalsTable.ACTIVE));
        tableAssociatedPaymentTerminalPos.setDirty(getDirtyManager());
        tableAssociatedPaymentTerminalPos.moveFirst();
        getAdditionalScrollPane(1).setViewportView(tableAssociatedPaymentTerminalPos);
    }

    /**
     * Does nothing until both extra buttons and the POS table exist. The search button needs
     * Mercado Pago Point Smart and at least one POS row. The mode button needs that type and a
     * non-empty terminal ID.
     */
    private void updateExtraButtons() {
        if (getPanelEditorField(PaymentTerminalsTable.TERMINAL_ID).getExtraButton() != null &&
                getPanelEditorField(PaymentTerminalsTable.MODE).getExtraButton() != null &&
                tableAssociatedPaymentTerminalPos != null) {
            boolean isMPSelected = getValueFromField(PaymentTerminalsTable.TYPE) == ElectronicType.MP_POINT_SMART.name();
            getPanelEditorField(PaymentTerminalsTable.TERMINAL_ID).getExtraButton().setEnabled(
                    isMPSelected && !tableAssociatedPaymentTerminalPos.rows.isEmpty());
            getPanelEditorField(PaymentTerminalsTable.MODE).getExtraButton().setEnabled(
                    isMPSelected && !getMainComponentAsTextField(PaymentTerminalsTable.TERMINAL_ID).getText().isEmpty());
        }
    }
}
