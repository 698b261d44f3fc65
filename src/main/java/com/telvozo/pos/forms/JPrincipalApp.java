/*
 * Builds the logged user's working area: a collapsible left menu filled by a BeanShell script
 * through ScriptMenu and ScriptGroup, and a card stack on the right that holds one panel per task.
 * Menu entries are actions that call showTask or executeTask with a bean name. showTask gets each
 * panel bean from the root view once, caches it by name and switches cards, so only the task in
 * m_jLastView is active. The current task's deactivate must return true before another task or the
 * whole view can take over. The view's keyboard manager is pushed in activate and popped in
 * deactivate.
 */
package com.telvozo.pos.forms;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.inject.InjectorHolder;
import ar.com.quabedex.keyboard.KeyboardManager;
import ar.com.quabedex.keyboard.KeyboardManagerEventDispatcher;
import ar.com.quabedex.menu.MainMenu;
import ar.com.quabedex.menu.jxtaskpane.JXTaskPaneMainMenu;
import ar.com.quabedex.menu.jxtaskpane.JXTaskPaneMenuGroup;
import ar.com.quabedex.menu.touch.TouchMainMenu;
import ar.com.quabedex.menu.touch.TouchMenuGroup;
import ar.com.quabedex.swing.lookandfeel.ResourceHelper;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.scripting.ScriptEngine;
import com.telvozo.pos.scripting.ScriptException;
import com.telvozo.pos.scripting.ScriptFactory;
import com.telvozo.pos.util.Hashcypher;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

/**
 * The logged user's view: the menu built by the Menu.Root script on the left and the open task
 * on the right. Menu.Root is BeanShell run with "menu" (a ScriptMenu) and "app" (the JRootApp).
 */
public class JPrincipalApp extends JPanel implements AppUserView {

    private static final Logger logger = Logger.getLogger(JPrincipalApp.class.getName());

    /**
     * The root view supplies beans, properties and the wait cursor, and it is what the logout and
     * exit entries act on.
     */
    private final JRootApp m_appview;
    private final AppUser m_appuser;

    /**
     * Task panels already made, keyed by bean name. Each is also a card of m_jPanelContainer under
     * the same name, so it is built and added only once for the life of this view.
     */
    private final Map<String, JPanelView> m_aCreatedViews = new HashMap<>();
    /**
     * The task now shown and active. It is null before the first task and after a successful
     * deactivate.
     */
    private JPanelView m_jLastView = null;

    private final JPanel m_jPanelMenu = new JPanel(new BorderLayout());
    private final JScrollPane m_jScrollMenu = new JScrollPane();
    private final JButton m_jToggleMenu = new JButton();
    private final JLabel m_jTitle = new JLabel();
    /**
     * Cards are named by the task's bean name, plus the empty "<NULL>" card.
     */
    private final CardLayout cards = new CardLayout();
    private final JPanel m_jPanelContainer = new JPanel(cards);
    /**
     * Chosen once in the constructor. ScriptMenu.addGroup makes groups of the matching kind.
     */
    private final MainMenu m_menu;
    /** The key bindings of the user's view; the open task loads its own into it. */
    private final KeyboardManager m_keyboardManager = new KeyboardManager(getClass().getSimpleName());

    public JPrincipalApp(JRootApp appview, AppUser appuser) {
        m_appview = appview;
        m_appuser = appuser;

        // Any value other than exactly "false", including an absent property, selects the touch
        // menu.
        m_menu = "false".equals(appview.getProperties().getProperty("touchmenu.enabled"))
                ? new JXTaskPaneMainMenu()
                : new TouchMainMenu();

        // The layout is built before the script runs, and the finished menu component goes into
        // the scroll pane at the end.
        initComponents();

        // With no Menu.Root resource the menu stays empty. On a script error the error is logged
        // and shown, and the groups added before the failure stay in the menu, because addGroup
        // adds each one at once.
        String sMenu = InjectorHolder.getInstance(DataLogicSystem.class).getResourceAsText("Menu.Root");
        if (sMenu != null) {
            try {
                ScriptEngine eval = ScriptFactory.getScriptEngine(ScriptFactory.BEANSHELL);
                eval.put("menu", new ScriptMenu());
                eval.put("app", m_appview);
                eval.eval(sMenu);
            } catch (ScriptException e) {
                logger.log(Level.SEVERE, "Menu.Root", e);
                XPos.messageError(AppLocal.getIntString("message.menuerror"), e);
            }
        }
        m_jScrollMenu.setViewportView(m_menu.getComponent());
    }

