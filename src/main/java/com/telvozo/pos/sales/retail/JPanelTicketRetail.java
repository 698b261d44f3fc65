/*
 * Runs the retail sales screen: it maps keys to actions, turns the typed product code into ticket
 * lines, and, for retail receipt types, prints each line on the ticket or fiscal printer as soon
 * as it is saved. Every printing path goes through printTicketLines and executePrint, which run
 * the "Head", "Body" and "Cancel" print scripts. Whenever the printed document may no longer match
 * the ticket, the code cancels it and prints every line again from the head. This happens on
 * reselecting a ticket, on a customer or receipt type change, and on a printer error it can
 * recover from. Line voids must match an earlier sale line before they are accepted. Closing
 * compares the printer subtotal with the ticket total. Three fields are shared between methods:
 * ticketLine tells the print scripts which line to print, isFinalPrint lets offer lines print, and
 * deleteCurrentTicketLine marks a void of the selected row.
 */
package com.telvozo.pos.sales.retail;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.data.DataUtils;
import ar.com.quabedex.data.Validations;
import ar.com.quabedex.fiscal.device.FiscalGeneralException;
import ar.com.quabedex.fiscal.device.FiscalPacket;
import ar.com.quabedex.fiscal.device.FiscalReturnCodes;
import ar.com.quabedex.fiscal.device.FiscalReturnCodesEpson;
import ar.com.quabedex.fiscal.device.FiscalReturnCodesGenesis;
import ar.com.quabedex.fiscal.device.ReturnCodeEnumInterface;
import ar.com.quabedex.fiscal.device.factory.FiscalPrinterStatus;
import ar.com.quabedex.fiscal.device.factory.FiscalPrinterStatusHasarExtendedProtocol;
import ar.com.quabedex.fiscal.device.factory.FiscalProviders;
import ar.com.quabedex.fiscal.device.factory.PrinterStatusIndications;
import ar.com.quabedex.fiscal.device.factory.PrinterStatusIndicationsFactory;
import ar.com.quabedex.fiscal.util.DataFormatter;
import ar.com.quabedex.gui.JUserDialog;
import ar.com.quabedex.inject.InjectorHolder;
import ar.com.quabedex.keyboard.KeyboardManager;
import ar.com.quabedex.keyboard.ResourceKeyboardEventDefintionBuilder;
import ar.com.quabedex.logger.LogFormatter;
import ar.com.quabedex.perception.PerceptionParser;
import ar.com.quabedex.pos.fiscal.sales.ReceiptFiscalTypeEmun;
import ar.com.quabedex.pos.functions.PosFunctionsEnum;
import ar.com.quabedex.pos.inventory.DispatchLineInfo;
import ar.com.quabedex.pos.inventory.JPanelViewPendingInvoice;
import ar.com.quabedex.pos.inventory.prices.DataLogicPrices;
import ar.com.quabedex.pos.inventory.prices.ProductsSalesByQtyInfo;
import ar.com.quabedex.pos.ticket.TicketLinePropertiesEnum;
import ar.com.quabedex.swing.lookandfeel.ResourceHelper;
import ar.com.quabedex.taxes.TaxesTypes;

import com.google.common.base.Strings;
import com.google.common.base.Throwables;
import com.telvozo.basic.BasicException;
import com.telvozo.beans.JNumberDialog;
import com.telvozo.data.gui.JAppHelper;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.ProductsSearchSequence;
import com.telvozo.pos.printer.DeviceFiscalPrinter;
import com.telvozo.pos.printer.TicketPrinterException;
import com.telvozo.pos.sales.ClosedTicketInfo;
import com.telvozo.pos.sales.JClosedTicketSelector;
import com.telvozo.pos.sales.JPanelTicket;
import com.telvozo.pos.sales.JPanelTicketSales;
import com.telvozo.pos.sales.JProductAttEdit;
import com.telvozo.pos.sales.JProductLineEdit;
import com.telvozo.pos.sales.TaxesException;
import com.telvozo.pos.scale.ScaleDialog;
import com.telvozo.pos.scale.ScaleException;
import com.telvozo.pos.scripting.ScriptEngine;
import com.telvozo.pos.scripting.ScriptException;
import com.telvozo.pos.scripting.ScriptFactory;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.TaxInfo;
import com.telvozo.pos.ticket.ThirdPartyInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.ticket.TicketTaxInfo;
import com.telvozo.pos.ticket.type.JTicketTypeList;
import com.telvozo.pos.ticket.type.ReceiptTypeInfo;
import com.telvozo.pos.ticket.type.ReceiptTypeSelector;
import com.telvozo.pos.ticket.type.TicketTypeInfo;
import com.telvozo.pos.util.RoundUtils;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Sales panel for retail receipts; most work is done on the inherited active ticket (m_oTicket /
 * getActiveTicket()), the user input helper userIO, the ticket printer m_TTP and the inherited POS
 * function checks.
 */
public class JPanelTicketRetail extends JPanelTicketSales {

    /**
     * Index of the line the "Body" script receives as "ticketline"; printTicketLines sets it
     * before each print, and executePrint resets it to 0 when it falls outside 0..lineCount-1,
     * which covers the initial -1.
     */
    private int ticketLine = -1;
    /**
     * Largest absolute difference allowed between the printer subtotal and the ticket total, both
     * rounded to 2 decimals; read from "round.tolerance" in init, "0.00" when absent. With 0.05, a
     * printer 100.03 against a ticket 100.00 passes.
     */
    private Double roundTolerance = 0.0D;
    /**
     * While false, printTicketLines skips offer lines; printLinesAddedAtClose turns it on only for
     * its own print pass.
     */
    private boolean isFinalPrint = false;
    private final boolean flag = false;
    /**
     * Set only while deleteCurrentTicketLine voids the selected row; it makes
     * addProductAfterValidations copy that row and makes linkRefundLine link the void to that row
     * alone.
     */
    private boolean deleteCurrentTicketLine = false;

    @Override
    public void init(AppView app) throws BeanFactoryException {
        // The parent is initialised first because the keyboard definitions below read m_App,
        // dlSystem and taxeslogic.
        super.init(app);
        AppConfig ac = new AppConfig(app.getProperties().getConfigFile());
        ac.load();
        registerKeyboardHandlers();
        userIO.hideControls(m_jbtnScale);
        // Double.valueOf throws NumberFormatException if the property is not a number, which
        // aborts init.
        roundTolerance = Double.valueOf((String) ac.getProperty("round.tolerance", "0.00"));
        userCombo.setEnabled(false);
        XPos.fiscalReportDownloadRequired(true);
    }

    private void registerKeyboardHandlers() {
        // The manager is created lazily, so handlers added by the parent before this point are
        // kept.
        if (m_keyboardManager == null) m_keyboardManager = new KeyboardManager(getClass().getSimpleName());
        m_keyboardManager.addKeyboarEventHandler(KeyEvent.VK_D, keyMask, (KeyEvent keyEvent) -> {
            addLogger(keyEvent);
            generalOffer(true, true);
        });

        m_keyboardManager.addKeyboarEventHandler(KeyEvent.VK_E, keyMask, (KeyEvent keyEvent) -> {
            addLogger(keyEvent);
            generalOffer(false, true);
        });

        m_keyboardManager.addKeyboarEventHandler(KeyEvent.VK_K, keyMask, (KeyEvent keyEvent) -> {
            addLogger(keyEvent);
            posFunctions.validateMode(PosFunctionsEnum.PLU_DISCOUNT, getActiveTicket());
        });

        // Reprints the last ticket with the configured mask, or with Ctrl when no mask is
        // configured.
        m_keyboardManager.addKeyboarEventHandler(KeyEvent.VK_P, keyMask == 0 ? KeyEvent.CTRL_MASK : keyMask, (KeyEvent keyEvent) -> {
            addLogger(keyEvent);
            reprintLastTicket();
        });
        m_keyboardManager.addKeyboarEventHandler(KeyEvent.VK_P, KeyEvent.CTRL_MASK, (KeyEvent keyEvent) -> {
            addLogger(keyEvent);
            closedTicketReload();
        });
        m_keyboardManager.addKeyboarEventHandler(KeyEvent.VK_S, keyMask, (KeyEvent keyEvent) -> {
            selectedPendingInvoice();
        });
        m_keyboardManager.addKeyboarEventHandler(KeyEvent.VK_V, keyMask, (KeyEvent keyEvent) -> {
            addLogger(keyEvent);
            selectPanel(PRODUCT_CATALOG);
        });
        // Uses Alt+Z unless the configured mask is itself Alt, in which case Ctrl+Z is used.
        m_keyboardManager.addKeyboarEventHandler(KeyEvent.VK_Z, keyMask != KeyEvent.ALT_MASK ? KeyEvent.ALT_MASK : KeyEvent.CTRL_MASK, (KeyEvent keyEvent) -> {
            XPos.downloadFiscalReports(false);
        });

        m_keyboardManager.addKeyboarEventHandler(KeyEvent.VK_F1, (KeyEvent keyEvent) -> {
            addLogger(keyEvent);
            JAppHelper.showMessage(this);
        });

        m_keyboardManager.addKeyboarEventHandler(KeyEvent.VK_F6, (KeyEvent keyEvent) -> {
            addLogger(keyEvent);
            closedCashReport();
        });

        m_keyboardManager.addKeyboarEventHandler(KeyEvent.VK_F7, (KeyEvent keyEvent) -> {
            addLogger(keyEvent);
            // Closing only follows when addPrintLine stored a resume text; otherwise F7 does
            // nothing more.
            if (addPrintLine()) closeCurrentTicket();
        });

        m_keyboardManager.addKeyboarEventHandler(KeyEvent.VK_F9, keyMask == 0 ? KeyEvent.CTRL_MASK : keyMask, (KeyEvent keyEvent) -> {
            addLogger(keyEvent);
            // While bypassed, executePrint prints nothing and reports success, so lines are still
            // marked as printed.
            setPrinterBypassed(!isPrinterBypassed());
        });
        m_keyboardManager.addKeyboarEventHandler(KeyEvent.VK_F11, (KeyEvent keyEvent) -> {
            addLogger(keyEvent);
            deleteCurrentTicket();
        });
        m_keyboardManager.addKeyboarEventHandler(KeyEvent.VK_ENTER, (KeyEvent keyEvent) -> {
            addLogger(keyEvent);
            // Unless "keyboard.enter.sales.enabled" is "true" (any case), Enter clears the last
            // PLU before adding the product.
            if (!"true".equalsIgnoreCase(XPos.getProperty("keyboard.enter.sales.enabled")))
                userIO.setLastPlu("");
            addProduct();
        });

        m_keyboardManager.addKeyboarEventHandler(KeyEvent.VK_DELETE, (KeyEvent keyEvent) -> {
            addLogger(keyEvent);
            stateToZero(true);
        });

        m_keyboardManager.addKeyboarEventHandler(KeyEvent.VK_ADD, (KeyEvent keyEvent) -> {
            addLogger(keyEvent);
            addProduct();
        });

        m_keyboardManager.addKeyboarEventHandler(KeyEvent.VK_SUBTRACT, keyMask, (KeyEvent keyEvent) -> {
            addLogger(keyEvent);
            posFunctions.validateMode(PosFunctionsEnum.PLU_VOID, getActiveTicket());
        });

        // Registered without a key code; it passes each event's typed character to
        // stateTransition, which adds products, closes the ticket or fills the input buffers.
        m_keyboardManager.addKeyboarEventHandler(null, (KeyEvent keyEvent) -> {
            addLogger(keyEvent);
            stateTransition(keyEvent.getKeyChar());
        });

        // Adds the extra key definitions from the "Keyboard.Ticket" resource, giving their scripts
        // the tax logic, the current user, this panel as "sales" and the application.
        ResourceKeyboardEventDefintionBuilder builder =
                new ResourceKeyboardEventDefintionBuilder(this, "Keyboard.Ticket", dlSystem)
                        .addParameter("taxeslogic", taxeslogic)
                        .addParameter("user", m_App.getAppUserView().getUser())
                        .addParameter("sales", this)
                        .addParameter("app", m_App);


        m_keyboardManager.addKeyboardEventDefintions(builder.build());
    }

    @Override
    public void enableDisableCAEA() {
        getEnableDisableCAEA().activate();
    }

