/*
 * Embeddable panel version of the wait indicator: it shows an animated label plus a separate
 * message line and runs a background task through a SwingWorker. execute starts the worker, whose
 * done method hands the result to onFinish or any failure to onError. cancelProcess cancels the
 * latest worker with interruption. Unlike the frames, the panel never hides itself, so the caller
 * decides when to remove it.
 */
package ar.com.quabedex.gui;

import ar.com.quabedex.swing.lookandfeel.ResourceHelper;

import java.awt.Dimension;

import javax.swing.SwingWorker;

public class ProcessPanel extends javax.swing.JPanel {
    /**
     * The most recent worker; each execute call replaces it, so cancelProcess only reaches the
     * last started task.
     */
    private SwingWorker worker;
    
    public ProcessPanel(String message) {
        initComponents();
        jLabelWait.setText(message);
    }
    
    /**
     * Returns immediately; the callback is invoked on the event dispatch thread when the task
     * ends.
     */
    public <T> void execute(final ProcessPanel.Callback<T> callback) {
        worker = new SwingWorker<T, Object>() {
            protected T doInBackground() throws Exception {
                return callback.doInBackground();
            }
            
            @Override
            protected void done() {
                try {
                    // After cancelProcess, get throws CancellationException, which is caught below
                    // and routed to onError like any other failure.
                    callback.onFinish(get());
                } catch (InterruptedException | java.util.concurrent.ExecutionException
                        | java.util.concurrent.CancellationException ex) {
                    callback.onError(ex);
                } 
            };            
        };
        worker.execute();        
    }
    
    public void cancelProcess() {
        try {
            // Passing true interrupts the worker thread if the task is running; a task that has
            // already finished is unaffected. If execute has not been called, worker is null and
            // the resulting exception is caught here as well.
            worker.cancel(true);
        } catch (RuntimeException e) {
            // nothing to do
        }
    }
    
    /**
     * The message line sits above the animation and can be updated while the task runs, from the
     * event dispatch thread.
     */
    public void setMessageViewer(String message){
        this.messageViewer.setText(message);
    }
    
    private javax.swing.JLabel jLabelWait;
    private javax.swing.JLabel messageViewer;
    
    private void initComponents() {
        jLabelWait = new javax.swing.JLabel();
        messageViewer = new javax.swing.JLabel();
        
        jLabelWait.setFont(jLabelWait.getFont().deriveFont(jLabelWait.getFont().getSize() + 5.0F));
        jLabelWait.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabelWait.setIcon(ResourceHelper.getIcon("process.gif"));
        jLabelWait.setText("Procesando....");
        jLabelWait.setAlignmentX(0.5F);
        jLabelWait.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        jLabelWait.setMaximumSize(new Dimension(466, 367));
        jLabelWait.setMinimumSize(new Dimension(349, 100));
        jLabelWait.setPreferredSize(new Dimension(466, 367));
        jLabelWait.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        
        messageViewer.setFont(new java.awt.Font("Tahoma", 0, 16)); //NOI18N
        messageViewer.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        
        // The panel itself is the layout container; messageViewer is stacked above jLabelWait,
        // with preferred heights of 87 and 273 pixels.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                .addComponent(messageViewer, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jLabelWait, javax.swing.GroupLayout.DEFAULT_SIZE,  478, Short.MAX_VALUE))
                .addGap(29, 29, 29))
                );
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(messageViewer, javax.swing.GroupLayout.PREFERRED_SIZE, 87, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jLabelWait, javax.swing.GroupLayout.PREFERRED_SIZE, 273, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(31, Short.MAX_VALUE))
                );
    }
    
    public interface Callback<T> {
        T doInBackground() throws Exception;
        void onFinish(T result);
        void onError(Exception ex);
    }
}
