/*
 * Shows a small wait window with a message while a task runs on a background thread, then hides it
 * and reports the result. The static execute method builds the frame, makes it visible and starts
 * a SwingWorker whose doInBackground delegates to the callback. Its done method runs on the event
 * dispatch thread, hides the frame, and passes either the computed value to onFinish or the
 * exception from get to onError.
 */
package ar.com.quabedex.gui;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.swing.lookandfeel.ResourceHelper;

import java.awt.Dimension;

public class ProcessFrame extends javax.swing.JFrame {
    private javax.swing.JLabel jLabelWait;
    
    /**
     * Call from the event dispatch thread, since the frame is created and shown here before the
     * worker starts. The method returns immediately and the callback fires later.
     */
    public static <T> void execute(final String message, final Callback<T> callback) {
        final ProcessFrame panel = new ProcessFrame(message);
        panel.setVisible(true);

        new javax.swing.SwingWorker<T, Object>() {
            protected T doInBackground() throws Exception {
                return callback.doInBackground();
            }
            
            @Override
            protected void done() {
                // The frame is hidden, not disposed, before the callback runs, so the window is
                // already gone when onFinish or onError opens any follow-up UI.
                panel.setVisible(false);
                try {
                    callback.onFinish(get());
                } catch (InterruptedException | java.util.concurrent.ExecutionException ex) {
                    // An exception thrown by callback.doInBackground arrives here wrapped in an
                    // ExecutionException, so onError receives the wrapper rather than the original
                    // cause.
                    callback.onError(ex);
                } 
            };
        }.execute();        
    }
    
    public ProcessFrame(String message) {
        initComponents();
        jLabelWait.setText(message);
        // Centers over the main parent window; this comes after initComponents so that pack has
        // already fixed the size used for centering.
        this.setLocationRelativeTo(XPos.getMainParent());
    }

    private void initComponents() {
        jLabelWait = new javax.swing.JLabel();
        
        this.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        // Enlarges the label font by 5 points over its default size.
        jLabelWait.setFont(jLabelWait.getFont().deriveFont(jLabelWait.getFont().getSize() + 5.0F));
        jLabelWait.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabelWait.setIcon(ResourceHelper.getIcon("process.gif"));
        jLabelWait.setText("Procesando....");
        jLabelWait.setAlignmentX(0.5F);
        jLabelWait.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        jLabelWait.setMaximumSize(new Dimension(800, 1024));
        jLabelWait.setMinimumSize(new Dimension(349, 100));
        jLabelWait.setPreferredSize(new Dimension(349, 100));
        // Text sits under the animated icon, both centered horizontally.
        jLabelWait.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);

        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabelWait, javax.swing.GroupLayout.DEFAULT_SIZE,  582, Short.MAX_VALUE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jLabelWait, javax.swing.GroupLayout.PREFERRED_SIZE, 397, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(0, 27, Short.MAX_VALUE))
        );

        pack();
    }

    public interface Callback<T> {
        T doInBackground() throws Exception;
        void onFinish(T result);
        void onError(Exception ex);
    }
}
