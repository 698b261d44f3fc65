/*
 * Swing panel that shows the prompts of a CliSiTefManager and sends the operator's answers back to
 * it. The constructor subscribes to the manager's event monitors through handleEvent, which moves
 * each event onto the event dispatch thread. Each handler first hides the other input modes, then
 * shows a message, a column of option buttons, a text field with a send button, or a Continue
 * button. Which of those widgets is visible, and whether the option panel has children, is the
 * record of what answer is pending. isExpectingAction, sendAction and the selectOption methods
 * read that same state, so callers can answer by keyboard.
 */
package ar.com.quabedex.clisitef.ui.swing;

import ar.com.quabedex.clisitef.api.business.CliSiTefManager;
import ar.com.quabedex.clisitef.api.business.events.BaseEnterFieldEvent;
import ar.com.quabedex.clisitef.api.business.events.BaseMessageEvent;
import ar.com.quabedex.clisitef.api.business.events.ClearMenuTextHeader;
import ar.com.quabedex.clisitef.api.business.events.ClearTellerAndCustomerScreen;
import ar.com.quabedex.clisitef.api.business.events.EnterAmountField;
import ar.com.quabedex.clisitef.api.business.events.EnterUserField;
import ar.com.quabedex.clisitef.api.business.events.ShowMenuOptions;
import ar.com.quabedex.clisitef.api.business.events.ShowMenuTextHeader;
import ar.com.quabedex.clisitef.api.business.events.ShowTellerAndCustomerScreenMessage;
import ar.com.quabedex.clisitef.api.business.events.ShowTellerScreenMessage;
import ar.com.quabedex.clisitef.api.business.events.ShowTextAndWait;
import ar.com.quabedex.clisitef.api.business.events.WaitYesOrNo;

import java.awt.Component;
import java.io.Serializable;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;

