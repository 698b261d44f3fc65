/*
 * Shows a modal user-and-password prompt and turns the result into a logged-in AppUser. showLogin
 * chooses the title and message text, finds an owner window and builds the dialog. It then blocks
 * in setVisible until the dialog is disposed and returns the typed credentials, or null if the
 * dialog closed without submitting. performLogin matches the name against the visible users and
 * lets Hashcypher check the password, prompting again on failure when touch input is off. The
 * static title and message must be set before construction because initialize reads them, and each
 * dialog pushes its own keyboard manager, which showLogin pops afterwards.
 */
package ar.com.quabedex.security.login;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.keyboard.KeyboardManager;
import ar.com.quabedex.keyboard.KeyboardManagerEventDispatcher;
import ar.com.quabedex.swing.lookandfeel.ResourceHelper;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppUser;
import com.telvozo.pos.forms.DataLogicSystem;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.util.Hashcypher;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

public class JLoginDialog extends JDialog {

	/**
	 * Shared by all instances and read in initialize; showLogin sets them just before
	 * constructing, so a dialog built any other way uses whatever was set last, or null.
	 */
	private static String title;
	private static String message; 

	/**
	 * Stays null unless submit runs, which is how callers tell a cancel from a submission.
	 */
	private UserAndPassword userAndPassword;
	private KeyboardManager keyboardManager;

	public JLoginDialog(Frame parent, boolean modal) {
		
		super(parent, modal);
		initialize();
	}
	
	public JLoginDialog(Dialog parent, boolean modal) {
		
		super(parent, modal);
		initialize();
	}	
	
	/**
	 * Components must exist before the title, the key bindings and the message label are set.
	 */
	private void initialize() {
		
		initComponents();
		setTitle(title);
		setupKeyboard();
		
		setMessage(message);
	}
	
	private void setMessage(String message) {
		
	        m_lblMessage.setText(message);
	}
	
	/**
	 * Enter moves through the form: from the user field it goes to the password, from the password
	 * or OK it submits, and from anywhere else, such as Cancel, it closes with no credentials.
	 */
	private void onEnterPressed() {

		if (m_jUser.hasFocus()) {
			m_jPassword.requestFocus();
		} else if (m_jPassword.hasFocus()){
			submit();
		} else if (m_jOk.hasFocus()) {
			submit();
		} else {
			close();
		}
	}
	
	private void submit() {
		
		// The password is read as a char array and turned into a String for UserAndPassword.
		this.userAndPassword = new UserAndPassword(m_jUser.getText(), String.valueOf(m_jPassword.getPassword()));
		close();
	}
	
	/**
	 * dispose ends the modal setVisible call in showLogin.
	 */
	private void close() {
		
		dispose();
	}
	
	/**
	 * Escape closes without credentials; the manager is pushed onto the shared dispatcher here,
	 * and showLogin removes it once the dialog returns.
	 */
	private void setupKeyboard() {

		this.keyboardManager = new KeyboardManager(getClass().getSimpleName());
		this.keyboardManager.addKeyboarEventHandler(KeyEvent.VK_ESCAPE, keyEvent -> close());
		this.keyboardManager.addKeyboarEventHandler(KeyEvent.VK_ENTER, keyEvent -> onEnterPressed());

		KeyboardManagerEventDispatcher.getInstance().pushKeyboardManager(this.keyboardManager);
	}
	
