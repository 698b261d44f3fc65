package ar.com.quabedex.table.core;

/**
 * Los modos de acción de los botones del panel de acción,
 * Edicion o simple navegación.
 * 
 */
public enum ActionModes {

	/**
	 * NAVIGATE is the default mode in ActionButtons; EDIT must be given explicitly.
	 */
	EDIT, NAVIGATE
	
}
