/*
 * Pairs a key binding with its handler and an enabled flag, and defines the id that
 * KeyboardManager uses as a map key: the key code plus masked modifiers, where a null key code
 * marks the default binding.
 */
package ar.com.quabedex.keyboard;

public class KeyboardEventDefintion {
	
	private KeyboardEventDefintionId id;
	private KeyboardEventHandler handler;
	/**
	 * Starts enabled; a disabled definition still matches its key in KeyboardManager, but its
	 * handler is not called.
	 */
	private boolean enabled = true;
	
	public KeyboardEventDefintion(Integer keyCode, KeyboardEventHandler handler) {
		// Zero modifiers means the binding matches the key pressed with none of the kept modifier
		// keys held.
		this(keyCode, 0, handler);
	}

	public KeyboardEventDefintion(Integer keyCode, int modifiers, KeyboardEventHandler handler) {
		id = new KeyboardEventDefintionId(keyCode, modifiers);
		this.handler = handler;
	}
	
	public KeyboardEventHandler getHandler() {
		return handler;
	}
	
	public KeyboardEventDefintionId getId() {
		return id;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}


	//////////////////////////////////////////////////// NESTED CLASS /////////////////////////////////////////////////////////

	/** Identificador de cada event definition */
	public static class KeyboardEventDefintionId {

		/** Mascara que descarta los bits de Meta y de botones del mouse de los modifiers. */
		private static final int MODIFIERS_MASK = ~0x1c14;

		/** Identificador de la tecla, null para default. */
		private Integer keyCode = null;
		/** Identificador de las teclas modificadoras: [Alt, Ctrl(Command), Meta, Shift] */
		private int modifiers;

		public KeyboardEventDefintionId(Integer keyCode, int modifiers) {
			this.keyCode = keyCode;
			// Masking here means an id built from raw event modifiers and one built from
			// configured modifiers compare equal when they differ only in the masked-out bits.
			this.modifiers = modifiers & MODIFIERS_MASK;
		}

		public Integer getKeyCode() {
			return keyCode;
		}

		public int getModifiers() {
			return modifiers;
		}

		@Override
		public boolean equals(Object obj) {
			if (obj == null) {
				return false;
			}
			if (getClass() != obj.getClass()) {
				return false;
			}
			final KeyboardEventDefintionId other = (KeyboardEventDefintionId) obj;
			// The reference test covers both codes being null; a null code against a non-null one
			// fails, and otherwise the values are compared with equals.
			if (this.keyCode != other.keyCode && (this.keyCode == null || !this.keyCode.equals(other.keyCode))) {
				return false;
			}
			if (this.modifiers != other.modifiers) {
				return false;
			}
			return true;
		}

		@Override
		public int hashCode() {
			int hash = 3;
			// Uses the same two fields as equals, so equal ids hash alike; key code 10 with no
			// modifiers gives 83 * (83 * 3 + 10) + 0 = 21497.
			hash = 83 * hash + (this.keyCode != null ? this.keyCode.hashCode() : 0);
			hash = 83 * hash + this.modifiers;
			return hash;
		}

	}
}
