package com.telvozo.pos.printer;

import ar.com.quabedex.context.XPos;

import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * The customer display on the screen (machine.display=screen): a small window with the two lines,
 * shown with the first text sent to it, where it covers none of the main window. It never takes the
 * keyboard from the sales screen.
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
                place();
                frame.setVisible(true);
            }
        });
    }

    /**
     * Puts the window where it covers none of the main window: beside it where the screen has room,
     * else at the bottom of the screen, the main window giving up that height.
     */
    private void place() {
        Window main = XPos.getMainParent() == null ? null : SwingUtilities.getWindowAncestor(XPos.getMainParent());
        if (main == null || !main.isShowing()) {
            return;
        }
        Rectangle m = main.getBounds();
        Rectangle screen = main.getGraphicsConfiguration().getBounds();
        int w = frame.getWidth();
        int h = frame.getHeight();
        for (Point p : new Point[]{new Point(m.x, m.y + m.height), new Point(m.x, m.y - h),
            new Point(m.x + m.width, m.y), new Point(m.x - w, m.y)}) {
            if (screen.contains(new Rectangle(p.x, p.y, w, h))) {
                frame.setLocation(p);
                return;
            }
        }
        main.setBounds(m.x, m.y, m.width, Math.min(m.height, screen.y + screen.height - h - m.y));
        frame.setLocation(m.x, screen.y + screen.height - h);
    }
}
