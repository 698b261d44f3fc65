/*
 * Gives the RXTX backend's option enums as lists of localized labels, in each enum's declaration
 * order. It also resolves a parity or flow-control name to its integer code, defaulting to the
 * none code for a null or unknown name.
 */
package ar.com.quabedex.comm.port.serial.rxtx;

import ar.com.quabedex.comm.port.serial.SerialPortBaudios;
import ar.com.quabedex.comm.port.serial.SerialPortConfigHandler;

import java.util.ArrayList;
import java.util.List;

public class SerialPortConfigHandlerImpl implements SerialPortConfigHandler {

	@Override
	public List<String> getSerialPortParity() {
		List<String> list = new ArrayList<>();
		for (SerialPortParity spp : SerialPortParity.values()) {
			list.add(spp.toLocaleString());
		}
		return list;
	}

	@Override
	public List<String> getSerialPortStopbits() {
		List<String> list = new ArrayList<>();
		for (SerialPortStopBits spp : SerialPortStopBits.values()) {
			list.add(spp.toLocaleString());
		}
		return list;
	}

	@Override
	public List<String> getSerialPortFlowcontrol() {
		List<String> list = new ArrayList<>();
		for (SerialPortFlowcontrol spp : SerialPortFlowcontrol.values()) {
			list.add(spp.toLocaleString());
		}
		return list;
	}

	@Override
	public List<String> getSerialPortDatabits() {
		List<String> list = new ArrayList<>();
		for (SerialPortDatabits spp : SerialPortDatabits.values()) {
			list.add(spp.toLocaleString());
		}
		return list;
	}

	@Override
	public List<String> getSerialPortBaudios() {
		List<String> list = new ArrayList<>();
		for (SerialPortBaudios spp : SerialPortBaudios.values()) {
			list.add(spp.toLocaleString());
		}
		return list;
	}

	@Override
	public int getValueSerialPortFlowControl(String name) {
		// This fallback is the code of FLOWCONTROL_NONE, which differs from the jSerialComm
		// handler's FLOWCONTROL_DISABLED default.
		int value = SerialPortFlowcontrol.FLOWCONTROL_NONE.getValue();
		if (name == null) {
			return value;
		}
		for ( SerialPortFlowcontrol spfc : SerialPortFlowcontrol.values()) {
			// Only the exact name FLOWCONTROL_ plus the upper-cased input matches; for instance,
			// "none" resolves to FLOWCONTROL_NONE, and any other spelling keeps the default.
			if ( spfc.toString().equals("FLOWCONTROL_" + name.toUpperCase())) {
				value = spfc.getValue();
				break;
			}
		}
		return value;
	}

	@Override
	public int getValueSerialPortParity(String name) {
		int value = SerialPortParity.PARITY_NONE.getValue();
		if (name == null) {
			return value;
		}
		for (SerialPortParity spp : SerialPortParity.values()) {
			// Parity names follow the same rule with the PARITY_ prefix, and the loop stops at the
			// first exact match.
			if (spp.toString().equals("PARITY_" + name.toUpperCase())) {
				value = spp.getValue();
				break;
			}
		}
		return value;
	}

}
