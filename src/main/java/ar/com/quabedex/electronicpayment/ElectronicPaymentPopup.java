/*
 * Shows a modal payment dialog that takes a ticket's items through an electronic payment and
 * returns the resulting order, or null. `pay` stores the request, checks the provider's company
 * status, then blocks in `setVisible(true)` until a handler closes the dialog. The Swing thread
 * runs `initPaymentView`, which totals the amounts, shows a QR code or a card-terminal panel and,
 * for terminals, starts the terminal first. It then runs `checkPendingOrders` followed by
 * `createOrder`. Async results return to the Swing thread via `invokeLater`, and every close path
 * sets the shared `result` field before hiding the dialog, so `pay` can return it.
 */
package ar.com.quabedex.electronicpayment;

import ar.com.quabedex.clisitef.api.business.CliSiTefManager;
import ar.com.quabedex.clisitef.core.impl.business.CliSiTefPaymentMethod;
import ar.com.quabedex.clisitef.ui.swing.CliSiTefJPanel;
import ar.com.quabedex.context.XPos;
import ar.com.quabedex.electronicpayment.mercadopago.MercadoPagoEnvironment;
import ar.com.quabedex.inject.InjectorHolder;
import ar.com.quabedex.keyboard.KeyboardManager;
import ar.com.quabedex.keyboard.KeyboardManagerEventDispatcher;
import ar.com.quabedex.keyboard.ResourceKeyboardEventDefintionBuilder;
import ar.com.quabedex.mercadopago.core.api.business.MercadoPagoException;
import ar.com.quabedex.payment.PaymentMethodExt;
import ar.com.quabedex.payment.PaymentTypesEnum;
import ar.com.quabedex.payment.core.api.business.ActionStatus;
import ar.com.quabedex.payment.core.api.business.NotificationManager;
import ar.com.quabedex.payment.core.api.business.OrderManager;
import ar.com.quabedex.payment.core.api.business.OrderStatus;
import ar.com.quabedex.payment.core.api.business.PaymentMethod;
import ar.com.quabedex.payment.core.api.business.PosManager;
import ar.com.quabedex.payment.core.api.business.model.Item;
import ar.com.quabedex.payment.core.api.business.model.Order;
import ar.com.quabedex.payment.core.api.business.model.OrderRequest;
import ar.com.quabedex.payment.core.impl.business.ExceptionUtils;
import ar.com.quabedex.pos.functions.PosFunctionsEnum;
import ar.com.quabedex.swing.lookandfeel.ResourceHelper;
import ar.com.beldelix.AppUtils;

import com.google.common.base.Preconditions;
import com.google.gson.Gson;
import com.telvozo.data.gui.JImageViewer;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.JRootFrame;
import com.telvozo.pos.util.RoundUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.apache.commons.lang3.tuple.Pair;

public class ElectronicPaymentPopup extends javax.swing.JDialog {

    /**
     * Collaborators taken from the payment method in the constructor; each is null-checked there,
     * so later code never tests them for null.
     */
    private final OrderManager orderManager;
    private final PosManager posManager;
    private final NotificationManager notificationManager;
    /**
     * Value returned by pay; written by the close helpers and by handleOrderStatus just before the
     * dialog is hidden.
     */
    private Order result;
    private String ticket;
    /**
     * Ticket lines captured by pay; initPaymentView sums their prices and createOrder sends them
     * unchanged in the OrderRequest.
     */
    private List<Item> items;
    /**
     * Sum of item prices rounded to two decimals in initPaymentView, excluding extraCash; also the
     * amount passed to notificationManager.log.
     */
    private BigDecimal amount;
    /**
     * Created in setupKeyboard during construction, pushed onto the dispatcher in initPaymentView
     * and popped again by pay after the dialog closes.
     */
    private KeyboardManager keyboardManager;
    private final PaymentMethod paymentMethod;
    /**
     * Only non-null when the payment method is a CliSiTefPaymentMethod and initPaymentView has
     * added the panel; keyboard handlers test it before forwarding keys.
     */
    private CliSiTefJPanel cliSiTefJPanel;
    private String expectedCardBrand;
    private Integer expectedInstallments;
    /**
     * Optional cash added on top of the purchase; when non-null, the extra-cash and total rows are
     * shown and the value is sent in the order request.
     */
    private BigDecimal extraCash;
    private javax.swing.JLabel labelTextExtraCash;
    private javax.swing.JLabel labelExtraCash;
    private javax.swing.JLabel labelTextTotal;
    private javax.swing.JLabel labelTotal;
    /**
     * Shared constraints object that addFootRow mutates row by row; anchor, fill and insets set
     * once in buildUi carry over to every footer label.
     */
    private GridBagConstraints gridBagConstraints;
    /**
     * Next free GridBag row in the footer; addFootRow uses it as gridy and then increments it, so
     * rows appear in call order.
     */
    private int rowNumber = 0;

