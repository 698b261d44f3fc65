/*
 * Cancellable variant of the wait window: besides the animated message it has a CANCEL button,
 * also triggered by ESC, which asks the callback to cancel. The constructor builds the layout,
 * pushes a keyboard manager onto the global dispatcher stack and adds the button. show then starts
 * a SwingWorker that runs the callback's work off the event thread. When the worker finishes, done
 * hides the window, pops the keyboard manager if it is still active, and hands the result or error
 * to the callback.
 */
package ar.com.quabedex.gui;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.keyboard.KeyboardManager;
import ar.com.quabedex.keyboard.KeyboardManagerEventDispatcher;

import com.telvozo.pos.forms.AppLocal;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingWorker;

/**
 *
 * Capacidad de cancelar la operacion mediante el boton CANCEL
 * y la tecla ESC.
 */
public class ProcessFrameExt extends javax.swing.JFrame {

    /**
     * Holds the worker started by the latest show call.
     */
    private SwingWorker swingWorker;
    /**
     * Set by show and used by cancelProcess, so show must run before the CANCEL button or ESC is
     * used.
     */
    private Callback callback;
    /**
     * Created once per frame in initKeyboard; routes ESC to the CANCEL button while it sits on the
     * dispatcher stack.
     */
    private KeyboardManager keyboardManager;
    private Map<ButtonCommandsEnum, JButton> buttonMap;

    public ProcessFrameExt() {
        initComponents();
        this.setLocationRelativeTo(XPos.getMainParent());
        // initKeyboard runs before addButton, but the ESC handler only looks up the CANCEL button
        // when a key arrives, by which time addButton has filled the map.
        this.initKeyboard();
        this.addButton(ButtonCommandsEnum.CANCEL);
    }

    /**
     * Shows the window first, then stores the callback and starts the worker; returns at once,
     * with results delivered later on the event dispatch thread.
     */
    public <T> void show( final Callback<T> callback) {
        this.setVisible(true);
        this.callback = callback;

        swingWorker = new SwingWorker<T, Object>() {
            @Override
            protected T doInBackground() throws Exception {
                return callback.doInBackground();
            }

            @Override
            protected void done() {
                setVisible(false);
                // Removes this frame's keyboard manager from the dispatcher only if it is still
                // the active one, so ESC stops reaching this hidden window.
                KeyboardManagerEventDispatcher.getInstance().popKeyboardManagerIfActive(keyboardManager);
                try {
                    callback.onFinish(get());
                } catch (InterruptedException | java.util.concurrent.ExecutionException ex) {
                    // Exceptions from callback.doInBackground arrive wrapped in an
                    // ExecutionException.
                    callback.onError(ex);
                }
            };
        };
        swingWorker.execute();
    }
    // <editor-fold defaultstate="collapsed" desc="Manejador del keyboard">

    private void initKeyboard() {
        this.keyboardManager = new KeyboardManager(this.getClass().getSimpleName());
        this.keyboardManager.addKeyboarEventHandler(KeyEvent.VK_ESCAPE, (KeyEvent keyEvent) -> {
            // doClick fires the same action listener as a mouse click, so ESC and the button share
            // one cancel path.
            this.buttonMap.get(ButtonCommandsEnum.CANCEL).doClick();
        });
        KeyboardManagerEventDispatcher.getInstance().pushKeyboardManager(this.keyboardManager);
    }
    // </editor-fold>

    private void addButton(final ButtonCommandsEnum command) {
        // The button caption comes from the localized key "Button." plus the enum name, e.g.
        // "Button.CANCEL".
        final JButton b = new JButton(AppLocal.getIntString("Button." + command.toString()));
        b.setPreferredSize(new java.awt.Dimension(115, 35));
        // Only the CANCEL command has behavior; any other command produces a button that does
        // nothing when clicked.
        b.addActionListener((ActionEvent e) -> {
            if (command.equals(ButtonCommandsEnum.CANCEL)) {
                this.cancelProcess();
            }
        });
        this.getButtonMap().put(command, b);
        this.panelSouth.add(b);
    }

    /**
     * Lazily creates the map on first use.
     */
    private Map getButtonMap() {
        if (this.buttonMap == null) {
            this.buttonMap = new HashMap<>();
        }
        return this.buttonMap;
    }

    public void setMessageViewer(String message) {
        this.messageViewer.setText(message);
    }

    public interface Callback<T> {

        T doInBackground() throws Exception;

        void onFinish(T result);

        void onError(Exception ex);

        void cancel();
    }

    /**
     * Does not stop the worker itself; ending the background work is left to the callback's cancel
     * implementation.
     */
    public void cancelProcess() {
        this.callback.cancel();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        panelNorth = new JPanel();
        messageViewer = new JLabel();
        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        panelSouth = new JPanel();

        // Closing via the window decoration does nothing, leaving CANCEL or ESC as the way out
        // while the task runs.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setMinimumSize(new Dimension(400, 300));
        setResizable(false);

        panelNorth.setLayout(new java.awt.GridLayout(1, 2));

        messageViewer.setAlignmentX(1.0F);
        messageViewer.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        messageViewer.setPreferredSize(new Dimension(34, 28));
        panelNorth.add(messageViewer);

        getContentPane().add(panelNorth, java.awt.BorderLayout.NORTH);

        jPanel1.setLayout(new BorderLayout());

        jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel1.setIcon(ar.com.quabedex.swing.lookandfeel.ResourceHelper.getIcon("process.gif"));
        // The processing text is read from the pos_messages resource bundle; a missing bundle or
        // key throws MissingResourceException during construction.
        ResourceBundle bundle = ResourceBundle.getBundle("pos_messages");
        jLabel1.setText(bundle.getString("message.processingdata")); // NOI18N
        jLabel1.setPreferredSize(new Dimension(500, 400));
        jPanel1.add(jLabel1, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel1, java.awt.BorderLayout.CENTER);

        panelSouth.setLayout(new FlowLayout(FlowLayout.RIGHT));
        getContentPane().add(panelSouth, java.awt.BorderLayout.SOUTH);

        pack();
    }


    private JLabel jLabel1;
    private JPanel jPanel1;
    private JLabel messageViewer;
    private JPanel panelNorth;
    private JPanel panelSouth;
}
