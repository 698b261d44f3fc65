/*
 * Modal dialog that shows a LicenseAuthorizationPanel and three buttons to accept, cancel or
 * postpone. The panel reports each check through onAuthorized or onRejected, which store the
 * license and turn the accept button on or off. Each button calls choose, which records the option
 * and disposes the dialog, so callers read getSelectedOption and getLicenseAuthorization after the
 * modal setVisible call returns.
 */
package ar.com.quabedex.license.authorization;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.license.SignedLicense;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.LayoutStyle;

public class AuthorizationDialog extends JDialog implements LicenseAuthorizationPanel.AuthorizationListener {

    public static enum Option {
        ACCEPT, CANCEL, POSTPONE
    }

    private Option selectedOption;
    private SignedLicense licenseAuthorization;
    
    /**
     * The null owner keeps the dialog modal without a parent frame; it is only positioned relative
     * to the main parent.
     */
    public AuthorizationDialog(boolean canPospone) {
        super((Frame) null, true);
        initComponents();

        setLocationRelativeTo(XPos.getMainParent());
        m_postponeButton.setEnabled(canPospone);
        // Enter triggers postpone only when postponing is allowed; otherwise no default button is
        // set.
        if (m_postponeButton.isEnabled()) {
            getRootPane().setDefaultButton(m_postponeButton);
        }

        // Registering last means the panel can only call back once all buttons exist.
        m_authorizationPanel.setAuthorizationNotifier(this);
    }

    /**
     * Stays null if the window is closed from its frame, since DISPOSE_ON_CLOSE skips choose.
     */
    public Option getSelectedOption() {
        return selectedOption;
    }

    public SignedLicense getLicenseAuthorization() {
        return licenseAuthorization;
    }

    /**
     * Disposing ends the modal loop, returning control to whoever showed the dialog.
     */
    private void choose(Option option) {
        selectedOption = option;
        dispose();
    }

    @Override
    public void onAuthorized(SignedLicense licenseAuthorization) {
        this.licenseAuthorization = licenseAuthorization;
        // Accept is only possible while the panel holds an authorized license.
        m_acceptButton.setEnabled(true);
    }

    @Override
    public void onRejected() {
        // Clearing the license keeps an earlier authorization from being returned after a later
        // rejection.
        licenseAuthorization = null;
        m_acceptButton.setEnabled(false);
    }

    private void initComponents() {
        m_acceptButton = new JButton();
        m_cancelButton = new JButton();
        m_postponeButton = new JButton();
        m_authorizationPanel = new LicenseAuthorizationPanel();

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        m_acceptButton.setText("Aceptar");
        // Starts disabled so accept cannot be chosen before the panel has authorized a license.
        m_acceptButton.setEnabled(false);
        m_acceptButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onAcceptClicked(evt);
            }
        });

        m_cancelButton.setText("Cancelar");
        m_cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onCancelClicked(evt);
            }
        });

        m_postponeButton.setText("Probar StarPOS");
        m_postponeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onPostponeClicked(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(m_acceptButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(m_cancelButton)
                .addGap(29, 29, 29)
                .addComponent(m_postponeButton, -2, 190, -2))
                .addComponent(m_authorizationPanel, -2, -1, -2))
                .addContainerGap(-1, 32767))
                );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(m_authorizationPanel, -2, -1, -2)
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addComponent(m_acceptButton, -1, 36, 32767)
                .addComponent(m_cancelButton, -1, -1, 32767)
                .addComponent(m_postponeButton, -1, -1, 32767))
                .addContainerGap())
                );
        pack();
    }

    private void onAcceptClicked(ActionEvent evt) {
        choose(Option.ACCEPT);
    }

    private void onCancelClicked(ActionEvent evt) {
        choose(Option.CANCEL);
    }

    private void onPostponeClicked(ActionEvent evt) {
        choose(Option.POSTPONE);
    }

    private JButton m_acceptButton;
    private LicenseAuthorizationPanel m_authorizationPanel;
    private JButton m_cancelButton;
    private JButton m_postponeButton;
}
