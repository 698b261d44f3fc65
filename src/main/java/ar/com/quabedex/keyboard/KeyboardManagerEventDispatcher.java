package ar.com.quabedex.keyboard;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.logger.LogFormatter;
import ar.com.quabedex.logger.LogTagsEnum;

import com.telvozo.pos.forms.AppLocal;

import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * Singleton que se encarga de catchear todos los eventos de teclado desde la KeyboardFocusManager. La idea principal es tener una
 * referencia centralizada de los eventos de teclado ocurridos en toda la aplicacion y poder definir que hacer con cada uno de ellos. Para hacer
 * esto, cada parte de la aplicacion define con que intenciones se encuentra escuchando los eventos a traves de instancias del
 * KeyManager, que son identificadores de un conjunto de acciones definidas para ciertas teclas o combinaciones de ellas. Luego,
 * segun el momento, este Singleton debe establecer el KeyManager que se encuentre activo de manera tal que pueda delegar los
 * eventos escuchados al KeyManager correspondiente.
 *
 */
public class KeyboardManagerEventDispatcher {

	private static KeyboardManagerEventDispatcher instance;
	/**
	 * The last element is the manager receiving events; removal only ever happens from this end.
	 */
	private final List<KeyboardManager> stack = new ArrayList<>();
	private int lastPressedKey = 0;
	private int lastReleasedKey = 0;
	private KeyboardManager currentManager;

	private KeyboardManagerEventDispatcher() {
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(new KeyboardManagerDispatcher());
	}

	public KeyboardManager getCurrentDispatcher() {
		return currentManager;
	}

	public static KeyboardManagerEventDispatcher getInstance() {
		if (instance == null) {
			instance = new KeyboardManagerEventDispatcher();
		}
		return instance;
	}

	public void pushKeyboardManager(KeyboardManager keyboardManager) {
System.out.println("Agregando: " + keyboardManager);
for (KeyboardManager km : stack) {
	System.out.println("- " + km);
}
		// KeyboardManager does not override equals, so this is an identity check against the top.
		// Pushing the same manager twice in a row is ignored.
		if (!stack.isEmpty() && keyboardManager.equals(stack.get(stack.size() - 1))) {
System.out.println("Ya existe: " + keyboardManager);
			return;
		}
		// Activation re-enables every key of the pushed manager.
		activateKeyboardManager(keyboardManager);
		stack.add(keyboardManager);
		XPos.addInfoLoggerDebug(LogFormatter.parseTag(LogTagsEnum.KM_LOAD.toString()) + " " + "|" + " " +
				keyboardManager.toString());
	}

	/* Se removera el ultimo KeyboardManager si es el actual. */
	public void popKeyboardManagerIfActive(KeyboardManager keyboardManager) {
		if (!stack.isEmpty() && keyboardManager.equals(stack.get(stack.size() - 1))) {
System.out.println("Quitando: " + keyboardManager);
for (KeyboardManager km : stack) {
	System.out.println("- " + km);
}
			popKeyboardManager();
		}
	}

	/* Se removera el ultimo KeyboardManager y lo setea activo si hay */
	private void popKeyboardManager() {
		if (stack.isEmpty()) {
			XPos.messageError(AppLocal.getIntString("message.keyboardManager.error"));
			return;
		}
		XPos.addInfoLoggerDebug(LogFormatter.parseTag(LogTagsEnum.KM_QUIT.toString()) + " " + "|" + " " +
				currentManager.toString());
		stack.remove(stack.size() - 1);
		if (!stack.isEmpty()) {
			// The manager below becomes current again and all its keys are re-enabled.
			activateKeyboardManager(getTopKeyboardManager());
			XPos.addInfoLoggerDebug(LogFormatter.parseTag(LogTagsEnum.KM_LAST.toString()) + " " + "|" + " " +
					currentManager.toString());
		} else {
			currentManager = null;
			XPos.addInfoLoggerDebug(LogFormatter.parseTag(LogTagsEnum.KM_EXIT.toString()) + " " + "|" + " Removed last KM");
		}
		// Cleared so the first press after a switch is processed even if it repeats the last key.
		lastPressedKey = 0;
	}

	private KeyboardManager getTopKeyboardManager() {
		if (stack.isEmpty()) {
			throw new IllegalStateException("Intentando acceder al dispatcher actual en una pila vac\u00eda.");
		}
		return stack.get(stack.size() - 1);
	}

	private void activateKeyboardManager(KeyboardManager keyboardManager) {
		currentManager = keyboardManager;
		currentManager.enableAllKeys();
	}

	private class KeyboardManagerDispatcher implements KeyEventDispatcher {

		@Override
		public boolean dispatchKeyEvent(KeyEvent e) {
			// With no manager on the stack, keys pass through untouched.
			if (currentManager == null) {
				return false;
			}
			// Una tecla mantenida apretada solo se procesa de nuevo despues de haber sido soltada
			if (e.getID() == KeyEvent.KEY_PRESSED) {
				// Example: A pressed is processed; auto-repeated A presses are skipped until A is
				// released; a different key is processed at once. KEY_TYPED events are ignored.
				boolean mustProcessKey = lastPressedKey != e.getKeyCode() || lastReleasedKey == lastPressedKey;
				lastPressedKey = e.getKeyCode();
				if (mustProcessKey) {
						currentManager.processKey(e);
					// Si hay un down y el ultimo fue un up se resetea el up a 0
					lastReleasedKey = 0;
				}
			} else if (e.getID() == KeyEvent.KEY_RELEASED) {
				lastReleasedKey = e.getKeyCode();
			}
			// Never consumes the event, so normal delivery continues whether or not it was
			// handled.
			return false;
		}
	}
}