    /**
     * Imports the lines of pending dispatch documents into an empty ticket. It is allowed only on
     * a hub, with a customer other than "0" and a receipt type other than TICKET_REMITO. Each line
     * is saved and, for retail receipts, printed at once.
     */
    public void selectedPendingInvoice() {
        if (!XPos.isHub()) {
            XPos.messageWarning(AppLocal.getIntString("message.pendingdispatch.operationnotallowed"));
            return;
        }
        if (!getActiveTicket().getLines().isEmpty()) {
            XPos.messageWarning(AppLocal.getIntString("message.mustcloseordeleteticketbeforeexecuteaction"));
            return;
        }
        if (getActiveTicket().getCustomer().getId().equals("0")) {
            XPos.messageWarning(AppLocal.getIntString("message.mustselectcustomer"));
            return;
        }
        if (getActiveTicket().getReceiptTypeInfo().getType().equals(TicketTypeInfo.TICKET_REMITO.getKey())) {
            XPos.messageWarning(AppLocal.getIntString("message.mustselectreceipttype"));
            return;
        }
        JPanelViewPendingInvoice view = new JPanelViewPendingInvoice(dlSales, getActiveTicket().getCustomer(), getSelectedPriceListId());
        if (JUserDialog.showPersonalizeDialog(this, view, JUserDialog.OK_CANCEL_OPTION)) {
            List<DispatchLineInfo> dispatchLines = view.getSelectedPendingInvoiceLines();
            if (!dispatchLines.isEmpty()) {
                boolean applyCurrentPriceSel = view.isApplyCurrentPriceSell();
                // A credit import switches the ticket to the refund receipt type with the same
                // letter, and refreshes the fiscal info and the type label before any line is
                // added.
                if (view.getIsCredit()) {
                    try {
                        ReceiptTypeInfo rti = dlSales.getRefundReceiptType(getActiveTicket().getReceiptTypeInfo().getLetter());
                        if (rti == null) {
                            XPos.messageWarning(AppLocal.getIntString("message.noexistsreceipttype"));
                            return;
                        }
                        getActiveTicket().setReceiptTypeInfo(rti);
                        setFiscalInfo();
                        m_jTicketType.setText(getActiveTicket().getReceiptTypeInfo().getName());
                    } catch (BasicException ex) {
                        XPos.messageError(AppLocal.getIntString("message.errorloadreceipttype"), ex);
                        return;
                    }
                }
                // The dispatch documents are attached before the lines; addProductAfterValidations
                // then refuses normal products for this ticket.
                getActiveTicket().setDispatchInfoList(view.getSelectedPendingInvoice());
                for (DispatchLineInfo line : dispatchLines) {
                    ProductInfoExt oProduct = null;
                    try {
                        // A product that cannot be found is skipped without notice. A lookup
                        // error is reported and stops the import.
                        oProduct = dlSales.getProductInfoByCriteria(line.getReference(), ProductsSearchSequence.REFERENCE, getSelectedPriceListId());
                    } catch (BasicException ex) {
                        XPos.messageError(ex.getMessage(), ex);
                        return;
                    }
                    if (oProduct != null) {
                        double priceSell;
                        // The dispatch line gives either its current net sell price or the price
                        // it was dispatched at. A zero price is replaced by the price-list lookup,
                        // and so is any price when the product's own sell price is NaN.
                        if (applyCurrentPriceSel) priceSell = line.getCurrentSellPriceNet();
                        else priceSell = line.getDispatchPriceSellNet();
                        if (priceSell == 0.0) priceSell = lookupProductPrice(oProduct.getID());
                        else if (isNaN(oProduct.getPriceSell())) priceSell = lookupProductPrice(oProduct.getID());
                        TicketLineInfo oLine = buildLineInfo(oProduct, line.getUnits(), priceSell);
                        // A name carried by the dispatch line overrides the product name on the
                        // printed line.
                        if (!Strings.isNullOrEmpty(line.getName())) oLine.setProperty("product.name", line.getName());
                        try {
                            // Failing to find the third party leaves the line without one; the
                            // import continues.
                            ThirdPartyInfo tpi = dlSales.findThirdParty(oProduct.getThirdParty());
                            if (tpi != null) {
                                oLine.setThirdParty(tpi);
                                oLine.setProperty(TicketLinePropertiesEnum.THIRD_PARTY_SYMBOL.getValue(), tpi.getSymbol());
                                oLine.setProperty(TicketLinePropertiesEnum.THIRD_PARTY_ID.getValue(), tpi.getId());
                            }
                        } catch (BasicException ex) {
                            // do nothing
                        }
                        if (oProduct.getAttributeSetID() != null) {
                            if (line.getAttSetInstanceId() != null) {
                                oLine.setProductAttSetInstId(line.getAttSetInstanceId());
                                oLine.setProductAttSetInstDesc(line.getAttSetInstanceDescription());
                            } else {
                                // Cancelling the attribute dialog stops the whole import; lines
                                // added before this one stay on the ticket.
                                if (showProductAttributes(oLine) == null) {
                                    stateToZero(true);
                                    return;
                                }
                            }
                        }
                        if (oLine.getThirdParty() != null) thirdPartyInfoMap.put(oLine.getThirdParty().getId(), oLine.getThirdParty());
                        oLine.setPriceList(getSelectedPriceList());
                        try {
                            DataLogicPrices dlPrices = InjectorHolder.getInstance(DataLogicPrices.class);
                            List<ProductsSalesByQtyInfo> rows = dlPrices.getProductsSalesOrderBy(oProduct.getID()).list();
                            // Quantity-based price lists are copied to the line; rows without a
                            // quantity are ignored, and lookup errors are only logged.
                            for (ProductsSalesByQtyInfo row : rows) if (row.getQuantity() != null)
                                oLine.addPriceListByQty(row.getQuantity(), row.getPriceListId());
                        } catch (BasicException ex) {
                            XPos.addLoggerDebug(ex.getMessage());
                        }
                        oLine.setProperty("product.extrafield", oProduct.getExtraField() == null ? "" : oProduct.getExtraField());
                        oLine.setProperty("product.groupid", oProduct.getGroupID() == null ? "" : oProduct.getGroupID());
                        try {
                            // A save error is logged and the line still goes on to printing.
                            addAndSaveTicketLine(oLine);
                        } catch (BasicException ex) {
                            Logger.getLogger(JPanelTicketRetail.class.getName()).log(Level.SEVERE, null, ex);
                        }
                        // Retail receipts print each imported line at once. If printing throws
                        // while the ticket has lines and this line is unprinted, the fiscal
                        // document is cancelled.
                        if (getActiveTicket().getReceiptTypeInfo().isRetail()) {
                            try {
                                printTicketLines();
                                if (getActiveTicket().mustCancelTicket()) deleteCurrentTicketOnError();
                            } catch (Exception ex) {
                                Logger.getLogger(JPanelTicketRetail.class.getName()).log(Level.SEVERE, null, ex);
                                if ((getActiveTicket() != null && !getActiveTicket().getLines().isEmpty()) && !oLine.isPrinted())
                                    cancelTicket();
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void addLogger(char message) {
        String msj;
        switch (message)
        {
            case '\n':
                msj = "ENTER";
                break;
            case '§':
                msj = "SECTION (§)";
                break;
            case '\u0012':
                msj = "ALT";
                break;
            case '\uffff':
                msj = "CHAR_UNDEFINED (\\uffff)";
                break;
            case ' ':
                msj = "SPACE";
                break;
            case 8:
                msj = "BACK_SPACE";
                break;
            default:
                msj = message + "";
        }

        XPos.addKeyTypedLog(getClass(), msj);
    }

    /**
     * Toggles the PLU discount function: releases it when it is the current function, otherwise
     * shows it.
     */
    private void togglePluDiscount() {
        if (getPosFunctions().getCurrent().equals(PosFunctionsEnum.PLU_DISCOUNT)) getPosFunctions().release(PosFunctionsEnum.PLU_DISCOUNT);
        else
            getPosFunctions().showFunction(PosFunctionsEnum.PLU_DISCOUNT);
    }

    private void reprintLastTicket() {
        reprintTicket((String) null);
    }

    /**
     * Reprints a ticket: the last one of the active cash when ticketId is null, otherwise the one
     * loaded by id. Any failure is rethrown as a RuntimeException.
     */
    private void reprintTicket(String ticketId) {
        try {
            TicketInfo t = ticketId == null ? dlSales.getLastTicket(m_App.getActiveCashIndex()) : dlSales.loadTicket(ticketId);
            // A fiscal-printer ticket whose emitter is not -1 is not reprinted; the input is just
            // reset.
            if (t != null && t.getReceiptTypeInfo().isFiscalPrinter() && t.getEmitter() != -1) {
                stateToZero(true);
                return;
            } else if (t == null || !m_functionManager.checkFunction(m_oTicket.getId(), PosFunctionsEnum.REPRINT_TICKET)) {
                stateToZero(true);
                return;
            } else {
                if (t.getReceiptTypeInfo().isFiscalPrinter()) {
                    if (t.getReceiptTypeInfo().isCredit()) {
                        // For a fiscal credit note every line's multiply is negated on the loaded
                        // ticket before printing, so 2 becomes -2.
                        for (TicketLineInfo tli : t.getLines()) tli.setMultiply(-tli.getMultiply());
                    }
                    DeviceFiscalPrinter dfp = m_App.getDeviceTicket().getFiscalPrinter();
                    dfp.setTicketInfo(t);
                    printTicket("Printer.TicketFiscal", t, null);
                } else printTicket("Printer.Ticket", t, null);
                // Writes the ticket number and emitter that the print left on the ticket back to
                // its row.
                updateTicketFiscalData(t);
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex.getMessage(), ex);
        }
    }

    /**
     * Stores ticketid and emitter on the tickets row whose id matches, but only for fiscal-printer
     * receipt types. Other types prepare the statement and close it without running it; SQL errors
     * become RuntimeException.
     */
    private void updateTicketFiscalData(TicketInfo ticketInfo) {
        final String q = "update tickets set ticketid = ?, emitter = ?  where id = ?";
        try (PreparedStatement ps = m_App.getSession().getConnection().prepareStatement(q)) {
            if (ticketInfo.getReceiptTypeInfo().isFiscalPrinter()) {
                ps.setInt(1, ticketInfo.getTicketId());
                ps.setInt(2, ticketInfo.getEmitter());
                ps.setString(3, ticketInfo.getId());
                ps.execute();
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex.getMessage(), ex);
        }
    }

    @Override
    protected void buttonTransition(ProductInfoExt prod) {
        // The PLU code is set from the product first because addProductAfterValidations reads the
        // typed code from userIO, not from the product.
        userIO.setPluCode(prod);
        addProduct(prod);
    }

    public void closedCashReport() {
        try {
            // A failure to reprint the cash close is only logged at level 0; the user gets no
            // message.
            XPos.reprintClosedCash();
        } catch (Exception ex) {
            XPos.addLoggerDebug(0, ex.getMessage());
        }
    }

    public void closedTicketReload() {
        try {
            // Needs REPRINT_CLOSED_TICKET; the selected ticket then goes through the same rules as
            // reprintTicket.
            if (m_functionManager.checkFunction(m_oTicket.getId(), PosFunctionsEnum.REPRINT_CLOSED_TICKET)) {
                ClosedTicketInfo cti = new JClosedTicketSelector(m_App).showDialog();
                if (cti != null && cti.getTicketInfo() != null) reprintTicket(cti.getTicketInfo().getId());
            }
        } catch (Exception ex) {
            XPos.addLoggerDebug(0, ex.getMessage());
        }
    }

    /**
     * Closes the ticket in a fixed order. First the parent's closability check, then the fiscal
     * total comparison, then closeTicket; only a successful close clears the ticket from the bag.
     * Every path that passed the closability check ends with a reset of the input.
     */
    public void closeCurrentTicket() {
        if (ticketCanBeClosed()) {
            // A printer subtotal that disagrees with the ticket beyond the tolerance stops the
            // close before anything is saved.
            if (!checkFiscalTotalsMatch()) {
                refreshTicket();
                stateToZero(true);
                return;
            }
            if (closeTicket(m_oTicket, m_oTicketExt)) {
                // The ticket was saved before printing: the number and emitter the fiscal printer
                // gave it are written back, as after a reprint.
                updateTicketFiscalData(m_oTicket);
                thirdPartyInfoMap.clear();
                ticketsBag.deleteTicket();
                int lastZ = m_TTP.getDeviceTicket().getFiscalPrinter().getLastZ();
                // The next cash close number is the last Z plus one, so a last Z of 57 gives 58. A
                // printer reporting -1 stores -1.
                XPos.setActiveCashCloseNum((lastZ != -1) ? lastZ + 1 : -1);
            } else {
                // A failed close empties the resume text that addPrintLine stored, so the next
                // attempt asks for it again.
                m_oTicket.setProperty("apply_print_line", "");
                refreshTicket();
            }
            stateToZero(true);
        } else {
            refreshTicket();
        }
    }

    @Override
    public void setActiveTicket(TicketInfo oTicket, Object oTicketExt, boolean reprintDocument) {
        super.setActiveTicket(oTicket, oTicketExt, false);
        if (reprintDocument)
            try {
                validateOfferOrFiscalPrinter(m_TTP.getDeviceTicket().getFiscalPrinter());
            } catch (Exception ex) {
                stateToZero(true);
            }
    }

    public void addProduct() {
        addProduct(null);
    }

    /**
     * Shows the wait cursor around the whole add. productCanBeAdded gates it; when it refuses,
     * nothing is added.
     */
    public void addProduct(ProductInfoExt oProduct) {
        XPos.AppView().waitCursorBegin();
        if (productCanBeAdded()) addProductAfterValidations(oProduct);
        XPos.AppView().waitCursorEnd();
    }

    /**
     * Turns the typed code into a saved ticket line. Each refusal resets the input and returns.
     * Checks that throw BasicException or ScaleException end in the outer catch, which shows the
     * message as a resource key.
     */
    public void addProductAfterValidations(ProductInfoExt oProduct) {
        Double units = 1.0;
        double units2 = 0.0;
        String userInput = userIO.getPlu();
        LinkedList<String> m_codeParts = userIO.getCodeParts();
        TicketLineInfo oLine = null;
        // Captured before any dialog runs, so later printing follows the receipt type the add
        // started with.
        Boolean isRetail = getActiveTicket().getReceiptTypeInfo().isRetail();
        setNewReferenceTicket();
        try {
            if (!canGenerateTransactions()) return;
            if (userInput.isEmpty()) {
                XPos.messageWarningAttentionRequired(AppLocal.getIntString("message.inputcode"));
                return;
            }
            if (isRetail && !printerStateIsValid()) return;
            // The letter O followed by 12 digits, "searchkey" and "loyalty" skip the product
            // lookup and go to the parent's Enter handling.
            boolean isSpecialCode = userInput.matches("O[0-9]{12}") || userInput.equals("searchkey") || userInput.equals("loyalty");
            if (!isSpecialCode) {
                // Tickets that imported dispatch documents accept no further products.
                if (getActiveTicket() != null && !getActiveTicket().getDispatchInfoList().isEmpty()) {
                    XPos.messageWarningAttentionRequired(AppLocal.getIntString("message.warning.cannotadditems"));
                    stateToZero();
                    return;
                }
                // A passed-in product is used only when its sell price is above zero; a zero or
                // NaN price makes it look up the product again by the typed code, search sequence
                // and price list.
                oProduct = oProduct != null && oProduct.getPriceSell() > 0.0 ? oProduct : dlSales.getProductInfoByCriteria(userInput, userIO.searchSequence(), getSelectedPriceListId());
                if (oProduct == null) {
                    XPos.messageWarningAttentionRequired(AppLocal.getIntString("message.noproduct"), userInput);
                    stateToZero(true);
                    return;
                } else if (super.belongsToMenu(oProduct, null)) {
                    stateToZero(true);
                    return;
                }
                // The line keeps the code as typed, which may differ from the product's stored
                // code.
                oProduct.setCode(userInput);
                if (!m_codeParts.isEmpty()) {
                    try {
                        JProductAttEdit attGet = JProductAttEdit.getAttributesEditor(this, XPos.getAppSession());
                        // Extra code parts are matched against the product's attribute set; a
                        // match is stored on the product as "attributesId" and
                        // "attributesDescription" for use further down.
                        if (attGet.findAttributes(oProduct.getAttributeSetID(), m_codeParts)) {
                            oProduct.setProperty("attributesId", attGet.getAttributeSetInst());
                            oProduct.setProperty("attributesDescription", attGet.getAttributeSetInstDescription());
                        }
                    } catch (Exception e) {
                        XPos.messageWarningAttentionRequired(e.getMessage(), e, e.getCause().toString());
                        stateToZero(true);
                        return;
                    }
                }
                // Throws when a general offer exists on a retail ticket. On other receipt types it
                // may remove the offer after a confirmation.
                validateOfferOrFiscalPrinter(oProduct);
                // a scale code is only allowed for SCALE products
                if (userIO.isScaleCode() && !oProduct.getType().equalsIgnoreCase("SCALE")) {
                    XPos.messageWarningAttentionRequired(AppLocal.getIntString("scale.mode.not.allowed"), userInput);
                    stateToZero(true);
                    return;
                }
                // the multiply key requires the PLU_MULTIPLY function
                if (userIO.multiplyPressed() &&
                    !m_functionManager.checkFunction(m_oTicket.getId(), PosFunctionsEnum.PLU_MULTIPLY, oProduct.getCode(), oProduct.getName(), units)) {
                    stateToZero(true);
                    return;
                }
                // Checks the stacked POS functions against the ticket reference, code, name, typed
                // units and price with tax before any line is built.
                if (!posFunctions.checkStackFunctions(m_oTicket.printRef(), oProduct.getCode(), oProduct.getName(), userIO.getUnits(), oProduct.printPriceSellTax())) {
                    stateToZero(true);
                    return;
                }
                if (oProduct.isBottle()) {
                    // A bottle product adds no line of its own. The typed units are passed
                    // negated, which makes processBottle take back that many sold bottles.
                    processBottle(oProduct.getID(), -userIO.getUnits());
                    refreshTicket(isRetail);
                } else {
                    if (oProduct.getType().equals("SCALE") && !userIO.isScaleCode()) {
                        // A SCALE product typed by hand instead of read from a scale barcode needs
                        // VERIFY_ISO_INPUT authorisation.
                        if (!m_functionManager.checkFunction(m_oTicket.getId(), PosFunctionsEnum.VERIFY_ISO_INPUT, oProduct.getCode(), oProduct.getName())) {
                            stateToZero(true);
                            return;
                        }
                    }
                    if (deleteCurrentTicketLine) {
                        int i = ticketLines.getSelectedIndex();
                        // Voiding the selected row copies that row so that price, name and
                        // discount are kept, and marks the copy as unprinted.
                        oLine = m_oTicket.getLine(i).copyNewTicketLine();
                        oLine.setProperty("product.printed", "false");
                        // The row's units already include the product pack quantity, so they
                        // are used as they are.
                        units = userIO.getUnits();
                        oLine.setMultiply(units);
                        units2 = oLine.getUnits2();
                    } else if (oProduct.getType().equals("SCALE")) {
                        if (oProduct.getPriceSell() == 0.0 || isNaN(oProduct.getPriceSell())) {
                            // A missing price is taken from the price list and the taxed price
                            // rebuilt from it. A price of 10 with a rate of 0.21 gives 12.10.
                            oProduct.setPriceSell(lookupProductPrice(oProduct.getID()));
                            double dTaxRate = taxeslogic.getTaxRate(oProduct.getID(), userIO.getPrice(), true);
                            oProduct.setPriceSellTax(oProduct.getPriceSell() * (1.0 + dTaxRate));
                        }
                        if (oProduct.isScale()) {
                            // Weighed products take units or weight from the scale barcode;
                            // otherwise the weight comes from the scale, the typed quantity, the
                            // pack quantity or a dialog.
                            if (userIO.isScaleCode()) {
                                if (oProduct.isScaleUnits()) {
                                    units = userIO.getUnits();
                                } else {
                                    units = userIO.getWeight();
                                }
                            } else units = readScaleWeight(oProduct);
                        } else if (oProduct.getPriceSellTax() == 0.0) units = 1.0;
                        else {
                            if (userIO.isScaleCode()) {
                                double price = userIO.getPrice();
                                if (RoundUtils.round(price, 2) == 0.0) {
                                    XPos.messageError(AppLocal.getIntString("error.pricezeronovalid"), userInput);
                                    stateToZero(true);
                                    return;
                                }
                                // A price barcode is turned into a quantity. A barcode price of
                                // 25.00 on a taxed unit price of 12.50 gives 2 units; the net
                                // price is used instead when the code is flagged as without tax.
                                if (userIO.isFlagwihtoutTax()) units = price / oProduct.getPriceSell();
                                else units = price / oProduct.getPriceSellTax();
                            } else if (userIO.getUnits() != 1.0) units = userIO.getUnits();
                            else {
                                // With no typed quantity, the cashier types the amount and it is
                                // divided by the taxed price, so 30 at 12 gives 2.5.
                                units = askScalePrice(oProduct);
                                units /= oProduct.getPriceSellTax();
                            }
                        }
                    } else units = userIO.getUnits() * oProduct.getQuantity();
                    if (isActivateDoubleUnits && !Strings.isNullOrEmpty(oProduct.getUnitmeasure2()))
                        units2 = askUnits2Quantity(oProduct, units);
                    if (getPosFunctions().contains(PosFunctionsEnum.PLU_DISCOUNT)) for (TicketLineInfo line : getActiveTicket().getLines()) {
                        // In discount mode a product that already has a discounted line
                        // ("productocondescuento" = "si") cannot be added again.
                        if (Objects.equals(line.getProductID(), oProduct.getID()) && Objects.equals(line.getProperty("productocondescuento"), "si")) {
                            XPos.messageWarning("message.cannot.modify.product");
                            stateToZero(true);
                            return;
                        }
                    }
                    // Free-price and price products, and any product in discount mode, open the
                    // line editor. Its result replaces the built line and its multiply replaces
                    // the units; a null result means the edit was cancelled.
                    if (DataUtils.isInList(oProduct.getType(), "FREE_PLU", "PRICE") | getPosFunctions().contains(PosFunctionsEnum.PLU_DISCOUNT)) {
                        TicketLineInfo newline = JProductLineEdit.showMessage(this, m_App, this.buildLineInfo(oProduct, units, oProduct.getPriceSell()), oProduct, userIO, getActiveTicket().getReceiptTypeInfo().isFiscalPrinter());
                        if (newline == null) {
                            stateToZero(true);
                            return;
                        }
                        oLine = newline;
                        units = newline.getMultiply();
                    }
                    if (oLine == null) {
                        double priceSell;
                        // A zero or NaN product price is replaced by lookupProductPrice, which
                        // prefers the alternative price list.
                        if (oProduct.getPriceSell() == 0.0) priceSell = lookupProductPrice(oProduct.getID());
                        else if (isNaN(oProduct.getPriceSell())) priceSell = lookupProductPrice(oProduct.getID());
                        else priceSell = oProduct.getPriceSell();
                        // buildLineInfo is used when the product has no extra field, or when the
                        // customer's tax category is none of "1", "5" and "9"-with-extra-field
                        // "IVACA"; otherwise buildLineInfoCA builds the line.
                        if (!getActiveTicket().getCustomer().getTaxCustCategoryID().equals("1") && !getActiveTicket().getCustomer().getTaxCustCategoryID().equals("5") && !(getActiveTicket().getCustomer().getTaxCustCategoryID().equals("9") && "IVACA".equals(getActiveTicket().getCustomer().getExtraField())) || oProduct.getExtraField() == null)
                            oLine = buildLineInfo(oProduct, units, priceSell, units2);
                        else oLine = buildLineInfoCA(oProduct, units, priceSell, units2);
                    } else oLine.setUnits2(units2);
                    if (posFunctions.getFirstFunction() == PosFunctionsEnum.PLU_VOID) {
                        // In void mode the quantities are negated, so selling 2 becomes -2 and the
                        // line later matches the original sale.
                        oLine.setMultiply(-oLine.getMultiply());
                        oLine.setUnits2(-oLine.getUnits2());
                    }
                    if (isActivateDoubleUnits && !Strings.isNullOrEmpty(oProduct.getUnitmeasure2())) oLine.setUnitMeasure2(oProduct.getUnitmeasure2());
                    if (!oProduct.isScale() || oProduct.isScaleUnits()) {
                        // For non-weighed products and unit-scale products, a non-fractionable
                        // product refuses a fractional quantity such as 1.5.
                        if (!oProduct.isFractionable() && !DataUtils.isInteger(units)) {
                            XPos.messageWarningAttentionRequired(AppLocal.getIntString("error.no.fractionable.plu"), userInput);
                            stateToZero(true);
                            return;
                        }
                    }
                    // Runs the validation script and the void and zero-price checks; a thrown key
                    // reaches the outer catch and no line is saved.
                    validateTicketLine(oLine, oProduct);
                    // A void must link to a matching earlier sale line, or it throws.
                    linkRefundLine(oLine);
                    if (oProduct.getAttributeSetID() != null) {
                        if (oProduct.getProperty("attributesId") != null) {
                            oLine.setProductAttSetInstId(oProduct.getProperty("attributesId"));
                            oLine.setProductAttSetInstDesc(oProduct.getProperty("attributesDescription"));
                        } else if (showProductAttributes(oLine) == null) {
                            stateToZero(true);
                            return;
                        }
                    }
                    String thirdPartyId = oProduct.getThirdParty();
                    if (!Strings.isNullOrEmpty(thirdPartyId)) {
                        oLine.setThirdParty(dlSales.findThirdParty(thirdPartyId));
                        // findThirdParty is expected to return a party for a non-empty id; its id
                        // and symbol are copied to line properties for the print scripts.
                        String thirdParty = oLine.getThirdParty().getId();
                        String thirdPartySymbol = oLine.getThirdParty().getSymbol();
                        oLine.setProperty(TicketLinePropertiesEnum.THIRD_PARTY_SYMBOL.getValue(), thirdPartySymbol);
                        oLine.setProperty(TicketLinePropertiesEnum.THIRD_PARTY_ID.getValue(), thirdParty);
                        thirdPartyInfoMap.put(thirdPartyId, oLine.getThirdParty());
                    }
                    oLine.setPriceList(getSelectedPriceList());
                    DataLogicPrices dlPrices = InjectorHolder.getInstance(DataLogicPrices.class);
                    List<ProductsSalesByQtyInfo> rows = dlPrices.getProductsSalesOrderBy(oProduct.getID()).list();
                    for (ProductsSalesByQtyInfo row : rows) if (row.getQuantity() != null) oLine.addPriceListByQty(row.getQuantity(), row.getPriceListId());
                    oLine.setProperty("product.extrafield", oProduct.getExtraField() == null ? "" : oProduct.getExtraField());
                    oLine.setProperty("product.groupid", oProduct.getGroupID() == null ? "" : oProduct.getGroupID());
                    addAndSaveTicketLine(oLine);
                    // Adds the returnable bottle line, if any, with the same signed multiply, so a
                    // voided product also voids its bottle.
                    processBottle(oLine.getBottleID(), oLine.getMultiply());
                    userIO.setLastPlu(oProduct);
                }
                // The input is reset before printing so that a print failure does not leave the
                // typed code in the buffer.
                stateToZero();
                if (isRetail) {
                    try {
                        printTicketLines();
                        // A ticket flagged for cancellation after printing is sent to the catch by
                        // throwing. The catch removes the new line if it was not printed and
                        // deletes the ticket.
                        if (getActiveTicket().mustCancelTicket()) throw new Exception();
                        m_jTicketId.setText(m_oTicket.getName(null));
                    } catch (Exception ex) {
                        if ((m_oTicket != null && !m_oTicket.getLines().isEmpty()) && (oLine != null && !oLine.isPrinted())) this.removeTicketLine(oLine.getTicketLine());
                        if (getActiveTicket().mustCancelTicket()) deleteCurrentTicketOnError();
                    }
                }
            } else super.stateTransition('\n');
        } catch (Exception ex) {
            // An input containing "." gets the no-product message; other errors use the exception
            // message as a resource key.
            if (userInput.contains(".")) XPos.messageError(AppLocal.getIntString("message.noproduct"), userInput);
            else notifyError(AppLocal.getIntString(ex.getMessage()), ex);
        }
    }

    /**
     * Reads the product price from the alternative price list when one is selected, falling back
     * to the default list when that gives NaN; lookup errors become RuntimeException.
     */
    private double lookupProductPrice(String productId) {
        try {
            double priceSell;
            if (alternativePriceList == null) priceSell = dlSales.findProductPrice(productId);
            else {
                priceSell = dlSales.findProductPrice(productId, alternativePriceList);
                if (isNaN(priceSell)) priceSell = dlSales.findProductPrice(productId);
            }
            return priceSell;
        } catch (BasicException ex) {
            throw new RuntimeException(ex.getMessage(), ex);
        }
    }

    private static boolean isNaN(double value) {
        // NaN is the only double that is not equal to itself, so this matches Double.isNaN.
        return value != value;
    }

    /**
     * Opens the attribute editor on the line's current attribute set and instance. It returns the
     * updated line, or null on cancel or on a load error; callers treat null as a reason to abort
     * the add.
     */
    public TicketLineInfo showProductAttributes(TicketLineInfo oLine) {
        try {
            // Select the attributes
            JProductAttEdit attedit = JProductAttEdit.getAttributesEditor(XPos.getMainParent(), m_App.getSession());
            attedit.editAttributes(oLine.getProductAttSetId(), oLine.getProductAttSetInstId());
            attedit.setVisible(true);
            if (attedit.isOK()) {
                // The user pressed the OK button
                oLine.setProductAttSetInstId(attedit.getAttributeSetInst());
                oLine.setProductAttSetInstDesc(attedit.getAttributeSetInstDescription());
                return oLine;
            } else {
                // The user pressed the cancel button
                return null;
            }
        } catch (BasicException ex) {
            notifyError(ex.getMessage(), ex);
            return null;
        }
    }

    /**
     * Checks one of two things, chosen by runtime type. A product is checked for a general offer
     * already on the ticket; a fiscal printer is checked against the ticket's print state. The
     * exception messages are resource keys that addProductAfterValidations shows.
     */
    private void validateOfferOrFiscalPrinter(final Object toValidate) throws Exception {
        if (toValidate instanceof ProductInfoExt) {
            // Resets the change amount before the offer check.
            ticketChange = 0.0;
            for (TicketLineInfo tli : getActiveTicket().getLines()) {
                if (tli.isOffer()) {
                    if (getActiveTicket().getReceiptTypeInfo().isRetail()) throw new Exception("ticket.generaloffer.alreadyexists");
                    else if (!DataUtils.isInList(XPos.messageNoYes(AppLocal.getIntString("ticket.generaloffer.alreadyexists.want.to.delete")), JUserDialog.ANSWER_NO, JUserDialog.ANSWER_CLOSE)) {
                        getActiveTicket().removeLine(tli);
                        getActiveTicket().setProperty("isOffer", "false");
                    } else throw new Exception("message.cantAddOrModifyProductsWithGeneralOffer");
                    // Only the first offer line found is handled.
                    break;
                }
            }
        } else if (toValidate instanceof DeviceFiscalPrinter) {
            TicketInfo ti = getActiveTicket();
            if (ti.getReceiptTypeInfo().isFiscalPrinter()) {
                DeviceFiscalPrinter dfp = (DeviceFiscalPrinter) toValidate;
                // With no fiscal model configured there is nothing to check.
                if (dfp.getFiscalModel() == null) return;
                // An open document on an empty ticket is cancelled. A local printer warns first. A
                // network printer cancels only when it is not shared by several POS, the user
                // confirms and CANCEL_DOCUMENT_OPEN_IN_FISCAL_PRINTER is authorised.
                if (dfp.isDocumentOpen() && ti.getLinesCount() == 0) {
                    if (!dfp.isHttp()) {
                        XPos.messageWarning(AppLocal.getIntString("message.fiscalprinters.cancelopenreceipt"));
                        dfp.cancelDocument();
                    } else {
                        if (!XPos.isFiscalPrinterHttpAssignedToMultiplePos()) if (XPos.confirmDialog("printer.fiscal.want.cancel.document"))
                            if (XPos.getFunctionManager().checkFunction(null, PosFunctionsEnum.CANCEL_DOCUMENT_OPEN_IN_FISCAL_PRINTER)) dfp.cancelDocument();
                    }
                } else if (ti.getLinesCount() > 0) {
                    // A ticket with lines cancels the document and prints every line again, so the
                    // printer matches the ticket.
                    reprintFiscalTicket();
                    refreshTicket(true);
                    if (getActiveTicket().mustCancelTicket()) deleteCurrentTicketOnError();
                }
            } else if (!getActiveTicket().getReceiptTypeInfo().isFiscalPrinter()) if (ti.getLinesCount() > 0) reprintTicketLinesAfterReset();
        }
    }

    /**
     * Returns false when the fiscal document total cannot be made to match the ticket total. Only
     * retail fiscal receipts with a configured model and no bypass are compared; any other ticket
     * passes. Printer errors may also make it return false or rethrow.
     */
    private boolean checkFiscalTotalsMatch() {
        boolean result = true;
        DeviceFiscalPrinter fp = m_TTP.getDeviceTicket().getFiscalPrinter();
        TicketInfo ti = getActiveTicket();
        ReceiptTypeInfo rt = ti.getReceiptTypeInfo();
        // Providers other than the two named here first go through the general printer state
        // check, which can refuse the close.
        if (XPos.getFiscalPrinter().getFiscalModel() != null && XPos.getFiscalPrinter().getFiscalModel().getProvider() != FiscalProviders.EPSON_EP && XPos.getFiscalPrinter().getFiscalModel().getProvider() != FiscalProviders.HASAR_EP) if (!validateFiscalPrinterState(true, true)) return false;
        try {
            if (rt.isRetail() && rt.isFiscalPrinter() && fp.getFiscalModel() != null && !isPrinterBypassed()) {
                // The subtotal command prints the subtotal only when PRINT_SUBTOTAL is present and
                // active.
                boolean printSubTotal = m_functionManager.functionIsPresent(PosFunctionsEnum.PRINT_SUBTOTAL) && XPos.functionIsActive(PosFunctionsEnum.PRINT_SUBTOTAL);
                boolean repeat;
                boolean resultreprint;
                do {
                    repeat = false;
                    resultreprint = true;
                    double vpf = RoundUtils.round(fp.getSubTotal("xxx", printSubTotal), 2);
                    double vsp = RoundUtils.round(ti.getTotal(), 2);
                    // Each offer line shifts the ticket total toward the printer value. With a
                    // ticket total of 90, a printer subtotal of 100 and an offer of 10, the total
                    // becomes 100.
                    for (TicketLineInfo tli : m_oTicket.getLines()) if (tli.isOffer()) if (vsp < vpf) vsp += tli.getPriceTax();
                    else vsp -= tli.getPriceTax();
                    double vtl = RoundUtils.round(roundTolerance, 2);
                    // A printer 99.50 against a ticket 100.00 with tolerance 0.10 differs by 0.50.
                    // The user can answer yes to reprint and compare again, or no to return false.
                    // A failed reprint ends the loop with false.
                    if (Math.abs(vpf - vsp) > Math.abs(vtl)) {
                        XPos.addInfoLoggerDebug(AppLocal.getIntString("label.total") + " = " + vsp);
                        if (XPos.messageYesNo(AppLocal.getIntString("ticket.vs.fiscal.differ")) == JUserDialog.ANSWER_YES) {
                            resultreprint = reprintFiscalTicket();
                            if (!resultreprint) result = false;
                            repeat = true;
                        } else result = false;
                    }
                } while (repeat && resultreprint);
                return result;
            }
        } catch (FiscalGeneralException e) {
            // With lines on the ticket, a "command invalid for current state" answer from one of
            // the three models handled below marks the check as failed. After that,
            // recoverFiscalPrinterError either reprints or rethrows out of this method.
            if (getActiveTicket().getLinesCount() > 0) {
                if (fp.getFiscalModel() == FiscalProviders.FiscalModelsEnum.GENESIS_CERES) {
                    ReturnCodeEnumInterface returnCodeEnumInterface = new FiscalReturnCodesGenesis().getReturnCode(e.getResponse().getIntCode(2));
                    if (FiscalReturnCodesGenesis.FiscalReturnCodesEnum.ERR_CMDINPUT_INVALID_STATE.equalsReturnCode(returnCodeEnumInterface.getCode())) {
                        XPos.messageError(e.getMessage());
                        stateToZero(true);
                        result = false;
                    }
                } else if (fp.getFiscalModel() == FiscalProviders.FiscalModelsEnum.HASAR_1000F) {
                    FiscalPacket response = e.getResponse() != null ? e.getResponse() : fp.getResponse();
                    if (response != null) {
                        FiscalPrinterStatusHasarExtendedProtocol fps = new FiscalPrinterStatusHasarExtendedProtocol(response, XPos.getFiscalPrinter().getFiscalModel());
                        if (!fps.getFiscalBadStates().isEmpty() && fps.getPrinterBadStates().isEmpty()) for (FiscalPrinterStatus.FiscalStatusEnum fee : fps.getFiscalBadStates())
                            if (DataUtils.isInList(fee, FiscalPrinterStatus.FiscalStatusEnum.COMMAND_INVALID_FOR_CURRENT_STATE)) {
                                XPos.messageError(e.getMessage());
                                stateToZero(true);
                                result = false;
                            }
                    }
                } else if (fp.getFiscalModel() == FiscalProviders.FiscalModelsEnum.SAM4S_ELLIX40F) {
                    FiscalPacket response = e.getResponse() != null ? e.getResponse() : fp.getResponse();
                    if (response != null) {
                        FiscalReturnCodes fiscalReturnCodes = new FiscalReturnCodesEpson();
                        ReturnCodeEnumInterface returnCode = fiscalReturnCodes.getReturnCode(response.getIntCode(2));
                        if (returnCode != null && FiscalReturnCodesEpson.FiscalReturnCodesEnum.COMMAND_INVALID_FOR_CURRENT_STATE.equalsReturnCode(returnCode.getCode())) {
                            stateToZero(true);
                            result = false;
                        }
                    }
                }
                recoverFiscalPrinterError(fp, e);
            } else if (!fp.resolveException(e)) {
                notifyError(e.getMessage(), e);
                result = false;
            }
        } catch (Exception e) {
            notifyError(e.getMessage(), e);
            result = false;
        }
        return result;
    }

    /**
     * Picks a recovery for the printer's provider or model. It returns after a reprint, or
     * silently for an open cover on the second provider. Any case not handled is rethrown through
     * Throwables.propagate, which printTicketLines catches to drop the failed line.
     */
    private void recoverFiscalPrinterError(DeviceFiscalPrinter fp, FiscalGeneralException e) {
        if (fp == null) fp = m_TTP.getDeviceTicket().getFiscalPrinter();
        // For this provider the method always returns, reprinting once for each status that
        // reports no document in progress.
        if (fp.getFiscalModel().getProvider().equals(FiscalProviders.EPSON_EP)) {
            PrinterStatusIndications printerStatusIndications = new PrinterStatusIndicationsFactory().getPrinterStatusIndications(fp.getFiscalModel(), fp.getResponse());
            for (PrinterStatusIndications.FiscalStatusEnum fee : printerStatusIndications.getFiscalStates()) {
                if (fee.equals(PrinterStatusIndications.FiscalStatusEnum.WITHOUT_DOCUMENT_IN_PROGRESS)) reprintFiscalTicket();
            }
            return;
        } else if (fp.getFiscalModel().getProvider().equals(FiscalProviders.HASAR_EP)) {
            if (e.getPrinterBadStatuses().contains(FiscalPrinterStatus.FiscalStatusEnum.COVER_OPEN)) return;
            if (fp.isDocumentOpen()) {
                reprintFiscalTicket();
                return;
            }
        } else if (fp.getFiscalModel().toString().contains("EPSON")) {
            FiscalPrinterStatus fpe = new FiscalPrinterStatus(fp.getResponse(), fp.getFiscalModel());
            if (fpe.fiscalStatusIsOn(FiscalPrinterStatus.FiscalStatusEnum.COMMAND_INVALID_FOR_CURRENT_STATE) &&
                !fpe.fiscalStatusIsOn(FiscalPrinterStatus.FiscalStatusEnum.FISCAL_DOCUMENT_OPEN)) {
                reprintFiscalTicket();
                return;
            }
        }
        Throwables.propagate(e);
    }

    /**
     * Adds a line for the returnable bottle of a product; an empty id or an inactive bottle adds
     * nothing, and errors are shown as resource keys.
     */
    public void processBottle(String idBottle, double multiply) {
        if (!Strings.isNullOrEmpty(idBottle)) {
            try {
                ProductInfoExt env = dlSales.getProductInfo(idBottle, getSelectedPriceListId());
                if (env != null && env.isActive()) {
                    if (multiply < 0.0) {
                        // A return is accepted only for a whole number of bottles not above those
                        // sold. -2 with 3 sold adds a -2 line; -1.5 gives uDesc 1, and -1.5 + 1 is
                        // not zero, so it is refused.
                        int uDesc = -(int) multiply;
                        int units = getActiveTicket().getBottlesSold(idBottle);
                        if (units >= uDesc && multiply + (double) uDesc == 0.0) {
                            TicketLineInfo oLine = buildLineInfo(env, multiply, env.getPriceSell());
                            oLine.setPriceList(getSelectedPriceList());
                            addAndSaveTicketLine(oLine);
                        } else XPos.messageWarningAttentionRequired(AppLocal.getIntString("error.bottleunitsexhausted"));
                    } else {
                        TicketLineInfo oLine = buildLineInfo(env, multiply, env.getPriceSell());
                        oLine.setPriceList(getSelectedPriceList());
                        addAndSaveTicketLine(oLine);
                    }
                }
            } catch (Exception ex) {
                notifyError(AppLocal.getIntString(ex.getMessage()), ex);
            }
        }
    }

    private void validateTicketLine(TicketLineInfo oLine, ProductInfoExt product) throws BasicException {
        // The "ticket.validateline" script may return an error key, which is thrown as is.
        String errorKey = (String) executeEventAndRefresh("ticket.validateline", new JPanelTicket.ScriptArg("line", oLine), new JPanelTicket.ScriptArg("ticket", this));
        if (errorKey != null && !errorKey.isEmpty()) throw new BasicException(errorKey);
        // "machine.fiscal.units" set to "true" makes voids also match on the exact per-line
        // quantity.
        boolean printPricePerUnit = m_App.getProperties().getProperty("machine.fiscal.units").equals("true");
        if (posFunctions.getFirstFunction() == PosFunctionsEnum.PLU_VOID) {
            if (posFunctions.contains(PosFunctionsEnum.PLU_DISCOUNT)) checkDiscountVoid(oLine, printPricePerUnit);
            else if (("PRICE".equals(product.getType()) || "FREE_PLU".equals(product.getType()) || "SCALE".equalsIgnoreCase(product.getType()) && product.isFractionable()) && oLine.getMultiply() < 0.0) {
                if (matchVoidedProductLine(oLine, product)) return;
            } else {
                // A fractionable product either matches a void by amount or throws, so
                // checkUnitsNotExceeded is reached only for non-fractionable products.
                if (product.isFractionable()) if (matchVoidedProductLine(oLine, product)) return;
                checkUnitsNotExceeded(oLine, printPricePerUnit);
            }
        }
        // Zero or negative prices, and zero quantities, pass only when PRICE_ZERO_ALLOWED is
        // active and authorised. They are also refused when a fiscal model is configured and the
        // active receipt is a fiscal-printer one.
        if (oLine.getPriceTax() <= 0.0 || oLine.getMultiply() == 0.0) {
            boolean throwEx = !XPos.functionIsActive(PosFunctionsEnum.PRICE_ZERO_ALLOWED) ||
                              !XPos.getFunctionManager().checkFunction(m_oTicket.getId(), PosFunctionsEnum.PRICE_ZERO_ALLOWED, m_oTicket.getTicketRef(), m_oTicket.printTotal()) ||
                              XPos.getFiscalPrinter().getFiscalModel() != null && XPos.getActiveTicket() != null && XPos.getActiveTicket().getReceiptTypeInfo().isFiscalPrinter();
            if (throwEx) throw new BasicException("error.pricezeronovalid");
        }
    }

    /**
     * Sums the amounts of lines with the same product, absolute quantities, absolute amount and
     * name. Earlier voids count negatively. A -2 void at 5 needs at least 10; one sale of 2×5 plus
     * an earlier -2×5 void sums to 0, so it throws.
     */
    private boolean matchVoidedProductLine(TicketLineInfo oLine, ProductInfoExt product) throws BasicException {
        double price = 0.0;
        String id = oLine.getProductID();
        for (TicketLineInfo oln : m_oTicket.getLines()) if (oln.getProductID() != null) if (oln.getProductID().equals(id)) if (Math.abs(oLine.getMultiply()) == Math.abs(oln.getMultiply())) if (Math.abs(oLine.getUnits2()) == Math.abs(oln.getUnits2())) if (Math.abs(oln.getOriginalPrice() * oln.getMultiply()) == Math.abs(oLine.getMultiply() * oLine.getPrice())) if (oLine.getProductName().equals(oln.getProductName())) {
            price += oln.getOriginalPrice() * oln.getMultiply();
        }
        if (price > 0.0 && price >= -oLine.getMultiply() * oLine.getPrice()) return true;
        if ("SCALE".equalsIgnoreCase(product.getType())) throw new BasicException("warning.weighted.products.must.be.same");
        throw new BasicException("message.cancelpluvoidnotmatches");
    }

    /**
     * Sums the product's quantities over all lines, sales minus voids. Sold 3 and voided 1 leaves
     * 2, so a further -3 void exceeds it and throws; the second quantity is checked the same way.
     */
    private void checkUnitsNotExceeded(TicketLineInfo oLine, boolean printPricePerUnit) throws BasicException {
        double units = 0.0;
        double units2 = 0.0;
        boolean existProduct = false;
        double unitsPrintPerUnits = 0.0;
        boolean exitsLine = false;
        String id = oLine.getProductID();
        for (TicketLineInfo oln : m_oTicket.getLines()) if (oln.getProductID() != null) if (oln.getProductID().equals(id)) {
            units += oln.getMultiply();
            units2 += oln.getUnits2();
            existProduct = true;
            if (Math.abs(oLine.getMultiply()) == Math.abs(oln.getMultiply())) {
                unitsPrintPerUnits += oln.getMultiply();
                exitsLine = true;
            }
        }
        if (printPricePerUnit) {
            // With per-unit printing, the product must have a line with the void's exact absolute
            // quantity, and only those lines count toward the limit.
            if (!exitsLine && existProduct) throw new BasicException("message.errordifferentunits");
            if (unitsPrintPerUnits <= 0.0 && oLine.getMultiply() < 0.0 || unitsPrintPerUnits + oLine.getMultiply() < 0.0) throw new BasicException("error.exceededunitssold");
        }
        if (units <= 0.0 && oLine.getMultiply() < 0.0 || units + oLine.getMultiply() < 0.0 || units2 <= 0.0 && oLine.getUnits2() < 0.0 ||
            units2 + oLine.getUnits2() < 0.0) throw new BasicException("error.exceededunitssold");
    }

    /**
     * Splits the matching discounted lines (same product, discount amount and absolute quantities)
     * into sales and voids. A void is refused when there is no such sale, or when every sale
     * already has a void; 2 sales and 1 void allow one more.
     */
    private void checkDiscountVoid(TicketLineInfo oLine, boolean printPricePerUnit) throws BasicException {
        String id = oLine.getProductID();
        List<TicketLineInfo> listDiscountProduct = new ArrayList<>();
        List<TicketLineInfo> listDiscountProductCanceled = new ArrayList<>();
        for (TicketLineInfo oln : m_oTicket.getLines()) if (oln.getProductID() != null) if (oln.getProductID().equals(id)) if (oln.getProperty("discount.amount") != null) if (Math.abs(oLine.getMultiply()) == Math.abs(oln.getMultiply())) if (Math.abs(oLine.getUnits2()) == Math.abs(oln.getUnits2())) if (oln.getProperty("discount.amount").equals(oLine.getProperty("discount.amount"))) if (oln.getMultiply() < 0.0) listDiscountProductCanceled.add(oln);
        else listDiscountProduct.add(oln);
        if (listDiscountProduct.isEmpty()) throw new BasicException("message.cancelpluvoidnotmatches");
        else if (listDiscountProduct.size() == listDiscountProductCanceled.size()) throw new BasicException("error.exceededunitssold");
    }

    /**
     * In void mode, links the void to the first matching positive sale not yet linked and copies
     * that sale's product code onto it. When voiding the selected row, only that row can match. No
     * match throws; other modes do nothing.
     */
    private void linkRefundLine(TicketLineInfo oLine) throws BasicException {
        if (posFunctions.getFirstFunction() == PosFunctionsEnum.PLU_VOID) {
            for (TicketLineInfo oln : m_oTicket.getLines())
                if (oln.getProductID() != null && Objects.equals(oln.getProductID(), oLine.getProductID()) &&
                    Math.abs(oLine.getMultiply()) == Math.abs(oln.getMultiply()) && Math.abs(oLine.getUnits2()) == Math.abs(oln.getUnits2()) &&
                    Math.abs(oln.getOriginalPrice() * oln.getMultiply()) == Math.abs(oLine.getPrice() * oLine.getMultiply()) && oLine.getProductName().equals(oln.getProductName()) &&
                    oln.getMultiply() > 0.0) {
                    if (!deleteCurrentTicketLine) {
                        if (!Strings.isNullOrEmpty(oln.getAssociatedRefundLineId())) continue;
                        oln.setAssociatedRefundLineId(oLine.getLineId());
                        if (!oln.getProductCode().equals(oLine.getProductCode())) oLine.setProductCode(oln.getProductCode());
                        return;
                    } else if (m_oTicket.getLine(ticketLines.getSelectedIndex()).getLineId().equals(oln.getLineId())) {
                        if (!Strings.isNullOrEmpty(oln.getAssociatedRefundLineId())) continue;
                        oln.setAssociatedRefundLineId(oLine.getLineId());
                        if (!oln.getProductCode().equals(oLine.getProductCode())) oLine.setProductCode(oln.getProductCode());
                        return;
                    }
                }
            throw new BasicException("message.cancelpluvoidnotmatches");
        }
    }

    @Override
    public void setCustomer(String id) {
        // Customer and receipt type are captured before the change because the parent replaces
        // them.
        String currentCustomer = getActiveTicket().getCustomer().getId();
        ReceiptTypeInfo currentReceiptType = getActiveTicket().getReceiptTypeInfo();
        super.setCustomer(id);
        if (!setCustomerWasNotFinished) {
            if (getActiveTicket().getLinesCount() > 0) {
                List<ReceiptTypeInfo> receiptTypes = new ReceiptTypeSelector(m_App).getAvailableTypes(getActiveTicket().getCustomer());
                // The first receipt type offered for the new customer is taken as the target type.
                ReceiptTypeInfo newReceiptType = receiptTypes.get(0);
                String newCustomer = getActiveTicket().getCustomer().getId();
                boolean mustCancelOpenDocument = false, mustChangeReceiptType = false;
                if (currentReceiptType.isRetail()) {
                    if (!currentReceiptType.getType().equals(newReceiptType.getType())) {
                        // A retail ticket whose type would change asks the user. It also needs the
                        // type-change mode, supervision when the new type is supervised, and an
                        // "afterchange" script returning null.
                        if (XPos.confirmDialogNoYes("message.reopen.receipt.on.customer.change",
                                DataFormatter.upperCaseToFirstLetterOnly(getActiveTicket().getCustomer().getCustomerTaxName()),
                                currentReceiptType.getName(),
                                newReceiptType.getName())) {
                            if (posFunctions.validateMode(PosFunctionsEnum.TICKET_TYPE_CHANGE, getActiveTicket())) {
                                if (!newReceiptType.isSupervised() ||
                                    m_functionManager.checkFunction(getActiveTicket().getId(), PosFunctionsEnum.RECEIPTTYPES_SUPERVISION, newReceiptType.getName())) {
                                    if (executeEventAndRefresh("ticket.receipttype.afterchange", new JPanelTicket.ScriptArg("sales", this),
                                            new JPanelTicket.ScriptArg("receipttype_out", currentReceiptType), new JPanelTicket.ScriptArg("receipttype_in", newReceiptType)) == null) {
                                        mustCancelOpenDocument = true;
                                        mustChangeReceiptType = true;
                                    }
                                }
                            }
                        }
                    }
                    if (!currentCustomer.equals(newCustomer) || newReceiptType.isRetail()) {
                        // A new customer or a retail target type also cancels the open document,
                        // unless the current type's government id is the TC one.
                        if (!currentReceiptType.getGovtId().equals(ReceiptFiscalTypeEmun.TC.getGovt_id())) mustCancelOpenDocument = true;
                    }
                }
                boolean mustReprintDocument = false;
                if (mustCancelOpenDocument) if (currentReceiptType.isFiscalPrinter() && XPos.getFiscalPrinter().isDocumentOpen()) {
                    XPos.getFiscalPrinter().cancelDocument();
                    mustReprintDocument = true;
                }
                if (mustChangeReceiptType) setReceiptTypeInfoWhenSetCustomers();
                if (mustReprintDocument) {
                    // After cancelling, every line and the head are marked unprinted and printed
                    // again; a failed print deletes the ticket.
                    for (TicketLineInfo ol : getActiveTicket().getLines()) ol.setPrinted(false);
                    getActiveTicket().setProperty("head.printed", "false");
                    if (!printTicketLines()) deleteCurrentTicketOnError();
                }
            }
        }
        try {
            if (!getActiveTicket().getCustomer().getId().equals(currentCustomer) && getActiveTicket().getLinesCount() > 0) {
                boolean requirementReCalculateTicket = false;
                // A customer change recalculates the ticket only when some line carries extra
                // field "IVACF" or "IVACA"; retail tickets then print the fiscal document again.
                for (TicketLineInfo line : getActiveTicket().getLines())
                    if ("IVACF".equals(line.getProperty("product.extrafield", ""))
                        || "IVACA".equals(line.getProperty("product.extrafield", ""))) {
                        requirementReCalculateTicket = true;
                        break;
                    }
                if (requirementReCalculateTicket) {
                    reCalculateTicket(getActiveTicket());
                    if (getActiveTicket().getReceiptTypeInfo().isRetail()) reprintFiscalTicket();
                    else
                        return;
                } else
                    return;
            } else
                return;
        } catch (TaxesException ex) {
            throw new RuntimeException(ex.getMessage(), ex);
        }
    }

    @Override
    public void deleteCurrentTicket() {
        // Resets the change amount. With lines, TICKET_CANCEL must be active and the user must
        // answer yes; an empty ticket goes straight to the no-lines path.
        ticketChange = 0.0;
        if (m_oTicket.getLinesCount() > 0) {
            if (XPos.functionIsActive(PosFunctionsEnum.TICKET_CANCEL)) {
                if (XPos.messageNoYes(AppLocal.getIntString("message.wannadelete")) == JUserDialog.ANSWER_YES) processDeleteCurrentTicket();
                stateToZero(true);
            }
        } else processDeleteCurrentTicketWithoutLines();
    }

    /**
     * Cancels the printed document and saves the ticket as cancelled. It needs an active company
     * and TICKET_CANCEL authorisation, and the "Cancel" print must succeed. Non-retail or bypassed
     * printing counts as success.
     */
    protected void processDeleteCurrentTicket() {
        if (!XPos.companyIsActive()) {
            XPos.messageWarning(AppLocal.getIntString("message.error.noactivecompany.restartbeforecontinue"));
            return;
        }
        if (XPos.getFunctionManager().checkFunction(m_oTicket.getId(), PosFunctionsEnum.TICKET_CANCEL, m_oTicket.getTicketRef(), m_oTicket.printTotal())) {
            if (cancelTicket()) {
                try {
                    taxeslogic.calculateTaxes(getActiveTicket());
                    // When "head.printed" exists and is not "true", the emitter is stored negated,
                    // so 3 is saved as -3.
                    if (getActiveTicket().getProperty("head.printed") != null && !getActiveTicket().getProperty("head.printed").equals("true")) getActiveTicket().setEmitter(-getActiveTicket().getEmitter());
                    dlSales.saveCanceledTicket(getActiveTicket(), XPos.AppView().getInventoryLocation());
                } catch (Exception e) {
                    XPos.messageError(AppLocal.getIntString("message.errordeleteandrecalculateoffer"), e);
                }
                activateNotification(false);
                ticketsBag.deleteTicket();
                PerceptionParser.clearPerceptionsFromOrders();
            }
        }
    }

    /**
     * Borra un ticket que no tiene ninguna linea cargada.
     * Si el ticket ya tiene numero asignado, el borrado requiere la funcion EMPTY_TICKET_CANCEL.
     */
    protected void processDeleteCurrentTicketWithoutLines() {
        if (m_oTicket.getTicketRef() != 0) {
            if (XPos.getFunctionManager().checkFunction(m_oTicket.getId(), PosFunctionsEnum.EMPTY_TICKET_CANCEL, m_oTicket.getTicketRef(), m_oTicket.printTotal())) {
                activateNotification(false);
                ticketsBag.deleteTicket();
            }
        } else {
            activateNotification(false);
            ticketsBag.deleteTicket();
        }
    }


    /**
     * Adds one general discount (isDiscount true) or surcharge line spread over the IVA tax lines.
     * It returns true only when the line was added. An empty ticket gets a message.
     */
    public boolean generalOffer(Boolean isDiscount, boolean visible) {
        List<TaxInfo> taxLists = new ArrayList<>();
        double impInt = 0.0;
        double offerValue = 0.0;
        TicketInfo tki = getActiveTicket();
        if (!tki.getLines().isEmpty()) {
            for (TicketLineInfo l : tki.getLines()) {
                if (!l.isOffer()) continue;
                // Retail tickets refuse a second offer. Other tickets remove the old one after a
                // yes, then print partial totals.
                if (getActiveTicket().getReceiptTypeInfo().isRetail()) {
                    XPos.messageWarning(AppLocal.getIntString("ticket.generaloffer.alreadyexists"));
                    return false;
                } else if (DataUtils.isInList(XPos.messageNoYes(AppLocal.getIntString("ticket.generaloffer.alreadyexists.want.to.delete")), JUserDialog.ANSWER_NO, JUserDialog.ANSWER_CLOSE)) return false;
                else {
                    ticketLines.removeTicketLine(l);
                    getActiveTicket().removeLine(l);
                    printPartialTotals();
                    break;
                }
            }

            Double offerRate;
            // A percent of 10 gives a rate of 0.10. When the percent is 1, the typed amount is
            // divided by the total, so 15 on 150 also gives 0.10.
            if (getPorValue() != 1.0) offerRate = getPorValue() / 100.0;
            else
                offerRate = getInputValue() / tki.getTotal();

            PosFunctionsEnum mode = isDiscount ? PosFunctionsEnum.GENERAL_DISCOUNT : PosFunctionsEnum.GENERAL_RECHARGE;
            int offerSign = mode.equals(PosFunctionsEnum.GENERAL_DISCOUNT) ? -1 : 1;
            // Rates outside 0.001..0.999 are asked for in the offer editor when visible; otherwise
            // the customer's discount percent is used. A zero rate stops here.
            if (!DataUtils.isBetween(offerRate, 0.001, 0.999)) {
                if (visible) {
                    try {
                        offerRate = JOfferEditor.showMessage(this, m_oTicket.getTotal() * offerSign);
                    } catch (Exception e) {
                        throw new BeanFactoryException(e);
                    }
                } else offerRate = getActiveTicket().getCustomer().getCustDiscount() / 100.0;
                if (Math.abs(offerRate) == 0.0) return false;
            }

            for (TicketLineInfo l : tki.getLines())
                for (TaxInfo ti : l.getTaxes())
                    if (ti.getType().equals(TaxesTypes.ImpINT.name())) if (ti.isIspercent()) impInt += l.getSubValue() * ti.getRate();
                    else
                        impInt += ti.getRate() * l.getMultiply();

            double offer_cfx = tki.getTotal() * offerRate;
            double offerAmounts = offer_cfx;
            // The rate is moved onto the base without internal taxes. A total of 100, rate 0.10
            // and internal tax 20 give 10/80 = 0.125. Above 1 the discount would exceed that base
            // and is refused.
            offer_cfx /= tki.getTotal() - impInt;
            if (offer_cfx > 1.0) {
                XPos.messageWarning(AppLocal.getIntString("message.impintbiggerthandiscount"));
                return false;
            }
            for (TicketTaxInfo tx : getActiveTicket().getTaxLines()) {
                TaxInfo txi = tx.getTaxInfo();
                if (txi.getType().equals(TaxesTypes.IVA.name())) {
                    // Each IVA tax line contributes its subtotal times the adjusted rate. Only
                    // non-zero shares get a tax entry, and the shares add up to the offer value.
                    double taxNeto = tx.getSubTotal() * offer_cfx;
                    if (taxNeto != 0.0) {
                        taxLists.add(new TaxInfo(txi.getId(), txi.getName(), txi.getTaxCategoryID(), txi.getTaxCustCategoryID(), txi.getParentID(), txi.getRate(), txi.isCascade(), txi.getOrder(), txi.getType(), txi.isIspercent(), txi.canChange(), txi.getGovtId(), taxNeto));
                        offerValue += taxNeto;
                    }
                }
            }
            if (tki.getTotal() > 0.0) {
                // Authorisation is skipped when the last function was the automatic customer
                // discount.
                if (!XPos.getFunctionManager().getLastFunctionName().equals(PosFunctionsEnum.AUTOMATIC_DISCOUNT_CUSTOMERS.toString())) if (!XPos.getFunctionManager().checkFunction(tki.getId(), mode, tki.printTotal(), Formats.PERCENT.formatValue(offerRate))) return false;
                String offerText = XPos.getFunctionManager().getDescription(mode);
                offerText += " " + Formats.PERCENT.formatValue(offerRate);
                // The sign is -1 for discounts and 1 for surcharges; the properties mark the line
                // as the ticket offer, and "adjustment" keeps total times rate.
                TicketLineInfo tli = new TicketLineInfo(offerText, null, offerSign, offerValue, taxLists);
                tli.setProperty("sendstatus", "Si");
                tli.setProperty("printkb", "N/A");
                tli.setProperty("descuentototal", "Si");
                tli.setProperty("isOffer", "true");
                tli.setProperty("adjustment", "" + offerAmounts);
                try {
                    addAndSaveTicketLine(tli);
                    XPos.addLoggerDebug(1, "JPanelTicketRetail.generalOffer linea: " + offerText);
                } catch (BasicException ex) {
                    XPos.messageError(ex.getMessage(), ex);
                }
                stateToZero();
                return true;
            } else return false;
        }
        XPos.messageWarning(AppLocal.getIntString("message.ticketalreadyempty"));
        return false;
    }

    /**
     * Stores a resume text for the close in "apply_print_line". It returns false on a zero total,
     * an inactive PRINT_RESUME_LINE or an empty text.
     */
    public boolean addPrintLine() {
        TicketInfo tki = getActiveTicket();
        if (tki.getTotal() == 0.0) return false;
        if (!XPos.functionIsActive(PosFunctionsEnum.PRINT_RESUME_LINE)) return false;
        String lineText = JUserDialog.showInputDialog(XPos.getFunctionManager().getDescription(PosFunctionsEnum.PRINT_RESUME_LINE));
        if (lineText.isEmpty()) return false;
        m_oTicket.setProperty("apply_print_line", lineText);
        return true;
    }

    @Override
    public void newTicket() {
        // Only a ticket with items is parked. It needs TICKET_TO_WAIT_STATE, a successful "Cancel"
        // print and a null result from "ticket.towaitstate", and then a new ticket opens; an empty
        // ticket is left as it is.
        Validations validations = Validations.getInstance();
        if (validations.ticketHasItems(getActiveTicket())) {
            if (m_functionManager.checkFunction(m_oTicket.getId(), PosFunctionsEnum.TICKET_TO_WAIT_STATE)) {
                if (cancelTicket()) {
                    if (executeEventAndRefresh("ticket.towaitstate", new JPanelTicket.ScriptArg("sales", this)) == null) {
                        try {
                            // The parked ticket is flagged to save product images before it is
                            // written to the shared ticket store.
                            m_oTicket.setProperty("save.product.image", "true");
                            ticketsBag.updateSharedTicket(m_oTicket);
                        } catch (BasicException e) {
                            XPos.messageError(e.getMessage(), e);
                            return;
                        }
                        ticketsBag.newTicket();
                    }
                }
            }
        }
    }

    /**
     * Prints the head; retail fiscal receipts first check printer state (except for the two listed
     * providers) and load the fiscal info.
     */
    private boolean printTicketHead() {
        ReceiptTypeInfo rti = getActiveTicket().getReceiptTypeInfo();
        if (rti.isRetail() && rti.isFiscalPrinter()) {
            if (XPos.getFiscalPrinter().getFiscalModel() != null && XPos.getFiscalPrinter().getFiscalModel().getProvider() != FiscalProviders.EPSON_EP && XPos.getFiscalPrinter().getFiscalModel().getProvider() != FiscalProviders.HASAR_EP) if (!validateFiscalPrinterState(true, true)) return false;
            setFiscalInfo();
        }
        return executePrint("Head");
    }

    /**
     * Prints every unprinted line in order, the head first if it is not yet printed. It stops with
     * false on a head failure, a ticket flagged for cancellation or an unrecoverable body error.
     */
    public boolean printTicketLines() {
        boolean result = true;
        for (TicketLineInfo ol : getActiveTicket().getLines()) {
            // Offer lines wait for the final pass at close.
            if (ol.isOffer()) if (!isFinalPrint()) continue;
            ticketLine = ol.getTicketLine();
            if (!ol.isPrinted()) {
                // Head printing is tried only before the line at index 0; an exception there is
                // shown and printing goes on.
                if (ticketLine == 0 && !ol.isPrinted()) if (getActiveTicket().getProperty("head.printed") == null || !getActiveTicket().getProperty("head.printed").equals("true")) {
                    try {
                        if (!printTicketHead()) {
                            getActiveTicket().setProperty("head.printed", "false");
                            result = false;
                            break;
                        }
                        getActiveTicket().setProperty("head.printed", "true");
                    } catch (Exception ex) {
                        XPos.messageError(ex.getMessage());
                    }
                }
                if (getActiveTicket().mustCancelTicket()) {
                    result = false;
                    break;
                }
                if (executePrint("Body")) {
                    try {
                        // The printed flag is saved with the line, so a later reprint skips it
                        // unless it is reset.
                        ol.setPrinted(true);
                        saveTicketLine(ol);
                    } catch (BasicException ex) {
                        XPos.addLoggerDebug("Error al imprimir ticket: \"Body\"");
                        result = false;
                    }
                } else
                    try {
                        // A failed body print tries recovery. When recovery rethrows, the line is
                        // removed from the ticket, saved through the ticket bag and printing
                        // stops; when it returns, the loop goes on with this line still unprinted.
                        recoverFiscalPrinterError(m_TTP.getDeviceTicket().getFiscalPrinter(), new FiscalGeneralException("UNKNOWN"));
                    } catch (FiscalGeneralException fge) {
                        removeTicketLine(ol.getTicketLine());
                        try {
                            ticketsBag.saveTicketLine(ol);
                        } catch (BasicException ex) {
                            XPos.addLoggerDebug(0, ex.getMessage());
                        }
                        result = false;
                        break;
                    }
            }
        }
        return result;
    }

    protected boolean cancelTicket() {
        return executePrint("Cancel");
    }

    /**
     * Marks all lines unprinted and cancels the document; only after a successful cancel is the
     * head reset and everything printed again.
     */
    private boolean reprintFiscalTicket() {
        for (TicketLineInfo ol : getActiveTicket().getLines())
            ol.setPrinted(false);
        if (cancelTicket()) {
            getActiveTicket().setProperty("head.printed", "false");
            return printTicketLines();
        }
        return false;
    }

    /**
     * Prints all lines again without cancelling or resetting the head flag.
     */
    private boolean reprintTicketLinesAfterReset() {
        for (TicketLineInfo ol : getActiveTicket().getLines())
            ol.setPrinted(false);
        return printTicketLines();
    }

    /**
     * Runs one print script for the active receipt type. Non-retail types and bypassed printing
     * return true without printing. A missing resource or any script or printer error returns
     * false after a message.
     */
    public boolean executePrint(String scriptName) {
        boolean result = false;
        ReceiptTypeInfo rti = getActiveTicket().getReceiptTypeInfo();
        if (rti.isRetail() && !isPrinterBypassed()) {
            String resourceName;
            // No resource, or PDF, uses "Printer.Fiscal_" or "Printer.Ticket_" plus the script
            // name; otherwise the trimmed resource is used, so " Kitchen " with "Body" gives
            // "Kitchen_Body".
            if (rti.getResource() == null || ReceiptTypeInfo.PrintType.PDF.getName().equalsIgnoreCase(rti.getResource())) {
                if (rti.isFiscalPrinter()) resourceName = "Printer.Fiscal" + "_" + scriptName;
                else resourceName = "Printer.Ticket" + "_" + scriptName;
            } else resourceName = rti.getResource().trim() + "_" + scriptName;
            String sResource = dlSystem.getResourceAsXML(resourceName);
            if (sResource == null) {
                XPos.messageWarning(AppLocal.getIntString("message.cannotprintticket"), resourceName);
            } else {
                try {
                    if (!DataUtils.isBetween(ticketLine, 0, getActiveTicket().getLinesCount() - 1)) ticketLine = 0;
                    ScriptEngine script = ScriptFactory.getScriptEngine("velocity");
                    script.put("taxeslogic", taxeslogic);
                    script.put("ticket", getActiveTicket());
                    script.put("ticketline", getActiveTicket().getLine(ticketLine));
                    script.put("prnfiscal", XPos.getFiscalPrinter());
                    script.put("tparties", thirdPartyInfoMap);
                    m_TTP.printTicket(script.eval(sResource).toString());
                    XPos.addLoggerDebug(1, LogFormatter.parseTag("PRINTED") + " " + "|" + " " + resourceName);
                    result = true;
                } catch (ScriptException e) {
                    XPos.messageError("Error de script: " + resourceName, e);
                } catch (TicketPrinterException e) {
                    XPos.messageError("Error de impresion: " + resourceName , e);
                } catch (Exception e) {
                    XPos.messageError(e.getMessage(), e);
                }
            }
        } else result = true;
        return result;
    }

    @Override
    public void stateTransition(char cKey) {
        XPos.AppView().waitCursorBegin();
        switch (cKey)
        {
            case '+':
            case '\n':
                addProduct();
                break;
            case '=':
            case ' ':
                closeCurrentTicket();
                break;
            case '-':
                addLogger(cKey);
                posFunctions.validateMode(PosFunctionsEnum.PLU_VOID, getActiveTicket());
                break;
            case '\u007f':
                stateToZero(true);
                break;
            default:
                if (userIO.parseInput(cKey)) {
                    m_jPrice.setText(userIO.getBuffer());
                    m_jPor.setText(userIO.getBufferQty());
                }
                break;
        }
        XPos.AppView().waitCursorEnd();
    }

    private Double readScaleWeight(ProductInfoExt product) throws ScaleException {
        // Leemos de la bascula
        Double rvalue = userIO.scalePresent() ? userIO.scaleReadWeight() : null;
        if (rvalue == null) {
            // Without a scale reading, a typed quantity gives units times pack quantity, a pack
            // quantity other than 1 is used as is, and only then is the weight dialog shown. Null
            // or non-positive weights throw.
            if (userIO.multiplyPressed() && !userIO.getBufferQty().isEmpty()) rvalue = userIO.getUnits() * product.getQuantity();
            else if (product.getQuantity() != 1.0) rvalue = product.getQuantity();
            else {
                ScaleDialog sd = new ScaleDialog(XPos.getMainParent());
                rvalue = sd.readWeight(product);
                if (rvalue == null || rvalue <= 0.0) throw new ScaleException("message.noweight");
            }
        }
        return rvalue;
    }

    /**
     * Returns the typed amount, which the caller divides by the taxed price; cancel or zero throws
     * ScaleException.
     */
    private Double askScalePrice(ProductInfoExt product) throws ScaleException {
        Double rvalue = JNumberDialog.showEditNumber(XPos.getMainParent(), AppLocal.getIntString("label.scale"), AppLocal.getIntString("label.priceinput"), ResourceHelper.getIcon("ark2.png"), product);
        if (rvalue == null || rvalue == 0.0) {
            throw new ScaleException("message.noprice");
        } else return rvalue;
    }

    /**
     * Asks for the second-unit quantity, passing the first quantity to the dialog; cancel or zero
     * throws ScaleException.
     */
    private Double askUnits2Quantity(ProductInfoExt product, Double units) throws ScaleException {
        Double rvalue = JNumberDialog.showEditNumber(XPos.getMainParent(), AppLocal.getIntString("label.units2quantity"), "", ResourceHelper.getIcon("ark2.png"), product, true, units);
        if (rvalue == null || rvalue == 0.0) {
            throw new ScaleException("message.nounits2quantity");
        } else return rvalue;
    }

    /**
     * For fiscal receipts with a configured model (excluding the two named providers), a journal
     * that must be closed triggers the CASH_CLOSE report and refuses the operation.
     */
    public Boolean printerStateIsValid() {
        ReceiptTypeInfo rti = getActiveTicket().getReceiptTypeInfo();
        DeviceFiscalPrinter fp = m_TTP.getDeviceTicket().getFiscalPrinter();
        if (rti.isFiscalPrinter() && fp.getFiscalModel() != null) if (XPos.getFiscalPrinter().getFiscalModel().getProvider() != FiscalProviders.EPSON_EP && XPos.getFiscalPrinter().getFiscalModel().getProvider() != FiscalProviders.HASAR_EP) if (fp.mustCloseFiscalJournal()) {
            XPos.messageWarning(AppLocal.getIntString("FISCAL.MUST_EXECUTE_Z_REPORT", ""));
            XPos.executeReportXZ(PosFunctionsEnum.CASH_CLOSE);
            return false;
        }
        return true;
    }

    /**
     * Lets the user change the receipt type, then checks the choice. A rejected choice restores
     * the previous type and releases TICKET_TYPE_CHANGE. An accepted change resets the ticket
     * number and reprints retail lines on the new type.
     */
    @Override
    public void selectTicketType() {
        ReceiptTypeInfo lRti = getActiveTicket().getReceiptTypeInfo();
        ReceiptTypeInfo lnew = null;
        if (executeEventAndRefresh("ticket.receipttype.beforechange", new JPanelTicket.ScriptArg("sales", this)) == null) {
            if (posFunctions.validateMode(PosFunctionsEnum.TICKET_TYPE_CHANGE, getActiveTicket())) {
                new JTicketTypeList(m_App, getActiveTicket());
                // A TICKET_REMITO type needs a selected customer and a ticket without dispatch
                // documents.
                if (getActiveTicket().getReceiptTypeInfo().getType().equals(TicketTypeInfo.TICKET_REMITO.getKey())) {
                    if (getActiveTicket().getCustomer().getId().equals("0")) {
                        getActiveTicket().setReceiptTypeInfo(lRti);
                        XPos.messageWarning(AppLocal.getIntString("message.mustselectcustomer"));
                        posFunctions.release(PosFunctionsEnum.TICKET_TYPE_CHANGE);
                        return;
                    } else if (!getActiveTicket().getDispatchInfoList().isEmpty()) {
                        getActiveTicket().setReceiptTypeInfo(lRti);
                        XPos.messageWarning(AppLocal.getIntString("message.mustselectreceipttype"));
                        posFunctions.release(PosFunctionsEnum.TICKET_TYPE_CHANGE);
                        return;
                    }
                }
                if (getActiveTicket().getReceiptTypeInfo().isCredit()) {
                    // Credit types that admit electronic receipts are refused here, as are all
                    // credit notes when BLOCK_CREDIT_NOTE_FROM_SALES_SCREEN exists and is active.
                    if (getActiveTicket().getReceiptTypeInfo().admitElectronic()) {
                        getActiveTicket().setReceiptTypeInfo(lRti);
                        XPos.messageWarning(AppLocal.getIntString("message.mustselectcreditnote"));
                        posFunctions.release(PosFunctionsEnum.TICKET_TYPE_CHANGE);
                        return;
                    } else if (XPos.existsFunction(PosFunctionsEnum.BLOCK_CREDIT_NOTE_FROM_SALES_SCREEN))
                        if (XPos.functionIsActive(PosFunctionsEnum.BLOCK_CREDIT_NOTE_FROM_SALES_SCREEN)) {
                        getActiveTicket().setReceiptTypeInfo(lRti);
                        XPos.messageWarning(AppLocal.getIntString("message.cannot.make.credit.note.from.sales.screen"));
                        posFunctions.release(PosFunctionsEnum.TICKET_TYPE_CHANGE);
                        return;
                    }
                }

                // TICKET_RECIBO_X sets ticket type 2; every other type sets 0.
                if (getActiveTicket().getReceiptTypeInfo().getType().equals(TicketTypeInfo.TICKET_RECIBO_X.getKey())) {
                    getActiveTicket().setTicketType(2);
                } else {
                    getActiveTicket().setTicketType(0);
                }

                if (!getActiveTicket().getReceiptTypeInfo().getId().equals(lRti.getId())) {
                    if (getActiveTicket().getReceiptTypeInfo().isSupervised()) {
                        if (!m_functionManager.checkFunction(getActiveTicket().getId(), PosFunctionsEnum.RECEIPTTYPES_SUPERVISION, getActiveTicket().getReceiptTypeInfo().getName())) {
                            getActiveTicket().setReceiptTypeInfo(lRti);
                            XPos.messageWarning(AppLocal.getIntString("message.unauthorizedvoucherchange"));
                            posFunctions.release(PosFunctionsEnum.TICKET_TYPE_CHANGE);
                            return;
                        }
                    }
                    // Moving to a retail electronic fiscal type may require the Z close first; if
                    // so the old type is restored.
                    if (XPos.getFiscalPrinter().getFiscalModel() != null &&
                        getActiveTicket().getReceiptTypeInfo().admitElectronic() && getActiveTicket().getReceiptTypeInfo().isFiscalPrinter() &&
                        getActiveTicket().getReceiptTypeInfo().isRetail()) if (mustCloseFiscalJournal(false, true, AppLocal.getIntString("message.receipt.type.change.must.close.z"))) {
                        getActiveTicket().setReceiptTypeInfo(lRti);
                        return;
                    }
                    if (executeEventAndRefresh("ticket.receipttype.afterchange",
                            new JPanelTicket.ScriptArg("sales", this), new JPanelTicket.ScriptArg("receipttype_out", lRti), new JPanelTicket.ScriptArg("receipttype_in", getActiveTicket().getReceiptTypeInfo())) == null) {
                        m_jTicketType.setText(getActiveTicket().getReceiptTypeInfo().getName());
                        getActiveTicket().setTicketId(0);
                        m_jTicketId.setText(m_oTicket.getName(m_oTicketExt));
                        // The open document is cancelled with the old type's fiscal info, so the
                        // old type is put back briefly and the new one kept in lnew.
                        if (lRti.isFiscalPrinter() && lRti.isRetail() && XPos.getFiscalPrinter().isDocumentOpen()) {
                            lnew = getActiveTicket().getReceiptTypeInfo();
                            getActiveTicket().setReceiptTypeInfo(lRti);
                            setFiscalInfo();
                            XPos.getFiscalPrinter().cancelDocument();
                        }
                        lRti = lnew != null ? lnew : getActiveTicket().getReceiptTypeInfo();
                        getActiveTicket().setReceiptTypeInfo(lRti);
                        setFiscalInfo();
                        // A document still open under the new type is cancelled with the same
                        // rules as in validateOfferOrFiscalPrinter.
                        if (lRti.isFiscalPrinter() && XPos.getFiscalPrinter().isDocumentOpen()) {
                            if (!XPos.getFiscalPrinter().isHttp()) {
                                XPos.messageWarning(AppLocal.getIntString("message.fiscalprinters.cancelopenreceipt"));
                                XPos.getFiscalPrinter().cancelDocument();
                            } else {
                                if (!XPos.isFiscalPrinterHttpAssignedToMultiplePos()) if (XPos.confirmDialog("printer.fiscal.want.cancel.document"))
                                    if (XPos.getFunctionManager().checkFunction(null, PosFunctionsEnum.CANCEL_DOCUMENT_OPEN_IN_FISCAL_PRINTER)) XPos.getFiscalPrinter().cancelDocument();
                            }
                        }
                        if (lRti.isRetail()) {
                            for (TicketLineInfo ol : getActiveTicket().getLines()) ol.setPrinted(false);
                            getActiveTicket().setProperty("head.printed", "false");
                            if (!printTicketLines()) deleteCurrentTicketOnError();
                        }
                    } else {
                        // A non-null script result reverts to the previous type.
                        getActiveTicket().setReceiptTypeInfo(lRti);
                        m_jTicketType.setText(getActiveTicket().getReceiptTypeInfo().getName());
                    }
                }
                posFunctions.release(PosFunctionsEnum.TICKET_TYPE_CHANGE);
            }
        }
    }

    @Override
    protected void printLinesAddedAtClose(TicketInfo ticket) {
        // The lines of a retail receipt were printed as they were added; the offers, plan
        // surcharges and perceptions the close added are printed now, the offers with them.
        if (ticket.getReceiptTypeInfo().isRetail()) {
            setIsFinalPrint(true);
            printTicketLines();
            setIsFinalPrint(false);
        }
    }

    public void setIsFinalPrint(boolean trueOrFalse) {
        isFinalPrint = trueOrFalse;
    }

    public boolean isFinalPrint() {
        return isFinalPrint;
    }

    @Override
    public void deleteCurrentTicketLine() {
        if (ticketLines.getSelectedIndex() >= 0) {
            if (posFunctions.getFirstFunction() == PosFunctionsEnum.PLU_SALE) {
                TicketLineInfo tl = m_oTicket.getLine(ticketLines.getSelectedIndex());
                if (m_oTicket.getReceiptTypeInfo().isRetail()) {
                    // Voids and offer lines cannot be voided this way; a void only beeps.
                    if (tl.getMultiply() < 0.0)
                        Toolkit.getDefaultToolkit().beep();
                    else if (!tl.isOffer() && posFunctions.validateMode(PosFunctionsEnum.PLU_VOID, getActiveTicket())) {
                        deleteCurrentTicketLine = true;
                        userIO.setPluCode(tl.getProductCode());
                        userIO.setUnits(tl.getMultiply());
                        if (Strings.isNullOrEmpty(tl.getAssociatedRefundLineId())) {
                            addProduct();
                        } else {
                            // A row already linked to a refund is not voided again, and the mode
                            // returns to PLU_SALE.
                            XPos.messageWarning(AppLocal.getIntString("message.productwithrefund"));
                            Toolkit.getDefaultToolkit().beep();
                            XPos.addLoggerDebug(1, AppLocal.getIntString("message.productwithrefund"));
                            posFunctions.validateMode(PosFunctionsEnum.PLU_SALE, null);
                        }
                        // Cleared after the add so later additions build their lines normally.
                        deleteCurrentTicketLine = false;
                    }
                } else super.deleteCurrentTicketLine();
            }
        }
    }

    /**
     * Permite cargar observaciones al ticket cuando el comprobante admite factura electronica.
     */
    public void addObservationsTicket() {
        if (isElectronicInvoiceEnabled() && !m_oTicket.getLines().isEmpty()) {
            String obs = JUserDialog.showInputDialogkeyboard(AppLocal.getIntString("title.ticketobservations"), m_oTicket.getObservations());
            // A null or empty answer keeps the existing observations.
            if (obs != null && !obs.isEmpty()) m_oTicket.setObservations(obs);
        }
    }

    private boolean isElectronicInvoiceEnabled() {
        // Electronic invoicing counts as enabled when either electronic service option is on and
        // the active ticket's receipt type admits electronic receipts.
        String wsfeEnable = Boolean.toString(m_App.useMtxca() || m_App.useWsfe());
        return wsfeEnable != null && wsfeEnable.equalsIgnoreCase("true") && XPos.getActiveTicket().getReceiptTypeInfo().admitElectronic();
    }

}
