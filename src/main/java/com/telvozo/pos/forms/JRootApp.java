/*
 * Holds the till's application state and its outer screen: a card stack with a login panel and,
 * after login, the user's JPrincipalApp, above a status bar. initApp must run first. It opens the
 * session, creates the schema on an empty database and checks the stored version, then builds the
 * Guice injector, the devices, the inventory location and the cash session; until then the
 * session, injector and devices are null. getBean builds and caches bean factories by name and is
 * also how the injector supplies data logic classes. Login, logout and exit all pass through
 * closeAppView, so an open task that refuses to close blocks each of them.
 */
package com.telvozo.pos.forms;

import ar.com.quabedex.afip.guice.AfipModule;
import ar.com.quabedex.fiscal.patterns.FiscalMasterControl;
import ar.com.quabedex.gui.JUserDialog;
import ar.com.quabedex.info.AppInfo;
import ar.com.quabedex.inject.InjectorHolder;
import ar.com.quabedex.ioc.AppConfigModule;
import ar.com.quabedex.ioc.BackupModule;
import ar.com.quabedex.ioc.MonitorModule;
import ar.com.quabedex.license.LicenseManager;
import ar.com.quabedex.plugin.ModuleLoader;
import ar.com.quabedex.pos.panels.JPanelDisclaimer;
import ar.com.quabedex.security.function.RemoteAuthorizationPanel;
import ar.com.quabedex.security.function.RemoteFunctionAuthorizationManager;
import ar.com.quabedex.security.login.JLoginDialog;

import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Module;
import com.google.inject.Provides;
import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.Session;
import com.telvozo.format.Formats;
import com.telvozo.pos.printer.DeviceTicket;
import com.telvozo.pos.scale.DeviceScale;
import com.telvozo.pos.scanpal2.DeviceScanner;
import com.telvozo.pos.scanpal2.DeviceScannerFactory;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nullable;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * The application window's content and the AppView of the till: it opens the session, creates
 * the schema on an empty database, builds the injector, checks the licence, keeps the cash
 * session and the devices, and switches between the login panel and the user's view.
 */
public class JRootApp extends JPanel implements AppView {

    private static final Logger logger = Logger.getLogger(JRootApp.class.getName());

    /** Data logic classes handed out by the injector, built through getBean when present. */
    private static final String[] DATA_LOGIC_BEANS = {
        "com.telvozo.pos.forms.DataLogicSales",
        "com.telvozo.pos.customers.DataLogicCustomers",
        "com.telvozo.pos.sales.DataLogicReceipts",
        "com.telvozo.pos.places.DataLogicPlaces",
        "ar.com.quabedex.sql.DataLogicQueries",
        "ar.com.quabedex.invoices.DataLogicInvoices",
        "ar.com.quabedex.scale.DataLogicScales",
        "ar.com.quabedex.pos.cashcontrol.DataLogicCashControl",
        "ar.com.quabedex.pos.inventory.prices.DataLogicPrices",
        "ar.com.quabedex.pos.maintenance.sites.DataLogicSites",
        "ar.com.quabedex.pos.maintenance.payment.DataLogicPayment"
    };

    /**
     * These are set by initApp. After the session opens, each startup failure closes it again
     * before returning false.
     */
    private AppProperties m_props;
    private Session session;
    private DataLogicSystem m_dlSystem;
    private Injector injector;

    /**
     * Bean factories by name. getBean fills this map and nothing here clears it, so each name's
     * factory is made and initialised once.
     */
    private final Map<String, BeanFactory> m_aBeanFactories = new HashMap<>();

    /**
     * The cash session in use: its id, this host's sequence number, and its start and end dates.
     * All four are set together through setActiveCash.
     */
    private String m_sActiveCashIndex;
    private int m_iActiveCashSequence;
    private Date m_dActiveCashDateStart;
    private Date m_dActiveCashDateEnd;
    private String m_sInventoryLocation;
    private String m_sBranchId;
    private String m_sIdTicketActive;
    private String m_sIdDispatchActive;

    private DeviceTicket m_TP;
    private DeviceScale m_Scale;
    private DeviceScanner m_Scanner;

    /**
     * Null while the login panel is shown. openAppView sets it and closeAppView clears it.
     */
    private JPrincipalApp m_principalapp = null;
    /** The user logged in last: the injector's AppUser (a Provider of it follows each login). */
    private AppUser m_user;
    /**
     * Set the first time listening starts and never reset, so a later login does not register a
     * second callback.
     */
    private boolean m_bRemoteListening;
    private RemoteAuthorizationPanel m_remotePanel;