import javax.annotation.Nonnull;
import javax.swing.BorderFactory;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class CliSiTefJPanel extends javax.swing.JPanel {

    /**
     * Source of all events and target of every answer; never null, since the constructor checks
     * it.
     */
    private final CliSiTefManager cliSiTefManager;
    /**
     * Inclusive length bounds for the typed answer, copied from the last enter-field event;
     * enableUserTextField compares the text length against them.
     */
    private int userFieldPanelMinSize;
    private int userFieldPanelMaxSize;
    /**
     * Shared constraints for every option button: column 0, stretched horizontally.
     * addOptionButton increments gridy before each add, so buttons stack in insertion order.
     */
    private java.awt.GridBagConstraints gbc;
    private javax.swing.JButton continueButton;
    private javax.swing.JScrollPane buttonsScrollPane;
    private javax.swing.JScrollPane messageScrollPane;
    private javax.swing.JTextArea message;
    private javax.swing.JPanel optionPanel;
    private javax.swing.JButton sendUserFieldButton;
    private javax.swing.JLabel userFieldLabel;
    private javax.swing.JPanel userFieldPanel;
    private javax.swing.JTextField userFieldTextField;

    public CliSiTefJPanel(final @Nonnull CliSiTefManager cliSiTefManager) {
        // Inicializo
        this.cliSiTefManager = Objects.requireNonNull(cliSiTefManager);
        // Must run before any handler is registered, so every widget field is set before a handler
        // can touch it.
        initComponents();
        // Start with no field and no Continue pending, so isExpectingAction reports false until
        // the manager asks for something.
        userFieldPanel.setVisible(false);
        continueButton.setVisible(false);

        // Mensajes
        final Consumer<BaseMessageEvent> messageEventConsumer = event -> showMessage(event.getMessage());
        // All three message events share one handler that only replaces and re-enables the text;
        // pending inputs are left as they are.
        handleEvent(ShowTellerScreenMessage.class, messageEventConsumer);
        handleEvent(ShowTellerAndCustomerScreenMessage.class, messageEventConsumer);
        handleEvent(ShowMenuTextHeader.class, messageEventConsumer);

        // Clears
        final Consumer<Serializable> clearEventConsumer = event -> message.setEnabled(false);
        // Clear events dim the message area by disabling it; the text stays until the next
        // showMessage re-enables it.
        handleEvent(ClearMenuTextHeader.class, clearEventConsumer);
        handleEvent(ClearTellerAndCustomerScreen.class, clearEventConsumer);

        // Opciones de menu/menu seleccionado
        handleEvent(ShowMenuOptions.class, event -> {
            // Hide Continue and the text field so option buttons are the pending input.
            resetContinue();
            resetUserField();
            // Each map entry becomes one button: the value is the label and the key is what gets
            // sent. For example, entry "2" -> "Debito" shows DEBITO and sends "2". Button order
            // follows the map's iteration order.
            for (final Map.Entry<String, String> eventOption : event.getOptions().entrySet()) {
                addOptionButton(eventOption.getValue(), () -> cliSiTefManager.sendUserField(eventOption.getKey()));
            }
            // Refresh once all buttons are in, focusing the first one so sendAction has a focused
            // button to click.
            updateOptionPanelUi();
        });
        // Text-and-wait replaces any other input with the Continue button, whose click calls
        // continueTransaction instead of sending a field.
        handleEvent(ShowTextAndWait.class, event -> {
            resetOptions();
            resetUserField();
            continueButton.setVisible(true);
            showMessage(event.getMessage());
        });

        // Ingreso de usuario
        final Consumer<BaseEnterFieldEvent> fieldconsumer = event -> {
            // Options and Continue go away, but the text field keeps any earlier text. The bounds
            // are stored before enableUserTextField, so the send button starts enabled only if
            // that text already fits them.
            resetOptions();
            resetContinue();
            userFieldPanelMinSize = event.getMinSize();
            userFieldPanelMaxSize = event.getMaxSize();
            userFieldLabel.setText(event.getMessage());
            enableUserTextField();
            userFieldPanel.setVisible(true);
            // requestFocus only takes effect on a showing component, hence it comes after
            // setVisible.
            userFieldTextField.requestFocus();
        };
        // Text entry and amount entry use the same handler; only the event's message and size
        // bounds differ.
        handleEvent(EnterUserField.class, fieldconsumer);
        handleEvent(EnterAmountField.class, fieldconsumer);
        // Confirmacion: "0" = si, "1" = no
        handleEvent(WaitYesOrNo.class, event -> {
            // Both buttons go through addOptionButton, so either one dims the message, sends its
            // code and clears the options.
            resetContinue();
            resetUserField();
            showMessage(event.getMessage());
            addOptionButton("Si", () -> cliSiTefManager.sendUserField("0"));
            addOptionButton("No", () -> cliSiTefManager.sendUserField("1"));
            updateOptionPanelUi();
        });
    }

    /**
     * Re-enables the area as well as setting the text, undoing the dimmed state left by clear
     * events and by every sent answer.
     */
    private void showMessage(final String messageText) {
        message.setEnabled(true);
        message.setText(messageText);
    }

    /**
     * updateUI reinstalls the panel's look-and-feel delegate, which revalidates and repaints it so
     * new buttons show. On an empty panel nothing is focused.
     */
    private void updateOptionPanelUi() {
        optionPanel.updateUI();
        if (optionPanel.getComponents().length > 0) {
            optionPanel.getComponents()[0].requestFocus();
        }
    }

    /**
     * True while any answer is pending. The three checks read widget state, so they stay accurate
     * only while every handler and button keeps visibility and the option list in step.
     */
    public boolean isExpectingAction() {
        return isExpectingContinue() || isExpectingUserField() || isExpectingOption();
    }

    private boolean isExpectingContinue() {
        return continueButton.isVisible();
    }

    private boolean isExpectingUserField() {
        return userFieldPanel.isVisible();
    }

    private boolean isExpectingOption() {
        return optionPanel.getComponents().length > 0;
    }

    /**
     * Answers whichever input is pending, checking Continue first, then the text field, then
     * options; with nothing pending it does nothing. doClick runs the same listeners as a mouse
     * click, and a disabled button's doClick fires nothing, so the length rule on the send button
     * also holds here.
     */
    public void sendAction() {
        if (isExpectingContinue()) {
            sendContinue();
        } else if (isExpectingUserField()) {
            sendUserField();
        } else if (isExpectingOption()) {
            sendOption();
        }
    }

    private void sendContinue() {
        continueButton.doClick();
    }

    private void sendUserField() {
        sendUserFieldButton.doClick();
    }

    /**
     * Clicks only the option that has keyboard focus; if focus is elsewhere, no option is sent.
     */
    private void sendOption() {
        for (final Component maybeButton : optionPanel.getComponents()) {
            if (maybeButton instanceof javax.swing.JButton && maybeButton.hasFocus()) {
                ((javax.swing.JButton) maybeButton).doClick();
                break;
            }
        }
    }

    /**
     * Moves focus one button up; at the first button or with no focused button (index 0 or -1),
     * nothing happens.
     */
    public void selectOptionUp() {
        final int focus = getSelectedOption();
        if (focus > 0) {
            optionPanel.getComponents()[focus - 1].requestFocus();
        }
    }

    /**
     * Moves focus one button down. With 3 buttons, index 1 moves to 2, index 2 stays, and -1 (no
     * focus) does nothing.
     */
    public void selectOptionDown() {
        final int focus = getSelectedOption();
        if (focus >= 0 && focus < optionPanel.getComponents().length - 1) {
            optionPanel.getComponents()[focus + 1].requestFocus();
        }
    }

    /**
     * Index of the focused option button among the panel's children, or -1 when none has focus.
     * The index follows getComponents order, which is insertion order.
     */
    private int getSelectedOption() {
        int n = 0;
        for (final Component maybeButton : optionPanel.getComponents()) {
            if (maybeButton instanceof javax.swing.JButton && maybeButton.hasFocus()) {
                return n;
            }
            n++;
        }
        return -1;
    }

    /**
     * Option button styled so the focused one stands out. Focus painting is off; instead, the
     * border switches from 1px in the text-field background colour to 2px in the selection colour
     * while focused.
     */
    private static class JButtonExt extends javax.swing.JButton {

        public JButtonExt(final String text) {
            super(text, null);
            setFont(new java.awt.Font(getFont().getFontName(), java.awt.Font.BOLD, 16));
            // Fixed preferred size; with fill HORIZONTAL, the grid may stretch it wider.
            setPreferredSize(new java.awt.Dimension(500, 50));
            setFocusPainted(false);
            setBorder(new javax.swing.border.LineBorder(UIManager.getDefaults().getColor("TextField.background"), 1));
            addFocusListener(new java.awt.event.FocusListener() {
                @Override
                public void focusGained(final java.awt.event.FocusEvent e) {
                    setBorder(new javax.swing.border.LineBorder(UIManager.getDefaults().getColor("TextField.selectionBackground"), 2));
                }

                @Override
                public void focusLost(final java.awt.event.FocusEvent e) {
                    setBorder(new javax.swing.border.LineBorder(UIManager.getDefaults().getColor("TextField.background"), 1));
                }
            });
        }
    }

    /**
     * Labels are upper-cased for display; the callback carries the value that is actually sent.
     */
    private void addOptionButton(final String label, final Runnable callback) {
        final JButtonExt b = new JButtonExt(label.toUpperCase());
        // On click: dim the message, run the callback, then remove every option button, so one
        // menu yields one answer.
        b.addActionListener(e -> {
            message.setEnabled(false);
            callback.run();
            resetOptions();
        });
        // gridy starts at GridBagConstraints.RELATIVE (-1), so the first button lands on row 0 and
        // each later one on the next row.
        gbc.gridy++;
        optionPanel.add(b, gbc);
        optionPanel.repaint();
    }

    private void resetContinue() {
        continueButton.setVisible(false);
    }

    /**
     * Afterwards isExpectingUserField is false, and a later enter-field event starts from an empty
     * field.
     */
    private void resetUserField() {
        userFieldTextField.setText("");
        userFieldLabel.setText("");
        userFieldPanel.setVisible(false);
    }

    /**
     * Removing every child makes isExpectingOption false; updateUI then revalidates and repaints
     * the emptied panel.
     */
    private void resetOptions() {
        optionPanel.removeAll();
        optionPanel.updateUI();
    }

    /**
     * Registers a listener on the manager's monitor for one event type. Each changed object is
     * handed to the callback through invokeLater, so handlers run on the event dispatch thread
     * whatever thread the monitor notifies on, and they run in arrival order.
     */
    private <X extends Serializable> void handleEvent(final Class<X> eventClass, final Consumer<? super X> callback) {
        cliSiTefManager.getMonitor(eventClass).addChangeListener((host, event) -> {
            SwingUtilities.invokeLater(() -> callback.accept(event.getChangedObject()));
        });
    }

    /**
     * Enables the send button only when the typed length lies within the stored bounds, inclusive.
     * With min 4 and max 6, lengths 4, 5 and 6 enable it, while 3 or 7 disable it.
     */
    private void enableUserTextField() {
        final int length = userFieldTextField.getText().length();
        sendUserFieldButton.setEnabled(length >= userFieldPanelMinSize && length <= userFieldPanelMaxSize);
    }

// <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        // Builds the widgets and layouts; the empty borders drop the scroll panes' frames.
        messageScrollPane = new javax.swing.JScrollPane();
        messageScrollPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        message = new javax.swing.JTextArea();
        buttonsScrollPane = new javax.swing.JScrollPane();
        buttonsScrollPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        optionPanel = new javax.swing.JPanel();
        continueButton = new javax.swing.JButton();
        userFieldPanel = new javax.swing.JPanel();
        userFieldTextField = new javax.swing.JTextField();
        sendUserFieldButton = new javax.swing.JButton();
        userFieldLabel = new javax.swing.JLabel();

        // Read-only wrapping text area; the panel writes to it only through showMessage.
        message.setEditable(false);
        message.setFont(new java.awt.Font(message.getFont().getFontName(), java.awt.Font.BOLD, 14));
        message.setLineWrap(true);
        message.setColumns(20);
        message.setRows(5);
        messageScrollPane.setViewportView(message);

        optionPanel.setLayout(new java.awt.GridBagLayout());

        gbc = new java.awt.GridBagConstraints();
        gbc.gridx = 0;
        gbc.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gbc.anchor = java.awt.GridBagConstraints.WEST;
        // A bottom inset of 3 leaves a small gap between stacked buttons.
        gbc.insets = new java.awt.Insets(0, 0, 3, 0);
        buttonsScrollPane.setViewportView(optionPanel);

        continueButton.setText("Continuar");
        continueButton.addActionListener(this::continueButtonActionPerformed);

        userFieldTextField.addKeyListener(new java.awt.event.KeyAdapter() {
            @Override
            public void keyReleased(java.awt.event.KeyEvent evt) {
                userFieldTextFieldKeyReleased(evt);
            }
        });

        sendUserFieldButton.setText("Enviar");
        sendUserFieldButton.addActionListener(this::sendUserFieldButtonActionPerformed);

        userFieldLabel.setText("");

        javax.swing.GroupLayout userFieldPanelLayout = new javax.swing.GroupLayout(userFieldPanel);
        userFieldPanel.setLayout(userFieldPanelLayout);
        userFieldPanelLayout.setHorizontalGroup(
                userFieldPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(userFieldPanelLayout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(userFieldPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                        .addComponent(userFieldLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 500, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addGroup(userFieldPanelLayout.createSequentialGroup()
                                                .addComponent(userFieldTextField, javax.swing.GroupLayout.PREFERRED_SIZE, 175, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(sendUserFieldButton, javax.swing.GroupLayout.PREFERRED_SIZE, 100, javax.swing.GroupLayout.PREFERRED_SIZE)))
                                .addContainerGap())
        );
        userFieldPanelLayout.setVerticalGroup(
                userFieldPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(userFieldPanelLayout.createSequentialGroup()
                                .addComponent(userFieldLabel)
                                .addGap(12, 12, 12)
                                .addGroup(userFieldPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                        .addComponent(userFieldTextField, javax.swing.GroupLayout.PREFERRED_SIZE, 27, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addComponent(sendUserFieldButton, javax.swing.GroupLayout.PREFERRED_SIZE, 27, javax.swing.GroupLayout.PREFERRED_SIZE))
                                .addContainerGap())
        );

        // Vertically: a fixed 100-high message area, then an option area that starts at 250 and
        // takes any extra height, a fixed 50-high field panel, and the Continue button.
        final javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                        .addComponent(messageScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 500, Short.MAX_VALUE)
                                        .addComponent(buttonsScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 500, Short.MAX_VALUE)
                                        .addComponent(userFieldPanel, javax.swing.GroupLayout.DEFAULT_SIZE, 500, Short.MAX_VALUE)
                                        .addGroup(layout.createSequentialGroup()
                                                .addComponent(continueButton)
                                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 189, javax.swing.GroupLayout.PREFERRED_SIZE)))
                                .addContainerGap())
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(messageScrollPane, javax.swing.GroupLayout.PREFERRED_SIZE, 100, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(buttonsScrollPane, javax.swing.GroupLayout.PREFERRED_SIZE, 250, Short.MAX_VALUE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(userFieldPanel, javax.swing.GroupLayout.PREFERRED_SIZE, 50, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(continueButton)
                                .addContainerGap())
        );
    }// </editor-fold>

    /**
     * Sends the text as typed, without trimming; the length check lives only in the button's
     * enabled state. The field is then cleared and its panel hidden.
     */
    private void sendUserFieldButtonActionPerformed(final java.awt.event.ActionEvent evt) {
        cliSiTefManager.sendUserField(userFieldTextField.getText());
        message.setEnabled(false);
        resetUserField();
    }

    /**
     * Re-checks the length after every key release, so the send button follows the typed text.
     */
    private void userFieldTextFieldKeyReleased(final java.awt.event.KeyEvent evt) {
        enableUserTextField();
    }

    /**
     * Tells the manager to continue, then hides the button so isExpectingContinue turns false.
     */
    private void continueButtonActionPerformed(final java.awt.event.ActionEvent evt) {
        cliSiTefManager.continueTransaction();
        message.setEnabled(false);
        resetContinue();
    }
}
