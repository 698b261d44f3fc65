/*
 * Runs a ticket panel whose lower area is a catalog-lines component that shows either a product
 * catalog or the lines of a refund taken from a RefundLinesParser. Key presses are routed to
 * ticket actions, and clicked products go into the ticket through buttonTransition.
 * getSouthComponent must run before activate, showCatalog, showRefundLines and
 * deleteCurrentTicketLine, because it creates the catalogLines they use. Each line removed by
 * deleteCurrentTicketLine is passed to the listener set through addActionListener.
 */
package com.telvozo.pos.sales;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.keyboard.KeyboardManager;
import ar.com.quabedex.pos.sales.RefundLinesParser;
import ar.com.quabedex.swing.lookandfeel.StarPosLookAndFeel;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.ticket.type.JRefundTicketTypeList;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.UIManager;

public class JPanelTicketEdits extends JPanelTicket {

    /**
     * Stays null until getSouthComponent builds it.
     */
    private JTicketCatalogLines catalogLines;
    /**
     * Only one listener is kept, so a later addActionListener replaces the earlier one.
     * deleteCurrentTicketLine calls it with no null check, so it must be set before lines are
     * deleted.
     */
    private ActionListener listener;
    /**
     * Replaced on every getJTicketsBag call; enableDisableCAEA does nothing while it is still
     * null.
     */
    private JTicketsBagTicket ticketsBagTicket;

    @Override
    public void init(AppView app) throws BeanFactoryException {
        super.init(app);

        // The certificate expiration check runs only when XPos.isPOS() is false.
        if (!XPos.isPOS()) {
            XPos.electronicCertificateExpirationDateValidation();
        }

        // The manager is keyed by the simple class name, so handlers are registered under
        // "JPanelTicketEdits".
        m_keyboardManager = new KeyboardManager(this.getClass().getSimpleName());

        initKeyboardManager();
    }