    /**
     * Builds the dialog, which is modal with no owner frame, and chooses what fills the QR area
     * and the side image column. buildUi must run first because it creates and packs every
     * component; the size checks below read panel bounds that exist only after pack. For terminal
     * methods other than CliSiTef, the QR area shows the given image, resized to a square no
     * taller than the panel. For example, a 400-pixel panel and a 600-pixel image yield a 400x400
     * image. Without an image, a glyph is chosen by whether the method name contains "QR".
     * Non-terminal methods put the image in the side icon instead.
     */
    public ElectronicPaymentPopup(@Nonnull PaymentMethod paymentMethod, BufferedImage paymentImage, @Nonnull PaymentMethodExt paymentMethodExt) {
        super((java.awt.Frame) null, true);
        this.paymentMethod = Preconditions.checkNotNull(paymentMethod);
        orderManager = Preconditions.checkNotNull(paymentMethod.getOrderManager());
        posManager = Preconditions.checkNotNull(paymentMethod.getPosManager());
        notificationManager = Preconditions.checkNotNull(paymentMethod.getNotificationManager());
        buildUi();
        setTitle(paymentMethodExt.getName());
        setupKeyboard();
        if (paymentMethodExt.isPaymentTerminal()) {
            if (!(paymentMethod instanceof CliSiTefPaymentMethod)) {
                titleLabel.setText(AppLocal.getIntString("title.payment.select.continue.on.payment.terminal"));
                JImageViewer imageViewer = new JImageViewer();
                imageViewer.setBackgroundColor(UIManager.getColor("Panel.background"));
                imageViewer.setZoomVisible(false);
                BufferedImage image = null;
                if (paymentImage != null) {
                    //Image
                    Rectangle rect = qrPanelContainer.getBounds();
                    // Side of the square is capped by both the panel height and the image height,
                    // so a small image is never enlarged beyond its own height.
                    int heightAndWidth = Math.min(rect.height, paymentImage.getHeight());
                    image = AppUtils.resizeImage(paymentImage, heightAndWidth, heightAndWidth);
                } else {
                    //Icon
                    image = AppUtils.getBufferedImageFromUnicode(paymentMethod.getName().contains("QR") ? "f029" : "f09d", null, 200, true, false);
                }
                imageViewer.setImage(image);
                qrPanelContainer.add(imageViewer, BorderLayout.CENTER);
                // The QR area already carries the image here, so the side payment icon is hidden;
                // initPaymentView makes it visible again if a QR code arrives.
                paymentIconLabel.setVisible(false);
            }
        } else {
            showPaymentIcon(paymentImage);
        }

        showStarPOSLogo();
        // Buttons stay disabled until createOrder has issued the order request, so the operator
        // cannot accept or cancel before an order exists.
        setButtonsEnabled(false);
        // At this point extraCash is still null, so this hides the extra-cash and total rows until
        // pay supplies the real value.
        updateAmountLabels();
    }

    private void setChildrenVisible(JPanel panel, boolean enable) {
        for (Component c : panel.getComponents()) {
            c.setVisible(enable);
        }
    }

    /**
     * Scales the method's image, or the bundled payment.png when none is given, to a square as
     * wide as the side column.
     */
    private void showPaymentIcon(BufferedImage bufferedImage) {
        Rectangle rect = imagePanelContainer.getBounds();
        int panelWidth = rect.width;
        if (bufferedImage == null) {
            paymentIconLabel.setIcon(loadScaledIcon("payment.png", panelWidth, panelWidth));
        } else {
            paymentIconLabel.setIcon(new ImageIcon(AppUtils.resizeImage(bufferedImage, panelWidth, panelWidth)));
        }
    }

    private void showStarPOSLogo() {
        Rectangle rect = imagePanelContainer.getBounds();
        int panelWidth = rect.width;
        starPOSLogLabel.setIcon(loadScaledIcon("Starpos.png", panelWidth, panelWidth));
    }

    /**
     * Loads an image from the look-and-feel resource path through the class loader and scales it
     * to the given size. Returns null when the resource is absent or unreadable, which leaves the
     * label without an icon rather than failing.
     */
    private ImageIcon loadScaledIcon(String image, int width, int height) {
        BufferedImage bi = null;
        try (final InputStream inputStream = super.getClass().getClassLoader().getResourceAsStream(ResourceHelper.pathResourceAsStream() + image)) {
            if (inputStream != null) {
                bi = ImageIO.read(inputStream);
            }
        } catch (IOException ex) {
            bi = null;
        }

        if (bi != null) {
            return new ImageIcon(AppUtils.resizeImage(bi, width, height));
        }
        return null;
    }

