/*
 * Makes a JLabel blink by toggling its icon, its text, or both from a daemon java.util.Timer, with
 * each constructor choosing one mode. Ticks arrive on the timer thread, and every toggle is handed
 * to the Swing event thread through invokeLater, so the label is changed only there. Each tick
 * shows the content when it is absent and clears it otherwise. cancelTimer stops further ticks on
 * the stored timer.
 */
package com.telvozo.beans;

import ar.com.quabedex.swing.lookandfeel.ResourceHelper;

import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

public class JBlinkerLabel extends JLabel {

    /**
     * Holds the timer started by whichever constructor ran; cancelTimer depends on it being set.
     */
    private Timer currentTimer;

    public JBlinkerLabel() {
        this.blinkIcon();
    }

    public JBlinkerLabel(String text) {
        this.blinkText(text);
    }

    public JBlinkerLabel(String text, String icon) {
        this.blinkIconAndText(text, icon);
    }

    private void blinkIconAndText(final String text, final String icon) {
        // The daemon timer does not keep the JVM alive. Every constructor stores its timer in
        // currentTimer, so cancelTimer works whichever constructor built the label.
        currentTimer = new Timer(true);
        // Fixed-rate scheduling runs the first tick after 500 ms and then every 2000 ms, running
        // late ticks in quick succession to keep the rate.
        currentTimer.scheduleAtFixedRate(new TimerTask() {

            @Override
            public void run() {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        // The icon alone decides the state. If ResourceHelper.getIcon returns null
                        // for that name, this test stays true and each tick sets the text again
                        // instead of hiding it.
                        if (JBlinkerLabel.this.getIcon() == null) {
                            JBlinkerLabel.this.setIcon(ResourceHelper.getIcon(icon));
                            JBlinkerLabel.this.setText(text);
                        } else {
                            JBlinkerLabel.this.setIcon(null);
                            JBlinkerLabel.this.setText(null);
                        }
                    }
                });
            }
        }, 500, 2000);
    }

    public void cancelTimer() {
        // Timer.cancel may be called again with no effect, but toggles already queued with
        // invokeLater still run.
        currentTimer.cancel();
    }

    /**
     * The text appears after 100 ms and toggles every 200 ms. This timer is kept, so it can be
     * cancelled through cancelTimer.
     */
    private void blinkText(final String text) {
        Timer t = new Timer(true);
        currentTimer = t;
        t.scheduleAtFixedRate(new TimerTask() {

            @Override
            public void run() {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        // The implicit JLabel constructor starts the text as an empty string, not
                        // null, so the first tick clears it and the text first shows on the second
                        // tick, 300 ms in.
                        if (JBlinkerLabel.this.getText() == null) {
                            JBlinkerLabel.this.setText(text);
                        } else {
                            JBlinkerLabel.this.setText(null);
                        }
                    }
                });
            }
        }, 100, 200);
    }

    /**
     * The icon toggles every 500 ms after a 500 ms delay. This timer is also stored.
     */
    private void blinkIcon() {
        Timer t = new Timer(true);
        currentTimer = t;
        t.scheduleAtFixedRate(new TimerTask() {

            @Override
            public void run() {
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        if (JBlinkerLabel.this.getIcon() == null) {
                            // The icon starts as null, so the first tick at 500 ms shows it.
                            JBlinkerLabel.this.setIcon(ResourceHelper.getIcon("print_class.png"));
                        } else {
                            JBlinkerLabel.this.setIcon(null);
                        }
                    }
                });
            }
        }, 500, 500);
    }
}
