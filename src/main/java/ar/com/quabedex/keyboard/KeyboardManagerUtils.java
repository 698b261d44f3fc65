package ar.com.quabedex.keyboard;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Helper para bindear un KeyboardManager a un Window y que automaticamente cuando este se muestre en foco, se cambie al KeyboardManager del mismo.
 *
 */
public final class KeyboardManagerUtils {

	private KeyboardManagerUtils() {
	}

	public static void addKeyboardManagerToWindow(final KeyboardManager keyboardManager, Window window) {

		window.addWindowListener(new WindowAdapter() {

			// Pairs one push with at most one pop per window. If another manager was pushed above
			// this one, deactivation leaves it on the stack, and the next activation pushes it
			// again.
			boolean activated = false;

			@Override
			public void windowActivated(WindowEvent e) {
				if (!activated) {
					KeyboardManagerEventDispatcher.getInstance().pushKeyboardManager(keyboardManager);
					activated = true;
				}
			}

			@Override
			public void windowDeactivated(WindowEvent e) {
				if (activated) {
					KeyboardManagerEventDispatcher.getInstance().popKeyboardManagerIfActive(keyboardManager);
					activated = false;
				}
			}
		});
	}
}
