/*
 * Runs an asynchronous conversation behind a modal wait dialog. fromConversation builds the
 * dialog, hands it to the starter, and then blocks the caller in setVisible until the
 * conversation's completion status settles. The conversation reaches the dialog through a volatile
 * field, written on the future's completion thread and read by the cancel button on the event
 * thread. So the button does nothing until the starter's future has produced a conversation. The
 * starter can use enableCancel and setTextButtonCancel to adjust the button before or during the
 * wait.
 */
package ar.com.quabedex.gui;

import ar.com.quabedex.payment.core.api.business.Conversation;
import ar.com.quabedex.swing.lookandfeel.ResourceHelper;

import com.telvozo.pos.forms.AppLocal;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * Modal wait window over a conversation with an outside party (a payment terminal...). The
 * starter is given the window (so it can enable cancelling) and returns the conversation to come;
 * the window stays until the conversation ends, and its cancel button asks the conversation to
 * cancel. It returns the conversation, or throws (CompletionException) when it could not be started.
 */
public class AsyncProcessFrame extends JDialog {

    private final JButton buttonCancel;
    /**
     * Written when the started future completes; volatile because that may happen off the event
     * thread while cancel() reads it on the event thread.
     */
    private volatile Conversation conversation;

    private AsyncProcessFrame(String message) {
        setModalityType(ModalityType.APPLICATION_MODAL);
        // The window's close box is ignored, so only the end of the conversation or a failed start
        // closes the dialog.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        JLabel label = new JLabel(message, ResourceHelper.getIcon("process.gif"), SwingConstants.CENTER);
        label.setHorizontalTextPosition(SwingConstants.CENTER);
        label.setVerticalTextPosition(SwingConstants.BOTTOM);
        label.setPreferredSize(new java.awt.Dimension(349, 100));
        buttonCancel = new JButton(AppLocal.getIntString("Button.Cancel"));
        buttonCancel.addActionListener(e -> cancel());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER));
        buttons.add(buttonCancel);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(label, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(null);
    }

    public static <T extends Conversation> T fromConversation(String message,
            Function<? super AsyncProcessFrame, CompletableFuture<T>> starter) {

        AsyncProcessFrame frame = new AsyncProcessFrame(message);
        CompletableFuture<T> started;
        try {
            started = starter.apply(frame);
        } catch (RuntimeException e) {
            frame.dispose();
            throw e;
        }
        CompletableFuture<T> ended = started.thenCompose(c -> {
            frame.conversation = c;
            // handle maps every outcome of the status, success or failure, to the conversation
            // itself, so ended fails only when the start fails.
            return c.getCompletionStatus().handle((status, error) -> c);
        });
        // Disposal is queued on the event thread; disposing the modal dialog is what makes
        // setVisible below return.
        ended.whenComplete((c, error) -> SwingUtilities.invokeLater(frame::dispose));
        // When everything has already finished, the dialog is never shown and the caller is not
        // blocked.
        if (!ended.isDone()) {
            frame.setVisible(true);
        }
        // Covers the already-done case, where the dialog was never shown; after a shown dialog
        // closes, this only repeats the queued dispose.
        frame.dispose();
        // Returns the conversation; a failed start surfaces here as the CompletionException thrown
        // by join.
        return ended.join();
    }

    public void enableCancel(boolean value) {
        // Queued on the event thread, so a starter may call it from any thread.
        SwingUtilities.invokeLater(() -> buttonCancel.setEnabled(value));
    }

    public void setTextButtonCancel(String key) {
        buttonCancel.setText(AppLocal.getIntString(key));
    }

    private void cancel() {
        Conversation c = conversation;
        if (c != null) {
            try {
                c.cancel();
            } catch (UnsupportedOperationException e) {
                buttonCancel.setEnabled(false);
            }
        }
    }
}
