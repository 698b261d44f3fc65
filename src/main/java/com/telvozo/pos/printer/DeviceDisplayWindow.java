package com.telvozo.pos.printer;

import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * The customer display on the screen (machine.display=screen): a small window with the two lines,
 * shown with the first text sent to it. It never takes the keyboard from the sales screen.
 */
public class DeviceDisplayWindow implements DeviceDisplay {

    private final JLabel line1 = new JLabel(" ");
    private final JLabel line2 = new JLabel(" ");
    private JFrame frame;

    @Override
    public void writeVisor(int animation, String text1, String text2) {
        SwingUtilities.invokeLater(() -> {
            if (frame == null) {
                frame = new JFrame("Visor");
                frame.getContentPane().setLayout(new GridLayout(2, 1));
                for (JLabel l : new JLabel[]{line1, line2}) {
                    l.setFont(new Font(Font.MONOSPACED, Font.BOLD, 20));
                    l.setBorder(BorderFactory.createEmptyBorder(2, 8, 2, 8));
                    frame.getContentPane().add(l);
                }
                frame.setFocusableWindowState(false);
                frame.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
            }
            line1.setText(text1 == null || text1.isEmpty() ? " " : text1);
            line2.setText(text2 == null || text2.isEmpty() ? " " : text2);
            frame.pack();
            if (!frame.isVisible()) {
                frame.setVisible(true);
            }
        });
    }
}