    /**
     * Called by JRootApp right after this view is shown. The title shows the user's description,
     * or the name when there is none, until a task sets its own.
     */
    public void activate() {
        KeyboardManagerEventDispatcher.getInstance().pushKeyboardManager(m_keyboardManager);
        m_jTitle.setText(m_appuser.getDescription() != null ? m_appuser.getDescription() : m_appuser.getName());
    }

    /** Asks the open task to close; false when it refuses. */
    public boolean deactivate() {
        // If the task refuses, this view, its task and its keyboard manager all stay in place, and
        // callers such as closeAppView must then keep the view open.
        if (m_jLastView != null && !m_jLastView.deactivate()) {
            return false;
        }
        m_jLastView = null;
        KeyboardManagerEventDispatcher.getInstance().popKeyboardManagerIfActive(m_keyboardManager);
        return true;
    }

    public boolean isMenuVisible() {
        return m_jScrollMenu.isVisible();
    }

    @Override
    public AppUser getUser() {
        return m_appuser;
    }

    @Override
    public JPanelView getLastView() {
        return m_jLastView;
    }

    /**
     * Opens the task: the bean of that name (see AppView.getBean) as a JPanelView. The task must
     * be allowed to the user's role.
     */
    @Override
    public void showTask(String sTaskClass) {
        // This permission check covers callers other than the menu, which already leaves out
        // entries the user may not open.
        if (!m_appuser.hasPermission(sTaskClass)) {
            XPos.messageWarning(AppLocal.getIntString("message.notpermissions"));
            return;
        }
        m_appview.waitCursorBegin();
        try {
            JPanelView m_jMyView = m_aCreatedViews.get(sTaskClass);
            // Asking for the task already shown does nothing. Any other case first tries to close
            // the current task.
            if (m_jMyView == null || m_jMyView != m_jLastView) {
                // The last task leaves first: a sales panel made now is the one in use while it is built.
                if (m_jLastView != null && !m_jLastView.deactivate()) {
                    return;
                }
                // Cleared before the new task activates, so a failure below leaves no task marked
                // as shown.
                m_jLastView = null;
                if (m_jMyView == null) {
                    // A bean that is not a JPanelView fails this cast and goes to the catch below,
                    // before anything is cached or added.
                    Object bean = m_appview.getBean(sTaskClass);
                    m_jMyView = (JPanelView) bean;
                    m_aCreatedViews.put(sTaskClass, m_jMyView);
                    m_jPanelContainer.add(m_jMyView.getComponent(), sTaskClass);
                }
                bindTicketPanel(m_jMyView);
                // If activate throws, the panel stays cached and added, but m_jLastView stays null
                // and the card does not change.
                m_jMyView.activate();
                m_jLastView = m_jMyView;
                cards.show(m_jPanelContainer, sTaskClass);
                String sTitle = m_jMyView.getTitle();
                m_jTitle.setText(sTitle != null ? sTitle : "");
            }
        } catch (BeanFactoryException | ClassCastException | BasicException e) {
            logger.log(Level.SEVERE, sTaskClass, e);
            XPos.messageError(AppLocal.getIntString("message.notactive"), e);
        } finally {
            // The wait cursor is reset on every path, including the early return when the last
            // task refuses to close.
            m_appview.waitCursorEnd();
        }
    }

