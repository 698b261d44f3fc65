/*
 * Holds the line settings of a serial port: baud rate, data bits, stop bits, parity and flow
 * control. The constructor fills them from an application property, and the setters only change
 * these stored values.
 */
package ar.com.quabedex.comm.port.serial;

import ar.com.quabedex.inject.InjectorHolder;

import com.telvozo.pos.forms.AppProperties;

public class SerialPortParams {

    private int baudRate;
    private int dataBits;
    private int stopBits;
    private int parity;
    private int flowControl;

    public SerialPortParams(String params) {

        // The property value holds five comma-separated fields: baud rate, data bits and stop bits
        // as integers, then parity and flow-control keys. Fewer fields throw
        // ArrayIndexOutOfBoundsException, and a non-numeric value in the first three, including
        // one with spaces, throws NumberFormatException.
        String[] parts = InjectorHolder.getInstance(AppProperties.class).getProperty(params).split(",");
        baudRate = Integer.valueOf(parts[0]);
        dataBits = Integer.valueOf(parts[1]);
        stopBits = Integer.valueOf(parts[2]);
        SerialPortHandler sph = InjectorHolder.getInstance(SerialPortHandler.class);
        // The parity and flow-control fields are names, not numbers; the config handler maps them
        // to their integer values.
        parity = sph.getSerialPortConfig().getValueSerialPortParity(parts[3]);
        flowControl = sph.getSerialPortConfig().getValueSerialPortFlowControl(parts[4]);
    }

    public int getBaudRate() {
        return baudRate;
    }

    public void setBaudRate(int baudRate) {
        this.baudRate = baudRate;
    }

    public int getDataBits() {
        return dataBits;
    }

    public void setDataBits(int dataBits) {
        this.dataBits = dataBits;
    }

    public int getStopBits() {
        return stopBits;
    }

    public void setStopBits(int stopBits) {
        this.stopBits = stopBits;
    }

    public int getParity() {
        return parity;
    }

    public void setParity(int parity) {
        this.parity = parity;
    }

    public int getFlowControl() {
        return flowControl;
    }

    public void setFlowControl(int flowControl) {
        this.flowControl = flowControl;
    }
}
