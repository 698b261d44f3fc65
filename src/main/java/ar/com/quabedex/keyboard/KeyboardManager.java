/*
 * Holds the key bindings of one context and runs the matching handler for each key event given to
 * processKey. Bindings sit in a map keyed by key code and masked modifiers, plus one default
 * binding used for unmatched keys. There are two undo paths: loading a binding stores the one it
 * replaces in savedDefinitions for per-key restore, while initKeyboardEventDefintion copies the
 * whole map and default so restoreKeyboardEventDefintions can bring both back.
 */
package ar.com.quabedex.keyboard;

import ar.com.quabedex.keyboard.KeyboardEventDefintion.KeyboardEventDefintionId;

import com.telvozo.pos.forms.BeanFactoryException;

import java.awt.event.KeyEvent;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class KeyboardManager {
	
	private String name = "";

	public static enum DefinitionsTypeEnum {
		CURRENTS, SAVED, ALL;
	}
		
	/**
	 * Holds one displaced binding per id; a second load on the same id overwrites it with the
	 * binding the first load installed.
	 */
	private final Map<KeyboardEventDefintionId, KeyboardEventDefintion> savedDefinitions = new HashMap<>();
	private Map<KeyboardEventDefintionId, KeyboardEventDefintion> currentDefinitions = new HashMap<>();
	private Map<KeyboardEventDefintionId, KeyboardEventDefintion> snapshotDefinitions = new HashMap<>();
	private KeyboardEventDefintion currentDefault;
	private KeyboardEventDefintion snapshotDefault;
	/**
	 * Re-entry guard: if a handler makes processKey run again on this manager, that inner call
	 * returns false instead of recursing.
	 */
	private boolean processing;
	
	public KeyboardManager() {
	}
	public KeyboardManager(String nameClass) {
		this.name = nameClass;
	}

	public void addKeyboarEventHandler(Integer keyCode, int modifiers, KeyboardEventHandler handler) {
		addKeyboardEventDefintion(new KeyboardEventDefintion(keyCode, modifiers, handler));
	}

	public void addKeyboarEventHandler(Integer keyCode, KeyboardEventHandler handler) {
		addKeyboardEventDefintion(new KeyboardEventDefintion(keyCode, handler));
	}

	public void setEnabled(Integer keyCode, boolean enabled) {
		setEnabled(keyCode, 0, enabled);
	}

	/* Activa o desactiva la definicion de la tecla; con keyCode null se aplica a la definicion por defecto */
	public void setEnabled(Integer keyCode, int modifiers, boolean enabled) {
		KeyboardEventDefintion definition = (keyCode != null ? currentDefinitions.get(new KeyboardEventDefintionId(keyCode, modifiers)) : currentDefault);
		definition.setEnabled(enabled);
	}

	/**
	 * Leaves savedDefinitions and the snapshot alone, so bindings restored later keep their own
	 * flags.
	 */
	public void enableAllKeys() {
		if (currentDefault != null) {
			currentDefault.setEnabled(true);
		}
		for (KeyboardEventDefintion definition : currentDefinitions.values()) {
			definition.setEnabled(true);
		}
	}
	
	public void addKeyboardEventDefintion(KeyboardEventDefintion definition) {
		// A null key code replaces the default binding without saving it; otherwise a binding with
		// an equal id replaces the earlier one.
		if (definition.getId().getKeyCode() != null) {
			this.currentDefinitions.put(definition.getId(), definition);
		} else {
			this.currentDefault = definition;
		}
	}

	public void addKeyboardEventDefintions(Collection<KeyboardEventDefintion> definitions) {
		for (KeyboardEventDefintion definition : definitions) {
			addKeyboardEventDefintion(definition);
		}
	}

	public Map<KeyboardEventDefintionId, KeyboardEventDefintion> getKeyboardEventDefintions() {
		// Returns the live map; after a snapshot restore a new map is swapped in, and references
		// taken earlier no longer track it.
		return currentDefinitions;
	}

	public void resetKeyboardEventDefintions(DefinitionsTypeEnum wichOne) {
		try {
			switch (wichOne) {
				case CURRENTS:
					currentDefinitions.clear();
					break;
				case SAVED:
					savedDefinitions.clear();
					break;
				// ALL lands here and clears both maps; the default binding and the snapshot are
				// kept. A null choice fails in the switch and surfaces as BeanFactoryException.
				default:
					currentDefinitions.clear();
					savedDefinitions.clear();
					break;
			}
		} catch (Exception e) {
			throw new BeanFactoryException(e);
		}
	}

	public void loadKeyboardEventDefintion(KeyboardEventDefintion keyDefinition) {
		try {
			if (keyDefinition.getId().getKeyCode() == null) {
				currentDefault = keyDefinition;
				return;
			}
			// Guardar las key event definition actuales para volver a como estaban despues del KeyboardManager
			if (currentDefinitions.containsKey(keyDefinition.getId())) {
				// Example: with F5 bound to A, loading B for F5 moves A into savedDefinitions and
				// makes B current; restoring any definition with F5's id puts A back.
				savedDefinitions.put(keyDefinition.getId(), currentDefinitions.get(keyDefinition.getId()));
			}
			currentDefinitions.put(keyDefinition.getId(), keyDefinition);
		} catch (Exception e) {
			throw new BeanFactoryException(e);
		}
	}

	public void initKeyboardEventDefintion() {
		// Guardar una copia de las definiciones actuales
		snapshotDefinitions = new HashMap<>(currentDefinitions);
		snapshotDefault = currentDefault;
	}
	
	private void restoreSnapshot() {
				// Traer las keys del KMGR guardado y pisar el actual 
			currentDefinitions = new HashMap<>(snapshotDefinitions);
			currentDefault = snapshotDefault;
	}

	public void loadKED(Integer keyCode, KeyboardEventHandler handler) {
		loadKeyboardEventDefintion(new KeyboardEventDefintion(keyCode, handler));
	}

	public void loadKED(Integer keyCode, int modifiers, KeyboardEventHandler handler) {
		loadKeyboardEventDefintion(new KeyboardEventDefintion(keyCode, modifiers, handler));
	}
	
	public void loadKED(KeyboardEventDefintion keyDefinition) {
		loadKeyboardEventDefintion(keyDefinition);
	}
	
	public void restoreKeyboardEventDefintion(KeyboardEventDefintion definition) { 
		try {
				if (savedDefinitions.containsKey(definition.getId())) {
					currentDefinitions.put(definition.getId(), savedDefinitions.get(definition.getId()));
					// Only the argument's id is used; with nothing saved for it, the current
					// binding stays.
					savedDefinitions.remove(definition.getId());
				}
		} catch (Exception e) {
			throw new BeanFactoryException(e);
		}
	}
	
	public void restoreKeyboardEventDefintions() {
		try {
				// Traer las keys del KMGR guardado y pisar el actual 
				restoreSnapshot();
		} catch (Exception e) {
			throw new BeanFactoryException(e);
		}
	}

	public boolean processKey(final KeyEvent key) {
		if (!processing) {
			// Estado processing
			processing = true;
			try {
				//Obtengo el id de la key del evento y la busco
				KeyboardEventDefintionId id = new KeyboardEventDefintionId(key.getKeyCode(), key.getModifiers());
				KeyboardEventDefintion definition = currentDefinitions.get(id);

				if (definition != null) {
					if (definition.isEnabled()) {
						definition.getHandler().keyPressed(key);
					}
					// A matched but disabled binding still returns true, and the default is not
					// tried.
					return true;
				} else {
					if (currentDefault == null) {
						return false;
					} else {
						if (currentDefault.isEnabled()) {
							currentDefault.getHandler().keyPressed(key);
						}
						return true;
					}
				}
			} finally {
				// Estado NO processing
				processing = false;
			}
		}
		return false;
	}
	
	@Override
	public String toString() {
		if (name.isEmpty()) {
			return super.toString();
		} else {
			// Example: the name Sales gives "Sales || " followed by the hash in hex.
			return new StringBuilder(name).append(" ").append("|").append("|")
					.append(" ").append(Integer.toHexString(hashCode())).toString();
		}
	}
}