    /**
     *
     * @return the order if the payment was ok. null if the payment was canceled
     * by the user of if there was an error
     */
    public Order pay(@Nonnull String ticket,
            @Nonnull List<Item> items,
            @Nullable String expectedCardBrand,
            @Nullable Integer expectedInstallments,
            @Nullable BigDecimal extraCash) {
        // Request data is kept in fields because the later steps run asynchronously from callbacks
        // and read it from there, not from parameters.
        this.ticket = Preconditions.checkNotNull(ticket);
        this.items = Preconditions.checkNotNull(items);
        this.expectedCardBrand = expectedCardBrand;
        this.expectedInstallments = expectedInstallments;
        this.extraCash = extraCash;
        updateAmountLabels();
        // The company status check completes on another thread; both outcomes are moved to the
        // Swing thread. A failed check closes the dialog with a null result before the warning is
        // shown.
        notificationManager.getCompanyStatus()
                .thenAccept(ok -> SwingUtilities.invokeLater(() -> {
                    if (ok) {
                        initPaymentView();
                    } else {
                        cancelAndClose();
                        XPos.messageWarning(AppLocal.getIntString("message.electronicpayment.errorservicenotavailableornotenabled"));
                    }
                }));
        setLocationRelativeTo(XPos.getRootApp());
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE); //close is handled manually
        // Blocks here because the dialog is modal; execution resumes only after closePopup hides
        // it, and by then result holds the outcome.
        setVisible(true);