    private final CardLayout cards = new CardLayout();
    private final JPanel m_jPanelContainer = new JPanel(cards);
    private final JPanel m_jPanelLogin = new JPanel(new BorderLayout());
    private final JPanel m_jPanelStatus = new JPanel(new BorderLayout());
    private final JPanel m_jStatusBar = new JPanel(new FlowLayout(FlowLayout.LEFT, 6, 0));
    private final JLabel m_jHost = new JLabel();
    private final JLabel m_jMessage = new JLabel();
    private final JLabel m_jPendingTickets = new JLabel();
    private final JLabel m_jCaeaPending = new JLabel();

    /** Shows the "labelCAEA" notice while the CAEA contingency mode is on. */
    public final JPanel caeaIndicator = new JPanel(new FlowLayout(FlowLayout.RIGHT, 4, 0));

    public JRootApp() {
        initComponents();
    }

    /**
     * Opens the database (creating the schema when it is empty), builds the injector and checks
     * the licence. False when the application can not start.
     */
    public boolean initApp(AppProperties props) {
        m_props = props;

        try {
            session = AppViewConnection.createSession(m_props);
        } catch (BasicException e) {
            showError(AppLocal.getIntString("message.databaseconnectionerror"), e);
            return false;
        }

        // This runs before the injector exists. If the factory is a BeanFactoryApp, getBean
        // initialises it without member injection.
        m_dlSystem = (DataLogicSystem) getBean("com.telvozo.pos.forms.DataLogicSystem");

        // A failed version query is read as an empty database. The create script named after
        // getInitScript is run, the application version is stored, and the version is read again.
        String sDBVersion = readDataBaseVersion();
        if (sDBVersion == null) {
            String sScript = m_dlSystem.getInitScript() + "-create.sql";
            try {
                runScript(session, sScript);
            } catch (IOException | SQLException e) {
                showError(AppLocal.getIntString("message.databasecreationerror"), e);
                session.close();
                return false;
            }
            m_dlSystem.setAppVersionTo(session, AppInfo.getVersion());
            sDBVersion = readDataBaseVersion();
        }
        // Any mismatch stops startup, including a version that is still unreadable (null) after
        // creation.
        if (!AppInfo.getVersion().equals(sDBVersion)) {
            showError(AppLocal.getIntString("message.databaseversion", sDBVersion, AppInfo.getVersion()), null);
            session.close();
            return false;
        }

        // The fixed modules come first, then those ModuleLoader finds. ShellModule binds this
        // view's own objects.
        List<Module> modules = new ArrayList<>();
        modules.add(new AppConfigModule((AppConfig) m_props));
        modules.add(new BackupModule());
        modules.add(new MonitorModule());
        modules.add(new AfipModule());
        modules.add(new ShellModule());
        for (Module m : ModuleLoader.loadModules()) {
            modules.add(m);
        }
        // ShellModule binds session and m_dlSystem as instances, so both must be set before this
        // line.
        injector = Guice.createInjector(modules);
        InjectorHolder.setInjector(injector);
        // The status bar is bound under JPanel.class, and a FiscalMasterControl built on the
        // system data logic under its own class.
        InjectorHolder.bindClass(JPanel.class, m_jStatusBar);
        InjectorHolder.bindClass(FiscalMasterControl.class, new FiscalMasterControl(m_dlSystem));

        m_TP = new DeviceTicket(m_props);
        m_Scale = new DeviceScale(this, m_props);
        m_Scanner = DeviceScannerFactory.createInstance(m_props);

        // A failed lookup leaves the inventory location null instead of stopping startup.
        try {
            m_sInventoryLocation = m_dlSystem.findLocationID(m_props.getHost());
        } catch (BasicException e) {
            m_sInventoryLocation = null;
        }
        m_sBranchId = m_props.getProperty("machine.branchid");

        // A failure to load or open the cash session closes the session and stops startup.
        try {
            loadActiveCash();
        } catch (BasicException e) {
            showError(AppLocal.getIntString("message.cannotclosecash"), e);
            session.close();
            return false;
        }

        InjectorHolder.getInstance(LicenseManager.class).enforceLicense();

        m_jHost.setText(m_props.getHost() + " - " + AppInfo.getName() + " " + AppInfo.getFullVersion());
        return true;
    }

