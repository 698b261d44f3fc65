/*
 * Shows modal message, text-input and component dialogs, all built on one generated form of icon,
 * message, info, keyboard and button panels. Each static entry point creates a dialog under the
 * nearest Frame or Dialog ancestor, fills the panels, adds buttons, pushes a KeyboardManager and
 * calls setVisible(true), which blocks until the dialog is disposed. Button and key handlers write
 * the outcome into static fields such as answer, inputText, returnText and personalizeConfirmed.
 * The entry point reads those fields after setVisible returns. Because that state is static, a
 * dialog opened from inside another writes the same fields.
 */
package ar.com.quabedex.gui;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.data.DataUtils;
import ar.com.quabedex.inject.InjectorHolder;
import ar.com.quabedex.keyboard.KeyboardManager;
import ar.com.quabedex.keyboard.KeyboardManagerEventDispatcher;
import ar.com.quabedex.pos.panels.InterfaceInsidePanelPopUp;
import ar.com.quabedex.pos.panels.JPanelDisclaimer;
import ar.com.quabedex.sql.AvailableDBTablesPanel;
import ar.com.quabedex.swing.lookandfeel.ResourceHelper;
import ar.com.beldelix.AppUtils;

import com.google.common.base.Strings;
import com.telvozo.basic.BasicException;
import com.telvozo.data.gui.VirtualKeyboard;
import com.telvozo.editor.JEditorAbstract;
import com.telvozo.editor.JEditorCurrencyPositive;
import com.telvozo.editor.JEditorString;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryException;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.EnumMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nullable;
import javax.imageio.ImageIO;
import javax.swing.FocusManager;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class JUserDialog extends JDialog {

	/**
	 * Button layouts accepted by addButtons. DEFAULT_OPTION matches no case there, so it adds no
	 * buttons of its own; only REPORT can still appear.
	 */
	public final static int DEFAULT_OPTION = -1;
	public final static int OK_ONLY_OPTION = 1;
	public final static int NO_YES_OPTION = 2;
	public final static int YES_NO_OPTION = 3;
	public final static int YES_NO_CANCEL_OPTION = 4;
	public final static int OK_CANCEL_OPTION = 5;
	public final static int CLOSE_OPTION = 6;
	public final static int RETRY_OPTION = 7;
	public final static int CANCEL_PRINT_OPTION = 8;
	public final static int RETRY_CANCEL_PRINT_OPTION = 9;

	/**
	 * Icon codes; the show methods map them to UIManager OptionPane icon keys, and any other
	 * non-null value falls back to the information icon.
	 */
	public final static int ICON_CRITICAL = 1;
	public final static int ICON_INFORMATION = 2;
	public final static int ICON_QUESTION = 3;
	public final static int ICON_EXCLAMATION = 4;

	/**
	 * Answer left in the shared field when the dialog is closed by its close box, ESC or F12
	 * rather than by a button.
	 */
	public final static int ANSWER_CLOSE = -1;

	/**
	 * Values stored in options_map for each button; the CLOSE button maps to ANSWER_YES, not
	 * ANSWER_CLOSE.
	 */
	public final static int ANSWER_CANCEL = 1;
	public final static int ANSWER_OK = 2;
	public final static int ANSWER_YES = 3;
	public final static int ANSWER_NO = 4;
	public final static int ANSWER_RETRY = 5;
	public final static int ANSWER_CANCEL_PRINT = 6;

	/**
	 * Filled by configure and looked up after every closing button press; REPORT has no entry, but
	 * its handler returns before the lookup.
	 */
	private final EnumMap<ButtonCommandsEnum, Integer> options_map = new EnumMap<>(ButtonCommandsEnum.class);
	/**
	 * Created and pushed by setupKeyboard, so it stays null for dialogs that never call it, such
	 * as disclaimer component dialogs; popped when the dialog closes.
	 */
	private KeyboardManager keyboardManager;

	/**
	 * Shared by every dialog instance: the handlers write it and the static show methods read it
	 * once the modal setVisible call returns.
	 */
	private static int answer = ANSWER_CLOSE;
	/**
	 * Text typed into the input dialogs; reset to empty at the start of each input dialog and by
	 * CANCEL, ESC and F12.
	 */
	private static String inputText = "";

	/**
	 * While true, ENTER presses on buttons are consumed and the ENTER handlers do not click. Set
	 * per showDialog call, and cleared by ESC, F12 and every button press that reaches the close
	 * step.
	 */
	private static boolean attentionRequired = false;
	/**
	 * True after OK, false after CANCEL, ESC, F12 or the close box; showPersonalizeDialog returns
	 * it.
	 */
	private static boolean personalizeConfirmed;
	private static InterfaceInsidePanelPopUp currentPopupPanel;

	/**
	 * Single-line editor of the latest keyboard dialog that was not a text area; only that branch
	 * replaces it, so other dialogs leave the previous editor here.
	 */
	private static JEditorAbstract currentEditor = null;
	
	/**
	 * Result text of component dialogs, filled by OK on some body types.
	 */
	private static String returnText = "";
	
	/**
	 * Set by showMailInputDialogKeyboardForDisclaimer. While true, CLOSE asks before leaving and
	 * mail dialogs bind ENTER and ESC to their first and second buttons.
	 */
	private static boolean disclaimerMode = false; 
	/**
	 * Plain mail field used when touch is disabled; the CLOSE handler returns focus to it when
	 * leaving is refused.
	 */
	private static JTextField emailField;
	/**
	 * Replaced by each keyboard dialog; kept static so the CLOSE handler can refocus its editor.
	 */
	private static VirtualKeyboard virtualKeyboard;
	/**
	 * Set by the CLOSE handler in disclaimer mode once leaving is confirmed, and cleared when the
	 * next disclaimer mail dialog starts. While true, OK on a disclaimer body does not close the
	 * dialog.
	 */
	private static boolean confirmedClose = false;
	/**
	 * True only while a keyboard dialog uses the positive currency editor; it makes the ENTER
	 * handler move focus to the buttons before clicking, as for popup bodies.
	 */
	private static boolean currencyEditorActive;

	/**
	 * Creates new form JUserDialog
	 * 
	 * @param parent
	 * @param modal
	 */
	public JUserDialog(java.awt.Frame parent, boolean modal) {
		// configure builds the form and the button-to-answer map; every show method relies on both
		// being ready once the constructor returns.
		super(parent, modal);
		configure();
	}

	/**
	 * Used by createDialog when the nearest window ancestor is a Dialog rather than a Frame.
	 */
	public JUserDialog(java.awt.Dialog parent, boolean modal) {
		super(parent, modal);
		configure();
	}

	/**
	 * Generic dialog abstraction
	 * 
	 * @param message Text to show
	 * @return One of the defined answers
	 */
	public static int showDialog(String message) {
		// Shown under the application's main parent with the information icon and, through the
		// chain below, one OK button.
		return showDialog(XPos.getMainParent(), message, ICON_INFORMATION);
	}

	/**
	 * Generic dialog abstraction
	 * 
	 * @param parent  Parent component
	 * @param message Text to show
	 * @return One of the defined answers
	 */
	public static int showDialog(Component parent, String message) {
		return showDialog(parent, message, ICON_INFORMATION);
	}

	/**
	 * Generic dialog abstraction
	 * 
	 * @param parent  Parent component
	 * @param message Text to show
	 * @param e       Exception to show (optional)
	 * @return One of the defined answers
	 */
	public static int showDialog(Component parent, String message, Exception e) {
		// With the critical icon, the five-argument overload below also turns attention on, so the
		// dialog beeps and ENTER cannot dismiss it.
		return showDialog(parent, message, e, ICON_CRITICAL, OK_ONLY_OPTION);
	}

	/**
	 * Generic dialog abstraction
	 * 
	 * @param parent  Parent component
	 * @param message Text to show
	 * @param icon    Icon to show
	 * @return One of the defined answers
	 */
	public static int showDialog(Component parent, String message, Integer icon) {
		return showDialog(parent, message, null, icon, OK_ONLY_OPTION);
	}

	/**
	 * Generic dialog abstraction
	 * 
	 * @param parent  Parent component
	 * @param message Text to show
	 * @param icon    Icon to show
	 * @param buttons Flag value
	 * @return One of the defined answers
	 */
	public static int showDialog(Component parent, String message, Integer icon, int buttons) {
		return showDialog(parent, message, null, icon, buttons);
	}

	/**
	 * Generic dialog abstraction
	 * 
	 * @param parent           Parent component
	 * @param message          Text to show
	 * @param exception        Exception to show
	 * @param icon             Icon to show
	 * @param buttons          Flag value
	 * @return One of the defined answers
	 */
	public static int showDialogAttentionRequired(Component parent, String message, Exception exception, Integer icon,
			int buttons) {
		// Forces attention on whatever the icon is.
		return showDialog(parent, message, exception, icon, buttons, true);
	}

	/**
	 * Generic dialog abstraction
	 * 
	 * @param parent    Parent component
	 * @param message   Text to show
	 * @param exception Exception to show
	 * @param icon      Icon to show
	 * @param buttons   Flag value
	 * @return One of the defined answers
	 */
	public static int showDialog(Component parent, String message, Exception exception, Integer icon, int buttons) {
		// icon is unboxed for the comparison, so it must not be null here; only ICON_CRITICAL
		// turns attention on.
		return showDialog(parent, message, exception, icon, buttons, icon == ICON_CRITICAL);
	}

	/**
	 * Generic dialog abstraction
	 * 
	 * @param parent           Parent component
	 * @param message          Text to show
	 * @param exception        Exception to show
	 * @param icon             Icon to show
	 * @param buttons          Flag value
	 * @param attentionRequired true if transaction will be to paused
	 * @return One of the defined answers
	 */
	public static int showDialog(Component parent, String message, Exception exception, Integer icon, int buttons,
			boolean attentionRequired) {
		// createDialog returns a new modal dialog on each call, while all of its result state is
		// static.
		final JUserDialog msg = createDialog(parent);
		// Set before buttons and keys are wired, since their handlers read it.
		JUserDialog.attentionRequired = attentionRequired;
		// A null icon leaves the key empty; known codes map as listed, and unknown values get the
		// information icon.
		String _icon = "";
		if (null != icon) {
			switch (icon) {
			case ICON_CRITICAL:
				_icon = "OptionPane.errorIcon";
				break;
			case ICON_QUESTION:
				_icon = "OptionPane.questionIcon";
				break;
			case ICON_EXCLAMATION:
				_icon = "OptionPane.warningIcon";
				break;
			default:
				_icon = "OptionPane.informationIcon";
			}
		}
		msg.label_image.setIcon(UIManager.getIcon(_icon));
		msg.message_text.setText(message);
		// The stack trace stays hidden until the REPORT button toggles this panel.
		msg.panel_info.setVisible(false);
		if (exception != null) {
			// The trace text is the localized message, or a placeholder when it is null, then
			// three newlines, then one stack frame per line.
			StringBuilder s = new StringBuilder(
					(exception.getLocalizedMessage() == null ? "exception..." : exception.getLocalizedMessage()))
							.append("\n\n\n");
			for (StackTraceElement ste : exception.getStackTrace()) {
				s.append(ste.toString()).append("\n");
			}
			msg.text_info.setText(s.toString());
			msg.text_info.setCaretPosition(0);
			msg.text_info.setEditable(false);
		}
		// Must run after text_info is filled: addButtons only appends REPORT when that text is
		// non-empty.
		msg.addButtons(buttons);
		msg.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				// Close box path: disposal happens through DISPOSE_ON_CLOSE, so only the keyboard
				// manager and the answer need handling here.
				KeyboardManagerEventDispatcher.getInstance().popKeyboardManagerIfActive(msg.keyboardManager);
				answer = ANSWER_CLOSE;
			}
		});
		msg.pack();
		msg.setupKeyboard();
		if (attentionRequired) {
			// Two beeps, a scripted one and the toolkit one; any failure is ignored so the dialog
			// still shows.
			try {
				XPos.beep("Script.WarningBeep");
				Toolkit.getDefaultToolkit().beep();
			} catch (Exception ignored) {
			}
		}
		msg.setLocationRelativeTo(parent);
		// Modal, so this blocks until a handler disposes the dialog; the answer read next is
		// whatever the last handler wrote.
		msg.setVisible(true);
		return answer;
	}

	/**
	 * Matches by component name, which createButton sets to the command name; returns the last OK
	 * button found, or null when there is none.
	 */
	private static JButton findOkButton(JUserDialog msg) {
		JButton button = null;
		if (msg.panel_commands != null) {
			for (Component c : msg.panel_commands.getComponents()) {
				if (c instanceof JButton && c.getName().equals(ButtonCommandsEnum.OK.toString())) {
					button = (JButton) c;
				}
			}
		}
		return button;
	}

	/**
	 * Input text dialog
	 * 
	 * @param message Text to show
	 * @return Text introduced or empty string
	 */
	public static String showInputDialog(String message) {
		// A null preset text means the field starts empty.
		return showInputDialog(XPos.getMainParent(), message, null, ICON_QUESTION);
	}

	public static String showInputDialog(String message, String text){
		return showInputDialog(XPos.getMainParent(), message, text, ICON_QUESTION);
	}

	/**
	 * Input text dialog
	 * 
	 * @param parent  Parent component
	 * @param message Text to show
	 * @return Text introduced or empty string
	 */
	public static String showInputDialog(Component parent, String message) {
		return showInputDialog(parent, message, null, ICON_QUESTION);
	}

	public static String showInputDialog(Component parent, String message, String text){
		return showInputDialog(parent, message, text, ICON_QUESTION);
	}

	/**
	 * Input text dialog
	 * 
	 * @param parent  Parent component
	 * @param message Text to show
	 * @param icon    Icon to show
	 * @return Text introduced or empty string
	 */
	public static String showInputDialog(Component parent, String message, String text, Integer icon) {
		// Same flow as showDialog, but the info panel holds a text field instead of the stack
		// trace.
		final JUserDialog msg = createDialog(parent);
		String _icon = "";
		// Cleared first so text from a previous dialog never reaches this one's result.
		inputText = "";
		if (null != icon) {
			switch (icon) {
			case ICON_CRITICAL:
				_icon = "OptionPane.errorIcon";
				break;
			case ICON_QUESTION:
				_icon = "OptionPane.questionIcon";
				break;
			case ICON_EXCLAMATION:
				_icon = "OptionPane.warningIcon";
				break;
			default:
				_icon = "OptionPane.informationIcon";
			}
		}
		msg.addButton(ButtonCommandsEnum.OK);
		msg.addButton(ButtonCommandsEnum.CANCEL);
		msg.label_image.setIcon(UIManager.getIcon(_icon));
		msg.message_text.setText(message);
		msg.scroll_info.setVisible(false);
		msg.text_info.setVisible(false);
		// The left inset of 75 lines the field up under the message rather than under the icon.
		msg.panel_info.setBorder(javax.swing.BorderFactory.createEmptyBorder(2, 75, 10, 7));
		// JTextFieldExt copies its text into inputText on every key release, which is how typed
		// text reaches the return value.
		msg.panel_info.add(new JTextFieldExt(text == null ? "" : text));
		// Seeds the result so OK without typing returns the preset; for example, preset "12"
		// followed by OK returns "12".
		if (!Strings.isNullOrEmpty(text)) {
			inputText = text;
		}
		msg.panel_info.setVisible(true);
		msg.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				KeyboardManagerEventDispatcher.getInstance().popKeyboardManagerIfActive(msg.keyboardManager);
				// The close box returns empty text, as CANCEL and ESC do.
				setInputText("");
			}
		});
		msg.setupKeyboard();
		msg.pack();
		// Centered on the root application window, not on parent.
		msg.setLocationRelativeTo(XPos.getRootApp());
		msg.setVisible(true);
		// OK leaves inputText as last typed; CANCEL, ESC, F12 and the close box empty it first.
		return inputText;
	}


	/**
	 * Get an email 
	 * 
	 * @param message
	 * @return
	 */
	public static String showMailInputDialogKeyboardForDisclaimer(final String message) {
		// confirmedClose is cleared so an earlier confirmed exit does not block OK in this dialog.
		disclaimerMode = true;
		confirmedClose = false;
		// Text-area layout with mail validation: OK starts disabled and CLOSE replaces CANCEL.
		return showInputDialogkeyboard(XPos.getMainParent(), message, "", ICON_QUESTION, true, true, false);
	}

	public static String showMailInputDialogKeyboard(final String message) {
		// Same dialog as above without setting disclaimer mode here.
		return showInputDialogkeyboard(XPos.getMainParent(), message, "", ICON_QUESTION, true, true, false);
	}

	/**
	 * Get a numeric value
	 * 
	 * @param message
	 * @return
	 */
	public static String showInputDialogNumericKeyboard(String message) {
		// Single-line positive currency editor; the message is resolved through AppUtils first.
		return JUserDialog.showInputDialogkeyboard(XPos.getMainParent(), AppUtils.resolveMessage(message), "", ICON_QUESTION, false, false, true);
	}

	public static String showInputDialogNumericKeyboard(String message, String title) {
		// Same as above, with a window title.
		return JUserDialog.showInputDialogkeyboard(XPos.getMainParent(), AppUtils.resolveMessage(message), "", ICON_QUESTION, false, false, true, title);
	}

	/**
	 * Get a String value
	 * 
	 * @param message
	 * @return
	 */
	public static String showInputDialogKeyboard(String message) {
		// Single-line string editor with no preset.
		return showInputDialogkeyboard(AppUtils.resolveMessage(message), "");
	}

	/**
	 * Get a text value
	 * 
	 * @param message
	 * @param isTextArea true if is a text area
	 * @return
	 */
	public static String showInputDialogKeyboard(String message, Boolean isTextArea) {
		// isTextArea picks the multi-line layout; false gives the single-line string editor.
		return showInputDialogkeyboard(AppUtils.resolveMessage(message), "", isTextArea);
	}


	/**
	 * Get a text value
	 * 
	 * @param message
	 * @param text initial
	 * @return
	 */
	public static String showInputDialogkeyboard(String message, String text) {
		// On CLOSE or CANCEL these keyboard dialogs return the preset text, not an empty string.
		return showInputDialogkeyboard(XPos.getMainParent(), message, text, ICON_QUESTION, true, false, false);
	}


	public static String showInputDialogkeyboard(String message, String text, Boolean isTextArea) {
		return showInputDialogkeyboard(XPos.getMainParent(), message, text, ICON_QUESTION, isTextArea, false, false);
	}

	public static String showInputDialogkeyboard(Component parent, String message, String text, Integer icon,
			Boolean isTextArea, boolean requireMailValidation, boolean enableCurrencyPositiveEditor) {
		// Delegates with no title, keeping the one set by configure.
		return showInputDialogkeyboard(parent, message, text, icon, isTextArea, requireMailValidation,
				enableCurrencyPositiveEditor, null);
	}

	public static String showInputDialogkeyboard(Component parent, String message, String text, Integer icon,
			Boolean isTextArea, boolean requireMailValidation, boolean enableCurrencyPositiveEditor,
			@Nullable String title) {
		// AppView comes from the injector to read the touch.enabled property, which must be
		// present since its value is compared with equalsIgnoreCase.
		final AppView appView = InjectorHolder.getInjector().getInstance(AppView.class);
		final JUserDialog msg = createDialog(parent);
		// Only created on the non-touch, non-mail text-area path; it stays null otherwise, and the
		// return falls back to inputText.
		JTextArea m_txtKeys = null;
		if (!Strings.isNullOrEmpty(title)) {
			msg.setTitle(title);
		}

		// A new virtual keyboard every call; the static field lets the CLOSE handler reach its
		// editor.
		virtualKeyboard = new VirtualKeyboard();
		// The body is kept out of the focus cycle so focus moves between the editor and the
		// buttons.
		msg.panel_body.setFocusable(false);
		msg.panel_body.setRequestFocusEnabled(false);

		// The stack-trace scroll pane is not used here; a height of 1 lets the chosen branch size
		// the panel.
		msg.panel_info.remove(msg.scroll_info);
		msg.panel_info.setPreferredSize(new Dimension(440, 1));
		String _icon = "";
		inputText = "";

		// Reset so a currency dialog shown earlier does not change ENTER handling in this one.
		currencyEditorActive = false;

		if (null != icon) {
			switch (icon) {
			case ICON_CRITICAL:
				_icon = "OptionPane.errorIcon";
				break;
			case ICON_QUESTION:
				_icon = "OptionPane.questionIcon";
				break;
			case ICON_EXCLAMATION:
				_icon = "OptionPane.warningIcon";
				break;
			default:
				_icon = "OptionPane.informationIcon";
			}
		}
		// Mail validation: OK starts disabled until the typed text passes DataUtils.emailIsValid,
		// and CLOSE replaces CANCEL. CLOSE maps to ANSWER_YES, so leaving through it still returns
		// the typed text below.
		if (requireMailValidation) {
			msg.addDisabledButton(ButtonCommandsEnum.OK);
			msg.addButton(ButtonCommandsEnum.CLOSE);
		} else {
			msg.addButton(ButtonCommandsEnum.OK);
			msg.addButton(ButtonCommandsEnum.CANCEL);
		}
		msg.label_image.setIcon(UIManager.getIcon(_icon));
		msg.message_text.setText(message);

		// Creates keyboardManager, so it must come before the extra handlers added below.
		msg.setupKeyboard();

		if (!requireMailValidation) {
			// OK is added first here, so this handler clicks OK as component 0 without checking
			// focus.
			msg.keyboardManager.addKeyboarEventHandler(KeyEvent.VK_ENTER, 2,
					ke -> ((JButton) msg.panel_commands.getComponent(0)).doClick());
			if (enableCurrencyPositiveEditor) {
				// UP from either button hands control back to the editor by activating it.
				msg.keyboardManager.addKeyboarEventHandler(KeyEvent.VK_UP, ke -> {
					if (msg.panel_commands.getComponent(0).isFocusOwner()
							|| msg.panel_commands.getComponent(1).isFocusOwner()) {
						if (currentEditor != null)
							currentEditor.activate();
					}
				});
			}
		} else if (disclaimerMode) {
			// Disclaimer mail dialogs: ENTER clicks OK and ESC clicks CLOSE, so leaving by key
			// still goes through the confirmation.
			msg.keyboardManager.addKeyboarEventHandler(KeyEvent.VK_ENTER, ke -> ((JButton) msg.panel_commands.getComponent(0)).doClick());
			msg.keyboardManager.addKeyboarEventHandler(KeyEvent.VK_ESCAPE, ke -> ((JButton) msg.panel_commands.getComponent(1)).doClick());
		}

		// Any RuntimeException in the layout below is swallowed; the dialog is still packed and
		// shown with whatever was built so far.
		try {
			msg.panel_keyboard.add(virtualKeyboard);
			virtualKeyboard.setFocusable(false);
			virtualKeyboard.setRequestFocusEnabled(false);

			msg.panel_keyboard.setLayout(new FlowLayout());
			msg.panel_keyboard.setFocusable(false);
			msg.panel_keyboard.setRequestFocusEnabled(false);
			// With touch, the virtual keyboard supplies its own editable text; otherwise a plain
			// field or text area is added to the info panel.
			if (isTextArea) {
				if (appView.getProperties().getProperty("touch.enabled").equalsIgnoreCase("true")) {
					msg.panel_keyboard.setPreferredSize(new Dimension(440, 370));
					virtualKeyboard.enableEditTextComponent(requireMailValidation);
					virtualKeyboard.setText(text);
					msg.setPreferredSize(new Dimension(520, 520));
					if (requireMailValidation) {
						// Each insert or removal copies the whole text into inputText and
						// re-evaluates OK; changedUpdate reports only attribute changes, so it is
						// left empty.
						virtualKeyboard.getEditorText().getDocument()
						.addDocumentListener(new DocumentListener() {

							@Override
							public void insertUpdate(DocumentEvent e) {
								setInputText(virtualKeyboard.getEditorText().getText());
								findOkButton(msg).setEnabled(DataUtils.emailIsValid(getInputText()));
								findOkButton(msg).setFocusable(DataUtils.emailIsValid(getInputText()));

							}

							@Override
							public void removeUpdate(DocumentEvent e) {
								setInputText(virtualKeyboard.getEditorText().getText());
								findOkButton(msg).setEnabled(DataUtils.emailIsValid(getInputText()));
								findOkButton(msg).setFocusable(DataUtils.emailIsValid(getInputText()));

							}

							@Override
							public void changedUpdate(DocumentEvent e) {
							}
						});
					}
				} else {
					if(requireMailValidation) {
						// Without touch, mail goes into a plain field that is checked after each
						// key release, so typing the character that makes the address valid
						// enables OK at once.
						emailField = new JTextField();
						msg.panel_info.add(emailField);
						emailField.addKeyListener(new KeyAdapter() {

							@Override
							public void keyReleased(KeyEvent e) {
								setInputText(emailField.getText());
								findOkButton(msg).setEnabled(DataUtils.emailIsValid(getInputText()));
								findOkButton(msg).setFocusable(DataUtils.emailIsValid(getInputText()));

							}

						});
						msg.panel_info.setBorder(javax.swing.BorderFactory.createEmptyBorder(2, 75, 10, 7));
						msg.panel_info.setPreferredSize(new Dimension(450, 40));
					}else {
						// Non-touch free text: a five-row, twenty-column area that wraps at word
						// boundaries and whose text is returned on OK.
						JScrollPane jScrollPane1 = new JScrollPane();
						m_txtKeys = new javax.swing.JTextArea();

						jScrollPane1.setViewportView(m_txtKeys);

						m_txtKeys.setText(text);
						msg.panel_info.setLayout(new java.awt.FlowLayout());
						msg.panel_info.add(jScrollPane1);

						m_txtKeys.setColumns(20);
						m_txtKeys.setRows(5);
						m_txtKeys.setLineWrap(true);
						m_txtKeys.setWrapStyleWord(true);
						m_txtKeys.setAutoscrolls(true);

						jScrollPane1.setBorder(new javax.swing.border.CompoundBorder(
								new javax.swing.border.LineBorder(UIManager.getDefaults().getColor("TextField.selectionBackground")),
								new javax.swing.border.EmptyBorder(new java.awt.Insets(1, 1, 1, 1))));

						msg.panel_body.setPreferredSize(new Dimension(450, 50));
						msg.panel_info.setPreferredSize(new Dimension(450, 100));
						jScrollPane1.setPreferredSize(new Dimension(450, 100));
						msg.setPreferredSize(new Dimension(450, 270));
					}
				}
			} else {
				// Single-line case: the currency editor is chosen only for numeric dialogs and
				// also sets currencyEditorActive.
				if (!enableCurrencyPositiveEditor) {
					currentEditor = new JEditorString();
				} else {
					currentEditor = new JEditorCurrencyPositive();
					currencyEditorActive = true;
				}

				currentEditor.setPreferredSize(new Dimension(485, 30));
				currentEditor.setFocusable(true);
				currentEditor.setRequestFocusEnabled(true);

				currentEditor.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 35, 0, 0));

				msg.panel_info.setLayout(new FlowLayout());
				msg.panel_info.setPreferredSize(new Dimension(450, 40));
				msg.panel_info.setBorder(javax.swing.BorderFactory.createEmptyBorder(5, 5, 5, 5));

				msg.panel_info.add(currentEditor);
				msg.panel_body.setPreferredSize(new Dimension(440, 50));
				msg.panel_keyboard.setPreferredSize(new Dimension(440, 270));

				currentEditor.addEditorKeys(virtualKeyboard);
				// The currency editor needs empty text or text that Double.valueOf can parse. Otherwise
				// NumberFormatException is thrown, and the catch below skips the remaining setup.
				if (!enableCurrencyPositiveEditor) {
					((JEditorString) currentEditor).setText(text);
				} else {
					((JEditorCurrencyPositive) currentEditor).setDoubleValue(Strings.isNullOrEmpty(text) ? null : Double.valueOf(text));
				}
				// Focus reaching the editor by any route activates it.
				currentEditor.addFocusListener(new FocusListener() {
					@Override
					public void focusGained(FocusEvent e) {
						currentEditor.activate();
					}

					@Override
					public void focusLost(FocusEvent e) {
					}
				});
				// With touch, the keyboard panel stays inside a 450x450 dialog; without it, the
				// keyboard panel collapses to 0x0 in a 450x200 dialog.
				if (appView.getProperties().getProperty("touch.enabled").equalsIgnoreCase("true")) {
					msg.setPreferredSize(new Dimension(450, 450));
				} else {
					msg.panel_keyboard.setPreferredSize(new Dimension(0, 0));
					msg.setPreferredSize(new Dimension(450, 200));
				}
			}
		} catch (RuntimeException ignored) {
		}
		msg.pack();
		msg.setLocationRelativeTo(parent);
		msg.setResizable(false);
		// Mail dialogs ignore the close box; they end through OK, CLOSE or the ESC and F12
		// handlers.
		if(requireMailValidation) {
			msg.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
		}else {
			// Other dialogs report ANSWER_CLOSE from the close box and pop their key handlers.
			msg.addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosing(WindowEvent e) {
					KeyboardManagerEventDispatcher.getInstance().popKeyboardManagerIfActive(msg.keyboardManager);
					answer = ANSWER_CLOSE;
				}
			});
		}
		if(currentEditor!=null) {
			currentEditor.activate();	
		}
		// Result after the modal call: CLOSE or CANCEL give back the preset text; for example,
		// opening with "abc" and pressing ESC returns "abc".
		if (isTextArea){
			msg.setVisible(true);
			if (appView.getProperties().getProperty("touch.enabled").equalsIgnoreCase("true")) {
				if (answer == ANSWER_CLOSE || answer == ANSWER_CANCEL) {
					return text;
				} else {
					return virtualKeyboard.getText();
				}
			} else {
				if (answer == ANSWER_CLOSE || answer == ANSWER_CANCEL) {
					return text;
				} else {
					// Non-touch: the text area's text if one was built, else the mail text
					// gathered by the key listener.
					return m_txtKeys != null ? m_txtKeys.getText() : inputText;
				}
			}
		} else {
			msg.setVisible(true);
			if (answer == ANSWER_CLOSE || answer == ANSWER_CANCEL) {
				return text;
			} else if (requireMailValidation) {
				return inputText;
			} else {
				// Otherwise the editor's text is returned, the currency editor's included, so
				// numeric dialogs also return a string.
				if (enableCurrencyPositiveEditor) {
					return ((JEditorCurrencyPositive) currentEditor).getText();
				} else {
					return ((JEditorString) currentEditor).getText();
				}
			}
		}
	}

	/**
	 * Show the given component inside the dialog, with its specified buttons.
	 * 
	 * @param parent        Parent component
	 * @param body          {@link java.awt.Component} to show inside the dialog
	 * @param buttons       options
	 */
	public static void showComponentDialog(Component parent, Component body, int buttons) {
		// Without a dimension the form keeps its packed size.
		showComponentDialog(parent, body, buttons, null);
	}

	/**
	 * Show the given component inside the dialog, with its specified buttons.
	 * 
	 * @param parent        Parent component
	 * @param body          {@link java.awt.Component} to show inside the dialog
	 * @param buttons       options
	 * @param dimension     size of the dialog (optional)
	 */
	public static void showComponentDialog(Component parent, Component body, int buttons, Dimension dimension) {
		JUserDialog msg = createDialog(parent);

		// With a dimension, the body and border panels get that size less 20 wide and 90 high for
		// the buttons; for example, 600x400 gives 580x310.
		if (dimension != null) {
			msg.setMinimumSize(dimension);
			msg.setPreferredSize(dimension);

			Dimension dimensionMinusButtons = new Dimension(dimension.width - 20, dimension.height - 90);
			msg.panel_border.setMinimumSize(dimensionMinusButtons);
			msg.panel_border.setPreferredSize(dimensionMinusButtons);
			msg.panel_body.setMinimumSize(dimensionMinusButtons);
			msg.panel_body.setPreferredSize(dimensionMinusButtons);
		}
		// The icon and message labels are replaced by body, and the info panel is dropped
		// entirely.
		msg.panel_body.removeAll();
		msg.panel_body.add(body);
		msg.panel_border.remove(msg.panel_info);
		if (body instanceof InterfaceInsidePanelPopUp) {
			// Kept in a static field so the button, ENTER and dispose handlers can reach it. It is
			// cleared once the dialog closes.
			currentPopupPanel = (InterfaceInsidePanelPopUp) body;
			if (currentPopupPanel.getTitle() != null && !currentPopupPanel.getTitle().isEmpty()) {
				msg.setTitle(currentPopupPanel.getTitle());
			}

			try {
				currentPopupPanel.activate();
			} catch (BasicException ex) {
				Logger.getLogger(JUserDialog.class.getName()).log(Level.SEVERE, null, ex);
			}
		}

		// Disclaimer bodies ignore buttons. OK starts disabled, and enableWhenApproved enables it
		// when the approval box is ticked; createButton can attach that because body is already
		// panel_body's first child.
		if (body instanceof JPanelDisclaimer) {
			msg.addDisabledButton(ButtonCommandsEnum.OK);
			msg.addButton(ButtonCommandsEnum.CANCEL);
			// The close box does nothing; CANCEL asks whether to exit the application instead.
			msg.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		} else {
			// Other bodies get the requested buttons and the shared key handlers, which also pass
			// keyboardManager to a popup body set above.
			msg.addButtons(buttons);
			msg.setupKeyboard();
		}		
		msg.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				// Close box answer; setVisible below returns right after.
				answer = ANSWER_CLOSE;
			}
		});

		msg.pack();
		msg.setLocationRelativeTo(XPos.getRootApp());
		msg.setVisible(true);
		// Closing through the close box does not pop the manager, so it is done here once
		// setVisible returns. Disclaimer dialogs have none.
		if (msg.keyboardManager != null)
			KeyboardManagerEventDispatcher.getInstance().popKeyboardManagerIfActive(msg.keyboardManager);
		currentPopupPanel = null;
	}

	/**
	 * Show the given component inside the dialog, with its specified buttons.
	 * Returns an integer depending on the choice made by the user.
	 * 
	 * @param parent        Parent component
	 * @param body          {@link java.awt.Component} to show inside the dialog
	 * @param buttons       options
	 * @return One of the answers
	 */
	public static int showComponentDialogWithReturn(Component parent, Component body, int buttons) {
		// answer is the shared field, so it reflects this dialog only because the modal call has
		// just returned.
		showComponentDialog(parent, body, buttons);
		return answer;
	}

	/**
	 * Show the given component inside the dialog, with its specified buttons.
	 * Returns an string depending on the choice made by the user.
	 * 
	 * @param parent        Parent component
	 * @param body          {@link java.awt.Component} to show inside the dialog
	 * @param buttons       options
	 * @return One of the answers
	 */
	public static String showComponentDialogWithStringReturn(Component parent, Component body, int buttons) {
		return showComponentDialogWithStringReturn(parent, body, buttons, null);
	}

	/**
	 * Show the given component inside the dialog, with its specified buttons.
	 * Returns an string depending on the choice made by the user.
	 * 
	 * @param parent        Parent component
	 * @param body          {@link java.awt.Component} to show inside the dialog
	 * @param buttons       options
	 * @return One of the answers
	 */
	public static String showComponentDialogWithStringReturn(Component parent, Component body, int buttons, Dimension dimension) {
		returnText = "";
		showComponentDialog(parent, body, buttons, dimension);
		// returnText is only written by OK on a disclaimer or AvailableDBTablesPanel body. For
		// other bodies, or a dialog left another way, it stays empty.
		return returnText;
	}

	/**
	 * Show the given component inside the dialog, and wait until the users presses EXIT
	 * It returns 'true' (personalization confirmed) or 'false' -otherwise-
	 * 
	 * @param parent        Parent component
	 * @param body          {@link java.awt.Component} to show inside the dialog
	 * @param buttons       options
	 */
	public static boolean showPersonalizeDialog(Component parent, Component body, int buttons) {
		return showPersonalizeDialog(parent, body, buttons, null);
	}

	/**
	 * Show the given component inside the dialog, and wait until the users presses EXIT
	 * It returns 'true' (personalization confirmed) or 'false' -otherwise-
	 * 
	 * @param parent        Parent component
	 * @param body          {@link java.awt.Component} to show inside the dialog
	 * @param buttons       options
	 * @param preferredSize dimension
	 */
	public static boolean showPersonalizeDialog(Component parent, Component body, int buttons, Dimension preferredSize) {
		// Same body handling as showComponentDialog, but without the dimension or disclaimer
		// cases; the result is the personalization flag.
		JUserDialog msg = createDialog(parent);
		msg.panel_body.removeAll();
		msg.panel_body.add(body);
		msg.panel_border.remove(msg.panel_info);
		msg.addButtons(buttons);
		msg.setupKeyboard();
		msg.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				personalizeConfirmed = false;
			}
		});
		if (body instanceof InterfaceInsidePanelPopUp) {
			currentPopupPanel = (InterfaceInsidePanelPopUp) body;
			if (currentPopupPanel.getTitle() != null && !currentPopupPanel.getTitle().isEmpty()) {
				msg.setTitle(currentPopupPanel.getTitle());
			}
			try {
				currentPopupPanel.activate();
			} catch (BasicException ex) {
				Logger.getLogger(JUserDialog.class.getName()).log(Level.SEVERE, null, ex);
			}
		}
		// preferredSize is padding added to the body's size; for example, a 300x200 body with
		// 40x100 gives a 340x300 dialog.
		if (preferredSize != null) {
			msg.setPreferredSize(new Dimension(body.getPreferredSize().width + (int) preferredSize.getWidth(),
					body.getPreferredSize().height + (int) preferredSize.getHeight()));
		}
		msg.pack();
		msg.setLocationRelativeTo(XPos.getRootApp());
		msg.setVisible(true);
		// Popped here for every exit path, including the close box, which has no pop of its own.
		KeyboardManagerEventDispatcher.getInstance().popKeyboardManagerIfActive(msg.keyboardManager);
		currentPopupPanel = null;
		// True only if OK was the last button pressed. A popup whose actionOk keeps the dialog
		// open still leaves it true until CANCEL, ESC or the close box.
		return personalizeConfirmed;
	}

	private static JUserDialog createDialog(Component parent) {
		// findWindow returns a Frame or a Dialog, so anything that is not a Frame is cast to
		// Dialog.
		Window window = findWindow(parent);
		if (window instanceof java.awt.Frame)
			return new JUserDialog((java.awt.Frame) window, true);
		else
			return new JUserDialog((java.awt.Dialog) window, true);
	}

	/**
	 * Walks up the parent chain; for example, a button in a panel in a JFrame yields that JFrame.
	 * A null parent, or a chain that ends without one, yields a new JFrame as owner.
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

	private void configure() {
		// initComponents creates the panels that every later step uses, so it runs first.
		initComponents();
		options_map.put(ButtonCommandsEnum.CANCEL, ANSWER_CANCEL);
		options_map.put(ButtonCommandsEnum.OK, ANSWER_OK);
		options_map.put(ButtonCommandsEnum.NO, ANSWER_NO);
		options_map.put(ButtonCommandsEnum.YES, ANSWER_YES);
		// CLOSE answers YES, so callers see a CLOSE press as ANSWER_YES.
		options_map.put(ButtonCommandsEnum.CLOSE, ANSWER_YES);
		options_map.put(ButtonCommandsEnum.RETRY, ANSWER_RETRY);
		options_map.put(ButtonCommandsEnum.CANCEL_PRINT, ANSWER_CANCEL_PRINT);
		setTitle("Star POS - 1.6.0");
		try {
			// An IOException while reading the image leaves the dialog without an icon.
			setIconImage(
					ImageIO.read(JUserDialog.class.getResourceAsStream(ResourceHelper.pathImages() + "favicon.png")));
		} catch (IOException e) {
			setIconImage(null);
		}
		// Positioned over the root application; the show methods position it again after pack.
		setLocationRelativeTo(XPos.getRootApp());
	}

	/**
	 * Buttons appear left to right in the order added, right-aligned in panel_commands. Only
	 * NO_YES, YES_NO and YES_NO_CANCEL set initial focus, on NO, YES and CANCEL respectively.
	 */
	private void addButtons(int buttons) {
		try {
			switch (buttons) {
			case OK_ONLY_OPTION:
				addButton(ButtonCommandsEnum.OK);
				break;
			case NO_YES_OPTION:
				addButton(ButtonCommandsEnum.YES);
				addButtonWithFocus(ButtonCommandsEnum.NO, true);
				break;
			case YES_NO_OPTION:
				addButtonWithFocus(ButtonCommandsEnum.YES, true);
				addButton(ButtonCommandsEnum.NO);
				break;
			case YES_NO_CANCEL_OPTION:
				addButton(ButtonCommandsEnum.YES);
				addButton(ButtonCommandsEnum.NO);
				addButtonWithFocus(ButtonCommandsEnum.CANCEL, true);
				break;
			case OK_CANCEL_OPTION:
				addButton(ButtonCommandsEnum.OK);
				addButton(ButtonCommandsEnum.CANCEL);
				break;
			case CLOSE_OPTION:
				addButton(ButtonCommandsEnum.CLOSE);
				break;
			case RETRY_OPTION:
				addButton(ButtonCommandsEnum.RETRY);
				break;
			case CANCEL_PRINT_OPTION:
				addButton(ButtonCommandsEnum.CANCEL_PRINT);
				break;
			case RETRY_CANCEL_PRINT_OPTION:
				addButton(ButtonCommandsEnum.RETRY);
				addButton(ButtonCommandsEnum.CANCEL_PRINT);
				break;
			}

			// REPORT follows the other buttons whenever text_info holds a stack trace, which only
			// showDialog with an exception fills.
			if (text_info.getText() != null && !text_info.getText().isEmpty()) {
				addButton(ButtonCommandsEnum.REPORT);
			}
		} catch (Exception e) {
			// Any failure while building buttons surfaces as a BeanFactoryException.
			throw new BeanFactoryException(e);
		}
	}
	
	/**
	 * Starts disabled and out of the focus cycle; used for OK where approval or a valid mail is
	 * needed first.
	 */
	private void addDisabledButton(ButtonCommandsEnum command) {
		createButton(command, false, true);
	}

	private void addButton(ButtonCommandsEnum command) {
		createButton(command, false, false);
	}

	private void addButtonWithFocus(ButtonCommandsEnum command, boolean hasFocus) {
		createButton(command, hasFocus, false);
	}

	private void createButton(ButtonCommandsEnum command, boolean hasFocus, boolean startDisabled) {
		// The label is looked up as "Button." plus the command name, which also becomes the
		// component name.
		final JButton button = new JButton(AppLocal.getIntString("Button." + command.toString()));
		if(command == ButtonCommandsEnum.CANCEL_PRINT) {
			// CANCEL_PRINT gets a wider button, 170 instead of 115 pixels.
			button.setPreferredSize(new java.awt.Dimension(170, 35));
		}else {
			button.setPreferredSize(new java.awt.Dimension(115, 35));
		}
		if(startDisabled) {
			disableButton(button);
		}
		button.setName(command.toString());
		// Needs body already in panel_body, since isPanelOfType looks at its first child.
		if(command == ButtonCommandsEnum.OK && isPanelOfType(JPanelDisclaimer.class)) {
			enableWhenApproved(button);
		}
		button.setFont(
				new java.awt.Font(button.getFont().getName(), button.getFont().getStyle(), button.getFont().getSize() + 1));
		button.setBackground(UIManager.getColor("Button.background"));
		button.setForeground(UIManager.getColor("List.selectionForeground"));
		// Focus swaps the background between selection and button colors, showing which button
		// ENTER clicks.
		button.addFocusListener(new FocusListener() {
			@Override
			public void focusGained(FocusEvent e) {
				button.setBackground(UIManager.getColor("List.selectionBackground"));
				button.setForeground(UIManager.getColor("List.selectionForeground"));
			}

			@Override
			public void focusLost(FocusEvent e) {
				button.setBackground(UIManager.getColor("Button.background"));
				button.setForeground(UIManager.getColor("List.selectionForeground"));
			}
		});
		// Every press is logged, then handled per command; cases that return keep the dialog open
		// without touching answer.
		button.addActionListener(e -> {
			XPos.addButtonPressedLog(getClass(), button, getTitle());
			switch (command) {
			case REPORT:
				// REPORT toggles the trace panel and repacks to fit it.
				panel_info.setVisible(!panel_info.isVisible());
				pack();
				return;
			case CLOSE:
				// In disclaimer mode CLOSE needs confirmation; refusing refocuses the mail field
				// or the keyboard editor and keeps the dialog open.
				if(disclaimerMode) {
					if(XPos.confirmDialog("question.return.to.previous.panel")) {
						confirmedClose = true;
					}else {
						if(emailField!= null) {
							emailField.requestFocus();
						}else if(virtualKeyboard != null && virtualKeyboard.getEditorText()!= null) {
							virtualKeyboard.getEditorText().requestFocus();
						}
						confirmedClose  = false;
						return;
					}

				}
				break;
			case CANCEL:
				// CANCEL clears the typed text and the confirmation before a popup body's
				// actionCancel can veto closing by returning false.
				inputText = "";
				personalizeConfirmed = false;
				if(currentPopupPanel != null && !currentPopupPanel.actionCancel()) {
					return;
				}
				// Cancelling a disclaimer asks whether to exit the application; answering no keeps
				// the dialog open.
				if(isPanelOfType(JPanelDisclaimer.class)) {
					if(XPos.messageNoYes(AppLocal.getIntString("message.disclaimer.approveorexit")) == JUserDialog.ANSWER_YES) {
						XPos.exitApp();
					}else {
						return;
					}
				}
				break;
			case OK:
				personalizeConfirmed = true;
				// A popup body whose actionOk returns true handles OK itself and keeps the dialog
				// open.
				if(isPanelOfType(InterfaceInsidePanelPopUp.class)) {
					
					if(currentPopupPanel != null && currentPopupPanel.actionOk()) {
						return;
					}
				} else if(isPanelOfType(JPanelDisclaimer.class)) {
					// The approval info must be non-empty, and a confirmed CLOSE blocks OK.
					returnText = JPanelDisclaimer.getInfoForDisclaimerApproval();
					if(Strings.isNullOrEmpty(returnText) || confirmedClose) {
						return;
					}
				}else if(isPanelOfType(AvailableDBTablesPanel.class)) {
					// The DB tables panel supplies its query text as the dialog result.
					returnText = ((AvailableDBTablesPanel)panel_body.getComponent(0)).getQuery();
				}
				break;
			default:
				break;
			}

			// Any press reaching here clears attention so closeIfNotPending can dispose.
			attentionRequired = false;
			// For example, OK stores ANSWER_OK (2) and CLOSE stores ANSWER_YES (3).
			answer = options_map.get(command);
			closeIfNotPending();
		});
		// While attention is required, ENTER on a focused button is swallowed, so the button must
		// be pressed another way, such as a mouse click.
		button.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (attentionRequired && e.getKeyCode() == KeyEvent.VK_ENTER)
					e.consume();
			}
		});
		// The mnemonic is the first character of the label, which must therefore be non-empty.
		button.setMnemonic(button.getText().charAt(0));
		button.setVisible(true);
		// Deferred with invokeLater so the request runs after the current event has been handled.
		if (hasFocus)
			SwingUtilities.invokeLater(button::requestFocus);
		// Added last, so the order of createButton calls sets the button's position.
		panel_commands.add(button);
	}

	/**
	 * Pops the key handlers only once dispose has closed the window; the dispose override may
	 * keep it open, and then they stay.
	 */
	private void closeIfNotPending() {
		// Every caller in this class clears attentionRequired just before calling.
		if (!attentionRequired) {
			dispose();
			if (!isDisplayable())
				KeyboardManagerEventDispatcher.getInstance().popKeyboardManagerIfActive(keyboardManager);
		}
	}

	private void disableButton(JButton button) {
		button.setEnabled(false);
		button.setFocusable(false);
		button.setFocusPainted(false);
	}

	/**
	 * The approval box's action toggles OK; ticking it also moves focus to OK so ENTER can click
	 * it.
	 */
	private void enableWhenApproved(JButton button) {
		((JPanelDisclaimer) panel_body.getComponent(0)).getCheckBoxApproval().addActionListener(e -> {
			if(((JPanelDisclaimer) panel_body.getComponent(0)).getCheckBoxApproval().isSelected()) {
				button.setEnabled(true);
				button.setFocusable(true);
				button.setFocusPainted(true);
				button.requestFocus();
			}else {
				button.setEnabled(false);
				button.setFocusable(false);
				button.setFocusPainted(false);
			}
		});
	}

	/**
	 * Only the first child of panel_body is checked; in message and input dialogs that child is
	 * the icon label, so any panel type gives false there.
	 */
	private <T> boolean isPanelOfType(Class<T> clazz) {
		return panel_body != null && panel_body.getComponents().length > 0 
				&& clazz.isInstance(panel_body.getComponent(0));
	}

	@Override
	public void dispose() {
		// A popup body whose conditionBeforeClosed returns false keeps the dialog open; the close
		// box also lands here, since DISPOSE_ON_CLOSE calls dispose.
		if(isPanelOfType(InterfaceInsidePanelPopUp.class) && currentPopupPanel != null &&
				!currentPopupPanel.conditionBeforeClosed()) {
			return;
		}
		super.dispose();
	}

	/**
	 * Text field of showInputDialog: ENTER moves focus to the next component, and each key release
	 * mirrors the text into inputText.
	 */
	private static class JTextFieldExt extends JTextField {

		public JTextFieldExt(String text) {
			// this() adds the listener before the preset text is set.
			this();
			setText(text);
		}

		public JTextFieldExt() {
			setText("");
			addKeyListener(new KeyAdapter() {

				@Override
				public void keyPressed(KeyEvent e) {
					// '\n' is the key char that ENTER produces.
					if (e.getKeyChar() == '\n')
						transferFocus();
				}

				@Override
				public void keyReleased(KeyEvent e) {
					setInputText(getText());
				}
			});
		}

		@Override
		public void transferFocus() {
			super.transferFocus();
		}
	}

	private void setupKeyboard() {
		// A fresh manager named after the class; it is pushed at the end so its handlers take keys
		// while this dialog is on top.
		keyboardManager = new KeyboardManager(getClass().getSimpleName());
		// ESC and F12 both end the dialog as if it were closed: answer becomes ANSWER_CLOSE, and
		// attention, text and confirmation are cleared.
		keyboardManager.addKeyboarEventHandler(KeyEvent.VK_ESCAPE, ke -> {
			XPos.addKeyTypedLog(getClass(), "ESCAPE");			answer = ANSWER_CLOSE;
			attentionRequired = false;
			inputText = "";
			personalizeConfirmed = false;
			closeIfNotPending();
		});
		keyboardManager.addKeyboarEventHandler(KeyEvent.VK_F12, ke -> {
			XPos.addKeyTypedLog(getClass(), "F12");			answer = ANSWER_CLOSE;
			attentionRequired = false;
			inputText = "";
			personalizeConfirmed = false;
			closeIfNotPending();
		});
		keyboardManager.addKeyboarEventHandler(KeyEvent.VK_ENTER, ke -> {
			// For popup bodies or the currency editor, ENTER first gives the popup's actionOk a
			// chance. If no button has focus, it then focuses the first button and stops, so the
			// first ENTER reaches the buttons and a second one clicks.
			if (isPanelOfType(InterfaceInsidePanelPopUp.class) || currencyEditorActive) {
				if (currentPopupPanel != null && currentPopupPanel.actionOk()) {
					return;
				}
				boolean isFocusOwner = false;
				for (Component c : panel_commands.getComponents()) {
					if (c.isFocusOwner()) {
						isFocusOwner = true;
						break;
					}
				}
				if (!isFocusOwner) {
					for (Component c : panel_commands.getComponents()) {
						if (c instanceof JButton) {
							c.requestFocus();
							break;
						}
					}
					return;
				}
			}
			// Attention keeps ENTER from clicking.
			if (!attentionRequired) {
				clickFocusedButton();
			}
		});
		// Same steps for the handler registered with 2, except that it checks only popup bodies,
		// not the currency editor.
		keyboardManager.addKeyboarEventHandler(KeyEvent.VK_ENTER, 2, ke -> {
			if(isPanelOfType(InterfaceInsidePanelPopUp.class)) {
				if (currentPopupPanel != null && currentPopupPanel.actionOk()) {
					return;
				}
				boolean isFocusOwner = false;
				for (Component c : panel_commands.getComponents()) {
					if (c.isFocusOwner()) {
						isFocusOwner = true;
						break;
					}
				}
				if (!isFocusOwner) {
					for (Component c : panel_commands.getComponents()) {
						if (c instanceof JButton) {
							c.requestFocus();
							break;
						}
					}
					return;
				}
			}
			if (!attentionRequired) {
				clickFocusedButton();
			}
		});
		// LEFT moves focus to the previous button, wrapping around: with three buttons and the
		// first focused, it selects index 2. Nothing happens when no button has focus.
		keyboardManager.addKeyboarEventHandler(KeyEvent.VK_LEFT, ke -> {
			int index = 0;
			int select;
			boolean inFocus = false;
			Component[] comp = panel_commands.getComponents();
			for (Component c : comp) {
				if (c.isFocusOwner()) {
					inFocus = true;
					break;
				}
				index++;
			}
			if (inFocus) {
				if (index == 0) {
					select = comp.length - 1;
				} else {
					select = index - 1;
				}
				comp[select].requestFocus();
			}
		});
		// For example, with three buttons and index 1 focused, index 2 is chosen; with none
		// focused nothing moves.
		keyboardManager.addKeyboarEventHandler(KeyEvent.VK_RIGHT, ke -> {
			int index = 0;
			int select = 0;
			boolean inFocus = false;
			Component[] comp = panel_commands.getComponents();
			for (Component c : comp) {
				if (c.isFocusOwner()) {
					inFocus = true;
					break;
				}
				index++;
			}
			if (inFocus) {
				// RIGHT wraps from the last button to the first.
				if (index == comp.length - 1) {
					select = 0;
				} else {
					select = index + 1;
				}
				comp[select].requestFocus();
			}
		});
		// A popup body set before this call receives the same manager.
		if (currentPopupPanel != null) {
			currentPopupPanel.setKeyboardManager(keyboardManager);
		}
		KeyboardManagerEventDispatcher.getInstance().pushKeyboardManager(keyboardManager); 	}

	private void clickFocusedButton() {
		// Only a focused JButton is clicked; with focus on the editor or elsewhere, ENTER does
		// nothing here.
		Component c = FocusManager.getCurrentManager().getFocusOwner();
		if (c instanceof JButton) {
			((JButton) c).doClick();
		}
	}
	/**
	 * This method is called from within the constructor to initialize the form.
	 * WARNING: Do NOT modify this code. The content of this method is always
	 * regenerated by the Form Editor.
	 */
	@SuppressWarnings("unchecked")
	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents() {

		panel_border = new javax.swing.JPanel();
		panel_body = new javax.swing.JPanel();
		label_image = new javax.swing.JLabel();
		message_text = new javax.swing.JLabel();
		panel_info = new javax.swing.JPanel();
		scroll_info = new javax.swing.JScrollPane();
		text_info = new javax.swing.JTextArea();
		panel_keyboard = new javax.swing.JPanel();
		panel_commands = new javax.swing.JPanel();

		// Closing by the box goes through the dispose override, so a popup body can veto it.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setMinimumSize(new java.awt.Dimension(600, 140));
		setPreferredSize(null);
		// The content pane row holds panel_border, which stacks the body, info, keyboard and
		// button panels top to bottom.
		getContentPane().setLayout(new javax.swing.BoxLayout(getContentPane(), javax.swing.BoxLayout.LINE_AXIS));

		panel_border.setMinimumSize(new java.awt.Dimension(400, 42));
		panel_border.setLayout(new javax.swing.BoxLayout(panel_border, javax.swing.BoxLayout.PAGE_AXIS));

		panel_body.setBorder(javax.swing.BorderFactory.createEmptyBorder(2, 2, 2, 2));
		panel_body.setLayout(new javax.swing.BoxLayout(panel_body, javax.swing.BoxLayout.LINE_AXIS));

		label_image.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		// Every show method that keeps this label replaces the default icon.
		label_image.setIcon(ResourceHelper.getIcon("information.png")); // NOI18N
		label_image.setBorder(javax.swing.BorderFactory.createEmptyBorder(20, 20, 20, 20));
		panel_body.add(label_image);

		// Message font: the bold bit is cleared and the size raised by 5.
		message_text.setFont(message_text.getFont().deriveFont(message_text.getFont().getStyle() & ~java.awt.Font.BOLD,
				message_text.getFont().getSize() + 5));
		message_text.setText("JUserDialog");
		message_text.setBorder(javax.swing.BorderFactory.createEmptyBorder(20, 20, 20, 20));
		message_text.setMaximumSize(new java.awt.Dimension(50000, 50000));
		message_text.setMinimumSize(new java.awt.Dimension(450, 40));
		panel_body.add(message_text);

		panel_border.add(panel_body);

		panel_info.setLayout(new java.awt.BorderLayout());

		scroll_info.setBorder(javax.swing.BorderFactory.createCompoundBorder(
				javax.swing.BorderFactory.createEmptyBorder(2, 2, 2, 2), null));

		text_info.setColumns(20);
		text_info.setRows(5);
		text_info.setBorder(null);
		scroll_info.setViewportView(text_info);

		panel_info.add(scroll_info, java.awt.BorderLayout.CENTER);

		panel_border.add(panel_info);

		// Empty by default; keyboard dialogs swap in a FlowLayout and add the virtual keyboard.
		javax.swing.GroupLayout panel_keyboardLayout = new javax.swing.GroupLayout(panel_keyboard);
		panel_keyboard.setLayout(panel_keyboardLayout);
		panel_keyboardLayout.setHorizontalGroup(
			panel_keyboardLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGap(0, 0, Short.MAX_VALUE)
		);
		panel_keyboardLayout.setVerticalGroup(
			panel_keyboardLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGap(0, 0, Short.MAX_VALUE)
		);

		panel_border.add(panel_keyboard);

		// Right-aligned buttons with gaps of 6 horizontally and 5 vertically.
		panel_commands.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT, 6, 5));
		panel_border.add(panel_commands);

		getContentPane().add(panel_border);

		pack();
	}// </editor-fold>//GEN-END:initComponents

	/**
	 * Returns its argument, so callers can set and use the value in one step.
	 */
	static String setInputText(String text) {
		inputText = text;
		return text;
	}

	/**
	 * Read by the mail listeners right after they store the text, to decide whether OK is enabled.
	 */
	static String getInputText() {
		return inputText;
	}

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private javax.swing.JLabel label_image;
	private javax.swing.JLabel message_text;
	private javax.swing.JPanel panel_body;
	private javax.swing.JPanel panel_border;
	private javax.swing.JPanel panel_commands;
	/**
	 * Holds the stack trace, the input field or the keyboard editor, depending on the dialog.
	 */
	private javax.swing.JPanel panel_info;
	private javax.swing.JPanel panel_keyboard;
	private javax.swing.JScrollPane scroll_info;
	private javax.swing.JTextArea text_info;
	// End of variables declaration//GEN-END:variables
}
