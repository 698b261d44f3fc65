/*
 * Swing panel whose text area drives the listener: every document edit decodes the whole current
 * text with LicenseCodec and reports onAuthorized with the decoded licence, or onRejected. The
 * serial label is computed once, in the constructor, from a checksum of the collected hardware ID.
 * Until setAuthorizationNotifier is called, edits are ignored. Setting the notifier does not
 * re-check text already typed.
 */
package ar.com.quabedex.license.authorization;

import ar.com.quabedex.license.HardwareId;
import ar.com.quabedex.license.ID;
import ar.com.quabedex.license.SignedLicense;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Muestra el numero de serie del equipo (para pedir la licencia) y recibe el codigo de autorizacion.
 * Cada cambio del codigo se decodifica: una autorizacion legible se informa con onAuthorized, lo demas
 * con onRejected. La verificacion de la firma la hace quien acepta.
 */
public class LicenseAuthorizationPanel extends JPanel {

    public interface AuthorizationListener {
        void onAuthorized(SignedLicense licenseAuthorization);

        void onRejected();
    }

    private final LicenseCodec codec = new LicenseCodec();
    /**
     * Six rows by forty columns; line wrap is turned on below, so a long code stays inside the
     * scroll pane's width.
     */
    private final JTextArea m_jAuthorization = new JTextArea(6, 40);
    private AuthorizationListener notifier;

    public LicenseAuthorizationPanel() {
        super(new BorderLayout(5, 5));
        setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));

        JPanel info = new JPanel(new GridLayout(0, 1));
        info.add(new JLabel("Numero de serie del equipo: " + serial()));
        info.add(new JLabel("Codigo de autorizacion:"));
        add(info, BorderLayout.NORTH);

        m_jAuthorization.setLineWrap(true);
        JScrollPane scroll = new JScrollPane(m_jAuthorization);
        scroll.setPreferredSize(new Dimension(460, 120));
        add(scroll, BorderLayout.CENTER);

        // All three events lead to the same check, so any edit is re-evaluated, including one that
        // empties the area. Replacing selected text fires a removal and then an insertion, so the
        // listener can hear onRejected just before onAuthorized.
        m_jAuthorization.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                authorizationChanged();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                authorizationChanged();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                authorizationChanged();
            }
        });
    }

    public void setAuthorizationNotifier(AuthorizationListener notifier) {
        this.notifier = notifier;
    }

    private void authorizationChanged() {
        if (notifier == null) {
            return;
        }
        SignedLicense authorization;
        try {
            authorization = codec.decodeAuthorization(m_jAuthorization.getText());
        } catch (RuntimeException e) {
            authorization = null;
        }
        if (authorization == null) {
            notifier.onRejected();
        } else {
            notifier.onAuthorized(authorization);
        }
    }

    private static String serial() {
        try {
            // The checksum covers a one-element array holding this machine's ID; any failure while
            // collecting it shows "-" instead of breaking the panel.
            return String.valueOf(HardwareId.checksum(new ID[] {HardwareId.collect()}));
        } catch (RuntimeException e) {
            return "-";
        }
    }
}
