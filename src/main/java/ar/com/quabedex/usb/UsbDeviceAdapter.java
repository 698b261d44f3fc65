/*
 * Finds an attached USB device by a "vendor:product" id and hands out bulk pipes of its first
 * interface. getAttachedUsbDevices walks the hub tree from the root, getInterface matches each
 * device's getId against the stored id, then claims and caches interface 0 of its active
 * configuration, and getOutput and getInput pick the first bulk endpoint of each direction. The
 * cached interface is the only state, so the search and claim run once per adapter.
 */
package ar.com.quabedex.usb;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.usb.UsbConst;
import javax.usb.UsbDevice;
import javax.usb.UsbEndpoint;
import javax.usb.UsbException;
import javax.usb.UsbHostManager;
import javax.usb.UsbHub;
import javax.usb.UsbInterface;
import javax.usb.UsbPipe;

/**
 * A USB fiscal printer by its id "vendor:product" (four hex digits each, as getId gives it): the
 * bulk OUT and IN pipes of its first interface, which is claimed on first use.
 */
public class UsbDeviceAdapter {

    /**
     * Compared without regard to case, so "04B8:0E15" matches the lowercase ids getId builds.
     */
    private final String deviceId;
    private UsbInterface usbInterface;

    public UsbDeviceAdapter(String deviceId) {
        this.deviceId = deviceId;
    }

    public static String getId(UsbDevice device) {
        // The descriptor ids are Java shorts, so ids above 0x7FFF read as negative; masking with
        // 0xFFFF restores the unsigned value, so vendor 0x8086 prints as "8086".
        return String.format("%04x:%04x", device.getUsbDeviceDescriptor().idVendor() & 0xFFFF,
                device.getUsbDeviceDescriptor().idProduct() & 0xFFFF);
    }

    /**
     * Every device below the root hub, hubs left out.
     */
    public static Collection<UsbDevice> getAttachedUsbDevices() {
        List<UsbDevice> devices = new ArrayList<>();
        try {
            collect(UsbHostManager.getUsbServices().getRootUsbHub(), devices);
        } catch (UsbException e) {
            // A failure to reach the USB services reaches callers as an unchecked exception.
            throw new IllegalStateException(e);
        }
        return devices;
    }

    @SuppressWarnings("unchecked")
    private static void collect(UsbHub hub, List<UsbDevice> devices) {
        // Depth-first, so devices behind nested hubs are added in the order each hub lists them.
        for (UsbDevice device : (List<UsbDevice>) hub.getAttachedUsbDevices()) {
            if (device.isUsbHub()) {
                collect((UsbHub) device, devices);
            } else {
                devices.add(device);
            }
        }
    }

    private UsbInterface getInterface() throws UsbException {
        if (usbInterface == null) {
            for (UsbDevice device : getAttachedUsbDevices()) {
                if (getId(device).equalsIgnoreCase(deviceId)) {
                    UsbInterface iface = device.getActiveUsbConfiguration().getUsbInterface((byte) 0);
                    // The lambda is the interface policy; answering true asks for the claim to be
                    // forced.
                    iface.claim(usbIface -> true);
                    usbInterface = iface;
                    break;
                }
            }
            // Nothing is cached when no device matches, so a later call searches again, e.g. once
            // the device is plugged in.
            if (usbInterface == null) {
                throw new UsbException("USB device not found: " + deviceId);
            }
        }
        return usbInterface;
    }

    @SuppressWarnings("unchecked")
    private UsbPipe getPipe(byte direction) throws UsbException {
        // The pipe is returned as the endpoint gives it; opening it is left to the caller.
        for (UsbEndpoint endpoint : (List<UsbEndpoint>) getInterface().getUsbEndpoints()) {
            if (endpoint.getDirection() == direction && endpoint.getType() == UsbConst.ENDPOINT_TYPE_BULK) {
                return endpoint.getUsbPipe();
            }
        }
        throw new UsbException("No bulk endpoint on " + deviceId);
    }

    public UsbPipe getOutput() throws UsbException {
        return getPipe(UsbConst.ENDPOINT_DIRECTION_OUT);
    }

    public UsbPipe getInput() throws UsbException {
        return getPipe(UsbConst.ENDPOINT_DIRECTION_IN);
    }
}