    /** Runs a task that is an action, not a panel: the bean of that name as a Runnable. */
    @Override
    public void executeTask(String sTaskClass) {
        if (!m_appuser.hasPermission(sTaskClass)) {
            XPos.messageWarning(AppLocal.getIntString("message.notpermissions"));
            return;
        }
        m_appview.waitCursorBegin();
        try {
            ((Runnable) m_appview.getBean(sTaskClass)).run();
        } catch (BeanFactoryException | ClassCastException e) {
            XPos.messageError(AppLocal.getIntString("message.notactive"), e);
        } finally {
            m_appview.waitCursorEnd();
        }
    }

    /** The sales panel is what XPos reads as JPanelTicket; it is bound when it is shown, once the last task has left. */
    private void bindTicketPanel(Object bean) {
        try {
            // The class is looked up by name, so this file needs no compile-time reference to the
            // sales package.
            Class<?> ticketClass = Class.forName("com.telvozo.pos.sales.JPanelTicket");
            if (ticketClass.isInstance(bean)) {
                InjectorHolder.bindClass(ticketClass, bean);
            }
        } catch (ClassNotFoundException e) {
            // No sales panel in this build.
        }
    }

    private void changePassword() {
        // A null result stores nothing. The new value and the user's id are the two statement
        // parameters, in that order.
        String sNewPassword = Hashcypher.changePassword(this, m_appuser.getPassword());
        if (sNewPassword != null) {
            try {
                InjectorHolder.getInstance(DataLogicSystem.class).execChangePassword(new Object[] {sNewPassword, m_appuser.getId()});
                XPos.messageInfo(AppLocal.getIntString("message.passwordchanged"));
            } catch (BasicException e) {
                XPos.messageError(AppLocal.getIntString("message.cannotchangepassword"), e);
            }
        }
    }

    private void initComponents() {
        setLayout(new BorderLayout());

        m_jScrollMenu.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        m_jScrollMenu.getVerticalScrollBar().setUnitIncrement(16);
        // The menu is 215 pixels wide when open and 60 when folded. The height 0 is ignored
        // because BorderLayout stretches the west panel to full height.
        m_jPanelMenu.setPreferredSize(new Dimension(215, 0));
        m_jPanelMenu.add(m_jScrollMenu, BorderLayout.CENTER);
        m_jToggleMenu.setIcon(ResourceHelper.getIcon("menu-left.png"));
        m_jToggleMenu.setFocusable(false);
        // Folding hides only the scroll pane. The toggle button stays at the panel's north so the
        // menu can be reopened, and revalidate lays the view out again for the new width.
        m_jToggleMenu.addActionListener(e -> {
            boolean visible = !m_jScrollMenu.isVisible();
            m_jScrollMenu.setVisible(visible);
            m_jPanelMenu.setPreferredSize(new Dimension(visible ? 215 : 60, 0));
            m_jToggleMenu.setIcon(ResourceHelper.getIcon(visible ? "menu-left.png" : "menu-right.png"));
            revalidate();
        });
        m_jPanelMenu.add(m_jToggleMenu, BorderLayout.NORTH);
        add(m_jPanelMenu, BorderLayout.WEST);

        JPanel right = new JPanel(new BorderLayout());
        m_jTitle.setBorder(javax.swing.BorderFactory.createEmptyBorder(4, 8, 4, 8));
        m_jTitle.setFont(m_jTitle.getFont().deriveFont(16f));
        right.add(m_jTitle, BorderLayout.NORTH);
        right.add(m_jPanelContainer, BorderLayout.CENTER);
        // This is the first card added, so CardLayout shows it until a task is opened.
        m_jPanelContainer.add(new JPanel(), "<NULL>");
        add(right, BorderLayout.CENTER);
    }

    /** What Menu.Root builds the menu with. */
    public class ScriptMenu {

        public ScriptGroup addGroup(String sTitleKey) {
            // The group kind follows the menu kind. The title argument is a resource key, looked
            // up through AppLocal.
            MainMenu.MenuGroup group = m_menu instanceof TouchMainMenu
                    ? new TouchMenuGroup()
                    : new JXTaskPaneMenuGroup();
            group.setTitle(AppLocal.getIntString(sTitleKey));
            m_menu.addGroup(group.getComponent());
            return new ScriptGroup(group);
        }
    }

