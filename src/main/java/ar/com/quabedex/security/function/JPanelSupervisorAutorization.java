/*
 * Shows a modal dialog that asks a supervisor to authorize a function, and disposes it once the
 * function manager accepts a supervisor or a scanned code. Approval can come from clicking a
 * person button and passing the password check, from a remote request whose callback grants
 * access, from characters typed into m_txtKeys and ended by Enter, or from the login dialog opened
 * by the U key. Each approval path ends in FunctionManager checkUser or checkUserCode, and only a
 * true result closes the dialog. Callers construct the dialog and then call init, which fills the
 * labels, builds the keyboard manager and person buttons, and blocks in setVisible until the
 * dialog is disposed. Closing the window while a remote request id is still stored cancels that
 * request.
 */
package ar.com.quabedex.security.function;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.gui.JUserDialog;
import ar.com.quabedex.inject.InjectorHolder;
import ar.com.quabedex.keyboard.KeyboardManager;
import ar.com.quabedex.keyboard.KeyboardManagerEventDispatcher;
import ar.com.quabedex.keyboard.ResourceKeyboardEventDefintionBuilder;
import ar.com.quabedex.security.login.JLoginDialog;
import ar.com.quabedex.swing.lookandfeel.ResourceHelper;

import com.google.common.base.Function;
import com.telvozo.basic.BasicException;
import com.telvozo.beans.JFlowPanel;
import com.telvozo.beans.JPasswordDialog;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppUser;
import com.telvozo.pos.forms.DataLogicSystem;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.inject.Inject;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;

public class JPanelSupervisorAutorization extends javax.swing.JDialog {

    /**
     * Fetched from XPos in init, not at construction, so it must not be used before init runs; its
     * checkUser and checkUserCode results decide every approval.
     */
    private FunctionManager m_functionManager;

    private KeyboardManager m_keyboardManager;
    /**
     * Also fetched in init; it supplies the people list, the login dialog's data and the keyboard
     * event definitions.
     */
    private DataLogicSystem m_dlSystem;

    /**
     * Collects the characters typed into m_txtKeys until Enter arrives; it is emptied after a
     * rejected code or a rejected user so the next attempt starts from nothing.
     */
    private StringBuffer m_cardCode = new StringBuffer();

    @Inject
    private RemoteFunctionAuthorizationManager authorizationManager;

    /**
     * Set by init; a click sends a remote request only when this is true and the authorization
     * manager also reports itself enabled at click time.
     */
    private boolean allowsRemote;
    /**
     * Id returned by requestAuthorization; non-null means a request may still be open, and
     * cancelRemoteAuthorization resets it to null so the close listener does not cancel it a
     * second time.
     */
    private String remoteAuthorizationId;
    /**
     * The manager keeps only a weak reference to the answer callback: the dialog holds it while it waits.
     */
    private Function<Boolean, Void> remoteCallback;
    
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane3;
    private javax.swing.JButton m_cancelButton;
    private javax.swing.JLabel m_descriptionLabel;
    private javax.swing.JLabel m_functionLabel;
    private javax.swing.JButton m_jCancelRemote;
    private javax.swing.JPanel m_jPanelButton;
    private javax.swing.JPanel m_jPanelCashier;
    private javax.swing.JPanel m_jPanelDescription;
    private javax.swing.JPanel m_jPanelFunction;
    private javax.swing.JPanel m_jPanelText;
    private javax.swing.JPanel m_jPanelTitle;
    private javax.swing.JPanel m_jPanelUserButtons;
    private javax.swing.JLabel m_lblMessage;
    private javax.swing.JTextField m_txtKeys;
    private javax.swing.JLabel m_userLabel;


    
    /**
     * Creates new form JPanelSupervisorAutorization
     */
    public JPanelSupervisorAutorization() {
        // Modal with no owner frame, so setVisible(true) in init blocks the caller until the
        // dialog is disposed.
        super((java.awt.Frame) null, true);
        // Members are injected before the components are built, so authorizationManager is already
        // set when any person button can be clicked.
        InjectorHolder.getInjector().injectMembers(this);
        initComponents();
    }

