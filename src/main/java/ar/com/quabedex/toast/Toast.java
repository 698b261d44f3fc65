/*
 * Shows a short-lived, undecorated, always-on-top notice dialog with a message, an icon and an OK
 * button, then closes it after a delay or on user input. The static show overloads fill in
 * defaults and construct the dialog, and the constructor does all the work. One daemon Timer
 * drives both the step-by-step opacity changes in fadeTo and the delayed auto-close, while each
 * opacity change is posted to the Swing event thread. The timer, Escape, Enter, a mouse click, the
 * OK button and the button losing focus all call fadeOutAndClose. That method fades out where
 * translucency is supported and then disposes the dialog.
 */
package ar.com.quabedex.toast;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.swing.lookandfeel.ResourceHelper;

import com.google.common.base.Preconditions;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.ResourceBundle;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

@SuppressWarnings(value = {"serial", "rawtypes", "unchecked"})
public class Toast extends JDialog {

    /////////////////////////////////////////////////
    // fields
    /////////////////////////////////////////////////
    private final Timer timer;
    // Kept because fadeOutAndClose runs long after construction and needs the fade-out length
    // then.
    private final int fadeOutTime;

    // Variables declaration - do not modify
    private JButton closeButton;
    private JLabel imageLabel;
    private JPanel jPanel1;
    private JLabel messageLabel;
    // End of variables declaration

    /////////////////////////////////////////////////
    // methodes
    /////////////////////////////////////////////////
    public static void show(String message) {
        Preconditions.checkNotNull(message);
        // A null message fails fast with NullPointerException before any window is created.
        show(message, false);
    }

    public static void show(String message, boolean isCancel) {
        Preconditions.checkNotNull(message);
        // Defaults are the stop icon for a cancel notice and the information icon otherwise, 3000
        // ms visible after fade-in, a 300 ms fade-in and a 500 ms fade-out.
        show(message, (isCancel ? "stop.png" : "information.png"), 3000, 300, 500);
    }

    public static void show(String message, String image, int duration, int fadeInTime,
            int fadeOutTime) {

        Preconditions.checkNotNull(message);
        // The instance is not kept, because constructing it already shows it and it disposes
        // itself when closed.
        new Toast(message, image, duration, fadeInTime, fadeOutTime);
    }

