package com.telvozo.pos.forms;

import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

/**
 * The main window of the till, holding the JRootApp. machine.screenmode "fullscreen" gives an
 * undecorated full-screen window.
 */
public class JRootFrame extends JFrame {

    private JRootApp m_rootapp;

    public JRootFrame() {
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent evt) {
                m_rootapp.tryToClose();
            }
        });
    }

    /** Starts the application in this window. False when it could not start. */
    public boolean initFrame(AppProperties props) {
        m_rootapp = new JRootApp();
        getContentPane().add(m_rootapp);

        if ("fullscreen".equals(props.getProperty("machine.screenmode"))) {
            setUndecorated(true);
            GraphicsDevice gd = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
            setBounds(gd.getDefaultConfiguration().getBounds());
        } else {
            setSize(1024, 768);
            setLocationRelativeTo(null);
            setExtendedState(MAXIMIZED_BOTH);
        }
        setVisible(true);
        // The window is up while the database is opened or created and the licence is checked.
        if (!m_rootapp.initApp(props)) {
            dispose();
            return false;
        }
        setTitle(m_rootapp.getTitle());
        m_rootapp.showLogin();
        return true;
    }

    public JRootApp getRootApp() {
        return m_rootapp;
    }
}
