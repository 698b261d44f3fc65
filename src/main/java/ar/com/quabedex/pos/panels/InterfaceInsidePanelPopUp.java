package ar.com.quabedex.pos.panels;

import ar.com.quabedex.keyboard.KeyboardManager;

import com.telvozo.basic.BasicException;
import com.telvozo.data.user.EditorRecord;

/**
 * Esta interface define la estructura de los paneles (JPanelView) que serán insertados dentro de un JPanelPopUp
 *
 */
public interface InterfaceInsidePanelPopUp {
	
	public boolean conditionBeforeClosed();
	
	public String getTitle();
	
	public boolean actionCancel();
	
	public boolean actionOk();
	
	public void setKeyboardManager(KeyboardManager keyboardManager);

	/**
	 * Activation can fail with BasicException, which callers must handle.
	 */
	public void activate() throws BasicException;
	
	public EditorRecord getEditor();
	
}
