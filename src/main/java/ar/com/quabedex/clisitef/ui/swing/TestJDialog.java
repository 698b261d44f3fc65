/*
 * Manual test window that wires a CliSiTefManager to a native library loaded through JNA and
 * embeds a CliSiTefJPanel to answer its prompts. It offers one button to start the manager and one
 * to begin a payment. The static block adds a library search path before the constructor loads the
 * library. The constructor also subscribes to Success, so a finished transaction shuts the manager
 * down and closes the dialog. main picks the Nimbus look and feel when it is installed and shows
 * the dialog.
 */
package ar.com.quabedex.clisitef.ui.swing;

import ar.com.quabedex.clisitef.api.business.CliSiTefManager;
import ar.com.quabedex.clisitef.api.business.CloverEnvironmentManager;
import ar.com.quabedex.clisitef.api.business.events.Success;
import ar.com.quabedex.clisitef.api.lib.NativeCliSiTef;
import ar.com.quabedex.clisitef.impl.business.CloverCliSiTefManager;
import ar.com.quabedex.clisitef.impl.lib.CliSiTefAdapter;

import com.sun.jna.Native;

import java.math.BigDecimal;

import javax.annotation.Nullable;
import javax.swing.SwingUtilities;

public class TestJDialog extends javax.swing.JDialog {

    /**
     * Created once in the constructor; both buttons and the Success listener use it.
     */
    private CliSiTefManager cliSiTefManager;

    static {
        // Runs when the class initializes, so the search path is registered before the
        // constructor's loadLibrary call looks up the library by the same name.
        com.sun.jna.NativeLibrary.addSearchPath("CliSiTef64I_clover", "D:\\GIT\\electronicpayment\\ar.com.quabedex.clisitef.lib\\clover");
    }

    public TestJDialog(final java.awt.Frame parent, final boolean modal) {
        super(parent, modal);
        initComponents();

        // JNA maps the loaded library onto the NativeCliSiTef interface; the adapter wraps it, and
        // the environment object supplies the configuration.
        cliSiTefManager = new CloverCliSiTefManager(
                new CliSiTefAdapter(Native.loadLibrary("CliSiTef64I_clover", NativeCliSiTef.class)),
                new DummyEnvironment()
        );
        // The panel subscribes to the manager's events in its own constructor, so prompts appear
        // here once a transaction runs.
        final CliSiTefJPanel cliSiTefJPanel = new CliSiTefJPanel(cliSiTefManager);
        contenedorPrueba.add(cliSiTefJPanel);

        // shutdown is called on whatever thread fires the event, before the dialog is disposed.
        // dispose is a Swing call, so it is queued to the event dispatch thread.
        cliSiTefManager.getMonitor(Success.class).addChangeListener((host, event) -> {
            cliSiTefManager.shutdown();
            SwingUtilities.invokeLater(() -> {
                dispose();
            });
        });
    }

    /**
     * Every getter returns a fixed non-null constant, so each call gives the manager the same
     * configuration.
     */
    private static class DummyEnvironment implements CloverEnvironmentManager {

        @Nullable
        @Override
        public String getSupervisorCode() {
            return "0000";
        }

        @Nullable
        @Override
        public String getDeviceAddress() {
            return "192.168.10.91:12345";
        }

        @Nullable
        @Override
        public String getSiTefAddress() {
            return "203.0.113.10:10289";
        }

        @Nullable
        @Override
        public String getMerchantId() {
            return "MERCHANT_ID";
        }

        @Nullable
        @Override
        public String getTerminalId() {
            return "AR000001";
        }

        @Nullable
        @Override
        public String getCuit() {
            return "00000000000";
        }

        @Nullable
        @Override
        public String getCuitSv() {
            return "00000000000";
        }

        @Nullable
        @Override
        public String getOperator() {
            return "idCajero";
        }
    }

    /**
     * Places the panel holder on the left with Startup beside it, and the payment button on a
     * lower row at the right.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        contenedorPrueba = new javax.swing.JPanel();
        jButton1 = new javax.swing.JButton();
        jButton2 = new javax.swing.JButton();

        // Closing disposes the dialog; main also adds a listener that ends the program on close.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        // One row with no column limit, so the single embedded panel fills the holder.
        contenedorPrueba.setLayout(new java.awt.GridLayout(1, 0));

        jButton1.setText("Iniciar pago");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(final java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        jButton2.setText("Startup");
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(final java.awt.event.ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        final javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                        .addGroup(layout.createSequentialGroup()
                                                .addComponent(contenedorPrueba, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .addComponent(jButton2))
                                        .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                                .addGap(0, 560, Short.MAX_VALUE)
                                                .addComponent(jButton1)))
                                .addContainerGap())
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                        .addGroup(layout.createSequentialGroup()
                                                .addGap(16, 16, 16)
                                                .addComponent(contenedorPrueba, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                                        .addComponent(jButton2))
                                .addGap(51, 51, 51)
                                .addComponent(jButton1)
                                .addContainerGap(179, Short.MAX_VALUE))
        );

        pack();
    }// </editor-fold>

    /**
     * Starts a payment with the fixed arguments shown. The amount is built from a string so it is
     * exactly 1.2, and the callback ignores the canCancel value it receives.
     */
    private void jButton1ActionPerformed(final java.awt.event.ActionEvent evt) {
        cliSiTefManager.startPaymentTransaction("123", new BigDecimal("1.2"), null, canCancel -> {

        });
    }

    /**
     * Only forwards to the manager's startup, kept as a step separate from starting a payment.
     */
    private void jButton2ActionPerformed(final java.awt.event.ActionEvent evt) {
        cliSiTefManager.startup();
    }

    /**
     * Tries Nimbus first; any failure is logged at SEVERE, and the dialog then keeps the look and
     * feel already in effect.
     */
    public static void main(final String args[]) {
        try {
            for (final javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    javax.swing.UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (final ClassNotFoundException ex) {
            java.util.logging.Logger.getLogger(TestJDialog.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (final InstantiationException ex) {
            java.util.logging.Logger.getLogger(TestJDialog.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (final IllegalAccessException ex) {
            java.util.logging.Logger.getLogger(TestJDialog.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (final javax.swing.UnsupportedLookAndFeelException ex) {
            java.util.logging.Logger.getLogger(TestJDialog.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        }

        // Builds and shows the dialog on the event dispatch thread, with a new, never-shown JFrame
        // as owner.
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                final TestJDialog dialog = new TestJDialog(new javax.swing.JFrame(), true);
                dialog.addWindowListener(new java.awt.event.WindowAdapter() {
                    @Override
                    public void windowClosing(final java.awt.event.WindowEvent e) {
                        // Closing the window ends the whole program.
                        System.exit(0);
                    }
                });
                // The fixed 800 by 800 size replaces the size pack chose in initComponents.
                // Because the dialog is modal, setVisible blocks here until it closes.
                dialog.setSize(800, 800);
                dialog.setVisible(true);
            }
        });
    }
    /**
     * Holder for the embedded CliSiTefJPanel.
     */
    private javax.swing.JPanel contenedorPrueba;
    private javax.swing.JButton jButton1;
    private javax.swing.JButton jButton2;
}