    /** A menu group; an entry appears only when the user's role allows its task. */
    public class ScriptGroup {

        private final MainMenu.MenuGroup group;

        ScriptGroup(MainMenu.MenuGroup group) {
            this.group = group;
        }

        public void addPanel(String icon, String sTitleKey, String sClassName) {
            // Entries the user may not open are left out entirely, so the menu script can list
            // every task for every role.
            if (m_appuser.hasPermission(sClassName)) {
                group.addAction(new MenuPanelAction(icon, sTitleKey, sClassName));
            }
        }

        public void addExecution(String icon, String sTitleKey, String sClassName) {
            if (m_appuser.hasPermission(sClassName)) {
                group.addAction(new MenuExecAction(icon, sTitleKey, sClassName));
            }
        }

        /**
         * Unlike addPanel and addExecution, this action and the ones below are added for every
         * user, with no permission check.
         */
        public void addChangePasswordAction() {
            group.addAction(new AbstractAction(AppLocal.getIntString("Menu.ChangePassword"), ResourceHelper.getIcon("password.png")) {
                @Override
                public void actionPerformed(ActionEvent e) {
                    changePassword();
                }
            });
        }

        public void addBackupAction() {
            group.addAction(new AbstractAction(AppLocal.getIntString("Menu.Backup"), ResourceHelper.getIcon("config.png")) {
                @Override
                public void actionPerformed(ActionEvent e) {
                    XPos.makeBackUp(XPos.getDBNameFromSession());
                }
            });
        }

        public void addRestoreAction() {
            group.addAction(new AbstractAction(AppLocal.getIntString("Menu.Restore"), ResourceHelper.getIcon("config.png")) {
                @Override
                public void actionPerformed(ActionEvent e) {
                    XPos.restoreBackUp(XPos.getDBNameFromSession());
                }
            });
        }

        public void addLogoutAction() {
            group.addAction(new AbstractAction(AppLocal.getIntString("Menu.Logout"), ResourceHelper.getIcon("logout.png")) {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Logout goes through closeAppView, which returns false and keeps the view
                    // when the open task refuses to close.
                    m_appview.closeAppView();
                }
            });
        }

        public void addExitAction() {
            group.addAction(new AbstractAction(AppLocal.getIntString("Menu.Exit"), ResourceHelper.getIcon("exit.png")) {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // tryToClose ends the program only if the open task agrees to close.
                    m_appview.tryToClose();
                }
            });
        }
    }

    /**
     * The task name is stored as an action property, and actionPerformed reads it back, so
     * showTask receives exactly the name the script gave.
     */
    private class MenuPanelAction extends AbstractAction {

        MenuPanelAction(String icon, String sTitleKey, String sClassName) {
            // A null icon name gives an entry with no icon.
            putValue(Action.SMALL_ICON, icon == null ? null : ResourceHelper.getIcon(icon));
            putValue(Action.NAME, AppLocal.getIntString(sTitleKey));
            putValue(AppUserView.ACTION_TASKNAME, sClassName);
        }

        @Override
        public void actionPerformed(ActionEvent evt) {
            showTask((String) getValue(AppUserView.ACTION_TASKNAME));
        }
    }

    private class MenuExecAction extends AbstractAction {

        MenuExecAction(String icon, String sTitleKey, String sClassName) {
            putValue(Action.SMALL_ICON, icon == null ? null : ResourceHelper.getIcon(icon));
            putValue(Action.NAME, AppLocal.getIntString(sTitleKey));
            putValue(AppUserView.ACTION_TASKNAME, sClassName);
        }

        @Override
        public void actionPerformed(ActionEvent evt) {
            executeTask((String) getValue(AppUserView.ACTION_TASKNAME));
        }
    }

    /** For tests and scripts: the component that shows the tasks. */
    JComponent getTaskContainer() {
        return m_jPanelContainer;
    }
}