    public String getTitle() {
        return AppInfo.getName() + " " + AppInfo.getFullVersion() + " - " + AppInfo.getLicenceCompanyNameForTitleBar();
    }

    /**
     * Any BasicException counts as no version, which initApp treats as an empty database.
     */
    private String readDataBaseVersion() {
        try {
            return m_dlSystem.findVersion();
        } catch (BasicException e) {
            return null;
        }
    }

    /**
     * Runs a class-path SQL script in one transaction. A statement ends with ";" at the end of a
     * line; a line ending inside a $$...$$ block does not end it.
     */
    static void runScript(Session session, String resource) throws IOException, SQLException {
        String script;
        try (InputStream in = JRootApp.class.getResourceAsStream(resource)) {
            if (in == null) {
                throw new IOException("Script not found: " + resource);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            script = out.toString(StandardCharsets.UTF_8);
        }
        Connection conn = session.getConnection();
        boolean autoCommit = conn.getAutoCommit();
        conn.setAutoCommit(false);
        try (Statement stmt = conn.createStatement()) {
            StringBuilder sentence = new StringBuilder();
            boolean inDollar = false;
            for (String line : script.split("\r?\n")) {
                // Blank and "--" lines are dropped only between statements. Inside a statement or
                // a $$ block they are kept as written.
                if (!inDollar && sentence.length() == 0 && (line.trim().isEmpty() || line.trim().startsWith("--"))) {
                    continue;
                }
                sentence.append(line).append('\n');
                // Each "$$" on a line flips the block state. For example, "AS $$ SELECT 1; $$;"
                // flips twice, ends outside the block, and its final ";" ends the statement.
                int idx = line.indexOf("$$");
                while (idx >= 0) {
                    inDollar = !inDollar;
                    idx = line.indexOf("$$", idx + 2);
                }
                // The trailing ";" is cut off before execute, and the builder is emptied for the
                // next statement.
                if (!inDollar && line.trim().endsWith(";")) {
                    String sql = sentence.toString().trim();
                    stmt.execute(sql.substring(0, sql.length() - 1));
                    sentence.setLength(0);
                }
            }
            // Text left after the last ";" is run as one more statement, as it stands.
            if (sentence.toString().trim().length() > 0) {
                stmt.execute(sentence.toString());
            }
            // There is one commit for the whole script. Any failing statement rolls back all of
            // them, and the connection's original auto-commit setting is restored either way.
            conn.commit();
        } catch (SQLException e) {
            conn.rollback();
            throw e;
        } finally {
            conn.setAutoCommit(autoCommit);
        }
    }

    /** Continues the open cash session of this host, or opens a new one. */
    private void loadActiveCash() throws BasicException {
        // The row fields used are 0 (id), 2 (sequence), 3 (start) and 4 (end). With no open cash
        // for this host, a new one gets a random UUID id, the next sequence, the current time as
        // start and no end.
        Object[] valcash = m_dlSystem.findHostActiveCash(m_props.getHost());
        if (valcash == null) {
            Date now = new Date();
            String money = UUID.randomUUID().toString();
            int seq = getNewCashSequence();
            m_dlSystem.execInsertCash(new Object[] {money, m_props.getHost(), seq, now, null});
            setActiveCash(money, seq, now, null);
        } else {
            setActiveCash((String) valcash[0], (Integer) valcash[2], (Date) valcash[3], (Date) valcash[4]);
        }
    }

    /** Shows the login panel and asks for a user. */
    public void showLogin() {
        cards.show(m_jPanelContainer, "login");
        doLogin();
    }

    private void doLogin() {
        // A disclaimer in the resources must be approved (with a mail) once, before anyone logs in.
        if (JPanelDisclaimer.existDisclaimerResource() && !JPanelDisclaimer.existDisclaimerApprovalResource()) {
            JPanelDisclaimer.setDisclaimerApprovalResource(
                    JUserDialog.showComponentDialogWithStringReturn(this, new JPanelDisclaimer(), JUserDialog.OK_CANCEL_OPTION));
        }
        // A null result leaves the login panel showing.
        AppUser user = JLoginDialog.performLogin(this, m_dlSystem, true);
        if (user != null) {
            openAppView(user);
        }
    }

    public void openAppView(AppUser user) {
        // closeAppView runs first, so a new login replaces the previous user's view only when its
        // open task agrees to close.
        if (closeAppView()) {
            // Permissions are filled before JPrincipalApp is built, because its constructor runs
            // the menu script, which leaves out entries by permission.
            user.fillPermissions(m_dlSystem);
            m_user = user;
            m_principalapp = new JPrincipalApp(this, user);
            m_jPanelContainer.add(m_principalapp, "principal");
            cards.show(m_jPanelContainer, "principal");
            m_principalapp.activate();
            // Listening for remote authorisation starts at most once per run. Later logins reuse
            // it.
            listenRemoteAuthorization();
        }
    }

    /** Leaves the user's view for the login panel. False when the current task refuses to close. */
    public boolean closeAppView() {
        // With no user's view open there is nothing to refuse, so the call succeeds.
        if (m_principalapp == null) {
            return true;
        }
        if (!m_principalapp.deactivate()) {
            return false;
        }
        // The view is removed here, so the next login builds a fresh JPrincipalApp and runs the
        // menu script again.
        m_jPanelContainer.remove(m_principalapp);
        m_principalapp = null;
        cards.show(m_jPanelContainer, "login");
        return true;
    }

    /** Closes the user's view, the devices and the session, and ends the program. */
    public void tryToClose() {
        if (closeAppView()) {
            // The session is closed before the window is disposed and the program exits. When the
            // open task refuses, nothing is closed.
            session.close();
            java.awt.Window w = javax.swing.SwingUtilities.getWindowAncestor(this);
            if (w != null) {
                w.dispose();
            }
            System.exit(0);
        }
    }

    // ---- AppView ----

    @Override
    public Injector getInjector() {
        return injector;
    }

    @Override
    public DeviceTicket getDeviceTicket() {
        return m_TP;
    }

    @Override
    public DeviceScale getDeviceScale() {
        return m_Scale;
    }

    @Override
    public DeviceScanner getDeviceScanner() {
        return m_Scanner;
    }

    @Override
    public Session getSession() {
        return session;
    }

    @Override
    public AppProperties getProperties() {
        return m_props;
    }

    public String getHost() {
        return m_props.getHost();
    }

    public String getBranchId() {
        // An unset machine.branchid gives an empty string, never null.
        return m_sBranchId == null ? "" : m_sBranchId;
    }

    public boolean isTerminal() {
        try {
            // A failed query reads as not a terminal, and in getActiveCompany as null.
            return m_dlSystem.isTerminal();
        } catch (BasicException e) {
            return false;
        }
    }

    public String getActiveCompany() {
        try {
            return m_dlSystem.findCompanyIdActive();
        } catch (BasicException e) {
            return null;
        }
    }

    /**
     * Beans by name: a "/..." class-path BeanShell script, a BeanFactory class, or a class with
     * an (AppView) constructor. BeanFactoryApp beans get this application. Factories are kept.
     */
    @Override
    public Object getBean(String beanfactory) throws BeanFactoryException {
        // Lookup order: the cached factory, then a name starting with "/" as a script, then a
        // class that is a BeanFactory, made with its no-argument constructor. Any other class is
        // instantiated with this view through a public (AppView) constructor and wrapped.
        BeanFactory bf = m_aBeanFactories.get(beanfactory);
        if (bf == null) {
            if (beanfactory.startsWith("/")) {
                bf = new BeanFactoryScript(beanfactory);
            } else {
                try {
                    Class<?> bfclass = Class.forName(beanfactory);
                    if (BeanFactory.class.isAssignableFrom(bfclass)) {
                        bf = (BeanFactory) bfclass.getDeclaredConstructor().newInstance();
                    } else {
                        Constructor<?> constMyView = bfclass.getConstructor(AppView.class);
                        bf = new BeanFactoryObj(constMyView.newInstance(this));
                    }
                } catch (Exception e) {
                    // Any reflection failure becomes a BeanFactoryException, including a missing
                    // constructor or an exception thrown by the constructor, and nothing is
                    // cached.
                    throw new BeanFactoryException(e);
                }
            }
            if (bf instanceof BeanFactoryApp) {
                // Members are injected only once the injector exists. Factories made earlier are
                // initialised without injection and, being cached, are never injected later.
                if (injector != null) {
                    injector.injectMembers(bf);
                }
                ((BeanFactoryApp) bf).init(this);
            }
            m_aBeanFactories.put(beanfactory, bf);
        }
        return bf.getBean();
    }

    @Override
    public void setActiveCash(String sIndex, int iSeq, Date dStart, Date dEnd) {
        m_sActiveCashIndex = sIndex;
        m_iActiveCashSequence = iSeq;
        m_dActiveCashDateStart = dStart;
        m_dActiveCashDateEnd = dEnd;
    }

    @Override
    public String getActiveCashIndex() {
        return m_sActiveCashIndex;
    }

    @Override
    public int getActiveCashSequence() {
        return m_iActiveCashSequence;
    }

    @Override
    public Date getActiveCashDateStart() {
        return m_dActiveCashDateStart;
    }

    @Override
    public Date getActiveCashDateEnd() {
        return m_dActiveCashDateEnd;
    }

    /** The sequence the next cash session of this host takes. */
    @Override
    public int getNewCashSequence() {
        try {
            // The host's current sequence is looked up. If a saved cash exists for it, the next
            // sequence is one more: a host at 7 with its cash saved gets 8. With none, the result
            // is 1. A query failure is rethrown as the unchecked BeanFactoryException.
            Object[] last = m_dlSystem.findSavedCash(m_dlSystem.getSequenceCash(m_props.getHost()));
            return last == null ? 1 : m_dlSystem.getSequenceCash(m_props.getHost()) + 1;
        } catch (BasicException e) {
            throw new BeanFactoryException(e);
        }
    }

    @Override
    public String getInventoryLocation() {
        return m_sInventoryLocation;
    }

    @Override
    public void setIdTicketActive(String idTicketActive) {
        m_sIdTicketActive = idTicketActive;
    }

    @Override
    public String getIdTicketActive() {
        return m_sIdTicketActive;
    }

    @Override
    public void setIdDispatchActive(String idDispatchActive) {
        m_sIdDispatchActive = idDispatchActive;
    }

    @Override
    public String getIdDispatchActive() {
        return m_sIdDispatchActive;
    }

    @Override
    public boolean useWsfe() {
        // Only the exact string "true" turns these flags on. An absent property means off.
        return "true".equals(m_props.getProperty("wsfe.enabled"));
    }

    @Override
    public boolean useMtxca() {
        return "true".equals(m_props.getProperty("mtxca.enabled"));
    }

    @Override
    public boolean wedServicesAFIPviewA4() {
        return "true".equals(m_props.getProperty("webservices.afip.viewA4"));
    }

    @Override
    public void waitCursorBegin() {
        // showTask and executeTask pair waitCursorBegin and waitCursorEnd in try/finally.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    @Override
    public void waitCursorEnd() {
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    @Override
    public AppUserView getAppUserView() {
        return m_principalapp;
    }

    /** With remote authorisation on, listens once for the requests to the user logged in and shows them as they come, until none is left. */
    private void listenRemoteAuthorization() {
        // The manager is fetched from the injector on each login, but listen and the callback are
        // set up only once.
        RemoteFunctionAuthorizationManager remote = injector.getInstance(RemoteFunctionAuthorizationManager.class);
        if (!m_bRemoteListening && remote.isEnabled()) {
            m_bRemoteListening = true;
            remote.listen();
            // The callback may arrive on another thread, so the panel work is moved onto the Swing
            // event thread.
            remote.addUpdateCallback(() -> SwingUtilities.invokeLater(() -> {
                // A new panel is made only when none is showing, so repeated updates while one is
                // open do not stack windows.
                if (remote.hasRequests() && (m_remotePanel == null || !m_remotePanel.isShowing())) {
                    m_remotePanel = injector.getInstance(RemoteAuthorizationPanel.class);
                    m_remotePanel.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
                    m_remotePanel.setLocationRelativeTo(this);
                    m_remotePanel.setVisible(true);
                } else if (!remote.hasRequests() && m_remotePanel != null) {
                    // its requests answered or cancelled
                    m_remotePanel.dispose();
                }
            }));
        }
    }

    // ---- status bar notices ----

    public void notificationsMessage(String msg) {
        m_jMessage.setText(msg);
    }

    public void notificationPendingTickets(Object amount) {
        // A null amount clears the label.
        m_jPendingTickets.setText(amount == null ? "" : AppLocal.getIntString("label.pendingtickets", amount));
    }

    public void notificationsCaea(boolean active) {
        // The indicator is rebuilt on each call, so calling it twice with true still shows a
        // single label. revalidate and repaint are needed because its children changed.
        caeaIndicator.removeAll();
        if (active) {
            JLabel l = new JLabel(AppLocal.getIntString("label.caeaactive"));
            l.setName("labelCAEA");
            l.setForeground(Color.RED);
            caeaIndicator.add(l);
        }
        caeaIndicator.revalidate();
        caeaIndicator.repaint();
    }

    public void notificationCaeaUploadPending(boolean show, int countActive, int countLate, int countLateExpired,
            Date dateActive, Date dateLate, Date dateLateExpired) {
        // The text is cleared when hidden or when the three counts add to zero. Otherwise the
        // pattern gets each count followed by its date, in the order active, late, late expired.
        if (!show || countActive + countLate + countLateExpired == 0) {
            m_jCaeaPending.setText("");
        } else {
            m_jCaeaPending.setText(AppLocal.getIntString("label.caeauploadpending",
                    countActive, Formats.DATE.formatValue(dateActive),
                    countLate, Formats.DATE.formatValue(dateLate),
                    countLateExpired, Formats.DATE.formatValue(dateLateExpired)));
        }
    }

    private void showError(String msg, Exception e) {
        logger.log(Level.SEVERE, msg, e);
        // A null exception shows only the message. Otherwise its getMessage is added on a second
        // line.
        JOptionPane.showMessageDialog(this, e == null ? msg : msg + "\n" + e.getMessage(),
                AppInfo.getName(), JOptionPane.ERROR_MESSAGE);
    }

    private void initComponents() {
        setLayout(new BorderLayout());

        JPanel loginBox = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 10));
        JButton jLogin = new JButton(AppLocal.getIntString("button.login"));
        // The Login button runs doLogin again, so login can be retried from this panel.
        jLogin.addActionListener(e -> doLogin());
        JButton jExit = new JButton(AppLocal.getIntString("button.exit"));
        jExit.addActionListener(e -> tryToClose());
        loginBox.add(jLogin);
        loginBox.add(jExit);
        JLabel jLogo = new JLabel(AppInfo.getName(), SwingConstants.CENTER);
        jLogo.setFont(jLogo.getFont().deriveFont(36f));
        m_jPanelLogin.add(jLogo, BorderLayout.CENTER);
        m_jPanelLogin.add(loginBox, BorderLayout.SOUTH);

        // The login card is the only card until openAppView adds the "principal" one.
        m_jPanelContainer.add(m_jPanelLogin, "login");
        add(m_jPanelContainer, BorderLayout.CENTER);

        m_jStatusBar.add(m_jHost);
        m_jStatusBar.add(m_jMessage);
        m_jStatusBar.add(m_jPendingTickets);
        m_jStatusBar.add(m_jCaeaPending);
        m_jPanelStatus.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.GRAY));
        m_jPanelStatus.add(m_jStatusBar, BorderLayout.CENTER);
        m_jPanelStatus.add(caeaIndicator, BorderLayout.EAST);
        add(m_jPanelStatus, BorderLayout.SOUTH);
    }

    /**
     * What the injector gets from the start: this view, the session, the data logic beans (built
     * and initialised through getBean), the ticket device and the user logged in.
     */
    private class ShellModule extends AbstractModule {

        @Override
        @SuppressWarnings("unchecked")
        protected void configure() {
            // These instance bindings capture session and m_dlSystem as they are when initApp
            // creates the injector.
            bind(AppView.class).toInstance(JRootApp.this);
            bind(Session.class).toInstance(session);
            bind(DataLogicSystem.class).toInstance(m_dlSystem);
            for (String name : DATA_LOGIC_BEANS) {
                Class<Object> cls;
                try {
                    // Classes are loaded without being initialised. A missing one is skipped
                    // instead of failing the injector.
                    cls = (Class<Object>) Class.forName(name, false, JRootApp.class.getClassLoader());
                } catch (ClassNotFoundException e) {
                    continue;
                }
                // The provider calls getBean on each injection, so it uses the factory cached
                // under that name.
                bind(cls).toProvider((com.google.inject.Provider<Object>) () -> getBean(name));
            }
        }

        @Provides
        DeviceTicket provideDeviceTicket() {
            return m_TP;
        }

        @Provides
        @Nullable
        AppUser provideUser() {
            return m_user;
        }
    }
}