    /**
     * Fills the labels, prepares keyboard and buttons, then shows the dialog modally and returns
     * only after it is disposed; allowsRemote decides whether clicks may go to the remote manager.
     */
    public void init(String functionName, String functionDescription,
            String userName, boolean allowsRemote) {

        this.allowsRemote = allowsRemote;

        m_functionLabel.setText(functionName);
        // The "<html>" prefix makes the JLabel render the description as HTML;
        // requestRemoteAuthorization later sends this prefixed label text, not the raw
        // description.
        m_descriptionLabel.setText("<html>" + functionDescription);
        m_userLabel.setText(userName);

        m_dlSystem = XPos.getDataLogicSystem();
        m_functionManager = XPos.getFunctionManager();
        // Clears the designer placeholder text "jTextField1" so m_txtKeys starts empty.
        m_txtKeys.setText(null);
        // The cancel-remote button is only shown while a remote request is pending, through
        // setPendingState.
        m_jCancelRemote.setVisible(false);
        
        // The label shows the localized supervisor authorization title; setMessage writes only its
        // second argument.
        setMessage(AppLocal.getIntString("title.SupervisorAuthorization"), AppLocal.getIntString("title.SupervisorAuthorization"));
        
        // Initialize an keyboard
        initKeyboard();
        
        // Set the faster way to refresh the keyboard interceptor 
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                m_txtKeys.requestFocus();
            }
        });
        
        // Load the people buttons...
        loadPeopleButtons();
        
        setLocationRelativeTo(XPos.getRootApp());

        try {
            // If "touch.enabled" is not set, getProperty returns null and equalsIgnoreCase throws
            // a NullPointerException, which the catch swallows; the person list then stays visible
            // without the minimum sizes being applied.
            if (XPos.AppView().getProperties().getProperty("touch.enabled").equalsIgnoreCase("false")) {
                // Hide user panel
                this.jScrollPane1.setVisible(false);
            } else {
                this.setMinimumSize(new Dimension(200, 385));
                this.jScrollPane1.setMinimumSize(new Dimension(200,110));
            }
        } catch (RuntimeException e) {
            // Do nothing
        }
        
        // windowClosed fires after dispose, whether from closeDialog or from the window's close
        // button, since the default close operation disposes.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                // Only a stored request id is cancelled; with no remote request, or after
                // onCancelRemote has cleared it, nothing is sent.
                if (remoteAuthorizationId != null) {
                    authorizationManager.cancelAuthorization(remoteAuthorizationId);
                }
            }
        });

        // The dialog's keyboard manager is pushed before the blocking setVisible and popped once
        // it returns, so its key handlers are active only while the dialog is open.
        KeyboardManagerEventDispatcher.getInstance().pushKeyboardManager(m_keyboardManager);
        setVisible(true);
        KeyboardManagerEventDispatcher.getInstance().popKeyboardManagerIfActive(m_keyboardManager);
    }

    /**
     * Builds a new keyboard manager named after this class: Escape closes without approval, U
     * opens a login, and further handlers come from the "Keyboard.ProductsList" resource
     * definitions.
     */
    private void initKeyboard() {
        m_keyboardManager = new KeyboardManager(getClass().getSimpleName());
        
        m_keyboardManager.addKeyboarEventHandler(Integer.valueOf(KeyEvent.VK_ESCAPE), keyEvent -> {
            closeDialog();
        });
        
        m_keyboardManager.addKeyboarEventHandler(Integer.valueOf(KeyEvent.VK_U), keyEvent -> {
            // performLogin returns null when no user logs in; a logged-in user still has to pass
            // checkUser, and a rejected user leaves the dialog open.
            AppUser user = JLoginDialog.performLogin(this, m_dlSystem, false);
            if (user != null && (m_functionManager.checkUser(user))){
                closeDialog();
            }
        });
        
        ResourceKeyboardEventDefintionBuilder builder = new ResourceKeyboardEventDefintionBuilder(this, "Keyboard.ProductsList",
                m_dlSystem);
        m_keyboardManager.addKeyboardEventDefintions(builder.build());
    }

    /**
     * Every close goes through dispose, which ends the modal wait in init and triggers the
     * windowClosed listener.
     */
    private void closeDialog() {
        dispose();
    }
    
    /**
     * Rebuilds the scrollable list of person buttons from the visible people, one fixed-size
     * button each, showing the user's icon and description.
     */
    private void loadPeopleButtons() {
        try {
            // The old view is removed first, so if listPeopleVisible throws, the scroll pane is
            // left empty instead of holding stale buttons.
            jScrollPane1.getViewport().setView(null);
            JFlowPanel jPeople = new JFlowPanel();
            jPeople.applyComponentOrientation(getComponentOrientation());
            List people = m_dlSystem.listPeopleVisible();
            for (int i = 0; i < people.size(); i++) {
                AppUser user = (AppUser) people.get(i);
                // The user with id "0" never gets a button.
                if (!user.getId().equals("0")) {
                    Action action  = new AbstractAction() {
                            public void actionPerformed(ActionEvent e) {
                                // The choice is made on each click, so enabling or disabling the
                                // authorization manager while the dialog is open changes what the
                                // next click does.
                                if (authorizationManager.isEnabled() && allowsRemote) {
                                    requestRemoteAuthorization(user);
                            } else {
                                    authenticateUser(user);
                                }
                            }
                    };
                    action.putValue(Action.SMALL_ICON, user.getIcon());
                    action.putValue(Action.NAME, user.getDescription());

                    JButton btn = new JButton(action);
                    btn.applyComponentOrientation(getComponentOrientation());

                    btn.setFocusPainted(false);
                    // The buttons never take focus, so focus stays in m_txtKeys and scanned
                    // characters keep reaching onKeyTyped after a click.
                    btn.setFocusable(false);
                    btn.setRequestFocusEnabled(false);
                    btn.setHorizontalAlignment(javax.swing.SwingConstants.LEADING);
                    // Minimum, preferred and maximum are all 160 by 45, so the flow panel lays out
                    // equal buttons.
                    btn.setMaximumSize(new Dimension(160, 45));
                    btn.setPreferredSize(new Dimension(160, 45));
                    btn.setMinimumSize(new Dimension(160, 45));

                    jPeople.add(btn);
                }
            }
            jScrollPane1.getViewport().setView(jPeople);
        } catch (BasicException ee) {
            // The failure is only printed; the dialog still opens, with no person buttons.
            ee.printStackTrace();
        }
    }
    
    //	 Autenticacion del usuario si el password es correcto
    private void authenticateUser(AppUser user) {
        // Sin password no hace falta pedirlo
        boolean passwordOk = (user.getPassword() == null || user.getPassword().equals("") || user.getPassword().startsWith("empty:"));

        // Icludo el mecanismo antiguo...
        if (!passwordOk) {
            // Reached only when the user has a real password; null, empty or "empty:"-prefixed
            // passwords skip the prompt and count as correct. A null result means the password
            // dialog was dismissed, which leaves passwordOk false without a bad-password message.
            String sPassword = JPasswordDialog.showEditPassword(this, AppLocal.getIntString("Label.Password"),
                    user.getName() + " - " + user.getDescription(), user.getIcon());
            if (sPassword != null) {
                // authenticateRhapsody is tried first and authenticate only if it fails, so a
                // password accepted by either check passes.
                passwordOk = user.authenticateRhapsody(sPassword);
                
                if (!passwordOk) {
                    passwordOk = user.authenticate(sPassword);
                }

                if (!passwordOk) {
                    JUserDialog.showDialog(null, AppLocal.getIntString("message.BadPassword"), JUserDialog.ICON_EXCLAMATION);
                }
            }
        }

        // Autentificacion Ok
        if (passwordOk) {
            // Verificamos que no haya expirado su password
            if (user.passwordExpired()) {
                // A correct but expired password shows a message and grants nothing; the dialog
                // stays open.
                XPos.messageInfo(AppLocal.getIntString("message.ExpiredPassword"));
            } else {
                // Tipeado el usuario
                grantAccess(user);
            }
        }
    }

    /**
     * Sends the supervisor id and the function, user and description label texts to the remote
     * manager, stores the returned id, and switches the dialog to its pending state. The callback
     * is also kept in remoteCallback so it stays reachable while the dialog waits.
     */
    private void requestRemoteAuthorization(AppUser supervisor) {
        remoteAuthorizationId = this.authorizationManager.requestAuthorization(
            supervisor.getId(),
            this.m_functionLabel.getText(),
            this.m_userLabel.getText(),
            this.m_descriptionLabel.getText(),
            remoteCallback = new Function<Boolean, Void>() {
                // Leaves the pending state first so the person list returns, then grants access on
                // true or shows a rejection message on false; grantAccess still runs checkUser, so
                // a remote yes alone does not close the dialog.
                public Void handleResult(Boolean authorized) {
                    setPendingState(false);

                    if (authorized) {
                        grantAccess(supervisor);
                    } else {
                        JUserDialog.showDialog(null, "AUTORIZACION RECHAZADA (CAMBIAR MENSAJE)", JUserDialog.ICON_EXCLAMATION);
                    }

                    return null;
                    }

                @Override
                public Void apply(Boolean input) {
                    // apply is the Function entry point the manager calls; it only forwards to
                    // handleResult.
                    return handleResult(input);
                }
            });

        // Pending hides the person list, so no second request can be sent until the answer arrives
        // or the request is cancelled.
        setPendingState(true);
    }

    /**
     * Pending shows the cancel-remote button and hides the person list; not pending does the
     * reverse.
     */
    private void setPendingState(boolean pending) {
        m_jCancelRemote.setVisible(pending);
        jScrollPane1.setVisible(!pending);
    }

    /**
     * Common end of the password and remote paths: the dialog closes only when the function
     * manager accepts the user.
     */
    private void grantAccess(AppUser user) {
        if (m_functionManager.checkUser(user)) {
            closeDialog();
        } else {
            // Clearing the code buffer after a rejection keeps characters from a partial scan out
            // of the next code.
            m_cardCode.setLength(0);
        }
    }

    /**
     * Cancels on the manager with the stored id, then clears it so the close listener skips it,
     * and brings back the person list.
     */
    private void cancelRemoteAuthorization() {
        this.authorizationManager.cancelAuthorization(this.remoteAuthorizationId);
        this.remoteAuthorizationId = null;
        setPendingState(false);
    }

    
    /**
     * Writes only the message into the title-bar label; the title argument is not read.
     */
    private void setMessage(String title, String message) {
        m_lblMessage.setText(message);
    }
        

    /**
     * Stacks four rows on a vertical BoxLayout: title label, the function, user and description
     * grid, the scrollable person buttons, and a row holding m_txtKeys and the two cancel buttons.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        m_jPanelTitle = new javax.swing.JPanel();
        m_lblMessage = new javax.swing.JLabel();
        m_jPanelText = new javax.swing.JPanel();
        m_jPanelFunction = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        m_functionLabel = new javax.swing.JLabel();
        m_userLabel = new javax.swing.JLabel();
        jScrollPane3 = new javax.swing.JScrollPane();
        m_descriptionLabel = new javax.swing.JLabel();
        m_jPanelDescription = new javax.swing.JPanel();
        m_jPanelCashier = new javax.swing.JPanel();
        m_jPanelUserButtons = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        m_jPanelButton = new javax.swing.JPanel();
        jPanel1 = new javax.swing.JPanel();
        m_txtKeys = new javax.swing.JTextField();
        m_jCancelRemote = new javax.swing.JButton();
        m_cancelButton = new javax.swing.JButton();

        // Dispose on close makes the window's own close button take the same path as closeDialog,
        // including the windowClosed cancel of a pending remote request.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("pos_messages"); // NOI18N
        setTitle(bundle.getString("title.SupervisorAuthorization")); // NOI18N
        setIconImage(null);
        setIconImages(null);
        setResizable(false);
        getContentPane().setLayout(new javax.swing.BoxLayout(getContentPane(), javax.swing.BoxLayout.PAGE_AXIS));

        // Maximum height 34 keeps the BoxLayout from giving extra vertical space to the title row.
        m_jPanelTitle.setMaximumSize(new java.awt.Dimension(2147483647, 34));
        m_jPanelTitle.setLayout(new java.awt.BorderLayout());

        m_lblMessage.setIcon(ResourceHelper.getIcon("colorize.png"));
        m_lblMessage.setBorder(javax.swing.BorderFactory.createCompoundBorder(javax.swing.BorderFactory.createMatteBorder(0, 0, 1, 0, java.awt.Color.darkGray), javax.swing.BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        m_jPanelTitle.add(m_lblMessage, java.awt.BorderLayout.CENTER);

        getContentPane().add(m_jPanelTitle);

        m_jPanelText.setMinimumSize(new java.awt.Dimension(500, 150));
        m_jPanelText.setPreferredSize(new java.awt.Dimension(550, 160));

        m_jPanelFunction.setBorder(javax.swing.BorderFactory.createEmptyBorder(6, 0, 2, 0));
        m_jPanelFunction.setPreferredSize(new java.awt.Dimension(454, 300));
        m_jPanelFunction.setLayout(new java.awt.GridBagLayout());

        jLabel1.setText(bundle.getString("label.function")); // NOI18N
        jLabel1.setBorder(javax.swing.BorderFactory.createEmptyBorder(2, 2, 2, 2));
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 15;
        gridBagConstraints.ipady = 5;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        m_jPanelFunction.add(jLabel1, gridBagConstraints);

        jLabel4.setText(bundle.getString("label.cashier")); // NOI18N
        jLabel4.setBorder(javax.swing.BorderFactory.createEmptyBorder(2, 2, 2, 2));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 15;
        gridBagConstraints.ipady = 5;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        m_jPanelFunction.add(jLabel4, gridBagConstraints);

        jLabel3.setText(bundle.getString("label.description")); // NOI18N
        jLabel3.setBorder(javax.swing.BorderFactory.createEmptyBorder(2, 2, 2, 2));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 20;
        gridBagConstraints.ipady = 5;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        m_jPanelFunction.add(jLabel3, gridBagConstraints);

        m_functionLabel.setBackground(javax.swing.UIManager.getColor("StarPOS.TextField.ligthbackground"));
        m_functionLabel.setForeground(javax.swing.UIManager.getColor("StarPOS.TextField.darkforeground"));
        m_functionLabel.setText("txtFunction");
        m_functionLabel.setBorder(javax.swing.BorderFactory.createEmptyBorder(2, 4, 2, 4));
        m_functionLabel.setOpaque(true);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 5;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        m_jPanelFunction.add(m_functionLabel, gridBagConstraints);

        m_userLabel.setBackground(javax.swing.UIManager.getColor("StarPOS.Button.darkbackground"));
        m_userLabel.setText("txtUser");
        m_userLabel.setBorder(javax.swing.BorderFactory.createEmptyBorder(2, 4, 2, 4));
        m_userLabel.setOpaque(true);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 5;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        m_jPanelFunction.add(m_userLabel, gridBagConstraints);

        m_descriptionLabel.setBackground(javax.swing.UIManager.getColor("StarPOS.TextField.darkbackground"));
        m_descriptionLabel.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        m_descriptionLabel.setText("txtDescription");
        m_descriptionLabel.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        m_descriptionLabel.setAlignmentX(0.5F);
        m_descriptionLabel.setBorder(javax.swing.BorderFactory.createEmptyBorder(2, 4, 2, 4));
        m_descriptionLabel.setOpaque(true);
        // The description label sits in its own scroll pane, which takes all spare grid space
        // through weightx and weighty of 1.0.
        jScrollPane3.setViewportView(m_descriptionLabel);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 5;
        gridBagConstraints.ipady = 5;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        m_jPanelFunction.add(jScrollPane3, gridBagConstraints);

        // The description and cashier panels have empty GroupLayouts with zero-size gaps; they add
        // no visible content.
        javax.swing.GroupLayout m_jPanelDescriptionLayout = new javax.swing.GroupLayout(m_jPanelDescription);
        m_jPanelDescription.setLayout(m_jPanelDescriptionLayout);
        m_jPanelDescriptionLayout.setHorizontalGroup(
            m_jPanelDescriptionLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );
        m_jPanelDescriptionLayout.setVerticalGroup(
            m_jPanelDescriptionLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );

        javax.swing.GroupLayout m_jPanelCashierLayout = new javax.swing.GroupLayout(m_jPanelCashier);
        m_jPanelCashier.setLayout(m_jPanelCashierLayout);
        m_jPanelCashierLayout.setHorizontalGroup(
            m_jPanelCashierLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );
        m_jPanelCashierLayout.setVerticalGroup(
            m_jPanelCashierLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );

        javax.swing.GroupLayout m_jPanelTextLayout = new javax.swing.GroupLayout(m_jPanelText);
        m_jPanelText.setLayout(m_jPanelTextLayout);
        m_jPanelTextLayout.setHorizontalGroup(
            m_jPanelTextLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(m_jPanelCashier, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addComponent(m_jPanelFunction, javax.swing.GroupLayout.PREFERRED_SIZE, 510, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addComponent(m_jPanelDescription, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
        );
        // Vertically the function grid is fixed at 160, and the two empty panels are placed 100
        // below the top, overlapping it.
        m_jPanelTextLayout.setVerticalGroup(
            m_jPanelTextLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(m_jPanelFunction, javax.swing.GroupLayout.PREFERRED_SIZE, 160, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addGroup(m_jPanelTextLayout.createSequentialGroup()
                .addGap(100, 100, 100)
                .addGroup(m_jPanelTextLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(m_jPanelCashier, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(m_jPanelDescription, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
        );

        getContentPane().add(m_jPanelText);

        m_jPanelUserButtons.setBorder(javax.swing.BorderFactory.createEmptyBorder(2, 22, 2, 22));
        m_jPanelUserButtons.setLayout(new java.awt.BorderLayout());

        jScrollPane1.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        // Vertical scrolling only, with the bar always shown, so a long list of people scrolls
        // instead of widening the dialog.
        jScrollPane1.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        m_jPanelUserButtons.add(jScrollPane1, java.awt.BorderLayout.CENTER);

        getContentPane().add(m_jPanelUserButtons);

        m_jPanelButton.setBorder(javax.swing.BorderFactory.createEmptyBorder(2, 2, 2, 2));

        // With no layout manager, m_txtKeys is sized only by its setBounds call below.
        jPanel1.setLayout(null);

        m_txtKeys.setText("jTextField1");
        // keyTyped rather than keyPressed, so each event carries the typed character, including
        // '\n' for Enter, that onKeyTyped collects.
        m_txtKeys.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                onKeyTyped(evt);
            }
        });
        jPanel1.add(m_txtKeys);
        m_txtKeys.setBounds(0, 0, 59, 20);

        m_jPanelButton.add(jPanel1);

        m_jCancelRemote.setText("Cancel Remote");
        m_jCancelRemote.setMargin(new java.awt.Insets(8, 16, 8, 16));
        m_jCancelRemote.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onCancelRemote(evt);
            }
        });
        m_jPanelButton.add(m_jCancelRemote);

        m_cancelButton.setIcon(ResourceHelper.getIcon("button_cancel.png"));
        m_cancelButton.setText(bundle.getString("Button.Cancel")); // NOI18N
        m_cancelButton.setMargin(new java.awt.Insets(8, 16, 8, 16));
        m_cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onCancel(evt);
            }
        });
        m_jPanelButton.add(m_cancelButton);

        getContentPane().add(m_jPanelButton);

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void onCancel(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onCancel
        closeDialog();
    }//GEN-LAST:event_onCancel

    /**
     * Treats the key field as a scanner input: characters are buffered, and Enter submits the
     * buffer as a user code.
     */
    private void onKeyTyped(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_onKeyTyped
        // The field is cleared on every keystroke, so the code lives only in m_cardCode and the
        // field never shows it.
        m_txtKeys.setText(null);
        if (evt.getKeyChar() == '\n') {
            // Example: typing "1", "2", "3" and then Enter leaves "123" in the buffer, which is
            // trimmed, passed through XPos.evalCodeBar and checked; success closes the dialog,
            // failure empties the buffer.
            String sCard = XPos.evalCodeBar(m_cardCode.toString().trim());
            if (m_functionManager.checkUserCode(sCard)) {
                closeDialog();
            } else {
                m_cardCode.setLength(0);
            }
        } else {
            m_cardCode.append(evt.getKeyChar());
        }
    }//GEN-LAST:event_onKeyTyped

    /**
     * Invoked only from the cancel-remote button, which is visible only while a request is
     * pending, so a stored id exists when this runs from the button.
     */
    private void onCancelRemote(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onCancelRemote
        cancelRemoteAuthorization();
    }//GEN-LAST:event_onCancelRemote
}