	public static UserAndPassword showLogin(Component parent) {
		
		Window window = findWindow(parent);

	        // The root application window gets the welcome text, and any other parent gets the
	        // supervisor authorization text.
	        if (parent instanceof JRootApp) {

	        	title = AppLocal.getIntString("Menu.Welcome") ;
	        	message = AppLocal.getIntString("label.entry");
	        } else {
	        	title = AppLocal.getIntString("title.SupervisorAuthorization") ;
	        	message = AppLocal.getIntString("label.AuthenticationRequired");
	        }
		JLoginDialog myMsg;
		
		// findWindow only returns a Frame or a Dialog, so one of these two casts always fits.
		if (window instanceof Frame) {
			myMsg = new JLoginDialog((Frame) window, true);
		} else {
			myMsg = new JLoginDialog((Dialog) window, true);
		}
		
		myMsg.setLocationRelativeTo(parent);
		// Blocks here, because the dialog is modal, until submit or close disposes it.
		myMsg.setVisible(true);
		
		KeyboardManagerEventDispatcher.getInstance().popKeyboardManagerIfActive(myMsg.keyboardManager);
		return myMsg.userAndPassword;
	}

	public static class UserAndPassword{

		private String user;
		private String password;

		public UserAndPassword(String user, String password) {
			this.user = user;
			this.password = password;
		}

		public String getPassword() {
			return password;
		}

		public String getUser() {
			return user;
		}
	}
	
