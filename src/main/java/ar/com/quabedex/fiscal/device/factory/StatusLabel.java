package ar.com.quabedex.fiscal.device.factory;

import javax.swing.JLabel;

public class StatusLabel extends JLabel {
	
	PrinterStates state = null;

	public StatusLabel() {
		// A label built this way has a null state and no icon.
		applyState(null);
	}
	
	public StatusLabel(PrinterStates state) {
		applyState(state);
	}
	
	/**
	 * Establece el estado del LABEL y modifica el icono
	 * 
	 * @param state
	 */
	public void setState(PrinterStates state) {
		this.state = state;
		// Unlike applyState, a null state throws NullPointerException here.
		this.setIcon(this.state.getImageIcon());
	}

	/**
	 * Devuelve el estado del LABEL
	 * 
	 * @return PrinterStates
	 */
	public PrinterStates getState() {
		return state;
	}

	/**
	 * Aplica un estado al LABEL, si no es null
	 * 
	 * @param state
	 */
	private void applyState(PrinterStates state) {
		if (state != null) {
			this.state = state;
			this.setIcon(this.state.getImageIcon());
		}
	}

}