    private Toast(String message, String image, int duration, int fadeInTime, int fadeOutTime) {
        // Passing no owner frame and false for modality means the dialog does not block, so show
        // returns at once.
        super((JFrame) null, false);
        this.fadeOutTime = fadeOutTime;
        setUndecorated(true);
        setAlwaysOnTop(true);
        // initComponents ends with pack(), which fixes the dialog size, so it must run before
        // setLocationRelativeTo for the centering to use the real size.
        initComponents();
        setLocationRelativeTo(XPos.getRootApp());
        messageLabel.setText(message);
        // A daemon timer, so pending fade or close tasks do not keep the JVM alive; the auto-close
        // and every fade share it.
        timer = new Timer(true);
        setVisible(true);

        // Opacity starts at zero only when every screen supports translucency; otherwise the
        // dialog stays opaque and fades complete at once.
        if (isTranslucencySupported()) {
            setOpacity(0.0f);
        }

        // The image name is resolved under ResourceHelper's images path; if no resource matches,
        // the label simply shows no icon.
        URL url = getClass().getResource(ResourceHelper.pathImages() + image);
        if (url != null) {
            imageLabel.setIcon(new ImageIcon(url));
        }

        // The callback runs only after opacity reaches 1, so the auto-close countdown of duration
        // ms starts after the fade-in, not at construction.
        SwingUtilities.invokeLater(() -> fadeTo(1.0f, fadeInTime, () -> {
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    fadeOutAndClose();
                }
            }, duration);

            // Focus goes to the OK button so that its focus-lost listener closes the dialog when
            // focus moves elsewhere.
            closeButton.requestFocus();
            ActionListener closeListener = e -> fadeOutAndClose();
            // Escape and Enter both close the dialog while it is the focused window, whichever
            // child holds focus.
            getRootPane()
                    .registerKeyboardAction(closeListener, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                            JComponent.WHEN_IN_FOCUSED_WINDOW);
            getRootPane()
                    .registerKeyboardAction(closeListener, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
                            JComponent.WHEN_IN_FOCUSED_WINDOW);

        }));
    }

    private void fadeOutAndClose() {
        // Fades from the current opacity to zero over fadeOutTime ms, then disposes the dialog on
        // the event thread.
        fadeTo(0, fadeOutTime, this::dispose);
    }

    private void fadeTo(float target, int duration, final Runnable callback) {
        if (isTranslucencySupported()) {
            final int stepTime = 10;

            // Each 10 ms tick moves by the remaining gap divided by duration/10. Example: fading
            // in from 0.0 to 1.0 over 300 ms gives 30 ticks of about 0.0333, and fading out from
            // 1.0 over 500 ms gives -0.02 per tick. A duration of 0 divides by zero in float,
            // giving an infinite or NaN delta, so the first tick goes straight to the else branch.
            final float opacityDelta = (target - getOpacity()) / ((float) duration / (float) stepTime);

            // Runs with no initial delay and repeats every stepTime ms on the shared timer thread.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Opacity is read and written on the event thread, not on the timer thread.
                    SwingUtilities.invokeLater(() -> {
                        float opacity = getOpacity();
                        if (Math.abs(target - Toast.this.getOpacity()) >= Math.abs(opacityDelta)) {

                            // use min/max in case duration < stepTime
                            Toast.this.setOpacity(Math.min(Math.max(opacity + opacityDelta, 0.0f), 1.0f));
                        } else {
                            // This cancel() belongs to the enclosing TimerTask and stops further
                            // ticks. Opacity is then snapped to target to absorb float rounding,
                            // and the callback is queued on the event thread.
                            cancel();
                            Toast.this.setOpacity(target);
                            SwingUtilities.invokeLater(callback);
                        }
                    });

                }
            }, 0, stepTime);
        } else {
            // Without translucency there is no animation, so fade-in goes straight to the
            // auto-close setup and fade-out disposes at once.
            SwingUtilities.invokeLater(callback);
        }
    }

    private boolean isTranslucencySupported() {
        // Returns true only if every screen device supports TRANSLUCENT windows, and also when no
        // screen devices are reported. It is queried again on every fade.
        for (GraphicsDevice gd : GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices()) {
            if (!gd.isWindowTranslucencySupported(GraphicsDevice.WindowTranslucency.TRANSLUCENT)) {
                return false;
            }
        }
        return true;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanel1 = new JPanel();
        messageLabel = new JLabel();
        closeButton = new JButton();
        imageLabel = new JLabel();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // A mouse click delivered to the dialog itself starts the close sequence.
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                handleMouseClick(evt);
            }
        });

        getContentPane().setLayout(new FlowLayout(FlowLayout.CENTER, 2, 2));

        jPanel1.setBorder(BorderFactory.createEtchedBorder());
        // The 400 by 150 preferred size becomes the dialog's content size once pack() runs.
        jPanel1.setPreferredSize(new Dimension(400, 150));

        // Uses a bold font three points larger than the label default; the placeholder text is
        // replaced by the constructor.
        messageLabel
                .setFont(messageLabel.getFont().deriveFont(messageLabel.getFont().getStyle() | Font.BOLD,
                        messageLabel.getFont().getSize() + 3));
        messageLabel.setText("Hi!");
        messageLabel.setHorizontalTextPosition(SwingConstants.CENTER);

        closeButton.setFont(closeButton.getFont().deriveFont(closeButton.getFont().getSize() + 2.0f));
        // The caption comes from the pos_messages bundle under Button.OK; getBundle throws
        // MissingResourceException if that bundle is not found.
        ResourceBundle bundle = java.util.ResourceBundle.getBundle("pos_messages");
        closeButton.setText(bundle.getString("Button.OK"));
        closeButton.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                handleFocusLost(evt);
            }
        });
        closeButton.addActionListener(this::handleAction);

        imageLabel.setHorizontalAlignment(SwingConstants.CENTER);
        imageLabel.setHorizontalTextPosition(SwingConstants.CENTER);

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Horizontally there is a row with a 10 px gap, the 90 px image and the message taking the
        // remaining width, and below it the 123 px button offset 136 px from the left.
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel1Layout.createSequentialGroup()
                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addGroup(jPanel1Layout
                                                .createSequentialGroup()
                                                .addGap(10, 10, 10)
                                                .addComponent(imageLabel, GroupLayout.PREFERRED_SIZE, 90,
                                                        GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                                .addComponent(messageLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
                                                        Short.MAX_VALUE))
                                        .addGroup(jPanel1Layout.createSequentialGroup()
                                                .addGap(136, 136, 136)
                                                .addComponent(closeButton, GroupLayout.PREFERRED_SIZE, 123,
                                                        GroupLayout.PREFERRED_SIZE)
                                                .addGap(0, 127, Short.MAX_VALUE)))
                                .addContainerGap())
        );
        // Vertically, the 80 px message sits at the bottom of its band beside the image, which
        // prefers 88 px and may grow, with the 35 px button below and 6 px under it.
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel1Layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addGroup(jPanel1Layout
                                                .createSequentialGroup()
                                                .addGap(0, 0, Short.MAX_VALUE)
                                                .addComponent(messageLabel, GroupLayout.PREFERRED_SIZE, 80,
                                                        GroupLayout.PREFERRED_SIZE))
                                        .addComponent(imageLabel, GroupLayout.DEFAULT_SIZE, 88, Short.MAX_VALUE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(closeButton, GroupLayout.PREFERRED_SIZE, 35,
                                        GroupLayout.PREFERRED_SIZE)
                                .addGap(6, 6, 6))
        );

        getContentPane().add(jPanel1);

        // Sizes the dialog to the panel's preferred size plus the 2 px FlowLayout gaps.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void handleMouseClick(MouseEvent evt) {//GEN-FIRST:event_handleMouseClick
        fadeOutAndClose();
    }//GEN-LAST:event_handleMouseClick

    private void handleAction(ActionEvent evt) {//GEN-FIRST:event_handleAction
        fadeOutAndClose();
    }//GEN-LAST:event_handleAction

    // Fires when the OK button loses focus, for example when another window becomes active.
    private void handleFocusLost(FocusEvent evt) {//GEN-FIRST:event_handleFocusLost
        fadeOutAndClose();
    }//GEN-LAST:event_handleFocusLost

}