	/**
	 * Returns the matching user once the password is accepted. Returns null when the prompt is
	 * cancelled, when a check fails and touch.enabled is not "false", or when loading users throws
	 * BasicException.
	 */
	public static AppUser performLogin(Component parent, DataLogicSystem m_dlSystem, boolean allowPasswordChange) {
		try {
			boolean existuser = false;
			UserAndPassword userAndPassword = JLoginDialog.showLogin(parent);
			if (userAndPassword == null) {
				return null;
			} else {
				// Names are compared exactly, including case, and the first user with that name
				// decides the outcome.
				for (AppUser user : m_dlSystem.listPeopleVisible()) {
					if (user.getName().equals(userAndPassword.getUser())) {
						existuser = true;
						
						if (Hashcypher.login(parent, user, userAndPassword.getPassword(), m_dlSystem,
								allowPasswordChange)) {
							// ok, password valid
							return user;
						} else {
							// With touch.enabled set to "false", a failed attempt reopens the
							// prompt by recursion, so three wrong passwords followed by Cancel
							// unwind three nested calls that each return null; otherwise the first
							// failure returns null.
							if (XPos.getRootApp().getProperties().getProperty("touch.enabled").equalsIgnoreCase("false")) {
								return performLogin(parent, m_dlSystem, allowPasswordChange);
							} else {
								return null;
							}
						}
					}
				}

				if (!existuser) {
					// Unknown names get a warning first, then follow the same retry rule as a
					// wrong password.
					XPos.messageWarning(AppLocal.getIntString("message.usernotexist", userAndPassword.getUser()));
					if (XPos.getRootApp().getProperties().getProperty("touch.enabled").equalsIgnoreCase("false")) {
						return performLogin(parent, m_dlSystem, allowPasswordChange);
					} else {
						return null;
					}
				}
			}
			return null;
		} catch (BasicException ee) {
			ee.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Climbs the parent chain to the first Frame or Dialog; a null parent, or a component with no
	 * such ancestor, gets a new JFrame as owner.
	 */
	private static Window findWindow(Component parent) {

		if (parent == null) {
			return new JFrame();
		} else if (parent instanceof Frame || parent instanceof Dialog) {
			return (Window) parent;
		} else {
			return findWindow(parent.getParent());
		}
	}
	
	/**
	 * This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents() {
		
		m_jPanelTitle = new JPanel();
		m_lblMessage = new JLabel();
		m_jPanelTexts = new JPanel();
		m_jLblUser = new JLabel();
		m_jUser = new JTextField();
		m_jLblPassword = new JLabel();
		m_jPassword = new JPasswordField();
		m_jPanelButtons = new JPanel();
		m_jOk = new JToggleButton();
		m_jCancel = new JButton();

		// Closing through the window frame disposes the dialog without submitting, so showLogin
		// returns null.
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setPreferredSize(new Dimension(260, 250));
		setResizable(false);
		getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.PAGE_AXIS));

		m_jPanelTitle.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		m_jPanelTitle.setLayout(new BorderLayout(1, 1));

		m_lblMessage.setIcon(ResourceHelper.getIcon("password.png"));
		m_lblMessage.setBorder(
				BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.darkGray),
						BorderFactory.createEmptyBorder(4, 8, 4, 8)));
		m_jPanelTitle.add(m_lblMessage, BorderLayout.CENTER);

		getContentPane().add(m_jPanelTitle);

		m_jPanelTexts.setBorder(BorderFactory.createEmptyBorder(0, 18, 8, 18));
		// Four rows: user label, user field, password label, password field.
		m_jPanelTexts.setLayout(new GridLayout(4, 1, 2, 0));

		// Label and button texts come from the pos_messages bundle; a missing key makes getString
		// throw MissingResourceException.
		ResourceBundle m_App_InternationalMessages = ResourceBundle.getBundle("pos_messages");
		
		m_jLblUser.setText(m_App_InternationalMessages.getString("label.user"));
		m_jLblUser.setVerticalAlignment(SwingConstants.BOTTOM);
		m_jLblUser.setBorder(BorderFactory.createEmptyBorder(0, 2, 1, 0));
		m_jPanelTexts.add(m_jLblUser);

		m_jUser.setMargin(new Insets(2, 4, 2, 4));
		m_jPanelTexts.add(m_jUser);

		m_jLblPassword.setText(m_App_InternationalMessages.getString("Label.Password"));
		m_jLblPassword.setVerticalAlignment(SwingConstants.BOTTOM);
		m_jLblPassword.setBorder(BorderFactory.createEmptyBorder(0, 2, 1, 0));
		m_jPanelTexts.add(m_jLblPassword);

		m_jPassword.setMargin(new Insets(2, 4, 2, 4));
		m_jPassword.setMinimumSize(new Dimension(6, 28));
		m_jPassword.setPreferredSize(new Dimension(6, 28));
		
		m_jPanelTexts.add(m_jPassword);

		getContentPane().add(m_jPanelTexts);

		m_jPanelButtons.setBorder(BorderFactory.createEmptyBorder(10, 18, 12, 18));
		m_jPanelButtons.setLayout(new GridLayout(1, 0, 4, 4));

		m_jOk.setIcon(ResourceHelper.getIcon("button_ok.png"));
		m_jOk.setText(m_App_InternationalMessages.getString("Button.OK"));
		m_jOk.setMargin(new Insets(8, 8, 8, 8));
		m_jOk.setMaximumSize(new Dimension(120, 40));
		m_jOk.setMinimumSize(new Dimension(90, 40));
		m_jOk.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				onOk(evt);
			}
		});
		m_jPanelButtons.add(m_jOk);

		m_jCancel.setIcon(ResourceHelper.getIcon("button_cancel.png"));
		m_jCancel.setText(m_App_InternationalMessages.getString("Button.Cancel"));
		
		m_jCancel.setMargin(new Insets(8, 8, 8, 8));
		m_jCancel.setMaximumSize(new Dimension(120, 40));
		m_jCancel.setMinimumSize(new Dimension(90, 40));
		m_jCancel.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				onCancel(evt);
			}
		});
		m_jPanelButtons.add(m_jCancel);

		getContentPane().add(m_jPanelButtons);

		pack();
	}
	
	private void onOk(final ActionEvent evt) {
		
		submit();
	}
	
	private void onCancel(final ActionEvent evt) {
		
		close();
	}
	
	// Variables declaration - do not modify
	private JButton m_jCancel;
	private javax.swing.JLabel m_jLblPassword;
	private javax.swing.JLabel m_jLblUser;
	private javax.swing.JToggleButton m_jOk;
	private javax.swing.JPanel m_jPanelButtons;
	private javax.swing.JPanel m_jPanelTexts;
	private javax.swing.JPanel m_jPanelTitle;
	private javax.swing.JPasswordField m_jPassword;
	private javax.swing.JTextField m_jUser;
	private javax.swing.JLabel m_lblMessage;
	// End of variables declaration
}