    public void addActionListener(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    public String getTitle() {
        return AppLocal.getIntString("Menu.TicketConsult");
    }

    @Override
    public void activate() throws BasicException {
        // The finally block ends the wait cursor whether or not the inactive-company exception is
        // thrown.
        try {
            if (!XPos.companyIsActive()) {
                String fontColor = UIManager.getLookAndFeel() instanceof StarPosLookAndFeel ? "<font color=\"#FFFFFF\">" : "<font color=\"#444444\">";
                // Drops the first six characters of the localized text and puts "<html>" and a
                // font tag in front of it. The font color depends on whether the StarPos look and
                // feel is active.
                String message = "<html>" + fontColor + AppLocal.getIntString("message.error.noactivecompany.restartbeforecontinue").substring(6);
                throw new RuntimeException(message);
            }
        } finally {
            XPos.AppView().waitCursorEnd();
        }

        // Reached only when the company is active, since otherwise the exception leaves the
        // method.
        super.activate();
        super.setTicketType(AppLocal.getIntString("receiptType.name"));
        catalogLines.loadCatalog();

        disablePanelScriptsPlus();
        enableExtraComponents(false);
    }

    public void showCatalog() {
        panelButtons.setVisible(true);
        catalogLines.showCatalog();
    }

    public void showRefundLines(List<TicketLineInfo> refundLines) {
        panelButtons.setVisible(false);
        catalogLines.showRefundLines(refundLines);
    }

    public void showRefundLines(RefundLinesParser rlp) {
        panelButtons.setVisible(false);
        refundLinesParser = rlp;
        // The parser is kept in the inherited field, which deleteCurrentTicketLine later reads
        // through isAllRefund.
        refundLinesParser.setOfferDetailed(getOfferParser().isDetailed());
        catalogLines.showRefundLines(refundLinesParser.getARefundLines());
        catalogLines.setRefundAll(refundLinesParser.isAllRefund());
        catalogLines.setIdTicketOrigin(refundLinesParser.getIdTicketOrigin());
        catalogLines.setRefundProducts(refundLinesParser.isRefundProducts());
        // Refreshes the view only after the lines and all refund flags have been set.
        catalogLines.refreshRefundView();
    }

    @Override
    public JTicketsBag getJTicketsBag() {
        ticketsBagTicket = new JTicketsBagTicket(m_App, this);
        return ticketsBagTicket;
    }

    @Override
    public void enableDisableCAEA() {
        if (ticketsBagTicket != null) {
            ticketsBagTicket.enableDisableCAEA();
        }
    }

    @Override
    public void showOpenTickets() {
    }

    @Override
    public Component getSouthComponent() {
        // Only the exact string "true" turns on price visibility or included taxes. Image size
        // defaults to 64 by 54, and a non-numeric property makes parseInt throw
        // NumberFormatException.
        catalogLines = new JTicketCatalogLines(m_App, this,
                "true".equals(panelButtons.getProperty("pricevisible")),
                "true".equals(panelButtons.getProperty("taxesincluded")),
                Integer.parseInt(panelButtons.getProperty("img-width", "64")),
                Integer.parseInt(panelButtons.getProperty("img-height", "54"))
        );

        // A width of 0 with a fixed preferred height of 210 pixels.
        catalogLines.setPreferredSize(new Dimension(0, Integer.parseInt("210")));

        // setup listener so when a product is clicked in the JTicketCatalogLines, the product is added to the basket etc
        catalogLines.addActionListener(new CatalogListener());

        return catalogLines;
    }

    @Override
    public void resetSouthComponent() {
    }

    private class CatalogListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            // The event source must be a ProductInfoExt, otherwise the cast throws
            // ClassCastException.
            JPanelTicketEdits.this.buttonTransition((ProductInfoExt) e.getSource());
        }
    }

    protected void initKeyboardManager() {
        m_keyboardManager.addKeyboarEventHandler(KeyEvent.VK_UP, keyEvent -> {
            addLogger(keyEvent);
            selectionUp();
        });

        m_keyboardManager.addKeyboarEventHandler(KeyEvent.VK_DOWN, keyEvent -> {
            addLogger(keyEvent);
            selectionDown();
        });

        m_keyboardManager.addKeyboarEventHandler(KeyEvent.VK_C, keyMask, keyEvent -> {
            addLogger(keyEvent);

            if (!validateManualReceiptLoadActivated())
                return;

            selectTicketType();
        });

        m_keyboardManager.addKeyboarEventHandler(KeyEvent.VK_T, keyMask, keyEvent -> {
            addLogger(keyEvent);
            showProductAttributes();
        });

        m_keyboardManager.addKeyboarEventHandler(KeyEvent.VK_W, keyMask, keyEvent -> {
            addLogger(keyEvent);

            if (!validateManualReceiptLoadActivated())
                return;

            findCustomer();
        });

        m_keyboardManager.addKeyboarEventHandler(KeyEvent.VK_F8, keyEvent -> {
            addLogger(keyEvent);
            deleteCurrentTicketLine();
        });

        m_keyboardManager.addKeyboarEventHandler(KeyEvent.VK_F11, keyEvent -> {
            addLogger(keyEvent);
            deleteCurrentTicket();
        });

        // handler for any other key
        m_keyboardManager.addKeyboarEventHandler(null, keyEvent -> {
            addLogger(keyEvent);
            stateTransition(keyEvent.getKeyChar());
        });
    }

    @Override
    protected void JSelectorTicketTypeList() {
        new JRefundTicketTypeList(m_App, getActiveTicket());
    }

    public boolean addAndCheckTicketLine(TicketLineInfo oLine) {
        // A non-null result from the "ticket.addline" script vetoes the line, and the method
        // returns false without changing the ticket.
        if (executeEventAndRefresh("ticket.addline", new ScriptArg("line", oLine), new ScriptArg("parent", this)) == null) {
            if (oLine.isProductCom()) {
                int i = ticketLines.getSelectedIndex();
                if (i >= 0) {
                    if (! m_oTicket.getLine(i).isProductCom()) {
                        i++;
                    }
                }

                while (i >= 0 && i < m_oTicket.getLinesCount() && m_oTicket.getLine(i).isProductCom()) {
                    i++;
                }

                // With no selection i stays -1 and the loop is skipped, so the line is not added
                // and only a beep sounds, yet the method still returns true.
                if (i >= 0) {
                    m_oTicket.insertLine(i, oLine);
                    ticketLines.insertTicketLine(i, oLine);
                } else {
                    Toolkit.getDefaultToolkit().beep();
                }
            } else {
                m_oTicket.addLine(oLine);
                ticketLines.addTicketLine(oLine);
            }

            // Once any added line carries isOffer "true", the whole ticket is marked as an offer.
            if (oLine.getProperty("isOffer", "false").equals("true")) {
                m_oTicket.setProperty("isOffer", "true");
            }

            visorTicketLine(oLine);
            printPartialTotals();

            stateToZero();

            executeEventAndRefresh("ticket.change");
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void stateTransition(char cTrans) {
        // '+', '-' and Enter are swallowed here and never reach the parent state machine.
        switch (cTrans) {
        case '+':
        case '-':
        case 0x0A: // [ENTER]
            break;

        case ' ': // [SPACE]
        case '=':
            // Space and '=' are blocked with an error message while the electronic invoice is
            // flagged as failed.
            if (electronicInvoiceIsOnError) {
                XPos.messageError(AppLocal.getIntString("message.electronic.invoice.on.error"));
                break;
            }
            super.stateTransition(cTrans);
            break;
        default:
            super.stateTransition(cTrans);
        }
    }

    @Override
    public void selectTicketType() {
        super.selectTicketType();
    }

    @Override
    public void deleteCurrentTicketLine() {
        int i = ticketLines.getSelectedIndex();

        // Needs a selected line, a refund that is not a full refund, and a passing permission
        // check from the catalog lines.
        if (i > -1 && !refundLinesParser.isAllRefund() && catalogLines.checkPermission()) {
            TicketLineInfo l = m_oTicket.getLine(i);
            if (l.isFromCombo()) {
                XPos.messageError("message.cannot.refund.combo.product");
            } else {
                this.removeTicketLine(i);
                // The listener gets the removed line as source and its former index as the event
                // id.
                listener.actionPerformed(new ActionEvent(l, i, ""));
                if (l.getProductType().equals("GROUP")) {
                    // Works over a copy because removeTicketLine changes the ticket's lines. Each
                    // index is looked up again by line id, since positions shift after every
                    // removal, while the event id i2 is the position in the copy.
                    List<TicketLineInfo> linesCopyList = new ArrayList<>(m_oTicket.getLines());
                    for (int i2 = 0; i2 < linesCopyList.size(); i2++) {
                        if (linesCopyList.get(i2).isFromCombo()
                                && Objects.equals(l.getProperty("line.id"), linesCopyList.get(i2).getProperty("line.parentLineId"))) {
                            removeTicketLine(ticketLines.getLineIndex(linesCopyList.get(i2).getLineId()));
                            listener.actionPerformed(new ActionEvent(linesCopyList.get(i2), i2, ""));
                        }
                    }
                }
            }
        }
    }
}