        // Runs after the dialog has returned, so the keyboard handlers stay active for the whole
        // time the dialog is open.
        KeyboardManagerEventDispatcher.getInstance().popKeyboardManagerIfActive(keyboardManager);
        return result;
    }

    /**
     * Runs on the Swing thread once the company status is confirmed, and fills in the amounts. For
     * example, items priced 12.50 and 7.25 give an amount of 19.75; with extraCash 5 the total
     * label shows 24.75. It then activates the keyboard, requests the QR image and starts the
     * order flow. For CliSiTef, the flow waits until the terminal has started.
     */
    private void initPaymentView() {
        amount = BigDecimal.ZERO;

        for (Item item : items) {
            amount = amount.add(item.getPrice());
        }
        amount = RoundUtils.round(amount, 2);
        amountLabel.setText(Formats.CURRENCY.formatValue(amount));
        // extraCash is rounded in place, so the value later sent in the OrderRequest is the
        // rounded one.
        if (extraCash != null) {
            extraCash = RoundUtils.round(extraCash, 2);
            labelExtraCash.setText(Formats.CURRENCY.formatValue(extraCash));
            labelTotal.setText(Formats.CURRENCY.formatValue(RoundUtils.round(amount.add(extraCash), 2)));
        }

        KeyboardManagerEventDispatcher.getInstance().pushKeyboardManager(keyboardManager);

        posManager.getQrCodeImage()
                .thenAccept(qrCodeImage -> {
                    // A null QR payload means the provider has none to show; the title and QR
                    // label then keep whatever the constructor set.
                    if (qrCodeImage != null) {
                        SwingUtilities.invokeLater(() -> {
                            try {
                                BufferedImage img = ImageIO.read(new ByteArrayInputStream(qrCodeImage));
                                if (paymentIconLabel != null) {
                                    paymentIconLabel.setVisible(true);
                                }
                                titleLabel.setText(AppLocal.getIntString("title.payment.select.scan.qr"));                                
                                Rectangle rect = qrPanelContainer.getBounds();
                                // The QR is scaled to a square as tall as the QR panel, filling
                                // its height.
                                int sizeAndWidth = rect.height;                                
                                qrLabel.setIcon(new ImageIcon(AppUtils.resizeImage(img, sizeAndWidth, sizeAndWidth)));
                            } catch (IOException ex) {
                                XPos.addPaymentLog(getClass(), ex.toString());
                                throw new RuntimeException(ex);
                            }
                        });
                    }
                });
        // Terminal flow: the CLI panel takes over the QR area and clears the title. Pending orders
        // are checked only after startup completes; a startup error closes the dialog through
        // handleError instead.
        if (paymentMethod instanceof CliSiTefPaymentMethod) {
            titleLabel.setText("");
            CliSiTefPaymentMethod cliSiTefPaymentMethod = (CliSiTefPaymentMethod) paymentMethod;
            CliSiTefManager cliSiTefManager = cliSiTefPaymentMethod.getCliSiTefManager();
            this.qrPanelContainer.add(cliSiTefJPanel = new CliSiTefJPanel(cliSiTefManager));
            cliSiTefManager.startup()
                    .handle((dummy, error) -> {
                        SwingUtilities.invokeLater(() -> {
                            if (error == null) {
                                checkPendingOrders();
                            } else {
                                handleError(error);
                            }
                        });
                        return null;
                    });
        } else {
            checkPendingOrders();
        }
    }

    /**
     * Makes sure no earlier order is still open before creating a new one. With none found, it
     * creates the order directly. Otherwise it asks the operator, showing the count of pending
     * orders, whether to cancel them. Agreeing cancels those ids and then creates the order;
     * declining closes with a null result. Lookup or cancellation failures close the dialog
     * through handleError.
     */
    private void checkPendingOrders() {
        orderManager.findCurrentOrders()
                .thenAccept(orders -> {
                    if (orders.isEmpty()) {
                        createOrder();
                    } else {
                        SwingUtilities.invokeLater(() -> {
                            int ordersDescription
                                    = orders.size();
                            if (XPos.confirmDialog("message.orderspending.canceltocontinue", ordersDescription)) {
                                orderManager.cancelPendingOrders(orders.stream()
                                        .map(Order::getId)
                                        .collect(Collectors.toList()))
                                        .handle((dummy, error) -> {
                                            if (error == null) {
                                                createOrder();
                                            } else {
                                                handleError(error);
                                            }
                                            return null;
                                        });
                            } else {
                                cancelAndClose();
                            }
                        });
                    }
                }).exceptionally(error -> {
                    handleError(error);
                    return null;
                });

        // Independently of the async lookup above, sets the window icon from the images folder; a
        // missing resource keeps the current icon and a read error is only logged.
        try {
            try (final InputStream inputStream = JRootFrame.class.getResourceAsStream(ResourceHelper.pathImages() + "electronicpayment.png")) {
                if (inputStream != null) {
                    setIconImage(ImageIO.read(inputStream));
                }
            }
        } catch (IOException ex) {
            XPos.addPaymentLog(getClass(), ex.toString());
        }
    }

    /**
     * Logs the attempt and sends the order request with the totals computed in initPaymentView.
     * The second argument receives updates telling the dialog whether cancellation is currently
     * allowed and toggles the cancel button on the Swing thread. The final status goes to
     * handleOrderStatus.
     */
    private void createOrder() {
        XPos.addPaymentLog(getClass(), AppLocal.getIntString("message.electronicpayment.createorder", paymentMethod.getName(), ticket));
        orderManager.create(new OrderRequest(ticket, items, amount, expectedCardBrand, expectedInstallments, extraCash),
                canCancel -> SwingUtilities.invokeLater(() -> cancelButton.setEnabled(canCancel)))
                .thenAccept(status -> SwingUtilities.invokeLater(() -> handleOrderStatus(status)))
                .exceptionally(error -> {
                    // Errors that arrive after the dialog has already been closed by another path
                    // are dropped, so no message appears for a payment screen the operator has
                    // left.
                    if (isVisible()) {
                        if (error == null) {
                            XPos.messageError(AppLocal.getIntString("message.electronicpayment.errorsendingpayment"));
                        } else {
                            // For Mercado Pago only, a POS-deleted error gets its own message,
                            // chosen by whether a store id is configured; every other error goes
                            // through the generic handleError.
                            if (PaymentTypesEnum.MERCADO_PAGO.toString().equals(paymentMethod.getKey())) {
                                MercadoPagoException mpEx = ExceptionUtils.findCause(error, MercadoPagoException.class);
                                if (mpEx != null && mpEx.getError().equalsIgnoreCase(ElectronicPaymentExceptionUtils.ElectronicPaymentErrors.POS_DELETED_ERROR.name())) {
                                    final String message;
                                    if (InjectorHolder.getInjector().getInstance(MercadoPagoEnvironment.class).getStoreId().isEmpty()) {
                                        message = AppLocal.getIntString("message.electronicpayment.errorsendingpayment", AppLocal.getIntString("message.electronicsreceipt.errorposnamefiscal"));
                                    } else {
                                        message = AppLocal.getIntString("message.electronicpayment.errorsendingpayment", AppLocal.getIntString("message.electronicpayment.no_exist_pos"));
                                    }

                                    XPos.messageError(message, (Exception) error, new String[0]);
                                    cancelAndClose();
                                } else {
                                    handleError(error);
                                }
                            } else {
                                handleError(error);
                            }
                        }
                    }
                    return null;
                });
        // Runs as soon as the request has been issued, not when it completes, so the operator can
        // accept or cancel while the order is pending.
        setButtonsEnabled(true);
    }

    /**
     * Sets both buttons to the same state and returns the previous pair, which callers can pass to
     * applyButtonStates to restore it.
     */
    private Pair<Boolean, Boolean> setButtonsEnabled(boolean enable) {
        return applyButtonStates(Pair.of(enable, enable));
    }

    /**
     * Left value drives the accept button and right value the cancel button; the pair returned
     * holds the states as they were before the change.
     */
    private Pair<Boolean, Boolean> applyButtonStates(final Pair<Boolean, Boolean> states) {
        final Pair<Boolean, Boolean> oldState = Pair.of(acceptButton.isEnabled(), cancelButton.isEnabled());
        acceptButton.setEnabled(states.getLeft());
        cancelButton.setEnabled(states.getRight());
        return oldState;
    }

    /**
     * Binds the dialog's keys. Enter first serves a CLI panel waiting for an action and otherwise
     * triggers a manual accept. Escape requests cancellation. Up and Down move the CLI option
     * selection. Ctrl+Backspace, after confirmation, abandons the waiting process. Enter and
     * Escape check the button state, so they obey the same enable rules as the mouse.
     */
    private void setupKeyboard() {
        keyboardManager = new KeyboardManager(getClass().getSimpleName());
        keyboardManager.addKeyboarEventHandler(
                KeyEvent.VK_ENTER,
                keyEvent -> {
                    if (cliSiTefJPanel != null && cliSiTefJPanel.isExpectingAction()) {
                        cliSiTefJPanel.sendAction();
                    } else if (acceptButton.isEnabled()) {
                        requestManualAccept();
                    }
                });
        keyboardManager.addKeyboarEventHandler(
                KeyEvent.VK_ESCAPE,
                keyEvent -> {
                    if (cancelButton.isEnabled()) {
                        requestManualCancel();
                    }
                });
        keyboardManager.addKeyboarEventHandler(
                KeyEvent.VK_UP,
                keyEvent -> {
                    if (cliSiTefJPanel != null) {
                        cliSiTefJPanel.selectOptionUp();
                    }
                });
        keyboardManager.addKeyboarEventHandler(
                KeyEvent.VK_DOWN,
                keyEvent -> {
                    if (cliSiTefJPanel != null) {
                        cliSiTefJPanel.selectOptionDown();
                    }
                });
        keyboardManager.addKeyboarEventHandler(
                KeyEvent.VK_BACK_SPACE,
                KeyEvent.CTRL_MASK,
                keyEvent -> {
                    if (XPos.confirmDialog("message.warning.cancel.waiting.process")) {                        
                        cancelWaitingProcess();
                    }
                });

        // Additional key definitions come from configuration under this resource key and are added
        // after the built-in handlers.
        ResourceKeyboardEventDefintionBuilder builder = new ResourceKeyboardEventDefintionBuilder(this, "Keyboard.MercadoPagoPopup", XPos.getDataLogicSystem());
        keyboardManager.addKeyboardEventDefintions(builder.build());

    }

    /**
     * Requires the dedicated permission; with it, the order is deleted and the dialog closes with
     * a null result without waiting for the deletion to finish.
     */
    private void cancelWaitingProcess() {
        if (XPos.checkPermissions(PosFunctionsEnum.CANCEL_WAITING_PROCESS_FOR_ELECTRONIC_PAYMENT)) {
            orderManager.delete();
            cancelAndClose();
        } else {
            XPos.messageInfo("message.inactive.function");
        }
    }

    /**
     * Both buttons are disabled while the current status is fetched, which blocks repeated cancel
     * or accept requests; the decision is then made on the Swing thread in handleCancelStatus.
     */
    private void requestManualCancel() {
        XPos.addPaymentLog(getClass(), AppLocal.getIntString("message.electronicpayment.manualcancellation"));
        setButtonsEnabled(false);
        orderManager.getStatus()
                .thenAccept(status -> SwingUtilities.invokeLater(() -> handleCancelStatus(status)))
                .exceptionally(error -> {
                    handleError(error);
                    return null;
                });
    }

    /**
     * Logs the status as JSON, then decides the outcome. A closed order with the correct amount
     * becomes the result. Its first payment's id and the payer id, or placeholder text when
     * absent, are logged together with the amount, and the dialog closes once that log succeeds. A
     * closed order with the wrong amount reports the paid amount and closes with null, as does any
     * order that is not closed.
     */
    private void handleOrderStatus(OrderStatus status) {
        XPos.addPaymentLog(getClass(), AppLocal.getIntString("message.electronicpayment.responsereceived", new Gson().toJson(status)));
        if (status.isClosed()) {
            if (status.isAmountCorrect()) {
                result = status.getOrder();
                final String operationId = (result.getPayments() != null && !result.getPayments().isEmpty())
                        ? result.getPayments().get(0).getId() : "operationId null";
                notificationManager.log(result.getPayer() != null ? result.getPayer().getId() : "payerId null",
                        operationId,
                        amount)
                        .thenAccept(logged -> SwingUtilities.invokeLater(this::closePopup))
                        .exceptionally(error -> {
                            ElectronicPaymentExceptionUtils.showError(error);
                            return null;
                        });
            } else {
                XPos.messageError(AppLocal.getIntString("message.electronicpayment.responsereceived.amountisnotcorrect", Formats.CURRENCY.formatValue(status.getOrder().getPaidAmount())));
                cancelAndClose();
            }
        } else {
            cancelAndClose();
        }
    }

    /**
     * Handles a manual cancel against the live status. A closed order with the correct amount was
     * already paid, so it is returned as the result with a warning instead of being cancelled. A
     * closed order with the wrong amount closes with null. An open order is deleted. Success
     * closes the dialog; a refusal shows the reason and re-enables the buttons so the operator can
     * retry.
     */
    private void handleCancelStatus(OrderStatus status) {
        XPos.addPaymentLog(getClass(), AppLocal.getIntString("message.electronicpayment.responsereceived", new Gson().toJson(status)));
        if (status.isClosed()) {
            if (status.isAmountCorrect()) {
                XPos.messageWarning(AppLocal.getIntString("message.electronicpayment.paymentconfirmedcannotcancel"));
                closeWithResult(status);
            } else {
                cancelAndClose();
            }
        } else {
            orderManager.delete()
                    .thenAccept(actionStatus -> {
                        if (actionStatus.isOk()) {
                            cancelAndClose();
                        } else {
                            if (actionStatus.getErrorType() == ActionStatus.ErrorType.PAYMENT_IN_PROCESS) {
                                XPos.messageError(AppLocal.getIntString("message.electronicpayment.paymentinprocess"));
                            } else {
                                XPos.messageError(actionStatus.getErrorMessage());
                            }
                            setButtonsEnabled(true);
                        }
                    })
                    .exceptionally(error -> {
                        handleError(error);
                        return null;
                    });
        }
    }

    private void handleRefundRequired(Order order, Runnable callback) {
        orderManager.stop();
        if (order.isReverted()) {
            SwingUtilities.invokeLater(() -> XPos.messageWarning(AppLocal.getIntString("message.electronicpayment.erroramountdoesnotmatchorderalreadyreversed")));
            callback.run();
        } else {
            XPos.messageWarning(AppLocal.getIntString(
                    "message.electronicpayment.generaterefundfromweb",
                    paymentMethod.getName()));
        }
    }

    /**
     * Hiding the dialog releases the modal wait in pay, which then reads result; dispose frees the
     * window afterwards.
     */
    private void closePopup() {
        setVisible(false);
        dispose();
    }

    private void closeWithResult(OrderStatus status) {
        result = status.getOrder();
        closePopup();
    }

    /**
     * Clears result before closing, so pay returns null for every cancellation or failure path
     * that uses it.
     */
    private void cancelAndClose() {
        result = null;
        closePopup();
    }

    /**
     * Closes with a null result first, then reports the error to the operator.
     */
    private void handleError(Throwable ex) {
        cancelAndClose();
        ElectronicPaymentExceptionUtils.showError(ex);
    }

    /**
     * Asks the order manager to re-check the status on demand while both buttons are disabled. The
     * previous button states are saved and restored on success, on async failure, and when the
     * call itself throws. A reverted order triggers a warning; the status itself does not close
     * the dialog.
     */
    private void requestManualAccept() {
        final Pair<Boolean, Boolean> buttonStates = setButtonsEnabled(false);
        XPos.addPaymentLog(getClass(), AppLocal.getIntString("message.electronicpayment.manualaccept"));
        try {
            orderManager.checkManualStatus()
                    .thenApply(status -> {
                        applyButtonStates(buttonStates);
                        if (status.isReverted()) {
                            SwingUtilities.invokeLater(() -> XPos.messageWarning(AppLocal.getIntString("message.electronicpayment.errororderreversed")));
                        }
                        return status;
                    })
                    .exceptionally(ex -> {
                        applyButtonStates(buttonStates);
                        ElectronicPaymentExceptionUtils.showError(ex);
                        return null;
                    });
        } catch (Exception e) {
            ElectronicPaymentExceptionUtils.showError(e);
            applyButtonStates(buttonStates);
        }
    }

    /**
     * The extra-cash and total rows appear only when extraCash is non-null, and the first row's
     * caption switches to the one used in that case.
     */
    private void updateAmountLabels() {
        final boolean value = extraCash != null;
        labelTextExtraCash.setVisible(value);
        labelExtraCash.setVisible(value);
        labelTextTotal.setVisible(value);
        labelTotal.setVisible(value);
        amountTextLabel.setText(AppLocal.getIntString(value ? "label_sreceiptammount" : "label.awaitingpaymentfor"));
        jPanelFoot.repaint();
    }

    /**
     * Adds a caption/value pair on the next footer row: column 0 holds the caption and column 1
     * the value, padded by 148 pixels. The value shows a placeholder until initPaymentView sets
     * the real amount.
     */
    private void addFootRow(javax.swing.JLabel label1, javax.swing.JLabel label2) {
        styleFootLabel(label1);
        styleFootLabel(label2);

        label1.setBackground(UIManager.getColor("StarPOS.Panel.background"));
        label2.setBackground(UIManager.getColor("StarPOS.TextField.ligthbackground"));
        label2.setForeground(UIManager.getColor("StarPOS.TextField.darkforeground"));
        label2.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        label2.setText("0,0");

        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = rowNumber;
        gridBagConstraints.ipadx = 0;
        jPanelFoot.add(label1, gridBagConstraints);
        gridBagConstraints.gridx = 1;
        gridBagConstraints.ipadx = 148;
        jPanelFoot.add(label2, gridBagConstraints);

        rowNumber++;
    }

    /**
     * Makes the label bold and 11 points larger than its current font, with small side padding,
     * and opaque so the background colours set in addFootRow are painted.
     */
    private void styleFootLabel(javax.swing.JLabel label) {
        label.setFont(label.getFont().deriveFont(label.getFont().getStyle() | java.awt.Font.BOLD, label.getFont().getSize() + 11));
        label.setBorder(javax.swing.BorderFactory.createCompoundBorder(null, javax.swing.BorderFactory.createEmptyBorder(2, 5, 2, 5)));
        label.setFocusable(false);
        label.setOpaque(true);
    }

    /**
     * Creates and lays out every component. The QR area on the left grows with the window, and the
     * right column stacks the payment icon over the logo in two rows. The footer holds the amount
     * rows, with the buttons below. pack at the end gives components real bounds, which the
     * constructor relies on when sizing images.
     */
    private void buildUi() {
        titleLabel = new javax.swing.JLabel();
        JPanelContainer = new javax.swing.JPanel();
        qrPanelContainer = new javax.swing.JPanel();
        qrLabel = new javax.swing.JLabel();
        imagePanelContainer = new javax.swing.JPanel();
        paymentIconContainer = new javax.swing.JPanel();
        paymentIconLabel = new javax.swing.JLabel();
        starPOSLogContainer = new javax.swing.JPanel();
        starPOSLogLabel = new javax.swing.JLabel();
        jPanelFoot = new javax.swing.JPanel();
        amountTextLabel = new javax.swing.JLabel();
        amountLabel = new javax.swing.JLabel();
        labelTextExtraCash = new javax.swing.JLabel();
        labelExtraCash = new javax.swing.JLabel();
        labelTextTotal = new javax.swing.JLabel();
        labelTotal = new javax.swing.JLabel();
        buttonsPanel = new javax.swing.JPanel();
        acceptButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();

        // Must be configured before the addFootRow calls below, which reuse this object for every
        // footer cell.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);

        // pay later replaces this with DO_NOTHING_ON_CLOSE before showing the dialog.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setIconImage(null);
        int screenWidth = (int) ar.com.quabedex.info.AppInfo.validateScreenWidth(800, 50);
        int screenHeight = (int) ar.com.quabedex.info.AppInfo.validateScreenHeight(640, 50);

        setPreferredSize(new java.awt.Dimension(screenWidth, screenHeight));

        titleLabel.setFont(titleLabel.getFont().deriveFont(titleLabel.getFont().getSize() + 9f));
        titleLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        titleLabel.setText(AppLocal.getIntString("title.payment.select.scan.qr"));
        titleLabel.setBorder(javax.swing.BorderFactory.createCompoundBorder(null, javax.swing.BorderFactory.createEmptyBorder(2, 5, 2, 5)));
        titleLabel.setFocusable(false);
        titleLabel.setRequestFocusEnabled(false);

        qrPanelContainer.setFocusable(false);
        qrPanelContainer.setRequestFocusEnabled(false);

        qrPanelContainer.setLayout(new java.awt.BorderLayout());

        qrLabel.setBorder(javax.swing.BorderFactory.createEmptyBorder(10, 10, 10, 10));
        qrLabel.setFocusable(false);
        qrLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        qrPanelContainer.add(qrLabel, java.awt.BorderLayout.CENTER);

        imagePanelContainer.setLayout(new java.awt.GridLayout(2, 1));
        imagePanelContainer.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 20));

        paymentIconContainer.setLayout(new java.awt.BorderLayout());

        paymentIconLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        paymentIconLabel.setVerticalAlignment(javax.swing.SwingConstants.CENTER);
        paymentIconLabel.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        paymentIconContainer.add(paymentIconLabel, java.awt.BorderLayout.CENTER);
        imagePanelContainer.add(paymentIconContainer);

        starPOSLogContainer.setLayout(new java.awt.BorderLayout());

        starPOSLogLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        starPOSLogLabel.setVerticalAlignment(javax.swing.SwingConstants.CENTER);
        starPOSLogLabel.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        starPOSLogContainer.add(starPOSLogLabel, java.awt.BorderLayout.CENTER);
        imagePanelContainer.add(starPOSLogContainer);

        javax.swing.GroupLayout JPanelContainerLayout = new javax.swing.GroupLayout(JPanelContainer);
        JPanelContainer.setLayout(JPanelContainerLayout);
        JPanelContainerLayout.setHorizontalGroup(
                JPanelContainerLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(JPanelContainerLayout.createSequentialGroup()
                        .addGap(12, 12, 12)
                        .addComponent(qrPanelContainer, 150, 400, Short.MAX_VALUE)
                        .addGap(12, 12, 12)
                        .addComponent(imagePanelContainer, 150, 200, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(6, 6, 6))
        );
        JPanelContainerLayout.setVerticalGroup(
                JPanelContainerLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(JPanelContainerLayout.createSequentialGroup()
                        .addComponent(qrPanelContainer, 150, 400, Short.MAX_VALUE)
                        .addGap(6, 6, 6))
                .addGroup(JPanelContainerLayout.createSequentialGroup()
                        .addComponent(imagePanelContainer, 300, 400, Short.MAX_VALUE)
                        .addContainerGap())
        );

        jPanelFoot.setRequestFocusEnabled(false);
        jPanelFoot.setLayout(new java.awt.GridBagLayout());
        labelTextExtraCash.setText(AppLocal.getIntString("label.extracash"));
        labelTextTotal.setText(AppLocal.getIntString("label.awaitingpaymentfor"));
        // The order of these three calls fixes the rows: amount on row 0, extra cash on row 1,
        // total on row 2.
        addFootRow(amountTextLabel, amountLabel);
        addFootRow(labelTextExtraCash, labelExtraCash);
        addFootRow(labelTextTotal, labelTotal);
        // The total cell is restyled after addFootRow so its own background and extra point of
        // font size override the shared footer styling.
        labelTotal.setBackground(UIManager.getColor("StarPOS.TextField.coloredbackground"));
        labelTotal.setFont(labelTotal.getFont().deriveFont(labelTotal.getFont().getStyle() | java.awt.Font.BOLD, labelTotal.getFont().getSize() + 1));

        buttonsPanel.setRequestFocusEnabled(false);

        acceptButton.setIcon(ResourceHelper.getIcon("button_ok.png"));
        acceptButton.setText(AppLocal.getIntString("Button.OK"));
        acceptButton.setMargin(new java.awt.Insets(8, 16, 8, 16));
        acceptButton.addActionListener(this::onAcceptClicked);
        buttonsPanel.add(acceptButton);

        cancelButton.setIcon(ResourceHelper.getIcon("button_cancel.png"));
        cancelButton.setText(AppLocal.getIntString("Button.Cancel"));
        cancelButton.setMargin(new java.awt.Insets(8, 16, 8, 16));
        cancelButton.addActionListener(this::onCancelClicked);
        buttonsPanel.add(cancelButton);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);

        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                .addGap(5)
                                .addComponent(titleLabel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addGap(5)
                                .addComponent(JPanelContainer, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addGap(5)
                                .addComponent(jPanelFoot, javax.swing.GroupLayout.DEFAULT_SIZE, 450, Short.MAX_VALUE)
                                .addGap(5)
                                .addComponent(buttonsPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE, Short.MAX_VALUE)
                        )
                )
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(javax.swing.GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                        .addComponent(titleLabel, javax.swing.GroupLayout.DEFAULT_SIZE, 40, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(JPanelContainer, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jPanelFoot, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(buttonsPanel, javax.swing.GroupLayout.DEFAULT_SIZE, 50, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addContainerGap()
                )
        );
        // Lays the dialog out at its preferred size so the panel bounds read in the constructor
        // are non-zero.
        pack();
    }

    /**
     * Mouse clicks reach the same cancel and accept paths as the Escape and Enter keys.
     */
    private void onCancelClicked(java.awt.event.ActionEvent evt) {
        requestManualCancel();
    }

    private void onAcceptClicked(java.awt.event.ActionEvent evt) {
        requestManualAccept();
    }
    private javax.swing.JLabel amountLabel;
    private javax.swing.JLabel amountTextLabel;
    private javax.swing.JPanel JPanelContainer;
    private javax.swing.JButton acceptButton;
    private javax.swing.JButton cancelButton;    
    private javax.swing.JPanel buttonsPanel;
    private javax.swing.JPanel jPanelFoot;
    private javax.swing.JPanel imagePanelContainer;
    private javax.swing.JPanel paymentIconContainer;
    private javax.swing.JLabel paymentIconLabel;
    private javax.swing.JPanel starPOSLogContainer;
    private javax.swing.JLabel starPOSLogLabel;
    /**
     * Centre area that holds the QR label, the terminal image viewer, or the CLI panel depending
     * on the payment method.
     */
    private javax.swing.JPanel qrPanelContainer;
    private javax.swing.JLabel qrLabel;
    private javax.swing.JLabel titleLabel;
}
